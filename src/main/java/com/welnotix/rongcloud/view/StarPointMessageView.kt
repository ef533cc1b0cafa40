/*
 * A chat view shows a star-rating report card and keeps its label in step with ratings that are
 * fetched over the network. bindData sets the icon and name from the message type and records the
 * message id as currentQueryId. Ratings live in a companion map that every instance shares and
 * that is backed by DevicesCache. When the sender clicks and there is no rating yet,
 * getReportDetail fetches one, stores it, writes the map back to the cache and broadcasts
 * ISSUE_STAR_IM_MSG_UPDATE. Attached views pick up that broadcast, while a receiver's click opens
 * a rating dialog instead.
 */
package com.welnotix.rongcloud.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarEvaluate
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.MapDataWrapper
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.rongcloud.message.MemeStarReportMessage

import io.rong.imkit.model.UIMessage

class StarPointMessageView @JvmOverloads constructor(
        ctx: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attributeSet, defStyleAttr), OnDataChangeObserver {


    companion object {
        /**
         * Every instance shares this map, so one fetch can update every view bound to the same
         * queryId.
         */
        var starPointMap: MutableMap<String, StarEvaluate?> = DevicesCache.starPointData.data

        private fun getReportDetail(queryId: String) {
            val host = APIConfig.getAPIHost_Cryolite_V1()
            val call = RetrofitManager.getApiService(host, ApiV1SerVice::class.java).starEvaluateDiaglog(queryId)
            // The callback stores whatever arrives, including null when the result or its data is
            // missing, and refreshUserPoint shows a null entry as unrated.
            call.enqueue({ dataResult: DataResult<StarEvaluate>? ->
                val evaluate = dataResult?.data
                // The queryId is stamped on the result because onDataChanged matches broadcasts on
                // it.
                evaluate?.queryId = queryId
                starPointMap[queryId] = evaluate

                if (evaluate != null) {
                    // A score of 0 is treated as not rated yet, the same as a missing entry in
                    // refreshUserPoint, so a toast is shown instead.
                    if (evaluate.evaluate == 0) {
                        "用户暂未评分，请稍后查看".toast()
                    }
                }

                // The cache entry is reassigned with a wrapper around the whole map, which runs
                // after each fetch, whether or not it yields a rating.
                DevicesCache.starPointData = MapDataWrapper(starPointMap)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_IM_MSG_UPDATE, evaluate)
            })
        }

    }

    /**
     * bindData sets this id, and both onDataChanged and refreshUserPoint look ratings up by it.
     */
    var currentQueryId: String = ""

    init {
        LayoutInflater.from(ctx)
                .inflate(R.layout.mm_star_point_message, this, true)
    }

    /**
     * Kotlin runs the init block above before these initializers, so they capture the freshly
     * inflated text and drawable, which bindData restores when a reused view is rebound.
     */
    private val defaultGiftName: CharSequence? = findViewById<TextView>(R.id.ltvGiftName).text
    private val defaultGiftIcon = findViewById<ImageView>(R.id.livGift).drawable

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Views observe only while attached, and the detach call below removes this observer, so
        // detached views are not refreshed.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_IM_MSG_UPDATE, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }


    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key == IssueKey.ISSUE_STAR_IM_MSG_UPDATE) {
            val evaluate = value as? StarEvaluate
            // For example, a rating for queryId "a" arriving at a view bound to "b" is ignored.
            if (evaluate != null && evaluate.queryId == currentQueryId) {
                refreshUserPoint()
            }
        }
    }

    fun bindData(message: MemeStarReportMessage?, uiMessage: UIMessage?) {
        if (message == null) {
            return
        }

        // Other types show the icon and name the layout starts with.
        when (message.type) {
            "WECHAT" -> {
                findViewById<ImageView>(R.id.livGift).loadRes(R.mipmap.icon_wechat)
                findViewById<TextView>(R.id.ltvGiftName).text = defaultGiftName
            }
            "BACK_GIFT" -> {
                findViewById<ImageView>(R.id.livGift).loadRes(R.mipmap.bg_icon_gift)
                findViewById<TextView>(R.id.ltvGiftName).text = "爱心回馈"
            }
            else -> {
                findViewById<ImageView>(R.id.livGift).setImageDrawable(defaultGiftIcon)
                findViewById<TextView>(R.id.ltvGiftName).text = defaultGiftName
            }
        }

        // This id must be set before refreshUserPoint, which reads it.
        currentQueryId = message.id
        // A message counts as the current user's own when its sender id equals the current user id
        // as a string.
        if (uiMessage?.message?.senderUserId == UserUtils.userId.toString()) {
            //当前用户发送的消息
            refreshUserPoint()
        } else {
            //对方发送的消息
            findViewById<TextView>(R.id.tvReport).text = "前往评分"
        }
    }

    private fun refreshUserPoint() {
        val evaluate = starPointMap[currentQueryId]
        // A missing entry and a score of 0 both show the prompt to view the rating, while a score
        // of 4 shows the text with 4 in it.
        if (evaluate == null || evaluate.evaluate == 0) {
            findViewById<TextView>(R.id.tvReport).text = "查看用户评分"
        } else {
            findViewById<TextView>(R.id.tvReport).text = "用户对此服务的评分为${evaluate.evaluate}分"
        }
    }

    fun onItemClick(view: View?, position: Int, message: MemeStarReportMessage?, uiMessage: UIMessage?) {
        val mId = message?.id ?: ""
        val mode = message?.type ?: ""
        LogUtils.i("MemeStarPointItemProvider", "mId $mId mode$mode")
        if (uiMessage?.message?.senderUserId == UserUtils.userId.toString()) {
            //当前用户发送的消息
            val evaluate = starPointMap[currentQueryId]
            if (evaluate == null || evaluate.evaluate == 0) {
                getReportDetail(mId)
            }
        } else {
            //对方发送的消息
            val dialogFragment = RouterServiceManager.handleMessageService
                    ?.showStarReportDialog(mId, if (mode == "WECHAT") 1 else 2)
            // The dismiss callback is handed to ActivityManager.observeLifeCycle with the clicked
            // view's context.
            ActivityManager.observeLifeCycle(view?.context) {
                dialogFragment?.dismiss()
            }
        }
    }
}
