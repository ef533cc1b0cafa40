/*
 * Binds one room card: the constructor looks up the cover, corner tag, live label, nickname,
 * location, audience count and preview player views once, and the setters fill them. setLiveState
 * and setAudinceCount write to the same audience view, so the last call decides its text.
 * setLBSHint turns a distance in kilometres into a short label and joins it with the city text
 * after a location icon. If neither part is present, it clears the view.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.ModifyFitCenterImageView;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

import java.math.BigDecimal;

public class RoomViewStyle2 {


    private ImageView mCoverView;

    private ModifyFitCenterImageView mStarTags;

    //视频流播放
    private PreViewVideoPlayer mVideoPlayer;

    //明星名称
    private TextView mNickName;

    private TextView mLiveState;

    private TextView mAudinceCount;

    private TextView mLocation;
    private View mLocationLine;

    private View mRoomView;

    public RoomViewStyle2(View view) {
        mRoomView = view;
        mCoverView = (ImageView) view.findViewById(R.id.id_image);
        mStarTags = (ModifyFitCenterImageView) view.findViewById(R.id.id_star_tag);
        // The tag scales by its height and is capped at 22dp. This matches setStarTags, which
        // requests the image at 22dp high with width unbounded via Integer.MAX_VALUE.
        mStarTags.setScaleByHeight(true);
        mStarTags.setMaxHeight(DisplayUtils.dp2px(22));
        mLiveState = (TextView) view.findViewById(R.id.live_status);
        mNickName = (TextView) view.findViewById(R.id.star_nick_name);
        // The location view's id comes from a different module's R class than the other views.
        mLocation = (TextView) view.findViewById(com.valmenix.rtc.R.id.id_location);
        mLocationLine = view.findViewById(R.id.id_location_line);
        mAudinceCount = (TextView) view.findViewById(R.id.audience_count);
        mVideoPlayer  = (PreViewVideoPlayer) view.findViewById(R.id.squre_item_texture);
    }

    public View getRoomView(){
        return mRoomView;
    }

    public Context getContext(){
        return mRoomView.getContext();
    }

    public void setStarTags(RoomListResult.Data.Corner corner){
        // The tag is hidden first so a recycled card drops an earlier tag. Any non-null corner is
        // then shown; unlike RoomSubView, no corner name is skipped.
        setStarTagVisibility(View.GONE);
        if(null != corner) {
            setStarTagVisibility(View.VISIBLE);
            ImageUtils.requestImage(mStarTags, corner.getMobileImg(), Integer.MAX_VALUE, DisplayUtils.dp2px(22), 0);
        }
    }

    public void setStarNickName(String nickName) {
        mNickName.setText(nickName);
    }

    public void setStarTagVisibility(int visability) {
        mStarTags.setVisibility(visability);
    }

    public void setAudinceCount(String audienceCount){
        // Appends the fixed suffix, so "120" becomes "120人正在看".
        mAudinceCount.setText(audienceCount + "人正在看");
    }

    /**
     *设置直播中（true）/休息中（false）
     */
    public void setLiveState(boolean isLive){
         // When live, the status label shows "直播中". When not live, the label is hidden and the
         // audience view shows "休息中", which a later setAudinceCount call overwrites.
         if(isLive){
             mLiveState.setText("直播中");
             mLiveState.setVisibility(View.VISIBLE);
         }else{
             mLiveState.setVisibility(View.GONE);
             mAudinceCount.setText("休息中");
         }
    }

    //设置距离
    public void setLBSHint(Context context, String cityIntro, double location) {

        String address = "";
        // Zero or negative distances give no label. From 1 upward the value is rounded half-up to
        // one decimal, so 3.14 gives "约3.1km". Up to 0.5 gives "500m内". Between 0.5 and 1 it
        // rounds up to the next 100 m: 0.62 gives ceil(6.2) = 7, so "约700m".
        if(location > 0.0){
            if (location >=1) {
                BigDecimal b = new BigDecimal(location);
                b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
                address = "约" + b +"km";
            } else if(location <=0.5) {
                address = "500m内";
            }else{
                location = Math.ceil(location * 10);
                address = "约" + (int)location*100 + "m";
            }
        }

        // The builder starts with a one-character placeholder and a space. The location icon span
        // later covers index 0 to 1, so a length of exactly 2 means nothing else was appended.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("1 ");
        if(!StringUtils.isEmpty(cityIntro)) {
            spanBuilder.append(cityIntro);
        }
        if(!"".equals(address)){
            if(!StringUtils.isEmpty(cityIntro)) {
                // The "·" separator appears only when both city and distance are present: city "X"
                // at 3.14 km gives the icon, a space and "X·约3.1km".
                spanBuilder.append("·").append(address);
            }else{
                spanBuilder.append(address);
            }
        }
        // 只有图标占位前缀时不显示
        if (spanBuilder.length() == 2) {
            // The view is cleared so it does not keep whatever text it had before.
            mLocation.setText("");
            return;
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the placeholder out of
        // the icon span.
        spanBuilder.setSpan(new CenterVerticalImageSpan(context, R.drawable.icon_loc), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLocation.setText(spanBuilder);
    }

    //设置位置文本
    public void setLBS(String lbsText){
        // Unlike setLBSHint, this makes both the location view and its divider line visible and
        // sets plain text with no icon.
        setLBSVisibile(View.VISIBLE);
        mLocation.setText((CharSequence) lbsText);
    }

    public void setLBSVisibile(int visible) {
        mLocation.setVisibility(visible);
        mLocationLine.setVisibility(visible);
    }

    public ImageView getCoverView() {
        return mCoverView;
    }

    public PreViewVideoPlayer getPlayerView() {
        return mVideoPlayer;
    }

    public void setPlayerVisibile(int visible){
        // A null player is skipped here, though getPlayerView returns it unchecked.
        if(null != mVideoPlayer){
            mVideoPlayer.setVisibility(visible);
        }
    }

}
