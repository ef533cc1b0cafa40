/*
 * Builds text spans that draw badge icons into a TextView: user, star, VIP, noble, pay,
 * love-group, guild and family levels. Each getter loads a scaled bitmap or a GIF through
 * getBitmap or getGif, which cache in ChatUtils under keys built from resource id and size. It
 * then wraps the image in a CenterVerticalImageSpan or GifSpan, and several spans override draw to
 * paint a level number or a name over the icon after the image. The set helpers place one span
 * over a placeholder word and make that the TextView's whole text. The metrics and rect fields are
 * scratch objects reused by every draw, so draw calls must not run concurrently.
 */
package com.welnotix.android.widget.live

import com.welnotix.android.utils.DisplayUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.Px
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.RankNobleInfo
import com.welnotix.android.cloudapi.data.StarVip
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.framework.utils.ChatUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MessageUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.openStarMemberToBuy
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.welnotix.android.widget.common.span.GifSpan
import kotlin.jvm.JvmStatic
import pl.droidsonroids.gif.GifDrawable

/**
 * Computed once, in pixels for 18dp; setUserSpendLevelIcon uses it both as the GIF cache height
 * and as the span height.
 */
val ICON_HIGHT = DisplayUtils.dp2px(18)

/**
 * 描述：工具类
 */
object LevelSpanUtils {

    // Shared scratch values; drawText and drawStarLevel overwrite them before each read.
    var uesrlevelfrontMetrics = Paint.FontMetrics()
    var userRect: Rect = Rect()
    // 76% of the screen width in pixels, compared by getAddNum against the text before a span.
    // Example: a 1080 px wide screen gives 820.8.
    val width: Float = DisplayUtils.widthPixels * 0.76f
    val addWidth = 0f
    // getOldUserLevel forces an 18dp icon for this level, and getTextWidth gives it 50dp.
    const val NEW_USER_LEVEL = -1
    @JvmStatic
    @DrawableRes
    fun getStarVipIconDrawableResource(starVip: StarVip): Int {
        // Any type other than the VIP and SVIP ones gives -1, which callers read as no icon.
        return when (starVip.type) {
            MysticManager.VIP_USER -> {
                R.drawable.sv_vip_gifspan
            }
            MysticManager.SVIP_USER, MysticManager.SVIP_TEMP_USER -> {
                R.drawable.sv_svip_gifspan
            }
            else -> {
                -1
            }
        }
    }


    @JvmStatic
    fun getStarVipGiftIconSpan(mContext: Context, attachView: View?, iconHight: Int, starVip: StarVip): GifSpan? {
        // Returns null when the type has no icon; otherwise the width is fixed at 43dp whatever
        // iconHight is.
        @DrawableRes val id = getStarVipIconDrawableResource(starVip)
        if (id < 0) {
            return null
        }
        val gifDrawable = getGif(mContext.applicationContext, id, iconHight)
        val iconWidth = DisplayUtils.dp2px(43)
        return GifSpan(gifDrawable, attachView, DynamicDrawableSpan.ALIGN_BASELINE, iconWidth, iconHight, 3)
    }

