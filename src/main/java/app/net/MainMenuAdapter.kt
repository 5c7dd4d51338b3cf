/*
 * Binds each `MenuItem` to a row: its name goes on `tvMenu`, and its icon resource is drawn to the
 * left of the text at the drawable's own size.
 */
package app.net

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.MenuItem

class MainMenuAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_main_menu) {

    override fun convert(holder: BaseViewHolder, item: MenuItem) {
        val context = holder.itemView.context
        holder.setText(R.id.tvMenu, item.name)
        // Passing null for the top, right and bottom positions clears any drawables a recycled row
        // still had there.
        holder.itemView.findViewById<TextView>(R.id.tvMenu).setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, item.iconResId), null, null, null
        )
    }
}
