package app.net

import com.draneria.xxw.snas.bean.Area

/**
 * Callback for area picker selection.
 */
interface AreaPickListener {

    /**
     * Called when an area is selected.
     */
    fun onAreaSelected(province: Area, city: Area, district: Area?)
}
