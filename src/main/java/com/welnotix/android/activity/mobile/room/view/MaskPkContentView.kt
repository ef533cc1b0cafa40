/*
 * Shows a live two-side PK panel: the two scores with a split progress bar, a countdown for the
 * normal fight and the crit phase, and up to four active props per side. State comes in through
 * DataChangeNotification keys handled in onDataChanged, through prop updates posted on the
 * "MASKPK_PROP" LiveEventBus channel, and through requestMaskPkInfo, which re-posts server data by
 * stage on those keys. Scores go into valueMine and valueYour and are turned into a bar width by
 * setPkProgress. currentIsCrit decides the background, colours and countdown text. The layout must
 * be inflated in init before any findViewById, and roomDestoryLoad must run to drop the
 * notification and bus observers.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.fourPk.starInvite.LiveToolMaskPkDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.singlepk.MaskPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.MaskPkProp
import com.welnotix.android.cloudapi.result.singlepk.MaskPkPropInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.widget.dialog.RoomDescInfoViewDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLImageView
import com.yxf.clippathlayout.PathInfo
import com.yxf.clippathlayout.pathgenerator.PathGenerator
import org.json.JSONArray
import org.json.JSONObject

@NBSInstrumented
class MaskPkContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Set while the opponent's "ywd" prop hides both progress bars; see hazeProgress.
     */
    var isHaze = false
    /**
     * The running countdown, or null. It is replaced by setCountdown and nulled whenever the view
     * goes GONE.
     */
    var mCountDown: CountDownWorker? = null
    /**
     * Last snapshot from ISSUE_MASK_PK_SHOW_CONTENT, read by parseData.
     */
    private var maskPkData: MaskPkInfoResult? = null
    /**
     * Whole seconds left, written on each countdown tick.
     */
    var remainTime: Long = 0L
    /**
     * Counts setPkProgress calls made once the bar width is known. The layout listener is removed
     * on the second such call.
     */
    private var time: Int = 0

    /**
     * Own PK score. Together with valueYour it sets mineRadio.
     */
    private var valueMine = 0L
    private var valueYour = 0L
    /**
     * Pixel width of selfProgress's parent, taken from the layout listener. It stays 0 until the
     * first layout.
     */
    private var wMine = 0
    /**
     * Own share of the bar in percent, kept between 20 and 80 by setPkProgress. 50 is the tie and
     * reset value.
     */
    var mineRadio = 50

    var dialog: LiveToolMaskPkDialog? = LiveToolMaskPkDialog()
    var propDialog: RoomDescInfoViewDialog= RoomDescInfoViewDialog("道具效果说明", "https://h5.live.example/app/help?id=10564")

    /**
     * Own props that still have time left. A prop's index here is the slot it is drawn in, so
     * order matters and each name appears at most once.
     */
    private val mylist = mutableListOf<MaskPkProp>()
    private val yourList = mutableListOf<MaskPkProp>()
    /**
     * Maps a prop name to its fixed view. It is filled in initPropView.
     */
    private var myListView = mutableMapOf<String, MaskPropView>(
    )
    /**
     * Anchor views for slots 0 to 3. sortProp lines prop views up with these by index.
     */
    private var myListPosView = mutableListOf<View>(
    )
    private var yourListView = mutableMapOf<String, MaskPropView>(
    )
    private var yourListPosView = mutableListOf<View>(
    )

    /**
     * Receives MaskPkProp posts from the bus, including the ones parsePropJson sends from this
     * view, and routes them into setProp. Any other payload type is ignored.
     */
    private val observer = Observer<Any> { it ->
        (it as? MaskPkProp)?.let {
            setProp(it.name, it.total, it.remain, it.isMine)
        }
    }

    /**
     * Reads the bar container's width once layout has run and redraws the bar at that width.
     * setPkProgress removes this listener after the width is known.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? =
        ViewTreeObserver.OnGlobalLayoutListener {
            val parent = findViewById<FrameLayout>(R.id.selfProgress).parent as ViewGroup
            wMine = parent.width
            if (wMine > 0)
                setPkProgress()
        }

    /**
     * Order matters: the layout is inflated before initView, setPkBg and initPropView look up
     * child views. The bus observer uses observeForever, so it stays registered until
     * roomDestoryLoad removes it.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
            LayoutInflater.from(context).inflate(R.layout.mask_pk_content_info, this, true)
            DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_VALUE_UPDATE, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_CRIT_START, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_CRIT_END, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_PROPS, this)
        // The listener keeps firing on every global layout until setPkProgress removes it.
        viewTreeObserver.addOnGlobalLayoutListener(listener)

        initView()
        setPkBg()
        findViewById<RelativeLayout>(R.id.maskPkContentView).setOnClickListener {
            dialog?.showWithCheck(context)
        }
        initPropView()
        LiveEventBus.get<Any>("MASKPK_PROP").observeForever(observer)
    }

    /**
     * Both prop areas open the same help dialog, and only when the context resolves to a
     * FragmentActivity. The name-to-view maps and slot lists built here are what setProp and
     * sortProp index into.
     */
    private fun initPropView() {
        val activity = ActivityManager.scanForActivity(context)
        findViewById<RelativeLayout>(R.id.myProp).setOnClickListener {
            if (activity is FragmentActivity) {
                propDialog.show(
                    activity.supportFragmentManager,
                    "starHelperDialog"
                )
            }
        }
        findViewById<RelativeLayout>(R.id.yourProp).setOnClickListener {
            if (activity is FragmentActivity) {
                propDialog.show(
                    activity.supportFragmentManager,
                    "starHelperDialog"
                )
            }
        }
        myListView = mutableMapOf<String, MaskPropView>(
            "nlt" to findViewById<MaskPropView>(R.id.my_nlt),
            "nlyl" to findViewById<MaskPropView>(R.id.my_nlyl),
            "ywd" to findViewById<MaskPropView>(R.id.my_ywd),
            "wxkj" to findViewById<MaskPropView>(R.id.my_wxkj),
        )
        myListPosView = mutableListOf<View>(
            findViewById<View>(R.id.myPos0),
            findViewById<View>(R.id.myPos1),
            findViewById<View>(R.id.myPos2),
            findViewById<View>(R.id.myPos3),
        )

        yourListView = mutableMapOf<String, MaskPropView>(
            "nlt" to findViewById<MaskPropView>(R.id.your_nlt),
            "nlyl" to findViewById<MaskPropView>(R.id.your_nlyl),
            "ywd" to findViewById<MaskPropView>(R.id.your_ywd),
            "wxkj" to findViewById<MaskPropView>(R.id.your_wxkj),
        )
        yourListPosView = mutableListOf<View>(
            findViewById<View>(R.id.yourPos0),
            findViewById<View>(R.id.yourPos1),
            findViewById<View>(R.id.yourPos2),
            findViewById<View>(R.id.yourPos3),
        )
    }

    var currentIsCrit = false

    /**
     * Resets scores, the bar and the crit flag to a neutral 50/50 state. The old countdown is
     * cancelled but the reference is kept.
     */
    fun initView() {
        mCountDown?.cancel()
        remainTime = 0L
        valueMine = 0L
        valueYour = 0L
        mineRadio = 50
        currentIsCrit=false
        setPkProgress()
        setGradient(findViewById<TextView>(R.id.tvMaskPkCountdown))
        findViewById<TextView>(R.id.tvMaskPkCountdown).visibility = View.VISIBLE

    }

    /**
     * Puts a vertical gradient shader on the text paint, running from the top to a height of one
     * text size. With CLAMP, text lower than that keeps the end colour.
     */
    fun setGradient(
        textview: TextView,
        startColor: Int = Color.parseColor("#FFFFFF"),
        endColor: Int = Color.parseColor("#FFDCA6")
    ) {
        val paint = textview.getPaint()
        val lin = LinearGradient(
            0f, 0f, 0f, textview.getTextSize(),
            startColor, endColor, Shader.TileMode.CLAMP
        )
        paint.setShader(lin)
    }

    /**
     * Starts each room load from the neutral state and the non-crit background.
     */
    override fun roomStartLoad() {
        initView()
        setPkBg()
    }

    /**
     * Each key expects a fixed payload type: MaskPkInfoResult, JSONArray, Long or JSONObject. The
     * hard casts throw if another type arrives. Every branch that shows the panel also tells
     * listeners the panel is up, by sending true on ISSUE_REFRESH_ROOM_UI_PUNISH_PK.
     */
    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            IssueKey.ISSUE_MASK_PK_SHOW_CONTENT -> {
                maskPkData = data as MaskPkInfoResult
                parseData()
                visibility = VISIBLE
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
            }
            IssueKey.ISSUE_MASK_PK_VALUE_UPDATE -> {
                parsePkJsonArr(data as JSONArray)
                visibility = VISIBLE
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
            }
            // The payload is the crit length in seconds. The normal countdown is cancelled and
            // replaced by the crit one.
            IssueKey.ISSUE_MASK_PK_CRIT_START -> {
                currentIsCrit = true
                setPkBg()
                mCountDown?.cancel()
                setCountdown(data as Long)
                visibility = VISIBLE
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
            }
            // A positive payload is the remaining normal fight time, so the normal countdown
            // resumes. A payload that is zero, null or not a Long ends the panel: it is hidden and
            // false is sent on the refresh key.
            IssueKey.ISSUE_MASK_PK_CRIT_END -> {
                currentIsCrit = false
                setPkBg()
                mCountDown?.cancel()
                if ((data as? Long ?: 0L) > 0L) {
                    setCountdown(data as Long)
                    visibility = VISIBLE
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
                } else {
                    visibility = GONE
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, false)
                }
            }
            // Hiding also cancels the countdown through onVisibilityChanged.
            IssueKey.ISSUE_MASK_PK_SHOW_RESULT -> {
                currentIsCrit = false
                visibility = GONE
            }
            IssueKey.ISSUE_MASK_PK_PROPS -> {
                parsePropJson(data as JSONObject)
            }
            else -> {}
        }
    }

    /**
     * Uses the app picture URL and falls back to the star picture when that is empty.
     */
    fun setMyAvatar() {
        var avatarUrl = LiveCommonData.getAppPicUrl()
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = LiveCommonData.getStarPic()
        }
        findViewById<BLImageView>(R.id.ivMyIcon).loadRound(avatarUrl, R.drawable.icon_default_avatar_female)
    }

    /**
     * Applies a full snapshot. The entry whose roomId matches the current room is this side and
     * every other entry is the opponent. A side with null props has all four of its prop views
     * hidden.
     */
    fun parseData() {
        currentIsCrit = false
        setMyAvatar()
        maskPkData?.modeInfo?.multiPkInfo?.forEach {
            if (LiveCommonData.getRoomId() == it.roomId) {
                valueMine = it.pkValue
                it.props?.let { props -> setPropInfo(props) }
                    ?: run { myListView.forEach { k, v -> v.visibility = View.GONE } }
            } else {
                valueYour = it.pkValue
                it.props?.let { props -> setPropInfo(props, false) }
                    ?: run { yourListView.forEach { k, v -> v.visibility = View.GONE } }
            }
        }
        // A crit duration above 0 means the snapshot arrived mid-crit, so the crit countdown
        // starts instead of the normal one.
        if (maskPkData?.critInfo != null && maskPkData?.critInfo!!.duration > 0L) {
            currentIsCrit = true
            mCountDown?.cancel()
            setCountdown(maskPkData?.critInfo!!.duration)
        }
        setPkBg()

        // When the crit countdown was just started, only the bar is refreshed. Otherwise the
        // normal countdown starts from modeInfo.remainTime, with null treated as 0.
        if (mCountDown?.isStart == true) {
            //刷新进度条
            setPkProgress()
        } else {
            if (!currentIsCrit) {
                setCountdown(maskPkData?.modeInfo?.remainTime ?: 0L)
            }
            //刷新进度条
            setPkProgress()
        }
    }

    /**
     * Each of the first two entries is assigned by its "self" flag, not by its position, so the
     * order of the array does not matter. A missing entry leaves that score unchanged, and a
     * missing pk_value reads as 0.
     */
    fun parsePkJsonArr(jsonArray: JSONArray) {
        val dataMine = jsonArray.optJSONObject(0)
        val dataYour = jsonArray.optJSONObject(1)
        dataMine?.let {
            if (it.optBoolean("self")) {
                valueMine = it.optLong("pk_value")
            } else {
                valueYour = it.optLong("pk_value")
            }
        }
        dataYour?.let {
            if (it.optBoolean("self")) {
                valueMine = it.optLong("pk_value")
            } else {
                valueYour = it.optLong("pk_value")
            }
        }
        //刷新进度条
        setPkProgress()
    }

    /**
     * Each pk_info entry carries one prop_name. Its total and remain are read from
     * props.<prop_name>, and the side-wide bonus from props.bonus; missing values become 0. The
     * update is posted to the bus rather than applied directly, so it reaches setProp through the
     * observer.
     */
    fun parsePropJson(json: JSONObject) {
        val isShow = json.optString("type") == "start"
        json.optJSONArray("pk_info")?.let {
            for (i in 0 until it.length()) {
                it.optJSONObject(i).let {
                    val propName = it.optString("prop_name")
                    val total = it.optJSONObject("props")?.optJSONObject(propName)?.optLong("total")?:0L
                    val remain = it.optJSONObject("props")?.optJSONObject(propName)?.optLong("remain")?:0L
                    val addScale = it.optJSONObject("props")?.optDouble("bonus")?.toFloat()?:0f
                    // An entry counts as this side when its room_id equals the current room, as in
                    // parseData.
                    if(it.optLong("room_id")==LiveCommonData.getRoomId()){
                        LiveEventBus.get<Any>("MASKPK_PROP").post(
                            MaskPkProp(
                                remain,
                                total,
                                propName,
                                true
                            )
                        )
                        valueMine = it.optLong("pk_value")
                        // Only "nlt" and "nlyl" updates refresh the bonus label. For example, a
                        // bonus of 0.25 shows 25%, and a bonus at or below 0.001 hides the label.
                        if(propName=="nlt"||propName=="nlyl")
                        {
                            findViewById<TextView>(R.id.tvMaskPkMyAdd).text="PK加成${(100*addScale).toInt()}%"
                            findViewById<TextView>(R.id.tvMaskPkMyAdd).visibility =if (addScale>0.001f) VISIBLE else GONE

                        }

                    }
                    else{
                        LiveEventBus.get<Any>("MASKPK_PROP").post(
                            MaskPkProp(
                                remain,
                                total,
                                propName,
                                false
                            )
                        )
                        valueYour = it.optLong("pk_value")
                        if(propName=="nlt"||propName=="nlyl")
                        {
                            findViewById<TextView>(R.id.tvMaskPkYourAdd).text="PK加成${(100*addScale).toInt()}%"
                            findViewById<TextView>(R.id.tvMaskPkYourAdd).visibility =if (addScale>0.001f) VISIBLE else GONE

                        }

                    }
                }
            }
        }
        //刷新进度条
        setPkProgress()
    }

    /**
     * Rebuilds one side's props from a snapshot. All four views are refreshed, with a missing
     * total passed as 1 and a missing remain as 0. The active list is rebuilt in the fixed order
     * nlt, nlyl, ywd, wxkj, keeping only props with remain above 0, so slot order follows that
     * sequence.
     */
    fun setPropInfo(
        props: MaskPkPropInfo? = null,
        isMine: Boolean = true,
    ) {
        if (isMine) {
            mylist.clear()
            findViewById<MaskPropView>(R.id.my_nlt).setData(
                "nlt",
                props?.nlt?.total ?: 1,
                props?.nlt?.remain ?: 0L,
                isMine = true
            )
            findViewById<MaskPropView>(R.id.my_nlyl).setData(
                "nlyl",
                props?.nlyl?.total ?: 1,
                props?.nlyl?.remain ?: 0L,
                isMine = true
            )
            findViewById<MaskPropView>(R.id.my_ywd).setData(
                "ywd",
                props?.ywd?.total ?: 1,
                props?.ywd?.remain ?: 0L,
                isMine = true
            )
            findViewById<MaskPropView>(R.id.my_wxkj).setData(
                "wxkj",
                props?.wxkj?.total ?: 1,
                props?.wxkj?.remain ?: 0L,
                isMine = true
            )
            if ((props?.nlt?.remain ?: 0L) > 0) {
                mylist.add(MaskPkProp(props?.nlt?.remain ?: 0L, props?.nlt?.total
                    ?: 0L, "nlt", isMine = true))
            }
            if ((props?.nlyl?.remain ?: 0L) > 0) {
                mylist.add(MaskPkProp(props?.nlyl?.remain ?: 0L, props?.nlyl?.total
                    ?: 0L, "nlyl", isMine = true))
            }

            if ((props?.ywd?.remain ?: 0L) > 0) {
                mylist.add(MaskPkProp(props?.ywd?.remain ?: 0L, props?.ywd?.total
                    ?: 0L, "ywd", isMine = true))
            }
            if ((props?.wxkj?.remain ?: 0L) > 0) {
                mylist.add(MaskPkProp(props?.wxkj?.remain ?: 0L, props?.wxkj?.total
                    ?: 0L, "wxkj", isMine = true))
            }
            // Slots are reassigned only after the list has been fully rebuilt.
            sortProp()
            findViewById<TextView>(R.id.tvMaskPkMyAdd).text="PK加成${((props?.bonus?:0f)*100).toInt()}%"
            findViewById<TextView>(R.id.tvMaskPkMyAdd).visibility =if ((props?.bonus?:0f)>0.001f) VISIBLE else GONE
        } else {
            yourList.clear()
            findViewById<MaskPropView>(R.id.your_nlt).setData(
                "nlt",
                props?.nlt?.total ?: 1,
                props?.nlt?.remain ?: 0L,
                isMine = false
            )
            findViewById<MaskPropView>(R.id.your_nlyl).setData(
                "nlyl",
                props?.nlyl?.total ?: 1,
                props?.nlyl?.remain ?: 0L,
                isMine = false
            )
            findViewById<MaskPropView>(R.id.your_ywd).setData(
                "ywd",
                props?.ywd?.total ?: 1,
                props?.ywd?.remain ?: 0L,
                isMine = false
            )
            findViewById<MaskPropView>(R.id.your_wxkj).setData(
                "wxkj",
                props?.wxkj?.total ?: 1,
                props?.wxkj?.remain ?: 0L,
                isMine = false
            )
            if ((props?.nlt?.remain ?: 0L) > 0) {
                yourList.add(MaskPkProp(props?.nlt?.remain ?: 0L, props?.nlt?.total
                    ?: 0L, "nlt", isMine = false))
            }
            if ((props?.nlyl?.remain ?: 0L) > 0) {
                yourList.add(MaskPkProp(props?.nlyl?.remain ?: 0L, props?.nlyl?.total
                    ?: 0L, "nlyl", isMine = false))
            }

            if ((props?.ywd?.remain ?: 0L) > 0) {
                yourList.add(MaskPkProp(props?.ywd?.remain ?: 0L, props?.ywd?.total
                    ?: 0L, "ywd", isMine = false))
            }
            if ((props?.wxkj?.remain ?: 0L) > 0) {
                yourList.add(MaskPkProp(props?.wxkj?.remain ?: 0L, props?.wxkj?.total
                    ?: 0L, "wxkj", isMine = false))
            }
            sortProp(false)
            findViewById<TextView>(R.id.tvMaskPkYourAdd).text="PK加成${((props?.bonus?:0f)*100).toInt()}%"
            findViewById<TextView>(R.id.tvMaskPkYourAdd).visibility =if ((props?.bonus?:0f)>0.001f) VISIBLE else GONE
            // An active opponent "ywd" hides both bars, and an inactive one shows them again.
            hazeProgress(props?.ywd?.remain ?: 0L > 0)
        }
    }

    /**
     * Applies a single prop update. An existing entry is replaced in place, keeping its slot, or
     * removed when remain is 0 or less. A new name is appended only when remain is positive. The
     * view is then refreshed and the slots re-sorted.
     */
    fun setProp(
        propName: String,
        totalTime: Long,
        remainTime: Long,
        isMine: Boolean = true,
    ) {
        if (isMine) {
            mylist.firstOrNull { it.name == propName }?.let {
                val index = mylist.indexOf(it)
                if (remainTime > 0) {
                    mylist[index] = mylist[index].copy(remain = remainTime, total = totalTime)
                } else {
                    mylist.removeAt(index)
                }
            } ?: run {
                if (remainTime > 0L) {
                    mylist.add(MaskPkProp(remainTime, totalTime, propName, isMine = true))
                }
            }

            myListView[propName]?.setData(propName, totalTime, remainTime, isMine = true)
            sortProp()
        } else {
            yourList.firstOrNull { it.name == propName }?.let {
                val index = yourList.indexOf(it)
                if (remainTime > 0) {
                    yourList[index] = yourList[index].copy(remain = remainTime, total = totalTime)
                } else {
                    yourList.removeAt(index)
                }
            } ?: run {
                // On the opponent side, an unknown prop with no time left returns here, before the
                // view refresh, the re-sort and the haze check.
                if (remainTime <= 0L) {
                    return
                } else
                    yourList.add(MaskPkProp(remainTime, totalTime, propName, isMine = true))
            }
            yourListView[propName]?.setData(propName, totalTime, remainTime, isMine = false)
            sortProp(false)
            // Only the opponent's "ywd" controls the haze. An update with remain 0 restores the
            // bars.
            if (propName == "ywd") {
                hazeProgress(remainTime > 0L)
            }
        }
    }

    /**
     * Aligns the view of the prop at list index i with slot anchor i, so there must be no more
     * than four active props per side. Name-keyed updates keep this bound, since each of the four
     * names appears at most once.
     */
    fun sortProp(isMine: Boolean = true) {
        if (isMine) {
            mylist.forEachIndexed { index, maskPkProp ->
                val params = myListView[maskPkProp.name]?.layoutParams as? RelativeLayout.LayoutParams
                params?.addRule(RelativeLayout.ALIGN_START, myListPosView[index].id)
                myListView[maskPkProp.name]?.layoutParams = params
            }
        } else {
            yourList.forEachIndexed { index, maskPkProp ->
                val params = yourListView[maskPkProp.name]?.layoutParams as? RelativeLayout.LayoutParams
                params?.addRule(RelativeLayout.ALIGN_START, yourListPosView[index].id)
                yourListView[maskPkProp.name]?.layoutParams = params
            }
        }
    }

    /**
     * When hiding, the bars and the indicator are replaced by the haze text that setPkProgress
     * fills with the own score and "????", and ISSUE_MASK_PK_PROPS_YWD_START is sent.
     */
    fun hazeProgress(hide: Boolean = true) {
        if (hide) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_PROPS_YWD_START)
            isHaze = true
            findViewById<TextView>(R.id.tvMaskPkHazeValue).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.selfProgress).visibility = GONE
            findViewById<FrameLayout>(R.id.otherProgress).visibility = GONE
            findViewById<ImageView>(R.id.indicatorView).visibility = GONE
        } else {
            isHaze = false
            findViewById<TextView>(R.id.tvMaskPkHazeValue).visibility = GONE
            findViewById<FrameLayout>(R.id.selfProgress).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.otherProgress).visibility = VISIBLE
            findViewById<ImageView>(R.id.indicatorView).visibility = VISIBLE
        }
    }

    /**
     * The visibility passed in belongs to changedView, which can be an ancestor, so hiding a
     * parent also stops and drops the countdown.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == GONE) {
            mCountDown?.cancel()
            mCountDown = null
        }
    }

    override fun roomStopLoad() {

    }

    override fun roomStop() {
        visibility = GONE
    }

    /**
     * Asks the server only while the panel is hidden, so a panel already on screen is not reset by
     * a refresh.
     */
    override fun roomDataLoad(refresh: Boolean) {
        if (visibility == GONE) {
            requestMaskPkInfo()
        }
    }

    /**
     * Undoes the registrations made in init: the notification observer and the forever bus
     * observer. It also stops the countdown and empties both prop lists.
     */
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        dialog?.dismiss()
        mCountDown?.cancel()
        mCountDown = null
        mylist.clear()
        yourList.clear()
        LiveEventBus.get<Any>("MASKPK_PROP").removeObserver(observer)
    }

    /**
     * Maps modeInfo.stage to a notification key: 0 hide result, 1 match success, 2 show content, 3
     * show result. Any other stage, or a null result or data, sends nothing. Stages 2 and 3 come
     * back into onDataChanged here. On failure, the error message is toasted when there is one.
     */
    private fun requestMaskPkInfo() {
        RetrofitManager.liveToolV1Service().maskPkInfo(
            UserUtils.accessToken, LiveCommonData.getRoomId()
        ).retry(3).enqueue(
            { result ->
                result?.data?.let {
                    when (it.modeInfo?.stage) {
                        0 -> {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_MASK_PK_HIDE_RESULT, it)
                        }
                        1 -> {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_MASK_PK_MATCH_SUCCESS, it)
                        }
                        2 -> {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, it)
                        }
                        3 -> {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, it)
                        }
                    }
                }
            },
            {
                it?.errorMsg?.toast()
            })
    }

    /**
     * time is in seconds and is converted to milliseconds, with one tick per second. Each tick
     * shows whole seconds rounded down, so 4999 ms shows 4s. The tick text depends on
     * currentIsCrit at that moment.
     */
    fun setCountdown(time: Long) {
        mCountDown = object : CountDownWorker(time * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                remainTime = millisUntilFinished / 1000
                if (currentIsCrit) {
                    findViewById<TextView>(R.id.tvMaskPkCountdown).text = "斩杀时刻 ${remainTime}s"
                } else {
                    findViewById<TextView>(R.id.tvMaskPkCountdown).text = "对战中 ${remainTime}s"
                }
            }

            // When a crit countdown ends, only the flag is cleared and the panel stays up with its
            // last text. When the normal countdown ends, the panel is hidden.
            override fun onFinish() {
                if (currentIsCrit) {
                    currentIsCrit = false
                } else {
                    visibility = GONE
                }

            }
        }
        mCountDown!!.start()
    }

    /**
     * Example: 300 vs 100 gives 300/400 = 75%, so with wMine at 600 the own bar is 450 px. 0 vs
     * 100 gives 0, which is raised to 20. 0 vs 0 is a 50/50 split rather than a division by zero.
     * Before the first layout, half the screen width stands in for wMine.
     */
    fun setPkProgress() {
        mineRadio = if (valueMine == 0L && valueYour == 0L) {
            50
        } else {
            ((valueMine.toFloat() / (valueMine + valueYour)) * 100).toInt()
        }
        mineRadio = mineRadio.coerceIn(20, 80)

        LogUtils.i("MaskPkContentView","valueMine=${valueMine},valueYour=${valueYour}")
        findViewById<TextView>(R.id.tvMaskPkHazeValue).text = "${valueMine} vs ????"
        findViewById<TextView>(R.id.tvMaskPkMyValue).text="${valueMine}"
        findViewById<TextView>(R.id.tvMaskPkYourValue).text="${valueYour}"
        findViewById<FrameLayout>(R.id.selfProgress).apply {
            layoutParams = layoutParams.apply {
                width = (if (wMine > 0) wMine else DisplayUtils.widthPixels / 2) * mineRadio / 100
            }
        }
        //左侧自己的颜色
        findViewById<FrameLayout>(R.id.selfProgress).setProgressGradient(
            isCrit = false
        )
        findViewById<FrameLayout>(R.id.otherProgress).setProgressGradient(
            isCrit = false,
            isMine = false
        )
        // Crit colours depend on mineRadio, so they are reapplied after every score change.
        setCritProgress()
        //宽度已知并再次刷新后移除布局监听
        if (wMine > 0) {
            if (listener == null) {
                return
            }
            if (time > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
                listener = null
            }
            time++
        }

    }

    /**
     * In crit, the side colours come from setCritProgress. Otherwise both sides get their normal
     * border and bar colours.
     */
    fun setPkBg() {
        if (currentIsCrit) {
            //斩杀bg
            findViewById<ImageView>(R.id.ivMaskPkBg).setImageResource(R.drawable.livetool_maskpk_crit)
            //左侧自己的颜色
            setCritProgress()
        } else {
            findViewById<ImageView>(R.id.ivMaskPkBg).setImageResource(R.drawable.livetool_maskpk_pking)
            findViewById<BLImageView>(R.id.ivMyIcon).setAvatarBorder(
                isCrit = false
            )
            findViewById<BLImageView>(R.id.ivYourIcon).setAvatarBorder(
                isCrit = false,
                isMine = false
            )
            //左侧自己的颜色
            findViewById<FrameLayout>(R.id.selfProgress).setProgressGradient(
                isCrit = false
            )
            findViewById<FrameLayout>(R.id.otherProgress).setProgressGradient(
                isCrit = false,
                isMine = false
            )
        }
    }

    /**
     * During crit, the leading side gets the crit bar, border and label. A tie at mineRadio 50
     * goes to the opponent branch. Outside crit, both sides are reset to normal.
     */
    fun setCritProgress() {
        if (currentIsCrit) {
            if (mineRadio > 50) {
                //左侧自己的颜色
                findViewById<FrameLayout>(R.id.selfProgress).setProgressGradient(
                    isCrit = true,
                    isMine = true
                )
                findViewById<FrameLayout>(R.id.otherProgress).setProgressGradient(
                    isCrit = false,
                    isMine = false
                )

                findViewById<BLImageView>(R.id.ivMyIcon).setAvatarBorder(
                    isCrit = true,
                    isMine = true
                )
                findViewById<BLImageView>(R.id.ivYourIcon).setAvatarBorder(
                    isCrit = false,
                    isMine = false
                )

                findViewById<ImageView>(R.id.tvMyLabel).setImageResource(R.drawable.livetool_maskpk_icon_crit_mine)

                findViewById<ImageView>(R.id.tvYourLabel).setImageResource(R.drawable.livetool_maskpk_icon_your)
            } else {
                //左侧自己的颜色
                findViewById<FrameLayout>(R.id.selfProgress).setProgressGradient(
                    isCrit = false,
                    isMine = true
                )
                findViewById<FrameLayout>(R.id.otherProgress).setProgressGradient(
                    isCrit = true,
                    isMine = false
                )
                findViewById<BLImageView>(R.id.ivMyIcon).setAvatarBorder(
                    isCrit = false,
                    isMine = true
                )
                findViewById<BLImageView>(R.id.ivYourIcon).setAvatarBorder(
                    isCrit = true,
                    isMine = false
                )
                findViewById<ImageView>(R.id.tvMyLabel).setImageResource(R.drawable.livetool_maskpk_icon_mine)

                findViewById<ImageView>(R.id.tvYourLabel).setImageResource(R.drawable.livetool_maskpk_icon_crit_your)
            }

        } else {
            //左侧自己的颜色
            findViewById<FrameLayout>(R.id.selfProgress).setProgressGradient(
                isCrit = false,
                isMine = true
            )
            findViewById<FrameLayout>(R.id.otherProgress).setProgressGradient(
                isCrit = false,
                isMine = false
            )
            findViewById<BLImageView>(R.id.ivMyIcon).setAvatarBorder(
                isCrit = false,
                isMine = true
            )
            findViewById<BLImageView>(R.id.ivYourIcon).setAvatarBorder(
                isCrit = false,
                isMine = false
            )
            findViewById<ImageView>(R.id.tvMyLabel).setImageResource(R.drawable.livetool_maskpk_icon_mine)
            findViewById<ImageView>(R.id.tvYourLabel).setImageResource(R.drawable.livetool_maskpk_icon_your)
        }
    }

    /**
     * A solid background with rounded corners of 18 dp. The crit colour overrides the side colour
     * for either side.
     */
    private fun View.setAvatarBorder(
        isCrit: Boolean = false,
        isMine: Boolean = true
    ) {
        val startColor = Color.parseColor("#B79FFF")
        val critColor = Color.parseColor("#FDFF8C")
        val yourStartColor = Color.parseColor("#F79B65")
        //背景色
        background = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(18).toFloat())
            .setSolidColor(
                if (isCrit) critColor else if (isMine) {
                    startColor
                } else {
                    yourStartColor
                }
            )
            .build()
    }

    /**
     * Chooses a two-colour left-to-right gradient: normal own, normal opponent, crit own or crit
     * opponent. Each bar is then clipped so that only its outer bottom corner is rounded:
     * bottom-left for own, bottom-right for opponent.
     */
    private fun View.setProgressGradient(
        isCrit: Boolean = false,
        isMine: Boolean = true
    ) {
        //开始颜色
        var startColor: IntArray = intArrayOf(Color.parseColor("#7F7DFF"), Color.parseColor("#8F70FF"))
        val critColorStartZero = intArrayOf(Color.parseColor("#6C45FF"), Color.parseColor("#FFE046"))
        val yourColorStartZero = intArrayOf(Color.parseColor("#EC5C61"), Color.parseColor("#FF985B"))
        val critColorStartOne = intArrayOf(Color.parseColor("#FDDE49"), Color.parseColor("#FF985B"))


        if (isCrit) {
            startColor = if (isMine) critColorStartZero else critColorStartOne
        } else {
            if (!isMine) {
                startColor = yourColorStartZero
            }
        }
        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, startColor)
        cropView(this, 5f, isMine, !isMine)
    }

    // region shape 切出左下 右下 圆角
    private fun cropView(
        view: View?,
        cornerRadis: Float = 5f,
        left: Boolean = false,
        right: Boolean = false
    ) {
        // A null view is skipped. The radius is given in dp and converted to pixels before the
        // path is built.
        if (null != view) {
            PathInfo.Builder(
                ProgressPathGenerator(
                    DisplayUtils.dp2px(cornerRadis).toFloat(),
                    left,
                    right
                ), view
            )
                .setApplyFlag(3)
                .setAntiAlias(false)
                .create()
                .apply()
        }

    }

    /**
     * Builds the clip outline: a rectangle with square top corners and optional rounded bottom
     * corners. Example: 100×20 with radius 5 and right set runs to (100,15), arcs through the
     * rectangle 90,10 to 100,20 from 0° to 90° and ends at (95,20). With left set it runs to
     * (5,20), arcs 90° to 180° and ends at (0,15), then closes back to (0,0).
     */
    private class ProgressPathGenerator(
        val cornerRadis: Float,
        val left: Boolean = false,
        val right: Boolean = false
    ) : PathGenerator {
        var mPath: Path? = null
        override fun generatePath(
            old: Path?,
            view: View?,
            width: Int,
            height: Int
        ): Path {
            // Reuses the previous path by resetting it when one is supplied, and allocates a new
            // one only on the first call.
            mPath = old
            val mPathCache = RectF()

            if (null == mPath) {
                mPath = Path()
            } else {
                mPath!!.reset()
            }
            val fWidth = width.toFloat()
            val fHeight = height.toFloat()
            val path = mPath
            if (null != path) {
                path.moveTo(0f, 0f)
                path.lineTo(fWidth, 0f)
                //右边里有圆角
                if (right) {
                    path.lineTo(fWidth, fHeight - cornerRadis)
                    mPathCache.set(
                        fWidth - 2 * cornerRadis,
                        fHeight - 2 * cornerRadis,
                        fWidth,
                        fHeight
                    )
                    path.arcTo(mPathCache, 0f, 90f)
                } else {
                    path.lineTo(fWidth, fHeight)
                }
                // The bottom edge runs right to left, so the left arc starts at 90°, the bottom
                // point, and sweeps to 180°, the left point.
                if (left) {
                    path.lineTo(cornerRadis, fHeight)
                    mPathCache.set(0f, fHeight - 2 * cornerRadis, 2 * cornerRadis, fHeight)
                    path.arcTo(mPathCache, 90f, 90f)
                } else {
                    path.lineTo(0f, fHeight)
                }

                path.close()
            }
            return path!!
        }
    }
    //endregion
}
