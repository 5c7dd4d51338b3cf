/*
 * Opens MainActivity from the chat's activity, passing an integer extra named position.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import com.draneria.xxw.snas.main.MainActivity

/**
 * 携带 position=3 跳转 MainActivity
 */
class GiftOpenNavigation(private val vm: ChatVM) : () -> Unit {
    override fun invoke() {
        val intent = Intent(vm.activity, MainActivity::class.java)
        // CLEAR_TOP closes activities above an existing MainActivity in the task instead of
        // stacking a new copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("position", 3)
        vm.activity.startActivity(intent)
    }
}
