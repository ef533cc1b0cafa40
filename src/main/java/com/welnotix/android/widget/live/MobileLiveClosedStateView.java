/*
 * Shows the anchor's end-of-live screen with stream statistics and share buttons, and builds a
 * picture for sharing. refreshView fills both the on-screen layout and a separate share card that
 * is never attached, and requests the earned total, whose reply arrives in onRequestSuccess. On
 * the first share click after each refresh, the card is rendered off-screen into a JPEG. Every
 * share then points at that one file. Share results come back through onComplete, which shows the
 * message and records QQ and Qzone shares as analytics events, while shareHandler turns message
 * codes into toasts.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.utils.constant.KeyConfig.ShareType;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.FastBlur;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.api.ApiCallback;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  主播关闭直播状态图层view
 */
public class MobileLiveClosedStateView extends FrameLayout implements View.OnClickListener,RequestCallback<MobileLiveClosedStateView.VcResult>,ApiCallback{
	/**
	 * shareCardView is null until refreshView runs, and generateShareImage and updateVcData both
	 * write into it.
	 */
	private RelativeLayout sharedView = null,shareCardView = null;
	private ImageView backgroundImage = null,backButton;
	private RoundImageView starAvatar = null;
	private TextView starNickname = null,audienceNum = null,liveDuration = null,vcNum = null;;
	private TextView qqZoneShare = null,qqFriendShare = null,wxFriendShare = null,wxCircleShare = null,sinaWeiboShare = null;
	/**
	 * Set by onClick just before each share call, and read again later by shareToQq and
	 * onComplete.
	 */
	private ShareType shareType = null;
	/**
	 * Fixed when the class loads, from the storage directory at that moment; each generated share
	 * image overwrites this one path.
	 */
	public static final String sharedImagePath = ShowConfig.getStorageDir()+ File.separator+"shared.jpg";//分享是否时候生成统一jpg文件;

	/**
	 * Describes the onClick execution so each click can be handed to the Sensors click aspect; the
	 * static block fills it before any instance exists.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	static {
		initStaticParts();
	}

	private static void initStaticParts()
	{
		Factory factory = new Factory("MobileLiveClosedStateView.java", MobileLiveClosedStateView.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.live.MobileLiveClosedStateView", "android.view.View", "v", "", "void"), 173);
	}

	/**
	 * Reset by refreshView and set by generateShareImage, so the card is rendered at most once per
	 * refresh.
	 */
	private boolean shareImageGenerated = false;

	public MobileLiveClosedStateView(Context context) {
		super(context);
		initViews();
	}

	public MobileLiveClosedStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MobileLiveClosedStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Each constructor ends here, so every instance has its listeners attached and its orientation
	 * spacing applied.
	 */
	private void initViews(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobile_live_closed_state,null);
		sharedView = (RelativeLayout) view.findViewById(R.id.id_shared_view);
		backgroundImage = (ImageView) view.findViewById(R.id.prompt_background);
		starAvatar = (RoundImageView) view.findViewById(R.id.id_star_avatar_iv);
		starNickname = (TextView) view.findViewById(R.id.id_star_nickname_tv);
		audienceNum = (TextView) view.findViewById(R.id.id_audience_num_tv);
		liveDuration = (TextView) view.findViewById(R.id.id_live_duration_tv);
		vcNum = (TextView) view.findViewById(R.id.id_get_vc_num_tv);
		qqZoneShare = (TextView) view.findViewById(R.id.id_qq_zone_share_tv);
		qqFriendShare = (TextView) view.findViewById(R.id.id_qq_friend_share_tv);
		wxFriendShare = (TextView) view.findViewById(R.id.id_wx_friend_share_tv);
		wxCircleShare = (TextView) view.findViewById(R.id.id_wx_circle_share_tv);
		sinaWeiboShare = (TextView) view.findViewById(R.id.id_sina_weibo_share_tv);
		backButton = (ImageView) view.findViewById(R.id.id_live_back);

		qqZoneShare.setOnClickListener(this);
		qqFriendShare.setOnClickListener(this);
		wxFriendShare.setOnClickListener(this);
		wxCircleShare.setOnClickListener(this);
		sinaWeiboShare.setOnClickListener(this);
		backButton.setOnClickListener(this);

		addView(view);

