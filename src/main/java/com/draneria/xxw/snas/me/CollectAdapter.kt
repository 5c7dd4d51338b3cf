/*
 * Shows saved Collect items in a RecyclerView. Each row is a shared swipeable container with a
 * content layout chosen by the item's kind. getItemViewType maps each item to one of the TYPE_
 * constants, and onCreateViewHolder turns that constant into a content layout and a holder class.
 * onBindViewHolder wires the row's clicks to the listener and hands the rest of the binding to the
 * holder. The adapter is also the swipe listener for every row. It keeps the row that last began
 * opening, so opening or touching a different row closes the previous one.
 */
package com.draneria.xxw.snas.me

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.xxcore.ui.swipe.SwipeLayout
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect

import app.net.BaseCollectViewHolder
import app.net.AudioCollectViewHolder
import app.net.CollectViewHolder
import app.net.CollectViewHolder2
import app.net.EmojiCollectViewHolder
import app.net.ImageCollectViewHolder
import app.net.VideoCollectViewHolder

class CollectAdapter(val context: Context) : RecyclerView.Adapter<BaseCollectViewHolder>(),
        SwipeLayout.SwipeListener {
    /**
     * Receives item taps and delete taps; while null, those taps do nothing.
     */
    var listener: ItemActionListener? = null
    /**
     * Lazy, so the inflater is only created from the given context at the first onCreateViewHolder
     * call.
     */
    private val layoutInflaterLazy = lazy { LayoutInflater.from(context) }
    /**
     * Read by position in getItemViewType and onBindViewHolder; callers that change it must notify
     * the adapter so positions stay in step.
     */
    var datas: MutableList<Collect> = ArrayList()
    /**
     * 正在滑动的itemView
     */
    private var currentSwipeLayout: SwipeLayout? = null

    /**
     * Returned by getItemViewType and read by onCreateViewHolder; TYPE_DEFAULT has no branch of
     * its own and falls to the else case, so it gets the same text layout as TYPE_TEXT.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMG = 2
        const val TYPE_VOICE = 3
        const val TYPE_VIDEO = 4
        const val TYPE_DEFAULT = 5
        const val TYPE_FAVORITE = 6
        const val TYPE_EMOJI=7
    }

    /**
     * onItemClick and onDelete are fired from the click handlers in onBindViewHolder; the whole
     * listener is also passed to the holder's bind.
     */
    interface ItemActionListener {
        fun onItemViewClick(view: View, data: Collect)
        fun onItemClick(data:Collect)
        fun onDelete(data: Collect)
    }

    /**
     * Views are looked up by id on every bind, and each lambda captures this position's collect,
     * so a recycled row's handlers are replaced with ones for its new item.
     */
    override fun onBindViewHolder(holder: BaseCollectViewHolder, position: Int) {
        holder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).setOnSwipeListener(this)

        val collect = datas[position]
        val flContair=holder.itemView.findViewById<FrameLayout>(R.id.flContair)
        // The content frame and the outer group both report the same item tap, so tapping either
        // area opens the item.
        flContair.setOnClickListener {
            listener?.onItemClick(collect)
        }
        val containerGroup=holder.itemView.findViewById<ConstraintLayout>(R.id.containerGroup)
        containerGroup.setOnClickListener {
            listener?.onItemClick(collect)
        }
        val ivDelete=holder.itemView.findViewById<ImageView>(R.id.ivDelete)
        ivDelete.setOnClickListener {
            listener?.onDelete(collect)
        }
        // The holder fills its own content views and gets the listener so it can report its own
        // events.
        holder.bind(position, collect, listener)
    }

    /**
     * For example, an image message gets TYPE_IMG and becomes an ImageCollectViewHolder, with
     * item_collect_img placed inside item_collect.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCollectViewHolder {
        return when (viewType) {
            TYPE_TEXT -> CollectViewHolder2(inflateItemView(parent, R.layout.item_collect, R.layout.item_collect_text))
            TYPE_IMG -> ImageCollectViewHolder(inflateItemView(parent, R.layout.item_collect, R.layout.item_collect_img))
            TYPE_VOICE -> AudioCollectViewHolder(inflateItemView(parent, R.layout.item_collect, R.layout.item_collect_voice))
            TYPE_VIDEO -> VideoCollectViewHolder(inflateItemView(parent, R.layout.item_collect, R.layout.item_collect_video))
            TYPE_FAVORITE -> CollectViewHolder(inflateItemView(parent, R.layout.item_collect, R.layout.item_goods_collect))
            TYPE_EMOJI->EmojiCollectViewHolder(inflateItemView(parent, R.layout.item_collect, R.layout.item_message_img))
            else -> CollectViewHolder2(inflateItemView(parent, R.layout.item_collect, R.layout.item_collect_text))
        }
    }

    /**
     * The container is inflated without attaching, because RecyclerView attaches rows itself. The
     * content is inflated with attachToRoot true, so it becomes a child of flContair, and the
     * container is returned.
     */
    private fun inflateItemView(parent: ViewGroup, containerLayoutRes: Int, viewholderLayoutRes: Int): View {
        val view = layoutInflaterLazy.value.inflate(containerLayoutRes, parent, false)
        layoutInflaterLazy.value.inflate(viewholderLayoutRes, view.findViewById<FrameLayout>(com.snas.xianxwu.R.id.flContair), true)
        return view
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * For example, an item with favoriteType 2 gets TYPE_FAVORITE even if its messageType is
     * MSG_IMG; any message type not listed gets TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        val collect = datas[position]
        // goods favorites get their own layout regardless of message type
        if (collect.favoriteType == 2) {
            return TYPE_FAVORITE
        }
        return when (collect.messageType) {
            MessageTypeEnum.MSG_TEXT -> TYPE_TEXT
            MessageTypeEnum.MSG_IMG -> TYPE_IMG
            MessageTypeEnum.MSG_VOICE -> TYPE_VOICE
            MessageTypeEnum.MSG_VIDEO -> TYPE_VIDEO
            MessageTypeEnum.MSG_EMOJI->TYPE_EMOJI
            else -> TYPE_DEFAULT
        }
    }

    /**
     * Before a new row starts to open, the tracked row is closed with animation and the new row
     * takes its place.
     */
    override fun onOpenStart(layout: SwipeLayout?) {
        if (currentSwipeLayout != null) {
            currentSwipeLayout?.closeSmoothly()
        }
        currentSwipeLayout = layout
    }

    override fun onClosed(layout: SwipeLayout?) {

    }

    override fun onCloseStart(layout: SwipeLayout?) {

    }

    override fun onOpened(layout: SwipeLayout?) {

    }

    /**
     * A touch on a different row closes the open one, while touching the open row itself leaves it
     * as it is.
     */
    override fun onDown(layout: SwipeLayout?) {
        if (currentSwipeLayout != null && currentSwipeLayout != layout) {
            currentSwipeLayout?.closeSmoothly()
        }
    }

    /**
     * Passes the flag to the tracked row's close; does nothing if no row has started opening yet.
     */
    fun setSwipeOpened(isOpen: Boolean = true) {
        currentSwipeLayout?.close(isOpen)
    }

}
