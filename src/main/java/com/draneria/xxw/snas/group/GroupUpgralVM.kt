/*
 * Backs the group upgrade screen. initGroup stores the group id and fetches the selectable levels
 * into groupLevels. groupInfo follows that group's row in the local database. upgradeLevel posts
 * the chosen level with the password and wallet type, then re-queries the group and closes the
 * host screen.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.GroupLevel
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository

class GroupUpgralVM : BaseViewModel() {

    /**
     * This is built on first read with whatever groupId holds at that moment. It must therefore be
     * read only after initGroup, or the query stays bound to the empty id for the life of this
     * object.
     */
    val groupInfo: LiveData<Group?> by lazy {
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(
            groupId
        )
    }

    private var groupId = ""

    fun initGroup(groupId: String) {
        this.groupId = groupId
        loadLevels()
    }


    val groupLevels = MutableLiveData<List<GroupLevel>>()


    /**
     * The map sends groupLevel under the key levelId. After the upgrade call succeeds, flatMap
     * runs GroupRepository.queryByGroupId, and only that second result reaches onSuccess. A
     * failure in either call skips closing the screen.
     */
    fun upgradeLevel(groupId: String, groupLevel: Int, pwd: String, walletType: String) {
        Net.getInstanceLazy().createService(
            GroupApi::class.java
        ).groupUpgrade(
            mapOf(
                "groupId" to groupId,
                "levelId" to groupLevel,
                "pwd" to pwd,
                "walletType" to walletType
            )
        ).flatMap {
            // reload the group once the upgrade has gone through
            GroupRepository.queryByGroupId(
                groupId
            )
        }.compose(singleTransformer()).subscribe(
            object :
                BaseNetObserver<BaseNetBean<Group>>(view) {
                override fun onSuccess(t: BaseNetBean<Group>) {
                    hostActivity.finish()
                    view.showMessage("操作成功")
                }
            })
    }


    fun loadLevels() {

        Net.getInstanceLazy().createService(GroupApi::class.java).queryGroupLevel().compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<List<GroupLevel>?>>(
                    view
                ) {
                override fun onSuccess(t: BaseNetBean<List<GroupLevel>?>) {
                    // A response without data leaves the previous level list in place instead of
                    // clearing it.
                    if (t.data == null) return
                    groupLevels.value = t.data
                }
            })
    }

}
