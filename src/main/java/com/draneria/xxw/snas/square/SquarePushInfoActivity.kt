/*
 * Uses the same picture grid as the complaint and feedback screens. It collects the text, the
 * theme and the pictures, hands them to SquareViewModel.publishSquare, and waits for
 * resultLiveData to report true before it toasts and closes. Picked pictures reach the adapter
 * through onActivityResult.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.SquareViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.report.SelectorPictureAdapter

/**
 * Posts to the square (opened from the square tab's title bar): the text, a theme and up to 9
 * pictures go through SquareViewModel.publishSquare (pictures uploaded first) to
 * userLoveSquare/addUserLoveSquareInfo.
 */
class SquarePushInfoActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, SquareViewModel::class.java) }
    private val pictureAdapter by lazy { SelectorPictureAdapter(this, maxCount = 9, showDelete = true) }

    override fun getLayoutId() = R.layout.activity_square_push_info

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("发布").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvPictures).apply {
            layoutManager = GridLayoutManager(this@SquarePushInfoActivity, 3)
            adapter = pictureAdapter
        }
        viewModel.resultLiveData.observe(this) { ok ->
            if (ok == true) {
                showToast("发布成功")
                finish()
            }
        }
        ViewClickUtil.click(findViewById(R.id.tvSubmit)) { submit() }
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // Only the text is required; the theme is trimmed and may be empty.
        if (content.isEmpty()) return showToast("请输入内容")
        // The argument order differs from ComplainViewModel.submitComplain: content first, then
        // pictures, then theme.
        viewModel.publishSquare(content, pictureAdapter.items, findViewById<EditText>(R.id.etTheme).text.toString().trim())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked pictures come back here and are passed to the adapter.
        pictureAdapter.handleResult(requestCode, resultCode, data)
    }
}
