/*
 * Bottom-sheet dialog for choosing a gift, a count and a recipient, then sending it in a room.
 * showDialog records the scene and default target, then show() applies the theme and loads the
 * gift catalog through GiftManager. showView turns the catalog into one GiftFragment per matching
 * category, and reading bagGift adds the backpack tab and builds the ViewPager2 and
 * MagicIndicator. Page selection and count taps feed clickSendGiftListener, which calls sendGift
 * and then GiftManager.checkCanSendGift. A bound ComboClickView keeps sending through
 * sendGift(true) after the dialog closes, and stars, allSeat, userInfo, scene and sendType carry
 * the state between these steps.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.gift.combo.ComboClickView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.SelectSendGiftTargetEntity
import com.valmenix.room.liveroom.fragment.GiftFragment
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.service.giftService
import com.valmenix.room.utils.GiftManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.eventbus.MultipleEventBus
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.widget.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.gift.SelectSendGiftTargetDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.json.JSONObject

/**
 * Fills the screen width and height, anchored to the bottom. It observes MultipleEvent for target
 * and seat changes, and parses socket actions once addRoomSocketParser has registered it.
 */
class SendGiftDialog(context: Context) : BaseDialog(context, R.layout.dialog_send_gift,
    WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.BOTTOM), Observer<MultipleEvent>, SocketEventParser {

    private val TAG = "sendGift"

    /**
     * titles and fragmentList are parallel lists: titles[i] labels page i. Both are cleared and
     * filled together, and the pager and indicator index into both by position, so they must stay
     * the same length.
     */
    private var fragmentList = ArrayList<GiftFragment>()
    private var titles = ArrayList<String>()
    /**
     * Set only in onPageSelected, so it is null until a page has been selected. Count taps read
     * the gift from this fragment.
     */
    private var selectFragment: GiftFragment? = null
    /**
     * Kept so initViewPager can unregister the previous callback before it registers a new one.
     * Each rebuild would otherwise stack one more callback on the same pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * selectSendGift and count are what sendGift hands to GiftManager; updateShowInfo resets them
     * to null and 1 on every open.
     */
    var selectSendGift: GiftResult.GiftData.Gift? = null
    var count = 1
    var sceneId = ""
    /**
     * Recipient user ids. A single target holds one id from updateSendUserInfo, and the all-seat
     * case holds every seat key except the current user. When this list is empty, the target area
     * shows the choose prompt.
     */
    private var stars = mutableListOf<Long>()
    /**
     * SEND_TYPE_BAG while the page titled "背包" is selected, SEND_TYPE_MONEY otherwise;
     * onPageSelected copies it to the fragment and sendGift passes it on.
     */
    private var sendType = SEND_TYPE_MONEY
    /**
     * Numeric scene code from updateShowInfo. It filters gift categories in showView and is given
     * to fragments and the count dialog.
     */
    private var scene = 1
   /**
    * Drives the theme, title colours and target area, and decides whether refreshMultipleUser does
    * anything.
    */
   private var sceneType = "LivingRoom"
   /**
    * Created lazily by addRoomEvent with this dialog as the observer, so onChanged receives every
    * subscribed event.
    */
   private var multipleEventBus: MultipleEventBus? = null
    private var userInfo: UserInfo? = null
    /**
     * Read by refreshMultipleUser and setSelectTargetUI and passed to checkCanSendGift;
     * updateSendUserInfo sets it back to false.
     */
    private var allSeat = false
    /**
     * Created on the first tap of the custom entry and reused on later taps, with its fields
     * refreshed each time.
     */
    private var sendGiftCountDialog: SendGiftCountDialog? = null
    private var selectSendGiftTargetDialog: SelectSendGiftTargetDialog? = null
    /**
     * Backs the horizontal count row. Position 0 is always the "自定义" entry and later positions
     * hold numeric counts as text.
     */
    private val mAdapter: GiftCountAdapter = GiftCountAdapter()
    /**
     * Held in a field so that dismiss removes the same observer instance that show registered with
     * LiveEventBus.
     */
    private val paySuccessObserver = Observer<Any> { getCoin() }

    interface OnClickSendGiftListener {
        fun clickSendGift(context: Context?, gift: GiftResult.GiftData.Gift?, count: Int)
    }
    /**
     * Default send path, shared with every GiftFragment through createFragment and with the count
     * dialog. It stores the chosen count and gift in this dialog, then sends to the current stars.
     */
    private var clickSendGiftListener: OnClickSendGiftListener? = object : OnClickSendGiftListener {
        override fun clickSendGift(context: Context?, gift: GiftResult.GiftData.Gift?, count: Int) {
            LogUtils.i(TAG,"用户[${UserUtils.userId}]选择了礼物:${gift?.name.nonNull()}送给${stars}, select_gift_action")
            this@SendGiftDialog.count = count
            this@SendGiftDialog.selectSendGift = gift
            sendGift()
        }
    }

    /**
     * bindComboView assigns this. sendGift starts the combo after a first send passes its check
     * and stops it on the failure callbacks.
     */
    var comboListener: OnComboListener? = null
    private var comboView: ComboClickView? = null

    interface OnComboListener {
        fun startCombo()
        fun stopCombo()
    }

    /**
     * A dim amount of 0 leaves the room behind undimmed. The REFRESH_MULTIPLE_SEAT subscription
     * made here lasts for the dialog's lifetime, until onDestory removes all events.
     */
    init {
        window?.setDimAmount(0f)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_yq_coin)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<DinNumTextView>(R.id.textViewCoin).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        addRoomEvent("REFRESH_MULTIPLE_SEAT")
    }

    /**
     * isCombo separates combo-view taps from a first send made inside the dialog. GiftManager
     * answers through the listener below, and each branch checks isCombo to decide whether to
     * dismiss, start the combo or stop it.
     */
    fun sendGift(isCombo: Boolean = false) {
        if (isCombo) {
            // Only combo sends are reported, together with the click count from the bound combo
            // view.
            ElkParams.report {
                event = "sendGift"
                event_type = "gift_combo"
                content = "comboCount:${comboView?.comboClickCount} sceneType:$sceneType giftId:${selectSendGift?.id} giftName:${selectSendGift?.name} stars:$stars"
            }
        }

        // Sends whatever state the dialog holds at call time, so stars and selectSendGift must
        // already reflect the user's choice.
        GiftManager.checkCanSendGift(context,
            stars,
            selectSendGift, count, sendType,
            scene,
            sceneId,
            sceneType, allSeat, object : GiftManager.OnCheckCanSendGiftListener {
                override fun onSendSuccess() {
                }

                // A first send that passes the check hands over to the combo view and closes the
                // dialog. Combo taps come in while the dialog is hidden, so they skip this step.
                override fun onCheckSuccess() {
                    if (!isCombo) {
                        comboListener?.startCombo()
                        dismiss()
                    }
                }

                // A failed check during a combo hides the combo view; a failed check on a first
                // send has not started a combo yet.
                override fun onCheckError() {
                    if (isCombo) {
                        comboListener?.stopCombo()
                    }
                }

                // Send failure stops the combo only for a first send; combo-tap failures leave it
                // running.
                override fun onSendFailed() {
                    if (!isCombo) {
                        comboListener?.stopCombo()
                    }
                }
            })
    }

    /**
     * Registers this dialog with SocketManager so that eventParser sees room actions; pair it with
     * removeRoomSocketParser or onDestory.
     */
    fun addRoomSocketParser() {
        SocketManager.addParser(this)
    }


    fun removeRoomSocketParser() {
        SocketManager.removeParser(this)
    }

    /**
     * Clears any listener already on the view before adding this one, so a reused view drives only
     * this dialog. Every combo click calls sendGift(true) with the current gift, count and stars.
     * The method also replaces comboListener, so call it before the first send.
     */
    fun bindComboView(comboView: ComboClickView) {
        this.comboView = comboView
        this.comboView?.removeListener()
        this.comboView?.addListener(object : ComboClickView.OnComboViewListener {
            override fun onComboClick(isLongClick: Boolean) {
                sendGift(true)
            }

            override fun onComboStop() {
                this@SendGiftDialog.comboView?.setGone()
                this@SendGiftDialog.comboView?.stopComboAnimation()
            }
        })
        comboListener = object : OnComboListener {
            override fun startCombo() {
                this@SendGiftDialog.comboView?.setVisible()
                this@SendGiftDialog.comboView?.startComboAnimation()
                // Posted so the click runs after the view has been made visible and its animation
                // started.
                this@SendGiftDialog.comboView?.post{
                    this@SendGiftDialog.comboView?.clickAction(isLongClick = false, notify = false)
                }
            }

            override fun stopCombo() {
                this@SendGiftDialog.comboView?.setGone()
                this@SendGiftDialog.comboView?.stopComboAnimation()
            }
        }
    }

    /**
     * Creates the bus on first use; subscriptions last until removeRoomEvent or
     * removeAllRoomEvent.
     */
    private fun addRoomEvent(eventName: String) {
        if (multipleEventBus == null)  {
            multipleEventBus = MultipleEventBus(this)
        }
        multipleEventBus?.addMultipleEventForever(eventName)
    }

    private fun removeRoomEvent(eventName: String) {
        multipleEventBus?.removeMultipleEventForever(eventName)
    }

    private fun removeAllRoomEvent() {
        multipleEventBus?.removeAllMultipleEventForever()
    }

    /**
     * Clears the recipient (empty stars, allSeat false, userInfo null) and hides the combo view.
     */
    fun resetInfo() {
        updateSendUserInfo(null)
        comboView?.stopComboAnimation()
        comboView?.setGone()
    }

    /**
     * Removes every event subscription, including the permanent REFRESH_MULTIPLE_SEAT one, and the
     * socket parser. After this call the dialog no longer reacts to room updates.
     */
    fun onDestory() {
        removeAllRoomEvent()
        removeRoomSocketParser()
        comboView?.stopComboAnimation()
        comboView?.setGone()
    }

    /**
     * select_target is ignored unless its param is a SelectSendGiftTargetEntity. In that case
     * stars is emptied and the target area redrawn, which shows the choose prompt.
     * REFRESH_MULTIPLE_SEAT re-checks seats.
     */
    override fun onChanged(multipleEvent: MultipleEvent?) {
        if (multipleEvent?.eventName == "select_target") {
            multipleEvent.eventParam as? SelectSendGiftTargetEntity ?: return
            if (stars.size > 0) {
                stars.clear()
            }
            setSelectTargetUI()
        } else if (multipleEvent?.eventName == "REFRESH_MULTIPLE_SEAT") {
            refreshMultipleUser()
        }
    }

    /**
     * Acts only when sceneType is MultiLivingRoom. With allSeat, stars is rebuilt from the seat
     * keys minus the current user: keys 10, 20 and 30 with own id 20 give [10, 30] and the label
     * "全麦2人". Otherwise the single target is cleared when its id is no longer a seat key, and it
     * stays unchanged when userInfo is null.
     */
    private fun refreshMultipleUser() {
        if (sceneType == "MultiLivingRoom") {
            if (allSeat) {
                stars = MultiPlayerSortHelper.oldSort?.keys?.toMutableList() ?: mutableListOf()
                stars.remove(UserUtils.userId)
            } else {
                userInfo?.let {
                    val userId = it.id.nonNull()
                    var isSelectSingleTarget = false
                    // Sets the flag if any seat key equals the chosen user's id.
                    MultiPlayerSortHelper.oldSort?.forEach { (key, _) ->
                        if (key == userId) isSelectSingleTarget = true
                    }
                    if (!isSelectSingleTarget) updateSendUserInfo(null)
                }
            }
            setSelectTargetUI()
        }
    }

    /**
     * Listeners are installed once. On every show, stopCombo hides any running combo view while
     * the dialog is visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        setOnShowListener {
            comboListener?.stopCombo()
        }
    }

    /**
     * Three styles: MultiLivingRoom is dark, Team and ChatRoom are light, and every other scene
     * hides the selector. In the first two, an empty stars list shows the choose prompt.
     */
    private fun setSelectTargetUI() {
        when (sceneType) {
            "MultiLivingRoom" -> {
                selectLayoutShow(R.drawable.gift_seluser_live_bg,"#FFFFFF")
                if (stars.isEmpty()) {
                    pleaseChooseUserUI(DrawableHelper.getDrawable(19f, "#1affffff"))
                } else {
                    findViewById<TextView>(R.id.textViewTargetName).setTextColor("#FFFFFF".parseColor())
                    // All-seat mode hides the avatar and shows a head count. Margin and padding go
                    // back to zero because hasChooseUserUI may have left -15dp and 11dp on the
                    // same views.
                    if (allSeat) {
                        findViewById<TextView>(R.id.tvChangeUser).setVisible()
                        findViewById<RoundImageView>(R.id.imageViewAvatar).setGone()
                        findViewById<TextView>(R.id.textViewTargetName).text = "全麦${stars.size}人"

                        val layoutParams = findViewById<LinearLayout>(R.id.selectTarget).layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.setMargins(0, 0, 0, 0)
                        findViewById<LinearLayout>(R.id.selectTarget).layoutParams = layoutParams

                        findViewById<TextView>(R.id.textViewTargetName).setPadding(0, 0, 0, 0)

                    } else {
                        hasChooseUserUI(DrawableHelper.getDrawable(19f, "#1affffff"))
                    }

                }
            }
            "Team", "ChatRoom" -> {
                selectLayoutShow(R.drawable.gift_seluser_im_bg,"#333333")
                if (stars.isEmpty()) {
                    pleaseChooseUserUI(DrawableHelper.getDrawable(19f, "#1AFF9E0D"))
                } else {
                    findViewById<TextView>(R.id.textViewTargetName).setTextColor("#333333".parseColor())
                    hasChooseUserUI(DrawableHelper.getDrawable(19f, "#1A333333"))
                }

            }
            else -> {
                findViewById<ConstraintLayout>(R.id.layoutSelect).setGone()
            }
        }
    }

    /**
     * Shows the selector area and sets its background and "send to" text colour for the current
     * theme.
     */
    private fun selectLayoutShow(selectBg:Int, sendTextColor:String){
        findViewById<ConstraintLayout>(R.id.layoutSelect).setVisible()
        findViewById<TextView>(R.id.textViewSendTo).setTextColor(sendTextColor.parseColor())
        findViewById<ConstraintLayout>(R.id.layoutSelect).background = ContextCompat.getDrawable(context,selectBg)
    }

    /**
     * Fills in the single recipient: avatar, nickname cut by maxLength(3), a -15dp left margin on
     * the pill and 11dp left padding on the name. pleaseChooseUserUI and the all-seat branch undo
     * these offsets.
     */
    private fun hasChooseUserUI(selectTargetBg: Drawable) {
        findViewById<TextView>(R.id.tvChangeUser).setVisible()
        findViewById<RoundImageView>(R.id.imageViewAvatar).setVisible()
        findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(userInfo?.picUrl, userInfo?.sex)
        findViewById<TextView>(R.id.textViewTargetName).text =
            userInfo?.nickName.nonNull("").maxLength(3)

        val layoutParams = findViewById<LinearLayout>(R.id.selectTarget).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins((-15).dp, 0, 0, 0)
        findViewById<LinearLayout>(R.id.selectTarget).layoutParams = layoutParams

        findViewById<LinearLayout>(R.id.selectTarget).background = selectTargetBg

        findViewById<TextView>(R.id.textViewTargetName).setPadding(11.dp, 0, 0, 0)
        LogUtils.i(TAG,"用户[${UserUtils.userId}]选择给用户[${userInfo?.nickName}(id=${userInfo?.id})]送礼, 是否全麦送礼: false, show_target_send")
    }

    /**
     * Prompt state: hides the avatar and change label, shows the orange prompt text and resets the
     * offsets that hasChooseUserUI applied.
     */
    private fun pleaseChooseUserUI(selectTargetBg: Drawable) {
        findViewById<RoundImageView>(R.id.imageViewAvatar).setGone()
        findViewById<TextView>(R.id.tvChangeUser).setGone()
        findViewById<LinearLayout>(R.id.selectTarget).background = selectTargetBg
        findViewById<TextView>(R.id.textViewTargetName).text = "选择送礼对象"
        findViewById<TextView>(R.id.textViewTargetName).setTextColor("#FF9E0D".parseColor())
        val layoutParams = findViewById<LinearLayout>(R.id.selectTarget).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        findViewById<LinearLayout>(R.id.selectTarget).layoutParams = layoutParams
        findViewById<TextView>(R.id.textViewTargetName).setPadding(0, 0, 0, 0)
    }

    /**
     * Redraws the target area first, then colours the content, bottom bar, coin text and divider
     * for the scene. In MultiLivingRoom it sets the "send to" colour again after selectLayoutShow.
     */
    private fun setDialogTheme() {
        setSelectTargetUI()
        if (sceneType == "ChatRoom" || sceneType == "Team") {
            findViewById<ConstraintLayout>(R.id.layoutGiftContent).background = DrawableHelper.getDrawable(0f, "#ffffffff")
            findViewById<View>(R.id.bottomView).background = DrawableHelper.getDrawable(0f, "#FFFFFF")
            findViewById<DinNumTextView>(R.id.textViewCoin).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            findViewById<View>(R.id.shadowView).background = DrawableHelper.getDrawable(context, R.color.color_00_FFFFFF, R.color.color_09_FFFFFF, R.color.white)
            findViewById<View>(R.id.dividerViewTwo).setBackgroundColor(ContextCompat.getColor(context, R.color.color_F5F5F5))
        } else
            if (sceneType == "MultiLivingRoom") {
                findViewById<TextView>(R.id.textViewSendTo).setTextColor(ContextCompat.getColor(context,R.color.white))
                findViewById<ConstraintLayout>(R.id.layoutGiftContent).background = DrawableHelper.getDrawable(0f, "#ff000000")
                findViewById<View>(R.id.bottomView).background = DrawableHelper.getDrawable(0f, "#000000")
                findViewById<DinNumTextView>(R.id.textViewCoin).setTextColor(ContextCompat.getColor(context, R.color.color_80_FFFFFF))
                findViewById<View>(R.id.dividerViewTwo).setBackgroundColor(ContextCompat.getColor(context, R.color.color_10_FFFFFF))

            } else {
                findViewById<ConstraintLayout>(R.id.layoutGiftContent).background = ContextCompat.getDrawable(context, R.drawable.default_black_corner_16)
                findViewById<View>(R.id.bottomView).background = DrawableHelper.getDrawable(0f, "#000000")
                findViewById<DinNumTextView>(R.id.textViewCoin).setTextColor(ContextCompat.getColor(context, R.color.color_80_FFFFFF))
                findViewById<View>(R.id.dividerViewTwo).setBackgroundColor(ContextCompat.getColor(context, R.color.color_10_FFFFFF))
            }
    }


    /**
     * Replaces the recipients with one user, or clears them when given null: a user with id 42
     * gives stars [42]. It always leaves all-seat mode.
     */
    fun updateSendUserInfo(userInfo: UserInfo?) {
        allSeat = false
            this.userInfo = userInfo
            if (stars.size > 0) stars.clear()
            userInfo?.let { stars.add(userInfo.id.nonNull()) }
    }

    /**
     * Public entry point: records scene and target, then shows.
     */
    fun showDialog(sceneId: String, sceneType: String, userInfo: UserInfo?) {
        updateShowInfo(sceneId, sceneType, userInfo)
        show()
    }

    /***
     * channelId：房间id
     * sceneType：发生场景
     * userInfo：默认送礼用户
     *
     */
    private fun updateShowInfo(channelId: String, sceneType: String, userInfo: UserInfo?) {
        sceneId = channelId
        this.sceneType = sceneType
        // Scene codes: LivingRoom and MultiLivingRoom give 1, or 7 when
        // RoomDataManager.roomType is 2. O2O gives 2, Team 3, P2P 4 and ChatRoom 5. Any other
        // sceneType keeps the previous scene.
        scene = when (sceneType) {
            "LivingRoom", "MultiLivingRoom" -> if (RoomDataManager.roomType == 2) 7 else 1
            "O2O" -> 2
            "Team" -> 3
            "P2P" -> 4
            "ChatRoom" -> 5
            else -> scene
        }

        // Each open starts with count 1 and no gift selected. A user whose id, read through
        // nonNull, is above zero becomes the sole target. Otherwise refreshMultipleUser re-checks
        // the existing target against the current seats.
        this.count = 1
        this.selectSendGift = null
        if (userInfo?.id.nonNull() > 0) {
            updateSendUserInfo(userInfo)
        } else {
            refreshMultipleUser()
        }
    }

    /**
     * super.show() runs first so that the views and theme are in place before the catalog arrives.
     * The select_target and PAY_SUCCESS subscriptions made here are removed in dismiss, so each
     * show/dismiss pair is balanced.
     */
    override fun show() {
        super.show()
        val mLayoutParams = window?.attributes
        window?.attributes = mLayoutParams
        setDialogTheme()
        addRoomEvent("select_target")
        LiveEventBus.get<Any>("PAY_SUCCESS").observeForever(paySuccessObserver)
        // The catalog arrives asynchronously; showView then rebuilds every tab from it.
        GiftManager.getGiftResult({
            showView(it)
        })
        getCoin()
    }

    /**
     * Undoes the subscriptions made in show. REFRESH_MULTIPLE_SEAT stays active.
     */
    override fun dismiss() {
        super.dismiss()
        removeRoomEvent("select_target")
        LiveEventBus.get<Any>("PAY_SUCCESS").removeObserver(paySuccessObserver)
    }

    private fun initListener() {
        findViewById<View>(R.id.clickView).clickDelay {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.selectTarget).clickDelay {
        }

        findViewById<TextView>(R.id.textViewRecharge).clickDelay {
        }

        // Tapping position 0 closes this dialog and opens the count dialog. That dialog gets the
        // current gift, send type, scene values and the shared send listener, so its result also
        // ends in sendGift.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                dismiss()
                if (sendGiftCountDialog == null) {
                    sendGiftCountDialog = SendGiftCountDialog(context)
                }
                sendGiftCountDialog?.gift = selectFragment?.gift
                sendGiftCountDialog?.sendType = sendType
                sendGiftCountDialog?.sceneId = sceneId
                sendGiftCountDialog?.scene = scene
                sendGiftCountDialog?.sceneType = sceneType
                sendGiftCountDialog?.clickSendGiftListener = clickSendGiftListener
                sendGiftCountDialog?.show()
            } else {
                // Other positions hold numeric text: tapping "10" sends the selected gift with
                // count 10.
                val c = mAdapter.getItem(position).toInt()
                val selectGift = selectFragment?.gift
                clickSendGiftListener?.clickSendGift(context, selectGift, c)
            }
        }
    }

    /**
     * Reading this property starts the backpack request. On success it appends the "背包" tab and
     * then builds the pager and indicator. So the tab list is only turned into pages once this
     * response arrives, and the backpack tab is always last. On failure no backpack tab is added
     * and the pager and indicator are built from the other tabs.
     */
    private val bagGift: Unit
        get() = RetrofitManager.giftService().getBagGift().enqueue({
            titles.add("背包")

             // The backpack fragment is built from the response data, with the stars and scene
             // held at this moment.
             fragmentList.add(createFragment(it?.data))
            initViewPager()
            initIndicator()
        }, {
            initViewPager()
            initIndicator()
        })

    /**
     * Clearing the pager adapter before the lists detaches the old pages before their backing list
     * is emptied. Only categories whose scenes contain the current scene code become tabs, so with
     * scene 7 only categories listing 7 appear. Reading bagGift then starts the backpack request,
     * which builds the pager.
     */
    private fun showView(mGiftResult: GiftResult?) {
        setSelectTargetUI()
        findViewById<ViewPager2>(R.id.viewPager).adapter = null
        titles.clear()
        fragmentList.clear()
        mGiftResult?.data?.forEach {
            if (!it.scenes.isNullOrEmpty() && it.scenes?.contains(scene) == true){
                titles.add(it.name)
                fragmentList.add(createFragment(it.gifts))
            }
        }

        bagGift
    }

    /**
     * Each page shares the dialog's send listener, and its count callback repeats the count-row
     * logic of onPageSelected. The Bundle holds a copy of stars, sceneId and scene taken at
     * creation, so later target changes do not reach these arguments.
     */
    private fun createFragment(giftList: ArrayList<GiftResult.GiftData.Gift>?): GiftFragment {
        val fragment = GiftFragment()
        fragment.setClickSendGiftListener(clickSendGiftListener)
        fragment.setGiftCountCallback(object : GiftFragment.GiftCountCallback {
            override fun update(gift: GiftResult.GiftData.Gift?) {
                val isConstant = gift?.continuous.nonNull()
                if (!isConstant) {
                    mAdapter.setNewInstance(null)
                    findViewById<ConstraintLayout>(R.id.layoutGiftCount).setGone(false)
                } else {
                    // The first parsed list is reused when it exists. "自定义" is inserted at index 0
                    // to match the adapter's position-0 rule: parsed counts "1", "10" and "99"
                    // give four entries, so shadowView gets setGone(false), while five or more
                    // entries give setGone(true).
                    var data: MutableList<String> = StringUtils.formatStringToList(gift?.continuousCounts) ?: mutableListOf()
                    if (data.isEmpty()) data = mutableListOf()
                    data.add(0, "自定义")
                    findViewById<View>(R.id.shadowView).setGone(data.size > 4)
                    findViewById<ConstraintLayout>(R.id.layoutGiftCount).setGone(true)
                    mAdapter.setNewInstance(data)
                }
            }

            override fun closeGiftDialog() {
            }
        })
        val bundle = Bundle()
        bundle.putParcelableArrayList(GIFTS_KEY, giftList)
        bundle.putString(SCENE_ID, sceneId)
        bundle.putLongArray(STARS, stars.toLongArray())
        bundle.putInt(SCENE, scene)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The adapter is hosted by the activity found from the dialog's context, which must be a
     * FragmentActivity. It returns the existing fragmentList instances rather than new ones.
     */
    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(ActivityManager.scanForActivity(context) as FragmentActivity) {
            override fun createFragment(position: Int): Fragment = fragmentList[position]

            override fun getItemCount(): Int = fragmentList.size
        }
        pageChangeCallback?.let { findViewById<ViewPager2>(R.id.viewPager).unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Makes the shown page the selected fragment, pushes send type and scene to it, and
            // rebuilds the count row for its current gift.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectFragment = fragmentList[position]
                selectFragment?.selectedGift()
                // The send type follows the tab title: with tabs "热门" and "背包", selecting page 1
                // gives SEND_TYPE_BAG.
                sendType = if (titles[position] == "背包") SEND_TYPE_BAG else SEND_TYPE_MONEY
                selectFragment?.sendType = sendType
                selectFragment?.setScene(scene)
                selectFragment?.setSceneType(sceneType)
                val gift = selectFragment?.gift
                val isConstant = gift?.continuous.nonNull()
                if (!isConstant) {
                    mAdapter.setNewInstance(null)
                    findViewById<ConstraintLayout>(R.id.layoutGiftCount).setGone(false)
                } else {
                    var data: MutableList<String> = StringUtils.formatStringToList(gift?.continuousCounts) ?: mutableListOf()
                    if (data.isEmpty()) data = mutableListOf()
                    data.add(0, "自定义")
                    findViewById<View>(R.id.shadowView).setGone(data.size > 4)
                    findViewById<ConstraintLayout>(R.id.layoutGiftCount).setGone(true)
                    mAdapter.setNewInstance(data)
                }
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeCallback!!)
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.viewPager).requestDisallowInterceptTouchEvent(true)
    }



    /**
     * Position 0 shows its text as is, and other positions read "送N个": item "99" shows "送99个". The
     * fixed 80x34dp size and margins apply only when the text view's params are
     * RecyclerView.LayoutParams, which means it is the item root.
     */
    class GiftCountAdapter : BaseQuickAdapter<String, BaseHolder>(R.layout.item_send_gift_count) {

        override fun convert(baseHolder: BaseHolder, item: String) {
            val itemView = baseHolder.containerView
            if (baseHolder.layoutPosition == 0) {
                itemView.findViewById<TextView>(R.id.textViewGiftCount).text = item
            } else {
                itemView.findViewById<TextView>(R.id.textViewGiftCount).text = "送${item}个"
            }
            itemView.findViewById<TextView>(R.id.textViewGiftCount).background = DrawableHelper.getDrawable(16f)
			
            val layoutParams = itemView.findViewById<TextView>(R.id.textViewGiftCount).layoutParams as? RecyclerView.LayoutParams
            if (layoutParams != null) {
                layoutParams.width = 80.dp
                layoutParams.height = 34.dp
                layoutParams.setMargins(8.dp, 10.dp, 0, 17.dp)
            }
        }
    }

    /**
     * The tab count and titles come from the same lists as the pager. Title colours follow
     * sceneType, tapping a title moves the pager to that index, and MagicIndicatorHelper keeps the
     * indicator in step with swipes.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.15f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = fragmentList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {

                val colorTransitionPagerTitleView = SimplePagerTitleView(context)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = 14f
                if (sceneType == "ChatRoom" || sceneType == "Team") {
                    colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_999999)
                    colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_333333)
                } else
                    if (sceneType == "MultiLivingRoom") {
                        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_50_FFFFFF)
                        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.white)
                    } else {
                        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_50_FFFFFF)
                        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.white)
                    }
                colorTransitionPagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = index
                }
                return colorTransitionPagerTitleView
            }


            override fun getIndicator(context: Context): IPagerIndicator? {
                val wrapPagerIndicator = LinePagerIndicator(context)
                wrapPagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                wrapPagerIndicator.xOffset = 7f.dp
                wrapPagerIndicator.yOffset = 3f.dp
                wrapPagerIndicator.roundRadius = 24f.dp
                wrapPagerIndicator.setColors(ContextCompat.getColor(context, R.color.white))
                return wrapPagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.viewPager))
    }

    private fun getCoin() {
    }

    /**
     * Argument keys shared with GiftFragment, and the two send-type codes used in sendType.
     */
    companion object {
        const val GIFTS_KEY = "gifts_key"
        const val SCENE_ID = "scene_id"
        const val SEND_TYPE_MONEY = 1 //游币送礼
        const val SEND_TYPE_BAG = 2 //背包送礼
        const val STARS = "stars"
        const val SCENE = "scene"
        const val SCENE_TYPE = "scene_type"
    }

    /**
     * A "funny_room.room_off" action closes the dialog inside a main block. The method returns
     * false in every case.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        if (action == "funny_room.room_off") { main {
            dismiss()
        } }
        return false
    }
}
