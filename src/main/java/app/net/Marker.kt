package app.net

/**
 * iteface mark
 * This interface has no members and is used only to tag types.
 */
interface Marker
