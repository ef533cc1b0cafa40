/*
 * Shows a full-width promotion dialog holding a horizontal ViewPager2 of CrmActData pages, run by
 * DialogQueueManager. doShowAction builds or refreshes the pager from data and then shows the
 * dialog. The adapter closes this dialog after its last page is removed.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.CrmActData
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

/**
 * crm条状专场样式弹框
 */
class CrmNewActDialog(context: Context) : BaseDialog(context, R.layout.dialog_crm_act_new, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), DialogQueueManager.DialogController {

    /**
     * Only entries whose show flag is true are put in the pager; null data leaves the pager
     * unconfigured.
     */
    var data: List<CrmActData>? = null
    private var mAdapter: CrmNewActAdapter? = null
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.imgClose).clickDelay { dismiss() }
    }

    /**
     * On the first call the adapter is created and attached. If the host activity cannot be found
     * or is finishing, it returns before any pager setup. Later calls replace the adapter's list
     * with setList.
     */
    private fun initView() {
        data?.filter { it.show }?.let {
            if (mAdapter == null) {
                val activity = ActivityManager.scanForActivity(context)
                if (null == activity || activity.isFinishing) return

                mAdapter = CrmNewActAdapter {
                    dismiss()
                }
                findViewById<ViewPager2>(R.id.crmRresultViewPager).adapter = mAdapter
                // setNewInstance receives a mutable copy, so the adapter's removals do not change
                // the filtered list.
                mAdapter!!.setNewInstance(it.toMutableList())
            } else {
                mAdapter!!.setList(it)
            }
            // Each show starts back at the first page, with one offscreen page kept on each side.
            findViewById<ViewPager2>(R.id.crmRresultViewPager).setCurrentItem(0, true)
            findViewById<ViewPager2>(R.id.crmRresultViewPager).offscreenPageLimit = 1

            findViewById<ViewPager2>(R.id.crmRresultViewPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL
            findViewById<ViewPager2>(R.id.crmRresultViewPager).setPageTransformer(MarginPageTransformer(10))
            findViewById<ViewPager2>(R.id.crmRresultViewPager).setPageTransformer(ScaleTransformer())

            // Asks the pager's parent not to intercept touches, so horizontal swipes reach the
            // pager.
            findViewById<ViewPager2>(R.id.crmRresultViewPager).parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    override fun doShowAction(config: DialogLevelConfig) {
        initView()
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

}
