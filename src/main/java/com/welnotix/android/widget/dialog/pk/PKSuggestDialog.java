/*
 * A challenge dialog with four display states: suggest, receive, defier and refuse. Each state is
 * applied by toggling layers in updateLayersForStatus. External code drives it through
 * onIssueNotify. An invite notice makes requestPkStatus fetch the current invite, pick a state
 * from whether the user is the sender or the receiver, build pkInviteId and show the dialog. A
 * refuse notice fills the view from the message alone. Clicks then send, withdraw, accept or
 * reject an invite, or flip to a rules page. Shared state is status, pkInviteId,
 * dailyLimitReached, isShowing, and the pkIconView tag (null, "wait" or "iknow"), which chooses
 * what the main button does.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.PkResult;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class PKSuggestDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * suggest shows the send form, receive shows an incoming invite with accept and cancel, defier
	 * means the user's own invite is pending, and refuse means the other side did not accept.
	 */
	public enum STATUS_TYPE {suggest, receive, defier, refuse}
	/**
	 * Last state passed to updateLayersForStatus. It stays null until the first refuse notice or
	 * status response; while null, the main button just dismisses and accept or cancel do nothing.
	 */
	private STATUS_TYPE status;
	private ImageView pkIconView;
	private EditText toStarIdInput, pkCoinInput;
	private TextView pkHintView;
	private TextView receiveTextView;
	private ViewFlipper contentFlipper;
	/**
	 * Set true when the remaining count is zero or less; nothing here sets it back to false, so it
	 * blocks sending for the life of this instance.
	 */
	private boolean dailyLimitReached;
	// set by the show/dismiss listeners
	private boolean isShowing = false;
	/**
	 * Either built as "from_to_timestamp" in requestPkStatus or taken from a refuse message. It is
	 * cleared after a withdrawal, and withdraw, accept and reject all refuse to run while it is
	 * empty.
	 */
	private String pkInviteId;
	
	public PKSuggestDialog(Context context) {
		super(context, R.layout.dialog_pk_suggest, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.id_cancel_button).setOnClickListener(this);
		findViewById(R.id.id_accept_button).setOnClickListener(this);
		findViewById(R.id.id_close_button).setOnClickListener(this);
		// The main action image: its drawable and tag are swapped as the state changes, and
		// onClick reads the tag.
		this.pkIconView = (ImageView) findViewById(R.id.id_ok_button);
		this.pkIconView.setOnClickListener(this);
		findViewById(R.id.id_rule_text).setOnClickListener(this);
		findViewById(R.id.id_rule_icon).setOnClickListener(this);
		// The rule confirm button is looked up inside the rules layer rather than from the dialog
		// root.
		this.findViewById(R.id.dialog_pk_rule_layer).findViewById(R.id.id_ok_rule_button).setOnClickListener(this);
		
		this.toStarIdInput = (EditText) this.findViewById(R.id.id_to_star_id);
		this.pkCoinInput = (EditText) this.findViewById(R.id.id_pk_coin_count);
		this.pkHintView = (TextView) findViewById(R.id.id_pk_hint);
		this.receiveTextView = (TextView) findViewById(R.id.id_receive_textview);
		
		this.contentFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		// The flipper holds the form at child 0 and the rules at child 1; these animations play on
		// each switch.
		this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.enter_from_top));
		this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.exit_from_bottom));
		
		// Tracked locally so notices dismiss only a visible dialog and show it only when hidden.
		this.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				isShowing = true;
			}
			
		});
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
			}
			
		});
	}

	/**
	 * Timeout and game-start notices close the dialog if it is visible, an invite notice reloads
	 * from the server, and a refuse notice is handled locally. Any other key is ignored.
	 */
	public void onIssueNotify(IssueKey key, Object data) {
		if(key.equals(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY) 
				|| key.equals(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY)){
			if(isShowing) this.dismiss();
		}
		else if(key.equals(IssueKey.ISSUE_STAR_PK_INVITE_NOTIFY) ){
			requestPkStatus();
		}
		else if(key.equals(IssueKey.ISSUE_STAR_PK_REFUSE_NOTIFY)){
			if(data != null){
				// The refuse payload must be a PkInviteNotifyMessage; any other type throws
				// ClassCastException here.
				Message.PkInviteNotifyMessage message = (Message.PkInviteNotifyMessage) data;
				this.pkInviteId = message.getData().getInviteId();
				// A single space rather than empty text, so the empty-text check in
				// loadRemainingChallenges will not overwrite this hint.
				pkHintView.setText(" ");
				receiveTextView.setText(String.format("%1$s（%2$s）未接受火拼请求", message.getData().getStarName(),
						message.getData().getStarId()));
				this.status = STATUS_TYPE.refuse;
				this.updateLayersForStatus(this.status);
				if(!isShowing) super.show();
			}
		}
	}

	/**
	 * Resets the icon and clears its tag before deciding, so a stale "wait" never survives a
	 * reload; the default state is suggest.
	 */
	private void requestPkStatus(){
		LiveAPI.fetchInviteInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<PkResult>(){

			@Override
			public void onRequestSuccess(PkResult mBaseResult) {
				onPkStatusLoaded(mBaseResult);
			}
			
			public void onPkStatusLoaded(PkResult result){
				pkIconView.setImageResource(R.drawable.dialog_pk_suggest_pk);
				pkIconView.setTag(null);
				STATUS_TYPE suggest = STATUS_TYPE.suggest;
				if(result != null){
					PkResult.PKData data = result.getData();
					if(data != null){
						// Only status 1 with the current user as sender or receiver changes the
						// state; every other status or user leaves suggest.
						if(data.getStatus() == 1){
							//发出火拼请求
							if(data.getF_id() == UserUtils.getUserId()){
								pkIconView.setImageResource(R.drawable.dialog_pk_suggest_pk_cancel);
								pkIconView.setTag("wait");
								receiveTextView.setText(String.format("您已向主播%1$s（%2$s）发起火拼挑战",
										data.getT_nick_name(), data.getT_id()));
								// For example, sender 12, receiver 34 and timestamp 555 give
								// "12_34_555", the id later sent to withdraw, accept or reject.
								pkInviteId = String.format("%1$s_%2$s_%3$s", data.getF_id(), data.getT_id(), data.getTimestamp());
								suggest = STATUS_TYPE.defier;
							}
							//收到火拼请求
							else if(data.getT_id() == UserUtils.getUserId()){
								pkInviteId = String.format("%1$s_%2$s_%3$s", data.getF_id(), data.getT_id(), data.getTimestamp());
								pkHintView.setText("收到火拼请求");
								receiveTextView.setText(String.format("%1$s（%2$s）向你发起挑战",	data.getF_nick_name(), data.getF_id()));
								suggest = STATUS_TYPE.receive;
							}
						}
						else if(data.getStatus() == 3){
						}
					}
					else{
						// The remaining count is fetched only when the response carries no data.
						loadRemainingChallenges();
					}
				}
				// Runs even for a null result, so the dialog is shown in suggest state.
				status = suggest;
				updateLayersForStatus(suggest);
				if(!isShowing) PKSuggestDialog.super.show();
			}
			
			// Failure only toasts; state, layers and visibility are unchanged.
			public void onPkStatusFailed(PkResult result){
				PromptUtils.showToast("获取火拼信息失败");
			}

			@Override
			public void onRequestFailure(PkResult mBaseResult) {
				onPkStatusFailed(mBaseResult);
			}
		});
	}
	
	/**
	 * receive shows accept and cancel and hides the main button, while the other three states show
	 * the main button. refuse also swaps the icon image but leaves its tag unchanged.
	 */
	private void updateLayersForStatus(STATUS_TYPE status){
		switch(status){
		case defier:
		case receive:
			findViewById(R.id.id_receive_layer).setVisibility(View.VISIBLE);
			findViewById(R.id.id_suggest_layer).setVisibility(View.GONE);
			if(status == STATUS_TYPE.defier){
				findViewById(R.id.id_accept_button_layer).setVisibility(View.GONE);
				findViewById(R.id.id_cancel_button_layer).setVisibility(View.GONE);
				findViewById(R.id.id_ok_button).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.id_accept_button_layer).setVisibility(View.VISIBLE);
				findViewById(R.id.id_cancel_button_layer).setVisibility(View.VISIBLE);
				findViewById(R.id.id_ok_button).setVisibility(View.GONE);
			}
			break;
		case suggest:
			findViewById(R.id.id_receive_layer).setVisibility(View.GONE);
			findViewById(R.id.id_suggest_layer).setVisibility(View.VISIBLE);
			findViewById(R.id.id_ok_button).setVisibility(View.VISIBLE);
			findViewById(R.id.id_accept_button_layer).setVisibility(View.GONE);
			findViewById(R.id.id_cancel_button_layer).setVisibility(View.GONE);
			break;
		case refuse:
			findViewById(R.id.id_receive_layer).setVisibility(View.GONE);
			findViewById(R.id.id_suggest_layer).setVisibility(View.VISIBLE);
			pkIconView.setImageResource(R.drawable.dialog_pk_suggest_refuse);
			findViewById(R.id.id_ok_button).setVisibility(View.VISIBLE);
			findViewById(R.id.id_accept_button_layer).setVisibility(View.GONE);
			findViewById(R.id.id_cancel_button_layer).setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Writes the hint only while it is empty, so texts already set (a refuse space, an incoming
	 * invite, a withdrawal note) are kept. For example, a count of 3 gives the "3 remaining" text,
	 * and 0 or less sets dailyLimitReached.
	 */
	private void loadRemainingChallenges(){
		LiveAPI.fetchInviteCount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(),  new RequestCallback<PkResult>(){

			@Override
			public void onRequestSuccess(PkResult mBaseResult) {
				onChallengesLoaded(mBaseResult);
			}
			
			public void onChallengesLoaded(PkResult result){
				if(result.getData() != null 
						&& TextUtils.isEmpty(pkHintView.getText().toString())){
					if(result.getData().getCount() <= 0){
						pkHintView.setText("您已用完今日挑战次数");
						dailyLimitReached = true;
					}
					else pkHintView.setText("您还剩 "+result.getData().getCount()+" 次挑战次数");
				}
			}
			
			public void onChallengesFailed(PkResult result){
				LogUtils.d("", "");
			}
			
			

			@Override
			public void onRequestFailure(PkResult mBaseResult) {
				onChallengesFailed(mBaseResult);
				
			}	
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_ok_button:
			// In receive, refuse or null state the main button simply dismisses.
			if(status == STATUS_TYPE.suggest
					|| status == STATUS_TYPE.defier){
				// A null tag means send mode, "wait" means withdraw the user's pending invite, and
				// "iknow" returns to send mode; any other tag does nothing.
				if(pkIconView.getTag() == null){
					if(this.dailyLimitReached){
						PromptUtils.showToast("今日已无法发起火拼请求");
					}
					else{
						String toStarId = this.toStarIdInput.getText().toString();
						String pkCoin = this.pkCoinInput.getText().toString();
						if(TextUtils.isEmpty(toStarId) || TextUtils.isEmpty(pkCoin)){
							PromptUtils.showToast("火拼信息请填写完整");
						}
						else{


							// Parsing only validates: "5000" is rejected as too low, "abc" fails
							// to parse, and "20000" passes. The typed string, not the parsed
							// number, is sent.
							try{
								int value = Integer.valueOf(pkCoin);
								if(value < 10000 || value > 100000){
									PromptUtils.showToast("柠檬汁数量（1万~10万之间）");
									return;
								}
							}catch(NumberFormatException nfe){
								PromptUtils.showToast("输入的数字不合法");
								return;
							}
							// Success closes the dialog; failure keeps it open and sets the hint
							// and toast unless checkErrorCode returns true.
							LiveAPI.invitePK(UserUtils.getAccessToken(), toStarId, pkCoin).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>(){

								@Override
								public void onRequestSuccess(BaseResult mBaseResult) {
									PromptUtils.showToast("火拼请求已发出，等待对方接受");
									dismiss();
								}

								@Override
								public void onRequestFailure(BaseResult mBaseResult) {
									if(!AppUtils.checkErrorCode(mBaseResult.getCode())){
										pkHintView.setText("火拼发起失败");
										PromptUtils.showToast("火拼发起失败");
									}
								}
								
							});
						}
					}
				}
				else{
					if(pkIconView.getTag().toString().equals("wait")){
						if(TextUtils.isEmpty(this.pkInviteId)){
							PromptUtils.showToast("无法获取对方信息");
						}
						else{
							// On success it clears the id and tag, restores the send image, then
							// calls requestPkStatus to pick the state again from the server.
							LiveAPI.cancelSuggestPK(UserUtils.getAccessToken(), pkInviteId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult> (){

								@Override
								public void onRequestSuccess(BaseResult mBaseResult) {
									pkInviteId = null;
									PromptUtils.showToast("火拼请求已撤回");
									pkHintView.setText("您已撤回火拼请求");
									pkIconView.setTag(null);
									pkIconView.setImageResource(R.drawable.dialog_pk_suggest_pk);
									requestPkStatus();
								}

								@Override
								public void onRequestFailure(BaseResult mBaseResult) {
									if(!AppUtils.checkErrorCode(mBaseResult.getCode())){
										PromptUtils.showToast("撤销火拼请求失败");
									}
								}
							});
						}
					}
					else if(pkIconView.getTag().toString().equals("iknow")){
						pkIconView.setTag(null);
						this.pkHintView.setText("");
						pkIconView.setImageResource(R.drawable.dialog_pk_suggest_pk);
					}
				}
			}
			else{
				this.dismiss();
			}
			break;
		case R.id.id_rule_icon:
		case R.id.id_rule_text:
			this.contentFlipper.setDisplayedChild(1);
			break;
		case R.id.id_ok_rule_button:
			this.contentFlipper.setDisplayedChild(0);
			break;
		case R.id.id_cancel_button:
			// Cancel and accept act only in receive state; in any other state the click does
			// nothing.
			if(this.status == STATUS_TYPE.receive){
				if(TextUtils.isEmpty(this.pkInviteId)){
					PromptUtils.showToast("无法获取对方信息");
					return;
				}
				LiveAPI.rejectSuggestPk(UserUtils.getAccessToken(), pkInviteId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult> (){

					@Override
					public void onRequestSuccess(BaseResult mBaseResult) {
						PromptUtils.showToast("已拒绝对方火拼请求");
						dismiss();
					}

					@Override
					public void onRequestFailure(BaseResult mBaseResult) {
						PromptUtils.showToast("操作失败");
					}
					
				});
			}
			break;
		case R.id.id_accept_button:
			if(this.status == STATUS_TYPE.receive){
				if(TextUtils.isEmpty(this.pkInviteId)){
					PromptUtils.showToast("无法获取对方信息");
					return;
				}
				LiveAPI.acceptSuggestPk(UserUtils.getAccessToken(), pkInviteId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult> (){

					@Override
					public void onRequestSuccess(BaseResult mBaseResult) {
						PromptUtils.showToast("你已接受火拼请求");
						dismiss();
					}

					@Override
					public void onRequestFailure(BaseResult mBaseResult) {
						PromptUtils.showToast("操作失败");
					}
					
				});
			}
			break;
		// Any other registered view, such as the close button, dismisses.
		default:
			this.dismiss();
			break;
		}
	}

	/**
	 * On the rules page, back returns to the form instead of closing the dialog.
	 */
	@Override
	public void onBackPressed() {
		if(this.contentFlipper.getDisplayedChild() == 1){
			this.contentFlipper.setDisplayedChild(0);
		}
		else{
			super.onBackPressed();
		}
	}
}
