/*
 * Relative layout that adds itself to the shared VisibleViewQueue under a caller-supplied key when
 * marked visible, and removes itself otherwise.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.welnotix.android.helper.VisibleViewQueue

class ViewQueueRelativeLayout @kotlin.jvm.JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // Only updates queue membership. This view's own visibility is never changed here.
    fun setViewVisibility(visibility: Int, key: Int) {
        if (visibility == View.VISIBLE) {
            VisibleViewQueue.getInstance().addQueue(key, this)
        } else {
            VisibleViewQueue.getInstance().removeQueue(key, this)
        }
    }
}
