/*
 * Renders one row per guarded star from the FavStarInfo list passed to setFavStars, which getCount
 * and getView both read. getView reuses rows through ViewHolder tags. It then fills the avatar,
 * name, remaining guard days, viewer count or last-seen text, and level badge from the star at
 * that position. Tapping a row sends a tracking event, records the video channel in a shared
 * static field, hands room scrolling data to LiveUtils, and enters the star's room through
 * ShowUtils.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGuardListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by getCount and getView, where null means an empty list. The caller's list reference
	 * is kept as is, so changes to it appear the next time the list is redrawn.
	 */
	private List<FavStarInfo> favStars;
    private List<RoomListResult.Data> roomList;

    /**
     * Avatar request size in pixels, converted from 40dp once when the class loads and shared by
     * every row.
     */
    private static final int avatarWidth = DisplayUtils.dp2px(40);
    private static final int avatarHeight = DisplayUtils.dp2px(40);
    
    public MyGuardListAdapter(Context context) {
        this.context = context;
    }

    public void setFavStars(List<FavStarInfo> favStars) {
        this.favStars = favStars;
    }

    @Override
    public int getCount() {
        return this.favStars == null ? 0 : this.favStars.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are bound straight from favStars by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	// A new row is inflated and its child views are looked up once; a recycled row gets them
    	// back from its tag instead.
    	if(convertView == null){
    		convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_my_guard_list_item, null);
    		holder = new ViewHolder();
    		holder.cover = (ImageView) convertView.findViewById(R.id.star_cover);
    		holder.starView = convertView.findViewById(R.id.star_view);
    		holder.nameView = (TextView) convertView.findViewById(R.id.star_name);
    		holder.timestampView = (TextView) convertView.findViewById(R.id.star_timestamp);
    		holder.liveFlag = convertView.findViewById(R.id.id_live_flag);
    		holder.levelView = (TextView) convertView.findViewById(R.id.img_user_level);
            holder.guardTimeView = (TextView) convertView.findViewById(R.id.guard_time);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// A null entry returns the row as inflated or recycled, with no binding.
    	if(favStars == null || favStars.get(position) == null) {
            return convertView;
        }
    	
    	// Only the last row hides its bottom divider. Both branches are needed because a recycled
    	// row may come from either position.
    	if(position == favStars.size() - 1)
        {
            convertView.findViewById(R.id.id_bottom_divider).setVisibility(View.INVISIBLE);
        }
        else
        {
            convertView.findViewById(R.id.id_bottom_divider).setVisibility(View.VISIBLE);
        }
    	
        final FavStarInfo star = favStars.get(position);
        ImageUtils.requestImage(holder.cover, star.getUserPicUrl(), avatarWidth, avatarHeight, R.drawable.default_user_bg);

        holder.nameView.setText(star.getNickName());

        // Time left is counted from now in whole days. Example: an expiry 2.5 days away gives 2,
        // and one 3 hours away divides to 0 and is raised to 1, so an unexpired guard never shows
        // 0 days.
        long currentSystemTime = System.currentTimeMillis();
        if(star.getExpireTime() > currentSystemTime)
        {
            int leftDays = (int) ((star.getExpireTime() - currentSystemTime) / DateUtils.DAY_IN_MILLIS);
            if(leftDays < 1){
                leftDays = 1;
            }
            String guardLeftDaysConstStr = "守护还有  ";
            String guardLeftDaysText = guardLeftDaysConstStr + leftDays + "  天过期";
            SpannableString spannableString = new SpannableString(guardLeftDaysText);
            // Only the day number is colored: the span starts at the prefix length and ends after
            // the digits. With the six-character prefix and 12 days, characters 6 to 8 get the
            // color.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fav_second_tab_text)), guardLeftDaysConstStr.length(), (guardLeftDaysConstStr + leftDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.guardTimeView.setText(spannableString);
        }
        else
        {
            // Clearing the text stops a row whose expiry is now or earlier from showing a recycled
            // row's old count.
            holder.guardTimeView.setText("");
        }

        // Live stars show their formatted viewer count, and others show the timestamp description.
        // INVISIBLE rather than GONE keeps the flag's space in the layout.
        if(star.isLive())
        {
            holder.liveFlag.setVisibility(View.VISIBLE);
            holder.timestampView.setText(StringUtils.formatCount(star.getVisitorCount()) + "人在看");
        }
        else
        {
            holder.liveFlag.setVisibility(View.INVISIBLE);
            holder.timestampView.setText(FollowedStarUtils.getStarTimestampDsc(star.isLive(), star.getTimestamp()));
        }

        // The level is derived from the finance object and drawn as a span in levelView at 15dp.
        int level = (int) LevelUtils.getUserLevelInfo(star.getFinance()).getLevel();
        LevelSpanUtils.setUserLevelSpan(context, holder.levelView, level, DisplayUtils.dp2px(15), 10);
        
        // A new listener is set on every bind, so it captures this row's star and position rather
        // than those from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position, formatted with the pattern "000", is appended to the fixed
                // tracking event id, so each list slot gets its own id.
                String pageNum = StringUtils.formatNumber("000", (long) position);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A046t01l" + pageNum, star.getRoomId());
                // The channel is written to a shared static field before the room is entered, so
                // it is already set when enterRoom runs.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAV.getValue();

                // Here the level comes from the total bean count, or 0 when finance is null.
                // Avatar, room cover, viewer and follower counts come from the star, and the
                // remaining numeric fields are 0.
                StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getRoomId(), star.getStarId(),
                        star.getUserPicUrl(), star.getRoomPicUrl(), star.getNickName(), 0, 0, "", star.getVisitorCount(), (int) LevelUtils.getUserLevelInfo(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0L).getLevel(), star.getFollowers(), 0, star.getLiveType(), star.getFinance());

                // The room pager's list is set only when the star is live and the list has rooms.
                LiveUtils.setScroolDataOutSide(star.isLive(), star.getRoomId(), roomList, "");
                ShowUtils.enterRoom(context, starRoomInfo);
            }
        });
         
    	return convertView;
    }
    
    /**
     * Holds the child views found once per inflated row and is stored in that row's tag.
     */
    private class ViewHolder{
    	public ImageView cover;
    	public View starView;
    	public TextView nameView;
    	public TextView timestampView;
        public TextView guardTimeView;
    	public View liveFlag;
    	public TextView levelView;
    }
}
