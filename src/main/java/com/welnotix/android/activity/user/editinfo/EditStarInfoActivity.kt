/*
 * Lets the user edit the profile description of the cached user on a screen that also holds a
 * detail fragment and an audio view. onCreate requests fresh user info, and
 * onUpdateUserInfoFinish, bound to REQUEST_USER_INFO_SUCCESS through the command map, fills the
 * audio view and the description box from UserCache. saveDesc sends a non-empty description to the
 * server and writes it into the cached user when the reply allows. It runs on any editor action
 * and again from onDestroy. Activity results and the permission results for request codes 1 and 2
 * go on to the detail fragment, which opens the image picker.
 */
package com.welnotix.android.activity.user.editinfo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.modules.CommandID
import com.welnotix.android.myinfo.MyDetailInfoFragment
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.cache.UserCache
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import java.lang.reflect.Method

@NBSInstrumented
class EditStarInfoActivity : ActionBarActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Looked up once in onCreate by layout id; if it is null, the forwarding in onActivityResult
     * and in the permission callbacks silently does nothing.
     */
    private var detailInfoFragment: MyDetailInfoFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // startTracing comes first and activityCreateEndIns comes last, so everything onCreate
        // does falls between the two instrumentation calls.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_star_info)
        actionBarController.setTitle("编辑资料")
        immersionBar().statusBarView(statusBarView).statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true).init()
        detailInfoFragment = supportFragmentManager.findFragmentById(R.id.my_detail_fragment) as MyDetailInfoFragment?
        RequestUtils.requestUpdateUserInfo(this, true, false, false)
        findViewById<EditText>(R.id.editDesc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter is rewritten after every change, including setText from
                // onUpdateUserInfoFinish; typing 12 characters shows "12/40". The 40 is only
                // displayed, and this code applies no length limit.
                findViewById<TextView?>(R.id.tvDescCount)?.text = "${s?.length ?: 0}/40"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Every editor action saves, whatever its id. Returning true consumes the action, so the
        // default IME handling for it does not run.
        findViewById<EditText>(R.id.editDesc).setOnEditorActionListener { _, _, _ ->
            saveDesc()
            true
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }


    /**
     * Hides the keyboard, then submits the text in the box. An empty box sends nothing, so this
     * method can never clear a description, and the cache keeps its old value.
     */
    private fun saveDesc(){
        InputMethodUtils.hideSoftInput(this)
        val desc = findViewById<EditText>(R.id.editDesc).text.toString()
        if(desc.isNotEmpty()) {
            // The callbacks touch only UserCache and toasts, never views. That matters because
            // saveDesc is also called from onDestroy, and the reply can arrive after the activity
            // is gone.
            UserSystemAPI.modifyDesc(desc).execute(object : RequestCallback<BaseResult> {
                override fun onRequestFailure(result: BaseResult?) {
                    // Of the failures, only a result code of 0 copies the new text into the cached
                    // user (as a success does); the server message is shown whenever it is non-empty.
                    if(result?.code == 0) {
                        val user = UserCache.userInfo!!
                        user.anchorDesc = desc
                        UserCache.userInfo = user
                    }
                    result?.serverMsg?.let {
                        if(it.isNotEmpty()) {
                            PromptUtils.showToast(it)
                        }
                    }
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    // The cached user is changed and then assigned back, so UserCache's setter
                    // runs with the updated description.
                    val user = UserCache.userInfo!!
                    user.anchorDesc = desc
                    UserCache.userInfo = user
                }
            })

        }
    }

    /**
     * The handler is registered by its name string, so renaming onUpdateUserInfoFinish without
     * changing this string breaks the link.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap).build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish")
    }

    // Invoked by name through the command map
    fun onUpdateUserInfoFinish(){
        val user = UserCache.userInfo
        user?.let {
            // The audio view gets the voice URL and duration whenever a cached user exists, even
            // if that user has no description.
            findViewById<EditStarAudioView>(R.id.editStarAudioView).bindAudioCompleteInfo(it.anchorVoiceUrl,it.voiceDuration)
            user.anchorDesc?.let {
                // Only a non-empty cached description replaces the box's text. An empty or null
                // one leaves whatever is already typed.
                if(it.isNotEmpty()) {
                    findViewById<EditText>(R.id.editDesc).setText(user.anchorDesc)
                }
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailInfoFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 1 checks PIC_PERMISSIONS and code 2 checks WRITE_PERMISSIONS. Once granted, both
        // open the fragment's picker with the same request code, so the fragment can tell which
        // path it came from. Any other code is ignored.
        when (requestCode) {
            1 -> {
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.PIC_PERMISSIONS,object :PermissionUtils.PermissionCheckCallBack{
                    override fun onHasPermission() {
                        detailInfoFragment?.popPickImgeDlg(requestCode)
                    }

                    // Denied this time: the toast names the denied permissions, joined with
                    // commas.
                    override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                        PromptUtils.showToast("我们需要"+ PermissionUtils.getPermissionsTip(permission.joinToString(","))+"权限")
                    }

                    // Denied with don't-ask-again: the same toast appears, plus a dialog that
                    // leads to the app settings, because the system prompt will not show again.
                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                        PromptUtils.showToast("我们需要"+ PermissionUtils.getPermissionsTip(permission.joinToString(","))+"权限")
                        PermissionUtils.showToAppSettingDialog(this@EditStarInfoActivity)
                    }
                })
            }
            2 -> {
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.WRITE_PERMISSIONS,object :PermissionUtils.PermissionCheckCallBack{
                    override fun onHasPermission() {
                        detailInfoFragment?.popPickImgeDlg(requestCode)
                    }
                    override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                        PromptUtils.showToast("我们需要"+ PermissionUtils.getPermissionsTip(permission.joinToString(","))+"权限")
                    }
                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                        PromptUtils.showToast("我们需要"+ PermissionUtils.getPermissionsTip(permission.joinToString(","))+"权限")
                        PermissionUtils.showToAppSettingDialog(this@EditStarInfoActivity)
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The save runs after super.onDestroy, so leaving the screen submits any non-empty text in
        // the box, even if no editor action was ever made.
        saveDesc()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Agrees with statusBarDarkFont(true) in onCreate, which suits the white status bar.
     */
    override fun isDarkFont(): Boolean {
        return true
    }

    /**
     * Only delegates to the base class and changes no behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override wraps its super call in the NBS begin/end or state-monitor calls,
     * keeping the same order as onCreate.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
