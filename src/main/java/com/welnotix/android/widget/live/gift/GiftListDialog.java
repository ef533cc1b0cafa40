/*
 * Runs the live-room gift picker shown as a bottom sheet: a paged gift grid, a category tab bar,
 * page dots, a recipient picker, a coin balance and a send button that turns into a combo button.
 * The constructor wires all views, then subscribes to DataChangeNotification keys and
 * CommandCenter results, and these callbacks refresh the grid, balance and bag contents as data
 * arrives. Sending always goes through sendSelectedGift, which reads the shared targetUser and the
 * pager's selection and picks red-packet, bell or ordinary sending by the gift's class. The
 * subscriptions stay in place until release() is called.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.RecommStarResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.LayoutUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.GiftExpProgressBar;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.SendRedPacketDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.bottom.SelectTargetUserView;
import com.welnotix.android.widget.live.bottom.combo.GiveComboView;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, data observer and tab/page switch listener, so one instance
 * handles events from the pager, the tab bar and the notification bus.
 */
public class GiftListDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver, OnGiftTypeSwitchedListener {

    private Context context;
    private GiftViewPager giftViewPager;
    private LinearLayout pageIndicatorView;
    private RoundTextView sendButton;
    private GiftTypeIndicatorBar typeIndicatorBar;
    private RelativeLayout giftDetailView;

    @BindView(R.id.id_select_target)
    SelectTargetUserView mSelectUserView;

    /**
     * Recipient of the next send; the picker callback, updateRoom and setSelectedMessageFrom
     * replace it, and sendSelectedGift refuses to send while it is null.
     */
    private To targetUser;

    @BindView(R.id.id_gift_exp)
    GiftExpProgressBar mGiftExpProgressBar;

    @BindView(R.id.iv_game_guide)
    ImageView ivGameGuide;
    /**
     * Built by showRedPacketDialog each time it opens; sendSelectedGift reads the red-packet
     * count, type and target chosen in it.
     */
    private SendRedPacketDialog redPacketDialog;
    private GiveComboView giveComboView;
    private SendGiftBar sendGiftBar;
    private View leftLayout;
    private RelativeLayout drawRewardView;

    @BindView(R.id.close_view)
    View mCloseView;

    @BindView(R.id.line_1)
    View mLine1;

    @BindView(R.id.line_2)
    View mLine2;

    @BindView(R.id.line_3)
    View mLine3;

    @BindView(R.id.line_bag)
    View mBagLine;

    @BindView(R.id.btn_close)
    View mCloseBt;

    @BindView(R.id.draw_reward_btn)
    RoundTextView mDrawRewardBtn;

