/*
 * Binds FriendInfo rows for a friend list grouped by initial letter. Each row gets a rounded top
 * or bottom background by its position, a name and an avatar. A letter header is shown only when
 * the row's first upper-case letter differs from the previous data row's. The item_gf view is
 * visible when SysTargetIdEnum recognises the friendId.
 */
package app.net

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

class FriendListAdapter : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.child_item_layout) {

  override fun convert(holder: BaseViewHolder, item: FriendInfo) {
    // Subtracting headerLayoutCount makes index count from the first data row.
    val index = holder.layoutPosition - headerLayoutCount
    val bgResId = when (index) {
      0 -> R.drawable.bg_white_top_radius5
      // A list with one item gets the top-rounded background, because index 0 is checked first.
      this.itemCount - 1 -> R.drawable.bg_white_bottom_radius5
      else -> R.drawable.bg_white
    }
    holder.itemView.setBackgroundResource(bgResId)
    val firstUpperCaseToShow = item.getFirstUpperCaseToShow()
    holder.itemView.findViewById<ShapeTextView>(R.id.item_gf).visibleIf(SysTargetIdEnum.isTargetIdExisting(item.friendId))
    val previousIndex = holder.layoutPosition - headerLayoutCount - 1
    val isFirstPosition = if (previousIndex >= 0) {
      // Relies on the data being sorted by that letter; for example, letters A, A, B show headers
      // on rows 0 and 2 only.
      firstUpperCaseToShow != data[previousIndex].getFirstUpperCaseToShow()
    } else {
      true
    }
    holder.itemView.findViewById<TextView>(R.id.item_name).text = item.getName()
    holder.itemView.findViewById<TextView>(R.id.text_pinyin).text = firstUpperCaseToShow.toString()
    holder.itemView.findViewById<TextView>(R.id.text_pinyin).visibility = if (isFirstPosition) View.VISIBLE else View.GONE
    ImageLoader.loadHeadImage(holder.itemView.findViewById(R.id.img), item.headUrl.orEmpty())
  }
}
