/*
 * Drives the bottom bar of the gift panel: the send count, the count picker popup with its
 * custom-amount keyboard, the marquee checkbox and the first-charge badge. A count chosen in the
 * popup or keyboard is written into the count text and reported to the registered listener. Every
 * change to that text, like every new focus gift from checkFocusGift, re-runs
 * resetMarqueeCheckBox, which enables the marquee option only when price times count reaches
 * MARQUEE_PRICE outside audio and KTV rooms. Each time the bar attaches to a window, the cached
 * pay count decides whether the first-charge animation or the charge text is shown.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.AmountInputKeyboard;
import com.welnotix.android.widget.live.SendGiftCountSelectorPopWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SendGiftBar extends RelativeLayout implements View.OnClickListener,
        SendGiftCountSelectorPopWindow.OnSendGiftCountSelectListener,
        AmountInputKeyboard.OnKeyboardDoneListener {

    private SendGiftCountSelectorPopWindow mSendGiftCountSelectorPopWindow;
    private RoundTextView mSendButton;
    private TextView mCountEditView;
    private ImageView mCountEditIcon;
    private Gift mFocusGift;
    private View mSendGiftMarqueeLayout;
    private ImageView mSendGiftMarqueeCheckBox;
    private TextView mChargeText;
    private SVGAImageView mFirstChargeSvga;
    /**
     * Kept for checkFirstCharge, which must confirm the context is an activity.
     */
    private Context mContext;

    /**
     * Flipped on every tap of the count layout and forced to false on popup dismiss or close.
     */
    private boolean mIsCountFlag;

    /**
     * Compared against coin price multiplied by count in resetMarqueeCheckBox.
     */
    private static final long MARQUEE_PRICE = 5000l;

    /**
     * Called with the count set through resetCount, the popup or the keyboard; text changed any
     * other way is not reported.
     */
    public interface onGiftCountChangeListener {
        void giftedCountChanged(int giftCount);
    }

    private onGiftCountChangeListener onGiftCountChangeListener;

    public SendGiftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Built in the constructor with this bar as its listener, so it exists before inflation
        // and close can test it safely.
        mSendGiftCountSelectorPopWindow = new SendGiftCountSelectorPopWindow(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSendButton = (RoundTextView) findViewById(R.id.Atc022b007);

        View countSelectLayout = findViewById(R.id.Atc022b008);
        countSelectLayout.setOnClickListener(this);
        mCountEditIcon = (ImageView) findViewById(R.id.id_count_edit_icon);

        mCountEditView = (TextView) findViewById(R.id.count_edit);
        // Programmatic setText calls also fire this watcher, so resetCount, popup picks and
        // keyboard input all re-check the marquee state.
        mCountEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetMarqueeCheckBox();
            }
        });
        mIsCountFlag = false;

        mSendGiftMarqueeCheckBox = (ImageView) findViewById(R.id.send_gift_marquee_checkbox);
        mSendGiftMarqueeCheckBox.setSelected(false);
        mSendGiftMarqueeCheckBox.setEnabled(true);

        mSendGiftMarqueeLayout = findViewById(R.id.Atc022b006);
        // In audio and KTV rooms the option is hidden but preselected. resetMarqueeCheckBox skips
        // these rooms, so it stays selected.
        if (LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) {
            //语音直播间显示跑道飘屏
            mSendGiftMarqueeLayout.setVisibility(INVISIBLE);
            mSendGiftMarqueeCheckBox.setSelected(true);  //默认飘屏
        }
        // Once resetMarqueeCheckBox disables the layout, this toggle no longer receives clicks.
        mSendGiftMarqueeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                boolean isSelected = !mSendGiftMarqueeCheckBox.isSelected();
                mSendGiftMarqueeCheckBox.setSelected(isSelected);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mChargeText = (TextView) findViewById(R.id.charge_text);
        mFirstChargeSvga = (SVGAImageView) findViewById(R.id.svgaImage);
    }

    public void checkFocusGift(Object o) { //检查gift改变
        // Non-Gift payloads, including null, are ignored and the current focus gift is kept.
        if (o != null && o instanceof Gift) {
            mFocusGift = (Gift) o;
            resetMarqueeCheckBox();
        }
    }


    public void close() {
        // The flag is reset only if the popup was actually showing.
        if (mSendGiftCountSelectorPopWindow != null && mSendGiftCountSelectorPopWindow.isShowing()) {
            mSendGiftCountSelectorPopWindow.dismiss();
            mIsCountFlag = false;
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.Atc022b008) {
            mIsCountFlag = !mIsCountFlag;
            // The popup is anchored to the send button, with its two size arguments converted from
            // dp.
            mSendGiftCountSelectorPopWindow.show(mSendButton, DisplayUtils.dp2px(148), DisplayUtils.dp2px(366));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void resetCount() {
        mCountEditView.setText("1");
        notifyGiftCountChangeListener(1);
    }

    public int getCount() {
        // Unlike the parsers below, this read has no fallback, so empty or non-numeric text throws
        // NumberFormatException.
        int count = Integer.valueOf(mCountEditView.getText().toString());
        return count;
    }

    @Override
    public void onSendGiftCountSelected(int count) {
        // A positive pick is applied directly. Zero or less opens the amount keyboard, seeded with
        // the current count or 0 if the text cannot be parsed.
        if (count > 0) {
            mCountEditView.setText("" + count);
            notifyGiftCountChangeListener(count);
        } else {
            int keyboardNumber = 0;
            try {
                keyboardNumber = Integer.parseInt(mCountEditView.getText().toString());
            } catch (Exception e) {
                keyboardNumber = 0;
            }
            // 显示自定义获取键盘
            final AmountInputKeyboard keyboard = new AmountInputKeyboard(getContext());
            keyboard.setDefaultValue(keyboardNumber);
            keyboard.setListener(this);
            keyboard.show(mCountEditView);
        }
    }

    @Override
    public void onSendGiftCountDismiss() {
        mIsCountFlag = false;
    }

    /**
     * Example outside audio/KTV rooms: coin price 1000 with count 5 totals 5000, which is not
     * below the limit, so the option is enabled; count 4 totals 4000, so it is disabled. Both
     * branches deselect, so any count or gift change clears the user's earlier choice.
     */
    public void resetMarqueeCheckBox() {
        if (mFocusGift != null) {
            final long giftCount = mFocusGift.getCoinPrice();

            long multipleSelectedCount = 0;
            try {
                multipleSelectedCount = Integer.parseInt(mCountEditView.getText().toString());
            } catch (Exception e) {
                // Unparsable text counts as 0, making the total 0 and disabling the marquee.
                multipleSelectedCount = 0;
            }

            // Both factors are long, so the product is computed in 64-bit arithmetic.
            long totalPrice = giftCount * multipleSelectedCount;
            if (LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) {
            } else {
                if (totalPrice < MARQUEE_PRICE) {
                    mSendGiftMarqueeCheckBox.setSelected(false);
                    mSendGiftMarqueeCheckBox.setEnabled(false);
                    mSendGiftMarqueeLayout.setEnabled(false);
                } else {
                    mSendGiftMarqueeCheckBox.setSelected(false);
                    mSendGiftMarqueeCheckBox.setEnabled(true);
                    mSendGiftMarqueeLayout.setEnabled(true);
                }
            }

        }
    }

    @Override
    public void onKeyboardDone(int amount) {
        // Setting the text also triggers the marquee re-check through the watcher before the
        // listener is told.
        mCountEditView.setText("" + amount);
        notifyGiftCountChangeListener(amount);
    }


    //设置赠送数量监听
    public void setOnGiftCountChangeListener(onGiftCountChangeListener listener) {
        this.onGiftCountChangeListener = listener;
    }


    private void notifyGiftCountChangeListener(int amount) {
        if (onGiftCountChangeListener != null) {
            onGiftCountChangeListener.giftedCountChanged(amount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-run on every attach, so the badge follows the cached pay count each time the bar
        // appears.
        checkFirstCharge();
    }

    //首充礼包逻辑校验
    private void checkFirstCharge() {

        //校验当前的Context是否为activity
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }


        // 用户的充值记录
        PayCountResult payCountResult = UserCache.INSTANCE.getUserPayCount();
        // With no cached pay record, both views keep whatever visibility they already had.
        if (payCountResult != null) {
            if (payCountResult.getCount() == 0) {
                mChargeText.setVisibility(View.GONE);
                mFirstChargeSvga.setVisibility(View.VISIBLE);
                //第一次充值
                SVGAParser parser = SVGAParser.Companion.shareParser();
                parser.decodeFromAssets("svga/first_charge.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
                        mFirstChargeSvga.setImageDrawable(drawable);
                        // setLoops(0) makes the SVGA player repeat without end. If decoding fails,
                        // onError does nothing, so the SVGA view stays visible but empty while the
                        // text stays hidden.
                        mFirstChargeSvga.setLoops(0);
                        mFirstChargeSvga.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                //并非第一次充值

                mChargeText.setVisibility(View.VISIBLE);
                mFirstChargeSvga.setVisibility(View.GONE);
            }
        }
    }
}
