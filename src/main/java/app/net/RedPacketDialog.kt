/*
 * Shows a full-screen dialog for opening a red packet. It fills the sender's avatar, a shortened
 * sender name, a packet-type line, the remark and the wallet label from a RedPacketDetailBean. The
 * close button dismisses the dialog. The open button disables itself and starts a split animation
 * that slides the top and bottom halves off screen. When that animation ends, openClick is called
 * with isExpire set to false. Any exception during setup makes showOpenDialog return null instead
 * of a dialog.
 */
package app.net

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedPacketDetailBean
import com.draneria.xxw.snas.bean.WalletType

/**
 * 红包弹窗工具类
 * 提供开红包弹窗功能
 */
object RedPacketDialog {
    /**
     * 关闭对话框
     */
    fun dismissDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }
    
    /**
     * 播放开红包动画
     */
    private fun playOpenAnimation(
        dialogView: View,
        openClick: (v: View, isExpire: Boolean) -> Unit,
        v: View
    ) {
        // The screen height is the slide distance, so each half, starting from zero translation,
        // ends outside the visible area.
        val screenHeight = ScreenUtils.getScreenHeight().toFloat()
        val topLayoutAnimation = ObjectAnimator.ofFloat(
            dialogView.findViewById<LinearLayout>(R.id.llTopLayout),
            "translationY",
            0f, -screenHeight
        ).apply {
            // Both halves use the same 750 ms duration, so playTogether finishes them at the same
            // moment and the set's end callback marks the point where both are off screen.
            duration = 750
            interpolator = AccelerateDecelerateInterpolator()
        }

        val bottomLayoutAnimation = ObjectAnimator.ofFloat(
            dialogView.findViewById<LinearLayout>(R.id.llBottomLayout),
            "translationY",
            0f, screenHeight
        ).apply {
            duration = 750
            interpolator = AccelerateDecelerateInterpolator()
        }

        // 创建动画集
        val animatorSet = AnimatorSet().apply {
            playTogether(topLayoutAnimation, bottomLayoutAnimation)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The caller's open action waits until the animation finishes; this path always
                // reports isExpire as false.
                override fun onAnimationEnd(animation: Animator) {
                    openClick(v, false)

                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }
    
    @SuppressLint("SetTextI18n", "ResourceType")
    fun showOpenDialog(
        context: Activity, detail : RedPacketDetailBean,
        cancelable: Boolean = false,
        openClick: (v: View, isExpire: Boolean) -> Unit): Dialog? {
        try {
            val dialog = Dialog(context)
            val dialogView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_red_packet_kai, null)

            // 设置布局属性
            dialogView.findViewById<TextView>(R.id.clean).setOnClickListener { view ->
                dismissDialog(dialog, view)
            }
            val userHeadImage = dialogView.findViewById<ImageView>(R.id.user_head)
            ImageLoader.loadHeadImage(userHeadImage,detail.headUrl)
            val userNameTextView = dialogView.findViewById<TextView>(R.id.user_name)
            userNameTextView.text = "来自"+ImageLoader.truncateWithEllipsis(detail.remarkName,5) + "的红包"
            val redTypeTextView = dialogView.findViewById<TextView>(R.id.red_type)
            // Only type 2 gets the exclusive-packet wording; type 1 and any other value show the
            // plain wording.
            redTypeTextView.text = when(detail.rpktType){
                1 -> {
                    "发了一个红包"
                }
                2-> {
                    "发了一个专属红包"
                }
                else -> {
                    "发了一个红包"
                }
            }
            val remarkTextView = dialogView.findViewById<TextView>(R.id.red_beizhu)
            // A null or empty remark falls back to the default blessing text.
            remarkTextView.text =
                if (detail.rpktContent.isNullOrEmpty()) "恭喜发财,财源广进!" else detail.rpktContent
            dialogView.findViewById<ImageView>(R.id.red_open)
                .setOnClickListener {
                  // The first tap disables the button, so the animation runs and openClick is called
                  // only once.
                  it.isEnabled = false
                  playOpenAnimation(dialogView, openClick, it)
                }

            // The wallet code chooses the icon drawn to the left of the wallet name, and a null
            // wallet name shows as empty text.
            val walletType = WalletType.valueOfCode(detail.walletType)
            val walletNameTextView = dialogView.findViewById<TextView>(R.id.tvWalletType)
            walletNameTextView.text = detail.walletName ?: ""
            walletNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, walletType.redPacketIconExpire), null, null, null
            )
            val window = dialog.window
            // requestFeature must run before setContentView, or Android throws; such a throw is
            // caught below and the method returns null. If the dialog has no window, it is
            // returned without content and is never shown.
            if (window != null) {
                // 设置无标题样式
                window.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogView)
                // The transparent background and MATCH_PARENT size let the layout fill the screen,
                // which the slide-out animation relies on.
                window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
                window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                dialog.show()
            }
            return dialog
        } catch (e: Exception) {
            // Any failure while inflating or binding returns null, so callers have to handle a
            // missing dialog.
            return null
        }
    }

}
