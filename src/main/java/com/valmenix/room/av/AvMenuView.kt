/*
 * Builds and drives the bottom menu row of the call screen and the small floating video window.
 * Menu entries are factory lambdas set in the second init block and run through addAll, and each
 * one adds its own view. Large labelled items are used before the call, and small icon-only items
 * once isCalling is true. previewMode records where the local camera preview renders; together
 * with fullTextureLayout and the float window's texture layout, it decides where the peer stream
 * and the preview go when the camera or window is toggled. AVActivity must set fullTextureLayout
 * before any preview call, and addUserAndPlay must supply roomData before the float window is
 * used.
 */
package com.valmenix.room.av

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.valmenix.room.R
import com.valmenix.room.av.data.PreviewMode
import com.valmenix.room.av.data.WaiterRoomInfo
import com.valmenix.room.liveroom.dialog.SendGiftDialog
import com.valmenix.room.liveroom.view.RoomSendMessageView
import com.valmenix.room.service.roomService
import com.valmenix.room.widget.feed.RoomFeedView
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import com.valmenix.rtc.ui.PreVideoHelper
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.checkParentAndRemove
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.inflate
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.input.KeyboardUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.utils.socket.data.From
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.TextureVideoViewOutlineProvider

/**
 * 美颜
 */
const val BEAURY = "美化"
/**
 * 关闭摄像头
 */
const val CAMERA_CLOSE = "关闭摄像头"
/**
 * 开启摄像头
 */
const val CAMERA_OPEM = "开启摄像头"

class AvMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Set by addUserAndPlay. showFloatStyle closes the host activity if it is still null.
     */
    private var roomData: WaiterRoomInfo? = null
    /**
     * Becomes true in showInTheCall. It switches items to the small style and routes camera
     * toggles through the in-call branch of cameraSwtich.
     */
    var isCalling: Boolean = false
    /**
     * The peer's camera state, set by AVActivity from the room_live_change socket event.
     */
    var userVideoOpen = false
    /**
     * The answer action passed to showCall, run by both the video and audio answer buttons.
     */
    private var answer: () -> Unit = {}
    var previewMode = PreviewMode.DEFAULT

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * The full-screen visibility callback from showInTheCall. The second init block sets it to a
     * no-op, so calls made before the call starts do nothing.
     */
    private lateinit var videoShow: (show: Boolean) -> Unit

    /**
     * Inflates a labelled item with 14 dp side margins, appends it to the row, and returns it so a
     * click handler can be chained.
     */
    private fun addItem(text: String, resId: Int): View {
        val inflate = context.inflate(R.layout.item_av_menu)
        val imgMenu = inflate.findViewById<ImageView>(R.id.imgMenu)
        imgMenu.setImageResource(resId)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = 14.dp
        layoutParams.rightMargin = 14.dp
        inflate.findViewById<TextView>(R.id.tvMenu).text = text
        addView(inflate, layoutParams)
        return inflate
    }

    fun showPreviewMenu() {
        // When the preview dialog is confirmed, this item removes itself and is replaced by a
        // camera item in its "close camera" state plus the beauty item; the dialog passes back the
        // clicked view.
        addItem("开启摄像头", R.drawable.icon_av_video_open)
            .click {
                PreVideoHelper.showDialog({
                    it.checkParentAndRemove()
                    cameraItem(true)
                    beautyItem()
                }, {

                })
            }
    }

    //星光版加入预览
    fun showStarPreviewMenu(isVideo: Boolean = false) {
        // Clears the row; for video only the beauty item is added, and for audio the row stays
        // empty.
        removeAllViews()
        if (isVideo) {
            addAll(beautyItem)
        }
    }

    fun startPreView() {
        previewMode = PreviewMode.MAX
        // getTextureView hides centerInfo when it inserts the texture, and the next line shows
        // centerInfo again over the full-screen preview.
        VideoManager.getInstance().startPreView(fullTextureLayout!!.getTextureView())
        (fullTextureLayout?.parent as? ViewGroup)?.findViewById<View>(R.id.centerInfo)?.show()
    }

    /**
     * When the dialog is confirmed, the local preview goes into the float window if that window
     * has no video (SMALL), or full screen otherwise (MAX). Video sending is then enabled and the
     * camera is reported as on. When the dialog is cancelled with no preview running, the item
     * returns to its camera-off look.
     */
    private fun preview(it: View) {
        PreVideoHelper.showDialog({
            var container = fullTextureLayout
            previewMode = PreviewMode.MAX
            if (mFloatView.findViewById<FrameLayout>(R.id.textureLayout).childCount == 0) {
                //SMALL
                container = mFloatView.findViewById(R.id.textureLayout)
                previewMode = PreviewMode.SMALL
                showFloatStyle(true)
            } else {
                videoShow(true)//MAX
            }
            VideoManager.getInstance().startPreView(container!!.getTextureView())
            VideoManager.getInstance().applyConfig(Config.VIDEO, true)
            roomOperate(1)
        }, {
            if (!previewMode.isPreview()) {
                openCamera(it)
            }
        })
    }

    /**
     * A single float window instance. addVideoWindow adds it to floatRoot and hideFloatView
     * removes it.
     */
    private val mFloatView = AvWidowFloatView(context)
    /**
     * Set by AVActivity; every !! use below relies on it.
     */
    var fullTextureLayout: FrameLayout? = null
    /**
     * Factories for the menu entries. Each call adds a new view to the row and returns it.
     */
    private lateinit var cameraItem: (isClose: Boolean) -> View
    private lateinit var beautyItem: () -> View
    private lateinit var videoItem: () -> View
    private lateinit var audioItem: () -> View
    private lateinit var funActItem: () -> View
    private lateinit var giftItem: () -> View

    //未接通
    fun showCall(isVideo: Boolean = false, answer: () -> Unit) {
        // Before answering, video shows the answer button and the beauty item, and audio shows
        // only the answer button.
        removeAllViews()
        this.answer = answer
        if (isVideo) {
            addAll(videoItem, beautyItem)
        } else {
            addAll(audioItem)
        }
    }

    //通话中
    fun showInTheCall(isVideo: Boolean, isWaiter: Boolean, videoShow: (isOpen: Boolean) -> Unit) {
        removeAllViews()
        this.videoShow = videoShow
        // Assumes the view already has layout params, which means it is attached to a parent.
        layoutParams.width = DisplayUtils.widthPixels
        // The input bar is added first, so it becomes child 0; that is why findItem takes child 1
        // as the beauty item during a call.
        addSendMessageView()
        isCalling = true
        if (isVideo) {
            if (isWaiter) {
                addAll(beautyItem, funActItem)
            } else {
                // The boss on video gets beauty, camera (in its current preview state), game and
                // gift, with beauty dimmed unless a preview is running.
                beautyItem()
                cameraItem(previewMode.isPreview())
                addAll(funActItem, giftItem)
                itemClickable("美化", previewMode.isPreview())
            }
        } else {
            // In audio calls both sides get the game item, and only the boss also gets the gift
            // item.
            funActItem()
            if (!isWaiter) {
                giftItem()
            }
        }
    }

    //添加弹幕消息视图
    private fun addSendMessageView() {
        val inflate = inflateLayout(R.layout.layout_av_input_view)
        addView(inflate)
        val feedView =
            ActivityManager.mCurrentActivity?.findViewById<RoomFeedView>(R.id.feedView)
        val sendMessageView =
            ActivityManager.mCurrentActivity?.findViewById<RoomSendMessageView>(R.id.sendMessageView)
        inflate.clickDelay {
            sendMessageView?.showEditText()
        }
        val activity = ActivityManager.scanForActivity(context)
        // A height above 200 px is treated as the keyboard being open. In that case the send bar
        // is lifted by the keyboard height, plus the bottom bar height unless the nav bar is in
        // virtual-key mode, and the feed sits at 55 dp plus that height. For a 600 px keyboard,
        // the feed margin is 55 dp + 600 px.
        KeyboardUtils.registerKeyboardHeightListener(activity!!) { height ->
            if (height > 200) {
                sendMessageView?.let {
                    var layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) {
                        height + DisplayUtils.bottomBarHeight
                    } else {
                        height
                    }
                    // Makes the edit text focusable and focuses it so typed text goes into it once
                    // the bar is lifted.
                    it.findViewById<EditText>(R.id.edittext).setFocusableInTouchMode(true)
                    it.findViewById<EditText>(R.id.edittext).setFocusable(true)
                    it.findViewById<EditText>(R.id.edittext).requestFocus()
                    it.layoutParams = layoutParams

                }
                feedView?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = 55.dp + height
                    it.layoutParams = layoutParams
                }
            } else {
                // When the keyboard closes but the emoji panel is open, the send bar drops to the
                // bottom bar (or 0) and the feed sits at 227 dp, and this branch returns early.
                sendMessageView?.let {
                    if (it.showEmojiView) {
                        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.bottomMargin = if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) {
                            DisplayUtils.bottomBarHeight
                        } else {
                            0
                        }
                        it.layoutParams = layoutParams
                        feedView?.let {
                            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.bottomMargin = 227.dp
                            it.layoutParams = layoutParams
                        }
                        return@registerKeyboardHeightListener
                    }
                }
                // When the keyboard closes with no emoji panel, the feed returns to 111 dp and
                // this menu to 21 dp.
                feedView?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = 111.dp
                    it.layoutParams = layoutParams
                }
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = 21.dp
                setLayoutParams(layoutParams)
            }
        }

        sendMessageView?.messageCallback = (object : RoomSendMessageView.MessageCallback {
            override fun sendMessage(message: String, user: From?) {
                // Sends the text over the socket and then hides the input.
                SocketManager.sendTextMsg(message, user)
                //隐藏 view
                sendMessageView?.hideEditText()
            }
        })
    }


    /**
     * Runs the factories in argument order, so the views appear in that order.
     */
    private fun addAll(vararg args: () -> View) {
        args.forEach {
            it.invoke()
        }
    }

    /**
     * Gives the camera item its camera-off look and dims the beauty item. During a call the item
     * is a bare ImageView; before the call it is the inflated labelled item.
     */
    private fun openCamera(it: View) {
        itemClickable("美化", false)
        if (isCalling) {
            (it as ImageView).setImageResource(R.drawable.icon_av_video_open_s)
        } else {
            it.findViewById<ImageView>(R.id.imgMenu).setImageResource(R.drawable.icon_av_video_open)
            it.findViewById<TextView>(R.id.tvMenu).text = "开启摄像头"
        }
        // A non-null tag marks the camera as off, so the next click takes the closePreview branch.
        it.setTag(false)
    }

    init {
        videoShow = {}
        // The argument true shows the "close camera" look and leaves the tag null (camera on);
        // false sets the tag (camera off). A click then flips the state: with a null tag it
        // switches the camera off, otherwise it re-enables beauty and turns the camera on.
        cameraItem = {
            var icon = R.drawable.icon_av_video_open
            var text = "开启摄像头"
            if (it) {
                icon = R.drawable.icon_av_video_close
                text = "关闭摄像头"
            }
            val view = if (isCalling) {
                addSmallItem(if (it) {
                    R.drawable.icon_av_video_close_s
                } else {
                    R.drawable.icon_av_video_open_s
                })
            } else {
                addItem(text, icon)
            }
            view.click {
                if (it.tag == null) {
                    cameraSwtich(false, it)
                    openCamera(it)
                } else {
                    itemClickable("美化", true)
                    closePreview(it)
                }
                mFloatView.reset()
            }.apply {
                if (!it) {
                    tag = true
                }
            }
        }
        // Both answer buttons use the large round call button and only run the answer callback.
        videoItem = {
            addCallMenu(R.drawable.icon_av_call_video).click {
                "接听".debugToast()
                answer()
            }
        }
        audioItem = {
            addCallMenu(R.drawable.icon_av_call_audio).click {
                "接听".debugToast()
                answer()
            }
        }
        funActItem = {
            (if (isCalling) addSmallItem(R.drawable.icon_av_game_s) else addItem(
                "互动游戏",
                R.drawable.icon_av_game
            )).click {
            }
        }
        giftItem = {
            (if (isCalling) addSmallItem(R.drawable.icon_av_gift_s) else addItem(
                "送礼",
                R.drawable.icon_av_gift
            )).click {
                val userInfo = UserInfo()
                // Sends to the peer's id, or to 0 while playId is still empty before
                // addUserAndPlay.
                userInfo.id = if (playId.isNotEmpty()) playId.toLong() else 0
                getGiftDialog().showDialog(roomData?.roomId.nonNull().toString(), "O2O", userInfo)
            }
        }
        beautyItem = {
            (if (isCalling) addSmallItem(R.drawable.icon_av_beauty_s) else addItem(
                "美化",
                R.drawable.icon_av_beauty
            )).click {
                // A new beauty dialog is created on each tap and shown only when the current
                // activity is a FragmentActivity.
                val mHalfScreenBeautyDialog = AgoraHalfScreenBeautyDialog()
                ActivityManager.mCurrentActivity.let {
                    if (it != null && it is FragmentActivity) {
                        mHalfScreenBeautyDialog.show(it.supportFragmentManager, "HalfScreenBeautyDialog")
                    }
                }
            }
        }
    }

    /**
     * A 34 dp icon with 8 dp margins and no label, so findItem cannot match it by text.
     */
    private fun addSmallItem(resId: Int): View {
        val imageView = ImageView(context)
        imageView.setImageResource(resId)
        val layoutParams = LinearLayout.LayoutParams(34.dp, 34.dp)
        imageView.setImageResource(resId)
        layoutParams.leftMargin = 8.dp
        layoutParams.rightMargin = 8.dp
        addView(imageView, layoutParams)
        return imageView
    }

    /**
     * Reuses a labelled item with empty text, hides its small icon and shows a 64 dp button
     * background. The post raises the row height to 72 dp after the current layout pass.
     */
    private fun addCallMenu(resId: Int = R.drawable.icon_av_call_audio): View {
        val inflate = addItem("", 0)
        val imgMenu = inflate.findViewById<ImageView>(R.id.imgMenu)
        imgMenu.gone()
        inflate.findViewById<ImageView>(R.id.imgMenuBg).setImageResource(resId)
        inflate.findViewById<ImageView>(R.id.imgMenuBg).layoutParams =
            FrameLayout.LayoutParams(64.dp, 64.dp)
        post {
            layoutParams.height = 72.dp
        }
        return inflate
    }

    private var giftDialog: SendGiftDialog? = null
    /**
     * Creates the gift dialog on first use and reuses it after that.
     */
    private fun getGiftDialog(): SendGiftDialog {
        if (giftDialog.isNull()) {
            giftDialog = SendGiftDialog(context)
        }
        return this.giftDialog!!
    }

    /**
     * Turns the camera on, switches the item to the "close camera" look, and clears the tag to
     * mark the camera as on.
     */
    private fun closePreview(it: View) {
        cameraSwtich(true, it)
        if (isCalling) {
            (it as ImageView).setImageResource(R.drawable.icon_av_video_close_s)
        } else {
            it.findViewById<TextView>(R.id.tvMenu).text = "关闭摄像头"
            it.findViewById<ImageView>(R.id.imgMenu).setImageResource(R.drawable.icon_av_video_close)
        }
        it.setTag(null)
    }

    /**
     * In a call where previewMode.isOpenCamera() holds, this toggles video sending and places the
     * preview. If the peer is in the small window, the preview goes full screen (MAX); otherwise
     * it goes into the float window (SMALL). Turning off stores OPENED, and 1 or 0 is reported.
     * Otherwise the preview dialog is shown. Before the call, turning on renders full screen and
     * turning off clears it and resets to DEFAULT.
     */
    private fun cameraSwtich(open: Boolean, it: View) {
        if (isCalling) {
            //通话中
            if (previewMode.isOpenCamera()) {
                VideoManager.getInstance().applyConfig(Config.VIDEO, open)
                var container = fullTextureLayout
                var state = PreviewMode.SMALL
                if (isSmallPlaying()) {
                    videoShow(open)
                    state = PreviewMode.MAX
                } else {
                    showFloatStyle(open)
                    container = mFloatView.findViewById(R.id.textureLayout)
                }
                if (open) {
                    VideoManager.getInstance().startPreView(container!!.getTextureView())
                } else {
                    state = PreviewMode.OPENED
                }
                previewMode = state
                roomOperate(if (open) 1 else 0)
            } else {
                preview(it)
            }
        } else {
            if (open) {
                VideoManager.getInstance().startPreView(fullTextureLayout!!.getTextureView())
            } else {
                VideoManager.getInstance().stopPreView()
                fullTextureLayout?.removeAllViews()
                previewMode = PreviewMode.DEFAULT
            }
            (fullTextureLayout?.parent as? ViewGroup)?.findViewById<View>(R.id.centerInfo)?.show()
        }


    }

    //用户流是否在小窗中播放
    private fun isSmallPlaying(): Boolean {
        // SMALL means the preview holds the small window, so the peer is full screen; MAX means
        // the reverse. In other modes, an empty full-screen container means the peer is in the
        // small window.
        if (previewMode.isPreview()) {
            if (previewMode == PreviewMode.SMALL) {
                return false
            }
            if (previewMode == PreviewMode.MAX) {
                return true
            }
        }
        return fullTextureLayout!!.childCount == 0
    }


    /**
     * Disabled items drop to 0.2 alpha and stop taking clicks.
     */
    private fun itemClickable(text: String, isClickable: Boolean) {
        var item = findItem(text)
        item?.let {
            it.alpha = if (isClickable) 1f else 0.2f
            it.isClickable = isClickable
        }
    }

    private fun findItem(text: String): View? {
        // During a call the beauty item is found by position, because small items have no label.
        if (isCalling && text == "美化") {
            return getChildAt(1)
        }
        var view: View? = null
        for (i in 0..childCount) {
            view = getChildAt(i)
            if (view!!.findViewById<TextView>(R.id.tvMenu).text.toString() == text) {
                return view;
            }
        }
        return view
    }

    /**
     * Audio rooms have no float window. Tagging its texture layout with imgHead makes
     * getTextureView hide the avatar when video is inserted. A running preview moves into the
     * float window and previewMode becomes SMALL.
     */
    private fun addVideoWindow() {
        if (!roomData!!.isVideo()) {
            return
        }
        val activity = ActivityManager.scanForActivity(context)
        activity?.let {
            it.findViewById<ViewGroup>(R.id.floatRoot)?.let {
                it.addView(mFloatView)
                mFloatView.findViewById<FrameLayout>(R.id.textureLayout).tag =
                    mFloatView.findViewById<NiceImageView>(R.id.imgHead)
                if (previewMode.isPreview()) {
                    previewMode = PreviewMode.SMALL
                    VideoManager.getInstance().startPreView(
                        mFloatView.findViewById<FrameLayout>(R.id.textureLayout).getTextureView()
                    )
                } else {
                    showFloatStyle(false)
                }
                // This second call, based on the updated preview state, decides the final avatar
                // or video look.
                showFloatStyle(previewMode.isPreview())
                addFloatViewClick()
            }
        }

    }


    /**
     * The peer's user id as a string, used as the stream id and as the gift target; roomId is used
     * for roomOperate.
     */
    private var playId = ""
    private var roomId = ""

    private fun addFloatViewClick() {
        // Swaps the two views. For example, from MAX (local preview full, peer small): the float
        // window is cleared, the peer plays full screen, and the preview moves into the float
        // window, giving SMALL. For the waiter, the view that now shows the peer follows
        // userVideoOpen.
        mFloatView.onClick = {
            var container = fullTextureLayout
            val isPreview = previewMode.isPreview()
            if (isSmallPlaying()) {
                //PreviewMode.SMALL -》 MAX
                mFloatView.findViewById<FrameLayout>(R.id.textureLayout).removeAllViews()
                videoShow(true)
                showFloatStyle(isPreview)
            } else {
                // PreviewMode.MAX  -》 SMALL
                container = mFloatView.findViewById(R.id.textureLayout)
                fullTextureLayout?.removeAllViews()
                showFloatStyle(true)
                videoShow(isPreview)
            }
            playUserStream(container!!)
            if (isPreview) {
                //开启预览
                previewMode = if (previewMode == PreviewMode.MAX) {
                    VideoManager.getInstance().startPreView(
                        mFloatView.findViewById<FrameLayout>(R.id.textureLayout).getTextureView()
                    )
                    if (roomData.isWaiter()) {
                        videoShow(userVideoOpen)
                    }
                    PreviewMode.SMALL
                } else {
                    VideoManager.getInstance().startPreView(fullTextureLayout!!.getTextureView())
                    if (roomData.isWaiter()) {
                        showFloatStyle(userVideoOpen)
                    }
                    PreviewMode.MAX
                }
            }
        }
    }

    /**
     * True when the local preview occupies the small window.
     */
    val isFlotPreview: Boolean
        get() = previewMode == PreviewMode.SMALL

    //小窗显示视频或对方头像
    fun showFloatStyle(showCamera: Boolean) {
        // The avatar shows only when camera video is hidden, and the float texture is cleared in
        // that case. The waiter always sees the boss; the boss sees their own avatar when
        // previewMode comes before SMALL in PreviewMode's declaration order, and the waiter
        // otherwise.
        val imgHead = mFloatView.findViewById<NiceImageView>(R.id.imgHead)
        imgHead.setVisible(!showCamera)
        if (!showCamera) {
            mFloatView.findViewById<FrameLayout>(R.id.textureLayout).removeAllViews()
        }
        if (roomData == null) {
            ActivityManager.scanForActivity(context)?.let {
                it.finish()
            }

            return
        }
        var userInfo: WaiterRoomInfo.RoomUserEntity = roomData!!.waiter
        if (roomData.isWaiter()) {
            userInfo = roomData!!.boss
        } else if (previewMode < PreviewMode.SMALL) {
            userInfo = roomData!!.boss
        }
        mFloatView.findViewById<NiceImageView>(R.id.imgHead).load(userInfo.avatar, 0)
    }

    /**
     * 上报摄像头开关状态
     */
    private fun roomOperate(operate: Int) {
        // Reports the camera state as type CAMERA with operate 1 for on and 0 for off;
        // AVActivity's room_live_change handler reads the same fields for the peer. Only failures
        // produce a toast.
        val create = PostJsonHelper()
            .put("roomId", roomId)
            .put("type", "CAMERA")
            .create("operate", operate)
        RetrofitManager.roomService()
            .waiterRoomOperate(create)
            .enqueue({

            }, {
                it?.run {
                    errorMsg?.toast()
                }
            })
    }

    /**
     * Stores the room, sets playId to the other party, reports the camera as on if a preview is
     * already running, adds the float window, and plays the peer full screen.
     */
    fun addUserAndPlay(userData: WaiterRoomInfo) {
        this.roomData = userData;
        this.playId = if (userData.boss.id == UserCache.userId) {
            userData.waiter.id.toString()
        } else {
            userData.boss.id.toString()
        }
        this.roomId = userData.roomId.toString()
        if (previewMode.isPreview()) {
            roomOperate(1)
        }
        addVideoWindow()
        playUserStream(fullTextureLayout)
    }

    fun hideFloatView() {
        mFloatView.checkParentAndRemove()
    }

    /**
     * 未指定容器时，小窗预览则播放到全屏容器，否则播放到小窗
     */
    fun playUserStream(container: ViewGroup? = null) {
        // An explicit container wins. Otherwise the peer plays full screen when the local preview
        // is in the float window, and in the float window when it is not.
        val playContainer = container
            ?: if (isFlotPreview) fullTextureLayout else mFloatView.findViewById<FrameLayout>(R.id.textureLayout)
        // Stops the peer's current stream so it can be attached to the newly created texture view.
        VideoManager.getInstance().stopStream(playId)
        (VideoManager.getInstance())
            .playStream(StreamInfo(playId, playContainer!!.getTextureView()))
    }


    /**
     * Hides the view stored in the container's tag (centerInfo or the float avatar). It then
     * replaces every child with a new full-size TextureView clipped to an 8 dp rounded outline, so
     * each call discards the previous texture.
     */
    private fun ViewGroup.getTextureView(): TextureView {
        (this.tag as? View)?.gone()
        val textureView = TextureView(context)
        textureView.outlineProvider = TextureVideoViewOutlineProvider(8.dp)
        textureView.clipToOutline = true
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        this.removeAllViews()
        this.addView(textureView, params)
        return textureView
    }


}
