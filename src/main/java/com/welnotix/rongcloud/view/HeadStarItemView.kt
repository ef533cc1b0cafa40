/*
 * Builds a horizontal strip of room users at the top of a chat panel, with a search button, a
 * clear-unread button and a one-time hint with a nodding hand. requestStarList picks a data source
 * from the live room type: PK room info, the multiplayer or party services, stage gift users,
 * lianmai status followed by invite info, or the single star held in LiveCommonData. Every path
 * ends in bindStarList, which passes the list to HeadStarAdapter. Requests tagged with TAG and the
 * hand runnables posted on ivHands are dropped in onDetachedFromWindow. This view never calls
 * checkShowTip or requestStarList itself.
 */
package com.welnotix.rongcloud.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV3Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.rongcloud.adapter.HeadStarAdapter
import com.welnotix.android.utils.PreferenceUtils
import kotlinx.android.synthetic.main.item_head_im_star.view.*

class HeadStarItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 头顶明星
     */
    val TAG = "HeadStarItemView"
    // Assigned in init, so it is set by the time the constructor returns; bindStarList relies on
    // that.
    lateinit var adapter: HeadStarAdapter

    // Created in init. Each run plays one nod and then reposts itself on ivHands after 1000 ms, so
    // it keeps going until it is removed with removeCallbacks or removeCallbacksAndMessages.
    val handTimeRunnable: Runnable

    init {
        // Inflation with attachToRoot true has to come first, because the synthetic references
        // below (recyclerView, tvClearUnRead, ivSearch, ivHands) are looked up inside this layout.
        LayoutInflater.from(context).inflate(R.layout.item_head_im_star, this, true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = HeadStarAdapter()
        recyclerView.adapter = adapter
        // The clear-unread button is hidden only while is72NewUserWhileDay returns true.
        if (UserUtils.is72NewUserWhileDay()) {
            tvClearUnRead.visibility = View.GONE
        } else {
            tvClearUnRead.visibility = View.VISIBLE
        }
        ivSearch.clickDelay {
            RouterServiceManager.handleMessageService?.showUserSearchDialog()
        }
        // This request sets no tag, so RetrofitManager.unregister(TAG) on detach is not tied to
        // it. The failure lambda is empty, which leaves the search button as inflated.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V3(),
            ApiV3Service::class.java
        ).getPublicInfo(UserUtils.accessToken)
            .enqueue({
                // privateChat must be exactly true; a false value and a missing data field both
                // pass false to setGone.
                ivSearch?.setGone(it?.data?.privateChat == true)
                LogUtils.d(TAG, "搜索用户白名单：${it?.data?.privateChat}")
            }, {})
        handTimeRunnable = object : Runnable {
            override fun run() {
                startHandAnimation()
                ivHands.postDelayed(this, 1000)
            }
        }
    }

    // The setter forwards the listener straight to tvClearUnRead; assigning null clears the click
    // listener there.
    var clearUnReadListener: OnClickListener? = null
        set(value) {
            findViewById<TextView>(R.id.tvClearUnRead)?.setOnClickListener(value)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every pending runnable and message on the handler ivHands posts to. This stops
        // both the repeating hand runnable and the 2-second hide from running after detach; the
        // safe call skips the step when no handler is available.
        ivHands.handler?.removeCallbacksAndMessages(null)
        // Uses the same TAG that the lianmai, invite, PK and stage requests pass to setTag.
        RetrofitManager.unregister(TAG)
    }

    private fun startHandAnimation() {
        // The pivot sits at the view centre, so rotationX tilts the hand around its middle.
        // measuredWidth and measuredHeight are zero before the first measure, which is why
        // checkShowTip starts this through post.
        ivHands.pivotX = (ivHands.measuredWidth / 2).toFloat()
        ivHands.pivotY = (ivHands.measuredHeight / 2).toFloat()
        val objectAnimator = ObjectAnimator.ofFloat(ivHands, "rotationX", 0f, 40f)
            .setDuration(500)
        val reverseAnimator = ObjectAnimator.ofFloat(ivHands, "rotationX", 40f, 0f)
            .setDuration(500)
        val animationSet = AnimatorSet()
        // Tilts to 40 degrees over 500 ms, then back to 0 over 500 ms. The 1000 ms total equals
        // the repost delay in handTimeRunnable, so each second gives one full nod.
        animationSet.play(reverseAnimator).after(objectAnimator)
        animationSet.start()
    }

    fun checkShowTip() {
        // The hint shows only while the HAS_CLICK_STAR_HEAD_ITEM preference is not true; this view
        // reads the flag but never writes it.
        if (!PreferenceUtils.getInstance().getBoolean("HAS_CLICK_STAR_HEAD_ITEM")) {
            layoutTip.visibility = View.VISIBLE
            // The first nod starts on the next loop pass and repeats every 1000 ms until the
            // removal below at 2000 ms, so the user sees about two nods.
            ivHands.post(handTimeRunnable)
            //2秒后停止动画并隐藏提示
            ivHands.postDelayed({
                // Only the repeating runnable is removed from ivHands; the window's other callbacks stay.
                ivHands.removeCallbacks(handTimeRunnable)
                layoutTip.visibility = View.GONE
            }, 2000)
        } else {
            layoutTip.visibility = View.GONE
        }
    }

    fun requestStarList() {
        // Failures in the PK, invite and stage paths have empty handlers, so the current list
        // stays as it was.
        val roomType = LiveCommonData.getRoomType()
        when (roomType) {
            RoomType.PK -> {
                getMultiPkUserGiftList()
            }
            RoomType.PARTY_PK -> {
                RouterServiceManager.multiplayerService
                    ?.getMultiplayerUsers {
                        bindStarList(it)
                    }
            }
            RoomType.FUNNY_ROOM -> {
                RouterServiceManager.partyRoomService
                    ?.getMultiplayerUsers {
                        val list = arrayListOf<GiftUserInterface>()
                        list.addAll(it)
                        bindStarList(list)
                        // The list, the hint and the divider all follow one test: whether the
                        // party service returned any users.
                        recyclerView.setGone(it.size > 0)
                        layoutTip.setGone(it.size > 0)
                        line.setGone(it.size > 0)
                    }
            }
            RoomType.STAGE,RoomType.INTERACTIVE -> {
                getStageUserGiftList(null)
            }
            else -> {
                // In a lianmai state the partner list is fetched first, as a status request with
                // retry(3). A non-null result leads to the invite info for its id; a null result
                // or a failure falls back to the single star.
                if (LiveCommonData.isLianmaiState()) {
                    RetrofitManager.getApiService(
                        APIConfig.getAPIHost_Lava_V2(),
                        ApiV2Service::class.java
                    ).requestLianMaiStatus(LiveCommonData.getRoomId())
                        .retry(3)
                        .setTag(TAG)
                        .enqueue(object : NetCallBack<LianMaiStatusResult>() {
                            override fun onRequestSuccess(t: LianMaiStatusResult?) {
                                if (t != null)
                                    getPkUserInfoList(t.id)
                                else
                                    getSingleUserList()
                            }

                            override fun onRequestFailure(response: LianMaiStatusResult?) {
                                getSingleUserList()
                            }
                        })
                } else {
                    getSingleUserList()
                }
            }
        }
    }

    /**
     * 查询连麦的用户信息
     */
    private fun getPkUserInfoList(lianMai_id: String) {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Lava_V2(),
            ApiV2Service::class.java
        ).requestLianMaiInfo(lianMai_id)
            .setTag(TAG)
            .retry(3)
            .enqueue(object : NetCallBack<LianMaiInviteResult>() {
                override fun onRequestSuccess(t: LianMaiInviteResult?) {
                    // A null result or a null dataList changes nothing and leaves tvHomeCourt as
                    // it was.
                    t?.dataList?.let {
                        bindStarList(ArrayList<GiftUserInterface>().also { list ->
                            it.forEach {
                                // Entries for the room's own star move to the front and the rest
                                // keep their order; for example, [A, B(star), C] becomes [B, A,
                                // C]. If several entries match, the last one ends up first.
                                if (it.star_id == LiveCommonData.getStarId()) {
                                    list.add(0, it)
                                } else {
                                    list.add(it)
                                }
                            }
                        })
                        // The home-court label is shown only after an invite list has been bound.
                        tvHomeCourt.visibility = View.VISIBLE
                    }
                }

                override fun onRequestFailure(response: LianMaiInviteResult?) {

                }
            })
    }

    /**
     * 普通房间获取主播信息
     */
    private fun getSingleUserList() {
        // With a star id of 0, the waiter order info goes into flContent instead, and the list and
        // divider are hidden.
        if (LiveCommonData.getStarId() == 0L) {
            RouterServiceManager.multiplayerService?.showWaiterOrderInfo(flContent)
            recyclerView?.gone()
            line.gone()
        } else {
            // Builds a one-item list from the star id, name and picture kept in LiveCommonData.
            ArrayList<GiftUserInterface>().also {
                it.add(GiftUserInfo().apply {
                    userId = LiveCommonData.getStarId()
                    nickName = LiveCommonData.getStarName()
                    picUrl = LiveCommonData.getStarPic()
                })
                bindStarList(it)
            }
        }

    }

    /**
     * 组pk房间获取明星信息
     */
    private fun getMultiPkUserGiftList() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        ).getPkRoomInfo(LiveCommonData.getRoomId())
            .setTag(TAG)
            .setClass(StageRoomInfoResult::class.java)
            .enqueue(object : RequestCallback<StageRoomInfoResult> {
                override fun onRequestSuccess(resultInfo: StageRoomInfoResult?) {
                    resultInfo?.let {
                        // Sorts the response's members in place by index, then marks the first one
                        // as host; for indices [2, 0, 1] the member with index 0 becomes host. An
                        // empty members list binds an empty strip.
                        if (it.members.size > 1) {
                            it.members.sortBy { it.index }
                        }
                        if (it.members.size > 0) {
                            it.members[0].setArehost(true)
                        }
                        bindStarList(it.members.toMutableList())
                    }
                }

                override fun onRequestFailure(errorInfo: StageRoomInfoResult?) {

                }
            })
    }

    fun bindStarList(users: List<GiftUserInterface>) {
        // Every data source ends here, and the list is handed to HeadStarAdapter.setData as it is.
        adapter.setData(users)
    }

    /**
     * 舞台/互动房间获取明星信息
     */
    private fun getStageUserGiftList(callBack: RequestCallback<StageGiftUserResult>?) {
        // callBack is notified after binding, and on success it is called even when items is null.
        // requestStarList passes null, so from there only the binding happens.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getStageUserGift(LiveCommonData.getRoomId())
            .setTag(TAG)
            .retry(3)
            .setClass(StageGiftUserResult::class.java)
            .enqueue(object : RequestCallback<StageGiftUserResult> {
                override fun onRequestSuccess(t: StageGiftUserResult?) {
                    // toMutableList copies items, so the adapter does not share the response's
                    // list.
                    t?.items?.let {
                        bindStarList(it.toMutableList())
                    }
                    callBack?.onRequestSuccess(t)
                }

                override fun onRequestFailure(response: StageGiftUserResult?) {
                    callBack?.onRequestFailure(response)
                }
            })
    }
}
