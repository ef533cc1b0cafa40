/*
 * Hosts an error dialog: onCreate takes the title and message from the intent's subject and text
 * extras, falling back to built-in strings when either is missing, and shows an
 * ExceptionSendDialog with them. The lifecycle overrides bracket each framework callback with
 * begin and end tracing calls that carry the class name.
 */
package com.welnotix.android.framework.modules.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.welnotix.android.framework.utils.crash.CrashHelper;
import com.umeng.analytics.MobclickAgent;

@Instrumented
public class ExceptionSendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        CharSequence subject = this.getIntent().getCharSequenceExtra(Intent.EXTRA_SUBJECT);
        String t = "警告";
        if(subject != null) {
            t = subject.toString();
        }

        CharSequence text = this.getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
        String c = "系统发生异常！";
        if(text != null) {
            c = text.toString();
        }
        
        // If building or showing the dialog throws, the exception goes to the crash helper, and
        // the title and message are still sent to analytics as one Throwable joined by a newline,
        // so the report is kept.
        try {
			(new ExceptionSendDialog(this, t, c)).show();
		} catch (Exception e) {
			e.printStackTrace();
			CrashHelper.reportException(e);
			MobclickAgent.reportError(this, new Throwable(new StringBuilder(t).append("\n").append(c).toString()));
		}
        
        // Tracing ends even when the dialog failed, because the catch above swallows the
        // exception.
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void finish() {
        // Here and in onStop the tracing call follows the super call instead of wrapping it.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
