/*
 * Shows two bars during a PK between two star ids, sized by each side's share of juice. It
 * registers with DataChangeNotification in onFinishInflate and unregisters on detach. PK info
 * events store the LianmaiPKInfo and call showWavePk, while PK stop and hide events set the layout
 * to GONE. showWavePk acts only when LiveCommonData.getStarId() matches one of the two ids. It
 * animates each bar's layout height from its current value to its target over 750 ms: ties, zeros
 * or missing ids send both bars to 250dp, and otherwise the 250dp total is split in proportion to
 * the juice.
 */
package com.welnotix.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.LianmaiPKInfo;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.DisplayUtils;

import java.util.Map;

public class VideoWaveLayout extends LinearLayout implements OnDataChangeObserver {
    private Context mContext;
    private View mView;
    private View mLeftHeight;
    private View mRightHeight;
    /**
     * The last PK info received. handleLianMaiPkSendGift reads the two star ids from it, so a PK
     * info event must arrive first.
     */
    private LianmaiPKInfo mPkInfo;

    public VideoWaveLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoWaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public VideoWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns this layout itself, and the lookups search the
        // inflated children.
        mView = LayoutInflater.from(context).inflate(R.layout.video_wave_layout,this,true);
        mLeftHeight = mView.findViewById(R.id.left_wave_height);
        mRightHeight = mView.findViewById(R.id.right_wave_height);
        // Starts hidden until showWavePk makes it visible.
        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_PK_INFO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_PK_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the registration made in onFinishInflate so the notifier no longer reaches this
        // detached view.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if( IssueKey.ISSUE_NOTIFY_LIANMAI_PK_INFO.equals(key)){
            // The PK info event must carry a LianmaiPKInfo, or the cast throws.
            mPkInfo = (LianmaiPKInfo) data;
            showWavePk(mPkInfo.getInviteStarId(),mPkInfo.getInviteStarJuice(),mPkInfo.getVsStarId(),mPkInfo.getVsStarJuice());
        }else if (IssueKey.ISSUE_NOTIFY_LIANMAI_PK_STOP.equals(key)){
            // Stop and hide events are handled alike.
            if(this.getVisibility() != GONE)
                this.setVisibility(GONE);
        }else if (IssueKey.ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE.equals(key)){
            if(this.getVisibility() != GONE)
                this.setVisibility(GONE);
        }
    }

    private void handleLianMaiPkSendGift(Message.LianMaiTimePkSndGift pkSndGift) {
        // Uses the ids from the stored PK info, so both must be positive. The gift map is keyed by
        // each id written as a decimal string, e.g. id 123 is looked up under "123".
        if(mPkInfo.getInviteStarId() > 0 && mPkInfo.getVsStarId() > 0){
            Map<String,Double> map = pkSndGift.getmData();
            Double inviteStarJuice = map.get(String.valueOf(mPkInfo.getInviteStarId()));
            Double vsStarJuice = map.get(String.valueOf(mPkInfo.getVsStarId()));
            // intValue drops the fraction, e.g. 12.9 becomes 12.
            int inviteJuice = inviteStarJuice.intValue();
            int vsJuice = vsStarJuice.intValue();
            showWavePk(mPkInfo.getInviteStarId(),inviteJuice,mPkInfo.getVsStarId(),vsJuice);
            LogUtils.i("WAVE","inviteStarJuice= "+ inviteJuice + ",vsStarJuice= " + vsJuice);
        }
    }

    private void showWavePk(long inviteStarId,long inviteJuice,long vsStarId,long vsStarJuice){
        // Ignores PK data that does not involve the star id from LiveCommonData.
        if(LiveCommonData.getStarId() == inviteStarId || LiveCommonData.getStarId() == vsStarId){
            if(getVisibility() != VISIBLE){
                this.setVisibility(View.VISIBLE);
            }
            // A tie, a missing id or both values at zero send both bars to the same 250dp height.
            if( (inviteJuice == 0 && vsStarJuice == 0) || inviteJuice == vsStarJuice  || inviteStarId == 0 || vsStarId== 0) {
                int defaultHeight = DisplayUtils.widthPixels;
                // Starting from the bar's current height lets each update continue from wherever
                // the previous animation left it.
                ValueAnimator valueLeftAnimator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) mLeftHeight.getLayoutParams()).height, DisplayUtils.dp2px(250));
                valueLeftAnimator.setDuration(750);
                valueLeftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        // Writing the height into LayoutParams and calling requestLayout makes the
                        // parent re-measure the bar on each frame.
                        mLeftHeight.getLayoutParams().height = animatedValue;
                        mLeftHeight.requestLayout();
                        mLeftHeight.invalidate();

                    }
                });
                valueLeftAnimator.start();

                ValueAnimator valueRightAnimator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) mRightHeight.getLayoutParams()).height, DisplayUtils.dp2px(250));
                valueRightAnimator.setDuration(750);
                valueRightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        mRightHeight.getLayoutParams().height = animatedValue;
                        mRightHeight.requestLayout();
                        mRightHeight.invalidate();
                    }
                });
                valueRightAnimator.start();
                // When both values are zero, the layout is hidden again right after the animations
                // start, so the bars are not seen.
                if (inviteJuice == vsStarJuice && inviteJuice == 0)
                    this.setVisibility(View.GONE);
                LogUtils.i("WAVE","inviteJuice = "+inviteJuice+",vsStarJuice="+vsStarJuice);
            }
            else{
                // Cast to float before dividing, so the smaller side does not come out as 0.
                // Example: 300 and 100 give 0.75; if dp2px(250) is 750 px, the left bar targets
                // 562 px and the right 187 px after truncation. If one side is zero, that bar goes
                // to 0 and the other to the full 250dp.
                float left_juice_percent = (float)inviteJuice/(inviteJuice + vsStarJuice);
                LinearLayout.LayoutParams valueLeftLP = (LinearLayout.LayoutParams) mLeftHeight.getLayoutParams();
                ValueAnimator valueLeftAnimator = ValueAnimator.ofInt(valueLeftLP.height, (int) (DisplayUtils.dp2px(250) * left_juice_percent));
                LogUtils.i("WAVE","mLeftHeight ori="+valueLeftLP.height+",final="+(int) (DisplayUtils.dp2px(250) * left_juice_percent)+"");
                valueLeftAnimator.setDuration(750);
                valueLeftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        mLeftHeight.getLayoutParams().height = animatedValue;
                        mLeftHeight.requestLayout();
                        mLeftHeight.invalidate();

                    }
                });
                valueLeftAnimator.start();

                LinearLayout.LayoutParams valueRightLP = (LinearLayout.LayoutParams) mRightHeight.getLayoutParams();
                // The right bar gets the remainder of the same 250dp total.
                ValueAnimator valueRightAnimator = ValueAnimator.ofInt(valueRightLP.height, (int) (DisplayUtils.dp2px(250) * (1 - left_juice_percent)));
                LogUtils.i("WAVE","mRightHeight ori="+valueRightLP.height+",final="+(int) (DisplayUtils.dp2px(250) * (1 - left_juice_percent))+"");
                valueRightAnimator.setDuration(750);
                valueRightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        mRightHeight.getLayoutParams().height = animatedValue;
                        mRightHeight.requestLayout();
                        mRightHeight.invalidate();
                    }
                });
                valueRightAnimator.start();
            }
        }
    }
}