		// Must follow addView, because setLayoutSpace looks children up through this view's own
		// findViewById, which only sees children already added.
		setLayoutSpace(this.getResources().getConfiguration().orientation);
	}

	@Override
	public void onClick(View v) {
		// The join point is passed to the click aspect in the finally block, so the analytics hook
		// still runs if share handling throws.
		JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        try
		{
			// Runs before the branch on id for any listened view, including back, and needs
			// refreshView to have created shareCardView. The view is disabled while the card is
			// rendered synchronously.
			if(!shareImageGenerated)
			{
				v.setEnabled(false);
				generateShareImage();
				v.setEnabled(true);
			}
			int id = v.getId();
			if(id == R.id.id_qq_zone_share_tv || id == R.id.id_qq_friend_share_tv){
				// Both QQ targets go through shareToQq, which chooses the extra type from the
				// field set here.
				shareType = id == R.id.id_qq_zone_share_tv ? ShareType.QZONE : ShareType.QQ;
				shareToQq(buildShareInfo(),shareType);
			}else if(id== R.id.id_wx_friend_share_tv || id==R.id.id_wx_circle_share_tv){
				shareType = id== R.id.id_wx_friend_share_tv ? ShareType.WECHAT : ShareType.WECHAT_FRIENDS;
				shareToWeChat(buildShareInfo(), shareType);
			}else if(id == R.id.id_sina_weibo_share_tv){
				shareType = ShareType.SINA_WEIBO;
				shareToWeibo(buildShareInfo(), shareType);
			}
			else if (id == R.id.id_live_back)
			{ //返回事件
				((Activity)getContext()).finish();
			}
		} finally
		{
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}

	/**
	 * Call this each time the screen is shown. It clears the generated-image flag and inflates a
	 * fresh share card, so the next share renders current data.
	 */
	public void refreshView(){
		shareImageGenerated = false;
		shareCardView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_mobile_live_closed_share, null)
				.findViewById(R.id.id_shared_view);
		
		// The access token goes both into the URL and into executeWithToken, and "qd" is taken
		// from the general parameter "f". The reply reaches onRequestSuccess or onRequestFailure
		// through this class's callback.
		new GetMethodRequest<VcResult>(VcResult.class, APIConfig.getAPIHost(),"/live/latest_total")//
		.addUrlArgument(UserUtils.getAccessToken()).addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"))
		.executeWithToken(UserUtils.getAccessToken(), this);

		// Blurred avatar background, loaded asynchronously; the text fields below are filled
		// straight from LiveCommonData.
		loadBackground();

		String sStarAvatarUrl = LiveCommonData.getStarPic();
		if(!StringUtils.isEmpty(sStarAvatarUrl)){
			ImageUtils.requestImage(starAvatar, sStarAvatarUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
			ImageUtils.requestImage((ImageView) shareCardView.findViewById(R.id.id_star_avatar_iv), sStarAvatarUrl,
					DisplayUtils.dp2px(37), DisplayUtils.dp2px(37), R.drawable.default_user_bg);
		}
		((TextView)shareCardView.findViewById(R.id.id_star_nickname_tv)).setText("来自"+LiveCommonData.getStarName()+"的邀请函~");
		((TextView)shareCardView.findViewById(R.id.id_audience_num_tv)).setText("\u89c2\u770b\u7528\u6237    " + LiveCommonData.getRealVisitorCount());

		starNickname.setText(LiveCommonData.getStarName());
		audienceNum.setText(LiveCommonData.getRealVisitorCount() + "");

		if (LiveCommonData.getLiveTimeString() != null)
		{
			// Slashes are stripped before display, so for example "a/b" is shown as "ab". If the
			// time string is null, both duration fields keep their layout text.
			String sTemp = LiveCommonData.getLiveTimeString().replace("/", "");
			liveDuration.setText(sTemp);
			((TextView)shareCardView.findViewById(R.id.id_live_duration_tv)).setText("直播时长    " + sTemp);
		}
	}

	// 将分享卡片离屏渲染并保存为分享图片
	private void generateShareImage()
	{
		// Fixed images go into the card first. An OutOfMemoryError only clears the memory cache
		// and requests a GC, and rendering carries on with whatever images were set.
		try{
			((ImageView)shareCardView.findViewById(R.id.id_shared_logo)).setImageResource(R.drawable.close_live_share_logo);
			((ImageView)shareCardView.findViewById(R.id.id_shared_bg)).setImageResource(R.drawable.close_live_share_img_bg);
			((ImageView)shareCardView.findViewById(R.id.id_shared_qrcode)).setImageResource(R.drawable.close_live_share_img2);
		}catch(OutOfMemoryError error){
			error.printStackTrace();
			Cache.clearMemoryCache();
			System.gc();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// The detached card has no parent to size it, so it is measured exactly to the screen size
		// and laid out at the origin before its drawing cache can be built.
		shareCardView.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(DisplayUtils.heightPixels, MeasureSpec.EXACTLY));
		shareCardView.layout(0, 0, shareCardView.getMeasuredWidth(), shareCardView.getMeasuredHeight());	
		shareCardView.buildDrawingCache();
		// If the drawing cache is null, nothing is saved and the flag below is still set, so no
		// retry happens until refreshView.
		final Bitmap defaultSize = shareCardView.getDrawingCache();
		if (defaultSize != null)
		{
			// The rendered bitmap is resized with zoomImg and written to sharedImagePath, the path
			// that buildShareInfo gives every share.
			Bitmap clipped = com.welnotix.android.utils.BitmapUtils.zoomImg(defaultSize, 720, 0);
			BitmapUtils.saveBitmap(clipped, sharedImagePath, null);
		}
		shareImageGenerated = true;
	}
	
	/**
	 * Blurs with radius 8 and sets the result. If memory runs out, the cache is cleared and the
	 * default loading background is shown; other exceptions leave the image as it was.
	 */
	private void setBackGroundBlur(Bitmap bitmap) {
		try {
			final Bitmap  blur = FastBlur.doBlur(bitmap, 8, false);
			backgroundImage.setImageBitmap(blur);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			Cache.clearMemoryCache();
			System.gc();
			backgroundImage.setImageResource(R.drawable.mobile_live_loading_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadBackground() {
		String sStarAvatarUrl = LiveCommonData.getStarPic();

        if (!StringUtils.isEmpty(sStarAvatarUrl))
        {
            // The avatar is decoded at only 40dp square, which keeps the blur input small; the
            // blurred bitmap is stretched as the background.
            GlideApp.with(getContext()).asBitmap().load(sStarAvatarUrl).override(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> arg1)
                {
                    // The bitmap is blurred only if it has not been recycled by the time Glide
                    // delivers it.
                    if(!bitmap.isRecycled())
                    {
                        setBackGroundBlur(bitmap);
                    }
                }
            });
        }
		else
		{
			// With no avatar URL, the default loading background is used and no blur is done.
			backgroundImage.setImageResource(R.drawable.mobile_live_loading_bg);
		}
	}

	/**
	 * Each call builds a new result with room type 7 and the shared local image, so all targets
	 * send the same picture.
	 */
	private ShareInfoResult buildShareInfo(){
		ShareInfoResult shareInfoResult = new ShareInfoResult();
		shareInfoResult.setRoomType(7);
		shareInfoResult.setLoacalImagePath(MobileLiveClosedStateView.sharedImagePath);
		return shareInfoResult;
	}

	private void shareToQq(ShareInfoResult shareInfoResult,ShareType shareType){
		if(shareInfoResult != null){
			// The field this.shareType is checked, not the parameter: 0 is used for Qzone and 1
			// for any other value, and both go through the QQ share API.
			if(this.shareType == ShareType.QZONE){
				shareInfoResult.setExtraType(0);
			}else{
				shareInfoResult.setExtraType(1);
			}
			ShareApiFactory.getInstance().getShareApi(ShareType.QQ, (Activity) getContext()).share(shareInfoResult, this);
		}
	}

	/**
	 * The WeChat API comes from the factory by the given type. If it is not installed, or cannot
	 * send to friends, shareHandler shows code 3 or code 4 as a toast instead.
	 */
	private void shareToWeChat(ShareInfoResult shareInfoResult,ShareType shareType){
		if(shareInfoResult != null){
			BaseApi mWechatApi = ShareApiFactory.getInstance().getShareApi(shareType, (Activity) getContext());
			// If the factory returns something other than WeChatApi, nothing happens and no
			// message is shown. Friend and circle shares both need isSupportSendFriend.
			if(mWechatApi instanceof WeChatApi){
				if(((WeChatApi) mWechatApi).isInstalled()){
					if(((WeChatApi) mWechatApi).isSupportSendFriend()){
						mWechatApi.share(shareInfoResult, this);
					}else{
						shareHandler.sendEmptyMessage(4);
					}
				}else{
					shareHandler.sendEmptyMessage(3);
				}
			}
		}
	}

	/**
	 * Always asks the factory for the Sina Weibo API, whatever type is passed.
	 */
	private void shareToWeibo(ShareInfoResult shareInfoResult,ShareType shareType){
		if(shareInfoResult != null){
			ShareApiFactory.getInstance().getShareApi(ShareType.SINA_WEIBO, (Activity) getContext()).share(shareInfoResult, this);
		}
	}

	/**
	 * Called by the share APIs with their outcome. A null result shows nothing; otherwise the
	 * message is shown as a toast, and one particular QQ failure text is swapped for another
	 * string resource.
	 */
	@Override
	public void onComplete(ShareResult shareResult) {
		if(shareResult == null){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 2300);
		}else{
			if(shareResult.getMessage().equals(getContext().getString(R.string.qq_share_fail_file_is_wrong))){
				PromptUtils.showToast(getContext().getString(R.string.qq_share_fail_no_qq));
			}else{
				PromptUtils.showToast(shareResult.getMessage());
			}

			String sShareStatus = "";
			String sShareType = "";

			//分享结果状态
			switch (shareResult.getCode())
			{
				// Code 0 and code 1 get their own status labels, and any other code gets the
				// default label.
				case 0:
					sShareStatus = "操作失败";
					break;
				case 1:
					sShareStatus = "操作成功";
					break;
				default:
					sShareStatus = "默认操作";
			}

			//分享的媒体
			switch (shareType)
			{
				case QQ:
					sShareType = UmengConfig.RoomShareType.QQ_SHARE.getShareType();
					break;
				case QZONE:
					sShareType = UmengConfig.RoomShareType.QQ_ZONE_SHARE.getShareType();
					break;
			}

			// Only QQ and Qzone set sShareType, so for WeChat or Weibo it stays "" and no Umeng
			// event is sent.
			if(StringUtils.isEmpty(sShareType)) return;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("分享操作状态", sShareStatus);
			hashMap.put("分享操作类型", sShareType);

			MobclickAgent.onEvent(getContext(), "直播间分享统计", hashMap);
		}
	}

	/**
	 * Created when the view is built and bound to that thread's looper. Each known what code maps
	 * to one toast, and within this class only codes 3 and 4 are sent, both from shareToWeChat.
	 */
	private final Handler shareHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 241){
				PromptUtils.dismissProgressDialog();
				PromptUtils.showToast(R.string.upload_pic_failed);
			}else if(msg.what==2){
				PromptUtils.showToast(R.string.share_no_network);
			}else if(msg.what==3){
				PromptUtils.showToast(R.string.no_wechat);
			}else if(msg.what==4){
				PromptUtils.showToast(R.string.wechat_not_support_friend);
			}else if(msg.what == 5 || msg.what==6){
				PromptUtils.showToast(R.string.local_song_no_share);
			}else if(msg.what==7){
				PromptUtils.showToast(R.string.message_bug_share_failed);
			}
		};
	};

	@Override
	public void onRequestFailure(VcResult baseResult) {
		onVcFailed(baseResult);
	}

	@Override
	public void onRequestSuccess(VcResult baseResult) {
		updateVcData(baseResult);
	}

	/**
	 * Writes the earned value to both the screen and the share card, so it relies on refreshView
	 * having created the card first. A null result or null data changes nothing.
	 */
	public void updateVcData(VcResult vcResult) {
		if (vcResult != null) {
			VcResult.Data data = vcResult.getData();
			if (data != null) {
				// An empty value, or text containing "null", counts as zero; for example "null"
				// shows "0" and reports 0.
				if(TextUtils.isEmpty(data.getEarned()) || data.getEarned().contains("null"))
				{
					vcNum.setText("0");
					((TextView)shareCardView.findViewById(R.id.id_get_vc_num_tv)).setText("获得维C     0");
					SensorsUtils.getInstance().reportLiveClose( 0, data.getSeconds());
				}
				else
				{
					vcNum.setText(data.getEarned() + "");
					((TextView)shareCardView.findViewById(R.id.id_get_vc_num_tv)).setText("获得维C     " + data.getEarned());
					// Otherwise the earned text is parsed as an integer for the live-close report,
					// so "15" reports 15 with the seconds passed through unparsed.
					SensorsUtils.getInstance().reportLiveClose( Integer.valueOf(data.getEarned()), data.getSeconds());
				}
          
			}
		}
	}

	/**
	 * Gson model of the latest-total reply: a "data" object whose "earned" and "second" values are
	 * both kept as strings.
	 */
	public static class VcResult extends BaseResult {

		@SerializedName(value = "data")
		private Data mData;

		public Data getData() {
			return mData;
		}

		public class Data implements Serializable{
			@SerializedName(value = "earned")
			private String earned;

			@SerializedName(value = "second")
			private String seconds;

			public String getEarned() {
				return earned;
			}

			public String getSeconds() {
				return seconds;
			}
		}
	}

	/**
	 * Left empty, so a failed request leaves the earned fields with their layout text.
	 */
	public void onVcFailed(VcResult vcResult) {
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The super call and the spacing update both happen only when hasFroyo is true, and no
		// other path updates the layout on rotation.
		if(SDKVersionUtils.hasFroyo())
		{
			super.onConfigurationChanged(newConfig);
			setLayoutSpace(newConfig.orientation);
		}
	}

	/**
	 * Sets paddings, text sizes and avatar size for the given orientation; any other orientation
	 * value leaves the layout unchanged.
	 */
	private void setLayoutSpace(int orientation)
	{
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			findViewById(R.id.id_close_tag_tv).setPadding(0, DisplayUtils.dp2px(70), 0, 0);
			findViewById(R.id.id_star_nickname_tv).setPadding(0, DisplayUtils.dp2px(16), 0, 0);
			findViewById(R.id.share_line).setPadding(DisplayUtils.dp2px(32), 0, DisplayUtils.dp2px(32), 0);
			findViewById(R.id.share_view).setPadding(DisplayUtils.dp2px(32), DisplayUtils.dp2px(32),
					DisplayUtils.dp2px(32), DisplayUtils.dp2px(32));
			findViewById(R.id.proceeds_space1).setPadding(0, DisplayUtils.dp2px(32), 0, 0);
			findViewById(R.id.proceeds_space2).setPadding(0, DisplayUtils.dp2px(32), 0, 0);

			((TextView)findViewById(R.id.id_close_tag_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.space_size_medium));

			((TextView)findViewById(R.id.id_star_nickname_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.normal_text_size));
			((TextView)findViewById(R.id.id_audience_num_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));
			((TextView)findViewById(R.id.id_audience_num_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));

			((TextView)findViewById(R.id.id_live_duration_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));
			((TextView)findViewById(R.id.id_live_duration_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));

			((TextView)findViewById(R.id.id_get_vc_num_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));
			((TextView)findViewById(R.id.id_get_vc_num_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.medium_text_size));
			// In portrait the avatar is 72dp square with a 32dp top margin, and it is given new
			// LinearLayout params on each call.
			RoundImageView roundImageView = (RoundImageView)findViewById(R.id.id_star_avatar_iv);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DisplayUtils.dp2px(72), DisplayUtils.dp2px(72));
			layoutParams.setMargins(0, DisplayUtils.dp2px(32), 0, 0);
			roundImageView.setLayoutParams(layoutParams);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			findViewById(R.id.id_close_tag_tv).setPadding(0, DisplayUtils.dp2px(24), 0, 0);
			findViewById(R.id.id_star_nickname_tv).setPadding(0, DisplayUtils.dp2px(12), 0, 0);
			// In landscape, side padding is a quarter of the screen width, for example 480px on
			// each side when widthPixels is 1920.
			findViewById(R.id.share_line).setPadding(DisplayUtils.widthPixels/4, 0, DisplayUtils.widthPixels/4, 0);
			findViewById(R.id.share_view).setPadding(DisplayUtils.widthPixels/4, DisplayUtils.dp2px(12),
					DisplayUtils.widthPixels/4, DisplayUtils.dp2px(12));
			findViewById(R.id.proceeds_space1).setPadding(0, DisplayUtils.dp2px(8), 0, 0);
			findViewById(R.id.proceeds_space2).setPadding(0, DisplayUtils.dp2px(8), 0, 0);

			((TextView)findViewById(R.id.id_close_tag_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.normal_text_size));

			((TextView)findViewById(R.id.id_star_nickname_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.small_text_size));
			((TextView)findViewById(R.id.id_audience_num_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));
			((TextView)findViewById(R.id.id_audience_num_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));

			((TextView)findViewById(R.id.id_live_duration_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));
			((TextView)findViewById(R.id.id_live_duration_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));

			((TextView)findViewById(R.id.id_get_vc_num_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));
			((TextView)findViewById(R.id.id_get_vc_num_tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.micro_text_size));
			RoundImageView roundImageView = (RoundImageView)findViewById(R.id.id_star_avatar_iv);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DisplayUtils.dp2px(64), DisplayUtils.dp2px(64));
			layoutParams.setMargins(0, DisplayUtils.dp2px(16), 0, 0);
			roundImageView.setLayoutParams(layoutParams);
		}
	}

}
