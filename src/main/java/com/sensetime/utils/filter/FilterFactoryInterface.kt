/*
 * Exposes one query reporting whether a filter factory instance exists.
 */
package com.sensetime.utils.filter

interface FilterFactoryInterface {
    fun isCreate(): Boolean
}
