/*
 * Shows and edits the user's mystic identity: an on/off switch, a nickname field, a grid of mood
 * settings and purchase prompts for the privilege. onCreate wires the views, then initData sends
 * two requests. The info request sets isMysticOpen and the switch, then redraws the header through
 * doMysticOpenAction. The mood request fills GridMoodAdapter and decides whether choosing is
 * allowed. The activity and its inner adapter both read and write isMysticOpen and
 * mSelectSettingId, and the adapter treats mSelectSettingId as a position in its list. Leaving
 * through onBackAction saves the name and selection before finishing. A refresh notification
 * re-runs initData(false) until onDestroy removes the observer.
 */
package com.welnotix.android.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.effective.android.panel.PanelSwitchHelper
import com.welnotix.android.R
import com.welnotix.android.activity.user.account.AccountSettingsActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.MySticInfoResult
import com.welnotix.android.sdk.lib.request.MySticMoodInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.openMysticAuth
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.getAnimatedColorSpan
import com.welnotix.android.utils.getStrikeThroughSpan
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.guide.MysticSettingGuideView
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.AnimatedColorSpan
import com.welnotix.android.widget.dialog.PayLevelVipDialog
import com.welnotix.android.widget.dialog.vipsale.VipSaleBuyDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.activity_mystic_setting.*

@NBSInstrumented
class MysticSettingActivity : BaseActivity(), OnDataChangeObserver {
    // Tag passed to every MysticManager request and to RetrofitManager.unregister in onDestroy, so
    // this screen's pending requests can be cancelled together.
    val TAG = "MysticSettingActivity"

    // Built in onCreate and reset in onDestroy, so it must not be touched before onCreate runs.
    lateinit var mHelper: PanelSwitchHelper
    // Mirrors the switch state; onBackAction and the account-change click read it to decide
    // whether to save or warn first.
    var isMysticOpen = false
    // -1 means no mood is selected; any value of 0 or more is looked up by the adapter as a list
    // position.
    var mSelectSettingId = -1

    // Alpha for disabled views, used both for the edit row and for the whole mood grid.
    var unableAlpha = 0.5f

    // Created in initRecyclerView, which must run before initData because the request callbacks
    // write to this adapter.
    lateinit var mMoodAdapter: GridMoodAdapter

    // Order matters: the click handlers and the adapter exist before initData fires the requests
    // whose callbacks use them.
    override fun onCreate(savedInstanceState: Bundle?) {
   NBSTraceEngine.startTracing(javaClass.name)
  needFixStatueBar = true
  super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mystic_setting)

        immersionBar().statusBarView(findViewById<View>(R.id.statusBarView))
            .statusBarDarkFont(true)
            .init()

        // Content scrolling outside the panel is turned off right after the helper is built.
        mHelper = PanelSwitchHelper.Builder(this).build()
        mHelper.setContentScrollOutsideEnable(false)

