/*
 * A title bar inflated from a fixed layout into itself, with setters that look up child views by
 * id on each call and mostly return this so calls can be chained. Both constructors end up in the
 * two-argument one, so the layout is inflated whichever is used.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes

import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.common.span.DrawableHelper

/**
 * description : 标题栏
 */
class BaseTitleView : RelativeLayout {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(R.layout.layou_base_titile, true)
    }

    fun setOnBackIconClickListener(listener: OnClickListener?):BaseTitleView{
        // Only sets the listener; nothing here closes the screen, so the caller decides what back
        // does.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(listener)
        return this
    }

    /**
     * 设置是否展示右上角靠右的小图标，而不是占位下
     * @param imgRes Int?
     */
    fun setActionImg(imgRes: Int): BaseTitleView {
        // The image becomes the background of the right TextView, which is then made visible;
        // hideActionImg undoes only the visibility.
        findViewById<TextView>(R.id.tvRight).setBackgroundResource(imgRes)
        findViewById<TextView>(R.id.tvRight).show()
        return this
    }

    fun hideActionImg():BaseTitleView {
        findViewById<TextView>(R.id.tvRight).gone()
        return this
    }

    /**
     * 底部title
     * @param title Int
     * @return BaseTitleView
     */
    fun setTitle(@StringRes title: Int):BaseTitleView {
        findViewById<UiTextView>(R.id.tvTitle).setText(title)
        return this
    }


    /**
     * 底部title
     * @param title CharSequence?
     * @return BaseTitleView
     */
    fun setTitle(title: CharSequence?):BaseTitleView {
        findViewById<UiTextView>(R.id.tvTitle).text =title
        return this
    }

    /**
     * Returns the title view itself so callers can style it beyond what the setters cover.
     */
    fun getTitle():TextView {
        return findViewById<UiTextView>(R.id.tvTitle)
    }

    /**
     * 右侧顶部 占位事件
     * @param listener View.OnClickListener
     * @return BaseTitleView
     */
    fun setActionListener(listener: View.OnClickListener?):BaseTitleView{
        // The listener goes on the rightContent container rather than on tvRight.
        findViewById<RelativeLayout>(R.id.rightContent).setOnClickListener(listener)
        return this
    }

    /**
     * 新用户标签
     */
    fun showNewUserTag(): BaseTitleView {
        findViewById<ImageView>(R.id.imageViewNewUserTag).show()
        return this
    }

    /**
     * 特殊标签
     * @param text String?
     * @param color String?
     */
    fun showSpecialTag(text: String?, color: String?): BaseTitleView {
        findViewById<TextView>(R.id.tvSpecialTag).text = text
        // The colour goes through nonNull with a default colour string before DrawableHelper
        // builds the background with 30f; visibility is then set from whether text is null or
        // empty.
        findViewById<TextView>(R.id.tvSpecialTag).background =
            DrawableHelper.getDrawable(30f, color.nonNull("#FF639D"))
        findViewById<TextView>(R.id.tvSpecialTag).setGone(!text.isNullOrEmpty())
        return this
    }

    /**
     * 标题栏背景色
     */
    fun setTitleBackgroundColor(color: Int) {
        // Unlike the other setters this returns nothing, so no further calls can be chained after
        // it.
        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(color)
    }
}
