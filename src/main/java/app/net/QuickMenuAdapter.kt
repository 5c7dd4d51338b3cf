/*
 * Shows a RecyclerView row of icons from a list of ExtraItem and reports taps to an optional
 * listener. setDatas swaps in a new list and redraws every row; each bound row shows its item's
 * iconRes and, when clicked, passes its position and item to onItemClickListener.
 */
package app.net

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.R

class QuickMenuAdapter : RecyclerView.Adapter<QuickMenuAdapter.QuickViewHolder>() {
    class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var onItemClickListener: QuickMenuClickListener? = null
    private var items: List<ExtraItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_quick, parent, false),
        )
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<ImageView>(R.id.ivQuick).setImageResource(item.iconRes)
        holder.itemView.setOnClickListener {
            // position and item are captured at bind time, so the click reports the values the row
            // was bound with; with no listener set the tap does nothing.
            onItemClickListener?.onClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setDatas(datas: List<ExtraItem>) {
        items = datas
        notifyDataSetChanged()
    }

    interface QuickMenuClickListener {
        fun onClick(position: Int, item: ExtraItem)
    }
}
