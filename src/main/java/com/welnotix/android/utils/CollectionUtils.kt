package com.welnotix.android.utils

/**
 * Null-safe emptiness checks of collections, as the list helpers use them.
 */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)
}
