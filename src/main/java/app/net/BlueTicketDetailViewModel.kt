/*
 * Fetches one blue ticket's detail by its number and publishes the response data through
 * blueTicketDetail, showing progress on the view while the request runs.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.BlueTicketDetailBean

/**
 * 蓝包详情 ViewModel：
 * - 通过 view 控制 loading
 */
class BlueTicketDetailViewModel : BaseViewModel() {

    /**
     * Nullable so the response's data can be published as it arrives; observers read the last
     * loaded detail here.
     */
    val blueTicketDetail = MutableLiveData<BlueTicketDetailBean?>()

    fun loadTicketDetail(rpktNo: String) {
        view.showProgress()
        WalletApi3.getBlueTicketDetail(rpktNo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketDetailBean>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketDetailBean>) {
                    this@BlueTicketDetailViewModel.view.dismissProgress()
                    // LiveData's value setter must run on the main thread.
                    blueTicketDetail.value = t.data
                }
            })
    }
}
