package com.draneria.im.xxcore.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The scan screen's still picture of the frame last scanned (shown until a rescan). */
class ScanFrameImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
