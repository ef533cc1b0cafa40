/*
 * A full-size overlay whose inflated layout holds a back button. bindInfo stores the return link
 * and label and shows the label. A tap removes the overlay from its parent, then opens the stored
 * link with an ACTION_VIEW intent. bindInfo should run before any tap so the intent carries the
 * bound link.
 */
package com.welnotix.android.utils.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class UrlSchemeBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):RelativeLayout(context,attrs) {
    var backUrl:String = ""
    var backName:String = ""
    init {
        LayoutInflater.from(context).inflate(R.layout.view_url_scheme_back, this, true)
        // The overlay is detached before the launch, so it is gone even when the launch throws.
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            try {
                if (parent is ViewGroup){
                    (parent as ViewGroup).removeView(this)
                }
                // startActivity throws ActivityNotFoundException when no app handles the link. The
                // catch below only prints it.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(backUrl)))
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    /**
     * backName only feeds the label. backUrl is read later, when the button is tapped.
     */
    fun bindInfo(backUrl:String,backName:String){
        this.backUrl = backUrl
        this.backName = backName
        findViewById<TextView>(R.id.tvBackName).text = backName
    }
}
