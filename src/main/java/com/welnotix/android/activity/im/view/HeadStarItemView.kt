/*
 * Shows a horizontal row of user heads for a live room, fed through a HeadStarAdapter.
 * refreshUserList picks one loader by the room type in LiveCommonData. Each loader sends a network
 * request tagged with TAG and, on success, passes its list to updateUserList, while most failures
 * leave the row as it was. A guide tip with a looping hand animation shows until a preference flag
 * is set. Detaching clears pending ivHands callbacks and unregisters TAG.
 */
package com.welnotix.android.activity.im.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.im.adapter.HeadStarAdapter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.BigrGiftUserResult
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PreferenceUtils

import kotlinx.android.synthetic.main.item_head_im_star.view.*

/**
 * 网络连麦.霸爵.贵宾时  头部的布局
 * 显示的主播头像 或者明星头像
 * @property adapter HeadStarAdapter
 */
class HeadStarItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Tag set on every request this view makes, and passed to RetrofitManager.unregister when the
    // view is detached.
    val TAG = "HeadStarItemView"
    // Assigned in init, so it is set before any other method can run.
    lateinit var adapter: HeadStarAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.item_head_im_star, this, true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = HeadStarAdapter()
        recyclerView.adapter = adapter
        // The clear-unread button is hidden while the user is in the sign-in window and shown
        // otherwise.
        if (UserUtils.isInSignInWindow()) {
            tvClearUnRead.visibility = View.GONE
        } else {
            tvClearUnRead.visibility = View.VISIBLE
        }
    }

    // Every loader ends here, and each call hands a whole list to the adapter at once.
    fun updateUserList(users: MutableList<GiftUserInterface>) {
        adapter.setData(users)
    }

    /**
     *  显示 未读消息清除
     */
    var clearUnReadListener: View.OnClickListener? = null
        set(value) {
            // Assigning forwards the listener straight to tvClearUnRead, and the safe call skips
            // it if that view is absent.
            tvClearUnRead?.setOnClickListener(value)
        }

    fun showGuideTip() {
        // The tip shows only while this stored flag is false.
        if (!PreferenceUtils.getInstance().getBoolean("HAS_CLICK_STAR_HEAD_ITEM")) {
            layoutTip.visibility = View.VISIBLE
            // The hand animation repeats every second. After 2000 ms the repeating runnable is
            // removed from ivHands, which stops that repeat, and the tip is hidden.
            ivHands.post(handTimeRunnable)
            ivHands.postDelayed({
                ivHands?.removeCallbacks(handTimeRunnable)
                layoutTip.visibility = View.GONE
            }, 2000)
        } else {
            layoutTip.visibility = View.GONE
        }
    }

    // Each run starts one 1000 ms tilt animation and reposts itself 1000 ms later, so the tilts
    // play back to back until the runnable is removed.
    val handTimeRunnable = object : Runnable {
        override fun run() {
            startHandAnimation()
            ivHands.postDelayed(this, 1000)
        }
    }

    /**
     * 刷新麦位
     */
    fun refreshUserList() {
        when (LiveCommonData.getRoomType()) {
            // Both room types use the stage gift list, and no callback is passed, so only the row
            // is updated.
            RoomType.STAGE, RoomType.INTERACTIVE -> {
                loadStageUserGiftList(null)
            }
            RoomType.PK -> {
                getMultiPkUserGiftList()
            }
            RoomType.SHENHAO -> {
                getShenHaoUserInfo()
            }
            else -> {
                // With auto-refresh on, the room's lian mai status decides the list: a non-null
                // result loads that session by its id, while a null result or a failed request
                // shows only the current star.
                if (LiveCommonData.isAutoRefresh()) {
                    RetrofitManager.getApiService(
                            APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java)
                            .requestLianMaiStatus(LiveCommonData.getRoomId()).retry(3).setTag(TAG).enqueue(object : NetCallBack<LianMaiStatusResult>() {
                        override fun onRequestSuccess(result: LianMaiStatusResult?) {
                            result?.let {
                                loadLianMaiInfo(it.id)
                            } ?: getSingleUserList()
                        }

                        override fun onRequestFailure(result: LianMaiStatusResult?) {
                            getSingleUserList()
                        }
                    })
                } else {
                    // Without auto-refresh the row always shows just the current star.
                    getSingleUserList()
                }
            }
        }
    }

    // A null items list leaves the row unchanged, but the optional callback is still told of
    // success, and failures are only forwarded to it.
    private fun loadStageUserGiftList(callback: RequestCallback<StageGiftUserResult>?) {
        RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).getStageUserGift(LiveCommonData.getRoomId()).setTag(TAG)
                .retry(3).setClass(StageGiftUserResult::class.java).enqueue(object : RequestCallback<StageGiftUserResult> {
            override fun onRequestSuccess(result: StageGiftUserResult?) {
                if (result?.items != null) {
                    updateUserList(result.items.toMutableList())
                }
                callback?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: StageGiftUserResult?) {
                callback?.onRequestFailure(result)
            }

        })
    }

    // s is the id taken from the status result. For example, [A, S, B], where S matches the star
    // id, becomes [S, A, B]. If several entries match, the last one ends up first.
    private fun loadLianMaiInfo(s: String) {
        RetrofitManager.getApiService(
                APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java).requestLianMaiInfo(s).setTag(TAG).retry(3).enqueue(object : NetCallBack<LianMaiInviteResult>() {
            override fun onRequestSuccess(result: LianMaiInviteResult?) {
                result?.dataList?.let { dataBean ->
                    val newList = ArrayList<GiftUserInterface>()
                    // 当前主播排在首位
                    dataBean.forEach {

                        if (it.star_id == LiveCommonData.getStarId()) {
                            newList.add(0, it)
                        } else {
                            newList.add(it)
                        }
                    }
                    updateUserList(newList)

                    // The home court label appears once lian mai data arrives. A failed request or
                    // a null dataList leaves both the list and the label as they were.
                    tvHomeCourt.visibility = View.VISIBLE

                }
            }

            override fun onRequestFailure(result: LianMaiInviteResult?) {
            }
        })
    }

    // Members are sorted in place by index, and the first one after sorting is flagged as host.
    // For example, indexes 2, 0, 1 become 0, 1, 2, and the member with index 0 gets isArehost.
    // Unlike the other loaders, this one sets no retry and ignores failure.
    private fun getMultiPkUserGiftList() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).getPkRoomInfo(LiveCommonData.getRoomId()).setTag(TAG)
                .setClass(StageRoomInfoResult::class.java).enqueue(object : RequestCallback<StageRoomInfoResult> {
                    override fun onRequestSuccess(result: StageRoomInfoResult?) {
                        result?.let {
                            if (it.members.size > 1) {
                                it.members.sortBy {
                                    it.index
                                }
                            }
                            if (it.members.size > 0) {
                                it.members[0].isArehost = true
                            }
                            updateUserList(it.members.toMutableList())
                        }
                    }

                    override fun onRequestFailure(result: StageRoomInfoResult?) {

                    }
                })

    }

    // The items are also stored in LiveCommonData as a separate copy made by toList, before the
    // row is updated. A null result, null items or a failure changes neither.
    private fun getShenHaoUserInfo() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).getBigrGiftUserList(LiveCommonData.getRoomId()).setTag(TAG).enqueue(object : RequestCallback<BigrGiftUserResult> {
            override fun onRequestSuccess(result: BigrGiftUserResult?) {
                result?.items?.let {
                    LiveCommonData.setMembersBeans(it.toList())
                    updateUserList(it.toMutableList())
                }

            }

            override fun onRequestFailure(result: BigrGiftUserResult?) {

            }
        })
    }


    // Fallback row holding one entry built from the star id, name and picture in LiveCommonData.
    // It replaces whatever was shown.
    private fun getSingleUserList() {
        val listOf = ArrayList<GiftUserInterface>()
        val giftUserInfo = GiftUserInfo()
        giftUserInfo.userId = LiveCommonData.getStarId()
        giftUserInfo.nickName = LiveCommonData.getStarName()
        giftUserInfo.picUrl = LiveCommonData.getStarPic()
        listOf.add(giftUserInfo)
        updateUserList(listOf)
    }

    private fun startHandAnimation() {
        // The pivot is the centre of the measured size. Before measurement that size is 0, which
        // puts the pivot at the top-left corner.
        ivHands.setPivotX((ivHands.getMeasuredWidth() / 2).toFloat());
        ivHands.setPivotY((ivHands.getMeasuredHeight() / 2).toFloat());
        // The hand tilts on the X axis from 0 to 40 degrees and back, 500 ms each way, so one run
        // lasts 1000 ms, matching the repost delay.
        var set1 = ObjectAnimator.ofFloat(ivHands, "rotationX", 0f, 40f).setDuration(500)
        var set2 = ObjectAnimator.ofFloat(ivHands, "rotationX", 40f, 0f).setDuration(500)
        val set = AnimatorSet().also {
            // after(set1) makes the return tilt start only when the forward tilt ends.
            it.play(set2).after(set1)
        }
        set.start()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears all pending callbacks and messages on this handler, which stops the hand loop and
        // the delayed tip hide if the view leaves early. With no handler, nothing is removed.
        ivHands?.handler?.removeCallbacksAndMessages(null)
        // Unregisters the requests started here under TAG.
        RetrofitManager.unregister(TAG)
    }
}
