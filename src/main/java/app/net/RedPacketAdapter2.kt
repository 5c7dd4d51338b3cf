/*
 * RecyclerView adapter for uncollected red-packet tickets. getItemViewType picks a layout code
 * from whether the current user sent the item, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills in the cover, avatar, note, label, time, sender, amount and
 * count. Group items take their cover colour and display switches from the cached Group found by
 * targetId; other items use cover 0. setDatas only swaps the list, so a notify call is needed
 * before the view redraws.
 */
package app.net

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.R

class RedPacketAdapter2 : RecyclerView.Adapter<BaseViewHolder>() {
    //数据源
    var items: List<UnCollectedRedPacketBean>? = null
        /**
         * Only setDatas can replace the list; until it is called the adapter shows zero rows.
         */
        private set

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Without a list there is nothing to bind, so the holder keeps its previous content.
        val bean = items?.get(position) ?: return

        val isReceive = UserCache.getInstanceLazy().user.userId != bean.sendId
        // Group items take both background and icon from the group's ticketColor; a group missing
        // from the cache passes null.
        if (bean.targetType == MsgTargetTypeEnum.GROUP.typeInt) {
            val group: Group? =
                CacheModel.instance.getGroup(bean.targetId)

            holder.itemView.findViewById<View>(R.id.relative_redpacket)
                .setBackgroundResource(
                    RedPacketCoverRes.getBackgroundRes(
                        group?.ticketColor
                    )
                )
            holder.itemView.findViewById<ImageView>(R.id.image_hb)
                .setImageResource(
                    RedPacketCoverRes.getIconRes(
                        group?.ticketColor
                    )
                )
        } else {
            // Non-group items pass 0 to RedPacketCoverRes for both background and icon.
            holder.itemView.findViewById<View>(R.id.relative_redpacket)
                .setBackgroundResource(RedPacketCoverRes.getBackgroundRes(0))
            holder.itemView.findViewById<ImageView>(R.id.image_hb)
                .setImageResource(RedPacketCoverRes.getIconRes(0))
        }
        val ivHead = holder.itemView.findViewById<ImageView>(R.id.ivHead)
        ivHead.loadHeadImage(bean.sendHeadUrl)
        val txtbeizhu = holder.itemView.findViewById<TextView>(R.id.txt_beizhu)
        // Type 2 shows the first limited user's remarkName. Every other case shows rpktContent, or
        // a fixed slogan when it is null or empty; type 2 with an empty limitUser also falls
        // through to that.
        if (bean.rpktType == 2 && !bean.limitUser.isNullOrEmpty()) {
            txtbeizhu.text = bean.limitUser.elementAt(0).remarkName
        } else {
            txtbeizhu.text = if (bean.rpktContent == null || bean.rpktContent.isEmpty()) {
                "小蓝票，行大运"
            } else {
                bean.rpktContent
            }
        }

        // Type 2 is labelled as the exclusive gift pack; every other type is labelled as the
        // random one.
        val msgBuilder = StringBuffer()
            .append(if (bean.rpktType == 2) "专属小蓝票礼包" else "随机小蓝票礼包")
        val tvBottom = holder.itemView.findViewById<TextView>(com.draneria.xxw.snas.R.id.buttom)
        tvBottom.text = msgBuilder.toString()
        val tvTime = holder.itemView.findViewById<TextView>(com.draneria.xxw.snas.R.id.tvMsgTime)
        tvTime.text = bean.sendTime
        val nickname = holder.itemView.findViewById<TextView>(com.draneria.im.db.R.id.tvName)
        nickname.text = bean.sendName
        // Clicks are taken on the cover view, not the whole row, and do nothing while
        // clickListener is null.
        holder.itemView.findViewById<View>(R.id.relative_redpacket).setOnClickListener {
            clickListener?.onItemClick(bean)
        }
        val tvMoney = holder.itemView.findViewById<TextView>(com.draneria.im.db.R.id.tvMoney)
        var moneyText = ""

        // The amount shows only for group items with a non-empty amount, and only when the type is
        // 2, or the type is 0 and viewGiftAmount is "1". For example, type 0 with "0" leaves the
        // text empty and hides the view.
        if (bean.targetType == MsgTargetTypeEnum.GROUP.typeInt) {
            val group: Group? =
                CacheModel.instance.getGroup(bean.targetId)
            if (bean.amount.length > 0 && ((bean.rpktType == 0 && group?.viewGiftAmount == "1") || bean.rpktType == 2))
                moneyText = bean.amount + "张"
        }
        tvMoney.text = moneyText
        tvMoney.setVisible(moneyText.isNotEmpty())
        val textcount = holder.itemView.findViewById<TextView>(R.id.tvCount)
        var countString = ""
        if (bean.targetType == MsgTargetTypeEnum.GROUP.typeInt) {
            val group = CacheModel.instance.getGroup(bean.targetId)
            // The count shows only for type 0 group items whose group has luckyGiftCountSwitch 1
            // and whose rpktCount is not -1; for example, rpktCount 5 gives "5个".
            if (bean.rpktCount != -1 && (bean.rpktType == 0 && (group?.luckyGiftCountSwitch == 1))) {
                countString = "${bean.rpktCount}个"
            }
        }
        textcount.text = countString
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 7005 selects the send layout; any other view type gets the receive layout.
        val layout = if (viewType == 7005) {
            com.draneria.xxw.snas.R.layout.item_uncollected_blueticket_send
        } else com.draneria.xxw.snas.R.layout.item_uncollected_blueticket_recive
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Null and empty lists both give 0.
        return if (!items.isNullOrEmpty()) items?.size ?: 0 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // With no items the base type 0 is returned, which onCreateViewHolder treats like 7004.
        if (!items.isNullOrEmpty()) {
            val currentUserId = UserCache.getInstanceLazy().user.userId
            val bean = items?.get(position)
            // 7005：当前用户发出的；7004：其他人发出的
            return if (currentUserId == bean?.sendId) 7005 else 7004
        }
        return super.getItemViewType(position)
    }

    /**
     * 点击监听
     */
    interface ItemClickListener {
        fun onItemClick(ticket: UnCollectedRedPacketBean)
    }

    /**
     * The listener is read on each click, so replacing it also affects rows that are already
     * bound.
     */
    var clickListener: ItemClickListener? = null

    /**
     * 设置数据源
     */
    fun setDatas(datas: List<UnCollectedRedPacketBean>?) {
        items = datas
    }
}
