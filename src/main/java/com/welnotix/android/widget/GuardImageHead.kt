/*
 * Shows a user avatar with an optional SVGA frame animation drawn over it, with both sized from
 * the mRadius attribute. setGuardType picks the animation source: a guard-level frame from the
 * dress-up cache, a passed link, or an id resolved through that cache. It then shows or hides the
 * animation view, resizes and rounds the avatar, and loads it as a GIF or a still image.
 * changeSize records its divisor so onSizeChanged can reapply it, and the attach and detach
 * callbacks start and stop both the animation and GIF playback.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GuardDressup
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.widget.common.RoundImageView
import com.opensource.svgaplayer.SVGAImageView

/**
 * 守护头像
 */
class GuardImageHead @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    var url: String? = null
    var defaultUserHead: Int = 0
    var mtype: Int = 0

    /**
     * Size in pixels read from mRadius, 0 when the attribute is absent; the avatar's side and
     * corner radius are both derived from it, so 0 gives a zero-sized avatar.
     */
    var radius = 0

    /**
     * Divisor last applied by changeSize; 0 means none was set yet, and onSizeChanged then leaves
     * the layout params alone.
     */
    var lastScale: Float = 0.toFloat()

    var currentRadius: Int = 0
    /**
     * Resolved animation source; empty means no frame, and both isUseSvga and the avatar size
     * ratio depend on it.
     */
    var msvga: String = ""

    /**
     * 是否显示了svga
     */
    val isUseSvga: Boolean
        get() = msvga.isNotEmpty()

    init {
        if (!isInEditMode) {
            LayoutInflater.from(context).inflate(R.layout.lay_guard_head, this, true)
        }
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.GuardImageHead
            )
            radius = typedArray.getDimensionPixelSize(R.styleable.GuardImageHead_mRadius, radius)
            typedArray.recycle()
        }
        // Keeps the loaded animation from being cleared on detach, so onAttachedToWindow can
        // restart it when the view returns.
        findViewById<SVGAImageView>(R.id.svgaImage).setClearsAfterDetached(false)
        msvga = ""
    }

    /**
     * 设置头像框
     * @param type 头像框类型（0-3）
     * @param usrHead 用户头像
     * @param svgaPath 头像框坐骑id或者链接(不要直接传id)
     * @param useGuardFirst 是否查询守护头像框
     */
    fun setGuardType(type: Int, usrHead: String? = "", svgaPath: String = "", useGuardFirst: Boolean = true) {
        url = usrHead
        mtype = type
        msvga = svgaPath

        // 动画效果(动画效果不为空优先使用动画效果)
        if (useGuardFirst || svgaPath.isEmpty()) {
            // 加载坐骑svga动画
            if (mtype > 0) {
                // Runs when guard frames take priority or no path was given: types 1 to 3 replace
                // svgaPath with the picture at guardHeadList index type-1. A missing cache entry
                // leaves msvga empty, dropping any passed path, while 0, negative or larger types
                // keep svgaPath.
                when (type) {
                    GUARD_TYPE_STAR -> msvga =
                        CacheDataHelper.getDressUpById(GuardDressup.guardHeadList[0])?.picture ?: ""
                    GUARD_TYPE_KING -> msvga =
                        CacheDataHelper.getDressUpById(GuardDressup.guardHeadList[1])?.picture ?: ""
                    GUARD_TYPE_GOD -> msvga =
                        CacheDataHelper.getDressUpById(GuardDressup.guardHeadList[2])?.picture ?: ""
                    else -> {
                    }
                }
            }
        }

        // 传入的是挂件id时按id查询链接
        if (msvga.isNotEmpty() && !msvga.contains("http")) {
            // A value without "http" is treated as a dress-up id, so a stack trace is logged and
            // the id is looked up; an unknown id ends as empty and hides the frame.
            LogUtils.exceptionStackTrace("setGuardType", Exception("不要直接传挂件id"))
            msvga = CacheDataHelper.getDressUpById(msvga)?.picture ?: ""
        }

        // 加载svga
        if (msvga.isNotEmpty()) {
            findViewById<SVGAImageView>(R.id.svgaImage).visibility = View.VISIBLE
            SvgaUtils.startSvga(msvga, findViewById(R.id.svgaImage))
        } else {
            findViewById<SVGAImageView>(R.id.svgaImage).visibility = View.GONE
            if (findViewById<SVGAImageView>(R.id.svgaImage).isAnimating) {
                findViewById<SVGAImageView>(R.id.svgaImage).pauseAnimation()
            }
        }

        // 图片与挂件尺寸对比
        if (msvga.isEmpty()) {
            // Example with radius 150: without a frame the divisor is 15.84/12 = 1.32, so the
            // avatar is 113 px square with corner radius 113. With a frame the divisor is 15.84/11
            // = 1.44, which gives 104 px and radius 104.
            changeSize(SCALE_SVGA / SCALE_IMAGE_NO_DRESS)
            currentRadius = (radius / SCALE_SVGA * SCALE_IMAGE_NO_DRESS).toInt()
        } else {
            changeSize(SCALE_SVGA / SCALE_IMAGE_DRESSED)
            currentRadius = (radius / SCALE_SVGA * SCALE_IMAGE_DRESSED).toInt()
        }
        findViewById<RoundImageView>(R.id.user_header_img).setCornerRadius(currentRadius, currentRadius)

        // 加载头像
        if (url.isNullOrEmpty()) {
            findViewById<RoundImageView>(R.id.user_header_img).setImageDrawable(
                ResourcesCompat.getDrawable(this.resources, R.drawable.default_room_user, null)
            )
        } else {
            // Links ending in "gif" turn off rounding and use the circle GIF loader; other links
            // are requested at 30 dp with the default picture as placeholder.
            if (url!!.endsWith("gif")) {
                findViewById<RoundImageView>(R.id.user_header_img).isNotRound = true
                ImageUtils.requestCircleGif(
                    findViewById(R.id.user_header_img),
                    url,
                    R.drawable.default_room_user
                )
            } else {
                findViewById<RoundImageView>(R.id.user_header_img).isNotRound = false
                ImageUtils.requestImage(
                    findViewById(R.id.user_header_img),
                    url,
                    DisplayUtils.dp2px(30),
                    DisplayUtils.dp2px(30),
                    R.drawable.default_room_user
                )
            }
        }
    }

    /**
     * 使用自定义图片当头像
     */
    fun setDefault(drawable: Drawable) {
        // Always applies the no-frame size and radius, but doesn't hide the animation view or
        // change msvga.
        changeSize(SCALE_SVGA / SCALE_IMAGE_NO_DRESS)
        findViewById<RoundImageView>(R.id.user_header_img).setCornerRadius(
            (radius / SCALE_SVGA * SCALE_IMAGE_NO_DRESS).toInt(),
            (radius / SCALE_SVGA * SCALE_IMAGE_NO_DRESS).toInt()
        )
        findViewById<RoundImageView>(R.id.user_header_img).visibility = View.VISIBLE
        findViewById<RoundImageView>(R.id.user_header_img).setImageDrawable(drawable)
    }

    private fun changeSize(scale: Float) {
        val lp = findViewById<RoundImageView>(R.id.user_header_img).layoutParams
        lastScale = scale // 记录一下设置的尺寸
        lp.width = (radius / scale).toInt()
        lp.height = (radius / scale).toInt()

        findViewById<RoundImageView>(R.id.user_header_img).layoutParams = lp
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Reapplies the last divisor after a resize; the corner radius is recomputed from msvga
        // with the same formula as setGuardType.
        if (lastScale != 0f) {
            changeSize(lastScale)
        }
        val currentRadius = (radius / SCALE_SVGA * if (msvga.isEmpty()) SCALE_IMAGE_NO_DRESS else SCALE_IMAGE_DRESSED).toInt()
        findViewById<RoundImageView>(R.id.user_header_img).setCornerRadius(
            currentRadius, currentRadius
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<SVGAImageView?>(R.id.svgaImage)?.startAnimation()

        ImageUtils.controllGifLoad(findViewById<RoundImageView?>(R.id.user_header_img), true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<SVGAImageView?>(R.id.svgaImage)?.stopAnimation()

        ImageUtils.controllGifLoad(findViewById<RoundImageView?>(R.id.user_header_img), false)
    }

    companion object {
        val GUARD_TYPE_NULL = 0 //非守护
        val GUARD_TYPE_STAR = 1 //星守护
        val GUARD_TYPE_KING = 2 //王守护
        val GUARD_TYPE_GOD = 3 //神守护

        val TAG = "GuardImageHead"

        val SCALE_IMAGE_NO_DRESS = 12f // 图片没有盖挂件的尺寸
        val SCALE_IMAGE_DRESSED = 11f // 图片盖上挂件的尺寸
        val SCALE_SVGA = 15.84f // 坐骑svga参考尺寸
    }
}
