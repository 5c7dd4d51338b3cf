/*
 * Holds a product screen's state in four LiveData fields and fills them from GoodsApi calls, each
 * wrapped with singleTransformer and observed through a BaseNetObserver tied to view.
 * loadGoodsDetail seeds goodsDetail and favoriteState, the favorite calls then flip both, and
 * loadFriendInfo chains two requests to end with a FriendInfo. Fields change only inside
 * onSuccess, so a failed request leaves them as they were.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.GoodsDetail
import io.reactivex.SingleSource

class GoodsViewModel : BaseViewModel() {
    val goodsDetail = MutableLiveData<GoodsDetail>()
    val goodsList = MutableLiveData<List<Goods>>()
    val favoriteState = MutableLiveData<Boolean>()
    val friendInfo = MutableLiveData<FriendInfo>()

    fun addFavorite(goodId: String) {
        Net.instance.create(GoodsApi::class.java).saveMallFavorite(mapOf("commodityId" to goodId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(bean: BaseNetBean<Any>) {
                    view.hide()
                    // Changes the flag inside the GoodsDetail already held without setting
                    // goodsDetail.value again, so goodsDetail observers are not notified and
                    // favoriteState is the field that announces the change; if no detail has
                    // loaded yet, only favoriteState is set.
                    goodsDetail.value?.favorite = true
                    favoriteState.value = true
                }
            })
    }

    fun removeFavorite(goodId: String) {
        Net.instance.create(GoodsApi::class.java).unfavoritesGoods(mapOf("commodityId" to goodId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(bean: BaseNetBean<Any>) {
                    view.hide()
                    goodsDetail.value?.favorite = false
                    favoriteState.value = false
                }
            })
    }

    /**
     * 根据商品获取好友信息后，再加载该好友的资料
     */
    fun loadFriendInfo(goodId: String) {
        view.show()
        // The first response goes to loadFriendFlow, which starts a second request from its
        // friendId, and that request's FriendInfo is what reaches onSuccess.
        Net.instance.create(GoodsApi::class.java).addMallFriend(mapOf("commodityId" to goodId))
            .flatMap(::loadFriendFlow)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(view) {
                override fun onSuccess(bean: BaseNetBean<FriendInfo>) {
                    view.hide()
                    friendInfo.value = bean.data
                }
            })
    }

    private fun loadFriendFlow(bean: BaseNetBean<FriendInfo>): SingleSource<BaseNetBean<FriendInfo>>? {
        return bean.data?.friendId?.let { FriendApi2.acceptFriend(it) }
    }


    fun loadGoodsDetail(goodId: String) {
        Net.instance.create(GoodsApi::class.java).getCommodityDetails(mapOf("commodityId" to goodId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GoodsDetail>>(view) {
                override fun onSuccess(bean: BaseNetBean<GoodsDetail>) {
                    goodsDetail.value = bean.data
                    // favoriteState mirrors the loaded detail, so it becomes null when the
                    // response carries no data.
                    favoriteState.value = bean.data?.favorite
                }
            })
    }

    fun loadGoodsList() {
        Net.instance.create(GoodsApi::class.java).getCommodityList()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Goods>>>(view) {
                override fun onSuccess(bean: BaseNetBean<List<Goods>>) {
                    goodsList.value = bean.data
                }
            })
    }
}
