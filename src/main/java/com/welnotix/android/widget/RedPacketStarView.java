/*
 * Shows a red-packet image with an optional corner count and a tip label. Its state (count, packet
 * type, tip) comes either from XML attributes in the constructor or later from setPacketInfo, and
 * both paths end in refreshViews, which pushes that state into the child views. Clicks on the
 * whole view are forwarded to an optional external listener. Static helpers map packet names or
 * numeric types to drawable resources, and startFloating keeps the view bobbing by chaining two
 * animations.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;

public class RedPacketStarView extends RelativeLayout implements View.OnClickListener{
    private int tipTextColor;
    private View.OnClickListener mClickListener;
    private RoundRelativeLayout cornerNumberLayout;
    private RoundRelativeLayout tipLayout;
    private TextView cornerNumberText;
    private TextView tipText;
    private ImageView packetImage;
    private ImageView packetBackground;
    private Context context;
    private int number;
    private int packetType;
    private String tip;

    public RedPacketStarView(Context context) {
        this(context, null);
    }

    public RedPacketStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.red_packet_star_item_layout, this);
        cornerNumberLayout = (RoundRelativeLayout) findViewById(R.id.corner_number_layout);
        tipLayout = (RoundRelativeLayout) findViewById(R.id.tip_layout);
        cornerNumberText = (TextView) findViewById(R.id.corner_number_tv);
        tipText = (TextView) findViewById(R.id.red_packet_tip);
        packetImage = (ImageView) findViewById(R.id.red_pacekt_img);
        packetBackground = (ImageView) findViewById(R.id.red_packet_bg);
        this.context = context;
        // attribute order: corner number, packet type, tip text
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RedPacketStarAttr);
        // Missing attributes give a count of 0, type 0 and a null tip. A null tip shows as empty
        // text and takes the white color in refreshViews.
        number = array.getInteger(0, 0);
        packetType = array.getInteger(1, 0);
        tip = array.getString(2);
        array.recycle();
        // The view listens to its own clicks so that onClick can forward them to mClickListener,
        // which may be set later or never.
        setOnClickListener(this);
        // This must run after the child views are looked up above, because refreshViews writes
        // into every one of them.
        refreshViews();
    }

    /**
     * The listener receives the clicked view, which is this RedPacketStarView and not the inner
     * image.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Passing 0 as the count hides the corner badge. Any type outside 0–6 shows the same image as
     * type 1.
     */
    public void setPacketInfo(int type, int count, String tipText) {
        this.packetType = type;
        this.number = count;
        this.tip = tipText;
        tipTextColor = "可拆".equals(this.tip) ? Color.parseColor("#f6a623") : Color.parseColor("#ffffff");
        refreshViews();
    }

    public int getPacketType() {
        return packetType;
    }

    /**
     * refreshViews never resets these visibilities, so the background and tip stay hidden across
     * later setPacketInfo calls.
     */
    public void hideTipAndBackground() {
        packetBackground.setVisibility(GONE);
        tipLayout.setVisibility(GONE);
    }

    /**
     * Returns the inner packet ImageView, not this container.
     */
    public View getRedPacketView() {
        return packetImage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Two translate animations with mirrored arguments (0 to 30, then 30 to 0) each start the
     * other when they end, so the motion loops until the view's animation is cleared or replaced.
     * Each call builds a fresh pair.
     */
    public void startFloating() {
        final Animation animator = AnimationUtils.buildTranslateAnimation(0, 0, 0, 30, 1000, true);
        final Animation animatorUp = AnimationUtils.buildTranslateAnimation(0, 0, 30, 0, 1000, true);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the downward leg starts the return leg.
                startAnimation(animatorUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animatorUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the return leg restarts the first leg, which closes the loop.
                startAnimation(animator);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animator);
    }

    private void refreshViews() {

        // A count of 0 hides the badge. Any other value, including a negative one, is shown as its
        // decimal text.
        if (number == 0) {
            cornerNumberLayout.setVisibility(GONE);
        } else {
            cornerNumberLayout.setVisibility(VISIBLE);
            cornerNumberText.setText(number + "");
        }

        tipText.setText(tip);

        // A tip equal to this literal gets the highlight color; any other tip, null included, gets
        // white.
        tipTextColor = "可拆".equals(tip) ? Color.parseColor("#f6a623") : Color.parseColor("#ffffff");
        tipText.setTextColor(tipTextColor);

        setRedPacketImg(packetType);
    }

    /**
     * Types 0–6 each have their own drawable. Any other value falls back to the image used for
     * type 1.
     */
    public void setRedPacketImg(int type) {
        switch (type) {
            case 0:
                packetImage.setImageResource(R.drawable.packet_qiandao);
                break;
            case 1:
                packetImage.setImageResource(R.drawable.packet_meme);
                break;
            case 2:
                packetImage.setImageResource(R.drawable.packet_gaoji);
                break;
            case 3:
                packetImage.setImageResource(R.drawable.packet_xiyou);
                break;
            case 4:
                packetImage.setImageResource(R.drawable.packet_shishi);
                break;
            case 5:
                packetImage.setImageResource(R.drawable.packet_chuanshuo);
                break;
            case 6:
                packetImage.setImageResource(R.drawable.packet_haoyou);
                break;
            default:
                packetImage.setImageResource(R.drawable.packet_meme);
                break;
        }
    }

    /**
     * Maps a packet name to the numeric type that setRedPacketImg and drawableForType accept.
     * Unknown names give 1. A null name throws NullPointerException, because switching on a null
     * String does. For example, "friend" gives 6, which selects packet_haoyou.
     */
    public static int typeFromName(String name) {
        switch (name) {
            case "daka":
                return 0;
            case "meme":
                return 1;
            case "gaoji":
                return 2;
            case "xiyou":
                return 3;
            case "shishi":
                return 4;
            case "chuanshuo":
                return 5;
            case "friend":
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Uses the same names as typeFromName, and for each name the result equals
     * drawableForType(typeFromName(name)). For example, "daka" gives 0 and packet_qiandao both
     * ways. A null name throws NullPointerException.
     */
    public static int drawableFromName(String name) {
        switch (name) {
            case "daka":
                return R.drawable.packet_qiandao;
            case "meme":
                return R.drawable.packet_meme;
            case "gaoji":
                return R.drawable.packet_gaoji;
            case "xiyou":
                return R.drawable.packet_xiyou;
            case "shishi":
                return R.drawable.packet_shishi;
            case "chuanshuo":
                return R.drawable.packet_chuanshuo;
            case "friend":
                return R.drawable.packet_haoyou;
            default:
                return R.drawable.packet_meme;
        }
    }

    /**
     * Only four names have disabled variants. Every other name, including "daka", "meme" and
     * "friend", returns the normal packet_meme drawable.
     */
    public static int disabledDrawableFromName(String name) {
        switch (name) {
            case "gaoji":
                return R.drawable.packet_gaoji_disable;
            case "xiyou":
                return R.drawable.packet_xiyou_disable;
            case "shishi":
                return R.drawable.packet_shishi_disable;
            case "chuanshuo":
                return R.drawable.packet_chuanshuo_disable;
            default:
                return R.drawable.packet_meme;
        }
    }

    /**
     * Follows the same mapping as setRedPacketImg but returns the resource ID. Because res starts
     * as packet_meme, an unknown type falls through to it.
     */
    public static int drawableForType(int type) {
        int res = R.drawable.packet_meme;
        switch (type) {
            case 0:
                res = R.drawable.packet_qiandao;
                break;
            case 1:
                res = R.drawable.packet_meme;
                break;
            case 2:
                res = R.drawable.packet_gaoji;
                break;
            case 3:
                res = R.drawable.packet_xiyou;
                break;
            case 4:
                res = R.drawable.packet_shishi;
                break;
            case 5:
                res = R.drawable.packet_chuanshuo;
                break;
            case 6:
                res = R.drawable.packet_haoyou;
                break;
        }
        return res;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // While no listener is set, clicks are dropped.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }

    }
}
