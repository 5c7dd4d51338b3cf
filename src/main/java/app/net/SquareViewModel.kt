/*
 * Drives a paged square feed, publishing square posts, and an add-friend-or-open-chat action.
 * refresh and loadNextPage adjust pageIndex and feedGeneration, then call loadSquareList, which
 * accumulates pages into squareList and publishes it. A failed or empty page rolls pageIndex back.
 * addFriend reads the lateinit friendInfoLiveData, so loadFriendInfo must run first. publishSquare
 * uploads missing pictures in order and then posts their urls.
 */
package app.net

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.IsNeedAuthBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.SquareInfoBean
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.report.SelectorPictureAdapter
import io.reactivex.Observable

/**
 * Paged square feed, publishing and add-friend flow. pageIndex starts at 1 and is moved by the
 * caller through refresh and loadNextPage before loading.
 */
class SquareViewModel : BaseViewModel() {
    /**
     * Reading this before loadFriendInfo has run throws UninitializedPropertyAccessException.
     */
    lateinit var friendInfoLiveData: LiveData<FriendInfo?>

    private val pageSize = 20
    private var pageIndex = 1

    // Bumped on every refresh so that responses to loads started before it are ignored.
    private var feedGeneration = 0

    /**
     * squareListLiveData is given this same list instance rather than a copy, so every page is
     * appended to what observers already hold.
     */
    private val squareList: MutableList<SquareInfoBean> = mutableListOf()

    val squareListLiveData = MutableLiveData<List<SquareInfoBean>>()

    /**
     * Set to true or false by publishSquare when the post succeeds or fails.
     */
    val resultLiveData = MutableLiveData<Boolean?>()

    private fun loadSquareList(queryType: Int) {
        // Captured at request time so the callbacks can tell whether a refresh has happened since.
        val generation = feedGeneration
        Net.getInstanceLazy().createService(WalletApi4::class.java).getSquareInfoPage(HashMap<String, Any>().apply {
            put("pageIndex", pageIndex)
            put("pageSize", pageSize)
            put("queryType", queryType)
        }).compose(singleTransformer()).subscribe(object :
            BaseNetObserver<BaseNetBean<PageBean<SquareInfoBean>>>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                // A stale response is dropped without touching pageIndex, because refresh has
                // already reset it.
                if (generation != feedGeneration) return
                // Example: loadNextPage moved pageIndex from 2 to 3 and the request failed, so it
                // returns to 2 and the next call asks for page 3 again. A null value tells
                // observers the load failed.
                if (pageIndex > 1) pageIndex -= 1
                squareListLiveData.value = null
            }

            override fun onSuccess(t: BaseNetBean<PageBean<SquareInfoBean>>) {
                if (generation != feedGeneration) return
                // Clearing only on page 1 makes refresh replace the feed, while later pages append
                // to it.
                if (pageIndex == 1) squareList.clear()
                val list = t.data?.records
                if (list.isNullOrEmpty()) {
                    // An empty page rolls back the same way, and the unchanged list is published
                    // again so observers can stop their loading state.
                    if (pageIndex > 1) pageIndex -= 1
                } else {
                    squareList.addAll(list)
                }
                squareListLiveData.value = squareList
            }
        })
    }

    fun publishSquare(
        loveBeclaration: String,
        picPaths: MutableList<SelectorPictureAdapter.PictureItem>,
        theme: String
    ) {
        view.showLoading()

        // Pictures are uploaded in order, and the url is stored back on each item, in the same way
        // as product publishing.
        Observable.fromIterable(picPaths)
            .concatMap { picItem ->
                Observable.just(picItem.apply {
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
                Net.getInstanceLazy().createService(WalletApi4::class.java).addSquareInfo(mapOf(
                    Pair("content", loveBeclaration),
                    Pair("imgs", remotePaths),
                    Pair("theme", theme)
                ))
            }.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                    resultLiveData.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    resultLiveData.value = true
                }

            })
    }


    /**
     * Each call replaces the LiveData instance, so observers attached to an earlier instance do
     * not see the new one.
     */
    fun loadFriendInfo(userId: String) {
        friendInfoLiveData = DBClient.getInstance().getDatabase()
            .friendDao()
            .observeFriend(userId)
    }

    /** Reloads the feed of [queryType] from page 1. */
    fun refresh(queryType: Int) {
        // Incrementing first invalidates every in-flight load, so results from the old feed cannot
        // be mixed into page 1.
        feedGeneration += 1
        pageIndex = 1
        loadSquareList(queryType)
    }

    /** Loads the next page of the feed of [queryType]. */
    fun loadNextPage(queryType: Int) {
        // pageIndex is advanced before the request, and loadSquareList undoes this if the page
        // fails or comes back empty.
        pageIndex += 1
        loadSquareList(queryType)
    }

    fun addFriend(userId: String, reqMsg: String = "") {
        // A null friend record leads to a friend request; otherwise the chat is opened directly.
        if (friendInfoLiveData.value == null) {
            view.showLoading()
            FriendApi2.requestAddFriend(userId, reqMsg, "")
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<IsNeedAuthBean>>(view) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.dismissLoading()
                    }

                    override fun onSuccess(t: BaseNetBean<IsNeedAuthBean>) {
                        view.dismissLoading()
                        // isNeedAuth 1 only shows the waiting toast; any other value, including
                        // null data, counts as added and opens the chat.
                        if (t.data?.isNeedAuth == 1) {
                            ToastUtil.show(hostActivity.getString(R.string.wait_friend_validate))
                        } else {
                            ToastUtil.show(hostActivity.getString(R.string.add_friend_success))
                            hostActivity.startActivity(
                                Intent(
                                    hostActivity,
                                    ChatActivity::class.java
                                ).apply {
                                    // Both branches start ChatActivity with the same extras: the
                                    // user id as targetId and MAM as targetType.
                                    this.putExtra(
                                        "targetId",
                                        userId
                                    )
                                    this.putExtra(
                                        "targetType",
                                        MsgTargetTypeEnum.MAM
                                    )
                                })
                        }
                    }
                })
        } else {
            hostActivity.startActivity(
                Intent(
                    hostActivity,
                    ChatActivity::class.java
                ).apply {
                    this.putExtra(
                        "targetId",
                        userId
                    )
                    this.putExtra(
                        "targetType",
                        MsgTargetTypeEnum.MAM
                    )
                })
        }
    }
}
