/*
 * Base for messages that carry a file: subclasses must supply the local path and the remote URL.
 */
package com.draneria.im.db.bean

import java.io.File

/**
 * 带有文件消息基类
 * */
abstract class BaseFileMessage : Message() {
    //默认没有封面,设置的值不保存,由子类覆盖
    open var coverPath: String?
        get() = null
        set(value) {}
    open var coverUrl: String?
        get() = null
        set(value) {}

    abstract var localPath: String?
    abstract var netUrl: String?

    //是否在本地存在文件
    fun hasLocalFile(): Boolean {
        val localPath = this.localPath
        var r = false
        // A null or empty path, a missing file, or any exception from File all give false.
        if (localPath?.isNotEmpty() == true) {
            try {
                val file = File(localPath)
                if (file.exists()) {
                    r = true
                }
            } catch (_: Exception) {

            }
        }

        return r
    }

    override fun isFileMessage(): Boolean {
        return true
    }
}
