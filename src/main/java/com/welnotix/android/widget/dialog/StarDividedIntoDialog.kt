/*
 * Shows the signed-in user's star profit-sharing mode and ratio and lets them accept or reject it,
 * sending the choice to the server. show() runs setInfo(), which reads
 * UserUtils.getUserInfo().data.star and fills the notice screen. From there, Next goes through
 * toNext() to a confirmation screen where typing a phrase unlocks the button, and Cancel swaps in
 * a rejection screen. The screens are told apart only by view visibility: a GONE tvScale marks the
 * rejection screen, and a GONE tvMode makes getStatus() report REJECT. Both paths end in
 * hadnleStatus(), which dismisses the dialog only after a successful response.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BaseTextWatcher
import com.noober.background.drawable.DrawableCreator

/**
 * The layout must contain tvTitle, tvMessage, tvMode, tvScale, etEnter, tvNext and tvCancel, which
 * are looked up again on every use rather than cached.
 */
class StarDividedIntoDialog(context: Context?, layoutResId: Int = R.layout.layout_star_money_dialog) : BaseDialog(context, layoutResId) {

    /**
     * Status codes sent as "status" by hadnleStatus(); getStatus() picks between them.
     */
    val REJECT = 3
    val AGREE = 2
    /**
     * Set by setInfo() when neither the current nor the pending ratio type is 2, and read by
     * toNext() to pick the self-withdrawal confirmation; once set it stays true for the dialog's
     * lifetime.
     */
    var isSelfMentio = false
    /**
     * True when the rejection screen was opened from the confirmation step; setInfo() then goes
     * straight back to toNext() instead of the notice screen, and clears the flag.
     */
    var showEdit = false
    /**
     * Enabled-state Next background (22dp corners, linear gradient at angle 0), built once and
     * shared by setInfo(), toNext() and the Cancel handler.
     */
    val drawableRed by lazy {
        return@lazy DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(22))
                .setGradient(DrawableCreator.Gradient.Linear)
                .setGradientColor(Color.parseColor("#FF504D"), Color.parseColor("#FF5D7E"))
                .setGradientAngle(0)
                .build()
    }

    /**
     * Colors characters start until end (end exclusive) red. Labels such as the 5-character mode
     * prefix are skipped by passing start 5, so with end = text.length only the value after the
     * colon is highlighted.
     */
    private fun getShowText(text: String, start: Int, end: Int): SpannableStringBuilder {
        val spana = SpannableStringBuilder(text)
        spana.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF504D")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spana
    }

    /**
     * The rejection screen hides tvMode, so a GONE tvMode means a rejection is being confirmed;
     * any other state counts as agreeing.
     */
    private fun getStatus(): Int {
        return if (findViewById<TextView>(R.id.tvMode).visibility == View.GONE) REJECT else AGREE
    }

    private fun hadnleStatus(status: Int) {
        // Without user info or star data, no request is sent and the dialog stays open.
        val data = UserUtils.getUserInfo()?.data ?: return
        val star = data.star ?: return
        // A pending next-month change takes priority, so its ratio id is the one accepted or
        // rejected; a null id is sent as an empty string.
        val ratio_id = if (star.next != null) star.next.profitRatioId else star.profitRatioId
        val paramsMap = PostJsonHelper().put("uid", UserUtils.userId).put("status", status).put("ratio_id", ratio_id ?: "").create()
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
                .handleProfitRatio(paramsMap)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.showToast(result?.serverMsg ?: "请求失败~")
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        // Issues the REQUEST_USER_INFO command, then closes; on failure the dialog
                        // stays open so the user can try again.
                        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                        dismiss()
                    }
                })
    }

    /**
     * Resets the visibility and Next-button state that other screens change. It then either
     * resumes the confirmation step (when showEdit is set) or rebuilds the notice texts and the
     * Next handler.
     */
    private fun setInfo() {
        val data = UserUtils.getUserInfo()?.data ?: return
        val star = data.star ?: return
        findViewById<TextView>(R.id.tvMode).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvScale).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etEnter).visibility = View.GONE
        findViewById<TextView>(R.id.tvNext).background = drawableRed
        findViewById<TextView>(R.id.tvNext).isClickable = true
        if (showEdit) {
            val isNext = star.next != null
            toNext(isNext)
            showEdit = false
            return
        }
        findViewById<TextView>(R.id.tvCancel).text = "拒绝"
        findViewById<TextView>(R.id.tvTitle).text = "重要通知"

        if (star.next != null) {
            // Highlights characters 8–11 and, through the second span, 3–5 of the pending-change
            // notice.
            val spana = getShowText("公会长修改了你的分成模式，请仔细确，确认后次月生效：", 8, 12)
            spana.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF504D")), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvMessage).text = spana
        } else {
            findViewById<TextView>(R.id.tvMessage).text = getShowText("公会长设置了你的分成模式，请仔细确认：", 8, 12)
        }

        // If either the current or the pending type is 2, the guild-package texts are used; any
        // other type, including a missing pending change with a non-2 current type, falls to
        // self-withdrawal.
        if (star.profitRatioType == 2 || star.next?.profitRatioType == 2) {
            var status = "分成模式：公会打包"
            if (star.next != null) {
                status = "$status（次月生效）"
            }
            findViewById<TextView>(R.id.tvMode).text = getShowText(status, 5, status.length)
            findViewById<TextView>(R.id.tvScale).text = getShowText("分成比例：由公会分配", 5, 10)
        } else {
            isSelfMentio = true
            var status = "分成模式：自提收益"
            if (star.next != null) {
                status = "$status" + "（次月生效）"
            }
            findViewById<TextView>(R.id.tvMode).text = getShowText(status, 5, status.length)
            // The ratio is a fraction shown as a truncated percentage, e.g. 0.355 × 100 = 35.5,
            // which toInt() cuts to "35%".
            val scale = "分成比例：${(star.profitRatio * 100).toInt()}%"
            findViewById<TextView>(R.id.tvScale).text = getShowText(scale, 5, scale.length)
        }
        // On the rejection screen tvScale is GONE, so Next submits REJECT; otherwise it advances
        // to the confirmation step.
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            if (findViewById<TextView>(R.id.tvScale).visibility == View.GONE) {
                hadnleStatus(REJECT)
            } else {
                val isNext = star.next != null
                toNext(isNext)
            }
        }
    }

    /**
     * Guild-package confirmation texts, where status is either the next-month suffix or empty;
     * Next then submits whatever getStatus() reports.
     */
    private fun showConfirm(status: String) {
        findViewById<TextView>(R.id.tvTitle).text = "请再次确认分成信息"
        findViewById<EditText>(R.id.etEnter).visibility = View.VISIBLE
        val showStatus = "分成模式：公会打包$status"
        findViewById<TextView>(R.id.tvMode).text = getShowText(showStatus, 5, showStatus.length)
        findViewById<TextView>(R.id.tvScale).text = getShowText("分成比例：由公会分成", 5, 10)
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            hadnleStatus(getStatus())
        }
    }

    /**
     * Self-withdrawal variant of showConfirm(). If star data is missing, the texts are left
     * unchanged, but the Next handler is still replaced.
     */
    private fun showSelfMentionConfirm(status: String) {
        val data = UserUtils.getUserInfo()?.data
        val star = data?.star
        if (star != null) {
            findViewById<TextView>(R.id.tvTitle).text = "请再次确认分成信息"
            findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
            findViewById<EditText>(R.id.etEnter).visibility = View.VISIBLE
            val showStatus = "分成模式：自提收益$status"
            findViewById<TextView>(R.id.tvMode).text = getShowText(showStatus, 5, showStatus.length)
            val showScale = "分成比例：${(star.profitRatio * 100).toInt()}%"
            findViewById<TextView>(R.id.tvScale).text = getShowText(showScale, 5, showScale.length)
        }
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            hadnleStatus(getStatus())
        }
    }

    /**
     * Second step: greys out and disables Next, clears and shows the input, and enables Next only
     * after the phrase is typed. The texts and the Next handler then come from one of the two
     * confirm methods.
     */
    private fun toNext(isNext: Boolean) {
        findViewById<TextView>(R.id.tvTitle).text = "请再次确认分成信息"
        val drawableGray = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(22))
                .setSolidColor(Color.parseColor("#FFE0E0E0"))
                .build()
        findViewById<TextView>(R.id.tvCancel).text = "拒绝"
        findViewById<TextView>(R.id.tvNext).background = drawableGray
        findViewById<TextView>(R.id.tvNext).isClickable = false
        // Clearing the input means a phrase typed on an earlier visit must be typed again.
        findViewById<EditText>(R.id.etEnter).setText("")
        findViewById<EditText>(R.id.etEnter).visibility = View.VISIBLE
        // A new watcher is added on every call. Each watcher compares the full current text with
        // the phrase and toggles Next's background and clickability.
        findViewById<EditText>(R.id.etEnter).addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Next is only enabled once the exact confirmation phrase has been typed
                if (findViewById<EditText>(R.id.etEnter).text.length >= 4 && "我已确认" == charSequence?.toString()) {
                    findViewById<TextView>(R.id.tvNext).background = drawableRed
                    findViewById<TextView>(R.id.tvNext).isClickable = true
                } else {
                    findViewById<TextView>(R.id.tvNext).background = drawableGray
                    findViewById<TextView>(R.id.tvNext).isClickable = false
                }
            }
        })
        findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
        // Suffix appended to the mode text when a pending change exists.
        val showNext = if (isNext) "（次月生效）" else ""
        if (isSelfMentio) {
            showSelfMentionConfirm(showNext)
        } else {
            showConfirm(showNext)
        }
        // setOnClickListener makes the view clickable again, so Next is disabled once more here.
        findViewById<TextView>(R.id.tvNext).isClickable = false
    }

    /**
     * The notice screen is filled only after super.show(). Cancel then toggles between the
     * rejection screen and the screen it came from.
     */
    override fun show() {
        super.show()
        setInfo()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // tvScale is GONE only on the rejection screen, where Cancel reads as Back and returns
            // through setInfo().
            if (findViewById<TextView>(R.id.tvScale).visibility == View.GONE) {
                setInfo()
            } else {
                // Records whether the confirmation step was showing, so Back can return to it.
                showEdit = findViewById<EditText>(R.id.etEnter).visibility == View.VISIBLE
                findViewById<TextView>(R.id.tvCancel).text = "返回"
                findViewById<TextView>(R.id.tvNext).background = drawableRed
                findViewById<TextView>(R.id.tvNext).isClickable = true
                findViewById<TextView>(R.id.tvTitle).text = "请再次确认您的操作"
                findViewById<EditText>(R.id.etEnter).visibility = View.GONE
                findViewById<TextView>(R.id.tvMessage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMessage).text = "你即将拒绝公会长为你设置的分成模式与分成比例，确认拒绝后将无法开播，建议你拒绝后立即与公会长协商分成模式与比例，并尽快确认。"
                // Hiding tvMode and tvScale is how getStatus() and the Next handlers recognise
                // this rejection screen.
                findViewById<TextView>(R.id.tvMode).visibility = View.GONE
                findViewById<TextView>(R.id.tvScale).visibility = View.GONE
            }
        }
    }
}
