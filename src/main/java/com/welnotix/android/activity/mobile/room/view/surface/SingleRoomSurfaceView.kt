/*
 * A constraint layout holding six PlayerRenderView slots in two rows of three, plus a status view,
 * switched between layouts that show one to six slots. The constructor inflates the layout, puts
 * every slot into texture rendering and starts with the single layout. Each change method records
 * surfaceUiType and sets the visibility of the status view and each slot. Every change method
 * except the single one also rewrites the top-left slot's horizontal weight.
 */
package com.welnotix.android.activity.mobile.room.view.surface

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R

class SingleRoomSurfaceView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflation has to come first because the two calls below look up the slots by id; before
        // it they would not be found.
        LayoutInflater.from(context).inflate(R.layout.single_room_surface_view, this, true)
        // This only sets the type on each slot; no render view exists yet, and each slot creates
        // one when its getRenderView is first called.
        setRenderType(PlayerRenderView.RENDER_TEXTUREVIEW)
        changeSingleSurface()
    }

    /**
     * Although this is declared below the constructor, its initializer runs before the constructor
     * body, so the setRenderType call there leaves renderType at RENDER_TEXTUREVIEW.
     */
    private var renderType: Int = PlayerRenderView.NO_RENDER

    companion object {
        const val GRID_SIZE_4_4 = 0 //表示4:4标准的4人

        const val GRID_SIZE_4_2 = 1 //表示主持人占据4:4中的4:2
        const val GRID_SIZE_4_1 = 2  //表示主持人占据4:4中的4:1
        const val GRID_SIZE_6_1 = 3  //表示主持人占据6人中的6:1
        const val GRID_SIZE_8_1 = 4  //表示主持人占据8人中的8:1
        const val GRID_SIZE_8_4 = 5  //表示8人标准的8人

        /**
         * Values 0 to 5 match the layouts that show one to six slots, each set by its change
         * method.
         */
        const val SURFACE_SINGLE_TYPE = 0

        const val SURFACE_DOUBLE_TYPE = 1
        const val SURFACE_THREE_TYPE = 2
        const val SURFACE_FOUR_TYPE = 3
        const val SURFACE_FIVE_TYPE = 4
        const val SURFACE_SIX_TYPE = 5
    }

    /**
     * Only the change methods below update this value.
     */
    var surfaceUiType: Int = SURFACE_SINGLE_TYPE
        private set
    var surfaceSizeType: Int = GRID_SIZE_4_4


    /**
     * Existing render views are not replaced; the new type applies only to render views that a
     * slot creates on later getRenderView calls.
     */
    private fun setRenderType(value: Int) {
        renderType = value
        findViewById<PlayerRenderView>(R.id.topLeftRender).currentSurfaceType = value
        findViewById<PlayerRenderView>(R.id.topCenterRender).currentSurfaceType = value
        findViewById<PlayerRenderView>(R.id.topRightRender).currentSurfaceType = value
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).currentSurfaceType = value
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).currentSurfaceType = value
        findViewById<PlayerRenderView>(R.id.bottomRightRender).currentSurfaceType = value
    }

    /**
     * Only the top-left slot stays visible, and the status view is hidden.
     */
    fun changeSingleSurface() {
        surfaceUiType = SURFACE_SINGLE_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.GONE
    }

    fun changeDoubleSurface() {
        surfaceUiType = SURFACE_DOUBLE_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.GONE

        // The cast assumes the slot's parent is a ConstraintLayout and throws ClassCastException
        // otherwise. Assigning the params back makes the view request a new layout; changing the
        // field alone would not.
        val layoutParams = findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams as LayoutParams
        layoutParams.horizontalWeight = 1f
        findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams = layoutParams
    }

    /**
     * Three slots are shown: top left, top center and bottom center; bottom left stays hidden.
     */
    fun changeThreeSurface() {
        surfaceUiType = SURFACE_THREE_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.GONE

        val layoutParams = findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams as LayoutParams
        layoutParams.horizontalWeight = 1f
        findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams = layoutParams
    }

    /**
     * Left and center columns form a two by two grid, and the right column is hidden.
     */
    fun changeFourSurface() {
        surfaceUiType = SURFACE_FOUR_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.GONE

        val layoutParams = findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams as LayoutParams
        layoutParams.horizontalWeight = 1f
        findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams = layoutParams
    }

    /**
     * Five slots are shown, with bottom left the only one hidden.
     */
    fun changeFiveSurface() {
        surfaceUiType = SURFACE_FIVE_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.GONE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.VISIBLE

        val layoutParams = findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams as LayoutParams
        // This is the only layout that sets 2, giving the top-left slot twice the share of a
        // weight-1 neighbour in the same horizontal chain.
        layoutParams.horizontalWeight = 2f
        findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams = layoutParams
    }

    /**
     * All six slots are shown, and the top-left weight goes back to 1, undoing the 2 from the
     * five-slot layout.
     */
    fun changeSixSurface() {
        surfaceUiType = SURFACE_SIX_TYPE
        findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomLeftRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomCenterRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.topRightRender).visibility = View.VISIBLE
        findViewById<PlayerRenderView>(R.id.bottomRightRender).visibility = View.VISIBLE

        val layoutParams = findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams as LayoutParams
        layoutParams.horizontalWeight = 1f
        findViewById<PlayerRenderView>(R.id.topLeftRender).layoutParams = layoutParams
    }
}
