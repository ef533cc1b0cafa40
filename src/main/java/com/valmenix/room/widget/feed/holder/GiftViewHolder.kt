/*
 * Builds a gift notification line: sender and recipient nicknames, each colored and tappable to
 * open that user's page, then the gift name, an icon and "x" with the count. The icon comes either
 * from a bundled drawable or from a Glide bitmap load of the gift picture. The pending Glide
 * target is kept in giftTarget and cleared at the start of every bind, so a reused holder cancels
 * the previous item's load before starting its own.
 */
package com.valmenix.room.widget.feed.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valmenix.live.data.GiftNotifyModel
import com.valmenix.room.R
import com.valmenix.room.widget.feed.data.FeedData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

class GiftViewHolder(var context: Context, var containerView: View) : CommonViewHolder(containerView) {

    /**
     * Target of the picture load for the currently bound item; null before any bind and whenever
     * the bundled icon is used.
     */
    private var giftTarget: CustomTarget<Bitmap>? = null


    override fun loadData(data: FeedData, position: Int) {
        // feedData is null when data.data is not a GiftNotifyModel, and every later access goes
        // through safe calls.
        val feedData = (data.data as? GiftNotifyModel)
        val from = feedData?.from?.nickname.nonNull()
        val to = feedData?.to?.nickname.nonNull()


        val builder = SpannableStringBuilder()

        // The sender fills [0, from.length) of this string, which the span offsets below rely on.
        val format = "$from 送给 $to "

        val nameBuilder = SpannableStringBuilder(format)
        //前景色：用作用户名的颜色
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#CFFBFF"))

        val fromSpanFlag = from.length
        // search after the sender so a recipient name contained in it is not matched there
        val indexTo = nameBuilder.toString().indexOf(to, fromSpanFlag)
        // Example: from "Ann" and to "Bo" give "Ann 送给 Bo ", indexTo 7 and toSpanFlag 9.
        val toSpanFlag = indexTo + to.length


        nameBuilder.setSpan(foregroundColorSpan, 0, fromSpanFlag, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // A second span object is needed because setting an already attached span on the same
        // Spannable moves it instead of adding another.
        val toKeyWordColorSpan = ForegroundColorSpan(Color.parseColor("#CFFBFF"))
        nameBuilder.setSpan(toKeyWordColorSpan, indexTo, toSpanFlag, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        // LinkMovementMethod routes taps on the ClickableSpans below to their onClick.
        containerView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()


        nameBuilder.setSpan(object : ClickableSpan() {
            // Replaces the default link look so the name keeps the same color and gets no
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#CFFBFF")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // If handleMessageService is null the tap does nothing.
                RouterServiceManager.handleMessageService?.jump2UserPage(context, feedData?.from?.id.nonNull())
            }
        }, 0, fromSpanFlag, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)




        // Same as the sender span, but over the recipient's range and with the recipient's id.
        nameBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#CFFBFF")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                RouterServiceManager.handleMessageService?.jump2UserPage(context, feedData?.to?.id.nonNull())
            }
        }, indexTo, toSpanFlag, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        //拼接礼物信息
        val giftInfo = "${feedData?.gift?.name.nonNull()} "
        val giftBuilder = SpannableStringBuilder(giftInfo)

        // With no picture, the bundled icon is used and the text is set at once. Otherwise the
        // names are shown at once and the full text is set when Glide delivers or fails.
        Glide.with(context).clear(giftTarget)
        giftTarget = null
        if (feedData?.gift?.pic.isNullOrEmpty()) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.default_gift_icon)
            val centerVerticalImageSpan = CenterVerticalImageSpan(drawable)
            val giftIconBuilder = SpannableStringBuilder("gift ")
            // The image span covers "gift" but not the trailing space, so the picture replaces
            // those four letters and a gap stays before the count.
            giftIconBuilder.setSpan(centerVerticalImageSpan, 0, giftIconBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val countInfo = "x${feedData?.gift?.count}"
            giftBuilder.append(giftIconBuilder).append(countInfo)

            builder.append(nameBuilder).append(giftBuilder)
            containerView.findViewById<TextView>(R.id.tvContent).text = builder
        } else {

            // Only the names show while the picture loads.
            containerView.findViewById<TextView>(R.id.tvContent).text = SpannableStringBuilder(nameBuilder)
            giftTarget = Glide.with(context).asBitmap().load(feedData?.gift?.pic.nonNull()).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 这里根据需要进行大小适配
                    val obtainWidth = 60
                    val width = resource.width
                    val height = resource.height
                    val newW = obtainWidth
                    val matrix = Matrix()
                    val sx = newW / width.toFloat()
                    val sy = newW / height.toFloat()
                    // 根据需要对图片做拉伸或缩小处理
                    matrix.postScale(sx, sy) // 长和宽放大缩小的比例
                    val resizeBmp = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true)

                    val centerVerticalImageSpan = CenterVerticalImageSpan(context, resizeBmp)
                    val giftIconBuilder = SpannableStringBuilder("gift ")
                    giftIconBuilder.setSpan(centerVerticalImageSpan, 0, giftIconBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val countInfo = "x${feedData?.gift?.count}"
                    giftBuilder.append(giftIconBuilder).append(countInfo)

                    builder.append(nameBuilder).append(giftBuilder)
                    // Glide delivers this on the main thread, so the TextView is set directly.
                    containerView.findViewById<TextView>(R.id.tvContent).text = builder
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure no icon is added: the line ends with the gift name, its space and
                    // then the count.
                    builder.append(nameBuilder).append(giftBuilder).append("x${feedData?.gift?.count}")
                    containerView.findViewById<TextView>(R.id.tvContent).text = builder
                }
            })

        }


    }
}
