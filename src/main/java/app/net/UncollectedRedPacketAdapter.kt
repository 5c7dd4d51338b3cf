/*
 * Shows a list of unclaimed red packets from datas and picks a sent or received row layout by
 * comparing each sender with the current user. getItemViewType returns 7005 or 7004,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the note, wallet,
 * time, sender, amount and count. For group packets, the amount and count text depend on group
 * settings read from CacheModel; for other targets both are blank. Taps go to the listener set
 * through setOnRedPacketClickListener. Assigning datas does not refresh the list by itself.
 */
package app.net

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.bean.WalletType

/**
 * 未领取红包
 */
class UncollectedRedPacketAdapter :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The listener can be read publicly but is only set through setOnRedPacketClickListener; while
     * it is null, taps do nothing.
     */
    var listener: OnRedPacketClickListener? = null
        private set
    var datas: List<UnCollectedRedPacketBean>? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // If datas is null, binding stops here and the recycled row keeps its previous contents.
        val unCollectedRedPacketBean = datas?.get(position) ?: return

        holder.itemView.findViewById<View>(R.id.relative_redpacket).setBackgroundResource(if (unCollectedRedPacketBean.rpktType == 2) R.drawable.redpacket_bg_zs else R.drawable.redpacket_bg_pt)


        val ivHead = holder.itemView.findViewById<ImageView>(R.id.ivHead)
        ivHead.loadHeadImage(unCollectedRedPacketBean.sendHeadUrl)

        // 红包的备注
        holder.itemView.findViewById<TextView>(R.id.txt_beizhu)
            .text = if (unCollectedRedPacketBean.rpktType == 2) {
            // For rpktType 2 the note is the first limit user's remarkName. With no limit users it
            // falls back to the content or the default greeting.
            val limitUser = unCollectedRedPacketBean.limitUser
            if (!limitUser.isNullOrEmpty()) {
                limitUser.elementAt(0).remarkName
            } else {
                val content = unCollectedRedPacketBean.rpktContent
                if (content.isNullOrEmpty()) "恭喜发财,财源广进!" else content
            }
        } else {
            val content = unCollectedRedPacketBean.rpktContent
            if (content.isNullOrEmpty()) "恭喜发财,财源广进!" else content
        }


        // 钱包的类型
        val walletType = WalletType.valueOfCode(unCollectedRedPacketBean.walletType)

        holder.itemView.findViewById<TextView>(R.id.buttom).apply {
            text = walletType.name
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, walletType.redPacketIcon),
                null,
                null,
                null
            )
        }


        // 红包的图片
        holder.itemView.findViewById<ImageView>(R.id.image_hb).apply {
            setImageResource(R.mipmap.icon_redpacket)
        }

        // 红包发送的时间
        holder.itemView.findViewById<TextView>(R.id.tvMsgTime).apply {
            text = unCollectedRedPacketBean.sendTime
        }

        // 发送人的名字
        holder.itemView.findViewById<TextView>(R.id.tvName).apply {
            text = unCollectedRedPacketBean.sendName
        }

        //点击事件
        holder.itemView.findViewById<View>(R.id.relative_redpacket).setOnClickListener {
            listener?.onRedPacketClick(unCollectedRedPacketBean)
        }

        // The amount is shown only for group packets with a non-empty amount, and only if rpktType
        // is 2, or rpktType is 0 and the cached group's viewRedPacketAmount is "1". For example,
        // amount "5.00" with type 0 and flag "1" shows "5.00元", and a group missing from the cache
        // hides it.
        val value = if (unCollectedRedPacketBean.targetType == MsgTargetTypeEnum.GROUP.typeInt) {
            val group = CacheModel.instance.getGroup(unCollectedRedPacketBean.targetId)
            if (unCollectedRedPacketBean.amount.isNotEmpty() && (unCollectedRedPacketBean.rpktType == 2 || (unCollectedRedPacketBean.rpktType == 0 && group?.viewRedPacketAmount == "1"))) {
                unCollectedRedPacketBean.amount + "元"
            } else
                ""
        } else
            ""

        // 红包的金额
        holder.itemView.findViewById<TextView>(R.id.tvMoney).apply {
            text = value

            // The amount view is made visible only when value has text.
            holder.itemView.findViewById<View>(R.id.tvMoney).setVisible(value.isNotEmpty())
        }

        // The count is shown only for a group packet whose group is cached with
        // luckyRedCountSwitch 1, with rpktType 0 and rpktCount not -1; for example, rpktCount 3
        // gives "3个".
        holder.itemView.findViewById<TextView>(R.id.tvCount).text =
            if (unCollectedRedPacketBean.targetType == MsgTargetTypeEnum.GROUP.typeInt) {
                val group = CacheModel.instance.getGroup(unCollectedRedPacketBean.targetId)
                if (group != null && unCollectedRedPacketBean.rpktCount != -1 && unCollectedRedPacketBean.rpktType == 0 && group.luckyRedCountSwitch == 1)
                    "${unCollectedRedPacketBean.rpktCount}个"
                else
                    ""
            } else
                ""


    }

    /**
     * Any viewType other than 7005, including the default type from getItemViewType, inflates the
     * received layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 7005: 自己发送的红包, 7004: 收到的红包
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(
            if (viewType == 7005)
                R.layout.item_uncollected_redpacket_send
            else
                R.layout.item_uncollected_redpacket_recive,
            parent,
            false
        ))
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    /**
     * When data is present, rows whose sendId equals the logged-in userId get 7005 and all others
     * 7004; a null or empty list falls back to the default view type.
     */
    override fun getItemViewType(position: Int): Int {
        if (!datas.isNullOrEmpty()) {
            val userId = UserCache.getInstanceLazy().user.userId
            return if (userId == datas?.get(position)?.sendId) 7005 else 7004
        }
        return super.getItemViewType(position)
    }

    /**
     * 红包的点击事件
     */
    fun setOnRedPacketClickListener(listener: OnRedPacketClickListener?) {
        this.listener = listener
    }

    /**
     * The callback receives the bean of the tapped packet.
     */
    interface OnRedPacketClickListener {
        fun onRedPacketClick(unCollectedRedPacketBean: UnCollectedRedPacketBean)
    }

}
