/*
 * Contract for building a bitmap from a resource id and a target size; null results are allowed.
 */
package com.sensetime.utils.bitmap

import android.content.Context
import android.graphics.Bitmap

interface BitmapInterface {

    fun createBitmap(mContext: Context, resId: Int, width: Int, height: Int): Bitmap?
}
