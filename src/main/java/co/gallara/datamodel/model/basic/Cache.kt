/*
 * Keeps one value with an expiry flag: set stores it as fresh, and setExpired hides it from get
 * until the next set.
 */
package co.gallara.datamodel.model.basic

class Cache<T> {

    private var data: T? = null
    private var expired = true

    val isExpired: Boolean
        get() = expired

    /**
     * Passing true returns stale data, or null if nothing was ever set.
     */
    fun get(ignoreExpiration: Boolean = false): T? = if (ignoreExpiration || !expired) data else null

    fun set(value: T) {
        expired = false
        data = value
    }

    fun setExpired() {
        expired = true
    }

}
