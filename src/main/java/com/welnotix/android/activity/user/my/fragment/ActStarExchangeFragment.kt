/*
 * Shows a screen where the user withdraws an activity balance to the bank card passed in through
 * the fragment's arguments. onViewCreated reads the card, loads the balance from the user cache in
 * yuan, disables the withdraw button and wires the listeners. From then on, the text watcher on
 * the amount field switches the warning hint and the button state as the user types. Tapping the
 * button posts the amount and card id to the server, and on success both the in-memory balance and
 * the cached value in hundredths go down. mCurrentActMoney is the state shared by the watcher, the
 * hint and the request callback.
 */
package com.welnotix.android.activity.user.my.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.noober.background.drawable.DrawableCreator

class ActStarExchangeFragment : BaseFragment() {
    val TAG = "ActStarExchangeFragment"

    /**
     * Available balance in yuan. getProfit fills it in onViewCreated, the watcher compares input
     * against it, and the success callback lowers it.
     */
    var mCurrentActMoney = 0.00
    /**
     * Card used for the withdrawal, set in onViewCreated from the "bankinfo" argument; reading it
     * earlier throws because it is lateinit.
     */
    lateinit var mBankCardInfo: BankCardResult.ItemsBean

    companion object {
        /**
         *
         * 提现界面
         *
         * @param mBankCardInfo 提现银行卡信息
         */
        @JvmStatic
        fun newInstance(mBankCardInfo: BankCardResult.ItemsBean): ActStarExchangeFragment {
            // The card is stored as a Serializable under "bankinfo", the same key onViewCreated
            // reads back, so instances must be built here.
            val fragment = ActStarExchangeFragment()
            val b = Bundle()
            b.putSerializable("bankinfo", mBankCardInfo)
            fragment.arguments = b
            return fragment
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()

        // requireView throws when no view exists, so this only works once onCreateView has
        // returned a view.
        ImmersionBar.with(this)
            .titleBar(requireView()!!.findViewById<View>(R.id.statusBarView))
            .statusBarDarkFont(true).init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_act_star_exchange, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment was created without newInstance, the argument is null and this non-null
        // cast throws.
        mBankCardInfo = arguments?.get("bankinfo") as BankCardResult.ItemsBean
        // The balance must be loaded before initHint, because setWarningHint prints it in the hint
        // text.
        mCurrentActMoney = getProfit()
        // The button starts disabled and stays so until the watcher sees a positive amount within
        // the balance.
        setCashButEnbale(false)
        bindBankInfo(mBankCardInfo)
        bindClickListener()
        initHint()
    }

    private val mTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isNotEmpty()) {
                try {
                    val money = s.toString().toDouble()
                    val more = money > mCurrentActMoney//输入金额超出
                    setWarningHint(more)
                    setCashButEnbale(money > 0 && !more)
                } catch (e: Exception) {
                    LogUtils.e("exchange", Log.getStackTraceString(e))
                    setCashButEnbale(false)
                }
            } else {
                // Clearing the field resets the hint to the balance line and disables the button.
                setCashButEnbale(false)
                setWarningHint(false)
            }
        }
    }

    private fun bindClickListener() {
        // Back closes the whole host activity, not just this fragment.
        requireView()!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { activity?.finish() }
        requireView()!!.findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("show_action_bar", false)
            intent.putExtra(
                "click_url",
                PropertiesUtils.getH5_2339().actWithdrawDetail
            )
            startActivity(intent)
        }
        // The tappable hint covers the field: tapping it hides the hint, makes the field
        // focusable, focuses it and toggles the soft keyboard.
        requireView()!!.findViewById<TextView>(R.id.tvEditHint).setOnClickListener {
            requireView()!!.findViewById<TextView>(R.id.tvEditHint).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editMoney).isFocusable = true
            requireView().findViewById<EditText>(R.id.editMoney).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.editMoney).requestFocus()
            InputMethodUtils.toggleSoftInput(requireView().findViewById(R.id.editMoney))
        }
        // The watcher is attached only here, so validation starts once onViewCreated has run
        // bindClickListener.
        requireView().findViewById<EditText>(R.id.editMoney).addTextChangedListener(mTextChangeListener)
        requireView().findViewById<TextView>(R.id.tvCashBut).setOnClickListener {
            InputMethodUtils.hideSoftInput(activity?.currentFocus)
            requestCash()
        }
    }

    private fun bindBankInfo(bankInfo: BankCardResult.ItemsBean) {
        var bankcard = bankInfo.bank_card_no
        val bankname = bankInfo.bank_name
        // Only the last four digits are shown, so "6222001234567890" becomes "7890" and the label
        // reads 尾号7890(bank name); numbers of four digits or fewer are shown whole.
        if (bankcard.length > 4) {
            bankcard = bankcard.substring(bankcard.length - 4)
        }
        requireView().findViewById<TextView>(R.id.tvBankInfo).setText("尾号" + bankcard + "(" + bankname + ")")
    }

    /**
     * 输入框下方提示是否显示警告
     *
     * @param isWarning
     */
    private fun setWarningHint(isWarning: Boolean) {
        // A warning shows red text; otherwise gray text shows the balance, formatted by Double's
        // toString, so 23.5 prints as "23.5".
        val tvHintWarning = requireView()!!.findViewById<TextView>(R.id.tvHintWarning)
        tvHintWarning?.let {
            if (isWarning) {
                it.setTextColor(Color.parseColor("#FF504D"))
                it.setText("输入金额超过可用余额")
            } else {
                it.setTextColor(Color.parseColor("#999999"))
                it.setText("可用余额 ¥$mCurrentActMoney")
            }
        }
    }

    /**
     * 提现界面协议信息
     */
    private fun initHint() {
        setWarningHint(false)
        // Builds the agreement sentence with two clickable spans; each one opens BannerActivity
        // with a title and URL taken from string resources.
        val hintProtocol: SpannableStringBuilder = SpannableStringBuilder()
        hintProtocol.append("单击“提现”按钮即表示您同意")
            .append(getClickSpan("《云账户结算协议》", "#333333", false, object : ClickSpanNotification {
                override fun click(widget: View) {
                    val intent = Intent(activity, BannerActivity::class.java)
                    intent.putExtra("title", getString(R.string.agreement_exchange_title))
                    intent.putExtra("click_url", getString(R.string.agreement_exchange_url))
                    startActivity(intent)
                }
            })).append(getClickSpan("《自由职业者服务协议》", "#333333", false, object : ClickSpanNotification {
                override fun click(widget: View) {
                    val intent = Intent(activity, BannerActivity::class.java)
                    intent.putExtra("title", getString(R.string.agreement_exchange_new_title))
                    intent.putExtra("click_url", getString(R.string.agreement_exchange_new_url))
                    startActivity(intent)
                }
            }))
        // Spans receive taps only with LinkMovementMethod set; the transparent highlight removes
        // the press color.
        requireView()!!.findViewById<TextView>(R.id.tvAgree)?.movementMethod = LinkMovementMethod.getInstance()
        //设置点击后的颜色
        requireView()!!.findViewById<TextView>(R.id.tvAgree)?.highlightColor = Color.TRANSPARENT
        requireView()!!.findViewById<TextView>(R.id.tvAgree).text = hintProtocol
    }

    /**
     * 提现申请请求
     *
     */
    fun requestCash() {
        // The amount is parsed as an Int, while the watcher accepts decimals, so "12.5" enables
        // the button but throws here; the catch shows a toast and returns before any request is
        // sent.
        val money = try {
            requireView().findViewById<EditText>(R.id.editMoney)?.text?.toString()?.toInt()!!
        } catch (e: Exception) {
            LogUtils.e(TAG, Log.getStackTraceString(e))
            PromptUtils.showToast("金额输入异常")
            return
        }
        // The JSON body carries the whole-yuan amount as typed and the card's data_id.
        val postBody = PostJsonHelper().put("amount", money).put(
            "bank_data_id",
            mBankCardInfo.data_id
        ).create()
        // The call is asynchronous and tagged with TAG; both callbacks run after requestCash has
        // returned.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
            .cashProfitActtivity(UserUtils.accessToken, postBody).setTag(TAG)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("提现申请成功")
                    // With a balance of 50.0 and a withdrawal of 20, the balance becomes 30.0 and
                    // the cache stores 3000.
                    mCurrentActMoney -= money
                    // The value is converted back to the cache's unit of hundredths, rounded to
                    // the nearest whole number, so 23.45 becomes 2345.
                    setProfit(Math.round((mCurrentActMoney) * 100))
                    // Redraws the hint so it shows the reduced balance.
                    setWarningHint(false)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // A non-empty server message is shown as is; otherwise a generic failure toast
                    // is shown.
                    val msg = result?.serverMsg
                    if (!msg.isNullOrEmpty()) {
                        PromptUtils.showToast(result?.serverMsg)
                    } else {
                        PromptUtils.showToast("提现申请失败")
                    }
                }
            })
    }

    /**
     * 单位元
     */
    private fun getProfit(): Double {
        // The cache holds hundredths, so a profitActivity of 2345 returns 23.45; with no cached
        // user or finance data the result is 0.0.
        if (UserCache.userInfo != null && UserCache.userInfo?.finance != null) {
            return UserCache.userInfo?.finance?.profitActivity!! / 100.0
        }
        return 0.0
    }

    private fun setProfit(actNum: Long) {
        // Throws if no user is cached; when finance is null, the cache is left unchanged.
        val userInfo = UserCache.userInfo!!
        if (userInfo.finance != null) {
            userInfo.finance.profitActivity = actNum
        }
    }

    /**
     * 按钮点亮变暗
     *
     * @param flag
     */
    private fun setCashButEnbale(flag: Boolean) {
        // The enabled flag and the appearance are always set together, so the look matches whether
        // the button is clickable.
        requireView().findViewById<TextView>(R.id.tvCashBut)?.isEnabled = flag
        requireView().findViewById<TextView>(R.id.tvCashBut)?.apply {
            //高亮可点
            if (flag) {
                setTextColor(Color.parseColor("#FFFFFF"))
                // Enabled look: white text on a horizontal gradient with 22dp corners. Disabled
                // look: gray text on a solid light-gray background.
                background = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22f)).setGradient(DrawableCreator.Gradient.Linear)
                    .setGradientAngle(0)
                    .setGradientColor(Color.parseColor("#FF5D7E"), Color.parseColor("#FF504D"))
                    .build()
            } else {
                setTextColor(Color.parseColor("#C4C4C4"))
                //灰色不可点
                background = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(22f))
                    .setSolidColor(Color.parseColor("#E0E0E0")).build()
            }
        }
    }

}
