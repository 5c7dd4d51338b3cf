/*
 * A form for writing a group notice title and content, with a live counter of content characters.
 * On the title bar's right button, both fields are checked in order and an empty one shows a
 * toast. Only when both are filled does the activity finish.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import app.net.BaseTitleActivity
import app.net.ToastUtil

class ReleaseGroupNoticeActivity : BaseTitleActivity() {

    /**
     * Holds an empty string when the intent has no targetId.
     */
    var targetId: String = ""

    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?: ""
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateCounter()
            }
        })
        // The first call shows the count for empty content before any typing.
        updateCounter()
    }

    private fun updateCounter() {
        val content = findViewById<EditText>(R.id.etContent).text.toString()
        val format = resources.getString(R.string.group_gg_sx)
        // The content length fills the format's placeholder, so twelve typed characters pass 12.
        // String.format uses the default locale.
        val counterText = String.format(format, content.length)
        findViewById<TextView>(R.id.tvNum).text = counterText
    }

    override fun initStatusBarData(data: StateBarData) {
        super.initStatusBarData(data)
        data.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Uses the activity's own title, while the local val title in the click branch below
        // shadows it.
        titleBar.setCenterText(title.toString())
            .setRightText(getString(R.string.finish))
            .setRightTextVisible(true)
            .setOnViewClickListener { v ->
                when (v.id) {
                    // The left icon and the left text both act like the system back action.
                    com.draneria.im.db.R.id.left_icon, R.id.left_text -> onBackPressed()
                    R.id.right_text -> {
                        val title = findViewById<EditText>(R.id.etTitle).text.toString()
                        val content = findViewById<EditText>(R.id.etContent).text.toString()
                        // The title is checked first, so if both fields are empty only the title
                        // prompt appears.
                        if (title.isEmpty()) {
                            ToastUtil.show(getString(R.string.input_notice_title))
                            return@setOnViewClickListener
                        }
                        if (content.isEmpty()) {
                            ToastUtil.show(getString(R.string.input_notice_content))
                            return@setOnViewClickListener
                        }
                        finish()
                    }
                }
            }
    }

    public override fun getLayoutId(): Int = R.layout.activity_release_group_notice
}
