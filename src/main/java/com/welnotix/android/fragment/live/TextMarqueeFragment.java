/*
 * Shows public chat messages as scrolling text across three MarqueeLayout rows in the live room.
 * While LiveCommonData allows marquee display, each received public message goes to the rows in
 * turn, one, two, three, then back to one. Each row calls back onChildViewBuild to turn a queued
 * message into a view whose background follows the sender's level. Resuming and switching star
 * clear the waiting lists of all three rows; observers are added in onCreate and removed in
 * onDestroy.
 */
package com.welnotix.android.fragment.live;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.marquee.MarqueeLayout;

/**
 * 直播间文字跑马灯
 */
public class TextMarqueeFragment extends BaseFragment implements OnDataChangeObserver, MarqueeLayout.OnChildViewBuildListener {
    /**
     * Velocity in dip given to every row through setVelocityInDip.
     */
    private static final int SCROLL_SPEED = 90;
    private MarqueeLayout mMarqueeLayoutOne;
    private MarqueeLayout mMarqueeLayoutTwo;
    private MarqueeLayout mMarqueeLayoutThree;
    /**
     * Index of the row that receives the next message, kept in the range 0 to 2.
     */
    private int mMarqueeCount;

    /**
     * Avatar request size, 20 dp for both width and height.
     */
    private int mWidth;
    private int mHeight;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any messages still queued in the rows when the fragment comes back.
        if (isAdded()) {
            mMarqueeLayoutOne.clearWaitList();
            mMarqueeLayoutTwo.clearWaitList();
            mMarqueeLayoutThree.clearWaitList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_marquee, null);
        mMarqueeLayoutOne = (MarqueeLayout) rootView.findViewById(R.id.layout_text_marquee_one);
        // Each row gets the same velocity, is initialised, and uses this fragment to build its
        // child views.
        mMarqueeLayoutOne.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutOne.init();
        mMarqueeLayoutOne.setBuildChildViewListener(this);
        mMarqueeLayoutTwo = (MarqueeLayout) rootView.findViewById(R.id.layout_text_marquee_two);
        mMarqueeLayoutTwo.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutTwo.init();
        mMarqueeLayoutTwo.setBuildChildViewListener(this);
        mMarqueeLayoutThree = (MarqueeLayout) rootView.findViewById(R.id.layout_text_marquee_three);
        mMarqueeLayoutThree.setVelocityInDip(SCROLL_SPEED);
        mMarqueeLayoutThree.init();
        mMarqueeLayoutThree.setBuildChildViewListener(this);

        mWidth = mHeight = DisplayUtils.dp2px(20);
        return rootView;
    }

    @Override
    public View onChildViewBuild(Object item, View reuseView) {

        // A recycled view is filled again; a new one is inflated only when the row has none to
        // reuse. Items that are not a ReceiveModel come back as the view unchanged.
        if (reuseView == null) {
            reuseView = View.inflate(getActivity(), R.layout.tv_marquee, null);
        }

        if (item instanceof Message.ReceiveModel) {
            Message.ReceiveModel data = (Message.ReceiveModel) item;
            RoundImageView userAvatarIv = (RoundImageView) reuseView.findViewById(R.id.user_avatar_iv);
            TextView userSpeech = (TextView) reuseView.findViewById(R.id.user_speech_tv);
            long level = data.getLevel();
            //灰色跑马灯背景
            if (level < 11) {
                reuseView.setBackgroundResource(R.drawable.shape_textmarquee_gray_bg);
            } else if (level >= 11 && level < 17) {
                //金色跑马灯背景
                reuseView.setBackgroundResource(R.drawable.shape_textmarquee_gold_bg);
            } else if (level >= 17 && level < 21) {
                //绿色跑马灯背景
                reuseView.setBackgroundResource(R.drawable.shape_textmarquee_green_bg);
            } else if (level >= 21) {
                //古铜色背景
                reuseView.setBackgroundResource(R.drawable.shape_textmarquee_coppery_bg);
            }

            String imgUrl = data.getFrom().getPic();
            ImageUtils.requestImage(userAvatarIv, imgUrl, mWidth, mHeight, R.drawable.default_user_bg);
            userSpeech.setTextColor(0xffffffff);
            // The text goes through getCorrectVIPContent with the sender's VIP data and level,
            // then emoticons are loaded over the whole builder in white.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(EmoticonUtils.getCorrectVIPContent(data.getContent(), data.getFrom().getVipType(), data.getFrom().getMVip(), data.getLevel(), data.getFrom().isCurrRoomStar()));
            EmoticonUtils.loadEmoticon(userSpeech.getContext(), userSpeech, spannableStringBuilder, 0, spannableStringBuilder.length(), 0xffffffff, R.array.all_expression, false);

            // The "@nickname " prefix is inserted after emoticon loading and coloured white over
            // its own length, e.g. "@Ann " colours offsets 0 to 5.
            if (data.getTo() != null && !StringUtils.isEmpty(data.getTo().getNickName())) {
                String name = "@" + data.getTo().getNickName() + " ";
                spannableStringBuilder.insert(0, name);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffffffff), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            userSpeech.setText(spannableStringBuilder);
        }

        return reuseView;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE.equals(key)) {
            if (LiveCommonData.isShowVideoTextMarquee()) {
                // Messages rotate through the rows: count 0 goes to row one, 1 to row two, 2 to
                // row three, and the modulo sends the fourth message back to row one. The counter
                // advances only when display is allowed.
                if (mMarqueeCount == 0) {
                    mMarqueeLayoutOne.requestAddContent(value);
                } else if (mMarqueeCount == 1) {
                    mMarqueeLayoutTwo.requestAddContent(value);
                } else if (mMarqueeCount == 2) {
                    mMarqueeLayoutThree.requestAddContent(value);
                }
                mMarqueeCount++;
                mMarqueeCount = mMarqueeCount % 3;
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            mMarqueeLayoutOne.clearWaitList();
            mMarqueeLayoutTwo.clearWaitList();
            mMarqueeLayoutThree.clearWaitList();
        }
    }
}
