/*
 * Builds a styled chat line from a broadcast message template by turning each template item into
 * either coloured text or an inline image span, then joining them in item order.
 * setMessageTemplate drives the flow. Text items get a colour from the item or from the shared
 * colour fields. Image items are parsed with getTag and getContent and drawn through getImageSpan.
 * The colour fields live on a singleton object, so changing them affects every later call from any
 * caller.
 */
package com.valmenix.room.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.valmenix.room.R
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.socket.data.BoardCastMessageModel
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.welnotix.android.widget.common.span.UrlImageSpan

object MessageUtils {

    /**
     * Parsed once for each text item whose colour is empty. Unlike the three fields below, it is
     * stored unparsed, so an invalid value only fails when a line is built.
     */
    var colorMobileSystem = "#FFFFFF"
    /**
     * Colour for colorType "1"; it replaces any colour set on the item itself.
     */
    var mMobileNameColor = Color.parseColor("#FEF800")
    var mEnterColor = Color.parseColor("#333333")
    var mMobileTextColor = Color.parseColor("#333333")

    /**
     * Splits on '#' and returns the second piece. For "#gift#12" the pieces are "", "gift" and
     * "12", so the tag is "gift"; a string with no '#' yields null.
     */
    private fun getTag(msg: String): String? {
        val split = msg.split("#".toRegex()).toTypedArray()
        return if (split.size > 1) {
            split[1]
        } else {
            null
        }
    }

    /**
     * Returns the third '#' piece, which is "12" in the "#gift#12" example, or null when there are
     * fewer than three pieces.
     */
    private fun getContent(msg: String): String? {
        val split = msg.split("#".toRegex()).toTypedArray()
        return if (split.size > 2) {
            split[2]
        } else {
            null
        }
    }

    /**
     * 获取ImageSpan工具
     *
     * @param mContext
     * @param tv
     * @param imageUrl
     * @param iconSize
     * @return
     */
    private fun getImageSpan(
        mContext: Context,
        tv: TextView,
        imageUrl: String?,
        iconSize: Int
    ): Any {
        // Looks only in the image cache first; a null url is looked up as an empty string.
        val cacheBitmap = GlideImageLoader.getBitmapForCache(
            mContext, imageUrl
                ?: "", Int.MIN_VALUE, Int.MIN_VALUE
        )
        var imageSpan: CenterVerticalImageSpan
        // A cached bitmap is rescaled when its height differs from iconSize. For example, a bitmap
        // 96 pixels high with iconSize 40 goes through zoomImg before it is wrapped.
        if (null != cacheBitmap) {
            val dstBitmap =
                if (cacheBitmap.height != iconSize) BitmapUtils.zoomImg(
                    cacheBitmap,
                    0,
                    iconSize
                ) else cacheBitmap
            imageSpan = CenterVerticalImageSpan(mContext, dstBitmap)
        } else {
            // With no cached bitmap, the default gift drawable is bounded to an iconSize square
            // and passed to UrlImageSpan together with the view and the url.
            val drawable = mContext.resources.getDrawable(
                R.drawable.default_gift_icon
            )
            drawable.setBounds(
                0, 0, iconSize, iconSize
            )
            // The variable is typed CenterVerticalImageSpan, so UrlImageSpan must be a subtype of
            // it for this assignment to compile.
            imageSpan = UrlImageSpan(tv, imageUrl, drawable, 0, iconSize)
        }
        return imageSpan
    }

    fun setMessageTemplate(
        mContext: Context,
        textView: TextView?,
        messageTemplate: BoardCastMessageModel,
        iconSize: Int
    ): SpannableStringBuilder {

        val builder = SpannableStringBuilder()

        val spanList = ArrayList<Any>()
        for (model in messageTemplate.items) {
            if (!model.text.isNullOrEmpty()) {
                // The trailing space separates one item from the next, and the colour span below
                // covers that space too.
                val builder1 = SpannableStringBuilder(model.text + " ")
                val noColor = model.color.isNullOrEmpty()
                //说明没设置自定义文字颜色,设置默认颜色
                var textColor = if (noColor) Color.parseColor(colorMobileSystem) else Color.parseColor(
                    model.color
                )
                // colorType overrides the item colour. "1" uses the name colour, "2" to "4" use
                // the text colour, "5" and "6" use the enter colour, and any other value keeps the
                // colour picked above.
                if (model.colorType == "1") {
                    textColor = mMobileNameColor
                } else if (model.colorType == "2"
                    || "3" == model.colorType
                    || "4" == model.colorType
                ) {
                    textColor = mMobileTextColor
                } else if ("5" == model.colorType
                    || "6" == model.colorType
                ) {
                    textColor = mEnterColor
                }
                builder1.setSpan(
                    ForegroundColorSpan(textColor),
                    0,
                    builder1.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(builder1)
            } else {
                val s: String? = model.img
                if (!s.isNullOrEmpty()) {
                    // Image items whose tag is neither "gift" nor empty, such as "a#b", add
                    // nothing to the line.
                    var tag = getTag(s)
                    when {
                        "gift" == tag -> {
                            val giftId = getContent(s)?.toInt() ?: 0
                            // The image span runs only to length - 1, so for "gift " it covers
                            // indices 0 to 4 and the space stays plain text.
                            val builder1 = SpannableStringBuilder("gift ")
                            try {

                                // With no TextView the placeholder "gift " is still appended, just
                                // without an image.
                                if (textView != null) {
                                    val gift = getGiftById(giftId)
                                    val giftSpan = getImageSpan(
                                        mContext, textView,
                                        gift?.pic, iconSize
                                    )
                                    builder1.setSpan(
                                        giftSpan,
                                        0,
                                        builder1.length - 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }

                                builder.append(builder1)
                            } catch (ignore: Exception) {
                            }
                        }
                        // With no tag, the whole img string is used as the image url; without a
                        // TextView this item adds nothing.
                        tag.isNullOrEmpty() -> if (textView != null) {
                            val builder1 = SpannableStringBuilder("img ")
                            val span = getImageSpan(
                                mContext, textView, model.img,
                                iconSize
                            )
                            builder1.setSpan(
                                span,
                                0,
                                builder1.length - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.append(builder1)
                        }
                    }
                }
            }
        }


        return builder
    }

    private fun getGiftById(giftId: Int): GiftResult.GiftData.Gift? {
        return null
    }
}
