/*
 * Describes what a list item exposes to its view: click and long-click listeners for several
 * actions, enabled, expanded and selectable flags, and an optional ReadStatusBatcher.
 */
package app.net

import android.view.View

interface ItemInteractions {

    val primaryClickListener: View.OnClickListener

    val altLongClickListener: View.OnLongClickListener

    val secondaryClickListener: View.OnClickListener

    val tertiaryClickListener: View.OnClickListener

    val deleteClickListener: View.OnClickListener

    val swipeClickListener: View.OnClickListener

    val isEnabled: Boolean

    val isExpanded: Boolean

    val isSelectable: Boolean

    val itemData: ReadStatusBatcher?

    val longClickListener: View.OnLongClickListener
}
