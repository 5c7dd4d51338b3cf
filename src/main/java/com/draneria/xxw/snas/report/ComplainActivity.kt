/*
 * Collects a complaint's text, optional phone and picked pictures, and hands them to
 * ComplainViewModel, which reports the outcome through resultLiveData; a true outcome toasts and
 * closes the screen. The target and its kind come only from the intent extras that start writes.
 * Picked pictures reach the shared SelectorPictureAdapter through onActivityResult.
 */
package com.draneria.xxw.snas.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ComplainViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * The complaint about a user (type 1), a group (2) or a square post (3): the text, an optional phone
 * and up to 9 pictures go through ComplainViewModel (pictures uploaded first) to user/complain.
 */
class ComplainActivity : BaseTitleActivity() {

    companion object {
        /**
         * Callers pass the id of the user, group or post being reported; a null targetId is sent
         * later as an empty string.
         */
        fun start(context: Context, targetId: String?, type: Int) {
            context.startActivity(Intent(context, ComplainActivity::class.java).putExtra("targetId", targetId).putExtra("type", type))
        }
    }

    private val viewModel by lazy { getViewModel(this, ComplainViewModel::class.java) }
    private val pictureAdapter by lazy { SelectorPictureAdapter(this, maxCount = 9, showDelete = true) }

    override fun getLayoutId() = R.layout.activity_complain

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("投诉").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvPictures).apply {
            layoutManager = GridLayoutManager(this@ComplainActivity, 3)
            adapter = pictureAdapter
        }
        // Only a true result closes the screen; a false one leaves the form filled in, so the user
        // can submit again.
        viewModel.resultLiveData.observe(this) { ok ->
            if (ok) {
                showToast("投诉已提交")
                finish()
            }
        }
        ViewClickUtil.click(findViewById(R.id.tvSubmit)) { submit() }
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // An empty or all-whitespace description stops here with a hint; the pictures and the
        // phone are optional.
        if (content.isEmpty()) return showToast("请描述问题")
        // A missing "type" extra falls back to 1, the user complaint.
        viewModel.submitComplain(pictureAdapter.items, content, intent.getStringExtra("targetId") ?: "",
            findViewById<EditText>(R.id.etPhone).text.toString().trim(), intent.getIntExtra("type", 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to the adapter unfiltered; handleResult gets the request and
        // result codes to decide what applies to it.
        pictureAdapter.handleResult(requestCode, resultCode, data)
    }
}