    @JvmStatic
    fun setStarVipGiftIconSpan(mContext: Context, attachView: View?, iconHight: Int, starVip: StarVip, sb: SpannableStringBuilder, start: Int, end: Int): Boolean {
        // Returns false and leaves sb unchanged when there is no icon. Otherwise the icon covers
        // start..end, and for types other than NORMAL_USER a tap on it calls openStarMemberToBuy.
        val imageSpan = getStarVipGiftIconSpan(mContext, attachView, iconHight, starVip)
        if (imageSpan == null) {
            return false
        } else {
            sb.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (starVip.type != MysticManager.NORMAL_USER) {
                // A ClickableSpan only reacts to taps if the TextView has a link movement method.
                sb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openStarMemberToBuy(mContext)
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return true;
        }
    }

    /**
     * 获取用户等级图标
     */
    @JvmStatic
    fun getOldUserLevel(mContext: Context, level: Int, attachView: View?, @Px iconHight: Int, dLevel: Int = 0): Any {
        // Icon height is iconHight, except for NEW_USER_LEVEL, which always gets 18dp; the width
        // is getTextWidth in dp. Example: level 12 gives a 26dp-wide bitmap and level 35 a 45dp
        // one, each cached by resource, height and width.
        var iconHight = iconHight
        if (level == NEW_USER_LEVEL) {
            iconHight = 18.dp
        }
        val bitmapIcon = getBitmap(mContext.applicationContext, LevelUtils.getMobileUserLevelIcons(level), iconHight, DisplayUtils.dp2px(getTextWidth(level)).toInt())

        // An anonymous subclass with no overrides, so only the bitmap is drawn; no level text is
        // painted here.
        return object : CenterVerticalImageSpan(mContext.getApplicationContext(), bitmapIcon) {}
    }


    private fun drawText(paint: Paint, bottom: Int, top: Int, canvas: Canvas, dLevel: Int, x: Float, iconWidth: Int, level: Int, rect: Rect, y: Int) {
        // Paints "LV." plus dLevel at 6dp, centred horizontally on x + iconWidth, in a colour
        // picked by the level band.
        paint.color = getUserLevelTextColor(level)
        paint.textSize = DisplayUtils.dp2px(6f).toFloat()
        paint.textAlign = Paint.Align.CENTER
        try {
            // A missing font is only logged, and the paint keeps its previous typeface.
            paint.typeface =  TypefaceUtils.getDinBlodFeedFont()
        } catch (e: RuntimeException) {
            LogUtils.e("LevelSpanUtils", Log.getStackTraceString(e))
            e.printStackTrace()
        }

        when (level) {
            // Only levels 30, 33 and 35 get a 1dp drop shadow.
            30, 33, 35 -> {
                paint.setShadowLayer(2f, 0f, DisplayUtils.dp2px(1).toFloat(), Color.parseColor("#8012007E"))
            }
        }
        // Bounds are measured on the digits alone, without the "LV." prefix.
        paint.getTextBounds(dLevel.toString() + "", 0, (dLevel.toString() + "").length, userRect)
        paint.getFontMetrics(uesrlevelfrontMetrics)
        // (2y + ascent + descent) / 2 is the middle of the font box around baseline y. Adding half
        // the digits' height centres them there, and the 1dp lifts them. Example: y 40, ascent
        // -14, descent 4, digit height 10 and 1dp = 3 px give 35 + 5 - 3 = 37.
        val readYY = (y.toFloat() * 2 + uesrlevelfrontMetrics.ascent + uesrlevelfrontMetrics.descent) / 2f+(userRect.bottom-userRect.top)/2-DisplayUtils.dp2px(1).toFloat()

        canvas.drawText("LV.$dLevel", x + iconWidth , readYY, paint)
    }

    private fun getUserLevelTextColor(level: Int): Int {
        // Levels 0 to 29 fall into three bands; negative levels and levels from 30 up take the
        // default.
        val colorStr = when (level) {
            in 0..19 -> {
                "#FFFFFFFF"
            }
            in 20..22 -> {
                "#FFFFE788"
            }
            in 23..29 -> {
                "#FFFFF2BD"
            }
            else -> {
                "#FFFFFFFF"
            }
        }
        return Color.parseColor(colorStr)
    }

    /**
     * 获取美星等级图标
     */
    @JvmStatic
    fun getStarLevelSpan(mContext: Context, level: Int, iconHight: Int, textSize: Int, starName: String = ""): Any? {
        // Uses the static-bitmap path with no gray variant and no attach view.
        return getStarLevelSpan(mContext.applicationContext, level, iconHight, textSize, false, starName)
    }

    fun getStarLevelSpan(mContext: Context, level: Int, iconHight: Int, textSize: Int, grayIcon: Boolean, starName: String = "", attachView: View? = null): Any? {
        // Returns null when the bitmap can't be produced; both draw overrides below paint the
        // level name over the icon after the image.
        val bitmapIcon = getBitmap(mContext.applicationContext, LevelUtils.getMobileStarLevelIcons(level, grayIcon), iconHight)
        var imageSpan: DynamicDrawableSpan? = null
        val levelString = LevelUtils.getStarLevelName(level.toLong())
        if (bitmapIcon != null) {
            val width = bitmapIcon.width
            // Above 65 the badge is a GIF looked up by name and given the static bitmap's width,
            // so both kinds line up. getIdentifier gives 0 for a missing name, and getGif then
            // returns null.
            if (level > 65) {
                val resources = mContext.resources
                val identifier = resources.getIdentifier("icon_star_level_66", "drawable", mContext.packageName)
                imageSpan =
                    object : GifSpan(getGif(mContext.applicationContext, identifier, iconHight), attachView, DynamicDrawableSpan.ALIGN_BASELINE, width, iconHight, 3) {
                        override fun draw(@NonNull canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, @NonNull paint: Paint) {
                            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                            drawStarLevel(paint, levelString, starName, y, textSize, canvas, x, width, userNameRect)
                        }
                    }
            } else {
                imageSpan = object :
                    CenterVerticalImageSpan(mContext.applicationContext, bitmapIcon) {
                    override fun draw(@NonNull canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, @NonNull paint: Paint) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                        drawStarLevel(paint, levelString, starName, y, textSize, canvas, x, width, userNameRect)
                    }
                }
                (imageSpan as CenterVerticalImageSpan?)?.setSpanTextOut(starName)
            }
        }
        return imageSpan
    }

