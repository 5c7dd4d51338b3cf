/*
 * Reuses the complaint layout and picture adapter, but calls the network itself. Each picked
 * picture is uploaded in turn by ComplainViewModel.uploadImage, the returned urls are joined with
 * commas, and UserRepository.sendFeedback sends them with the text and the phone. The loading
 * indicator covers the whole chain and is dismissed on success and on error.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.BaseView2
import app.net.ComplainViewModel
import app.net.UserRepository
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Feedback from the settings hub: the text, an optional phone and up to 9 pictures (uploaded first,
 * as a complaint's are) go to user/feedback through UserRepository.sendFeedback.
 */
class FeedBackActivity : BaseTitleActivity() {

    private val pictureAdapter by lazy { SelectorPictureAdapter(this, maxCount = 9, showDelete = true) }

    /**
     * Shares the complaint layout, so the ids rvPictures, etContent, etPhone and tvSubmit resolve
     * here too.
     */
    override fun getLayoutId() = R.layout.activity_complain

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("意见反馈").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvPictures).apply {
            layoutManager = GridLayoutManager(this@FeedBackActivity, 3)
            adapter = pictureAdapter
        }
        ViewClickUtil.click(findViewById(R.id.tvSubmit)) { submit() }
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // Only the text is required; pictures and phone may be empty.
        if (content.isEmpty()) return showToast("请描述问题")
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        showLoading()
        // concatMap runs the uploads one at a time and keeps the urls in the order the pictures
        // were picked, and toList waits for all of them. For example, two pictures uploaded as a
        // and b give "a,b". With no pictures the list is empty and the string is "", so the
        // feedback is still sent. A failed upload ends the chain in onError, and no feedback is
        // sent.
        Observable.fromIterable(pictureAdapter.items).concatMap { ComplainViewModel.uploadImage(it) }.toList()
            .flatMap { pictures -> UserRepository.sendFeedback(content, pictures.joinToString(",") { it.url }, phone) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(this@FeedBackActivity as BaseView2) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    dismissLoading()
                    showToast("反馈已提交")
                    finish()
                }

                // After the base observer's own error handling, the loading is hidden so the form
                // can be used again.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked pictures come back here and are passed to the adapter.
        pictureAdapter.handleResult(requestCode, resultCode, data)
    }
}
