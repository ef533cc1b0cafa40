/*
 * Logging backend contract with debug and info levels; tag and message may be null.
 */
package com.sensetime.utils.log

interface LogInterface {

    fun d(tag: String?, message: String?)

    fun i(tag: String?, message: String?)
}
