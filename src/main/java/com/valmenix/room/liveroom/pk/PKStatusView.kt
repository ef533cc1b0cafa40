/*
 * Shows one PK participant, with a background image and a tag image taken from XML attributes and
 * an avatar loaded from a URL. loadUrl remembers the last URL so that repeated updateUser calls
 * skip reloading. clear resets that URL and restores the attribute tag that showMvp may have
 * replaced.
 */
package com.valmenix.room.liveroom.pk

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.valmenix.room.R
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import kotlinx.android.synthetic.main.layout_pk_status_view.view.*

class PKStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    // Empty after init and after clear, so the next non-empty URL always loads.
    private var loadUrl:String
    private var iconText:Int =0

    init {
        inflateLayout(R.layout.layout_pk_status_view, true)
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.PKStatusView)
        val icon = obtainStyledAttributes.getResourceId(R.styleable.PKStatusView_icon,0)
        iconText = obtainStyledAttributes.getResourceId(R.styleable.PKStatusView_text_icon,0)
        imgHeadBg.setImageResource(icon)
        imgTag.setImageResource(iconText)
        obtainStyledAttributes.recycle()
        loadUrl =""
    }
    fun showMvp(type:Int){
        // When type.isTrue(1) holds, the MVP badge replaces the tag; otherwise the attribute icon
        // comes back.
        imgTag.setImageResource(if (type.isTrue(1)) R.drawable.icon_pk_mvp else iconText)
    }

    fun updateUser(url:String):PKStatusView{
        if(loadUrl==url) return this
        loadUrl = url
        imgHead.load(url, 0)
        return this
    }
    fun clear(){
        loadUrl =""
        imgHead.setImageResource(0)
        imgTag.setImageResource(iconText)

    }
}
