/*
 * Supplies a message body string for the socket or for storage.
 */
package com.draneria.im.db.table

interface XMMessageBodyBuilder {

    fun buildSocketBody():String

    fun buildSaveBody():String
}
