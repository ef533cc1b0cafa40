package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;

/**
 * The "我也想要" tag after an entrant's daily-task mount: a click opens the task dialog, handing it
 * the object set here (the look the task dialog opens with).
 */
public class MountWantClickSpan extends ClickableSpan {
    private Object obj;

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public void onClick(View widget) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG, obj);
    }
}
