package app.net

/**
 * iteface mark
 */
interface Marker
