/*
 * Feeds a RecyclerView with one flat, mixed list built from two server results: an audio room
 * section and a LianMaiStatusResult section, each headed by a title string. setAudioRoomListResult
 * puts its section at the front, and setLianmaiRoomListResult appends its section at the end. Both
 * setters first drop any earlier copy of their section through removeArray. getItemViewType maps
 * each entry's class to view type 20, 21 or 22, which onExtendCreateView inflates and
 * onExtendBindView fills. Tapping either streamer in a PK row opens that streamer's room, hands
 * over the mLiveRoomList that setRoomList derives from the PK result, and reports the click to
 * analytics.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.LianmaiRoomListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LianmaiRoomListAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * Kept after setLianmaiRoomListResult so that setRoomList can later rebuild mLiveRoomList from
     * the same rooms.
     */
    private LianmaiRoomListResult mLianmaiRoomListResult;
    /**
     * Holds three kinds of entries: String section titles, AudioRoomListResult.AudioRoom items and
     * LianMaiStatusResult items. The class of each entry alone decides its view type, so any other
     * class falls through to the base adapter's type.
     */
    private List<Object> mList = new ArrayList<>();
    private AudioRoomListResult AudioRoomResult;
    /**
     * Room list passed to LiveUtils.setScroolDataOutSide when a PK row is tapped. Only setRoomList
     * fills it, and setAudioRoomListResult calls that method while setLianmaiRoomListResult does
     * not.
     */
    public ArrayList<RoomListResult.Data> mLiveRoomList;
    public LianmaiRoomListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty result leaves mList untouched, so an earlier PK section stays in place.
     * Otherwise the old section is removed and a fresh title plus all rooms are appended after
     * whatever is already in the list.
     */
    public void setLianmaiRoomListResult(LianmaiRoomListResult lianmaiRoomListResult) {
        mLianmaiRoomListResult = lianmaiRoomListResult;
        if (mLianmaiRoomListResult != null && mLianmaiRoomListResult.getmListRooms() != null && mLianmaiRoomListResult.getmListRooms().size() > 0) {
            removeArray("连麦 PK");
            mList.add("连麦 PK");
            for(LianMaiStatusResult data : mLianmaiRoomListResult.getmListRooms()) {
                mList.add(data);
            }
        }
    }

    /**
     * Runs only when the title string is present. It then removes that title and every entry of
     * the matching class, wherever those entries sit. For example, ["语音聊天室", a1, a2, "连麦 PK", p1]
     * with name "连麦 PK" becomes ["语音聊天室", a1, a2]. An unknown name removes only equal strings.
     */
    private void removeArray(String name) {
        if (mList.contains(name)) {
            // An Iterator is used because removing through it is the way to delete from an
            // ArrayList during a traversal without a ConcurrentModificationException.
            Iterator<Object> it = mList.iterator();
            while (it.hasNext()) {
                Object datax = it.next();
                if(datax instanceof String && ((String)datax).equals(name)) {
                    it.remove();
                } else {
                    if (name.equals("语音聊天室") && datax instanceof AudioRoomListResult.AudioRoom) {
                        it.remove();
                    } else if(name.equals("连麦 PK") && datax instanceof LianMaiStatusResult) {
                        it.remove();
                    }
                }
            }
        }
    }
    public void setAudioRoomListResult(AudioRoomListResult result) {
        AudioRoomResult = result;
        // As with the PK setter, a null or empty result keeps the previous audio section.
        if(AudioRoomResult != null && AudioRoomResult.getmAudioRoomList() != null && AudioRoomResult.getmAudioRoomList().size() > 0) {
            removeArray("语音聊天室");
            // The rooms are inserted at index 0 first, and then the title is inserted in front of
            // them, so the section reads title, rooms at the head of the list, ahead of any PK
            // section.
            mList.addAll(0, AudioRoomResult.getmAudioRoomList());
            mList.add(0, "语音聊天室");
        }
        // Runs even when the audio result is empty. mLiveRoomList therefore reflects the latest PK
        // result only after this call or a direct call to setRoomList.
        setRoomList();
    }
    /**
     * Converts each PK room into a RoomListResult.Data marked live. The star id serves as both
     * star id and room id, and the picture URL serves as both picture and cover. The list is
     * cleared first so that repeated calls never duplicate rooms. If no PK result has been set,
     * the method does nothing.
     */
    public void setRoomList(){
        if (mLianmaiRoomListResult != null) {
            if (mLiveRoomList == null ) {
                mLiveRoomList = new ArrayList<>();
            }
            mLiveRoomList.clear();
            for(LianMaiStatusResult item : mLianmaiRoomListResult.getmListRooms()) {
                RoomListResult.Data room = new RoomListResult.Data();
                room.setIsLive(true);
                room.setStarId(item.getStar_id());
                room.setRoomId(item.getStar_id());
                room.setPicUrl(item.getPic_url());
                room.setNickName(item.getNick_name());
                room.setCoverUrl(item.getPic_url());
                room.setmVtype(item.getVtype());
                mLiveRoomList.add(room);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // The numbers match those returned by getItemViewType: 20 is a title, 21 a PK row and 22
        // an audio room. Any other type yields null here.
        if(viewType == 20) {
            View contentView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.lianmai_room_title, parent, false);
            return new TitleViewHolder(contentView);
        } else if(viewType == 21){
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lianmai_room_item, parent, false);
            return new LianmaiRoomViewHolder(contentView);
        } else if(viewType == 22) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_room_list_item, parent, false);
            return new AudioRoomViewHolder(contentView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order on the entry's class. A title string is the only String the setters
        // ever add.
        if(this.mList.get(position) instanceof String) {
            return 20;
        } else if(this.mList.get(position) instanceof LianMaiStatusResult) {
            return 21;
        } else if(this.mList.get(position) instanceof AudioRoomListResult.AudioRoom) {
            return 22;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, final int position) {
        // A PK row reads getmDetails() entries 0 and 1, so each LianMaiStatusResult needs at least
        // two details. Entry 0 fills the invite (left) side and entry 1 the vs (right) side.
        if (getItemViewType(position) == 21) {
            LianmaiRoomViewHolder viewHolder = (LianmaiRoomViewHolder) holder;
            ImageUtils.requestImage(viewHolder.mInvitePic, ((LianMaiStatusResult)mList.get(position)).getmDetails().get(0).getApp_pic_url(), DisplayUtils.dp2px(172), DisplayUtils.dp2px(172), R.drawable.default_img);
            viewHolder.mInviteNick.setText(((LianMaiStatusResult)mList.get(position)).getmDetails().get(0).getNick_name());
            viewHolder.mInviteAudince.setText(((LianMaiStatusResult)mList.get(position)).getmDetails().get(0).getVisiter_count() + "人");
            ImageUtils.requestImage(viewHolder.mVsPic, ((LianMaiStatusResult)mList.get(position)).getmDetails().get(1).getApp_pic_url(), DisplayUtils.dp2px(172), DisplayUtils.dp2px(172), R.drawable.default_img);
            viewHolder.mVsNick.setText(((LianMaiStatusResult)mList.get(position)).getmDetails().get(1).getNick_name());
            viewHolder.mVsAudince.setText(((LianMaiStatusResult)mList.get(position)).getmDetails().get(1).getVisiter_count() + "人");
            // Resets the PK bar and scores before the type checks below. A recycled holder could
            // otherwise keep a previous row's bar and totals whenever the live branch is taken.
            viewHolder.mPkLayout.setVisibility(View.GONE);
            viewHolder.setPkInfo(0, 0);
            // The listener captures the bound position and looks the entry up again at click time.
            // It opens the left streamer's room, using the star id as the room id, just as
            // setRoomList does, so the room can be located in mLiveRoomList.
            viewHolder.mInvitePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    long starId = ((LianMaiStatusResult)mList.get(position)).getmDetails().get(0).getStar_id();
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null);
                    LiveUtils.setScroolDataOutSide(starRoomInfo.getIsLive(), starRoomInfo.getRoomId(), mLiveRoomList, "");
                    // Sets the shared video channel constant before enterRoom, so the analytics
                    // channel in force during room entry is the PK one.
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIANMAI.getValue();
                    ShowUtils.enterRoom(mContext, starRoomInfo, BroadCastRoomActivity.class);
                    int sneosorspos = position;
                    // The analytics element id is "A019l" followed by the row position formatted
                    // by StringUtils.formatNumber with the "000" pattern.
                    // display_contents_concretely records which side was tapped.
                    String str3 = StringUtils.formatNumber("000", sneosorspos);
                    try {
                        JSONObject ext = new JSONObject();
                        ext.put("$element_id", "A019l"+str3);
                        ext.put("display_contents_concretely", "left");
                        ext.put("$element_content", starId);
                        SensorsAutoTrackUtils.getInstance().clickTrack3(null, ext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The two instrumentation calls wrap the click body: Enter at the start, and
                    // the auto-track and Exit calls at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Same flow as the left picture, but it uses detail entry 1 and reports "right".
            viewHolder.mVsPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    long starId = ((LianMaiStatusResult)mList.get(position)).getmDetails().get(1).getStar_id();
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId , null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null);
                    LiveUtils.setScroolDataOutSide(starRoomInfo.getIsLive(), starId, mLiveRoomList, "");
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIANMAI.getValue();
                    ShowUtils.enterRoom(mContext, starRoomInfo, BroadCastRoomActivity.class);
                    int sneosorspos = position;
                    String str3 = StringUtils.formatNumber("000", sneosorspos);
                    try {
                        JSONObject ext = new JSONObject();
                        ext.put("$element_id", "A019l"+str3);
                        ext.put("display_contents_concretely", "right");
                        ext.put("$element_content", starId);
                        SensorsAutoTrackUtils.getInstance().clickTrack3(null, ext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // setCompoundDrawables draws a drawable with its own bounds, so the bounds are set to
            // the minimum size here. Without them the icons would have empty bounds.
            Drawable drawablePK =  mContext.getResources().getDrawable(R.drawable.lianmai_room_pk_icon);
            drawablePK.setBounds(0, 0, drawablePK.getMinimumWidth(), drawablePK.getMinimumHeight());
            Drawable drawableLive =  mContext.getResources().getDrawable(R.drawable.lianmai_room_live_icon);
            drawableLive.setBounds(0, 0, drawableLive.getMinimumWidth(), drawableLive.getMinimumHeight());
            // A PK state is shown when the type is "MATCH", or when the type is "INVITE" and the
            // game is "TIMING_PK". That state makes the bar visible and fills it with the two
            // timing_pk totals. Every other combination shows the live label and icon with the bar
            // hidden.
            if ("INVITE".equals(((LianMaiStatusResult) mList.get(position)).getType())) {
                if("TIMING_PK".equals(((LianMaiStatusResult) mList.get(position)).getGame())){
                    viewHolder.vsLiveState.setText("PK中");
                    viewHolder.inviteLiveState.setText("PK中");
                    viewHolder.vsLiveState.setCompoundDrawables(drawablePK, null, null, null);
                    viewHolder.inviteLiveState.setCompoundDrawables(drawablePK, null, null, null);
                    viewHolder.mPkLayout.setVisibility(View.VISIBLE);
                    viewHolder.setPkInfo(((LianMaiStatusResult) mList.get(position)).getmDetails().get(0).getTiming_pk_total(), ((LianMaiStatusResult) mList.get(position)).getmDetails().get(1).getTiming_pk_total());
                }else{
                    viewHolder.vsLiveState.setText("直播中");
                    viewHolder.inviteLiveState.setText("直播中");
                    viewHolder.vsLiveState.setCompoundDrawables(drawableLive, null, null, null);
                    viewHolder.inviteLiveState.setCompoundDrawables(drawableLive, null, null, null);
                    viewHolder.mPkLayout.setVisibility(View.GONE);
                }
            } else if("MATCH".equals(((LianMaiStatusResult) mList.get(position)).getType())) {
                viewHolder.vsLiveState.setText("PK中");
                viewHolder.inviteLiveState.setText("PK中");
                viewHolder.vsLiveState.setCompoundDrawables(drawablePK, null, null, null);
                viewHolder.inviteLiveState.setCompoundDrawables(drawablePK, null, null, null);
                viewHolder.mPkLayout.setVisibility(View.VISIBLE);
                viewHolder.setPkInfo(((LianMaiStatusResult) mList.get(position)).getmDetails().get(0).getTiming_pk_total(), ((LianMaiStatusResult) mList.get(position)).getmDetails().get(1).getTiming_pk_total());
            } else {
                viewHolder.vsLiveState.setText("直播中");
                viewHolder.inviteLiveState.setText("直播中");
                viewHolder.vsLiveState.setCompoundDrawables(drawableLive, null, null, null);
                viewHolder.inviteLiveState.setCompoundDrawables(drawableLive, null, null, null);
                viewHolder.mPkLayout.setVisibility(View.GONE);
            }
            // Only the final entry of the whole list shows the bottom spacer. Recycled holders are
            // reset to GONE first.
            viewHolder.mBottomSpace.setVisibility(View.GONE);
            if (position == mList.size() - 1) {
                viewHolder.mBottomSpace.setVisibility(View.VISIBLE);
            }
       } else if(getItemViewType(position) == 22) {
            AudioRoomListResult.AudioRoom item = (AudioRoomListResult.AudioRoom)mList.get(position);
            LogUtils.i("dev_user", "AudioRoom title= " + item.getLive_title());
            AudioRoomViewHolder viewHolder = (AudioRoomViewHolder)holder;
            viewHolder.mRoomName.setText(item.getLive_title());
            ImageUtils.requestImage(viewHolder.mRoomPic, item.getPic_url(), DisplayUtils.dp2px(56), DisplayUtils.dp2px(56), R.drawable.default_img);
            viewHolder.mAudinceCount.setText(item.getAudince_count() + " 人正在互动");
            // roomType 1 shows the "K歌中" state with the SVGA animation instead of the static live
            // icon. When a current song name exists, it replaces the live title set above.
            // roomType 0 shows the static icon with "直播中" and hides the animation.
            if (item.getRoomType() == 1) {
                if(item.getCurrentSingSongName() != null) {
                    viewHolder.mRoomName.setText("正在唱：" + item.getCurrentSingSongName());
                    viewHolder.mLiveState.setText("K歌中");
                    viewHolder.mliveIcon.setVisibility(View.GONE);
                    viewHolder.svgaView.setVisibility(View.VISIBLE);
                    viewHolder.svgaView.startAnimation();
                    viewHolder.mLiveState.setVisibility(View.VISIBLE);
                } else{
                    viewHolder.mLiveState.setText("K歌中");
                    viewHolder.mLiveState.setVisibility(View.VISIBLE);
                    viewHolder.mliveIcon.setVisibility(View.GONE);
                    viewHolder.svgaView.setVisibility(View.VISIBLE);
                    viewHolder.svgaView.startAnimation();
                }
            } else if(item.getRoomType() == 0){
                viewHolder.mliveIcon.setVisibility(View.VISIBLE);
                viewHolder.mLiveState.setVisibility(View.VISIBLE);
                viewHolder.mLiveState.setText("直播中");
                viewHolder.svgaView.setVisibility(View.GONE);
            }
            viewHolder.mBottomSpace.setVisibility(View.GONE);
            if (position == mList.size() - 1) {
                viewHolder.mBottomSpace.setVisibility(View.VISIBLE);
            }
        } else if(getItemViewType(position) == 20) {
            // Titles are the section name strings stored in mList and are shown as they are.
            String item = (String)mList.get(position);
            TitleViewHolder viewHolder = (TitleViewHolder)holder;
            viewHolder.mTitleName.setText(item);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // The count comes straight from mList, so every title and room entry takes one adapter
        // position.
        int itemCount = 0;
        if (mList != null) {
            itemCount = mList.size();
        }
        LogUtils.i("dev_user", "getAdapterItemCount = " + mList.size());
        return itemCount;
    }

    @Override
    protected boolean isFullItem(int position) {
        // Returns true for every position, whatever its view type.
        return true;
    }

    /**
     * Holds the views of one PK row: a picture, nickname, audience count and state label for each
     * of the two sides, plus the shared score bar.
     */
    private class LianmaiRoomViewHolder extends UltimateRecyclerviewViewHolder {
        RoundImageView mInvitePic;
        TextView mInviteNick;
        TextView mInviteAudince;
        RoundImageView mVsPic;
        TextView mVsNick;
        TextView mVsAudince;
        RoundRelativeLayout mPkLayout;
        TextView mMyJuice;
        TextView mVsJuice;
        RoundTextView inviteLiveState;
        RoundTextView vsLiveState;
        View mBottomSpace;
        ProgressBar mPKProgress;
        public LianmaiRoomViewHolder(View itemView) {
            super(itemView);
            mInvitePic = (RoundImageView)itemView.findViewById(R.id.invite_pic);
            mVsPic = (RoundImageView)itemView.findViewById(R.id.vs_pic);
            inviteLiveState = (RoundTextView)itemView.findViewById(R.id.id_invite_live_state);
            vsLiveState = (RoundTextView)itemView.findViewById(R.id.id_vs_live_state);
            mInviteNick = (TextView)itemView.findViewById(R.id.invite_nick);
            mVsNick = (TextView)itemView.findViewById(R.id.vs_nick);
            mInviteAudince = (TextView)itemView.findViewById(R.id.invite_audince);
            mVsAudince = (TextView)itemView.findViewById(R.id.vs_audince);
            mPkLayout = (RoundRelativeLayout)itemView.findViewById(R.id.pk_detail_bar_layout);
            mMyJuice = (TextView)itemView.findViewById(R.id.my_juice_num);
            mVsJuice = (TextView)itemView.findViewById(R.id.vs_juice_num);
            mBottomSpace = (View)itemView.findViewById(R.id.bottom_space);
            mPKProgress = (ProgressBar)itemView.findViewById(R.id.download_progress);
        }

        /**
         * set pk progress
         */
        public void setPkInfo(long my, long vs) {
            mMyJuice.setText(String.valueOf(my));
            mVsJuice.setText(String.valueOf(vs));
            if (my == 0 && vs == 0) {
                mPKProgress.setProgress(50);
            } else {
                int progress = (int) ((float)my / (vs + my) * 100);
                mPKProgress.setProgress(progress);
            }
        }
    }

    /**
     * Holds the single text view that shows a section title.
     */
    private class TitleViewHolder extends UltimateRecyclerviewViewHolder {
        TextView mTitleName;
        public  TitleViewHolder(View itemView) {
            super(itemView);
            mTitleName = (TextView)itemView.findViewById(R.id.lianmai_title);
        }
    }

    /**
     * Holds the views of one audio room row. The static live icon and the SVGA animation view are
     * switched against each other by roomType in onExtendBindView.
     */
    public static class AudioRoomViewHolder extends UltimateRecyclerviewViewHolder {
        RoundImageView mRoomPic;
        TextView mAudinceCount;
        TextView mRoomName;
        TextView mLiveState;
        View topSpace;
        ImageView mliveIcon;
        SVGAImageView svgaView;
        View mBottomSpace;
        View mView;
        public AudioRoomViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRoomPic = (RoundImageView)itemView.findViewById(R.id.room_pic);
            mRoomName = (TextView)itemView.findViewById(R.id.room_name);
            mAudinceCount = (TextView)itemView.findViewById(R.id.audince_count);
            mLiveState = (TextView)itemView.findViewById(R.id.live_state);
            topSpace = (View)itemView.findViewById(R.id.top_space);
            svgaView = (SVGAImageView)itemView.findViewById(R.id.svga_view);
            mliveIcon = (ImageView)itemView.findViewById(R.id.live_icon);
            mBottomSpace = (View)itemView.findViewById(R.id.bottom_space);
        }
    }
}
