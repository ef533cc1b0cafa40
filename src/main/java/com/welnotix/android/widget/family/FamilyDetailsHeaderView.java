/*
 * Shows a family's header: a two-page ViewPager holding an info page and a notice page, two dot
 * indicators that follow the selected page, and a cost panel that can be shown or hidden. The
 * pages and the room click handler are built in onFinishInflate, so the view must come from an
 * inflated layout before any setData call. setData(FamilyInfoResult) fills both pages from a
 * server result, including room visibility, badge style and the live gif. The six-argument
 * overload fills the text and poster and records the cover and name that a room tap sends to
 * BroadCastRoomActivity, together with the id from setFamilyId.
 */
package com.welnotix.android.widget.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.data.FamilyCostInfo;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FamilyDetailsHeaderView extends LinearLayout {

    private ViewPager mViewPager;
    /**
     * Dots for page 0 and page 1. After each page change, one shows the selected image and the
     * other the normal one.
     */
    private ImageView mIndicator1;
    private ImageView mIndicator2;
    private View mInfoPage;
    private View mNoticePage;

    /**
     * Extras sent when the family room entry is tapped. mFamilyId comes from setFamilyId; the
     * other two come only from the six-argument setData, so they stay null if only the
     * FamilyInfoResult overload has run.
     */
    private long mFamilyId;
    private String mBadgePic;
    private String mName;
    
    public FamilyDetailsHeaderView(Context context) {
        super(context);
    }

    public FamilyDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Neither constructor touches the children. The pages are created here, so mInfoPage and
     * mNoticePage are null until inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewPager = (ViewPager) findViewById(R.id.viewpager_family_details_header);

        mInfoPage = View.inflate(getContext(), R.layout.layout_family_details_info_page, null);
        mNoticePage = View.inflate(getContext(), R.layout.family_details_notice_page, null);

        // List order sets the page indexes: info is 0 and notice is 1, which matches the branches
        // in onPageSelected.
        List<View> viewList = new ArrayList<>(2);
        viewList.add(mInfoPage);
        viewList.add(mNoticePage);

        mViewPager.setAdapter(new ViewPagerAdapter<>(viewList));
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        
        // 视频直播
        mInfoPage.findViewById(R.id.layout_family_room).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                // The fields are read at tap time, so later setFamilyId or setData calls change
                // what is sent.
                Intent intent = new Intent(getContext(), BroadCastRoomActivity.class);
                intent.putExtra("room_id", mFamilyId);
                intent.putExtra("room_cover", mBadgePic);
                intent.putExtra("room_name", mName);
                getContext().startActivity(intent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mIndicator1 = (ImageView) findViewById(R.id.img_family_details_indicator_1);
        mIndicator2 = (ImageView) findViewById(R.id.img_family_details_indicator_2);
    }


    /**
     * The panel becomes visible even when costInfo is null. The three numbers are written only for
     * a non-null costInfo, so null leaves whatever text they already had.
     */
    public void showCostInfoLayout(FamilyCostInfo costInfo) {
        View costInfoView = findViewById(R.id.layout_family_cost_info);
        costInfoView.setVisibility(View.VISIBLE);

        if (costInfo != null) {
            TextView weekCostTv = (TextView) findViewById(R.id.txt_week_cost_info);
            weekCostTv.setText(StringUtils.formatNumber(costInfo.getCurWeekCost()));

            TextView totalCostTv = (TextView) findViewById(R.id.txt_total_cost_info);
            totalCostTv.setText(StringUtils.formatNumber(costInfo.getTotalCost()));

            TextView lastWeekExpTv = (TextView) findViewById(R.id.txt_last_week_exp);
            lastWeekExpTv.setText(StringUtils.formatNumber(costInfo.getLastWeekExperience()));
        }

    }

    public void hideCostInfoLayout() {
        View costInfoView = findViewById(R.id.layout_family_cost_info);
        costInfoView.setVisibility(View.GONE);
    }

    /**
     * Only page selection does anything. Position 0 selects the first dot; any other position
     * selects the second.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            if (position == 0) {
                mIndicator1.setImageResource(R.drawable.img_expression_point_selected);
                mIndicator2.setImageResource(R.drawable.img_expression_point_normal);
            } else {
                mIndicator1.setImageResource(R.drawable.img_expression_point_normal);
                mIndicator2.setImageResource(R.drawable.img_expression_point_selected);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * @param family family的信息
     */
    public void setData(FamilyInfoResult family) {

		//设置家族房间
        boolean isShowFamilyRoom = (family != null && family.getData().getFamilyRoom()
                .getId() > 0);
        // The room shows only when the family is non-null and its room id is above 0. A non-null
        // family is expected to carry data and a room object for that check. INVISIBLE rather than
        // GONE keeps the space of the tag and the entry.
        this.mInfoPage.findViewById(R.id.img_family_room_tag).setVisibility(
                isShowFamilyRoom ? View.VISIBLE : View.INVISIBLE);
        this.mInfoPage.findViewById(R.id.layout_family_room).setVisibility(
                isShowFamilyRoom ? View.VISIBLE : View.INVISIBLE);

        // A null family stops here after hiding the room entry, and all other text keeps its
        // previous value.
        if (family != null) {
        	FamilyInfoResult.Data data = family.getData();


            String familyPic = data.getFamilyPic();
            // The timestamp goes to Date as milliseconds since the epoch and is shown as
            // yyyy-MM-dd in the device's default time zone.
            long familyFoundedTime = data.getTimeStamp();
            String familyLeaderNickName = data.getBigLeader().getNickName();
            String familyBadageName = data.getBadgeName();
            String familyNotice = data.getFamilyNotice();

            ImageView idFamilyPosterIv = (ImageView) mInfoPage.findViewById(R.id.id_family_poster);
            ImageUtils.requestImage(idFamilyPosterIv, familyPic, Integer.MAX_VALUE,
                    Integer.MAX_VALUE, R.drawable.default_user_bg);

            TextView badgeTv = (TextView) mInfoPage.findViewById(R.id.family_details_badge_text);

            //如果是周星家族显示周榜样式
            badgeTv.setBackgroundResource(family.getData().getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg: R.drawable.family_badge_bg);
            // A week-support value of 1 picks the first color; any other value picks the second.
            badgeTv.setTextColor(Color.parseColor(family.getData().getWeekSupport() == 1 ? "#FFC107" : "#46505E"));

            badgeTv.setText(familyBadageName == null ? "" : familyBadageName);

            final Date familyFoundedDate = new Date(familyFoundedTime);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            TextView foundTimeTxt = (TextView) mInfoPage.findViewById(R.id.id_family_found_time);
            foundTimeTxt.setText(getResources().getString(R.string.family_found_time,
                    simpleDateFormat.format(familyFoundedDate).toString()));

            TextView familyLeaderNickNameTv = (TextView) mInfoPage
                    .findViewById(R.id.id_family_leader_name);
            familyLeaderNickNameTv.setText(getResources().getString(R.string.family_leader_nick_name
            		, familyLeaderNickName == null ? "" : familyLeaderNickName));

            TextView txt = (TextView) mNoticePage
                    .findViewById(R.id.family_details_notice_txt);
            // A null notice shows the no-notice text, while an empty string still gets the notice
            // prefix.
            txt.setText(familyNotice != null ? "家族公告：" + familyNotice : "暂无公告");

            GifImageView gifView = (GifImageView) mInfoPage.findViewById(R.id.gif_family_room_playing);
            // The gif follows the room's live flag, separately from the room-id check above. It is
            // GONE when the room is not live.
            if(data.getFamilyRoom().isLive()){
                gifView.setVisibility(VISIBLE);
                gifView.setImageResource(R.raw.gif_audio_playing);
            }else{
                gifView.setVisibility(GONE);
            }
        }


    }

    /**
     * Renders whatever family info UserCache holds. A null cache entry takes the null path of the
     * overload above and only hides the room entry.
     */
    public void setData(long familyId) {
        FamilyInfoResult familyInfoResult = UserCache.INSTANCE.getFamilyInfo();
        setData(familyInfoResult);
    }
    
    /**
     * Unlike the FamilyInfoResult overload, this leaves room visibility, badge style and the live
     * gif untouched. badgePic serves both as the poster and as the room cover extra.
     */
    public void setData(String badgePic, String name, long familyFoundedTime,
            String familyLeaderNickName, String familyBadageName, String familyNotice) {
    	
    	mBadgePic = badgePic;
    	mName = name;
    	
        ImageView idFamilyPosterIv = (ImageView) mInfoPage.findViewById(R.id.id_family_poster);
        ImageUtils.requestImage(idFamilyPosterIv, badgePic, Integer.MAX_VALUE,
                Integer.MAX_VALUE, R.drawable.default_user_bg);

        TextView badgeTv = (TextView) mInfoPage.findViewById(R.id.family_details_badge_text);
        badgeTv.setText(familyBadageName == null ? "" : familyBadageName);

        final Date familyFoundedDate = new Date(familyFoundedTime);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TextView foundTimeTxt = (TextView) mInfoPage.findViewById(R.id.id_family_found_time);
        foundTimeTxt.setText(getResources().getString(R.string.family_found_time,
                simpleDateFormat.format(familyFoundedDate).toString()));

        TextView familyLeaderNickNameTv = (TextView) mInfoPage
                .findViewById(R.id.id_family_leader_name);
        familyLeaderNickNameTv.setText(getResources().getString(R.string.family_leader_nick_name
        		, familyLeaderNickName == null ? "" : familyLeaderNickName));

        TextView txt = (TextView) mNoticePage
                .findViewById(R.id.family_details_notice_txt);
        txt.setText(familyNotice != null ? "家族公告：" + familyNotice : "暂无公告");
    }

    /**
     * Read only by the room click handler.
     */
    public void setFamilyId(long familyId) {
        this.mFamilyId = familyId;
    }

}
