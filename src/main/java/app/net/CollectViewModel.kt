package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.bean.PageBean

/** The collection list (CollectActivity): pages of the user's favourites of [filterType] (0 all, 1 messages, 2 goods), and deletion. */
class CollectViewModel : BaseViewModel() {
    val pageLiveData = MutableLiveData<PageBean<Collect>>()
    /** The favoriteId of a favourite the server has deleted. */
    val favoriteDeletedLiveData = MutableLiveData<String>()
    private val pageSize = 20
    private var currentPage = 1

    /** A new filter reloads the list from its first page. */
    var filterType = 0
        set(value) {
            if (field == value) return
            field = value
            refreshData()
        }

    fun refreshData() = loadPage(1)

    fun loadMoreData() = loadPage(currentPage + 1)

    private fun loadPage(page: Int) {
        CollectRepository.getCollectPage(page, pageSize, filterType)
            .compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<PageBean<Collect>>>(baseView) {
                override fun onSuccess(t: BaseNetBean<PageBean<Collect>>) {
                    t.data?.let {
                        currentPage = it.current
                        pageLiveData.value = it
                    }
                }
            })
    }

    fun deleteFavorite(favoriteId: String) {
        CollectRepository.removeCollect(favoriteId)
            .compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(baseView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    favoriteDeletedLiveData.value = favoriteId
                }
            })
    }
}
