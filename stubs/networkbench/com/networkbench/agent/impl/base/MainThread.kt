// Stand-in for NetworkBench's main-thread helpers: run or post a block on the main looper.
package com.networkbench.agent.impl.base

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the block at once when called on the main thread, else posts it there. */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** Posts the block to the main thread after the delay. */
fun postOnMainThread(delayMillis: Long = 0L, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMillis)
}
