/*
 * Shows a bottom dialog with three linked wheels for province, city and area, all drawn from one
 * Area tree, and reports the chosen nodes to a listener on confirm. show() builds the dialog once
 * and caches it in dialog. setupWheels gives each wheel an adapter that looks up cityDatas using
 * the current positions of the wheels above it. Scrolling the province or city wheel rebinds the
 * wheels below it and resets them to their first entry. Confirm reads the three positions back
 * from the cached dialog's views, and dismiss() has to clear the cache before new data or a new
 * listener take effect.
 */
package app.net

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area
import java.text.NumberFormat
import java.text.ParsePosition
import com.contrarywind.adapter.WheelAdapter

object CityPicker {
    /**
     * Built on the first show() and kept until dismiss(). While it is set, later show() calls
     * reuse it with the data and listener captured when it was built.
     */
    private var dialog: CustomDialog? = null

    fun show(
        cityDatas: List<Area>,
        mContext: Context,
        provinceEnable: Boolean = true,
        cityEnable: Boolean = true,
        listener: AreaPickListener?
    ) {
        if (dialog == null) {
            val newDialog = CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_choose_city)
                .setWidth(ScreenUtils.dp2px(300F))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()

            newDialog.contentView.apply {
                val wheelViewCity = findViewById<WheelView>(R.id.wheelCity)
                // provinceEnable decides whether wheelCity takes input, and cityEnable does the
                // same for wheelArea.
                wheelViewCity.isEnabled = provinceEnable
                val wheelViewArea = findViewById<WheelView>(R.id.wheelArea)
                wheelViewArea.isEnabled = cityEnable
                findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
                    onCancelClick(newDialog, it)
                }
                findViewById<TextView>(R.id.tvSure)?.setOnClickListener {
                    onConfirmClick(newDialog, cityDatas, listener, it)
                }

                val wheelProvince = findViewById<WheelView>(R.id.wheelProvince)
                val wheelCity = findViewById<WheelView>(R.id.wheelCity)
                val wheelArea = findViewById<WheelView>(R.id.wheelArea)
                setupWheels(cityDatas, wheelProvince, wheelCity, wheelArea)
            }
            newDialog.setCancelable(true)
            dialog = newDialog
        }
        // Shows only when the dialog is not already visible, so repeated calls do nothing. Any
        // exception from show() is printed and swallowed.
        dialog?.let { dlg ->
            if (!dlg.isShowing) {
                try {
                    dlg.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Lists the top-level Area entries by their text.
     */
    private class AreaAdapter(private val cityDatas: List<Area>) :
        WheelAdapter<String> {
        override fun getItemsCount(): Int {
            return cityDatas.size
        }

        override fun getItem(index: Int): String {
            return cityDatas[index].text
        }

        /**
         * Parses the leading integer of the string rather than searching the list: "12abc" gives
         * 12, while "abc" or null gives 0.
         */
        override fun indexOf(o: String?): Int {
            val format = NumberFormat.getInstance()
            format.isParseIntegerOnly = true
            return format.parse(o?:"0", ParsePosition(0))?.toInt()?:0
        }
    }

    /**
     * Configures the wheels only when all three exist and cityDatas has entries. The province
     * wheel is set up before the city wheel, and the city wheel before the area wheel, because
     * each lower adapter indexes cityDatas with the current item of the wheels above it.
     */
    private fun setupWheels(
        cityDatas: List<Area>,
        wheelProvince: WheelView?,
        wheelCity: WheelView?,
        wheelArea: WheelView?
    ) {
        wheelProvince?.let { provinceWheel ->
            wheelArea?.let { areaWheel ->

                wheelCity?.let { cityWheel ->
                    if (cityDatas.isEmpty()) {
                        return
                    }
                    provinceWheel.apply {
                        setTextSize(18f)
                        setCyclic(false)
                        setDividerColor(ColorUtil.getColor(com.draneria.im.db.R.color.transparent))
                        setItemsVisibleCount(8)
                        setCurrentItem(0)
                        adapter = AreaAdapter(cityDatas)
                    }
                    cityWheel.apply {
                        setTextSize(18f)
                        setCyclic(false)
                        setDividerColor(ColorUtil.getColor(com.draneria.im.db.R.color.transparent))
                        setItemsVisibleCount(8)
                        bindCityAdapter(cityWheel, cityDatas, provinceWheel)
                    }

                    provinceWheel.setOnItemSelectedListener { index ->
                        onProvinceSelected(cityWheel, cityDatas, provinceWheel, areaWheel, index)
                    }

                    areaWheel.apply {
                        setTextSize(18f)
                        setCyclic(false)
                        setDividerColor(ColorUtil.getColor(com.draneria.im.db.R.color.transparent))
                        setItemsVisibleCount(8)
                        bindAreaAdapter(areaWheel, cityDatas, provinceWheel, cityWheel)
                    }

                    cityWheel.setOnItemSelectedListener { index ->
                        onCitySelected(areaWheel, cityDatas, provinceWheel, cityWheel, index)
                    }
                }
            }
        }
    }

    /**
     * Rebinds the city wheel before the area wheel. bindCityAdapter resets wheelCity to 0, so the
     * area adapter then reads the first city of the new province. For example, moving from
     * province 0 to province 3 shows province 3's cities with city 0 selected, plus that city's
     * areas.
     */
    private fun onProvinceSelected(
        wheelCity: WheelView,
        cityDatas: List<Area>,
        wheelProvince: WheelView,
        wheelArea: WheelView,
        index: Int
    ) {
        bindCityAdapter(wheelCity, cityDatas, wheelProvince)

        bindAreaAdapter(wheelArea, cityDatas, wheelProvince, wheelCity)
    }

    private fun onCitySelected(
        wheelArea: WheelView,
        cityDatas: List<Area>,
        wheelProvince: WheelView,
        wheelCity: WheelView,
        index: Int
    ) {
        bindAreaAdapter(wheelArea, cityDatas, wheelProvince, wheelCity)
    }

    /**
     * Resetting to 0 first keeps the current item inside the new list, which may be shorter. The
     * adapter reads wheelProvince.currentItem on every call, so it follows the province wheel. A
     * province with null children gives a count of 0.
     */
    private fun bindCityAdapter(
        wheelCity: WheelView,
        cityDatas: List<Area>,
        wheelProvince: WheelView
    ) {
        wheelCity.setCurrentItem(0)
        wheelCity.apply {
            adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return cityDatas[wheelProvince.currentItem].children?.size ?: 0
                }

                override fun getItem(index: Int): String {
                    return cityDatas[wheelProvince.currentItem].children!![index].text
                }

                override fun indexOf(o: String?): Int {
                    val format = NumberFormat.getInstance()
                    format.isParseIntegerOnly = true
                    return format.parse(o?:"0", ParsePosition(0))?.toInt()?:0
                }
            }
        }
    }

    /**
     * Uses the same lookup one level deeper: the province position, then the city position, then
     * the area index.
     */
    private fun bindAreaAdapter(
        wheelArea: WheelView,
        cityDatas: List<Area>,
        wheelProvince: WheelView,
        wheelCity: WheelView
    ) {
        wheelArea.setCurrentItem(0)
        wheelArea.adapter = object : WheelAdapter<String> {
            override fun getItemsCount(): Int {
                // A province without children, or a missing city, shows an empty wheel.
                return cityDatas[wheelProvince.currentItem]
                    .children?.getOrNull(wheelCity.currentItem)
                    ?.children?.size ?: 0
            }

            override fun getItem(index: Int): String {
                return cityDatas[wheelProvince.currentItem]
                    .children!![wheelCity.currentItem]
                    .children!![index]
                    .text
            }

            override fun indexOf(o: String?): Int {
                val format = NumberFormat.getInstance()
                format.isParseIntegerOnly = true
                return format.parse(o?:"0", ParsePosition(0))?.toInt()?:0
            }
        }
    }

    /**
     * Dismisses without clearing dialog, so the next show() redisplays the same wheels at their
     * last positions.
     */
    private fun onCancelClick(pickerDialog: CustomDialog, view: View) {
        pickerDialog.dismiss()
    }

    /**
     * Dismisses first, then reads positions from the cached dialog's views, falling back to 0 when
     * a view or the dialog is gone. A missing city shows a toast and skips the listener. A city
     * with no children, or an area position past its list, still calls the listener, with area set
     * to null.
     */
    private fun onConfirmClick(
        pickerDialog: CustomDialog,
        cityDatas: List<Area>,
        listener: AreaPickListener?,
        view: View
    ) {
        pickerDialog.dismiss()

        val provinceIndex =
            dialog?.contentView?.findViewById<WheelView>(R.id.wheelProvince)?.currentItem
                ?: 0
        // Returns without a selection if cityDatas is empty, since setupWheels returns early and
        // the province wheel then reports 0.
        val province = cityDatas.getOrNull(provinceIndex) ?: return

        val wheelCity =
            dialog?.contentView?.findViewById<WheelView>(R.id.wheelCity)?.currentItem
                ?: 0
        val city = province.children?.getOrNull(wheelCity)
        // The area wheel is read only when the city has a children list; otherwise cityIndex stays
        // null.
        val cityIndex = city?.children?.let {
            dialog?.contentView?.findViewById<WheelView>(R.id.wheelArea)?.currentItem
                ?: 0
        }
        val area = city?.children?.getOrNull(cityIndex ?: 0)
        if (city == null) {
            ToastUtil.showToast("请先选择城市")
        } else {
            listener?.onAreaSelected(province, city, area)
        }
    }

    /**
     * Clearing the cache makes the next show() build a fresh dialog from its own arguments.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
