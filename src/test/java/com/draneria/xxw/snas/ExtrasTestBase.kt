package com.draneria.xxw.snas

import com.draneria.im.xxcore.util.ToastCreator
import com.draneria.xxw.snas.login.AccountTestBase
import java.util.concurrent.atomic.AtomicBoolean

/** Base of the extras screens' tests: the app core as App starts it (AccountTestBase), on the stand-in backend. */
abstract class ExtrasTestBase : AccountTestBase() {
    /** The one ToastCreator of the test JVM is told that the last toast is gone, as the system would tell it. */
    fun toastGone() = ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }
        .let { (it.get(ToastCreator.instance) as AtomicBoolean).set(false) }
}
