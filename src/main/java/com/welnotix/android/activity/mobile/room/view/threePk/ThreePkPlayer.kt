/*
 * A FrameLayout that shows one streamer in a three-way PK: it plays that streamer's video into a
 * TextureView through StreamPlayerManager and overlays the name, score, role badge, result and up
 * to three supporter avatars. bindStarInfo is the main entry point: it stores the state, starts
 * the stream when the streamer changes, sets role, score and result for that state, then calls
 * requestTop3User, whose callback fills the avatars through showUsers. The fields currentStarId,
 * state, roleIndex and hasSetTopUser carry state between these calls, and resetPlayer2default
 * clears the id and the fetch flag so the next bind restarts both. setIsLeft should be called
 * before setPkRole, because it decides which sequence label setPkRole writes to.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.RoundView.RoundTextView
import android.animation.ObjectAnimator
import com.welnotix.android.widget.dialog.PkJumpToRoomDialog
import com.welnotix.android.widget.dialog.ThreePkRankDialog

import kotlinx.android.synthetic.main.include_three_pk_player.view.*

class ThreePkPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Also used as the tag on the rank request in requestTop3User.
    val TAG = "ThreePkPlayer"

    //当前位于左侧还是右侧
    private var mIsLeft = 0

    //PK角色:  0:地主  1:农民1 2:农民2
    private var roleIndex: Int = 0

    //播放流的画面
    var surface: TextureView? = null
    // Id of the bound streamer, where 0 means none; bindStarInfo compares against it to decide
    // whether to start a stream, and stopPlayer uses it as the stream id.
    var currentStarId = 0L
    var currentStarPic = ""
    var currentNickName = ""

    // PK phase from the last bindStarInfo. At 0 setPkRole hides the role badge; 1 shows the score,
    // while 2 and 3 also show the result.
    var state = 0

    // Limits requestTop3User to one fetch per bound streamer until resetPlayer2default clears it.
    var hasSetTopUser = false

    init {
        LayoutInflater.from(context).inflate(R.layout.include_three_pk_player, this, true)

        // addThreePkRoom runs before the id check, so it is called even when no streamer is bound
        // (id 0).
        textureView.clickDelay {
            LiveCommonData.addThreePkRoom(currentStarId)
            currentStarId.takeIf { it != 0L }?.apply {
                // When the user is not broadcasting and taps a streamer other than this room's
                // host, offer a jump to that streamer's room; otherwise request the gift dialog.
                if (!LiveCommonData.isSelfRoomLive()
                    && currentStarId != LiveCommonData.getStarId()
                ) {
                    val dialog = PkJumpToRoomDialog(context)
                    dialog.setStarInfo(
                        currentStarPic,
                        currentStarId,
                        currentNickName
                    )
                    dialog.show()
                } else {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                }
            }
        }

        // Does nothing unless the current activity is a BroadCastRoomActivity.
        layusers.clickDelay {
            (ActivityManager.instance().currentActivity as? BroadCastRoomActivity)?.apply {
                ThreePkRankDialog().showImmediately(supportFragmentManager, "ddzRankDialog")
            }
        }

        // Starts the view with all star info hidden and no streamer bound.
        resetPlayer2default()
    }

    // Avatars fill slots 1..n in list order, e.g. two urls hide slot 3 and show slots 1 and 2. A
    // list longer than three matches no branch and leaves the slots unchanged; requestTop3User
    // never passes more than three.
    fun showUsers(items: List<String>) {
        setVisiable(layMvp, false)
        setVisiable(lay_users, true)
        setVisiable(layusers, true)

        when (items.size) {
            0 -> {
                layoutStar3.visibility = View.GONE
                layoutStar2.visibility = View.GONE
                layoutStar1.visibility = View.GONE
            }
            1 -> {
                layoutStar3.visibility = View.GONE
                layoutStar2.visibility = View.GONE
                layoutStar1.setVisibleWithTag()
                imStar1.loadUrl(items[0])
            }
            2 -> {
                layoutStar3.visibility = View.GONE
                layoutStar2.setVisibleWithTag()
                layoutStar1.setVisibleWithTag()
                imStar1.loadUrl(items[0])
                imStar2.loadUrl(items[1])
            }
            3 -> {
                layoutStar3.setVisibleWithTag()
                layoutStar2.setVisibleWithTag()
                layoutStar1.setVisibleWithTag()
                imStar1.loadUrl(items[0])
                imStar2.loadUrl(items[1])
                imStar3.loadUrl(items[2])
            }
        }
    }

    fun setStarName(starName: String) {
        setVisiable(tvNickName, true)
        tvNickName.text = starName
        setVisiable(imageView, true)
    }

    fun bindStarInfo(
        star: ThreePkData.PkStar?,
        state: Int,
        index: Int
    ) {
        // Stored before setPkRole runs, because setPkRole reads it to decide whether the badge is
        // visible.
        this.state = state
        star?.run {
            var nickname = this.nickname
            this@ThreePkPlayer.setStarName(nickname)
            // In a room the user is broadcasting, index 0 starts no stream; any other index, or
            // any index when not broadcasting, can start one.
            if (!LiveCommonData.isSelfRoomLive()
                || index != 0
            ) {
                // This check runs before currentStarId is updated below, so binding the same
                // streamer again does not restart the stream.
                if (currentStarId != this.uid && surface != null) {
                    StreamPlayerManager.startStream(
                        this.uid.toString(),
                        surface!!
                    )
                }
            }
            if (state != 0) {
                setPkRole(indexName)
            }
            currentStarId = this.uid
            currentStarPic = this.app_pic_url
            currentNickName = this.nickname
            when (state) {
                1 -> {
                    setPkNum(this.score)
                }
                2 -> {
                    setPkNum(this.score)
                    setPkResult(this.result)
                }
                3 -> {
                    setPkNum(this.score)
                    setPkResult(this.result)
                }
            }
            // Runs on every bind, but it fetches only once because of hasSetTopUser.
            requestTop3User()
        }
    }

    // Uses currentStarId, so it must run before resetPlayer2default sets the id to 0.
    fun stopPlayer() {
        StreamPlayerManager.stopStream(currentStarId.toString(), null)
    }

    // Shows the raw digits, unlike showPkNum, which formats the number.
    fun setPkNum(score: Long) {
        setVisiable(tvGetMoney, true)
        setVisiable(imPk, true)
        tvGetMoney.text = score.toString()
    }

    var lastScore = 0L
    var mDecelerateInterpolator = DecelerateInterpolator(2f)
    // The animation is throttled to once per 1000 ms, and lastScore changes only when it runs, so
    // a later delta covers every skipped increase. Example: with lastScore 100, a score of 150 at
    // t=0 animates +50, 180 at t=500 is skipped, and 200 at t=1200 animates +100.
    fun showPkNum(pkNum: Long, showPkValueAnim: Boolean) {
        setVisiable(tvGetMoney, true)
        setVisiable(imPk, true)
        tvGetMoney.text = StringUtils.formatNumber(pkNum)
        if (showPkValueAnim) {
            if (System.currentTimeMillis() - lastScoreAnimTime > 1000) {
                lastScoreAnimTime = System.currentTimeMillis()
                showScoreAddAnim(pkNum)
                lastScore = pkNum
            }
        }
    }

    var lastScoreAnimTime = 0L
    // The overlay fades in and out while rising 5dp over 800 ms. It stays VISIBLE with alpha 0
    // afterwards, and a zero or negative delta shows nothing.
    private fun showScoreAddAnim(newScore: Long) {
        //分数增加动画
        val addScore = newScore - lastScore
        //分数为0，不能做动画
        if (addScore <= 0L) return
        //分数有增加，做分数增加动画
        val dis = DisplayUtils.dp2px(5)
        layScoreAnim.visibility = View.VISIBLE
        tvScorePlus.text = StringUtils.formatNumber(addScore)
        val alphaAnim =
            ObjectAnimator.ofFloat(layScoreAnim, "alpha", 0f, 1.0f, 0f)
        val transYAnim = ObjectAnimator.ofFloat(
            layScoreAnim,
            "translationY", dis.toFloat(), 0f
        )
        alphaAnim.interpolator = mDecelerateInterpolator
        transYAnim.interpolator = mDecelerateInterpolator
        alphaAnim.duration = 800
        transYAnim.duration = 800
        alphaAnim.start()
        transYAnim.start()
    }

    // Hides all star info and both sequence labels, then setStarName("") makes tvNickName and
    // imageView visible again with empty text.
    fun resetPlayer2default() {
        val childCount = rlStarInfo.childCount
        // The range includes childCount itself; getChildAt returns null for that index, and
        // setVisiable ignores null.
        for (i in 0..childCount) {
            setVisiable(rlStarInfo.getChildAt(i), false)
        }
        setVisiable(tvSequenceLeft, false)
        setVisiable(tvSequenceRight, false)
        setStarName("")
        currentStarId = 0
        hasSetTopUser = false
    }

    // Changes visibility only when it differs, using the tag-setting helpers. A null view is
    // ignored.
    private fun setVisiable(view: View?, visiable: Boolean) {
        view?.run {
            if (visiable && visibility != View.VISIBLE) {
                setVisibleWithTag()
            } else if (!visiable && visibility != View.GONE) {
                setGoneWithTag()
            }
        }
    }

    // Label backgrounds used by setPkRole: the first for role 0 and the second for every other
    // role.
    private var dzSeqBgColor: Int = Color.parseColor("#80F22744")
    private var nmSeqBgColor: Int = Color.parseColor("#800386FF")

    // 0 selects tvSequenceLeft; any other value selects tvSequenceRight.
    fun setIsLeft(isLeft: Int) {
        mIsLeft = isLeft
    }

    // Each call also makes the chosen label visible.
    private fun getSeqText(): RoundTextView {
        return if (mIsLeft == 0) {
            setVisiable(tvSequenceLeft, true)
            tvSequenceLeft
        } else {
            setVisiable(tvSequenceRight, true)
            tvSequenceRight
        }
    }

    // Role 0 gets the lord icon and label. Any other value gets the farmer icon, with the second
    // label for 1 and the third for every other value. The normal and pressed colours are set to
    // the same value, so the label looks the same when pressed.
    fun setPkRole(roleIndex: Int) {
        this.roleIndex = roleIndex
        setVisiable(imRole, state != 0)
        if (roleIndex == 0) {
            imRole.loadRes(R.drawable.role_loard)
            getSeqText().text = "地主"
            getSeqText().delegate.backgroundColor = dzSeqBgColor
            getSeqText().delegate.backgroundPressColor = dzSeqBgColor
            tvGetMoney.setTextColor(ContextCompat.getColor(context, R.color.white))
            imPk.setImageResource(R.drawable.pic_pk_num_white)
        } else {
            imPk.setImageResource(R.drawable.pic_pk_num_white)
            imRole.loadRes(R.drawable.role_farmer)
            if (roleIndex == 1) {
                getSeqText().text = "农民1"
            } else {
                getSeqText().text = "农民2"
            }
            getSeqText().delegate.backgroundColor = nmSeqBgColor
            getSeqText().delegate.backgroundPressColor = nmSeqBgColor

            tvGetMoney.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    // Relies on roleIndex from an earlier setPkRole. Result 0, 1 and 2 choose both the badge and
    // the result icon; any other value leaves the old images but still makes both views visible.
    fun setPkResult(result: Int) {
        //在结果状态，显示结果
        setVisiable(imRole, true)
        setVisiable(imResult, true)
        if (roleIndex == 0) {
            //地主
            when (result) {
                0 -> imRole.loadRes(R.drawable.loard_failed)
                1 -> imRole.loadRes(R.drawable.loard_success)
                2 -> imRole.loadRes(R.drawable.loard_equal)
            }
        } else {
            when (result) {
                0 -> imRole.loadRes(R.drawable.famer_failed)
                1 -> imRole.loadRes(R.drawable.famer_success)
                2 -> imRole.loadRes(R.drawable.famer_equal)
            }
        }
        when (result) {
            0 -> {
                imResult.loadRes(R.drawable.icon_result_failure)
            }
            1 -> {
                imResult.loadRes(R.drawable.icon_result_victory)
            }
            2 -> {
                imResult.loadRes(R.drawable.icon_result_draw)
            }
        }
    }

    // The flag is set before the request, so a failed request (after three retries) is not
    // repeated by later binds. A missing lianmaiId is sent as the text "null".
    fun requestTop3User() {
        if (hasSetTopUser) return
        hasSetTopUser = true
        val service = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V2(),
            ApiV2Service::class.java
        )
        service.ddzRank(
            "${RoomPkRouter.getThreePkData()?.lianmaiId}", "$currentStarId"
        ).setTag(TAG).retry(3).enqueue({
            it?.apply {
                // Only the first rank item's supporters are used, at most three of them; a missing
                // avatar is passed on as an empty string.
                if ((items?.size ?: 0) >= 1) {
                    val urls = arrayListOf<String>()
                    for (user in items!![0].supporter) {
                        urls.add(user.avatar ?: "")
                        if (urls.size == 3) break
                    }
                    showUsers(urls)
                }
            }
        })
    }
}
