/*
 * Shows a bottom-anchored sharing sheet whose grid lists WeChat, QQ and WeChat Moments, and starts
 * a share on the platform the user taps. A tap checks the network, gets a platform API from
 * ShareApiFactory, runs the WeChat checks where needed, and hands the share info to that API with
 * this dialog as the callback. It then reports the share to the server and dismisses. Results
 * return through onComplete, which can issue a share-record command using a room id that
 * showShareDialog stored in Preferences. A main-looper Handler turns status codes into toasts and
 * delayed dismissals, and the adapter plays staggered entry or exit animations depending on
 * isEntryAnimation.
 */
package com.welnotix.android.wxapi.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.framework.R
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LayoutUtils
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.wxapi.ShareApiFactory
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.ShareResult
import com.welnotix.android.wxapi.ShareSelectItem
import com.welnotix.android.wxapi.api.ApiCallback
import com.welnotix.android.wxapi.api.BaseApi
import com.welnotix.android.wxapi.api.WeChatApi
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The theme comes from the companion getTheme, because no instance state exists yet while the
 * superclass constructor arguments are evaluated. The dialog serves as its own grid item listener,
 * share ApiCallback and click listener, and the action argument is read only in init to choose the
 * title's weight.
 */
@NBSInstrumented
class ShareActDialog(mActivity: Activity, shareInfoResult: ShareInfoResult?, shareType: Int, action: String = "") : BaseDialog(mActivity, R.layout.layout_share_act_view, -1, -1, Gravity.CENTER, getTheme(mActivity)), AdapterView.OnItemClickListener, ApiCallback, View.OnClickListener {
    private val mActivity: Activity = mActivity

    /**
     * Replaced on every tap that happens while the network is available, with the factory's API
     * for the tapped type.
     */
    private var mBaseApi: BaseApi? = null

    /**
     * Set from the tapped item before sharing, and read later by onComplete to decide whether a QQ
     * or QZONE share-record command is needed.
     */
    private var shareType: KeyConfig.ShareType? = null

    private val gridView: GridView

    private val mShareInfoResult: ShareInfoResult? = shareInfoResult

    /**
     * Grid positions index straight into this list, both in the adapter and in onItemClick, so its
     * order is the on-screen order.
     */
    private var mShareSelectItemList: MutableList<ShareSelectItem>? = null

    /**
     * Starts true, and only onClick sets it to false. The adapter reads it on every bind to pick
     * entry or exit animations.
     */
    private var isEntryAnimation = true

    /**
     * The three timing values are in milliseconds, because the adapter uses them as
     * Animation.startOffset values.
     */
    private val EntryAnimationTime: Int = 80

    private val ExitAnimationTime: Int = 60

    private val ItemAnimationInterval: Int = 40

    private val mSelectAdapter: ShareSelectAdapter

    private val bottomDragLayout: BottomDragLayout


    /**
     * The order matters here: gridView must be assigned before getShareSelectItemList, which calls
     * setColumnWidth on it. The adapter is attached last, after the list exists.
     */
    init {
        mShareSelectItemList = ArrayList()
        isEntryAnimation = true

        bottomDragLayout = findViewById(R.id.layoutBottom)

        // Only a drag released past the slop closes the sheet. State and position changes are
        // ignored.
        bottomDragLayout.slideListener = (object : BottomDragLayout.OnSlideListener {
            override fun onSlideState(state: Int) {
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {
            }

            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }
        })

        // Runs after BaseDialog setup, so the width and gravity it sets replace whatever the base
        // window attributes held.
        setDialogAttributes(mActivity)

        gridView = findViewById(R.id.id_share_select)


        getShareSelectItemList(shareType)
        gridView.onItemClickListener = this
        isEntryAnimation = true

        // A tap on the empty area goes to onClick, which plays the exit animations before
        // dismissing. The close icon below skips those animations.
        val view = findViewById<View>(R.id.id_empty_view)
        view.setOnClickListener(this)

        // Only this exact action string makes the title bold. Every other value, including the
        // default empty string, sets it back to normal.
        if (action == "year2025_new_user_link") {
            findViewById<TextView>(R.id.tvShareTitle).setTypeface(null, Typeface.BOLD)
        } else {
            findViewById<TextView>(R.id.tvShareTitle).setTypeface(null, Typeface.NORMAL);
        }

        findViewById<ImageView>(R.id.imgClose).clickDelay {
            dismiss()
        }

        LayoutUtils.setHeightFloatDp(findViewById(R.id.share_line), 0.3f)

        mSelectAdapter = ShareSelectAdapter()
        gridView.adapter = mSelectAdapter


        // Reports a screen-view event each time a dialog is constructed, whether or not it is then
        // shown.
        SensorsUtils.instance.reportAppViewScreen("Atc032");
    }

