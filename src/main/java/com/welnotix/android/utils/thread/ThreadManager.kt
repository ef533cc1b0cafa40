package com.welnotix.android.utils.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared pools: IO for file and network waits (grows as needed, idle threads leave after
 * a minute), calculator for CPU work (one thread per core, the rest queue).
 */
object ThreadManager {

    class Pool(val executor: ExecutorService) {
        fun execute(task: () -> Unit) {
            executor.execute(task)
        }
    }

    private fun factory(name: String): ThreadFactory {
        val count = AtomicInteger()
        return ThreadFactory { r -> Thread(r, "$name-${count.incrementAndGet()}") }
    }

    @JvmField
    val IO = Pool(ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, SynchronousQueue(), factory("io")))

    private val cores = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)

    @JvmField
    val calculator = Pool(
        ThreadPoolExecutor(cores, cores, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(), factory("calculator"))
            .apply { allowCoreThreadTimeOut(true) }
    )

    @JvmStatic
    fun executeCalculator(task: () -> Unit) {
        calculator.execute(task)
    }
}
