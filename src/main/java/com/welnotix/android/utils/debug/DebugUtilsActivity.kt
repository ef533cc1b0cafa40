/*
 * Shows five debug switches. setContentView runs first because both init steps look up views in
 * that layout. initCheckBox shows each DebugUtilsConfig property on its CheckedTextView, and
 * initClick wires each view so a click flips the view, flips the property and writes the property
 * to Preferences.
 */
package com.welnotix.android.utils.debug

import android.os.Bundle
import android.widget.CheckedTextView

import com.welnotix.android.base.BaseActivity
import com.welnotix.android.framework.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.ext.toast
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class DebugUtilsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_utils_activity)
        initCheckBox()
        initClick()
    }

    /**
     * Each view shows what its property's getter returns at the moment the screen opens.
     */
    private fun initCheckBox() {
        findViewById<CheckedTextView>(R.id.leakCheckBox).isChecked = DebugUtilsConfig.leakCanary
        findViewById<CheckedTextView>(R.id.testBitmapCheckBox).isChecked = DebugUtilsConfig.bitmapTest
        findViewById<CheckedTextView>(R.id.testFeedMessageCheckBox).isChecked = DebugUtilsConfig.testFeedMessage
        findViewById<CheckedTextView>(R.id.testSensorCheckBox).isChecked = DebugUtilsConfig.testSensorLogOpen
        findViewById<CheckedTextView>(R.id.checkPayTest).isChecked = DebugUtilsConfig.testPay
    }

    /**
     * CheckedTextView does not toggle itself when clicked, so every listener flips isChecked by
     * hand; the view and the config property are flipped separately rather than one being copied
     * from the other.
     */
    fun initClick() {
        findViewById<CheckedTextView>(R.id.checkPayTest).setOnClickListener {
            findViewById<CheckedTextView>(R.id.checkPayTest).isChecked = !findViewById<CheckedTextView>(R.id.checkPayTest).isChecked
            DebugUtilsConfig.testPay = !DebugUtilsConfig.testPay
            // The key string must match the one DebugUtilsConfig reads when it is first
            // initialized, or the stored value is never picked up.
            Preferences.edit().putBoolean("DEBUG_UTILS_CONFIG_TEST_PAY", DebugUtilsConfig.testPay).apply()
        }

        // Same three steps as above, for the sensor log switch under its own key.
        findViewById<CheckedTextView>(R.id.testSensorCheckBox).setOnClickListener {
            findViewById<CheckedTextView>(R.id.testSensorCheckBox).isChecked = !findViewById<CheckedTextView>(R.id.testSensorCheckBox).isChecked
            DebugUtilsConfig.testSensorLogOpen = !DebugUtilsConfig.testSensorLogOpen
            Preferences.edit().putBoolean("DEBUG_UTILS_CONFIG_SENSOR_LOG", DebugUtilsConfig.testSensorLogOpen).apply()
        }

        findViewById<CheckedTextView>(R.id.testFeedMessageCheckBox).setOnClickListener {
            findViewById<CheckedTextView>(R.id.testFeedMessageCheckBox).isChecked = !findViewById<CheckedTextView>(R.id.testFeedMessageCheckBox).isChecked
            DebugUtilsConfig.testFeedMessage = !DebugUtilsConfig.testFeedMessage
            Preferences.edit().putBoolean("DEBUG_UTILS_CONFIG_OPEN_FEED_TEST", DebugUtilsConfig.testFeedMessage).apply()
        }

        findViewById<CheckedTextView>(R.id.testBitmapCheckBox).setOnClickListener {
            findViewById<CheckedTextView>(R.id.testBitmapCheckBox).isChecked = !findViewById<CheckedTextView>(R.id.testBitmapCheckBox).isChecked
            DebugUtilsConfig.bitmapTest = !DebugUtilsConfig.bitmapTest
            Preferences.edit().putBoolean("DEBUG_UTILS_CONFIG_OPEN_BITMAP_TEST", DebugUtilsConfig.bitmapTest).apply()
        }

        // DebugUtilsConfig reads Preferences only once, when the object is first initialized, so
        // the toast asks for a restart before a stored leak setting can be read again.
        findViewById<CheckedTextView>(R.id.leakCheckBox).setOnClickListener {
            findViewById<CheckedTextView>(R.id.leakCheckBox).isChecked = !findViewById<CheckedTextView>(R.id.leakCheckBox).isChecked
            DebugUtilsConfig.leakCanary = !DebugUtilsConfig.leakCanary
            Preferences.edit().putBoolean("DEBUG_UTILS_LEAKCANARY", DebugUtilsConfig.leakCanary).apply()
            "请重启app".toast()
        }
    }
}
