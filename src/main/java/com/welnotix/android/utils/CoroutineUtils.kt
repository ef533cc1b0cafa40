/*
 * Coroutine helpers: a retrying compare-and-set update for state flows and a guarded resume.
 */
package com.welnotix.android.utils

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Thread-safely updates the given [MutableStateFlow] with the given [function].
 */
public inline fun <T> MutableStateFlow<T>.update(function: (T) -> T) {
    while (true) {
        val prevValue = value
        val nextValue = function(prevValue)
        // Retries with a fresh value if another writer changed it meanwhile, so function may run
        // more than once.
        if (compareAndSet(prevValue, nextValue)) {
            return
        }
    }
}

inline fun <T> CancellableContinuation<T>.resumeIfActive(data: T) {
    if (isActive) {
        resume(data)
    }
}
