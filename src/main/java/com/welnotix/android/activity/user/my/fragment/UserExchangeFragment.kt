/*
 * Lets the user turn a stored balance, kept in hundredths as the cached user's finance profit,
 * into a yuan amount and submit it as an exchange. updateUI reads the cache into mBeanCount, vcNum
 * and vcNumString and writes them into the hints. The text watcher and PointLengthFilter limit
 * what can be typed and toggle the cash button, requestCash checks the amount, and requestExchange
 * sends it. On success the cached profit is reduced locally, the screen is refreshed, a user-info
 * update is requested and the host activity is finished. The NBS session calls in each lifecycle
 * method are placed around the super calls.
 */
package com.welnotix.android.activity.user.my.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.noober.background.drawable.DrawableCreator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import kotlinx.android.synthetic.main.fragment_user_exchange.*

@NBSInstrumented
class UserExchangeFragment : BaseFragment() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Balance in hundredths, read from the cached finance profit and reduced locally after a
    // successful exchange.
    var mBeanCount: Long = 0
    // Last requested amount in hundredths, set by requestCash just before requestExchange and
    // subtracted from mBeanCount on success.
    var mExchangeNum: Long = 0
    // Balance in yuan (mBeanCount / 100.0), the upper limit for the typed amount and the value
    // used by the all button.
    var vcNum: Double = 0.toDouble()
    // Formatted form of vcNum shown in the hint and maximum texts; it keeps its last value if
    // updateUI throws.
    var vcNumString: String = "0"

    // Runs after every change to tvEdit, including setText from the all and delete buttons, and
    // sets the delete button, the maximum warning, the hint and whether the cash button is
    // enabled.
    private val mTextChangeListener = object : BaseTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // An empty field disables the cash button and hides the delete button before the
            // checks below.
            if (tvEdit.text.toString().length == 0) {
                setCashButEnbale(false)
                btDelete.visibility = View.GONE
                return
            }

            // Input made only of whitespace is treated as empty below.
            val string = tvEdit.text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(string)) {
                setCashButEnbale(false)
                btDelete.visibility = View.GONE
                return
            } else {
                btDelete.visibility = View.VISIBLE
            }
            try {
                val number = string.toDouble()
                // With vcNum 12.5, typing 13 shows the maximum warning and disables the button,
                // while 12 shows the hint and enables it.
                if (number > vcNum) {

                    tvMaxVc.visibility = View.VISIBLE
                    tvChangeHint.visibility = View.GONE
                    setCashButEnbale(false)
                } else {
                    tvMaxVc.visibility = View.GONE
                    tvChangeHint.visibility = View.VISIBLE

                    // With a zero balance the button is not enabled here, even for an amount of 0.
                    if (vcNum > 0) {
                        setCashButEnbale(true)
                    }

                }
            } catch (e: NumberFormatException) {
                // Input such as "." fails to parse; only a toast is shown, and the button and
                // hints keep their previous state.
                PromptUtils.showToast("输入字符异常")
            }

        }
    }

    @SuppressLint("AutoDispose")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment", container)
        return inflater.inflate(R.layout.fragment_user_exchange, container, false).also { NBSFragmentSession.fragmentOnCreateViewEnd(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment") }
    }


    // Brand colours are set before updateUI fills the hints, and the listeners are attached last.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvAll.setTextColor(BrandColorManager.getBrandTextColor())
        tvCashBut.background = BrandColorManager.getBrandColor(22f)
        updateUI()
        bindClickListener()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment")
        super.onResume()
        SensorsUtils.instance.reportAppViewScreen("A147")
        // The cache is read again on every resume, so the screen shows the current balance when
        // the user returns to it.
        updateUI()
        NBSFragmentSession.fragmentSessionResumeEnd(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment")
    }

    // If the cache has no user or finance, mBeanCount keeps its current value and vcNum is derived
    // from it. For example, a profit of 1250 gives vcNum 12.5. Any exception leaves the previous
    // strings in place.
    private fun updateUI() {

        try {
            if (UserCache.userInfo != null && UserCache.userInfo!!.finance != null) {
                mBeanCount = UserCache.userInfo!!.finance.profit
            }
            vcNum = mBeanCount / 100.0
            vcNumString = StringUtils.formatMoney(vcNum)
        } catch (e: Exception) {

        }

        tvEdit.hint = "可兑换" + vcNumString + "元"
        tvMaxVc.text = "最多可兑换" + vcNumString + "元"

    }


    private fun bindClickListener() {
        ivBack.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A147b001")
            activity?.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }

        tvDetail.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A147b002")
            // Opens the exchange detail page in BannerActivity with the action bar hidden.
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", APIConfig.getH5_2339() + "app/star/data-detail?tab=exchange")
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }

        // Filters run before an edit is applied and the watcher runs after it, so the watcher only
        // sees text the filter accepted.
        tvEdit.addTextChangedListener(mTextChangeListener)
        tvEdit.filters = arrayOf<InputFilter>(PointLengthFilter())

        tvCashBut.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A147b003")
            requestCash()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }

        tvAll.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            if (vcNum > 0) {
                // Fills in the whole balance. The watcher then enables the button because the
                // value equals vcNum.
                tvEdit.setText(vcNum.toString())
                tvEdit.setSelection(vcNum.toString().length)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        btDelete.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            tvEdit.setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    // Both backgrounds use a 22dp corner radius: a linear gradient when enabled and a solid fill
    // when disabled.
    private fun setCashButEnbale(enabled: Boolean) {
        tvCashBut.isEnabled = enabled
        if (enabled) {
            tvCashBut.background = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(22f).toFloat()).setGradient(DrawableCreator.Gradient.Linear).setGradientAngle(0)
                    .setGradientColor(Color.parseColor("#FF5D7E"), Color.parseColor("#FF504D"))
                    .build()
        } else {
            tvCashBut.background = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(22f).toFloat()).setSolidColor(Color.parseColor("#E0E0E0")).build()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestCash() {
        val s = tvEdit.text.toString().trim { it <= ' ' }
        var dy = 0.0
        // A parse failure leaves dy at 0, so empty, unparsable, zero and negative amounts all
        // reach the same dialog.
        try {
            dy = s.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (StringUtils.isEmpty(s) || dy <= 0) {
            val content = getString(R.string.exchange_input_null)
            val btString = getString(R.string.just_know_about_text)
            showDialog(content, btString)
            return
        }
        // An amount above the balance, such as 13 against 12.5, shows the shortage dialog and
        // nothing is sent.
        if (dy > vcNum) {
            val content = getString(R.string.exchange_coin_lack)
            val btString = getString(R.string.just_know_about_text)
            showDialog(content, btString)
            return
        }
        // Converted to hundredths, so 12.5 becomes 1250.
        mExchangeNum = Math.round(dy * 100)
        requestExchange(dy)

    }

    @SuppressLint("AutoDispose")
    private fun requestExchange(num: Double) {
        // Without an access token nothing is sent and no message is shown.
        if (UserUtils.hasAccessToken()) {
            // Yuan are converted back to hundredths, so 12.34 is sent as 1234. The value is
            // rounded to the nearest hundredth.
            val call = UserSystemAPI.exchangeCoin(UserUtils.accessToken, Math.round(num * 100).toInt())
            call.executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    // The synthetic view reference is null once the fragment's view is gone, so a
                    // late callback does nothing.
                    if (tvEdit != null) {
                        val context = tvEdit.context
                        val inflater = LayoutInflater.from(context)
                        @SuppressLint("InflateParams")
                        val view = inflater.inflate(R.layout.toast_submit, null)
                        val tv = view.findViewById<TextView>(R.id.tv_submit)
                        tv.text = "兑换成功"
                        PromptUtils.showToastWithView(view, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0)
                        // Clearing the field runs the watcher, which disables the cash button.
                        tvEdit.setText("")
                        // Exchanging 10.0 from a profit of 1250 leaves 1250 - 1000 = 250, so
                        // updateUI shows 2.5 before the server refresh arrives.
                        mBeanCount -= mExchangeNum
                        // This throws if the cache holds no user. A Finance object is created when
                        // missing so that the new balance is still stored.
                        val info = UserCache.userInfo!!
                        val finance = info.finance
                        if (finance != null) {
                            finance.profit = mBeanCount
                        } else {
                            val newFinance = Finance()
                            newFinance.profit = mBeanCount
                            info.finance = newFinance
                        }
                        updateUI()
                        RequestUtils.requestUpdateUserInfo(activity, false, false,
                                false, false, false, false)
                        // After a success the activity hosting this fragment is closed.
                        val activity = ActivityManager.scanForActivity(this@UserExchangeFragment.context)
                        activity?.finish()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // On failure only a toast is shown; the field and the balance are unchanged.
                    PromptUtils.showToastWithView(R.layout.toast_submit_fail, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0)
                }
            })
        }
    }

    // Any exception while building or showing the dialog is swallowed, so the prompt may simply
    // not appear.
    private fun showDialog(content: String, clickStr: String) {
        try {
            val dialog = StandardPromptDialog(activity, null)
            dialog.setConfirmButtonVisibility(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setPromptText(content)
            dialog.setConfirmButtonText(clickStr)
            dialog.show()
        } catch (ignore: Exception) {

        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, and the end of create is reported after it.
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this::class.java.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this::class.java.name, "com.welnotix.android.activity.user.my.fragment.UserExchangeFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    // Drops typed characters that would push the part after the point past DECIMAL_DIGITS.
    // Returning null keeps the input unchanged, and returning a subsequence replaces it.
    class PointLengthFilter : InputFilter {
        private val DECIMAL_DIGITS = 2
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? { // 在这里实现灵活对输入的文字进行处理
            // source 即为即将输入的字符串
            if ("" == source.toString()) {
                // Deletions arrive with an empty source and are always accepted.
                return null
            }
            val sourceText = dest.toString()
            val patten = "\\."
            val regex = Regex(patten)

            // 小数点后超出 DECIMAL_DIGITS 位时截掉多余的输入
            val ll = regex.split(sourceText, 0)
            // This applies only when the cursor is after the point. Once two decimals exist,
            // typing before the point is still allowed.
            if (ll.size > 1 && dstart > sourceText.indexOf('.') && ll[1].length + 1 - DECIMAL_DIGITS > 0) {
                // For example, with dest "12.34", the cursor at 5 and "5" typed, the overflow is 2
                // + 1 - 2 = 1 and rr = 1 - 1 = 0. The else branch then returns subSequence(0, 0),
                // so the digit is dropped.
                val rr = end - (ll[1].length + 1 - DECIMAL_DIGITS)
                // The input is kept as it is only when start is at or past its last character and
                // rr lies within the source.
                if (start >= source.length - 1 && rr > 0 && rr <= source.length) {
                    return null
                } else {
                    return source.subSequence(start, rr)
                }
            }
            // Text before the point, and text with fewer decimals, passes unchanged. Split with
            // limit 0 drops trailing empty parts, so "12." gives one part and the first decimal is
            // allowed.
            return null
        }
    }
}
