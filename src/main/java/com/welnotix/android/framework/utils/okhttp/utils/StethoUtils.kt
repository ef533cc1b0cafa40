/*
 * Copies everything from input to output through the caller's buffer, looping until read returns
 * -1; neither stream is flushed or closed here.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.jvm.JvmStatic

object StethoUtils {

    /**
     * Copy from input stream to output stream using given buffer
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream, buffer: ByteArray?) {
        var read: Int = input.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = input.read(buffer)
        }
    }
}
