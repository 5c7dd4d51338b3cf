/*
 * String-keyed LRU cache whose capacity counts entries, since each entry weighs one.
 */
package app.net

import android.util.LruCache

class MessageLruCache(size: Int) : LruCache<String, CacheKeyProvider>(size) {
    override fun sizeOf(key: String?, value: CacheKeyProvider?): Int {
        return 1
    }
}
