/*
 * Shows a bottom-anchored prompt that offers two ways to log in, and closes it after any choice.
 * The left button shows a progress dialog and runs the login command with the promoter id. The
 * right button opens EntryLoginActivity. The close button only dismisses.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class TagPromptDialog extends BaseDialog {
    private Context mContext;

    public TagPromptDialog(Context context) {
        // Full-width, content-high dialog pinned to the bottom of the screen.
        super(context, R.layout.layout_tag_prompt_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;
        // A touch outside does not close the prompt, so it closes only through one of its buttons
        // or a route BaseDialog handles.
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void initView() {
        findViewById(R.id.id_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.id_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The progress dialog is raised before the command runs, and this dialog is
                // dismissed afterwards; this listener never closes the progress dialog.
                PromptUtils.showProgressDialog(mContext, mContext.getString(R.string.doing_login));
                CommandCenter.instance().exeCommand(new Command(CommandID.QQ_LOGIN, mContext, MainActivity.PROMOTER_ID));
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.id_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Opens the login screen with the stored context, then closes this prompt.
                mContext.startActivity(new Intent(mContext, EntryLoginActivity.class));
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
