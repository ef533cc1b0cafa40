/*
 * Shows one side of a PK fight: a head portrait, a blood progress bar, floating damage numbers and
 * an SVGA fight effect, all driven by callbacks from the PKGameManager singleton. The view
 * registers as a listener when attached and unregisters when detached. onLostBlood adds a damage
 * number and starts the effect. onStatusChanged updates the bar and portrait and, depending on
 * side and times, chains gray-head animations through a main-thread Handler. The round animations
 * share mAnimationHead and ivFightX, so the last delayed step of each hides them, and detaching
 * removes every pending step.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.widget.common.RoundImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

@Instrumented
public class PKLGZView extends RelativeLayout implements PKGameManager.PkGameListener,Handler.Callback{


    /**
     * ButterKnife.bind in the constructor fills these fields. They must keep package access
     * because PKLGZView_ViewBinding assigns them directly.
     */
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.ivSvga)
    SVGAImageView ivSvga;
    @BindView(R.id.ivFightX)
    ImageView ivFightX;
    @BindView(R.id.tvbloodProgress)
    BloodProgressTextView tvbloodProgress;
    @BindView(R.id.ivPKKillAll)
    ImageView ivPKKillAll;
    @BindView(R.id.BloodAnimationView)
    BloodAnimationView bloodAnimationView;
    @BindView(R.id.AnimationHead)
    RoundImageView mAnimationHead;

    /**
     * Built on the main looper, so every delayed round step runs on the UI thread.
     * onDetachedFromWindow clears it.
     */
    Handler handler;

    public PKLGZView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKLGZView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates pk_lgz with this view as the attached parent, so the bound ids resolve inside
        // it. Binding must come after inflation or the required-view lookups throw.
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.pk_lgz, this, true);
        ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper(),this);
        // Hides the SVGA view when a loop ends, so it shows only while a hit effect plays. The
        // other callbacks do nothing.
        ivSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                ivSvga.setVisibility(GONE);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }
        });
    }



    /**
     * Milliseconds each head stays shown. It is read at each postDelayed, so a change takes effect
     * at the next step. With the default, playThreeRounds notifies its listener after 3 × 1500 =
     * 4500 ms.
     */
    public int animationDelay = 1500;


    /**
     * Called on the main thread after the last delayed step of a round animation.
     */
    public interface PkAnimationListener {
        void onFinish();
    }

    /**
     * Passed only for side 4, so the kill-all mark and the fight X stay visible once its rounds
     * finish.
     */
    private PkAnimationListener finishListener = new PkAnimationListener() {
        @Override
        public void onFinish() {
            ivPKKillAll.setVisibility(VISIBLE);
            ivFightX.setVisibility(VISIBLE);
        }
    };



    /**
     * Shows one head with the fight X for animationDelay ms, then hides both and calls listener if
     * it is non-null. A new call does not cancel an earlier one, so overlapping calls drive the
     * same two views.
     */
    public void playSingleRound(int headResId, final PkAnimationListener listener) {
        mAnimationHead.setVisibility(VISIBLE);
        mAnimationHead.setImageResource(headResId);
        ivFightX.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivFightX.setVisibility(GONE);
                mAnimationHead.setVisibility(GONE);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, animationDelay);
    }

    /**
     * Each step is posted from the previous one. The first head shows at once, the second after
     * animationDelay and the third after 2 × animationDelay. At 3 × animationDelay the head and X
     * hide and listener runs. Clearing the handler stops the chain at whatever step it has
     * reached.
     */
    public void playThreeRounds(int firstHeadResId, int secondHeadResId, int thirdHeadResId, final PkAnimationListener listener) {
        mAnimationHead.setVisibility(VISIBLE);
        mAnimationHead.setImageResource(firstHeadResId);
        ivFightX.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimationHead.setImageResource(secondHeadResId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationHead.setImageResource(thirdHeadResId);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAnimationHead.setVisibility(GONE);
                                ivFightX.setVisibility(GONE);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        }, animationDelay);
                    }
                }, animationDelay);
            }
        }, animationDelay);
    }

    /**
     * Same chain as playThreeRounds but with two heads, so the listener fires at 2 ×
     * animationDelay (3000 ms by default).
     */
    public void playTwoRounds(int firstHeadResId, int secondHeadResId, final PkAnimationListener listener) {
        mAnimationHead.setVisibility(VISIBLE);
        mAnimationHead.setImageResource(firstHeadResId);
        ivFightX.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimationHead.setImageResource(secondHeadResId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAnimationHead.setVisibility(GONE);
                        ivFightX.setVisibility(GONE);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }, animationDelay);
            }
        }, animationDelay);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeListener in onDetachedFromWindow, so manager callbacks reach this view
        // only while it is attached.
        PKGameManager.getInstance().addListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters, releases the damage-number view and drops pending round steps, so no
        // delayed runnable or finishListener runs after detach.
        PKGameManager.getInstance().removeListener(this);
        bloodAnimationView.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }



    /**
     * Each hit adds a "-N" entry of type 3. The fight SVGA is parsed and played once (one loop)
     * only when the SVGA view is not already playing; other hits only add the number.
     */
    @Override
    public void onLostBlood(int lostBlood) {
        BloodAnimationView.Blood blood = new BloodAnimationView.Blood();
        // For example, lostBlood 25 gives the text "-25".
        blood.setText("-" + lostBlood);
        blood.setType(3);
        bloodAnimationView.addBlood(blood);
        // Shown on every hit. The onFinished callback hides it again after one loop.
        ivSvga.setVisibility(VISIBLE);
        if (!ivSvga.isAnimating()) {
            // On success the parsed entity is wrapped in a drawable and played for one loop.
            // onError does nothing, so the view stays visible with whatever it held before.
            SVGAParser.Companion.shareParser().decodeFromAssets("svga/pk_fight.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    ivSvga.setImageDrawable(drawable);
                    ivSvga.setLoops(1);
                    ivSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onStatusChanged(int side, int blood1, int totalBlood, int times, int state) {
        if (state == 1002) { // pk容器取消显示
            mAnimationHead.setVisibility(GONE);
            ivFightX.setVisibility(GONE);
            ivPKKillAll.setVisibility(GONE);
        }
        // The bar shows damage dealt, not blood left. With totalBlood 100 and blood1 30, the text
        // reads "70/100" and progress is 70 of 100.
        tvbloodProgress.setVisibility(VISIBLE);
        tvbloodProgress.setText((totalBlood - blood1) + "/" + totalBlood);
        tvbloodProgress.setProgress(totalBlood - blood1);
        tvbloodProgress.setMaxProgress(totalBlood);
        // Each side sets its own portrait. Sides 2 to 4 also play gray heads when state is not
        // 1000. Side 2 plays for any positive times, while sides 3 and 4 need an exact count, so a
        // times outside that count plays nothing. For example, side 4 with times 3 plays three
        // gray heads over 4500 ms.
        if (side == 1) {
            rivHead.setImageResource(R.drawable.icon_zf);
        } else if (side == 2) {
            if (times > 0 && state != 1000) {
                playSingleRound(R.drawable.icon_zf_gray, null);
            }
            rivHead.setImageResource(R.drawable.icon_gy);
        } else if (side == 3) {
            if (times == 1 && state != 1000) {
                playSingleRound(R.drawable.icon_gy_gray, null);
            } else if (times == 2 && state != 1000) {
                playTwoRounds(R.drawable.icon_zf_gray, R.drawable.icon_gy_gray, null);
            }
            rivHead.setImageResource(R.drawable.icon_lb);
        } else if (side == 4) {
            if (times == 1 && state != 1000) {
                playSingleRound(R.drawable.icon_lb_gray, finishListener);
            } else if (times == 2 && state != 1000) {
                playTwoRounds(R.drawable.icon_gy_gray, R.drawable.icon_lb_gray, finishListener);
            } else if (times == 3 && state != 1000) {
                playThreeRounds(R.drawable.icon_zf_gray, R.drawable.icon_gy_gray, R.drawable.icon_lb_gray, finishListener);
            }
            // Side 4 ends on the gray portrait and hides the bar. With state 1000 the kill-all
            // mark and X show at once; otherwise finishListener shows them when the rounds end. If
            // times is outside 1 to 3 and state is not 1000, neither shows, and a 1002 state hides
            // them as well.
            rivHead.setImageResource(R.drawable.icon_lb_gray);
            tvbloodProgress.setVisibility(GONE);
            if(state == 1000){
                ivPKKillAll.setVisibility(VISIBLE);
                ivFightX.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Returning false passes any message on to the Handler's own handling. This view only posts
     * runnables.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
