/*
 * Draws a combo count as a row of images: an "x" image followed by one image per decimal digit, in
 * a big or a small size. initDataAndDraw must be called first. It sets the size mode before it
 * builds the digit list, because the list picks big or small drawables, and then it rebuilds all
 * child views. startScaleAnimation then plays a grow animation followed by a shrink animation on
 * the whole layout, and notifies the caller once when the shrink ends.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;

public class GiftComRelativeLayout extends RelativeLayout {
    private Context mContext;
    /**
     * Digit drawables ordered from the most significant digit to the least; it is reused and
     * cleared between draws.
     */
    private List<Integer> mNumResId;
    private long mNum;

    /**
     * Chooses both the drawable set and the dp sizes set in initParams.
     */
    private boolean mBigPic = false;

    //小X图片的宽、高
    private int m_cheng_w;
    private int m_cheng_h;

    //数字图片的宽、高
    private int m_digit_w;
    private int m_digit_h;

    public GiftComRelativeLayout(Context context) {
        // Calls init, so mContext is set by every constructor.
        super(context);
        init(context);
    }

    public GiftComRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftComRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * The order matters: mBigPic must be set before getPicResList, and the list must be built
     * before addViews reads it.
     */
    public void initDataAndDraw(long num, boolean bigPic) {
        setNumber(num);
        mBigPic = bigPic;
        getPicResList(num);
        initParams();
        addViews();
    }

    /**
     * Values are in dp and are converted to pixels with DisplayUtils.dp2px in addViews.
     */
    private void initParams() {
        if (mBigPic) {
            m_cheng_w = 26;
            m_cheng_h = 24;
            m_digit_w = 25;
            m_digit_h = 38;
        } else {
            m_cheng_w = 12;
            m_cheng_h = 13;
            m_digit_w = 12;
            m_digit_h = 17;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //根据参数添加子view
    private void addViews() {
        // Clears the children from any previous draw, so calling this again replaces the number
        // instead of adding to it.
        removeAllViews();
        // Ids start at 1 for the "x" image, then count up by one for each digit, which lets every
        // digit point to the view just before it.
        int childId = 1;
        ImageView chengImg = new ImageView(mContext);
        int chenImgRes = mBigPic ? R.drawable.gift_combo_big_x : R.drawable.gift_combo_small_x;
        chengImg.setImageResource(chenImgRes);
        int chengW = DisplayUtils.dp2px(m_cheng_w);
        int chengH = DisplayUtils.dp2px(m_cheng_h);
        LayoutParams chengParams = new LayoutParams(chengW, chengH);
        chengImg.setId(childId);
        chengImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(chengImg, chengParams);

        int needBottomChengY = 0;
        childId = chengImg.getId();
        for (Integer numResId : mNumResId) {
            ImageView digitImg = new ImageView(mContext);
            digitImg.setImageResource(numResId);
            int digitW = DisplayUtils.dp2px(m_digit_w);
            int digitH = DisplayUtils.dp2px(m_digit_h);
            LayoutParams digitParams = new LayoutParams(digitW, digitH);
            // Each digit is placed to the right of the previous view. For 307 this gives the row
            // x, 3, 0, 7.
            digitParams.addRule(RIGHT_OF, childId);
            childId++;
            digitImg.setId(childId);
            digitImg.setScaleType(ImageView.ScaleType.FIT_END);
            addView(digitImg, digitParams);
            childId = digitImg.getId();

            //小x应该一直保持上下居下
            if (needBottomChengY == 0) {
                // Runs only for the first digit (id 2); the "x" is bottom-aligned to it, since all
                // digits share one height.
                LayoutParams params = (LayoutParams) chengImg.getLayoutParams();
                params.addRule(ALIGN_BOTTOM, childId);
                chengImg.setLayoutParams(params);
                needBottomChengY = 1;
            }
        }
    }

    /**
     * Reuses the existing list so that repeated draws do not allocate a new one each time.
     */
    private void ensureListData() {
        if (mNumResId == null) {
            mNumResId = new ArrayList<Integer>();
        } else {
            mNumResId.clear();
        }
    }

    /**
     * Reads digits from the least significant end and then reverses them. For 307: 7 is added and
     * 30 remains, then 0 and 3 remains, then 3, so [7,0,3] reversed gives [3,0,7].
     */
    private void getPicResList(long num) {
        // A negative number leaves the list null instead of filled.
        if (num < 0) {
            mNumResId = null;
            return;
        }
        ensureListData();
        // For 0 the loop never runs, so the list stays empty and only the "x" image is drawn.
        while (num != 0) {
            int modNum = (int) num % 10;
            mNumResId.add(mBigPic ? getBigNumberRes(modNum) : getSmallNumberRes(modNum));
            num /= 10;
        }
        Collections.reverse(mNumResId);
    }

    private void setNumber(long n) {
        mNum = n;
    }

    /**
     * The listener is called once, when the second (shrink) animation ends, and not after the grow
     * step.
     */
    public void startScaleAnimation(AnimationListener aListener) {
        Animation bigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gift_digit_scale_to_big);
        final Animation normalAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gift_digit_scale_to_normal);
        final AnimationListener statickListener = aListener;
        setAnimation(bigAnimation);
        bigAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the animations: the end of the grow animation starts the shrink animation
                // back to normal size.
                setAnimation(normalAnimation);
                normalAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        normalAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The value 0 is always passed as the completion argument; a null listener simply
                // gets no notification.
                if (statickListener != null) {
                    statickListener.onAnimationCompleted(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bigAnimation.start();
    }


    /**
     * Any value outside 1..9 falls through to the 0 drawable, as does 0 itself.
     */
    private int getBigNumberRes(int n) {
        switch (n) {
            case 1:
                return R.drawable.gift_combo_big_1;
            case 2:
                return R.drawable.gift_combo_big_2;
            case 3:
                return R.drawable.gift_combo_big_3;
            case 4:
                return R.drawable.gift_combo_big_4;
            case 5:
                return R.drawable.gift_combo_big_5;
            case 6:
                return R.drawable.gift_combo_big_6;
            case 7:
                return R.drawable.gift_combo_big_7;
            case 8:
                return R.drawable.gift_combo_big_8;
            case 9:
                return R.drawable.gift_combo_big_9;
            case 0:
            default:
                return R.drawable.gift_combo_big_0;
        }
    }

    private int getSmallNumberRes(int n) {
        switch (n) {
            case 1:
                return R.drawable.gift_combo_small_1;
            case 2:
                return R.drawable.gift_combo_small_2;
            case 3:
                return R.drawable.gift_combo_small_3;
            case 4:
                return R.drawable.gift_combo_small_4;
            case 5:
                return R.drawable.gift_combo_small_5;
            case 6:
                return R.drawable.gift_combo_small_6;
            case 7:
                return R.drawable.gift_combo_small_7;
            case 8:
                return R.drawable.gift_combo_small_8;
            case 9:
                return R.drawable.gift_combo_small_9;
            case 0:
            default:
                return R.drawable.gift_combo_small_0;
        }
    }
}
