/*
 * Shows the noble-membership block of the profile header, filled in only from the noble record
 * held in the global cache. The constructor inflates the layout and makes the whole block open the
 * noble web page. refresh() drives everything else: when logged out it shows a fixed placeholder,
 * otherwise it reloads the cached record. For a member it fills the upgrade text, progress bar,
 * club entry, expiry date and level artwork; a missing record or level 0 takes the non-member
 * path. Each branch toggles visibility on the same views, so every path must set every view it
 * relies on.
 */
package com.welnotix.android.myinfo.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * 我的头部 -贵族信息模块
 */
class NobleInfoHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * Read at construction and again on each refresh(); the helpers below read this field rather
     * than taking the record as a parameter.
     */
    var result: NobleDetailResult? = Cache.getNobleInfo()

    /**
     * 下一等级的金额
     */
    var MONEY: Long = LevelUtils.NOBLE_LEVEL_COINS[0]

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_myinfo_noble, this, true)
        // The whole block is clickable, including in the logged-out state.
        setOnClickListener {
            //跳转网页
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().nobleUrl)
            intent.putExtra("show_action_bar", false)
            context.startActivity(intent)
        }
    }

    /**
     * Returns true after drawing the placeholder, telling refresh() to stop before touching the
     * cache.
     */
    private fun showLoggedOutState() : Boolean{
        //未登入 固定不是贵族
        if (!UserUtils.isAlreadyLogin) {
            findViewById<TextView>(R.id.tvUp).visibility = GONE
            findViewById<ImageView>(R.id.imgPro).visibility = GONE
            findViewById<TextView>(R.id.tvDate).visibility = GONE
            findViewById<ImageView>(R.id.imgTimeHint).visibility = GONE
            findViewById<TextView>(R.id.tvDatehint).visibility = GONE
            findViewById<TextView>(R.id.tvDatehint).visibility = GONE
            findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
            findViewById<ImageView>(R.id.imgLevel).setBackgroundResource(R.drawable.icon_myinfo_noble_lv_0)
            findViewById<ImageView>(R.id.imgBg).setBackgroundResource(R.drawable.bg_profile_noble_1)
            findViewById<TextView>(R.id.tvDesc).text = "登录以后了解贵族权益"
            return true
        }
        return false
    }

    /**
     * Builds the hint text plus the character range to highlight. Every amount is divided by 100
     * and rounded up, so a shortfall of 250 gives 2 with remainder 50, shown as 3.
     */
    private fun getLevelInfo(coins: Long, level: Int): LevelInfo {

        val info =  LevelUtils.getNobleLevel(coins, level)
        // No level info: the shortfall comes from the record's needs rather than from coins, and a
        // missing record counts as 0.
        if (info == null){
            //0级 0贵族 离贵族还需要充值 remainingMoney 元
            var remainingMoney = ((result?.getNeeds() ?:0L) - 0)/100
            if (((result?.getNeeds() ?:0L) - 0) % 100 > 0){
                remainingMoney++
            }
            // Offsets 2..9 cover the space after the first two characters plus the six-character
            // target name.
            return LevelInfo( "距离 成为么么贵族 还需充值${remainingMoney}元" ,2,9,null)
        }else{
            val nextLevelName = info.nextLevelName
            // Checked before the top-level case, so a top-level member who is safeguarding still
            // sees the keep-level amount.
            if (result?.isSafeguarding() == true){
                var preserveMoney = (info.money - coins)/100
                if ((info.money - coins) % 100 > 0){
                    preserveMoney++
                }
                // Offsets 2..5 cover the space and the two characters after it.
                return LevelInfo("距离 保级 还需充值${preserveMoney}元", 2,5,info)
            }else if (info.nextLevel == -1){
                return LevelInfo("您已成为最高级别贵族",0,0,info)
            }else{
                var nextMoney = (info.nextMoney-coins)/100
                if ((info.nextMoney-coins) % 100 > 0){
                    nextMoney ++
                }
                // The span starts at the space and runs through the end of
                // nextLevelName.
                return LevelInfo("距离 $nextLevelName 还需充值${nextMoney}元", 2,3 + "$nextLevelName".length,info)
            }
        }

    }

    /**
     * Text and progress bar are updated together from one lookup, so both reflect the same level
     * info.
     */
    private fun showLevelInfo(coins: Long, level: Int) {
        val levelInfo = getLevelInfo(coins, level)
        val desc = levelInfo.desc
        val start = levelInfo.start
        val end = levelInfo.end
        val info = levelInfo.levelInfo
        setDescText(desc, start, end)
        updateProgress(info)
    }

    /**
     * An end of -1 means plain text with no spans; otherwise both colour and bold apply to the
     * same start..end range.
     */
    private fun setDescText(text: String, start: Int, end: Int) {
        if (end == -1) {
            findViewById<TextView>(R.id.tvDesc).text = text
            return
        }
        val spannableStringBuilder = SpannableStringBuilder(text)
        ForegroundColorSpan(Color.WHITE).apply {
            spannableStringBuilder.setSpan(this, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        StyleSpan(Typeface.BOLD).apply {
            spannableStringBuilder.setSpan(this, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvDesc).text = spannableStringBuilder
    }

    /**
     * Uses level-0 artwork, but still shows the shortfall hint and the progress bar through
     * showLevelInfo.
     */
    private fun showNonNobleState() {
        findViewById<ImageView>(R.id.imgLevel).setBackgroundResource(R.drawable.icon_myinfo_noble_lv_0)
        findViewById<ImageView>(R.id.imgPro).visibility = GONE
        findViewById<TextView>(R.id.tvDatehint).visibility = GONE
        findViewById<TextView>(R.id.tvDate).visibility = GONE
        findViewById<ImageView>(R.id.imgTimeHint).visibility = GONE
        findViewById<TextView>(R.id.tvUp).apply {
            visibility = VISIBLE
            text = "了解么么贵族"
        }
        findViewById<ImageView>(R.id.imgBg).setBackgroundResource(R.drawable.bg_profile_noble_1)
        // A missing record is treated as count 0 and level 0.
        showLevelInfo(if (result != null) result!!.getCount() else 0, if (result != null) result!!.getLevel() else 0)
    }

    /**
     * Levels 0 and 1 share one background name. The icon name is built from the raw level, and
     * getIdentifier returns 0 when no drawable has that name.
     */
    private fun setLevelBackground(level: Int) {
        val string1 = if (level > 1) {
            "bg_profile_noble_$level"
        } else {
            "bg_profile_noble_1"
        }
        val string2 = "icon_myinfo_noble_lv_$level"
        findViewById<ImageView>(R.id.imgBg).setBackgroundResource(context.resources.getIdentifier(string1,
            "drawable",
            context.packageName))
        findViewById<ImageView>(R.id.imgLevel).setBackgroundResource(context.resources.getIdentifier(string2,
            "drawable",
            context.packageName))
    }

    /**
     * Only called from the member branch of refresh(), where result has been checked to be
     * non-null.
     */
    private fun updateProState() {
        findViewById<ImageView>(R.id.imgPro).visibility = VISIBLE
        val pair: Pair<Int, String>? = if (result!!.isSenior()) {
            R.drawable.img_myinfo_pro_nor to "去升级"
        } else {
            R.drawable.img_myinfo_pro_dis to "加入超R俱乐部"
        }
        findViewById<TextView>(R.id.tvUp).visibility = VISIBLE
        // The upgrade label is hidden only for senior members whose level is at least the number
        // of entries in the coin table.
        if (result!!.getLevel() >= LevelUtils.NOBLE_LEVEL_COINS.size && result!!
                .isSenior()
        ) {
            findViewById<TextView>(R.id.tvUp).visibility = GONE
        }
        findViewById<TextView>(R.id.tvUp).text = pair!!.second
        findViewById<ImageView>(R.id.imgPro).setBackgroundResource(pair.first)
    }

    /**
     * Progress is the count as a percentage of the target, measured from zero and not from the
     * current level's threshold. For example, a count equal to half of nextMoney gives 50.
     */
    private fun updateProgress(value: LevelUtils.NobleLevelInfo?) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = VISIBLE
        if (value == null) {
            // A missing record counts as 0, giving 0 progress.
            findViewById<ProgressBar>(R.id.progressBar).progress = ((if (result != null) result!!.getCount() else 0.toFloat().toLong()).toFloat() / this.MONEY * 100).toInt()
        } else if (value.nextLevel == -1) {
            // At the top level there is no next target, so the bar is hidden.
            findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
        } else {
            findViewById<ProgressBar>(R.id.progressBar).progress = (result!!.getCount()
                .toFloat() / value.nextMoney * 100).toInt()
        }
    }

    /**
     * 刷新贵族信息
     * 本模块内没有刷新全局缓存中贵族信息的接口, 只读取全局缓存中的贵族信息
     */
    fun refresh() {
        //未登录时显示默认状态后直接返回
        if (showLoggedOutState()) {
            return
            }
        // Reloaded only after the login check, so a logged-out view never reads the cache here.
        result = Cache.getNobleInfo()

        //判断是否是贵族
        if (result != null && result!!.getLevel() != 0) {
            //更新升级信息
            showLevelInfo(if (result != null) result!!.getCount() else 0, if (result != null) result!!.getLevel() else 0)
            //更新超R俱乐部入口信息
            updateProState()
            //更新保级信息
            findViewById<ImageView>(R.id.imgTimeHint).visibility = VISIBLE
            findViewById<TextView>(R.id.tvDate).visibility = VISIBLE
            findViewById<TextView>(R.id.tvDatehint).visibility = VISIBLE
            // The expiry timestamp is formatted as a dotted date with the expiry suffix appended.
            findViewById<TextView>(R.id.tvDate).text = TimeUtils.millisToTime(result!!.getExpire_at(),
                TimeUtils.DateFormat.YYYYMMDD_POINT)+"到期"
            findViewById<TextView>(R.id.tvDatehint).text = "届时将根据您的近30天充值金额重新定级"
            //更新等级背景和图标
            setLevelBackground(result!!.getLevel())
            return
        }
        //不是贵族
        showNonNobleState()
    }

    /**
     * start and end are character offsets into desc for the highlight; levelInfo is null when the
     * level lookup found nothing.
     */
    data class LevelInfo(
        val desc: String,
        val start: Int,
        val end: Int,
        val levelInfo: LevelUtils.NobleLevelInfo?
    )
}
