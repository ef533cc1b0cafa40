/*
 * Shows the sent-gift records by placing SendGiftRecordFragment into frame_content, with
 * ActivityInfo trace calls wrapped around onCreate.
 */
package com.welnotix.android.activity

import android.os.Bundle
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.user.wealth.SendGiftRecordFragment

class SendGiftRecordActivity : ActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(SendGiftRecordActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_gift_record)
        // replace puts a new fragment in the container on every onCreate, including when the
        // activity is recreated.
        supportFragmentManager.beginTransaction().replace(R.id.frame_content, SendGiftRecordFragment()).commit()
        ActivityInfo.endTraceActivity(SendGiftRecordActivity::class.java.getName())
    }
}
