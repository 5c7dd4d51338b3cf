/*
 * Turns the cached account map into the list shown by an account switcher. The entry whose
 * activeUserId matches the current user goes first, the rest follow in key order, and a blank
 * SwitchAccount is appended while there are fewer than 50 entries.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.draneria.im.xxcore.util.AccountListCache
import com.draneria.im.xxcore.util.SwitchAccount
import com.draneria.im.xxcore.util.UserCache

class AccountSwitchViewModel : BaseViewModel() {
    /**
     * A null bean or an empty map yields null, not a list holding only the blank entry, so
     * observers must handle null.
     */
    private val accountList: LiveData<List<SwitchAccount>> =
        Transformations.map(AccountListCache.instance.getAccountListBeanLV()) { bean ->
                bean?.accountList?.takeIf { it.isNotEmpty() }?.let { map ->
                    mutableListOf<SwitchAccount>().apply {
                        map.keys.forEach { s ->
                            map[s]?.let { switchAccount ->
                                if (switchAccount.activeUserId == UserCache.getInstanceLazy().getUser().userIdOrNull) {
                                    // Inserting at index 0 puts the current user's account first;
                                    // if several entries matched, the last one iterated would end
                                    // up first.
                                    this.add(0, switchAccount)
                                } else {
                                    this.add(switchAccount)
                                }
                            }
                        }
                        if (this.size < 50) { // 少于50个时在末尾追加一个空的SwitchAccount
                            this.add(SwitchAccount())
                        }
                    }
                }
            }

    /**
     * 切换账号列表
     */
    fun getGetAccountList(): LiveData<List<SwitchAccount>> = accountList

    fun removeAccount(userId: String) {
        AccountListCache.instance.removeAccount(userId)
    }
}
