/*
 * Standard dialog with a title, main and vice content, a checkbox row and up to three buttons; the
 * constructor finds all views once from standard_dialog, and setters configure them afterward.
 * Each button click runs its listener and then dismisses: confirm and middle follow
 * dismissOnClick, while cancel always closes. A Handler bound to the constructing thread drives
 * timed text, where message 2 appends a seconds count to the content and closes the dialog when it
 * runs out. Set the content before starting a countdown, because each tick rebuilds the text from
 * contentText.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.crash.CrashHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.welnotix.android.widget.dialog.BaseDialog;

/**
 * 类说明：标准对话框，包含标题、内容以及确认/取消按钮。
 */
@Instrumented
public class StandardDialog extends BaseDialog {

    /**
     * Plain-string copy of the main content; each countdown tick appends its seconds to this base,
     * so a new suffix replaces the last one instead of piling up.
     */
    private String contentText;

    private TextView confirmButton;
    /**
     * Hidden in the constructor; setMiddleButtonText shows it.
     */
    private TextView secondaryButton;
    private TextView cancelButton;

    private TextView titleView;
    private ViewGroup contentContainer;
    private TextView contentView;
    private TextView viceContentView;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener secondaryListener;

    /**
     * Consulted by the confirm button only when no positive listener is set; it then receives the
     * checkbox's selected state.
     */
    private OnCheckBoxClickListener checkBoxListener;
    private Context context;
    /**
     * Applies to the confirm and middle buttons; cancel always dismisses.
     */
    private boolean dismissOnClick = true;
    /**
     * Seconds shown on the confirm button by message 1; each tick while it is above 0 shows the
     * value and then decrements it.
     */
    private int confirmCountdown = 0;
    /**
     * Seconds left on the content countdown driven by message 2; a tick that finds 0 dismisses the
     * dialog.
     */
    private int cancelCountdown = 0;

    /**
     * Null until showCheckBox runs, which also makes the checkbox row visible.
     */
    private ImageView checkBox;

    public interface OnCheckBoxClickListener {
        void onClick(View v, boolean isSelected);
    }

