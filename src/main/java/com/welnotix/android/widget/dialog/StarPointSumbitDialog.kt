/*
 * Shows a bottom-anchored dialog fragment where the user rates a star from one to five with check
 * boxes and submits the rating. On view creation it collects the five boxes in order and requests
 * the existing evaluation for starId. When that response arrives and the view still exists,
 * setHasReport either locks the controls because a rating exists or wires each box to
 * setPointLevel. The submit button posts starId, currentPoint and the access token, then dismisses
 * on success. starId and mode must be set before the view is created, because the request reads
 * starId right away.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarEvaluate
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StarPointSumbitDialog : BaseDialogFragment() {
    /**
     * Index i stands for a rating of i + 1. The array is assigned in onViewCreated, so any access
     * before then throws.
     */
    lateinit var starLists: Array<CheckBox>
    /**
     * A value of 1 selects the second prompt text in setHasReport. Any other value uses the
     * default prompt.
     */
    var mode: Int = 0
    var starId: String = ""
    /**
     * Holds 0 until a star is chosen or a saved rating is restored. Submission is refused while it
     * is 0.
     */
    var currentPoint: Int = 0
    /**
     * Filled by the detail request. setHasReport does nothing while this is null, so on a failed
     * request the submit button is never wired.
     */
    var result: StarEvaluate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        // A zero dim amount and a transparent background leave only the inflated layout visible
        // over the screen.
        val dimmerA = 0.0f
        window?.setDimAmount(dimmerA)
        val colorDrawable = ColorDrawable(0x00000000)
        window?.setBackgroundDrawable(colorDrawable)
        // The window is set to full width and content height so it sits as a strip at the bottom.
        window?.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return inflater.inflate(R.layout.star_point_sumbit_dialoig, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        starLists = arrayOf<CheckBox>(
                requireView().findViewById<CheckBox>(R.id.im1),
                requireView().findViewById<CheckBox>(R.id.im2),
                requireView().findViewById<CheckBox>(R.id.im3),
                requireView().findViewById<CheckBox>(R.id.im4),
                requireView().findViewById<CheckBox>(R.id.im5))
        // The request starts only after starLists is assigned, because its callback can reach
        // setPointLevel, which indexes the array.
        getReportDetail()
    }

    private fun getReportDetail() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .starEvaluateDiaglog(starId.toString())
                .enqueue( {
                    result = it?.data
                    // The response can arrive after the view is destroyed. setHasReport calls
                    // requireView, which would throw then.
                    if (view != null) setHasReport()
                }, {
                    // A failure only shows the server message; result stays as it was.
                    it?.errorMsg?.let {
                        toast(it)
                    }
                })
    }

    /**
     * On success it thanks the user and closes. On failure the dialog stays open, so the user can
     * submit again.
     */
    private fun reportStar() {
        val postJsonHelper = PostJsonHelper()
                .put("id", starId)
                .put("evaluate", currentPoint)
                .put("access_token", UserUtils.accessToken)
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .userEvaluate(postJsonHelper.create())
                .enqueue({
                    toast("感谢您的评价～")
                    dismiss()
                }, {
                    it?.errorMsg?.let {
                        toast(it)
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun setHasReport() {
        val result = this.result ?: return
        // A non-zero evaluation means the star has already been rated
        val hasReport = result.evaluate != 0
        requireView().findViewById<TextView>(R.id.tvSumbit)?.run {
            setGone(!hasReport)
        }
        requireView().findViewById<TextView>(R.id.tvHasReport)?.run {
            setGone(hasReport)
        }
        requireView().findViewById<LinearLayout>(R.id.layStar)?.run {
            // Disabling the container does not pass down to its children, which is why each box is
            // also disabled in the branch below.
            isEnabled = !hasReport
        }
        if (!hasReport) {
            starLists.forEachIndexed { index, checkBox ->
                checkBox.setOnClickListener {
                    // The index is shifted by one, so tapping the third box (index 2) sets a
                    // rating of 3.
                    setPointLevel(index + 1)
                }
            }
        } else {
            starLists.forEach {
                it.isEnabled = false
            }
        }
        requireView().findViewById<RoundImageView>(R.id.imageViewAvatar).loadUrl(result.star_pic)
        val builder =  SpannableStringBuilder()
                .append("您对我的 ")
                .append(getColorSpan("爱心反馈", "#8955F7"))
                .append(" 服务满意吗？请进行打分")
        val builder2 =  SpannableStringBuilder()
                .append("您对我的 ")
                .append(getColorSpan("添加微信", "#8955F7"))
                .append(" 服务满意吗？请进行打分")
        requireView().findViewById<TextView>(R.id.tvName).run {
            text = result.star_nickname
        }
        requireView().findViewById<TextView>(R.id.tvDesc).run {
            text = if (mode == 1)  builder2  else   builder
        }
        // The label uses the device time at the moment of display, not a time taken from the
        // response.
        val currentTimeString = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_HHMMSS_POINT)
        requireView().findViewById<TextView>(R.id.tvHasReport).run {
            // The label suffix depends on result.timeout: one text marks a default score given on
            // timeout, the other a normal rating.
            text = "$currentTimeString ${if (result.timeout) "超时默认评分" else "已评分"}"
        }
        // Restores a saved rating. For example, evaluate 4 checks the first four boxes and sets
        // currentPoint to 4.
        if (result.evaluate > 0) {
            setPointLevel(result.evaluate)
        }
        requireView().findViewById<TextView>(R.id.tvSumbit)?.run {
            // A rating of 0 only shows a hint. Any other value sends the request.
            clickDelay {
                if (currentPoint == 0) {
                    toast("打分后才可以提交评分哦~")
                }else {
                    reportStar()
                }
            }
        }
    }

    /**
     * Clears every box, then checks the first point boxes. point must be between 0 and 5; a larger
     * value runs past the five-element array.
     */
    private fun setPointLevel(point: Int) {
        currentPoint = point
        starLists.forEach {
            it.isChecked = false
        }
        for (j in 0 until point) {
            val checkBox = starLists[j]
            checkBox.isChecked = true
        }
    }

}
