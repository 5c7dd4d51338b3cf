package app.net

import com.draneria.im.db.DB

/**
 * 缓存db连接
 */
data class DBCache(var db: DB, var lastTime: Long)