    public StandardDialog(Context context) {

        super(context, R.layout.standard_dialog);
        this.context = context;
        confirmButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm);
        secondaryButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm_sec);
        cancelButton = (TextView) findViewById(R.id.btn_standard_dialog_cancel);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentContainer = (ViewGroup) findViewById(R.id.layout_standard_dialog_content);
        contentView = (TextView) findViewById(R.id.txt_dialog_main_content_text);
        viceContentView = (TextView) findViewById(R.id.txt_dialog_vice_content_text);
        secondaryButton.setVisibility(View.GONE);

        // Confirm runs positiveListener if one is set, otherwise the checkbox listener with the
        // current selection, never both. The dismiss comes afterward, so listeners still see the
        // open dialog and its views.
        findViewById(R.id.btn_standard_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StandardDialog.class);
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else if (checkBoxListener != null) {
                    checkBoxListener.onClick(v, checkBox.isSelected());
                }
                if (dismissOnClick) {
                    dismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The middle button runs its listener and follows dismissOnClick, the same as confirm.
        findViewById(R.id.btn_standard_dialog_confirm_sec).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StandardDialog.class);
                if (secondaryListener != null) {
                    secondaryListener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StandardDialog.class);
                // Exceptions from the cancel listener are printed and reported to CrashHelper, so
                // the dialog still dismisses.
                if (negativeListener != null) {
                    try {
                        negativeListener.onClick(v);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashHelper.postCatchedException(e);
                    }
                }
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPositiveButtonTextResId(int resId) {
        confirmButton.setText(resId);
    }

    public void setViceContentResId(int resId) {
        setViceContentVisible(true);
        viceContentView.setText(resId);
    }

    public void setViceContentText(String text) {
        setViceContentVisible(true);
        viceContentView.setText(text);
    }

    public void setViceContentVisible(boolean visible) {
        if (visible) {
            viceContentView.setVisibility(View.VISIBLE);
        } else {
            viceContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks for messages 1 and 2 are dropped here; otherwise the handler would keep
        // updating views and calling dismiss after the window is gone.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    public void setContentText(String text) {
        contentView.setText(text);
        // contentText is read back from the view, so the countdown suffix is appended to exactly
        // what is displayed.
        contentText = contentView.getText().toString();
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        negativeListener = listener;

    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {

        positiveListener = listener;
    }

    public void setPositiveButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setPositiveButtonText(int resId) {
        confirmButton.setText(resId);
    }

    /**
     * The middle button between cancel and confirm (for instance the owner's "close the room"):
     * setting its text shows it.
     */
    public void setMiddleButtonText(String text) {
        secondaryButton.setText(text);
        secondaryButton.setVisibility(View.VISIBLE);
    }

    public void setMiddleButtonClickListener(View.OnClickListener listener) {
        this.secondaryListener = listener;
    }

    public void setTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setCustomContent(View view) {
        // Replaces everything the content container holds with the given view.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setNegativeButtonTextResId(int resId) {
        cancelButton.setText(resId);
    }

    public void setNegativeButtonText(String text) {
        cancelButton.setText(text);
    }

    public void setNegativeButtonText(int resId) {
        cancelButton.setText(resId);
    }

    public void setNegativeButtonVisible(boolean visible) {
        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the remaining buttons do not shift.
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    // what == 1：确认按钮倒计时；what == 2：内容倒计时结束后关闭；其余：恢复确认按钮
    private Handler handler = new Handler() {
        // Example: message 1 with confirmCountdown 3 shows 确定(3), then 确定(2) and 确定(1) one second
        // apart; the next tick finds 0 and falls to the last branch, which restores the confirm
        // button. Message 2 with cancelCountdown 3 appends (3秒), (2秒) and (1秒) to contentText, and
        // the fourth tick finds 0 and dismisses. A negative cancelCountdown, or any other message
        // code, also reaches the restore branch.
        public void handleMessage(Message msg) {
            if (msg.what == 1 && confirmCountdown > 0) {
                confirmButton.setText("确定(" + (confirmCountdown--) + ")");
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2 && cancelCountdown >= 0) {
                if (cancelCountdown == 0) {
                    dismiss();
                    return;
                }
                contentView.setText(contentText + "(" + (cancelCountdown--) + "秒)");
                handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                // Colour loading sits in its own try block, so the button is still enabled and its
                // text reset even if the colour state list cannot be read.
                try {
                    XmlResourceParser mTextColorParser = context.getResources().getXml(R.color.color_dialog_positive_text);
                    ColorStateList mTextColor = ColorStateList.createFromXml(context.getResources(), mTextColorParser);
                    mTextColorParser.close();
                    if (mTextColor != null) {
                        confirmButton.setTextColor(mTextColor);
                    } else {
                        confirmButton.setTextColor(context.getResources().getColor(R.color.color_dialog_positive_text));
                    }
                } catch (Exception e0) {
                }
                confirmButton.setEnabled(true);
                confirmButton.setText("确定");
            }
        }
    };

    /**
     * Each click on the row toggles the checkbox; the selection reaches the listener only through
     * the confirm button, and only when no positive listener is set.
     */
    public void showCheckBox(OnCheckBoxClickListener listener, boolean isSelected) {
        findViewById(R.id.check_box_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.check_box_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StandardDialog.class);
                checkBox.setSelected(!checkBox.isSelected());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        checkBox = (ImageView) findViewById(R.id.check_box);
        checkBox.setSelected(isSelected);
        checkBoxListener = listener;
    }

    /** Counts down from seconds after the content text, one second a tick, and closes the dialog at 0. */
    public void setCountdownSeconds(int seconds) {
        cancelCountdown = seconds;
        // Pending message 2 ticks are removed, so a restart runs a single chain instead of two
        // that each decrement. The first tick is sent at once, so the first value shows
        // immediately, and a value of 0 dismisses right away.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    public void setContentText(CharSequence text) {
        // The view keeps any styling in the text, but contentText holds only its plain string, so
        // countdown ticks show the content without styling.
        contentView.setText(text);
        contentText = contentView.getText().toString();
    }

    public void setContentText(int textResId) {
        contentView.setText(textResId);
        contentText = contentView.getText().toString();
    }
}
