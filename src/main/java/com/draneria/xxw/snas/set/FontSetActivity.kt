/*
 * Edits one of two scale settings, chosen by the "type" extra. scale reads and writes the chosen
 * ConfigCache field directly, so each seek-bar move is saved at once and the screen has no save
 * step. The preview text is 14sp times the scale.
 */
package com.draneria.xxw.snas.set

import android.os.Bundle
import android.util.TypedValue
import android.widget.SeekBar
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.ConfigCache

/**
 * Font size setting opened from the settings hub: "type" 0 sets the chat's scale
 * (ConfigCache.chatFontSize, read by the message holders), 1 the blue-ticket bill's
 * (ConfigCache.fontSize). The seek bar's steps are 0.8, 0.9 ... 1.4.
 */
class FontSetActivity : BaseTitleActivity() {

    /**
     * Read from the intent on every access; any type other than 1 means the chat setting.
     */
    private val isBill get() = intent.getIntExtra("type", 0) == 1

    private var scale: Float
        get() = if (isBill) ConfigCache.instance.fontSize else ConfigCache.instance.chatFontSize
        set(value) = if (isBill) ConfigCache.instance.fontSize = value else ConfigCache.instance.chatFontSize = value

    override fun getLayoutId() = R.layout.activity_font_set

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(if (isBill) "小蓝票账单字体大小" else "会话字体大小").setOnViewClickListener { onBackPressed() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val preview = findViewById<TextView>(R.id.tvFontPreview)
        val seekBar = findViewById<SeekBar>(R.id.sbFontSize)
        seekBar.max = 6
        // Maps the stored scale to a step, for example (1.1 - 0.8) * 10 = 3. Rounding absorbs
        // float error such as 2.9999. A stored value outside 0.8–1.4 gives a progress outside
        // 0..6, which SeekBar clamps.
        seekBar.progress = Math.round((scale - 0.8f) * 10)
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale)
        // The listener is attached after the initial progress is set, so opening the screen does
        // not write the setting back.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // The inverse of the mapping above: progress 0 gives 0.8, 3 gives 1.1 and 6 gives
                // 1.4, written to ConfigCache immediately.
                scale = 0.8f + progress / 10f
                preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }
}