    /**
     * Undoes the registrations made in the constructor; until this runs, CommandCenter and
     * DataChangeNotification keep delivering results to this dialog even after it is dismissed.
     */
    public void release() {
        sendGiftBar.close();
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public GiftListDialog(Context context) {
        // Full-width, full-height window anchored to the bottom of the screen.
        super(context, R.layout.layout_giftlist_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.context = context;
        // Must run before any @BindView field is touched; mCloseView, mCloseBt and mDrawRewardBtn
        // are used a few lines below.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // A dim amount of 0 keeps the live video behind the sheet at full brightness.
        wl.dimAmount = 0;
        window.setAttributes(wl);
        findViewById(R.id.Atc022b005).setOnClickListener(this);

        sendButton = (RoundTextView) findViewById(R.id.Atc022b007);
        sendButton.setOnClickListener(this);
        typeIndicatorBar = (GiftTypeIndicatorBar) findViewById(R.id.gift_type_indicator_bar);
        typeIndicatorBar.setOnGiftTypeSwitched(this);
        giftViewPager = (GiftViewPager) findViewById(R.id.id_gift_content_pager);
        giftViewPager.setOnGiftTypeSwitched(this);
        pageIndicatorView = (LinearLayout) findViewById(R.id.gift_page_indicator_view);
        sendGiftBar = (SendGiftBar) findViewById(R.id.send_gift_layout);
        sendGiftBar.setClickable(true);

        giftDetailView = (RelativeLayout) findViewById(R.id.gift_detail_view);
        leftLayout = findViewById(R.id.left_layout);
        drawRewardView = (RelativeLayout) findViewById(R.id.draw_reward_view);
        mCloseView.setOnClickListener(this);
        mCloseBt.setOnClickListener(this);
        mDrawRewardBtn.setOnClickListener(this);


        // Sets the divider lines to a 0.3 dp hairline, a size that dp dimensions in the layout are
        // not set to here.
        LayoutUtils.setHeightFloatDp(mLine1, 0.3f);
        LayoutUtils.setHeightFloatDp(mLine2, 0.3f);
        LayoutUtils.setHeightFloatDp(mLine3, 0.3f);
        LayoutUtils.setWidthFloatDp(mBagLine, 0.3f);

        // Decides from the cached gift list whether to show the pager or the loading tip, and may
        // start list requests.
        updateLoadingState();
        RequestUtils.requestUpdateUserInfo(this.context, true, false, true, false, false, false);
        setCanceledOnTouchOutside(true);

        // Creates giveComboView here, so onClick can use it without a null check.
        initComboView();
        mSelectUserView.setOnTargetUserSelectListener(new SelectTargetUserView.OnTargetUserSelect() {
            @Override
            public void onTargetSelect(To to) {
                targetUser = to;
            }
        });

        // Each change of the send count rebinds the experience bar to the selected gift, so it can
        // show the progress that count would bring.
        sendGiftBar.setOnGiftCountChangeListener(new SendGiftBar.onGiftCountChangeListener() {
            @Override
            public void giftedCountChanged(int count) {
                mGiftExpProgressBar.bindLevelInfo(giftViewPager.getSelectedGift(), count);
            }
        });

        updateRoom();

        // Runs on every show, not only the first: it refreshes the balance and bag, and restores
        // the last selection saved under send_category_id and send_gift_id (both read as 0 when
        // unset).
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                long categoryId = Preferences.getLong("send_category_id", 0L);
                long giftId = Preferences.getLong("send_gift_id", 0L);
                giftViewPager.setSelectGiftId(categoryId, giftId);
                updatePageIndicator();

                try {
                    JSONObject json = new JSONObject();
                    json.put("client_type", "Android");
                    json.put("type", SensorsConfig.LiveMobileRoomType.GIFT.getValue());
                    SensorsUtils.track("new_live_mobile_room", json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ivGameGuide.setVisibility(View.GONE);

            }
        });

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_SELECT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_REQUEST_FOCUS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEND_RED_PACKET, this);

        // Results are bound to handler methods by their name strings, so renaming onLoginFinish,
        // onRequestUserInfoSuccess or onRequestBagInfoSuccess means updating these strings too.
        CommandMapBuilder.from(this)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess")
                .build(CommandID.REQUEST_BAG_GIFTS_SUCCESS, "onRequestBagInfoSuccess").register();
    }

    /**
     * Only a successful login with a logged-in user refreshes user info and rebuilds the recipient
     * list; failed logins change nothing.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            RequestUtils.requestUpdateUserInfo(this.context, true, false, true, false, false, false);
            updateRoom();
        }
    }

    /**
     * Rebuilds the recipient picker from the room's gift targets and selects the first entry as
     * the current target.
     */
    public void updateRoom() {
        List<To> list = LiveCommonData.getGiftTargetList();
        // With no targets, the star is added as the single recipient, using the star's nickname,
        // id and picture with the STAR role type, so list.get(0) below always has an entry.
        if (list.size() == 0) {
            To to = new To();
            to.setNickName(LiveCommonData.getStarName());
            to.setType(UserRole.STAR.getValue());
            to.setId(LiveCommonData.getStarId());
            to.setPic(LiveCommonData.getStarPic());
            list.add(to);
        }
        mSelectUserView.setGiftTargetList(list);

        targetUser = list.get(0);

        if (targetUser != null) {
            // Goes through setSelectedMessageFrom so any running combo stops and the picker
            // highlights the new target.
            setSelectedMessageFrom(targetUser);
        }
    }

