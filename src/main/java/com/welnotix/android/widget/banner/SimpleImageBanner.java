/*
 * Builds carousel pages from the Banner list held in the inherited mDatas and handles taps on
 * them. Each page is a rounded image with a ripple overlay, and each tap goes through
 * clickBannerItem. That method first notifies the two optional listeners. For a logged-in user it
 * then routes by gotoType to a web page, a live room or a game list, and sends analytics events.
 * checkResetBanner rebuilds the pager only when the incoming list differs by size or ids. Auto
 * scroll is paused on detach and resumed on attach.
 */
package com.welnotix.android.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.ripple.RippleView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import org.json.JSONObject;

public class SimpleImageBanner extends BaseIndicatorBanner<Banner, SimpleImageBanner>{
	/**
	 * Data-level callback that gets the tapped Banner; it fires on every tap, before the login
	 * check.
	 */
	private BannerClick bannerClick;

	public BannerClick getBannerClick() {
		return bannerClick;
	}

	public void setBannerClick(BannerClick bannerClick) {
		this.bannerClick = bannerClick;
	}

	private Context mContext;
	private ColorDrawable colorDrawable;

	/**
	 * Corner radius in pixels, passed as both arguments to setCornerRadius on each page image.
	 */
	private int radius = DisplayUtils.dp2px(8);

