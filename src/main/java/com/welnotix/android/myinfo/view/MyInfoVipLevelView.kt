/*
 * A membership-level card for the signed-in user: it shows a placeholder background until level
 * data arrives, then fills in the level name, a settlement-date line, a progress bar with
 * level-specific gradient colors and a looping MP4 background. Assigning a Lifecycle registers an
 * observer that, on every resume, either shows the card and fetches level data (logged in) or
 * hides it and stops the animation (logged out). Pause pauses the animation, and stop or destroy
 * stops it. requestLevelInfo must only run after lifecycle is set. A successful response rebuilds
 * the card, and a failure hides the card and restores the placeholder.
 */
package com.welnotix.android.myinfo.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.getRelativeSizeSpan
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.getTextStyleSpan
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.tencent.qgame.animplayer.AnimView

class MyInfoVipLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Before each response preLevel takes the previous currentLevel, so the first response is
     * compared with 0, not -1. A first response at level 0 is therefore treated as unchanged.
     */
    private var preLevel: Int = -1
    private var currentLevel: Int = 0
    private var mp4BgUrl = ""
    /**
     * requestLevelInfo reads this with !!, so it must be assigned before any fetch or that call
     * throws. Each assignment adds another observer to the given lifecycle.
     */
    var lifecycle: Lifecycle? = null
        set(value) {
            field = value
            if (value != null) {
                value.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                // Login is re-checked on every resume, so the card hides after
                                // logout and a fresh request is made each time the screen returns.
                                if (UserUtils.isAlreadyLogin) {
                                    setVisible()
                                    findViewById<AnimView>(R.id.mp4Bg)?.resumePlay()
                                    requestLevelInfo()
                                } else {
                                    setGone()
                                    findViewById<AnimView>(R.id.mp4Bg)?.stopPlay()
                                }
                            }
                            Lifecycle.Event.ON_PAUSE -> {
                                findViewById<AnimView>(R.id.mp4Bg)?.pausePlay()
                            }
                            Lifecycle.Event.ON_STOP -> {
                                // Stop and destroy stop playback rather than pausing it. Only
                                // ON_PAUSE keeps the animation resumable by the next ON_RESUME.
                                findViewById<AnimView>(R.id.mp4Bg)?.stopPlay()
                            }
                            Lifecycle.Event.ON_DESTROY -> {
                                findViewById<AnimView>(R.id.mp4Bg)?.stopPlay()
                            }
                            else -> {}
                        }
                    }
                })
            }
        }

    init {
        // Inflates directly into this FrameLayout (attachToRoot true), so the findViewById lookups
        // below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_my_info_vip_level, this, true)
        setOnClickListener {
            val intent = Intent(context, BannerActivity::class.java)
            // Tapping anywhere on the card opens BannerActivity with the user-rights page address
            // under click_url and show_action_bar set to false.
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().getUserRights())
            intent.putExtra("show_action_bar", false)
            context.startActivity(intent)
        }
        // This placeholder stays until a successful response swaps it for a transparent
        // background. The failure callback puts it back.
        setBackgroundResource(R.drawable.me_ske_bg)
    }

    fun requestLevelInfo()  {
        RetrofitManager.cryoliteV1Service().userLevelEquitys()
            .retry(3)
            ?.setLifeCycle(lifecycle!!)
            ?.enqueue({
                // A null response or null data does nothing, leaving the card in whatever state it
                // already had.
                it?.data?.run {
                    findViewById<RelativeLayout>(R.id.rlVipCard).show()
                    setBackgroundResource(R.drawable.transparent)
                    val levelColor = getLevelTextColor(nowLevelInfo.level).parseColor()
                    // 0x80 and 0xCC give the level color roughly 50% and 80% opacity. For example,
                    // #333333 becomes #80333333 and #CC333333, used for the plain and bold parts
                    // of the date line.
                    val levelAlphaColor = ColorUtils.setAlphaComponent(levelColor, 0x80)
                    val levelLightAlphaColor = ColorUtils.setAlphaComponent(levelColor, 0xCC)
                    val mills = updateLevelTime
                    val months = TimeUtils.millisToTime(mills, TimeUtils.DateFormat.YYYYMMDD_POINT)
                    // Only LEVEL_10 counts as the top level. It gets a single congratulation line
                    // and no remaining-amount text.
                    val maxLv = nowLevelInfo.level == PayLevelType.LEVEL_10.level
                    findViewById<TextView>(R.id.tvLevelName).text = nowLevelInfo.name
                    findViewById<TextView>(R.id.tvLevelName).setTextColor(levelColor)
                    findViewById<TextView>(R.id.tvlevelData).text = SpannableStringBuilder()
                        .append(getTextColorSpan("会员身份", levelAlphaColor))
                        .append(getTextStyleSpan(months, Typeface.BOLD, levelLightAlphaColor))
                        .append(getTextColorSpan("将重新结算", levelAlphaColor))
                    // pay is the bar's target and reward is what is still owed. With keepLevel the
                    // target is the next level's payCny (100 if nextLevelInfo is null) and the
                    // owed amount is upLevelNeedPay; otherwise they are the current payCny and
                    // keepLevelNeedPay. Example: next payCny 500 and upLevelNeedPay 200 give
                    // progress 300, 60% full.
                    val pay = if (keepLevel) nextLevelInfo?.payCny ?: 100f else nowLevelInfo.payCny
                    val reward = if (keepLevel) upLevelNeedPay else keepLevelNeedPay
                    val progress = (pay - reward)

                    findViewById<TextView>(R.id.tvLevelInfo).text = SpannableStringBuilder()
                        .apply {
                            if (keepLevel) {
                                if (maxLv) {
                                    append(getTextColorSpan("保级成功! 您已是么么最高级会员", levelColor))
                                } else {
                                    // Level 0 has nothing to keep, so the bold level-kept prefix
                                    // is skipped and only the distance-to-next-level text is
                                    // shown.
                                    if (nowLevelInfo.level > 0) {
                                        append(getTextStyleSpan("保级成功! ", Typeface.BOLD, levelColor))
                                    }
                                    // The distance text is appended first, and the builder
                                    // returned by the append chain is passed to
                                    // getRelativeSizeSpan with 0.83f.
                                    getRelativeSizeSpan(append(getTextColorSpan("距离 ", levelColor))
                                        .append(getTextStyleSpan(nextLevelInfo.name, Typeface.BOLD, levelColor))
                                        .append(getTextColorSpan(" 还需充值 ", levelColor))
                                        .append(getTextStyleSpan("${upLevelNeedPay}元", Typeface.BOLD, levelColor)), 0.83f)
                                }
                            } else {
                                append(getTextColorSpan("距离 ", levelColor))
                                    .append(getTextStyleSpan("保级", Typeface.BOLD, levelColor))
                                    .append(getTextColorSpan(" 还需充值 ", levelColor))
                                    .append(getTextStyleSpan("${reward}元", Typeface.BOLD, levelColor))
                            }
                        }
                    // toInt truncates fractional amounts. For example, a target of 99.9 becomes a
                    // max of 99, so tiny remainders can round the bar to full or empty.
                    findViewById<ProgressBar>(R.id.progressLevel).max = pay.toInt()
                    findViewById<ProgressBar>(R.id.progressLevel).progress = progress.toInt()
                    val colors = getLevelProgressColor(nowLevelInfo.level)
                    // colors[0] is the gradient's left color and colors[1] its right, matching
                    // getLevelProgressColor's pairs.
                    findViewById<ProgressBar>(R.id.progressLevel).progressDrawable = getProgressDrawable(colors[0].parseColor(), colors[1].parseColor())
                    mp4BgUrl = nowLevelInfo.img
                    preLevel = currentLevel
                    currentLevel = nowLevelInfo.level
                    // When the level differs from the last response, the running animation is
                    // stopped before mp4BgPlay. mp4BgPlay resumes only if the view reports it is
                    // running, and otherwise starts the URL from this response.
                    if (currentLevel != preLevel) {
                        findViewById<AnimView>(R.id.mp4Bg).stopPlay()
                        mp4BgPlay()
                    } else {
                        mp4BgPlay()
                    }
                }
            }, {
                // On failure the card content is hidden and the placeholder background returns
                // until a later resume succeeds.
                findViewById<RelativeLayout>(R.id.rlVipCard).gone()
                setBackgroundResource(R.drawable.me_ske_bg)
            })
    }

    private fun mp4BgPlay() {
        // Int.MAX_VALUE as the loop count keeps the background repeating for as long as the card
        // is shown.
        findViewById<AnimView>(R.id.mp4Bg).setLoop(Int.MAX_VALUE)
        if (findViewById<AnimView>(R.id.mp4Bg).isRunning) {
            findViewById<AnimView>(R.id.mp4Bg).resumePlay()
        } else {
            Mp4Utils.startPlayMp4WithUrl(mp4BgUrl, findViewById<AnimView>(R.id.mp4Bg))
        }
    }

    /**
     * Layer 0 is a half-transparent white rounded track and layer 1 the colored fill. The
     * background and progress ids let ProgressBar find each layer and set the fill's level from
     * progress/max.
     */
    private fun getProgressDrawable(startColor: Int, endColor: Int): LayerDrawable {

        val bgShapeDrawable = GradientDrawable()
        bgShapeDrawable.setColor("#80FFFFFF".parseColor())
        bgShapeDrawable.cornerRadius = 6f.dp

        val progressShapeDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
        progressShapeDrawable.cornerRadius = 6f.dp
        // scaleHeight -1 leaves height unscaled, while scaleWidth 1 shrinks width with the level
        // the ClipDrawable passes down. The whole gradient is therefore squeezed into the filled
        // part, with rounded ends, instead of being cut off.
        val scaleDrawable = ScaleDrawable(progressShapeDrawable, Gravity.START, 1f, -1f)
        val progressDrawable = ClipDrawable(scaleDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)

        val layerDrawable = LayerDrawable(arrayOf<Drawable>(bgShapeDrawable, progressDrawable))
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)

        return layerDrawable
    }

    private fun getLevelProgressColor(level: Int): Array<String> {
        // Any level that PayLevelType.valueOf maps to none of the ten listed constants falls to
        // the else pair, which equals the LEVEL_1 colors.
        return when (PayLevelType.valueOf(level)) {
            PayLevelType.LEVEL_1 -> arrayOf("#94313037", "#313037")
            PayLevelType.LEVEL_2 -> arrayOf("#94492D12", "#3A281A")
            PayLevelType.LEVEL_3 -> arrayOf("#94283B6A", "#273A69")
            PayLevelType.LEVEL_4 -> arrayOf("#949A6000", "#9A6000")
            PayLevelType.LEVEL_5 -> arrayOf("#94403B9F", "#403B9F")
            PayLevelType.LEVEL_6 -> arrayOf("#735F42", "#FFBC3A")
            PayLevelType.LEVEL_7 -> arrayOf("#4D001973", "#002F76")
            PayLevelType.LEVEL_8 -> arrayOf("#A777E3", "#071278")
            PayLevelType.LEVEL_9 -> arrayOf("#EC9B9B", "#800000")
            PayLevelType.LEVEL_10 -> arrayOf("#EC9B9B", "#80006F")
            else -> arrayOf("#94313037", "#313037")
        }
    }

    //文字颜色等级区别
    private fun getLevelTextColor(level: Int): String {
        // Only LEVEL_6 to LEVEL_10 get their own text colors, with 8 and 9 sharing one. Every
        // other level uses dark grey #333333.
        return when (PayLevelType.valueOf(level)) {
            PayLevelType.LEVEL_6 -> "#FFE5A0"
            PayLevelType.LEVEL_7 -> "#000B66"
            PayLevelType.LEVEL_8, PayLevelType.LEVEL_9 -> "#49006C"
            PayLevelType.LEVEL_10 -> "#590000"
            else -> "#333333"
        }
    }
}
