/*
 * Collects a six-character invite code one character at a time. The EditText serves only as the
 * input source: each change is copied character by character into mCharArray and the matching one
 * of six TextViews, and then the field is cleared. The delete key removes the last stored
 * character. When the sixth character arrives, verifyCode sends the user id and the joined code to
 * the server. A valid result opens ApplyStarActivity with the code and finishes this screen, while
 * an invalid result or a request failure shows a hint dialog.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.UrlConfig;
import com.welnotix.android.cloudapi.result.VerifyInviteCodeResult;
import com.welnotix.android.framework.storage.cache.CacheUtils;
import com.welnotix.android.framework.widget.dialog.HintDialog;
import com.welnotix.android.sdk.lib.util.AppInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验邀请码页面
 */
public class VerifyInviteCodeActivity extends ApplyStarBaseActivity implements
		View.OnKeyListener, TextWatcher {

	private EditText mEt = null;
	private TextView[] mTvArray = null;
	/**
	 * Characters entered so far, one string each. Its size is the index of the next box to fill
	 * and stays between 0 and 6.
	 */
	private List<String> mCharArray = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_invite_code);
		mEt = (EditText) findViewById(R.id.et);
		mEt.addTextChangedListener(this);
		mEt.setOnKeyListener(this);
		// Six display boxes. The character at index i of mCharArray is shown in mTvArray[i], so
		// adding and deleting keep the two in step.
		mTvArray = new TextView[6];
		TextView tv0 = (TextView) findViewById(R.id.code_tv_0);
		TextView tv1 = (TextView) findViewById(R.id.code_tv_1);
		TextView tv2 = (TextView) findViewById(R.id.code_tv_2);
		TextView tv3 = (TextView) findViewById(R.id.code_tv_3);
		TextView tv4 = (TextView) findViewById(R.id.code_tv_4);
		TextView tv5 = (TextView) findViewById(R.id.code_tv_5);

		mTvArray[0] = tv0;
		mTvArray[1] = tv1;
		mTvArray[2] = tv2;
		mTvArray[3] = tv3;
		mTvArray[4] = tv4;
		mTvArray[5] = tv5;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 只处理删除键的按下事件
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// On an empty list the delete key changes nothing. Returning false leaves the key to
			// the EditText's own handling.
			if (null != mCharArray && null != mTvArray
					&& mCharArray.size() != 0 && mCharArray.size() > 0) {
				mTvArray[mCharArray.size() - 1].setText("");
				mCharArray.remove(mCharArray.size() - 1);
			}
		}

		return false;

	}

	private void verifyCode() {
		// Joins the stored characters in entry order. This only runs when the list reaches six, so
		// the code is six characters long.
		StringBuilder inviteCode = new StringBuilder();
		for (int i = 0; i < mCharArray.size(); i++) {
			inviteCode.append(mCharArray.get(i));
		}

		// The user id and the code go in as path values, and AppInfo's "f" entry goes in as the qd
		// parameter.
		new RequestBuilder<VerifyInviteCodeResult>(
				VerifyInviteCodeResult.class, UrlConfig.getApiBaseUrl(),
				"user/apply_invite_code/")
				.addValue(CacheUtils.getUserId()).addValue(inviteCode.toString())
				.addParam("qd", AppInfo.Holder.getInfoMap().get("f"))
				.execute(new RequestCallback() {
					@Override
					public void onRequestSuccess(BaseResult baseResult) {
						VerifyInviteCodeResult verifyInviteCodeResult = (VerifyInviteCodeResult) baseResult;
						if (null != verifyInviteCodeResult) {
							// On an invalid code the six characters stay stored, so new input is
							// ignored. The user must delete at least one character, and typing it
							// again reaches six and calls verifyCode once more.
							if (verifyInviteCodeResult.getData().isVaild()) {
								Intent intent = new Intent(VerifyInviteCodeActivity.this,
										ApplyStarActivity.class);
								intent.putExtra(
										"INTENT_KEY_INVITE_CODE",
										inviteCode.toString());
								startActivity(intent);
								finish();
							}else{
								if(!isFinishing()){
									HintDialog hintDialog = new HintDialog(VerifyInviteCodeActivity.this,null);
									hintDialog.setDialogTitle(getString(R.string.verify_failed));
									hintDialog.setMessage(getString(R.string.verify_invite_code_failed_hint));
									hintDialog.setButtonText(getString(R.string.just_know_about_text));
									hintDialog.show();
								}
							}

						}
					}

					@Override
					public void onRequestFailure(BaseResult baseResult) {
						// A failed request shows the same title and message as an invalid code.
						if(!isFinishing()){
							HintDialog hintDialog = new HintDialog(VerifyInviteCodeActivity.this,null);
							hintDialog.setDialogTitle(getString(R.string.verify_failed));
							hintDialog.setMessage(getString(R.string.verify_invite_code_failed_hint));
							hintDialog.setButtonText(getString(R.string.just_know_about_text));
							hintDialog.show();
						}
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Calling mEt.setText("") below fires this method again with empty text. This check makes
		// that second call do nothing.
		if (!mEt.getText().toString().equals("")) {
			if (null != mCharArray && null != mTvArray) {
				// For example, with four characters stored and "xyz" pasted, x fills box 4 and y
				// fills box 5, which starts verification. Then z is dropped because the list is
				// full.
				for (int i = 0; i < s.length(); i++) {
					String c = String.valueOf(s.charAt(i));
					if (mCharArray.size() == 0) {
						mTvArray[0].setText(c);
						mCharArray.add(c);
					} else if (mCharArray.size() == 6) {
						// 已经输入完成，就不再添加
					} else if (mCharArray.size() > 0) {
						mTvArray[mCharArray.size()].setText(c);
						mCharArray.add(c);

						if (mCharArray.size() == 6) {
							verifyCode();
						}
					}
				}
				// Clearing the field means the next change holds only the new input, not
				// characters that are already stored.
				mEt.setText("");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
