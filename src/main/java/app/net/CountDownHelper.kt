/*
 * Wraps CountDownTimer so that only one countdown runs: start() cancels any running timer before
 * making and starting a new one, and cancel() stops it and drops it.
 */
package app.net

import android.os.CountDownTimer

/** A restartable countdown: each start() cancels the previous one. */
class CountDownHelper {
    private var timer: CountDownTimer? = null

    fun start(millisInFuture: Long, countDownInterval: Long, onTick: (Long) -> Unit, onFinish: () -> Unit) {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) = onTick(millisUntilFinished)
            override fun onFinish() = onFinish()
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
