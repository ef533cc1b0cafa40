/*
 * Shows a bottom dialog with a three-column grid of PK and co-host entry cells, where each tap
 * opens a follow-up dialog or posts a match notification. onActivityCreated sizes the window, and
 * onViewCreated wires the list and the cancel button before calling initData. initData builds the
 * cells from FlintCache flags and RoomPkRouter state and hands them to the inner adapter. Each
 * cell's drawableType is one of the fragment's LIVETOOL_ codes, and convert reads those same
 * fields to route the click. Every cell click then dismisses this dialog.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.utils.UserWarningHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.Serializable
import java.util.ArrayList

@NBSInstrumented
class LiveToolPkInViteDialog : BaseDialogFragment() {
    /**
     * Type codes 0 to 5 stored in each bean's drawableType and matched in convert's when block;
     * they must stay distinct, or a tap would run another cell's action.
     */
    var LIVETOOL_PKINVITE: Int = 0
        private set

    val LIVETOOL_PKMATCH: Int = 1

    val LIVETOOL_PKSTART: Int = 2

    val LIVETOOL_PUNISHPK: Int = 3

    val LIVETOOL_MASKPK: Int = 4

    val LIVETOOL_RACEPK: Int = 5

    /**
     * Created along with the fragment; initData swaps in a freshly built list each time
     * onViewCreated runs.
     */
    val mAdater: LiveToolPkInviteAdapter = LiveToolPkInviteAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Height is 54% of the screen: on a 2000-pixel-tall display, 2000 * 0.54 = 1080 px, and
        // the width -1 is MATCH_PARENT.
        val displayHeight = (DisplayUtils.heightPixels * 0.54f).toInt()
        window?.setLayout(-1, displayHeight)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The NBS begin and end calls bracket only the inflate; the view is inflated without being
        // attached, and the fragment attaches it.
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.welnotix.android.activity.mobile.room.view.fourPk.starInvite.LiveToolPkInViteDialog",
            container
        )
        var inflate: View? = inflater.inflate(R.layout.dialog_livetool_pk_invite, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.welnotix.android.activity.mobile.room.view.fourPk.starInvite.LiveToolPkInViteDialog"
        )
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<LinearLayout>(R.id.root).setBottomPadding()
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Three spans give three cells per row, so a five-cell list fills one row plus two cells
        // of a second row.
        rv.layoutManager = NoScrollStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        rv.adapter = mAdater
        //是否已经处于连麦pk中
        if (RoomPkRouter.isInFrouPk()) {
            requireView().findViewById<TextView>(R.id.tvCancelInvite).setVisible()
        }
        requireView().findViewById<TextView>(R.id.tvCancelInvite).setOnClickListener {
            // This dialog is dismissed before the confirmation alert is built, so the alert shows
            // on its own.
            dismiss()
            UiAlertDialog(requireContext())
                .setMessage("确定取消连麦？")
                .setMessageTextSize(18f)
                .setMessageTypeFace(Typeface.DEFAULT_BOLD)
                .setPositiveButtonText("确定") { dialog, which ->
                    RetrofitManager.liveToolService().joinLineExit().retry(3).enqueue(
                        { },
                        { result -> result?.errorMsg?.let { toast(it) } }
                    )
                }
                .show()
        }
        initData()
    }

    private fun initData() {
        // Cell order is fixed: race PK, invite, match, heart PK, mask PK, start PK. A missing flag
        // reads as false, so with no flags and no PK the grid holds only invite and match.
        val list: MutableList<LiveToolPkInviteBean> = ArrayList()
        if (FlintCache.get("is_open_race_pk", false)) {
            list.add(
                LiveToolPkInviteBean(
                    R.drawable.livetool_racepk,
                    "PK大乱斗",
                    LIVETOOL_RACEPK
                )
            )
        }
        list.add(
            LiveToolPkInviteBean(
                R.drawable.livetool_invite,
                "连麦邀请",
                LIVETOOL_PKINVITE
            )
        )
        list.add(
            LiveToolPkInviteBean(
                R.drawable.livetool_match,
                "匹配连麦",
                LIVETOOL_PKMATCH
            )
        )

        if (FlintCache.get("is_open_heart_pk", false)) {
            list.add(
                LiveToolPkInviteBean(
                    R.drawable.livetool_punishpk,
                    "心跳PK",
                    LIVETOOL_PUNISHPK
                )
            )
        }
        if (FlintCache.get("is_open_mask_pk", false)) {
            list.add(
                LiveToolPkInviteBean(
                    R.drawable.livetool_maskpk_icon,
                    "蒙面PK",
                    LIVETOOL_MASKPK
                )
            )
        }
        //是否已经处于连麦pk中
        if (RoomPkRouter.isInFrouPk() && !RoomPkRouter.isInPunishPk()) {
            list.add(
                LiveToolPkInviteBean(
                    R.drawable.livetool_pk,
                    "发起PK",
                    LIVETOOL_PKSTART
                )
            )
        }

        // Replaces any data the adapter held before rather than appending to it.
        mAdater.setNewInstance(list)
    }

    /**
     * Holds one cell's icon resource, label and LIVETOOL_ type code.
     */
    inner class LiveToolPkInviteBean(
        var drawableRes: Int,
        var drawableName: String,
        var drawableType: Int
    ) :
        Serializable

    /**
     * Inner so that convert can compare against the fragment's type fields and call the fragment's
     * activity and dismissAllowingStateLoss.
     */
    inner class LiveToolPkInviteAdapter :
        BaseQuickAdapter<LiveToolPkInviteBean, BaseHolder>(R.layout.item_livetool_pk_invite) {

        override fun convert(holder: BaseHolder, item: LiveToolPkInviteBean) {
            val containerView = holder.containerView
            containerView.findViewById<RoundImageView>(R.id.rivDrawable)
                .setImageResource(item.drawableRes)
            containerView.findViewById<TextView>(R.id.tvPkName).text = item.drawableName

            // Both branches set visibility explicitly because holders are reused, so an indicator
            // or question icon left visible by one cell must be hidden for the next.
            if (item.drawableType == LIVETOOL_RACEPK)
                containerView.findViewById<RelativeLayout>(R.id.rvIndicator).setVisible()
            else
                containerView.findViewById<RelativeLayout>(R.id.rvIndicator).setGone()
            if (item.drawableType == LIVETOOL_PKSTART)
                containerView.findViewById<ImageView>(R.id.iv_question).setVisible()
            else
                containerView.findViewById<ImageView>(R.id.iv_question).setGone()

            // After the matching branch runs, the dialog is dismissed even when the type matches
            // no branch.
            containerView.clickDelay {
                when (item.drawableType) {
                    LIVETOOL_PKINVITE -> {
                        //连麦邀请
                        LiveToolPkInviteListDialog().showWithCheck(containerView.context)
                    }
                    LIVETOOL_PKMATCH -> {
                        //匹配连麦
                        UserWarningHelper.checkStarWaring({
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_PK_MATCH_START)
                        }, true)
                    }
                    LIVETOOL_PKSTART -> {
                        //发起pk
                        LiveToolPkSettingDialog().showWithCheck(containerView.context)
                    }
                    LIVETOOL_PUNISHPK -> {
                        //心跳pk
                        LiveToolPunishPkDialog().showWithCheck(containerView.context)
                    }
                    LIVETOOL_MASKPK -> {
                        // While maskPkHint is true, the first tap only shows the mask PK intro and
                        // clears the flag, so a second tap goes on to post
                        // ISSUE_MASK_PK_MATCH_START.
                        if (UserCache.maskPkHint) {
                            LiveToolMaskPkDialog().showWithCheck(containerView.context)
                            UserCache.maskPkHint = false
                        } else {
                            //蒙面PK
                            UserWarningHelper.checkStarWaring({
                                DataChangeNotification.getInstance()
                                    .notifyDataChanged(IssueKey.ISSUE_MASK_PK_MATCH_START)
                            }, true)
                        }
                    }
                    LIVETOOL_RACEPK -> {
                        UserWarningHelper.checkStarWaring({
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_RACEPK_MATCH_START)
                        }, true)
                    }
                }
                dismissAllowingStateLoss()
            }
            // The listener is set on every cell's question icon, though only the start PK cell
            // shows it.
            holder.containerView.findViewById<ImageView>(R.id.iv_question).clickDelay {
                val activity = activity
                // When the fragment has no activity, the tap does nothing and this dialog stays
                // open.
                if (activity != null) {
                    val h5Urls = PropertiesUtils.getH5_2339()
                    val desc_pk = h5Urls.getPk_desc()
                    // Opens a full-screen web page titled for PK rules, using the pk_desc URL read
                    // from PropertiesUtils, under the tag "pkBlackDlg".
                    val webViewInfoDialog = RoomFullScreenWebViewInfoDialog("连麦PK说明", desc_pk)
                    val fragmentManager = activity.supportFragmentManager
                    webViewInfoDialog.show(fragmentManager, "pkBlackDlg")
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Reports false to BaseDialogFragment, while onViewCreated still calls
     * immersionBar.transparentBar().init() itself.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
