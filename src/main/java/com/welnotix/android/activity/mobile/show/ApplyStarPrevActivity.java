/*
 * Gates the phone-broadcast application on a support count. It reads the required count from the
 * cached config, shows that number and a count of zero, and then asks the server for the user's
 * real count. If the returned count reaches the required count, a confirm dialog offers to open
 * ApplyStarActivity. Three text buttons do other jobs: one shares a link to the user's page, one
 * switches to invite-code verification, and one opens a help page in BannerActivity.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.UrlConfig;
import com.welnotix.android.cloudapi.result.SupportNumResult;
import com.welnotix.android.framework.storage.cache.CacheUtils;
import com.welnotix.android.framework.stats.event.Events;
import com.welnotix.android.framework.utils.DensityUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.base.AppManager;
import com.welnotix.android.framework.widget.dialog.ConfirmDialog;
import com.welnotix.android.sdk.lib.util.AppInfo;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.wxapi.dialog.ShareDialog;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.umeng.analytics.MobclickAgent;

public class ApplyStarPrevActivity extends ApplyStarBaseActivity implements
		DialogInterface.OnKeyListener, View.OnClickListener {
	
	/**
	 * Fallback required count, used when the config entry is absent or not positive.
	 */
	private final static int APPLY_MOBILE_STAR_SUPPORT_SIZE = 10;
	private final static String TAG = ApplyStarPrevActivity.class.getSimpleName();
	/**
	 * Path appended to the H5 base URL to build the help page address opened from help_tv.
	 */
	private final static String HELP_URL = "/introduce.html";
			
	private TextView mShareTv = null;
	private TextView mInviteTv = null;
	private TextView mHelpTv = null;
	private TextView mSupportNumTv = null;
	private TextView mDiscriptionTv = null;
	/**
	 * Required support count. It is set once in initData and compared against the server's count
	 * in showVerifyDialog.
	 */
	private int mMinSupportSize;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_star_prev);
		mDiscriptionTv = (TextView) this.findViewById(R.id.discription_tv);
		mShareTv = (TextView) this.findViewById(R.id.share_tv);
		mInviteTv = (TextView) this.findViewById(R.id.invite_tv);
		mHelpTv = (TextView) findViewById(R.id.help_tv);
		mSupportNumTv = (TextView) this.findViewById(R.id.support_num_tv);
		mShareTv.setOnClickListener(this);
		mInviteTv.setOnClickListener(this);
		mHelpTv.setOnClickListener(this);
		// Must run after the view lookups above, because initData writes to mDiscriptionTv and
		// mSupportNumTv before the request goes out.
		initData();
	}

	// 后退键不做处理，对话框的按键事件不拦截
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
			}
		}
		return false;
	}

	private void initData() {
		// The config value is a string. For example, "20" gives a required count of 20, while "0",
		// "-3" or a missing entry gives the fallback of 10.
		String count = (String) CacheUtils.getConfigMap().get("apply_mobile_star_support_size");
		LogUtils.i(TAG, "count:" + count);
		if(count != null){
			int _count = Integer.valueOf(count);
			if( _count > 0 ){
				mMinSupportSize = _count;
			}else{
				mMinSupportSize = APPLY_MOBILE_STAR_SUPPORT_SIZE;
			}
		}else{
			mMinSupportSize = APPLY_MOBILE_STAR_SUPPORT_SIZE;
		}
		mDiscriptionTv.setText(String.format(getString(R.string.appy_star_prev_discription), mMinSupportSize));
		// Gives the count view a value of 0 before the server answers. If the request fails, 0
		// stays on screen.
		setmSupportNum(0);
		requestSupportNum();
	}
	
	private void requestSupportNum(){
		// Asks for the current user's support count, with the user id as a path value and
		// AppInfo's "f" entry as the qd parameter. The failure callback is empty, so a failed
		// request changes nothing on screen.
		new RequestBuilder<SupportNumResult>(
				SupportNumResult.class,
				UrlConfig.getApiBaseUrl(),
				"/zone/apply_love_counts/")
				.addValue(UserUtils.getUserId())
				.addParam("qd", AppInfo.Holder.getInfoMap().get("f")).execute(new RequestCallback() {
					@Override
					public void onRequestSuccess(BaseResult baseResult) {
						SupportNumResult supportNumResult = (SupportNumResult)baseResult;
						showVerifyDialog(supportNumResult);
					}

					@Override
					public void onRequestFailure(BaseResult baseResult) {
					}
				});
	}

	private void setmSupportNum(int supportNum){
		// Formats support_num with the count and enlarges the digits to 24dp. The span runs from
		// index 4 to 4 plus the digit count, so it depends on the number starting at character 4
		// of the formatted text. For example, a count of 125 has three digits and spans indices 4
		// to 7.
		SpannableString ss = new SpannableString(String.format(getString(R.string.support_num), supportNum));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dp2px(24));
        ss.setSpan(ass, 4, String.valueOf(supportNum).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSupportNumTv.setText(ss);
	}

	private void showVerifyDialog(SupportNumResult supportNumResult) {
		// The callback can arrive after the activity has started finishing, and a dialog shown
		// then has no live window. The count text is updated whether or not the threshold is
		// reached.
		if(supportNumResult != null&&!isFinishing()){
			int supportNum = supportNumResult.getData().getCount();
			setmSupportNum(supportNum);
			// With a required count of 10, a count of 10 shows the dialog, while a count of 9 only
			// updates the count text.
			if(supportNum >= mMinSupportSize){
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.setCanceledOnTouchOutside(false);
				// Key events go through onKey above, which returns false, so the dialog keeps its
				// own key handling.
				confirmDialog.setOnKeyListener(this);
		        confirmDialog.setDialogTitle(R.string.mobile_show_apply_dialog_title);
		        confirmDialog.setSubTitle(R.string.mobile_show_apply_dialog_sub_title);
		        confirmDialog.setButtonText(R.string.certification);
		        confirmDialog.build();
		        confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                // Confirming opens the application form and logs APPLY_BEGIN as the
		                // analytics event value.
		                startActivity(new Intent(ApplyStarPrevActivity.this, ApplyStarActivity.class));
		                MobclickAgent.onEvent(ApplyStarPrevActivity.this , "申请手机开播" , Events.ApplyEvent.APPLY_BEGIN.getValue() );
		            }
		        });
		        confirmDialog.show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_tv) {
			getDataToShare();
			MobclickAgent.onEvent(this, "召唤好友帮忙");
		} else if (id == R.id.invite_tv) {
			// Leaving for invite-code verification finishes this screen, so Back from there does
			// not return here.
			startActivity(new Intent(this, VerifyInviteCodeActivity.class));
			finish();
		} else if (id == R.id.help_tv) {
			MobclickAgent.onEvent(this, "申请开播帮助说明");
			Intent intent = new Intent(this, BannerActivity.class);
			String url = UrlConfig.getH5BaseUrl() + HELP_URL;
			intent.putExtra("click_url", url);
			intent.putExtra("title", getString(R.string.help));
			startActivity(intent);
		}
	}
	
	private void getDataToShare(){
		// Does nothing unless the user is logged in with a positive id. The link is the share base
		// URL plus "/share/" plus the id, so id 42 gives ".../share/42". The cached user info
		// supplies the avatar, used for the image, the thumbnail URL and the thumbnail bytes, and
		// the nickname, used as the title.
		if(UserUtils.isAlreadyLogin()){
			long userId = UserUtils.getUserId();
			if(userId > 0){
				String url = UrlConfig.getShareBaseUrl() + "/share/" + userId;
				ShareInfoResult shareInfo = new ShareInfoResult();
				shareInfo.setImageUrl(CacheUtils.getUserInfoResult().getData().getPicUrl());
				shareInfo.setThumbUrl(CacheUtils.getUserInfoResult().getData().getPicUrl());
				shareInfo.setTargetUrl(url);
				shareInfo.setTitle(CacheUtils.getUserInfoResult().getData().getNickName());
				shareInfo.setShareType(8);
				byte[] thumb = ImageUtils.toThumbnail(CacheUtils.getUserInfoResult().getData().getPicUrl());
				shareInfo.setImageData(thumb);
				showSelectDialog(shareInfo);
			}
		}
	}
	
	private void showSelectDialog(ShareInfoResult shareInfo){
		// The dialog's context is whichever activity AppManager reports as topmost, not this
		// instance directly.
		ShareDialog shareDialog = new ShareDialog(AppManager.getInstance().getTopActivity(), shareInfo, 1);
		shareDialog.show();
	}
}
