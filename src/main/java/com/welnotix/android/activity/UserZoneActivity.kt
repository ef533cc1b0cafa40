/*
 * Shows another user's profile page: a blurred cover, avatar, id, location, a row of rank icons,
 * ranking and fan counts, badges, family, and then either a star's photo grid or the user's active
 * mounts, with follow, chat and live buttons and a "more" menu. onCreate binds the views and reads
 * the target user from a deep link or from intent extras. update() then asks for the user archive,
 * whose success runs updateUserInfo and the badge request, and in parallel checks the blacklist; a
 * separate server timestamp request supplies the clock used to filter expired mounts. The flags
 * mIsStar, mInBlackList and mIsFriend feed updateBottomDialog, whose labels onItemSelected matches
 * by text. Follow changes arrive through DataChangeNotification observers registered in onCreate
 * and removed in onDestroy, and scrolling drives both the floated title bar and photo paging.
 */
package com.welnotix.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.GlideApp
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.business.StarGalleryActivity
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.FavCallBack
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.BlackListResult
import com.welnotix.android.cloudapi.result.MountListResult
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FastBlur
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.HorizontalListView
import com.welnotix.android.widget.adapter.SimpleBaseAdapter
import com.welnotix.android.widget.common.SmartScrollView
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.welnotix.android.widget.dialog.BottomPopupListDialog
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.StandardInputDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.youngfeng.snake.annotations.EnableDragToClose

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import java.io.Serializable
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale

import org.json.JSONObject

/**
 * 用户个人展示空间
 */
