/*
 * Builds a centred two-button prompt dialog from a fixed layout and fills in the title, message
 * and button labels, each of which has a default.
 */
package com.draneria.xxw.snas.util

import android.content.Context
import android.widget.TextView
import app.net.CustomDialog
import app.net.clicksFn
import com.draneria.xxw.snas.R

object CommDialog {
    fun showPromptDialog(
        context: Context,
        title: String = "提示",
        content: String = "确定要****吗？",
        cancelStr: String = "取消",
        confirmStr: String = "确定",
        confirmCallBack: (() -> Unit)? = null,
        cancelCallBack: (() -> Unit)? = null
    ): CustomDialog {
        val commDialog = CustomDialog.Builder(context)
            .setLayout(R.layout.dialog_comm_prompt)
            .setGravityCenter()
            .build()

        val viewDialog = commDialog.contentView
        viewDialog.findViewById<TextView>(R.id.tvTitle).text = title
        viewDialog.findViewById<TextView>(R.id.tvContent).text = content
        viewDialog.findViewById<TextView>(R.id.cancel).text = cancelStr
        viewDialog.findViewById<TextView>(R.id.sub).text = confirmStr

        // Both buttons dismiss the dialog before running their callback, so each callback runs
        // after the dialog has closed; a null callback only closes it.
        viewDialog.findViewById<TextView>(R.id.sub).clicksFn {
            commDialog.dismiss()
            confirmCallBack?.invoke()
        }

        viewDialog.findViewById<TextView>(R.id.cancel).clicksFn {
            commDialog.dismiss()
            cancelCallBack?.invoke()
        }

        // The configured dialog is returned to the caller.
        return commDialog
    }
}
