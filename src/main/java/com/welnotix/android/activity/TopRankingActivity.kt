/*
 * Shows a heat-ranking screen. onCreate sets the layout, keeps an inflater, wires the back button
 * and then calls getRankList. That method runs PublicAPI.heatsRankings(30) tagged with TAG. For
 * each returned item it inflates a row, appends it to the content container in list order, and
 * fills in the title, icon and heat text. Tapping a row records a click event numbered by its
 * position. It then opens BannerActivity with the item's link, or hands the item to
 * TopRankUtils.checkRankId when the link is empty.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.HeatsRankingsResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
@NBSInstrumented
class TopRankingActivity : BaseActivity() {
    /**
     * Stays null until onCreate assigns it, which happens before getRankList runs, so the callback
     * can inflate rows with it.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Used as the request tag in getRankList.
     */
    val TAG = "TopRankingActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_ranking)
        // Assigned before getRankList is called so the rows inflated in the success callback have
        // an inflater.
        inflater = LayoutInflater.from(this)
        val activity = this
        // Records the click under its event id before finishing the activity.
        findViewById<ImageView>(R.id.imgBack)!!.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                it,
                "A144b001"
            )
            finish()
        }
        getRankList()
    }

    private fun getRankList() {
        val call = PublicAPI.heatsRankings(30)
        call.setTag(TAG)
            .execute(object : RequestCallback<HeatsRankingsResult?>{
                override fun onRequestSuccess(result: HeatsRankingsResult?) {
                    // Rows are built in the order the items arrive; index is zero-based and only
                    // feeds the tracking id.
                    result?.items!!.forEachIndexed { index, data ->
                        val layout =
                            inflater?.inflate(R.layout.layout_search_leader_board, findViewById<LinearLayout>(R.id.llContent), false)

                        // Rows are only appended here and nothing removes earlier ones, so each
                        // successful response adds its items after any rows already present.
                        findViewById<LinearLayout>(R.id.llContent).addView(layout)
                        layout?.findViewById<TextView>(R.id.tvHotRankTitle)?.text = data.title
                        ImageUtils.requestImage(
                            layout?.findViewById<ImageView>(R.id.imgHot),
                            data.icon,
                            0
                        )
                        layout?.findViewById<TextView?>(R.id.tvHotNum)?.apply {
                            // The heat value is shown followed by a fixed suffix.
                            text = "${data.heat}   热度"
                        }

                        layout?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                SensorsAutoTrackUtils.getInstance()
                                    .clickTrackKotlin(v, "A144L${index + 1}")
                                // A non-empty link opens BannerActivity with the item's title and
                                // link under the "title" and "click_url" extras; otherwise
                                // checkRankId decides where the tap leads.
                                if (!StringUtils.isEmpty(data.link)) {
                                    val intent: Intent = Intent(
                                        this@TopRankingActivity,
                                        BannerActivity::class.java
                                    )
                                    intent.putExtra("title", data.title)
                                    intent.putExtra("click_url", data.link)
                                    this@TopRankingActivity.startActivity(intent)
                                } else {
                                    TopRankUtils.checkRankId(
                                        this@TopRankingActivity,
                                        data
                                    )
                                }
                            }

                        })
                    }
                }

                // On failure no rows are added and the container stays as the layout defines it.
                override fun onRequestFailure(result: HeatsRankingsResult?) {
                }

            })
    }

}
