/*
 * Runs the shared part of the recommendation dialogs: it fills in the gift count, icon and coin
 * value, shows a spinning loading overlay, and sends recommendation requests. It listens on the
 * app-wide DataChangeNotification bus. Refresh events reload the content, or hand over to a fight
 * dialog. Kick-out, result and pay-dialog events close it. Observers are added in the initializer
 * and removed in the dismiss listener, and fillContent runs from onCreate.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.settings.HelpWebActivity
import com.welnotix.android.cloudapi.data.ShenHaoCongfig
import com.welnotix.android.cloudapi.data.ShenhaoRequestInfo
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT
import com.welnotix.android.control.observer.IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG
import com.welnotix.android.control.observer.IssueKey.ISSUE_SHENHAO_RECOMMED_REQUEST
import com.welnotix.android.control.observer.IssueKey.ISSUE_SHENHAO_RECOMMED_RESULT
import com.welnotix.android.control.observer.IssueKey.ISSUE_SHOW_LIVE_PAY_DLG
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

// 礼物推荐 or 特权推荐
abstract class BaseShenhaoDialog(
        context: Context?,
        layoutResID: Int,
        data: ShenHaoMessageResult? = null
) : BaseDialog(context, layoutResID, -1, -1), OnDataChangeObserver {
    /**
     * Starts as null. It is replaced only when a refresh event carries a ShenHaoMessageResult, and
     * every field read from it falls back to 0 until then.
     */
    var data: ShenHaoMessageResult? = null
    /**
     * Set by startRecommend. It keeps a refresh from swapping a StartRecommendDialog into a fight
     * dialog after this user has already asked to be recommended.
     */
    var isStartRecommend = false
    /**
     * Tracking id for the question icon. It is sent to analytics only when not empty.
     */
    var questId: String = ""

    companion object {
        /**
         * The same codes 1 and 2 are passed as literals for the recommendation type in
         * startRecommend.
         */
        const val PRIVILEGE_RECOMMEND = 1
        const val GIFT_RECOMMEND = 2
    }

    /**
     * Read once, when the dialog is constructed.
     */
    var mShenHaoCongfig: ShenHaoCongfig? = PropertiesUtils.getShenHaoConfig()

    var loadingView: View? = findViewById<View>(R.id.loading_layout)
    var loadingImg: ImageView? = findViewById<ImageView>(R.id.loading_img)
    var loadingTv: TextView? = findViewById<TextView>(R.id.loading_tv)

    // 关闭
    var closeImg: ImageView? = findViewById<ImageView>(R.id.close_img)
    // 问号
    var questionImg: ImageView? = findViewById<ImageView>(R.id.question_img)
    // 推荐礼物数量
    var gift_count_tv: TextView? = findViewById<TextView>(R.id.gift_count_tv)
    // 礼物图标
    var gift_icon_img: ImageView? = findViewById<ImageView>(R.id.gift_icon_img)
    // 礼物图标
    var gift_icon_img2: ImageView? = findViewById<ImageView>(R.id.gift_icon_img2)
    // 咪币价值
    var gift_value_tv: TextView? = findViewById<TextView>(R.id.gift_value_tv)

    // 咪币图标
    var lemonIcon: Bitmap? = null
    /**
     * Rebuilt on every fillContent call from a newly decoded lemonIcon.
     */
    private var centerVerticalImageSpan: CenterVerticalImageSpan? = null

    // 底部点击
    var bottomLine: View? = findViewById<View>(R.id.top_b_layout)
    /**
     * Created in the initializer and posted by showLoading. It hides the overlay 3 seconds after
     * the most recent showLoading call.
     */
    var hideRunnable: Runnable? = null

    init {
        // Dismissing runs the dismiss listener, which also unregisters this dialog from the bus.
        closeImg?.setOnClickListener { v: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        questionImg?.setOnClickListener { view: View? ->
            val intent = Intent(context, HelpWebActivity::class.java)
            intent.putExtra("intent_url", "https://www.live-platform.example/mobile/notice/10151")
            intent.putExtra("intent_title", "神豪推荐")
            context?.startActivity(intent)

            // Any user can open the help page, but the click is tracked only when a questId has
            // been set.
            if (questId.length > 0) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(questId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Registered once per instance. The dismiss listener removes them, so a dismissed dialog
        // stops receiving events.
        DataChangeNotification.getInstance().addObserver(ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_SHENHAO_RECOMMED_KICK_OUT, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_SHENHAO_RECOMMED_RESULT, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_SHOW_LIVE_PAY_DLG, this)

        this.hideRunnable = Runnable {
            hideLoading()
        }

        // Stops the spinner and detaches from all four issue keys in one removeObserver call.
        setOnDismissListener {
            loadingImg?.animate()?.cancel()
            DataChangeNotification.getInstance().removeObserver(this)
        }

        // 底部点击
        bottomLine?.setOnClickListener { view: View? ->
            startRecommend()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    /**
     * The coin value is the gift's coinPrice times recomGiftCount. For example, a price of 10 and
     * a count of 5 gives 50. An unknown gift or missing data gives 0.
     */
    open fun fillContent() {
        gift_count_tv?.text = context.resources.getString(R.string.shenhao_gift_count, StringUtils.formatNumber(data?.recomGiftCount ?: 0))
        gift_icon_img?.let { ImageUtils.requestImage(it, GiftUtils.getGiftImageUrl(data?.giftId ?: 0), R.drawable.shenhao_default_avatar) }
        gift_icon_img2?.let { ImageUtils.requestImage(it, GiftUtils.getGiftImageUrl(data?.giftId ?: 0), R.drawable.shenhao_default_avatar) }
        lemonIcon = BitmapUtils.decodeBitmap(context, R.drawable.icon_pay_money_small)
        centerVerticalImageSpan = CenterVerticalImageSpan(context, lemonIcon)
        val sourceStr = context.resources.getString(R.string.shenhao_gift_value, StringUtils.formatNumber(GiftUtils.getGift(data?.giftId ?: 0)?.coinPrice?.times(data?.recomGiftCount ?: 0) ?: 0))
        val spannableString = SpannableString(sourceStr)
        // The coin icon span covers the character just before the last one of the formatted
        // string. The shenhao_gift_value resource must therefore keep a placeholder character in
        // that spot.
        spannableString.setSpan(centerVerticalImageSpan, sourceStr.length - 2, sourceStr.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        gift_value_tv?.text = spannableString
    }

    /**
     * True when the logged-in user is the current room's star.
     */
    fun inLive(): Boolean {
        return UserUtils.userId == LiveCommonData.getStarId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fillContent()
    }

    override fun onDataChanged(issueKey: IssueKey?, obj: Any?) {
        when (issueKey) {
            ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG -> {

                val data = obj as? ShenHaoMessageResult
                // Only a start dialog swaps itself. If the new result is not marked none and no
                // recommendation has been started yet, it opens a ShenhaoFightDialog with that
                // result and closes itself.
                if (this is StartRecommendDialog) {
                    if (data?.none == false && !isStartRecommend) {
                        val fightDialog = ShenhaoFightDialog(context, data = data)
                        fightDialog.show()
                        dismiss()
                        return
                    }
                }

                // The overlay appears even when obj is not a ShenHaoMessageResult. In that case
                // the old content stays on screen.
                showLoading()

                if (data != null) {
                    this.data = data
                    fillContent()
                }
            }
            ISSUE_SHENHAO_RECOMMED_KICK_OUT -> {
                // 被踢出去
                if (this !is ShenhaoKickOutDialog) {
                    dismiss()
                }
            }
            ISSUE_SHENHAO_RECOMMED_RESULT -> {
                dismiss()
            }

            ISSUE_SHOW_LIVE_PAY_DLG -> {
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Stops the long spinner animation so it does not keep running after the window is gone.
     */
    override fun onDetachedFromWindow() {
        loadingImg?.animate()?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Hiding the overlay always brings back the question and close icons, which the "正在抢位" state
     * may have hidden.
     */
    open fun hideLoading() {
        loadingView?.visibility = View.GONE
        loadingImg?.animate()?.cancel()
        questionImg?.visibility = View.VISIBLE
        closeImg?.visibility = View.VISIBLE
    }

    open fun showLoading(loadingStr: String = "正在刷新") {
        // Removes any pending hide before posting a new one. Repeated calls therefore extend the
        // overlay to 3 seconds after the last call.
        loadingView?.removeCallbacks(hideRunnable)
        loadingImg?.animate()?.cancel()
        loadingView?.visibility = View.VISIBLE
        loadingTv?.text = loadingStr
        // Only this label hides the close and question icons, so the user cannot leave while a
        // request is pending.
        if (loadingStr == "正在抢位") {
            questionImg?.visibility = View.GONE
            closeImg?.visibility = View.GONE
        }
        // Rotates 360000 degrees over 1000000 ms, which is one full turn per second. The 3-second
        // hide cancels it long before the end, and the cancel callback resets the rotation to 0.
        loadingImg?.animate()?.rotation(360000f)?.setDuration(1000000)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                loadingImg?.rotation = 0f
            }

            override fun onAnimationCancel(animation: Animator?) {
                loadingImg?.rotation = 0f
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })?.setInterpolator(LinearInterpolator())?.start()

        loadingView?.postDelayed(hideRunnable, 3000)
    }

    /**
     * Refuses in the user's own live room. Otherwise it dispatches a request on the bus with the
     * current star id. A privilege request is type 1 with a count of 0. A gift request is type 2
     * with the data's recomGiftCount, which may be null.
     */
    fun startRecommend(isPrivilege: Boolean = false) {

        if (LiveCommonData.isSelfRoomLive()) {
            PromptUtils.showToast("不可推荐自己")
            return
        }

        if (isPrivilege) {
            // 特权推荐
            DataChangeNotification.getInstance().dispatchDataChanged(ISSUE_SHENHAO_RECOMMED_REQUEST, ShenhaoRequestInfo(0, 1, LiveCommonData.getStarId()))
        } else {
            // 礼物推荐
            DataChangeNotification.getInstance().dispatchDataChanged(ISSUE_SHENHAO_RECOMMED_REQUEST, ShenhaoRequestInfo(data?.recomGiftCount, 2, LiveCommonData.getStarId()))
        }
        // Set before the loading overlay appears, so a refresh that arrives now only reloads
        // content instead of opening a fight dialog.
        isStartRecommend = true
        showLoading("正在抢位")
    }
}
