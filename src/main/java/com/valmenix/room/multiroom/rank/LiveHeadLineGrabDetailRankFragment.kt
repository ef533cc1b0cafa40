/*
 * Shows the headline-grab panel for the current live room, fetching its stage from the server and
 * redrawing the panel for one of four stages. requestRank runs on every resume and whenever a
 * socket "headline-stage.change" event reports an afterStage above 0. Its success callback passes
 * the stage, end time and gold headline data to setData, which toggles views, restarts the two
 * HandlTimer countdowns and rebinds the grab button. The `stage` field is shared between setData
 * and the modeCountDown callback, which picks its label from it on each tick. The socket parser
 * and the dismiss-dialog observer are registered in onViewCreated and removed in onDestroyView,
 * which also cancels both timers.
 */
package com.valmenix.room.multiroom.rank

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.room.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.common.span.DrawableHelper

import org.json.JSONObject

class LiveHeadLineGrabDetailRankFragment : BaseFragment(), SocketEventParser, OnDataChangeObserver {

    private val TAG = "LiveHeadLineGrabDetailRankFragment"

    /**
     * Written only by setData, before its when-branch runs, and read by modeCountDown on each
     * tick; it stays 0 until the first successful request.
     */
    private var stage = 0 //1，随机金头条阶段 2，黄金头条倒计时 3，黄金头条阶段 4，普通头条阶段

    /**
     * Main-looper handler that this class uses only for the one-second delayed gift-count
     * notification from the grab button. The party-dialog dismiss event clears its pending posts.
     */
    internal var handler = Handler(Looper.getMainLooper())

    /**
     * The callback divides the tick value by 1000 with integer division, so a value of 5999 shows
     * 5. It calls requireView, so it must be cancelled before the view is gone; onDestroyView and
     * the dismiss event both do this.
     */
    private var countDownHandler = HandlTimer { msg ->
        requireView().findViewById<TextView>(R.id.textViewCountDown)?.run {
            text = "${msg / 1000}"
        }
    }
    /**
     * Formats the tick value with TimeUtils.msToMs and uses the first label only while stage is 1.
     * Stages 3 and 4 both get the second label, and stage 2 cancels this timer.
     */
    private var modeCountDown = HandlTimer { msg ->
        if (stage == 1) {
            requireView().findViewById<TextView>(R.id.textViewGrab)?.run {
                text = "${TimeUtils.msToMs(msg)} 后进入抢头条模式"
            }
        } else {
            requireView().findViewById<TextView>(R.id.textViewGrab)?.run {
                text = "${TimeUtils.msToMs(msg)} 后进入普通条模式"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_head_line_grab, container, false)
    }

    /**
     * Registers for socket events and for the party-dialog dismiss key. onDestroyView removes both
     * registrations, so each view lifetime holds one of each.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SocketEventParserManager.addParser(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_LIVE_PARTY_DIALOG, this)

        // Binds a no-op click for now; setData rebinds the grab button's click on every call that
        // matches a stage.
        requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {}
    }


    /**
     * Refetches on every resume, so the stage and timers match the server after the fragment was
     * in the background.
     */
    override fun onResume() {
        super.onResume()
        requestRank()
    }

    /**
     * Both timers are cancelled here because their callbacks call requireView, which throws once
     * the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SocketEventParserManager.removeParser(this)
        modeCountDown.cancel()
        countDownHandler.cancel()
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * Redraws the panel for newStage. The date and gift texts are set first from data, with
     * nonNull supplying a value when data or a field is null. Every stage branch cancels both
     * timers before starting the ones it needs, so a repeated call leaves no stale countdown. A
     * newStage outside 1 to 4 only updates the two texts and the stage field; views and timers
     * stay as they were.
     */
    private fun setData(newStage: Int, headlineEndTime: Long?, data: HeadlineStarsResult.GoldHeadLine?) {
        requireView().findViewById<TextView>(R.id.textViewTime).run {
            text = "${data?.dateDesc.nonNull()}"
        }
        requireView().findViewById<TextView>(R.id.textViewGiftDesc).run {
            // Puts giftName and minReachCount inside the fixed wording; with a missing data object
            // both parts come from nonNull.
            text = "${"送 【"}${data?.giftName.nonNull()}${"】 "}${data?.minReachCount.nonNull()}${"个可抢头条得全站曝光"}"
        }

        // Stored before the branch so that the first tick of a modeCountDown started below already
        // sees the new stage.
        stage = newStage
        when (stage) {
            1 -> {//1，随机金头条阶段
                requireView().findViewById<ImageView>(R.id.imageViewBg).show()
                requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).gone()
                requireView().findViewById<LinearLayout>(R.id.layoutCountDown).gone()
                countDownHandler.cancel()
                modeCountDown.cancel()
                // Only the mode timer runs in this stage, counting down the stageRetainTime value
                // with the stage-1 label.
                modeCountDown.starCountDown(data?.stageRetainTime.nonNull())

                // context?.run skips the styling when the fragment has no context. Inside the
                // block, this is the Context that resolves the colors and builds the rounded
                // background with a 44f radius.
                context?.run {
                    requireView().findViewById<TextView>(R.id.textViewGrab)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    requireView().findViewById<TextView>(R.id.textViewGrab).background =
                        DrawableHelper.getDrawable(
                            context = this,
                            color = R.color.color_30_FFFFFF,
                            cornersRadius = 44f
                        )
                }

                requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {}

                requireView().findViewById<TextView>(R.id.textViewGiftDesc).gone()

            }
            2 -> {//2，黄金头条倒计时
                requireView().findViewById<TextView>(R.id.textViewGiftDesc).show()
                // A present starId means a gold headline room is set, so GrabHeadLineView shows it
                // with the seconds countdown. Without one, the plain background shows and no timer
                // runs.
                if (data?.starId != null) {
                    // Matches when the current room is either the headline star or its extension
                    // room. The button then only labels the room, and a click does nothing.
                    if (data.starId == LiveCommonData.getRoomId() || data.extensionRoomId == LiveCommonData.getRoomId()) {
                        requireView().findViewById<ImageView>(R.id.imageViewBg).gone()
                        requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).show()
                        requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).setNewData(data)
                        requireView().findViewById<LinearLayout>(R.id.layoutCountDown).show()

                        countDownHandler.cancel()
                        // data is smart-cast to non-null by the starId check, so stageRetainTime
                        // is read without nonNull here.
                        countDownHandler.starCountDown(data.stageRetainTime)
                        modeCountDown.cancel()

                        requireView().findViewById<TextView>(R.id.textViewGrab).text = "当前房间是黄金头条"

                        context?.run {
                            requireView().findViewById<TextView>(R.id.textViewGrab)
                                .setTextColor(ContextCompat.getColor(this, R.color.white))

                            requireView().findViewById<TextView>(R.id.textViewGrab).background =
                                DrawableHelper.getDrawable(
                                    context = this,
                                    color = R.color.color_30_FFFFFF,
                                    cornersRadius = 44f
                                )
                        }
                        requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {}

                    } else {
                        requireView().findViewById<ImageView>(R.id.imageViewBg).gone()
                        requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).show()
                        requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).setNewData(data)
                        requireView().findViewById<LinearLayout>(R.id.layoutCountDown).show()

                        countDownHandler.cancel()
                        countDownHandler.starCountDown(data.stageRetainTime)
                        modeCountDown.cancel()

                        requireView().findViewById<TextView>(R.id.textViewGrab).text = "立即抢头条"

                        context?.run {
                            // The room owner, found by isMySelf on the room id, gets the
                            // white-on-translucent style. Other viewers get orange text on a white
                            // background.
                            if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                                requireView().findViewById<TextView>(R.id.textViewGrab)
                                    .setTextColor(ContextCompat.getColor(this, R.color.white))

                                requireView().findViewById<TextView>(R.id.textViewGrab).background =
                                    DrawableHelper.getDrawable(
                                        context = this,
                                        color = R.color.color_30_FFFFFF,
                                        cornersRadius = 44f
                                    )
                            } else {
                                requireView().findViewById<TextView>(R.id.textViewGrab)
                                    .setTextColor(ContextCompat.getColor(this, R.color.color_FF904A))

                                requireView().findViewById<TextView>(R.id.textViewGrab).background =
                                    DrawableHelper.getDrawable(
                                        context = this,
                                        color = R.color.white,
                                        cornersRadius = 44f
                                    )
                            }
                        }