    private fun drawStarLevel(paint: Paint, levelString: String?, starName: String?, y: Int, textSize: Int, canvas: Canvas, x: Float, levelIconWidth: Int, userNameRect: Rect) {
        val readYY: Float
        // levelString and starName must be non-null because both are dereferenced with !!. Bounds
        // are measured with the paint as passed in, before its size is changed to textSize.
        paint.getFontMetrics(uesrlevelfrontMetrics)
        paint.getTextBounds(levelString!!, 0, levelString.length, userRect)
        paint.getTextBounds(starName!!, 0, starName.length, userNameRect)
        // With a name, the level text is centred on the name's bounds using integer division;
        // without one, it is centred on the font box. Example: name bounds -20..5, y 40, level
        // height 14: (-20 + 80 + 5) / 2 = 32, plus 7 = 39.
        readYY = if (starName.isNotEmpty()) {
            ((userNameRect.top + y + y + userNameRect.bottom) / 2 +
                    Math.abs(userRect.bottom - userRect.top) / 2).toFloat()
        } else {
            (uesrlevelfrontMetrics.descent + y + y
                    + uesrlevelfrontMetrics.ascent) / 2f + Math.abs(userRect.bottom - userRect.top) / 2
        }
        paint.color = Color.WHITE
        paint.textSize = DisplayUtils.dp2px(textSize).toFloat()
        paint.textAlign = Paint.Align.CENTER
        // Centred three quarters of the icon width to the right of x.
        canvas.drawText(levelString, x + levelIconWidth * 0.75f, readYY, paint)
    }

    private fun getBitmap(mContext: Context, resourceID: Int, iconHight: Int): Bitmap? {
        // The key holds only resource and height, and zoomImg gets width 0 here. The four-argument
        // overload adds "_w", so the same resource at the same height is cached separately once a
        // width is given.
        val key = "$resourceID" + "_h" + iconHight
        var bitmapIcon: Bitmap? = ChatUtils.getInstance().getBitmapByKey(key)
        if (bitmapIcon == null) {
            bitmapIcon = BitmapUtils.zoomImg(mContext.resources, resourceID, 0, iconHight)
            ChatUtils.getInstance().putBitmapByKey(key, bitmapIcon)
        }
        return bitmapIcon
    }

    @SuppressLint("StringFormatInvalid")
    fun getBitmap(mContext: Context, resourceID: Int, iconHight: Int, iconWidth: Int): Bitmap? {
        val key = "$resourceID" + "_h" + iconHight + "_w" + iconWidth
        var bitmapIcon = ChatUtils.getInstance().getBitmapByKey(key)
        if (bitmapIcon == null) {
            bitmapIcon = BitmapUtils.zoomImg(mContext.resources, resourceID, iconWidth, iconHight)
            ChatUtils.getInstance().putBitmapByKey(key, bitmapIcon)
        }
        return bitmapIcon
    }