    /**
     * Sets up the combo button that replaces the send button after the first tap; it stays
     * invisible until onClick reveals it.
     */
    private void initComboView() {
        giveComboView = (GiveComboView) findViewById(R.id.comboview);
        giveComboView.setVisibility(View.INVISIBLE);

        // Each pair of values is the start and end state of the 300 ms morph from plain button to
        // combo ring, and comboDuration gives a 3000 ms window for further taps.
        GiveComboView.Params params = GiveComboView.Params.create()
                .startSize(dimen(R.dimen.cb_dimen_50), dimen(R.dimen.cb_dimen_60))
                .endSize(dimen(R.dimen.cb_dimen_60), dimen(R.dimen.cb_dimen_60))
                .cornerRadius(dimen(R.dimen.cb_dimen_25), dimen(R.dimen.cb_dimen_60))
                .morphDuration(300)
                .text("赠送", null)
                .icon(0, R.drawable.gift_combo_icon)
                .backgroundColor(color(R.color.color_btn_bg_pink), color(R.color.color_btn_bg_pink))
                .pressedBackgroundColor(color(R.color.color_btn_bg_pink_pressed), color(R.color.color_btn_bg_pink_pressed))
                .strokeWidth(dimen(R.dimen.cb_dimen_1), dimen(R.dimen.cb_dimen_6))
                .strokeColor(color(R.color.transparent), color(R.color.color_btn_bg_pink))
                .comboDuration(3000L)
                .progressStrokeWidth(dimen(R.dimen.cb_dimen_1))
                .textSize(12)
                .textColor(color(R.color.white))
                .clickListener(new GiveComboView.ComboClickListener() {
                    @Override
                    public void onFirstClick() {
                        // The first tap and each later combo tap both send the selected gift once
                        // with the current count.
                        sendSelectedGift();
                    }

                    @Override
                    public void onComboClick() {
                        sendSelectedGift();
                    }

                    @Override
                    public void onComboFinish() {
                        // When the combo window ends, the plain send button comes back in its
                        // place.
                        sendButton.setVisibility(View.VISIBLE);
                        giveComboView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        giveComboView.settingMorphParams(params);
    }

    public void onRequestUserInfoSuccess() {
        updateMyCoins();
    }

    /**
     * Bag results that arrive while the dialog is hidden are ignored; the onShow listener asks for
     * the bag again on each show.
     */
    public void onRequestBagInfoSuccess() {
        if (isShowing()) {
            if (null != giftViewPager) {
                giftViewPager.updateBagGift();
            }

        }
    }

    /**
     * Shows the pager when a cached gift list exists, otherwise shows the loading tip and asks for
     * the lists.
     */
    private void updateLoadingState() {
        if (GiftUtils.getGiftList() != null) {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.GONE);
            giftViewPager.setVisibility(View.VISIBLE);

            sendGiftBar.resetMarqueeCheckBox();

            // Refetches when the cache is older than two hours: 1000 * 60 * 60 * 2 = 7,200,000 ms,
            // so a list saved 3 hours ago is requested again while the cached one stays on screen.
            if ((System.currentTimeMillis() - Cache.getSaveTime(ObjectCacheID.GIFT_LIST)) > 1000 * 60 * 60 * 2) {
                RequestUtils.requestGiftList();
            }
        } else {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.VISIBLE);
            giftViewPager.setVisibility(View.GONE);
            RequestUtils.requestGiftList();
            // Red-packet and bell lists are requested only here, when the main list is also
            // missing, and only if they are not cached yet.
            if (GiftUtils.getRedPacketGiftList() == null) {
                RequestUtils.requestRedPacketGiftList();
            }
            if (Cache.getBellGiftList() == null) {
                RequestUtils.requestBellGiftList();
            }
        }
    }

    /**
     * Shows the coin balance for a logged-in user with cached info; a logged-out user sees a login
     * prompt in the balance field and the title is hidden.
     */
    private void updateMyCoins() {
        if (UserUtils.isAlreadyLogin()) {
            UserInfoResult userInfoResult = UserUtils.getUserInfo();
            if (userInfoResult != null) {
                Finance finance = userInfoResult.getData().getFinance();
                // A missing Finance block is shown as 0 coins.
                long coins = finance != null ? finance.getCoinCount() : 0;
                StringBuilder builder = new StringBuilder();
                // Caps the shown balance: 12,000,000 coins is shown as formatNumber(9999999)
                // followed by "+", while 9,999,999 is shown in full.
                if (coins > 9999999) {
                    builder.append(StringUtils.formatNumber(9999999L));
                    builder.append("+");
                } else {
                    builder.append(StringUtils.formatNumber(coins));
                }

                findViewById(R.id.my_coins_title).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.my_coins)).setText(builder.toString());
                // Also rebinds the experience bar, since it depends on the same user data as the
                // balance.
                mGiftExpProgressBar.bindLevelInfo(giftViewPager.getSelectedGift(), sendGiftBar.getCount());
            }
        } else {
            findViewById(R.id.my_coins_title).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.login_to_get_more_coin));
        }
    }

    /**
     * Handles three cases: the recharge view opens recharge or login and closes the sheet; the
     * send button hands control to the combo button; any other view this listener is set on (close
     * area, close button, draw-reward button) closes the sheet.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        boolean needDismiss = false;
        if (view.getId() == R.id.Atc022b005) {
            if (UserUtils.isAlreadyLogin()) {
                AppUtils.entryRechargeActivity(getContext());
            } else {
                AppUtils.entryLoginActivity(getContext());
            }
            needDismiss = true;
            // The analytics label depends on this count: 0 is tagged as a first recharge, any
            // other value as not.
            PayCountResult payCountResult = Cache.getUserPayCount();

            try {
                JSONObject json = new JSONObject();
                json.put("type", SensorsConfig.LiveMobileRoomType.GIFT_RECHARGE.getValue());
                json.put("display_contents_concretely",
                        payCountResult.getCount() == 0 ? "是首充" : "非首充");
                SensorsUtils.track("new_live_mobile_room", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.Atc022b007) {
            // Swaps the send button for the combo button and passes the tap on to it; the combo
            // callbacks then do the sending.
            sendButton.setVisibility(View.INVISIBLE);
            giveComboView.setVisibility(View.VISIBLE);
            giveComboView.onClickButton();
            // Marks the live-gift channel in SensorsConfig.TEMP_PAY_CHANNEL for analytics.
            SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.LIVE_GIFT_SEND.getValue();
        } else {
            if (view.getId() == R.id.draw_reward_btn) {

                // The draw-reward page URL carries the user's access token and the current room id
                // as query parameters.
                GameUtils.DrawRewardItemInfo item = new GameUtils.DrawRewardItemInfo(0, "抽奖游戏", APIConfig.getDrawRewardUrl() + "?access_token=" + UserUtils.getAccessToken() + "&room_id=" + LiveCommonData.getRoomId());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, item);
            }
            needDismiss = true;
        }

        if (needDismiss) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Truncates the float dimension to whole pixels; 12.7 px becomes 12.
     */
    public int dimen(@DimenRes int res) {
        return (int) context.getResources().getDimension(res);
    }

    public int color(@ColorRes int res) {
        return context.getResources().getColor(res);
    }

    /**
     * Sends the pager's current gift to targetUser with the count from sendGiftBar, and stops the
     * combo on every failed check so the countdown does not keep going for a send that did not
     * happen.
     */
    private void sendSelectedGift() {
        GiftListResult.Gift gift = giftViewPager.getSelectedGift();
        if (gift != null) {
            try {
                // Hides the detail panel before sending so it does not cover the send animation
                // area.
                giftDetailView.setVisibility(View.INVISIBLE);
                if (UserUtils.isAlreadyLogin()) {
                    if (targetUser == null) {
                        PromptUtils.showToast(R.string.select_send_gift_target);
                        stopComboRun();
                        return;
                    }
                    View giftView = giftViewPager.getSelectedGiftView();
                    if (giftView == null) {
                        PromptUtils.showToast(R.string.pls_choose_gift);
                        stopComboRun();
                        return;
                    }
                    // Stores the gift's category in LiveCommonData before the send is dispatched.
                    LiveCommonData.setGiftCategoryId(gift.getCategoryId());

                    long toId = targetUser.getId();
                    int count = sendGiftBar.getCount();
                    ImageView giftImage = (ImageView) giftView.findViewById(R.id.gift_image);

                    // Saves the inverse of the marquee checkbox's selected state under
                    // send_gift_marquee.
                    boolean marquee = findViewById(R.id.send_gift_marquee_checkbox).isSelected();
                    Preferences.edit().putBoolean("send_gift_marquee", !marquee).apply();

                    // Red-packet and bell gifts are checked before the general path; only ordinary
                    // gifts keep the combo running.
                    if (gift instanceof RedPacketListResult.Gift) {
                        stopComboRun();
                        // With no red-packet dialog yet, or a count of 0, the dialog opens instead
                        // of sending, so the user picks an amount first.
                        if (redPacketDialog == null || redPacketDialog.getRedpacketCount() == 0) {
                            showRedPacketDialog();
                            return;
                        }

                        int redPacketCount = redPacketDialog.getRedpacketCount();
                        // Example: a count of 30 shows the 50-minimum toast; the dialog is then
                        // reset to 0, so the next tap reopens it instead of repeating the toast.
                        if (redPacketCount < 50) {
                            PromptUtils.showToast("红包礼物50个起送");
                        } else if (!RedPacketView.isHasRedPacket()) {
                            GiftUtils.requestSendRedPacketGift(this, gift, redPacketCount, redPacketDialog.getRedpacketType(), redPacketDialog.getPraiseRedPacketTarget(), giftImage);
                        } else {
                            PromptUtils.showToast("正在抢红包，请等待当前红包抢完后赠送！");
                        }

                        redPacketDialog.resetValue(0);
                    } else if (gift instanceof BellGiftListResult.Gift) {
                        stopComboRun();
                        // Bell gifts allow at most 10 per send: a count of 11 shows a toast and
                        // nothing is sent.
                        if (count > 10) {
                            PromptUtils.showToast("铃铛单次最多只能送10个");
                        } else {
                            GiftUtils.requestSendBellGift(this, toId, gift, count, giftImage);
                        }
                    } else {
                        // Caches the gift in DevicesCache before GiftUtils.sendGift is called.
                        DevicesCache.INSTANCE.setTempGift(gift);

                        GiftUtils.sendGift(getContext(), toId, gift, count, giftImage, false);
                    }

                } else {
                    stopComboRun();
                    LoginUtils.showDifferentLoginDialog(this.context, DialogString.getSendGiftLoginTip());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                stopComboRun();
                PromptUtils.showToast(R.string.pls_input_valid_num);
            }
        } else {
            stopComboRun();
            PromptUtils.showToast(R.string.pls_choose_gift);
        }
    }

    /**
     * Null-safe, so it can be called on any send or selection path.
     */
    private void stopComboRun() {
        if (giveComboView != null) {
            giveComboView.stopRun();
        }
    }

    /**
     * Jumps without animation to the first page of the tapped category, or to page 0 when no page
     * has that category.
     */
    @Override
    public void onGiftTypeSwitched(long categoryId) {
        int pageIndex = getPageIndexOfCategory(categoryId);
        if (giftViewPager.getCurrentItem() != pageIndex) {
            giftViewPager.setCurrentItem(pageIndex, false);
        }
    }

    /**
     * Keeps the tab bar, page dots and pager in step when a page becomes current.
     */
    @Override
    public void onGiftPageSwitched(int page) {
        if (giftViewPager.getCurrentItem() != page) {
            giftViewPager.setCurrentItem(page, false);
        }
        NestedGiftPage giftPage = giftViewPager.getPageView(page);
        // Page 0 is the recently used gifts page and is refilled from GiftUtils.getLatestUsedGift
        // on each visit; a null result leaves the old contents.
        if (page == 0) {//常用礼物页，滑过来时更新
            ArrayList<GiftListResult.Gift> commonUseGifts = GiftUtils.getLatestUsedGift();
            if (commonUseGifts != null) {//保证数据，否则不更新
                giftPage.setData(commonUseGifts);
            }
        }
        int giftTypeIndex = getTabIndexOfCategory(giftPage.getCategoryId());
        typeIndicatorBar.setSelectedTitle(giftTypeIndex);
        // Records the current category title in SensorsConfig.TEMP_GIFT_TYPE for analytics.
        SensorsConfig.TEMP_GIFT_TYPE = typeIndicatorBar.getSelectedTitle(giftTypeIndex);
        updatePageIndicator();
    }

    /**
     * Shows the selected gift's description above the grid, and slides it in only when it goes
     * from hidden to visible.
     */
    private void updateGiftDetail() {
        int visibility = giftDetailView.getVisibility();
        GiftListResult.Gift gift = giftViewPager.getSelectedGift();

        if (gift != null) {
            String detail = gift.getDescription();

            //抽奖礼物特殊处理
            if (gift.getId() == 1035L) {
                drawRewardView.setVisibility(View.VISIBLE);
            } else {
                drawRewardView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(detail)) {
                giftDetailView.setVisibility(View.INVISIBLE);
            } else {
                giftDetailView.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) giftDetailView.findViewById(R.id.gift_image);
                TextView name = (TextView) giftDetailView.findViewById(R.id.gift_name);
                TextView description = (TextView) giftDetailView.findViewById(R.id.gift_description);
                name.setTextColor(context.getResources().getColor(R.color.white));
                description.setTextColor(context.getResources().getColor(R.color.white_color_80p));
                leftLayout.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                description.setText(detail);
                // For this gift name the description may later be extended by an async hint.
                if (gift.getName().equals("金柠檬")) {
                    showRecommStarHint(description, detail);
                }

            }
        } else {
            giftDetailView.setVisibility(View.INVISIBLE);
        }

        // Animates only on a change to VISIBLE, so switching between two gifts that both have
        // descriptions does not replay the slide.
        if (visibility != giftDetailView.getVisibility() && giftDetailView.getVisibility() == View.VISIBLE) {
            // Starts the panel one full height lower and eases it up to its place over 100 ms; a
            // 120 px panel moves from +120 to 0.
            int offset = 0 + giftDetailView.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);
            translateAnimation.setDuration(100);
            translateAnimation.setInterpolator(new DecelerateInterpolator(2));
            giftDetailView.startAnimation(translateAnimation);

            //抽奖礼物特殊处理
            if (gift.getId() == 1035L) {
                int draw_reward_Offset = 0 + drawRewardView.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, draw_reward_Offset, 0);
                animation.setDuration(100);
                animation.setInterpolator(new DecelerateInterpolator(2));
                drawRewardView.startAnimation(animation);
            }


        }

    }

    /**
     * Dispatches bus notifications by key; keys not registered in the constructor never reach
     * here.
     */
    @Override
    public void onDataChanged(final IssueKey key, final Object value) {

        // A refreshed gift list rebuilds the loading state, tabs, pages and dots in that order, so
        // the dots read the rebuilt pages.
        if (key == IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY) {
            updateLoadingState();
            typeIndicatorBar.update();
            giftViewPager.update();
            updatePageIndicator();
        } else if (key == IssueKey.ISSUE_GIFT_SELECT) {
            stopComboRun();
            sendGiftBar.resetMarqueeCheckBox();
            // The value for this key must be a Long gift id, because it is cast directly.
            if (giftViewPager.isRedPacketID((Long) value)) {
                // A red-packet gift limits the picker to a single target; other gifts reapply the
                // current target, which also stops the combo.
                mSelectUserView.selectSingleTarget();
                //红包礼物，如果是点击礼物显示的，直接显示发红包对话框
                if (SendRedPacketDialog.IS_CLICK_SHOW) {
                    showRedPacketDialog();
                }
            } else {

                setSelectedMessageFrom(targetUser);
            }
            updateGiftDetail();
            giftViewPager.clearPageSelectGift();
            // The click-show flag is cleared after each selection, so only the selection event
            // that set it can open the dialog.
            SendRedPacketDialog.IS_CLICK_SHOW = false;
        } else if (key == IssueKey.SEND_GIFT_COMPLETED) {
            // After a successful send the used gift is saved, so the recent-gifts page can show
            // it.
            GiftUtils.saveLatestUsedGift();
        } else if (key == IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM) {
            updateRoom();
        } else if (key == IssueKey.ISSUE_GIFT_REQUEST_FOCUS) {
            sendGiftBar.checkFocusGift(value);
        } else if (key == IssueKey.ISSUE_SEND_RED_PACKET) {
            // The red-packet dialog's confirm comes back through the bus and runs the normal send
            // path with the dialog's new count.
            sendSelectedGift();
        }
    }

    /**
     * Does nothing when no gift is selected; otherwise builds a new dialog priced from the gift's
     * coin price.
     */
    private void showRedPacketDialog() {
        GiftListResult.Gift gift = giftViewPager.getSelectedGift();
        if (gift == null) {
            return;
        }
        SendRedPacketDialog.IS_CLICK_SHOW = false;
        redPacketDialog = new SendRedPacketDialog(getContext(), gift.getCoinPrice());
        redPacketDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Rebuilds the dots for the current page's category and highlights this page's position within
     * that category.
     */
    private void updatePageIndicator() {
        int selectedPage = giftViewPager.getCurrentItem();
        NestedGiftPage giftPage = giftViewPager.getPageView(selectedPage);
        if (giftPage != null) {
            long categoryId = giftPage.getCategoryId();
            // The last category is read from the indicator's tag as a Long, and counts as 0 when
            // the tag is missing or has another type.
            Object tag = pageIndicatorView.getTag();
            long lastCategoryId = 0;
            if (tag != null && tag instanceof Long) {
                lastCategoryId = (Long) tag;
            }
            int pageCount = giftViewPager.getCategoryPageNum(categoryId);
            if (categoryId != lastCategoryId) {
                fillPageIndicator(pageIndicatorView, pageCount);
            }
            int page = giftPage.getOffsetOfPage();
            selectPageIndicator(pageIndicatorView, page);
        }
    }

    /**
     * A category with zero or one page gets no dots; three pages give three 7 dp dots, each with 4
     * dp margins on both sides.
     */
    private void fillPageIndicator(LinearLayout view, int pageCount) {
        view.removeAllViews();
        int maxIndicatorCount = pageCount <= 1 ? 0 : pageCount;
        for (int page = 0; page < maxIndicatorCount; page++) {
            ImageView imageIndicator = new ImageView(getContext());
            imageIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            imageIndicator.setBackgroundResource(R.drawable.img_expression_point_normal);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(7), DisplayUtils.dp2px(7));
            imgParams.leftMargin = DisplayUtils.dp2px(4);
            imgParams.rightMargin = DisplayUtils.dp2px(4);
            view.addView(imageIndicator, imgParams);
        }
    }

    /**
     * Highlights the dot at selectedPage and resets all the others; an index outside the dots
     * leaves every dot unselected.
     */
    private static void selectPageIndicator(LinearLayout view, int selectedPage) {
        int childCount = view.getChildCount();
        for (int page = 0; page < childCount; page++) {
            View page_image = view.getChildAt(page);
            page_image.setBackgroundResource((selectedPage == page) ? R.drawable.img_mobile_expression_point_selected : R.drawable.img_mobile_expression_point_normal);
        }
    }

    /**
     * Turns a category into a tab index by counting runs of pages with the same category, since
     * one category can take several pages.
     */
    private int getTabIndexOfCategory(long categoryId) {
        int pageCount = giftViewPager.getPageCount();
        int giftTypeIndex = 0;
        long lastCategoryId = 0;
        // Example: page categories [A, A, B, C] and target C: page 0 adds 1, page 1 is skipped,
        // page 2 adds 1 more, page 3 matches, so the result is 2. A category that is not found
        // returns the number of runs.
        for (int page = 0; page < pageCount; page++) {
            long gftPageCateogoryId = giftViewPager.getPageView(page).getCategoryId();
            if (gftPageCateogoryId != lastCategoryId) {
                if (gftPageCateogoryId == categoryId) {
                    break;
                }
                giftTypeIndex++;
                lastCategoryId = gftPageCateogoryId;
            }
        }
        return giftTypeIndex;
    }

    /**
     * Returns the first page of the category, or 0 when no page matches.
     */
    private int getPageIndexOfCategory(long categoryId) {
        int pageCount = giftViewPager.getPageCount();
        int nearestIndex = 0;
        for (int page = 0; page < pageCount; page++) {
            NestedGiftPage giftPage = giftViewPager.getPageView(page);
            if (giftPage.getCategoryId() == categoryId) {
                nearestIndex = page;
                break;
            }
        }
        return nearestIndex;
    }

    /**
     * Requests the recommendation data in the background and, on success, replaces the description
     * text.
     */
    private void showRecommStarHint(final TextView description, final String detail) {
        GiftAPI.requestRecommStar(LiveCommonData.getStarId()).execute(new RequestCallback<RecommStarResult>() {


            public void onRequestFailure(RecommStarResult data) {
            }


            public void onRequestSuccess(RecommStarResult data) {
                if (data.getData().getTopStar() != null) {
                    // The hint is added only when a top star exists, is not the current star and
                    // still needs a positive count; failures leave the plain description.
                    if (data.getData().getTopStar().getId() != LiveCommonData.getStarId())
                        if (data.getData().getNeedCount() > 0) {
                            String count = String.valueOf(data.getData().getNeedCount()) + " ";
                            String hint = detail + context.getString(R.string.recomm_star_gift_hint_first) + " ";
                            String hint_text = context.getString(R.string.recomm_star_gift_hint_last);
                            // Example: detail "D" and needCount 5 give hint = "D" + first string +
                            // " ", and the orange span covers exactly "5 ", from hint.length() to
                            // hint.length() + 2.
                            SpannableStringBuilder builder = new SpannableStringBuilder(hint + count + hint_text);
                            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.orange));
                            builder.setSpan(span, hint.length(), hint.length() + count.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            description.setText(builder);

                        }

                }

            }
        });


    }

    /**
     * Stops any running combo before switching the recipient, so remaining combo taps never go to
     * the new target.
     */
    public void setSelectedMessageFrom(To to) {
        stopComboRun();

        targetUser = to;
        mSelectUserView.selectGiftTargetList(targetUser);
    }

    /**
     * Looks up the gift by id to find its category; an unknown id changes nothing.
     */
    public void setSelectGift(int giftId) {
        GiftListResult.Gift gift = GiftUtils.getGift((long) giftId);
        if (gift == null) return;

        giftViewPager.setSelectGiftId(gift.getCategoryId(), (long) giftId);
    }

    /**
     * Selects directly with a category and gift id the caller already has, with no lookup.
     */
    public void setSelectGift(long categoryId, int giftId) {
        giftViewPager.setSelectGiftId(categoryId, giftId);
    }

    /**
     * Shows the send-gift guide image; tapping it hides the image and sends the selected gift
     * once, and hiding it also clears the tap handler.
     */
    public void showGameGuideImg(boolean isShow) {
        if (isShow) {
            ivGameGuide.setVisibility(View.VISIBLE);
            ImageUtils.loadImageResource(ivGameGuide, R.drawable.guide_send_gift);
            ivGameGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ivGameGuide.setVisibility(View.GONE);
                    sendSelectedGift();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivGameGuide.setVisibility(View.GONE);
            ivGameGuide.setOnClickListener(null);
        }
    }

}
