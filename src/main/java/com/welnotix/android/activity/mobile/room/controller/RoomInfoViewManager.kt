/*
 * Coordinates which top overlays in a room screen may be visible at once: a punishment panel, a
 * mask PK content panel, a mask PK result panel, a top act bar driven from the JS side, and
 * lower-level widgets. The object is a singleton that receives events from DataChangeNotification
 * and broadcasts new events in reply; it never sets view visibility itself. init must run before
 * anything else, because it binds the lateinit views and then registers the observer. Each
 * decision reads the live visibility of the bound views, plus the one remembered flag that says
 * whether the act bar is wanted.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.room.multiroom.collectgifts.CollectGiftsTitleView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.MaskPkContentView
import com.welnotix.android.activity.mobile.room.view.MaskPkResultView
import com.welnotix.android.activity.mobile.room.view.PunishPkContentView
import com.welnotix.android.activity.mobile.room.view.RoomControllerView
import com.welnotix.android.activity.mobile.room.view.oath.OathMemoryBookEntryView
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.hybrid.data.ShowTopActBarData

object RoomInfoViewManager : OnDataChangeObserver {
    /**
     * Set only in init, so touching any lateinit view before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controllerView: RoomControllerView
    private lateinit var punishContent: PunishPkContentView
    private lateinit var maskContent: MaskPkContentView
    private lateinit var maskResult: MaskPkResultView
    private lateinit var oathEntry: OathMemoryBookEntryView
    private lateinit var collectGift: CollectGiftsTitleView

    /**
     * These four flags and maskContentShow below are only assigned in onDataChanged; the
     * visibility checks read the views instead.
     */
    private var punishContentShow: Boolean = false
    private var maskContentShow: Boolean = false
    private var maskResultShow: Boolean = false
    private var oathEntryShow: Boolean = false
    private var collectGiftShow: Boolean = false

    /**
     * Holds the last status received with ISSUE_SHOW_TOP_ACT_BAR, so a later event can re-evaluate
     * the act bar. It also makes checkCanShowLowLevel fail while the act bar is wanted.
     */
    private var TopActBarNeedShow: Boolean = false

    /**
     * Each child is looked up inside controllerView by id, so the layout must contain all five
     * ids. The lookup finishes before initNotify, so no event can arrive while a view is still
     * unbound.
     */
    fun init(controllerView: RoomControllerView) {
        this.controllerView = controllerView
        punishContent = controllerView.findViewById(R.id.punishContent)
        maskContent = controllerView.findViewById(R.id.maskpkContent)
        maskResult = controllerView.findViewById(R.id.maskpkResult)
        oathEntry = controllerView.findViewById(R.id.oathMemoryBookEntryView)
        collectGift = controllerView.findViewById(R.id.collectGiftsTitleView)
        initNotify()
    }

    fun initNotify() {
        // addObserver returns the notification instance, which lets all eight keys chain onto this
        // object. These are the only issues onDataChanged handles.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, this)
            .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, this)
            .addObserver(IssueKey.ISSUE_MASK_PK_HIDE_RESULT, this)
            .addObserver(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, this)
            .addObserver(IssueKey.ISSUE_PUNISHPK_END, this)
            .addObserver(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CHECK_CAN_SHOW, this)
            //隐藏所有挂件，只显示actbar
            .addObserver(IssueKey.ISSUE_SHOW_TOP_ACT_BAR, this)
            .addObserver(IssueKey.ISSUE_CHECK_TOP_ACT_BAR_NEED_SHOW, this)
    }


    //低层级的一些皮肤包、神秘人、收礼助力 状态检查
    fun checkCanShowLowLevel(): Boolean {
        //内容页存在
        return controllerView.visibility == View.VISIBLE &&
                //惩罚存在
                !(punishContent.visibility == View.VISIBLE) &&
                //本地玩法存在
                !(maskContent.visibility == View.VISIBLE) &&
                //本地玩法结果存在
                !(maskResult.visibility == View.VISIBLE) &&
                //actbar 不在显示状态
                !TopActBarNeedShow
    }


    //检查惩罚内容相关是否可以显示
    fun checkShowExPunish(): Boolean {
        // The punishment panel's own visibility is left out, so the answer holds whether or not it
        // is still on screen. Example: punishment visible and both mask panels gone gives true
        // here, while checkCanShowLowLevel gives false.
        return controllerView.visibility == View.VISIBLE &&
                //本地玩法内容页存在
                !(maskContent.visibility == View.VISIBLE) &&
                //本地玩法结果存在
                !(maskResult.visibility == View.VISIBLE)
    }

    //检查本次玩法内容相关是否可以显示
    fun checkShowExMashContent(): Boolean {
        // The mask content panel is left out of its own check, so only the punishment panel and
        // the result panel can block it.
        return controllerView.visibility == View.VISIBLE &&
                //惩罚存在
                !(punishContent.visibility == View.VISIBLE) &&
                //本地玩法结果存在
                !(maskResult.visibility == View.VISIBLE)
    }

    //检查玩法结果是否可显示
    fun checkShowExMashResult(): Boolean {
        // The result panel is left out of its own check. The hide-result branch can therefore use
        // it before or after the view itself goes away.
        return controllerView.visibility == View.VISIBLE &&
                //内容页存在
                !(maskContent.visibility == View.VISIBLE) &&
                //惩罚存在
                !(punishContent.visibility == View.VISIBLE)
    }


    //检查actbar是否可以显示
    fun checkActBarCanShow(): Boolean {
        // Same view test as checkCanShowLowLevel but without TopActBarNeedShow, since it is asked
        // whether the act bar itself may appear.
        return controllerView.visibility == View.VISIBLE &&
                //本地玩法内容页不存在
                !(maskContent.visibility == View.VISIBLE) &&
                //惩罚内容不存在
                !(punishContent.visibility == View.VISIBLE) &&
                //本地玩法结果不存在
                !(maskResult.visibility == View.VISIBLE)
    }


    /**
     * A null issue, or any key not listed, falls through to the empty else branch and does
     * nothing.
     */
    override fun onDataChanged(issue: IssueKey?, arg: Any?) {
        when (issue) {
            //玩法内容存在
            IssueKey.ISSUE_MASK_PK_SHOW_CONTENT -> {
                // Showing one PK overlay clears the other two flags, so at most one of the three
                // is marked as showing. The act bar is then told to hide and the low-level widgets
                // are told to hide.
                maskContentShow = true
                maskResultShow = false
                punishContentShow = false
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
            }
            //玩法结果存在
            IssueKey.ISSUE_MASK_PK_SHOW_RESULT -> {
                maskContentShow = false
                maskResultShow = true
                punishContentShow = false
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
            }

            //玩法结果消失
            IssueKey.ISSUE_MASK_PK_HIDE_RESULT -> {
                // On the way out, the act bar takes priority when it is wanted; otherwise the
                // low-level widgets are released. If another overlay or a hidden controllerView
                // blocks the check, nothing is broadcast.
                maskResultShow = false
                if (checkShowExMashResult()) {
                    //如果底层皮肤包之类控制显示，检查是否要控制actbar
                    if (TopActBarNeedShow) {
                        // This path shows the act bar without sending
                        // ISSUE_ROOM_INFO_LOW_LEVEL_HIDE.
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, true)
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW)
                    }
                }

            }

            //惩罚内容显示
            IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW -> {
                maskContentShow = false
                maskResultShow = false
                punishContentShow = true
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
            }

            //惩罚消失
            IssueKey.ISSUE_PUNISHPK_END -> {
                // Same order as the hide-result branch: the act bar first if wanted, else the
                // low-level widgets.
                punishContentShow = false
                if (checkShowExPunish()) {
                    //如果底层皮肤包之类控制显示，检查是否要控制actbar
                    if (TopActBarNeedShow) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, true)
                    } else if (checkShowExPunish()) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW)
                    }
                }
            }

            //检查底层皮肤包之类是否可以显示
            IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CHECK_CAN_SHOW -> {
                // Replies with either CAN_SHOW or HIDE, so whoever asks always gets one answer.
                if (checkCanShowLowLevel()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW)
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
                }
            }

            IssueKey.ISSUE_SHOW_TOP_ACT_BAR -> {
                // arg must be a ShowTopActBarData; a null or differently typed arg makes this cast
                // throw.
                val actData = arg as ShowTopActBarData
                // The new status is stored before any check runs, so checkCanShowLowLevel in the
                // else branch already sees the updated value.
                TopActBarNeedShow = actData.status
                //是否需要显示actbar
                if (TopActBarNeedShow) {
                    //如果存在 没关闭的 内容页 惩罚挂件 和 玩法结果页就不显示
                    if (checkActBarCanShow()) {
                        // When the act bar is wanted, the low-level widgets are hidden whether or
                        // not the bar can show now. If an overlay blocks the bar, it is sent false
                        // until a later event re-checks.
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, true)
                        //actbar显示后隐藏皮肤包之类
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
                    }
                } else {
                    //检查 actbar 是否能将皮肤包之类显示出来
                    if (checkCanShowLowLevel()) {
                        // When the act bar is no longer wanted, it is hidden and the low-level
                        // widgets are released, but only if no overlay is visible. Otherwise
                        // nothing is sent.
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW)
                    }
                }
            }

            // Repeats the ISSUE_SHOW_TOP_ACT_BAR decision using the stored TopActBarNeedShow
            // without changing it, so the act bar can be re-evaluated after overlays change.
            IssueKey.ISSUE_CHECK_TOP_ACT_BAR_NEED_SHOW -> {
                //是否需要显示actbar
                if (TopActBarNeedShow) {
                    //如果存在 没关闭的 内容页 惩罚挂件 和 玩法结果页就不显示
                    if (checkActBarCanShow()) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, true)
                        //actbar显示后隐藏皮肤包之类
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE)
                    }
                } else {
                    // Example: the flag is false, controllerView is visible and all three overlays
                    // are gone, so the act bar gets false and the low-level widgets get CAN_SHOW.
                    if (checkCanShowLowLevel()) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR, false)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW)
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Moves all five bound views to the same top margin. Example: top = 120 gives each of them a
     * top margin of 120.
     */
    fun setTopInfoBarTopMargin(
        top: Int
    ) {
        // Each cast assumes the view's parent is a ConstraintLayout; any other parent params would
        // throw ClassCastException.
        val dLp = punishContent.layoutParams as ConstraintLayout.LayoutParams
        val mLP = maskContent.layoutParams as ConstraintLayout.LayoutParams
        val mRP = maskResult.layoutParams as ConstraintLayout.LayoutParams
        val oathLp = oathEntry.layoutParams as ConstraintLayout.LayoutParams
        val giftLp = collectGift.layoutParams as ConstraintLayout.LayoutParams

        // Only the top value comes from the argument; the other three are read back from the same
        // params object.
        dLp.setMargins(
            dLp.marginStart,
            top,
            dLp.rightMargin,
            dLp.bottomMargin
        )
        mLP.setMargins(
            mLP.marginStart,
            top,
            mLP.rightMargin,
            mLP.bottomMargin
        )
        mRP.setMargins(
            mRP.marginStart,
            top,
            mRP.rightMargin,
            mRP.bottomMargin
        )
        oathLp.setMargins(
            oathLp.marginStart,
            top,
            oathLp.rightMargin,
            oathLp.bottomMargin
        )
        giftLp.setMargins(
            giftLp.marginStart,
            top,
            giftLp.rightMargin,
            giftLp.bottomMargin
        )

        // Assigning layoutParams back makes each view request a new layout, so the changed margins
        // take effect.
        punishContent.layoutParams = dLp
        maskContent.layoutParams = mLP
        maskResult.layoutParams = mRP
        oathEntry.layoutParams = oathLp
        collectGift.layoutParams = giftLp
    }
}
