/*
 * Posts a baseball score and shows the outcome in a full dialog. sendResult signs the score with
 * an MD5 of the user id, the score, the timestamp and a fixed suffix, then sends it. Only a
 * response with code 1 creates a new dialog and calls showResult. showResult fills in the scores,
 * the capped rank, the price of gift 3016 and an optional highlighted reward line, then shows the
 * dialog. The "again" button passes the remembered gift to the room's multi-gift dialog and
 * triggers a send there.
 */
package com.welnotix.android.game

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BaseBallResult
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.utils.GiftUtils

import org.json.JSONObject

class BaseBallResultDialog constructor(context: Context?, layoutId: Int = R.layout.dialog_baseball_result) : BaseDialog(context, layoutId, -1, -1)
{
    /**
     * The gift to send again from the "again" button. Only showResult sets it, and it may be null.
     */
    var mSelectedGift: Gift? = null
        private set
    init {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.imgAgin).setOnClickListener {
            val roomMultipleGiftDialog = RoomBottomManager.getInstance().mRoomMultipleGiftDialog
            if (roomMultipleGiftDialog != null) {
                // When no gift was passed to showResult, this falls back to gift 3016, the same
                // gift whose price appears in tvMoney.
                roomMultipleGiftDialog.mSelectedGift = (mSelectedGift?:GiftUtils.getGift(3016))
                roomMultipleGiftDialog.clickSendGift(false)
            }
            dismiss()

        }
        findViewById<TextView>(R.id.tvDesc).setOnClickListener {
            val json = JSONObject()
            json.put("type", "popupWindow")
            json.put(
                "url",
                APIConfig.getWebHost() + "app/game/baseball"
            )
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
            dismiss()
        }
    }

    fun showResult(result: BaseBallResult,gift: Gift?) {
        mSelectedGift = gift
        findViewById<TextView>(R.id.tvResult).text = "${result.score} "
        findViewById<TextView>(R.id.tvResult).typeface = TypefaceUtils.getDinBlodFeedFont()
        findViewById<TextView>(R.id.tvMyResult).typeface = TypefaceUtils.getDinBlodFeedFont()
        findViewById<TextView>(R.id.tvRanking).typeface = TypefaceUtils.getDinBlodFeedFont()
        findViewById<TextView>(R.id.tvMyResult).text = "${result.bestScore} "
        // The rank is capped for display: 99 shows "99" and 100 shows "99+".
        findViewById<TextView>(R.id.tvRanking).text = if (result.bestRank <= 99) "${result.bestRank}" else "99+"
        val currentGift = GiftUtils.getGift(3016)
        findViewById<TextView>(R.id.tvMoney).text = "${currentGift.coinPrice}柠檬币"
        val reward: String = "${result.reward}"


        // Only types 1 and 2 write tvHint. Any other type leaves the text the layout gives it.
        if(result.type == 1){
            val text = "触发特殊尾号 ${result.number} ，奖励「棒球碎片」×${reward}"
            val ssb = SpannableStringBuilder(text)
            // The prefix before the number is six characters plus a space, so the number starts at
            // index 7. For example, number 88 colours [7, 9). The second span covers the last
            // reward.length + 7 characters, which is the seven-character "「棒球碎片」×" plus the
            // reward. With reward "3", that is the last 8 characters.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF504D")), 7, 7 + result.number.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF504D")),
                text.length - reward.length - 7,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvHint).text = ssb
        }else if(result.type == 2){
            var text = "击出特殊距离 ${result.score}米 ，奖励「棒球碎片」×${reward}"
            val ssb = SpannableStringBuilder(text)
            // The prefix is again 7 characters. The extra +1 adds the "米" after the score, so
            // score 120 colours [7, 11), which is "120米".
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF504D")), 7,7+result.score.toString().length+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF504D")),text.length-reward.length-7,text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvHint).text = ssb
        }

        show()
    }

    companion object{
        fun sendResult(score: String, context: Context,value: Float,gift: Gift?) {

            val currentTimeMillis = System.currentTimeMillis()
            // The same single currentTimeMillis read is used in the signed string and sent as its
            // own argument, so the two always match.
            val temp = UserUtils.userId.toString() + "_" + score + "_" + currentTimeMillis + "_SIGN_SALT_PLACEHOLDER"
            val errorMsg = "程序开了个小差，成绩记录失败~"
            val api = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            api.baseballResult(
                SecurityUtils.MD5.get32MD5String(temp),
                currentTimeMillis.toString() + "",
                value,
                score
            ).enqueue(object : RequestCallback<BaseBallResult> {
                override fun onRequestFailure(result: BaseBallResult?) {
                    PromptUtils.showToast(errorMsg)

                }

                override fun onRequestSuccess(result: BaseBallResult?) {
                    // A null result returns silently with no toast, unlike a failure or a non-1
                    // code.
                    if (result == null) {
                        return
                    }
                    if (result.code != 1) {
                        PromptUtils.showToast(errorMsg)
                        return
                    }

                    // The dialog is built with the context given to sendResult, so that context
                    // must still be able to host a dialog when the response arrives.
                    BaseBallResultDialog(context).showResult(result,gift)

                }


            })

        }
    }

}
