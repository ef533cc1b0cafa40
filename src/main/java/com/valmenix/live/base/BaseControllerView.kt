/*
 * Provides a room screen container whose inflated layout holds separate background, surface, UI
 * and hybrid layers, and lets callers swap the view inside each layer. When a surface or UI view
 * is replaced, the outgoing room views can first be driven through switch, stop and destroy by
 * removeViewAndUnBind, or simply detached. On top of the base room lifecycle it wires shared
 * services. onRoomStart attaches the hybrid control and the gift feed parser, onRoomDataLoad
 * reloads the hybrid view and connects the socket to the current room, onRoomSwitch disconnects
 * and clears gift feed state, and onRoomStop removes the gift parser.
 */
package com.valmenix.live.base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.live.R
import com.valmenix.live.gift.GiftFeedMergeManager
import com.valmenix.live.hybrid.HybridManager
import com.valmenix.live.utils.RoomDataManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.socket.SocketManager

open class BaseControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseRoomView(context, attrs, defStyleAttr) {

    var rootControlView: ConstraintLayout
    var isPreviewing = true

    init {
        // Because attachToRoot is true, inflate returns the root passed in, which is this view
        // itself, so rootControlView is this ConstraintLayout and the cast holds whatever the
        // layout's top element is.
        rootControlView = LayoutInflater.from(context).inflate(R.layout.base_view_controller, this, true) as ConstraintLayout
    }


    fun setControllerBackground(@DrawableRes drawable: Int) {
        findViewById<FrameLayout>(R.id.layoutBackground).setBackgroundResource(drawable)
    }

    /**
     * 移除背景层内的View，然后添加背景View
     */
    fun addBackgroundLayout(view: View) {
        // Clearing first keeps the background layer at one view when views are added only through
        // this method.
        removeBackgroundInnerLayout()
        findViewById<FrameLayout>(R.id.layoutBackground).addView(view)
    }

    fun removeBackgroundInnerLayout() {
        findViewById<FrameLayout>(R.id.layoutBackground).removeAllViews()
    }

    /**
     * 移除上一个View，添加SurfaceView
     * @param view 新加入的View
     * @param unBindView 移除旧的View，是否需要解绑代理
     */
    fun addSurfaceLayout(view: BaseRoomView, unBindView: Boolean = false) {
        // With unBindView, every room view nested in the old content gets switch, stop and destroy
        // before removal; otherwise the old views are detached with no lifecycle calls.
        if (unBindView)
            removeViewAndUnBind(findViewById<FrameLayout>(R.id.layoutSurface) as ViewGroup)
        else
            findViewById<FrameLayout>(R.id.layoutSurface).removeAllViews()
        findViewById<FrameLayout>(R.id.layoutSurface).addView(view)
    }

    /**
     * 将播放器从父布局中移出
     * 同时移除其消息解析和房间事件
     */
    fun removeSurfaceLayout() {
        // Only the first child is unhooked from the socket parser and room events; any further
        // children are removed without that step.
        if (findViewById<FrameLayout>(R.id.layoutSurface).childCount > 0) {
            var viewOnSurfaceLayout = findViewById<FrameLayout>(R.id.layoutSurface).getChildAt(0);
            if (viewOnSurfaceLayout is BaseRoomView) {
                viewOnSurfaceLayout?.let {
                    LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}   removeParser()")
                    LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}   removeAllRoomEvent()")
                    it.removeParser();
                    it.removeAllRoomEvent();
                }
            }
        }
        findViewById<FrameLayout>(R.id.layoutSurface).removeAllViews()
    }

    /**
     * 移除上一个View，添加UI层View
     * @param view 新加入的View
     * @param unBindView 移除旧的View，是否需要解绑代理
     */
    fun addUILayout(view: BaseRoomView, unBindView: Boolean = false) {
        if (unBindView)
            removeViewAndUnBind(findViewById<FrameLayout>(R.id.layoutUi) as ViewGroup)
        else
            findViewById<FrameLayout>(R.id.layoutUi).removeAllViews()
        findViewById<FrameLayout>(R.id.layoutUi).addView(view)
    }

    /**
     * Returns the surface layer's first child, cast to whatever View type the caller asks for.
     */
    fun <T : View> getSurfaceContentView(): T {
        return findViewById<FrameLayout>(R.id.layoutSurface).getChildAt(0) as T
    }

    fun setUiLayoutVisibility(visibility: Int) {
        findViewById<FrameLayout>(R.id.layoutUi).visibility = visibility
    }

    /**
     * Collects the room views below viewGroup (not viewGroup itself) depth-first and runs
     * onRoomSwitch, onRoomStop and onRoomDestory on each, in that order, before removing all
     * children. Since BaseRoomView implements ControllerProxy, the cast always succeeds.
     */
    fun removeViewAndUnBind(viewGroup: ViewGroup) {

        getBaseRoomViews(viewGroup).forEach {
            (it as ControllerProxy).run {
                onRoomSwitch()
                onRoomStop()
                onRoomDestory()
            }
        }
        viewGroup.removeAllViews()
    }

    open fun setImmersionBar(fragment: Fragment){
        ImmersionBar.with(fragment)
            .statusBarDarkFont(false)
            .init()
    }



    override fun onRoomStart(bundle: Bundle?) {
        super.onRoomStart(bundle)
        // Hands this root and the hybrid layer to HybridManager each time a room starts.
        HybridManager.setHybridControl(rootControlView, findViewById<FrameLayout>(R.id.layoutHybrid))
        GiftFeedMergeManager.addParser()
    }

    override fun onRoomDataLoad(bundle: Bundle?) {
        super.onRoomDataLoad(bundle)
        HybridManager.reloadHybridView()
        // Uses whatever room id RoomDataManager holds at the moment of this call.
        SocketManager.connect(RoomDataManager.currentRoom.roomId)
    }

    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)
        // super runs first and cancels requests tagged with roomTag(); then this view leaves the
        // socket room and clears the merged gift feed state.
        SocketManager.disconnectRoom()
        GiftFeedMergeManager.clear()
    }

    override fun onRoomStop(bundle: Bundle?) {
        super.onRoomStop(bundle)
        // super already removes this view's own room events and socket parser; this adds removal
        // of the gift feed parser registered in onRoomStart.
        GiftFeedMergeManager.removeParser()
    }

    override fun onRoomDestory(bundle: Bundle?) {
        super.onRoomDestory(bundle)
    }

    /**
     * This tag labels the logs and, through BaseRoomView.onRoomSwitch, the network requests
     * cancelled on a switch.
     */
    override fun roomTag(): String {
        return "BaseControllerView"
    }

}
