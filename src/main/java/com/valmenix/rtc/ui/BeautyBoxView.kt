/*
 * Shows a preview image, a description and a selection marker in one compound view. The image and
 * text can come from the box_img and box_text XML attributes, and can be changed later by
 * resource, file path or text.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.rtc.R
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.widget.NiceImageView

class BeautyBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr)
{
    init
    {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_box_party, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautyBoxView)
        val typeImg = typedArray.getResourceId(R.styleable.BeautyBoxView_box_img, 0)

        // getResourceId returns the default 0 when box_img is not set, so no image is applied.
        if (typeImg > 0)
            setImageRes(typeImg)

        typedArray.getString(R.styleable.BeautyBoxView_box_text)?.also {

            if (it.isNotBlank())
                setText(it)
        }


        // Returns the attribute array for reuse, so it must come after all the reads above.
        typedArray.recycle()
    }

    fun setText(text: String)
    {
        findViewById<TextView>(R.id.tvDesc).text = text
    }

    fun setImageRes(resId: Int)
    {
        findViewById<NiceImageView>(R.id.imgPreview).setImageResource(resId)
    }

    fun setImageFile(path: String)
    {
        GlideImageLoader.loadImageFile(findViewById(R.id.imgPreview), path)
    }

    override fun setSelected(selected: Boolean)
    {
        super.setSelected(selected)
        // After the base view records the state, passes the selected flag to setGone on the
        // selection marker.
        findViewById<ImageView>(R.id.imgSelect).setGone(selected)
    }
}
