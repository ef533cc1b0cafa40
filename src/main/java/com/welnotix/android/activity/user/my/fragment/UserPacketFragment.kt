/*
 * Shows the user's wallet screen: income and lemon balances, an unused-coupon count and a pay
 * panel, all styled with the brand colours. onViewCreated builds the screen. It styles the views,
 * has MyRecoderHelper fill the balance texts, wires every tappable view to this fragment's
 * onClick, hides layVc and starts the coupon request. Balances are refreshed again by getUserInfo,
 * which runs when the REQUEST_USER_INFO_SUCCESS or FAIL command is delivered. The pay panel
 * reloads user info on each onResume. setExtentions and the listeners use requireView, so they
 * work only while the view exists.
 */
package com.welnotix.android.activity.user.my.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.MyRecoderHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.payplatform.PayItemView
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.CouponChooseDialog

import java.lang.reflect.Method

import kotlin.jvm.JvmStatic

/**
 * One onClick serves all five tappable views and tells them apart by comparing the clicked view
 * with each looked-up view.
 */
class UserPacketFragment constructor() : BaseFragment(), View.OnClickListener {
    lateinit var mMyRecoderHelper: MyRecoderHelper
    lateinit var mHandler: Handler
    /**
     * Kept so that onViewCreated can hand the value to the pay panel. It starts empty.
     */
    var mExtentions: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_user_packet, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backView: LinearLayout = view.findViewById(R.id.backGroundLayout)
        backView.background = BrandColorManager.getBrandColor()
        view.findViewById<RoundTextView>(R.id.tvVcBut).delegate.strokeColor = BrandColorManager.getBrandTextColor()
        view.findViewById<RoundTextView>(R.id.tvVcBut).setTextColor(BrandColorManager.getBrandTextColor())
        // Both lateinit fields are set here, so onResume and onDestroyView depend on onViewCreated
        // having run first.
        mHandler = Handler()
        mMyRecoderHelper = MyRecoderHelper()
        // getUserInfo repeats this same binding to refresh the two balance texts.
        mMyRecoderHelper.bindUserInfo(view.findViewById(R.id.tvVcNum), view.findViewById(R.id.tvlemonNum))
        // requireView already returns the view here because onCreateView has returned it.
        bindClickListener()
        view.findViewById<RelativeLayout>(R.id.layVc).setVisibility(View.GONE)
        requestCoupon()
        if (mExtentions != null) {
            view.findViewById<PayItemView>(R.id.flPay).setExtentions(mExtentions)
            view.findViewById<PayItemView>(R.id.flPay).setPayFrom("userCenterFullScreen")
        }
        val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.icon_lemon_token) }
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds exactly as set, so a 16dp square is set
            // first. The padding of 4 is in pixels, not dp.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(16))
            view.findViewById<TextView>(R.id.tvLemon).setCompoundDrawables(drawable, null, null, null)
            view.findViewById<TextView>(R.id.tvLemon).compoundDrawablePadding = 4
        }
    }

    private fun showCatDetail() {
        UiAlertDialog(context).run {
            setTitleText("什么是喵币？")
            setMessageGravity(Gravity.LEFT)
            setMessage("1.喵币可以通过完成新人任务或每日任务的方式获得；\n2.完成每项任务获得的喵币数量详见喵币中心的任务说明；\n3.喵币可用于抽奖、兑换道具、游戏等;\n4.喵币自获得起有效期为120天，过期将作废。")
            setSinglePositiveButtom()
            setPositiveButtonText("我知道了")
        }.show()
    }

    fun setExtentions(extentions: String) {
        // requireView throws IllegalStateException when there is no view. In that case the value
        // is not stored either, because the assignment comes after.
        requireView().findViewById<PayItemView?>(R.id.flPay)?.setExtentions(extentions)
        requireView().findViewById<PayItemView?>(R.id.flPay)?.setPayFrom("userCenterFullScreen")
        mExtentions = extentions
    }

    //请求优惠券数量
    private fun requestCoupon() {
        // Queries coupon page 1 with the current access token and answers through the callback.
        // getView() may be null by then, and the safe calls then skip the update.
        PayAPI.queryCoupon(1, UserUtils.accessToken)
            .execute(object : RequestCallback<CouponListResult> {
                override fun onRequestSuccess(dataResult: CouponListResult?) {
                    getView()?.findViewById<TextView>(R.id.tvTicketNum)?.text = getUnuseCouponNum(dataResult).toString() + "张"
                }

                override fun onRequestFailure(result: CouponListResult?) {
                    // A failed request shows a count of zero rather than leaving the old text.
                    getView()?.findViewById<TextView>(R.id.tvTicketNum)?.text = "0张"
                }
            })
    }

    /**
     * Counts the coupons that are not expired and whose state is not 2. For example, with three
     * coupons where one is expired and one has state 2, the count is 1. A null result or a null
     * list gives 0.
     */
    fun getUnuseCouponNum(result: CouponListResult?): Int {
        var count = 0
        result?.getDataList()?.let { data ->
            for (i in data.indices) {
                if (!data[i].getHas_expired() && data[i].getState() != 2) {
                    count++
                }
            }
        }
        return count
    }

    private fun bindClickListener() {
        requireView().findViewById<RoundTextView>(R.id.tvVcBut).setOnClickListener(this)
        requireView().findViewById<View>(R.id.vcClickView).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvLemonBut).setOnClickListener(this)
        requireView().findViewById<View>(R.id.lemonClickView).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlCoupon).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Drops any callbacks or messages still queued on the handler. onDestroyView does the
        // same.
        mHandler.removeCallbacksAndMessages(null)
        // Asks the pay panel to reload user info each time the screen returns to the front.
        requireView().findViewById<PayItemView?>(R.id.flPay)?.getUserInfo()
        // Reapplies the transparent system bars on every resume.
        ImmersionBar.with(this).transparentBar().init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }

    // Both results of the user info request refresh the balance views
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method?>?) {
        super.onLoadCommandMap(commandMap)
        // Both commands are bound by the method name "getUserInfo", looked up through reflection.
        // Renaming that method breaks the binding, which is why NoSuchMethodException is declared.
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.REQUEST_USER_INFO_SUCCESS, "getUserInfo")
            .build(CommandID.REQUEST_USER_INFO_FAIL, "getUserInfo")
    }

    fun getUserInfo() {
        // The balance texts are re-bound only when both views are found.
        if (requireView().findViewById<DinNumTextView?>(R.id.tvVcNum) != null && requireView().findViewById<DinNumTextView?>(R.id.tvlemonNum) != null) {
            mMyRecoderHelper.bindUserInfo(requireView().findViewById(R.id.tvVcNum), requireView().findViewById(R.id.tvlemonNum))
        }
    }

    override fun onClick(v: View?) {
        // The comparison is by reference, so it matches only the exact view instance in this
        // layout.
        if (v === requireView().findViewById<View?>(R.id.tvVcBut)) {
            val userInfo = UserCache.userInfo
            // Both !! throw NullPointerException if the cached user or its finance data is null.
            val remainVCAmount = userInfo!!.finance!!.profit
            // A balance below 0.01 only shows a notice. For example, a profit of 0.005 opens the
            // dialog and 0.01 goes on to cash-out.
            if (remainVCAmount < 0.01) {
                UiAlertDialog(requireContext()).apply {
                    setMessage("你的收入余额不足0.01元，不可兑换柠檬 （1元等于100柠檬）")
                    setSinglePositiveButtom()
                    hideViewLine()
                    setPositiveButtonText("我知道了") { _, _ ->
                        this.dismiss()
                    }
                    getPositiveBtn().background = BrandColorManager.getBrandColor(22f)
                    getPositiveBtn().setTextColor(Color.WHITE)
                }.show()
            } else {
                mMyRecoderHelper.userToCash(activity as Context?)
            }
        } else if (v === requireView().findViewById<View?>(R.id.vcClickView)) {
            mMyRecoderHelper.toCashRecoder(activity as Context?)
        } else if (v === requireView().findViewById<TextView?>(R.id.tvLemonBut)) {
            mMyRecoderHelper.toRecharge(activity as Context?)
        } else if (v === requireView().findViewById<View?>(R.id.lemonClickView)) {
            mMyRecoderHelper.toRechargeRecoder(activity as Context?)
        }else if (v === requireView().findViewById<RelativeLayout?>(R.id.rlCoupon)) {
            // Sends IM_NOTIFY_ACCOUNT_RED_POINT with 0 before the coupon dialog opens.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, 0)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null,"A056b019")
            // The dialog is 505dp wide and wraps its content in height.
            CouponChooseDialog(context).show(DisplayUtils.dp2px(505), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(couponNum: Int): UserPacketFragment {
            val fragment: UserPacketFragment = UserPacketFragment()
            val bundle: Bundle = Bundle()
            // The coupon count is stored as a Serializable under "CouponNum".
            bundle.putSerializable("CouponNum", couponNum)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
