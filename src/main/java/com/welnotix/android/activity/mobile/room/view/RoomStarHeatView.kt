/*
 * A marquee banner showing the star's rank in two heat pools, each on its own panel that the
 * MarqueeLayout rotates through. showAndStart makes the banner visible, starts a CountDownWorker
 * whose ticks call requestData, and starts the rotation timer. dismissAndStop reverses all of this
 * and discards both panels. Each fetch creates a pool's panel the first time that pool's rank is
 * positive; after that it only rewrites the panel's text.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.StarHeatRankResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.welnotix.android.widget.MarqueeLayout

class RoomStarHeatView(context: Context, attrs: AttributeSet?) : MarqueeLayout(context, attrs) {
    var mCountDown: CountDownWorker? = null
    var TAG = "RoomStarHeatView"

    var oldPoolContent: ViewGroup? = null
    var newPoolContent: ViewGroup? = null

    init {
        setBackgroundResource(R.drawable.star_heat_bg)
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.horizontal_marquee_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.horizontal_marquee_out)
    }

    /**
     * The request is tagged with TAG and retried up to 3 times before onRequestFailure.
     */
    fun requestData() {
        val retrofitRequest = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V6(), ApiV6Service::class.java).heatsRankDetails(LiveCommonData.getStarId())
                .retry(3)
                .setTag(TAG)
        retrofitRequest.enqueue(object : RequestCallback<StarHeatRankResult> {
            override fun onRequestSuccess(result: StarHeatRankResult?) {
                if (result != null) {
                    // A rank of zero or below leaves that pool untouched. An existing panel keeps
                    // its previous text and stays in the rotation.
                    if (result.bigr > 0) {
                        // Each panel is inflated and added only once per showing and then reused.
                        // addChild2Views runs again after each add.
                        if (oldPoolContent == null) {
                            oldPoolContent = LayoutInflater.from(context).inflate(R.layout.tv_heat_content, null) as ViewGroup
                            addView(oldPoolContent)
                            addChild2Views()
                        }
                        // Ranks of 100 and above are capped: 7 gives "第7名", while 100 or 150 gives
                        // "第99+名".
                        val rank = "${if (result.bigr >= 100) "99+" else result.bigr}名"
                        oldPoolContent?.findViewById<TextView>(R.id.tvPoolName)?.text = "大哥池"
                        oldPoolContent?.findViewById<TextView>(R.id.tvPoolRank)?.text = "第$rank"
                    }
                    // Same flow as the first pool, but driven by newX and held in its own panel.
                    if (result.newX > 0) {
                        if (newPoolContent == null) {
                            newPoolContent = LayoutInflater.from(context).inflate(R.layout.tv_heat_content, null) as ViewGroup
                            addView(newPoolContent)
                            addChild2Views()
                        }
                        val rank = "${if (result.newX >= 100) "99+" else result.newX}名"
                        newPoolContent?.findViewById<TextView>(R.id.tvPoolName)?.text = "新人池"
                        newPoolContent?.findViewById<TextView>(R.id.tvPoolRank)?.text = "第$rank"
                    }
                }
            }

            // Failures are ignored. Panels keep whatever the last successful fetch wrote.
            override fun onRequestFailure(result: StarHeatRankResult?) {

            }

        })

    }

    /**
     * The worker object is created once, with a one-day span and a 30-second interval, then
     * cancelled and restarted on each call.
     */
    fun startCountDown() {
        // Cancelling first means that calling this twice never leaves two runs of the same worker
        // fetching in parallel.
        mCountDown?.cancel()
        if (mCountDown == null) {
            mCountDown = object : CountDownWorker(86400 * 1000L, 30 * 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    requestData();
                }

                override fun onFinish() {

                }

            }
        }
        mCountDown?.start()
    }

    /**
     * A five-second delay is set before startTimer begins the rotation.
     */
    fun showAndStart() {
        setVisibility(View.VISIBLE)
        addChild2Views()
        startCountDown()
        this.setDelayTime(5 * 1000L)
        startTimer()
    }

    /**
     * Panels are removed and both fields are nulled. The next fetch after showAndStart therefore
     * inflates fresh panels rather than reusing detached ones.
     */
    fun dismissAndStop() {
        removeAllViews()
        oldPoolContent = null
        newPoolContent = null
        setVisibility(View.GONE)
        stopTimer()
        mCountDown?.cancel()
    }

}
