package com.draneria.im.xxcore.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts [time] seconds down on the main thread: [onTick] gets the seconds left (time, time-1 ... 1),
 * then [onFinish] runs. Cancelling the returned job stops it without onFinish.
 */
fun countDown(time: Long, onTick: (Long) -> Unit, onFinish: () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    for (left in time downTo 1) {
        onTick(left)
        delay(1000)
    }
    onFinish()
}
