/*
 * Drives a complaint screen: it uploads the picked pictures, submits the complaint with their
 * urls, loads or cancels an existing application, and fetches account upgrade info, handing
 * results to the screen through LiveData. Each network call gets a TaskApi service from Net, is
 * composed with singleTransformer() and is observed by a BaseNetObserver that receives the loader
 * from getLoader. submitApply chains the private companion helpers: uploadPicture for each item in
 * list order, then submitWithImageUrls once with the gathered list. cancelApply closes
 * hostActivity after a successful cancel, and loadUpgradeAccountInfo closes it when the request
 * fails.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.TzApplyDetailBean
import com.draneria.xxw.snas.bean.UpgradeAccountInfo
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import com.draneria.xxw.snas.report.SelectorPictureAdapter.PictureItem
import io.reactivex.Observable
import io.reactivex.Single

/**
 * 投诉维权的ViewModel
 */
class ComplainViewModel2 : BaseViewModel2() {

    val upgradeAccountInfoLiveData = MutableLiveData<UpgradeAccountInfo>()

    val applyDetailLiveData = MutableLiveData<TzApplyDetailBean>()

    /** 提交投诉结果的livedata */
    val submitResultLiveData = MutableLiveData<Long>()

    /**
     * params is changed in place: submitWithImageUrls may add the joined urls under "imageUrl", so
     * the caller's map keeps that key afterwards.
     */
    fun submitApply(
        params: HashMap<String, Any>,
        pictureData: MutableList<SelectorPictureAdapter.PictureItem>
    ) {
        // The same loader instance is shown here and hidden in both callbacks, so the indicator
        // stays up across every upload and the final submit.
        val loader = getLoader(this)
        loader.show()

        // Pictures are uploaded one by one, gathered into a single list, and only then is the
        // application submitted, so the request always carries every uploaded url.
        Observable.fromIterable(pictureData)
            .concatMap { uploadPicture(it) } // 依次上传图片
            .toList() // 等待所有上传任务完成，把上传结果聚合成一个list
            .flatMap { urls -> submitWithImageUrls(params, urls) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Long>>(loader) {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loader.hide()
                }

                // Only a non-null id reaches submitResultLiveData; a response with null data hides
                // the loader and posts nothing.
                override fun onSuccess(t: BaseNetBean<Long>) {
                    loader.hide()
                    val data: Long? = t.data
                    data?.let {
                        submitResultLiveData.value = it
                    }
                }
            })

    }

    fun loadApplyDetail(id: Long) {
        Net.getInstanceLazy().createService(TaskApi::class.java)
            .applyDetail(mapOf("id" to id))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<TzApplyDetailBean>>(getLoader(this@ComplainViewModel2)) {

                override fun onSuccess(t: BaseNetBean<TzApplyDetailBean>) {
                    // A null detail is dropped, so observers keep whatever value they had before.
                    t.data?.let { applyDetailLiveData.value = it }
                }
            })
    }

    fun cancelApply(id: Long) {
        Net.getInstanceLazy().createService(TaskApi::class.java)
            .cancelApply(mapOf("id" to id))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getLoader(this@ComplainViewModel2)) {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    getLoader(this@ComplainViewModel2).hide()
                }

                // After the toast the host activity is closed, which ends the screen once the
                // cancel succeeds.
                override fun onSuccess(t: BaseNetBean<Any>) {
                    getLoader(this@ComplainViewModel2).hide()
                    ToastUtil.showToast("取消申请成功")
                    hostActivity.finish()
                }
            })
    }

    /**
     * 获取账号升级信息
     */
    fun loadUpgradeAccountInfo() {
        Net.getInstanceLazy().createService(TaskApi::class.java)
            .upgradeAccountInfo()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<UpgradeAccountInfo>>(getLoader(this@ComplainViewModel2)) {

                // A failure closes the host activity, so the screen does not stay open without
                // upgrade info.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<UpgradeAccountInfo>) {
                    // Unlike the detail load, data is posted even when it is null, so observers
                    // must accept a null value.
                    upgradeAccountInfoLiveData.value = t.data
                }
            })
    }

    companion object {

        /**
         * 获取界面的加载控制器
         */
        private fun getLoader(viewModel: ComplainViewModel2) = viewModel.getView()

        /**
         * 上传单个图片到阿里云OSS，返回上传result。
         * result 包含图片 url。
         *
         *
         * 这个方法主要完成这么一件事：
         * 当图片没有上传到阿里云 OSS 时，会触发一次图片上传任务，否则直接返回已有的 url。
         */
        private fun uploadPicture(item: PictureItem): Observable<PictureItem> {
            // 当图片没有url信息时，触发一次上传任务
            if (item.url.isEmpty()) {
                val client = XOSSClient.getInstance()
                // apply mutates the given item and returns that same object, so the url stays on
                // the caller's PictureItem and a later submitApply with the same list skips
                // uploading it again.
                val result = item.apply {
                    // The upload call runs directly when concatMap maps this item, so uploads
                    // happen one at a time in list order; its returned url replaces the empty one.
                    url = client.uploadFile("complain/", localPath)
                }
                return Observable.just(result)
            }
            // 直接使用已有的 url，避免重复上传
            return Observable.just(item)
        }

        /**
         * 输入图片列表，提交投诉任务给服务器
         */
        private fun submitWithImageUrls(
            params: HashMap<String, Any>,
            imageUrls: MutableList<PictureItem>
        ): Single<BaseNetBean<Long>> {
            // 把url列表拼串
            val imageUrl = StringBuffer().run {
                // Urls are joined with commas and no trailing separator; e.g. urls "a" and "b"
                // give "a,b".
                imageUrls.forEachIndexed { index, item ->
                    if (index > 0) {
                        append(",")
                    }
                    append(item.url)
                }
                // An empty list, or one whose urls are all empty, leaves length at 0, so null is
                // produced and no "imageUrl" key is put into params.
                if (length > 0) {
                    toString()
                } else {
                    null
                }
            }
            imageUrl?.let { params["imageUrl"] = it }
            return Net.getInstanceLazy()
                .createService(TaskApi::class.java)
                .submit(params)
        }
    }
}
