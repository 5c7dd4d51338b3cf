package app.net

import android.view.View
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.me.CollectAdapter

class CollectViewHolder2(itemView: View) : BaseCollectViewHolder(itemView) {

    override fun bind(
        position: Int,
        collectBean: Collect,
        listener: CollectAdapter.ItemActionListener?
    ) {
        // The base binding runs first, then the message's text (its raw body if it does not parse) and click handler are set on tv_text.
        super.bind(position, collectBean, listener)
        itemView.findViewById<TextView>(R.id.tv_text)?.text = collectBean.message?.getConversationContent() ?: collectBean.body
        // The handler is set again on every bind, so a recycled view reports the item currently
        // bound. A null listener makes the click do nothing.
        itemView.findViewById<TextView>(R.id.tv_text)?.setOnClickListener {
            onTextClick(listener, collectBean, it)
        }
    }

    private fun onTextClick(listener: CollectAdapter.ItemActionListener?, collectBean: Collect, view: View?) {
        listener?.onItemClick(collectBean)
    }

}
