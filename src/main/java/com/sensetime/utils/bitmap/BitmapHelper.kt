/*
 * Forwards bitmap creation to a replaceable delegate, so createBitmap returns null until
 * setDelegate receives a non-null implementation.
 */
package com.sensetime.utils.bitmap

import android.content.Context
import android.graphics.Bitmap

object BitmapHelper : BitmapInterface{

    private var delegate: BitmapInterface? = null

    override fun createBitmap(mContext: Context, resId: Int, width: Int, height: Int): Bitmap? {
        return delegate?.createBitmap(mContext, resId, width, height)
    }

    /**
     * Passing null detaches the current delegate, and createBitmap returns null again.
     */
    fun setDelegate(delegate: BitmapInterface?) {
        this.delegate = delegate
    }
}
