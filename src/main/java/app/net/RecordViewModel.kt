/*
 * Pages through one of two record lists, chosen by pageType, and pushes the growing list to
 * recordsLiveData; loadRedPacket separately fills redPacketLiveData. refresh starts again at page
 * 1 and makes any response still in flight be ignored, while nextPage requests the following page.
 * Both endpoints share the same callback rules.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketRecordBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.RedPacketRecordBean

class RecordViewModel : BaseViewModel() {

    //0 收到的 1 给出的
    var pageType = 0

    val redPacketLiveData = MutableLiveData<RedPacketRecordBean>()

    private val pageSize = 20
    /**
     * One-based. nextPage raises it before loading, and a failed or empty load lowers it again, so
     * it names the last page actually held.
     */
    private var pageIndex = 1
    /**
     * Bumped by refresh so responses to loads started before it are ignored.
     */
    private var loadGeneration = 0
    private val records = arrayListOf<BlueTicketRecordBean>()
    val recordsLiveData = MutableLiveData<List<BlueTicketRecordBean>>()

    private fun loadRecords() {
        // pageType is both sent as type and used to pick the endpoint: 0 uses the acquire list,
        // any other value the send list.
        val params = mapOf("pageIndex" to pageIndex, "pageSize" to pageSize,"type" to pageType)
        // Captured at request time; a refresh before the response arrives makes the callbacks
        // below return early.
        val generation = loadGeneration
        if (pageType == 0) {
            Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                    .getAcquireGiftList(params)
                    .compose(this.singleTransformer())
                    .subscribe(
                            object : BaseNetObserver<BaseNetBean<PageBean<BlueTicketRecordBean>>>(view) {

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    if (generation != loadGeneration) return
                                    // Rolls back the page that nextPage advanced, so the next call
                                    // retries it; page 1 is never lowered. Null is posted on
                                    // failure.
                                    if (pageIndex > 1) pageIndex--
                                    recordsLiveData.value = null
                                }

                                override fun onSuccess(t: BaseNetBean<PageBean<BlueTicketRecordBean>>) {
                                    if (generation != loadGeneration) return
                                    // pageIndex is read when the response arrives; on page 1 the
                                    // earlier records are replaced rather than appended.
                                    if (pageIndex == 1) records.clear()

                                    val newList = t.data?.records
                                    if (newList.isNullOrEmpty()) {
                                        // An empty page, for example page 4 after 3 full ones,
                                        // drops pageIndex back to 3 and leaves records unchanged.
                                        if (pageIndex > 1) pageIndex--
                                    } else records.addAll(newList)
                                    // Posts the same list object each time, so observers see later
                                    // pages appended to it.
                                    recordsLiveData.value = records
                                }
                            }
                    )
        } else {
            // Same handling as the branch above, against the send list.
            Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                    .getSendGiftList(params)
                    .compose(this.singleTransformer())
                    .subscribe(
                            object : BaseNetObserver<BaseNetBean<PageBean<BlueTicketRecordBean>>>(view) {

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    if (generation != loadGeneration) return
                                    if (pageIndex > 1) pageIndex--
                                    recordsLiveData.value = null
                                }

                                override fun onSuccess(t: BaseNetBean<PageBean<BlueTicketRecordBean>>) {
                                    if (generation != loadGeneration) return
                                    if (pageIndex == 1) records.clear()

                                    val newList = t.data?.records
                                    if (newList.isNullOrEmpty()) {
                                        if (pageIndex > 1) pageIndex--
                                    } else records.addAll(newList)
                                    recordsLiveData.value = records
                                }
                            }
                    )
        }

    }

    /**
     * 获取红包总额
     */
    fun loadRedPacket(){
        // Posts t.data as it is, which may be null.
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
                .getBlueTicketAmountDetail()
                .compose(this.singleTransformer())
                .subscribe(
                        object : BaseNetObserver<BaseNetBean<RedPacketRecordBean>>(view) {
                            override fun onSuccess(t: BaseNetBean<RedPacketRecordBean>) {
                                redPacketLiveData.value = t.data
                            }
                        }
                )
    }

    fun nextPage(){
        pageIndex++
        loadRecords()
    }

    /**
     * Resetting to page 1 and bumping loadGeneration before loading makes the coming response
     * clear the list and discards older ones.
     */
    fun refresh(){
        pageIndex = 1
        loadGeneration++
        loadRecords()
    }
}
