/*
 * Null-coalescing helpers give each nullable primitive and String a zero-like default (0, false,
 * "" or the zero char) through the generic nonNull; reified casts come in a safe form and a
 * throwing form.
 */
package com.welnotix.android.utils.ext

fun String?.nonNull(): String {
    return nonNull("")
}

fun Char?.nonNull(): Char {
    return nonNull(0.toChar())
}

fun Short?.nonNull(): Short {
    return nonNull(0.toShort())
}

fun Byte?.nonNull(): Byte {
    return nonNull(0.toByte())
}

fun Int?.nonNull(): Int {
    return nonNull(0)
}

fun Long?.nonNull(): Long {
    return nonNull(0L)
}

fun Float?.nonNull(): Float {
    return nonNull(0.0f)
}

fun Double?.nonNull(): Double {
    return nonNull(0.0)
}

fun Boolean?.nonNull(): Boolean {
    return nonNull(false)
}

fun <T> T?.nonNull(defaultValue: T): T {
    return this ?: defaultValue
}

/**
 * Returns null instead of throwing when the value is not a T.
 */
inline fun <reified T> Any?.asOrNull(): T? {
    return this as? T
}

/**
 * Throws ClassCastException when the value is not a T.
 */
inline fun <reified T> Any.asTo(): T {
    return this as T
}
