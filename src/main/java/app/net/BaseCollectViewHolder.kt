package app.net

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.me.CollectAdapter

/** A row of the collection list (item_collect): where the favourite came from and when; the subclasses fill their type's views. */
open class BaseCollectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(position: Int, collect: Collect, listener: CollectAdapter.ItemActionListener?) {
        itemView.findViewById<TextView>(R.id.tvCollectFrom).text = collect.targetName
        itemView.findViewById<TextView>(R.id.tvCollectTime).text = collect.createTime
        // A long press opens the row's menu (send to a chat, delete).
        itemView.findViewById<View>(R.id.containerGroup).setOnLongClickListener {
            listener?.onItemViewClick(it, collect)
            true
        }
    }
}
