/*
 * Shows one user's profile card: setTargetId starts two independent requests, one filling the
 * avatar, name, ID, location, family, star level, level progress and follow button, the other
 * filling the guild line, month-rank avatar and tag images. The card talks to the rest of the
 * screen only through DataChangeNotification. While attached it listens for follow-added and
 * follow-removed issues, and its taps post dismiss and mention issues. The follow state is kept
 * only in the button's text, which both the observer and the click handler read. setStarTag is a
 * separate entry point that styles the channel tag from a text label.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valmenix.room.R
import com.valmenix.room.service.MultiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.room.utils.RoomOperateManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.LiveUserKindInfo
import com.welnotix.android.cloudapi.result.LiveUserProfileInfoResult
import com.welnotix.android.cloudapi.result.StarCertifications
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.ADD_FOLLOWING_SUCCESS
import com.welnotix.android.control.observer.IssueKey.DEL_FAVORITE_STAR
import com.welnotix.android.control.observer.IssueKey.ISSUE_DIALOG_DISMISS
import com.welnotix.android.control.observer.IssueKey.PUBLIC_MESSAGE_REMIND
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.span.DrawableHelper
import com.noober.background.drawable.DrawableCreator

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.view_anchor_info.view.*

class AnchorInfoView : ConstraintLayout, OnDataChangeObserver {

    // The layout is inflated into this view before initView and initListener, because the
    // synthetic view references used there only resolve after inflation.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_anchor_info, this)
        initView()
        initListener()
    }

    // Used both as the log tag and as the tag attached to the profile request.
    val TAG = "AnchorInfoView"
    // Stays 0 until setTargetId runs, so follow or chat taps made before then use 0 as the target.
    private var targetId = 0L

    // The two requests run in parallel and their callbacks may arrive in either order. This is
    // safe because they write to disjoint sets of views.
    fun setTargetId(targetId: Long) {
        this.targetId = targetId
        getLiveRoomData()
        requestLiveUserProfile()
    }

    /**
     * 数据请求结果
     */
    var userArchiveInfo: UserArchiveResult.Data? = null

    // Observers are registered only while the view is attached and are removed again on detach, so
    // a detached card receives no follow updates.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(DEL_FAVORITE_STAR, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // The payload argument is ignored, so any follow-added or follow-removed issue restyles this
    // card's button. These styles must match the ones in setNewData, because the click handler
    // decides what to do by comparing the button text.
    override fun onDataChanged(issue: IssueKey?, any: Any?) {
        when (issue) {
            //添加关注成功
            ADD_FOLLOWING_SUCCESS -> {
                textViewFocus.text = "已关注"
                textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.color_30_FFFFFF))
                textViewFocus.background = DrawableHelper.getDrawable(
                    context,
                    47f,
                    1f,
                    R.color.color_30_FFFFFF,
                    R.color.transparent
                )
            }
            //移除关注
            DEL_FAVORITE_STAR -> {

                textViewFocus.text = "关注"
                textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.white))
                textViewFocus.background = DrawableHelper.getDrawable(
                    context,
                    47f,
                    1f,
                    R.color.color_50_FFFFFF,
                    R.color.transparent
                )

            }
            else -> {}
        }
    }

    private fun initView() {
        // With a single argument, setTextSize uses sp units.
        textViewId.setTextSize(10f)
    }

    private fun initListener() {
        // Both outer areas only broadcast ISSUE_DIALOG_DISMISS; closing the card is left to
        // whoever observes that issue.
        clickView.clickDelay {
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DIALOG_DISMISS)
        }

        clickViewSpace.clickDelay {
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DIALOG_DISMISS)
        }

        // Passing null still makes these views clickable, so touches on the content and avatar are
        // consumed and do not reach other click handlers.
        contentView.setOnClickListener(null)
        imageViewAvatar.setOnClickListener(null)

        textViewFocus.clickDelay {
            // The displayed label is the only follow state. "已关注" means a tap unfollows, and any
            // other text means a tap follows, so renaming either label breaks the toggle.
            if (textViewFocus.text == "已关注") {
                MultiRoomOperateManager.removeFollow(targetId)
            } else {
                // If the archive has not arrived yet, nonNull supplies fallback values for the
                // nickname and picture.
                MultiRoomOperateManager.addFollow(
                    context, targetId, userArchiveInfo?.nickName.nonNull(), userArchiveInfo?.picUrl.nonNull()
                )
            }
        }

        textViewIM.clickDelay {
            // The dismiss is posted before the login check, so the card closes even when the user
            // is not logged in and the chat never opens.
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DIALOG_DISMISS)

            if (!UserUtils.checkLogin())
                return@clickDelay

            //跳转到私聊会话界面
            val bundle = Bundle()
            bundle.putInt("Intent_imScreen", 2)
            bundle.putInt("Intent_resumeFrom", 3)
            bundle.putBoolean("Intent_showback", false)
            // The conversation id is the target id as a decimal string. The title is null if the
            // archive request has not succeeded yet.
            RongIM.getInstance().startConversation(
                    context,
                    Conversation.ConversationType.PRIVATE,
                    targetId.toString(),
                    userArchiveInfo?.nickName,
                    bundle
            )
        }

        tvAit.clickDelay {
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DIALOG_DISMISS)
            // Unlike the chat button, this path shows a toast itself when the user is not logged
            // in.
            if (!UserUtils.isAlreadyLogin) {
                PromptUtils.showToast(R.string.please_login)
                return@clickDelay
            }
            // 通知主页面输入框中增加ＡＩＴ
            userArchiveInfo?.let {
                // Nothing is posted until the archive data has loaded, so an early tap only
                // dismisses the card.
                DataChangeNotification.getInstance()
                        .notifyDataChanged(PUBLIC_MESSAGE_REMIND, RoomOperateManager.convertToChatUser(it))
            }
        }
    }

    // Also called with null when the request succeeds without data; every field then takes its
    // fallback text. The action row and divider become visible only here, so they stay in their
    // layout state if the request fails.
    private fun setNewData(liveUserInfo: UserArchiveResult.Data?) {
        this.userArchiveInfo = liveUserInfo
        imageViewAvatar.loadAvatar(liveUserInfo?.picUrl)
        textViewNickName.text = liveUserInfo?.nickName.nonNull().toString()
        imageViewGender.isSelected = liveUserInfo?.sex.isTrue(1)
        //CuteNum 优先显示
        val showCuteNumId = liveUserInfo?.cuteNum.nonNull() > 0 && liveUserInfo?.cuteNum != liveUserInfo?.id
        textViewId.text =
            if (showCuteNumId) "${liveUserInfo?.cuteNum.nonNull()}" else "ID: ${liveUserInfo?.id.nonNull()}"

        val locationDesc =
            if (liveUserInfo?.location.isNullOrEmpty()) liveUserInfo?.location.nonNull() else if (liveUserInfo?.location?.contains(
                    "-"
                ).nonNull()
            ) liveUserInfo?.location?.replace("-", " ") else liveUserInfo?.location.nonNull()
        textViewLocation.text = if (locationDesc.isNullOrEmpty()) "地址: 么么星球" else "地址: $locationDesc"
        if (liveUserInfo?.family?.familyName.nonNull().isNotEmpty()) {
            textViewFamily.visibility = View.VISIBLE
            textViewFamily.text = "家族: ${liveUserInfo?.family?.familyName}"
        } else {
            textViewFamily.visibility = View.GONE
            lineFamily.visibility = View.GONE
        }

        //set star level
        val starLevelRes = when (liveUserInfo?.starLevel) {
            // The match is exact on the float value, so only 3, 3.5, 4 and 4.5 get their own
            // image. Null or any other value, such as 2 or 3.2, falls to star_5.
            3f -> R.raw.star_3
            3.5f -> R.raw.star_3_5
            4f -> R.raw.star_4
            4.5f -> R.raw.star_4_5
            else -> R.raw.star_5
        }
        startLevel?.setImageResource(starLevelRes)
        //进度条信息
        val starLevelInfo = LevelUtils.getStarLevelInfo(liveUserInfo?.finance)
        // The remaining amount is upgradeNeedAllNum minus curLevelExtraNum. For example, need 500
        // and extra 120 at level 12 give "Lv.12 距离主播升级还需380柠檬".
        val level = starLevelInfo.level.nonNull()
        // This remaining amount is computed again for end1 below, so both places must change
        // together.
        var progressDesc =
            "Lv.$level" + " 距离主播升级还需${starLevelInfo.upgradeNeedAllNum.nonNull() - starLevelInfo.curLevelExtraNum.nonNull()}柠檬"
        // At level 75 the text is replaced and contains no "需". indexOf then returns -1, so start1
        // is 0 and the second span covers the first characters.
        if (level == 75L) {
            progressDesc = "Lv.$level 已达最高等级"
        }
        // Scales the fraction to a percentage, and toInt truncates it: 0.456 becomes 45.6 and is
        // shown as 45.
        val progress = starLevelInfo.curLevelProgress.nonNull() * 100
        val spannableStringBuilder = SpannableString(progressDesc)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.white))
        val foregroundColorSpan1 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.white))
        val start = 3
        // end is 3 for the "Lv." prefix plus the number of digits. For level 12, end is 5, so the
        // white bold spans cover exactly "Lv.12"; start itself is never read.
        val end = start + level.toString().length

        //进度条后面的数字描述
        var start1 = progressDesc.indexOf("需") + 1
        // start1 points just after "需" and end1 adds the digit count of the remaining amount. For
        // 380, the span covers those three digits.
        var end1 =
            start1 + (starLevelInfo.upgradeNeedAllNum.nonNull() - starLevelInfo.curLevelExtraNum.nonNull()).toString().length

        spannableStringBuilder.setSpan(foregroundColorSpan, 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(foregroundColorSpan1, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        textViewProgressDesc.text = spannableStringBuilder
        progressBar.progress = progress.toInt()

        // A followed user always gets the followed style, whatever the role. Otherwise the button
        // is offered only when priv equals the STAR role, and it is hidden for everyone else.
        if (FollowedStarUtils.isMyFavStar(targetId)) {
            textViewFocus.show()
            textViewFocus.text = "已关注"
            textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.color_30_FFFFFF))
            textViewFocus.background = DrawableHelper.getDrawable(
                context,
                47f,
                1f,
                R.color.color_30_FFFFFF,
                R.color.transparent
            )

        } else if (liveUserInfo?.priv.nonNull() == UserRole.STAR.value) {
            textViewFocus.show()
            textViewFocus.text = "关注"
            textViewFocus.setTextColor(ContextCompat.getColor(context, R.color.white))
            textViewFocus.background = DrawableHelper.getDrawable(
                context,
                47f,
                1f,
                R.color.color_50_FFFFFF,
                R.color.transparent
            )

        } else {
            textViewFocus.gone()
        }
        //显示按钮容器
        layoutAction.show()
        // The action row and divider are shown only after archive data arrives, never at
        // inflation.
        viewDivider.show()
    }

    // Splits on a space first and falls back to "-". For example, "舞蹈频道 X" and "舞蹈频道-X" both give
    // the channel "舞蹈频道" and the label "X". Any parts after the second are dropped.
    fun setStarTag(tag: String) {
        var data = tag.split(" ")
        if (data.isNullOrEmpty() || data.size < 2) {
            data = tag.split("-")
        }
        // split always returns at least one element, so the size check is the real test. A tag
        // with neither separator hides layTag. This method never makes layTag visible again.
        if (data.isNullOrEmpty() || data.size < 2) {
            layTag.setGone()
            LogUtils.e(TAG, "主播标签解析失败： type：$data")
            return
        }
        // An unrecognised channel keeps the previous background and icon, but still sets the label
        // text below.
        when (data[0]) {
            "畅聊频道" -> {
                layTag.background = getBackground(1)
                imTag.loadRes(R.mipmap.bg_star_tag_chat)
            }
            "舞蹈频道" -> {
                layTag.background = getBackground(2)
                imTag.loadRes(R.mipmap.bg_star_tag_dance)
            }
            "音乐频道" -> {
                layTag.background = getBackground(3)
                imTag.loadRes(R.mipmap.bg_star_tag_music)
            }
            "颜值频道" -> {
                layTag.background = getBackground(0)
                imTag.loadRes(R.mipmap.bg_star_tag_beauty)
            }
        }
        textViewAttestation.text = data[1]

    }

    // Index 0 serves the beauty channel, 1 chat, 2 dance, and any other value, which is 3 here,
    // serves music. All four are horizontal gradients with 4dp corners.
    private fun getBackground(index: Int): Drawable {
        return when (index) {
            0 -> DrawableCreator.Builder().setGradientColor(Color.parseColor("#FF869E"), Color.parseColor("#FF5766"))
                .setCornersRadius(4f.dp.toFloat())
                .setGradientAngle(180).build()
            1 -> DrawableCreator.Builder().setGradientColor(Color.parseColor("#FF7A00"), Color.parseColor("#FF9E0D"))
                .setGradientAngle(180)
                .setCornersRadius(4f.dp.toFloat()).build()
            2 -> DrawableCreator.Builder().setGradientColor(Color.parseColor("#FF47B5"), Color.parseColor("#FF76C8"))
                .setGradientAngle(180).setCornersRadius(4f.dp.toFloat()).build()
            else -> DrawableCreator.Builder().setGradientColor(Color.parseColor("#10D3DF"), Color.parseColor("#1094DF"))
                .setGradientAngle(180)
                .setCornersRadius(4f.dp.toFloat()).build()
        }
    }

    private fun addStarTagView(starCertificationsList: List<StarCertifications>) {
        val size = starCertificationsList.size
        starTag1.gone()
        starTag2.gone()
        when (size) {
            1 -> {
                val url1 =
                    "https://img.cdn-photo.example/anchor/gif/anchor_card_tag_${starCertificationsList[0].getTagGifName()}_level${starCertificationsList[0].level}.gif"

                starTag1.show()
                ImageUtils.requestGif(starTag1, url1, -1)
                LogUtils.i(TAG, "url1: $url1")

            }
            2 -> {
                val url1 =
                    "https://img.cdn-photo.example/anchor/gif/anchor_card_tag_${starCertificationsList[0].getTagGifName()}_level${starCertificationsList[0].level}.gif"
                val url2 =
                    "https://img.cdn-photo.example/anchor/gif/anchor_card_tag_${starCertificationsList[1].getTagGifName()}_level${starCertificationsList[1].level}.gif"

                starTag1.show()
                starTag2.show()
                ImageUtils.requestGif(starTag1, url1, -1)
                ImageUtils.requestGif(starTag2, url2, -1)
                LogUtils.i(TAG, "url1: $url1")
                LogUtils.i(TAG, "url2: $url2")
            }
        }
    }

