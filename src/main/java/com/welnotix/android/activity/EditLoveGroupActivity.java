/*
 * Lets the user edit a love group's name and description and submit them to the server. init fills
 * the two fields from the launching intent's name extra and the locally stored description, and
 * keeps both as the starting values. On submit, onClick rejects empty fields and closes without a
 * request when contentChanged finds nothing new. Otherwise it sends the apply request: an accepted
 * result is saved locally and returned to the caller with RESULT_OK, and failures are mapped to
 * messages by toastTip.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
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
import java.util.Map;

@NBSInstrumented
@EnableDragToClose()
public class EditLoveGroupActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Intent extra key used both to pass the current name in and to return the submitted name in
	 * the result intent.
	 */
	public static final String LOVE_GROUP_NAME = "LOVE_GROUP_NAME";
	public static final int REQUEST_CODE_LOVE_GROUP_NAME = 101;
	
	private EditText mLoveGroupName;
	private EditText mLoveGroupDesc;
	private RoundTextView mSumbitBtn;
	/**
	 * Starting values captured by init, which contentChanged compares the fields against. They
	 * begin as empty strings so equals can be called on them even when no name extra was supplied.
	 */
	private String oldName = "";
	private String OldDesc = "";
	/**
	 * Server code that onRequestSuccess treats as an accepted submission; any other code in a
	 * success response shows a generic error toast.
	 */
	private final int RESULT_CODE_SUCCESS = 1;
	
	public NBSTraceUnit _nbs_trace;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lovegroup);
        mLoveGroupName = (EditText) findViewById(R.id.et_love_group_name);
        mLoveGroupDesc = (EditText) findViewById(R.id.et_love_group_desc);
        mSumbitBtn = (RoundTextView) findViewById(R.id.btn_submit);
        mSumbitBtn.setOnClickListener(this);
        // init must run after the views are found, because it writes the initial text into them.
        init();
        NBSAppInstrumentation.activityCreateEndIns();
    }
	
	private void init() {
		String name = getIntent().getStringExtra(LOVE_GROUP_NAME);
		if (!TextUtils.isEmpty(name)) {
			mLoveGroupName.setText(name);
			oldName = name;
		}
		// The description is read from local storage rather than the intent, and becomes the
		// baseline for contentChanged.
		String desc = LoveGroupApi.getGroupDescFromLocal();
		OldDesc = desc;
		if(!TextUtils.isEmpty(desc)){
			mLoveGroupDesc.setText(desc);
		}
	}

	@Override
	public void onClick(View arg0) {
		NBSActionInstrumentation.onClickEventEnter(arg0);
		if(arg0.getId() == R.id.btn_submit){
			// Each early return repeats the tracking exit calls because it skips the shared ones
			// at the end of the method. For example, an empty name shows the name-empty toast and
			// returns before the description is checked.
			if(TextUtils.isEmpty(mLoveGroupName.getText().toString())){
				PromptUtils.showToast(R.string.love_group_name_empty);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			if(TextUtils.isEmpty(mLoveGroupDesc.getText().toString())){
				PromptUtils.showToast(R.string.love_group_desc_empty);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			// With unchanged fields nothing is sent and the screen simply closes. The request is
			// made only when an access token exists; without one the click has no visible effect.
			if(contentChanged()){
				if (UserUtils.hasAccessToken()) {
					LoveGroupApi.applyLoveGroup(UserUtils.getAccessToken(),
							mLoveGroupName.getText().toString(),
							mLoveGroupDesc.getText().toString())
							.executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
								@Override
								public void onRequestSuccess(BaseResult result) {
									// A success callback can still carry a rejected code, and only
									// 1 counts as accepted. On acceptance the new values are
									// cached locally, the group state is set to 0, and the name
									// goes back to the caller before the activity closes.
									if (result.getCode() == RESULT_CODE_SUCCESS) {
										// 提交成功,将信息保存至本地。
										PromptUtils.showToast(R.string.commit_success);
										LoveGroupApi.saveGroupToLocal(mLoveGroupName.getText().toString(),
												mLoveGroupDesc.getText().toString());
										LoveGroupApi.saveGroupState(0);
										Intent intent = new Intent();
										intent.putExtra(LOVE_GROUP_NAME, mLoveGroupName.getText().toString());
										setResult(RESULT_OK, intent);
										finish();
									} else {
										PromptUtils.showToast("未知错误");
									}
								}

								@Override
								public void onRequestFailure(BaseResult result) {
									// Only codes for which AppUtils.checkErrorCode returns false
									// are shown through toastTip.
									if(!AppUtils.checkErrorCode(result.getCode())){
										toastTip(result.getCode());
									}
								}
							});
				}
			}else{
				finish();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * No command handlers are registered for this screen, so the map is left as given.
	 */
	@Override
	protected void onLoadCommandMap(Map<CommandID, Method> map)
			throws NoSuchMethodException {
	}
	
	/**
	 * 检查内容是否改变
	 */
	private boolean contentChanged(){
		// A difference in either field counts as a change. For example, a name starting and
		// staying "A" with the description edited from "x" to "y" returns true.
		if(mLoveGroupName.getText() == null || mLoveGroupDesc.getText() == null || !oldName.equals(mLoveGroupName.getText().toString()) || !OldDesc.equals(mLoveGroupDesc.getText().toString())){
			return true;
		}
		return false;
	}
	
	/**
	 * 内容校验提示
	 */
	private void toastTip(int code){
		// Codes without a dedicated message fall through to the generic submit-failure toast.
		switch(code){
		case 33002:
			// 您填写的名称过长
			PromptUtils.showToast(R.string.submit_fail_name_long);
			break;
		case 33003:
			// 您填写的介绍过长
			PromptUtils.showToast(R.string.submit_fail_desc_long);
			break;
		case 33004:
			// 您已提交过申请，正在审核中
			PromptUtils.showToast(R.string.submit_fail_is_verifying);
			break;
		case 33006:
			// 您填写的名称已经存在
			PromptUtils.showToast(R.string.submit_fail_name_exist);
			break;
		default:
			// 提交失败
			PromptUtils.showToast(R.string.submit_fail);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch events are reported to the NBS gesture instrument before normal dispatch.
		NBSGestureInstrument.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event) ;
	}

	@Override
	public void onRestart() {
		// These lifecycle overrides only wrap the superclass calls with NBS begin/end markers or
		// start/stop notifications.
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
