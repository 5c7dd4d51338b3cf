package app.net

interface ListItem {
    /**
     * Returns the view type code that tells rows of this item apart.
     */
    val itemType: Int
}
