/*
 * Shows the host's certified live zones as tappable pill-shaped tags in a FlowLayout and tracks
 * which zone is chosen. showLiveTags maps each certification on the room result to matching
 * CertificationType values, restores the preselected zone, and rebuilds the tags from scratch.
 * Tapping a tag moves the selection by swapping each tag's background between the two drawables
 * built in init. getSelectShowType reports the result and tells apart three cases: a host with no
 * certifications, a certified host who has not chosen, and a chosen zone. The view starts gone and
 * becomes visible only when the room has certifications.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.CertificationType
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.FlowLayout
import com.noober.background.drawable.DrawableCreator

class StarLiveTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr){


    val TAG:String = "StarLiveTagView"

    /**
     * Each drawable is built once and the same instance is set on every tag that is in that state.
     */
    var selectDrawable : Drawable? = null
    var unselectDrawable : Drawable? = null

    /**
     * 是否需要设置展示role
     */
    private var needSelectShowType = false
    /**
     * 认证的分区列表
     */
    private var certificationList = mutableListOf<CertificationType>()
    /**
     * 选择的分区
     */
    private var selectCertificationType : CertificationType? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.star_live_tag_view, this)
        // A 42dp corner radius is more than half of the 26dp tag height, which gives the tags
        // fully rounded ends.
        selectDrawable = DrawableCreator.Builder()
            .setCornersRadius(42.dp)
            .setGradientColor(Color.parseColor("#C669FF"), Color.parseColor("#7555F7"))
            .setGradientAngle(0)
            .build();

        unselectDrawable = DrawableCreator.Builder()
            .setCornersRadius(42.dp)
            .setSolidColor(Color.parseColor("#7f000000"))
            .setGradientAngle(0)
            .build();

        // Until showLiveTags runs, needSelectShowType is true, so getSelectShowType returns the
        // current selection, which is null, rather than TYPE_NOT_SELECT.
        setGone()
        needSelectShowType = true

    }

    /**
     * 展示标签view
     */
    fun showLiveTags(room : RoomStarResult.Room){
        // An empty or null list marks the host as having no zones to choose from. The visibility
        // is left as it was.
        if (room.certifications.isNullOrEmpty()) {
            needSelectShowType = false
        } else {
            needSelectShowType = true
            setVisible()
        }


        // Clearing first keeps repeated calls from piling up duplicate entries.
        certificationList.clear()
        room.certifications?.forEach {starCertifications->
            CertificationType.values().forEach {
                if (it.type == starCertifications.certificationType) {
                    certificationList.add(it)
                    LogUtils.i(TAG, "开播分区列表:${it.liveZone}  - ${it.type}")
                }
            }

            // This lookup runs once per certification and always finds the same result. It never
            // runs when there are no certifications. A blank selectCertification leaves any
            // earlier selection in place, because nothing here resets it.
            room.selectCertification.let {
                if (!it.isNullOrEmpty()) {
                    CertificationType.values().forEach {cert->
                        if (cert.type == it) {
                            selectCertificationType = cert
                            LogUtils.i(TAG, "已选择的开播分区列表:${cert.liveZone}  - ${cert.type}")
                        }
                    }

                }

            }
        }

        // Old tags are removed before the current list is added, so the tags always mirror
        // certificationList.
        findViewById<FlowLayout>(R.id.layFlow).removeAllViews()

        certificationList.forEach {
            addTagTextView(it)
        }
    }

    /**
     * 添加标签view
     */
    private fun addTagTextView(certificationType: CertificationType) {

        // Matching is done by type, so an initial highlight appears only when the preselected type
        // is present in the list.
        val selected = selectCertificationType?.type == certificationType.type

        val textView = TextView(context)
        textView.text = certificationType.liveZone

        textView.textSize = 12F
        textView.setTextColor(ContextCompat.getColor(context, R.color.white))
        textView.layoutParams = ViewGroup.MarginLayoutParams(64.dp, 26.dp).apply {
            textView.gravity = Gravity.CENTER
            leftMargin = 9.dp
        }
        textView.background = if (selected) selectDrawable else unselectDrawable
        // A tap clears every tag and then highlights this one. Tapping the tag that is already
        // selected keeps it selected, so the selection cannot be cleared by tapping.
        textView.setOnClickListener {
            unselectTextStyle()
            textView.setTextStyle(isSelect = true)
            selectCertificationType = certificationType
        }

        findViewById<FlowLayout>(R.id.layFlow).addView(textView)
    }

    /**
     * 取消选中属性
     */
    private fun unselectTextStyle() {
        // Children that are not TextViews are skipped by the safe cast.
        for (index in 0 until findViewById<FlowLayout>(R.id.layFlow).childCount) {
            val textView = findViewById<FlowLayout>(R.id.layFlow).getChildAt(index) as? TextView
            textView?.setTextStyle(isSelect = false)
        }
    }

    /**
     * 设置属性
     */
    private fun View.setTextStyle(isSelect: Boolean) {
        if (this is TextView) {
            background = if (isSelect) selectDrawable else unselectDrawable
        }
    }


    /**
     * 返回选择的开播分区
     * @return 未选择时为 null，主播没有分区认证时为 TYPE_NOT_SELECT
     */
   fun getSelectShowType() :CertificationType? {
       // For example, with no certifications the result is TYPE_NOT_SELECT. With certifications
       // but no tap and no preselection, the result is null and an error is logged.
       return  if (needSelectShowType) {
            if (selectCertificationType == null) {
                LogUtils.e(TAG,"请选择开播分区")
            } else {
                LogUtils.i(TAG,"开播分区为：${selectCertificationType?.liveZone}")
            }
           selectCertificationType
        } else {
            LogUtils.i(TAG,"主播没有分区认证")
            CertificationType.TYPE_NOT_SELECT
        }

    }
}
