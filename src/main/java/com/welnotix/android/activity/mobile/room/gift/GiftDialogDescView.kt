/*
 * Holds two alternative children from one inflated layout, giftBook and defaultView, and
 * giftBookInfo decides which one is used. setContentText writes the description into the chosen
 * child. When giftBookInfo is set, it also fills the naming area with the naming user, a count
 * text and a coloured badge. The setVisibility override always gives the two children opposite
 * states. giftBookInfo must be assigned before setContentText, showLink or setVisibility, because
 * each of them reads it at call time to pick a child.
 */
package com.welnotix.android.activity.mobile.room.gift

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.cloudapi.result.GiftBookResult
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.noober.background.drawable.DrawableCreator

/**
 *  礼物面板描述栏
 */
class GiftDialogDescView : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_gift_dialog_desc_group, this, true)
    }

    /**
     * A null value selects defaultView. Any non-null value selects giftBook and turns on the
     * naming section in setContentText.
     */
    var giftBookInfo: GiftBookResult.GiftBookBeanItem.GiftItemsBean?= null

    private fun getShowView(): View {
        if (giftBookInfo!=null) {
            return findViewById(R.id.giftBook)
        }
        return findViewById(R.id.defaultView)
    }

    fun setContentText(text: String) {
        getShowView().findViewById<TextView>(R.id.tvDescContent).text = "$text"
        giftBookInfo?.apply {
            if(namingInfo != null){//有冠名用户
                // The naming user's nick goes in first. If that user is the current user, it is
                // replaced with a fixed label just below.
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).text = namingInfo!!.nick
                if(namingInfo!!.uid == UserUtils.userId){//冠名用户为自己
                    findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvNameInfo).text = "该礼物是您冠名的"
                    findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).text = "冠名用户"
                }else{//冠名用户不为自己 显示还需多少个可抢走冠名
                    showNeedCount()
                }
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUserName).text = namingInfo!!.nick

                // Builds a rounded badge background whose corner radius is 17dp converted to
                // pixels. The text colour and background are set on every call, so the badge
                // matches the current naming state.
                val drawable: Drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(17.0f).toFloat())
                    .setSolidColor(Color.parseColor("#FFDA15"))
                    .build()
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).setTextColor(Color.parseColor("#443208"))
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).background = drawable

            } else{//无冠名用户 显示还需多少个可获得冠名
                // The else branch also clears tvBookeUserName, so a reused view does not keep the
                // nick from an earlier naming user.
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).text = "暂无冠名用户"
                showNeedCount(false)

                val drawable: Drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(17.0f).toFloat())
                    .setSolidColor(Color.parseColor("#E9C6C6"))
                    .build()
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).setTextColor(Color.parseColor("#E84E5B"))
                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUser).background = drawable

                findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvBookeUserName).text = ""
            }
        }

        getShowView().findViewById<TextView>(R.id.tvDescContent).isSelected = true
    }

    private fun showNeedCount(isSnatch:Boolean = true){
        // The !! is safe to reach because the only callers run inside giftBookInfo?.apply, where
        // giftBookInfo is non-null.
        val count = giftBookInfo!!.namingNeedCount
        var str = "再送${count}个可${if(isSnatch) "抢走" else "获得"}冠名"

        val style = SpannableStringBuilder(str)
        // The span starts after the two leading characters and covers as many characters as the
        // count has digits. For example, count 15 gives "再送15个可抢走冠名" with the span covering
        // indices 2 to 4, which is the "15".
        style.setSpan(ForegroundColorSpan(Color.parseColor("#FFDA15")), 2, count.toString().length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<View>(R.id.giftBook).findViewById<TextView>(R.id.tvNameInfo).text = style
    }

    /**
     * Only the imgBgDesc inside the currently chosen child changes, so calling this before
     * giftBookInfo is set targets defaultView.
     */
    fun showLink(visibility: Int){
        getShowView().findViewById<ImageView>(R.id.imgBgDesc).visibility = visibility
    }

    /**
     * The listener is attached to the whole FrameLayout, so a tap anywhere in it triggers the
     * listener, not only a tap on the link image.
     */
    fun setLinkOnClickListener(l : OnClickListener){
        setOnClickListener(l)
    }

    /**
     * Each visibility change on the container also resets both children, using whatever
     * giftBookInfo holds at that moment.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        setChildVisibility(visibility)
    }

    private fun setChildVisibility(visibility: Int) {

        if (giftBookInfo!=null) {
            findViewById<View>(R.id.giftBook).visibility = visibility
            // If the container is set to GONE, the other child becomes VISIBLE. It still shows
            // nothing, because its parent is GONE.
            findViewById<View>(R.id.defaultView).visibility = getNegatevisibility(visibility)
        } else {
            findViewById<View>(R.id.defaultView).visibility = visibility
            findViewById<View>(R.id.giftBook).visibility = getNegatevisibility(visibility)
        }
    }


    /**
     * Only GONE maps to VISIBLE; both VISIBLE and INVISIBLE map to GONE. For example,
     * setVisibility(INVISIBLE) with giftBookInfo set leaves giftBook INVISIBLE and defaultView
     * GONE.
     */
    private fun getNegatevisibility(visibility:Int):Int {
        if (visibility == View.GONE) {
            return View.VISIBLE
        }
        return View.GONE;
    }
}
