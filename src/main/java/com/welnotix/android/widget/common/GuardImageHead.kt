/*
 * Shows a user avatar inside a frame that can carry an animated SVGA pendant. setGuardType picks
 * the pendant from the guard type or a given path, then shows or hides the SVGA view. It resizes
 * the avatar to fit the plain frame or the pendant, then loads the picture. Every size is derived
 * from headSize, and the attach and detach callbacks start and stop the animation.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GuardDressup
import com.opensource.svgaplayer.SVGAImageView

@Instrumented
class GuardImageHead @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
  /**
   * Avatar edge in pixels, from the first GuardImageHead styleable attribute; without attributes
   * it stays 0, and so do all derived sizes.
   */
  private var headSize = 0
  var mtype = 0
  var url: String? = null
  private var defaultUserHead = 0

  init {
    val inflate = LayoutInflater.from(context)
    XMLParseInstrumentation.inflate(inflate, R.layout.lay_guard_head, this, true)
    if (attrs != null) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.GuardImageHead)
      headSize = a.getDimensionPixelSize(0, headSize)
      a.recycle()
    }
    // Keeps the SVGA view from clearing on detach; onAttachedToWindow restarts the pendant.
    findViewById<SVGAImageView>(R.id.svgaImage).clearsAfterDetached = false
  }

  /**
   * For example, headSize 132 and scaleSize 1.32 give a 100 px square.
   */
  fun scaleAvatar(scaleSize: Float) {
    val avatarParams = findViewById<RoundImageView>(R.id.user_header_img).layoutParams
    avatarParams.width = (headSize / scaleSize).toInt()
    avatarParams.height = (headSize / scaleSize).toInt()
    findViewById<RoundImageView>(R.id.user_header_img).layoutParams = avatarParams
  }

  fun setGuardType(type: Int, url: String? = "", svgaPath: String = "", isDownGuard: Boolean = true) {
    this.url = url
    mtype = type
    var mSvgaUrl = svgaPath
    // The type overrides svgaPath when isDownGuard is true, or fills it in when svgaPath is empty.
    // Types above 3 leave it unchanged, and a missing cache entry yields an empty path.
    if ((isDownGuard || mSvgaUrl.isEmpty()) && mtype > 0) {
      if (type == typeOne) {
        mSvgaUrl = Cache.getDressUpById(GuardDressup.guardHeadList[0])?.picture ?: ""
      } else if (type == typeTwo) {
        mSvgaUrl = Cache.getDressUpById(GuardDressup.guardHeadList[1])?.picture ?: ""
      } else if (type == typeThree) {
        mSvgaUrl = Cache.getDressUpById(GuardDressup.guardHeadList[2])?.picture ?: ""
      }
    }

    // A value without "http" is logged and then resolved as a dress-up id through Cache; an
    // unknown id becomes empty.
    if (mSvgaUrl.isNotEmpty() && !mSvgaUrl.contains("http")) {
      LogUtils.exceptionStackTrace("setGuardType", Exception("不要直接传挂件id"))
      mSvgaUrl = Cache.getDressUpById(mSvgaUrl)?.picture ?: ""
    }
    if (mSvgaUrl.isNotEmpty()) {
      findViewById<SVGAImageView>(R.id.svgaImage).visibility = View.VISIBLE
      SvgaUtils.startSvga(mSvgaUrl, findViewById<SVGAImageView>(R.id.svgaImage))
    } else {
      findViewById<SVGAImageView>(R.id.svgaImage).visibility = View.GONE
    }
    // The avatar shrinks by 1.32 (15.84/12) without a pendant or by 1.44 (15.84/11) with one;
    // headSize 144 gives 109 px or 100 px, and setImageSize gets the same value.
    if (mSvgaUrl.isEmpty()) {
      scaleAvatar(referenceSize / baseSize)
      findViewById<RoundImageView>(R.id.user_header_img).setImageSize((headSize / referenceSize * baseSize).toInt(),
        (headSize / referenceSize * baseSize).toInt())
    } else {
      scaleAvatar(referenceSize / svgaSize)
      findViewById<RoundImageView>(R.id.user_header_img).setImageSize((headSize / referenceSize * svgaSize).toInt(),
        (headSize / referenceSize * svgaSize).toInt())
    }

    // An empty or null url shows the default drawable at once; otherwise a 30 dp request uses it
    // as placeholder.
    if ((TextUtils.isEmpty(this.url))) {
      findViewById<RoundImageView>(R.id.user_header_img).setImageDrawable(ResourcesCompat.getDrawable(resources,
        R.drawable.default_room_user, null))
    } else {
      ImageUtils.requestImage(
        findViewById<RoundImageView>(R.id.user_header_img),
        this.url,
        DisplayUtils.dp2px(30),
        DisplayUtils.dp2px(30),
        R.drawable.default_room_user
      )
    }

  }

  fun getDefaultUserHead(): Int {
    return defaultUserHead
  }

  fun setDefaultUserHead(defaultUserHead: Int) {
    this.defaultUserHead = defaultUserHead
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val svgaImageView = findViewById<SVGAImageView>(R.id.svgaImage)
    svgaImageView?.startAnimation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    val svgaImageView = findViewById<SVGAImageView>(R.id.svgaImage)
    svgaImageView?.stopAnimation()
  }


  /**
   * Uses the no-pendant size but leaves the SVGA view as an earlier setGuardType set it.
   */
  fun setDefault(drawable: Drawable) {
    scaleAvatar(referenceSize / baseSize)
    findViewById<RoundImageView>(R.id.user_header_img).setImageSize((headSize / referenceSize * baseSize).toInt(),
      (headSize / referenceSize * baseSize).toInt())
    findViewById<RoundImageView>(R.id.user_header_img).visibility = View.VISIBLE
    findViewById<RoundImageView>(R.id.user_header_img).setImageDrawable(drawable)
  }

  /**
   * typeOne to typeThree select the first three entries of GuardDressup.guardHeadList.
   */
  companion object {
    val typeNone = 0
    val typeOne = 1
    val typeTwo = 2
    val typeThree = 3
    private const val baseSize = 12F
    private const val svgaSize = 11F
    private const val referenceSize = 15.84F//基准宽度
  }


}
