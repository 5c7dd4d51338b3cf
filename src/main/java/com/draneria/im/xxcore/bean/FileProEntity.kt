/*
 * Groups a file length string, a committed size, a message ID and a type.
 */
package com.draneria.im.xxcore.bean

class FileProEntity(var lenth: String, var commitsize: Int, var msgID: String, var type: Int)
