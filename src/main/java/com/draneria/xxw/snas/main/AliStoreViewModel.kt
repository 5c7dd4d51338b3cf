/*
 * Builds signed requests for two router methods (material listing and tpwd creation), sends them
 * through a lazily created Retrofit instance and publishes the results. Each request map must be
 * complete before sign runs, because the signature covers exactly the entries present at that
 * moment and the "sign" entry is added last. loadMaterials keeps paging state in pageNo and
 * totalCount and exposes the accumulated list through materials, while createTpwd copies the
 * returned model text to the clipboard. shareImage captures the host screen once, caches the
 * resulting content Uri in imageUri and reuses it on later calls.
 */
package com.draneria.xxw.snas.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.net.AliApi
import app.net.ApiClient2
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.BaseView2
import app.net.ScreenshotUtil
import app.net.ShareUtil
import app.net.ToastUtil
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.bean.AliStoreBean
import com.draneria.xxw.snas.bean.AliStoreResponse
import com.draneria.xxw.snas.bean.AliTKLBean
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class AliStoreViewModel : BaseViewModel() {

    companion object {
        // 申请的APP_KEY
        const val APP_KEY = "YOUR_APP_KEY"

        // 申请的APP_SECRET
        const val APP_SECRET = "YOUR_APP_SECRET"

        // 申请的adsense
        const val ADZONE_ID = "YOUR_ADZONE_ID"

        // 请求地址
        const val BASE_URL = "https://eco.taobao.com/router/"

        /**
         * Captures the host activity at the requested size, saves the bitmap to the gallery and
         * turns the file into a content Uri whose authority is packageName + ".fileprovider",
         * which must match a FileProvider declared for the app or getUriForFile throws; a null
         * file ends the Single with an error instead.
         */
        private fun saveShareImage(activityBg: AliStoreViewModel, originWidth: Int, originHeight: Int, emitter: SingleEmitter<Uri>) {
            val bitmap = ScreenshotUtil.capture(activityBg.hostActivity, originWidth, originHeight)
            val file = ScreenshotUtil.saveToGallery(activityBg.hostActivity, bitmap)
            if (file == null) {
                emitter.onError(RuntimeException("保存图片失败"))
                return
            }
            val uri = FileProvider.getUriForFile(activityBg.hostActivity, activityBg.hostActivity.packageName + ".fileprovider", file)
            emitter.onSuccess(uri)
        }
    }

    /**
     * Set only after a successful capture and never cleared here, so every later shareImage call
     * shares the same image whatever size it asks for.
     */
    var imageUri: Uri? = null

    /**
     * 存放获取到的素材信息
     */
    val materials = MutableLiveData<List<AliStoreBean>>()

    /**
     * 数据总数
     */
    var totalCount = -1

    /**
     * 页码
     */
    var pageNo = 1

    /**
     * Formats the request timestamp with the device's default locale and time zone.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    // 懒加载，首次使用时才创建
    val retrofit: Retrofit by lazy { ApiClient2.createRetrofit(BASE_URL, Gson()) }

    /**
     * 生成请求参数信息
     */
    private fun buildMaterialParams(pageNo: Int): MutableMap<String, Any> {

        // Insertion order of these entries does not matter, since sign sorts the keys before
        // concatenating them.
        val params = mutableMapOf<String, Any>(
                // 签名加密方式
                "sign_method" to "md5",
                // 请求接口信息
                "method" to "taobao.tbk.dg.optimus.material",
                // 请求格式
                "format" to "json",
                // 请求中的APP_KEY
                "app_key" to APP_KEY,
                // 素材id
                "material_id" to "28026",
                // 请求页码
                "page_no" to pageNo,
                // 申请的媒体ID
                "adzone_id" to ADZONE_ID,
                // 版本号
                "v" to "2.0",
                // 请求时间
                "timestamp" to dateFormat.format(Date())
        )
        // Computed before the "sign" key exists, so the signature never covers itself; any
        // parameter added after this line would be sent unsigned.
        params["sign"] = sign(params)

        return params
    }

    /**
     * 按照规则签名
     */
    private fun sign(params: Map<String, Any>): String {
        // 第一步：参数按键名排序
        val keys = params.keys.toMutableList()
        // Natural String order compares UTF-16 code units, so for example "adzone_id" sorts before
        // "app_key", which sorts before "format".
        if (keys.size > 1) {
            keys.sortWith(AliStoreViewModel.ParamKeyComparator())
        }
        // 第二步：把参数名和参数值串接到一起，首尾加上APP_SECRET
        val query = StringBuffer()
        // The secret is appended both before and after the concatenated pairs, wrapping the whole
        // string.
        query.append(APP_SECRET)
        for (i in keys.indices) {
            val key = keys[i]
            val value = params[key]
            // Key and value are joined with no separator using the value's string form, so page_no
            // 2 contributes "page_no2".
            query.append(key + value)
        }
        query.append(APP_SECRET)
        // 第三步：使用MD5加密
        val bytes = query.toString().encodeText()
        // 第四步：转化成大写
        return bytes.uppercase()
    }

    /**
     * 加载素材信息
     * @param loadMore 如果是加载更多，则pageNo+1
     */
    fun loadMaterials(loadMore: Boolean = false) {
        // A refresh resets pageNo to 1 and totalCount to -1; load-more increments pageNo before
        // the request is sent, whatever its outcome, for example from 1 to 2.
        pageNo = if (loadMore) pageNo + 1 else {
            totalCount = -1
            1
        }
        retrofit.create(AliApi::class.java).fetchStoreInfo(buildMaterialParams(pageNo)).compose(singleTransformer())
                .subscribe(object : BaseNetObserver<AliStoreResponse>(view) {
                    override fun onSuccess(data: AliStoreResponse) {
                        val response = data.tbkDgMaterialOptionalResponse
                        // With no items, load-more reassigns the current value so observers fire
                        // again with an unchanged list, while a refresh publishes an empty list.
                        if (response?.resultList?.mapData.isNullOrEmpty()) {
                            if (loadMore) {
                                materials.value = materials.value
                            } else {
                                materials.value = ArrayList()
                            }
                        } else {
                            // Falls back to 0 when the response carries no total.
                            totalCount = response?.totalResults ?: 0
                            if (loadMore) {
                                materials.value = if (materials.value == null) {
                                    response?.resultList?.mapData
                                } else {
                                    (materials.value as MutableList<AliStoreBean>?).apply {
                                        val list = response?.resultList?.mapData
                                        if (list != null && this != null) {
                                            addAll(list)
                                        }
                                    }
                                }
                            } else {
                                materials.value = response?.resultList?.mapData
                            }
                        }
                    }
                })
    }

    /**
     * Plain natural ordering of parameter names, used only by sign.
     */
    class ParamKeyComparator : Comparator<String> {
        override fun compare(lhs: String, rhs: String): Int {
            return lhs.compareTo(rhs)
        }
    }

    /**
     * Treats a null or empty model as failure; otherwise it shows the success toast and then
     * places the model text on the system clipboard.
     */
    private class TpwdCreateCallback(view: BaseView2) : BaseNetObserver<AliTKLBean>(view) {
        override fun onSuccess(response: AliTKLBean) {
            val data = response.tbk_tpwd_create_response
            if (data?.data?.model.isNullOrEmpty()) {
                ToastUtil.show("请求失败")
            } else {
                ToastUtil.show("复制成功")
                val clipboard = App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                //创建ClipData对象
                val clipData = ClipData.newPlainText(null, response.tbk_tpwd_create_response?.data?.model ?: "")
                //添加ClipData对象到剪切板中
                clipboard.setPrimaryClip(clipData)
            }
        }
    }

    /**
     * 生成淘口令
     */
    fun createTpwd(text: String, url: String) {
        // Unlike the material request, this map has no material_id, adzone_id or page_no, and both
        // text and url are covered by the signature.
        val params = mutableMapOf<String, Any>(
                // 签名加密方式
                "sign_method" to "md5",
                // 请求接口信息
                "method" to "taobao.tbk.tpwd.create",
                // 请求格式
                "format" to "json",
                // 请求中的APP_KEY
                "app_key" to APP_KEY,
                // 版本号
                "v" to "2.0",
                "text" to text,
                // 请求时间
                "timestamp" to dateFormat.format(Date()),
                "url" to url
        )
        params["sign"] = sign(params)
        retrofit.create(AliApi::class.java).fetchTkl(params).compose(singleTransformer()).subscribe(TpwdCreateCallback(view))
    }

    /**
     * 生成分享图片并分享，已生成过则直接分享
     */
    fun shareImage(context: Context, originWidth: Int, originHeight: Int, shareTitle: String) {
        // A cached Uri skips the capture and the progress view entirely.
        if (imageUri != null) {
            ShareUtil.share(context, imageUri!!, shareTitle)
            return
        }
        // The progress view is hidden again on both success and error.
        view.show()
        Single.create { emitter ->
            saveShareImage(this, originWidth, originHeight, emitter)
        }
                .compose(singleTransformer())
                .subscribe(object : SingleObserver<Uri> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(uri: Uri) {
                        view.hide()
                        // The Uri is cached only after a successful save, so a failed attempt is
                        // retried on the next call.
                        imageUri = uri
                        ShareUtil.share(context, uri, shareTitle)
                    }

                    override fun onError(e: Throwable) {
                        view.hide()
                        ToastUtil.show("生成图片失败")
                    }
                })
    }
}
