/*
 * Draggable floating red-packet icon. Its adsorb type starts from BaseFloatView's default and can
 * be changed with setAdsorbType, and getAdsorbType reports the current value.
 */
package app.net

import android.content.Context
import android.view.View
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.floatview.BaseFloatView
import com.google.android.material.imageview.ShapeableImageView

class RedPacketFloatView(context: Context) : BaseFloatView(context) {

    private var adsorbType = BaseFloatView.defaultAdsorbType()

    override fun getIsCanDrag(): Boolean {
        return true
    }

    override fun getAdsorbType(): Int {
        return adsorbType
    }

    /**
     * Builds a new ShapeableImageView showing the red-packet image on each call.
     */
    override fun getChildView(): View {
        val redPacket = ShapeableImageView(context)
        redPacket.setImageResource(R.mipmap.ic_store_redpacket)
        return redPacket
    }

    fun setAdsorbType(adsorbType: Int) {
        this.adsorbType = adsorbType
    }
}
