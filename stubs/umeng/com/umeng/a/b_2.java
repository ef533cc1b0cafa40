// Stand-in for Umeng's short-named event entry points: a(context, event, label) and b(context, event) record the event like MobclickAgent.onEvent.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class b_2 {
    private b_2() {
    }

    public static void a(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void b(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
