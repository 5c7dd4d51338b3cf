/*
 * Binds each Wallet to a row of the wallet list. An opened wallet shows its formatted balance, its
 * unit, and a recommend badge only when recommend is 1. An unopened wallet hides the amount and
 * shows a status message. For the Alipay type, that message depends on the adapter-wide authorized
 * flag and is drawn in blue; any other type gets a gray not-opened text.
 */
package app.net

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType

class WalletAdapter2 : BaseQuickAdapter<Wallet, BaseViewHolder>(R.layout.item_new_wallet) {

    @JvmField
    var authorized: Boolean = false
    /**
     * Only changes the flag; rows already on screen keep their old text until they are bound
     * again.
     */
    fun setAuthorized(authorized: Boolean){
        this.authorized = authorized
    }
    fun getAuthorized():Boolean{
        return authorized
    }
    override fun convert(holder: BaseViewHolder, item: Wallet) {
        holder.itemView.apply {
            findViewById<ImageView>(R.id.icon).let {
                ImageLoader.loadImage(it, item.icon.toString())
            }
            findViewById<TextView>(R.id.title).text = item.walletName.toString()
            // A null itOpen counts as not opened and takes the else branch.
            if (item.itOpen == true) {
                visible(findViewById(R.id.amount))
                visible(findViewById(R.id.amount_unit))
                gone(findViewById(R.id.not_open))
                // A null balance leaves the amount text empty instead of formatting anything.
                findViewById<TextView>(R.id.amount).text = item.balance?.let { formatAmount(it).toString() } ?: ""
                ImageLoader.setVisible(findViewById<ImageView>(R.id.iv_recommend),item.recommend == 1)
            } else {
                gone(findViewById(R.id.amount))
                gone(findViewById(R.id.amount_unit))
                // The recommend icon is made visible for every unopened wallet, whatever recommend
                // holds.
                visible(findViewById(R.id.iv_recommend))
                visible(findViewById(R.id.not_open))
                if (item.walletType == WalletType.ALIPAY.code) {
                    // When authorized is true the row says the wallet is not opened; otherwise it
                    // asks the user to authorize first.
                    if (getAuthorized()) {
                        findViewById<TextView>(R.id.not_open).text = "钱包未开通"
                    } else {
                        findViewById<TextView>(R.id.not_open).text = "请授权后使用"
                    }
                    findViewById<TextView>(R.id.not_open).setTextColor(Color.parseColor("#039DFF"))
                } else {
                    findViewById<TextView>(R.id.not_open).text = "未开通"
                    findViewById<TextView>(R.id.not_open).setTextColor(Color.parseColor("#999999"))
                }

            }

        }
    }
}