    /**
     * The context must be an Activity, or the cast throws; init always passes mActivity. The width
     * is the display width in pixels.
     */
    private fun setDialogAttributes(context: Context) {
        val wm = (context as Activity).windowManager
        //用wm获取屏幕宽度
        val wmWidth = wm.defaultDisplay.width

        //自定义dialog属性
        val window: Window = getWindow()!!
        val lp = window.attributes
        lp.width = wmWidth
        //位置在底部居中显示
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        // The attributes are assigned back to the window so that the width change takes effect.
        window.attributes = lp
        window.setWindowAnimations(R.style.AnimationDialog)
    }

    /**
     * Builds a fresh three-item list each time: position 0 is WeChat, 1 is QQ and 2 is WeChat
     * Moments.
     */
    private fun getShareSelectItemList(shareType: Int) {
        mShareSelectItemList = ArrayList<ShareSelectItem>()
        mShareSelectItemList!!.add(ShareSelectItem(R.string.wechat_act, R.drawable.icon_share_wx_white, KeyConfig.ShareType.WECHAT))
        mShareSelectItemList!!.add(ShareSelectItem(R.string.qq_act, R.drawable.icon_share_qq_white, KeyConfig.ShareType.QQ))
        mShareSelectItemList!!.add(ShareSelectItem(R.string.wechat_friend, R.drawable.icon_share_pyq_white, KeyConfig.ShareType.WECHAT_FRIENDS))
        gridView.setColumnWidth(mShareSelectItemList!!.size);

    }

