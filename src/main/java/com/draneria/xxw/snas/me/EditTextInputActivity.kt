/*
 * Shows one text field for editing a single string and hands it back to the caller. The title,
 * hint and starting text come from the launching Intent's extras, and each is read lazily once and
 * then cached. The title bar's confirm text returns the field's text under CONTENT_EXTRA with
 * RESULT_OK and finishes. The clear icon empties the field, and the left icon finishes without
 * setting a result.
 */
package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import app.net.BaseTitleActivity
import app.net.DensityUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 编辑文本输入
 */
class EditTextInputActivity : BaseTitleActivity() {

    /**
     * This is evaluated on first access and cached. A missing extra gives an empty string without
     * calling getStringExtra.
     */
    private val titleLazy: Lazy<String?> = lazy {
        if (intent.hasExtra(TITLE_EXTRA)) {
            intent.getStringExtra(TITLE_EXTRA)
        } else {
            ""
        }
    }
    private val hintLazy: Lazy<String?> = lazy {
        if (intent.hasExtra(HINT_EXTRA)) {
            intent.getStringExtra(HINT_EXTRA)
        } else {
            ""
        }
    }

    private val defaultContentLazy: Lazy<String?> = lazy {
        if (intent.hasExtra(DEFAULT_CONTENT_EXTRA)) {
            intent.getStringExtra(DEFAULT_CONTENT_EXTRA)
        } else {
            ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edittext_input
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setRightText("确认")
            .setRightTextSize(14)
            .setRightTextVisible(true)
            .setRightTextColor(Color.WHITE)
            .setOnViewClickListener { v: View -> onTitleBarClick(v) }
        // The cast assumes the right text sits in a LinearLayout. The end margin is changed in
        // place on the existing params object.
        val params = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = DensityUtil.dp2px(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

    private fun onTitleBarClick(v: View) {
        when (v.id) {
            com.draneria.im.db.R.id.left_icon -> finish()
            R.id.right_text -> {
                // The text is returned exactly as typed, neither trimmed nor checked, so it may be
                // empty.
                val name = findViewById<EditText>(R.id.editContent).text.toString()
                val intent = Intent()
                intent.putExtra(CONTENT_EXTRA, name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Hint and text are applied only when non-empty, so an absent extra keeps whatever the
        // layout defines.
        if (!hint.isNullOrEmpty()) {
            findViewById<EditText>(R.id.editContent).hint = hint
        }
        if (!defaultContent.isNullOrEmpty()) {
            findViewById<EditText>(R.id.editContent).setText(defaultContent)
        }
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { v: View ->
            onClearClick(v)
        }

    }

    private fun onClearClick(v: View) {
        findViewById<EditText>(R.id.editContent).setText(null)
    }


    private val title: String?
        get() = titleLazy.value

    private val hint: String?
        get() = hintLazy.value

    private val defaultContent: String?
        get() = defaultContentLazy.value

    companion object {
        const val TITLE_EXTRA = "title"
        const val HINT_EXTRA = "hint"
        /**
         * Callers must use this constant, because a literal key with any other spelling would not
         * match and the field would start empty.
         */
        const val DEFAULT_CONTENT_EXTRA = "defalutContent"
        const val CONTENT_EXTRA = "content"
    }
}
