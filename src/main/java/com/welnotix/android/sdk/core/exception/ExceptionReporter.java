package com.welnotix.android.sdk.core.exception;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's last word on a crash: an uncaught exception starts the page the given action names
 * (ExceptionSendActivity) with the stack trace as EXTRA_TEXT, then is handed on to the handler that
 * was installed before, which ends the process as usual.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final String mAction;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private ExceptionReporter(Context context, String action, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mAction = action;
        mPrevious = previous;
    }

    /** Installs the reporter once per process; a second call leaves the first in place. */
    public static synchronized void init(Context context, String action) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (context == null || current instanceof ExceptionReporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(context.getApplicationContext(), action, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(mAction)
                    .setPackage(mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Intent.EXTRA_SUBJECT, throwable.getClass().getName())
                    .putExtra(Intent.EXTRA_TEXT, trace.toString());
            mContext.startActivity(intent);
        } catch (Throwable ignored) {
            // Reporting must never hide the crash itself.
        } finally {
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, throwable);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }
}
