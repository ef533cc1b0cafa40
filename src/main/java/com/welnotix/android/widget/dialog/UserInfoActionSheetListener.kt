/*
 * Turns a tap on the user info dialog's operation sheet into an action on the selected user. Each
 * tap rebuilds the label list from the dialog, takes the label at the tapped position and branches
 * on its text. The branches cover blacklisting through FriendAPI after a confirm dialog, opening
 * the report screen, the admin, kick and mute dialogs, follow or unfollow through the dialog's own
 * methods, and removing the user through PlayGameAPI.deleteMembers after confirmation. The
 * selected user, user type and focus calls all live on UserInfoDialogNew, so the listener keeps no
 * state of its own and reads it only at tap time.
 */
package com.welnotix.android.widget.dialog

import android.content.Intent
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.AccuseActivity
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.PlayGameAPI
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

import org.json.JSONObject

class UserInfoActionSheetListener(private val userInfoDialog: UserInfoDialogNew) : ActionSheet.ActionSheetClickListener{
    override fun onItemClick(actionSheet: ActionSheet?, index: Int) {
        // The list is rebuilt on every tap, so prapareOpeationData must return the entries in the
        // same order the sheet displays them, or the index picks the wrong action.
        val actionSheetDatas = userInfoDialog.prapareOpeationData()
        // A tap past the end of the list is ignored.
        if (index >= actionSheetDatas.size) {
            return
        } else {
            // Matching is by exact label text, and a label with no branch here does nothing.
            when (actionSheetDatas[index]) {
                // 加入黑名单
                "\u62c9\u9ed1" -> {
                    // The blacklist request is sent only from this confirm dialog's positive
                    // button, not directly from the tap.
                    val dialog = StandardDialog(userInfoDialog.context)
                    dialog.setContentText(R.string.im_apply_add_black_title)
                    dialog.setViceContentResId(R.string.im_apply_add_black_hint)
                    dialog.setPositiveButtonTextResId(R.string.ok)
                    dialog.setPositiveButtonClickListener {
                        // Without an access token the confirm click just ends, with no request and
                        // no toast.
                        if (UserUtils.hasAccessToken()) {
                            FriendAPI.addFriendToBlackList(UserUtils.accessToken,
                                    userInfoDialog.mSelectedUserInfo!!.id).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                                override fun onRequestSuccess(result: BaseResult) {
                                    // Success also drops the user from the local friend list, and
                                    // the toast names them.
                                    UserUtils.removeFriend(userInfoDialog.mSelectedUserInfo!!.id)
                                    PromptUtils.showToast(userInfoDialog.context.getString(R.string.add_friend_to_black_list_success,
                                            userInfoDialog.mSelectedUserInfo!!.name))
                                }

                                override fun onRequestFailure(result: BaseResult) {
                                    PromptUtils.showToast(R.string.add_friend_to_black_list_fail)
                                }
                            })
                        }
                    }
                    dialog.show()
                }
                "\u4e3e\u62a5" -> {
                    // The report screen receives the room star's id and nickname, not the selected
                    // user's.
                    val intent = Intent(userInfoDialog.context, AccuseActivity::class.java)
                    intent.putExtra("star_id", LiveCommonData.getStarId())
                    // getStarInfoResult().data.user is read without null checks, so star info must
                    // already be loaded when this branch runs.
                    intent.putExtra("star_nick_name", LiveCommonData.getStarInfoResult().data.user.nickName)
                    userInfoDialog.context.startActivity(intent)
                    try {
                        // The star zone event is tracked only when the current user is not the
                        // room's star. Any exception while building or sending it is printed and
                        // ignored, after the report screen has already started.
                        if (UserUtils.userId != LiveCommonData.getStarId()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                            SensorsUtils.track("star_zone_entry", jsonObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b005")
                }
                "\u8bbe\u4e3a\u7ba1\u7406", "\u5220\u9664\u7ba1\u7406" -> {
                    // The action sheet closes before either the admin dialog or the prompt opens.
                    actionSheet?.dismiss()
                    // A null selected user counts as level 0, so only the two other conditions
                    // below can then open AdminDialog.
                    val level = if (userInfoDialog.mSelectedUserInfo == null) 0L else userInfoDialog.mSelectedUserInfo!!.level
                    // Any selectedUserType other than 2 counts as official; this picks the tracked
                    // click event and is passed on to AdminDialog.
                    val isOfficial = userInfoDialog.selectedUserType != 2
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (isOfficial) "Atc071b002" else "Atc071b001")
                    // AdminDialog opens if the current user matches AudienceUtils.isAudience
                    // against the admin result, the room is in Lianmai state, or the selected
                    // user's level is 3 or more. For example, a level 2 user in a room meeting
                    // neither other condition gets the prompt instead.
                    if (AudienceUtils.isAudience(UserUtils.userId, LiveCommonData.getAdminResult()) || LiveCommonData.isLianmaiState() || level >= 3) {
                        // A null selected user gives id 0.
                        AdminDialog(userInfoDialog.context, (if (userInfoDialog.mSelectedUserInfo == null) 0 else userInfoDialog.mSelectedUserInfo!!.id), isOfficial).show()
                    } else {
                        // The prompt only explains that the level is not enough, and it has a
                        // single confirm button.
                        val message = userInfoDialog.context.getString(R.string.level_not_enough_to_add_admin)
                        val promptDialog = StandardPromptDialog(userInfoDialog.context, null)
                        promptDialog.setMessage(message)
                        promptDialog.setConfirmText(userInfoDialog.context.getString(R.string.just_know_about_text))
                        promptDialog.show()
                    }

                    // The data card event is tracked only when the current user is not the star,
                    // with a type that names this action. Errors are printed and swallowed, so the
                    // dialogs above are unaffected.
                    try {
                        if (UserUtils.userId != LiveCommonData.getStarId()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADMIN.value)
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                "\u8e22\u4eba" -> {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b004")
                    // mSelectedUserInfo must be non-null here. A user that isHudongHoster reports
                    // as a host gets only a toast, and KickDialog is not opened.
                    if (LiveCommonData.isHudongHoster(userInfoDialog.mSelectedUserInfo!!.id)) {
                        PromptUtils.showToast("\u4e0d\u53ef\u4ee5\u8e22\u51fa\u623f\u95f4\u5185\u7684\u4e3b\u64ad")
                    } else {
                        KickDialog(userInfoDialog.context, if (userInfoDialog.mSelectedUserInfo != null) userInfoDialog.mSelectedUserInfo!!.id else 0, userInfoDialog.mSelectedUserInfo?.name ?: "", true).show()
                    }

                    // The kick action is tracked the same way, only for a current user who is not
                    // the star.
                    try {
                        if (UserUtils.userId != LiveCommonData.getStarId()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.value)
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                "\u7981\u8a00" -> {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b003")
                    // Same guard as the kick branch: a host according to isHudongHoster gets a
                    // toast instead of ShutUpDialog.
                    if (LiveCommonData.isHudongHoster(userInfoDialog.mSelectedUserInfo!!.id)) {
                        PromptUtils.showToast("\u4e0d\u53ef\u4ee5\u7981\u8a00\u623f\u95f4\u5185\u7684\u4e3b\u64ad")
                    } else {
                        ShutUpDialog(userInfoDialog.context, if (userInfoDialog.mSelectedUserInfo == null) 0 else userInfoDialog.mSelectedUserInfo!!.id, userInfoDialog.mSelectedUserInfo?.name ?:"", true).show()
                    }

                    // The mute action is tracked only for a current user who is not the star.
                    try {
                        if (UserUtils.userId != LiveCommonData.getStarId()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_SHUT_UP.value)
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                "\u5173\u6ce8" -> {
                    // A null selected user leaves uid null, which then goes down the focusOther
                    // path.
                    val uid = if (userInfoDialog.mSelectedUserInfo == null) null else userInfoDialog.mSelectedUserInfo!!.id
                    // Only the star's own id calls focus(true), and every other user is handled by
                    // focusOther. The unfollow branch below uses the same split with focus(false).
                    if (uid == null || uid != LiveCommonData.getStarId()) {
                        // 关注其他用户
                        userInfoDialog.focusOther()
                    } else {
                        // 关注主播
                        userInfoDialog.focus(true)
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b007")
                }
                "\u53d6\u6d88\u5173\u6ce8" -> {
                    val starId = if (userInfoDialog.mSelectedUserInfo == null) null else userInfoDialog.mSelectedUserInfo!!.id
                    // Non-star users go to the same focusOther call as in the follow branch, with
                    // no follow or unfollow flag passed.
                    if (starId == null || starId != LiveCommonData.getStarId()) {
                        userInfoDialog.focusOther()
                    } else {
                        userInfoDialog.focus(false)
                    }

                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b008")
                }
                "\u8e22\u51fa\u519b\u56e2" -> {
                    // A layout-based confirm dialog, whose yes and no buttons are looked up by id
                    // after it is shown.
                    val delDialog = BaseDialog(userInfoDialog.context, R.layout.layout_kick_out_the_guild_dialog)
                    delDialog.show()
                    // The current user's society data comes from the cached profile and supplies
                    // the group id. The !! on it throws at click time if the cache holds none.
                    val myInfo = Cache.getUserProfile().mSocietyData
                    val yes = delDialog.findViewById<TextView>(R.id.tvYes)
                    yes.setOnClickListener {
                        // A progress dialog covers the request, and both callbacks dismiss it.
                        PromptUtils.showProgressDialog(userInfoDialog.context, R.string.requesting)
                        // A null selected user sends member id 0.
                        PlayGameAPI.deleteMembers(myInfo!!.id, if (userInfoDialog.mSelectedUserInfo == null) 0 else userInfoDialog.mSelectedUserInfo!!.id)
                                .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                                    override fun onRequestSuccess(result: BaseResult?) {
                                        // On success the action sheet, the confirm dialog and the
                                        // progress dialog all close, with no toast.
                                        if (actionSheet != null) {
                                            actionSheet.dismiss()
                                        }
                                        delDialog.dismiss()
                                        PromptUtils.dismissProgressDialog()
                                    }

                                    override fun onRequestFailure(result: BaseResult?) {
                                        PromptUtils.dismissProgressDialog()
                                        delDialog.dismiss()

                                        // The server message is shown only when present; otherwise
                                        // a failure is signalled only by the closed dialogs.
                                        if (result?.serverMsg != null) {
                                            PromptUtils.showToast(result.serverMsg)
                                        }
                                    }
                                })
                        // The confirm dialog closes as soon as the request is sent, without
                        // waiting for either callback.
                        delDialog.dismiss()
                    }
                    val no = delDialog.findViewById<TextView>(R.id.tvNo)
                    // The no button only closes the dialog, and no request is sent.
                    no.setOnClickListener { delDialog.dismiss() }
                }
            }
        }
    }

    override fun onCancleClick(actionSheet: ActionSheet?) {
    }
}
