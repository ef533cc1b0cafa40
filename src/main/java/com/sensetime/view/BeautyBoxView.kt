/*
 * Builds a beauty-option tile from layout_beauty_box, then keeps its caption text, caption colour
 * and selection marker in step with the base box's state. findViews inflates the layout and stores
 * the preview image, caption and marker views. obtainStyle reads the caption texts and colours
 * from the BeautyBox attributes. The overridden hooks then switch the caption between its normal
 * and double text and between its normal and checked colour. obtainStyle sets up the caption only
 * if findViews has already assigned boxText, because the null-safe calls skip it otherwise.
 */
package com.sensetime.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.faceunity.R
import com.sensetime.view.ui.BaseBeautyBox

class BeautyBoxView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBeautyBox(context!!, attrs, defStyleAttr) {
    private var textNormalStr: String? = null
    private var textDoubleStr: String? = null
    private var textNormalColor: Int = 0
    private var textCheckedColor: Int = 0
    private lateinit var mBoxView: View
    private var mSelectView: View? = null

    override fun findViews(context: Context) {
        super.findViews(context)
        mBoxView = LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, this)
        setBoxImg(mBoxView.findViewById(R.id.imgPreview))
        boxText = mBoxView.findViewById(R.id.tvDesc)
        mSelectView = mBoxView.findViewById(R.id.imgSelect)
    }

    override fun obtainStyle(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautyBox, defStyleAttr, 0)
        textNormalStr = typedArray.getString(R.styleable.BeautyBox_text_normal)
        textDoubleStr = typedArray.getString(R.styleable.BeautyBox_text_double)
        // An empty or missing double text falls back to the normal text, so switching to the
        // double form never blanks the caption.
        if (TextUtils.isEmpty(textDoubleStr)) {
            textDoubleStr = textNormalStr
        }
        // When either colour attribute is absent, both use the same default.
        textNormalColor = typedArray.getColor(R.styleable.BeautyBox_textColor_normal, Color.parseColor("#A6FFFFFF"))
        textCheckedColor = typedArray.getColor(R.styleable.BeautyBox_textColor_checked, Color.parseColor("#A6FFFFFF"))
        boxText?.let {
            it.text = textNormalStr
        }
        boxText?.let {
            // The starting caption colour comes from a colour resource, not from the attributes
            // just read; those apply only when updateView runs.
            it.setTextColor(resources.getColor(R.color.main_color_FF292929))
        }
        // The TypedArray is recycled before delegating, since nothing reads it afterwards.
        typedArray.recycle()
        super.obtainStyle(context, attrs, defStyleAttr)
    }

    override fun updateOtherView() {
        super.updateOtherView()
        boxText?.let {
            it.text = if (mIsDouble) textDoubleStr else textNormalStr
        }
    }

    override fun updateView(isChecked: Boolean) {
        super.updateView(isChecked)
        boxText?.let {
            it.setTextColor(if (isChecked) textCheckedColor else textNormalColor)
        }
    }

    override fun setChecked(isChecked: Boolean) {
        super.setChecked(isChecked)
        mSelectView?.let {
            // GONE rather than INVISIBLE frees the marker's space in the layout while unchecked.
            it.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

  fun hideDesc() {
        boxText?.let {
            it.visibility = View.GONE
        }
    }
}
