/*
 * Edits one text value chosen by an int type passed in the Intent: nickname, signature, group
 * name, group nickname or remark. It returns the trimmed result. The type is read in
 * initStatusBarData, and the title, hint, placeholder and maximum length are all derived from it.
 * Confirming applies the isNotNull rule, with remarks allowed to be empty, then sends the text
 * back under VALUE_EXTRA with RESULT_OK. For nicknames, a count from UserProfileViewModel is
 * observed and shown against a limit of 3.
 */
package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.PasswordToggle
import app.net.ScreenUtils
import app.net.ToastUtil
import app.net.UserProfileViewModel
import app.net.onClick
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class EditUserTextPropertiesActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, UserProfileViewModel::class.java) }
    /**
     * This defaults to TYPE_NICK and is replaced from TYPE_EXTRA in initStatusBarData. Every
     * getter below switches on it, so any call made before that sees the nickname settings.
     */
    private var type = TYPE_NICK
    /**
     * When this is true, confirming with empty trimmed text is refused, except for TYPE_REMARK. It
     * is overridden from IS_NOT_NULL_EXTRA in initViews.
     */
    private var isNotNull = true

    override fun getLayoutId() = R.layout.activity_edit_user_textproperties

    override fun initViews(savedInstanceState: Bundle?) {
        PasswordToggle.setMaxLength(findViewById(R.id.etValue), getMaxLength())
        findViewById<TextView>(R.id.tvHint).text = getHintText()
        findViewById<EditText>(R.id.etValue).hint = getPlaceholder()
        findViewById<TextView>(R.id.tvClear).onClick {
            findViewById<EditText>(R.id.etValue).setText("")
        }

        if (intent.hasExtra(VALUE_EXTRA)) {
            intent.getStringExtra(VALUE_EXTRA)?.run {
                if (isNotEmpty()) {
                    findViewById<EditText>(R.id.etValue).setText(this)
                    // The cursor is capped by both the limit and the field's real length. For a
                    // 25-character nickname with limit 20, it goes to min(20, field length). For
                    // an 8-character one, it goes to min(8, 8) = 8. The min keeps the index from
                    // passing what the field actually holds.
                    if (length > getMaxLength()) {
                        findViewById<EditText>(R.id.etValue).setSelection(
                            Math.min(
                                getMaxLength(),
                                findViewById<EditText>(R.id.etValue).text.length
                            )
                        )
                    } else {
                        findViewById<EditText>(R.id.etValue).setSelection(
                            Math.min(
                                length,
                                findViewById<EditText>(R.id.etValue).text.length
                            )
                        )
                    }
                }
            }
        }
        isNotNull = intent.getBooleanExtra(IS_NOT_NULL_EXTRA, isNotNull)
        when (type) {
            TYPE_NICK -> {
                // The observer is attached before fetchCount, so the count it delivers is written
                // to tvModifyDays.
                viewModel.countLiveData.observe(this) {
                    onModifyDaysChanged(it)
                }
                viewModel.fetchCount()
                findViewById<EditText>(R.id.etValue).setLines(1)
                findViewById<EditText>(R.id.etValue).setSingleLine(true)
                findViewById<LinearLayout>(R.id.layoutDesc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDesc).text = "昵称每天仅可修改3次"
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // The type is read here, and initViews and initTitleBar both rely on it being set.
        type = intent.getIntExtra(TYPE_EXTRA, type)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getTitleText())
            .setRightTextVisible(true)
            .setRightTextColor(ColorUtil.getColor(R.color.color_FFFFFF))
            .setRightText(getString(R.string.sure))
            .setRightTextSize(15)
            .setOnViewClickListener { v -> onTitleBarClick(v) }
        val params = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = ScreenUtils.dp2px(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.color_41cf8f_r20_bg)
    }

    private fun getPlaceholder() = when (type) {
        TYPE_NICK -> {
            getString(R.string.please_input_nick)
        }
        TYPE_SIGN -> {
            getString(R.string.please_input_sign)
        }
        TYPE_GROUP_NAME -> {
            getString(R.string.please_input_group_name)
        }
        TYPE_GROUP_NICK -> {
            getString(R.string.please_input_group_nick)
        }
        TYPE_REMARK -> {
            getString(R.string.please_input_remark)
        }
        else -> ""
    }

    /**
     * Nicknames allow 20 characters and signatures 50. Group name, group nickname and remark allow
     * 15 each. The value is applied through PasswordToggle.setMaxLength and also caps the cursor
     * position.
     */
    private fun getMaxLength() = when (type) {
        TYPE_NICK -> 20
        TYPE_SIGN -> 50
        else -> 15
    }

    /**
     * Group nicknames reuse the nickname hint and group names get an empty hint, whereas
     * getPlaceholder has its own string for each of the five types.
     */
    private fun getHintText() = when (type) {
        TYPE_NICK, TYPE_GROUP_NICK -> {
            getString(R.string.input_your_nickname)
        }

        TYPE_SIGN -> {
            getString(R.string.input_your_sign)
        }
        TYPE_REMARK -> {
            getString(R.string.please_input_remark)
        }
        else -> ""
    }

    private fun getTitleText() = when (type) {
        TYPE_NICK -> {
            getString(R.string.alter_nick)
        }
        TYPE_SIGN -> {
            getString(R.string.alter_sign)
        }
        TYPE_GROUP_NAME -> {
            getString(R.string.alter_group_name)
        }
        TYPE_GROUP_NICK -> {
            getString(R.string.alter_group_nick)
        }
        TYPE_REMARK -> {
            getString(R.string.alter_remark)
        }
        else -> ""
    }

    private fun onTitleBarClick(view: View) {
        when (view.id) {
            // Both back controls go through onBackPressed, and no result is set here.
            com.draneria.im.db.R.id.left_icon, R.id.left_text -> {
                onBackPressed()
            }
            R.id.right_text -> {
                // Surrounding spaces are dropped, so "  " becomes empty. With isNotNull true and
                // TYPE_NICK, that shows the not_null toast and the screen stays open. TYPE_REMARK
                // still returns the empty string.
                val content = findViewById<EditText>(R.id.etValue).text.toString().trim()
                if (isNotNull) {
                    if (content.isNotEmpty() || type == TYPE_REMARK) {
                        val intent = Intent()
                        intent.putExtra(VALUE_EXTRA, content)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        ToastUtil.showToast(getString(R.string.not_null))
                    }
                } else {
                    val intent = Intent()
                    intent.putExtra(VALUE_EXTRA, content)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private fun onModifyDaysChanged(integer: Int?) {
        // Shows the delivered count over the fixed limit of 3; for example, 2 becomes "2/3".
        findViewById<TextView>(R.id.tvModifyDays).text = "$integer/3"
    }

    companion object {
        const val TYPE_EXTRA = "type"

        const val VALUE_EXTRA = "value"
        const val IS_NOT_NULL_EXTRA = "isNotNull"

        const val TYPE_NICK = 1
        const val TYPE_SIGN = 2
        const val TYPE_GROUP_NAME = 3
        const val TYPE_GROUP_NICK = 4
        const val TYPE_REMARK = 5

    }
}
