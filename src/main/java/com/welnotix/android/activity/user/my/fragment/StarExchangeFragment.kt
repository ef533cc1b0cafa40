/*
 * Shows a cash-out screen for one bound bank card, with two tabs: regular income and award income.
 * onViewCreated reads the card and branchType from the arguments and fills both tab amounts, from
 * the cached user finance or, for branchType 1 and 2, from the multiplayer service. It then asks
 * the server clock whether today is a withdrawal day, and enables input only if it is. Tapping the
 * cash button checks the day again, validates the typed amount and posts the request.
 * isAwardExchange and branchType are shared state: they select the day rule, the amount source,
 * the request flags and the local balance update after success.
 */
package com.welnotix.android.activity.user.my.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.CashRecordResult
import com.welnotix.android.cloudapi.result.LiveCacheInfoResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.noober.background.drawable.DrawableCreator

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_star_exchange.*
import kotlinx.android.synthetic.main.fragment_star_exchange.view.*

/**
 * 提现
 */

@NBSInstrumented
class StarExchangeFragment : BaseFragment() {

    var _nbs_trace: NBSTraceUnit? = null
    // Card chosen on the previous screen. It is set in onViewCreated from the "bankinfo" argument,
    // and the quota and cash requests send its data_id.
    lateinit var mBankCardInfo: BankCardResult.ItemsBean
    // Withdrawable amount in yuan for the tab last passed to updateUI. requestCash compares the
    // typed amount against it, so it must match the selected tab when the button is pressed.
    var mBeanCount: Double = 0.0
    val TAG = "StarExchangeFragment"
    // Cached user role. getCacheRateInfo compares it with UserRole.STAR before showing the
    // high-income notice.
    var rolePriv: Int = 0
    // True while the award tab is selected. It switches the day rule (1st of the month only) and
    // the profit field used, and it is sent with the cash request.
    private var isAwardExchange: Boolean = false // 是否是奖励可兑换
    // -1 unless the arguments supply another value. 1 and 2 take amounts from the multiplayer
    // service, skip the quota request and change the detail link. Only -1 deducts from the cached
    // finance after a withdrawal.
    private var branchType: Int = -1


    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        // view!! requires the view to exist, so this must run after onCreateView. The library then
        // offsets rlBg for the status bar.
        ImmersionBar.with(this).titleBar(view!!.findViewById(R.id.rlBg)).init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Instrumentation begin/end calls bracket the inflate so that it is timed.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment", container)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_star_exchange, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the argument is missing, so the fragment must be built through
        // newInstance, which stores the card under the same key.
        mBankCardInfo = arguments?.get("bankinfo") as BankCardResult.ItemsBean
        // Falls back to -1 when there are no arguments or no int under this key.
        branchType = arguments?.getInt("branchType",-1)?:-1
        // Assumes the user info is already cached; null here throws.
        val userInfo = UserCache.userInfo!!
        rolePriv = userInfo.priv
        // The button stays disabled until checkEnableWithTime finds a valid day.
        setCashButEnbale(false)
        // Fills the regular tab and then the award tab. The second call leaves mBeanCount at the
        // award amount until a tab click or requestUserInfo sets it again.
        updateUI()
        updateUI(true)
        // Only the award tab is restyled as unselected here; the regular tab keeps its layout
        // styling.
        setTabSeclected(llAwardNum, false)
        bindBankInfo(mBankCardInfo)
        bindClickListener()
        checkDayEnableToCash()
        initHint()
        // The activity quota and fee info exist only for the default branch. The other branches
        // hide the quota line instead.
        if(branchType == -1)
            getCacheRateInfo()
        else
            tvQuota?.visibility = View.GONE

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases requests registered under TAG, which includes the quota request, so its
        // callback does not touch views after they are gone.
        RetrofitManager.unregister(TAG)
    }

    /**
     * 获取活动额度
     */
    private fun getCacheRateInfo() {
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .getLiveCashInfo(mBankCardInfo.data_id, UserUtils.accessToken)
                .setClass(LiveCacheInfoResult::class.java)
                .setTag(TAG)
                .enqueue(object : RequestCallback<LiveCacheInfoResult> {

                    // Failure is ignored; tvRateHint stays in its layout state and no sign prompt
                    // appears.
                    override fun onRequestFailure(result: LiveCacheInfoResult?) {
                    }

                    override fun onRequestSuccess(result: LiveCacheInfoResult?) {
                        if (result == null) return
                        val quota = result.quota
                        // The quota is in hundredths of a yuan, e.g. 12345 shows as 123.45元. A
                        // null quota hides the line.
                        if (quota != null) tvQuota?.text =
                                "活动奖励额度:${quota / 100.0f}元"
                        else tvQuota?.visibility = View.GONE
                        tvRateHint?.show()
                        tvRateHint?.text = "每笔提现收取手续费" + result.feeDesc
                        tvRateHint?.setOnClickListener {
                            val tip = result.tipMessage
                            // The tap does nothing when the server sent no tip text.
                            if (!tip.isNullOrEmpty()) UiAlertDialog(requireActivity())
                                    .setMessage(tip)
                                    .setSinglePositiveButtom()
                                    .setPositiveButtonText("我知道了")
                                    .show()
                        }

                        // When amount is at least 80000 and the user is a STAR, this notice comes
                        // first. The sign prompt waits for its dismissal so the two dialogs never
                        // stack.
                        if (result.amount >= 80000L && rolePriv == UserRole.STAR.value) {
                            val alert = UiAlertDialog(requireActivity())
                                    .setMessage("由于你的月收入较高，为了不影响后续提现，请你尽快联系官方运营进行身份变更")
                                    .setSinglePositiveButtom()
                                    .setPositiveButtonText("我知道了")
                            alert.setOnDismissListener { showSignAlert(result) }
                            alert.show()
                        } else showSignAlert(result)

                    }
                })
    }

    // Does nothing when the user has already signed. Otherwise it offers to open signUrl in an
    // external viewer.
    fun showSignAlert(result: LiveCacheInfoResult) {
        if (!result.isSignStatus)
            UiAlertDialog(requireActivity())
                    .setMessage(result.signMessage)
                    .setSinglePositiveButtom()
                    .setPositiveButtonText("去签约") { _, _ ->
                        try {
                            // A bad or null URL, or no app able to open it, lands in the catch
                            // block, which shows the raw URL in a toast.
                            val uri = Uri.parse(result.signUrl)
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            PromptUtils.showToast("链接异常：${result.signUrl}")
                        }
                    }.show()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment")
        super.onResume()
        // Refreshes the cached balances on every resume, so amounts changed elsewhere show up when
        // the user returns.
        requestUserInfo()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment")
    }

    // Picks the tab view, computes its amount in yuan into mBeanCount, and writes the formatted
    // amount plus a whole-number hint. Any exception sets both texts to 0.
    private fun updateUI(isAwardExchange: Boolean = false) {
        var llNum = llVcNum
        if (isAwardExchange) llNum = llAwardNum
        try {
            // Cached profit converted to yuan. For the regular tab it may be replaced below by a
            // multiplayer-service amount.
            mBeanCount = getProfit(isAwardExchange)
            var showCount = mBeanCount.toLong()
            // Rounds down to a multiple of 100, e.g. 1234.56 → 1234 → 1200. This only survives for
            // the award tab, because the regular branch below overwrites it.
            showCount -= showCount % 100
            if (!isAwardExchange) {
                if (branchType == 1){
                    // A missing multiplayer service gives 0.0.
                    mBeanCount = RouterServiceManager.multiplayerService?.getWithdrawalAmount()?:0.0
                }else if (branchType == 2){
                    mBeanCount = RouterServiceManager.multiplayerService?.getPromoterWithdrawalAmount()?:0.0
                }
                //所有可提现金币都展示
                showCount = mBeanCount.toLong()
            }
            val viewCount = StringUtils.formatMoney(mBeanCount)
            val spannableString = SpannableString(viewCount)
            // Enlarges the last three characters to 22dp. A formatted string shorter than three
            // characters gives a negative start, and the catch block shows 0 instead.
            spannableString.setSpan(AbsoluteSizeSpan(DisplayUtils.dp2px(22)), viewCount.length - 3, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            llNum?.tvVcNum?.text = spannableString
            tvVcNumHint?.text = StringUtils.formatNumber(showCount)
        } catch (e: Exception) {
            llNum.tvVcNum?.text = 0.toString()
            tvVcNumHint?.text = 0.toString()
        }
    }

    // Finance fields hold hundredths of a yuan, e.g. profit 123456 returns 1234.56. A missing
    // finance record returns 0.0.
    private fun getProfit(isAwardExchange: Boolean): Double {
        // Throws if the user info has been cleared from the cache.
        val userInfo = UserCache.userInfo!!
        val finance = userInfo.finance
        if (finance != null) {
            val profit = if (isAwardExchange) finance.profitAward else finance.profit
            return profit / 100.0
        } else return 0.0
    }

    private fun initHint() {
        // Both tabs share one layout with the same child ids, so only the award tab's title is
        // replaced here.
        llAwardNum.tvTitle.setText("奖励收入(元)")
        val hintBuilder = SpannableStringBuilder()
        // Builds one line of text with two clickable agreement links. Each link opens
        // BannerActivity with its own title and URL string resources.
        hintBuilder.append("单击“提现”按钮即表示您同意")
                .append(getClickSpan("《云账户结算协议》", "#FF000000",
                        false, object : ClickSpanNotification {
                    override fun click(widget: View) {
                        val intent = Intent(activity, BannerActivity::class.java)
                        intent.putExtra("title", getString(R.string.agreement_exchange_title))
                        intent.putExtra("click_url", getString(R.string.agreement_exchange_url))
                        startActivity(intent)
                    }
                })).append(getClickSpan("《自由职业者服务协议》", "#FF000000",
                false, object : ClickSpanNotification {
            override fun click(widget: View) {
                val intent = Intent(activity, BannerActivity::class.java)
                intent.putExtra("title", getString(R.string.agreement_exchange_new_title))
                intent.putExtra("click_url", getString(R.string.agreement_exchange_new_url))
                startActivity(intent)
            }
        }))
        // Without LinkMovementMethod the click spans would not receive taps. The transparent
        // highlight hides the tap flash.
        tvAgree?.movementMethod = LinkMovementMethod.getInstance()
        tvAgree?.highlightColor = Color.TRANSPARENT
        tvAgree.text = hintBuilder
    }

    private fun bindClickListener() {
        // Shows a fixed explanation of how the activity quota and exchange bonus work.
        tvQuota?.setOnClickListener {
            UiAlertDialog(context)
                    .setTitleText("兑换奖金说明")
                    .setMessage("" +
                            "平台兑换奖金根据每月主播提现金额进行发放，具体政策请咨询官方运营。\n" +
                            "\n" +
                            "提现补助仅针对主播的礼物、守护流水收入，其他活动类的收入不计算兑换奖金。\n" +
                            "\n" +
                            "活动类收入在入账后会计入主播活动奖励额度，主播提现优先消耗活动奖励额度，当额度为0后提现金额将计入当月提现兑换奖金。")
                    .setMessageGravity(Gravity.LEFT)
                    .setSinglePositiveButtom()
                    .setPositiveButtonText("我知道了")
                    .show()
        }
        ivBack.setOnClickListener {
            val activity = activity
            activity?.finish()
        }
        // The promoter branch has no income-detail page, so the link is hidden.
        if(branchType == 2){
            tvDetail.gone()
        }
        tvDetail.setOnClickListener {
            // The default URL is built from the H5 host. Branch 1 uses its own detail URL from
            // properties.
            var url = "${APIConfig.getH5_2339()}app/star/income-detail"
            if(branchType == 1){
                url = PropertiesUtils.getH5_2339().mateIncomeDetail
            }
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", url)
            startActivity(intent)
        }
        // The hint covers the input until it is tapped. Tapping makes the field focusable and
        // opens the keyboard. setLayoutEnbale disables the hint on invalid days.
        tvHint.setOnClickListener {
            tvHint.visibility = View.GONE
            tvEdit.isFocusable = true
            tvEdit.isFocusableInTouchMode = true
            tvEdit.requestFocus()
            InputMethodUtils.toggleSoftInput(tvEdit)
        }
        // Typing can enable the button even on an invalid day, which is why requestCash checks the
        // day again.
        tvEdit.addTextChangedListener(mTextChangeListener)
        tvCashBut.setOnClickListener {
            InputMethodUtils.hideSoftInput(activity?.currentFocus)
            requestCash()
        }
        // The flag is set before checkDayEnableToCash, whose asynchronous callback reads it to
        // choose the day rule. updateUI(false) puts mBeanCount back to the regular amount.
        llVcNum.setOnClickListener {
            setTabSeclected(it)
            setTabSeclected(llAwardNum, false)
            isAwardExchange = false
            checkDayEnableToCash()
            updateUI(false)
            tvDayHint.text = "主播提现申请时间为每月10日、20日、月底最后一日"
        }
        // Same steps as the regular tab, but switched to award income and the 1st-of-month rule.
        llAwardNum.setOnClickListener {
            setTabSeclected(it)
            setTabSeclected(llVcNum, false)
            isAwardExchange = true
            updateUI(true)
            checkDayEnableToCash()
            tvDayHint.text = "主播提现申请时间为每月1日"
        }
    }

    // Selected tabs get a white background with red text. Unselected tabs get a translucent white
    // background with white text. The view must contain tvTitle and tvVcNum.
    private fun setTabSeclected(view: View, isSeclected: Boolean = true) {
        val bgColor = if (isSeclected) Color.WHITE else Color.parseColor("#33FFFFFF")
        view.background = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(8f).toFloat())
                .setSolidColor(bgColor)
                .build()
        val color = if (isSeclected) Color.parseColor("#FF5356") else Color.WHITE
        view.tvTitle.setTextColor(color)
        view.tvVcNum.setTextColor(color)
    }

    // Masks the card to its last four digits, e.g. "123456789" → "尾号6789(bank name)". Numbers of
    // four digits or fewer are shown whole.
    private fun bindBankInfo(bankInfo: BankCardResult.ItemsBean) {
        var bankNo = bankInfo.bank_card_no
        val bankType = bankInfo.bank_name
        if (bankNo.length > 4) {
            bankNo = bankNo.substring(bankNo.length - 4)
        }
        tvBankInfo.text = "尾号" + bankNo + "(" + bankType + ")"
    }

    // Toggles both the enabled state and the look: a red gradient pill when enabled, a grey pill
    // when disabled.
    private fun setCashButEnbale(enbale: Boolean) {
        tvCashBut?.isEnabled = enbale
        tvCashBut?.apply {
            if (enbale) background = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22f).toFloat())
                    .setGradient(DrawableCreator.Gradient.Linear)
                    .setGradientAngle(0)
                    .setGradientColor(Color.parseColor("#FF5D7E"), Color.parseColor("#FF504D"))
                    .build()
            else background = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22f).toFloat())
                    .setSolidColor(Color.parseColor("#E0E0E0"))
                    .build()
        }
    }

    // Enables or disables the input hint together with the button, so no amount can be entered on
    // a day when cashing out is closed.
    private fun setLayoutEnbale(enbale: Boolean) {
        tvHint?.isEnabled = enbale
        setCashButEnbale(enbale)
    }

    // Fetches server time first so the day rule does not depend on the device clock. The amount is
    // validated only on a valid day; otherwise the time-limit dialog is shown.
    private fun requestCash() {
        PublicAPI.timeStamp().execute(object : RequestCallback<TimeStampResult> {
            override fun onRequestSuccess(result: TimeStampResult?) {
                result ?: return
                // The server sends seconds as a hex string. For example "3E8" gives 1000 s →
                // 1,001,000 ms, which includes the added 1000 ms.
                val mCurMillis = result.getHexTimeStamp().toLong(16) * 1000 + 1000
                if (isInDaysValid(mCurMillis)) {
                    try {
                        // Blank, non-numeric or too large input makes toInt throw, and the
                        // wrong-input dialog is shown. mBeanCount is in yuan, the same unit as
                        // inputNum.
                        val inputNum = view!!.tvEdit.text.toString().trim().toInt()
                        // For example 500 typed with 450.75 available shows the
                        // insufficient-balance dialog.
                        if (inputNum > mBeanCount) {
                            showDialog(getString(R.string.exchange_coin_lack),
                                    getString(R.string.just_know_about_text))
                        } else {
                            requestCash(inputNum)
                        }
                    } catch (e: NumberFormatException) {
                        showDialogWithinTitle(getString(R.string.draw_cash_title_fail), getString(R.string.input_draw_cash_wrong_message),
                                getString(R.string.just_know_about_text))
                    } catch (e: Exception) {
                    }
                } else {
                    showTimeLimtDlg()
                }
            }

            override fun onRequestFailure(result: TimeStampResult?) {
                // A null failure result shows nothing. Codes accepted by AppUtils.checkErrorCode
                // also stop here without a toast.
                result ?: return
                if (AppUtils.checkErrorCode(result.code)) return
                if (!TextUtils.isEmpty(result.message)) {
                    PromptUtils.showToast(result.message)
                } else {
                    PromptUtils.showToast("当前网络不佳！")
                }
            }
        })
    }


    // Test mode accepts every day. The award tab allows only the 1st. The regular tab allows the
    // 10th, the 20th and the last day of the month, e.g. Feb 28 in a non-leap year.
    private fun isInDaysValid(mCurMillis: Long): Boolean {
        if (EnvironmentUtils.Config.isTestMode()) return true
        val date = DateUtils.currentDate(mCurMillis)
        val mCalendar = Calendar.getInstance()
        mCalendar.time = date
        return if (isAwardExchange) {
            return mCalendar.get(Calendar.DAY_OF_MONTH) == 1
        } else DateUtils.isLastDayOfMonth(date)
                || mCalendar.get(Calendar.DAY_OF_MONTH) == 10
                || mCalendar.get(Calendar.DAY_OF_MONTH) == 20
    }

    // Builds the "nearest withdrawal day" text for a day that isInDaysValid rejected, following
    // the same rules as that method.
    private fun nearDayString(mCurMillis: Long): String {
        val date = DateUtils.currentDate(mCurMillis)
        val mCalendar = Calendar.getInstance()
        mCalendar.time = date
        return if (isAwardExchange) {
            // Calendar.MONTH counts from 0, so +2 gives next month counting from 1. December (11)
            // gives 13 and wraps to 1.
            var mMonth = mCalendar.get(Calendar.MONTH) + 2
            mMonth = if (mMonth <= 12) mMonth else 1
            return "距今最近的提现申请日期为${mMonth}月1日"
        } else when {
            // Days 11–19 point to the 20th, days after the 20th to this month's last day, and days
            // 1–9 to the 10th, e.g. the 15th of March (MONTH 2) gives "3月20日".
            mCalendar.get(Calendar.DAY_OF_MONTH) in 11..19 -> "距今最近的提现申请日期为${mCalendar.get(Calendar.MONTH) + 1}月20日"
            mCalendar.get(Calendar.DAY_OF_MONTH) > 20 -> "距今最近的提现申请日期为${mCalendar.get(Calendar.MONTH) + 1}月${DateUtils.getLastDayOfMonth(date)}日"
            mCalendar.get(Calendar.DAY_OF_MONTH) in 1..9 -> "距今最近的提现申请日期为${mCalendar.get(Calendar.MONTH) + 1}月10日"
            else -> "未到最近的提现日期"
        }
    }

    // Asks the server for the time. If the request fails it falls back to the device clock. A
    // successful call with a null result leaves the layout as it was.
    private fun checkDayEnableToCash() {
        PublicAPI.timeStamp().setTag(activityName)
                .execute(object : RequestCallback<TimeStampResult> {
                    override fun onRequestFailure(result: TimeStampResult?) {
                        checkEnableWithTime(System.currentTimeMillis())
                    }

                    override fun onRequestSuccess(result: TimeStampResult?) {
                        result ?: return
                        val nowMills = result.getHexTimeStamp().toLong(16) * 1000 + 1000
                        checkEnableWithTime(nowMills)
                    }
                })
    }

    // On a valid day it enables input and shows the 300-yuan minimum. Otherwise it disables input
    // and shows the next allowed date.
    private fun checkEnableWithTime(currentTime: Long) {
        if (isInDaysValid(currentTime)) {
            setLayoutEnbale(true)
            tvDataHint?.text = "今日可提现，单次提现金额最低300元"
        } else {
            setLayoutEnbale(false)
            tvDataHint?.text = nearDayString(currentTime)
        }
    }

    // Skipped when the host activity is gone or finishing. Any error while showing the dialog is
    // swallowed.
    private fun showDialog(content: String, clickStr: String) {
        try {
            val activity = activity
            if (activity == null || activity.isFinishing) return
            val dialog = StandardPromptDialog(activity, null)
            dialog.setConfirmButtonVisibility(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setPromptText(content)
            dialog.setConfirmButtonText(clickStr)
            dialog.show()
        } catch (e: Exception) {
        }

    }

    private fun requestCash(inputNum: Int) {
        // Amounts must be at least 300 and a multiple of 100: 250 and 350 are rejected, 300 and
        // 400 pass.
        if (inputNum < 300 || inputNum % 100 != 0) {
            showDialogWithinTitle(getString(R.string.draw_cash_title_fail), getString(R.string.input_draw_cash_wrong_message),
                    getString(R.string.just_know_about_text))
            return
        }
        PromptUtils.showProgressDialog(activity, R.string.committing)
        // The award flag and branchType go with the request, so the server knows which balance to
        // debit.
        UserSystemAPI.requestDrawCash(UserUtils.accessToken, inputNum, mBankCardInfo.data_id, isAwardExchange,branchType)
                .executeWithToken(UserUtils.accessToken, object : RequestCallback<CashRecordResult> {
                    override fun onRequestSuccess(result: CashRecordResult?) {
                        PromptUtils.dismissProgressDialog()
                        val userInfo = UserCache.userInfo!!
                        val finance = userInfo.finance
                        // Only the default branch debits the cached finance locally, in hundredths
                        // of a yuan, with a floor of 0. For example profit 50000 minus 300 yuan
                        // (30000) leaves 20000.
                        if (finance != null && branchType == -1) {
                            val profit = if (isAwardExchange) finance.profitAward else finance.profit
                            var currentProfit = profit - inputNum * 100
                            val minimum: Long = 0
                            currentProfit = if (currentProfit < minimum) 0 else currentProfit
                            if (isAwardExchange) {
                                finance.profitAward = currentProfit
                            } else {
                                finance.profit = currentProfit
                            }
                        }
                        // Branch 1 debits the multiplayer service amount in yuan directly. Branch
                        // 2 updates nothing locally.
                        if (branchType == 1){
                            RouterServiceManager.multiplayerService?.let {
                                it.setWithdrawalAmount(it.getWithdrawalAmount() - inputNum)
                            }
                        }
                        PromptUtils.showToastWithView(R.layout.toast_submit, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0)
                        val hintRid = if (isAwardExchange) R.string.draw_cash_award_success_hint else R.string.draw_cash_success_hint
                        showDialogWithinTitle(getString(R.string.draw_cash_title_success),
                                getString(hintRid), getString(R.string.just_know_about_text))
                        // Redraws the current tab from the updated values, which also resets
                        // mBeanCount for the next request.
                        updateUI(isAwardExchange)
                    }

                    override fun onRequestFailure(result: CashRecordResult?) {
                        PromptUtils.dismissProgressDialog()
                        // Codes 30519 and 30520 show the fixed over-limit text. Code 30522 shows
                        // the server's message, then serverMsg, then the fixed text. Anything else
                        // shows the failure toast.
                        val limitFlag1 = result != null && result.code == 30519
                        val limitFlag2 = result != null && result.code == 30520
                        var hintStr = "由于你的本月提现已超过限制，请在下个月再进行提现，或联系官方人员。"
                        if (limitFlag1 || limitFlag2) {
                            UiAlertDialog(requireActivity())
                                    .setTitleText("超额提示")
                                    .setMessage(hintStr)
                                    .setSinglePositiveButtom()
                                    .setPositiveButtonText("我知道了")
                                    .show()
                        } else if(result != null && result.code == 30522){
                            if (!result.message.isNullOrEmpty()) {
                                hintStr = result.message
                            } else if(!result.serverMsg.isNullOrEmpty()){
                                hintStr = result.serverMsg
                            }
                            UiAlertDialog(requireActivity())
                                .setTitleText("超额提示")
                                .setMessage(hintStr)
                                .setSinglePositiveButtom()
                                .setPositiveButtonText("我知道了")
                                .show()
                        }else {
                            PromptUtils.showToastWithView(R.layout.toast_submit_fail, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0)
                        }
                    }
                })
    }

    // Shows one dialog with a title, a message and a single button. Any error while building or
    // showing it is swallowed.
    private fun showDialogWithinTitle(title: String, content: String, clickStr: String) {
        try {
            val standardDialog = StandardDialog(activity)
            standardDialog.setContentText(title)
            standardDialog.setViceContentText(content)
            standardDialog.setPositiveButtonText(clickStr)
            standardDialog.setNegativeButtonVisible(false)
            standardDialog.show()
        } catch (e: Exception) {
        }
    }

    // The message depends on the selected tab. The dialog cannot be dismissed by tapping outside
    // it.
    private fun showTimeLimtDlg() {
        val dialog = StandardDialog(activity)
        dialog.setPositiveButtonText("知道了")
        dialog.setNegativeButtonVisible(false)
        dialog.setContentText(if (isAwardExchange) "主播提现时间变更为每月1号，当前时间无法提现" else "主播提现时间变更为每月10号，20号，月底最后一天，当前时间无法提现")
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // Redraws the other tab first and the current tab last, so mBeanCount ends with the selected
    // tab's amount. Both tabs are redrawn even when the request fails, using whatever is cached.
    fun requestUserInfo() {
        UserSystemAPI.userInfo(UserUtils.accessToken).setTag(activityName).execute(object : RequestCallback<UserInfoResult> {
            override fun onRequestSuccess(result: UserInfoResult?) {
                if (result != null) UserUtils.addUserInfo(result)
                updateUI(!isAwardExchange)
                updateUI(isAwardExchange)
            }

            override fun onRequestFailure(result: UserInfoResult?) {
                updateUI(!isAwardExchange)
                updateUI(isAwardExchange)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.activity.user.my.fragment.StarExchangeFragment")
    }

    // Reports visibility changes to the instrumentation before the base class handles them.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    // Created with the fragment but attached only in bindClickListener. It enables the button
    // whenever the trimmed input is not blank.
    private val mTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Reads the field through view!!, so it relies on the view still existing when text
            // changes.
            val inputNum = view!!.tvEdit.text.toString().trim()
            setCashButEnbale(!inputNum.isBlank())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    // Builds the fragment with the arguments onViewCreated expects: the card under "bankinfo" and
    // the branch under "branchType".
    companion object {
        @JvmStatic
        fun newInstance(mBankCardInfo: BankCardResult.ItemsBean, branchType: Int): StarExchangeFragment {
            val args = Bundle()
            val fragment = StarExchangeFragment()
            args.putSerializable("bankinfo", mBankCardInfo)
            args.putSerializable("branchType", branchType)
            fragment.arguments = args
            return fragment
        }
    }
}
