/*
 * Drives group listing, searching, creation and member invitation for the screen attached as view.
 * allGroup streams active groups from the local database, and search filters its current value
 * into groups. createGroup builds a combined avatar, uploads it and creates the group before
 * opening its chat. inviteMembers adds friends and maps server error codes to screen actions,
 * while loadCount fills count from the server.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.util.DialogManager
import app.net.AvatarGenerator
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.ChannelConfig
import app.net.FileUtil
import app.net.GroupApi
import app.net.GroupRepository
import com.draneria.im.xxcore.http.Net
import app.net.BaseView2
import app.net.NetErrorHandler
import app.net.NetObserver
import app.net.ToastUtil
import java.io.File
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class GroupVM : BaseViewModel() {


    /**
     * search and searchGroups read its value directly, so they see null until this LiveData has
     * emitted.
     */
    val allGroup: LiveData<List<Group>> by lazy {
        DBClient.getInstance().getDatabase().groupDao().getActiveGroupsLive()
    }

    val groups = MutableLiveData<List<Group>>()


    val count = MutableLiveData<Int>()


    fun inviteMembers(targetId: String, addDatas: List<FriendInfo>) {
        view.showLoading()
        GroupRepository
            .addMembers(
                addDatas,
                targetId
            ).compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<List<GroupMember>>>(
                    view
                ) {
                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.invite_send_success))
                    view.hostActivity.finish()
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                    // If the error cannot be parsed into a server response, the method stops here
                    // with loading hidden and the screen left open.
                    val netBean = NetErrorHandler.parseErrorFromView(
                        e
                    ) ?: return
                    // Code 20010013 toasts and then closes the screen. Code 20010025 only shows a
                    // confirm dialog and keeps the screen open. Any other code closes first and
                    // then toasts, and a null message toasts an empty string.
                    when (netBean.code) {
                        20010013L -> {
                            ToastUtil.show(
                                netBean.message
                                    ?: ""
                            )
                            view.hostActivity.finish()
                        }
                        20010025L -> {
                            DialogManager.createGravityConfirmDialog(
                                view.hostActivity,
                                "温馨提示",
                                "当前群聊为普通群，人数已达上限，请开通成为团购群后再试。",
                                positiveText = "好的"
                            ).show()
                        }
                        else -> {
                            view.hostActivity.finish()
                            ToastUtil.show(
                                netBean.message
                                    ?: ""
                            )
                        }
                    }
                }
            })
    }


    fun createGroup(list: ArrayList<FriendInfo>?) {
        // A null or empty selection does nothing, not even showing the loading indicator.
        if (list == null || list.isEmpty()) return

        view.showLoading()
        // combine the member avatars into one picture, upload it, then create the group with it
        Flowable.just(
            list
        ).map {
            // This yields the current user's URL first and then one per selected friend, so the
            // avatar gets list.size + 1 images.
            collectHeadUrls(
                it
            )
        }.flatMap {
            AvatarGenerator.combineAvatars(
                App.getInstance(), 100, 100, it
            )
        }
            .map {
                // A failed save throws here, which ends the stream with an error and skips onNext.
                uploadBitmap(
                it)
            }.flatMap {
                createGroupWithAvatar(
                    this@GroupVM, list, it
                )
            }.compose(flowableTransformer())
            .toObservable()
            .subscribe(object :
                NetObserver<BaseNetBean<Group>>(
                    view
                ) {
                override fun onNext(t: BaseNetBean<Group>) {
                    view.hideLoading()
                    view.showMessage("创建群聊成功")
                    // A response with null data still hides loading and shows the success message,
                    // but it neither opens the chat nor closes the screen.
                    if (t.data != null) {
                        // The rule notice goes out only when ChannelConfig.HUAWEI_CHANNEL is true,
                        // and it is sent before the chat is opened.
                        if (ChannelConfig.HUAWEI_CHANNEL) {
                            SocketManager.getInstanceLazy()
                                .sendGroupRuleNotice(
                                    t.data!!.groupId,
                                    UserCache.getInstanceLazy().user
                                )
                        }
                        val bundle = Bundle()
                        // ChatActivity gets the new group id under targetId and
                        // MsgTargetTypeEnum.GROUP under targetType.
                        bundle.putString("targetId", t.data?.groupId ?: "")
                        bundle.putSerializable(
                            "targetType",
                            MsgTargetTypeEnum.GROUP
                        )
                        view.hostActivity
                            .startActivity(
                                Intent(
                                    view.hostActivity, ChatActivity::class.java
                                ).putExtras(bundle)
                            )
                        view.hostActivity
                            .finish()
                    }
                }
            })
    }


    class GroupListCallback constructor(loadingView: BaseView2) :
        BaseNetObserver<BaseNetBean<List<Group>>>(
            loadingView
        ) {
        /**
         * The returned list is ignored on success.
         */
        override fun onSuccess(t: BaseNetBean<List<Group>>) {
        }
    }
    fun loadAllGroups() {
        GroupRepository.getGroupList()
            .compose(singleTransformer())
            .subscribe(GroupListCallback(view)
                )
    }

    fun loadCount() {
        Net.instance.create(GroupApi::class.java).getCommonGroupMembersLimit().compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<Int>>(
                    view
                ) {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    // The server's data is stored as is, including null.
                    count.value = t.data
                }
            })
    }


    fun search(key: String) {
        // An empty key restores groups to the whole cached list, without a loading indicator or
        // the Single chain.
        if (key.isEmpty()) {
            groups.value = (allGroup.value)
            return
        }
        view.showLoading()
        Single.just(key)
            .map {
                // searchGroups runs inside the Single's map, so any exception there reaches
                // onError, which only hides loading and keeps the old results.
                searchGroups(this, it)
            }.compose(singleTransformer()).subscribe(object :
                SingleObserver<List<Group>> {
                override fun onSuccess(t: List<Group>) {
                    view.hideLoading()
                    groups.value = t
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * For example, user Ann with friends Bob and Cy builds "Ann,Bob,Cy," and returns "Ann,Bob,Cy".
     * A longer list stops appending once the text reaches 21 characters and keeps only the first
     * 20.
     */
    private fun buildGroupName(list: ArrayList<FriendInfo>): String {
        val name = StringBuilder()
        name.append(
            UserCache.getInstanceLazy().user.nickName
        ).append(",")
        // If the user's nickname plus its comma already reaches 20 characters, no friends are
        // added and the first 20 characters are returned.
        if (name.length >= 20) {
            return name.substring(0, 20)
        }
        for (info in list) {
            name.append(info.nickName).append(",")
            if (name.length >= 21) {
                break
            }
        }
        // Text over 20 characters is cut to 20. Otherwise the final character is removed, which
        // here is always the trailing comma, so an empty friend list gives just the nickname.
        return if (name.length > 20) name.substring(0, 20) else name.substring(
            0,
            name.length - 1
        )
    }

    companion object {

    /**
     * Index 0 holds the current user's headUrl and index i holds friend i - 1's, with null URLs
     * replaced by empty strings. Three friends give four entries.
     */
    private fun collectHeadUrls(data: ArrayList<FriendInfo>): List<String> {
        val urls: MutableList<String> =
            ArrayList(data.size + 1)
        var i = 0
        val len = data.size + 1
        while (i < len) {
            urls.add(if (i == 0) UserCache.getInstanceLazy().user
                .headUrl ?: "" else data[i - 1].headUrl ?: "")
            i++
        }
        return urls
    }

    @Throws(RuntimeException::class)
    private fun uploadBitmap(bitmap: Bitmap): String {
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond share a path.
        val avatarLocalPath =
            App.getInstance().filesDir.path + File.separator + System.currentTimeMillis() + ".png"
        if (!FileUtil.saveBitmap(bitmap, avatarLocalPath)) throw RuntimeException("保存图片失败")
        // The string returned for the header/ prefix is what createGroupWithAvatar receives as the
        // group's avatar url.
        return XOSSClient.getInstance().uploadFile("header/", avatarLocalPath)
    }

    private fun createGroupWithAvatar(
        vm: GroupVM,
        data: ArrayList<FriendInfo>,
        url: String
    ): Flowable<BaseNetBean<Group>> {
        // The name comes from buildGroupName, and the members are each friend's friendId passed as
        // varargs. The Single is converted to a Flowable so it can join the avatar chain.
        return GroupRepository.createGroup(
            vm.buildGroupName(data),

            url,
            *data.map(FriendInfo::friendId).toTypedArray()).toFlowable()
    }

    private fun searchGroups(vm: GroupVM, key: String): List<Group> {
        val rs: MutableList<Group> =
            ArrayList()
        // Matching is a case-sensitive substring test on groupName. A null or empty allGroup value
        // yields an empty list.
        if (!vm.allGroup.value.isNullOrEmpty()) for (group in vm.allGroup.value!!) {
            if (group.groupName.contains(key)) {
                rs.add(group)
            }
        }
        return rs
    }
    }
}
