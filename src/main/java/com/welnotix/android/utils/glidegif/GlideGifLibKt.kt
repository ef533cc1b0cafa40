/*
 * Declares the log tag that GifLibEncoder uses for its debug output.
 */
package com.welnotix.android.utils.glidegif

const val TAG = "GifLib"
