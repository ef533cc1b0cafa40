/*
 * Shows a youth mode guide screen whose state comes from the cached user's youth status. That
 * state is read once in onCreate and drives three things: the button label, which action the setup
 * screen opens with, and where back navigation leads. The screen registers a logout command so it
 * closes itself on logout.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.modules.CommandID
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.cache.UserCache
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_youngth_mode.*

import java.lang.reflect.Method

@NBSInstrumented
class YoungthModeGuideActivity : BaseActivity() {
    /**
     * Only onCreate assigns this here, from the cached user's status. The click handler and
     * onBackPressed both read it, so they act on the state as it was when the screen was created.
     */
    var isopen=false
    companion object{
        fun startMe(curreActivity: Activity){
            val intent = Intent(curreActivity, YoungthModeGuideActivity::class.java)
            curreActivity.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youngth_mode)
        // A status of 1 counts as open and any other value as closed. The !! throws if no user is
        // cached, so this screen expects a logged-in user.
        isopen = UserCache.userInfo!!.youth.status==1
        setYoungthMode(isopen)
        tvOpenYouth.background = BrandColorManager.getBrandColor(22f)
        tvOpenYouth.setOnClickListener {
            // When youth mode is open the setup screen gets the close action, otherwise the open
            // action. The tracking event code below is chosen from the same flag.
            YoungthSetupActivity.startMe(this,if(isopen) YoungthSetupActivity.CODE_ACTION_CLOSE_YOUNGTH else YoungthSetupActivity.CODE_ACTION_OPEN_YOUNGTH)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if(isopen) "A167b003" else  "A167b002")
        }
        imgBack.setOnClickListener {

            onBackPressed()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A167b001")

        }
    }
    /**
     * The parameter shadows the field. It picks the label only, and every call also reports a
     * screen view.
     */
    fun setYoungthMode(isopen:Boolean){
        SensorsUtils.instance.reportAppViewScreen("A167")
        if(isopen){

            tvOpenYouth.text ="关闭青少年模式"
        }else{
            tvOpenYouth.text ="开启青少年模式"

        }

    }

    override fun onBackPressed() {
        // The default back handling runs first. After that the next screen depends on isopen: the
        // main screen when youth mode is off, the entry screen when it is on.
        super.onBackPressed();
        if(!isopen){
            MainActivity.startMainActivity(this)
            finish()
        }else{
            YoungthModeEntryActivity.startMe(this)
            finish()
        }
    }

    fun onLogout() {
        finish()
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Binds the LOGOUT command to onLogout by method name, so renaming that method breaks the
        // binding.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGOUT, "onLogout")

    }
}
