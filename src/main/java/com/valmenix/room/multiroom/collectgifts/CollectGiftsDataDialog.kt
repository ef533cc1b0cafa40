/*
 * Shows the room's crowdfunding goals as ViewPager pages inside a dialog, each page with a
 * progress bar and a send-gift button. The pages are kept current from two sources:
 * getCrowdFundStatus responses (on open and in refreshData) and socket events handled in
 * eventParser. The dialog's data list and the adapter's list are the same object. showCollectInfo
 * passes data to the adapter, refreshData assigns the new list to both, and socket updates change
 * the matching LotteryData in place. Page views are located through the position tag that
 * instantiateItem sets. The companion checks the room state and routes a one-unit gift by room
 * type.
 */
package com.valmenix.room.multiroom.collectgifts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.live.data.LotteryData
import com.valmenix.room.R
import com.welnotix.android.widget.common.span.DrawableHelper
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.updateLayoutParams
import androidx.viewpager.widget.PagerAdapter
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.service.roomService
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.RoomGiftType
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.getTabGiftInfo
import com.welnotix.android.utils.sendMultipleRoomGift
import com.welnotix.android.utils.SendGiftBuilder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.viewpager.GalleryTransformer
import com.welnotix.android.utils.BaseOnPageChangeListener
import kotlinx.android.synthetic.main.dialog_collect_gifts_data.*
import org.json.JSONObject

/**
 * Fills a page from one LotteryData. It shows "progress/target", sizes the bar at 100dp times the
 * ratio, and sets tvSendGift to a transparent, unclickable state when progress equals the target,
 * otherwise to a gradient, clickable one. data must be non-null, because it is dereferenced with
 * !!.
 */
fun loadProgress(root: View, data: LotteryData?) {
    val tvNum = root.findViewById<TextView>(R.id.tvNum)
    tvNum.text = "${data?.progressGiftNum}/${data?.targetNum}"
    // Dividing in float makes 3 of 12 give 0.25 rather than integer 0.
    val progress = data!!.progressGiftNum / data.targetNum.toFloat()
    val progressView: ImageView = root.findViewById(R.id.progress)
    val layoutParams = progressView.layoutParams as RelativeLayout.LayoutParams
    // Example: 3 of 12 gives 25dp, and 1 of 50 gives 2dp, which the next check raises to 5dp.
    layoutParams.width = (100 * progress).toInt().dp
    // any non-zero progress stays visible with a minimum width
    if (progress > 0 && layoutParams.width < 5.dp) {
        layoutParams.width = 5.dp
    }
    progressView.layoutParams = layoutParams
    if (data.progressGiftNum == data.targetNum) {
        root.findViewById<TextView>(R.id.tvSendGift).background = ColorDrawable(Color.TRANSPARENT)
        root.findViewById<TextView>(R.id.tvSendGift).text = "众筹完成"
        root.findViewById<TextView>(R.id.tvSendGift).isClickable = false
    } else {
        root.findViewById<TextView>(R.id.tvSendGift).background = DrawableHelper.getDrawable(44F, "#C669FF", "#9C55F7")
        root.findViewById<TextView>(R.id.tvSendGift).text = "送礼支持"
        root.findViewById<TextView>(R.id.tvSendGift).isClickable = true
    }
}

/**
 * Also acts as a SocketEventParser, so SocketManager can hand it crowdfunding events while it is
 * registered.
 */
class CollectGiftsDataDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_collect_gifts_data, -1, -2, Gravity.CENTER),
    SocketEventParser {

    val TAG = "CollectGiftsDataDialog"


    /**
     * Shows the dialog at once and fills the pager only when the status request returns. position
     * selects the opening page only if it falls inside the loaded list; otherwise the pager starts
     * at page 0.
     */
    fun showCollectInfo(position: Int) {
        super.show()
        RetrofitManager.roomService().getCrowdFundStatus(LiveCommonData.getRoomId()).enqueue({
            // A response without a list returns here, before any pager setup, leaving the pager
            // without an adapter.
            this@CollectGiftsDataDialog.data = it?.data?.list ?: return@enqueue

            viewPager.setPageTransformer(true, GalleryTransformer())
            val adapter = ViewPagerAdapter(data)
            // Keeping up to three pages on each side instantiated lets pageView find their views
            // when progress updates arrive.
            viewPager.offscreenPageLimit = 3
            viewPager.adapter = adapter
            // Set after the adapter is attached, because the pager needs the adapter's count to
            // accept the item.
            if (checkPosition(position)) {
                viewPager.currentItem = position
            }
            // Reloading on selection makes a page show any change made to its LotteryData since
            // the view was built.
            viewPager.addOnPageChangeListener(object : BaseOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The position is checked against data, and a page without an instantiated
                    // view is skipped.
                    val page = pageView(adapter, position)
                    if (checkPosition(position) && page != null)
                        loadProgress(page, data[position])
                }
            })

            // With one page, swiping is disabled and a 12dp side margin is applied to the pager.
            viewPager.setCanScroll(data.size > 1)
            if (data.size <= 1) {
                viewPager.updateLayoutParams<RelativeLayout.LayoutParams> {
                    leftMargin = 12.dp
                    rightMargin = 12.dp
                }
            }
        })

        findViewById<ImageView>(R.id.imgClose).clickDelay { dismiss() }

        // Visibility of the settings entry depends on whether the user's room identity is host or
        // the room id equals the user's id.
        findViewById<TextView>(R.id.tvCollectSetting).setGone(
            RoomDataManager.identify == RoomGuildIdentity.HOST.identity || LiveCommonData.getRoomId() == UserUtils.userId
        )
        findViewById<TextView>(R.id.tvCollectSetting).clickDelay {
            CollectGiftsSettingDialog(context).show()
            dismiss()
        }

        // The record entry only posts ISSUE_USER_GIFT_COLLECT for observers to act on, then closes
        // this dialog.
        findViewById<TextView>(R.id.tvCollectRecord).clickDelay {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_USER_GIFT_COLLECT)
            dismiss()
        }
        // Registered here and removed in onStop; eventParser receives events only between those
        // two calls.
        SocketManager.addParser(this)
    }

    private fun checkPosition(position: Int): Boolean {
        return position >= 0 && position < data.size
    }

    private fun checkListPosition(position: Int, list: List<Any>): Boolean {
        return position >= 0 && position < list.size
    }

    /**
     * views only ever grows, since destroyItem does not remove from it, so several views can carry
     * one tag. lastOrNull picks the most recently instantiated view for the position, and the
     * result is null if that position was never built.
     */
    private fun pageView(adapter: ViewPagerAdapter, position: Int): View? {
        return adapter.views.lastOrNull { it.tag == position }
    }

    /**
     * Empty until the first successful response, so checkPosition rejects every index before then.
     */
    private var data: MutableList<LotteryData> = arrayListOf()

    /**
     * Re-requests the status and updates the existing pager instead of rebuilding it. It does
     * nothing unless showCollectInfo has already attached a ViewPagerAdapter.
     */
    fun refreshData() {
        RetrofitManager.roomService().getCrowdFundStatus(LiveCommonData.getRoomId()).enqueue({
            val adapter = viewPager.adapter as? ViewPagerAdapter ?: return@enqueue
            this@CollectGiftsDataDialog.data = it?.data?.list ?: return@enqueue
            val currentItem = viewPager.currentItem
            // adapter.list still holds the previous list here; it is replaced after its item is
            // read, so this compares against the previous list.
            val oldData = adapter.list.getOrNull(currentItem)
            adapter.list = this@CollectGiftsDataDialog.data
            // PagerAdapter's default getItemPosition keeps existing pages, so this updates the
            // count but not visible views; the current page is redrawn by hand below.
            adapter.notifyDataSetChanged()
            // Stops here when the new list no longer reaches the current page.
            val newData = this@CollectGiftsDataDialog.data.getOrNull(currentItem) ?: return@enqueue

            val v = pageView(adapter, currentItem) ?: return@enqueue
            val activity = ActivityManager.scanForActivity(v.context)
            // Skips the view work when the page's activity cannot be resolved or is destroyed.
            if (activity?.isDestroyed == true || activity == null) return@enqueue

            loadProgress(v, newData)
            // Example: an old count of 3 and a new count of 5 animate, while equal counts do not.
            // A missing old item counts as changed.
            if (newData.progressGiftNum != oldData?.progressGiftNum) {
                playAnimator(v)
            }
        })
    }


    /**
     * Builds one page view per LotteryData and records every built view in views, tagged with its
     * position, for later lookup.
     */
    class ViewPagerAdapter(var list: List<LotteryData>) : PagerAdapter() {
        val TAG = "CollectGiftsDataDialog"
        var views: MutableList<View> = mutableListOf()

        /**
         * instantiateItem returns the view itself as the page key, so identity with the view
         * decides ownership.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val v: View = viewGroup.inflateLayout(R.layout.view_collect_gifts_data)
            val data = list[position]
            v.findViewById<RoundImageView>(R.id.imgHead).load(data.cover, 0)
            v.findViewById<ImageView>(R.id.imgGift).load(data.giftIcon, 0)
            v.findViewById<TextView>(R.id.tvShowName).text = data.showName
            v.findViewById<TextView>(R.id.tvGiftName).text = data.giftName
            v.findViewById<TextView>(R.id.tvStarName).text = "表演艺人:${data.anchorNickname}"
            GiftResult.GiftData.Gift().id = data.giftId.toInt()
            v.findViewById<TextView>(R.id.tvSendGift).clickDelay {
                // The anchor id is compared as a string with the current user id; a match shows a
                // toast instead of sending.
                if (data.anchorId == UserUtils.userId.toString()) {
                    "无法给自己送礼".toast()
                } else {
                    // A null anchorId becomes "", which sendCollectGift rejects before sending
                    // anything.
                    sendCollectGift(
                        data.cover, data.anchorNickname, data.anchorId ?: "", data.giftId.toInt()
                    )
                }
            }
            loadProgress(v, data)

            // This tag is the key that pageView matches against.
            v.tag = position
            views.add(v)
            viewGroup.addView(v)
            return v
        }

        override fun destroyItem(viewGroup: ViewGroup, position: Int, any: Any) {
            // The view leaves the container but stays in views.
            viewGroup.removeView(any as View)
        }

        /**
         * Reads the current list, so the new size is reported after refreshData swaps the list.
         */
        override fun getCount(): Int {
            return list.size
        }
    }

    /**
     * The status-change action is ignored. The progress-change action is applied on the main
     * thread. Every path returns false.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val obj = msgObject.optJSONObject("data")
        when (action) {
            "action.crowd.fund.status.change" ->
                return false
            "action.crowd.fund.process.change" -> {
                Manager.instance().executeMain {
                    obj?.let {
                        // The numeric id in the message is turned into a string and compared with
                        // each LotteryData id.
                        for ((index, data) in data.withIndex()) {
                            if (data.id == obj.optInt("id").toString()) {
                                val adapter = viewPager.adapter as ViewPagerAdapter
                                val currentItem = index
                                // adapter.list is the same list as data, so this item is the one
                                // held in data.
                                val oldData = adapter.list[currentItem]
                                val processNum = obj.optInt("processNum")

                                val v = pageView(adapter, currentItem)
                                // The animation check runs before the count is written, so it
                                // compares against the old value; for example, 4 changing to 6
                                // animates and then redraws with 6.
                                if (v != null && processNum != oldData.progressGiftNum) {
                                    playAnimator(v)
                                }
                                oldData.progressGiftNum = processNum

                                // A page without a built view still keeps the new count, and
                                // loadProgress applies it when the page is selected.
                                if (v != null) loadProgress(v, oldData)
                            }
                        }
                    } ?: kotlin.run {
                        // A message without a data object falls back to a full reload.
                        refreshData()
                    }
                }

                return false
            }
        }

        return false
    }

    /**
     * Scales the progress bar and the count text together on both axes through 1, 1.5, 1.2 and
     * back to 1, over 1000ms with deceleration.
     */
    private fun playAnimator(v: View) {
        val animatorSet = AnimatorSet()
        val animatorVIewIv2 = ObjectAnimator.ofFloat(
            v.findViewById<ImageView>(R.id.progress),
            "scaleX", 1f, 1.5f, 1.2f, 1f
        )
        val animatorVIewTv2 = ObjectAnimator.ofFloat(
            v.findViewById<ImageView>(R.id.progress),
            "scaleY", 1f, 1.5f, 1.2f, 1f
        )
        val animatorVIewTv =
            ObjectAnimator.ofFloat(v.findViewById<TextView>(R.id.tvNum), "scaleX", 1f, 1.5f, 1.2f, 1f)
        val animatorVIewTv3 =
            ObjectAnimator.ofFloat(v.findViewById<TextView>(R.id.tvNum), "scaleY", 1f, 1.5f, 1.2f, 1f)
        animatorSet.duration = 1000
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.play(animatorVIewIv2).with(animatorVIewTv2)
            .with(animatorVIewTv).with(animatorVIewTv3)
        animatorSet.start()
    }

    @SuppressLint("LogNotTimber")
    override fun onStop() {
        super.onStop()
        // Stops socket delivery to this dialog once it stops.
        SocketManager.removeParser(this)
    }

    companion object {
        var TAG = "CollectGiftsDataDialog"
        /**
         * Starts from true. Not being live sets it false. In a funny room that has a seat list,
         * the result is then reassigned from the seat check alone; in other rooms, timed PK, arena
         * PK or a three-way PK set it false. A false result shows one toast and is logged.
         */
        fun judgeCanSendGift(starId: Long): Boolean {
            var canSendGift = true
            if (!LiveCommonData.getIsLive()) {
                canSendGift = false
                LogUtils.e(TAG, "judgeCanSendGift：无法送礼-- 房间关播了 ")
            }
            if (RoomDataManager.currentRoom.extensionType == LiveCommonData.FUNNY_ROOM_TYPE) {
                val seats = RoomDataManager.currentRoom.roomInfo?.seats
                if (seats != null) {
                    // Empty seats (uid 0 or less) are dropped first. For example, seats 0, 12 and
                    // 34 allow starId 34 but reject starId 0.
                    canSendGift = seats.filter { it.uid > 0 }.any { it.uid == starId }
                    if (!canSendGift) {
                        LogUtils.e(TAG, "judgeCanSendGift：无法送礼-- starId;${starId}下麦了 ")
                    }
                }
            } else if (LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_TIMING_PK || LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_ARENA_PK || RoomPkRouter.isInThreePk()) {
                canSendGift = false
                LogUtils.e(TAG, "judgeCanSendGift：无法送礼-- pk，斗地主 中")
            }

            if (!canSendGift) {
                "本条众筹状态已变更，无法进行众筹".toast()
            }
            return canSendGift
        }

        /**
         * Sends one unit of the gift after the state check. Normal rooms go through
         * GiftUtils.sendGift for the current room, funny rooms go through sendMultipleRoomGift to
         * the single anchor, and any other extension type sends nothing.
         */
        fun sendCollectGift(cover: String, name: String, uid: String, giftId: Int) {
            // A non-numeric uid, including the empty string passed when anchorId is null, sends
            // nothing.
            if (!judgeCanSendGift(uid.toLongOrNull() ?: return)) return
            val starList = getSendGiftUsers(cover, name, uid)
            // A gift id missing from the tab gift data leads only to the log line in the else
            // branch.
            val selectGift = getTabGiftInfo(giftId.toLong())
            val builder = SendGiftBuilder()
            // The builder is only passed along in the funny-room branch.
            builder.targetId = RoomDataManager.currentRoom.roomId.toLong()
            if (selectGift != null) {
                when (RoomDataManager.currentRoom.extensionType) {
                    LiveCommonData.NORMAL_TYPE -> {
                        GiftUtils.sendGift(
                            ActivityManager.mCurrentActivity as Context, LiveCommonData.getRoomId(),
                            selectGift, 1, null, false
                        )
                    }
                    LiveCommonData.FUNNY_ROOM_TYPE -> {
                        sendMultipleRoomGift(
                            starList,
                            selectGift,
                            1L,
                            RoomGiftType.FUNNY_ROOM,
                            builder
                        )
                    }
                }
            } else {
                LogUtils.e("CollectGiftsDataDialog", "礼物不存在，ID：$giftId")
            }
        }

        /**
         * Wraps the anchor as a one-entry GiftUserInterface list with seat 0, not checked and not
         * host; both setters ignore their input.
         */
        private fun getSendGiftUsers(cover: String, name: String, uid: String): MutableList<GiftUserInterface> {
            val starList = mutableListOf<GiftUserInterface>()
            starList.add(object : GiftUserInterface {
                override fun getGiftSeat(): Int {
                    return 0
                }

                override fun getGiftUserId(): Long {
                    // Parses on every call; sendCollectGift has already confirmed uid is numeric
                    // before this list is used.
                    return uid.toLong()
                }

                override fun getGiftUserNickName(): String {
                    return name
                }

                override fun getGiftUserPicUrl(): String {
                    return cover
                }

                override fun isChecked(): Boolean {
                    return false
                }

                override fun isHost(): Boolean {
                    return false
                }

                override fun setChecked(isChecked: Boolean) {

                }

                override fun setGiftSeat(giftSeat: Int) {
                }
            })
            return starList
        }
    }
}
