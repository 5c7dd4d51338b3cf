/*
 * Immutable pair of an icon resource id and a display name.
 */
package app.net

data class AddFriendType(val resIcon: Int, val name: String)
