/*
 * A bottom-anchored pay sheet that closes itself when a payment succeeds or a close request is
 * posted, and shows an optional banner of activities on top. show() registers this dialog with
 * DataChangeNotification for two issue keys, and dismiss() removes it, so onDataChanged reacts
 * only while the sheet is up. TopBannerManager fills the banner through a callback after show()
 * returns. Tapping a banner item also closes the sheet.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.fragment.main.TopBannerManager
import com.welnotix.android.payplatform.PayItemView
import com.youth.banner.Banner

class PayLiveDialog(private val mContext: Context?) : BaseDialog(mContext, R.layout.pay_live_dialog, -1, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), OnDataChangeObserver {

    init {
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun setNeedMoney(needMoney: Int) {
    }

    override fun show() {
        super.show()
        findViewById<PayItemView>(R.id.payItem)?.showMoneyInfo()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_PAY_LIVE_DIALOG, this)
        TopBannerManager.getBannerActivityData({
            findViewById<View>(R.id.topBanner)?.visibility = View.VISIBLE
            val banner = TopBannerManager.TopActBannerAdapter()
            // Only entries whose isShowBanner() is true are kept.
            val datas = it.filter { it.isShowBanner() }
            // The topBanner view is made visible even when no entries remain, but the adapter is
            // attached only when at least one entry is left.
            if (datas.isNotEmpty()) {
                findViewById<Banner<BannerActivityResult.BannerActivityBean, TopBannerManager.TopActBannerAdapter>>(R.id.topBanner)?.apply { setStartPosition(0); setAdapter(banner) }
            }
            banner.setDatas(datas)
            banner.onItemClickListener = {
                dismiss()
            }
        })
    }

    fun setExtentions(extentions: String?) {
        findViewById<PayItemView>(R.id.payItem).setExtentions(extentions)
    }

    override fun dismiss() {
        super.dismiss()
        // This unsubscribes from both keys added in show(), so later notifications no longer reach
        // a closed dialog.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Either key closes the sheet, and dismiss() then unsubscribes it.
        if (IssueKey.ISSUE_PAY_RESULT_SUCCESS == issue || IssueKey.CLOSE_PAY_LIVE_DIALOG == issue) {
            dismiss()
        }
    }
}
