/*
 * Base for the screens of the star application flow. It supplies the shared intent extra keys,
 * closes the screen when the flow-wide finish broadcast arrives, and asks before leaving by back
 * when the subclass reports input. Each instance registers its receiver in onCreate and
 * unregisters it in onDestroy, so finishApply called from any step closes every step still alive.
 * Subclasses override hasInputContent to turn the back confirmation on.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseTitleBarActivity;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youngfeng.snake.annotations.EnableDragToClose;

@EnableDragToClose
public class ApplyStarBaseActivity extends BaseTitleBarActivity {

    /**
     * Extra keys used to carry form values from one step to the next; every step reads and writes
     * them under these names.
     */
    public static final String INTENT_KEY_PHONE_NUM = "INTENT_KEY_PHONE_NUM";
    public static final String INTENT_KEY_EMAIL = "INTENT_KEY_EMAIL";
    public static final String INTENT_IS_SELF = "is_self";
    public static final String INTENT_KEY_INVITE_CODE = "INTENT_KEY_INVITE_CODE";
    public static final String INTENT_KEY_AGENT = "INTENT_KEY_AGENT";

    public static final String INTENT_KEY_NAME = "INTENT_KEY_NAME";
    public static final String INTENT_KEY_SEX = "INTENT_KEY_SEX";
    public static final String INTENT_KEY_CATEGORY = "INTENT_KEY_CATEGORY";
    public static final String INTENT_KEY_STAR_ADDRESS = "INTENT_KEY_STAR_ADDRESS";

    public static final String INTENT_KEY_ID_CARD = "INTENT_KEY_ID_CARD";
    public static final String INTENT_KEY_STAR_WX = "INTENT_KEY_STAR_WX";
    public static final String INTENT_KEY_STAR_QQ = "INTENT_KEY_STAR_QQ";
    public static final String INTENT_KEY_STAR_VIDEO_PATH = "INTENT_KEY_STAR_VIDEO_PATH";
    /**
     * Action each step listens for; finishApply sends it.
     */
    public static final String ACTION_FINISH_APPLY = "Action.finish.apply";

    public static final String INTENT_SMS_CODE = "INTENT_SMS_CODE";
    /**
     * Indexes for the five photo kinds, numbered 0 to 4 in this order.
     */
    public static final int PHOTO_FACE = 0;
    public static final int PHOTO_HAND = 1;
    public static final int PHOTO_BACK = 2;
    public static final int PHOTO_ACCOUNT_FACE = 3;
    public static final int PHOTO_ACCOUNT_BACK = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate and paired with unregisterReceiver in onDestroy. Without
        // the register call, the unregister in onDestroy would throw; without the unregister, the
        // receiver would outlive the screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH_APPLY);
        registerReceiver(mFinishReceiver, filter);
    }

    /**
     * As a field initialiser this runs before onCreate, so the receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    /**
     * Sends the finish action, so every registered step of the flow calls finish, this one
     * included.
     */
    public void finishApply() {
        sendBroadcast(new Intent(ACTION_FINISH_APPLY));
    }

    @Override
    public void onBackPressed() {
        // With the base hasInputContent returning false, back acts normally; a subclass that
        // returns true shows the confirm dialog instead.
        if (hasInputContent()) {
            showBackConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showBackConfirmDialog() {
        StandardDialog dialog = new StandardDialog(this);
        dialog.setContentText(R.string.apply_drop_input_dialog_title);
        dialog.setViceContentResId(R.string.apply_drop_input_dialog_content);
        // Only the positive button is wired, and it finishes this screen alone, not the whole
        // flow.
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ApplyStarBaseActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Hook for subclasses to report entered data; the base has none, so it returns false.
     */
    protected boolean hasInputContent() {
        return false;
    }
}
