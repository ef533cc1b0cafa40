/*
 * Wraps every content view in the activity_base_title LinearLayout, which carries a title bar.
 * Each setContentView overload builds that wrapper, hands it to the superclass, and then calls
 * setTileInfo. setTileInfo makes imgBack finish the activity, first tracking a click with
 * backBtnId when that is set, and copies the activity title into tvTitle. setTitle keeps tvTitle
 * in step later on.
 */
package com.welnotix.android.activity.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils

open class BaseTitleBarActivity : BaseActivity() {

    /**
     * When non-null, this is sent to clickTrackKotlin before the back button finishes the
     * activity.
     */
    var backBtnId : String? = null

    private fun buildContentView(contentView: View?): View {
        val contentLayoutView = layoutInflater.inflate(R.layout.activity_base_title, null) as LinearLayout
        contentView?.let {
            // The content fills the wrapper with MATCH_PARENT (-1) in both dimensions. A null
            // content leaves only the title layout.
            contentLayoutView.addView(contentView, LinearLayout.LayoutParams(-1, -1))
        }
        return contentLayoutView
    }

    /**
     * setTileInfo sets its own listener on each setContentView, so call this afterwards or it gets
     * replaced.
     */
    fun setOnBackListener(listener: View.OnClickListener) {
        if (findViewById<View>(R.id.imgBack) != null) findViewById<View>(R.id.imgBack).setOnClickListener(listener)
    }

    fun setTileInfo() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if(backBtnId != null){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(backBtnId)
            }
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Does nothing when rlTitle is absent.
     */
    fun setTitleVisibility(visibility: Int) {
        (findViewById<View>(R.id.rlTitle) as RelativeLayout?)?.visibility = visibility
    }

    override fun setContentView(layoutResID: Int) {
        // The resource is inflated with no parent, so its root layout params give way to
        // MATCH_PARENT in the wrapper.
        super.setContentView(buildContentView(layoutInflater.inflate(layoutResID, null)))
        setTileInfo()
    }

    override fun setContentView(view: View) {
        super.setContentView(buildContentView(view))
        setTileInfo()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        // These params apply to the wrapper, not to view.
        super.setContentView(buildContentView(view), params)
        setTileInfo()
    }
}
