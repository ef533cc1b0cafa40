/*
 * Shows a countdown to a daily draw, then fetches the drawn five-character ticket and spins five
 * slot-machine wheels to reveal it, ending with a win or lose image. onCreate calls showState,
 * which seeds mCounterTime and starts a once-per-second chain of handler messages. When the count
 * drops below zero, the handler swaps the placeholder for the wheels and asks for the result.
 * getWinResult stores mTicketId and mIsWin for playAnimation. The fifth wheel's scroll-finished
 * listener then starts the result image animation. onNewIntent restarts the countdown, and
 * onDestroy drops every pending message.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.request.CurJinliWinResult;
import com.welnotix.android.sdk.lib.request.MyJinliQuanResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.wheelview.OnWheelScrollListener;
import com.welnotix.android.widget.common.wheelview.WheelView;
import com.welnotix.android.widget.common.wheelview.adapters.AbstractWheelAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.Date;

/**
 * 祝福里
 */
@NBSInstrumented
public class JinLiActivity extends BaseActivity implements
        View.OnClickListener{

    /**
     * Set and read by the tracing instrumentation, not by this class's own logic.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Five display-only wheels, one per ticket character, left to right; they are bound to views
     * only in the no-argument initWheel.
     */
    private WheelView mSlot1, mSlot2, mSlot3, mSlot4, mSlot5;
    private TextView mPeriodTv, mNextJiangTv, mHistoryPrixTv, mPlayRuleTv, mMyJinliQuan, mAmountTv;
    private ImageView mDaijiexiaoIv, mZhongResult;

    /**
     * Message codes for mHandler: one counts down once per second; the other fetches and plays the
     * draw result.
     */
    private static final int REFREASH_COUNTER_MESSAGE = 1;//倒计时
    private static final int REFREASH_GET_RESULT_MESSAGE = 2;//获取开奖结果
    /**
     * Seconds left until the draw; the handler shows it, then decrements it on each tick, and the
     * draw begins once it goes negative.
     */
    private int mCounterTime;
    /**
     * Five-character winning ticket from the last successful result request; playAnimation rejects
     * it unless its length is exactly 5.
     */
    private String mTicketId;
    /**
     * Whether the result's uid matched the current user; it must be set before the wheels stop,
     * because playResultImgAni reads it then.
     */
    private boolean mIsWin = false;

    /**
     * Created on the main thread with the default constructor, so its messages run on the UI
     * looper, and only after onCreate has returned and the wheels are bound.
     */
    private Handler mHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            // The pre and post run calls bracket each message for instrumentation; the early
            // return below needs its own post call so the pair stays balanced.
            NBSRunnableInspect nbsHandler = this.nbsHandler;
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            super.handleMessage(msg);
            if (msg.what == REFREASH_COUNTER_MESSAGE) {
                // Checked before decrementing, so the zero value is still shown, and the switch
                // happens on the tick after it; starting from 2 shows 2, 1, 0, then draws.
                if (mCounterTime < 0) {
                    mNextJiangTv.setText("开奖中...");
                    findViewById(R.id.default_result).setVisibility(View.GONE);
                    findViewById(R.id.laohu_num_layout).setVisibility(View.VISIBLE);
                    // The counter chain stops here because no further counter message is posted;
                    // after one second the result fetch runs once.
                    sendEmptyMessageDelayed(REFREASH_GET_RESULT_MESSAGE, 1000);
                    NBSRunnableInspect nbsHandler1 = this.nbsHandler;
                    if (nbsHandler1 != null) {
                        nbsHandler1.sufRunMethod();
                    }
                    return;
                } else {
                    mNextJiangTv.setText("开奖倒计时 " + DateUtils.secToTime(mCounterTime));
                    mCounterTime--;
                }
                // Reschedules itself, so exactly one counter message is pending at a time unless
                // another chain is started; onNewIntent removes the old one for that reason.
                sendEmptyMessageDelayed(REFREASH_COUNTER_MESSAGE, 1000);
            } else if (msg.what == REFREASH_GET_RESULT_MESSAGE) {
                getWinResult();
            }
            NBSRunnableInspect nbsHandler1 = this.nbsHandler;
            if (nbsHandler1 != null) {
                nbsHandler1.sufRunMethod();
            }
        }

    };

    /**
     * Cyclic mode lets scroll counts larger than the 36 items wrap around several times. Disabling
     * the wheel keeps the user from dragging it, so only code scrolls it.
     */
    private void initWheel(WheelView wheel) {
        wheel.setViewAdapter(new SlotMachineAdapter());
        wheel.setVisibleItems(3);
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setIsDrawShadow(false);
    }

    /**
     * Attached only to the fifth wheel, the one with the longest scroll time, so the result image
     * appears after every wheel has stopped.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            playResultImgAni();
        }
    };

    /**
     * Picks the image from mIsWin, then scales it from 1.6 down to 1 over 400 ms; the status text
     * changes to the drawn state only when that animation ends.
     */
    private void playResultImgAni() {
        mZhongResult.setImageResource(mIsWin ? R.drawable.jinli_zhongjiang : R.drawable.jinli_weizhongjiang);
        mZhongResult.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.buildScaleAnimation(1.6f,1f,1.6f,1f,400);
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNextJiangTv.setText("本期已开奖");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mZhongResult.startAnimation(anim);
    }

    /**
     * Thin pass-through to WheelView.scroll with the item count, duration in ms and flag given by
     * playAnimation.
     */
    private void scrollWheel(final WheelView wheel, final int items, final int time, boolean scrollImt) {
        wheel.scroll(items, time, scrollImt);
    }

    /**
     * 36 symbols, digits first and then uppercase letters; a ticket character's index here is the
     * wheel position it lands on.
     */
    private String[] adapterData = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

    private class SlotMachineAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            return adapterData.length;
        }

        @Override
        public View getItem(final int index, View convertView,
                            ViewGroup container) {
            // Reuses a recycled row view when the wheel provides one, and inflates a new row only
            // the first time.
            if (convertView == null) {
                convertView = View.inflate(JinLiActivity.this,
                        R.layout.item_dialog_tiger_img, null);
            }
            TextView number = (TextView) convertView.findViewById(R.id.iv_number);
            number.setText(adapterData[index]);
            return convertView;
        }

    }

    /**
     * 祝福里动画
     */
    private void playAnimation() {

        // Both guards end the method with a toast, so no wheel scrolls and the scroll listener is
        // never attached.
        if (TextUtils.isEmpty(mTicketId)) {
            PromptUtils.showToast("当期 中奖券 不存在！");
            return;
        }

        if (mTicketId.length() != 5) {
            PromptUtils.showToast("当期 中奖券 位数不对！");
            return;
        }

        // With max 36, ticket "A3B7Z" scrolls wheel 1 by 36+10=46, wheel 2 by 72+(36-3)=105, wheel
        // 3 by 108+11=119, wheel 4 by 144+(36-7)=173 and wheel 5 by 180+35=215 items. Durations
        // rise from 4.5 s to 12 s, so the wheels stop one after another.
        int max = adapterData.length;

        String itemNumStr = "" + mTicketId.charAt(0);
        // Upper-casing lets lowercase ticket letters match the table; a character not in the table
        // gives -1, which shifts the wheel one step from a whole number of turns.
        int resultPos = Arrays.asList(adapterData).indexOf(itemNumStr.toUpperCase());
        scrollWheel(mSlot1, max + resultPos, 4500, true);

        if (mTicketId.length() > 1) {

            String itemNumStr2 = "" + mTicketId.charAt(1);
            // Wheels 2 and 4 use 36 minus the index and pass false as the last argument, while the
            // odd wheels use the index itself and pass true.
            int resultPos2 = max - Arrays.asList(adapterData).indexOf(itemNumStr2.toUpperCase());

            scrollWheel(mSlot2, max * 2 + resultPos2, 6500, false);

            if (mTicketId.length() > 2) {

                String itemNumStr3 = "" + mTicketId.charAt(2);
                int resultPos3 = Arrays.asList(adapterData).indexOf(itemNumStr3.toUpperCase());
                scrollWheel(mSlot3, max * 3 + resultPos3, 8500, true);

            }

            if (mTicketId.length() > 3) {

                String itemNumStr4 = "" + mTicketId.charAt(3);
                int resultPos4 = max - Arrays.asList(adapterData).indexOf(itemNumStr4.toUpperCase());

                scrollWheel(mSlot4, max * 4 + resultPos4, 10000, false);

            }

            if (mTicketId.length() > 4) {

                String itemNumStr5 = "" + mTicketId.charAt(4);
                int resultPos5 = Arrays.asList(adapterData).indexOf(itemNumStr5.toUpperCase());

                scrollWheel(mSlot5, max * 5 + resultPos5, 12000, true);
                // Registered on every call, right after the final wheel's scroll starts.
                mSlot5.addScrollingListener(scrolledListener);

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Views must be looked up after setContentView; showState, which touches several of them,
        // therefore comes after these lookups.
        setContentView(R.layout.jinli_packet_dlg);
        mPeriodTv = (TextView) findViewById(R.id.index_perieod_tv);
        mNextJiangTv = (TextView) findViewById(R.id.next_jiang_tv);
        mHistoryPrixTv = (TextView) findViewById(R.id.history_prix);
        mPlayRuleTv = (TextView) findViewById(R.id.play_rule);
        mMyJinliQuan = (TextView) findViewById(R.id.my_quan_num_tv);
        mAmountTv = (TextView) findViewById(R.id.hongbao_amount);
        mDaijiexiaoIv = (ImageView) findViewById(R.id.img_daijiexiao);
        mZhongResult = (ImageView) findViewById(R.id.zhongjiang_result);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.history_prix).setOnClickListener(this);
        findViewById(R.id.play_rule).setOnClickListener(this);
        findViewById(R.id.my_quan_num_tv).setOnClickListener(this);
        //重要：根据时间点，显示对于的文字状态
        showState();
        // Requests the user's ticket count separately from showState; the two requests do not
        // depend on each other.
        getMyJinliQuan();
        initWheel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds the five slot views and applies the same display settings to each.
     */
    private void initWheel() {
        mSlot1 = (WheelView) findViewById(R.id.slot_1);
        mSlot2 = (WheelView) findViewById(R.id.slot_2);
        mSlot3 = (WheelView) findViewById(R.id.slot_3);
        mSlot4 = (WheelView) findViewById(R.id.slot_4);
        mSlot5 = (WheelView) findViewById(R.id.slot_5);
        initWheel(mSlot1);
        initWheel(mSlot2);
        initWheel(mSlot3);
        initWheel(mSlot4);
        initWheel(mSlot5);
    }

    /**
     * Restarts the countdown from the current time, shows the pending image and hides the prize
     * and amount views. It shows the placeholder and keeps the wheel row invisible but still laid
     * out.
     */
    private void showWaitState() {
        mCounterTime = getCounterDownSeconds();
        mNextJiangTv.setText("开奖倒计时 " + DateUtils.secToTime(mCounterTime));
        mHandler.sendEmptyMessage(REFREASH_COUNTER_MESSAGE);
        mDaijiexiaoIv.setVisibility(View.VISIBLE);
        findViewById(R.id.hongbao_prix).setVisibility(View.GONE);
        findViewById(R.id.hongbao_amount).setVisibility(View.GONE);
        findViewById(R.id.default_result).setVisibility(View.VISIBLE);
        findViewById(R.id.laohu_num_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Both the day-finished case and the fallback case use the wait state. Only the active-period
     * case shows the prize and amount and hides the pending image. Every branch starts a counter
     * chain, and each one ends by requesting the current period's base info.
     */
    private void showState() {

        boolean isFinishAll = TimeUtils.isJinLiOverTimeInCurDay();
        boolean isInActivePeriod = TimeUtils.isInRedPacketJinLiCounterDown();
        if (isFinishAll) {
            showWaitState();
        } else if (isInActivePeriod) {
            mDaijiexiaoIv.setVisibility(View.GONE);
            findViewById(R.id.hongbao_prix).setVisibility(View.VISIBLE);
            findViewById(R.id.hongbao_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.default_result).setVisibility(View.VISIBLE);
            findViewById(R.id.laohu_num_layout).setVisibility(View.INVISIBLE);
            mCounterTime = getCounterDownSeconds();
            mNextJiangTv.setText("开奖倒计时 " + DateUtils.secToTime(mCounterTime));
            mHandler.sendEmptyMessage(REFREASH_COUNTER_MESSAGE);
        } else {
            showWaitState();
        }

        getBaseJinliInfo();
    }

    private void getBaseJinliInfo() {
        // Success fills the period label and the amount, the latter divided by 100 before display,
        // so 5000 shows 50.
        GameAPI.getBaseJinliQuanInfo().execute(new RequestCallback<CurJinliWinResult>() {
            @Override
            public void onRequestSuccess(final CurJinliWinResult result) {
                if (result != null) {
                    mPeriodTv.setText("第 " + result.getPhase() + " 期");
                    mAmountTv.setText("" + result.getMoney() / 100);
                }
            }

            @Override
            public void onRequestFailure(final CurJinliWinResult result) {
                // The message is toasted only when checkErrorCode returns false and the message is
                // non-empty.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        PromptUtils.showToast(result.getMessage());
                    }
                }
            }
        });
    }

    private void getWinResult() {
        // Stores the ticket and the win flag before calling playAnimation, because both are read
        // during and after the spin.
        GameAPI.getTargetJinliQuan().execute(new RequestCallback<CurJinliWinResult>() {
            @Override
            public void onRequestSuccess(final CurJinliWinResult result) {
                if (result != null) {
                    mPeriodTv.setText("第 " + result.getPhase() + " 期");
                    mAmountTv.setText("" + result.getMoney() / 100);
                    mTicketId = result.getTicket();
                    mIsWin = result != null && result.getUid() == UserUtils.getUserId();
                    playAnimation();
                }
            }

            @Override
            public void onRequestFailure(final CurJinliWinResult result) {
                mIsWin = false;
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        PromptUtils.showToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Milliseconds until the start time, converted to whole seconds by integer division, which
     * truncates toward zero. 90,500 ms gives 90, and -500 ms gives 0, so a draw time already under
     * a second ago still counts as zero.
     */
    public int getCounterDownSeconds() {
        long counter = TimeUtils.mJinliStartTime.getTime() - new Date().getTime();
        return (int) (counter / 1000);
    }

    private void getMyJinliQuan() {
        GameAPI.getMyJinliQuan().execute(new RequestCallback<MyJinliQuanResult>() {
            @Override
            public void onRequestSuccess(final MyJinliQuanResult result) {
                if (result != null) {
                    // Shows the size of the returned items list as the number of tickets the user
                    // holds this period.
                    mMyJinliQuan.setText("本期我的彩券：" + result.getItems().size() + " 张");
                }
            }

            @Override
            public void onRequestFailure(final MyJinliQuanResult result) {

            }
        });
    }

    /**
     * Removing the pending counter message first keeps two chains from decrementing mCounterTime
     * twice per second after showState posts a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHandler.removeMessages(REFREASH_COUNTER_MESSAGE);
        showState();
        getMyJinliQuan();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Each link opens BannerActivity with a page address, built from the configured web host,
        // in the click_url extra.
        if (view.getId() == R.id.close_btn) {
            finish();
        } else if (view.getId() == R.id.history_prix) {//上期中奖
            Intent webIntent = new Intent(this, BannerActivity.class);
            webIntent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/jinliquan-last");
            startActivity(webIntent);
        } else if (view.getId() == R.id.play_rule) {//福利规则
            Intent webIntent = new Intent(this, BannerActivity.class);
            webIntent.putExtra("click_url", APIConfig.getWebHost() + "/mobile/notice/10067");
            startActivity(webIntent);
        } else if (view.getId() == R.id.my_quan_num_tv) {//我的彩券
            Intent webIntent = new Intent(this, BannerActivity.class);
            webIntent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/jinliquan");
            startActivity(webIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the counter and result messages so no tick or result request touches views after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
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

    /**
     * Each lifecycle override only wraps the superclass call with instrumentation start and end
     * hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
