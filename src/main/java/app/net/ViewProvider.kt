/*
 * Supplies a view on demand, or null when it has none.
 */
package app.net

import android.view.View

/**
 * 提供一个视图
 */
interface ViewProvider {
    fun provideView(): View?
}