// 网络请求相关
    private fun getLiveRoomData() {
        // Failures are ignored, so the card keeps its inflated defaults and the action row stays
        // as laid out.
        UserSystemAPI.userArchiveInfo(targetId).execute(object : RequestCallback<UserArchiveResult> {
            override fun onRequestSuccess(result: UserArchiveResult?) {
                setNewData(result?.data)
            }
            override fun onRequestFailure(result: UserArchiveResult?) {}
        })
    }


    /**
     * 查询主播信息
     */
    private fun requestLiveUserProfile() {
        // A null result or null data leaves every view this callback touches unchanged.
        val liveUserProfileCallBack = object : RequestCallback<LiveUserProfileInfoResult> {
            override fun onRequestSuccess(result: LiveUserProfileInfoResult?) {
                result?.data?.let { data ->
                    if (!data.brokerName.isNullOrEmpty()) {
                        // The broker line is only ever shown here, never hidden, so it relies on
                        // the layout's initial visibility when the name is empty.
                        textViewBrokerName?.setVisibility(View.VISIBLE)
                        textViewBrokerName?.text = "公会：" + data.brokerName
                        lineBroker?.setVisibility(View.VISIBLE)
                    }
                    // The decorator and the avatar are toggled by the same condition, so they
                    // always appear or disappear together.
                    imageViewMonthRankFirstDecorator.setGone(!data.monthRankUserPic.isNullOrEmpty())
                    imageViewMonthRankFirstAvatar.setGone(!data.monthRankUserPic.isNullOrEmpty())
                    imageViewMonthRankFirstAvatar.loadAvatar(data.monthRankUserPic)
                    addKindTagView(data.kind)
                    addMarkTagView(data.marks)
                }
            }

            override fun onRequestFailure(result: LiveUserProfileInfoResult?) {}
        }
        // The request is enqueued asynchronously; its callback writes only the broker, month-rank
        // and tag views.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .getLiveUserProfile(targetId).setTag(TAG)
            .enqueue(liveUserProfileCallBack)
    }

    // The view is hidden first, so a null kind leaves no image from an earlier load visible.
    private fun addKindTagView(info: LiveUserKindInfo?) {
        starTag2.gone()
        info?.let {
            starTag2.show()
            ImageUtils.requestImage(starTag2, info.url, -1)
        }
    }

    // Both tag views are reset first; starTag3 is only ever hidden here.
    private fun addMarkTagView(infoList: List<LiveUserKindInfo?>?) {
        starTag1.gone()
        starTag3.gone()
        infoList?.let {
            for (info in it) {
                // Every NEW_STAR entry loads into the same starTag1 view, so with several such
                // entries the last one's image is requested last.
                if (info?.type == "NEW_STAR") {
                    starTag1.show()
                    ImageUtils.requestImage(starTag1, info.url, -1)
                }
            }
        }
    }
}
