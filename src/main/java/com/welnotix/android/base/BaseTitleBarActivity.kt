/*
 * Activity base that wraps every content view in a shared title-bar layout. Each setContentView
 * overload builds the wrapper, appends the caller's view below the title and hands the wrapper to
 * the platform. It then calls setTileInfo to wire the back button and show the current title.
 * Title text, bar visibility and background are changed later through lookups of the title views.
 */
package com.welnotix.android.base

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
open class BaseTitleBarActivity : BaseActivity() {
    /**
     * When set, each back tap sends this id to click tracking before finishing. Null skips
     * tracking.
     */
    var backBtnId : String? = null

    @SuppressLint("InflateParams")
    override fun setContentView(layoutResID: Int) {
        // The content is inflated without a parent, so the root layout params from its XML are
        // dropped. buildContentView gives it MATCH_PARENT in both directions instead.
        super.setContentView(buildContentView(layoutInflater.inflate(layoutResID, null)))
        setTileInfo()
    }

    override fun setContentView(view: View) {
        super.setContentView(buildContentView(view))
        setTileInfo()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        // Here params apply to the wrapper, not to the caller's view.
        super.setContentView(buildContentView(view), params)
        setTileInfo()
    }

    @SuppressLint("InflateParams")
    private fun buildContentView(contentView: View?): View {
       val base = layoutInflater.inflate(R.layout.activity_base_title, null) as LinearLayout
        if (contentView != null) {
            base.addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        return base
    }
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Keeps the title bar text in step with the activity title on every later change.
        this.findViewById<TextView>(R.id.tvTitle).text = title
    }

    val tvRight: TextView
        get() = findViewById(R.id.tvRight)

    fun setOnBackListener(listener: View.OnClickListener) {
        // Replaces the default back listener set by setTileInfo. Neither tracking nor finish then
        // runs unless the new listener does them itself.
        val back = findViewById<ImageView>(R.id.imgBack)
        back?.setOnClickListener(listener)
    }

    fun setTileInfo() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            if(backBtnId!=null){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(backBtnId)
            }
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
        // Copies into the bar any title that was set before the content existed.
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * 设置标题栏可见性
     * @param visibility 是否可见
     */
    fun setTitleVisibility(visibility: Int) {
        val rlTitle = findViewById<RelativeLayout?>(R.id.rlTitle)
        rlTitle?.visibility = visibility
    }

    /**
     * 设置标题背景
     * @param background 背景图片
     */
    fun setTitleBarBackground(background: Drawable) {
        val rlTitle = findViewById<RelativeLayout?>(R.id.rlTitle)
        rlTitle?.background = background
    }
}
