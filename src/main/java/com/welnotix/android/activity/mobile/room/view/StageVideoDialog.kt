/*
 * Shows a full-screen, bottom-anchored camera preview before or during a stage session, where the
 * user can start pushing, turn the camera off or open beauty panels. Building the dialog makes
 * sure the Zego video filter exists and wires the buttons. The beauty controls work only when the
 * cached "beauty_switch" flag is true. show(mcManager) must then supply a RoomStageLiveManager,
 * which drives the preview and every button action. While attached, the dialog forwards
 * camera-switch and mirror-mode notifications to that manager unless isParty is set.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.dialog.BaseDialog
import com.sensetime.dialog.HalfScreenBeautyDialog
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.filter.FilterCombinationInterface

class StageVideoDialog constructor(context: Context,id:Int= R.layout.layout_mc_video):BaseDialog(context,id,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,Gravity.BOTTOM),
        OnDataChangeObserver {
    /**
     * Set only by show(), so the start and close-camera buttons do nothing until show() has run.
     */
    var mcManager: RoomStageLiveManager? = null
    /**
     * When true, the start button skips the apply and push flow, and onDataChanged ignores every
     * notification.
     */
    var isParty=false
    /**
     * Created on first use by showHalfBeautyDialog and reused after that, so panel state survives
     * between clicks.
     */
    var halfDialog: HalfScreenBeautyDialog?=null
    var senseTimeManagerForFilter: FilterCombinationInterface?=null
    /**
     * Invoked only on the party path of the start button, after the dialog is dismissed.
     */
    var onCall:(()->Unit)?=null

    companion object {

        /**
         * Does work only when videoFilterCreate is false: it resets the SDK, re-enters the current
         * room through the stream player, then broadcasts one room refresh and two party refresh
         * events so listeners reload seat and room data.
         */
        fun checkCreate() {
            if (!ZegoApiManager.getInstance().videoFilterCreate) {
                LogUtils.d("Zego","videoFilterCreate 没有初始化")
                ZegoApiManager.getInstance().resetSDK(false)
                StreamPlayerManager.StreamPlayer.switchRoom(LiveCommonData.getRoomId().toString())
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH)
                BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_SEATINFO"))
                BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
            }
        }
    }

    init {
        // Runs before checkSetVideoCaptureFactory, so a reset SDK is in place before capture is
        // configured.
        checkCreate()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        ZegoApiManager.getInstance().checkSetVideoCaptureFactory()
        val beautySwitch = FlintCache.get("beauty_switch", false)
        if (beautySwitch){
            init()
        }
        // Clips the preview to an outline with 18dp corners; outline clipping is only available
        // from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextureView>(R.id.textureView).outlineProvider = TextureVideoViewOutlineProvider(DensityUtil.dp2px(18.0f, context),true)
            findViewById<TextureView>(R.id.textureView).clipToOutline = true
        }
        findViewById<Button>(R.id.starLive).setOnClickListener {
            mcManager?.let {
                // Marks the push as user-started before any branch runs, including the party path.
                it.isClickPush=true
                if (isParty){
                    this@StageVideoDialog.dismiss()
                    it.isAudio = false
                    onCall?.invoke()
                    return@setOnClickListener
                }
                // A non-zero seat without an invite applies for the mic, unless in PK, which
                // pushes directly; seat 0 or an invite pushes directly. Example: micIndex=2,
                // isInvite=false, isPK=false gives userApply(2, "video" or "voice", this), and the
                // dialog stays open.
                if (it.micIndex!=0 && !it.isInvite){
                    //申请上麦
                    val type = if (it.isAudio)"voice" else "video"
                    if (it.isPK){
                        // start() runs only inside the push-key callback, so streaming waits for
                        // the key.
                        it.getPushKey(mcManager!!.getStramId()) {
                            mcManager!!.start()
                        }
                        this@StageVideoDialog.dismiss()
                    }else{
                        // The dialog itself is passed along and is not dismissed here.
                        it.userApply(it.micIndex,type,this@StageVideoDialog)
                    }
                }else{
                    it.getPushKey(mcManager!!.getStramId()) {
                        mcManager!!.start()
                    }
                    this@StageVideoDialog.dismiss()
                }
            }
        }
        if (beautySwitch) {
            findViewById<LinearLayout>(R.id.imgProps).clickDelay {
                showHalfBeautyDialog(1)
            }
            findViewById<LinearLayout>(R.id.imgFilter).clickDelay {
                showHalfBeautyDialog(0)
            }
            findViewById<LinearLayout>(R.id.imgBeauty).clickDelay {
                showHalfBeautyDialog(2)
            }
            findViewById<LinearLayout>(R.id.laybeautyMakeUp).clickDelay {
                showHalfBeautyDialog(4)
            }
        } else {
            findViewById<LinearLayout>(R.id.imgProps).visibility = View.GONE
            findViewById<LinearLayout>(R.id.imgFilter).visibility = View.GONE
            findViewById<LinearLayout>(R.id.imgBeauty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.laybeautyMakeUp).visibility = View.GONE
        }
        // Switches the manager to audio mode but leaves the dialog open.
        findViewById<TextView>(R.id.closeCamera).setOnClickListener {
            mcManager?.setEenableCamera(false)
            mcManager?.isAudio = true
        }
    }

    /**
     * index picks the panel; the click handlers pass 1 for props, 0 for filter, 2 for beauty and 4
     * for makeup.
     */
    private fun showHalfBeautyDialog(index: Int) {
       if (halfDialog==null){
           halfDialog= HalfScreenBeautyDialog()
       }
        val halfDialog=this.halfDialog!!
        val dialog = halfDialog.dialog
        // Shows the sheet only if it is not already visible, and only when the current activity is
        // a FragmentActivity; otherwise showIndex is still called on the unshown sheet.
        if (dialog==null || !dialog.isShowing){
            val activity = ActivityManager.instance().currentActivity
            if (activity is FragmentActivity) {
                halfDialog?.let {
                    it.showImmediately(activity.supportFragmentManager, "HalfScreenBeautyDialog")
                }
            }
        }
        halfDialog?.showIndex(index)
    }

    /**
     * Checks the flag itself because show() calls it on every display, so the filter's init,
     * beautify and sticker switches run again each time.
     */
    private fun init() {
        val beautySwitch = FlintCache.get("beauty_switch", false)
        if (!beautySwitch) {
            return
        }
        senseTimeManagerForFilter = ZegoApiManager.getInstance().senseTimeManagerForFilter


        senseTimeManagerForFilter?.init()

        senseTimeManagerForFilter?.enableBeautify(true)

        senseTimeManagerForFilter?.enableSticker(true)

    }

    override fun onStop() {
        super.onStop()
    }
    fun show(mcManager: RoomStageLiveManager) {
        // Stores the manager and resets isClickPush so an earlier click is not carried over. It
        // then binds the preview and starts the camera with mirroring on.
        super.show()
        this.mcManager=mcManager
        init()
        mcManager.isClickPush=false
        mcManager.setPreviewView(findViewById(R.id.textureView))
        mcManager.startCameraPreview()
        mcManager.setEnableVideoMirrorMode(true)
        mcManager.setEenableCamera(true)
        // When already live, the start button is hidden. closeCamera is shown only in audio mode;
        // otherwise its visibility is left as it was.
        if (mcManager.isLive){
            findViewById<Button>(R.id.starLive).visibility=View.GONE
            if (mcManager.isAudio){
                findViewById<TextView>(R.id.closeCamera).visibility=View.VISIBLE
            }
        }else{
            findViewById<Button>(R.id.starLive).visibility=View.VISIBLE
            findViewById<TextView>(R.id.closeCamera).visibility=View.GONE
        }
    }
    fun updateStyle(){
        findViewById<Button>(R.id.starLive).apply {
            setText("确定")
            setBackground(BrandColorManager.setBrandColor("#C669FF".parseColor(),"#9C55F7".parseColor(),44f.dp,0))
        }
    }
    /**
     * Paired with onAttachedToWindow so the observer is held only while the dialog is on screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SWITCH_CAMERA, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE, this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // In party mode all camera and mirror notifications are dropped.
        if (isParty)return
        when (issue) {
            IssueKey.ISSUE_SWITCH_CAMERA -> mcManager?.switchCamera()
            IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE -> {
                // Toggles mirroring by reading the current state and setting the opposite; with no
                // manager, both branches are no-ops.
                if (mcManager?.videoMirrorModee==true)mcManager?.setEnableVideoMirrorMode(false)
                else mcManager?.setEnableVideoMirrorMode(true)
            }
            else -> {
            }
        }
    }
}