    /**
     * With no network, the only effect is a toast: the dialog stays open and nothing is reported.
     * With a network, reportShare and dismiss run after every branch, including when a WeChat
     * check only queued a toast. The WeChat, copy-link and report paths dereference
     * mShareInfoResult with !!, so it must not be null there.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this)
        if (EnvironmentUtils.Network.isNetWorkAvailable()) {
            shareType = mShareSelectItemList!![position].shareType

            mBaseApi = ShareApiFactory.getInstance().getShareApi(shareType, mActivity)
            when (shareType) {
                KeyConfig.ShareType.WECHAT -> {
                    SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b002");
                    // The share starts only if the API is a WeChatApi that is installed and
                    // supports sending to friends, and shareStarPicUrl is set. Each failed check
                    // posts its own message code, and the handler shows the matching toast on the
                    // main thread.
                    if (mBaseApi is WeChatApi) {
                        if ((mBaseApi as WeChatApi).isInstalled) {
                            if (!(mBaseApi as WeChatApi).isSupportSendFriend) {
                                mHandler.sendEmptyMessage(MSG_WECHAT_NO_SUPPORT_SEND_FRIEND)
                            } else {
                                if (mShareInfoResult!!.shareStarPicUrl != null) {
                                    mBaseApi?.share(mShareInfoResult, this)
                                } else {
                                    mHandler.sendEmptyMessage(MSG_LOCAL_NOT_SHARE)
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_WECHAT_NOT_INSTALLED)
                        }
                    }
                }

                // Runs the same checks as the WeChat branch. Only the tracking call differs.
                KeyConfig.ShareType.WECHAT_FRIENDS -> {
                    if (StringUtils.isEmpty("")) {
                        SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b001");
                    }
                    if (mBaseApi is WeChatApi) {
                        if ((mBaseApi as WeChatApi).isInstalled) {
                            if (!(mBaseApi as WeChatApi).isSupportSendFriend) {
                                mHandler.sendEmptyMessage(MSG_WECHAT_NO_SUPPORT_SEND_FRIEND)
                            } else {
                                if (mShareInfoResult!!.shareStarPicUrl != null) {
                                    mBaseApi?.share(mShareInfoResult, this)
                                } else {
                                    mHandler.sendEmptyMessage(MSG_LOCAL_NOT_SHARE)
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_WECHAT_NOT_INSTALLED)
                        }
                    }
                }

                // QQ has no checks before sharing, and its outcome arrives in onComplete.
                KeyConfig.ShareType.QQ -> {
                    SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b003");
                    mBaseApi?.share(mShareInfoResult, this)
                }

                KeyConfig.ShareType.SINA_WEIBO -> {
                    mBaseApi?.share(mShareInfoResult, this)
                }

                KeyConfig.ShareType.QZONE -> {
                    mBaseApi?.share(mShareInfoResult, this)
                }

                // Copying the link is synchronous: the toast appears at once and no share API is
                // called.
                KeyConfig.ShareType.COPY_LINK -> {
                    NetWorkUtils.copyToClipBoard(context, mShareInfoResult!!.shareTargetUrl)
                    PromptUtils.showToast(R.string.copy_link_success)
                }

                else -> {}
            }
            // The server report does not depend on the share outcome, which goes only to
            // onComplete.
            reportShare()
            dismiss();
        } else {
            mHandler.sendEmptyMessage(MSG_NO_NETWORK)
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * A null result only dismisses. For any other result the message is shown as a toast. Only
     * code 1 combined with a QQ or QZONE type and a stored room id other than 0 triggers the
     * command, which carries the room id plus 4 for QQ or 2 for QZONE. For example, a stored id of
     * 0 sends nothing.
     */
    override fun onComplete(result: ShareResult?) {
        if (result == null) {
            dismiss()
            return
        }
        PromptUtils.showToast(result.message)
        if (result.code == 1) {
            if (shareType == KeyConfig.ShareType.QQ) {
//                如果分享的时明星的房间，明星需要做分享记录的统计
                if (Preferences.getLong("star_room_id_share_record", 0) != 0L) {
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences.getLong("star_room_id_share_record", 0), 4))
                }
            } else if (shareType == KeyConfig.ShareType.QZONE) {
//                如果分享的时明星的房间，明星需要做分享记录的统计
                if (Preferences.getLong("star_room_id_share_record", 0) != 0L) {
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences.getLong("star_room_id_share_record", 0), 2))
                }
            }


        }
    }

    /**
     * Every close path runs through here: drag, close icon, item tap, onComplete and the handler.
     * So the tracking event is sent each time, and any pending delayed MSG_DISMISS from onClick is
     * removed, so it cannot fire after a direct close.
     */
    override fun dismiss() {
        instance = null
        mHandler.removeMessages(MSG_DISMISS)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc032b005");
        super.dismiss()
    }

    companion object {

        var instance: ShareActDialog? = null
            private set

        /**
         * The message codes run from 1 to 8 in steps of one, which keeps each what value distinct.
         * MSG_DISMISS is 8.
         */
        private const val MSG_AUTH_FAILED = 1

        private const val MSG_NO_NETWORK = MSG_AUTH_FAILED + 1

        private const val MSG_WECHAT_NOT_INSTALLED = MSG_NO_NETWORK + 1

        private const val MSG_WECHAT_NO_SUPPORT_SEND_FRIEND = MSG_WECHAT_NOT_INSTALLED + 1

        private const val MSG_LOCAL_NOT_SHARE = MSG_WECHAT_NO_SUPPORT_SEND_FRIEND + 1

        private const val MSG_NO_ONLINE_SONG_SHARE = MSG_LOCAL_NOT_SHARE + 1

        private const val MSG_MESSAGE_BUG_SHARE_FAILED = MSG_NO_ONLINE_SONG_SHARE + 1

        private const val MSG_DISMISS = MSG_MESSAGE_BUG_SHARE_FAILED + 1

        const val APPLY_STAR_SHARE_TYPE = 0x1

        const val SHARE_EXTRA_STR = "shareExtra"

        /**
         * Dialog_Standard is kept only when the activity theme is null. Otherwise the resolved
         * dialogStyle id is used, or 0 if the attribute has no resource. The typed array is
         * recycled straight after it is read.
         */
        private fun getTheme(activity: Activity): Int {
            var theme = R.style.Dialog_Standard
            if (null != activity.theme) {
                val typedArray = activity.theme
                typedArray.obtainStyledAttributes(R.attr.dialogStyle, R.styleable.AppTheme).let {
                    theme = it.getResourceId(R.styleable.AppTheme_dialogStyle, 0)
                    it.recycle()
                }
            }
            return theme
        }

        /**
         * The dialog is created only inside the image-cache callback, so it appears after that
         * lookup completes. The room id is written first, so onComplete can find it. This needs a
         * top activity, or the !! throws, and it passes a share type of 0.
         */
        fun showShareDialog() {
            val shareInfoResult = ShareInfoResult()
            shareInfoResult.shareImageUrl = LiveCommonData.getAppPicUrl()

            shareInfoResult.shareStarPicUrl = LiveCommonData.getAppPicUrl()
            shareInfoResult.roomId = LiveCommonData.getRoomId()
            shareInfoResult.starName = LiveCommonData.getStarName()
            shareInfoResult.audienceSize = LiveCommonData.getFakeVisitorCount().toLong()
            shareInfoResult.roomType = 0
            ImageUtils.getCacheImageDir(BaseApplication.mContext, LiveCommonData.getAppPicUrl()) { imagePath ->
                if (!TextUtils.isEmpty(imagePath)) {
                    shareInfoResult.loacalImagePath = imagePath
                }

                Preferences.edit().putLong("star_room_id_share_record", LiveCommonData.getRoomId()).apply()

                ShareActDialog(ActivityManager.instance().getTopActivity()!!, shareInfoResult, 0).show()
            }
        }
    }

    /**
     * Kotlin runs property initializers in declaration order, and this one comes after the init
     * block, so init must not post to mHandler. The main looper makes the toasts and dismissals
     * run on the UI thread, whichever thread posts the message.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            when (message.what) {
                MSG_NO_NETWORK ->
                    PromptUtils.showToast(R.string.share_no_network)

                MSG_WECHAT_NOT_INSTALLED ->
                    PromptUtils.showToast(R.string.no_wechat)

                MSG_WECHAT_NO_SUPPORT_SEND_FRIEND ->
                    PromptUtils.showToast(R.string.wechat_not_support_friend)

                MSG_LOCAL_NOT_SHARE ->
                    PromptUtils.showToast(R.string.local_song_no_share)

                MSG_NO_ONLINE_SONG_SHARE ->
                    PromptUtils.showToast(R.string.local_song_no_share)

                MSG_MESSAGE_BUG_SHARE_FAILED ->
                    PromptUtils.showToast(R.string.message_bug_share_failed)

                MSG_DISMISS -> this@ShareActDialog.dismiss()
            }
        }
    }

    private inner class ShareSelectAdapter() : BaseAdapter() {

        /**
         * A null list counts as empty, but getItem below throws on a null list.
         */
        override fun getCount(): Int = mShareSelectItemList?.size ?: 0

        override fun getItem(position: Int): ShareSelectItem = mShareSelectItemList!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * The holder is stored in the view's tag so recycled views skip inflation. Each holder
         * plays its entry and exit animations at most once, because the Play flags only go from
         * true to false. Entry example: position 1 starts at 80+1×40=120 ms, and its text starts
         * at 200 ms. Exit with 3 items: position 0 starts at 60+3×40=180 ms with text at 120 ms,
         * and position 2 starts at 100 ms with text at 40 ms. So the exit runs from the last item
         * to the first.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.share_select_item, null)
                holder = ViewHolder()
                holder.entryAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_to_top)
                holder.exitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_to_bottom)
                holder.entryTextAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_text_alpha_0_to_1)
                holder.exitTextAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_text_alpha_1_to_0)

                holder.itemLayout = view.findViewById<View>(R.id.id_share_item_layout) as RelativeLayout
                holder.nameTextView = view.findViewById<View>(R.id.id_share_txt) as TextView
                holder.iconImageView = view.findViewById<View>(R.id.id_share_icon) as ImageView
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val item = getItem(position)
            holder.nameTextView!!.setText(item.titleId)
            holder.iconImageView!!.setImageResource(item.iconId)

            // Entry animations play on the first bind of each holder, while the dialog has not
            // been told to exit.
            if (isEntryAnimation) {
                if (holder.entryAnimationPlay) {
                    holder.animationOffset = EntryAnimationTime + position * ItemAnimationInterval
                    holder.entryAnimation!!.startOffset = holder.animationOffset.toLong()
                    holder.entryTextAnimation!!.startOffset = (holder.animationOffset + EntryAnimationTime).toLong()
                    holder.itemLayout!!.startAnimation(holder.entryAnimation)
                    holder.nameTextView!!.startAnimation(holder.entryTextAnimation)
                    holder.entryAnimationPlay = false
                }
            } else {
                if (holder.exitAnimationPlay) {
                    holder.animationOffset = ExitAnimationTime + (mShareSelectItemList!!.size - position) * ItemAnimationInterval
                    holder.exitAnimation!!.startOffset = holder.animationOffset.toLong()
                    holder.exitTextAnimation!!.startOffset = (holder.animationOffset - ExitAnimationTime).toLong()
                    holder.itemLayout!!.startAnimation(holder.exitAnimation)
                    holder.nameTextView!!.startAnimation(holder.exitTextAnimation)
                    // The layout is set to GONE as soon as its exit animation starts.
                    holder.itemLayout!!.visibility = View.GONE
                    holder.exitAnimationPlay = false
                }
            }
            return view
        }

        /**
         * Holds the cached child views, the four animations loaded for this row, and one-shot
         * flags that stop an animation from replaying when the row is bound again.
         */
        private inner class ViewHolder {
            var itemLayout: RelativeLayout? = null
            var nameTextView: TextView? = null
            var iconImageView: ImageView? = null
            var entryAnimationPlay = true
            var exitAnimationPlay = true
            var animationOffset: Int = 0
            var entryAnimation: Animation? = null
            var exitAnimation: Animation? = null
            var entryTextAnimation: Animation? = null
            var exitTextAnimation: Animation? = null
        }

    }

    /**
     * Only a view with the empty-area id switches the animations to exit. A dismiss is still
     * queued for any click: 60+40×7 = 340 ms later. notifyDataSetChanged rebinds the visible
     * items, and that rebind is what starts their exit animations in getView.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (R.id.id_empty_view == v.getId()) {
            isEntryAnimation = false
        }
        mSelectAdapter.notifyDataSetChanged()
        // dismiss once the item exit animations have had time to play
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, (ExitAnimationTime + ItemAnimationInterval * 7).toLong())
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Room id 0 means there is no room to report. Otherwise the call is queued asynchronously with
     * the room id and the access token. Success and failure are only logged, and no retry is made.
     */
    private fun reportShare() {
        if (mShareInfoResult!!.roomId == 0L) {
            return
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java).share(mShareInfoResult.roomId, UserUtils.accessToken)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        LogUtils.d("share", "share success")
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        LogUtils.d("share", "share failed")
                    }
                })
    }
}
