/*
 * Feeds an ExpandableRecyclerView with a two-level list: wallets as groups and their pay channels
 * as children. Both levels read the same mutable wallets list, and a channel click changes the
 * select flags in that list and then redraws through notifyDataChanged. At most one channel across
 * all wallets ends up selected after a click. Group backgrounds and arrow rotation follow the
 * expanded state, both when a row is bound and when it is animated by onGroupStateChanged.
 */
package app.net

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import chen.you.expandable.ExpandableRecyclerView
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletChannelBean

class WalletChannelAdapter(
    val context: Context,
    val list: MutableList<WalletChannelBean>
) : ExpandableRecyclerView.ExpandableDataSource<WalletChannelAdapter.WalletViewHolder, WalletChannelAdapter.ChannelViewHolder>() {


    private val inflater = LayoutInflater.from(context)

    /**
     * This is the same list object as list, so a change made through either name shows in both.
     */
    val wallets: MutableList<WalletChannelBean> = list


    // Creates the wallet (group) row.
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val rootView = inflater.inflate(R.layout.item_store_pay_console_wallet, parent, false)
        return WalletViewHolder(rootView)
    }

    // Creates the pay channel (child) row; a click selects only that channel.
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val rootView = inflater.inflate(R.layout.item_store_pay_console_channel, parent, false)
        val channelViewHolder = ChannelViewHolder(rootView)
        channelViewHolder.itemView.setOnClickListener {
            // Nothing happens while the holder has no child position. Otherwise, group.index and
            // index locate the channel in wallets.
            channelViewHolder.childPosition?.let {
                // Every channel in every wallet is cleared before one is set. For example, picking
                // channel 0 of wallet 1 unchecks channel 2 of wallet 0.
                wallets.forEach {
                    it.data.forEach { it.select = false }
                }
                wallets[it.group.index].data[it.index].select = true
                notifyDataChanged()
            }

        }
        return channelViewHolder
    }

    class ChannelViewHolder(itemView: View) : ExpandableRecyclerView.ChildViewHolder(itemView) {
        val view: View = itemView
        val icon: ImageView = itemView.findViewById(R.id.item_pay_channel_icon)
        val amount: TextView = itemView.findViewById(R.id.item_pay_channel_amount)
        val payName: TextView = itemView.findViewById(R.id.item_pay_channel_pay_name)
        val checkBox: CheckBox = itemView.findViewById(R.id.item_pay_channel_status)
    }

    class WalletViewHolder(itemView: View) : ExpandableRecyclerView.GroupViewHolder(itemView) {
        val view: View = itemView
        val icon: ImageView = itemView.findViewById(com.draneria.im.db.R.id.icon)
        val payName: TextView = itemView.findViewById(R.id.pay_name)
        val openStatus: TextView = itemView.findViewById(R.id.openStatus)
        val status: ImageView = itemView.findViewById(R.id.status)
    }

    // Number of wallets (groups).
    override fun getGroupCount(): Int =
        wallets.size

    // Number of channels shown under a wallet; closed wallets show none.
    override fun getChildCount(groupPosition: Int): Int {
        // A wallet that is not open reports no children, so expanding it shows nothing. Its row
        // shows openStatus instead of the arrow.
        return if (wallets[groupPosition].isOpen) {
            wallets[groupPosition].data.size
        } else {
            0
        }
    }

    // View type of a channel row.
    override fun getChildType(groupPosition: Int, childPosition: Int): Short {
        // Every channel row uses the same view type, so all children share one holder layout.
        return 12
    }



    /**
     * Mutates wallets in place rather than replacing it, so list reflects the new contents too.
     * This method does not call notifyDataChanged.
     */
    fun replaceWallets(list: MutableList<WalletChannelBean>) {
        wallets.clear()
        wallets.addAll(list)
    }

    // Binds a pay channel (child) row.
    override fun onBindChildViewHolder(vh: ChannelViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val bean = wallets[groupPosition].data[childPosition]
        ImageLoader.loadImage(vh.icon, bean.icon ?: "")
        vh.payName.text = bean.payName
        // The else branch blanks the text so a recycled row does not keep an old balance.
        if (bean.amount != null) {
            vh.amount.text = "余额：${bean.amount?.formatAmount() ?: ""}"
        } else {
            vh.amount.text = ""
        }
        vh.checkBox.isChecked = bean.select
        // Only the last channel gets rounded bottom corners, closing the card that the expanded
        // group row opens. With 3 channels, only childPosition 2 matches.
        if (childPosition == wallets[groupPosition].data.size - 1) {
            vh.itemView.setBackgroundResource(R.drawable.bg_white_bottom_radius5)
        } else {
            vh.itemView.setBackgroundResource(R.drawable.bg_white)
        }
    }

    // Binds a wallet (group) row.
    override fun onBindGroupViewHolder(vh: WalletViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val bean = wallets[groupPosition]
        ImageLoader.loadImage(vh.icon, bean.icon ?: "")
        vh.payName.text = bean.name
        if (bean.isOpen) {
            // This matches the end values of the onGroupStateChanged animation: 180 degrees when
            // expanded, 0 when collapsed.
            vh.status.rotation = if (isExpanded) {
                180f
            } else {
                0f
            }
            vh.status.show()
            vh.openStatus.hide()

        } else {
            vh.status.hide()
            vh.openStatus.show()

        }
        // An expanded group is rounded only on top so its channels continue the card below it. A
        // collapsed group is rounded all round.
        if (isExpanded) {
            vh.itemView.setBackgroundResource(R.drawable.bg_white_top_radius5)
        } else {
            vh.itemView.setBackgroundResource(R.drawable.bg_color_white_r5)
        }
    }

    // Called when a wallet expands or collapses; rotates its arrow.
    override fun onGroupStateChanged(vh: WalletViewHolder, groupPosition: Int, isExpanding: Boolean) {
        if (isExpanding) {
            vh.itemView.setBackgroundResource(R.drawable.bg_white_top_radius5)
        } else {
            vh.itemView.setBackgroundResource(R.drawable.bg_color_white_r5)
        }
        // Rotates from 0 to 180 degrees when expanding and back to 0 when collapsing, over 300 ms.
        val animator = if (isExpanding) {
            ObjectAnimator.ofFloat(vh.status, "rotation", 0F, 180F)
        } else {
            ObjectAnimator.ofFloat(vh.status, "rotation", 180F, 0F)
        }
        animator.duration = 300
        animator.start()

    }
}
