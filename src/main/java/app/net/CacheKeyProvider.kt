/*
 * Declares one hook for supplying a cache key, which may be null.
 */
package app.net

interface CacheKeyProvider {
    fun getCacheKey():String?
}
