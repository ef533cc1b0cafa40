/*
 * Shows a scrolling marquee of live-room broadcast messages, such as gifts, game wins, treasure,
 * guard purchases, festival and PK notices, inside a LinearLayout. After inflation it finds its
 * MarqueeLayout child, registers itself as that layout's child-view builder, and hides itself
 * whenever scrolling completes. While attached to a window it listens on the shared
 * DataChangeNotification bus: marquee payloads are queued into the MarqueeLayout and make this
 * view visible, while resume and clean-screen events hide it or switch off intake. For each queued
 * payload, MarqueeLayout calls back into bindMarqueeView, which picks a span builder and click
 * action by the payload's runtime type.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.GameMarqueeData;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.marquee.spannable_string.AnniversaryPkTopString;
import com.welnotix.android.widget.live.marquee.spannable_string.CardWinString;
import com.welnotix.android.widget.live.marquee.spannable_string.FestivalMarqueeString;
import com.welnotix.android.widget.live.marquee.spannable_string.FundAwardString;
import com.welnotix.android.widget.live.marquee.spannable_string.GameMarqueeString;
import com.welnotix.android.widget.live.marquee.spannable_string.GuardString;
import com.welnotix.android.widget.live.marquee.spannable_string.LuckyRedPacketString;
import com.welnotix.android.widget.live.marquee.spannable_string.MarqueeString;
import com.welnotix.android.widget.live.marquee.spannable_string.RoomRecommendString;
import com.welnotix.android.widget.live.marquee.spannable_string.SendGiftMarqueeString;
import com.welnotix.android.widget.live.marquee.spannable_string.ShootWinString;
import com.welnotix.android.widget.live.marquee.spannable_string.SlotWinString;
import com.welnotix.android.widget.live.marquee.spannable_string.TreasureAwardString;
import com.welnotix.android.widget.live.marquee.spannable_string.TreasureNoticeString;
import com.welnotix.android.widget.live.marquee.spannable_string.TreasureOpenString;

/**
 * Plays two roles joined only through marqueeLayout: as a bus observer it feeds payloads in, and
 * as the build listener it turns each queued payload into a row view when MarqueeLayout asks for
 * one.
 */
public class GiftMarqueeView extends LinearLayout implements OnDataChangeObserver,MarqueeLayout.OnChildViewBuildListener{
    /**
     * Assigned in onFinishInflate and dereferenced by onDataChanged, so the inflated layout must
     * contain a MarqueeLayout with id marquee before any notification arrives.
     */
    private MarqueeLayout marqueeLayout;
    /**
     * Compared with GameMarqueeData.getGameName() in the game branch's click handler; this name
     * leads to a confirmation dialog.
     */
    private final String fishGameName = "fish";
    /**
     * This game name leads to a game-window request instead; any other name makes the game row's
     * click do nothing.
     */
    private final String niuniuGameName = "niuniu";
    /**
     * Action value that routes a SendGiftModel to the room-recommend rendering instead of the gift
     * rendering.
     */
    private final String roomRecommendAction = "room_recommend.marquee";
    /**
     * Intake gate for new payloads: cleared when clean-screen mode starts and set when it ends, so
     * payloads that arrive in clean-screen mode are dropped, not queued.
     */
    private boolean marqueeEnabled = true;

