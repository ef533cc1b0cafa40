/*
 * Shows family stars two to a row in a list adapter, pairing items 2n and 2n+1 for row n.
 * setResult stores the list result, getCount derives the row count from it, and getView binds the
 * left and right cells through fillRoom, hiding the right cell when the list has an odd length. A
 * tap on a cell opens the star's live room or zone. A long press shows a remove dialog for a
 * followed star, otherwise sends an add-favourite command, or posts a login notice when nobody is
 * logged in.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class MyFamilyStarListAdapter extends BaseListAdapter {

    /**
     * Source of the rows; getCount treats null as empty, while getView reads it without a check.
     */
    private FamilyStarListResult mResult;
    /**
     * These four fields are rewritten on every getView call and carry nothing from one row to the
     * next.
     */
    private List<FamilyStar> roomList;
    private FamilyStar leftRoomData;
    private FamilyStar rightRoomData;
    private RoomGroupLayout roomGroupLayout;
    private Context mContext;

    public MyFamilyStarListAdapter(Context context){
        mContext = context;
    }

    public void setResult(DataListResult result) {
        // The cast needs a FamilyStarListResult; any other DataListResult subtype throws
        // ClassCastException.
        mResult = (FamilyStarListResult) result;
    }

    public DataListResult getResult() {
        return mResult;
    }

    @Override
    public int getCount() {
        int len = 0;
        if (mResult != null) {
            len = mResult.getDataList().size();
        }
        // Row count is ceil(len / 2): 5 stars give 2 + 1 = 3 rows, and 4 give 2.
        return (len >> 1) + (len & 1);
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_family_star_room_list_item, null);
            // A new view stores its RoomGroupLayout as the tag, and later binds read it back
            // instead of finding the cells again.
            view.setTag(new RoomGroupLayout(view));
        }
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.small_margin);
        // Only the first row gets top padding; the other rows rely on the bottom padding of the
        // row above.
        view.setPadding(padding, position == 0 ? padding : 0, padding, padding);
        roomList = mResult.getDataList();

        leftRoomData = roomList.get(position * 2);
        // With an odd count the last row has no right item.
        if (roomList.size() > position * 2 + 1) {
            rightRoomData = roomList.get(position * 2 + 1);
        } else {
            rightRoomData = null;
        }

        roomGroupLayout = (RoomGroupLayout) view.getTag();

        fillRoom(roomGroupLayout.getLeftRoomViews(), leftRoomData, position, 2);

        if (this.rightRoomData != null) {
            roomGroupLayout.getRightRoomViews().getRoomView().setVisibility(View.VISIBLE);
            fillRoom(roomGroupLayout.getRightRoomViews(), rightRoomData, position, 2);
        } else {
            // INVISIBLE rather than GONE keeps the right cell's space in the layout.
            roomGroupLayout.getRightRoomViews().getRoomView().setVisibility(View.INVISIBLE);
        }

        //透明的分割线，第一个显示
        if (position == 0) {
            // The gap is set in both branches because a recycled view may come from another
            // position.
            view.findViewById(R.id.first_item_gap_1).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.first_item_gap_1).setVisibility(View.GONE);
        }
        return view;
    }

    private void fillRoom(final RoomSubView roomSubView, final FamilyStar roomData, final int position, int colCount) {
        ImageUtils.requestImage(roomSubView.getCoverView(), roomData.getCoverUrl(),
                ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight(), R.drawable.img_room_def);
        // The star tag is always hidden in this list.
        roomSubView.setStarTagVisibility(View.GONE);
        roomSubView.getRoomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Sets the shared channel value to the family-detail entry before entering the
                // room.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAMILY_DETAIL.getValue();
                ShowUtils.autoEnterLiveOrZone(mContext, roomData);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        roomSubView.getRoomView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (UserUtils.isAlreadyLogin()) {
                    // Follow state is checked with getXyStarId, while the add command is sent with
                    // getId.
                    boolean isMyFollowed = FollowedStarUtils.isMyFavStar(roomData.getXyStarId());
                    if (isMyFollowed) {
                        RemoveFavoriteRoomDialog.show(mContext, roomData.getNickName(), roomData.getXyStarId());
                    } else {
                        // The toast appears before the add command runs and does not wait for its
                        // result.
                        PromptUtils.showToast(R.string.follow_fav);
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, mContext, roomData.getId(), roomData.getNickName(), roomData.getPicUrl(), roomData.getCoverUrl(), roomData.getRealVisitorCount(), roomData.getFollowers(), roomData.isLive(), roomData.getFinance()));
                    }
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        RelativeLayout outer_content_view = (RelativeLayout) roomSubView.getRoomView().findViewById(R.id.outer_content_view);
        TextView textView = (TextView) outer_content_view.findViewById(R.id.id_outer_msg_text);
        textView.setText(roomData.getNickName());

        // Both branches set visibility explicitly because a recycled cell may still show the other
        // state.
        if(roomData.isLive()){
            TextView id_inner_msg_text = (TextView) roomSubView.getRoomView().findViewById(R.id.id_inner_msg_text);
            id_inner_msg_text.setVisibility(View.VISIBLE);
            RoundTextView id_right_hint = (RoundTextView) roomSubView.getRoomView().findViewById(R.id.id_right_hint);
            // The viewer count comes from getFakeVisitorCount, formatted and followed by a fixed
            // Chinese suffix.
            id_right_hint.setText(StringUtils.formatNumber(roomData.getFakeVisitorCount()) + "人在看");
            id_right_hint.setVisibility(View.VISIBLE);
        }else{
            TextView id_inner_msg_text = (TextView) roomSubView.getRoomView().findViewById(R.id.id_inner_msg_text);
            id_inner_msg_text.setVisibility(View.GONE);
            RoundTextView id_right_hint = (RoundTextView) roomSubView.getRoomView().findViewById(R.id.id_right_hint);
            id_right_hint.setVisibility(View.GONE);
        }
    }
}
