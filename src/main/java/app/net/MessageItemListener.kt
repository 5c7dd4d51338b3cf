/*
 * Routes taps from the rows of a chat list to the hosting screen; every callback has an empty
 * default body, so an implementer overrides only the gestures it cares about.
 */
package app.net

import android.view.View
import com.draneria.im.db.bean.Message

/**
 * What a screen does with taps on the rows of a chat list; each screen overrides what it needs.
 */
interface MessageItemListener {
    fun onContentClick(view: View?, position: Int, message: Message?) {}
    /**
     * The content, status and item long-press callbacks return false unless overridden, reporting
     * the press as not handled; onAvatarLongClick returns nothing.
     */
    fun onContentLongClick(view: View?, position: Int, message: Message?): Boolean = false
    fun onResendClick(view: View?, position: Int, message: Message?) {}
    fun onStatusClick(view: View?, position: Int, message: Message?) {}
    fun onStatusLongClick(view: View?, position: Int, message: Message?): Boolean = false
    fun onAvatarClick(view: View?, position: Int, message: Message?) {}
    fun onAvatarLongClick(view: View?, position: Int, message: Message?) {}
    fun onRetryClick(view: View?, position: Int, message: Message?) {}
    fun onNameClick(view: View?, position: Int, message: Message?) {}
    fun onQuoteClick(view: View?, position: Int, message: Message?) {}
    fun onItemLongClick(view: View?, position: Int, message: Message?): Boolean = false
    fun onLongPressEnd(view: View?, position: Int, message: Message?) {}
    fun onItemCheck(view: View?, position: Int, data: Message?) {}
    fun onItemClick(view: View?, position: Int, data: Message?) {}
}
