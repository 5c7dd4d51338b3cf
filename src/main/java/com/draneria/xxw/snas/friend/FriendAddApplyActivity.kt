/*
 * Collects a reason and a remark for a friend request, then either hands them back to the caller
 * or sends the request itself. The caller's intent decides which path runs. If setResultTag is
 * true or absent, tapping the title bar's right text returns both trimmed strings as RESULT_OK
 * extras "reason" and "remark" and closes the screen. If it is false, the screen passes targetId
 * and the two strings to FriendAddViewModel.addFriend and does not finish.
 */
package com.draneria.xxw.snas.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.FriendAddViewModel
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_friend_add_apply.*

class FriendAddApplyActivity : BaseTitleActivity() {

    // Read once, on first use; a missing extra becomes an empty string, which is passed to
    // addFriend unchanged.
    private val targetId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    // Defaults to true, so a caller that sends no setResultTag gets the result-returning branch.
    private val shouldSetResult: Boolean by lazy {
        intent.getBooleanExtra("setResultTag", true)
    }

    // Created on first access, which in this class happens only in the addFriend branch.
    private val viewModel: FriendAddViewModel by lazy {
        getViewModel(this, FriendAddViewModel::class.java)
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_friend_add_apply

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setRightTextVisible(true)
                .setRightTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
                .setRightTextSize(14).setRightText("添加")
                .setCenterText("申请添加好友")
                .setLeftIconVisible(true).setOnViewClickListener { btnView: View ->
                    onTitleBarClick(
                            btnView
                    )
                }
        // The cast requires the right text's parent to be a LinearLayout; the 15 dp end margin is
        // converted to pixels for this screen's density.
        var layoutParams = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = DensityUtil.dp2px(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

    fun onTitleBarClick(clickView: View?) {
        // The !! throws if the listener ever passes null; the left icon id comes from another
        // module's R class.
        when (clickView!!.id) {
            com.draneria.im.db.R.id.left_icon -> {
                finish()
            }
            R.id.right_text -> {
                if (shouldSetResult) {
                    val intent = Intent()
                    // Both fields are trimmed, so input made only of whitespace arrives as an
                    // empty string.
                    var value: String = etReason.text.toString().trim()
                    intent.putExtra("reason", value)
                    value = etRemark.text.toString().trim()
                    intent.putExtra("remark", value)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    viewModel.addFriend(
                            targetId, etReason.text.toString().trim(),
                            etRemark.text.toString().trim()
                    )
                }
            }
        }
    }


}
