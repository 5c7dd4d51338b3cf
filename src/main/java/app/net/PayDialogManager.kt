/*
 * Shows the payment dialogs on a caller-supplied FragmentManager and holds one static reference
 * per dialog kind. showSurePay builds the confirm/password dialog. Tapping its payment-type value
 * dismisses it and opens a PayChooseDialog, whose selection calls showSurePay again with the
 * chosen type, so the two dialogs take turns rather than stack. Each dialog gets its arguments
 * through a Bundle and is registered with clearOnDestroy, which nulls the matching reference once
 * that fragment is destroyed.
 */
package app.net

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.util.NewPayTypeEnum
import java.math.BigDecimal
import java.text.DecimalFormat

object PayDialogManager {

    /**
     * The current confirm dialog; dismissSurePay reads it, and so does the chooser's back handler
     * when re-showing it.
     */
    @SuppressLint("StaticFieldLeak")
    private var surePayDialog: PasswordDialog? = null
    private var payMethodDialog: PayChooseDialog? = null
    private var payListDialog: PayChooseDialog? = null

    fun dismissSurePay() {
        surePayDialog?.dismiss()
    }

    /**
     * Registered non-recursively, so only fragments of this manager are seen. It waits for this
     * exact dialog instance, then unregisters itself and clears only the fields that still point
     * to it. Identity checks keep a newer dialog stored in the same field from being cleared.
     */
    private fun clearOnDestroy(manager: FragmentManager, dialog: DialogFragment) {
        manager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f !== dialog) return
                fm.unregisterFragmentLifecycleCallbacks(this)
                if (surePayDialog === f) surePayDialog = null
                if (payMethodDialog === f) payMethodDialog = null
                if (payListDialog === f) payListDialog = null
            }
        }, false)
    }

    fun showChoosePayMethod(
            supportFragmentManager: FragmentManager,
            payTypeBean: NewPayTypeBean,
            list: List<NewPayTypeBean>?,
            listener: PayChooseDialog.PayDialogListener?
    ) {
        //显示支付方式列表
        try {
            // A failing dismiss is swallowed so it cannot stop the new list dialog from being
            // shown.
            payListDialog?.dismiss()
        } catch (e: Exception) {
        }
        payListDialog = PayChooseDialog(listener)
        val bundle = Bundle()
        // The chooser reads its options under datas and the current selection's id under selectId;
        // a null list stores a null array.
        bundle.putParcelableArray("datas", list?.toTypedArray())
        bundle.putInt("selectId", payTypeBean.id)
        payListDialog?.arguments = bundle
        payListDialog?.let { clearOnDestroy(supportFragmentManager, it) }
        payListDialog?.show(supportFragmentManager, "choosePayMethod")
    }

    /**
     * The TYPE_BANKCARD and TYPE_ALIPAY_CUSTOM types skip the password; any other id, including
     * unknown ones, requires it.
     */
    fun requiresPassword(payTypeId: Int): Boolean {
        return payTypeId != NewPayTypeEnum.TYPE_BANKCARD.id &&
                payTypeId != NewPayTypeEnum.TYPE_ALIPAY_CUSTOM.id
    }

    interface PayChooseListener {
        fun onPayWithPassword(pwd: String, payTypeBean: NewPayTypeBean)
        fun onPayTypeSelected(payTypeBean: NewPayTypeBean)
    }

    fun showSurePay(
            supportFragmentManager: FragmentManager,
            moneyStr: String,
            titleStr: String,
            payTypeBean: NewPayTypeBean,
            list: List<NewPayTypeBean>?,
            listener: PayChooseListener?
    ) {
        try {
            surePayDialog?.dismiss()
            payMethodDialog?.dismiss()
            // Confirm maps to onPayTypeSelected and a completed password to onPayWithPassword,
            // both carrying the type this dialog was built for.
            surePayDialog = PasswordDialog(
                    object : PasswordDialog.PasswordDialogListener {
                        override fun onConfirm() {
                            listener?.onPayTypeSelected(payTypeBean)
                        }

                        override fun onPasswordComplete(pwd: String) {
                            listener?.onPayWithPassword(pwd, payTypeBean)
                        }

                        override fun onPayValueClick() {
                            //选择支付方式
                            surePayDialog?.dismiss()
                            // Picking an item rebuilds the confirm dialog for that type through
                            // recursion. Going back re-shows the dismissed confirm dialog if its
                            // reference survives, or rebuilds it with the original type once
                            // clearOnDestroy has nulled it.
                            payMethodDialog = PayChooseDialog(object : PayChooseDialog.PayDialogListener {
                                override fun onItemSelected(item: NewPayTypeBean, dialog: DialogFragment) {
                                    dialog.dismiss()
                                    showSurePay(supportFragmentManager, moneyStr, titleStr, item, list, listener)
                                }

                                override fun onDialogBack(dialog: DialogFragment) {
                                    dialog.dismiss()
                                    surePayDialog?.show(supportFragmentManager, "surePay")
                                        ?: showSurePay(supportFragmentManager, moneyStr, titleStr, payTypeBean, list, listener)
                                }
                            })
                            val bundle = Bundle()
                            bundle.putParcelableArray("datas", list?.toTypedArray())
                            bundle.putInt("selectId", payTypeBean.id)
                            payMethodDialog?.arguments = bundle
                            payMethodDialog?.let { clearOnDestroy(supportFragmentManager, it) }
                            payMethodDialog?.show(supportFragmentManager, "choosePayMethod")
                        }
                    }
            )
            val bundle = Bundle()
            bundle.putString("money", moneyStr)
            bundle.putString("title", titleStr)
            bundle.putString("icon", payTypeBean.imgName ?: "")
            bundle.putString("typeStr", payTypeBean.itemName)
            if (requiresPassword(payTypeBean.id)) {
                // The balance appears only for password types, with two decimals; for example, a
                // balance of 12.5 is shown as 12.50.
                bundle.putString("balance", DecimalFormat("0.00").format(BigDecimal(payTypeBean.balance)))
            }
            // The dialog uses hasPwd to decide between password entry and a plain confirm.
            bundle.putBoolean("hasPwd", requiresPassword(payTypeBean.id))
            surePayDialog?.arguments = bundle
            surePayDialog?.let { clearOnDestroy(supportFragmentManager, it) }
            surePayDialog?.show(supportFragmentManager, "surePay")
        } catch (e: Exception) {
        }
    }
}
