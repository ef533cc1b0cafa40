/*
 * Explains how streamer heat ranking works and shows the streamer's current rank in two pools. The
 * init block wires the close button, a rules link and the show/dismiss listeners, then fills the
 * static help text. Each time the dialog is shown, requestData fetches ranks for
 * LiveCommonData.getStarId() under the TAG tag. On dismiss, RetrofitManager.unregister is called
 * with the same tag.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.StarHeatRankResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.welnotix.android.widget.live.LevelSpanUtils
import kotlinx.android.synthetic.main.dialog_heat_helper.*

class HeatHelperDialog(context: Context?) :
    BaseDialog(context, R.layout.dialog_heat_helper, -2, -2, Gravity.CENTER) {

    // Used by setTag in requestData and by unregister on dismiss, so both calls must use the same
    // value.
    var TAG = "HeatHelperDialog"

    init {
        ivClose.setOnClickListener { dismiss() }
        // Opens BannerActivity with a title, a visible action bar, sharing hidden and a fixed page
        // URL, then closes this dialog.
        tvHeatLink.setOnClickListener {

            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("title", "热度规则")
            intent.putExtra("show_action_bar", true)
            intent.putExtra("hide_share", true)
            intent.putExtra(
                "click_url",
                "https://www.liveapp.example/mobile/notice/10237"
            )
            context?.startActivity(intent)
            dismiss()

        }
        // Ranks are requested on every show rather than once, so reopening the same instance
        // refreshes them.
        setOnShowListener {
            requestData()
        }
        setOnDismissListener {
            RetrofitManager.unregister(TAG)
        }
        tvHelperContent.text = getHeatHelpText()
    }

    private fun getHeatHelpText(): SpannableStringBuilder {
        val ssbText = SpannableStringBuilder()
        val levelSpan = LevelSpanUtils.getOldUserLevel(
            context,
            -1,
            null,
            DisplayUtils.dp2px(13),
            -DisplayUtils.dp2px(4)
        )
        // The level span is set across the whole placeholder text, so the badge is drawn where
        // "newUser" would appear in the help sentence.
        val ssbLevel = SpannableStringBuilder("newUser")
        ssbLevel.setSpan(levelSpan, 0, ssbLevel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbText.append("1个热度2种排名，新算法区分新老用户推荐;\n")
            .append("带有 ")
            .append(ssbLevel)
            .append(" 的新注册用户为新人，3天后标签消失\n")
            .append("大哥；\n")
            .append("如果你新人池排名靠前则新用户越容易看到你;大哥\n池排名靠前则大哥越容易看到你;\n")
            .append("请主播根据排名及时调整转化用户的方法。")
        return ssbText
    }

    fun requestData() {
        // The request is retried up to 3 times before the callback reports a result.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V6(),
            ApiV6Service::class.java
        )
            .heatsRankDetails(LiveCommonData.getStarId())
            .retry(3)
            .setTag(TAG)
            .enqueue(object : RequestCallback<StarHeatRankResult> {
                override fun onRequestSuccess(result: StarHeatRankResult?) {
                    // Any rank of 100 or more is shown as "99+": bigr 150 gives "99+", while newX
                    // 7 gives "7".
                    result?.let {
                        findViewById<TextView>(R.id.tvOldHeatRank)?.text =
                            "大哥池排名：${if (it.bigr >= 100) "99+" else it.bigr}名"
                        findViewById<TextView>(R.id.tvNewHeatRank)?.text =
                            "新人池排名：${if (it.newX >= 100) "99+" else it.newX}名"
                    }

                }

                // On failure the rank views keep whatever text they already had.
                override fun onRequestFailure(result: StarHeatRankResult?) {
                }

            })
    }
}
