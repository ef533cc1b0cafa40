/*
 * Builds a single RecyclerView list that mixes section title strings, two-streamer PK/co-host room
 * cards and audio room cards, all held in one ordered object list. setAudioRooms inserts its
 * section at the top and setLianmaiRooms appends its section at the end, each first dropping any
 * earlier section of the same kind. The view type of each position is derived from the runtime
 * class of its list entry, and that type picks both the layout to inflate and the binding branch.
 * Tapping either streamer on a PK card enters that streamer's room, passing a switch list built
 * from the PK rooms, and sends an analytics click event.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.LianmaiRoomListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over displayItems; the order of that list is exactly the on-screen order, and each
 * entry's class decides how it is drawn.
 */
@Instrumented
public class LianmaiRoomListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Holds String section titles, LianMaiStatusResult PK rooms and AudioRoomListResult.AudioRoom
     * entries; each title directly precedes the entries of its section.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Last PK room result passed in, kept so convertToRoomDataList can rebuild roomDataList from
     * it later.
     */
    private LianmaiRoomListResult lianmaiResult;
    private AudioRoomListResult audioRoomResult;
    private Context context;
    /**
     * Room switch list handed to LiveUtils.setRoomSwitchList on each streamer tap; stays null
     * until convertToRoomDataList first runs with a non-null PK room list.
     */
    public ArrayList<RoomListResult.Data> roomDataList;

    public LianmaiRoomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes the title equal to str together with every item of the matching type, so a section
     * can be replaced without duplicates. Nothing is removed unless that exact title is in the
     * list, and titles of other sections are kept because only the equal String matches.
     */
    private void removeItemsOfType(String str) {
        if (this.displayItems.contains(str)) {
            Iterator<Object> iterator = this.displayItems.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (!(next instanceof String) || !((String) next).equals(str)) {
                    // Only the two known title strings map to an item type; any other str removes
                    // just the title itself.
                    if (str.equals("语音聊天室") && (next instanceof AudioRoomListResult.AudioRoom)) {
                        iterator.remove();
                    } else if (str.equals("连麦 PK") && (next instanceof LianMaiStatusResult)) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Replaces the audio section only when the new list is non-empty; a null or empty result keeps
     * the old audio rows on screen but still overwrites audioRoomResult.
     */
    public void setAudioRooms(AudioRoomListResult audioRoomList) {
        this.audioRoomResult = audioRoomList;
        if (audioRoomList != null && audioRoomList.getmAudioRoomList() != null && this.audioRoomResult.getmAudioRoomList().size() > 0) {
            removeItemsOfType("语音聊天室");
            // Rooms go in at index 0 first and the title is then inserted before them, giving
            // [title, room1, room2, ..., earlier items]; reversing the two steps would place the
            // title after the rooms.
            this.displayItems.addAll(0, audioRoomList.getmAudioRoomList());
            this.displayItems.add(0, "语音聊天室");
        }
        // Runs even when the audio list was empty, so the switch list is refreshed from whatever
        // PK result was stored last.
        convertToRoomDataList();
    }

    /**
     * Appends the PK title and rooms after everything already listed. It does not rebuild
     * roomDataList, so that list reflects these rooms only after setAudioRooms or
     * convertToRoomDataList runs afterwards.
     */
    public void setLianmaiRooms(LianmaiRoomListResult lianmaiRommList) {
        this.lianmaiResult = lianmaiRommList;
        if (lianmaiRommList != null && lianmaiRommList.getmListRooms() != null && this.lianmaiResult.getmListRooms().size() > 0) {
            removeItemsOfType("连麦 PK");
            this.displayItems.add("连麦 PK");
            for (LianMaiStatusResult result : this.lianmaiResult.getmListRooms()) {
                this.displayItems.add(result);
            }
        }
    }

    /**
     * Maps each stored PK room to a RoomListResult.Data for in-room switching; with no stored PK
     * list it returns and leaves roomDataList unchanged, possibly still null.
     */
    public void convertToRoomDataList()
    {
        if(lianmaiResult!=null && lianmaiResult.getmListRooms()!=null){
            if (this.roomDataList == null) {
                this.roomDataList = new ArrayList<>();
            }
            // Cleared rather than reallocated, so every holder of this list sees the new contents.
            this.roomDataList.clear();
            for (LianMaiStatusResult status : lianmaiResult.getmListRooms()) {
                RoomListResult.Data data = new RoomListResult.Data();
                data.setIsLive(true);
                data.setStarId(status.getStar_id());
                // The star id doubles as the room id, matching how the click handlers build
                // StarRoomInfo with starId for both.
                data.setRoomId(status.getStar_id());
                data.setPicUrl(status.getPic_url());
                data.setNickName(status.getNick_name());
                data.setCoverUrl(status.getPic_url());
                data.setmVtype(status.getVtype());
                roomDataList.add(data);
            }
        }
    }

    /**
     * Counts every entry, titles included, because each title occupies its own row.
     */
    @Override
    public int getAdapterItemCount() {

        int size = displayItems != null ? displayItems.size() : 0;
        LogUtils.i("liubin", "getAdapterItemCount = " + displayItems.size());
        return size;

    }

    /**
     * Title strings map to 20, PK rooms to 21 and audio rooms to 22; any other entry falls back to
     * the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {

        if (this.displayItems.get(position) instanceof String) {
            return 20;
        }
        if (this.displayItems.get(position) instanceof LianMaiStatusResult) {
            return 21;
        }
        if (this.displayItems.get(position) instanceof AudioRoomListResult.AudioRoom) {
            return 22;
        }

        return super.getItemViewType(position);
    }

    /**
     * Reports every position as a full item to the base adapter, whatever its type.
     */
    @Override
    protected boolean isFullItem(int position) {

        return true;

    }

    /**
     * Inflates the layout that matches the type from getItemViewType; any other type gets null.
     */
    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(final ViewGroup parent, int viewType) {
        if (viewType == 20) {
            return new TitleViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.lianmai_room_title, parent, false));
        } else if (viewType == 21) {
            return new LianmaiRoomViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.lianmai_room_item, parent, false));
        } else if (viewType == 22) {
            return new AudioRoomViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.audio_room_list_item, parent, false));
        }
        return null;
    }

    /**
     * Binds by type. Holders are reused, so each branch resets the visibility it later may change
     * before applying the current entry.
     */
    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == 21) {
            final LianmaiRoomViewHolder extendHolder = (LianmaiRoomViewHolder) holder;

            // A PK entry must carry at least two details: index 0 fills the left (invite) side and
            // index 1 the right (vs) side.
            ImageUtils.requestImage(extendHolder.invitePic, ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getApp_pic_url(),
                    DisplayUtils.dp2px(172), DisplayUtils.dp2px(172), R.drawable.default_img);
            extendHolder.inviteNick.setText(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getNick_name());
            extendHolder.inviteAudience.setText(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getVisiter_count() + "人");

            ImageUtils.requestImage(extendHolder.vsPic, ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getApp_pic_url(),
                    DisplayUtils.dp2px(172), DisplayUtils.dp2px(172), R.drawable.default_img);
            extendHolder.vsNick.setText(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getNick_name());
            extendHolder.vsAudience.setText(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getVisiter_count() + "人");

            // Hides the score bar and resets the scores to 0:0, which shows a 50% bar, so a
            // recycled holder does not keep a previous PK state.
            extendHolder.pkDetailBar.setVisibility(View.GONE);
            extendHolder.updateJuiceProgress(0, 0);

            // position is captured at bind time, and both handlers read the details of the entry
            // at that index when tapped.
            extendHolder.invitePic.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, LianmaiRoomListAdapter.class);
                    long starId = ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getStar_id();
                    // Enters the room as live, using the tapped streamer's star id as both star id
                    // and room id; the other arguments are left empty or zero.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null);
                    // Sets roomDataList as the switch list before entering, so moving between
                    // rooms inside the room page follows the PK rooms.
                    LiveUtils.setRoomSwitchList(starRoomInfo.getIsLive(), starRoomInfo.getRoomId(),roomDataList);
                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.LIANMAI.getValue();
                    ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity.class);

                    // The row position is formatted with the "000" pattern and appended to the
                    // fixed element id prefix of the click event.
                    String elementId = StringUtils.formatDecimal("000", position);

                    JSONObject trackAppClickJo = new JSONObject();
                    try {
                        trackAppClickJo.put("$element_id", "A019l"+elementId);
                        // Marks which side of the card was tapped; the vs handler sends "right"
                        // instead.
                        trackAppClickJo.put("display_contents_concretely", "left");
                        trackAppClickJo.put("$element_content", starId);
                        SensorsAutoTrackUtils.getInstance().trackAppClick(null, trackAppClickJo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            extendHolder.vsPic.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, LianmaiRoomListAdapter.class);
                    long starId = ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getStar_id();
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, starId, starId, null, "", null, 0, 0, "", 0, 0, 0, 0, 0, null);
                    LiveUtils.setRoomSwitchList(starRoomInfo.getIsLive(), starId, roomDataList);

                    SensorsConfig.pageId = SensorsConfig.VideoChannelType.LIANMAI.getValue();
                    ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity.class);


                    String elementId = StringUtils.formatDecimal("000", position);
                    JSONObject trackAppClickJo = new JSONObject();
                    try {
                        trackAppClickJo.put("$element_id", "A019l"+elementId);
                        trackAppClickJo.put("display_contents_concretely", "right");
                        trackAppClickJo.put("$element_content", starId);
                        SensorsAutoTrackUtils.getInstance().trackAppClick(null, trackAppClickJo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // setCompoundDrawables draws nothing unless bounds are set, so both icons get bounds
            // from their minimum size before use.
            Drawable mDrawableStart = context.getResources().getDrawable(R.drawable.lianmai_room_pk_icon);
            mDrawableStart.setBounds(0, 0, mDrawableStart.getMinimumWidth(),
                    mDrawableStart.getMinimumHeight());
            Drawable dDrawableStart = context.getResources().getDrawable(R.drawable.lianmai_room_live_icon);
            dDrawableStart.setBounds(0, 0, dDrawableStart.getMinimumWidth(),
                    dDrawableStart.getMinimumHeight());
            // INVITE with game TIMING_PK and any MATCH show the PK icon and the score bar fed by
            // each side's timing_pk_total. INVITE with another game, and any other type, show the
            // live icon and hide the bar.
            if ("INVITE".equals(((LianMaiStatusResult) displayItems.get(position)).getType())) {
                if ("TIMING_PK".equals(((LianMaiStatusResult) displayItems.get(position)).getGame())) {//读秒 pk
                    extendHolder.vsStateView.setText("PK中");
                    extendHolder.inviteStateView.setText("PK中");
                    extendHolder.vsStateView.setCompoundDrawables(mDrawableStart, null, null, null);
                    extendHolder.inviteStateView.setCompoundDrawables(mDrawableStart, null, null, null);
                    extendHolder.pkDetailBar.setVisibility(View.VISIBLE);
                    extendHolder.updateJuiceProgress(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getTiming_pk_total(),
                            ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getTiming_pk_total());
                } else {//连麦
                    extendHolder.vsStateView.setText("直播中");
                    extendHolder.inviteStateView.setText("直播中");
                    extendHolder.vsStateView.setCompoundDrawables(dDrawableStart, null, null, null);
                    extendHolder.inviteStateView.setCompoundDrawables(dDrawableStart, null, null, null);
                    extendHolder.pkDetailBar.setVisibility(View.GONE);
                }
            } else if ("MATCH".equals(((LianMaiStatusResult) displayItems.get(position)).getType())) {//pk 匹配
                extendHolder.vsStateView.setText("PK中");
                extendHolder.inviteStateView.setText("PK中");
                extendHolder.vsStateView.setCompoundDrawables(mDrawableStart, null, null, null);
                extendHolder.inviteStateView.setCompoundDrawables(mDrawableStart, null, null, null);
                extendHolder.pkDetailBar.setVisibility(View.VISIBLE);
                extendHolder.updateJuiceProgress(((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(0).getTiming_pk_total(),
                        ((LianMaiStatusResult) displayItems.get(position)).getmDetails().get(1).getTiming_pk_total());
            } else {
                extendHolder.vsStateView.setText("直播中");
                extendHolder.inviteStateView.setText("直播中");
                extendHolder.vsStateView.setCompoundDrawables(dDrawableStart, null, null, null);
                extendHolder.inviteStateView.setCompoundDrawables(dDrawableStart, null, null, null);
                extendHolder.pkDetailBar.setVisibility(View.GONE);
            }

            // The bottom spacer shows only under the last row of the whole list, not the last row
            // of each section.
            extendHolder.bottomSpace.setVisibility(View.GONE);
            if (position == displayItems.size() - 1) {
                extendHolder.bottomSpace.setVisibility(View.VISIBLE);
            }
        } else if (getItemViewType(position) == 22) {
            AudioRoomListResult.AudioRoom audioRoom = (AudioRoomListResult.AudioRoom) displayItems.get(position);
            LogUtils.i("liubin", "AudioRoom title= " + audioRoom.getLive_title());
            AudioRoomViewHolder tHolder = (AudioRoomViewHolder) holder;
            tHolder.roomName.setText(audioRoom.getLive_title());
            ImageUtils.requestImage(tHolder.roomPic, audioRoom.getPic_url(), DisplayUtils.dp2px(56), DisplayUtils.dp2px(56), R.drawable.default_img);
            tHolder.audienceCount.setText(audioRoom.getAudince_count() + " 人正在互动");
            // Room type 1 shows the karaoke label and starts the animation in place of the live
            // icon; a non-null current song name also replaces the title with the song text.
            if (audioRoom.getRoomType() == 1) {
                if (audioRoom.getCurrentSingSongName() != null) {
                    tHolder.roomName.setText("正在唱：" + audioRoom.getCurrentSingSongName());
                    tHolder.karaokeLabel.setText("K歌中");
                    tHolder.liveIcon.setVisibility(View.GONE);
                    tHolder.svgaView.setVisibility(View.VISIBLE);
                    tHolder.svgaView.startAnimation();
                    tHolder.karaokeLabel.setVisibility(View.VISIBLE);
                } else {
                    tHolder.karaokeLabel.setText("K歌中");
                    tHolder.karaokeLabel.setVisibility(View.VISIBLE);
                    tHolder.liveIcon.setVisibility(View.GONE);
                    tHolder.svgaView.setVisibility(View.VISIBLE);
                    tHolder.svgaView.startAnimation();
                }
            }else if (audioRoom.getRoomType() == 0){
                tHolder.liveIcon.setVisibility(View.VISIBLE);
                tHolder.karaokeLabel.setVisibility(View.VISIBLE);
                tHolder.karaokeLabel.setText("直播中");
                tHolder.svgaView.setVisibility(View.GONE);
            }
            // Same last-row spacer rule as the PK cards.
            tHolder.bottomSpace.setVisibility(View.GONE);
            if (position == displayItems.size() - 1) {
                tHolder.bottomSpace.setVisibility(View.VISIBLE);
            }
        } else if (getItemViewType(position) == 20) {
            // Title rows display the stored string itself, so the text shown is the same string
            // removeItemsOfType matches on.
            String title = (String) displayItems.get(position);
            TitleViewHolder tHolder = (TitleViewHolder) holder;
            tHolder.titleView.setText(title);
        }
    }

    /**
     * Holds the views of one PK card: a picture, status label, nickname and audience count for
     * each side, plus the score bar.
     */
    private class LianmaiRoomViewHolder extends UltimateRecyclerviewViewHolder {
        RoundImageView invitePic;
        RoundImageView vsPic;
        RoundTextView inviteStateView;
        RoundTextView vsStateView;
        TextView inviteNick;
        TextView vsNick;
        TextView inviteAudience;
        TextView vsAudience;
        RoundRelativeLayout pkDetailBar;
        TextView myJuiceNum;
        TextView vsJuiceNum;
        View bottomSpace;
        ProgressBar pkProgress;

        public LianmaiRoomViewHolder(View itemView) {
            super(itemView);
            invitePic = itemView.findViewById(R.id.invite_pic);
            vsPic = itemView.findViewById(R.id.vs_pic);
            inviteStateView = itemView.findViewById(R.id.id_invite_live_state);
            vsStateView = itemView.findViewById(R.id.id_vs_live_state);
            inviteNick = itemView.findViewById(R.id.invite_nick);
            vsNick = itemView.findViewById(R.id.vs_nick);
            inviteAudience = itemView.findViewById(R.id.invite_audince);
            vsAudience = itemView.findViewById(R.id.vs_audince);
            pkDetailBar = itemView.findViewById(R.id.pk_detail_bar_layout);
            myJuiceNum = itemView.findViewById(R.id.my_juice_num);
            vsJuiceNum = itemView.findViewById(R.id.vs_juice_num);
            bottomSpace = itemView.findViewById(R.id.bottom_space);
            pkProgress = itemView.findViewById(R.id.download_progress);
        }

        /**
         * Writes both scores as text and sets the bar to the left side's share in percent. For
         * example, 30 and 10 give 30/40*100 = 75, and 1 and 2 give 33.3, cut to 33 by the int
         * cast.
         */
        public void updateJuiceProgress(long myJuice, long vsJuice) {
            myJuiceNum.setText(String.valueOf(myJuice));
            vsJuiceNum.setText(String.valueOf(vsJuice));

            // With no scores on either side the bar sits at an even 50, which also keeps the
            // division below from ever dividing by zero.
            if (myJuice == 0 && vsJuice == 0) {
                pkProgress.setProgress(50);
            } else {
                float juiceRate = (float) myJuice / (myJuice + vsJuice) * 100.0f;
                pkProgress.setProgress((int) juiceRate);
            }
        }
    }

    /**
     * Holds the single text view used for section title rows.
     */
    private class TitleViewHolder extends UltimateRecyclerviewViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.lianmai_title);
        }
    }

    /**
     * Holds the views of one audio room row. Unlike the other holders it is static, and it keeps
     * its own reference to the row view.
     */
    public static class AudioRoomViewHolder extends UltimateRecyclerviewViewHolder {
        View itemView;
        RoundImageView roomPic;
        TextView roomName;
        TextView audienceCount;
        TextView karaokeLabel;
        SVGAImageView svgaView;//k歌标识
        ImageView liveIcon;//直播icon
        View topSpace;
        View bottomSpace;

        public AudioRoomViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.roomPic = itemView.findViewById(R.id.room_pic);
            this.roomName = itemView.findViewById(R.id.room_name);
            this.audienceCount = itemView.findViewById(R.id.audince_count);
            this.karaokeLabel = itemView.findViewById(R.id.karaoke_label);
            this.topSpace = itemView.findViewById(R.id.top_space);
            this.svgaView = itemView.findViewById(R.id.svga_view);
            this.liveIcon = itemView.findViewById(R.id.live_icon);
            this.bottomSpace = itemView.findViewById(R.id.bottom_space);
        }
    }
}
