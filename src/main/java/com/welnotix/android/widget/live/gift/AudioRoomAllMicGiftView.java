/*
 * Shows a banner for an all-mic gift with the sender's avatar and name, the gift image and the
 * gift count. The banner fades in, plays a light sweep and a digit scale animation, then fades out
 * 4000 ms after the latest gift. While attached, it observes the all-mic gift notification key,
 * and onDataChanged passes matching models to setData. One Handler, created on the first setData,
 * holds the pending fade-out. Each new gift clears the earlier post, so a burst of gifts keeps the
 * banner up until 4 s after the last one.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.GiftComRelativeLayout;

public class AudioRoomAllMicGiftView extends RelativeLayout implements OnDataChangeObserver {

    @BindView(R.id.mDigitLayout)
    GiftComRelativeLayout mDigitView;
    @BindView(R.id.mGiftLight)
    ImageView mGiftLight;
    @BindView(R.id.mGiftImg)
    ImageView mGiftImg;
    @BindView(R.id.mUserImg)
    ImageView mUserImg;
    @BindView(R.id.mUserName)
    TextView mUserName;

    /**
     * Milliseconds between the latest setData, or a reattach while visible, and the fade-out.
     */
    private final int MAX_SHOW_TIME = 4000;
    private Unbinder unbinder;
    private Context mContext;
    /**
     * Stays null until the first gift arrives, so onAttachedToWindow reposts a fade-out only after
     * at least one gift has been shown.
     */
    private Handler mHandler;

    public AudioRoomAllMicGiftView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.all_mic_gift_layout, this);
        this.unbinder = ButterKnife.bind(this);
    }


    /**
     * Both constructors inflate the layout and bind the views. onAttachedToWindow binds
     * again after a detach has cleared the bindings.
     */
    public AudioRoomAllMicGiftView(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
        inflate(context, R.layout.all_mic_gift_layout, this);
        this.unbinder = ButterKnife.bind(this);
    }

    /**
     * The model must carry non-null data, user and gift. The gift id and count are strings read
     * with Long.valueOf, so a non-numeric value throws NumberFormatException.
     */
    public void setData(Message.SendAllMicGiftModel model) {
        ImageUtils.requestImage(mUserImg, model.getData().getUser().getPic(), R.drawable.default_user_bg);
        String nickName = model.getData().getUser().getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            // A name that lengthInRange accepts for 0..8 is shown whole; any other name is cut to
            // its first four characters plus an ellipsis. An empty name leaves the previous gift's
            // text in place.
            if (StringUtils.lengthInRange(nickName, 0, 8)) {
                mUserName.setText(nickName + " 豪华包场送给全麦");
            } else {
                mUserName.setText(nickName.substring(0, 4) + "...  豪华包场送给全麦");
            }
        }
        GiftUtils.GiftBaseInfo info = GiftUtils.getGiftInfo(Long.valueOf(model.getData().getGift().getId()));
        // A gift id that GiftUtils does not know leaves the previous gift image showing.
        if (info != null) {
            ImageUtils.requestImage(mGiftImg, info.getGiftUrl(), R.drawable.default_gift_icon);
        }
        // The margin is set before the digits are drawn, so their position matches the width of
        // this count.
        setDigitLayout(model.getData().getCount());
        fadeIn();
        mDigitView.initDataAndDraw(Long.valueOf(model.getData().getCount()), false);
        mDigitView.startScaleAnimation(null);
        showLightAnimation();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Drops the fade-out posted for an earlier gift, so only the newest 4000 ms timer is
        // pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        }, MAX_SHOW_TIME);
    }

    //设置数字布局
    private void setDigitLayout(String count) {
        //设置数字布局
        if (!TextUtils.isEmpty(count)) {
            int rightMargin = 0;
            // Fewer digits give a larger right margin: "5" gets 70dp, "12" gets 60dp, "999" gets
            // 50dp, and four or more digits get 40dp. The bottom margin is always 2dp, and an
            // empty count keeps the old margins.
            switch (count.length()) {
                case 1:
                    rightMargin = 70;
                    break;
                case 2:
                    rightMargin = 60;
                    break;
                case 3:
                    rightMargin = 50;
                    break;
                default:
                    rightMargin = 40;
            }
            LayoutParams params = (LayoutParams) mDigitView.getLayoutParams();
            params.setMargins(0, 0, DisplayUtils.dp2px(rightMargin), DisplayUtils.dp2px(2));
            mDigitView.setLayoutParams(params);
        }
    }

    private void showLightAnimation() {
        mGiftLight.setVisibility(View.VISIBLE);
        // The animation is loaded fresh on each call, so every gift restarts the sweep; the end
        // listener hides the light again.
        Animation lightAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext()
                , R.anim.gift_digit_light_o_to_right_all_mic);
        lightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGiftLight.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftLight.startAnimation(lightAnimation);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Other keys, and payloads of any other type, are ignored.
        if (IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY.equals(key) && value instanceof Message.SendAllMicGiftModel) {
            this.setData((Message.SendAllMicGiftModel) value);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.unbinder = ButterKnife.bind(this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY, this);
        // Detaching removed the pending fade-out, so a banner that is still visible gets a new
        // full 4000 ms timer when it is attached again.
        if (mHandler != null && this.getVisibility() == VISIBLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOut();
                }
            }, MAX_SHOW_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.unbinder != null) {
            this.unbinder.unbind();
            this.unbinder = null;
        }
        if (mHandler != null) {
            // Stops a fade-out from running while the views are unbound.
            mHandler.removeCallbacksAndMessages(null);
        }
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void fadeIn() {
        // An already visible banner is not faded in again, so back-to-back gifts do not flicker.
        if (this.getVisibility() == VISIBLE) return;
        this.setVisibility(VISIBLE);
        Animation animation = new AlphaAnimation(0.2f, 1f);
        animation.setDuration(300);
        this.startAnimation(animation);
    }

    private void fadeOut() {
        if (this.getVisibility() != VISIBLE) return;
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        this.startAnimation(animation);
        // Visibility becomes GONE as soon as the alpha animation starts; because fadeIn checks
        // visibility, the next gift fades in again from 0.2 alpha.
        this.setVisibility(GONE);
    }
}
