/*
 * Answers network-layer signals about the current user by sending the app to its start or login
 * screen, or by offering to open a wallet. Each navigation starts from the application context and
 * clears the existing task. Both login paths first mark the cached user as logged out.
 */
package com.draneria.xxw.snas.util

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.net.ActivityStack
import app.net.NetCallbackA
import app.net.UserRepository
import com.draneria.im.im_core.message.UserBlockMessage
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.start.StartActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

class ActiveUserInvalidCallback : NetCallbackA {

    override fun navigateToStart() {
        val intent = Intent(App.getInstance(), StartActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // setFlags replaces the flag that addFlags set, leaving CLEAR_TASK together with NEW_TASK;
        // NEW_TASK is needed to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        App.getInstance().startActivity(intent)
    }

    override fun navigateToLogin(blockMessage: Any?) {
        UserCache.getInstanceLazy().getUser().setLoggedIn(false)
        val intent = Intent(App.getInstance(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only a UserBlockMessage is attached as the blockMsg extra; any other object is dropped.
        if (blockMessage != null && blockMessage is UserBlockMessage) {
            intent.putExtra("blockMsg", blockMessage)
        }
        App.getInstance().startActivity(intent)
        UserRepository.logout(null)
    }

    override fun needOpenWallet(message: String) {
        // Posting to the main looper lets this be called from any thread, and after the 200 ms
        // delay the dialog attaches to whichever activity is on top at that moment.
        Handler(Looper.getMainLooper()).postDelayed({ showActiveUserDialog(message) }, 200)
    }

    override fun logoutToLogin() {
        UserCache.getInstanceLazy().getUser().setLoggedIn(false)
        val intent = Intent(App.getInstance(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        App.getInstance().startActivity(intent)
        UserRepository.logout(App.getInstance())
    }

    companion object {
        private fun showActiveUserDialog(message: String) {
            val activity = ActivityStack.getActivityStack().lastElement() ?: return
            DialogManager.createConfirmDialog(activity, "提示", message, "取消", "去开通", {
                activity.finish()
            }, {
                NewWalletActivity.checkAttestation(activity) {
                    activity.finish()
                }
            })
        }
    }
}
