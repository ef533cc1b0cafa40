/*
 * Shows a full-width bottom dialog that lists the user's coupons page by page, marks each one as
 * usable or not for the current payment, and passes the one the user picks to a listener.
 * show(height, type, payBuilder) stores the payment context, and show() then asks
 * PayAPI.queryCoupon for page 1. The callback merges each page into mResult, flags whether each
 * new coupon meets the amount, and calls updateItem, which hands the data to the adapter and
 * switches load-more on or off. Pull-to-refresh starts again at page 1, and load-more asks for the
 * next page. The inner adapter reads mResult, type and payBuilder from the dialog to decide each
 * row's state, and jump2CouponUse builds a PayBuilder from a coupon and opens the payment dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.helper.PayManager
import com.welnotix.android.payplatform.PayDialogActivity
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.CouponHelper
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

import java.math.BigDecimal

class CouponChooseDialog(context: Context) : BaseDialog(context, R.layout.coupon_choose_dialog, -1, -1, Gravity.BOTTOM, R.style.Dialog_Standard),
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Amount being paid. A coupon counts as reachable only when its pay_cny is at most this value,
     * so with the default 0.0 only coupons whose pay_cny is 0 or less pass. show() with type -3
     * raises it to Double.MAX_VALUE so that every amount passes.
     */
    var mPayMoney: Double = 0.0

    /**
     * Payment context read by checkType. -2 accepts every scene and every amount, -3 accepts
     * scenes 0, 1 and 4, and any other value must equal a coupon's sceneType unless that sceneType
     * is 0.
     */
    var type: Int = 1
    var payBuilder: PayBuilder? = null
    var onSelectedListener: OnCouponSelectedListener? = null
    private var mResult: CouponListResult? = null
    lateinit var mAdapter: CouponChooseAdapter
    /**
     * Last page number requested. It starts at 0, a refresh sets it to 1, and each load-more adds
     * 1 before the request is sent.
     */
    private var mCurPageNo: Int = 0
    /**
     * Set when the current page number equals the total page count. updateItem then turns
     * load-more off.
     */
    private var mIsAllDataLoaded = false

    interface OnCouponSelectedListener {
        fun onCouponSelected(couponData: CouponListResult.Data)
    }

    init {
        window?.setWindowAnimations(R.style.couponDialogWindowAnim)
        initView()
    }


    override fun onClick(view: View?) {
        // Only the close icon is registered with this listener, so a click on any other view does
        // nothing.
        if (view == findViewById<ImageView>(R.id.ivClose)){
            dismiss()
        }
    }

    override fun onRefresh() {
        val rv = findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView
        // Skips the refresh while the list reports that it is already loading, so two page-1
        // requests cannot overlap.
        if (rv != null && !rv.isAutomaticLoadMoreEnabled && !rv.isLoadingData()) {
            mIsAllDataLoaded = false
            // Clears the end-of-data flag and re-enables load-more before the request, so that
            // paging works again after an earlier pass reached the last page.
            rv.scrollVerticallyToPosition(0)
            rv.setRefreshing(true)
            rv.reEnableLoadmore()
            requestCouponList(true)
        }
    }

    private fun requestCouponList(isRefresh: Boolean) {
        if (isRefresh) {
            mCurPageNo = 1
        } else {
            mCurPageNo++
        }
        // Captures the page number for this request, so the failure handler can tell whether a
        // later request has already moved the counter.
        val realNo = mCurPageNo
        PayAPI.queryCoupon(realNo, UserUtils.accessToken).execute(object : RequestCallback<CouponListResult> {
            override fun onRequestSuccess(dataResult: CouponListResult?) {
                if (dataResult != null) {
                    // For example, curr_page_no 3 with total_page_num 3 marks all data as loaded,
                    // and page 2 of 3 leaves paging open.
                    mIsAllDataLoaded = dataResult.curr_page_no == dataResult.total_page_num
                    // On a refresh, null is passed instead of the held result, so the earlier
                    // pages are not combined with the new page 1.
                    mResult = ResultUtils.combineResult(if (isRefresh) null else mResult, dataResult)
                    // Only the coupons of the page just received are flagged. Rows from earlier
                    // pages keep the flags that were computed against the mPayMoney of their own
                    // request.
                    for (data in dataResult.dataList) {
                        // For example, with mPayMoney 50.0, a coupon with pay_cny 100 is flagged
                        // unreachable and one with pay_cny 30 is flagged reachable.
                        data.isReachPayCn = data.pay_cny <= mPayMoney
                        if (type == -2) {
                            data.isReachPayCn = true
                        }
                    }
                    updateItem()
                }
            }

            override fun onRequestFailure(result: CouponListResult?) {
                // Undoes the page increment only for a failed load-more whose number is still
                // current. For example, if page 3 fails while the counter is still 3, the counter
                // goes back to 2 and the next load-more asks for page 3 again.
                if (!isRefresh && mCurPageNo == realNo) mCurPageNo--
                val rv = findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView
                rv.updateHelperDisplays()
            }
        })
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        val rv = findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView
        // Same busy check as onRefresh, so a scroll to the end cannot start a second page request
        // while one is running.
        if (!rv.isAutomaticLoadMoreEnabled && !rv.isLoadingData()) {
            requestCouponList(false)
        }
    }

    private fun updateItem() {

        if (mResult != null) {
            // An empty result is never given to the adapter, which keeps its previous data. The
            // empty view is left to updateHelperDisplays.
            if (!mResult!!.getDataList().isEmpty()) {
                mAdapter.setResult(mResult)
                mAdapter.enableLoadMore(!mIsAllDataLoaded)
            }
        }

        if (mIsAllDataLoaded) {
            val rv = findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView
            rv.disableLoadmore()
        }

        val rv = findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView
        rv.updateHelperDisplays()

        // RecyclerView throws when it is told about data changes during a layout pass. The full
        // notify is therefore made only when the list is idle and not computing layout, and
        // otherwise it is skipped.
        if (rv.mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !rv.mRecyclerView.isComputingLayout()) {
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Use this overload rather than plain show() when the payment context matters. type,
     * payBuilder and mPayMoney must be set before show() starts the request, because the success
     * callback and checkType read them.
     */
    fun show(height: Int, type: Int, payBuilder: PayBuilder? = null) {
        window?.attributes?.height = height
        this.type = type
        this.payBuilder = payBuilder
        if (type == -3) {
            mPayMoney = Double.MAX_VALUE
        }
        this.show()
    }

    /**
     * Every time the dialog opens, the list is reloaded from page 1.
     */
    override fun show() {
        super.show()

        requestCouponList(true)

    }

    inner class CouponChooseAdapter constructor(private val context: Context) : BaseRecyclerViewAdapter() {
        /**
         * Grey is used for rows that cannot be used, and red for usable rows. showTips switches a
         * row to grey, and onExtendBindView resets it to red first.
         */
        val unavailable = Color.parseColor("#999999")
        val available = Color.parseColor("#FF504D")

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.coupon_choose_item, parent, false)

            return CouponChooseHolder(view)
        }

        /**
         * Binds one coupon row. The bind exits when the position is past the end of mResult, so
         * positions beyond the data list are left alone.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val result = mResult
            if (result != null && position < result.getDataList().size) {
                val data = result.getDataList()[position] as CouponListResult.Data
                val itemView = viewHolder?.itemView ?: return
                itemView?.findViewById<TextView>(R.id.tvCouponNum)?.text = "${data.coupon_cny}"

                if (data.is_new){
                    itemView?.findViewById<ImageView>(R.id.ivNewCoupon)?.visibility = View.VISIBLE
                }else{
                    itemView?.findViewById<ImageView>(R.id.ivNewCoupon)?.visibility = View.GONE
                }

                val params = viewHolder?.itemView?.layoutParams as? RecyclerView.LayoutParams
                // Only the last coupon row gets a 20 dp bottom margin, which leaves space below
                // the end of the list.
                params?.bottomMargin = if (position == result.getDataList().size - 1) 20.dp else 0

                // Converts sceneType into the label shown in the usage hint. Any value not listed
                // gets the same label as scene 1.
                val name = when (data.sceneType) {
                    0 -> "充值柠檬、守护"
                    1 -> "充值柠檬"
                    2 -> "守护"
                    3 -> "超R"
                    4 -> "点卡"
                    5 -> "道具礼包"
                    else -> "充值柠檬"
                }

                // Holders are recycled, so the red colours are restored before the state checks
                // and showTips can then grey out a row that is not usable.
                itemView?.findViewById<TextView>(R.id.tvCouponNum)?.setTextColor(available)
                itemView?.findViewById<TextView>(R.id.tvUnit)?.setTextColor(available)
                itemView?.findViewById<TextView>(R.id.tvName)?.setTextColor(available)
                itemView?.findViewById<TextView>(R.id.tvName)?.text = data.coupon_name
                itemView?.findViewById<TextView>(R.id.tvLimitHint)?.text = "仅限" + name + "使用"
                // The checks run in a fixed order and only the first match is shown: used or
                // expired, then locked, then amount not reached, then scene not supported. For
                // example, an expired coupon that is also below the amount shows only the expired
                // tip.
                if (data.has_expired || data.state == 2) {
                    // 已使用或已过期
                    enableBuyBut(itemView)
                    showTips(itemView!!, "已使用或已过期")
                } else if (data.state == 1) {
                    //锁定中
                    val lockTime = (data.lock_time_expire - data.lock_time) / CouponHelper.MINUTE
                    showTips(itemView, "$lockTime" + "分钟后解锁")
                    enableBuyBut(itemView)
                } else if (!data.isReachPayCn) {
                    //未达使用金额要求
                    showTips(itemView!!, "未达金额要求")
                    enableBuyBut(itemView)
                } else if (checkType(data)) {
                    //不支持的消费业务
                    showTips(itemView!!, "不支持当前消费业务")
                    enableBuyBut(itemView)
                } else {
                    // This is the only branch that enables the button, restores full alpha, hides
                    // the tip and sets a click listener. Rows in the other branches keep any
                    // listener left from an earlier bind, but their button is disabled.
                    itemView?.findViewById<TextView>(R.id.tvClickBut)?.isEnabled = true
                    itemView?.findViewById<TextView>(R.id.tvClickBut)?.alpha = 1f
                    itemView?.findViewById<RelativeLayout>(R.id.llConent)?.setBackgroundResource(R.drawable.coupon_normal_with_new_flag)
                    itemView?.findViewById<LinearLayout>(R.id.llTips)?.visibility = View.GONE

                    // Passes the coupon to the listener, if one is set, and closes the dialog.
                    itemView?.findViewById<TextView>(R.id.tvClickBut)?.setOnClickListener {
                        if (onSelectedListener != null) {
                            onSelectedListener?.onCouponSelected(data)
                        }
                        dismiss()
                    }
                }

                itemView?.findViewById<TextView>(R.id.tvDataHint)?.text = "有效期:" + DateUtils.formatDate(data.valid_time, 0, ".") + " 至 " + DateUtils.formatDate(data.expire_time, 0, ".")
                var mExpireTime = data.expire_time
                itemView?.let {
                    CouponHelper.checkCouponTime(mExpireTime, itemView.findViewById<TextView>(R.id.tvDataHint))
                }
                itemView?.findViewById<TextView>(R.id.tvNumHint)?.text = "满" + data.pay_cny + "元可用"
            }
        }

        /**
         * Returns true when the coupon cannot be used for the current payment. For example, with
         * type 2, a sceneType 3 coupon returns true and a sceneType 0 coupon returns false.
         */
        private fun checkType(data: CouponListResult.Data): Boolean {
            val sceneType = data.sceneType
            // A payBuilder with type 5 rules out every coupon except sceneType 5, and this check
            // runs before any of the type-based rules.
            if (payBuilder != null && payBuilder?.type == 5 && sceneType != 5) {
                //支付类型5只接受道具礼包场景的优惠券
                return true
            }
            // With type -3, scenes 0, 1 and 4 are accepted here. Any other scene reaches the last
            // rule, where -3 never matches, so it is rejected.
            if (type == -3 && (sceneType == 0 || sceneType == 1 || sceneType == 4)) {
                //类型-3时通用、充值柠檬、点卡优惠券可用
                return false
            }
            return sceneType != 0 &&
                    type != -2 &&
                    type != sceneType
        }

        /**
         * Disables the row's action button and fades it to 0.1 alpha.
         */
        private fun enableBuyBut(itemView: View?) {
            itemView?.findViewById<TextView>(R.id.tvClickBut)?.isEnabled = false
            itemView?.findViewById<TextView>(R.id.tvClickBut)?.alpha = 0.1f
        }

        /**
         * Shows the tip area with the given text and greys out the amount, unit and name.
         */
        private fun showTips(itemView: View, tips: String) {
            itemView?.findViewById<LinearLayout>(R.id.llTips)?.visibility = View.VISIBLE
            itemView?.findViewById<TextView>(R.id.tvCouponNum)?.setTextColor(unavailable)
            itemView?.findViewById<TextView>(R.id.tvUnit)?.setTextColor(unavailable)
            itemView?.findViewById<TextView>(R.id.tvName)?.setTextColor(unavailable)
            itemView.findViewById<TextView>(R.id.tvTips)?.text = tips
        }

        /**
         * Returns true for every view type, so each item is treated as a full item.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        inner class CouponChooseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Must run before any request finishes, because mAdapter is a lateinit field that updateItem
     * and notifyDataSetChanged use.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setHasFixedSize(false)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setEmptyView(R.layout.empty_view,
                UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setLoadMoreView(LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null))
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setDefaultOnRefreshListener(this)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setOnLoadMoreListener(this)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).reEnableLoadmore()
        // A single-column vertical staggered grid, with gap handling turned off.
        val layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Span assignments are reset on every scroll state change.
                layoutManager.invalidateSpanAssignments()
            }
        })
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setLayoutManager(layoutManager)
        mAdapter = CouponChooseAdapter(context)
        (findViewById(R.id.mUltimateRecyclerView) as UltimateRecyclerView).setAdapter(mAdapter)
    }

    companion object {
        /**
         * Builds a payment request from a coupon and opens the payment dialog.
         */
        fun jump2CouponUse(context: Context?, data: CouponListResult.Data) {
            var mSelectedMoney: Double
            var bigDecimal: BigDecimal
            try {
                // pay_cny is parsed through its string form, and a value that cannot be parsed
                // becomes 0.0, which then stops at the zero check below.
                mSelectedMoney = data.pay_cny.toString().toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                mSelectedMoney = 0.0;
            }
            val builder = PayBuilder();
            // An amount of zero or less shows a prompt and stops before any PayBuilder field is
            // set.
            if (mSelectedMoney <= 0) {
                PromptUtils.showToast("请输入金额");
                return;
            }
            builder.couponData = data
            // The BigDecimal is built from the string of the double, so it holds that decimal text
            // exactly. For example, pay_cny 100 gives "100.0".
            bigDecimal = BigDecimal(mSelectedMoney.toString());
            builder.bigDecimal = bigDecimal;
            builder.couponId = builder.couponData?.id
            builder.couponData = builder.couponData;
            // If PayManager reports that the amount is below the minimum, the method returns here.
            // It opens no dialog and writes no log or report.
            if (!PayManager.getInstance().checkPayMinNum(builder.bigDecimal)) {
                return;
            }
            // The payment dialog is opened first, and the choice is then logged and reported as an
            // event.
            PayDialogActivity.showPayDialog(context, builder, true);
            LogUtils.i("jump2CouponUse", "选择优惠券 ID：" + builder.couponId + " mSelectedMoney " + mSelectedMoney + " ，name：" + data.getCoupon_name())
            MemeReporter.instance.reportEvent(
                    "coupon",
                    "autoJump2Charge",
                    "id:" + builder.couponId + " mSelectedMoney " + mSelectedMoney
            );
        }

    }
}
