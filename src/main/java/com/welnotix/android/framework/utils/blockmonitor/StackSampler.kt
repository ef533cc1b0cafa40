/*
 * Captures snapshots of one thread's stack as text, keyed by capture time in milliseconds, and
 * returns those that fall within a time window. takeSample builds the text from the thread name
 * and each stack frame, and stores it in an insertion-ordered map capped at maxEntryCount.
 * getEntriesBetween scans that map for a time range. Both methods lock on the map, so sampling and
 * reading can run on different threads.
 */
package com.welnotix.android.framework.utils.blockmonitor

import java.util.ArrayList
import java.util.LinkedHashMap

class StackSampler(
    private val mCurrentThread: Thread, mMaxEntryCount: Int,
    //采集连续采集时间间隔
    sampleIntervalMillis: Long
) : AbstractSampler(sampleIntervalMillis) {
    private val maxEntryCount:Int
    private val entries = LinkedHashMap<Long, String>()

    /**
     * The secondary constructor fixes the capacity at 100 entries.
     */
    constructor(thread: Thread, sampleIntervalMillis: Long) : this(
        thread,
        100,
        sampleIntervalMillis
    ) {
    }

    override fun takeSample() {
        val stringBuilder = StringBuilder()
        // Append the sampled thread's name to the StringBuilder.
        stringBuilder.append("ThreadName: ").append(mCurrentThread.name)
        //追加分隔符
        stringBuilder.append(BlockInfo.getSeparator())
        //将下面的规则多次进行操作将全部的FullStackTrace追加到StringObject中
        for (stackTrace: StackTraceElement? in mCurrentThread.stackTrace) {
            stringBuilder.append(stackTrace.toString()).append(BlockInfo.getSeparator())
        }
        synchronized(entries) {
            //最重要的就是以当前时间为Key Value为StringObject
            var size = entries.size
            // The LinkedHashMap keeps insertion order, so the first key is the oldest sample, and
            // it is evicted once the cap is reached; a cap of 0 or less disables eviction.
            if (size == maxEntryCount && maxEntryCount > 0) {
                entries.remove(entries.keys.iterator().next())
            }
            // Two samples taken in the same millisecond share a key, so the later one replaces the
            // earlier.
            entries.put(System.currentTimeMillis(), stringBuilder.toString())
        }
    }

    fun getEntriesBetween(startTime: Long, endTime: Long): ArrayList<String> {
        val result = ArrayList<String>()
        synchronized(entries) {
            for (entryTime: Long? in entries.keys) {
                // Both bounds are inclusive: a 1000..2000 window returns samples stamped at 1000
                // and at 2000.
                if (startTime <= entryTime!! && entryTime!! <= endTime) {
                    // Each result is the formatted time, two separators, then the stack text.
                    result.add(
                        BlockInfo.getTimeFormatter().format(entryTime) + BlockInfo.getSeparator()
                                + BlockInfo.getSeparator() + entries[entryTime]
                    )
                }
            }
        }
        return result
    }

    /**
     * 保存固定个数的卡顿信息集合
     */
    init {
        // Runs after the property initializers, so entries already exists when the cap is set.
        this.maxEntryCount = mMaxEntryCount
    }
}
