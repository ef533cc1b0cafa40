/*
 * Builds a paged emoji keyboard with one ViewPager2 page per panel from
 * EmoticonUtils.getEmojiConfig(). Each page is a grid of emoji, and a TabLayout whose EmojiTabView
 * tabs follow the pager. On level-0 panels, a tap inserts the emoji code into the bound EditText,
 * and a delete key removes codes as whole units. On other panels, a tap sends the GIF through
 * gifClickSendListener, or opens PayLevelVipDialog when the user's pay level is too low. initEmoji
 * must run before any emoji or delete tap, because editText is lateinit. The page and tab
 * listeners are registered only while the view is attached.
 */
package com.welnotix.android.widget.emoji

import android.content.Context
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.dialog.PayLevelVipDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Level of the free emoji set. Panels, items and tabs compare their emojiLevel against this value
 * to choose between inserting text and sending a GIF.
 */
val EMOJI_NORMAL = 0

/**
 * Screen identifiers passed to initEmoji as screen. EMOJI_SCREEN_LIVE is also the default of
 * emojiScreen.
 */
val EMOJI_SCREEN_LIVE = 0

val EMOJI_SCREEN_IM = 1

class EmojiBoardPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called for a tap on a non-normal emoji once the pay-level check passes. It receives the item
     * and its binding position in the page grid.
     */
    interface OnGifClickSendListener {
        fun onGifSendMsg(emojiData: EmojiData, position: Int)
    }

    /**
     * Receives the pager index each time a page becomes selected.
     */
    interface OnGifPageSelectListener {
        fun onGifpageSelect(position: Int)
    }

    var gifClickSendListener : OnGifClickSendListener? = null
    var gifPageSelectListener : OnGifPageSelectListener? = null

    /**
     * Assigned only by initEmoji. Reading it earlier throws UninitializedPropertyAccessException,
     * and both the insert and delete paths read it.
     */
    lateinit var editText: EditText
    var emojiScreen = EMOJI_SCREEN_LIVE
    /**
     * Upper bound on the EditText length after an insertion. A tap whose result would exceed it is
     * ignored.
     */
    var maxLength = Integer.MAX_VALUE
    var emojiBroadAdapter = EmojiBroadAdapter()
    /**
     * The panel index matches both the pager page and the tab position, and the mediator and page
     * callback index into this list directly.
     */
    var emojiBoardPanelList = mutableListOf<EmojiPanelData>()
    /**
     * Codes that the delete key removes as one unit. They come from the first panel's emojiUri
     * values, or from the emoji_normal_gif_array resource when the config is empty.
     */
    var emojiNormalUriList = mutableListOf<String>()
    /**
     * Set to the first panel only when the config is non-empty. Afterwards, each page selection
     * updates it.
     */
    lateinit var currentSelectPanelData : EmojiPanelData
    /**
     * Records the selected panel, then notifies gifPageSelectListener. It then sends a tracking
     * event whose level name comes from PayLevelType.valueOf on the panel's emojiLevel.
     */
    var emojiPageChangeCallBack: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentSelectPanelData = emojiBoardPanelList[position]
            gifPageSelectListener?.onGifpageSelect(position)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc006b006", PayLevelType.valueOf(currentSelectPanelData.emojiLevel).levelName)
        }
    }
    /**
     * Toggles isSelected on the tab's custom view. EmojiTabView overrides setSelected to swap its
     * background.
     */
    var emojiTabSelectCallBack: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.customView?.isSelected = true
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.isSelected = false
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }
    /**
     * Shared by every page's inner RecyclerView, so emoji item views can be reused across pages.
     * It has no initializer and is assigned at the end of init.
     */
    var mRecyclerViewPool : RecyclerView.RecycledViewPool

    /**
     * A LengthFilter already on the field overrides the maxLength argument. For example,
     * initEmoji(et, EMOJI_SCREEN_IM, 100) on a field with LengthFilter(50) leaves maxLength at 50.
     * If there are several LengthFilters, the last one in the array wins.
     */
    fun initEmoji(editText: EditText, screen: Int, maxLength: Int = Integer.MAX_VALUE) {
        this.editText = editText
        this.emojiScreen = screen
        this.maxLength = maxLength

        editText.filters?.forEach {
            if (it is InputFilter.LengthFilter) {
                this.maxLength = it.max
            }
        }
    }

    /**
     * Hides the tabs and blocks swiping, leaving the pager fixed on its current page for the user.
     */
    fun hideBottomTab(){
        findViewById<TabLayout>(R.id.emojiTab)?.setGone()
        findViewById<ViewPager2>(R.id.emojiPager)?.setUserInputEnabled(false)
    }

    /**
     * Runs after the property initializers above it, so the adapter, lists and callbacks already
     * exist. The layout is inflated and the adapter is set before initEmojiData, which needs the
     * pager. The mediator is attached after that, so it creates tabs from the filled list.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.emoji_board_panel, this, true)
        findViewById<ViewPager2>(R.id.emojiPager).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = emojiBroadAdapter
        }

        initEmojiData()
        // For each position, the mediator builds a fresh EmojiTabView from the panel at the same
        // index.
        TabLayoutMediator(findViewById<TabLayout>(R.id.emojiTab), findViewById<ViewPager2>(R.id.emojiPager)){ tab, position ->
            val tabView = EmojiTabView(context)
            tabView.bindEmojiTabData(emojiBoardPanelList[position])
            tab.customView = tabView
        }.attach()
        findViewById<View>(R.id.navBar).layoutParams = findViewById<View>(R.id.navBar).layoutParams.apply {
            // Example: when DisplayUtils.showNavLine is false, the spacer is 1dp tall. Otherwise
            // it takes showNavLineGap.
            height = if (DisplayUtils.showNavLine) DisplayUtils.showNavLineGap else 1.dp
        }
        mRecyclerViewPool = RecyclerView.RecycledViewPool()
    }

    /**
     * Registering here and removing in onDetachedFromWindow keeps the pair balanced. Detaching and
     * reattaching therefore never stacks duplicate callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ViewPager2>(R.id.emojiPager)?.apply {
            registerOnPageChangeCallback(emojiPageChangeCallBack)
        }
        findViewById<TabLayout>(R.id.emojiTab)?.apply {
            addOnTabSelectedListener(emojiTabSelectCallBack)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        findViewById<ViewPager2>(R.id.emojiPager)?.apply {
            unregisterOnPageChangeCallback(emojiPageChangeCallBack)
        }
        findViewById<TabLayout>(R.id.emojiTab)?.apply {
            removeOnTabSelectedListener(emojiTabSelectCallBack)
        }
    }

    /**
     * Loads the panels, derives the delete-key code list, sizes the pager's offscreen cache and
     * hands the list to the adapter.
     */
    private fun initEmojiData() {
        emojiBoardPanelList.addAll(EmoticonUtils.getEmojiConfig())

        if (emojiBoardPanelList.size > 0){
            // The flatMap yields exactly one code per item of the first panel, in item order.
            emojiNormalUriList = emojiBoardPanelList[0].emojiDataList.flatMap {
                listOf(it.emojiUri)
            }.toMutableList()
        }else{
            emojiNormalUriList = context.resources.getStringArray(R.array.emoji_normal_gif_array).toMutableList()
        }

        // Keeps every panel page created. coerceAtLeast(1) turns an empty list into 1, since
        // ViewPager2 accepts no positive limit below 1.
        findViewById<ViewPager2>(R.id.emojiPager).offscreenPageLimit = emojiBoardPanelList.size.coerceAtLeast(1)
        emojiBroadAdapter.setNewData(emojiBoardPanelList)

        // With an empty config, currentSelectPanelData stays uninitialized until a page is
        // selected.
        if (emojiBoardPanelList.isNotEmpty()) {
            currentSelectPanelData = emojiBoardPanelList[0]
        }
    }

    /**
     * Binds one pager page per panel. Each page gets a new vertical grid and adapter, with the
     * column count taken from the panel, e.g. emojiSpanCount 4 gives four columns.
     */
    @NBSInstrumented
    inner class EmojiBroadAdapter: BaseQuickAdapter<EmojiPanelData, BaseViewHolder>(R.layout.item_emoji_board) {
        override fun convert(holder: BaseViewHolder, item: EmojiPanelData) {
            (holder.getView<RecyclerView>(R.id.emojiRecyclerView))?.apply {
                layoutManager = GridLayoutManager(context, item.emojiSpanCount, RecyclerView.VERTICAL, false)
                setRecycledViewPool(mRecyclerViewPool)
                val emojiAdapter = EmojiRecyclerAdapter()
                adapter = emojiAdapter
                emojiAdapter.setNewData(item.emojiDataList)
            }

            // Only the normal panel shows the delete key, because only that panel edits the text
            // field.
            if (item.emojiLevel == EMOJI_NORMAL){
                holder.getView<ImageView>(R.id.ivEmojiDelete)?.setVisible()
            }else{
                holder.getView<ImageView>(R.id.ivEmojiDelete)?.setGone()
            }

            holder.getView<ImageView>(R.id.ivEmojiDelete)?.setOnClickListener {
                deleteEmojiStr()
            }

        }

    }

    @NBSInstrumented
    inner class EmojiRecyclerAdapter: BaseQuickAdapter<EmojiData, BaseViewHolder>(R.layout.item_emoji_detail) {

        /**
         * Enables GIF loading while an item is on screen, and the detach hook disables it again.
         */
        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)

            ImageUtils.controllGifLoad(holder.getView<ImageView>(R.id.ivEmojiGif), true)
        }

        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            ImageUtils.controllGifLoad(holder.getView<ImageView>(R.id.ivEmojiGif), false)
        }

        override fun convert(holder: BaseViewHolder, item: EmojiData) {
            // The binding position is used as the EmoticonUtils index for normal emoji, so their
            // images come from the position rather than emojiUri. It is also the position passed
            // to the send listener.
            val position = holder.bindingAdapterPosition
            val context = holder.itemView?.context
            val ivIcon = holder.getView<ImageView>(R.id.ivEmojiGif)
            val tvName = holder.getView<TextView>(R.id.tvEmojiName)

            (ivIcon?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = item.panelEmojiSize.emojiWidth.dp
                height = item.panelEmojiSize.emojiHeight.dp
                ivIcon.layoutParams = this
            }

            if (item.emojiLevel == EMOJI_NORMAL){
                tvName?.setGone()
                ImageUtils.requestUrlGif(
                    ivIcon,
                    EmoticonUtils.getGifImagePath(EmoticonUtils.Type.EXPRESSION, position),
                    EmoticonUtils.getImageResId(context, EmoticonUtils.Type.EXPRESSION, position),
                    item.panelEmojiSize.emojiWidth.dp,
                    item.panelEmojiSize.emojiHeight.dp
                )
            }else{
                tvName?.setVisible()
                tvName?.text = item.emojiName
                ImageUtils.requestUrlGif(
                    ivIcon,
                    item.emojiUri,
                    R.drawable.transparent,
                    item.panelEmojiSize.emojiWidth.dp,
                    item.panelEmojiSize.emojiHeight.dp
                )
            }

            holder.itemView?.setOnClickListener {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
                    "Atc006b007",
                    item.emojiName,
                    PayLevelType.valueOf(item.emojiLevel).levelName
                )
                // The code replaces the current selection. For example, with text "ab", the cursor
                // at 1 and a 5-character code, the result is "a" + code + "b" (length 7). If
                // maxLength were 6 the tap would do nothing; otherwise the cursor lands at 1 + 5 =
                // 6.
                if (item.emojiLevel == EMOJI_NORMAL){
                    val editTextStr = editText.text.toString()
                    val selectStart = editText.selectionStart
                    val selectEnd = editText.selectionEnd

                    // A negative selection means the field has no cursor, so nothing is inserted.
                    if (selectStart < 0 || selectEnd < 0){
                        return@setOnClickListener
                    }

                    val leftStr = editTextStr.substring(0, selectStart)
                    val rightStr = editTextStr.substring(selectEnd, editTextStr.length)
                    val emojiAppendStr = leftStr + item.emojiUri + rightStr

                    // The whole new string is checked, so a code is never inserted in part.
                    if (emojiAppendStr.length > maxLength){
                        return@setOnClickListener
                    }

                    editText.setText(emojiAppendStr)
                    // The index is clamped to the real text length as well, because an input
                    // filter can make the text shorter than emojiAppendStr after setText.
                    val index = (leftStr.length + item.emojiUri.length).coerceAtMost(emojiAppendStr.length).coerceAtMost(editText.text.length)
                    LogUtils.d("emoji", "emojiAppendStr:$emojiAppendStr")
                    LogUtils.d("emoji", "maxLength:$maxLength")
                    LogUtils.d("emoji", "editTextLength:${editText.text.toString().length}")
                    LogUtils.d("emoji", "leftLen:${leftStr.length + item.emojiUri.length}   length:${emojiAppendStr.length}   index:$index")
                    editText.setSelection(index)

                }else{
                    //用户会员等级不满足，弹出PayLevelVipDialog
                    val payLevelType = if(UserCache.userInfo == null || UserCache.userInfo!!.payLevel == null){
                        0
                    }else{
                        UserCache.userInfo!!.payLevel.level
                    }
                    // Levels are compared as numbers. A user at level 1 tapping a level-3 emoji
                    // sees the dialog and nothing is sent; an equal or higher level sends the GIF.
                    if (payLevelType < item.emojiLevel){
                        // The dialog is built on ActivityManager's current activity, which must be
                        // non-null at this point.
                        PayLevelVipDialog(ActivityManager.instance().currentActivity!!).apply {
                            val builder = SpannableStringBuilder()
                            builder.append("达到 ${PayLevelType.valueOf(item.emojiLevel).levelName} 会员等级\n即可使用当前表情")

                            bindEmojiInfo(item.emojiLevel, builder)
                            show()
                        }
                        return@setOnClickListener
                    }

                    gifClickSendListener?.onGifSendMsg(item, position)
                }
            }
        }
    }

    /**
     * A range selection is removed as is. With a collapsed cursor, the code or code point before
     * it is removed. The cursor then goes to the end of the kept left part. Example: "a" + code +
     * "b" with the cursor after the code gives "ab" with the cursor at 1.
     */
    private fun deleteEmojiStr() {
        val editTextStr = editText.text.toString()
        val selectStart = editText.selectionStart
        val selectEnd = editText.selectionEnd

        if (selectStart < 0 || selectEnd < 0){
            return
        }

        var leftStr = editTextStr.substring(0, selectStart)
        val rightStr = editTextStr.substring(selectEnd, editTextStr.length)

        if (selectStart == selectEnd){
            if (leftStr.isNotEmpty()){
                leftStr = processDelete(leftStr)
            }
        }
        editText.setText(leftStr + rightStr)
        editText.setSelection(leftStr.length)

    }

    // Removes a trailing normal emoji code as a whole, otherwise the last character
    private fun processDelete(leftStr: String): String {
        var handledStr = leftStr
        if (!StringUtils.isEmpty(leftStr)){

            var isNormalEmoj = false
            var handledEmojiStr = ""

            // The first matching entry in list order wins. When one code is a suffix of another,
            // the list order decides which length is removed.
            for (emojiUri in emojiNormalUriList) {
                if (leftStr.endsWith(emojiUri)){
                    isNormalEmoj = true
                    handledEmojiStr = leftStr.substring(0, leftStr.length - emojiUri.length)
                    break
                }

            }
            if (isNormalEmoj){
                handledStr = handledEmojiStr
            }else{
                // No code matched, so just one code point is dropped.
                handledStr = leftStr.substring(0, leftStr.offsetByCodePoints(leftStr.length, -1))
            }
        }

        return handledStr
    }

}
