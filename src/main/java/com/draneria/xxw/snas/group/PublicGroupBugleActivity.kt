/*
 * Shows a group's notice in an editor and lets members whose group role is 1 or 2 edit and publish
 * it. initViews hands the "targetId" extra to the view model as groupId. It then observes the
 * stored group row, which switches the editor, the character counter and the publish button on or
 * off. It also observes the loaded notice, which fills the editor. initTitleBar keeps the title
 * bar so that the role observer can reveal the publish button, which starts hidden.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.ImageLoader
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_public_group_bugle.*

class PublicGroupBugleActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, PublicGroupBugleViewModel::class.java) }
    private var titleBar: MultipleTitleBar? = null
    public override fun getLayoutId(): Int {
        return R.layout.activity_public_group_bugle
    }

    public override fun initViews(savedInstanceState: Bundle?) {
        val groupId = intent.getStringExtra("targetId").orEmpty()
        // This must run before groupInfo is observed, because groupInfo's lazy query captures
        // whatever groupId holds the first time it is read.
        viewModel.groupId = groupId
        viewModel.groupInfo.observe(this) {
            it ?: return@observe
            // only roles 1 and 2 may edit the notice
            val isAdmin =
                it.groupUserRole == 1 || it.groupUserRole == 2
            // For other roles the editor cannot take focus, so the notice can be read but not
            // typed into.
            editContent.isCursorVisible = isAdmin
            editContent.isFocusable = isAdmin
            ImageLoader.setVisible(tvNum, isAdmin)
            // The title bar is nullable, so if initTitleBar has not stored it yet this visibility
            // change is skipped.
            titleBar?.setRightTextVisible(isAdmin)
            editContent.hint =
                if (isAdmin) "发布后将通知所有群成员" else "暂无公告"
        }
        viewModel.loadBugle()
        viewModel.bugleData.observe(this) {
            it ?: return@observe
            editContent.setText(it.content)
            // Putting the selection at content.length places the cursor after the last character;
            // a 12-character notice puts it at index 12.
            editContent.setSelection(it.content.length)
        }
        editContent.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length over 500; for example, 37 typed characters
                // show "37/500", and a null Editable shows "0/500".
                tvNum.text = "${s?.length ?: 0}/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    public override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText(title.toString())
            .setRightText("发布")
            .setRightTextSize(14)
            .setRightTextVisible(false)
            .setRightTextColor(Color.WHITE)
            .setOnViewClickListener { view ->
                if (view.id == com.draneria.im.db.R.id.left_icon) {
                    finish()
                } else if (view.id == R.id.right_text) {
                    // Every character at or below the space code, including newlines and tabs, is
                    // stripped from both ends, so input of only "  \n" becomes empty and no
                    // publish request is sent.
                    val data = editContent.text.toString().trim { it <= ' ' }
                    if (data.isNotEmpty()) {
                        viewModel.publishBugle(data)
                    }
                }
            }
        // The publish text gets a 15dp end margin, converted to pixels, and its own background;
        // the cast requires its layout params to be LinearLayout.LayoutParams.
        val rightText = titleBar.rightText
        (rightText.layoutParams as LinearLayout.LayoutParams).marginEnd = DensityUtil.dpToPx(15f)
        rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }
}
