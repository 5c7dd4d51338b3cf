/*
 * Submits a complaint with optional pictures and reports the outcome through resultLiveData.
 * submitComplain runs one Rx chain. It calls uploadImage for each picture and collects the
 * uploaded items. It then passes them to buildComplainParams, which joins their URLs and posts the
 * request. Loading is shown before the chain starts and hidden on both success and error, and true
 * or false is written to the LiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import io.reactivex.Observable
import io.reactivex.Single

class ComplainViewModel : BaseViewModel() {

    companion object {
        @JvmStatic
        fun uploadImage(item: SelectorPictureAdapter.PictureItem): Observable<SelectorPictureAdapter.PictureItem> {
            if (item.url.isEmpty()) {
                // Only items with an empty url are uploaded under the "complain/" prefix. The
                // returned path is written back into the item, so an item that already has a url
                // is passed through without a second upload.
                val path = XOSSClient.getInstance().uploadFile("complain/", item.localPath)
                item.url = path
            }
            return Observable.just(item)
        }

        //用于组合数据
        @JvmStatic
        fun buildComplainParams(targetId: String, content: String, phone: String, targetType: Int, list: List<SelectorPictureAdapter.PictureItem>): Single<BaseNetBean<Any>> {
            // Joins the urls with commas, e.g. urls a and b give "a,b". An empty list leaves sb
            // empty, so imageUrl is left out of the request.
            val sb = StringBuffer()
            for (i in 0 until list.size) {
                val item = list[i]
                if (i > 0) {
                    sb.append(",")
                }
                sb.append(item.url)
            }
            val param = HashMap<String, Any>()
            param["targetId"] = targetId
            param["content"] = content
            // The phone argument is sent under the title key.
            param["title"] = phone
            param["targetType"] = targetType
            if (sb.isNotEmpty()) {
                param["imageUrl"] = sb.toString()
            }

            return Net.getInstanceLazy()
                .createService(AccountApi2::class.java)
                .complain(param)
        }
    }

    val resultLiveData = MutableLiveData<Boolean>()

    fun submitComplain(
        pictureData: MutableList<SelectorPictureAdapter.PictureItem>, content: String,
        targetId: String, phone: String, targetType: Int
    ) {
        view.showLoading()

        // toList waits for every picture before a single request is built. An empty pictureData
        // still produces one request, with no imageUrl.
        val observ = Observable.fromIterable(pictureData)
            //上传图片
            .flatMap { uploadImage(it) }
            //获取结果并组合

            .toList()
            .flatMap { buildComplainParams(targetId, content, phone, targetType, it) }

        //统一处理线程并回调
        observ
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                // super.onError runs before the loading view is hidden and false is posted.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                    resultLiveData.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    resultLiveData.value = true
                }
            })

    }

}