	public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// One placeholder drawable shared by every page whose banner has an empty picture URL.
		colorDrawable = new ColorDrawable(Color.parseColor("#555555"));
	}

	/**
	 * View-level callback that gets the tapped page container; it runs before bannerClick.
	 */
	private View.OnClickListener mBannerClickListener;

	public void setBannerClickListener(View.OnClickListener bannerClickListener)
	{
		this.mBannerClickListener = bannerClickListener;
	}

	/**
	 * Chains to the two-argument constructor with no attributes, which in turn passes a defStyle
	 * of 0.
	 */
	public SimpleImageBanner(Context context) {
		this(context, null);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public View onCreateItemView(final int position) {
		// The container holds the image and then the ripple, so the ripple is drawn on top and
		// takes the same full size.
		RelativeLayout rl = new RelativeLayout(mContext);

		final RoundImageView riv = new RoundImageView(mContext);
		riv.setCornerRadius(radius,radius);

		// When checkNull flags the list, the bare rounded image is returned with no layout params,
		// picture, ripple or click handling.
		if(CheckUtils.checkNull(mDatas.getDataList())){
			return riv;
		}

		// getData clamps the position, so an index past the list still yields a banner.
		final Banner data = getData(position);
		riv.setScaleType(ImageView.ScaleType.FIT_XY);
		riv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.addView(riv);
		String cunrPath = data.getPicUrl();
		// A non-empty URL is loaded with img_room_def as the default image; otherwise the shared
		// placeholder is shown.
		if(!TextUtils.isEmpty(cunrPath)){
			ImageUtils.loadImageFirst(cunrPath, R.drawable.img_room_def,riv);
		}else{
			riv.setImageDrawable(colorDrawable);
		}

		RippleView rippleView = new RippleView(mContext);
		rippleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rippleView.setBackgroundResource(R.drawable.shape_room_item_ripple_bg_new);
		rl.addView(rippleView);
		// data and position are captured when the page is built, so a tap reports that banner
		// until the pages are rebuilt. The instrumentation enter and exit calls bracket the real
		// handler.
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				clickBannerItem(v, data, position);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return rl;

	}


	/**
	 * Clamps the index into range: with 3 banners, 5 becomes 2 and -1 becomes 0. A list flagged by
	 * checkNull yields a new empty Banner.
	 */
	private Banner getData(int position) {
		List<Banner> list = mDatas.getDataList();
		if(CheckUtils.checkNull(list)){
			return new Banner();
		}
		if(position < 0){
			position = 0;
		}
		if(position >= list.size()){
			position = list.size() - 1;
		}
		return list.get(position);
	}

	/**
	 * A null current source or null argument does nothing. A list counts as changed if its size
	 * differs, or if any index holds a banner with a different id. For example, ids [4,7] against
	 * [4,9] count as changed. An unchanged list leaves the running pager untouched.
	 */
	public void checkResetBanner(DataListResult<Banner> banners) {

		if(mDatas != null && banners != null){
			boolean changed = false;
			if(mDatas.getDataList().size() != banners.getDataList().size()){
				changed = true;
			}else{

				List<Banner> datas = mDatas.getDataList();
				List<Banner> toBeDatas = banners.getDataList();
				for (int i = 0; i < datas.size(); i++) {
					Banner old = datas.get(i);
					Banner tobe = toBeDatas.get(i);
					if(old.getId() != tobe.getId()){
						changed = true;
					}
				}
			}
			if(changed){
				// With one banner or none, auto scroll is switched off and initViewPager gets
				// false as its second argument; longer lists get true.
				if(banners.getDataList().size() <= 1){
					setAutoScrollEnable(false);
					initViewPager(true,false);
				}else{
					initViewPager(true,true);
				}
				setSource(banners).startScroll();
			}
		}
	}

	/**
	 * Records the touch-down point and routes a single tap to clickBannerItem with the banner,
	 * view and position given at construction. onDown returns true so the detector keeps receiving
	 * the gesture.
	 */
	private class BannerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Banner mData;
		private View mView;
		private int mPosition;

		private int x;
		private int y;

		BannerOnGestureListener(Banner data, View view, int position){
			this.mData = data;
			this.mView = view;
			this.mPosition = position;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			x = (int) e.getX();
			y = (int) e.getY();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			clickBannerItem(mView,mData,mPosition);
			return false;
		}
	}


	/**
	* Banner点击事件处理
	*/
	private void clickBannerItem(View view,Banner data,int position){
		// Both callbacks fire even for a logged-out user; only navigation and analytics are gated
		// by the login check below.
		if(this.mBannerClickListener != null)
		{
			mBannerClickListener.onClick(view);
		}
		if(bannerClick!=null){
			bannerClick.onclick(data);
		}

		// Not logged in: no navigation, no trackClick and no analytics event.
		if (!UserUtils.checkLogin()) return;
		String url = "";
		// gotoType 0 opens a non-empty clickUrl in BannerActivity. Before that, an IFLYTEK_AD
		// banner that has an iftClickUrl is marked clicked once.
		if(data.getGotoType() == 0){
			if(!StringUtils.isEmpty(data.getClickUrl())){
				url = data.getClickUrl();
				if(!StringUtils.isEmpty(url) || data.getType() != BannerType.IFLYTEK_AD.getValue()){
					if (data.getType() == BannerType.IFLYTEK_AD.getValue()){
						if(!data.isClicked()){
							if(data.getIftClickUrl() != null){
								data.setClicked(true);
							}
						}
					}
					ARouter.getInstance().build("/meme/BannerActivity")
					.withString("title", data.getTitle())
					.withString("click_url", url)
					.navigation();
				}
			}
		}else if(data.getGotoType() == 1){
			// gotoType 1 parses gotoVale as a room id. If parsing throws, the exception is
			// printed, nothing opens, and url stays empty for tracking.
			try {
				long roomId = Integer.valueOf(data.getGotoVale());
				url = data.getGotoVale();
				// The room picture URL fills two arguments; the remaining fixed zeros and the
				// empty string are passed as is.
				StarRoomInfo starRoomInfo = new StarRoomInfo(true,roomId,data.getStarId(),data.getRoomPicUrl(),data.getRoomPicUrl(),data.getRoomNickName(),0,0,"",0,0,0,0,data.getType(),null,data.getExtensionType());
				ShowUtils.autoEnterLiveOrZone(getContext(), starRoomInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(data.getGotoType() == 3){
			// gotoType 3 handles two cases. A value such as "gameid=42" yields "42", which opens
			// the game list if isMemeNumFormat accepts it. Any other non-null value opens as a URL
			// in BannerActivity.
			url = data.getGotoVale();
			if (url != null){
				if (url.startsWith("gameid=")){
					int index = url.indexOf("gameid=");
					if (index != -1){
						// 7 is the length of "gameid=", so the substring starts right after the
						// prefix.
						index = index + 7;
						String gameid = url.substring(index);
						if (gameid != null && StringUtils.isMemeNumFormat(gameid)){

							ARouter.getInstance().build("/meme/GameGridListActivity")
									.withString("title", data.getTitle())
									.withString("gameid", gameid)
									.navigation();
						}
					}
				}else{
					ARouter.getInstance().build("/meme/BannerActivity")
					.withString("title", data.getTitle())
					.withString("click_url", url)
					.navigation();
				}
			}
			// Tracking gets the raw gotoVale, prefix included. Other gotoType values navigate
			// nowhere and track an empty url.
			url = data.getGotoVale();
		}


		// Runs for every logged-in tap, whichever route was taken.
		trackClick(view, position, url);

		// user_memeid is added only for a positive user id. IFLYTEK_AD banners are tracked under a
		// separate event name, and JSON or tracking exceptions are only printed.
		try {
			JSONObject properties = new JSONObject();
			if(UserUtils.getUserId() > 0){
				properties.put("user_memeid", UserUtils.getUserId()+"");
			}
			properties.put("positionId", data.getId());
			properties.put("bannerName", data.getTitle());
			if (data.getType() == BannerType.IFLYTEK_AD.getValue()){
				SensorsUtils.track("click_iflytek_banner", properties);
			}else{
				SensorsUtils.track("click_banner", properties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Element-id prefix set by setButtonId; while it is null or empty, trackClick does nothing.
	 */
	private String mPageBtId;

	private void trackClick(View v,int position,String url){
		if(StringUtils.isEmpty(mPageBtId)) return;

		// Uses the one-based position with a three-digit pattern, so prefix P at position 4 gives
		// element id P005.
		String p = StringUtils.formatNumber("000", position + 1);
		String viewName = mPageBtId + p;
		try {
			JSONObject properties = new JSONObject();
			properties.put("$element_id", viewName);
			properties.put("display_contents_concretely", url);
			SensorsAutoTrackUtils.getInstance().trackAppClick(v, properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setButtonId(String pageId){
		mPageBtId = pageId;
	}

	/**
	 * Stops auto scroll while the view is off-window; onAttachedToWindow resumes it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		pauseScroll();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		goOnScroll();
	}

	/**
	 * Left empty, so no title view is updated when a page is selected.
	 */
	@Override
	public void onTitleSlect(TextView tv, int position) {

	}

	/**
	 * Implemented by callers that want the tapped Banner object rather than the view.
	 */
	public interface BannerClick{
		public void onclick(Banner item);
	}
}
