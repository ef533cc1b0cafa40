/*
 * Shows a bottom-anchored share picker with three targets in a grid and sends a tap to the
 * matching share API from ShareApiFactory. The constructor stores the ShareInfoResult, may rewrite
 * its target URL from the room id, and publishes the dialog in a static field that getInstance
 * returns until dismiss clears it. User-facing errors are posted as message codes to a Handler,
 * which shows a toast or dismisses the dialog. The close view and the empty area first replay the
 * item animations in reverse and then dismiss after a delay. A successful QQ or QZONE share issues
 * a command carrying the stored room id.
 */
package com.welnotix.android.wxapi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LayoutUtils;
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.utils.constant.KeyConfig.ShareType;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service;
import com.welnotix.android.widget.BottomDragLayout;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.ShareSelectItem;
import com.welnotix.android.wxapi.api.ApiCallback;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as grid item listener, share ApiCallback and view click listener at once, so onItemClick,
 * onComplete and onClick all read and write the same fields mShareType, mShareInfoResult and
 * mBaseApi.
 */
@NBSInstrumented
public class ShareSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener , ApiCallback , View.OnClickListener{
	
	/**
	 * Target chosen by the last grid tap; onComplete reads it to decide whether the share-record
	 * command is sent.
	 */
	private KeyConfig.ShareType mShareType;
    /**
     * Expected to be non-null by the time an item is tapped, because onItemClick and reportShare
     * read it without a check.
     */
    private ShareInfoResult mShareInfoResult;
    
	public static final String SHARE_EXTRA_STR     =       "shareExtra";

	public static final int APPLY_STAR_SHARE_TYPE = 1;	// 如果是申请明星房间分享,参数传入此值
	
	private Activity 					                   mActivity;
	private GridView 					                   mGridView;
	private List<ShareSelectItem>                          mShareSelectItemList;
	private ShareSelectAdapter 		                       mSelectAdapter;
	private BaseApi 													mBaseApi;
	
	/**
	 * Set by the constructor and cleared in dismiss, so getInstance returns the most recently
	 * built dialog that is not yet dismissed, or null.
	 */
	private static ShareSelectDialog                                mShareSelectDialog;
	private Handler								                    mHandler;
	/**
	 * True while the grid plays entry animations; onClick sets it false so the next getView pass
	 * plays exit animations instead.
	 */
	private boolean                                                 isEntryAnimation = true;
	/**
	 * Millisecond values that getView combines to stagger each row's slide and label fade.
	 */
	private final int                                               EntryAnimationTime = 80;
	private final int                                               ExitAnimationTime = 60;
	private final int                                               ItemAnimationInterval = 40;
	private BottomDragLayout                                       bottomDragLayout;


