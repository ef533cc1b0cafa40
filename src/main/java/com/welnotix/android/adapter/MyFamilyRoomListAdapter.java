/*
 * Lists the user's favourite family rooms with a cover, a name and an animated live flag. The
 * backing list comes from getRooms, which callers fill. getView reuses rows through a holder and
 * binds each room. It wires a tap to open the live screen for that room, and a long press to a
 * removal dialog, or to a login prompt when no user is logged in.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.FavFamilyRoom;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MyFamilyRoomListAdapter extends BaseAdapter {

    private Context context;

    private List<FavFamilyRoom> roomList;

    private class ViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private GifImageView liveFlag;

        public void findViews(View rootView) {
            coverView = (ImageView) rootView.findViewById(R.id.star_cover);
            nameView = (TextView) rootView.findViewById(R.id.star_name);
            liveFlag = (GifImageView) rootView.findViewById(R.id.id_live_flag);
        }
    }

    public MyFamilyRoomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates an empty list on the first call and returns the adapter's own list, so callers fill
     * it directly. Nothing here calls notifyDataSetChanged, so callers must refresh the adapter
     * after changing the list. Until getRooms is first called, getCount reports 0.
     */
    public List<FavFamilyRoom> getRooms() {
        if (roomList == null)
            roomList = new ArrayList<>(0);
        return roomList;
    }

    @Override
    public int getCount() {
        return roomList == null ? 0 : roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates with no parent and stores the holder in the row's tag, so recycled rows skip
        // the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_my_star_list_item_old, null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FavFamilyRoom room = roomList.get(position);
        bindRoom(holder, room);

        // Listeners are set on every call and replace those of a recycled row, so taps act on the
        // room now shown. A tap opens MobileLiveActivity with the room id, the family room type
        // value, the cover and the name as extras.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MobileLiveActivity.class);
                intent.putExtra("room_id", room.getId());
                intent.putExtra("room_type", RoomType.FAMILY.getValue());
                intent.putExtra("room_cover", room.getPic());
                intent.putExtra("room_name", room.getName());
                context.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    RemoveFavoriteRoomDialog.show(context, room.getName(), room.getId(), RoomType.FAMILY);
                } else {
                    AppUtils.showLoginAlertDialog(context);
                }
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    private void bindRoom(ViewHolder holder, FavFamilyRoom room) {
        int imageWidth = DisplayUtils.dp2px(40);
        int imageHeight = DisplayUtils.dp2px(40);
        ImageUtils.requestImage(holder.coverView, room.getPic(), imageWidth, imageHeight, R.drawable.default_user_bg);

        // A live room gets the playing gif on each bind. Otherwise the flag is set INVISIBLE
        // rather than GONE, which hides it but keeps the space it occupies in the layout.
        if (room.isLive()) {
            holder.liveFlag.setGifResource(R.raw.gif_audio_playing);
            holder.liveFlag.setVisibility(View.VISIBLE);
        } else {
            holder.liveFlag.setVisibility(View.INVISIBLE);
        }

        holder.nameView.setText(room.getName());
    }
}
