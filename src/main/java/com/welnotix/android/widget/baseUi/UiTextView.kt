/*
 * Provides a text view that uses a medium sans-serif typeface unless its ui_textStyle attribute
 * selects another value. It also offers a text-appearance setter that picks the right overload for
 * the device's API level.
 */
package com.welnotix.android.widget.baseUi

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.welnotix.android.framework.R

/**
 * Created once and shared by every UiTextView.
 */
val MEDIUM_FONT: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
class UiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :AppCompatTextView(context,attrs,defStyleAttr){
     val NORMAL = 0
     val MEDIUM = 1


    var mTextStyle:Int = NORMAL

    init {
        val  array:TypedArray = context.obtainStyledAttributes(attrs, R.styleable.UiTextStyle)
        // ui_textStyle defaults to medium when not set
        mTextStyle  = array.getInt(R.styleable.UiTextStyle_ui_textStyle, 1)
        // Any value other than 1, such as 0 for NORMAL, keeps the typeface set by the theme or
        // XML.
        if (mTextStyle == MEDIUM) {
            setTypeface(MEDIUM_FONT)
        }
        array.recycle()
    }
    fun  setUiTextAppearance(resid:Int) {
        // The single-argument setTextAppearance exists from API 23, so older devices use the
        // Context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(resid);
        } else {
            setTextAppearance(getContext(),resid);
        }
    }


}
