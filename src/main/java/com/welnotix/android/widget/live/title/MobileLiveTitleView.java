/*
 * Builds and drives the title bar of a mobile live room: streamer avatar and name, follow button,
 * love-group icon, audience count, spend-ranking avatars, free-gift button, room notice and PK
 * entry. A Handler runs three message loops: a live-time string refreshed every second, a ranking
 * reload every two minutes, and a one-shot follow-guide timeout. Outside events arrive through
 * DataChangeNotification keys registered in onAttachedToWindow and dropped in
 * onDetachedFromWindow, and follow results arrive through a command map. Ranking data is loaded by
 * loadRankList and patched locally by userSendGift between reloads. Most displayed values are read
 * from, and written back to, the shared LiveCommonData.
 */
package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.AudienceListActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel;
import com.welnotix.android.cloudapi.data.Message.Gift;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FreeGiftConfig;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GifImageUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.NoticeUtil;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.pk.PKSuggestDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.FavGuideDialog;
import com.welnotix.android.widget.live.HeadlineInfoPopMenu;
import com.welnotix.android.widget.live.LoveGroupInfoPopMenu;
import com.welnotix.android.widget.live.MobileChatUserPopMenu;
import com.welnotix.android.widget.live.gift.FreeGiftDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MobileLiveTitleView extends LinearLayout implements
		View.OnClickListener, OnDataChangeObserver {

	private static final int UPDATE_SHOW_RUN_TIME_PERIOD = 1000;  //更新播秀时长的周期
	/**
	 * Two minutes, 120 × 1000 ms, between automatic ranking reloads once the UPDATE_RANK_TOP3 loop
	 * has started.
	 */
	private static final int RANK_TOP_AUDIENCE_CHANGE_PERIOD = 120 * 1000;
	/**
	 * Message codes for messageHandler. They only need to differ from each other, because
	 * handleMessage switches on them and removeMessages cancels by them.
	 */
	private static final int INFO_USE_GIFT     = 1;
	private static final int SHOW_RUN_TIME     = 2;
	private static final int UPDATE_RANK_TOP3  = 5;
	private static final int FAV_TIME_OUT      = 17;//收藏倒计时
	private MobileChatUserPopMenu chatUserPopMenu;
	private LoveGroupInfoPopMenu loveGroupPopMenu;
	private HeadlineInfoPopMenu headlinePopMenu;
	private FavGuideDialog favGuideDialog;
	private TextView followText;
	private ImageView loveGroupIcon;
	
	private RoundTextView fansText;
	private ImageView roomNoticeIcon;
	private View rankEntryView;
	private HorizontalListView audienceList;
	private RelativeLayout.LayoutParams itemLayoutParams;
	private GifImageView freeGiftButton;
	private long roomId;
	/**
	 * Cleared by hide-bottom-button and disallow-guide notices, and set again by resumeFavGuide
	 * and resetFavGuideState; canShowFavGuide requires it to be true.
	 */
	private boolean otherAllowShowFavGuide=true;
	/**
	 * Set when the 30 s FAV_TIME_OUT message fires, so a guide that could not show at that moment
	 * is retried by resumeFavGuide once showing is allowed again.
	 */
	private boolean favTimeOut;
	/**
	 * Set after the guide dialog is shown and cleared only by resetFavGuideState, so at most one
	 * guide shows per room visit.
	 */
	private boolean favGuideShowing;
	/**
	 * Holds a mix of Audience.User and EnterRoomModel objects, which enterUserAdapter tells apart
	 * with instanceof; the capacity matches the 100 users requested in loadAudienceData.
	 */
	private List<Object> enterUsers=new ArrayList<Object>(100);//用户
	/**
	 * Full spend ranking, up to the 50 entries asked for in loadRankList, whose coin totals
	 * userSendGift raises in place.
	 */
	private List<RankSpendResult.Data> rankList=new ArrayList<RankSpendResult.Data>();
	/**
	 * The displayed top of the ranking, at most 10 entries, bound to topRankAdapter; whether it is
	 * the same list as rankList depends on the last load size.
	 */
	private List<RankSpendResult.Data> topRankList=new ArrayList<RankSpendResult.Data>();	//礼物排行
	private boolean bl=false;
	private LiveGuideHelper.OnCloseLiveRequestedListener closeLiveListener;
	private boolean initialFavGuideAllowed=true;
	/**
	 * Set through setClick; while true, onClick ignores every click and the input-method slide
	 * runnables do nothing.
	 */
	private boolean clickBlocked;
	private boolean liveShowMode=false;

	/**
	 * Built lazily the first time they are needed and reused afterwards; showAnimation slides the
	 * bar up by its own height, hideAnimation slides it back down.
	 */
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
	/**
	 * The free-gift availability last applied to the button image, so the image is reloaded only
	 * when FreeGiftDialog reports a different status.
	 */
	private boolean freeGiftAvailable=false;
	/**
	 * Set by release(); canShowFavGuide and showFavGuideDlgBySelf both refuse to show the guide
	 * once it is true.
	 */
	private boolean released=false;

	/**
	 * When true, showFavGuideDlgBySelf returns at once, so the guide is never shown by itself.
	 */
	public boolean isNewUser=false;

	/**
	 * Last room id for which ISSUE_REFLESH_HYBRID was posted; the starting 0 makes the first
	 * star-info result for any non-zero room post it.
	 */
	private long notifiedRoomId = 0;

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * the view. The SHOW_RUN_TIME and UPDATE_RANK_TOP3 cases requeue themselves, so each runs
	 * until removeMessages or release() cancels it.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case INFO_USE_GIFT:
					// The close request goes out only while isShowing() reports the bar at the top
					// of its parent and a listener has been set.
					if (isShowing() && closeLiveListener!=null) {
						closeLiveListener.onLiveCloseRequested(true);
					}
					break;

				case SHOW_RUN_TIME:
					String showTime=null;
					try {
						long startTime = LiveCommonData.getStarInfoResult().getData().getRoom().getTimeStamp();
						boolean isOnlive = LiveCommonData.getIsLive();
						long nowTime=System.currentTimeMillis();
						// Elapsed whole seconds, with integer division dropping the rest: 5,999 ms
						// past the start gives 5.
						long showTimeTotal = (nowTime-startTime)/1000;
						// Text is only built while getIsLive() is true and the start time is positive.
						// Otherwise, or on any exception above, null is passed on. Minutes are not
						// wrapped into hours: 3725 s gives "62:05/".
						if(isOnlive&&startTime>0){
							showTime = String.format(Locale.getDefault(),
									"%02d:%02d/", showTimeTotal / 60, showTimeTotal % 60);
						}
					} catch (Exception e) {
						// ignored
					}
					// Stored on every tick, so a stopped show or a failed read replaces the
					// previous time with null.
					LiveCommonData.setLiveTimeString(showTime);
					// Requeued after the try block, so a failure in one tick does not end the
					// one-second loop.
					messageHandler.sendEmptyMessageDelayed(SHOW_RUN_TIME, UPDATE_SHOW_RUN_TIME_PERIOD);

					break;
				case UPDATE_RANK_TOP3:
					// The room id is read fresh each time, so after a room switch the next tick
					// loads the new room's ranking.
					loadRankList(LiveCommonData.getRoomId());
					messageHandler.sendEmptyMessageDelayed(UPDATE_RANK_TOP3, RANK_TOP_AUDIENCE_CHANGE_PERIOD);
					break;

				case FAV_TIME_OUT: {
					// The timeout flag is set before the attempt, so if canShowFavGuide fails now,
					// a later resumeFavGuide call still knows the wait has passed.
					setShowFavTimeOut(true);
					showFavGuideDlgBySelf();
				}
				break;
				default:
					break;
			}
		}
	};


	/**
	 * Binds topRankList to the horizontal avatar list, giving the first three places their own
	 * border color and rank icon.
	 */
	private BaseAdapter topRankAdapter = new SimpleBaseAdapter() {

		@Override
		public int getCount() {
			// The field is read on each call because topRankList is replaced by new list objects
			// elsewhere; notifyDataSetChanged after a swap is then enough.
			return topRankList != null ? topRankList.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Row views are reused; the holder stored as the tag avoids repeated findViewById
			// calls on recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.mobile_live_top_audience_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RankSpendResult.Data rankInfo = topRankList.get(position);
			String picUrl = null;
			// A null entry leaves picUrl null, so the default user image is requested instead.
			if (rankInfo != null) {
				picUrl = rankInfo.getPicUrl();
			}
			ImageUtils.requestImage(holder.audienceImage, picUrl, R.drawable.default_user_bg);
			// Places 0, 1 and 2 get rank colors and icons; for example the fourth avatar gets a
			// white border and no icon.
			if (position == 0) {
				holder.audienceImage.setBorderColor(getResources().getColorStateList(R.color.audience_img_border_rank_1));
				holder.rankIcon.setImageResource(R.drawable.icon_diamond_rank_1);
				holder.rankIcon.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.audienceImage.setBorderColor(getResources().getColorStateList(R.color.audience_img_border_rank_2));
				holder.rankIcon.setImageResource(R.drawable.icon_diamond_rank_2);
				holder.rankIcon.setVisibility(View.VISIBLE);
			} else if (position == 2) {
				holder.audienceImage.setBorderColor(getResources().getColorStateList(R.color.audience_img_border_rank_3));
				holder.rankIcon.setImageResource(R.drawable.icon_diamond_rank_3);
				holder.rankIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audienceImage.setBorderColor(getResources().getColorStateList(R.color.white_color_80p));
				// The icon must be hidden explicitly, because a recycled row may still carry a
				// rank icon from a top-three position.
				holder.rankIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		final class ViewHolder {

			private RoundImageView audienceImage;
			private ImageView rankIcon;

			ViewHolder(View convertView) {
				audienceImage = (RoundImageView) convertView.findViewById(R.id.audience_img);     //观众头像
				rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);                     //排名图标
			}
		}
	};

	/**
	 * Binds enterUsers; each row shows one avatar and opens the user panel for that position when
	 * tapped.
	 */
	private BaseAdapter enterUserAdapter = new SimpleBaseAdapter() {

		@Override
		public int getCount() {
			return enterUsers != null ? enterUsers.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.mobile_live_audience_list_item_h, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// itemLayoutParams points at the current row's own LayoutParams object; the first
			// avatar gets a 12 dp left margin and every later one 8 dp.
			itemLayoutParams = (RelativeLayout.LayoutParams) holder.audienceImage.getLayoutParams();
			if (position == 0) {
				itemLayoutParams.leftMargin = DisplayUtils.dp2px(12);
			} else {
				itemLayoutParams.leftMargin = DisplayUtils.dp2px(8);
			}
			String picUrl = null;
			// An entry of any other type leaves picUrl null and shows the default image.
			Object object = enterUsers.get(position);
			if (object instanceof Audience.User) {
				picUrl = ((Audience.User) object).getPicUrl();
			} else if (object instanceof EnterRoomModel) {
				picUrl = ((EnterRoomModel) object).getData().getUserPic();
			}
			ImageUtils.requestImage(holder.audienceImage, picUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

			// A fresh listener is set on each bind, so a recycled row opens the panel for its new
			// position, not its old one.
			holder.audienceImage.setOnClickListener(new mItemClickListener(position));
			holder.audienceImage.setLayoutParams(itemLayoutParams);
			return convertView;
		}


		final class ViewHolder {
			private RoundImageView audienceImage;
			
			ViewHolder(View convertView) {
				audienceImage = (RoundImageView) convertView.findViewById(R.id.audience_img);     //观众头像
			}
		}
	};

	public MobileLiveTitleView(Context context, AttributeSet attrs) {
		// initViews runs inside the constructor, so child views and listeners exist before the
		// view is attached.
		super(context, attrs);
		initViews();
	}

	/**
	 * The guide is allowed only when all of these hold: none is showing;
	 * UserUtils.isAlreadyLogin() or FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId()) is
	 * false; the host activity is not finishing;
	 * release() has not run; nothing has blocked it through setOtherAllowShowFavGuide. The cast
	 * requires this view to live in a MobileLiveActivity; any other context throws
	 * ClassCastException.
	 */
	private boolean canShowFavGuide() {
        return !favGuideShowing && (!UserUtils.isAlreadyLogin() || !FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId()))
				&& !((MobileLiveActivity) MobileLiveTitleView.this.getContext()).isFinishing()
				&& !released && otherAllowShowFavGuide;
	}
	private void setOtherAllowShowFavGuide(boolean can){
		otherAllowShowFavGuide=can;
	}
	private void setShowFavTimeOut(boolean time){
		favTimeOut=time;
	}
	private boolean getShowFavTimeOut(){
		return favTimeOut;
	}
	/**
	 * Called when isRoomChanged reports a new room, so each room starts with no guide shown,
	 * showing allowed, and the timeout not yet reached.
	 */
	private void resetFavGuideState(){
		favGuideShowing=false;
		otherAllowShowFavGuide=true;
		favTimeOut=false;
	}
	/**
	 * Builds a new FavGuideDialog on each successful check, then shows it and marks it showing
	 * unless release() has run.
	 */
	public void showFavGuideDlgBySelf(){
		if(this.isNewUser){
			return;
		}
		if(canShowFavGuide()){
			showFavGuideDialog();
			if(!released) {
				favGuideDialog.show();
				favGuideShowing=true;
			}
		}
	}
	/**
	 * Re-enables the guide and, only if the 30 s timer has already fired, tries to show it at
	 * once; before that, the pending FAV_TIME_OUT message does the attempt.
	 */
	private void resumeFavGuide(){
		setOtherAllowShowFavGuide(true);
		if(getShowFavTimeOut()){
			showFavGuideDlgBySelf();
		}
	}
	
	/**
	 * Resets the counters shared through LiveCommonData, inflates the layout into this view, wires
	 * the click targets and starts the ranking loop and the star-info request.
	 */
	private void initViews() {
		released=false;
		fansCount=0;
		LiveCommonData.setLiveTimeString("");
		LiveCommonData.setMaxAudiencesCount(0L);
		// Children must exist before any findViewById call below; inflate attaches the layout to
		// this view as parent.
		inflate(getContext(), R.layout.layout_mobile_live_title, this);//加载layout
		favGuideShowing=false;
		chatUserPopMenu = new MobileChatUserPopMenu(getContext());
		loveGroupPopMenu = new LoveGroupInfoPopMenu(getContext());
		headlinePopMenu = new HeadlineInfoPopMenu(getContext());
		this.findViewById(R.id.A042b001).setOnClickListener(this);
		this.findViewById(R.id.id_live_star_info).setOnClickListener(this);
		followText = (TextView) this.findViewById(R.id.A042b002);
		loveGroupIcon=(ImageView) this.findViewById(R.id.id_love_group_icon);
		this.findViewById(R.id.id_love_group_icon).setOnClickListener(this);
		fansText = (RoundTextView) this.findViewById(R.id.A042b003);
		roomNoticeIcon=(ImageView)this.findViewById(R.id.id_room_notice);
		roomNoticeIcon.setOnClickListener(this);
		rankEntryView = this.findViewById(R.id.A042b006);
		rankEntryView.setOnClickListener(this);
		followText.setOnClickListener(this);
		fansText.setOnClickListener(this);
		audienceList = (HorizontalListView) findViewById(R.id.top_audience_list); //礼物排行

			audienceList.setAdapter(topRankAdapter);

		freeGiftButton=(GifImageView)this.findViewById(R.id.A042b008);
		freeGiftButton.setOnClickListener(this);
		// The PK entry is shown and clickable only when the user is logged in, UserUtils.k() is
		// true and the room id equals the user's id; otherwise it is hidden.
		if(UserUtils.isAlreadyLogin()&&UserUtils.k()&&LiveCommonData.getRoomId()==UserUtils.getUserId()){
			this.findViewById(R.id.id_star_pk_layer).setOnClickListener(this);
			this.findViewById(R.id.id_star_pk_layer).setVisibility(VISIBLE);
		}
		else{
			this.findViewById(R.id.id_star_pk_layer).setVisibility(GONE);
		}

		// Removing first keeps a repeated call from starting a second two-minute loop next to the
		// first.
		messageHandler.removeMessages(UPDATE_RANK_TOP3);
		messageHandler.sendEmptyMessage(UPDATE_RANK_TOP3);
		// The answer comes back as REQUEST_LIVE_STAR_INFO_SUCCESS, whose observer is registered
		// only in onAttachedToWindow.
		CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DataChangeNotification.getInstance().addObserver(IssueKey.CUSTOM_INPUT_METHOD_OPENED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.CUSTOM_INPUT_METHOD_CLOSED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BOTTOM_BUTTON, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.STAR_ALLOW_FAVGUIDE_SHOW_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ACTIVITY_WINDOW_HAS_FOCUS, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.STAR_DISALLOW_FAVGUIDE_SHOW_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_GRAB_HEADLINE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_UPDATE_FREE_GIFT_BUTTON, this);

		DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_SYS_OPERATION, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_INVITE_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_REFUSE_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY, this);
		// Command ids are mapped to method names given as strings, so onAddFavStarSuccess,
		// onAddFavStarFail and onDelFavStarSuccess must stay public with these exact names.
		CommandMapBuilder.from(this).build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess").build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail").build(CommandID.DEL_FAV_STAR_SUCCESS,
				"onDelFavStarSuccess").register();
		this.applyRoomStyle();
		FreeGiftDialog.instance(getContext());//确保第一次进入加载状态
		// Runs after FreeGiftDialog.instance so the config it reads comes from an existing dialog
		// instance.
		upFreeGiftButton();
		updateNotice();
	}

    /**
     * Shows the notice icon with its animation when LiveCommonData.ah() is non-empty and hides it
     * otherwise; clearing first keeps an earlier animation from lingering on the icon.
     */
    public void updateNotice(){
        if(TextUtils.isEmpty(LiveCommonData.ah())){
            hideNotice();
        }
        else{
            if(roomNoticeIcon!=null) {
                roomNoticeIcon.setVisibility(VISIBLE);
                roomNoticeIcon.clearAnimation();
                Animation anim= AnimationUtils.loadAnimation(getContext(), R.anim.room_notice_ani);
                roomNoticeIcon.setAnimation(anim);
                anim.start();
            }
        }
    }

    /**
     * Stops any running notice animation before hiding, so the icon does not keep animating while
     * gone.
     */
    private void hideNotice(){
        if(roomNoticeIcon!=null) {
            roomNoticeIcon.clearAnimation();
            roomNoticeIcon.setVisibility(GONE);
        }
    }
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Resetting to 0 makes isRoomChanged report a change on the next audience load after the
		// view is attached again.
		roomId = 0;
		messageHandler.removeMessages(INFO_USE_GIFT);
		messageHandler.removeMessages(SHOW_RUN_TIME);
		messageHandler.removeMessages(UPDATE_RANK_TOP3);
		messageHandler.removeMessages(FAV_TIME_OUT);
		// One call removes this observer for every key added in onAttachedToWindow.
		DataChangeNotification.getInstance().removeObserver(this);
		CommandCenter.instance().unRegisterCommandMap( this);
		FreeGiftDialog.instance(getContext()).release();
	}
	/**
	 * Cancels only a pending follow-guide timeout; the runtime and ranking loops keep running.
	 */
	public void removeFavGuideMessage(){
		if(messageHandler!=null) {
			messageHandler.removeMessages(FAV_TIME_OUT);
		}
	}
	public void hideGroupGuide(){
		if(getContext()!=null&&((MobileLiveActivity) getContext()).isFinishing()){

		}
	}
	/**
	 * removeCallbacksAndMessages(null) clears every pending message, ending the runtime and
	 * ranking loops too. Runnables posted through postDelayed on the view itself are not on this
	 * handler and are not cleared.
	 */
	public void release(){
		released=true;
		if(messageHandler!=null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
	}
	public void setLiveCloseListener(LiveGuideHelper.OnCloseLiveRequestedListener listener){
		this.closeLiveListener=listener;
	}

	/**
	 * True only while the bar's top edge sits at 0 within its parent.
	 */
	public boolean isShowing(){
	    return getTop()==0;
    }
	@Override
	public void onClick(View v) {
		// One flag blocks every button on the bar at once.
		if(clickBlocked){
			return;
		}
		switch (v.getId()) {

			case R.id.A042b001:    //头像
			case R.id.id_live_star_info:
				// Builds a snapshot of the current room from LiveCommonData; later changes to
				// LiveCommonData do not update an open panel.
				StarRoomInfo info = new StarRoomInfo(LiveCommonData.getIsLive(),LiveCommonData.getRoomId(),LiveCommonData.getStarId(), LiveCommonData.getStarPic(), LiveCommonData.getAppPicUrl(),
						LiveCommonData.getStarName(),0,0,"",
						LiveCommonData.getRealVisitorCount(),LiveCommonData.getStarLevel(),LiveCommonData.getFollowers(),LiveCommonData.getmVtype(),
						LiveCommonData.getRoomType().getValue(),null);
					chatUserPopMenu.showOperatePanel(info);
               try{
                   // Tracking failures are printed and swallowed, so a JSON error cannot stop the
                   // click.
                   JSONObject jsonObject6=new JSONObject();
                   jsonObject6.put("client_type","Android");
                   jsonObject6.put("type",SensorsConfig.LiveMobileRoomType.STAR_INFO.getValue());
                   SensorsUtils.track("new_live_mobile_room", jsonObject6);
               } catch (Exception e) {
                   e.printStackTrace();
               }
				break;

			case R.id.A042b002:  //加关注
				if(UserUtils.isAlreadyLogin()){
					// The progress dialog stays open until the command map calls
					// onAddFavStarSuccess or onAddFavStarFail.
					PromptUtils.showProgressDialog( getContext(), R.string.committing);
					CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(),LiveCommonData.getStarId(),LiveCommonData.getStarName(),LiveCommonData.getStarPic(),LiveCommonData.getStarPic(),LiveCommonData.getRealVisitorCount(),LiveCommonData.getFollowers(),LiveCommonData.getIsLive(), new Finance()));
					MobclickAgent.onEvent(getContext(),"手机直播间_关注主播");
				}else {
					LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
				}

				break;

			case R.id.id_love_group_icon:  //真爱团
                loadLoveGroupInfo();
				break;
			case R.id.A042b003:    //观众人数
				// Both the audience count and the ranking entry open AudienceListActivity; only
				// the "from" extra, "title_type" or "meme_type", tells them apart.
				Intent intent=new Intent(getContext(), AudienceListActivity.class);
				intent.putExtra("from", "title_type");
				getContext().startActivity(intent);
                try{
                    JSONObject jsonObject5=new JSONObject();
                    jsonObject5.put("client_type","Android");
                    jsonObject5.put("type",SensorsConfig.LiveMobileRoomType.ONLINE.getValue());
                    SensorsUtils.track("live_mobile_room", jsonObject5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				break;
			case R.id.A042b006:    //美币贡献榜
				Intent intent2=new Intent(getContext(), AudienceListActivity.class);
				intent2.putExtra("from", "meme_type");
				getContext().startActivity(intent2);
                try{
                    JSONObject jsonObject5=new JSONObject();
                    jsonObject5.put("client_type","Android");
                    SensorsUtils.track("live_mobile_room", jsonObject5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				break;
				case R.id.A042b008://免费礼物按钮
					// Logged-out users get the login dialog instead of the free-gift dialog.
					if(UserUtils.isAlreadyLogin()) {
						FreeGiftDialog.instance(getContext()).show();
					}
					else{
						LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
					}
					break;

			case R.id.id_star_pk_layer:
				// Starting a PK needs a login, UserUtils.k() to be true and a star level above 5,
				// so at least 6; otherwise a prompt is shown.
				if(UserUtils.isAlreadyLogin()&&UserUtils.k()&&LiveCommonData.getStarLevel()>5) {
					// The PK dialog is created lazily and shared with the PK notices handled in
					// onDataChanged.
					if(pkSuggestDialog==null) {
						pkSuggestDialog = new PKSuggestDialog(getContext());
					}
                    pkSuggestDialog.a(IssueKey.ISSUE_STAR_PK_INVITE_NOTIFY,null);
				}
				else{
					PromptUtils.b("您暂时无权发起火拼");
				}
				break;
			case R.id.id_room_notice:
                if(UserUtils.isAlreadyLogin()) {
                    // Nothing happens for logged-out users, when StringUtils.b(url) is true, or
                    // when LiveCommonData.ah() is empty.
                    String url= APIConfig.m()+"/room_message.html?ids=";
                    if (!StringUtils.b(url)) {
                        String code=LiveCommonData.ah();
                        if(!TextUtils.isEmpty(code)){
                            // The notice page URL is the base plus the code plus a client
                            // parameter, handed over through ISSUE_OPEN_GAME_WINDOW rather than
                            // opened here.
                            NoticeUtil noticeUtil=new NoticeUtil(url+code+ "&client=android");
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, noticeUtil);
                        }
                    }
                }
				break;
		}
	}

    private void loadLoveGroupInfo(){
	    // When isMemberOfCurStarGroup() is true, the data is fetched first. The popup then opens
	    // only for a result code of 1 and only while the activity is alive.
	    if(LiveCommonData.isMemberOfCurStarGroup()){
			LoveGroupApi.getUserLoveGroupTaskInfo(LiveCommonData.getRoomId(), new RequestCallback<LoveGroupTaskInfoResult>(){

				@Override
				public void onRequestFailure(LoveGroupTaskInfoResult result)
				{
					PromptUtils.showToast("获取主播真爱团信息失败！");
				}

				@Override
				public void onRequestSuccess(LoveGroupTaskInfoResult result)
				{
					// The callback may arrive after the activity started finishing, so it returns
					// before touching any popup.
					if(getContext()==null||((MobileLiveActivity) getContext()).isFinishing()){
						return;
					}
					if (result.getCode()==1) {
						LiveCommonData.setLoveGroupTaskInfoResult(result);
						loveGroupPopMenu.showPop();
					}
				}
			});
		}
		else {
            // Non-members get the popup at once, with no task-info request.
            loveGroupPopMenu.showPop();
        }
    }
	/**
	 * Only builds and configures the dialog; showFavGuideDlgBySelf shows it. Its button follows
	 * the star when logged in, asks for login otherwise, and dismisses the dialog either way.
	 */
	private void showFavGuideDialog(){
		favGuideDialog = new FavGuideDialog(getContext());
		favGuideDialog.a(LiveCommonData.getStarPic());
		favGuideDialog.b(LiveCommonData.getStarName());
		favGuideDialog.a((new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (UserUtils.isAlreadyLogin()) {
					PromptUtils.showProgressDialog(getContext(), R.string.committing);
					CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(),LiveCommonData.getStarId(),LiveCommonData.getStarName(),LiveCommonData.getStarPic(),LiveCommonData.getStarPic(),LiveCommonData.getRealVisitorCount(),LiveCommonData.getFollowers(),LiveCommonData.getIsLive(), new Finance()));
					MobclickAgent.onEvent(getContext(),"手机直播间_关注主播");
				}else {
					LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
				}
				favGuideDialog.dismiss();
			}
		}));
	}
	/**
	 * Stores the new id as it compares, so it returns true just once per change: with roomId 0 and
	 * room 123, the first call gives true and the next gives false.
	 */
	private boolean isRoomChanged(){
		if(roomId != LiveCommonData.getRoomId()) {
			roomId=LiveCommonData.getRoomId();
			return true;
		}
		return false;
	}
	/**
	 * Three outcomes: in one's own room, follow and love-group controls are hidden and the
	 * followed flag is left as it was; for a followed star only the love-group icon may show;
	 * otherwise the follow button shows.
	 */
	private void updateFollowState(){
		if(UserUtils.isAlreadyLogin()){
			if(UserUtils.getUserId()==LiveCommonData.getStarId()){
				followText.setVisibility(GONE);
				loveGroupIcon.setVisibility(GONE);
			}
			else if(FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())){
				followText.setVisibility(GONE);
				LiveCommonData.setFollowed(true);
				loveGroupIcon.setVisibility(LiveCommonData.isStarOpenedLoveGroup()?VISIBLE:GONE);
			}
			else{
				followText.setVisibility(VISIBLE);
				LiveCommonData.setFollowed(false);
				loveGroupIcon.setVisibility(GONE);
			}
		}
		else{
			followText.setVisibility(VISIBLE);
			LiveCommonData.setFollowed(false);
			loveGroupIcon.setVisibility(GONE);
		}
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		// Dispatches on the key; each branch below handles one key or group of keys registered in
		// onAttachedToWindow.
		if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
			updateFollowState();
			((TextView)findViewById(R.id.id_live_star_name)).setText(LiveCommonData.getStarName());
			((TextView)findViewById(R.id.id_live_star_lbs)).setText(LiveCommonData.getStarLocation());
			ImageUtils.requestImage((RoundImageView)findViewById(R.id.A042b001),LiveCommonData.getStarPic(),DisplayUtils.dp2px(40),DisplayUtils.dp2px(40),R.drawable.default_user_bg);
			// Whether the audience count is reloaded is left to APIConfig.refreshCount, given the
			// visitor count and the time of the last successful load.
			if (APIConfig.refreshCount(LiveCommonData.getRealVisitorCount(),lastFansUpdateTime)) {
				loadAudienceData(LiveCommonData.getRoomId(), 4);
			}
			// Removing before sending restarts the one-second runtime loop rather than adding a
			// second one.
			messageHandler.removeMessages(SHOW_RUN_TIME);
			messageHandler.sendEmptyMessage(SHOW_RUN_TIME);

            // The hybrid-refresh notice goes out once per room, not on every star-info success.
            if(LiveCommonData.getRoomId() != notifiedRoomId) {
                notifiedRoomId = LiveCommonData.getRoomId();
                //平台事件通知
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID);
            }
		}
		else if (IssueKey.CUSTOM_INPUT_METHOD_OPENED.equals(key)) {

			// In landscape the bar is not hidden when the custom input method opens.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){//横凭
				return;
			}
			// Waits 260 ms, then checks again that the bar is still visible and clicks are not
			// blocked before sliding it up and hiding it.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (MobileLiveTitleView.this.getVisibility() == View.VISIBLE && !clickBlocked) {
						if (showAnimation == null) {
							showAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);
							showAnimation.setDuration(260);
						}
						MobileLiveTitleView.this.startAnimation(showAnimation);
						MobileLiveTitleView.this.setVisibility(View.GONE);
					}
				}
			},260);
		}
		else if (IssueKey.CUSTOM_INPUT_METHOD_CLOSED.equals(key)) {

			// The reverse of the open case: after 260 ms, a hidden and unblocked bar slides down
			// and becomes visible.
			postDelayed(new Runnable(){
				public void run() {
					if (MobileLiveTitleView.this.getVisibility() == View.GONE&&!clickBlocked) {
						if (hideAnimation == null) {
							hideAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							hideAnimation.setDuration(260);
						}
						MobileLiveTitleView.this.startAnimation(hideAnimation);
						MobileLiveTitleView.this.setVisibility(View.VISIBLE);
					}
				}},260);
		}
		else if(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(key)){

		}
		else if(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE.equals(key)){
			// The bar is hidden while LiveCommonData.p() is true and shown otherwise.
			if(LiveCommonData.p()){
				this.setVisibility(View.GONE);
			}
			else{
				this.setVisibility(View.VISIBLE);
			}
		}
		else if(key.equals(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON)||key.equals(IssueKey.STAR_DISALLOW_FAVGUIDE_SHOW_NOTIFY)){

			// Blocks the follow guide until one of the allow keys below re-enables it.
			setOtherAllowShowFavGuide(false);
		}else if(key.equals(IssueKey.ISSUE_SHOW_BOTTOM_BUTTON)||key.equals(IssueKey.STAR_ALLOW_FAVGUIDE_SHOW_NOTIFY)||
				key.equals(IssueKey.INPUT_METHOD_CLOSED)||
				key.equals(IssueKey.ACTIVITY_WINDOW_HAS_FOCUS)) {
			// Guide attempts happen only while this window has focus; without focus the allow flag
			// also stays false.
			if(hasWindowFocus()) {
				resumeFavGuide();
			}
		}
		else if(IssueKey.UPDATE_STYLE.equals(key)){
			this.applyRoomStyle();
		}
        else if(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP.equals(key)){
            loadLoveGroupInfo();
        }
        else if(IssueKey.ISSUE_MOBILE_SHOW_GRAB_HEADLINE.equals(key)){
			if(headlinePopMenu!=null){
				headlinePopMenu.a();
			}
        }
        else if(IssueKey.ISSUE_MOBILE_UPDATE_FREE_GIFT_BUTTON.equals(key)){
            // Acts only on a change of availability: available shows the config's button GIF,
            // unavailable the static button picture, each with the gift icon as fallback.
            if(FreeGiftDialog.instance(this.getContext()).isAvailableStatus!=freeGiftAvailable){
                if(FreeGiftDialog.instance(this.getContext()).isAvailableStatus){
                    freeGiftAvailable=true;
                    FreeGiftConfig config=FreeGiftDialog.instance(this.getContext()).getFreeGiftConfig();
                    GifImageUtils.a().a(freeGiftButton, config.getButtonGif(), R.drawable.icon_gift, 0, null);
                }
                else{
                    freeGiftAvailable=false;
                    FreeGiftConfig config=FreeGiftDialog.instance(this.getContext()).getFreeGiftConfig();
                    // Integer.MAX_VALUE is passed as both width and height to
                    // ImageUtils.requestImage.
                    ImageUtils.requestImage(freeGiftButton, config.getButtonPic(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.icon_gift);
                }
            }
        }

        else if(IssueKey.IM_NOTIFY_SYS_OPERATION.equals(key)){
            updateNotice();
        }
		else if(key.equals(IssueKey.ISSUE_STAR_PK_INVITE_NOTIFY)){
			((ImageView)findViewById(R.id.id_star_pk_layer)).setImageResource(R.drawable.icon_star_pk_invite);
			if(pkSuggestDialog==null) {
				pkSuggestDialog = new PKSuggestDialog(getContext());
			}
			pkSuggestDialog.a(key,value);
		}
		else  if(key.equals(IssueKey.ISSUE_STAR_PK_REFUSE_NOTIFY)||key.equals(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY)||
				key.equals(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY)){
			((ImageView)findViewById(R.id.id_star_pk_layer)).setImageResource(R.drawable.icon_star_pk_free);
			if(pkSuggestDialog==null) {
				pkSuggestDialog = new PKSuggestDialog(getContext());
			}
			pkSuggestDialog.a(key,value);
		}

	}

	/**
	 * Replaces both lists with new empty ones so the avatar row clears at once, then reloads the
	 * ranking right away and restarts the two-minute loop.
	 */
	public void refreshTopAudienceList() {
		rankList=new ArrayList<RankSpendResult.Data>();	//礼物排行
		topRankList=new ArrayList<RankSpendResult.Data>();
		topRankAdapter.notifyDataSetChanged();
		audienceList.postInvalidate();
		messageHandler.removeMessages(UPDATE_RANK_TOP3);
		messageHandler.sendEmptyMessage(UPDATE_RANK_TOP3);
	}

	/**
	 * Time of the last local re-sort; userSendGift re-sorts and redraws at most once per 200 ms.
	 */
	private long lastRankSortTime;
	/**
	 * Set when a ranking request is sent; a gift from a sender not yet ranked triggers a reload
	 * only if over 500 ms have passed since then.
	 */
	private long lastRankRequestTime;
    private PKSuggestDialog pkSuggestDialog;

    /**
     * Keeps topRankList sorted by coin spend, highest first, and capped at 10. The new entry goes
     * before the first entry it strictly beats, so on a tie it stays behind older entries. If it
     * beats none, it is appended only while fewer than 10 are held. Example: with ten entries and
     * a spend that beats the fourth, it lands at index 3, the size becomes 11 and index 10 is
     * dropped. When topRankList is the same list as rankList, these structural changes also apply
     * to rankList.
     */
    private void insertRankEntry(RankSpendResult.Data data){
        boolean inserted=false;
        for(int i=0;i<topRankList.size();i++){
			RankSpendResult.Data entry=topRankList.get(i);
			if(data.getCoinSpend()>entry.getCoinSpend()){
				inserted=true;
				topRankList.add(i,data);
				break;
			}
        }
         if(inserted){
			 if(topRankList.size()>10){
				 topRankList.remove(10);
			 }

		 }
		 else if(topRankList.size()<10){
			 topRankList.add(data);
		 }
    }

    /**
     * Adds the gift's value to the sender's ranking entry and reorders the top list locally,
     * reloading the full ranking when the sender is not yet ranked.
     */
    public void userSendGift(SendGiftModel model){
        Gift gift = model.getData().getGift();
        long userId = model.getData().getFrom().getId();
        // Total value is unit price times count: a gift priced 10 sent 3 times adds 30.
        long coinPrice = gift.getCoinPrice() * gift.getCount();
		RankSpendResult.Data temp=null;
		boolean found=false;
        // Only the first entry with a matching id gets the added spend.
        for (RankSpendResult.Data data : rankList) {
            if (userId == data.getId()) {
                data.setCoinSpend(data.getCoinSpend() + coinPrice);
				temp=data;
				found=true;
                break;
            }
        }
		if(found) {
			boolean self=false;
			for (RankSpendResult.Data data : topRankList) {
				if (userId == data.getId()) {
					// Top entries are the same objects as rankList entries, whether the list is
					// shared or copied, so the identity check stops the same spend being added
					// twice.
					if (data != temp) {
						data.setCoinSpend(data.getCoinSpend() + coinPrice);
					}
					self = true;
					break;
				}
			}
			// Inside 200 ms of the last sort the spend is still added, but the order and display
			// wait for a later gift.
			if(System.currentTimeMillis() - lastRankSortTime > 200){
				lastRankSortTime=System.currentTimeMillis();
				if(self) {
					// Sorts the top list by coin spend, highest first.
					Collections.sort(topRankList, new Comparator<RankSpendResult.Data>() {
						@Override
						public int compare(RankSpendResult.Data o1, RankSpendResult.Data o2) {
							return (int) (o2.getCoinSpend() - o1.getCoinSpend());
						}
					});
				}
				else {
					// A ranked sender outside the top list is placed by insertRankEntry, which
					// keeps the cap at 10.
					insertRankEntry(temp);
				}
				topRankAdapter.notifyDataSetChanged();
				audienceList.postInvalidate();
				// Publishes the ids at places 1 to 3, as far as the list has entries, for other
				// parts of the room to read.
				if (topRankList.size()>0) {
					LiveCommonData.setSpendRankTop1(topRankList.get(0).getId());
					if (topRankList.size()>1) {
						LiveCommonData.setSpendRankTop2(topRankList.get(1).getId());
					}
					if (topRankList.size()>2) {
						LiveCommonData.setSpendRankTop3(topRankList.get(2).getId());
					}
				}
			}
		}
		else if((System.currentTimeMillis() - lastRankRequestTime)>500){
			// The sender is unknown to rankList, so the full ranking is loaded again instead.
			loadRankList(LiveCommonData.getRoomId());
		}
    }
	/**
	 * Requests the top 50 LIVE spenders of the room; a failed request leaves both lists and the
	 * display as they were.
	 */
	private void loadRankList(long roomId) {
		// The time is recorded when the request goes out, so the 500 ms throttle in userSendGift
		// counts from sending, not from the answer.
		lastRankRequestTime=System.currentTimeMillis();
		LiveAPI.expenseRank(ExpenseType.LIVE, roomId, 50).execute(new RequestCallback<RankSpendResult>() {
			@Override
			public void onRequestFailure(RankSpendResult result) {

			}

			@Override
			public void onRequestSuccess(RankSpendResult result) {
				// The ranking entry is made visible once ranking data first arrives.
				if (rankEntryView != null && !rankEntryView.isShown()) {
					rankEntryView.setVisibility(View.VISIBLE);
				}
				rankList = result.getDataList();
                // The top list is a copy of the first 10 entries of rankList, or the very same
                // list when there are 10 or fewer. A change to one can show up in the other.
                if(rankList.size()>10) {
                    topRankList=new ArrayList<RankSpendResult.Data>(rankList.subList(0,10));
                }
                else{
                    topRankList=rankList;
                }
				topRankAdapter.notifyDataSetChanged();
				audienceList.postInvalidate();
				if (topRankList.size()>0) {
					LiveCommonData.setSpendRankTop1(topRankList.get(0).getId());
					if (topRankList.size()>1) {
						LiveCommonData.setSpendRankTop2(topRankList.get(1).getId());
					}
					if (topRankList.size()>2) {
						LiveCommonData.setSpendRankTop3(topRankList.get(2).getId());
					}
				}
			}
		});
	}

	private long lastFansUpdateTime;
	private long fansCount = 0;
	/**
	 * Loads up to 100 audience entries from offset 0. Type 3 fills enterUsers; type 4 updates the
	 * count, the follow controls and possibly the guide timer; other types do nothing.
	 */
	private void loadAudienceData(long roomId, final int type) {
		LiveAPI.audience(roomId, 0, 100).execute(new RequestCallback<AudienceListResult>() {
			@Override
			public void onRequestFailure(AudienceListResult result) {

			}

			@Override
			public void onRequestSuccess(AudienceListResult result) {
				if (result.getData().getUsers() != null) {
					switch (type) {
						case 3: //用户进入房间拉取数据
							// Clearing first means each type-3 load replaces the list rather than
							// adding to it.
							enterUsers.clear();//加入新用户
							for (Audience.User user : result.getData().getUsers()) {
									enterUsers.add(user);
							}
							// The server order is reversed before display.
							Collections.reverse(enterUsers);
							enterUserAdapter.notifyDataSetChanged();  //为用户对象适配器送数据
							break;
						case 4:
							// The real count is stored, but the number displayed comes from
							// LiveCommonData.getFakeVisitorCount.
							LiveCommonData.setVisitorCount((int)result.getData().getRealCount()); //粉丝数
							fansCount = LiveCommonData.getFakeVisitorCount();
							fansText.setText(formatFansCount(fansCount));     //观众人数
							fansText.setVisibility(View.VISIBLE);
							// The stored maximum only grows; initViews and restoreToDefault set it
							// back to 0.
							if (LiveCommonData.getMaxAudiencesCount() < fansCount) {
								LiveCommonData.setMaxAudiencesCount(fansCount);
							}

							lastFansUpdateTime=System.currentTimeMillis();
							if(UserUtils.isAlreadyLogin()){
							    if(UserUtils.getUserId()==LiveCommonData.getStarId()){
							        followText.setVisibility(GONE);
							        loveGroupIcon.setVisibility(GONE);
                                }
								else if(FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())){
                                    followText.setVisibility(GONE);
                                    LiveCommonData.setFollowed(true);
                                    loveGroupIcon.setVisibility(LiveCommonData.isStarOpenedLoveGroup()?VISIBLE:GONE);
                                }
								else{
									followText.setVisibility(VISIBLE);
									LiveCommonData.setFollowed(false);
									loveGroupIcon.setVisibility(GONE);
									// The guide timer is armed only for users who do not follow
									// this star, and only on the first type-4 result after a room
									// change.
									if(MobileLiveTitleView.this.isRoomChanged()){
										resetFavGuideState();
										FavStarListResult starList = Cache.getFavStarList();
										// The timer starts only when no favorite list is cached or
										// it holds fewer than 50 stars; 30000 ms is 30 seconds.
										if (starList == null || starList.getData().getStarInfoList().size() < 50) {
											messageHandler.sendEmptyMessageDelayed(FAV_TIME_OUT, 30000);
										}
									}
								}
							}
							else{
								followText.setVisibility(VISIBLE);
                                LiveCommonData.setFollowed(false);
                                loveGroupIcon.setVisibility(GONE);
								if(MobileLiveTitleView.this.isRoomChanged()){
									resetFavGuideState();
									FavStarListResult starList = Cache.getFavStarList();
									if (starList == null || starList.getData().getStarInfoList().size() < 50) {
										messageHandler.sendEmptyMessageDelayed(FAV_TIME_OUT, 30000);
									}
								}
							}
							// The name layout is shown once the first audience count has been
							// applied.
							findViewById(R.id.id_mobile_title_name_layout).setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		});
	}


	/**
	 * Counts above 99,999 show "99,999+": 123456 becomes "99,999+", while 5000 is formatted by
	 * StringUtils.a.
	 */
	private SpannableStringBuilder formatFansCount(long count) {

		return new SpannableStringBuilder(String.format(getContext().getString(R.string.fansn_num), count > 99999 ? "99,999+" : StringUtils.a(count)));
	}

	/**
	 * Called through the command map after a follow succeeds; hides the follow button, sets the
	 * followed flag, and marks the matching room in the cached favorite list with live type 2.
	 */
	public void onAddFavStarSuccess(Long starId) {
		this.followText.setVisibility(View.GONE);
        LiveCommonData.setFollowed(true);
        this.loveGroupIcon.setVisibility(LiveCommonData.isStarOpenedLoveGroup()?VISIBLE:GONE);
		FavStarListResult starList = Cache.getFavStarList();
		if (starList != null && starList.getData()!= null && starList.getData().getStarInfoList() != null) {
			for (FavStar.StarInfo stars : starList.getData().getStarInfoList()) {
				if (starId == stars.getRoom().getId()) {
					stars.getRoom().setLiveType(2);
					break;
				}
			}
		}
		// Closes the progress dialog opened by the follow click or the guide button.
		PromptUtils.dismissProgressDialog();
	}

	/**
	 * Only closes the progress dialog; the follow button stays as it was.
	 */
	public void onAddFavStarFail(Long starId) {
		PromptUtils.dismissProgressDialog();
	}

	/**
	 * Shows the follow button again and hides the love-group icon, since both depend on following
	 * the star.
	 */
	public void onDelFavStarSuccess(Long starId) {
		this.followText.setVisibility(View.VISIBLE);
        LiveCommonData.setFollowed(false);
        this.loveGroupIcon.setVisibility(GONE);
	}

    /**
     * Resets counters, pop menus, follow controls, audience text, name and avatar to their empty
     * state. Ranking lists, handler loops and observers are left untouched.
     */
    public void restoreToDefault(){
        fansCount=0;
        LiveCommonData.setLiveTimeString("");
        LiveCommonData.setMaxAudiencesCount(0L);
        chatUserPopMenu = new MobileChatUserPopMenu(getContext());
        loveGroupPopMenu = new LoveGroupInfoPopMenu(getContext());
		headlinePopMenu = new HeadlineInfoPopMenu(getContext());
        this.findViewById(R.id.A042b001).setOnClickListener(this);
        this.followText.setVisibility(View.VISIBLE);
        LiveCommonData.setFollowed(false);
        this.loveGroupIcon.setVisibility(GONE);
        this.fansText.setText(formatFansCount(fansCount));
        ((TextView)this.findViewById(R.id.id_live_star_name)).setText("");
        ((RoundImageView)this.findViewById(R.id.A042b001)).setImageResource(R.drawable.default_user_bg);
    }

	public void sendStarInfoRequest(){
		// Loads the audience data as type 4: the count, the follow controls and the guide timer.
		loadAudienceData(LiveCommonData.getRoomId(),4);
	}
	/**
	 * True blocks every click on the bar and the input-method slide animations; false lifts the
	 * block.
	 */
	public void setClick(boolean b){
		clickBlocked=b;
	}
	/**
	 * Hides the free-gift button in show mode; passing false does not make it visible again.
	 */
	public void setLiveShowMode(boolean showMode){
	    this.liveShowMode=showMode;
	    if(liveShowMode){
	        freeGiftButton.setVisibility(GONE);
        }
    }
    /**
     * Keeps the position it was bound to and reads enterUsers only when tapped, so the entry used
     * is whatever sits at that index then.
     */
    class mItemClickListener implements View.OnClickListener {
        private int position;

        public mItemClickListener(int position) {
            super();
            this.position = position;
        }


		@Override
		public void onClick(View v) {
			chatUserPopMenu.showOperatePanel(enterUsers.get(position));
		}

    }

    /**
     * Shows the config's static button picture, with the gift icon as fallback, and then asks
     * FreeGiftDialog to update its state.
     */
    public void upFreeGiftButton(){
			FreeGiftConfig config=FreeGiftDialog.instance(this.getContext()).getFreeGiftConfig();
            ImageUtils.requestImage(freeGiftButton,config.getButtonPic(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.icon_gift);
			FreeGiftDialog.instance(this.getContext()).updateState();
    }
	/**
	 * Returns at once while LiveCommonData.e() is true. The WHITE room style gives a white
	 * background and a dark text color; every other style gives the mobile button background and
	 * white text.
	 */
	private  void applyRoomStyle(){
		if(LiveCommonData.e()){
			return;
		}
		int backColor;
		int textColor;
		int normalDrawable;
		if(LiveCommonData.i()== RoomStyleType.WHITE){
			backColor = this.getResources().getColor(R.color.white);
			textColor = getResources().getColor(R.color.color_plaza_bt);
			normalDrawable= R.drawable.selector_live_room_icon_white_bg;
		}
		else{
			backColor = this.getResources().getColor(R.color.color_mobile_button_bg);
			textColor =  getResources().getColor(R.color.white);
			normalDrawable=R.drawable.selector_live_room_icon_bg;
		}
		RoundRelativeLayout test= (RoundRelativeLayout) this.findViewById(R.id.id_mobile_title_name_layout);
		// The chosen background color goes to the name layout's delegate, and the same pair of
		// colors is applied to the fans label below.
		test.getDelegate().a(backColor);
		((TextView)this.findViewById(R.id.id_live_star_name)).setTextColor(textColor);
		((TextView)this.findViewById(R.id.id_live_star_lbs)).setTextColor(textColor);
		((TextView)this.findViewById(R.id.A042b004)).setBackgroundResource(normalDrawable);
		((TextView)this.findViewById(R.id.A042b004)).setTextColor(textColor);
		fansText.getDelegate().a(backColor);
		fansText.setTextColor(textColor);
	}
}
