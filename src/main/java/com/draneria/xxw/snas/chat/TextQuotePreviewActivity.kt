/*
 * A full-screen page that shows the text passed in the "text" intent extra in a single TextView,
 * and closes when that text is tapped. The status bar settings are applied before the base class
 * handles them.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.widget.TextView
import app.net.BaseActivity2
import app.net.ColorUtil
import app.net.click
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.xxw.snas.R

class TextQuotePreviewActivity : BaseActivity2() {
    /**
     * Read lazily on first use in initViews, so the intent is available by then. It is null if the
     * extra is missing.
     */
    private val quoteText by lazy { intent.getStringExtra("text") }


    override fun getLayoutId(): Int {
        return R.layout.activity_text_quote_preview
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.run {
            fullscreen = true
            translucent = false
            fitSystemWindows = false
            contentViewFull = false
            dark = true
            swipeBack = false
            navigationBarColor = ColorUtil.getColor(R.color.color_FFF3E3)
            // Called after all fields are set, so the base class sees the final values.
            super.initStatusBarData(statusBarData)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvQuotePreview).text=quoteText
        // Tapping the text is the only close action this page defines.
        findViewById<TextView>(R.id.tvQuotePreview).click { finish()}
    }
}
