/*
 * Key-value store contract: put takes non-null values, while get may return null.
 */
package com.sensetime.utils.cache

interface BeautyDataInterface {

    fun put(key: String, value : Any)

    fun get(name: String): Any?

    fun remove(name: String)
}
