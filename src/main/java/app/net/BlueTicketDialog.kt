/*
 * Builds and immediately shows a dialog for one ticket detail, with a title chosen from
 * `ticketType` and a note taken from `ticketContent` or a fixed fallback. The close icon dismisses
 * the dialog, and the open button calls the caller's `openClick` with the tapped view and `false`.
 * If inflating, binding or showing throws, the exception is swallowed and `null` is returned in
 * place of the dialog.
 */
package app.net

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketDetailBean

object BlueTicketDialog {
    
    fun createDialog(
        context: Activity,
        detail: BlueTicketDetailBean,
        openClick: (View, Boolean) -> Unit
    ): Dialog? {
        return try {
            val dialog = Dialog(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_blueticket_kai, null)
            
            view.findViewById<ImageView>(R.id.clean).setOnClickListener { 
                dismissDialog(dialog, it) 
            }
            
            // Only types 2 and 0 have their own labels; any other value, such as 1 or a negative
            // number, gets the third label.
            view.findViewById<TextView>(R.id.red_type).text = when (detail.ticketType) {
                2 -> "小蓝票专属礼包"
                0 -> "小蓝票随机礼包"
                else -> "小蓝票好友礼包"
            }
            
            // A null or empty `ticketContent` falls back to the fixed note, so the field is never
            // left blank.
            view.findViewById<TextView>(R.id.red_beizhu).text = 
                detail.ticketContent.takeIf { !it.isNullOrEmpty() } ?: "小蓝票，行大运"
            
            view.findViewById<TextView>(R.id.red_open).setOnClickListener { 
                onOpenClick(openClick, it) 
            }
            
            dialog.setContentView(view)
            // A transparent window background lets the inflated layout's own shape show without
            // the default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog
        } catch (e: Exception) {
            null
        }
    }
    
    private fun dismissDialog(dialog: Dialog, v: View?) {
        dialog.dismiss()
    }
    
    private fun onOpenClick(openClick: (View, Boolean) -> Unit, v: View?) {
        // The second argument is `false` on every path here, so the callback cannot tell this
        // click apart by that flag.
        openClick(v!!, false)
    }
}
