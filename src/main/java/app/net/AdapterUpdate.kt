package app.net

/**
 * Payload of a partial rebind of chat rows: config picks the aspect to refresh (1 select mode,
 * 2 names, 3 audio, 4 read status, 5 send status, 6/7 sender, 8 one message, 9 red packets,
 * 10 avatars), data carries what that aspect needs.
 */
class AdapterUpdate(val config: Int, val data: Any? = null)
