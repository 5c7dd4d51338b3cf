package app.net

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of a BRVAH multi-type list (BaseMultiItemQuickAdapter). */
interface ListItem : MultiItemEntity {
    /**
     * Returns the view type code that tells rows of this item apart.
     */
    override val itemType: Int
}
