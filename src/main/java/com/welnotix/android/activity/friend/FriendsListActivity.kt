/*
 * Hosts the friends list layout with a back button and lets other code show or hide its title bar.
 * Each lifecycle override wraps its super call between ActivityInfo start and end trace calls,
 * except onStop and finish, which report after super. A back press is broadcast through
 * DataChangeNotification so observers can react to it.
 */
package com.welnotix.android.activity.friend

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.widget.common.IFontTextView
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
@Instrumented
class FriendsListActivity : BaseActivity() {

    /**
     * The ISSUE_ONKEY_BACK notice is sent after super.onBackPressed, so observers hear it once the
     * activity has begun closing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ONKEY_BACK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(FriendsListActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_list_layout)
        findViewById<IFontTextView>(R.id.tvBack).setOnClickListener { finish() }
        ActivityInfo.endTraceActivity(FriendsListActivity::class.java.getName())
    }


    /**
     * Public so code holding this activity can toggle the title bar; GONE also frees the bar's
     * layout space, unlike INVISIBLE.
     */
    fun showTop(show: Boolean) {
        var title_view = findViewById<RelativeLayout>(R.id.title_view)
        title_view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Tracing is reported after super.finish has run.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(FriendsListActivity::class.java.getName())
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(FriendsListActivity::class.java.getName())
        super.onPause()
        ActivityInfo.endPauseActivity(FriendsListActivity::class.java.getName())
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(FriendsListActivity::class.java.getName())
        super.onRestart()
        ActivityInfo.endReStartTrace(FriendsListActivity::class.java.getName())
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(FriendsListActivity::class.java.getName())
        super.onResume()
        ActivityInfo.endResumeTrace(FriendsListActivity::class.java.getName())
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(FriendsListActivity::class.java.getName())
        super.onStart()
        ActivityInfo.endStartTrace(FriendsListActivity::class.java.getName())
    }

    /**
     * stopActivity is called after super.onStop and without the class name that the other trace
     * calls pass.
     */
    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
