/*
 * Builds the confirm/cancel dialog shown by the error activity and wires its buttons. The
 * constructor inflates the standard dialog layout, shows a fixed message from resources and
 * attaches click handlers; the title and text arguments are not displayed but only form the error
 * report sent on confirm. Both buttons dismiss the dialog and finish the host, so the context
 * passed in must be an Activity.
 */
package com.welnotix.android.framework.modules.exception;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

public class ExceptionSendDialog extends BaseDialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView contentView;
    /**
     * Optional extra handlers, each run inside the matching button click only when non-null.
     */
    private View.OnClickListener confirmListener = null;
    private View.OnClickListener cancelListener = null;
    private Context context = null;
    
    public ExceptionSendDialog(Context context, String title, String text) {
		super(context, R.layout.standard_dialog, android.R.style.Animation_Dialog);
		this.context = context;
		confirmButton = (TextView) this.findViewById(R.id.btn_standard_dialog_confirm);
        cancelButton = (TextView) this.findViewById(R.id.btn_standard_dialog_cancel);
        contentView = (TextView) this.findViewById(R.id.txt_dialog_main_content_text);
        
        Activity top = ActivityManager.findActivity(context);
        // If the host activity is gone or finishing, or the layout lacks any of the three views,
        // the dialog keeps no message or handlers; the caller's show() still runs.
        if(top == null || top.isFinishing() || contentView == null || cancelButton == null || confirmButton == null) {
        	return;
        }
		
		contentView.setText(this.context.getString(R.string.exception_dialog_message));
		contentView.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ExceptionSendDialog.class);
				((Activity)ExceptionSendDialog.this.context).finish();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}

				dismiss();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ExceptionSendDialog.class);
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}

				// Confirm sends title and text as one Throwable joined by a newline, then
				// dismisses before finishing the host and showing a success toast.
				MobclickAgent.reportError(getContext(), new Throwable(new StringBuilder(title).append("\n").append(text).toString()));
				dismiss();
				((Activity)ExceptionSendDialog.this.context).finish();
				PromptUtils.showShortToastById(R.string.exception_send_success);
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}
}
