/*
 * Reports whether the cached user has bound the given wallet kind: the first wallet whose
 * walletType equals walletEnum.id decides, and a null list or no match gives false.
 */
package app.net

import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.util.WalletEnum

class WalletBindChecker {
    fun isWalletBound(walletEnum: WalletEnum): Boolean {
        val wallets = UserCache.getInstanceLazy().user.wallets
        wallets?.let {
            for (w in it) {
                if (walletEnum.id == w.walletType) {
                    return w.bind
                }
            }
        }
        return false
    }
}
