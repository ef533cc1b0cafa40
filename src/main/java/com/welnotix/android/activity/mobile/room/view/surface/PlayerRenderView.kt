/*
 * A frame layout that creates one video render view on demand and hosts it: a TextureView or a
 * SurfaceView, chosen by currentSurfaceType. getRenderView creates the chosen view on first
 * request and tags it with the textureId read from XML. It then makes sure the view is a child of
 * this layout, moving it out of any other parent. Both views are cached in fields, so switching
 * type keeps the other instance for later reuse.
 */
package com.welnotix.android.activity.mobile.room.view.surface

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.LogUtils

class PlayerRenderView : FrameLayout {

    var textureView: TextureView? = null
    var surfaceView: SurfaceView? = null
    var textureId: String = ""
    var currentSurfaceType = RENDER_TEXTUREVIEW

    companion object {
        val NO_RENDER = 0
        val RENDER_TEXTUREVIEW = 1
        val RENDER_SURFACEVIEW = 2
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerRenderView)
        // If the attribute is absent, getString returns null and the string template turns it into
        // the text "null".
        textureId = "${typedArray.getString(R.styleable.PlayerRenderView_textureId)}"
        typedArray.recycle()
    }

    private fun resetRender() {
    }

    fun getRenderView(): View? {
        var currentView: View? = null
        // Any other value, such as NO_RENDER, matches no branch and leaves currentView null.
        when (currentSurfaceType) {
            RENDER_TEXTUREVIEW -> {
                if (textureView == null) {
                    textureView = TextureView(context)
                }
                currentView = textureView
            }
            RENDER_SURFACEVIEW -> {
                if (surfaceView == null) {
                    surfaceView = SurfaceView(context)
                }
                currentView = surfaceView
            }
        }
        currentView?.tag = textureId
        LogUtils.i("PartyAgoraVideo", " textureId :$textureId")
        val parent = currentView?.parent
        if (parent == null) {
            this.addView(currentView)
        } else {
            // A view that is already a child of this layout is left alone, so repeated calls never
            // add it twice.
            if (parent != this) {
                this.removeFromParent(currentView)
                this.addView(currentView)
            }
        }
        return currentView
    }

    /**
     * Detaches only when the view has a ViewGroup parent; a null view or a null parent does
     * nothing.
     */
    fun removeFromParent(view: View?) {
        val parent = view?.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
        }
    }

}
