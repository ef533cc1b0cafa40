/*
 * Presents a bottom dialog with two login choices and a description line. The constructor sizes
 * and positions the window, colours the texts, and registers the two button layouts with onClick.
 * One choice shows a progress prompt and runs the QQ_LOGIN command through CommandCenter, and the
 * other opens the login screen. In either case the dialog then dismisses itself.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LoginSelectorDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mMainTextView;

    public LoginSelectorDialog(Context context) {
        super(context, R.layout.fragment_fast_login);

        setDialogAttributes(context);

        this.mContext = context;

        this.mMainTextView = (TextView) findViewById(R.id.login_desc);
        this.mMainTextView.setTextColor(this.getContext().getResources()
                .getColor(R.color.black_color));

        ((TextView) findViewById(R.id.id_qq_login_button))
                .setTextColor(mContext.getResources().getColor(R.color.white));
        findViewById(R.id.id_qq_login_button_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.id_login_btn)).setTextColor(mContext
                .getResources().getColor(R.color.white));
        findViewById(R.id.id_login_btn_layout).setOnClickListener(this);
    }

    /**
     * Needs an Activity for its WindowManager. A context that is not an Activity is taken to be a
     * ContextWrapper whose base context is the Activity; otherwise the cast throws
     * ClassCastException.
     */
    private void setDialogAttributes(Context context) {
        Activity activity;

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        }
        WindowManager windowManager = activity.getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = windowManager.getDefaultDisplay();

        // The window is as wide as the default display, for example 1080 px on a screen 1080
        // pixels wide, and it sits at the bottom, centred horizontally.
        lp.width = display.getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    public void setContentText(String msg) {
        mMainTextView.setText(msg);
    }

    public void setContentText(CharSequence msg) {
        mMainTextView.setText(msg);
    }

    /**
     * TextView.setText treats the int form as a string resource id, not as a number to print.
     */
    public void setContentText(int msg) {
        mMainTextView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.id_qq_login_button_layout:
                // Shows the progress prompt before running the command, so the user sees feedback
                // while login proceeds. The command receives the context and
                // MainActivity.PROMOTER_ID.
                PromptUtils.showProgressDialog(mContext,
                        mContext.getString(R.string.doing_login));
                CommandCenter.instance().exeCommand(
                        new Command(CommandID.QQ_LOGIN, mContext,
                                MainActivity.PROMOTER_ID));
                break;
            case R.id.id_login_btn_layout:
                AppUtils.entryLoginActivity(mContext);
                break;
        }
        // Runs after either branch and for any other id too, so every click closes the dialog.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
