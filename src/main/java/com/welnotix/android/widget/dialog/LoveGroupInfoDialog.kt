/*
 * Bottom-anchored, undimmed dialog that shows a live room's group details: level, intimacy
 * progress and task rows in one layout, or a join view in the other. show() subscribes to
 * REQUEST_LIVE_STAR_INFO_SUCCESS and sends REQUEST_STAR_INFO. The resulting notification reaches
 * onDataChanged, which calls bindData to read LiveCommonData into the views. dismiss()
 * unsubscribes. bindData is called only from that notification, so the views stay at their layout
 * defaults until a refresh arrives.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.a
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.JoinLoveGroupBottomView
import com.welnotix.android.widget.LoveGroupTaskItemLayout
import com.welnotix.android.widget.a
import com.welnotix.android.widget.b
import com.welnotix.android.widget.c
import com.welnotix.android.widget.d
import com.welnotix.android.widget.RoundScrollWebView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.shape.SharpRelativeLayout

class  LoveGroupInfoDialog(context: Context?)
    : BaseDialog(context, R.layout.dialog_love_group_info, WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), OnDataChangeObserver {

    /**
     * Header group data from the last bindData; null when absent, and then the header views are
     * left untouched.
     */
    private var mGroupInfo: RoomStarResult.GroupInfo? = null
    /**
     * Task result taken in the joined branch of bindData; it is reassigned on every refresh.
     */
    private var mGroupTaskInfoResult: LoveGroupTaskInfoResult? = null

    init {
        window?.setWindowAnimations(R.style.AnimationDialog)
        // Zero dim leaves the content behind the bottom sheet at full brightness.
        window?.setDimAmount(0.0f)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        findViewById<ImageView>(R.id.iv_help).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc010b002");
            // The cast throws if the cached value is non-null but not a String; a null or empty
            // value makes the tap do nothing beyond the tracking call.
            val url = (Cache.Q().get("love_group_help") as String?)
            if (!TextUtils.isEmpty(url)) {
                val dragWebView = DragWebDialog(context)
                // The help sheet is full width and a fixed 529dp tall.
                dragWebView.setSize(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(529))
                dragWebView.findViewById<RoundScrollWebView>(R.id.webView).a(DisplayUtils.dp2px(18), DisplayUtils.dp2px(18), 0F, 0F)
                // TextUtils.isEmpty returns true for null, so the check above guarantees url is
                // non-null here.
                dragWebView.loadUrl(url!!)
                dragWebView.show()
            }
        }

        findViewById<JoinLoveGroupBottomView>(R.id.joinLoveGroupBottomView).setJoinId("Atc113b003")
        // Same tracking ID as the help button's click above.
        findViewById<JoinLoveGroupBottomView>(R.id.joinLoveGroupBottomView).setHelpId("Atc010b002")
        findViewById<JoinLoveGroupBottomView>(R.id.joinLoveGroupBottomView).setJoinListener(object : JoinLoveGroupBottomView.OnJoinListener{
            // Claiming closes the dialog, but a plain join success leaves it open.
            override fun onGetLoveGroupSuccess() {
                //领取成功
                dismiss()
            }
            override fun onJoinSuccess() {
                //加入成功
            }
        })

        findViewById<BottomDragLayout>(R.id.layoutBottom).setSlideListener(object : BottomDragLayout.OnSlideListener {
            override fun onSlideState(state: Int) {
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            // Only a release past the slop closes the sheet; a shorter drag leaves it open.
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }
        })
    }

    override fun show() {
        super.show()
        SensorsUtils.a().d("Atc113")

        // Subscribing on each show pairs with removeObserver in dismiss, so a hidden dialog gets
        // no refresh callbacks.
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        //刷新数据
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.Z(), false, false))
    }

    override fun dismiss() {
        super.dismiss()
        // The tracking ID depends on the same branch bindData uses to choose between the joined
        // and not-joined layouts.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (LiveCommonData.ay()) "Atc113b002" else "Atc010b004")

        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun bindData() {
        // Both branches set the visibility of all three sections, so switching state on a refresh
        // hides the other layout.
        if (LiveCommonData.ay()) {
            //已加入
            (findViewById<LinearLayout>(R.id.layoutJoinDetail)).visibility = View.VISIBLE
            (findViewById<RelativeLayout>(R.id.layoutOutDetail)).visibility = View.GONE
            (findViewById<JoinLoveGroupBottomView>(R.id.joinLoveGroupBottomView)).visibility = View.GONE

            mGroupTaskInfoResult = LiveCommonData.az()
            mGroupTaskInfoResult?.let {
                // With a null data object the joined layout stays visible but none of its fields
                // are filled.
                if (mGroupTaskInfoResult?.getmData() != null) {
                    findViewById<LoveGroupTaskItemLayout>(R.id.layoutWatch).a(a(), it, this)
                    findViewById<LoveGroupTaskItemLayout>(R.id.layoutSendMoneyGift).a(b(), it, this)
                    findViewById<LoveGroupTaskItemLayout>(R.id.layoutTalk).a(c(), it, this)
                    findViewById<LoveGroupTaskItemLayout>(R.id.layoutSendNormalGift).a(d(), it, this)

                    // The next level shown is always the current level plus one, e.g. LV3 then
                    // LV4.
                    findViewById<DinProTextView>(R.id.tvCurrentLevel).setText("LV${it.getmData().level}")
                    findViewById<DinProTextView>(R.id.tvNextLevel).setText("LV${it.getmData().level + 1}")
                    val progressBuilder = SpannableStringBuilder()
                    // Percent of the level threshold, cut to an Int, e.g. intimate 250,
                    // intimate_top 1000 gives 25. A zero intimate_top gives Infinity or NaN, and
                    // toInt turns these into Int.MAX_VALUE or 0.
                    val progress: Int = (it.getmData().intimate.toFloat() / it.getmData().intimate_top.toFloat() * 100).toInt()
                    progressBuilder.append(a(trimFloat(it.getmData().intimate.toFloat()), "#ffff027f"))
                            .append(a("/", "#999999"))
                            .append(a(trimFloat(it.getmData().intimate_top.toFloat()), "#999999"))
                    findViewById<DinProTextView>(R.id.tvProgressNum).setText(progressBuilder)
                    // Max is fixed at 100 to match the percent scale of progress.
                    findViewById<ProgressBar>(R.id.levelProgress).setMax(100)
                    findViewById<ProgressBar>(R.id.levelProgress).setProgress(progress)

                    // Posted because view widths and left positions are zero until layout has run.
                    findViewById<SharpRelativeLayout>(R.id.itemProgressLayout).post {
                        val params = findViewById<SharpRelativeLayout>(R.id.itemProgressLayout)
                                .layoutParams as RelativeLayout.LayoutParams
                        // Centers the bubble over the end of the filled part, e.g. bar left 40,
                        // bubble width 60, bar width 500, progress 25 gives 40 - 30 + 125 = 135.
                        params.leftMargin = findViewById<ProgressBar>(R.id.levelProgress).left -
                                findViewById<SharpRelativeLayout>(R.id.itemProgressLayout).width / 2 +
                                findViewById<ProgressBar>(R.id.levelProgress).width * progress / 100
                        findViewById<SharpRelativeLayout>(R.id.itemProgressLayout).layoutParams = params
                    }

                    // Daily gained and daily cap, each rounded to one decimal by trimFloat.
                    findViewById<TextView>(R.id.tvAddCount).setText(trimFloat(it.getmData().day_intimate.toFloat()))
                    findViewById<TextView>(R.id.tvTotalCount).setText(trimFloat(it.getmData().day_intimate_top.toFloat()))

                }
            }
        } else {
            //未加入
            (findViewById<LinearLayout>(R.id.layoutJoinDetail)).visibility = View.GONE
            (findViewById<RelativeLayout>(R.id.layoutOutDetail)).visibility = View.VISIBLE
            (findViewById<JoinLoveGroupBottomView>(R.id.joinLoveGroupBottomView)).visibility = View.VISIBLE
        }

        // The header section runs in both the joined and not-joined branches.
        mGroupInfo = LiveCommonData.ak().data.getmGroupInfo()
        mGroupInfo?.let {
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStarHead), LiveCommonData.ac(), R.drawable.default_room_user)
            val params = findViewById<DinProTextView>(R.id.affinity_value).layoutParams as LinearLayout.LayoutParams
            // Values under 1000 get a 6dp top margin and larger ones get none. The margin is reset
            // on every refresh, so a value crossing 1000 moves the text back.
            if (it.intimate.toLong() < 1000) {
                params.topMargin = DisplayUtils.dp2px(6)
            } else {
                params.topMargin = 0
            }
            findViewById<DinProTextView>(R.id.affinity_value).setLayoutParams(params)
            findViewById<DinProTextView>(R.id.affinity_value).setText(StringUtils.c(it.intimate.toLong()))
            findViewById<DinProTextView>(R.id.member_value).setText("${it.member_count}")
            // A null rank shows as empty text rather than "null".
            findViewById<DinProTextView>(R.id.rang_value).setText("${it.rank ?: ""}")
        }
    }

    private fun trimFloat(value:Float):String {
        // Math.round on a Float returns an Int, so this rounds to one decimal, e.g. 12.345 → 123 →
        // 12.3. Whole numbers keep ".0", e.g. 5 → "5.0".
        val reValue = (Math.round(value * 10).toFloat()) / 10
        return reValue.toString()
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        key?.let {
            // Only the star info success key is handled; any other key is ignored.
            when (key) {

                IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS -> {
                    //房间信息刷新，直接刷新弹窗
                    if (isShowing) {
                        bindData()
                    }
                }
            }
        }
    }
}
