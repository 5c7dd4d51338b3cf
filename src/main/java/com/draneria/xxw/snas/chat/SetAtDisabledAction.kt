/*
 * Callback that calls setAtEnabled with false on the given chat activity.
 */
package com.draneria.xxw.snas.chat

internal class SetAtDisabledAction(
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        activity.setAtEnabled(false)
    }
}
