/*
 * Schedules and shows a full-screen prompt that invites the viewer to follow or collect the
 * current room's star. checkShowFollowPop restarts a 30-second timer on mH. When the timer fires
 * and the star is still not collected, showFollowWindow either shows the popup at once
 * (followState known) or first loads the star's archive and shows the popup with that data.
 * initPopFollowW builds a new popup each time and fills its views inside the overridden
 * showAtLocation: archive data selects the follow layout, and no data selects the collect layout.
 * closePopFollowW dismisses the popup and cancels any pending timer through the same handler.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.welnotix.android.widget.live.LevelSpanUtils
import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * Bound to one root view, which anchors the popup and supplies the context for its views, the
 * progress dialog and the command.
 */
class FollowStarPopHelper(rootView: View) {
    val TAG = "FollowStarPopHelper"
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the helper. Both checkFollowState and closePopFollowW clear all of its callbacks.
     */
    var mH: Handler = Handler()
    private val COLLECT_STATE_UNKNOW = -1//待定
    private val COLLECT_STATE_COLLECT = 0//收藏
    private val COLLECT_STATE_UNCOLLECT = 1//未收藏

    private val COLLECT_STATE_HIDE = 2//收藏后隐藏
    /**
     * Starts as unknown. While it is unknown, the collected check asks FollowedStarUtils and
     * showFollowWindow fetches the star archive. Any known value makes showFollowWindow skip the
     * request and show the collect variant.
     */
    var followState: Int = COLLECT_STATE_UNKNOW
    var mView: View = rootView
    var popFollowW: PopupWindow? = null
    /**
     * When true, showFollowWindow returns at once, so a popup that is due is skipped rather than
     * postponed.
     */
    var giftWiondwShow: Boolean = false


    fun checkShowFollowPop() {
        checkFollowState()
    }

    /**
     * Clearing the handler first means repeated calls restart the 30-second wait instead of
     * queuing several popups.
     */
    private fun checkFollowState() {
        mH.removeCallbacksAndMessages(null)
        var isCollect = false
        // Unknown state asks FollowedStarUtils, 0 means collected and 1 means not collected. The
        // value 2, or any other value, matches no branch and leaves isCollect false.
        if (followState == COLLECT_STATE_UNKNOW) {
            isCollect = FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())
        } else if (followState == COLLECT_STATE_COLLECT) {
            isCollect = true
        } else if (followState == COLLECT_STATE_UNCOLLECT) {
            isCollect = false
        }

        //主播不显示
        LogUtils.d(TAG, "主播关注状态 $isCollect")

