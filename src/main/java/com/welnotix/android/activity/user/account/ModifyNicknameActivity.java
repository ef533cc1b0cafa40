/*
 * Shows the user's nickname and room entry name from the user cache, and opens the nickname editor
 * activity or the entry name dialog on tap. At creation it reads the logged-in user's total coin
 * spend and maps it to a level. At level 16 or above, the entry name becomes tappable and the
 * style grid gets five unlocked entries, each with its own color; below that, the five entries are
 * locked and share one color. The texts are refreshed from the cache on every resume and when the
 * UPLOAD_USER_INFO_FINISH command is dispatched, reusing the list built at creation.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.EnterRoomInfo;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.EnterRoomNameBgGridAdapter;
import com.welnotix.android.widget.common.CompatibleGridView;
import com.welnotix.android.widget.live.ModifyEnterRoomNameDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EnableDragToClose()
@NBSInstrumented
public class ModifyNicknameActivity extends ActionBarActivity implements View.OnClickListener{
    public NBSTraceUnit _nbs_trace;
    private TextView mEnterRoomNameTv = null;
    private TextView mNickenameTv = null;

    private CompatibleGridView mGridView = null;
    private EnterRoomNameBgGridAdapter mAdapter;
    /**
     * Built once in initView and only for a logged-in user; the refresh path hands this same list
     * back to the adapter, so it stays empty if the user was not logged in at creation.
     */
    private List<EnterRoomInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname_layout);
        mNickenameTv = (TextView) findViewById(R.id.nickename_tv);
        mEnterRoomNameTv = (TextView) findViewById(R.id.enter_room_name_tv);
        mGridView = (CompatibleGridView) findViewById(R.id.grid_view);
        mAdapter = new EnterRoomNameBgGridAdapter(this);
        // The adapter is attached before initView so that the level branch can fill it.
        mGridView.setAdapter(mAdapter);

        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        // Registering a click listener makes a view clickable, so the level check below must run
        // after it for setClickable(false) to take effect.
        mNickenameTv.setOnClickListener(this);
        mEnterRoomNameTv.setOnClickListener(this);

        if(UserUtils.isAlreadyLogin()){
            long money = UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal();
            // Example: a coin spend that LevelUtils maps to level 16 unlocks both the entry name
            // and the five styles, while level 15 leaves the text untappable with the normal
            // background.
            long level = LevelUtils.getUserLevelInfo(money).getLevel();
            if(level >= 16) {
                mEnterRoomNameTv.setClickable(true);
                mEnterRoomNameTv.setBackgroundResource(R.drawable.edit_text_press);
            } else {
                mEnterRoomNameTv.setClickable(false);
                mEnterRoomNameTv.setBackgroundResource(R.drawable.edit_text_normal);
            }

            // Each EnterRoomInfo takes an id from 1 to 5, an unlocked flag, an icon and a
            // background color; all locked entries use the same color.
            if(level >= 16){
                mList.add(new EnterRoomInfo(1, true, R.drawable.ic_lemon, R.color.enter_room_name_lemon_bg));
                mList.add(new EnterRoomInfo(2, true, R.drawable.ic_cool, R.color.enter_room_name_cool_bg));
                mList.add(new EnterRoomInfo(3, true, R.drawable.ic_girl, R.color.enter_room_name_girl_bg));
                mList.add(new EnterRoomInfo(4, true, R.drawable.ic_science_fiction, R.color.enter_room_name_science_fiction_bg));
                mList.add(new EnterRoomInfo(5, true, R.drawable.ic_nobility, R.color.enter_room_name_nobility_bg));
            }else{
                mList.add(new EnterRoomInfo(1, false, R.drawable.ic_lemon, R.color.pressed_color));
                mList.add(new EnterRoomInfo(2, false, R.drawable.ic_cool, R.color.pressed_color));
                mList.add(new EnterRoomInfo(3, false, R.drawable.ic_girl, R.color.pressed_color));
                mList.add(new EnterRoomInfo(4, false, R.drawable.ic_science_fiction, R.color.pressed_color));
                mList.add(new EnterRoomInfo(5, false, R.drawable.ic_nobility, R.color.pressed_color));
            }
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Passes null because the handler ignores its argument, so the texts match the cache each
        // time the screen returns, for example after ModifyNameActivity closes.
        onUploadUserInfoFinished(null);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        // Binds the command to a method by its name string, so onUploadUserInfoFinished must keep
        // that exact name.
        CommandMapBuilder.from(this, commandMap).build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()){
            case R.id.nickename_tv:
                modifyNickName();
                break;
            case R.id.enter_room_name_tv:
                // A new dialog is built on each tap, and this activity keeps no reference to it.
                ModifyEnterRoomNameDialog dialog = new ModifyEnterRoomNameDialog(this);
                dialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void modifyNickName(){
        Intent intent = new Intent(this, ModifyNameActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when logged out; the level and list are not recomputed here, only the two texts
     * and the adapter data.
     */
    public void onUploadUserInfoFinished(CommonResult result) {
        if(UserUtils.isAlreadyLogin()) {
            mNickenameTv.setText(UserCache.INSTANCE.getUserInfo().getNickName());
            mEnterRoomNameTv.setText(UserCache.INSTANCE.getUserInfo().getEnterRoomName());
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
        }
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
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
