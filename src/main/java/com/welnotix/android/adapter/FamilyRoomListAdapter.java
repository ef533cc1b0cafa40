/*
 * Shows family rooms two per list row and lets the user open or favourite each one. After setData,
 * getCount halves the room count, rounding up, and getView maps row p to rooms 2p and 2p+1.
 * bindRoom fills one half of a row with a room's cover, name, live state, visitor count and star
 * count. It also sets a tap that opens LiveActivity and a long press that adds or removes the room
 * as a favourite. View holders are kept in each recycled row's tag, so lookups happen only when a
 * row is inflated.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;

import java.util.List;

public class FamilyRoomListAdapter extends SimpleBaseAdapter {
    /**
     * Until setData is called this is null and getCount reports no rows, so getView is never asked
     * for a row.
     */
    private FamilyRoomListResult roomListResult;
    private Context context;

    public FamilyRoomListAdapter(Context context) {
        this.context = context;
    }

    public void setData(FamilyRoomListResult roomListResult) {
        this.roomListResult = roomListResult;
    }

    @Override
    public int getCount() {
        if (roomListResult != null) {
            int size = roomListResult.getDataList().size();
            // Adds the odd remainder to half the size, which is the size divided by two rounded
            // up. For example, 5 rooms give 1 + 2 = 3 rows, and 4 rooms give 0 + 2 = 2.
            return (size & 1) + (size >> 1);
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_family_room_list_item, null);
            convertView.setTag(new TwoItemHolder(convertView));
        }
        // Only the first row gets 6dp of top padding. Every other row sets it back to 0, because a
        // recycled view may have been the first row before.
        convertView.setPadding(0, position == 0 ? DisplayUtils.dp2px(6) : 0, 0, 0);
        List<FamilyRoom> list = roomListResult.getDataList();
        FamilyRoom fRoom = list.get(position * 2);
        // With an odd room count the last row has no second room. For 5 rooms, row 2 reads index
        // 4, and index 5 does not exist, so sRoom is null.
        FamilyRoom sRoom = list.size() > (position * 2) + 1 ? list.get((position * 2) + 1) : null;

        TwoItemHolder holder = (TwoItemHolder) convertView.getTag();
        bindRoom(holder.leftHolder, fRoom);
        if (sRoom != null) {
            holder.rightView.setVisibility(View.VISIBLE);
            bindRoom(holder.rightHolder, sRoom);
        } else {
            // INVISIBLE, unlike GONE, keeps the empty half's space. A lone room in the last row
            // therefore keeps the same width as the rooms above it.
            holder.rightView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Every listener and field is set again on each bind, so a recycled half never keeps the room
     * it showed before.
     */
    protected void bindRoom(FamilyRoomHolder holder, final FamilyRoom room) {
        /**直播间封面图片*/
        ImageUtils.requestImage(holder.picView, room.getPic(), R.drawable.img_room_def);

        /**item事件*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LiveActivity receives the room's id, type, cover and name as extras under these
                // keys.
                Intent intent = new Intent(context, LiveActivity.class);
                intent.putExtra("room_id", room.getId());
                intent.putExtra("room_type", RoomType.FAMILY.getValue());
                intent.putExtra("room_cover", room.getPic());
                intent.putExtra("room_name", room.getName());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A logged-out user gets the login prompt instead. For a logged-in user, a room
                // already marked as a favourite opens the remove dialog, and any other room is
                // added asynchronously through the command centre.
                if (UserUtils.isAlreadyLogin()) {
                    if (UserUtils.isFavoriteRoom(room.getId())) {
                        RemoveFavoriteRoomDialog.show(context, room.getName(), room.getId(), RoomType.FAMILY);
                    } else {
                        CommandCenter.instance().exeCommandAsync(new Command(CommandID.ADD_FAV_FAMILY_ROOM, room.getId()));
                    }
                } else {
                    AppUtils.showLoginAlertDialog(context);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open the room.
                return true;
            }
        });

        /**房间名*/
        holder.nameView.setText(room.getName());

        /**观看人数*/
        //正在直播
        holder.liveView.setVisibility(room.isLive() ? View.VISIBLE : View.GONE);
        // The text and its icon change together, so a recycled view never pairs a live icon with
        // resting text.
        if (room.isLive()) {
            holder.visitorCountView.setText(context.getString(R.string.audience_count, room.getFakeVisitorCount()));
            Drawable liveDrawable = context.getResources().getDrawable(R.drawable.icon_playing);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum size first.
            liveDrawable.setBounds(0, 0,
                    liveDrawable.getMinimumWidth(),
                    liveDrawable.getMinimumHeight());
            holder.visitorCountView.setCompoundDrawables(liveDrawable, null, null, null);
        } else {
            holder.visitorCountView.setText("休息中...");
            Drawable noLiveDrawable = context.getResources().getDrawable(R.drawable.icon_no_play);
            noLiveDrawable.setBounds(0, 0,
                    noLiveDrawable.getMinimumWidth(),
                    noLiveDrawable.getMinimumHeight());
            holder.visitorCountView.setCompoundDrawables(noLiveDrawable, null, null, null);
        }

        /**星数*/
        holder.starCountView.setText("" + room.getStarCount());
    }

    /**
     * Holds both halves of one row, each with its own FamilyRoomHolder.
     */
    private class TwoItemHolder {
        private View leftView;
        private FamilyRoomHolder leftHolder;
        private View rightView;
        private FamilyRoomHolder rightHolder;

        public TwoItemHolder(View itemView) {
            this.leftView = itemView.findViewById(R.id.list_item_family_room_left);
            this.leftHolder = new FamilyRoomHolder(leftView);

            this.rightView = itemView.findViewById(R.id.list_item_family_room_right);
            this.rightHolder = new FamilyRoomHolder(rightView);
        }
    }

    /**
     * Caches the child views of one room half, found once when the row is inflated.
     */
    private class FamilyRoomHolder {
        private View itemView;
        private TextView visitorCountView;
        private TextView starCountView;
        private TextView nameView;
        private ImageView picView;
        private View liveView;

        public FamilyRoomHolder(View itemView) {
            this.itemView = itemView;
            this.visitorCountView = (TextView) itemView.findViewById(R.id.txt_family_room_visitor_count);
            this.starCountView = (TextView) itemView.findViewById(R.id.txt_family_room_star_count);
            this.nameView = (TextView) itemView.findViewById(R.id.txt_family_room_name);
            this.picView = (ImageView) itemView.findViewById(R.id.img_family_room_pic);
            this.liveView = itemView.findViewById(R.id.is_live);
        }
    }

}