@EnableDragToClose
@NBSInstrumented
open class UserZoneActivity : ActionBarActivity(), View.OnClickListener,
        StandardInputDialog.OnInputConfirmListener,
        SmartScrollView.OnSmartScrollListener, BottomPopupListDialog.OnDialogItemSelectedListener, OnDataChangeObserver {

    private var mAddFavView: View? = null
    private var mAddFriendView: View? = null
    private var mFloatedTitleBar: View? = null
    private var mTitleBar: View? = null
    /**
     * Bottom edge of the in-page title bar in pixels. It is read in onWindowFocusChanged, after
     * layout has run, and onScroll compares the scroll offset with it to switch the floated bar
     * between its transparent and white styles.
     */
    private var mTitleBarBottom: Int = 0
    private var mMoreView: View? = null
    private var mMoreViewFlt: View? = null
    private var mBackViewFlt: ImageView? = null
    internal var mCarsLayout: RelativeLayout? = null
    private var mPhotosLayout: View? = null
    private var mToLiveView: View? = null
    private var mFansNumView: TextView? = null
    private var mCoverImage: ImageView? = null
    internal var mUserName: String? = null
    protected var mUserId: Long = 0
        get() = field
    private var mUserPicUrl: String? = null
    private var mUserType: Int = 0
    /**
     * Edge length in pixels (40dp, set in onCreate) to which the cover source is downscaled before
     * blurring, so the blur works on a small square bitmap.
     */
    private var mBlurPicSize: Int = 0

    /**
     * First taken from the is_hide_live_door extra, then overwritten by the archive's isLive in
     * updateUserInfo. onClick reads it only to pick the analytics channel before entering a room.
     */
    private var mIsLiving: Boolean = false
    /**
     * True when the archive's priv equals UserRole.STAR. It decides between the photo grid and the
     * mounts section, the rank labels, the follow and live buttons, and the report entry in the
     * more menu.
     */
    private var mIsStar: Boolean = false
    /**
     * Set when a photo page returns fewer items than were asked for; loadMorePhoto stops paging
     * once it is true.
     */
    internal var mIsAllLoaded: Boolean = false
    /**
     * Accumulated photo list. On paging, each new result has the older items prepended and then
     * replaces this field, so the grid adapter and the gallery intent always see the whole list.
     */
    internal var mPhotoListResult: StarPhotoListResult? = null

    private var mUserArchiveInfo: UserArchiveResult.Data? = null

    private var mUserHeadImg: ImageView? = null
    private var mNickNameView: TextView? = null
    private var mUserLocView: TextView? = null
    private var mIconsView: TextView? = null
    private var mBadgesLayout: LinearLayout? = null
    private var mStarRankView: TextView? = null
    private var mUserFamilyView: TextView? = null
    private var mCarsListView: HorizontalListView? = null
    internal var mPhotoGridView: GridView? = null

    /**
     * Clock used to decide whether a mount has expired. It starts as the device time in onCreate
     * and is replaced by the server time when requestServerTimeStamp succeeds; showUserCars uses
     * whichever value it holds at that moment.
     */
    private var mCurMillis: Long = 0

    private var mTitleTextFlt: TextView? = null
    private var mBottomDialog: BottomPopupListDialog? = null

    /**
     * Set only by checkBlackList and by a successful block, and cleared by removeFromBlackList.
     * When true, the more menu offers removal instead of blocking.
     */
    internal var mInBlackList = false
    private var mCoinSpend: Long = 0
    /**
     * Written only by setButtonTextAndFunction. updateBottomDialog offers the block entry only
     * while it is true and the user is not already blacklisted.
     */
    private var mIsFriend: Boolean = false
    /**
     * The extension_type extra, or -1 when it is absent. It is passed unchanged as the last
     * argument of StarRoomInfo in enterLiveRoom.
     */
    private var type: Int = -1

    /**
     * Lets onResume skip the first resume, because onCreate has already run update(); later
     * resumes refresh the page.
     */
    private var mIsResumed: Boolean = false

    val mGridAdapter = object : SimpleBaseAdapter() {
        override fun getCount(): Int {
            // Counts the accumulated photos, or zero before the first page arrives, so the grid
            // stays empty until requestPhotos succeeds.
            return if (mPhotoListResult != null) mPhotoListResult!!.dataList.size else 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(this@UserZoneActivity, R.layout.album_photo_item, null)
            }
            // Reuses a recycled cell when one is given and only rebinds the thumbnail, so
            // scrolling the grid does not inflate a new layout per item.
            val detail = mPhotoListResult!!.dataList[position]
            val photo = convertView!!.findViewById<ImageView>(R.id.ivRoundImage)
            GlideApp.with(this@UserZoneActivity)
                    .load(detail.thumbnail)
                    .placeholder(R.drawable.img_default_star_bg)
                    .centerCrop()
                    .into(photo)
            val activity = this@UserZoneActivity
            // Opens the gallery at the tapped position with the whole list serialized, so the
            // gallery can swipe across all loaded photos. If starting it throws, the trace is
            // printed and this activity is closed.
            convertView.setOnClickListener { v ->
                try {
                    val intent = Intent(activity, StarGalleryActivity::class.java)
                    intent.putExtra("page_index", position)
                    intent.putExtra("star_photo_list", activity.mPhotoListResult as Serializable?)
                    intent.putExtra("star_id", activity.mUserId)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.finish()
                }
            }
            return convertView
        }
    }

    private val mCarsAdapter = object : SimpleBaseAdapter() {
        override fun getCount(): Int {
            // Zero until showUserCars fills mCarsList, so the horizontal list stays empty before
            // the archive arrives.
            return if (mCarsList != null) mCarsList!!.size else 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(
                        this@UserZoneActivity,
                        R.layout.layout_other_person_zone_car_item, null)
                // The holder is created only for a newly inflated view and stored in its tag, so
                // recycled views skip the findViewById lookup.
                val holder = ViewHolder(convertView!!)
                convertView.tag = holder
            }
            val holder = convertView!!.tag as ViewHolder
            if (mCarsList != null) {
                val mountItem = mCarsList!![position]
                val carImgUrl = mountItem?.picUrl

                GlideApp.with(this@UserZoneActivity)
                        .load(carImgUrl)
                        .placeholder(R.drawable.default_img)
                        .fitCenter()
                        .into(holder.carImg)

            }
            return convertView
        }

        internal inner class ViewHolder(convertView: View) {
            val carImg: ImageView

            init {
                carImg = convertView.findViewById(R.id.img_user_car)
            }
        }
    }

    /**
     * Mounts the viewed user currently owns and that have not expired, rebuilt from scratch on
     * each showUserCars call.
     */
    var mCarsList: MutableList<MountListResult.MountItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_other_person_zone)
        immersionBar()
                .transparentStatusBar()
                .init()
        type = intent.getIntExtra("extension_type", -1)
        hideActionBar()
        mIsResumed = false
        mBlurPicSize = DisplayUtils.dp2px(40)
        mTitleBar = findViewById(R.id.title_bar)
        mFloatedTitleBar = findViewById(R.id.floated_title_bar)
        // Pads both the in-page and the floated title bars by the status bar height plus 10dp,
        // because the status bar is made transparent above and content draws under it.
        val statusHeight = ImmersionBar.getStatusBarHeight(this) + DisplayUtils.dp2px(10)
        val layoutParams1 = findViewById<View>(R.id.titleStatus).layoutParams
        val layoutParams2 = findViewById<View>(R.id.titleStatusf).layoutParams
        layoutParams1.height = statusHeight
        layoutParams2.height = statusHeight
        findViewById<View>(R.id.titleStatus).layoutParams = layoutParams1
        findViewById<View>(R.id.titleStatusf).layoutParams = layoutParams2
        val scrollView = findViewById<SmartScrollView>(R.id.scroll_view)
        scrollView.setOnSmartScrollListener(this)

        val backView = findViewById<ImageView>(R.id.img_back_view)
        backView?.setOnClickListener(this)
        mBackViewFlt = findViewById(R.id.img_back_view_f)
        mBackViewFlt?.setOnClickListener(this)
        mTitleTextFlt = findViewById(R.id.id_title_text_f)

        // A single menu dialog is shared by both more buttons. The buttons stay hidden until
        // updateBottomDialog finds at least one entry to offer.
        mBottomDialog = BottomPopupListDialog(this, null)
        val listener = View.OnClickListener {
            mBottomDialog?.show()
        }
        mMoreView = findViewById(R.id.img_more_view)
        mMoreView?.setOnClickListener(listener)
        mMoreView?.setVisibility(View.GONE)
        mMoreViewFlt = findViewById(R.id.img_more_view_f)
        mMoreViewFlt?.setOnClickListener(listener)
        mMoreViewFlt?.setVisibility(View.GONE)

        mCoverImage = findViewById(R.id.cover_image)
        mUserHeadImg = findViewById(R.id.id_user_portrait)
        mNickNameView = findViewById(R.id.txt_nick_name)
        mUserLocView = findViewById(R.id.txt_location)
        mIconsView = findViewById(R.id.user_icons_view)
        mStarRankView = findViewById(R.id.txt_star_rank)
        mFansNumView = findViewById(R.id.txt_fans_num)
        mBadgesLayout = findViewById(R.id.user_medal_layout)
        mUserFamilyView = findViewById(R.id.txt_user_family)
        findViewById<RelativeLayout>(R.id.id_family_layout).setOnClickListener(this)
        mCarsLayout = findViewById(R.id.id_cars_layout)
        mCarsListView = findViewById(R.id.id_cars_list)
        mCarsListView?.setAdapter(mCarsAdapter)
        // While a finger moves on the horizontal mount list, the outer scroll view is told not to
        // intercept, so horizontal swipes reach the list; up and cancel hand control back.
        // Returning false leaves the list's own touch handling intact.
        mCarsListView?.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollView.requestDisallowInterceptTouchEvent(false)
                MotionEvent.ACTION_MOVE -> scrollView.requestDisallowInterceptTouchEvent(true)
                else -> {
                }
            }
            false
        })

        mPhotosLayout = findViewById(R.id.id_photo_layout)
        mPhotoGridView = findViewById(R.id.album_grid_view)
        mPhotoGridView?.setAdapter(mGridAdapter)
        // Reaching the bottom of the page asks for the next photo page; loadMorePhoto ignores this
        // for non-stars and once all photos are loaded.
        scrollView.setSmartScrollChangedListener(object : SmartScrollView.ISmartScrollChangedListener {
            override fun onScrolledToBottom() {
                loadMorePhoto()
            }

            override fun onScrolledToTop() {

            }
        })

        mAddFavView = findViewById(R.id.id_follow_layout)
        mAddFavView?.setOnClickListener(this)
        mAddFriendView = findViewById(R.id.id_friend_layout)
        mAddFriendView?.setOnClickListener(this)
        // The chat button is shown only when the IM chat feature is switched on in properties.
        mAddFriendView?.setVisibility(if (!PropertiesUtils.isImChatOpen()) View.GONE else View.VISIBLE)
        mToLiveView = findViewById(R.id.id_live_layout)
        mToLiveView?.setOnClickListener(this)
        // The device time is stored first so mount filtering has a value even if the server
        // timestamp never arrives; the user id must be read from the intent before update(), which
        // finishes the screen when the id is 0.
        mCurMillis = System.currentTimeMillis()
        requestServerTimeStamp()
        getIntentData()
        update()
        updateButtonStatus()

        // These two keys deliver follow and unfollow results, including the one triggered by this
        // screen's follow button; onDestroy removes the registration.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Two entry paths. A deep link with the mmshow-userzone scheme carries user_id and
     * user_nickname as query parameters; otherwise the extras are read. If user_id is missing or
     * not a number, the exception is swallowed, mUserId stays 0, and update() closes the screen.
     */
    protected open fun getIntentData() {
        val intent = intent ?: return
        if (intent.getScheme() != null && intent.getScheme() == "mmshow-userzone") {
            val uri = intent.getData()
            if (uri != null) {
                try {
                    mUserId = java.lang.Long.valueOf(uri.getQueryParameter("user_id")!!)
                    mUserName = uri.getQueryParameter("user_nickname")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else {
            mUserName = intent.getStringExtra("from_user_name")
            mUserId = intent.getLongExtra("from_user_id", 0)
            // A caller that passes only room_id still works, because the room id is used as the
            // user id when from_user_id is 0.
            if (mUserId == 0L) {
                mUserId = intent.getLongExtra("room_id", 0)
            }
            mUserPicUrl = intent.getStringExtra("from_user_pic_url")
            mIsLiving = intent.getBooleanExtra("is_hide_live_door", false)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // The first resume is skipped since onCreate already loaded everything; on return from
        // another screen, the profile, blacklist state and button state are fetched again.
        if (mIsResumed) {
            update()
            updateButtonStatus()
        }
        mIsResumed = true
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On any OK result, the cached name and avatar URL are replaced with those of the
        // logged-in user from UserCache, which must hold user info at that point.
        if (resultCode == Activity.RESULT_OK) {
            mUserName = UserCache.userInfo!!.nickName
            mUserPicUrl = UserCache.userInfo!!.picUrl
        }
    }

    /**
     * Called from onCreate, onResume and after a blacklist removal, so on each of these paths the
     * add-friend button ends up disabled.
     */
    internal fun updateButtonStatus() {
        // 加好友按钮一律置为不可用
        mAddFriendView?.setEnabled(false)
    }

    /**
     * Viewing oneself keeps the friend button disabled. Otherwise the friend flag is stored, the
     * button label switches between message and add, and the more menu is rebuilt so blocking
     * appears for friends.
     */
    private fun setButtonTextAndFunction(ret: Boolean) {
        if (mUserId == UserUtils.userId) {
            mAddFriendView?.setEnabled(false)
        } else {
            mIsFriend = ret
            mAddFriendView?.setEnabled(true)
            updateAddFriendView(ret)
            updateBottomDialog()
        }
    }

    /**
     * A zero id means neither the deep link nor the extras named a user, so the screen closes with
     * a toast before any request is made.
     */
    private fun update() {
        if (mUserId == 0L) {
            finish()
            PromptUtils.showToast("用户ID为空")
            return
        }

        updateTitleInfo()

        // Only a non-null data object triggers the UI fill and the badge request; a failed request
        // shows a toast and leaves the header as updateTitleInfo set it.
        UserSystemAPI.userArchiveInfo(mUserId).execute(object : RequestCallback<UserArchiveResult> {
            override fun onRequestSuccess(userArchiveResult: UserArchiveResult?) {
                mUserArchiveInfo = if (userArchiveResult != null) userArchiveResult!!.data else null
                if (mUserArchiveInfo != null) {
                    updateUserInfo(mUserArchiveInfo!!)
                    updateBadgeInfo()
                }
            }

            override fun onRequestFailure(userArchiveResult: UserArchiveResult?) {
                PromptUtils.showToast("信息加载失败！")
            }
        })

        // The blacklist lookup runs alongside the archive request and does not wait for it; both
        // update the more menu when they finish.
        checkBlackList()
    }

    /**
     * Fills the title and the id line with the nickname from the intent before the archive
     * arrives; updateUserInfo later overwrites both with the formatted id.
     */
    private fun updateTitleInfo() {
        val userName = mUserName
        this.actionBarController.setTitle(userName)
        val userIdView = findViewById<TextView>(R.id.txt_user_id)
        userIdView?.setText(userName)
        if (!StringUtils.isEmpty(mUserPicUrl)) {
            ImageUtils.requestImage(mUserHeadImg, mUserPicUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)
        }
    }

    /**
     * Builds one line of inline icons from a placeholder text in which each token is followed by
     * two spaces. For each token, either an image span covers the token's letters and keeps the
     * two spaces as a gap, or the token and its spaces are deleted. Because deletions shift later
     * text, each step looks up its token again with indexOf on the current builder.
     */
    private fun setUserType(user: ChatUserInfo) {

        val nl = StringBuilder("star  ").append("level  ").append("type  ").append("badge  ").append("mip  ")
                .append("vip  ").append("cuteNum  ")

        val builder = SpannableStringBuilder(nl)
        val size = DisplayUtils.dp2px(20)
        val size2 = DisplayUtils.dp2px(25)

        // indexOf gives -1 if a token were missing; Math.max clamps that to 0 so the span range
        // never starts negative.
        var index = nl.toString().indexOf("star  ")
        index = Math.max(0, index)
        if (LiveCommonData.getStarId() == user.id) {
            val span = LevelSpanUtils.getStarLevelSpan(baseContext, user.starLevle.toInt(), size, 12)
            if (span != null) {
                // For "star  " (6 chars) the span covers index..index+4, the letters only. The
                // star icon is shown only when the viewed user is the star of the current live
                // room; otherwise the token is removed.
                builder.setSpan(span, index, index + 6 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            builder.replace(index, index + 6, "")
        }

        index = builder.toString().indexOf("level  ")
        index = Math.max(0, index)
        // The user level icon is always applied over "level", and the view is passed in for
        // sizing.
        var span = LevelSpanUtils.getOldUserLevel(baseContext, user.level.toInt(), mIconsView, size)
        builder.setSpan(span, index, index + 7 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        index = builder.toString().indexOf("type  ")
        index = Math.max(0, index)
        var bitmap: Bitmap? = null
        // Role icon: operators, customer service and agents get an icon scaled to 25dp height. An
        // agent whose broker grade is not 1 gets none, and other roles drop the token.
        if (user.type == UserRole.OPERATER.value) {
            bitmap = BitmapUtils.zoomImg(resources, R.drawable.iconl_mobile_operations_personne_50, 0, size2)
            builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                    index, index + 6 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (user.type == UserRole.PROXY.value) {
            if (user.getmBroker() != null && user.getmBroker().grade != 1) {
                builder.replace(index, index + 6, "")
            } else {
                bitmap = BitmapUtils.zoomImg(resources, R.drawable.icon_mobile_proxy_50, 0, size2)
                builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                        index, index + 6 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else if (user.type == UserRole.CUSTOMER_SERVICE.value) {
            bitmap = BitmapUtils.zoomImg(resources, R.drawable.icon_mobile_service_50, 0, size2)
            builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                    index, index + 6 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.replace(index, index + 6, "")
        }

        // Each badge found in the cache with a bitmap already cached becomes its own "badge  "
        // piece with a span over all 7 characters. Every piece but the last gets two extra spaces,
        // and the pieces replace the 5-letter word, keeping the original trailing gap. Badges
        // whose data or bitmap is missing are skipped, and if none remain the token is removed.
        index = builder.toString().indexOf("badge  ")
        index = Math.max(0, index)
        val userBadgeBuilder = SpannableStringBuilder()
        val medalList = user.medalList
        if (medalList != null && medalList.isNotEmpty()) {
            val length = medalList.size
            for (i in 0 until length) {
                val data = CacheDataHelper.getBadgeById(medalList[i])
                if (data != null) {
                    val badge = ImageUtils.getBitmapForCache(this, data.getmPicUrl())
                    if (badge != null) {
                        val badgeStr = "badge  "
                        var badgeBuilder = SpannableStringBuilder(badgeStr + "  ")
                        if (i == medalList.size - 1) {
                            badgeBuilder = SpannableStringBuilder(badgeStr)
                        }
                        bitmap = BitmapUtils.zoomImg(badge, 0, size)
                        badgeBuilder.setSpan(CenterVerticalImageSpan(this, bitmap),
                                0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        userBadgeBuilder.append(badgeBuilder)
                    }
                }
            }
            if (userBadgeBuilder.length > 0) {
                builder.replace(index, index + 7 - 2, userBadgeBuilder)
            } else {
                builder.replace(index, index + 7, "")
            }
        } else {
            builder.replace(index, index + 7, "")
        }

        index = builder.toString().indexOf("mip  ")
        index = Math.max(0, index)
        // The mip icon depends on the level from getMVip; 0 removes the token, and any other value
        // picks its large icon through LevelUtils.
        if (user.getMVip() == 0) {
            builder.replace(index, index + 5, "")
        } else {
            bitmap = BitmapUtils.zoomImg(resources, LevelUtils.getMobileMVipLargeIcons(user.getMVip()), 0, size)
            builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                    index, index + 5 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        index = builder.toString().indexOf("vip  ")
        index = Math.max(0, index)
        // Any vip type other than NONE shows the same vip icon.
        if (user.vipType == VipType.NONE) {
            builder.replace(index, index + 5, "")
        } else {
            bitmap = BitmapUtils.zoomImg(resources, R.drawable.icon_mobile_vip_40, 0, size)
            builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                    index, index + 5 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The cute-number icon appears only when cuteNum is positive and differs from the real id,
        // the same rule updateUserInfo uses to choose which number to print.
        val flag = user.cuteNum > 0 && user.cuteNum != user.id
        index = builder.toString().indexOf("cuteNum  ")
        index = Math.max(0, index)

        if (flag) {
            bitmap = BitmapUtils.zoomImg(resources, R.drawable.icon_mobile_cute_num, 0, size)
            builder.setSpan(CenterVerticalImageSpan(this, bitmap),
                    index, index + 9 - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.replace(index, index + 9, "")
        }

        // Removes the two spaces left after the last kept token, so the line ends on an icon.
        builder.delete(builder.length - 2, builder.length)
        mIconsView?.setText(builder)
    }

    /**
     * Fills the profile from the archive. It requires mUserArchiveInfo to be set, which update()
     * does before calling it. It then branches on star status, where a star gets photos, star
     * rank, follower count and the follow state, and other users get the wealth rank and
     * followed-anchor count; the mount list is handled at the end for both.
     */
    private fun updateUserInfo(data: UserArchiveResult.Data) {
        mUserPicUrl = data.picUrl
        mUserType = data.priv
        mIsStar = UserRole.STAR.value == mUserType
        mIsLiving = data.isLive

        ImageUtils.requestImage(mUserHeadImg, mUserPicUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg)


        updateBottomIcons(mIsStar)
        updateBottomDialog()
        // Only the non-star branch makes the mounts section visible here; for stars the photo
        // section's visibility is decided when the first photo page returns.
        if (mIsStar) {
            requestPhotos(true)
        } else {
            mPhotosLayout?.setVisibility(View.GONE)
            mCarsLayout?.setVisibility(View.VISIBLE)
        }

        setCoverBlur(mUserPicUrl)
        val userId: String
        // Prints the cute number when there is a distinct one, otherwise the real id, both after
        // the meme_id label; for example a cuteNum of 0 falls back to id.
        if (mUserArchiveInfo!!.cuteNum > 0 && mUserArchiveInfo!!.cuteNum != mUserArchiveInfo!!.id) {
            userId = String.format(Locale.getDefault(), "%s：%d", getString(R.string.meme_id), mUserArchiveInfo!!.cuteNum)
        } else {
            userId = String.format(Locale.getDefault(), "%s：%d", getString(R.string.meme_id), mUserArchiveInfo!!.id)
        }
        mTitleTextFlt?.setText(data.nickName)
        this.actionBarController.setTitle(userId)
        val userIdView = findViewById<TextView>(R.id.txt_user_id)
        userIdView?.setText(userId)
        mNickNameView?.setText(data.nickName)

        // Location text is split on "-". With three or more parts, the four municipalities drop
        // the repeated first part and keep parts 1 and 2, while others keep parts 0 and 1. For
        // example "北京-北京-朝阳" gives "北京-朝阳" and "广东-深圳-南山" gives "广东-深圳". An empty value becomes
        // "未知", and two or fewer parts are shown as they are.
        var location: String? = data.location
        if (StringUtils.isEmpty(location)) {
            location = "未知"
        }
        val locArray = location!!.split("-".toRegex()).toTypedArray()
        if (locArray.size > 2) {
            if (location.startsWith("北京") || location.startsWith("上海") || location.startsWith("天津") || location.startsWith("重庆")) {
                location = locArray[1] + "-" + locArray[2]
            } else {
                location = locArray[0] + "-" + locArray[1]
            }
        }

        mUserLocView?.setText(location)

        mCoinSpend = data.finance.coinSpendTotal
        // Copies the archive into a ChatUserInfo so setUserType can reuse the same icon logic; the
        // user and star levels are derived from the finance data through LevelUtils.
        val chatUserInfo = ChatUserInfo()
        chatUserInfo.id = data.id
        chatUserInfo.name = data.nickName
        chatUserInfo.vipType = data.vipType
        chatUserInfo.type = data.type
        chatUserInfo.level = LevelUtils.getUserLevelInfo(data.finance).level
        chatUserInfo.userPic = data.picUrl
        chatUserInfo.cuteNum = data.cuteNum
        chatUserInfo.setMVip(data.getMVip())
        chatUserInfo.medalList = data.medalList
        chatUserInfo.starLevle = LevelUtils.getStarLevelInfo(data.finance).level
        setUserType(chatUserInfo)

        if (mIsStar) {

            // An empty rank or the value "-1" is shown as "万名之外" instead of a number; the same
            // rule applies to the non-star rank below.
            if (!TextUtils.isEmpty(data.beanRank) && data.beanRank != "-1") {
                mStarRankView?.setText(StringUtils.formatNumber(data.beanRank))
            } else {
                mStarRankView?.setText("万名之外")
            }
            mFansNumView?.setText(StringUtils.formatNumber(data.followers.toLong()))
            findViewById<TextView>(R.id.star_rank_txt)?.setText("明星排名:")
            findViewById<TextView>(R.id.fans_num_txt)?.setText("粉丝数:")
        } else {
            if (!TextUtils.isEmpty(data.getmRank()) && data.getmRank() != "-1") {
                mStarRankView?.setText(StringUtils.formatNumber(data.getmRank()))
            } else {
                mStarRankView?.setText("万名之外")
            }
            mFansNumView?.setText(StringUtils.formatNumber(data.followings.toLong()))
            findViewById<TextView>(R.id.star_rank_txt)?.setText("富豪排名")
            findViewById<TextView>(R.id.fans_num_txt)?.setText("关注主播")
        }
        val family = data.family
        mUserFamilyView?.setText(if (family != null) family.badgeName else "暂无")

        // The follow label is taken from the locally known followed stars, so it reflects this
        // device's list at load time.
        if (mIsStar) {
            updateAddFavView(FollowedStarUtils.isMyFavStar(mUserId))
            updateToLiveView(mIsLiving)
        }

        showUserCars(data)
    }

    private fun updateToLiveView(flag: Boolean) {
    }

    /**
     * Badge failures are ignored and keep whatever badges were shown before; success sorts the
     * list, trims it and redraws the row.
     */
    private fun updateBadgeInfo() {
        UserSystemAPI.requestBadge(mUserId).execute(object : RequestCallback<UserBadgeResult> {
            override fun onRequestSuccess(userBadgeResult: UserBadgeResult?) {
                if (userBadgeResult != null) {
                    showUserBadges(sortUserBadge(userBadgeResult.dataList))
                }
            }

            override fun onRequestFailure(userBadgeResult: UserBadgeResult?) {

            }
        })
    }

    /**
     * Clears and rebuilds the badge row with at most SHOW_MAX_COUNT images, each 25dp square with
     * a 10dp left margin. Earned badges load their normal picture and unearned ones their grey
     * picture.
     */
    private fun showUserBadges(data: List<UserBadgeResult.Data>) {
        val badgeImgSize = DisplayUtils.dp2px(25)
        val lp = LinearLayout.LayoutParams(badgeImgSize, badgeImgSize)
        val margin = DisplayUtils.dp2px(10)
        lp.setMargins(margin, 0, 0, 0)

        mBadgesLayout?.removeAllViews()
        val count = Math.min(data.size, SHOW_MAX_COUNT)
        for (i in 0 until count) {
            val badge = ImageView(this@UserZoneActivity)
            if (data[i].ismAward()) {
                ImageUtils.requestImage(badge, data[i].getmPicUrl(), badgeImgSize, badgeImgSize,
                        R.drawable.default_badge_img)
            } else {
                ImageUtils
                        .requestImage(badge, data[i].getmGreyPic(), badgeImgSize, badgeImgSize,
                                R.drawable.default_badge_img)
            }
            badge.layoutParams = lp
            badge.invalidate()
            mBadgesLayout?.addView(badge)
        }

        val badgeLayout = findViewById<RelativeLayout>(R.id.id_badge_layout)
        // Tapping the badge area opens the full badge list for this user, marked as not the
        // viewer's own.
        badgeLayout?.setOnClickListener { v ->
            val intent = Intent(this@UserZoneActivity, UserBadgeActivity::class.java)
            intent.putExtra("user_id", mUserId)
            intent.putExtra("is_myself", false)
            intent.putExtra("user_type", mUserType)
            startActivity(intent)
        }

    }

    /**
     * The menu item is identified by its label, so these strings must match the ones added in
     * updateBottomDialog exactly.
     */
    override fun onItemSelected(view: View) {
        val text = (view as TextView).text.toString()
        if ("举报" == text) {
            if (UserUtils.isAlreadyLogin) {
                // Reporting needs a login. The report screen is opened through the router with the
                // user id, name and a report type of 1.
                ARouter.getInstance().build("/meme/AccuseActivity")
                        .withLong("mStarId", mUserId)
                        .withString("starName", mUserName)
                        .withInt("accuseType", 1)
                        .navigation()
                try {
                    val myUserId = UserUtils.userId
                    val starId = LiveCommonData.getStarId()
                    // The report event is tracked only when the viewed user is the star of the
                    // current room and the viewer is not that star.
                    if (myUserId != starId && mUserId == starId) {
                        val eventParam = JSONObject()
                        eventParam.put("client_type", "Android")
                        eventParam.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                        SensorsUtils.track("star_zone_entry", eventParam)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                PromptUtils.showToast(R.string.please_login)
            }
        } else if ("移除黑名单" == text) {
            removeFromBlackList()
        } else if ("拉黑" == text) {
            // Blocking asks for confirmation first. Without an access token the confirm does
            // nothing; on success the flag is set and the menu switches to the removal entry, and
            // failures are silent.
            val dialog = StandardDialog(this)
            dialog.setContentText(R.string.im_apply_add_black_title)
            dialog.setViceContentText(getString(R.string.im_apply_add_black_hint))
            dialog.setPositiveButtonTextResId(R.string.ok)
            dialog.setPositiveButtonClickListener(View.OnClickListener {
                if (UserUtils.hasAccessToken()) {
                    val request = FriendAPI.addFriendToBlackList(UserUtils.accessToken, mUserId)
                    val accessToken = UserUtils.accessToken
                    request.executeWithToken(accessToken ?: "", object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(dataResult: BaseResult?) {
                            mInBlackList = true
                            updateBottomDialog()
                        }

                        override fun onRequestFailure(dataResult: BaseResult?) {
                        }
                    })
                }
            })
            dialog.show()
        }
    }

    /**
     * Does nothing without an access token. On success it clears the flag, resets the friend
     * button and rebuilds the menu; on failure only a toast is shown.
     */
    private fun removeFromBlackList() {
        if (UserUtils.hasAccessToken()) {
            val request = FriendAPI.removeFriendFromBlackList(UserUtils.accessToken, mUserId)
            val accessToken = UserUtils.accessToken
            request.executeWithToken(accessToken ?: "", object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(dataResult: BaseResult?) {
                            PromptUtils.showToast("移除黑名单成功！")
                            mInBlackList = false
                            updateButtonStatus()
                            updateBottomDialog()
                        }

                        override fun onRequestFailure(dataResult: BaseResult?) {
                            PromptUtils.showToast("移除黑名单失败！")
                        }
                    })
        }
    }

    /**
     * Loads the avatar as a bitmap downscaled to mBlurPicSize square and, when Glide delivers one
     * that is not recycled, blurs it into the cover. An empty URL leaves the cover unchanged.
     */
    private fun setCoverBlur(coverPic: String?) {
        if (!StringUtils.isEmpty(coverPic)) {
            try {
                GlideApp.with(this)
                        .asBitmap()
                        .load(coverPic)
                        .override(mBlurPicSize, mBlurPicSize)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                if (!resource.isRecycled) {
                                    setCoverBlur(resource)
                                }
                            }
                        })
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * Blurs with radius 8. If memory runs out, a plain background shape is shown instead and a
     * garbage collection is requested, and other errors leave the cover as it was.
     */
    private fun setCoverBlur(bitmap: Bitmap) {
        try {

            val bluerBitmap = FastBlur.doBlur(bitmap, mBlurRadius, false)

            mCoverImage?.setImageBitmap(bluerBitmap)

        } catch (e: OutOfMemoryError) {
            mCoverImage?.setImageResource(R.drawable.shape_user_zone_bg)
            e.printStackTrace()
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * A refresh asks for page 1; paging asks for the page computed by the page property. Pages
     * hold 30 photos, and a null result or a failure leaves the list untouched.
     */
    private fun requestPhotos(refresh: Boolean) {
        val page = if (refresh) 1 else page
        val size = 30
        val request = PublicAPI.allStarPhoto(mUserId, page, size)
        request.execute(object : RequestCallback<StarPhotoListResult> {
            override fun onRequestSuccess(result: StarPhotoListResult?) {
                if (result == null) {
                    return
                }
                val loadedCount = result.dataList.size
                // 加载更多时把已有照片接在前面
                if (!refresh && mPhotoListResult != null) {
                    result.dataList.addAll(0, mPhotoListResult!!.dataList)
                }
                mPhotoListResult = result
                // For example 30 then 12 returned items give 42 photos in total and mark the list
                // complete, because 12 is less than 30.
                mIsAllLoaded = loadedCount < size
                mPhotosLayout?.setVisibility(if (result.dataList.isEmpty()) View.GONE else View.VISIBLE)
                mGridAdapter.notifyDataSetChanged()
            }

            override fun onRequestFailure(result: StarPhotoListResult?) {
            }
        })
    }

    /**
     * Next page number derived from the last result: 1 + page * size / 30. For example a result
     * reporting page 2 with size 30 gives 1 + 60 / 30 = 3.
     */
    private val page: Int
        get() {
            var page = 1
            if (mPhotoListResult != null) {
                page = 1 + mPhotoListResult!!.page * mPhotoListResult!!.size / 30
            }
            return page
        }

    /**
     * Public entry for paging, also reached from the scroll listener. It only requests when the
     * user is a star and more photos may exist.
     */
    fun loadMorePhoto() {
        if (!mIsAllLoaded && mIsStar) {
            requestPhotos(false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Entering a room is refused while already in a live room or broadcasting oneself.
            // Otherwise a notification first closes clean-screen mode, the analytics channel is
            // set when the star is not live, and the room is entered.
            R.id.id_live_layout ->
                if (!LiveCommonData.getLiveState() && !LiveCommonData.isOnLiveSelf()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE)
                    if (!mIsLiving) {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.ZONE_NOLIVE.value
                    }
                    enterLiveRoom()
                    //神策-从个人空间进入直播间
                    try {
                        val eventParam = JSONObject()
                        eventParam.put("client_type", "Android")
                        eventParam.put("type", SensorsConfig.StarZoneEntryType.TA_LIVE_ROOM_ENTRY.value)
                        SensorsUtils.track("star_zone_entry", eventParam)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    PromptUtils.showToast("正在直播哦")
                }
            // An existing follow opens the unfollow dialog. Otherwise the button is disabled and
            // the add-favorite command runs; onAddFavStarSuccess enables it again when the follow
            // notification for this id arrives.
            R.id.id_follow_layout -> if (FollowedStarUtils.isMyFavStar(mUserId)) {
                RemoveFavoriteRoomDialog.show(this, mUserName, mUserId!!)
            } else {
                mAddFavView?.setEnabled(false)
                CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR,
                        this, mUserId!!, mUserName, mUserArchiveInfo?.picUrl ?: "",
                        mUserArchiveInfo?.picUrl ?: "", 0, 0L, false, Finance()))
            }
            R.id.id_friend_layout -> {
                // No chat is opened for an unknown id or for oneself; the conversation is started
                // as a private chat keyed by the id as a string.
                if (mUserId == 0L || mUserId == UserUtils.userId) {
                    return
                }
                val extras = Bundle()
                extras.putInt("Intent_imScreen", 2)
                extras.putInt("Intent_resumeFrom", 3)
                extras.putBoolean("Intent_showback", false)
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                        mUserId!!.toString() + "", mUserArchiveInfo?.nickName,
                        extras)

            }
            // The family screen needs both the archive and a family in it; without either the tap
            // is ignored.
            R.id.id_family_layout -> {
                val userArchiveInfo = mUserArchiveInfo ?: return
                val family = userArchiveInfo.family ?: return
                val intent = Intent(this@UserZoneActivity, FamilyDetailsActivity::class.java)
                intent.putExtra("family_id", family.familyId)
                intent.putExtra("family_name", family.familyName)
                intent.putExtra("family_create_time", family.timeStamp)
                intent.putExtra("family_badge_name", family.badgeName)
                startActivity(intent)
            }
            R.id.img_back_view, R.id.img_back_view_f -> finish()

            else -> {
            }
        }
    }

    /**
     * Called by the input dialog with the text the user typed, which becomes the message of the
     * friend request.
     */
    override fun onInputConfirm(text: String) {
        requestAddFriend(text)
    }

    /**
     * Keeps only mounts the user owns whose stored timestamp is not earlier than mCurMillis. Keys
     * in data.cars are mount ids as strings, matched against both sale and no-sale items from
     * UserCache, which must hold a mount list whenever the user has cars.
     */
    private fun showUserCars(data: UserArchiveResult.Data) {
        val car = data.cars
        mCarsList = ArrayList()
        if (car != null) {
            val mountList = UserCache.mountList
            val tmpList = ArrayList<MountListResult.MountItem>()
            tmpList.addAll(mountList!!.dataList)
            tmpList.addAll(mountList.noSaleDataList)
            for (mountItem in tmpList) {
                val key = "" + mountItem.id

                if (car.containsKey(key)) {
                    val timeStamp = car[key]
                    // For example an entry whose timestamp is later than mCurMillis is kept, while
                    // one whose timestamp has already passed is dropped.
                    if (timeStamp != null && 1L <= mCurMillis && mCurMillis <= timeStamp) {
                        mCarsList?.add(mountItem)
                    }
                }
            }
        }

        // An empty result hides the list and shows the no-cars view; otherwise the adapter is
        // refreshed and the list is shown.
        if (mCarsList == null || mCarsList!!.isEmpty()) {
            mCarsListView?.setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.no_cars_view)?.setVisibility(View.VISIBLE)
        } else {
            mCarsAdapter.notifyDataSetChanged()
            mCarsListView?.postInvalidate()
            mCarsListView?.setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.no_cars_view)?.setVisibility(View.GONE)
        }
    }

    /**
     * Server time is sent as a hexadecimal string and parsed in base 16, for example "1A" gives
     * 26. Failures keep the device time captured in onCreate.
     */
    private fun requestServerTimeStamp() {
        val api = PublicAPI.timeStamp()
        api.execute(object : RequestCallback<TimeStampResult> {
            override fun onRequestSuccess(dataResult: TimeStampResult?) {
                val millis: Long = if (dataResult == null || dataResult!!.hexTimeStamp == null) {
                    1000
                } else
                    java.lang.Long.valueOf(dataResult!!.hexTimeStamp, 16)

                mCurMillis = millis
            }

            override fun onRequestFailure(dataResult: TimeStampResult?) {

            }
        })
    }

    /**
     * Builds the room info from the archive when it is present, falling back to the intent avatar.
     * The user id fills both id slots, and the extension type from the intent is passed last.
     */
    protected fun enterLiveRoom() {
        val isLiving = (mUserArchiveInfo != null) && mUserArchiveInfo!!.isLive
        val starInfo = StarRoomInfo(
                isLiving,
                mUserId!!,
                mUserId!!,
                mUserArchiveInfo?.picUrl ?: mUserPicUrl,
                mUserArchiveInfo?.picUrl ?: mUserPicUrl,
                mUserArchiveInfo?.nickName,
                0,
                0,
                "",
                0,
                0,
                0,
                0,
                0,
                null,
                type)
        ShowUtils.enterRoom(this, starInfo, BroadCastRoomActivity::class.java)
    }

    /**
     * Views have their final positions only after layout, so the title bar bottom is read when the
     * window gains focus rather than in onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            mTitleBarBottom = mTitleBar?.getBottom() ?: 0;
        }
    }

    /**
     * Past the title bar, the floated bar turns white with dark icons, and its alpha grows with
     * the distance scrolled. For example, with a bottom of 200, a top of 300 gives alpha 0.5 and a
     * top of 400 gives 1.0. Above that point the bar is transparent, with white icons and a hidden
     * title.
     */
    override fun onScroll(top: Int) {
        if (top >= mTitleBarBottom) {
            mBackViewFlt?.setImageResource(R.drawable.black_left_arrow)
            mTitleTextFlt?.setTextColor(resources.getColorStateList(R.color.black_color_80p))
            val mMoreViewFlt = mMoreViewFlt as ImageView?
            mMoreViewFlt?.setImageResource(R.drawable.icon_more_menu)
            mTitleTextFlt?.visibility = View.VISIBLE
            mFloatedTitleBar?.setBackgroundColor(Color.WHITE)
            mFloatedTitleBar?.setAlpha((top - mTitleBarBottom) / mTitleBarBottom.toFloat())
        } else {
            mBackViewFlt?.setImageResource(R.drawable.white_left_arrow)
            mTitleTextFlt?.setTextColor(resources.getColorStateList(R.color.actionbar_title_text))
            val mMoreViewFlt = mMoreViewFlt as? ImageView
            mMoreViewFlt?.setImageResource(R.drawable.icon_more_menu_white)
            mTitleTextFlt?.visibility = View.INVISIBLE
            mFloatedTitleBar?.setBackgroundColor(Color.TRANSPARENT)
            mFloatedTitleBar?.setAlpha(1f)
        }
    }

    /**
     * Nothing is sent without an access token. The friend button stays disabled while the request
     * is in flight and is enabled again on both success and failure.
     */
    private fun requestAddFriend(text: String) {
        val accessToken = UserUtils.accessToken
        if (StringUtils.isEmpty(accessToken)) {
            return
        }
        mAddFriendView?.setEnabled(false)
        val request = FriendAPI.applyToAddFriend(
                accessToken,
                mUserId, text)
        request.executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(dataResult: BaseResult?) {
                PromptUtils.showToast(R.string.success_to_add_friend_wait_to_check)
                mAddFriendView?.setEnabled(true)
            }

            override fun onRequestFailure(dataResult: BaseResult?) {
                if (dataResult != null) {
                    // Each of these four server codes has its own toast. Any other code shows the
                    // generic failure toast only when AppUtils.checkErrorCode returns false for
                    // it.
                    if (dataResult!!.code == 30602) {
                        PromptUtils.showToast(R.string.already_be_friends)
                    } else if (dataResult!!.code == 30601) {
                        PromptUtils.showToast(R.string.only_normal_friend_can_be_add)
                    } else if (dataResult!!.code == 30609) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend)
                    } else if (dataResult!!.code == 30413) {
                        PromptUtils.showToast(R.string.add_friend_for_not_permission)
                    } else if (!AppUtils.checkErrorCode(dataResult!!.code)) {
                        PromptUtils.showToast(R.string.fail_to_add_friend)
                    }
                }
                mAddFriendView?.setEnabled(true)
            }
        })
    }

    /**
     * Fetches the whole blacklist in one page by asking for Integer.MAX_VALUE entries, then sets
     * the flag if the viewed id is in it. It never clears the flag, and it does nothing without an
     * access token.
     */
    private fun checkBlackList() {
        val accessToken = UserUtils.accessToken
        if (StringUtils.isEmpty(accessToken)) {
            return
        }
        val request = FriendAPI.getBlackList(accessToken, 1, Integer.MAX_VALUE)
        request.executeWithToken(UserUtils.accessToken, object : RequestCallback<BlackListResult> {
            override fun onRequestSuccess(dataResult: BlackListResult?) {
                if (dataResult != null) {
                    for (chatUserInfo in dataResult!!.getData().getUserList()) {
                        if (chatUserInfo.id == mUserId) {
                            mInBlackList = true
                            updateBottomDialog()
                            break
                        }
                    }
                }
            }

            override fun onRequestFailure(dataResult: BlackListResult?) {}
        })
    }

    /**
     * Rebuilds the more menu: report for stars, then either removal when blacklisted or block when
     * friends. With no entries both more buttons are hidden, and the labels must stay in step with
     * onItemSelected.
     */
    @Synchronized private fun updateBottomDialog() {
        val list = ArrayList<String>()
        if (mIsStar) {
            list.add("举报")
        }
        if (mInBlackList) {
            list.add("移除黑名单")
        } else if (mIsFriend) {
            list.add("拉黑")
        }
        if (list.size > 0) {
            mBottomDialog?.setTextList(list)
            mMoreView?.setVisibility(View.VISIBLE)
            mMoreViewFlt?.setVisibility(View.VISIBLE)
        } else {
            mMoreView?.setVisibility(View.GONE)
            mMoreViewFlt?.setVisibility(View.GONE)
        }
    }

    /**
     * The follow button, its divider and the live button are shown only for stars.
     */
    private fun updateBottomIcons(isStar: Boolean) {
        if (isStar) {
            mAddFavView?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.bottom_divider_2)?.setVisibility(View.VISIBLE)
            mToLiveView?.setVisibility(View.VISIBLE)
        } else {
            mAddFavView?.setVisibility(View.GONE)
            findViewById<View>(R.id.bottom_divider_2)?.setVisibility(View.GONE)
            mToLiveView?.setVisibility(View.GONE)
        }
    }

    /**
     * A friend who is logged in sees the send-message label; everyone else sees the add-friend
     * label.
     */
    private fun updateAddFriendView(ret: Boolean) {
        if (ret && UserUtils.isAlreadyLogin) {
            (findViewById<TextView>(R.id.txt_friend))?.setText(resources.getString(R.string.zone_send_message))
        } else {
            (findViewById<TextView>(R.id.txt_friend))?.setText(resources.getString(R.string.zone_add_friend))
        }
    }

    /**
     * A followed star shows a grey unfollow label and anything else a red follow label; when not
     * logged in, the follow label is shown even if ret is true.
     */
    private fun updateAddFavView(ret: Boolean) {
        if (ret && UserUtils.isAlreadyLogin) {
            (findViewById<TextView>(R.id.txt_follow))?.setTextColor(Color.parseColor("#CCCCCC"))
            (findViewById<TextView>(R.id.txt_follow))?.setText(resources.getString(R.string.zone_remove_fav))
        } else {
            (findViewById<TextView>(R.id.txt_follow))?.setTextColor(Color.parseColor("#FF504D"))
            (findViewById<TextView>(R.id.txt_follow))?.setText(resources.getString(R.string.zone_add_fav))
        }
    }

    /**
     * Notifications cover any star, so the id is checked before the button is enabled again and
     * relabelled.
     */
    fun onAddFavStarSuccess(starId: Long) {
        if (mUserId == starId) {
            mAddFavView?.setEnabled(true)
            updateAddFavView(true)
        }
    }

    fun onDelFavStarSuccess(starId: Long) {
        if (mUserId == starId) {
            mAddFavView?.setEnabled(true)
            updateAddFavView(false)
        }
    }

    /**
     * Groups badges into member-vip, type 2 and type 1, each split into earned and unearned; other
     * types are dropped. Groups are appended whole in the order type-2 earned, vip earned, type-1
     * earned, then the unearned groups in the same order, each only while fewer than 6 are
     * collected. The result is then cut to SHOW_MAX_COUNT.
     */
    private fun sortUserBadge(userBadgeResultData: MutableList<UserBadgeResult.Data>): List<UserBadgeResult.Data> {
        Collections.sort(userBadgeResultData) { o1, o2 ->
            if (o1.ismAward() == o2.ismAward()) {
                0
            } else if (o1.ismAward()) {
                -1
            } else if (o2.ismAward()) {
                1
            } else {
                0
            }
        }
        val level2HaveBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val level2NoneBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val moneyBadgeHaveBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val moneyBadgeNoneBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val level1HaveBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val level1NoneBadgeList: MutableList<UserBadgeResult.Data> = ArrayList()
        val sortedUserBadgeResultData = ArrayList<UserBadgeResult.Data>()
        for (i in userBadgeResultData.indices) {
            if (userBadgeResultData[i].isMvip) {
                if (userBadgeResultData[i].ismAward()) {
                    moneyBadgeHaveBadgeList.add(userBadgeResultData[i])
                } else {
                    moneyBadgeNoneBadgeList.add(userBadgeResultData[i])
                }
            } else if (userBadgeResultData[i].type == 2) {
                if (userBadgeResultData[i].ismAward()) {
                    level2HaveBadgeList.add(userBadgeResultData[i])
                } else {
                    level2NoneBadgeList.add(userBadgeResultData[i])
                }
            } else if (userBadgeResultData[i].type == 1) {
                if (userBadgeResultData[i].ismAward()) {
                    level1HaveBadgeList.add(userBadgeResultData[i])
                } else {
                    level1NoneBadgeList.add(userBadgeResultData[i])
                }
            }
        }
        // For example 4 type-2 earned plus 3 vip earned make 7, so type-1 badges are skipped and
        // the list is cut to 6.
        sortedUserBadgeResultData.addAll(level2HaveBadgeList)
        if (sortedUserBadgeResultData.size < 6) {
            sortedUserBadgeResultData.addAll(moneyBadgeHaveBadgeList)
        }
        if (sortedUserBadgeResultData.size < 6) {
            sortedUserBadgeResultData.addAll(level1HaveBadgeList)
        }
        if (sortedUserBadgeResultData.size < 6) {
            sortedUserBadgeResultData.addAll(level2NoneBadgeList)
        }
        if (sortedUserBadgeResultData.size < 6) {
            sortedUserBadgeResultData.addAll(moneyBadgeNoneBadgeList)
        }
        if (sortedUserBadgeResultData.size < 6) {
            sortedUserBadgeResultData.addAll(level1NoneBadgeList)
        }
        return if (sortedUserBadgeResultData.size > 0 && sortedUserBadgeResultData.size > SHOW_MAX_COUNT) {
            sortedUserBadgeResultData.subList(0, SHOW_MAX_COUNT)
        } else {
            sortedUserBadgeResultData
        }
    }

    /**
     * Only FavCallBack payloads for the two registered keys are handled; everything else is
     * ignored.
     */
    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        when (issueKey) {
            IssueKey.ADD_FOLLOWING_SUCCESS -> if (data is FavCallBack) {
                onAddFavStarSuccess(data!!.starId)
            }
            IssueKey.DEL_FAVORITE_STAR -> if (data is FavCallBack) {
                onDelFavStarSuccess(data!!.starId)
            }
            else -> {}
        }
    }

    /**
     * Unregisters from both keys so notifications no longer reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    companion object {

        /**
         * Caps both the sorted badge list and the number of badge images drawn.
         */
        private val SHOW_MAX_COUNT = 6
        /**
         * Blur radius passed to FastBlur for the cover image.
         */
        private val mBlurRadius = 8
    }


    /**
     * Each touch is passed to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: Map<CommandID, Method>) {

    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null//这行代码不要去掉
    /**
     * The restart, start and stop overrides only wrap the platform callbacks with the performance
     * monitor's begin and end calls.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
