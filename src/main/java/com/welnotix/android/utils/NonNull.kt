/*
 * Extension helpers that turn nullable values into non-null ones, using a zero-like default for
 * each type, or a caller-given fallback when parsing fails.
 */
package com.welnotix.android.utils

import android.graphics.Color

fun String?.nonNull(): String = this.nonNull("")
fun Char?.nonNull(): Char = this.nonNull('\u0000')
fun Short?.nonNull(): Short = this.nonNull(0.toShort())
fun Byte?.nonNull(): Byte = this.nonNull(0.toByte())
fun Int?.nonNull(): Int = this.nonNull(0)
fun Long?.nonNull(): Long = this.nonNull(0L)
fun Float?.nonNull(): Float = this.nonNull(0F)
fun Double?.nonNull(): Double = this.nonNull(0.0)
fun Boolean?.nonNull(): Boolean = this.nonNull(false)

/**
 * Both null and unparsable text such as "12a" return defaultValue.
 */
fun String?.toIntNonNull(defaultValue: Int = 0): Int {
    return (this?.toIntOrNull()).nonNull(defaultValue)
}

/**
 * An exception from Color.parseColor for an unknown name or malformed hex is printed and
 * defaultColor is returned; null also gives defaultColor.
 */
fun String?.parseColorSafely(defaultColor: Int): Int {
    try {
        return this?.let { Color.parseColor(it) } ?: defaultColor
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return defaultColor
}

/**
 * Throws IllegalStateException naming the field when value is null, otherwise returns value
 * unchanged.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> assertNotNull(value: T?, name: String): T = value ?: error("Required field [$name] was null")

/**
 * Every typed nonNull overload above delegates here with its own zero-like default.
 */
fun <T> T?.nonNull(defaultValue: T): T = this ?: defaultValue

/**
 * nonNull(value, default): the value, or the default where it is null.
 */
@JvmName("nonNullOr")
fun <T> nonNull(value: T?, defaultValue: T): T = value ?: defaultValue