        if (!isCollect) {
            // GM rooms never schedule the prompt, and neither does the star viewing their own
            // room.
            if (!LiveCommonData.isGMRoom()
                    && UserUtils.userId != LiveCommonData.getStarId()
            ) {
                // After 30000 ms the state is evaluated again, because the viewer may have
                // followed the star during the wait. Only a star that is still not collected leads
                // to showFollowWindow.
                mH.postDelayed({
                    if (followState == COLLECT_STATE_UNKNOW) {
                        isCollect = FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())
                    } else if (followState == COLLECT_STATE_COLLECT) {
                        isCollect = true
                    } else if (followState == COLLECT_STATE_UNCOLLECT) {
                        isCollect = false
                    }
                    LogUtils.d(TAG, "请求数据开始弹框 ${"主播关注状态 $isCollect"}")
                    if (!isCollect) {
                        showFollowWindow()
                    }
                }, 30000)
            }
        }
    }

    private fun showFollowWindow() {


        if (giftWiondwShow) return

        // A known state skips the network call and shows the popup without archive data, which
        // selects the collect texts.
        if (followState != COLLECT_STATE_UNKNOW) {
            showFollowPopWindow()
            return
        }
        UserSystemAPI.userArchiveInfo(
                LiveCommonData.getStarId()
        ).execute(object :
                RequestCallback<UserArchiveResult> {
            override fun onRequestSuccess(result: UserArchiveResult) {
                // Any existing popup is dismissed first. This also clears the handler, so no other
                // scheduled prompt stays pending.
                closePopFollowW()
                // The id check drops a response for a star other than the room's current one, for
                // example when the room changed while the request ran.
                if (result.data != null && result.data!!.id == LiveCommonData.getStarId()) {
                    LogUtils.d(TAG, "弹出关注弹框")
                    showFollowPopWindow(result.data)
                }
            }

            // A failed request leaves no popup and schedules nothing, so the prompt waits for the
            // next checkShowFollowPop call.
            override fun onRequestFailure(result: UserArchiveResult?) {
                LogUtils.d(TAG, "关注弹框弹出失败")
                //出错则不重试
            }

        })

    }

    private fun showFollowPopWindow(data: UserArchiveResult.Data? = null) {
        // A fresh window is built on every show, so the data passed here decides which variant is
        // displayed.
        initPopFollowW(data)
        try {
            // The window is anchored at the bottom of mView with a y offset of -8 dp converted to
            // px. Any exception thrown while showing is printed and swallowed.
            if (popFollowW != null) {
                //追星弹框
                popFollowW?.showAtLocation(mView, Gravity.BOTTOM, 0, DensityUtil.dp2px(-8F))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works even when no popup exists: the reference is always set to null and all handler tasks
     * are cancelled, which also stops a scheduled prompt.
     */
    fun closePopFollowW() {
        if (popFollowW != null && popFollowW!!.isShowing) {
            popFollowW!!.dismiss()
        }
        popFollowW = null
        mH.removeCallbacksAndMessages(null)
    }

    private fun initPopFollowW(data: UserArchiveResult.Data? = null) {
        // An anonymous BasePopupWindow whose views are bound in showAtLocation, just before super
        // shows it, through mRootView from the base class.
        popFollowW =
                object : BasePopupWindow(mView.context) {
                    override fun getLayoutId(): Int {
                        return R.layout.layout_follow_star_dialog
                    }


                    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
                        // Sized to match the parent in both directions, so the popup covers the
                        // whole window.
                        width = WindowManager.LayoutParams.MATCH_PARENT;
                        height = WindowManager.LayoutParams.MATCH_PARENT;


                        LevelSpanUtils.setStarLevelIcon(
                                mView.context,
                                mRootView.findViewById<TextView>(R.id.tvLevel),
                                LiveCommonData.getStarLevel(),
                                DisplayUtils.dp2px(12),
                                10
                        )
                        // Any ACTION_DOWN that reaches the root view dismisses the popup and
                        // reports a click event. Returning false leaves the event unconsumed.
                        mRootView?.setOnTouchListener { v, event ->
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                dismiss()
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc078b002")

                            }
                            false
                        }
                        // With archive data the card shows the nickname and, when categoryVerify
                        // is present, the verification image and text. If categoryVerify is
                        // absent, the verification row keeps the layout's own visibility.
                        if(data != null){
                            mRootView?.findViewById<TextView>(R.id.tvStarName)?.text = (data?.nickName)

                            // The avatar comes from LiveCommonData in both branches, requested at
                            // 30 dp square with icon_room_avatar as the placeholder.
                            ImageUtils.requestImage(
                                    mRootView?.findViewById(R.id.imgStar),
                                    LiveCommonData.getAppPicUrl(),
                                    DisplayUtils.dp2px(30),
                                    DisplayUtils.dp2px(30),
                                    R.drawable.icon_room_avatar
                            )


                            if (data?.categoryVerify != null) {
                                mRootView?.findViewById<LinearLayout>(R.id.llApprove)?.visibility =
                                        View.VISIBLE
                                ImageUtils.requestImage(
                                        mRootView?.findViewById(R.id.imgApprove),
                                        data?.categoryVerify?.pos_img,
                                        R.drawable.icon_approve
                                )
                                mRootView?.findViewById<TextView>(R.id.tvApprove)?.text =
                                        "认证：" + data?.categoryVerify?.pos_txt

                            }
                        }else{
                            ImageUtils.requestImage(
                                    mRootView?.findViewById(R.id.imgStar),
                                    LiveCommonData.getAppPicUrl(),
                                    DisplayUtils.dp2px(30),
                                    DisplayUtils.dp2px(30),
                                    R.drawable.icon_room_avatar
                            )
                            // Without data the card uses the room name, hides the verification row
                            // and replaces both the message and the button text.
                            mRootView?.findViewById<TextView>(R.id.tvStarName)?.text = LiveCommonData.getRoomName()
                            mRootView?.findViewById<LinearLayout>(R.id.llApprove)?.visibility =
                                    View.GONE
                            mRootView?.findViewById<TextView>(R.id.tv_msg)?.text = "点收藏，不迷路"
                            mRootView?.findViewById<TextView>(R.id.tvFollow)?.text = "收藏"
                        }
                        // The button follows the same split. With no data it publishes
                        // ISSUE_STAGE_COLLECT with true through DataChangeNotification. With
                        // archive data it runs ADD_FAV_STAR using the star's details from
                        // LiveCommonData.
                        mRootView?.findViewById<TextView>(R.id.tvFollow)?.setOnClickListener {
                            if(data == null){
                                dismiss()
                                DataChangeNotification.getInstance().notifyDataChanged(
                                        IssueKey.ISSUE_STAGE_COLLECT,
                                        true
                                )
                            }else{
                                //追星
                                dismiss()
                                // A progress dialog is shown while the ADD_FAV_STAR command is
                                // executed.
                                PromptUtils.showProgressDialog(mView.context, R.string.committing)
                                CommandCenter.instance().exeCommand(
                                        Command(
                                                CommandID.ADD_FAV_STAR
                                                , mView.context
                                                , LiveCommonData.getStarId()
                                                , LiveCommonData.getStarName()
                                                , LiveCommonData.getStarPic()
                                                , LiveCommonData.getStarPic()
                                                , LiveCommonData.getRealVisitorCount()
                                                , LiveCommonData.getFollowers()
                                                , LiveCommonData.getIsLive()
                                                , Finance()
                                        )
                                )

                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc078b001")

                            }

                        }
                        // super is called last, so all bindings and listeners are in place before
                        // the window appears.
                        super.showAtLocation(parent, gravity, x, y)
                    }
                }

        // The screen view is reported when the window is built, before showAtLocation runs, so it
        // is sent even if showing then throws.
        SensorsUtils.instance.reportAppViewScreen("Atc078")
    }
}
