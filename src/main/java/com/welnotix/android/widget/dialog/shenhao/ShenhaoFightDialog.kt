/*
 * Shows a recommendation dialog for one ShenHaoMessageResult with the user's and the room's
 * avatars, level icons and names, a gift-cost panel or a privilege panel, and a countdown until
 * the slot expires. The init block stores data and wires the recommend and close buttons.
 * fillContent reads data, picks the panel from recomType and restarts a CountDownWorker. When the
 * countdown finishes, it dismisses the dialog and dispatches ISSUE_SHENHAO_RECOMMED_REFRESH.
 * dismiss cancels the worker so it stops updating the dialog's views once it is closed.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils

/**
 * 送礼推荐
 *
 */
class ShenhaoFightDialog @JvmOverloads constructor(
    context: Context?,
    layoutResID: Int? = R.layout.shenhao_fight_dialog,
    data: ShenHaoMessageResult? = null
) : BaseShenhaoDialog(context, layoutResID!!) {

    /**
     * Created lazily in fillContent and reused on later fills. It is null until the first fill.
     */
    var mCountDownWorker: CountDownWorker? = null

    init {
        this.data = data
        // A broadcaster in their own live room only gets a toast. Everyone else starts the
        // recommendation and records the Atc080b003 click.
        findViewById<TextView>(R.id.one_key_recommendation_view).setOnClickListener(View.OnClickListener {
            if (LiveCommonData.isSelfRoomLive()) {
                PromptUtils.showToast("不可推荐自己")
            } else {
                startRecommend()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc080b003")
            }
        })
        closeImg?.setOnClickListener(View.OnClickListener {
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc079b005")
        })
        questId = "Atc080b001"
    }

    /**
     * The worker is cancelled here as well as on finish, so closing early also stops the ticks.
     */
    override fun dismiss() {
        super.dismiss()
        mCountDownWorker?.cancel()
    }

    override fun fillContent() {
        super.fillContent()
        ImageUtils.requestImage(findViewById(R.id.shenhao_user_img), data?.user?.pic, R.drawable.shenhao_default_avatar)
        ImageUtils.requestImage(
            findViewById<RoundImageView>(R.id.shenhao_star_img),
            data?.room?.pic,
            R.drawable.shenhao_default_avatar
        )

        val mLevelInfo = LevelUtils.getUserLevelInfo(data?.user?.coinSpendTotal ?: 0)
        LevelSpanUtils.setUserLevelSpan(
            context,
            findViewById<TextView>(R.id.user_icon_tv),
            mLevelInfo.level.toInt(),
            DisplayUtils.dp2px(12),
            10
        )

        val liveLevelInfo = LevelUtils.getStarLevelInfo(data?.room?.coinSpendTotal ?: 0)
        LevelSpanUtils.setStarLevelIcon(
            context,
            findViewById<TextView>(R.id.star_icon_tv),
            liveLevelInfo.level.toInt(),
            DisplayUtils.dp2px(12),
            10,
            false
        )

        findViewById<TextView>(R.id.user_name_tv)?.text = data?.user?.nickname ?: ""
        findViewById<TextView>(R.id.star_name_tv)?.text = data?.room?.nickname ?: ""

        // A null recomType also differs from 1, so missing data falls into the gift-recommendation
        // panel.
        if (data?.recomType?.toInt() != 1) {
            // 送礼推荐
            findViewById<TextView>(R.id.recommend_title)?.text = "送礼推荐"
            findViewById<LinearLayout>(R.id.privilege_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.gift_layout)?.visibility = View.VISIBLE
            findViewById<DinProTextView>(R.id.before_gift_count_tv)?.let {
                // Shows one gift fewer than recomGiftCount, so 5 is shown as 4. A null count gives
                // 0.
                val giftCount = StringUtils.formatNumber(data?.recomGiftCount?.minus(1) ?: 0)
                it.text = context.resources.getString(R.string.shenhao_gift_count, giftCount)
            }
            findViewById<DinProTextView>(R.id.before_pay_count_tv)?.let {
                val gift = GiftUtils.getGift(data?.giftId ?: 0)
                // Cost is coinPrice times the same reduced count, for example 100 × 4 = 400. An
                // unknown giftId or a null price gives 0.
                val price = gift?.coinPrice?.times(data?.recomGiftCount?.minus(1) ?: 0) ?: 0
                it.text = StringUtils.formatNumber(price)
            }
            findViewById<RoundTextView>(R.id.message_tv).text = "抢位成功后倒计时将被重置为${mShenHaoCongfig?.duration}秒"
        } else {
            // 特权推荐
            findViewById<TextView>(R.id.recommend_title)?.text = "特权推荐"
            findViewById<LinearLayout>(R.id.privilege_layout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.gift_layout)?.visibility = View.GONE
            findViewById<RoundTextView>(R.id.message_tv).text = "抢位成功后倒计时将被重置为${mShenHaoCongfig?.duration}秒"
        }

        // Runs after the fields above are filled, so an anonymous user's name is replaced with 神秘人
        // and the avatar is set to the secret-person image. Both level icons are hidden.
        if (data?.user == null) {
            findViewById<ImageView>(R.id.shenhao_user_img).setImageResource(R.drawable.shenhao_secret_people_avatar)
            findViewById<TextView>(R.id.user_name_tv)?.text = "神秘人"
            findViewById<TextView>(R.id.user_icon_tv)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvDigitalLevelIcon).visibility = View.GONE
        }

        // Remaining milliseconds are duration seconds minus the time since initTime. For example,
        // 30 s with initTime 10 s ago gives 20000. A null initTime counts as no elapsed time, and
        // a null duration gives 0.
        var time =
            data?.duration?.times(1000)?.minus(System.currentTimeMillis() - (data?.initTime
                ?: System.currentTimeMillis())) ?: 0L
        time = if (time < 0) 0L else time

        // Cancel first so a second fill does not leave an older countdown running alongside. The
        // worker is only built once; later fills pass the new time through start.
        mCountDownWorker?.cancel()
        if (null == mCountDownWorker) {
            mCountDownWorker = object : CountDownWorker(time, 1000) {
                override fun onFinish() {
                    dismiss()
                    DataChangeNotification.getInstance()
                        .dispatchDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH, true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division rounds down, so 19999 ms left is shown as 19秒.
                    findViewById<TextView>(R.id.count_down_view).text = "" + (millisUntilFinished / 1000) + "秒"
                }

            }
        }
        mCountDownWorker?.start(time)

        // Inside a live room, a self-room broadcaster sees a toast and others are not moved.
        // Outside one, the star room is entered. Tracking and dismiss run in every case, even when
        // the room id is null.
        findViewById<TextView>(R.id.go_to_watch)?.setOnClickListener(View.OnClickListener {
            data?.room?.id?.toLong()?.let {
                if (inLive()) {
                    if (LiveCommonData.isSelfRoomLive()) {
                        PromptUtils.showToast(" 开播中无法查看其他直播间，请在结束后查看 ")
                    }
                } else {
                    ShowUtils.enterStarRoom(it, context)
                }
            }
            SensorsConfig.pageId = SensorsConfig.VideoChannelType.GO_TO_WATCH.value
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc080b002")
            dismiss()
        })
        SensorsUtils.instance.reportAppViewScreen("Atc080")
    }
}
