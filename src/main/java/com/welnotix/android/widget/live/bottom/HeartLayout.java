/*
 * Bottom bar of a mobile live room for the audience: it floats hearts and gift boxes, opens the
 * gift panel, and runs the free-gift countdown on a ComboView. It subscribes to
 * DataChangeNotification while attached. Praise events add a randomly colored heart, and other
 * users' free gifts in this room add a gift-box icon. Room-open or countdown events fetch
 * free-gift info, whose time and timestamp drive the combo countdown. Tapping the combo calls
 * grabFreeGift, whose reply restarts or retunes the countdown, and plays an animation on a view
 * supplied through setMMDAnimationView. Room close, forced close and socket disconnect stop the
 * countdown.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.FreeGiftInfoResult;
import com.welnotix.android.cloudapi.result.FreeGiftResult;
import com.welnotix.android.cloudapi.result.GrabFreeGiftResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShowUiUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.bottom.combo.ComboView;
import com.welnotix.android.widget.popwindow.MobileBottomAreaMoreMenuForAudience;

import java.util.Random;

import org.json.JSONObject;

public class HeartLayout extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Chooses the index into heartColors for each random heart.
     */
    private Random random;

    /**
     * Receives each floating heart or gift-box view together with this layout. It is built from
     * the HeartLayout styleable attributes and can be replaced through setAnimator.
     */
    private AbstractPathAnimator animator;

    /**
     * Hex strings parsed by Color.parseColor; randomColor picks among these ten entries with equal
     * chance.
     */
    private static final String[] heartColors = new String[]{
            "#FFC107",
            "#52B7FE",
            "#5ED06C",
            "#B17EFE",
            "#93BDDE",
            "#FF5582",
            "#FB631C",
            "#B0B2B7",
            "#FF9E64",
            "#0AA974"};

    /**
     * Holds only the most recently created heart; each new heart replaces the reference.
     */
    private HeartView heartView;

    private ComboView comboView;

    private boolean showHeart;

    /**
     * When true, countdown and room-open events neither fetch free-gift info nor change the combo
     * countdown.
     */
    private boolean starMode;

    /**
     * Timestamp from the last free-gift info or grab reply, sent back with the next grab request.
     */
    private long grabGiftTimeStamp;

    /**
     * Attempts left for retrying free-gift info after a connection or user-info error. It is
     * static, so every HeartLayout instance shares it, and it is reset to 3 whenever a positive
     * countdown starts.
     */
    private static int retryCount = 3;

    /**
     * Built on the first updateComboView call and reused afterwards; later calls change only its
     * circle duration.
     */
    private ComboView.Params comboParams;

    /**
     * Package-visible so MoreMenuItemClickListener can dismiss it. It is created in
     * onFinishInflate and is null before that.
     */
    MobileBottomAreaMoreMenuForAudience moreMenu = null;

    public HeartLayout(Context context) {
        super(context);
        this.initAttributes(null, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        random = new Random();
        // Reads the HeartLayout attributes with defStyle as the default style attribute. The
        // TypedArray is recycled only after the animator config has been built from it.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyle, 0);
        this.animator = new PathAnimator(AbstractPathAnimator.Config.a(a));
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are paired with removeObserver(this) in onDetachedFromWindow.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_LIVE_PRAISE_EFFECT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_LIVE_FREE_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ROOM_ILLEGAL_FORCE_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEB_SOCKET_DISCONNECT, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        showHeart = true;

        findViewById(R.id.id_gift_button).setOnClickListener(this);

        comboView = (ComboView) findViewById(R.id.id_user_meme_img);

        // A zero circle duration configures the combo view without starting its run.
        updateComboView(comboView, 0);

        moreMenu = new MobileBottomAreaMoreMenuForAudience(getContext());

    }

    /**
     * Applies circleDura to the combo params, creating them the first time. A positive duration
     * also resets retryCount to 3 and starts the run; zero or less only updates the params. For
     * example, the logged-out path passes 32000, which starts the run, while onFinishInflate
     * passes 0, which does not.
     */
    private void updateComboView(ComboView comboView, long circleDura) {
        if (comboParams == null) {
            comboParams = ComboView.Params.create()
                    .viewSize(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40))
                    .iconSize(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40))
                    .mode(0)
                    .icons(R.drawable.icon_combo_dynamic, R.drawable.icon_combo_default)
                    .strokeWidth(DisplayUtils.dp2px(2), DisplayUtils.dp2px(2))
                    .colors(getResources().getColor(R.color.color_mobile_room_icon_bg), getResources().getColor(R.color.sliding_tab_select_bg))
                    .circleDuration(circleDura)
                    .offset(DisplayUtils.dp2px(-1.5f))
                    .clickListener(new ComboView.ComboClickListener() {
                        @Override
                        public void onComboClick() {
                            // A logged-in tap fires the grab request and plays the fly-out
                            // animation at once, without waiting for the reply. Otherwise the
                            // login dialog with the free-gift tip is shown.
                            if (UserUtils.isAlreadyLogin()) {
                                grabFreeGift();
                                playMoreMenuAnimation();
                            } else {
                                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getFreeGiftLoginTip());
                            }
                        }
                    });
            comboView.settingMorphParams(comboParams);
        } else {
            comboParams.circleDuration(circleDura);
            comboView.settingMorphParams(comboParams);
        }
        if (circleDura > 0) {
            retryCount = 3;
            comboView.startRun();
        }
    }

    public AbstractPathAnimator getAnimator() {
        return animator;
    }

    /**
     * Set the animator to be used to make hearts float.
     *
     * @param animator
     */
    public void setAnimator(AbstractPathAnimator animator) {
        // clearAnimation is overridden below to remove every child of this layout, including the
        // inflated gift button and combo view, not only floating views.
        this.clearAnimation();
        this.animator = animator;
    }

    /**
     * Clear all the animation loop.
     */
    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        this.removeAllViews();
    }

    /**
     * Add a heart to the layout and animate it around.
     */
    public void addHeart() {
        // Set color of the heart randomly
        this.addHeartWithColor(randomColor());
    }

    /**
     * Add a heart to the layout with a particular color and animate it around.
     *
     * @param color - Color
     */
    public void addHeartWithColor(final int color) {
        // Posted to this view's message queue, so the heart view is created on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // When SDKVersionUtils.hasHoneycomb() is false, no heart is created.
                if (SDKVersionUtils.hasHoneycomb()) {
                    heartView = new HeartView(getContext());
                    heartView.setColor(color);
                    animator.a(heartView, HeartLayout.this);
                }
            }
        });
    }

    public void addGiftBox() {
        post(new Runnable() {
            @Override
            public void run() {
                if (SDKVersionUtils.hasHoneycomb()) {
                    // Set gift box.
                    ImageView giftIcon = new ImageView(getContext());
                    // The gift box is a 40 dp square scaled to fit, the same size given to the
                    // combo view in updateComboView.
                    giftIcon.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40)));
                    giftIcon.setImageResource(R.drawable.icon_color_gift_box);
                    giftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    animator.a(giftIcon, HeartLayout.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_gift_button:

                // The soft keyboard is hidden first so it does not cover the gift panel.
                if (InputMethodUtils.isActive()) {
                    InputMethodUtils.hideSoftInput(this);
                }

                if (UserUtils.isAlreadyLogin()) {
                    ShowUiUtils.showGiftPanel(getContext(), null);
                } else {
                    LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getSendGiftLoginTip());
                }

                // The more menu is dismissed whether or not the user is logged in.
                if (moreMenu != null) {
                    moreMenu.dismiss();
                }

                // 神策
                try {
                    // Analytics event for the gift button. Any exception while building or sending
                    // it is caught and printed, so the rest of the click handling is not affected.
                    JSONObject o = new JSONObject();
                    o.put("client_type", "Android");
                    o.put("type", SensorsConfig.LiveMobileRoomType.GIFT.getValue());
                    SensorsUtils.track("live_mobile_room", o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private boolean isVisibleToUser() {
        // Checks only this view's own visibility flag, not its parents' or whether it is actually
        // on screen.
        return this.getVisibility() == View.VISIBLE;
    }

    public void setShowHeart(boolean showHeart) {
        this.showHeart = showHeart;
    }

    public void setStarMode(boolean starMode) {
        this.starMode = starMode;
    }

    private int randomColor() {
        // nextInt(length) returns 0 to 9, so every index is valid; for example, 5 gives #FF5582.
        return Color.parseColor(heartColors[random.nextInt(heartColors.length)]);
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // Praise and free-gift effects are skipped while this view is not VISIBLE or the app is in
        // the background.
        if (IssueKey.ISSUE_MOBILE_LIVE_PRAISE_EFFECT.equals(key) && isVisibleToUser()) {
            if (AppUtils.isAppForeground()) {
                addHeart();
            }
        } else if (IssueKey.ISSUE_MOBILE_LIVE_FREE_GIFT.equals(key) && isVisibleToUser()) {
            if (AppUtils.isAppForeground()) {
                final FreeGiftResult result = (FreeGiftResult) value;
                // A gift box appears only for a free gift sent by another user in the room
                // currently shown. A gift from this user, or one for another room, adds nothing.
                if (UserUtils.getUserId() != result.getData().getUser().getId()) {
                    if (LiveCommonData.getRoomId() == result.getData().getRoomId()) {
                        addGiftBox();
                    }
                }
            }
        }

        // Skipped in star mode. For a logged-in user, room open always fetches info, while a
        // countdown event fetches only when LiveCommonData reports the gift ready. A logged-out
        // user gets a local 32000 circle duration and no request.
        if ((IssueKey.ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN.equals(key) || IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) && !starMode) {
            // 请求免费礼物
            if (UserUtils.isAlreadyLogin()) {
                if (IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
                    requestFreeGiftInfo();
                } else {
                    if (LiveCommonData.isFreeGiftReady()) {
                        requestFreeGiftInfo();
                    }
                }
            } else {
                updateComboView(comboView, 32000);
            }
        } else if (IssueKey.ROOM_ILLEGAL_FORCE_CLOSE.equals(key) || IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE.equals(key) || IssueKey.WEB_SOCKET_DISCONNECT.equals(key)) {
            // 断开连接，停止动画
            if (comboView != null) {
                // comboView is assigned in onFinishInflate, hence the null check before stopping.
                comboView.stopRun();
            }
        }
    }

    private void requestFreeGiftInfo() {
        // The reply stores the grab timestamp and passes the returned time to updateComboView.
        MobileLiveAPI.getFreeGiftInfo(UserUtils.getAccessToken(), LiveCommonData.getRoomId()).execute(new RequestCallback() {

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleFreeGiftInfo((FreeGiftInfoResult) result);
            }

            public void handleFreeGiftInfo(FreeGiftInfoResult result) {
                if (result != null) {
                    // Stored before the view is updated, so the next grab sends this timestamp.
                    grabGiftTimeStamp = result.getData().getGrabGiftTimeStamp();
                    updateComboView(comboView, result.getData().getTime());
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleFreeGiftInfoFailure((FreeGiftInfoResult) result);
            }

            public void handleFreeGiftInfoFailure(FreeGiftInfoResult result) {
                if (result != null) {
                    // Only the connection and user-info error codes are retried, each 2000 ms
                    // later through postDelayed on this view; other failures end silently. With
                    // retryCount at 3, four failures in a row mean one first request and three
                    // retries.
                    if (result.getCode() == ResultCode.UNABLE_CONNECT_TO_SERVER.getCode() || result.getCode() == ResultCode.FREE_GIFT_GET_USERINFO_ERROR.getCode()) {
                        if (retryCount > 0) {
                            retryCount--;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestFreeGiftInfo();
                                }
                            }, 2000);
                        }
                    }
                }
            }
        });
    }

    private void grabFreeGift() {
        // Sends the timestamp saved from the last info or grab reply.
        MobileLiveAPI.grabFreeGift(UserUtils.getAccessToken(), UserUtils.getUserId(), LiveCommonData.getRoomId(), grabGiftTimeStamp).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleGrab((GrabFreeGiftResult) result);
            }

            public void handleGrab(GrabFreeGiftResult result) {
                if (result != null) {
                    grabGiftTimeStamp = result.getData().getGrabGiftTimeStamp();
                    // If the returned time differs from the current circle duration,
                    // updateComboView rebuilds the params and starts the run when the time is
                    // positive. If the times match, the run restarts directly, and only this
                    // branch sends the analytics event.
                    if (comboView.getCircleDuration() != result.getData().getTime()) {
                        updateComboView(comboView, result.getData().getTime());
                    } else {
                        comboView.startRun();

                        // 神策
                        try {
                            JSONObject o = new JSONObject();
                            o.put("client_type", "Android");
                            o.put("type", SensorsConfig.LiveMobileRoomType.FREE_MEMEDA.getValue());
                            SensorsUtils.track("new_live_mobile_room", o);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleGrabFailure((GrabFreeGiftResult) result);
            }

            public void handleGrabFailure(GrabFreeGiftResult result) {
                // A failure that still carries a positive time continues the countdown as success
                // does, but without analytics. A null result, or a time of zero or less, stops the
                // run.
                if (result != null && result.getData().getTime() > 0) {
                    grabGiftTimeStamp = result.getData().getGrabGiftTimeStamp();
                    if (comboView.getCircleDuration() != result.getData().getTime()) {
                        updateComboView(comboView, result.getData().getTime());
                    } else {
                        comboView.startRun();
                    }
                } else {
                    comboView.stopRun();
                }
            }
        });
    }

    /**
     * Supplied by the parent and animated on each combo tap; while it is unset,
     * playMoreMenuAnimation does nothing.
     */
    private View mmdAnimationView;

    public void setMMDAnimationView(View v) {
        this.mmdAnimationView = v;
    }

    private AnimatorSet animatorSet;

    private void playMoreMenuAnimation() {
        if (mmdAnimationView == null) {
            return;
        }

        // Made visible for the flight; the listener at the end sets it back to GONE.
        mmdAnimationView.setVisibility(View.VISIBLE);

        // Ends at the screen width minus 110 dp, to the left. For example, with a 1080 px width
        // and dp2px(110) returning 330, the end is -750 px.
        ObjectAnimator a = ObjectAnimator.ofFloat(mmdAnimationView, "translationX", 0, -DisplayUtils.widthPixels + DisplayUtils.dp2px(110));

        // Upward by the screen height less 95 dp; in portrait, the status bar height is added,
        // which ends the flight that much lower.
        int y = -DisplayUtils.heightPixels + DisplayUtils.dp2px(95);

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            y += DisplayUtils.getStatusBarHeight();
        }

        ObjectAnimator a2 = ObjectAnimator.ofFloat(mmdAnimationView, "translationY", 0, y);


        ObjectAnimator a3 = ObjectAnimator.ofFloat(mmdAnimationView, "rotation", 0, -18, 33, 0);

        ObjectAnimator a4 = ObjectAnimator.ofFloat(mmdAnimationView, "scaleX", 1.f, 0.5f);
        ObjectAnimator a5 = ObjectAnimator.ofFloat(mmdAnimationView, "scaleY", 1.f, 0.5f);

        // Scale and alpha both end at half, so the view shrinks and fades as it moves.
        ObjectAnimator a6 = ObjectAnimator.ofFloat(mmdAnimationView, "alpha", 1.f, 0.5f);

        if (animatorSet != null && animatorSet.d()) {
            animatorSet.g();
            animatorSet.c();
        }

        a3.e(600);
        a3.a_(1600);

        a6.a_(3000);

        a4.a_(3000);
        a5.a_(3000);

        a.a_(3000);
        a2.a_(3000);

        // A new AnimatorSet replaces the field on every tap and combines all six property
        // animators.
        animatorSet = new AnimatorSet();
        animatorSet.a(a).a(a2).a(a3).a(a4).a(a5).a(a6);
        animatorSet.a();
        // When the set calls this listener, the view goes back to GONE, undoing the VISIBLE set at
        // the start.
        animatorSet.a(new AnimatorListenerAdapter() {
            @Override
            public void a(Animator animation) {
                mmdAnimationView.setVisibility(View.GONE);
            }
        });
    }
}
