/*
 * Shows a payment-success screen with the current time, the recharged coin amount passed in
 * through the arguments, and the user's total coin balance. Once the view exists, a Handler loop
 * keeps requesting user info until PayManager's coin count rises above the count PayActivity
 * recorded before paying, or until the retry limit is reached. User-info responses reach
 * onUpdateUserInfo through the command map, and that method redraws the total label from
 * UserCache. Pending handler posts are cleared in onDestroyView and the observer is removed in
 * onDetach.
 */
package com.welnotix.android.activity.user.my.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.cache.UserCache
import kotlinx.android.synthetic.main.fragment_pay_success.*

import java.lang.reflect.Method

import kotlin.jvm.JvmStatic

class PaySuccessFragment : BaseFragment(), OnDataChangeObserver{
    /**
     * Assigned in onViewCreated before requestInfoHandle runs, because both the poll and
     * onDestroyView use it.
     */
    lateinit var mHandler: Handler
    /**
     * Nothing here resets this counter, so the retry limit applies across the life of the fragment
     * instance.
     */
    var mRequestCount = 0

    var rechargeCoinNum = 0L

    companion object{
        @JvmStatic
        fun newInstance(rechargeCoinNum: Long): PaySuccessFragment {
            val fragment = PaySuccessFragment()
            val arguments = Bundle()
            arguments.putLong("recharge_coin_num", rechargeCoinNum)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pay_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the recharged amount shows as 0.
        rechargeCoinNum = arguments?.getLong("recharge_coin_num", 0L) ?: 0L
        tvData.text = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMM)
        tvLemonGet.text = StringUtils.formatNumber(rechargeCoinNum)
        // Registered here and removed in onDetach.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOBLE_INFO_SUCCESS, this)
        // Fills the total label from cached data right away, before any fresh request returns.
        onUpdateUserInfo()

        tvCloseBut.setOnClickListener {
            // SINGLE_TOP with CLEAR_TOP reuses an existing record screen on the back stack and
            // clears the screens above it.
            ARouter.getInstance().build("/meme/pay/MyRecordActivity").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
            activity?.finish()
        }


        mHandler = Handler()
        requestInfoHandle()
        // This first request goes out at once, and the poll checks the result one second later.
        RequestUtils.requestUserInfoAfterRecharge(tvData.context)
    }

    // Polls the user info once a second (up to 8 times) until the recharged coins show up
    private fun requestInfoHandle() {
        // Each retry calls this method again, so the check stops a second dialog from stacking on
        // the first.
        if (!PromptUtils.isProgressDialogShowing()) {
            PromptUtils.showProgressDialog(tvLemonAll.context, "加载中...")
        }
        mHandler.postDelayed({
        // The balance must be strictly greater than before. For example, 100 before and 100 now
        // means another retry, while 150 now ends the poll.
        if (PayManager.getNowCoinCount() > PayActivity.coinBeforePay) {
                PromptUtils.dismissProgressDialog()
                // Passing null drops every pending post on this handler.
                mHandler.removeCallbacksAndMessages(null)
        } else {
            // Tracing it: ticks 1 to 8 see counts 0 to 7 and each sends a request. Tick 9, about 9
            // s in, sees 8 and gives up with a toast.
            if (mRequestCount < 8) {
                RequestUtils.requestUserInfoAfterRecharge(tvData.context)
                mRequestCount++
                requestInfoHandle()
            } else {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast("由于网络原因，柠檬到账时间可能延迟，请耐心等待")
            }
        }
    }, 1000L)
    }

    override fun onResume() {
        super.onResume()
        // This post goes on Manager's handler and uses the application context, so onDestroyView's
        // clearing of mHandler does not cancel it.
        Manager.instance().handler.postDelayed(
            { RequestUtils.requestUserInfoAfterRecharge(BaseApplication.mContext) },
            1000L
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Success and failure both map to the same method, so the label refreshes either way. The
        // method is found by its name string, which must match.
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
                .build(CommandID.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo")
    }

    /**
     * Balances above 9,999,999 are capped in the display. For example, 12,345,678 shows as the
     * formatted 9999999 followed by "+". Missing user or finance data shows 0 and a toast.
     */
    fun onUpdateUserInfo() {
        val sb = StringBuilder()
        if (UserCache.userInfo != null && UserCache.userInfo!!.finance != null) {
            val coins = UserCache.userInfo!!.finance.coinCount
            if (coins > 9_999_999L) {
                sb.append(StringUtils.formatNumber(9999999L))
                sb.append("+")
            } else {
                sb.append(StringUtils.formatNumber(coins))
            }
        } else {
            sb.append(0.toString())
            PromptUtils.showToast(getString(R.string.request_coin_failed))
        }
        tvLemonAll.text = sb.toString()
    }

    override fun onDataChanged(key: IssueKey, value: Any?) {
        when (key) {
            IssueKey.ISSUE_NOBLE_INFO_SUCCESS -> {
            }
            else -> {
            }
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
