/*
 * Inflates a layout with this group supplying layout params but without attaching it, as
 * RecyclerView item views require.
 */
package app.net

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateItemView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