    /**
     * The type argument matters only when it equals APPLY_STAR_SHARE_TYPE, which keeps the
     * caller's target URL; any other value lets the URL be rewritten. The item list must be built
     * before the adapter is set at the end, since getCount and getView read it.
     */
    public ShareSelectDialog(Activity activity, ShareInfoResult shareInfoResult, int type) {
		super(activity,R.layout.layout_share_view,-1,-1, 17, getTheme(activity));
		
		// Created without a Looper argument, so it binds to the constructing thread's looper and
		// every posted code is handled there; MSG_AUTH_FAILED shows nothing.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_NO_NETWORK:
					PromptUtils.showToast(R.string.share_no_network);
					break;
				case MSG_WECHAT_NOT_INSTALLED:
					PromptUtils.showToast(R.string.no_wechat);
					break;
				case MSG_WECHAT_NO_SUPPORT_SEND_FRIEND:
					PromptUtils.showToast(R.string.wechat_not_support_friend);
					break;
				case MSG_AUTH_FAILED:
					break;
				// Both codes share one toast.
				case MSG_LOCAL_NOT_SHARE:
				case MSG_NO_ONLINE_SONG_SHARE:
					PromptUtils.showToast(R.string.local_song_no_share);
					break;
					
				case MSG_MESSAGE_BUG_SHARE_FAILED:
					PromptUtils.showToast(R.string.message_bug_share_failed);
					break;
				// Posted with a delay by onClick so the exit animations can run first; dismiss
				// removes any copy still pending.
				case MSG_DISMISS:
					dismiss();
					break;
				}
			}
			
		};
		
		mActivity = activity;
		mShareSelectDialog = this;
		bottomDragLayout = (BottomDragLayout) findViewById(R.id.layoutBottom);
		bottomDragLayout.setSlideListener(new BottomDragLayout.OnSlideListener() {
			@Override
			public void onSlideChanged(int top, int dragPosition, int primaryViewHeight, int secondaryViewHeight) {
				//1.top为当前上边缘的位移量；
				//2.dragPosition是primaryView在手指滑动时的位移量；
				//3.primaryViewHeight为primaryView的高度；
				//4.secondaryViewHeight为secondaryView的高度；
			}
			@Override
			public void onSlideState(int state) {
				//滑动时候的状态，在slide_top时为BottomDragLayout.TOP，在slide_bottom时为BottomDragLayout.BOTTOM
			}
			// Releasing the drag toward the bottom closes the dialog; a release in the other
			// direction leaves it open.
			@Override
			public void onSlideRelease(boolean slideBottom) {
				if(slideBottom){
					dismiss();
				}
			}
		});
		// Casts the context to Activity to read the display, so the width is set before any grid
		// content is bound.
		setDialogAttributes(mActivity);
		mGridView = (GridView) findViewById(R.id.id_share_select);
		getShareSelectItemList(type);
		mGridView.setOnItemClickListener(this);
		isEntryAnimation = true;
		// Both the close view and the area around the panel go to onClick, which starts the exit
		// sequence.
		findViewById(R.id.Atc032b005).setOnClickListener(this);
		findViewById(R.id.id_empty_view).setOnClickListener(this);
		mShareInfoResult = shareInfoResult;
		// An apply-star share or a null payload keeps whatever target URL the caller already set.
		if (type != APPLY_STAR_SHARE_TYPE && shareInfoResult != null) {
			// Room type 4 shares the bare H5 address. Any other type gets the room id as a path
			// segment, so room 123 gives base + "123?share_from=android&union=azfx_h5&platform=".
			mShareInfoResult.setShareTargetUrl(
					mShareInfoResult.getRoomType() == 4 ? APIConfig.getH5_2339() :
							String.format(APIConfig.getH5_2339() + "%d?share_from=android&union=azfx_h5&platform=", mShareInfoResult.getRoomId()));
		}
		LayoutUtils.setHeightFloatDp(findViewById(R.id.share_line), 0.3F);
		mSelectAdapter = new ShareSelectAdapter();
		mGridView.setAdapter(mSelectAdapter);
		// Sends one screen-view event each time a dialog is constructed.
		SensorsUtils.getInstance().reportAppViewScreen("Atc032");
	}

	public static ShareSelectDialog getInstance(){
		return mShareSelectDialog;
	}
	
	/**
	 * Reads the dialogStyle attribute from the activity theme, keeping Dialog_Standard only when
	 * the theme or typed array is null; an unset attribute makes getResourceId return 0.
	 */
	private static int getTheme(Activity activity) {
		int theme = R.style.Dialog_Standard;
		Resources.Theme windowTheme = activity.getTheme();
		if (windowTheme != null) {
			TypedArray typedArray = windowTheme.obtainStyledAttributes(R.attr.dialogStyle, R.styleable.AppTheme);
			if (typedArray != null) {
				theme = typedArray.getResourceId(R.styleable.AppTheme_dialogStyle, 0);
				// Recycled right after the read because TypedArray instances are pooled by the
				// framework.
				typedArray.recycle();
			}
		}
		return theme;
	}

	/**
	 * Makes the window as wide as the default display and anchors it at bottom center; the height
	 * is not changed here.
	 */
	private void setDialogAttributes(Context context) {
		WindowManager windowManager = ((Activity) context).getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    Window window = this.getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = display.getWidth(); 
	    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  
	    window.setAttributes(lp);

	    window.setWindowAnimations(R.style.AnimationDialog);
	}


	/**
	 * Builds the fixed list of three targets in grid order: WECHAT_FRIENDS, WECHAT, QQ.
	 */
	private void getShareSelectItemList( int type) {

		mShareSelectItemList = new ArrayList<>();
		mShareSelectItemList.add(new ShareSelectItem(R.string.wechat_friend, R.drawable.icon_share_pyq, ShareType.WECHAT_FRIENDS));
		mShareSelectItemList.add(new ShareSelectItem(R.string.wechat, R.drawable.icon_share_wx, ShareType.WECHAT));
		mShareSelectItemList.add(new ShareSelectItem(R.string.qq, R.drawable.icon_share_qq, ShareType.QQ));
		mGridView.setColumnWidth(mShareSelectItemList.size());
	}

	/**
	 * With no network only a toast is posted and the dialog stays open. Otherwise it resolves the
	 * target at the tapped position, gets its API from the factory and dispatches by type. It then
	 * reports the share and dismisses, even when a WeChat check only posted a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (EnvironmentUtils.Network.isNetWorkAvailable()) {
			mShareType = mShareSelectItemList.get(position).getShareType();
			mBaseApi = ShareApiFactory.getInstance().getShareApi(mShareType, mActivity);
			
			switch (mShareType){
				// WECHAT has no break, so after its click event it falls into the WeChat checks
				// below.
				case WECHAT:{
					SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b002");
				}
				case WECHAT_FRIENDS:{
					// The guard stops WECHAT, which arrives here by fall-through, from also
					// logging the friends event.
					if (mShareType == ShareType.WECHAT_FRIENDS) {
						SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b001");
					}
					// Checks run in order: installed, supports sending to friends, then a non-null
					// star picture URL. The first failure posts its message code and nothing is
					// shared. If the factory returns an API that is not a WeChatApi, this branch
					// does nothing.
					if (mBaseApi instanceof WeChatApi) {
						WeChatApi weChatApi = (WeChatApi) mBaseApi;
						if (weChatApi.isInstalled()) {
							if (weChatApi.isSupportSendFriend()) {
								if (mShareInfoResult.getShareStarPicUrl() == null) {
									mHandler.sendEmptyMessage(MSG_LOCAL_NOT_SHARE);
								} else {
									mBaseApi.share(mShareInfoResult, ShareSelectDialog.this);
								}
							} else {
								mHandler.sendEmptyMessage(MSG_WECHAT_NO_SUPPORT_SEND_FRIEND);
							}
						} else {
							mHandler.sendEmptyMessage(MSG_WECHAT_NOT_INSTALLED);
						}
					}
					break;

				}
				case SINA_WEIBO:
					mBaseApi.share(mShareInfoResult, this);
					break;
				// QQ logs its click event and then falls through to the share call it has in
				// common with QZONE.
				case QQ:{
					SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b003");
				}
				case QZONE:
					
					mBaseApi.share(mShareInfoResult, this);
					break;
				// Copies the target URL, which the constructor may have rewritten.
				case COPY_LINK:
					NetWorkUtils.copyToClipBoard(getContext(), mShareInfoResult.getShareTargetUrl());
					PromptUtils.showToast(R.string.copy_link_success);
					break;
				// Opens the broadcast screen through ARouter with the room id and type from
				// LiveCommonData rather than from mShareInfoResult.
				case BROAD_CAST:{
					SensorsAutoTrackUtils.getInstance().clickTrack(view, "Atc032b004");
					ARouter.getInstance()
							.build("/meme/SendBroadcastActivity")
							.withLong("room_id", LiveCommonData.getRoomId())
							.withInt("room_type", LiveCommonData.getRoomType().getValue())
							.navigation();
					ShowUtils.enterAnimation(getContext());
					ShowUtils.enterAnimation(getContext());
					break;
				}
				default:
					break;
			}

			// Runs for every target once the network check passes, so the server request goes out
			// whether or not the chosen API later reports success.
			reportShare();
			dismiss();
		} else {
			mHandler.sendEmptyMessage(ShareSelectDialog.MSG_NO_NETWORK);
		}
	}

	/**
	 * Shows the message of any non-null result. Only result code 1 with mShareType QQ or QZONE and
	 * a nonzero stored room id sends REQUEST_STAR_ROOM_SHARE_RECORD, with 4 as the last argument
	 * for QQ and 2 for QZONE. A null result dismisses instead.
	 */
	@Override
	public void onComplete(ShareResult result) {
		if (result != null) {
			PromptUtils.showToast(result.getMessage());
			if (result.getCode() == 1) {

				if (mShareType == ShareType.QQ) {
					// The id is stored by showSelectDialog; 0 is the preference default, so an
					// unset key skips the command.
					if (Preferences.getLong("star_room_id_share_record", 0) != 0) {
						CommandCenter
								.instance()
								.exeCommand(
										new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, 
												Preferences.getLong("star_room_id_share_record", 0), 
												4));
					}
				} else if (mShareType == ShareType.QZONE) {
					if (Preferences.getLong("star_room_id_share_record", 0) != 0) {
						CommandCenter
								.instance()
								.exeCommand(
										new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, 
												Preferences.getLong("star_room_id_share_record", 0), 
												2));
					}
				}
			}
		} else {
			dismiss();
		}
	}


	/**
	 * Clears the static instance and drops any pending delayed MSG_DISMISS so the handler does not
	 * call dismiss again, then logs the close event before the base dismiss.
	 */
	@Override
	public void dismiss() {
		mShareSelectDialog = null;
		mHandler.removeMessages(MSG_DISMISS);
		SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc032b005");

		super.dismiss();
	}


	/**
	 * Binds rows from mShareSelectItemList, and getView also starts the entry or exit animation
	 * chosen by isEntryAnimation.
	 */
	private  class ShareSelectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return mShareSelectItemList == null ? 0 : mShareSelectItemList.size();
		}

		@Override
		public ShareSelectItem getItem(int position) {
			return mShareSelectItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	      
	    /**
	     * Reuses the holder stored in a recycled view's tag, so its play flags survive rebinds and
	     * each holder plays its entry and its exit animation at most once.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHolder holder = null;  

	        if (convertView == null)  
	        {  
	            convertView = LayoutInflater.from(mActivity)  
	                    .inflate(R.layout.share_select_item, null);  
	            holder = new ViewHolder();  
	            holder.entryAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_to_top); 
	            holder.exitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_to_bottom);
	            holder.entryTextAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_text_alpha_0_to_1);
	            holder.exitTextAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_text_alpha_1_to_0);
	            
	            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_share_item_layout); 
	            holder.nameTextView = (TextView) convertView.findViewById(R.id.id_share_txt);  
	            holder.iconImageView = (ImageView) convertView  
	                    .findViewById(R.id.id_share_icon);  
	            convertView.setTag(holder);  
	        } else  
	        {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  

	        ShareSelectItem  selectItem = getItem(position);
	        holder.nameTextView.setText(selectItem.getTitleId());
	        holder.iconImageView.setImageResource(selectItem.getIconId());  
	        
	        if (isEntryAnimation) 
	        {  
	        	if (holder.entryAnimationPlay) {
					// Entry offsets grow with position: item 0 starts at 80 ms, item 1 at 120 and
					// item 2 at 160, and each label fades in 80 ms after its icon starts.
					holder.animationOffset = EntryAnimationTime + ItemAnimationInterval * position;
					holder.entryAnimation.setStartOffset(holder.animationOffset); 
					holder.entryTextAnimation.setStartOffset(holder.animationOffset + EntryAnimationTime); 
					holder.itemLayout.startAnimation(holder.entryAnimation); 
					holder.nameTextView.startAnimation(holder.entryTextAnimation);
					holder.entryAnimationPlay = false;
				}
			}else
			{  
				if(holder.exitAnimationPlay){
					// Exit runs in reverse order: with 3 items, position 2 starts at 60+40*1=100
					// ms and position 0 at 60+40*3=180 ms, and each label fade starts 60 ms before
					// its slide.
					holder.animationOffset = ExitAnimationTime + ItemAnimationInterval * (mShareSelectItemList.size()-position);
					holder.exitAnimation.setStartOffset(holder.animationOffset); 
					holder.exitTextAnimation.setStartOffset(holder.animationOffset - ExitAnimationTime); 
					holder.itemLayout.startAnimation(holder.exitAnimation); 
					holder.nameTextView.startAnimation(holder.exitTextAnimation);
					holder.itemLayout.setVisibility(View.GONE); 
					holder.exitAnimationPlay = false;
				}
			}

	        return convertView;  
	    }
	    
	    /**
	     * Per-row cache of child views, loaded animations and the one-shot play flags.
	     */
	    private class ViewHolder{  
	        RelativeLayout 	itemLayout;  
	        TextView 		nameTextView;  
	        ImageView 		iconImageView;
	        Animation		entryAnimation;
	        Animation		entryTextAnimation;
	        Animation		exitAnimation;
	        Animation		exitTextAnimation;
	        int 			animationOffset = 0;
	        boolean			entryAnimationPlay = true;
	        boolean			exitAnimationPlay = true;
	    }  
	}

	/**
	 * Only the close view and the empty area switch to exit mode. Any click then rebinds the grid
	 * and schedules MSG_DISMISS after 340 ms, which is past the largest exit offset of 180 ms for
	 * three items.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.Atc032b005 ||v.getId() == R.id.id_empty_view ){
			isEntryAnimation = false;
		}
		mSelectAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 340);
	}


	/**
	 * Skips room id 0. Otherwise it sends the room id and access token through the API service and
	 * only logs the outcome, so the user sees no result from it.
	 */
	private void reportShare(){
		if (mShareInfoResult.getRoomId() == 0) {
			return;
		}
		RetrofitManager
				.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service.class)
				.share(mShareInfoResult.getRoomId(),UserUtils.getAccessToken())
				.enqueue(new RequestCallback<BaseResult>() {
					@Override
					public void onRequestFailure(BaseResult data) {
						LogUtils.d("share","share failed");
					}

					@Override
					public void onRequestSuccess(BaseResult data) {
						LogUtils.d("share","share success");
					}
				});
	}


	/**
	 * Builds a payload from the current live room with room type 0, so the constructor adds the
	 * room id to the H5 URL. The dialog is created only inside the image callback, on the top
	 * activity, after the room id is saved under the key onComplete reads. An empty path just
	 * leaves the local image path unset.
	 */
	public static void showSelectDialog(){
		final ShareInfoResult shareInfoResult = new ShareInfoResult();
		shareInfoResult.setShareImageUrl(LiveCommonData.getAppPicUrl());
		shareInfoResult.setShareStarPicUrl(LiveCommonData.getAppPicUrl());
		shareInfoResult.setRoomId(LiveCommonData.getRoomId());
		shareInfoResult.setStarName(LiveCommonData.getStarName());
		shareInfoResult.setAudienceSize(LiveCommonData.getFakeVisitorCount());
		shareInfoResult.setRoomType(0);
		ImageUtils.getCacheImageDir(BaseApplication.mContext, LiveCommonData.getAppPicUrl(), new ImageUtils.ImagePathCallback() {
			@Override
			public void setImagePath(String path) {
				if (!TextUtils.isEmpty(path)) {
					shareInfoResult.setLoacalImagePath(path);
				}
				Preferences.edit().putLong("star_room_id_share_record", LiveCommonData.getRoomId()).apply();
				new ShareSelectDialog(ActivityManager.instance().getTopActivity(), shareInfoResult, 0).show();
			}
		});
	}

	/**
	 * Handler message codes; each case in handleMessage matches on one of these values.
	 */
	private static final int MSG_AUTH_FAILED = 0x01;
	private static final int MSG_NO_NETWORK = 0x02;
	private static final int MSG_WECHAT_NOT_INSTALLED = 0x03;
	private static final int MSG_WECHAT_NO_SUPPORT_SEND_FRIEND = 0x04;
	private static final int MSG_LOCAL_NOT_SHARE = 0x05;
	private static final int MSG_NO_ONLINE_SONG_SHARE = 0x06;
	private static final int MSG_MESSAGE_BUG_SHARE_FAILED = 0x07;
	private static final int MSG_DISMISS = 0x08;
}