	public GiftMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Wiring happens here rather than in the constructor because the marquee child only exists
     * once inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.marqueeLayout = (MarqueeLayout)this.findViewById(R.id.marquee);
        this.marqueeLayout.init();
        this.marqueeLayout.setBuildChildViewListener(this);
        this.marqueeLayout.setOnScrollCompletedListener(new MarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted() {
                // Once the queued content has scrolled through, the whole view is collapsed and
                // takes no space until the next payload makes it visible again.
                GiftMarqueeView.this.setVisibility(GONE);
            }
        });
        // These are static fields on MarqueeString, so the colors are shared by every marquee
        // string built afterwards and must be set before bindMarqueeView constructs its first one;
        // both keyword fields get the same color resource.
        MarqueeString.nameColor = getResources().getColor(R.color.chat_nickname_linked);
        MarqueeString.textColor = getResources().getColor(R.color.chat_gift_message);
        MarqueeString.keywordColor = getResources().getColor(R.color.chat_window_regardless_word);
        MarqueeString.altKeywordColor = getResources().getColor(R.color.chat_window_regardless_word);
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
        // Observers are registered on every attach and removed on detach, so a view that is off
        // screen receives no payloads.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_RESUME,this);
        // Clean-screen keys are subscribed only if clean screen is available at attach time;
        // otherwise the clean-screen branches of onDataChanged never run and marqueeEnabled stays
        // true.
        if(LiveCommonData.isCleanScreenAvailable()) {
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// removeObserver is called with no key, so it drops this view from every key it was
    	// registered under.
    	DataChangeNotification.getInstance().removeObserver(this);
    }
    
    /**
     * Runs for each bus event this view subscribed to; marquee payloads and resume events are
     * ignored unless LiveCommonData.isInLiveRoom is set at that moment.
     */
    @Override
    public void onDataChanged(IssueKey key, Object data) {
    	if(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY.equals(key) && LiveCommonData.isInLiveRoom) {
            if(this.marqueeEnabled) {
                // The payload is queued untyped; its runtime class decides later, in
                // bindMarqueeView, how it is rendered and what a click does.
                this.marqueeLayout.requestAddContent(data);
                this.setVisibility(VISIBLE);
            }
		} else if(IssueKey.LIVE_ACTIVITY_RESUME.equals(key) && LiveCommonData.isInLiveRoom) {
			// On resume the marquee is only hidden; the next accepted payload makes it visible
			// again.
			if(this.getVisibility()==VISIBLE) {
				this.setVisibility(GONE);
			}
		} else if(IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            //进入清屏模式
            this.setVisibility(GONE);
            // Hiding alone would be undone by the next payload, so intake is also switched off
            // until clean-screen mode ends.
            this.marqueeEnabled = false;
        } else if(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            //关闭清屏模式
            if(this.marqueeLayout.running) {
                this.setVisibility(VISIBLE);
            }
            this.marqueeEnabled = true;
        }
    }

    /**
     * Called by MarqueeLayout for each item it shows; convertView is either a row built earlier
     * for reuse or null.
     */
    @Override
    public View onChildViewBuild(Object object, View convertView) {
        return this.bindMarqueeView(object, convertView);
    }

    /**
     * Rows are reused, so every branch must reset state a previous payload may have left: the gift
     * icon's visibility, the main text and the click listener; the sub-message is blanked up front
     * for all types. A payload matching no branch keeps the previous text and listener.
     */
    private View bindMarqueeView(Object object, View convertView) {
        if (convertView == null) {
            // A fresh row is inflated once and tagged with its holder, so later reuse skips the
            // child lookups.
            convertView = View.inflate(this.getContext(), R.layout.layout_present_gift_item, null);
            convertView.setTag(new GiftTextEffectViewHolder(convertView));
        }
        GiftTextEffectViewHolder holder = (GiftTextEffectViewHolder) convertView.getTag();
        holder.subMessageView.setText("");

		if (object instanceof Message.SendGiftModel) {
            // Without a context no span can be built, so the row is returned with only the
            // sub-message blanked.
            if(this.getContext() == null){
                return convertView;
            }
			final Message.SendGiftModel sendGiftModel = (Message.SendGiftModel) object;
            // Room-recommend actions reuse the SendGiftModel type but show no gift icon and no
            // award line.
            if(StringUtils.equals(sendGiftModel.getAction(), roomRecommendAction)){
                holder.giftIcon.setVisibility(View.GONE);
                final SpannableStringBuilder spannableStringBuilder = new RoomRecommendString(this.getContext(), sendGiftModel.getData());
                holder.messageView.setText(spannableStringBuilder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The live-state check runs at click time, not bind time; while it is true
                        // the click does nothing.
                        if(!LiveCommonData.getLiveState()){
                            new GoToLiveDialog(GiftMarqueeView.this.getContext(), spannableStringBuilder, sendGiftModel.getData().getRoomId(), sendGiftModel.getData().getRoomType(), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                        }
                    }
                });
            }else{
                // The icon is set visible again because a reused row may have been hidden by
                // another branch.
                holder.giftIcon.setVisibility(View.VISIBLE);
                final SpannableStringBuilder spannableStringBuilder =
                        new SendGiftMarqueeString(this.getContext(), sendGiftModel.getData(), false);
                holder.messageView.setText(spannableStringBuilder);
                // The icon comes from the local gift catalog by id; an unknown id shows the
                // default icon_gift drawable, and a known one loads its picture at 40dp square
                // with icon_gift as placeholder.
                GiftListResult.Gift gift = GiftUtils.getGift(sendGiftModel.getData().getGift().getId());
                if (gift != null) {
                    ImageUtils.loadImage(holder.giftIcon, gift.getPicUrl(),
                            DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.icon_gift);
                } else {
                    holder.giftIcon.setImageResource(R.drawable.icon_gift);
                }
                // The award text is built with the application context and shown on the
                // sub-message line.
                SpannableStringBuilder awardStringBuilder =
                        GiftUtils.buildAwardGiftString(BaseApplication.getApplication(), sendGiftModel.getData().getMarqueeAwardGift());
                holder.subMessageView.setText(awardStringBuilder);
                // Appending happens only when the award text has characters, so an empty award
                // leaves the gift span unchanged.
                if(!StringUtils.isEmpty(awardStringBuilder.toString())) {
                    spannableStringBuilder.append(awardStringBuilder);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!LiveCommonData.getLiveState()){
                            SendGiftMarqueeString string = new SendGiftMarqueeString(GiftMarqueeView.this.getContext(), sendGiftModel.getData(), true);
                            new GoToLiveDialog(GiftMarqueeView.this.getContext(), string, sendGiftModel.getData().getRoomId(), sendGiftModel.getData().getRoomType(), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                        }
                    }
                });
            }
		} else if(object instanceof SlotWinResult.Data) {
			// The three game-win branches differ only in span builder; each opens the room from
			// the payload's id with RoomType.STAR fixed.
			holder.giftIcon.setVisibility(View.GONE);
			final SlotWinResult.Data   data = (SlotWinResult.Data) object;
			final SpannableStringBuilder spannableStringBuilder =
											new SlotWinString(this.getContext(), data);
           	holder.messageView.setText(spannableStringBuilder);
           	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!LiveCommonData.getLiveState()){
                    	new GoToLiveDialog(GiftMarqueeView.this.getContext(), spannableStringBuilder, data.getRoomId(), RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                	}
				}
			});
		} else if(object instanceof ShootGameWinResult.Data) {
			holder.giftIcon.setVisibility(View.GONE);
			final ShootGameWinResult.Data data = (ShootGameWinResult.Data)object;
			final SpannableStringBuilder spannableStringBuilder =
											new ShootWinString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
           	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!LiveCommonData.getLiveState()){
                    	new GoToLiveDialog(GiftMarqueeView.this.getContext(), spannableStringBuilder, data.getRoomId(), RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                	}
				}
			});
		} else if(object instanceof CardWinResult.Data) {
			holder.giftIcon.setVisibility(View.GONE);
			final CardWinResult.Data data = (CardWinResult.Data) object;
			final SpannableStringBuilder spannableStringBuilder =
											new CardWinString(this.getContext(), data);
			// A zero or negative award leaves the row text blank; the click listener is bound
			// either way.
			if (data.getAwardCoins() > 0) {
				holder.messageView.setText(spannableStringBuilder);
			} else {
				holder.messageView.setText("");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!LiveCommonData.getLiveState()){
                    	new GoToLiveDialog(GiftMarqueeView.this.getContext(), spannableStringBuilder, data.getRoomId(), RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                	}
				}
			});
		} else if(object instanceof GameMarqueeData) {
			// Game rows act on click by game name, and both handled names require a logged-in
			// user, otherwise a login alert is shown.
			holder.giftIcon.setVisibility(View.GONE);
			final GameMarqueeData data = (GameMarqueeData) object;
			final SpannableStringBuilder spannableStringBuilder =
					new GameMarqueeString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!LiveCommonData.getLiveState()){
						if(fishGameName.equals(data.getGameName())) {
							if(UserUtils.isAlreadyLogin()) {
								// The confirmation dialog repeats the row's span, and its positive
								// button only shows a message keyed by a fixed string.
								StandardDialog dialog = new StandardDialog(GiftMarqueeView.this.getContext());
								dialog.setContentText(spannableStringBuilder);
								dialog.setPositiveButtonClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ShowUtils.showMessage("download_fish");
									}
								});
								dialog.show();
							} else {
								AppUtils.showLoginAlertDialog(GiftMarqueeView.this.getContext());
							}
						} else if (niuniuGameName.equals(data.getGameName())){
							if(UserUtils.isAlreadyLogin()) {
								// Looks up game item info by a fixed id; when found it is
								// published on the bus under ISSUE_OPEN_GAME_WINDOW, and nothing
								// happens when null.
								GameUtils.GameItemInfo gameItemInfo = GameUtils.getGameItemInfo(GiftMarqueeView.this.getContext(), 8);
								if(gameItemInfo != null) {
									DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, gameItemInfo);
								}
							} else {
								AppUtils.showLoginAlertDialog(GiftMarqueeView.this.getContext());
							}
						}
					}
				}
			});
		} else if(object instanceof Message.TreasureMarqueeModel) {
			holder.giftIcon.setVisibility(View.GONE);
			// Unlike the game-win branches, the room id comes from the nested room and the room
			// type from the payload rather than a fixed STAR.
			final Message.TreasureMarqueeModel.Data data = ((Message.TreasureMarqueeModel) object).getData();
			final SpannableStringBuilder spannableStringBuilder =
					new TreasureOpenString(this.getContext(), data, false);
			holder.messageView.setText(spannableStringBuilder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!LiveCommonData.getLiveState()){
						// The dialog text is rebuilt with the flag true instead of reusing the
						// row's span.
						SpannableStringBuilder builder = new TreasureOpenString(GiftMarqueeView.this.getContext(), data, true);
						new GoToLiveDialog(GiftMarqueeView.this.getContext(), builder, data.getRoom().getId(), data.getRoomType(), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
					}
				}
			});
		} else if(object instanceof Message.TreasureNoticeModel) {
			holder.giftIcon.setVisibility(View.GONE);
			final Message.TreasureNoticeModel.Data data = ((Message.TreasureNoticeModel) object).getData();
			final SpannableStringBuilder spannableStringBuilder =
					new TreasureNoticeString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
			// Notice rows have no click action, so the listener is cleared to stop a reused row
			// firing a previous payload's handler.
			convertView.setOnClickListener(null);
		} else if(object instanceof Message.TreasureAwardModel) {
			holder.giftIcon.setVisibility(View.GONE);
			final Message.TreasureAwardModel.Data data = ((Message.TreasureAwardModel) object).getData();
			final SpannableStringBuilder spannableStringBuilder =
					new TreasureAwardString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
			// Award rows clear the listener for the same reuse reason.
			convertView.setOnClickListener(null);
		} else if(object instanceof Message.FundAwardModel) {
			holder.giftIcon.setVisibility(View.GONE);
			final Message.FundAwardModel.Data data = ((Message.FundAwardModel)object).getData();
			final SpannableStringBuilder spannableStringBuilder = new FundAwardString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!LiveCommonData.getLiveState()){
                        // Fund-award clicks open a banner page whose title and URL come from game
                        // item info under a fixed id; no page opens when that lookup returns null.
                        GameUtils.GameItemInfo gameItemInfo = GameUtils.getGameItemInfo(GiftMarqueeView.this.getContext(), 2);
                        if(gameItemInfo != null) {
                            String title = gameItemInfo.getTitle();
                            String clickUrl = gameItemInfo.getClickUrl();
                            GiftMarqueeView.this.openBannerActivity(title,clickUrl);
                        }
                    }
                }
            });
		} else if(object instanceof Message.LuckyRedpacketsModel) {
			holder.giftIcon.setVisibility(View.GONE);
			final Message.LuckyRedpacketsModel.Data data = ((Message.LuckyRedpacketsModel) object).getData();
			final SpannableStringBuilder spannableStringBuilder = new LuckyRedPacketString(this.getContext(), data);
			holder.messageView.setText(spannableStringBuilder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LiveCommonData.getLiveState()) {
                        // Same banner flow as the fund-award branch but with a different fixed
                        // item id.
                        GameUtils.GameItemInfo gameItemInfo = GameUtils.getGameItemInfo(GiftMarqueeView.this.getContext(), 1);
                        if (gameItemInfo != null) {
                            String title = gameItemInfo.getTitle();
                            String clickUrl = gameItemInfo.getClickUrl();
                            GiftMarqueeView.this.openBannerActivity(title, clickUrl);
                        }
                    }
                }
            });
		}else if(object instanceof Message.GuardBuyModel){
            holder.giftIcon.setVisibility(View.GONE);
            // Here the icon is hidden before the context check, so even the early return leaves
            // the icon hidden.
            if(this.getContext()==null)
                return convertView;

            final Message.GuardBuyModel data = (Message.GuardBuyModel) object;
            final SpannableStringBuilder spannableStringBuilder =
                    new GuardString(this.getContext(), data);
            holder.messageView.setText(spannableStringBuilder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!LiveCommonData.getLiveState()){
                        // The room id is read from the model's nested data, and the room type is
                        // fixed to STAR.
                        new GoToLiveDialog(GiftMarqueeView.this.getContext(), spannableStringBuilder, data.getData().getRoomId(), RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                    }
                }
            });
        }else if(object instanceof Message.LiveFestivalMarquee){
            holder.giftIcon.setVisibility(View.GONE);
            // Inside this branch the check always holds, since the enclosing condition already
            // tested the same type.
            if(object instanceof Message.LiveFestivalMarquee) {
                final Message.LiveFestivalMarquee festivalMarquee = (Message.LiveFestivalMarquee) object;
                final SpannableStringBuilder spannableStringBuilder = new FestivalMarqueeString(this.getContext(), festivalMarquee);
                holder.messageView.setText(spannableStringBuilder);
                // Only this exact action string gets a click action; every other festival action
                // clears the listener.
                if(StringUtils.equals(festivalMarquee.getAction(),"laodongjie_20170428.watch_gift")) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LiveCommonData.getLiveState()) {
                                //登录状态跳转直播间
                                if (UserUtils.isAlreadyLogin()) {
                                    new GoToLiveDialog(GiftMarqueeView.this.getContext(),
                                            spannableStringBuilder, festivalMarquee.getData().getStar().getRoomId(),
                                            RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                                } else {
                                    //未登录跳转到登录页面
                                    LoginUtils.showDifferentLoginDialog(GiftMarqueeView.this.getContext(), DialogString.getLoginTip());
                                }
                            }
                        }
                    });
                }else{
                    convertView.setOnClickListener(null);
                }
            }
        } else if(object instanceof Message.ann3StarPkTopMarquee) {
            holder.giftIcon.setVisibility(View.GONE);
            final Message.ann3StarPkTopMarquee.Data data = ((Message.ann3StarPkTopMarquee) object).getData();
            // PK-top rows derive the room type from the payload's live type via
            // RoomType.fromLiveType instead of fixing it to STAR.
            final SpannableStringBuilder spannableStringBuilder = new AnniversaryPkTopString(this.getContext(), data);
            holder.messageView.setText(spannableStringBuilder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LiveCommonData.getLiveState()) {
                        new GoToLiveDialog(GiftMarqueeView.this.getContext(),
                                spannableStringBuilder, data.getRoomId(),
                                RoomType.fromLiveType(data.getLiveType()), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                    }
                }
            });
        }
        
        return convertView;
    }

    /**
     * Starts BannerActivity from this view's context with extras title, click_url and hide_share
     * set to true; callers skip this when their game item lookup returns null.
     */
    private void openBannerActivity(String title,String clickUrl){
        Intent intent = new Intent(this.getContext(), BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", clickUrl);
        intent.putExtra("hide_share", true);
        this.getContext().startActivity(intent);
    }

	/**
	 * Caches the three child views of a row so rebinding a reused row needs no lookups.
	 */
	private class GiftTextEffectViewHolder {
        private TextView messageView;
        private ImageView giftIcon;
        private TextView subMessageView;

        /**
         * The ids must exist in layout_present_gift_item; a missing id leaves its field null, and
         * the first bind that touches it fails.
         */
        public GiftTextEffectViewHolder(View view) {
            this.messageView = (TextView) view.findViewById(R.id.txt_marquee_msg);
            this.giftIcon = (ImageView) view.findViewById(R.id.id_gift_icon);
            this.subMessageView = (TextView) view.findViewById(R.id.txt_sub_msg);
        }
    }
}
