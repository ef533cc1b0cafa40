/*
 * Builds and shows a per-user management menu when its view is clicked, reading the selected user
 * from the owning StarInfoDialog. A fresh BaseDialog is inflated on each click, and each option in
 * its list is shown or hidden by role, guild and room checks before the dialog is displayed. A
 * running count of hidden options is passed to each option's listener and decides at the end
 * whether to show the menu or only a toast. Guild-kick and vice-leader actions call back into the
 * StarInfoDialog or the API directly.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PlayGameAPI
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.utils.KickOutUtils
import com.welnotix.android.utils.ShutUpUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 管理员列表监听
 */
internal class ManagerMenuClickListener(private val dialog: StarInfoDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Fires on every click, even when the menu later turns out to have nothing to show.
        SensorsAutoTrackUtils.getInstance().track("Atc021b005")
        // A new dialog is built on each click, so no option state carries over between clicks.
        val managerDialog = BaseDialog(dialog.context, R.layout.dialog_user_manager)
        //被隐藏的选项数
        var autoPa = 0

        // The list is positional: options sit at even indices 0 to 12, each followed by its
        // divider, the back item is at 14 and the final divider at 15.
        val list = managerDialog.findViewById<LinearLayout>(R.id.list)
        //举报
        val menuReport = list.getChildAt(0) as TextView
        if (menuReport != null) {
            //选中的不是主播时隐藏
            val mSelectedUserInfo = dialog.mSelectedUserInfo
            // Report is kept only when a user is selected and that user is the star; e.g.
            // selecting an ordinary viewer hides it and raises the count to 1.
            if (mSelectedUserInfo == null || mSelectedUserInfo.id != LiveCommonData.getStarId()) {
                menuReport.visibility = View.GONE
                //分割线也要删除
                list.getChildAt(1).visibility = View.GONE
                autoPa++
            }
            menuReport.text = "举报"
            // autoPa is an Int, so the listener gets its value at this point, not later
            // increments.
            menuReport.setOnClickListener(ReportClickListener(this, list, autoPa, managerDialog))
        }

        //拉黑按钮
        val llBlack = list.getChildAt(2) as TextView
        if (llBlack != null) {
            llBlack.setText("拉黑")
            // Blacklist is hidden and counted unconditionally, so the count is at least 1 from
            // here on.
            autoPa++
            llBlack.visibility = View.GONE
            list.getChildAt(3).visibility = View.GONE
            llBlack.setOnClickListener(BlacklistClickListener(this, autoPa, list, managerDialog))
        }

        //禁言
        var shutUpFlag = !ShutUpUtils.canShutUp(dialog.mSelectedUserInfo, LiveCommonData.getGuildId()) || LiveCommonData.isSelfRoomLive() || dialog.isHideBottom
        val shutUp = list.getChildAt(4) as TextView
        if (shutUp != null) {
            // Mute is hidden when muting isn't allowed for this user and guild, the room is the
            // user's own live room, or the dialog's bottom is hidden.
            if (shutUpFlag) {
                autoPa++
                shutUp.visibility = View.GONE
                list.getChildAt(5).visibility = View.GONE
            }
            shutUp.text = "禁言"
            shutUp.setOnClickListener(MuteClickListener(this, shutUpFlag, autoPa, list, managerDialog))
        }

        //踢人
        shutUpFlag = !KickOutUtils.canKickOut(dialog.mSelectedUserInfo, LiveCommonData.getGuildId()) || LiveCommonData.isSelfRoomLive() || dialog.isHideBottom
        val menuDeleteTV = list.getChildAt(6) as TextView
        if (menuDeleteTV != null) {
            // shutUpFlag is reused here with the same three conditions, but checked against
            // kicking rather than muting.
            if (shutUpFlag) {
                autoPa++
                menuDeleteTV.visibility = View.GONE
                list.getChildAt(7).visibility = View.GONE
            }
            menuDeleteTV.text = "踢人"
            menuDeleteTV.setOnClickListener(KickMemberClickListener(this, shutUpFlag, autoPa, list, managerDialog))
        }

        //设置为管理
        val menuAdminTV = list.getChildAt(8) as TextView
        if (menuAdminTV != null) {
            // selfRole is 1 only when the current user's role equals 4; any other role hides the
            // admin option.
            val selfRole=if (AudienceUtils.getRole(UserUtils.userInfo.data.id, LiveCommonData.getStarId(), LiveCommonData.getGuildId()) == 4) 1 else 0
            // Requires a selected user; the non-null assertion throws if none is set.
            val selectUser=dialog.mSelectedUserInfo!!
                // Stored on the dialog so the role is set before any option is tapped.
                dialog.selectedUserType=  AudienceUtils.getRole(selectUser.id, LiveCommonData.getStarId(), LiveCommonData.getGuildId())
            if (selfRole==0) {
                menuAdminTV.visibility = View.GONE
                autoPa++
                list.getChildAt(9).visibility = View.GONE
            }
            // The label flips to removal only when the admin option is visible and the selected
            // user's role equals 2.
            if (selfRole != 0 && dialog.selectedUserType== 2) {
                menuAdminTV.text = "删除管理"
            } else {
                menuAdminTV.text = "设为管理"
            }
            menuAdminTV.setOnClickListener(SetManagerClickListener(this, autoPa, list, managerDialog))
        }

        //踢出军团
        val quit = list.getChildAt(10) as TextView
        if (quit != null) {
            if (dialog.checkKickingPeople()) {
                autoPa++
                quit.visibility = View.GONE
                list?.getChildAt(11)!!.visibility = View.GONE
            } else {
                quit.text = "踢出军团"
                quit.setOnClickListener(View.OnClickListener {
                    val delDialog = BaseDialog(dialog.context, R.layout.layout_kick_out_the_guild_dialog)
                    delDialog.show()
                    val myInfo = Cache.getInstance().mSocietyData
                    val yes_tv = delDialog.findViewById<TextView>(R.id.tvYes)
                    yes_tv.setOnClickListener {
                        PromptUtils.showProgressDialog(dialog.context, R.string.requesting)
                        // Deletes the selected user from the guild id held in the cached society
                        // data, using the current token; the confirm dialog closes right after the
                        // request is sent.
                        PlayGameAPI.deleteMembers(myInfo.id, dialog.mSelectedUserInfo!!.id).executeWithToken(UserUtils.getToken(), KickOutResultCallback(this))
                        delDialog.dismiss()
                    }
                    val no_tv = delDialog.findViewById<TextView>(R.id.tvNo)
                    no_tv.setOnClickListener {
                        delDialog.dismiss()
                    }
                })
            }
        }

        //同公会禁止设置副团长
        val vice = list.getChildAt(12) as TextView
        if (vice != null) {
            if (dialog.isSameGuild()) {
                autoPa++
                vice.visibility = View.GONE
                list?.getChildAt(13)!!.visibility = View.GONE
            } else {
                vice.text = "设为副团长"
                //判断是否为副团长
                val isAdd = dialog.checkAddSecondMaster()
                if (isAdd) {
                    vice.text = "取消副团长"
                }
                vice.setOnClickListener {
                    // Both dialogs close before the add or remove call runs.
                    managerDialog.dismiss()
                    dialog.dismiss()
                    //设置副团长
                    if (isAdd) {
                        dialog.delSecondMasters()
                    } else {
                        dialog.addSecondMasters()
                    }
                }
            }
        }

        //返回
        val tvBack = list.getChildAt(14) as TextView
        if (tvBack != null) {
            tvBack.text = "返回"
            tvBack.setOnClickListener {
                managerDialog.dismiss()
            }
            // Tracked when the menu is built, not when back is tapped.
            SensorsAutoTrackUtils.getInstance().track("Atc071b006")
        }

        //最后一条分割线
        list.getChildAt(15).visibility = View.GONE
        // 所有选项都被隐藏时只提示
        if (autoPa >= 7) {
            // Seven hideable options each add one to autoPa, so 7 means all are hidden; e.g. with
            // no selected star, blacklist and all others hidden, only this toast appears.
            PromptUtils.showToast("升级获得更多权限")
            return
        }
        // Shown only after every option has been set up.
        managerDialog.show()
        SensorsUtils.instance.track("Atc071")
    }
}
