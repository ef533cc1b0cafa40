/*
 * Shows live-room barrage messages as horizontally scrolling items across three MarqueeLayout
 * lanes. onCreateView sets up the lanes at the same speed and makes this fragment the builder of
 * their child views. onDataChanged deals incoming barrages to the lanes in turn, and each lane
 * calls back onChildViewBuild to draw an avatar, a love-group tier style and emoticon text. Every
 * lane's wait list is cleared on resume and when the star is switched. Observers are added in
 * onCreate and removed in onDestroy, and the lane builders are cleared in onDestroyView.
 */
package com.welnotix.android.fragment.live;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.marquee.MarqueeLayout;
import com.welnotix.android.widget.popwindow.BarrageType;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BarrageMarqueeFragment extends BaseFragment implements MarqueeLayout.OnChildViewBuildListener, OnDataChangeObserver {
    /**
     * Given to every lane through setVelocityInDip.
     */
    private static final int SCROLL_SPEED = 90;
    /**
     * Pixel size requested for avatar images, set to 20dp in onCreateView.
     */
    private int mWidth, mHeight;
    private MarqueeLayout mMarqueeLayoutOne;
    private MarqueeLayout mMarqueeLayoutTwo;
    private MarqueeLayout mMarqueeLayoutThree;
    /**
     * The lane that gets the next barrage; it stays in 0 to 2 because onDataChanged wraps it
     * modulo 3.
     */
    private int mMarqueeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_BARRAGE_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment");
        super.onResume();

        // Each resume clears the wait list of all three lanes.
        if (isAdded()) {
            mMarqueeLayoutOne.clearWaitList();
            mMarqueeLayoutTwo.clearWaitList();
            mMarqueeLayoutThree.clearWaitList();
        }

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this observer for both keys registered in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment", container);
        View view = inflater.inflate(R.layout.fragment_text_marquee, null);
        mMarqueeLayoutOne = (MarqueeLayout) view.findViewById(R.id.layout_text_marquee_one);
        mMarqueeLayoutOne.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutOne.setHorizontal();
        mMarqueeLayoutOne.setBuildChildViewListener(this);

        mMarqueeLayoutTwo = (MarqueeLayout) view.findViewById(R.id.layout_text_marquee_two);
        mMarqueeLayoutTwo.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutTwo.setHorizontal();
        mMarqueeLayoutTwo.setBuildChildViewListener(this);

        mMarqueeLayoutThree = (MarqueeLayout) view.findViewById(R.id.layout_text_marquee_three);
        mMarqueeLayoutThree.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutThree.setHorizontal();
        mMarqueeLayoutThree.setBuildChildViewListener(this);

        mWidth = DisplayUtils.dp2px(20);
        mHeight = DisplayUtils.dp2px(20);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment");
        return view;
    }

    @Override
    public View onChildViewBuild(Object object, View convertView) {
        // A reused convertView keeps its old styling, so both branches below set the background
        // and the heart icon visibility again.
        final View result = convertView == null ? View.inflate(getActivity(), R.layout.barrage_marquee, null) : convertView;
        // Any other object type returns the view without touching it.
        if (object instanceof Message.BarrageMessage) {
            Message.BarrageMessage barrageMessage = (Message.BarrageMessage) object;
            RoundImageView userAvatarView = (RoundImageView) result.findViewById(R.id.user_avatar_iv);
            TextView barrageTextView = (TextView) result.findViewById(R.id.user_speech_tv);

            // The sender's love-group level in the current room, used for the tier styling and for
            // the content formatting below.
            int groupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getRoomId(), (int) barrageMessage.getData().getFromUser().getId());
            if (barrageMessage.getData().getType() == BarrageType.LOVE_GROUP_BARRAGE.getType()) {
                ((ImageView) result.findViewById(R.id.heart_logo_lv)).setVisibility(View.VISIBLE);
                // Tiers are levels below 6, 6 to 10, 11 to 15, and the rest; for example, level 12
                // picks the 11_15 images. Level 15 is caught by the third branch, so the last
                // branch only receives 16 and up.
                if (groupLevel < 6) {
                    result.findViewById(R.id.speech_layout).setBackgroundResource(R.drawable.barrage_marquee_bg_lv_1_5);
                    ((ImageView) result.findViewById(R.id.heart_logo_lv)).setImageResource(R.drawable.heart_logo_lv_1_5);
                } else if (groupLevel >= 6 && groupLevel < 11) {
                    result.findViewById(R.id.speech_layout).setBackgroundResource(R.drawable.barrage_marquee_bg_lv_6_10);
                    ((ImageView) result.findViewById(R.id.heart_logo_lv)).setImageResource(R.drawable.heart_logo_lv_6_10);
                } else if (groupLevel >= 11 && groupLevel < 16) {
                    result.findViewById(R.id.speech_layout).setBackgroundResource(R.drawable.barrage_marquee_bg_lv_11_15);
                    ((ImageView) result.findViewById(R.id.heart_logo_lv)).setImageResource(R.drawable.heart_logo_lv_11_15);
                } else if (groupLevel >= 15) {
                    result.findViewById(R.id.speech_layout).setBackgroundResource(R.drawable.barrage_marquee_bg_lv_16_20);
                    ((ImageView) result.findViewById(R.id.heart_logo_lv)).setImageResource(R.drawable.heart_logo_lv_16_20);
                }
            } else {
                result.findViewById(R.id.speech_layout).setBackgroundResource(R.drawable.shape_textmarquee_black_p20_bg);
                ((ImageView) result.findViewById(R.id.heart_logo_lv)).setVisibility(View.GONE);
            }


            // Loads the sender's avatar at the 20dp size, with a default image as the placeholder.
            ImageUtils.requestImage(userAvatarView, barrageMessage.getData().getFromUser().getPic(), mWidth, mHeight, R.drawable.default_user_bg);
            barrageTextView.setTextColor(Color.WHITE);
            // The text is first formatted from the sender's VIP type, its MVip value, its group
            // level and whether it is the current room's star. Emoticons are then applied in white
            // across the whole buffer.
            SpannableStringBuilder barrageBuffer = new SpannableStringBuilder(EmoticonUtils.getCorrectVIPContent(barrageMessage.getData().getContent(), barrageMessage.getData().getFromUser().getVipType(), barrageMessage.getData().getFromUser().getMVip(), groupLevel, barrageMessage.getData().getFromUser().isCurrRoomStar()));
            EmoticonUtils.loadEmoticon(barrageTextView.getContext(), barrageTextView, barrageBuffer, 0, barrageBuffer.length(), Color.WHITE, R.array.all_expression, false);

            // The mention prefix is inserted after emoticons are applied, so the existing spans
            // shift right. For example, content "hi" to nickname "abc" gives "@abc hi", with the
            // first five characters colored white.
            if(barrageMessage.getData().getToUser() != null && !StringUtils.isEmpty(barrageMessage.getData().getToUser().getNickName())){
                String atFmt = "@"+barrageMessage.getData().getToUser().getNickName()+" ";
                barrageBuffer.insert(0, atFmt);
                barrageBuffer.setSpan(new ForegroundColorSpan(Color.WHITE), 0, atFmt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            barrageTextView.setText(barrageBuffer);
        }
        return result;
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // Barrages are dropped, and the lane counter left unchanged, while the marquee is switched
        // off in live data.
        if (IssueKey.ISSUE_MOBILE_BARRAGE_NOTIFY.equals(key) && LiveCommonData.isShowVideoTextMarquee()) {
            if (mMarqueeCount == 0) {
                mMarqueeLayoutOne.requestAddContent(value);
            } else if (mMarqueeCount == 1) {
                mMarqueeLayoutTwo.requestAddContent(value);
            } else if (mMarqueeCount == 2) {
                mMarqueeLayoutThree.requestAddContent(value);
            }
            // The first message goes to lane one, the second to lane two, the third to lane three,
            // and the fourth back to lane one.
            mMarqueeCount++;
            mMarqueeCount = mMarqueeCount % 3;
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Queued content from the old star is cleared, but the lane counter keeps its place.
            mMarqueeLayoutOne.clearWaitList();
            mMarqueeLayoutTwo.clearWaitList();
            mMarqueeLayoutThree.clearWaitList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the lanes so they stop calling onChildViewBuild after the
        // view is gone.
        mMarqueeLayoutOne.setBuildChildViewListener(null);
        mMarqueeLayoutTwo.setBuildChildViewListener(null);
        mMarqueeLayoutThree.setBuildChildViewListener(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.live.BarrageMarqueeFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    public NBSTraceUnit _nbs_trace;
}
