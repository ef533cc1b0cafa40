/*
 * Shows six live-room display switches, each a CheckBox seeded from a stored boolean preference,
 * and keeps each box, its LiveCommonData flag and its saved preference in step. Tapping a row
 * flips its CheckBox in onClick, and that flip fires onCheckedChanged. onCheckedChanged updates
 * LiveCommonData, shows a toast and writes the preference, and for most switches it also sends an
 * analytics event through sendEnvent. onCreate loads the stored values before it attaches the
 * change listeners, so loading raises no toast, event or write. The lifecycle and touch overrides
 * wrap their superclass calls in NBS instrumentation calls.
 */
package com.welnotix.android.activity.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.SDKVersionUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose

import org.json.JSONObject

/**
 * Handles both the row clicks (View.OnClickListener) and the CheckBox changes
 * (OnCheckedChangeListener). Row ids A073b001 to A073b006 map to CheckBoxes A073b009 to A073b014,
 * with one crossing: row A073b005 drives A073b013 and row A073b006 drives A073b014.
 */
@NBSInstrumented
@EnableDragToClose
class SettingsLiveActivity : BaseTitleBarActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Tracing starts before super.onCreate so that the whole creation falls inside the trace.
     * activityCreateEndIns at the end of this method closes that span.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_live_room_setting)
        findViewById<View>(R.id.A073b001).setOnClickListener(this)
        findViewById<View>(R.id.A073b002).setOnClickListener(this)
        findViewById<View>(R.id.A073b003).setOnClickListener(this)
        findViewById<View>(R.id.A073b004).setOnClickListener(this)
        findViewById<View>(R.id.A073b005).setOnClickListener(this)
        findViewById<View>(R.id.A073b006).setOnClickListener(this)
        // The cast is non-null, so it throws if the layout lacks this id. After this line the
        // field holds the CheckBox.
        mEnterMessageSwitcherCheckBox = findViewById<View>(R.id.A073b009) as CheckBox
        if (mEnterMessageSwitcherCheckBox != null) {
            // When the key has never been stored, the default of true is used, so the switch
            // starts on.
            mEnterMessageSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "show_enter_message",
                    true
                )
            )
        }
        if (mEnterMessageSwitcherCheckBox != null) {
            // The listener is attached only after setChecked has run. Attached earlier, the
            // initial load would fire onCheckedChanged, which would toast, send an event and
            // rewrite the preference.
            mEnterMessageSwitcherCheckBox!!.setOnCheckedChangeListener(this)
        }
        mDanmuEffectSwitcherCheckBox = findViewById<View>(R.id.A073b010) as CheckBox
        if (mDanmuEffectSwitcherCheckBox != null) {
            mDanmuEffectSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "show_text_marquee",
                    true
                )
            )
        }
        if (mDanmuEffectSwitcherCheckBox != null) {
            mDanmuEffectSwitcherCheckBox!!.setOnCheckedChangeListener(this)
        }
        mBroadcastSwitcherCheckBox = findViewById<View>(R.id.A073b011) as CheckBox
        if (mBroadcastSwitcherCheckBox != null) {
            mBroadcastSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "show_broadcast_marquee",
                    true
                )
            )
        }
        if (mBroadcastSwitcherCheckBox != null) {
            mBroadcastSwitcherCheckBox!!.setOnCheckedChangeListener(this)
        }
        mGiftSwitcherCheckBox = findViewById<View>(R.id.A073b012) as CheckBox
        if (mGiftSwitcherCheckBox != null) {
            mGiftSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "show_gift_marquee",
                    true
                )
            )
        }
        if (mGiftSwitcherCheckBox != null) {
            mGiftSwitcherCheckBox!!.setOnCheckedChangeListener(this)
        }
        mMountEffectSwitcherCheckBox = findViewById<View>(R.id.A073b014) as CheckBox
        if (mMountEffectSwitcherCheckBox != null) {
            mMountEffectSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "mount_effect_on", true
                )
            )
        }
        // Same seeding-then-listen order as above, written with a safe call instead of an explicit
        // null check.
        mMountEffectSwitcherCheckBox?.setOnCheckedChangeListener(this)

        mGiftEffectSwitcherCheckBox = findViewById<View>(R.id.A073b013) as CheckBox
        if (mGiftEffectSwitcherCheckBox != null) {
            // Unlike the other switches, the default here is not a fixed true but the result of
            // SDKVersionUtils.hasIceCreamSandwich(), so an unset preference follows that check.
            mGiftEffectSwitcherCheckBox!!.setChecked(
                Preferences.getBoolean(
                    "gift_effect_on",
                    SDKVersionUtils.hasIceCreamSandwich()
                )
            )
        }
        if (mGiftEffectSwitcherCheckBox != null) {
            mGiftEffectSwitcherCheckBox!!.setOnCheckedChangeListener(this)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Each branch inverts its CheckBox and then reads it back. Because the listener is already
     * attached, setChecked runs onCheckedChanged for the new state before sendEnvent is called.
     * For example, a stored false becomes true: the preference is saved as true and the event
     * carries 1.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v);
        when (v.id) {
            R.id.A073b001 -> {
                // The !! operators rely on onCreate having assigned the field; a click that
                // arrives before then would throw.
                mEnterMessageSwitcherCheckBox!!.setChecked(!mEnterMessageSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b001", mEnterMessageSwitcherCheckBox!!.isChecked())
            }

            R.id.A073b002 -> {
                mDanmuEffectSwitcherCheckBox!!.setChecked(!mDanmuEffectSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b002", mDanmuEffectSwitcherCheckBox!!.isChecked())
            }

            R.id.A073b003 -> {
                mBroadcastSwitcherCheckBox!!.setChecked(!mBroadcastSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b003", mBroadcastSwitcherCheckBox!!.isChecked())
            }

            R.id.A073b004 -> {
                mGiftSwitcherCheckBox!!.setChecked(!mGiftSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b004", mGiftSwitcherCheckBox!!.isChecked())
            }

            R.id.A073b005 -> {
                mGiftEffectSwitcherCheckBox!!.setChecked(!mGiftEffectSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b005", mGiftEffectSwitcherCheckBox!!.isChecked())
            }
            R.id.A073b006 ->{
                mMountEffectSwitcherCheckBox!!.setChecked(!mMountEffectSwitcherCheckBox!!.isChecked())
                sendEnvent("A073b006", mMountEffectSwitcherCheckBox!!.isChecked())
            }
        }
        // Runs after the when block, so every click is tracked, including one whose id matches no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Runs both when the CheckBox itself is tapped and when onClick flips it. isChecked is the new
     * state, which is also the value stored in the preference.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.A073b009 -> {
                // Reports under the row id rather than the CheckBox id, so taps on the row and on
                // the box share one event name.
                sendEnvent("A073b001", isChecked)
                LiveCommonData.setShowEnterRoomMsg(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.enter_message_opened else R.string.enter_message_closed)
                // apply() writes in the background and does not report failure. The in-memory
                // LiveCommonData flag set above takes effect at once regardless.
                Preferences.edit().putBoolean("show_enter_message", isChecked).apply()
            }

            // This branch sends no event. A row tap still sends A073b002 from onClick, but a
            // direct tap on the CheckBox sends nothing.
            R.id.A073b010 -> {
                LiveCommonData.setShowVideoTextMarquee(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.danmu_effect_on else R.string.danmu_effect_off)
                Preferences.edit().putBoolean("show_text_marquee", isChecked).apply()
            }

            R.id.A073b011 -> {
                sendEnvent("A073b003", isChecked)
                LiveCommonData.setShowBroadcastMarquee(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.broadcast_opened else R.string.broadcast_closed)
                Preferences.edit().putBoolean("show_broadcast_marquee", isChecked)
                    .apply()
            }

            R.id.A073b012 -> {
                sendEnvent("A073b004", isChecked)
                LiveCommonData.setShowGiftMarquee(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.gift_opened else R.string.gift_closed)
                Preferences.edit().putBoolean("show_gift_marquee", isChecked).apply()
            }

            R.id.A073b013 -> {
                sendEnvent("A073b005", isChecked)
                LiveCommonData.setShowGiftEffect(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.gift_effect_on else R.string.gift_effect_off)
                Preferences.edit().putBoolean("gift_effect_on", isChecked).apply()
            }
            R.id.A073b014 -> {
                sendEnvent("A073b006", isChecked)
                LiveCommonData.setShowMountEffect(isChecked)
                PromptUtils.showToast(if (isChecked) R.string.mount_effect_on else R.string.mount_effect_off) 
                Preferences.edit().putBoolean("mount_effect_on", isChecked).apply()
            }
        }
        // Tracks every change, including those started from onClick, which tracks the row view
        // separately.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)

    }

    /**
     * Turns the boolean into 1 or 0 under display_contents_concretely and passes it to the tracker
     * with the given id. Any exception, from building the JSON or from the tracker, is printed and
     * swallowed, so a toggle goes through even when analytics fails.
     */
    fun sendEnvent(id: String, swtich: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "display_contents_concretely",
                if (swtich) 1 else 0
            )
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(id, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called to process touch screen events.  You can override this to
     * intercept all touch screen events before they are dispatched to the
     * window.  Be sure to call this implementation for touch screen events
     * that should be handled normally.
     *
     * @param ev The touch screen event.
     * @return boolean Return true if this event was consumed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The gesture instrument sees the event before normal dispatch. The result still comes
        // only from the superclass.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    /**
     * These fields stay null until onCreate assigns them, and every later handler dereferences
     * them.
     */
    private var mEnterMessageSwitcherCheckBox: CheckBox? = null
    private var mDanmuEffectSwitcherCheckBox: CheckBox? = null
    private var mBroadcastSwitcherCheckBox: CheckBox? = null
    private var mGiftSwitcherCheckBox: CheckBox? = null
    private var mGiftEffectSwitcherCheckBox: CheckBox? = null
    private var mMountEffectSwitcherCheckBox: CheckBox? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // The restart span opens before super.onRestart and closes after it, so that span covers
        // the superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        // The state monitor is told the activity has started before super.onStart runs.
        // activityStartEndIns then marks the end of the start.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        // The stop is reported before super.onStop, mirroring the start notice in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name);
        super.onStop()
    }
}
