/*
 * Shows gift combo notifications in a vertical stack by handing each parsed gift message to a
 * GiftComboQueueManager that is given this layout. The manager is created when inflation finishes,
 * and the layout listens for MESSAGE_PARSE_GIFT_NOTIFY only while attached to a window. Gifts
 * arrive through onDataChanged and reach enqueue only when SDKVersionUtils.hasHoneycomb() is true
 * and the value is a Message.SendGiftModel. clearQueue calls the manager's release().
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;

public class GiftComboQueueLayout extends LinearLayout implements OnDataChangeObserver {

    private Context context;
    private GiftComboQueueManager queueManager;

    public GiftComboQueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops gift notifications while detached; a later attach registers again.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void clearQueue() {
        if (queueManager != null) {
            queueManager.release();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The manager is created only here, so the layout must be inflated from XML for
        // onDataChanged to have one.
        queueManager = new GiftComboQueueManager(context, this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY)
                && SDKVersionUtils.hasHoneycomb()) {
            // Values of any other type under this key are ignored.
            if (value instanceof Message.SendGiftModel) {
                Message.SendGiftModel rawMsg = (Message.SendGiftModel) value;
                queueManager.enqueue(rawMsg);
            }
        }
    }
}
