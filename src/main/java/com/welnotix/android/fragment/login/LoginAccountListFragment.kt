/*
 * Shows the accounts linked to one phone number and lets the user pick one to log in with. The
 * host passes in the phone number and the account list. onViewCreated then builds a header with
 * the masked number and attaches the list adapter. Each row shows the avatar, nickname, ID, level
 * icon and last login time. Tapping a row starts the login activity with that account's tuid and
 * select_key, then redraws the list so the tapped row gets the purple border. The back arrow only
 * posts a notification; it does not close anything itself.
 */
package com.welnotix.android.fragment.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.LoginAccountInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.widget.live.LevelSpanUtils
import com.noober.background.drawable.DrawableCreator
import java.text.SimpleDateFormat
import java.util.Locale
import pl.droidsonroids.gif.GifDrawable

@SuppressLint("NonConstantResourceId")
class LoginAccountListFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so findChildViewUnder must not be called before the view exists.
     */
    private lateinit var mListView: RecyclerView

    /**
     * Null means no row is highlighted; a row tap sets it to the adapter position the row was
     * bound with.
     */
    var curPosition: Int? = null//当前选中账号下标

    /**
     * Backing list for mAdapter; the adapter reads it directly, so changes must be followed by a
     * notify call.
     */
    private val loginAccountList = mutableListOf<LoginAccountInfo>()

    /**
     * Read only once, when onViewCreated builds the header, so setPhoneNum must be called before
     * the view is created.
     */
    private var phoneNum: String = ""

    private var isChina: Boolean = true

    var mCountDownWorker: CountDownWorker? = null

    var isAgree: Boolean? = null

    /**
     * Replaces the whole list rather than appending, then redraws every row.
     */
    fun setAccountList(accountList: List<LoginAccountInfo>) {
        this.loginAccountList.clear()
        loginAccountList.addAll(accountList)
        mAdapter.notifyDataSetChanged()
    }

    fun setPhoneNum(phoneNum: String) {
        this.phoneNum = phoneNum
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_login_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvDesc).text = buildMessage()
        mListView = view.findViewById(R.id.lvAccountList)
        mListView.layoutManager = LinearLayoutManager(context)
        mListView.adapter = mAdapter
        initImmersionBar()
        bindClickListener()
    }

    /**
     * Maps a touch point to the adapter position of the row under it, or RecyclerView.NO_POSITION
     * (-1) when the point hits no row.
     */
    fun findChildViewUnder(event: MotionEvent): Int {
        val childView = mListView.findChildViewUnder(event.x, event.y)
        return if (childView != null) {
            mListView.getChildAdapterPosition(childView)
        } else RecyclerView.NO_POSITION
    }

    /**
     * The back arrow reports a tracking event and then broadcasts ISSUE_LOGIN_BACK_FRAGMENT,
     * leaving navigation to whatever listens for that key.
     */
    private fun bindClickListener() {
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b001")
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT)
        }
    }

    /**
     * Builds the header from three colored pieces: grey text, the masked phone number in purple,
     * then grey text asking the user to choose an account.
     */
    private fun buildMessage(): SpannableStringBuilder {
        val messageBuilder = SpannableStringBuilder()
        messageBuilder.append(getColorSpan("您的手机号 ", "#333333"))
            .append(getColorSpan(hidePhoneMiddle(phoneNum), "#8955F7"))
            .append(getColorSpan(" 关联了多个账号，请选择需要登录账号", "#333333"))

        return messageBuilder
    }

    /**
     * Initialized with the fragment rather than in onViewCreated, so setAccountList can notify it
     * at any time.
     */
    private val mAdapter: RecyclerView.Adapter<ViewHolder> =
        object : RecyclerView.Adapter<ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.login_account_item,
                        parent, false
                    )
                )
            }

            override fun getItemCount(): Int {
                return loginAccountList.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // The selected row gets a purple 1dp border with 8dp corners; every other row gets
                // the same shape in light grey.
                if (curPosition == null || position != curPosition) {
                    val bg = DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(8f).toFloat())
                        .setStrokeColor(Color.parseColor("#D8D8D8"))
                        .setStrokeWidth(DisplayUtils.dp2px(1f).toFloat())
                        .build()
                    holder.llItem.background = bg
                } else {
                    val bg = DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(8f).toFloat())
                        .setStrokeColor(Color.parseColor("#8955F7"))
                        .setStrokeWidth(DisplayUtils.dp2px(1f).toFloat())
                        .build()
                    holder.llItem.background = bg

                }
                val loginAccountInfo = loginAccountList[position]
                ImageUtils.requestImage(
                    holder.ivHead,
                    loginAccountInfo.avatar,
                    DisplayUtils.dp2px(56),
                    DisplayUtils.dp2px(56),
                    R.drawable.default_user_bg
                )
                holder.tvNickName.text = loginAccountInfo.nickname
                holder.tvId.text = "ID:" + loginAccountInfo.id
                holder.ivLevel.setImageDrawable(getLevelIcon(loginAccountInfo.vip_level))
                holder.tvLastLoginTime.text =
                    getTimestampDsc(loginAccountInfo.last_login_time)
                // The listener captures the position from this bind, and the full redraw rebinds
                // every row, so the old highlight is cleared and the new one drawn.
                holder.itemView.setOnClickListener {
                    loginAction(loginAccountInfo)
                    curPosition = position
                    notifyDataSetChanged()
                }
            }
        }


    /**
     * Looks up the row views once per holder so onBindViewHolder only sets their contents.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llItem = itemView.findViewById<View>(R.id.llItem) as LinearLayout
        val ivHead = itemView.findViewById<View>(R.id.ivHead) as ImageView
        val tvNickName = itemView.findViewById<View>(com.valmenix.rtc.R.id.tvNickName) as TextView
        val ivLevel = itemView.findViewById<View>(R.id.ivLevel) as ImageView
        val tvId = itemView.findViewById<View>(R.id.tvId) as TextView
        val tvLastLoginTime = itemView.findViewById<View>(R.id.tvLastLoginTime) as TextView
    }

    /**
     * Passes level + 1 to the icon lookup, so a vip_level of 0 asks for icon 1.
     */
    private fun getLevelIcon(level: Int): GifDrawable? {
        return LevelSpanUtils.getGif(
            context.applicationContext,
            LevelUtils.getMobilePayLevelIcons(level + 1),
            DisplayUtils.dp2px(18)
        )
    }

    private fun buildLevel(level: Int): SpannableStringBuilder {
        val span = SpannableStringBuilder("level")
        val margin = 3
        span.setSpan(
            LevelSpanUtils.getUserPayLevel(
                context,
                level,
                DisplayUtils.getDimensionPixelSize(R.dimen.mobile_user_level_height),
                null
            ), 0, margin + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return span
    }

    /**
     * Passes the account's tuid as username and select_key as password, plus the fixed id extra,
     * and lets ThridLoginActivity run the login.
     */
    fun loginAction(loginAccountInfo: LoginAccountInfo) {
        val uname = loginAccountInfo.tuid
        val password = loginAccountInfo.select_key
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
            .putExtra("username", uname)
            .putExtra("password", password)
            .putExtra("id", 1010)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Always starts with the last-login label. A negative time, or a time that is not in the past,
     * returns the label alone.
     */
    fun getTimestampDsc(time: Long): String {
        var desc = "上次登录："
        if (time < 0) {
            return desc
        }
        val curTime = System.currentTimeMillis()
        // The gap between now and time, in milliseconds.
        val seconds = curTime - time
        var suffix: String? = null
        when {
            seconds <= 0 -> {
                return desc
            }
            // Under one day, the login's clock time is shown in the device time zone. For example,
            // a login at 09:15:30 two hours ago gives 09:15:30.
            seconds < DateUtils.DAY_IN_MILLIS -> {
                suffix = SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.US
                ).format(java.lang.Long.valueOf(time))
            }
            // Under 365 days, whole days are shown, rounded down. For example, a gap of 3.5 days
            // gives 3天前. Any older time shows the fixed one-year text.
            seconds < 365 * DateUtils.DAY_IN_MILLIS -> suffix =
                String.format("%d天前", seconds / DateUtils.DAY_IN_MILLIS)
            else -> {
                suffix = "1年前"
            }
        }
        desc += suffix
        return desc
    }

    private fun hidePhoneMiddle(phone: String): String {
        // Keeps the first three digits, plus an optional +86 prefix, masks the next four and keeps
        // the rest. For example, 13812345678 becomes 138****5678 and +8613812345678 becomes
        // +86138****5678. A string with fewer than seven leading digits does not match and is
        // returned unchanged.
        val regex = "^((\\+86)?\\d{3})\\d{4}(\\d*)"
        return phone.replace(regex.toRegex(), "$1****$3")
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

}
