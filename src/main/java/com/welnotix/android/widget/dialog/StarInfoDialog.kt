/*
 * Shows a full-screen profile card for a user picked in a live room, with follow state, level
 * bars, badges, album count, guild role and actions such as private message, public mention, gift
 * and opening the profile page. showOperatePanel is the entry point: it checks login and the room
 * admin data, stores the user in mSelectedUserInfo, starts the profile, photo and guard requests,
 * wires the buttons and shows the dialog. The request callbacks fill views later and return early
 * when CheckUtils.checkActivityByContext fails. Follow changes go out as CommandCenter commands,
 * and their results come back through the handlers registered in onStart and unregistered in
 * onStop. mSelectedUserInfo and userProfileResult are the shared state that the click handlers and
 * the guild permission checks read.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.UserBadgeActivity
import com.welnotix.android.activity.UserZoneActivity
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.PlayGameAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.GuardListResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.cloudapi.result.UserBadgeResult.Data
import com.welnotix.android.cloudapi.result.UserProfileResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.im.ChatInfoManager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.MarqueeLayout
import com.welnotix.android.widget.PersonalContentView
import com.welnotix.android.widget.common.RoundView.ProgressImageView
import com.welnotix.android.widget.dialog_string.DialogString
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.live.LoveGroupInfoPopMenu
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.JvmOverloads

import org.json.JSONObject

class StarInfoDialog @JvmOverloads constructor(
    context: Context,
    layoutResID: Int? = R.layout.dialog_star_info
) : BaseDialog(context, layoutResID!!, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) {
    /**
     * Scratch holder for the left icon of tvFav, shared by showFavStatus and showOtherFavStatus.
     * Every path reassigns it before passing it on, and null removes the icon.
     */
    var leftDrawable: Drawable? = null

    /**
     * Assigned by the guild click handler in addListener. That handler checks isShowing to decide
     * between opening the window and dismissing the dialog, and pageRelode reloads through it when
     * it is set.
     */
    var mActivityH5Windows: H5JsActivityComWindow? = null

    @JvmField
    var mIsStar = false
    /**
     * A new instance replaces this one on every tap that opens the love-group menu.
     */
    private var mLoveGroupMenu: LoveGroupInfoPopMenu? = null

    /**
     * The user the card describes. It is set in showOperatePanel and setUserType, and the click
     * handlers, updateMenuState, requestPhotos and updateBadgeInfo all read it; several of them
     * use !!, so they must run only after it is set.
     */
    var mSelectedUserInfo: ChatUserInfo? = null
    /**
     * Stays null until the getUserProfile success callback stores the response. Until then, the
     * guild click opens nothing, and addSecondMasters and delSecondMasters send 0 as the society
     * id.
     */
    var userProfileResult: UserProfileResult? = null
    /**
     * Upper bound on the number of badges that sortUserBadge returns for display.
     */
    private var SHOW_MAX_COUNT = 3
    /**
     * Holds the last value from AudienceUtils.getAudienceType, which is also written onto the
     * selected user's userType.
     */
    private var selectedUserType = UserRole.NONE.value

    /**
     * The command handlers are bound by method name given as a string. Renaming
     * onAddFavStarSuccess, onAddFavStarFail or onDelFavStarSuccess therefore needs the matching
     * string changed here, and onStop removes this map again.
     */
    override fun onStart() {
        super.onStart()
        CommandMapBuilder.from(this)
            .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
            .build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail")
            .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess").register()
        init()
        SensorsUtils.a().d("Atc021")
    }

    fun init() {
        @Suppress("DEPRECATION")
        context.resources.getColor(R.color.actionbar_bg)
    }

    /**
     * The id argument is ignored; the follow state is read again from FollowedStarUtils and
     * LiveCommonData when the view is redrawn.
     */
    fun onAddFavStarSuccess(favStarId: Long?) {
        showFavStatus()
        PromptUtils.showToast()
    }

    /**
     * A failed follow redraws the same way as a success, so the label falls back to the unfollowed
     * state when FollowedStarUtils still reports no follow.
     */
    fun onAddFavStarFail(favStarId: Long?) {
        showFavStatus()
        PromptUtils.showToast()
    }

    /**
     * Unfollow success only redraws; unlike the add handlers, it shows no toast.
     */
    fun onDelFavStarSuccess(favUserId: Long?) {
        showFavStatus()
    }

    /**
     * Draws the follow button for the selected user. When that user is the room's current star,
     * the label and icon depend on whether the viewer follows the star and whether the love group
     * is open, and a tap handler is installed. For anyone else the work is handed to
     * showOtherFavStatus.
     */
    private fun showFavStatus() {
        val currentUserId = mSelectedUserInfo?.id
        val liveStarId = LiveCommonData.getStarId()
        // A null selected id never matches, so a card without a user takes the else branch with id
        // -1.
        if (currentUserId != null && currentUserId == liveStarId) {
            if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                if (LiveCommonData.isStarOpenedLoveGroup()) {
                    @Suppress("DEPRECATION")
                    leftDrawable = context.resources.getDrawable(R.drawable.icon_card_love)
                    if (leftDrawable != null) {
                        // setCompoundDrawables draws a drawable using its own bounds, so the
                        // bounds must be set to the intrinsic minimum size first; otherwise the
                        // icon has zero size and does not appear.
                        leftDrawable!!.setBounds(0, 0, leftDrawable!!.minimumWidth, leftDrawable!!.minimumHeight)
                    }
                    findViewById<TextView>(R.id.tvFav).setCompoundDrawables(leftDrawable, null, null, null)
                    if (LiveCommonData.isMemberOfCurStarGroup()) {
                        val result = LiveCommonData.ax()
                        if (result != null) {
                            val data = result.mData
                            if (data != null) {
                                val timeStamp = data.timestamp
                                val formatStr = context.resources.getString(R.string.love_day_count)
                                // The stored timestamp is treated as milliseconds and divided by
                                // one day in milliseconds, with integer division. For example, 3.5
                                // days (302,400,000 ms) gives 3.
                                val time = (System.currentTimeMillis() - timeStamp) / (24 * 60 * 60 * 1000)
                                findViewById<TextView>(R.id.tvFav).text = String.format(formatStr, time)
                            }
                        }
                    } else {
                        // A follower who is not yet a member of the group sees this fixed label in
                        // place of the day count.
                        findViewById<TextView>(R.id.tvFav).text = "真爱团"
                    }
                } else {
                    // Following without an open love group shows the already-followed string and
                    // clears the icon.
                    findViewById<TextView>(R.id.tvFav).setText(R.string.already_followed)
                    leftDrawable = null
                    findViewById<TextView>(R.id.tvFav).setCompoundDrawables(leftDrawable, null, null, null)
                }
            } else {
                @Suppress("DEPRECATION")
                leftDrawable = context.resources.getDrawable(R.drawable.icon_card_fav)
                if (leftDrawable != null) {
                    leftDrawable!!.setBounds(0, 0, leftDrawable!!.minimumWidth, leftDrawable!!.minimumHeight)
                }
                findViewById<TextView>(R.id.tvFav).setCompoundDrawables(leftDrawable, null, null, null)
                findViewById<TextView>(R.id.tvFav).text = "关注"
            }
            // The branch is chosen again when the button is tapped, not from the state at draw
            // time, so the tap matches the latest follow and group data.
            findViewById<FrameLayout>(R.id.frFav).setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    if (!FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                        focus(true)
                    } else if (LiveCommonData.isStarOpenedLoveGroup()) {
                        // For a follower in love-group mode, the menu opens only when
                        // isMemberOfCurStarGroup() is false. Otherwise the tap is only tracked.
                        if (!LiveCommonData.isMemberOfCurStarGroup()) {
                            mLoveGroupMenu = LoveGroupInfoPopMenu(context)
                            mLoveGroupMenu?.a()
                        }
                    } else {
                        focus(false)
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b001");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
        } else {
            // With no selected user, -1 is passed as the id to check against the followed list.
            val userId = mSelectedUserInfo?.id ?: -1L
            showOtherFavStatus(null, userId)
        }
    }

    /**
     * true starts a follow of the room's current star; false opens the confirmation dialog for
     * unfollowing.
     */
    private fun focus(isFocus: Boolean) {
        if (isFocus) {
            // The progress dialog stays up until the command's result handler runs.
            PromptUtils.showProgressDialog(context, R.string.committing)
            // The command carries the star's id, name, picture (passed twice), visitor count,
            // follower count, live flag and a new Finance. The result comes back as
            // ADD_FAV_STAR_SUCCESS or ADD_FAV_STAR_FAIL through the map registered in onStart.
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, LiveCommonData.getStarId(),
                LiveCommonData.getStarName(),
                LiveCommonData.getStarPic(),
                LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(),
                LiveCommonData.getFollowers(), LiveCommonData.getIsLive(),
                Finance()))
            MobclickAgent.onEvent(context, "手机直播间_关注主播")
            // The data-card event is tracked only when the viewer is not the star and the card
            // shows the star.
            if (UserUtils.userId != LiveCommonData.getStarId()) {
                if (mSelectedUserInfo != null && mSelectedUserInfo!!.id == LiveCommonData.getStarId()) {
                    val jsonObject = JSONObject()
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_FAV.value)
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                }
            }
        } else {
            // No state changes here; if the unfollow completes, DEL_FAV_STAR_SUCCESS triggers
            // onDelFavStarSuccess to redraw.
            RemoveFavoriteRoomDialog.show(context, LiveCommonData.getStarName(), LiveCommonData.getStarId())
        }
    }

    /**
     * Draws the follow label for a user who is not the current star. The user from the
     * RoomStarResult takes priority over the userId argument, so with a null result the userId
     * decides.
     */
    private fun showOtherFavStatus(result: RoomStarResult? = null, userId: Long = -1) {
        var starUser = result?.data?.user
        // For example, with result null and userId 42, this checks whether 42 is in the followed
        // list.
        val isFollow = FollowedStarUtils.isMyFavStar(starUser?.id ?: userId)
        if (isFollow) {
            findViewById<TextView>(R.id.tvFav).setText(R.string.already_followed)
            leftDrawable = null
            findViewById<TextView>(R.id.tvFav).setCompoundDrawables(leftDrawable, null, null, null)
        } else {
            @Suppress("DEPRECATION")
            leftDrawable = context.resources.getDrawable(R.drawable.icon_card_fav)
            if (leftDrawable != null) {
                leftDrawable!!.setBounds(0, 0, leftDrawable!!.minimumWidth, leftDrawable!!.minimumHeight)
            }
            findViewById<TextView>(R.id.tvFav).setCompoundDrawables(leftDrawable, null, null, null)
            findViewById<TextView>(R.id.tvFav).text = "关注"
        }
        // A tap handler is installed only when a star user came with the result. The call from
        // showFavStatus passes null, so in that case frFav keeps whatever listener it already had.
        if (starUser != null) {
            val capturedUser = starUser
            findViewById<FrameLayout>(R.id.frFav).setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // capturedUser was checked for null above, so !! cannot fail here. Tapping
                    // only follows: a user who is already followed gets no unfollow path from this
                    // handler.
                    if (!FollowedStarUtils.isMyFavStar(capturedUser!!.id)) {
                        PromptUtils.showProgressDialog(context, R.string.committing)
                        // Visitor count and live flag come from the room part of the result and
                        // may be null when the room data is missing.
                        CommandCenter.instance().exeCommand(
                            Command(
                                CommandID.ADD_FAV_STAR, context, capturedUser?.id, capturedUser?.nickName, capturedUser?.picUrl, capturedUser?.picUrl,
                                result?.data?.room?.realVisitorCount, capturedUser?.followersCount, result?.data?.room?.isLive(), Finance()
                            )
                        )
                        MobclickAgent.onEvent(context, "手机直播间_关注主播")
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

    }

    /**
     * Unregisters the command map set up in onStart so that follow results no longer reach a
     * stopped dialog.
     */
    override fun onStop() {
        super.onStop()
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    /**
     * Fills the card for selectedUserInfo and shows it. This method mutates selectedUserInfo
     * itself (guard, userType, userPic), so the caller's object changes too.
     */
    @JvmOverloads
    fun showOperatePanel(selectedUserInfo: ChatUserInfo, hideBottom: Boolean = false) {
        // The bottom bar is hidden before the id check, so it stays hidden even when the method
        // returns right after.
        if (hideBottom) {
            findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.GONE
        }
        // An id of 0 stops here, so the dialog is not shown and no request is made.
        if (selectedUserInfo.id == 0L) return
        val accountInfo = UserUtils.getUserInfo()
        // Stores the result of UserUtils.isRoomGuard for the current room id on the selected
        // user's object.
        selectedUserInfo.guard = UserUtils.isRoomGuard(LiveCommonData.getRoomId())
        if (accountInfo == null) {
            // A viewer who is not logged in gets the login prompt in place of the card.
            LoginUtils.showDifferentLoginDialog(context, DialogString.getmClickOtherUserPrompt())
            return
        }
        val audienceListResult = LiveCommonData.getAdminResult()
        // The admin list is needed later by AudienceUtils.getAudienceType; without it the card is
        // not shown and only a toast appears.
        if (audienceListResult == null) {
            PromptUtils.showToast(R.string.get_admin_info)
            return
        }
        // Hides the "more" action when viewers open their own card.
        if (selectedUserInfo.id == UserUtils.userId) {
            findViewById<TextView>(R.id.tvMore).visibility = View.GONE
        }
        // The request starts before mSelectedUserInfo is assigned below. Its success handler reads
        // that field to work out the guild role.
        getUserProfile(selectedUserInfo.id.toString())
        // This provisional type only picks which layout branch runs below; it is overwritten after
        // setPopInfo.
        if (selectedUserInfo.id == LiveCommonData.getStarId()) {
            selectedUserInfo.userType = UserRole.STAR.value
        } else {
            selectedUserInfo.userType = UserRole.NONE.value
        }
        findViewById<TextView>(R.id.tvCombatPower).typeface = TypefaceUtils.c()
        // Placeholder until getUserProfile writes the real value.
        findViewById<TextView>(R.id.tvCombatPower).text = "0"

        // Must come before updateMenuState, requestPhotos and showFavStatus, which read this field
        // (some with !!).
        mSelectedUserInfo = selectedUserInfo
        updateMenuState(selectedUserInfo.id)
        addListener()
        requestPhotos()
        findViewById<PersonalContentView>(R.id.personalContentView).b()
        findViewById<TextView>(R.id.tvUserName).text = selectedUserInfo.name
        if (selectedUserInfo.userType == UserRole.STAR.value) {
            showFavStatus()
            try {
                val jsonObject = JSONObject()
                jsonObject.put("client_type", "Android")
                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each missing level of the cached star info leaves the follower count at 0.
            var followerCount: Long = 0
            val starInfo = LiveCommonData.getStarInfoResult()
            if (starInfo != null) {
                val data = starInfo.data
                if (data != null) {
                    val user = data.user
                    if (user != null) {
                        followerCount = user.followersCount
                    }
                }
            }
            val str = String.format(
                context.resources.getString(R.string.fans_count),
                StringUtils.formatCount(followerCount)
            )
            findViewById<TextView>(R.id.follows_count).text = str
            // The member count comes from the group info returned by LiveCommonData.ak() and stays
            // 0 when it is missing.
            var guildMemberCount = 0
            val roomStar = LiveCommonData.ak()
            val groupInfo = roomStar?.data?.mGroupInfo
            if (groupInfo != null) {
                guildMemberCount = groupInfo.member_count
            }
            val loveStr = String.format(
                context.resources.getString(R.string.love_count),
                guildMemberCount
            )
            findViewById<TextView>(R.id.loves_fans).text = loveStr

            // This first guard count uses only currentGuardList from the cache.
            // requestGuardListData then overwrites it with current plus last-champion entries when
            // the response arrives.
            var guardCount = 0
            val guardListResult = LiveCommonData.getGuardListResult()
            val guardList = guardListResult?.data?.currentGuardList
            if (guardList != null) {
                guardCount = guardList.size
            }
            findViewById<TextView>(R.id.guarders_count).text =
                context.resources.getString(R.string.guard_count, guardCount)
            requestGuardListData(selectedUserInfo.id)
        } else {
            // Cards for non-stars hide the home row and user_hide_group; the ?. skips layouts
            // without those views.
            findViewById<LinearLayoutCompat>(R.id.home_layout)?.visibility = View.GONE
            findViewById<Group>(R.id.user_hide_group)?.visibility = View.GONE
            selectedUserType = AudienceUtils.getAudienceType(
                selectedUserInfo.id, LiveCommonData.getStarId(),
                audienceListResult
            )
            selectedUserInfo.userType = selectedUserType
            // Type 4 copies the star's picture onto the user and also requests the guard list for
            // that user's id.
            if (selectedUserType == 4) {
                selectedUserInfo.userPic = LiveCommonData.getStarPic()
                requestGuardListData(selectedUserInfo.id)
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("client_type", "Android")
                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Starts the request whose callback fills the rest of the card.
        setPopInfo(selectedUserInfo)
        // Viewers never see the action bar on their own card, whatever hideBottom was.
        if (UserUtils.userId == selectedUserInfo.id) {
            findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.GONE
        }
        // The audience type is worked out again for every user, including stars, replacing the
        // STAR or NONE set earlier.
        selectedUserType = AudienceUtils.getAudienceType(
            selectedUserInfo.id,
            LiveCommonData.getStarId(), audienceListResult)
        selectedUserInfo.userType = selectedUserType
        // Type 4 gets the star's picture again, since the star branch above does not set it.
        if (selectedUserType == 4) {
            selectedUserInfo.userPic = LiveCommonData.getStarPic()
        }
        // setUserType assigns mSelectedUserInfo to the same object again and updates the VIP and
        // custom-number views.
        setUserType(selectedUserInfo)
        try {
            // If show throws a RuntimeException, the hide-bottom-button notification is skipped
            // and the stack trace text is sent through MobclickAgent.reportError.
            show()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON)
        } catch (e: RuntimeException) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            MobclickAgent.reportError(context, "弹出聊天窗口崩溃再次发生（InputChannel)>>\n" + sw.toString())
        }
        // Closes the soft keyboard of the current activity so it does not cover the card.
        if (InputMethodUtils.isInputMethodShowing()) InputMethodUtils.hideSoftInput(ActivityManager.instance().currentActivity)
        val typeface = TypefaceUtils.getDinProMediumFont()
        setTextType(typeface)
        // This second show goes through BaseDialog directly, and any RuntimeException is only
        // printed.
        try {
            super.show()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Each lookup uses ?., so a layout without one of these ids skips it instead of throwing.
     */
    private fun setTextType(typeface: Typeface) {
        findViewById<TextView>(R.id.tvUserName)?.typeface = typeface
        findViewById<TextView>(R.id.tvUserId)?.typeface = typeface
        findViewById<TextView>(R.id.location_address)?.typeface = typeface
        findViewById<TextView>(R.id.tvApprove)?.typeface = typeface
        findViewById<TextView>(R.id.follows_count)?.typeface = typeface
        findViewById<TextView>(R.id.loves_fans)?.typeface = typeface
        findViewById<TextView>(R.id.guarders_count)?.typeface = typeface
        findViewById<TextView>(R.id.tvCombatPower)?.typeface = typeface
    }

    /**
     * Loads the selected user's profile. On success it stores the result for the guild checks and
     * fills the content view, the combat-power figure and the guild title and role.
     */
    private fun getUserProfile(userId: String) {
        PlayGameAPI.a(userId).execute(object : RequestCallback<UserProfileResult> {
            override fun onRequestSuccess(result: UserProfileResult?) {
                userProfileResult = result
                // Returns without touching views when the activity check fails, because the dialog
                // may be gone by the time the response arrives.
                if (!CheckUtils.checkActivityByContext(context)) return
                findViewById<PersonalContentView>(R.id.personalContentView).a(result)
                // Shows the raw value first (0 when missing), then replaces it with the
                // StringUtils.a form when attrs is present.
                findViewById<TextView>(R.id.tvCombatPower).text =
                    (result?.attrs?.com_eff ?: 0).toString()

                val attrs = result?.attrs
                if (attrs != null) {
                    findViewById<TextView>(R.id.tvCombatPower)?.text = StringUtils.a(attrs.com_eff.toLong())
                }
                val mSocietyData = result?.mSocietyData
                if (mSocietyData != null) {
                    // The guild title and role are filled only when the profile has society data;
                    // otherwise they keep their layout text.
                    findViewById<TextView>(R.id.guild_title).text = "军团：" + mSocietyData.name
                    var jobDesc = "暂无"
                    // Roles are checked in order: society master first, then the second-master
                    // list, then the kind in member_info looked up by the selected id.
                    if (mSelectedUserInfo != null && mSelectedUserInfo!!.id == mSocietyData.master_id) {
                        jobDesc = "军团长"
                    } else if (mSocietyData.getSecondMasterIds().contains(mSelectedUserInfo?.id)) {
                        jobDesc = "副团长"
                    } else {
                        if (mSocietyData.member_info.size > 0) {
                            val memberInfo = mSocietyData.member_info[mSelectedUserInfo?.id]
                            if (memberInfo != null) {
                                // Only kinds 3, 4 and 9 have labels; any other kind, or no entry,
                                // keeps the default set in jobDesc above.
                                when (memberInfo.kind) {
                                    3 -> jobDesc = "管理"
                                    4 -> jobDesc = "精英"
                                    9 -> jobDesc = "无"
                                }
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tvGuildName).text = "职位：$jobDesc"
                }
            }

            override fun onRequestFailure(result: UserProfileResult?) {
                if (!CheckUtils.checkActivityByContext(context)) return
                // On failure the result (possibly null) is passed to the same content-view call as
                // on success.
                findViewById<PersonalContentView>(R.id.personalContentView).a(result)
            }
        })
    }

    /**
     * Updates the VIP icon and the custom number from userInfo, and makes it the selected user.
     */
    fun setUserType(userInfo: ChatUserInfo) {
        mSelectedUserInfo = userInfo
        if (userInfo.vipType == VipType.NONE) {
            findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.VISIBLE
        }
        // The custom number shows only when it is positive and differs from the user id. For
        // example, cuteNum 0 or cuteNum equal to the id both hide the icon.
        if (userInfo.cuteNum > 0 && userInfo.cuteNum != userInfo.id) {
            findViewById<ImageView>(R.id.imgLiangImage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUserId).text =
                String.format(context.resources.getString(R.string.meme_account), userInfo.cuteNum.toString())
            findViewById<ImageView>(R.id.imgLiangImage)?.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // The intent is built before the checkAvailable check and is dropped when that
                    // check blocks the tap.
                    val intent = Intent(context, BannerActivity::class.java)
                    if (checkAvailable("靓号")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val url = PropertiesUtils.H()
                    // The target URL is the myGoodNumber field of the object returned by
                    // PropertiesUtils.H().
                    intent.putExtra("click_url", url.myGoodNumber)
                    intent.putExtra("show_action_bar", false)
                    context.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        } else {
            findViewById<ImageView>(R.id.imgLiangImage).visibility = View.GONE
        }

    }

    /**
     * Picks up to SHOW_MAX_COUNT awarded badges for display and writes the awarded count into
     * tvBadge. The list is reordered in place by Collections.sort, which keeps the relative order
     * of equal elements.
     */
    private fun sortUserBadge(list: List<Data>): List<Data> {
        // Awarded badges first
        Collections.sort(list) { o1, o2 ->
            (if (o2.ismAward()) 1 else 0) - (if (o1.ismAward()) 1 else 0)
        }
        val starCharmList = ArrayList<Data>()
        val familyList = ArrayList<Data>()
        val activityList = ArrayList<Data>()
        var badgeCount = 0
        val max = list.size
        // Only awarded badges are counted and grouped; unawarded ones never reach the result.
        for (i in 0 until max) {
            if (list[i].ismAward()) {
                badgeCount++
            }
            if (list[i].ismAward()) {
                // The getIsMvip check comes first, so such a badge goes to familyList whatever its
                // type. Awarded badges with neither flag nor type 1 or 2 are counted but never
                // shown.
                if (list[i].getIsMvip()) {
                    familyList.add(list[i])
                } else if (list[i].type == 2) {
                    starCharmList.add(list[i])
                } else if (list[i].type == 1) {
                    activityList.add(list[i])
                }
            }
        }
        // RelativeSizeSpan(0.8f) shrinks only the last character of the formatted count text.
        val string = context.resources.getString(R.string.badge_count, badgeCount)
        val span = SpannableString(string)
        span.setSpan(
            RelativeSizeSpan(0.8f),
            span.length - 1,
            span.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<DinProTextView>(R.id.tvBadge)?.text = span
        // Groups fill in order: star charm, then family, then activity, and each later group is
        // added only while the total is under the cap. For example, 2 charm, 3 family and 1
        // activity give 5 after family, so activity is skipped and the result is 2 charm plus 1
        // family.
        val retList = ArrayList<Data>()
        retList.addAll(starCharmList)
        if (retList.size < SHOW_MAX_COUNT) {
            retList.addAll(familyList)
        }
        if (retList.size < SHOW_MAX_COUNT) {
            retList.addAll(activityList)
        }
        if (retList.size > 0) {
            if (retList.size > SHOW_MAX_COUNT) {
                return retList.subList(0, SHOW_MAX_COUNT)
            }
            return retList
        }
        return retList
    }

    /**
     * mSelectedUserInfo must be set, or the !! throws. A failed request leaves the badge row
     * unchanged.
     */
    fun updateBadgeInfo() {
        val userId = mSelectedUserInfo?.id!!
        UserSystemAPI.requestUserBadges(userId).execute(object : RequestCallback<UserBadgeResult> {
            override fun onRequestSuccess(result: UserBadgeResult?) {
                if (!CheckUtils.checkActivityByContext(context)) return
                if (result != null) {
                    val dataList = result.dataList
                    if (dataList != null) {
                        showUserBadges(sortUserBadge(dataList))
                    }
                }
            }

            override fun onRequestFailure(result: UserBadgeResult) {}
        })
    }

    /**
     * Opens the badge wall for the selected user, unless checkAvailable blocks it. is_myself is
     * always false from this card.
     */
    private val badgeClick = object : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            if (checkAvailable("徽章墙")) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            val intent = Intent(context, UserBadgeActivity::class.java)
            intent.putExtra("user_id", mSelectedUserInfo?.id)
            intent.putExtra("is_myself", false)
            intent.putExtra("user_type", mSelectedUserInfo?.userType)
            context.startActivity(intent)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b011")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Horizontal list of badge icons, each loaded from the badge's mPicUrl.
     */
    inner class BadgeAdapter : BaseRecyclerViewAdapter() {
        private val mBadgeList = ArrayList<Data>()

        /**
         * Copies the items into the adapter's own list and redraws every row.
         */
        fun setData(list: List<Data>) {
            mBadgeList.clear()
            mBadgeList.addAll(list)
            notifyDataSetChanged()
        }

        override fun onExtendCreateView(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.starinfo_badge_item, parent, false)
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder != null) {
                val baseHolder = holder
                val itemView = baseHolder.itemView
                if (itemView != null) {
                    // Looks up by position in mBadgeList; getAdapterItemCount reports that list's
                    // size.
                    val data = mBadgeList.get(position)
                    val view = itemView.findViewById<ImageView>(R.id.ivBadge)
                    // R.color.transparent is passed as the third argument of
                    // ImageUtils.requestImage.
                    ImageUtils.requestImage(view, data.mPicUrl, R.color.transparent)
                }
            }
        }

        /**
         * Every view type is reported as a full item to BaseRecyclerViewAdapter.
         */
        override fun isFullItem(viewType: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return mBadgeList.size
        }
    }

    /**
     * Each call builds a new layout manager and adapter. The cover_badge view, not the list, takes
     * the tap that opens the badge wall.
     */
    private fun showUserBadges(list: List<Data>) {
        val recyclerView = findViewById<RecyclerView>(R.id.badgeList)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = BadgeAdapter()
        recyclerView.adapter = adapter
        adapter.setData(list)
        findViewById<View>(R.id.cover_badge).setOnClickListener(badgeClick)
    }

    /**
     * mSelectedUserInfo must be set, or the !! throws. When the user hides private messages, the
     * entry is greyed out and the method returns before installing a listener, so tvPriviteChat
     * keeps any listener it had.
     */
    private fun updateMenuState(friendId: Long) {
        val isHidePrivateMessage = mSelectedUserInfo?.isHidePrivate!!
        if (isHidePrivateMessage) {
            findViewById<TextView>(R.id.tvPriviteChat)?.setTextColor(
                context.resources.getColor(R.color.textColor_disable)
            )
            return
        }
        val listener = object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // Viewers for whom UserUtils.l() is false and whose level is below 3 get a toast
                // and cannot open the chat.
                if (findViewById<TextView>(R.id.tvPriviteChat) == v) {
                    if (!UserUtils.l() && UserUtils.getUserLevel() < 3) {
                        PromptUtils.showToast(R.string.send_chat_tips)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }
                // A missing user or the viewer's own card only tracks the tap.
                if (mSelectedUserInfo == null || (mSelectedUserInfo != null && mSelectedUserInfo!!.id == UserUtils.userId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else {
                    // The dialog is dismissed first, then the private-chat and rank-dialog
                    // notifications go out. The name falls back to an empty string.
                    dismiss()


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PRIVATE_CHAT, ChatInfoManager.getUserInfo(mSelectedUserInfo!!.id.toString(), mSelectedUserInfo?.name ?: ""))
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    try {
                        // Tracking runs only when the viewer is not the star; it records a star or
                        // a user event depending on who the card shows.
                        if (UserUtils.userId != LiveCommonData.getStarId()) {
                            if (mSelectedUserInfo != null && mSelectedUserInfo!!.id == LiveCommonData.getStarId()) {
                                val jsonObject = JSONObject()
                                jsonObject.put("client_type", "Android")
                                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ADD_FRIEND.value)
                                SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                            } else {
                                val jsonObject = JSONObject()
                                jsonObject.put("client_type", "Android")
                                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADD_FRIEND.value)
                                SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b004")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }
        }
        findViewById<TextView>(R.id.tvPriviteChat)?.setOnClickListener(listener)
    }

    private fun requestPhotos() {
        // Requests page 1 with 30 items. The album count shows the size of the returned list, so
        // it counts that page only; mSelectedUserInfo must be set.
        PublicAPI.allStarPhoto(mSelectedUserInfo!!.id, 1, 30).execute(object : RequestCallback<StarPhotoListResult> {
            override fun onRequestSuccess(result: StarPhotoListResult) {
                if (!CheckUtils.checkActivityByContext(context)) return
                val list = result.dataList
                if (list != null) {
                    val string = String.format(
                        context.resources.getString(R.string.album_count),
                        list.size
                    )
                    val span = SpannableString(string)
                    // As with the badge count, only the last character of the text is drawn at 0.8
                    // size.
                    span.setSpan(
                        RelativeSizeSpan(0.8f), span.length - 1, span.length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<DinProTextView>(R.id.tvAlbum).text = span
                }
            }

            // On failure the album count keeps its previous text.
            override fun onRequestFailure(result: StarPhotoListResult) {

            }
        })
    }

    /**
     * Installs the tap handlers for close, guild, home page, gift, public chat and more. Gift and
     * more are handled by separate listener classes that get this dialog.
     */
    private fun addListener() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b015")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<View>(R.id.guild).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // While checkAvailable reports a block, the guild tap shows its toast and stops.
                if (checkAvailable("公会")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // If the guild window is already showing, the tap dismisses this dialog instead of
                // opening a second window.
                if (mActivityH5Windows != null && (mActivityH5Windows?.isShowing() ?: false)) {
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Before the profile response arrives, the tap opens nothing and is only tracked.
                if (userProfileResult != null) {
                    mActivityH5Windows = GameUtil.a.a(userProfileResult!!, context, findViewById<ConstraintLayout>(R.id.starinfo_root))
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b013")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<TextView>(R.id.tvHome).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // Passes the name, id and picture of the selected user; null values are put as
                // extras.
                var intent = Intent(context, UserZoneActivity::class.java)
                intent.putExtra("from_user_name", mSelectedUserInfo?.name)
                intent.putExtra("from_user_id", mSelectedUserInfo?.id)
                intent.putExtra("from_user_pic_url", mSelectedUserInfo?.userPic)
                context.startActivity(intent)
                dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b002")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<TextView>(R.id.tvGift).setOnClickListener(GiftClickListener(this))
        findViewById<TextView>(R.id.tvChat).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // Taps do nothing when there is no user, the viewer is not logged in, or the card
                // is the viewer's own; the last two show a toast.
                if (mSelectedUserInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (!UserUtils.isAlreadyLogin) {
                    PromptUtils.showToast(R.string.please_login)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (mSelectedUserInfo!!.id == UserUtils.userId) {
                    PromptUtils.showToast(R.string.cant_chat_with_self)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                dismiss()
                // The dialog is dismissed before the mention notification carries the selected
                // user out.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, mSelectedUserInfo)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                if (UserUtils.userId != LiveCommonData.getStarId()) {
                    try {
                        if (mSelectedUserInfo != null && mSelectedUserInfo!!.id == LiveCommonData.getStarId()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_TO_TA.value)
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("client_type", "Android")
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_T0_TA.value)
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b014")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<TextView>(R.id.tvMore).setOnClickListener(MoreClickListener(this))
    }

    /**
     * Reloads the guild page after a role change. If the H5 window returns an object from f(),
     * that object is reloaded; otherwise ISSUE_REFLESH_HYBRID is broadcast.
     */
    private fun pageRelode() {
        if (mActivityH5Windows != null) {
            val dx5WebView = mActivityH5Windows!!.f()
            if (dx5WebView != null) {
                dx5WebView.reload()
                return
            }
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
    }

    fun addSecondMasters() {
        // Missing profile or user data sends 0 for that id.
        val gunId = userProfileResult?.mSocietyData?.id ?: 0L
        val userId = mSelectedUserInfo?.id ?: 0L
        PlayGameAPI.b(gunId, userId).execute(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Success shows a fixed toast and reloads the guild page.
                PromptUtils.showToast("设置成功")
                pageRelode()

            }

            override fun onRequestFailure(result: BaseResult?) {
                // Failure shows the server message, or a fixed fallback when it is null.
                val msg = result?.getServerMsg() ?: "设置失败"
                PromptUtils.showToast(msg)
            }

        })
    }

    /**
     * Same flow as addSecondMasters, but the request goes through PlayGameAPI.c.
     */
    fun delSecondMasters() {
        val gunId = userProfileResult?.mSocietyData?.id ?: 0L
        val userId = mSelectedUserInfo?.id ?: 0L
        PlayGameAPI.c(gunId, userId).execute(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("设置成功")
                pageRelode()
            }

            override fun onRequestFailure(result: BaseResult?) {
                val msg = result?.getServerMsg() ?: "设置失败"
                PromptUtils.showToast(msg)
            }

        })
    }

    /**
     * Returns false only when the profile's society id equals the id from Cache.y() and the viewer
     * is that society's master. The viewer's own card, a missing profile or society, or a
     * different society all return true.
     */
    fun isSameGuild(): Boolean {
        if (mSelectedUserInfo!!.id == UserUtils.userId) return true
        userProfileResult?.let { result ->
            val societyData = result.mSocietyData
            if (societyData != null) {
                val currentId = Cache.y()?.mSocietyData?.id ?: 0L
                if (societyData.id == currentId) {
                    return UserUtils.userId != societyData.master_id
                } else {
                    return true
                }
            }
        }
        return true
    }

    /**
     * True only when the profile's society matches the one from Cache.y() and the selected user is
     * in its second-master list. A null list is treated as empty.
     */
    fun checkAddSecondMaster(): Boolean {
        userProfileResult?.let { result ->
            val societyData = result.mSocietyData
            if (societyData != null) {
                val currentId = Cache.y()?.mSocietyData?.id ?: 0L
                if (societyData.id == currentId) {
                    val secondIds = societyData.getSecondMasterIds()
                        ?: ArrayList<Long>()
                    return secondIds.contains(mSelectedUserInfo!!.id)
                }
            }
        }
        return false
    }

    /**
     * Walks the roles when both societies exist and match. If the selected user is master, it
     * returns true; if the viewer is master, false; if the selected user is a second master, true;
     * if only the viewer is one, false. Every other case, including different or missing
     * societies, returns true.
     */
    fun checkKickingPeople(): Boolean {
        val sociteyData = Cache.y()?.mSocietyData
        val userSocietyData = userProfileResult?.mSocietyData
        if (sociteyData != null && userSocietyData != null && userSocietyData.id == sociteyData.id) {
            if (mSelectedUserInfo != null && mSelectedUserInfo!!.id == userSocietyData.master_id) {
                return true
            } else {
                val myId = UserUtils.userId
                if (myId == userSocietyData.master_id) {
                    return false
                } else {
                    val secondMasterList = userSocietyData.getSecondMasterIds()
                    if (secondMasterList != null) {
                        if (secondMasterList.contains(mSelectedUserInfo?.id)) {
                            return true
                        } else if (secondMasterList.contains(myId)) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Callers in this file pass the selected user's id as roomId. On success the count replaces
     * the cached value written in showOperatePanel.
     */
    fun requestGuardListData(roomId: Long) {
        PublicAPI.requestRoomGuardList(roomId).execute(object : RequestCallback<GuardListResult> {
            override fun onRequestSuccess(result: GuardListResult) {
                if (!CheckUtils.checkActivityByContext(context)) return
                val countTv = findViewById<TextView>(R.id.guarders_count)
                if (countTv != null) {
                    var guardCount: Int
                    val data = result.data
                    guardCount = if (data != null) {
                        // The count adds both lists. For example, 5 current guards and 2 last
                        // champions show 7, and missing data shows 0.
                        data.currentGuardList.size + data.lastChampionList.size
                    } else {
                        0
                    }
                    countTv.text =
                        String.format(context.resources.getString(R.string.guard_count), guardCount)
                }
            }

            override fun onRequestFailure(result: GuardListResult) {

            }
        })
    }

    /**
     * The callback gets this dialog, the user id and the user object, and is handed to
     * UserSystemAPI.a.
     */
    private fun setPopInfo(userInfo: ChatUserInfo) {
        val setPopInfoCallback = SetPopInfoCallback(this, userInfo.id, userInfo)
        UserSystemAPI.a(userInfo.id).execute(setPopInfoCallback)

    }

    val specialCityList: List<String> = listOf("北京", "上海", "重庆", "天津", "香港", "澳门", "台湾", "深圳")

    /**
     * Draws both level panels from the user's finance data. The values returned by d() on the
     * LevelUtils.b and LevelUtils.a results choose entries from the resource arrays through the
     * band pickers, and g() sets the progress.
     */
    fun updateLevel(chatUserInfo: ChatUserInfo) {
        val starMaskColorList =
            context.resources.getIntArray(R.array.star_mask_color_list)
        // Eight backgrounds, matching the eight bands of getStarLevelResource; each star color
        // array read here must also have at least eight entries.
        val starCardBackgrounds = intArrayOf(
            R.drawable.bg_card_star_level_1,
            R.drawable.bg_card_star_level_2,
            R.drawable.bg_card_star_level_3,
            R.drawable.bg_card_star_level_4,
            R.drawable.bg_card_star_level_5,
            R.drawable.bg_card_star_level_6,
            R.drawable.bg_card_star_level_7,
            R.drawable.bg_card_star_level_8
        )

        val starSmallColorList = context.resources.getIntArray(R.array.star_small_color_list)

        val userMaskColorList =
            context.resources.getIntArray(R.array.user_mask_color_list)
        // Five backgrounds, matching the five bands of getUserLevelResource; the user color arrays
        // need at least five entries each.
        val userCardBackgrounds = intArrayOf(
            R.drawable.bg_card_user_level_1,
            R.drawable.bg_card_user_level_2,
            R.drawable.bg_card_user_level_3,
            R.drawable.bg_card_user_level_4,
            R.drawable.bg_card_user_level_5
        )
        val userSmallColorList = context.resources.getIntArray(R.array.user_small_color_list)
        val userLevelProgressStartColors = context.resources
            .getIntArray(R.array.user_level_progress_start_color)
        val userLevelProgressEndColors = context.resources
            .getIntArray(R.array.user_level_progress_end_color)
        val starLevelProgressStartColors = context.resources
            .getIntArray(R.array.star_level_progress_start_color)
        val starLevelProgressEndColors = context.resources
            .getIntArray(R.array.star_level_progress_end_color)
        val finance = chatUserInfo.mFinance
        val startinfo = LevelUtils.b(finance)
        val userInfo = LevelUtils.a(finance)

        LevelSpanUtils.a.b(
            context, findViewById<TextView>(R.id.star_level_icon),
            startinfo.d().toInt(), DisplayUtils.dp2px(12), 10
        )

        // The second star icon is hidden for non-stars but is still filled below.
        if (chatUserInfo.userType != UserRole.STAR.value) {
            findViewById<TextView>(R.id.id_star_level_icon1).visibility =
                View.GONE

        }
        LevelSpanUtils.a.b(
            context, findViewById<TextView>(R.id.id_star_level_icon1),
            startinfo.d().toInt(), DisplayUtils.dp2px(12), 10
        )

        LevelSpanUtils.a(
            context, findViewById<TextView>(R.id.id_wealth_level_icon1),
            userInfo.d().toInt(), DisplayUtils.dp2px(12), 10
        )
        LevelSpanUtils.a.a(
            context, findViewById<TextView>(R.id.id_digital_level_icon),
            userInfo.c().toInt()
        )
        LevelSpanUtils.a.a(
            context,
            findViewById<TextView>(R.id.user_level_icon), userInfo.c().toInt()
        )
        findViewById<ProgressImageView>(R.id.user_progress_img)
            .setImageResource(
                getUserLevelResource(
                    userInfo.d().toInt(),
                    userCardBackgrounds
                )
            )
        findViewById<ProgressImageView>(R.id.user_progress_img)
            .setCProgressColor(
                getUserLevelResource(
                    userInfo.d().toInt(),
                    userMaskColorList
                )
            )
        // g() is scaled by 100 and cut to an Int, so 0.456 becomes 45.
        findViewById<ProgressImageView>(R.id.user_progress_img)
            .setProgress((100 * userInfo.g()).toInt())

        findViewById<ProgressImageView>(R.id.star_progress_img)
            .setImageResource(
                getStarLevelResource(
                    startinfo.d().toInt(),
                    starCardBackgrounds
                )
            )
        findViewById<ProgressImageView>(R.id.star_progress_img)
            .setProgress((100 * startinfo.g()).toInt())
        findViewById<ProgressImageView>(R.id.star_progress_img)
            .setCProgressColor(
                getStarLevelResource(
                    startinfo.d().toInt(),
                    starMaskColorList
                )
            )

        // mutate() gives this drawable its own state, so the color filter does not tint other
        // views that load round_shape_4dp.
        @Suppress("DEPRECATION") val userDrawable =
            context.resources.getDrawable(R.drawable.round_shape_4dp).mutate()
        userDrawable.setColorFilter(
            getUserLevelResource(
                userInfo.d().toInt(),
                userSmallColorList
            ), PorterDuff.Mode.SRC_ATOP
        )
        findViewById<TextView>(R.id.user_level_icon).background = userDrawable

        @Suppress("DEPRECATION") var starDrawable =
            context.resources.getDrawable(R.drawable.round_shape_4dp).mutate()
        starDrawable.setColorFilter(
            getStarLevelResource(
                startinfo.d().toInt(),
                starSmallColorList
            ), PorterDuff.Mode.SRC_ATOP
        )
        findViewById<TextView>(R.id.star_level_icon).background = starDrawable

        // Left-to-right gradient between the start and end colors of the same level band, with 4dp
        // corners.
        val userBackground = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                getUserLevelResource(
                    userInfo.d().toInt(),
                    userLevelProgressStartColors
                ),
                getUserLevelResource(
                    userInfo.d().toInt(),
                    userLevelProgressEndColors
                )
            )
        )
        userBackground.cornerRadius = DisplayUtils.dp2px(4).toFloat()
        userBackground.gradientType = GradientDrawable.LINEAR_GRADIENT
        findViewById<View>(R.id.user_marquee_back).background = userBackground

        val starBackground = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                getStarLevelResource(
                    startinfo.d().toInt(),
                    starLevelProgressStartColors
                ),
                getStarLevelResource(
                    startinfo.d().toInt(),
                    starLevelProgressEndColors
                )
            )
        )
        starBackground.cornerRadius = DisplayUtils.dp2px(4).toFloat()
        starBackground.gradientType = GradientDrawable.LINEAR_GRADIENT
        findViewById<View>(R.id.star_marquee_back).background = starBackground

        // The difference is clamped at 0, so a value already past the next threshold shows 0
        // instead of a negative gap.
        findViewById<TextView>(R.id.user_level_tv).text =
            String.format(
                context.resources.getString(R.string.upgrade_gap_level),
                StringUtils.a(
                    Math.max(
                        0L,
                        userInfo
                            .a() - userInfo.b()
                    )
                )
            )

        findViewById<TextView>(R.id.star_level_tv)
            .text = String.format(
            context.resources.getString(R.string.upgrade_gap_level),
            StringUtils.a(
                Math.max(
                    0L,
                    startinfo.e() - startinfo.f()
                )
            )
        )

        // Each tap moves the marquee to its next child.
        findViewById<MarqueeLayout>(R.id.user_level_marquee_layout)?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                findViewById<MarqueeLayout>(R.id.user_level_marquee_layout)?.showNext()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<MarqueeLayout>(R.id.star_level_marquee_layout)?. setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                findViewById<MarqueeLayout>(R.id.star_level_marquee_layout)?.showNext()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * True after showOperatePanel hid the bottom bar, either through hideBottom or because the
     * card is the viewer's own.
     */
    fun isHideBottom(): Boolean {
        return (findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility == View.GONE)
    }

    // Picks the array entry for the user level band
    private fun getUserLevelResource(level: Int, array: IntArray): Int {
        // Bands: below 11 gives index 0, 11–16 gives 1, 17–22 gives 2, 23–29 gives 3, and 30 or
        // more gives 4. For example, level 15 gives array[1], and negative levels fall into index
        // 0.
        return if (level < 11) {
            array[0]
        } else if (level < 17) {
            array[1]
        } else if (level < 23) {
            array[2]
        } else if (level < 30) {
            array[3]
        } else {
            array[4]
        }

    }

    // Picks the array entry for the star level band
    private fun getStarLevelResource(level: Int, array: IntArray): Int {
        // Bands: below 6 gives 0, 6–10 gives 1, 11–15 gives 2, 16–25 gives 3, 26–35 gives 4, 36–45
        // gives 5, 46–55 gives 6, and 56 or more gives 7. For example, level 26 gives array[4].
        return if (level < 6) {
            array[0]
        } else if (level < 11) {
            array[1]
        } else if (level < 16) {
            array[2]
        } else if (level < 26) {
            array[3]
        } else if (level < 36) {
            array[4]
        } else if (level < 46) {
            array[5]
        } else if (level < 56) {
            array[6]
        } else {
            array[7]
        }

    }

    /**
     * Returns true, after a toast that includes hint, when LiveCommonData.aT() is true. Callers
     * treat true as "blocked" and return before opening anything.
     */
    fun checkAvailable(hint: String): Boolean {
        if (LiveCommonData.aT()) {
            PromptUtils.showToast("开播在无法查看我的$hint, " + "请在直播结束后查看")
            return true
        }
        return false
    }
}
