package app.net

import android.view.View

interface MessageActionListener {
    // Click
    fun getOnItemClickListener(): View.OnClickListener

    // LongClick
    fun getOnItemLongClickListener(): View.OnLongClickListener

    // Share
    fun getOnShareClickListener(): View.OnClickListener

    // Edit
    fun getOnEditClickListener(): View.OnClickListener

    // Delete
    fun getOnDeleteClickListener(): View.OnClickListener

    fun getOnMenuLongClickListener(): View.OnLongClickListener

    fun getOnCollapseClickListener(): View.OnClickListener

    fun isEnabled(): Boolean

    fun isExpanded(): Boolean

    fun isSelectable(): Boolean

    /**
     * May return null, so callers must check before using the batcher.
     */
    fun getExtraData(): ReadStatusBatcher?
}
