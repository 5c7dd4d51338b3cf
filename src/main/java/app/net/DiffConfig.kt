/*
 * Bundles the executors and item callback used to compute list differences. The Builder keeps the
 * main thread executor as given, possibly null, and supplies a shared two-thread pool when no
 * background executor is set.
 */
package app.net

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DiffConfig<T>(
    @field:RestrictTo(RestrictTo.Scope.LIBRARY) val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor,
    val diffCallback: DiffUtil.ItemCallback<T>,
) {
    class Builder<T>(private val diffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null

        fun build(): DiffConfig<T> =
            DiffConfig(
                mainThreadExecutor,
                backgroundThreadExecutor ?: synchronized(LOCK) {
                    if (defaultExecutor == null) {
                        defaultExecutor = Executors.newFixedThreadPool(2)
                    }
                    defaultExecutor
                }!!,
                diffCallback
            )

        fun setBackgroundThreadExecutor(executor: Executor?) = apply { backgroundThreadExecutor = executor }

        fun setMainThreadExecutor(executor: Executor?) = apply { mainThreadExecutor = executor }

        private companion object {
            private val LOCK = Any()
            private var defaultExecutor: Executor? = null
        }
    }
}
