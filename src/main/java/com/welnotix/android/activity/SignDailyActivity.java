/*
 * Shows the daily sign-in panel above two grids of gift icons and names. onCreate binds the views
 * and fills each grid from SignUtils.getGiftArray, group 1 into the first grid and group 2 into
 * the second. It also wires the panel's close callback to finish the activity. The sign state is
 * refreshed in every onResume, so returning to the page reloads it.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.sign.SignLayout;
import com.welnotix.android.widget.sign.SignUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.List;

@NBSInstrumented
@EnableDragToClose
public class SignDailyActivity extends ActionBarActivity {
    public NBSTraceUnit _nbs_trace;
    private final String TAG = "SignDailyActivity";
    /**
     * Filled by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.sign_layout)
    SignLayout mSignLayout;
    @BindView(R.id.sign_gridlayout_gift_1)
    GridLayout mGridLayout1;
    @BindView(R.id.sign_gridlayout_gift_2)
    GridLayout mGridLayout2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_daily);

        // Must follow setContentView, since binding looks the views up in the inflated layout, and
        // must come before setGiftInfo, which adds children to both grids.
        ButterKnife.bind(this);

        setGiftInfo();

        // Closing the sign panel closes this whole activity.
        mSignLayout.setOnCloseListener(new SignLayout.CloseListener() {
            @Override
            public void onClose() {
                SignDailyActivity.this.finish();
            }
        });
        mSignLayout.setShowFromType(3);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setGiftInfo() {
        List<SignUtils.SignGiftItem> giftArray_1 = SignUtils.getGiftArray(1);
        setGiftData(mGridLayout1, giftArray_1);
        List<SignUtils.SignGiftItem> giftArray_2 = SignUtils.getGiftArray(2);
        setGiftData(mGridLayout2, giftArray_2);
    }

    /**
     * Appends one inflated item per list entry and removes nothing, so calling it again on the
     * same grid would add a second set; an empty list adds nothing.
     */
    private void setGiftData(GridLayout gridLayout, List<SignUtils.SignGiftItem> list) {
        for (int i = 0; i < list.size(); i++) {
            SignUtils.SignGiftItem signGiftItem = list.get(i);
            View item = View.inflate(this, R.layout.layout_sign_daily_item, null);
            ImageView img = (ImageView) item.findViewById(R.id.sign_item_img);
            TextView name = (TextView) item.findViewById(R.id.sign_item_text);
            ImageUtils.requestImage(img, signGiftItem.img, R.drawable.default_gift_icon);
            // String concatenation turns the name into text; a null name is shown as the word
            // null.
            name.setText("" + signGiftItem.name);
            // Item i goes to row i / 3 and column i % 3, because the first Spec given to
            // GridLayout.LayoutParams is the row spec; for example i = 4 lands in row 1, column 1,
            // so items fill rows of three.
            int column = i / 3;
            int line = i % 3;
            GridLayout.Spec columnSpec = GridLayout.spec(column);
            GridLayout.Spec rowSpec = GridLayout.spec(line);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(columnSpec, rowSpec);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridLayout.addView(item, layoutParams);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // Runs after the first layout and on every return to the page, so the panel shows the
        // current sign state.
        mSignLayout.updateSignInfo();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