        initClick()
        initRecyclerView()
        initData()

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_REFRESH_MYSTIC_INFO, this)

        // On devices with a navigation line, the bottom bar grows from 60dp by the reported gap so
        // its content is not covered.
        if(DisplayUtils.showNavLine){
            val layoutParams = findViewById<RelativeLayout>(R.id.bottomContainer).layoutParams
            layoutParams.height = 60.dp + DisplayUtils.showNavLineGap
            findViewById<RelativeLayout>(R.id.bottomContainer).layoutParams = layoutParams
        }

  NBSAppInstrumentation.activityCreateEndIns()
 }

    // The system back key goes through the same save-then-finish path as the back icon.
    override fun onBackPressed() {
        onBackAction()
    }

    // needReset false keeps the current mood selection; purchases and refresh notifications use it
    // so the user's choice survives a reload.
    private fun initData(needReset: Boolean = true) {
        isMysticOpen = false
        if (needReset) {
            mSelectSettingId = -1
        }

        // 首先获取神行百变信息
        requestInitMysticInfo()
        // 请求心情列表
        requestMoodList(needReset)
    }

    // Three-column vertical grid; tapping a cell goes through setSelect, which ignores taps while
    // choosing is disabled.
    private fun initRecyclerView() {
        moodRecyclerView.layoutManager = GridLayoutManager(
            this,
            3,
            LinearLayoutManager.VERTICAL,
            false
        )
        mMoodAdapter = GridMoodAdapter()
        moodRecyclerView.adapter = mMoodAdapter
        mMoodAdapter.setOnItemClickListener { _, _, position ->
            mMoodAdapter.setSelect(position)
        }

        // After each successful selection the header previews the chosen mood.
        mMoodAdapter.selectListener = object : OnSelectListener {
            override fun onSelect() {
                updateHeaderInfo()
            }
        }
    }

    // Does nothing while choosing is disabled; otherwise shows the selected bean's picture and
    // title. The nickname is left unchanged.
    fun updateHeaderInfo() {
        if (!mMoodAdapter.isChooseEnable) {
            return
        }

        mMoodAdapter.getSelectSettingBean()?.apply {
            ImageUtils.requestMysticHeadComPatible(
                rivHead, pic, R.drawable.default_room_user
            )

            mysticMoodView.bindSettingInfo(titlePic, title)
        }
    }

    // Turns both the row and the text field on or off, and dims the row when it is disabled.
    fun enableEdit(enable: Boolean) {
        rlEdit.isEnabled = enable
        etName.isEnabled = enable

        if (enable) {
            rlEdit.alpha = 1f
        } else {
            rlEdit.alpha = unableAlpha
        }
    }

    private fun initClick() {

        // The checkOpen overlay is hidden when the feature flag reports the feature as open; while
        // visible, its click only shows a coming-soon toast.
        if (PropertiesUtils.checkMysticOpen()) {
            checkOpen.visibility = View.GONE
        } else {
            checkOpen.visibility = View.VISIBLE
        }

        checkOpen.setOnClickListener {
            PromptUtils.showToast("即将上线，敬请期待")
        }

        tvKnowAuth.setOnClickListener {
            openMysticAuth()
        }

        tvContinueBuy.setOnClickListener {
            showBuyMysticDialog()
        }

        tvLock.setOnClickListener {
            showBuyMysticDialog()
        }

        // The guide's step turns the switch on only if the user holds the privilege; setting
        // isChecked runs the switch listener below.
        guideView.guideListener = object : MysticSettingGuideView.OnGuideStepListener {
            override fun openMystic() {
                if (MysticManager.selfHasMysticAuth()) {
                    mysticSwitch.isChecked = true
                }
            }
        }

        // Order: local state, then the adapter's enable flag (whose setter reselects or clears
        // cells), then the redraw, then the server call. On failure only a toast appears and the
        // local state keeps the new value.
        mysticSwitch.setOnCheckedChangeListener { _, mysticOpen ->
            isMysticOpen = mysticOpen
            mMoodAdapter.isChooseEnable = mysticOpen

            // 开通关闭后更新状态
            doMysticOpenAction()

            MysticManager.requestMySticOpen(TAG, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.errorMsg ?: "请求失败")
                }
            }, false)
        }

        ivBack.setOnClickListener {
            onBackAction()
        }


        // Overlay covering the controls while the privilege is missing; taps on it only explain
        // that the privilege is needed.
        enableView.setOnClickListener {
            PromptUtils.showToast("开通神行百变特权即可使用")
        }

        // While the identity is on, a warning dialog is shown first and account settings open only
        // from its button.
        ivAccountChange.setOnClickListener {
            if (isMysticOpen) {
                MysticManager.mysticWarningChangeRole(
                    this,
                    MysticManager.TIP_NORMAL,
                    DialogInterface.OnClickListener { _, _ ->
                        startActivity(Intent(this, AccountSettingsActivity::class.java))
                    }
                )
            } else {
                val intent = Intent(this, AccountSettingsActivity::class.java)
                startActivity(intent)
            }
        }

        // Shows the clear icon only when the field has text; the elvis treats a null Editable as
        // length 0.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearEdit?.visibility = if (s?.length ?: 0 <= 0) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        ivClearEdit.setOnClickListener {
            etName.setText("")
        }

        // Saving is triggered only by the IME Done action; the listener returns false, so the
        // event is never marked as handled.
        etName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val name = etName.text.toString()

                // An empty name is rejected locally with a toast and no request is sent.
                if (name.isEmpty()) {
                    PromptUtils.showToast("昵称不能为空")
                    return@setOnEditorActionListener false
                }

                // Uses the locally cached settingId, or 0 if no info is cached, so a name edit
                // does not change the mood.
                MysticManager.editMysticInfo(
                    name,
                    MysticManager.getLocalMysticInfo()?.settingId ?: 0,
                    object : RequestCallback<MySticInfoResult> {
                        override fun onRequestSuccess(result: MySticInfoResult?) {
                            PromptUtils.showToast(result?.errorMsg ?: "昵称设置成功")
                        }

                        override fun onRequestFailure(result: MySticInfoResult?) {
                            // On failure the field is cleared, so the rejected name is not left
                            // looking accepted.
                            PromptUtils.showToast(result?.errorMsg ?: "昵称设置失败")
                            etName.setText("")
                        }
                    })
            }

            false
        }
    }

    // While the identity is on, the name and mSelectSettingId are saved and the screen finishes on
    // success or failure, so a failed request still lets the user leave. The screen stays open
    // while the request is pending.
    private fun onBackAction() {
        if (isMysticOpen) {
            // An empty field falls back to the cached nickname, so going back never sends a blank
            // name.
            var name = etName.text.toString()
            if (name.isEmpty()) {
                name = MysticManager.getLocalMysticInfo()?.nickName ?: ""
            }

            MysticManager.editMysticInfo(name, mSelectSettingId,
                object : RequestCallback<MySticInfoResult> {
                    override fun onRequestSuccess(result: MySticInfoResult?) {
                        finish()
                    }

                    override fun onRequestFailure(result: MySticInfoResult?) {
                        finish()
                    }
                })
        } else {
            finish()
        }
    }

    // Redraws the header from isMysticOpen and the privilege state. Both request callbacks and the
    // switch listener call it.
    fun doMysticOpenAction() {
        enableEdit(isMysticOpen)

        // 不论是否开启都显示meme号
        val userInfo = UserCache.userInfo!!
        tvMemeNum?.text =
            String.format("%s：%d", getString(R.string.meme_id), userInfo.getCuteNum())

        // 是否有百变权限决定: 购买提示／购买续费按钮的展示状态
        if (MysticManager.selfHasMysticAuth()) {
            enableView.visibility = View.GONE
            rlLockExplain.visibility = View.GONE

            rlContinueBuy.visibility = View.VISIBLE
        } else {
            enableView.visibility = View.VISIBLE
            rlLockExplain.visibility = View.VISIBLE

            rlContinueBuy.visibility = View.GONE
        }

        // 是否开启神行百变决定个人信息的展示状态
        if (isMysticOpen) {
            // Starts from the cached server info and falls back to empty strings when nothing is
            // cached.
            var title = MysticManager.getLocalMysticInfo()?.title ?: ""
            var pic = MysticManager.getLocalMysticInfo()?.pic ?: ""
            val nickName = MysticManager.getLocalMysticInfo()?.nickName ?: ""
            var titlePic = MysticManager.getLocalMysticInfo()?.titlePic ?: ""

            // A valid selection overrides picture, title and title picture; the nickname always
            // comes from the cached info.
            if (mSelectSettingId >= 0) {
                mMoodAdapter.getSelectSettingBean()?.apply {
                    pic = this.pic
                    titlePic = this.titlePic
                    title = this.title
                }
            }

            ImageUtils.requestMysticHeadComPatible(
                rivHead, pic, R.drawable.default_room_user
            )

            bindName(nickName)

            mysticMoodView?.visibility = View.VISIBLE
            mysticMoodView?.bindSettingInfo(titlePic, title)

            llMysticHide?.visibility = View.VISIBLE
        } else {
            ImageUtils.requestMysticHeadComPatible(
                rivHead, userInfo.getPicUrl(), R.drawable.default_room_user
            )

            bindName(userInfo.nickName)

            mysticMoodView?.visibility = View.GONE
            llMysticHide?.visibility = View.GONE
        }
    }

    // Created lazily once for tvNickName and reused on later calls.
    private var animatedNameColorSpan: AnimatedColorSpan? = null
    private fun bindName(name: String) {
        // The name is first limited by the shared formatter with a maximum of 6.
        val ellipsizeName = StringUtils.formatStringMaxLength(name, 6)

        if (MysticManager.isAnimColorNameOpen()) {
            if (animatedNameColorSpan == null) {
                animatedNameColorSpan = getAnimatedColorSpan(tvNickName)
            }

            // The animated span covers the whole shortened name, from 0 to its length, before the
            // animation starts.
            val spannableString = SpannableStringBuilder(ellipsizeName)
            spannableString.setSpan(
                animatedNameColorSpan,
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvNickName?.text = spannableString
            animatedNameColorSpan?.startTextAnim()
        } else {
            tvNickName?.text = ellipsizeName
        }
    }

    // Upsell dialog stating that pay level LEVEL_5 is needed to buy.
    private fun checkLevelBuy() {
        PayLevelVipDialog(this).apply {
            bindInfo(
                PayLevelType.LEVEL_5.level,
                SpannableStringBuilder("即可购买神行百变")
            )
            show()
        }
    }

    // A missing pay level is treated like a too-low level: the upsell dialog is shown and an error
    // is logged.
    private fun showBuyMysticDialog() {
        if (UserCache.userInfo?.payLevel == null) {
            checkLevelBuy()
            LogUtils.e(TAG, "showBuyMysticDialog payLevel is null pls check")
            return
        }

        val userInfo = UserCache.userInfo!!
        // Any level below LEVEL_5 gets the upsell dialog instead of the purchase dialog.
        if (userInfo.payLevel.level < PayLevelType.LEVEL_5.level) {
            checkLevelBuy()
            return
        }

        // Without cached mystic info, no dialog is shown at all.
        MysticManager.getLocalMysticInfo()?.apply {
            VipSaleBuyDialog(this@MysticSettingActivity).run {
                var originPrice: SpannableStringBuilder? = null
                val mysticDiscount: SpannableStringBuilder
                // With no discount, only a generic hint appears and originPrice stays null.
                // Otherwise the original price is struck through and the level name and rate are
                // coloured; a discount of "8" would read "8折".
                if (this@apply.discount.isNullOrEmpty()) {
                    mysticDiscount = SpannableStringBuilder("高等级会员享折扣兑换特权")
                } else {
                    originPrice = getStrikeThroughSpan(
                        "原价${this@apply.originPriceCoin}柠檬"
                    )

                    mysticDiscount = SpannableStringBuilder().append(
                        getTextColorSpan(PayLevelType.valueOf(this@apply.payLevel).levelName, 
                            "#8955F7"
                        )
                    )
                        .append(getTextColorSpan(" 会员兑换折扣率：", "#666666"))
                        .append(getTextColorSpan("${this@apply.discount}折", "#8955F7"))
                }

                bindInfo("神行百变特权购买",
                    "${this@apply.priceCoin}柠檬/${this@apply.duration}天",
                    originPrice,
                    mysticDiscount,
                    {
                        // The first callback opens the user-rights page with id=34 appended to the
                        // configured URL.
                        startBannerActivity(
                            "",
                            PropertiesUtils.getH5_2339().userRights + "?id=34",
                            false, true
                        )
                    }, {
                    // The second callback buys the privilege. It is bound to this activity's
                    // lifecycle, and on success initData(false) reloads while keeping the
                    // selection.
                    val request = RetrofitManager.getApiService(
                        APIConfig.getAPIHost_Cryolite_V1(),
                        ApiV1SerVice::class.java
                    ).buyMystic()
                    request.setLifeCycle(this@MysticSettingActivity.lifecycle)
                        .enqueue({ initData(false) }, { PromptUtils.showToast("购买失败") })

                    // The dialog closes right away, without waiting for the purchase result.
                    dismiss()
                })

                show()
            }
        }
    }

    // isMysticOpen comes from MysticManager's own state, not from the returned data. Missing data
    // forces it to false. The switch is then set and the header redrawn explicitly.
    fun requestInitMysticInfo() {
        MysticManager.requestMysticInfo(TAG, { result ->
            result?.data?.let { data ->
                isMysticOpen = MysticManager.selfMySticOpen()
                etName?.setText(data.nickName)
                tvExpireTime?.text = "神行百变剩余有效期 ${data.expireDay} 天 "
            }

            if (result?.data == null) {
                isMysticOpen = false
            }

            mysticSwitch.setCheckedImmediatelyNoEvent(isMysticOpen)
            doMysticOpenAction()
        }, { })
    }

    // Replaces the grid's data. With the privilege, needReset adopts the cached settingId as the
    // selection, and choosing follows the cached open flag; without it, choosing is disabled.
    // Failures are ignored.
    fun requestMoodList(needReset: Boolean = true) {
        MysticManager.requestMysticMoodList(TAG, object :
            RequestCallback<MySticMoodInfoResult> {
            override fun onRequestSuccess(result: MySticMoodInfoResult?) {
                result?.apply {
                    mMoodAdapter.setNewData(mystic.settingList)

                    if (MysticManager.selfHasMysticAuth()) {
                        val localMysticInfo = MysticManager.getLocalMysticInfo()
                        localMysticInfo?.apply {
                            if (needReset) {
                                mSelectSettingId = settingId
                            }

                            // Setting this runs the adapter's setter, which reselects the stored
                            // position or clears every cell.
                            mMoodAdapter.isChooseEnable = isOpen
                        }
                    } else {
                        mMoodAdapter.isChooseEnable = false
                    }
                }
            }

            override fun onRequestFailure(result: MySticMoodInfoResult?) {

            }
        })
    }

    // Releases the panel helper, stops refresh notifications and cancels this screen's requests
    // under TAG.
    override fun onDestroy() {
        super.onDestroy()
        mHelper.resetState()

        DataChangeNotification.getInstance().removeObserver(this)

        RetrofitManager.unregister(TAG)
    }

    // Only the refresh-info key is handled; it reloads without resetting the selection.
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_REFRESH_MYSTIC_INFO -> {
                initData(false)
            }
            else -> {
            }
        }
    }

    interface OnSelectListener {
        fun onSelect()
    }

    // Grid adapter holding the mood settings. Selection state lives in each bean's isSelect and in
    // the outer mSelectSettingId.
    inner class GridMoodAdapter :
        BaseQuickAdapter<MySticMoodInfoResult.MysticMoodBean.SettingListBean, BaseViewHolder>
            (R.layout.item_mystic_mood_list) {
        /**
         * One rounded, tinted background shared by every selected cell.
         */
        private val selectDrawableBg = DrawableCreator.Builder()
            .setSolidColor(Color.parseColor("#FFEEF0"))
            .setCornersRadius(DisplayUtils.dp2px(8f).toFloat())
            .build()

        /**
         * Enabling restores full alpha and reselects the stored position, which also notifies
         * selectListener. Disabling dims the grid and clears every isSelect, but keeps
         * mSelectSettingId so it can be restored later.
         */
        var isChooseEnable = true
            set(value) {
                field = value

                if (value) {
                    recyclerView.alpha = 1f
                    if (mSelectSettingId >= 0) {
                        setSelect(mSelectSettingId)
                    }
                } else {
                    recyclerView.alpha = unableAlpha
                    data.forEach {
                        it.isSelect = false
                    }
                    notifyDataSetChanged()
                }
            }

        var selectListener: OnSelectListener? = null

        /**
         * Returns the item at position mSelectSettingId, or null when it is negative or past the
         * end; with 3 items, 2 gives the third item and 5 gives null.
         */
        fun getSelectSettingBean(): MySticMoodInfoResult.MysticMoodBean.SettingListBean? {
            return if (mSelectSettingId >= 0) {
                data.filterIndexed { index, _ ->
                    index == mSelectSettingId
                }.firstOrNull()
            } else {
                null
            }
        }

        /**
         * Ignored while disabled. Otherwise it stores the position, marks only that item, redraws
         * all cells and then notifies the listener.
         */
        fun setSelect(position: Int) {
            if (!isChooseEnable) {
                return
            }

            mSelectSettingId = position
            data.forEachIndexed { index, settingListBean ->
                settingListBean.isSelect = (index == position)
            }
            notifyDataSetChanged()

            selectListener?.onSelect()
        }

        /**
         * Binds title, picture and background. The background is cleared explicitly when the item
         * is not selected, because views are recycled.
         */
        override fun convert(
            helper: BaseViewHolder,
            item: MySticMoodInfoResult.MysticMoodBean.SettingListBean
        ) {
            val ivHead = helper.getView<RoundImageView>(R.id.rivMood)
            val flMood = helper.getView<ViewGroup>(R.id.flMood)

            helper.setText(R.id.tvMood, item.title)
            ImageUtils.requestMysticHeadComPatible(
                ivHead, item.pic, R.drawable.default_room_user
            )

            if (item.isSelect) {
                flMood?.background = selectDrawableBg
            } else {
                flMood?.background = null
            }
        }
    }

    // Each lifecycle and input override below reports to the NBS agent and then delegates to the
    // superclass.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
 }
 // Adds no behaviour; it only delegates to the superclass.
 override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
  return super.onKeyDown(keyCode, event)
 }
 override fun onRestart() {
  NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
  super.onRestart()
  NBSAppInstrumentation.activityRestartEndIns()
 }
 override fun onResume() {
  NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
  super.onResume()
  NBSAppInstrumentation.activityResumeEndIns()
 }
 override fun onStart() {
  NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
  super.onStart()
  NBSAppInstrumentation.activityStartEndIns()
 }
 override fun onStop() {
  NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
  super.onStop()
 }
}
