/*
 * Merges one loaded page into ChatVM's messages and publishes the shared listState through
 * messageLiveData. Both the success and the error path clear refreshing and loading before
 * publishing.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.bean.Message
import kotlin.jvm.internal.Ref
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class MessageListObserver(
    private val pageIndex: Ref.IntRef,
    private val vm: ChatVM
) : SingleObserver<List<Message>> {

    /**
     * The Disposable is not kept, so this observer cannot cancel the load.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onSuccess(result: List<Message>) {
        // The first page (index 0) is inserted at the front and later pages are appended. For
        // example, 20 held messages and 10 loaded give startPosition 20 and itemCount 10.
        val insertAt = if (pageIndex.element > 0) vm.messages.size else 0
        vm.messages.addAll(insertAt, result)
        vm.listState.refreshing = false
        // The footer becomes -3 when appending and -4 for the first page.
        vm.listState.footerState = if (insertAt > 0) -3 else -4
        vm.listState.headerState = -4
        vm.listState.startPosition = insertAt
        vm.listState.itemCount = result.size
        vm.listState.loading = false
        vm.messageLiveData.value = vm.listState
    }

    /**
     * itemCount 0 reports that nothing was added; footer, header and startPosition keep their
     * earlier values.
     */
    override fun onError(e: Throwable) {
        vm.listState.refreshing = false
        vm.listState.itemCount = 0
        vm.listState.loading = false
        vm.messageLiveData.value = vm.listState
    }
}
