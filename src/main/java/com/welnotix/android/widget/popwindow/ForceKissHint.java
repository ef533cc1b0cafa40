/*
 * Shows a small popup to the left of and above an anchor, with a message built from a
 * ForceKissBean's nickname and expiry seconds, and closes it after about three seconds. showAsLeft
 * sets a countdown of 3 and posts message 1 at once. The Handler decrements the count, rebuilds
 * the text and reposts every second until the count drops below 0, then dismisses. dismiss drops
 * all pending messages, so no tick runs after the popup closes.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ForceKissHint extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;

    private TextView mMsgText;

    private int close_time;

    public ForceKissHint(Context context) {
        super(context);
        // The view is inflated with the application context rather than the caller's context.
        this.mContext = context.getApplicationContext();
        init();
    }

    private void init()
    {
        mView = View.inflate(mContext, R.layout.force_kiss_hint, null);
        mMsgText = (TextView) mView.findViewById(R.id.id_msg_text_view);
        setContentView(mView);
        setFocusable(true);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the constructing thread; the
     * popup must be built on a thread that has one.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            switch (message.what)
            {
                case 1:
                    // Trace from showAsLeft: ticks at 0, 1 and 2 s leave the count at 2, 1 and 0
                    // and render the text; the tick at 3 s brings it to -1 and dismisses.
                    close_time--;
                    if (close_time < 0)
                    {

                        dismiss();
                    } else
                    {
                        // A null obj skips both rendering and reposting, so the countdown stops
                        // without dismissing. Otherwise the same bean is reposted, and the text is
                        // rebuilt from the same values each second.
                        if (message.obj != null)
                        {
                            com.welnotix.android.cloudapi.data.Message.ForceKissBean forceKissBean = (com.welnotix.android.cloudapi.data.Message.ForceKissBean) message.obj;

                            String nicknameStr = forceKissBean.getNickname();
                            String coinSaveStr = DateUtils.secToTime(forceKissBean.getExpires_sec());

                            // Nicknames longer than 8 characters are cut to the first 8 plus
                            // "...", so a 10-character name shows 8 characters and the dots.
                            if (!TextUtils.isEmpty(nicknameStr) && nicknameStr.length() > 8) {
                                nicknameStr = nicknameStr.substring(0, 8) + "...";
                            }
                            // Both values are wrapped in font tags of the same colour and rendered
                            // through Html.fromHtml.
                            String color_nickname = String.format("<font color='%s'>%s</font>", "#ff4c97", nicknameStr);
                            String color_coinSave = String.format("<font color='%s'>%s</font>", "#ff4c97", coinSaveStr);

                            mMsgText.setText(Html.fromHtml(String.format("主播被 %1$s 强吻中，%2$s 后才可说话~", color_nickname, color_coinSave)));
                            mHandler.sendMessageDelayed(Message.obtain(mHandler, 1, message.obj), 1000);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public void showAsLeft(View anchor, com.welnotix.android.cloudapi.data.Message.ForceKissBean obj)
    {
        close_time = 3;
        // Even with a delay of 0, the first tick runs on a later pass of the looper, after the
        // window below has been sized and shown.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, 1, obj), 0);
        // Measured with at most the screen size so the window can take the content's exact size.
        // showAsDropDown offsets from the anchor's lower-left corner, so -(width + margin) puts
        // the popup's right edge 5 dp left of the anchor, and -(height + margin) puts its bottom 5
        // dp above the anchor's bottom.
        mView.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.widthPixels, View.MeasureSpec
                .AT_MOST), View.MeasureSpec
                .makeMeasureSpec(DisplayUtils.heightPixels, View.MeasureSpec.AT_MOST));
        int height = mView.getMeasuredHeight();
        int width = mView.getMeasuredWidth();
        setWidth(width);
        setHeight(height);
        int margin = DisplayUtils.dp2px(5);
        showAsDropDown(anchor, -(width + margin), -(height + margin));
    }

    @Override
    public void dismiss()
    {
        // Every pending tick is removed before closing, so a running countdown cannot fire after
        // dismissal.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
