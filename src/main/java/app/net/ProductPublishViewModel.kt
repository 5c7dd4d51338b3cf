/*
 * Publishes a product listing. Each picture without a remote url is uploaded one at a time, in
 * list order, and all resulting urls are sent with the form fields to GoodsApi.addCommodity. The
 * outcome lands in publishResultLiveData as true or false, and the loading shown at the start is
 * dismissed on either outcome.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import io.reactivex.Observable

class ProductPublishViewModel : BaseViewModel() {
    val publishResultLiveData = MutableLiveData<Boolean?>()

    fun publishProduct(
        picPaths: MutableList<SelectorPictureAdapter.PictureItem>,
        title: String,
        price: String,
        brandNew: Int,
        num: String,
        category: String,
        address: String,
        selfMention: Int,
    ) {
        view.showLoading()

        // concatMap processes items strictly in sequence, so productPicture keeps the same order
        // as picPaths.
        Observable.fromIterable(picPaths)
            .concatMap { picItem ->
                Observable.just(picItem.apply {
                    // The url is written onto the caller's own PictureItem, so a second publish
                    // with the same list skips pictures that were already uploaded.
                    if (url.isEmpty()) {
                        url = XOSSClient.getInstance().uploadFile("complain/", localPath)
                    }
                })
            }
            .toList()
            .flatMap { picPaths ->
                val remotePaths: MutableList<String> = mutableListOf()
                picPaths.forEach {
                    remotePaths.add(it.url)
                }

                // Text fields are sent as strings, while brandNew and selfMention are sent as
                // ints.
                Net.getInstanceLazy().createService(GoodsApi::class.java).addCommodity(mapOf(
                    Pair("brandNew", brandNew),
                    Pair("categoriesId", category),
                    Pair("commodityOrigin", address),
                    Pair("commodityPrice", price),
                    Pair("productName", title),
                    Pair("productPicture", remotePaths),
                    Pair("salesVolume", num),
                    Pair("selfMention", selfMention),
                ))
            }.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                // Any failure in the chain, whether from an upload or from the request, ends up
                // here and reports false.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                    publishResultLiveData.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    publishResultLiveData.value = true
                }

            })
    }
}
