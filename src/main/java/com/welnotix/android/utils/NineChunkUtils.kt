/*
 * Builds a byte array in the nine-patch chunk layout that its comments name, for a bitmap of any
 * size. It marks one stretch band at the middle of each axis, sets all padding and offsets to zero
 * and gives each of the nine regions the same color value.
 */
package com.welnotix.android.utils

import android.graphics.Bitmap

import java.nio.ByteBuffer
import java.nio.ByteOrder

object NineChunkUtils {

    fun getChunk(bitmap: Bitmap): ByteArray {
        // Integer division picks the middle: widths of 100 and 101 both give divs 50 and 51, so
        // the stretch band is one pixel wide.
        val xChunks = intArrayOf(
            (bitmap.width) / 2,
            (bitmap.width) / 2 + 1
        )
        val yChunks = intArrayOf(
            (bitmap.height) / 2,
            (bitmap.height) / 2 + 1
        )
        //4 字节头 + 7 个 int + 4 个分割点 + 9 个颜色 = 84 字节
        val buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder())
        //wasDeserialized、numXDivs、numYDivs、numColors
        buffer.put(0x1.toByte())
        buffer.put(0x2.toByte())
        buffer.put(0x2.toByte())
        buffer.put(0x9.toByte())
        //xDivs、yDivs 偏移
        buffer.putInt(0)
        buffer.putInt(0)
        //padding 左右上下
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        //colors 偏移
        buffer.putInt(0)
        // The divs follow the seven header ints directly, in the native byte order set on the
        // buffer.
        buffer.putInt(xChunks[0])
        buffer.putInt(xChunks[1])
        buffer.putInt(yChunks[0])
        buffer.putInt(yChunks[1])
        // 9个区域的颜色，每个 4 byte
        for (i in 0..8) {
            buffer.putInt(0x00000001)
        }
        return buffer.array()
    }
}