    @SuppressLint("ResourceType")
    fun getGif(mContext: Context, resourceID: Int, iconHight: Int): GifDrawable? {
        // Cached by resource and height, but the GIF is opened from the raw resource at its own
        // size, so the height only separates cache entries. Any failure to open is logged, and the
        // result is then null.
        var gifDrawable = ChatUtils.getInstance().getGifDrawable(resourceID, iconHight)
        if (gifDrawable == null) {
            try {
                gifDrawable = GifDrawable(mContext.resources.openRawResource(resourceID))
                ChatUtils.getInstance().putGifDrawable(resourceID, gifDrawable, iconHight)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            }

        }

        return gifDrawable
    }

    @JvmStatic
    fun setUserLevelIcon(mContext: Context, textView: TextView, level: Int, iconHight: Int, dLevel: Int) {
        // Height is fixed at 18dp whatever iconHight is; setUserLevelSpan is the variant that
        // passes the caller's height.
        val span = getOldUserLevel(mContext.applicationContext, level, textView, DisplayUtils.dp2px(18), dLevel)
        // The span covers all five characters of the placeholder, so the icon replaces the word on
        // screen.
        val spannableString = SpannableString("level")
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    /**
     * The user's level icon (digital level dLevel) at the given height, as the whole text of
     * textView.
     */
    @JvmStatic
    fun setUserLevelSpan(mContext: Context, textView: TextView, level: Int, iconHight: Int, dLevel: Int) {
        val span = getOldUserLevel(mContext.applicationContext, level, textView, iconHight, dLevel)
        val spannableString = SpannableString("level")
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    @JvmStatic
    fun setUserSpendLevelIcon(mContext: Context, textView: TextView, weekSpaen: Long) {
        // Only a weekly spend of 2000 or more shows an icon, with width and resource from
        // LevelUtils. Example: 1999 leaves textView's current text as it is, while 2000 sets the
        // GIF.
        if (weekSpaen != -1L && weekSpaen >= 2000L) {
            val span = GifSpan(getGif(mContext, LevelUtils.getWeekSpendIcon(weekSpaen), ICON_HIGHT), textView, DynamicDrawableSpan.ALIGN_BASELINE, LevelUtils.getWeekSpendIconWidth(weekSpaen), ICON_HIGHT, 3);
            val spannableString = SpannableString("level")
            spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
    }

    @JvmStatic
    fun setUserLevelIcon(mContext: Context, textView: TextView, level: Int, dLevel: Int) {
        setUserLevelIcon(mContext, textView,level, DisplayUtils.dp2px(18),dLevel)
    }

    @JvmStatic
    fun setNobleLevelIcon(mContext: Context, textView: TextView, nobleInfo: RankNobleInfo?) {
        // Null info leaves the text untouched.
        if(nobleInfo==null){
            return;
        }
        val span = getNonleLevelSpan(mContext.applicationContext, textView,DisplayUtils.dp2px(18),nobleInfo!!.level)
        val spannableString = SpannableString("noble")
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    @JvmStatic
    fun getNonleLevelSpan(mContext: Context, attachView: View?, iconHight: Int, level: Int= 0): GifSpan {
        // Noble badges use a fixed 55dp width.
        val iconWidth = DisplayUtils.dp2px(55)
        return GifSpan(getGif(mContext.applicationContext, LevelUtils.getMobileNobleLevelIcons(level), iconHight), attachView, DynamicDrawableSpan.ALIGN_BASELINE, iconWidth, iconHight, 3)
    }

    fun setStarLevelIcon(mContext: Context, textView: TextView, level: Int, iconHight: Int, textSize: Int) {
        // Passes 18dp instead of iconHight, with no gray icon and no star name.
        setStarLevelIcon(mContext.applicationContext, textView, level, DisplayUtils.dp2px(18), textSize, false)
    }

    fun setStarLevelIcon(mContext: Context, textView: TextView, level: Int, iconHight: Int, textSize: Int, grayIcon: Boolean, starName: String? = "") {
        // A null starName becomes empty, and a null span leaves textView's text as it was.
        val span = getStarLevelSpan(mContext.applicationContext, level, iconHight, textSize, grayIcon, starName ?: "", textView)
        if (span != null) {
            val spannableString = SpannableString("level")
            spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
    }

    @JvmStatic
    fun setLoveGroupLevelIcon(mContext: Context, textView: TextView, level: Int, iconHight: Int, textSize: Int, groupName: String?) {
        val span = getLoveGroupLevelSpan(mContext.applicationContext, level, iconHight, textSize, groupName)
        if (span != null) {
            val spannableString = SpannableString("level")
            spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
    }

    @JvmStatic
    fun getLoveGroupLevelSpan(mContext: Context, level: Int, iconHight: Int, textSize: Int, groupName: String?, guardType: Int = 0): Any? {
        // Any positive guardType switches the badge, the number background and all three colours
        // to the guard set; level is still the number drawn.
        val isGuard: Boolean = guardType > 0;
        // The main badge is 47dp wide at iconHight, and the number background keeps its own aspect
        // at the same height. The 13dp-high decoration appears only from level 25 up or for
        // guards.
        val bitmapIcon = getBitmap(mContext.applicationContext, if(isGuard)  LevelUtils.getLoveGuardBg(guardType) else LevelUtils.getLoveGroupLevelIcons(level), iconHight, DisplayUtils.dp2px(47))
        val numBg = getBitmap(mContext.applicationContext, if(isGuard)  LevelUtils.getLoveGuardLevelNumBgs(guardType) else LevelUtils.getLoveGroupLevelNumBgs(level), iconHight)
        val highlevelBg = if (level >= 25 || isGuard) {
            getBitmap(mContext.applicationContext, R.drawable.icon_love_group_level_highlevel, DisplayUtils.dp2px(13));
        }else {null};

        // In the non-guard case, the level colour serves both as text colour and as the group
        // name's shadow.
        val textColor = if(isGuard) getGuardColor(guardType) else getLevelColor(level);
        val textShadowColor = if(isGuard) getGuardTextColor(guardType) else getLevelColor(level);
        val textLevelShadowColor = if(isGuard) getGuardLevelTextColor(guardType) else Color.parseColor("#e0ffffff");

        val levelString = "" + level
        var imageSpan: DynamicDrawableSpan? = null

        // Both bitmaps must load; otherwise the result is null and setLoveGroupLevelIcon leaves
        // the text alone.
        if (bitmapIcon != null && numBg != null) {
            imageSpan = object : CenterVerticalImageSpan(mContext.applicationContext, bitmapIcon) {
                override fun draw(@NonNull canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, @NonNull paint: Paint) {
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    // From level 71, non-guard numbers get a vertical two-colour gradient over 7dp
                    // instead of a solid colour.
                    if(!isGuard && level>=71 ){
                        paint.shader = LinearGradient(0.0f, 0.0f, 0f, DisplayUtils.dp2px(7).toFloat(), intArrayOf(0xFF2788FF.toInt(), 0xFFF42BFF.toInt()), null, Shader.TileMode.REPEAT);
                    }else{
                        paint.color = textColor
                    }
                    paint.textSize = DisplayUtils.dp2px(7).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    paint.isFakeBoldText = true
                    val fontMetrics = paint.fontMetrics
                    val fontTop = fontMetrics.top
                    val fontBottom = fontMetrics.bottom
                    //这里画的时候，应该是字体的中心（bottom+top）/2
                    val readYY: Float = ((bottom + top) / 2).toFloat() - (fontTop + fontBottom) / 2.0f


                    canvas.save()
                    run {
                        // Centres the number background vertically in the line. Example: top 0,
                        // bottom 60 and a 54 px drawable give 3.
                        val bgTop = ((bottom - top - drawable.bounds.bottom) / 2+top).toFloat()

                        // The background starts 2dp left of the span's x.
                        val bgleft2 = x - DisplayUtils.dp2px(2)
                        val bgleft3 = (numBg?.width?:DisplayUtils.dp2px(18)).toFloat()

                        canvas.translate(bgleft2.toFloat(), bgTop)
                        canvas.drawBitmap(numBg, 0.0f, 0.0f, paint)


                        // The decoration is drawn just right of the number background and 2.5dp
                        // lower, inside the translated frame.
                        highlevelBg?.let { bitmap->
                            canvas.translate(0f,DisplayUtils.dp2px(2.5f).toFloat())
                            canvas.drawBitmap(bitmap,bgleft3,0f,paint);
                        }
                        // restore undoes both translations, so the text below is drawn in span
                        // coordinates.
                        canvas.restore()
                        val bgleft4 = bgleft3/2f
                        try {
                            paint.typeface =   TypefaceUtils.getDinBlodFeedFont()
                        } catch (e: RuntimeException) {
                            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
                        }
                        paint.setShadowLayer(3f, 0f, DisplayUtils.dp2px(1).toFloat(), textLevelShadowColor)
                        // The number is centred on the number background (x - 2dp + half its
                        // width), nudged 1 px left and up, plus getAddNum's offset.
                        canvas.drawText(levelString, x + bgleft4 -1-  DisplayUtils.dp2px(2), readYY -1f+ getAddNum(paint, text, start), paint)
                        // Typeface and shader are reset, and colour and size replaced, because
                        // this paint is also used for the rest of the TextView's text.
                        paint.typeface = null
                    }

                    paint.setShader(null);
                    paint.color = Color.WHITE
                    paint.textSize = DisplayUtils.dp2px(textSize).toFloat()
                    if(isGuard){
                        // text is the whole text the span sits in, not groupName, so this checks
                        // the length of that text.
                        if(text.length>=3){
                            paint.textSize = DisplayUtils.dp2px(textSize-0.5f).toFloat()
                        }
                    }
                    // The name starts 1.7 number-background widths right of x; with no name, only
                    // a log line is written.
                    groupName?.let {
                        paint.setShadowLayer(3f, 0f, 0f, textShadowColor)
                        canvas.drawText(it, x + numBg.width * 1.7f, readYY - 1f, paint)
                    } ?: kotlin.run {
                        LogUtils.i("LevelSpanUtils", "$text  level: $level")
                    }
                }
            }
        }
        return imageSpan

    }

    // Guard types 2 and 3 have their own colours; every other type takes the default, and the same
    // holds for the two guard colour methods below.
    private  fun getGuardColor(type: Int): Int {
        return Color.parseColor(
            when(type){
                2 ->  "#FFF5DBFF"
                3 ->  "#FFFFF4C0"
                else -> {
                    "#FFD5DCFF"
                }
            }

        )
    }

    private  fun getGuardTextColor(type: Int): Int {
        return Color.parseColor(when(type){
            2 ->  "#80450E57"
            3 ->  "#FFA21503"
            else -> {
                "#80324464"
            }
        })
    }

    private  fun getGuardLevelTextColor(type: Int): Int {
        return Color.parseColor(
            when(type){
                2 ->  "#8038023D"
                3 ->  "#803D1C02"
                else -> {
                    "#8002033D"
                }
            }

        )
    }

    // Ten-level bands from 0 to 70; levels above 70 and negative levels take the default.
    private  fun getLevelColor(level: Int): Int {
        return Color.parseColor(
            when(level){
                in 0..10 ->   "#FF44A558"
                in 11..20 ->   "#FF0F99BC"
                in 21..30 ->  "#FF383DBC"
                in 31..40 ->  "#FF7438D8"
                in 41..50 ->  "#FFE17C00"
                in 51..60 ->  "#FFE44F07"
                in 61..70 ->  "#FFE10031"
                else -> {
                    "#FF2788FF"
                }
            }

        )
    }

    // Ten-level bands up to 40; any other level takes the default.
    private  fun getLevelTextColor(level: Int): Int {
        return Color.parseColor(
            when(level){
                in 0..10 ->   "#FF2AA700"
                in 11..20 ->   "#FF0079D5"
                in 21..30 ->  "#FF002398"
                in 31..40 ->  "#FF35008B"
                else -> {
                    "#FFBC4F00"
                }
            }

        )
    }

    fun getGuildLevelSpan(mContext: Context, level: Int, iconHight: Int, textSize: Int, groupName: String): Any? {
        // Width is 42dp for a one-character name and 45dp for two; any other length passes 0 to
        // getBitmap.
        var iconWidth = 0
        when (groupName.length) {
            1 -> iconWidth = DisplayUtils.dp2px(42)
            2 -> iconWidth = DisplayUtils.dp2px(45)
            else -> {
            }
        }
        val bitmapIcon = getBitmap(mContext.applicationContext, LevelUtils.getGuildLevelIcons(level), iconHight, iconWidth)
        var imageSpan: DynamicDrawableSpan? = null
        if (bitmapIcon != null) {
            val width = bitmapIcon.width
            imageSpan = object : CenterVerticalImageSpan(mContext.applicationContext, bitmapIcon) {
                override fun draw(@NonNull canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, @NonNull paint: Paint) {
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    // Level 1 draws the name in a tint, and other levels in white.
                    paint.color = if (level == 1) Color.parseColor("#fff3d288") else Color.WHITE
                    paint.textSize = DisplayUtils.dp2px(textSize).toFloat()
                    paint.textAlign = Paint.Align.CENTER
                    val fontMetrics = paint.fontMetrics
                    val measureText = paint.measureText(groupName)
                    val fontTop = fontMetrics.top
                    val fontBottom = fontMetrics.bottom
                    //这里画的时候，应该是字体的中心（bottom+top）/2
                    val readYY = (((bottom + top) / 2).toFloat() - (fontTop + fontBottom) / 2.0f).toInt()
                    // Level 3 centres the name, levels below 3 shift it right by 30% of the icon
                    // width, and levels above 3 draw no name. Example: a 120 px icon and a 30 px
                    // name put level 3 at x + 45 and level 2 at x + 81.
                    if (level == 3) {
                        canvas.drawText(groupName, x + (width.toFloat() - measureText) / 2.0f, readYY.toFloat(), paint)
                    } else if (level < 3) {
                        canvas.drawText(groupName, x + (width.toFloat() - measureText) / 2.0f + width.toFloat() * 0.3f, readYY.toFloat(), paint)
                    }
                }
            }
        }


        return imageSpan

    }

    @JvmStatic
    fun getFamilySpan(mContext: Context, week_support: Int, iconHight: Int, textSize: Int, badgeName: String): Any? {
        // week_support 1 selects the highlighted background and text colour, and any other value
        // the plain ones. Unlike the other getters, iconHight here is in dp and is converted
        // before loading.
        val resourceID: Int
        val textColor: Int
        if (week_support == 1) {
            resourceID = R.drawable.family_week_support_badage_bg
            textColor = Color.parseColor("#FFC107")
        } else {
            resourceID = R.drawable.family_badge_bg
            textColor = Color.parseColor("#46505E")
        }
        val bitmapIcon = getBitmap(mContext.applicationContext, resourceID, DisplayUtils.dp2px(iconHight))
        var imageSpan: DynamicDrawableSpan? = null
        if (bitmapIcon != null) {
            val levelIconWidth = bitmapIcon.width
            imageSpan = object : CenterVerticalImageSpan(mContext.applicationContext, bitmapIcon) {
                override fun draw(@NonNull canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, @NonNull paint: Paint) {
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                    paint.setColor(textColor)
                    paint.setTypeface(Typeface.DEFAULT_BOLD)
                    paint.setTextSize(DisplayUtils.dp2px(textSize).toFloat())
                    paint.setTextAlign(Paint.Align.CENTER)
                    val fontMetrics = paint.getFontMetrics()
                    val fontTop = fontMetrics.top
                    val fontBottom = fontMetrics.bottom
                    //这里画的时候，应该是字体的中心（bottom+top）/2
                    val readYY = ((bottom + top) / 2).toFloat() - (fontTop + fontBottom) / 2.0f+getAddNum(paint, text, start)
                    // Uses integer division: a 75 px icon centres at x + 37.
                    val centerX = x + levelIconWidth / 2
                    canvas.drawText(badgeName, centerX, readYY, paint)
                }
            }

        }
        return imageSpan
    }

    internal fun getAddNum(paint: Paint, text: CharSequence, start: Int): Float {
        // Returns 0 when the text before the span is wider than 76% of the screen, else 1, and
        // callers add the result to their baseline. Example: on a 1080 px screen, a 900 px prefix
        // gives 0 and a 500 px one gives 1.
        return if (Math.round(paint.measureText(text, 0, start)) > width) addWidth else 1f
    }

    @JvmStatic
    fun setFamilyIcon(mContext: Context, textView: TextView, week_support: Int, iconHight: Int, textSize: Int, badgeName: String) {
        val span = getFamilySpan(mContext.applicationContext, week_support, iconHight, textSize, badgeName)
        if (span != null) {
            val spannableString = SpannableString("level")
            spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
    }


    @JvmStatic
    fun getSuperNewUserSpan(mContext: Context, count: Int, attachView: View?, iconHight: Int): Any {
        // Resolved by name through the application context. If no drawable has that name the id is
        // 0 and getGif returns null; the width is fixed at 55dp.
        val resourceID = BaseApplication.getApplication().applicationContext.resources.getIdentifier("super_new_user", "drawable", BaseApplication.getApplication().applicationContext.packageName)
        val iconWidth = DisplayUtils.dp2px(55)
        return GifSpan(getGif(mContext.applicationContext, resourceID, iconHight), attachView, DynamicDrawableSpan.ALIGN_BASELINE, iconWidth, iconHight, 3)
    }

    private fun getLevelWidth(level: Int): Float {
        // Level 20 shares the 11 to 19 width, and negative levels other than -1 take the widest
        // value.
        var width = 40.5f
        when (level) {
            -1 -> width = 30f
            in 0..4 -> width = 35f
            in 5..10 -> width = 38.5f
            in 11..19 -> width = 40.5f
            20 -> width = 40.5f
            in 21..29 -> width = 45f
            else -> width = 61.5f
        }
        return width
    }

    private fun getPaylevelWidth(level: Int): Float {
        // The starting 30 is always replaced, because else covers every other level, including 0
        // and negatives.
        var width = 30f
        when (level) {
            1, 2 -> width = 36f
            3, 4 -> width = 40f
            5, 6 -> width = 42f
            7, 8 -> width = 57f
            9 -> width = 58f
            else -> width = 60f
        }
        return width
    }

    private fun getTextWidth(level: Int): Float {
        var width = 26f
        // getOldUserLevel uses this as the bitmap width in dp.
        when (level) {
            -1 -> width = 50f
            in 0..29->width = 26f
            else -> width = 45f

        }
        return width
    }


    @JvmStatic
    fun getHonerFans(mContext: Context, attachView: View?, iconHight: Int): CenterVerticalImageSpan? {
        // Loads through MessageUtils rather than the local cache, and uses mContext as given.
        val bitmapIcon = MessageUtils.getBitmap(R.drawable.icon_honer_fans, iconHight)
        return CenterVerticalImageSpan(mContext, bitmapIcon)
    }

    @JvmStatic
    fun getUserPayLevel(mContext: Context, levelSrc: Int, iconHight: Int, attachView: View?): Any {
        // The incoming level is shifted by one before the icon and width are picked.
        val level = levelSrc + 1
        val resourceID = LevelUtils.getMobilePayLevelIcons(level)
        // Scales the table's dp value by iconHight relative to 18dp. Example: levelSrc 0 gives
        // level 1 and a value of 36; with iconHight equal to 18dp, the width is dp2px(36).
        val iconWidth = DisplayUtils.dp2px(getPaylevelWidth(level) * iconHight / 18.dp).toInt()
        return GifSpan(getGif(mContext.applicationContext, resourceID, iconHight), attachView, DynamicDrawableSpan.ALIGN_BASELINE, iconWidth, iconHight, 3)
    }
}
