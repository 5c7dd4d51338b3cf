/*
 * Shows a centred dialog of fixed width for editing a common phrase, filled in from exp when one
 * is set. OK trims the input and rejects empty text with a toast. Otherwise it dismisses the
 * dialog and passes the text to callback, while Cancel only dismisses. Callers set exp and
 * callback before calling showDialog.
 */
package com.draneria.xxw.snas.chat.service

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import app.net.BaseDialogFragment
import app.net.DensityUtil
import app.net.ToastUtil
import app.net.clicksFn

class UsefulExpDialog:BaseDialogFragment() {

    var exp:UsefulExp? = null
    var callback:((String,Boolean)->Unit)? = null

    override fun getGravity(): Int = Gravity.CENTER

    override fun getLayoutId(): Int = R.layout.dialog_useful_exp

    override fun getDialogWidth(): Int = DensityUtil.dp2px(312f)

    override fun getDialogHeight(): Int = -2

    fun showDialog(manager:FragmentManager){
        show(manager,"useful_exp")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exp?.run {
            requireView().findViewById<ShapeEditText>(R.id.etCommon).setText(commonPhrases)
        }


        requireView().findViewById<ShapeTextView>(R.id.tvCancel).clicksFn {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ShapeTextView>(R.id.tvOk).clicksFn {
            val msg = requireView().findViewById<ShapeEditText>(R.id.etCommon).text.toString().trim()
            if (msg.isEmpty()){
                ToastUtil.show("请输入常用语内容")
                // Returning early keeps the dialog open so the user can type a phrase.
                return@clicksFn null
            }
            dismissAllowingStateLoss()
            // The Boolean is true when exp is null or its commonPhrases is empty, meaning no
            // existing phrase was being edited. The callback runs after the dismiss request.
            callback?.run { this(msg,exp?.commonPhrases.isNullOrEmpty()) }
        }
    }

}