                        // Only viewers who are not the room owner act on a click. It selects the
                        // headline gift by giftId, closes the rank dialog, and after 1000 ms sends
                        // minReachCount on ISSUE_HEAD_LINE_GRAB_GIFT_NUM. The delayed post goes
                        // through handler, so a party-dialog dismiss before then removes it.
                        requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {
                            if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                            } else {
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.SELECT_SEND_GIFT, data?.giftId.nonNull())

                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG);
                                handler.postDelayed({
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAD_LINE_GRAB_GIFT_NUM, data?.minReachCount)
                                }, 1000)
                            }
                        }
                    }
                } else {
                    // No starId: the panel falls back to the background image with no countdown,
                    // but the button still offers the grab action.
                    requireView().findViewById<ImageView>(R.id.imageViewBg).show()
                    requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).gone()
                    requireView().findViewById<LinearLayout>(R.id.layoutCountDown).gone()
                    countDownHandler.cancel()
                    modeCountDown.cancel()

                    requireView().findViewById<TextView>(R.id.textViewGrab).text = "立即抢头条"
                    // Unlike the matched-star branch, the text stays orange for the owner too;
                    // only the background depends on isMySelf.
                    context?.run {
                        requireView().findViewById<TextView>(R.id.textViewGrab)
                            .setTextColor(ContextCompat.getColor(this, R.color.color_FF904A))

                        if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                            requireView().findViewById<TextView>(R.id.textViewGrab).background =
                                DrawableHelper.getDrawable(
                                    context = this,
                                    color = R.color.color_30_FFFFFF,
                                    cornersRadius = 44f
                                )
                        } else {
                            requireView().findViewById<TextView>(R.id.textViewGrab).background =
                                DrawableHelper.getDrawable(
                                    context = this,
                                    color = R.color.white,
                                    cornersRadius = 44f
                                )
                        }
                    }

                    // Same click rules as the branch above: the owner's click does nothing, while
                    // others trigger gift selection and the delayed count notification.
                    requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {
                        if (UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                        } else {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, data?.giftId.nonNull())
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG);
                            handler.postDelayed({
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAD_LINE_GRAB_GIFT_NUM, data?.minReachCount)
                            }, 1000)
                        }
                    }
                }
            }
            // Both timers run here: the seconds countdown from stageRetainTime, and the mode label
            // until headlineEndTime.
            3 -> {//3.黄金头条阶段
                requireView().findViewById<ImageView>(R.id.imageViewBg).gone()
                requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).show()
                requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).setNewData(data)

                countDownHandler.cancel()
                countDownHandler.starCountDown(data?.stageRetainTime.nonNull())
                modeCountDown.cancel()
                // headlineEndTime is compared with System.currentTimeMillis, so the timer starts
                // at the milliseconds still left. For example, an end time 90000 ms ahead of the
                // clock starts the countdown at 90000.
                modeCountDown.starCountDown(headlineEndTime.nonNull() - System.currentTimeMillis())

                context?.run {
                    requireView().findViewById<TextView>(R.id.textViewGrab)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    requireView().findViewById<TextView>(R.id.textViewGrab).background =
                        DrawableHelper.getDrawable(
                            context = this,
                            color = R.color.color_30_FFFFFF,
                            cornersRadius = 44f
                        )
                }
                requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {}

                requireView().findViewById<TextView>(R.id.textViewGiftDesc).gone()
            }
            // Only the mode timer runs in this stage, counting down to headlineEndTime with the
            // second label; the grab view and seconds countdown are hidden.
            4 -> {//4，普通头条阶段
                requireView().findViewById<ImageView>(R.id.imageViewBg).show()
                requireView().findViewById<GrabHeadLineView>(R.id.grabHeadLineView).gone()
                requireView().findViewById<LinearLayout>(R.id.layoutCountDown).gone()
                countDownHandler.cancel()
                modeCountDown.cancel()

                // Remaining time is computed the same way as in stage 3, from the absolute end
                // time minus the current clock.
                modeCountDown.starCountDown(headlineEndTime.nonNull() - System.currentTimeMillis())

                context?.run {
                    requireView().findViewById<TextView>(R.id.textViewGrab)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))

                    requireView().findViewById<TextView>(R.id.textViewGrab).background =
                        DrawableHelper.getDrawable(
                            context = this,
                            color = R.color.color_30_FFFFFF,
                            cornersRadius = 44f
                        )
                }

                requireView().findViewById<TextView>(R.id.textViewGrab).clickDelay {}

                requireView().findViewById<TextView>(R.id.textViewGiftDesc).gone()
            }
        }
    }

    /**
     * Fetches headline data for LiveCommonData.getStarId() and adds the request to the inherited
     * requestList. On success it hands newStage, headlineEndTime and goldHeadLine to setData;
     * newStage goes through nonNull, while the other two may be null. A failure leaves the panel
     * as it was.
     */
    private fun requestRank() {

        val request: Request<HeadlineStarsResult> = PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(), true)
        requestList.add(request)
        request.execute(object : RequestCallback<HeadlineStarsResult> {
            override fun onRequestSuccess(result: HeadlineStarsResult?) {
                setData(
                    newStage = result?.newStage.nonNull(),
                    headlineEndTime = result?.headlineEndTime,
                    data = result?.goldHeadLine
                )
            }

            override fun onRequestFailure(result: HeadlineStarsResult?) {
            }
        })
    }


    /**
     * Acts only on "headline-stage.change" events that carry a data object. The object is parsed
     * as GoldHeadLine, its afterStage is broadcast, and the panel is redrawn by refetching from
     * the server rather than from the event's own fields. It returns false for every action.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.optJSONObject("data")

        if (action == "headline-stage.change" && data != null) {
            val strResponse = data.toString()
            if (strResponse != null) {
                val goldHeadLine = JSONUtils.fromJsonString(strResponse, HeadlineStarsResult.GoldHeadLine::class.java)
                if (goldHeadLine != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAD_LINE_SWITCH, goldHeadLine.afterStage)//stage变了通知外面收集里的也变
                    // An afterStage of 0 or less is still broadcast above but triggers no refetch.
                    if (goldHeadLine.afterStage > 0) {
                        requestRank()
                    }
                }
            }
        }
        return false
    }

    /**
     * When the party dialog is dismissed, both timers stop and any pending delayed gift-count post
     * is removed, so nothing fires after the dialog closes. Other keys are ignored.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_DISMISS_LIVE_PARTY_DIALOG -> {
                countDownHandler.cancel()
                modeCountDown.cancel()
                handler.removeCallbacksAndMessages(null)
            }
            else -> {
            }
        }
    }

}
