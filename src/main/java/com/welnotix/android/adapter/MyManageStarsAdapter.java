/*
 * Lists the stars the user manages, using the ManageStarResult held in UserCache rather than data
 * from a caller. The constructor and update load that cache. getCount and getView read the star
 * rooms and pair each room with its user record by id. bindHolder fills the row. A tap enters the
 * room, and a long press adds or removes the star as a favorite, or asks for login.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;

public class MyManageStarsAdapter extends BaseAdapter implements Updatable {
	private Context context;
	/**
	 * Holds the last cached result that had rooms; update empties its lists rather than setting it
	 * to null.
	 */
	private ManageStarResult manageResult;

	public MyManageStarsAdapter(Context context) {
		this.context = context;
		// Loading here means the first getCount already reflects the cache.
		update();
	}
	
	@Override
	public void update() {
		// A result is adopted only when it has at least one star room. A null or empty cache
		// clears both lists of the held result in place, so getCount drops to 0. If nothing was
		// held yet, manageResult stays null. Callers must redraw the list themselves.
		ManageStarResult result = UserCache.INSTANCE.getManageStarData();
		if(result != null && !result.getData().getStarRooms().isEmpty()) {
			manageResult = result;
		} else {
			if(manageResult!= null) {
				manageResult.getData().getStarRooms().clear();
				manageResult.getData().getStarUsers().clear();
			}
		}
	}

	@Override
	public int getCount() {
		// Zero when nothing is held or the room list is null.
		return (manageResult != null && manageResult.getData().getStarRooms() != null) ? manageResult.getData().getStarRooms().size() : 0;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_my_star_list_item, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rooms are taken by position, while users are found by matching ids.
		final RoomStarResult.Room room = manageResult.getData().getStarRooms().get(position);
		RoomStarResult.User user = null;

		// Every user is scanned for one whose id equals the room id. With several matches the last
		// one wins, and with none, user stays null.
		for (RoomStarResult.User starUser : manageResult.getData().getStarUsers()) {
			if(starUser.getId() == room.getRoomId()) {
				user = starUser;
			}
		}
		
		bindHolder(holder, room, user);

		// This final copy lets the anonymous listeners capture the matched user.
		final RoomStarResult.User starUser = user;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar and nickname come from the user, while live state, cover and live type
				// come from the room. The level uses the user's total bean count, or 0 without
				// finance, but the finance passed along is the room's.
				StarRoomInfo starRoomInfo = new StarRoomInfo(room.isLive(), room.getRoomId(), starUser.getId(),
						starUser.getPicUrl(), room.getPicUrl(), starUser.getNickName(), 0, 0, "", 0,
						(int) LevelUtils.getUserLevelInfo(starUser.getFinance() != null ? starUser.getFinance().getBeanCountTotal() : 0L).getLevel(), 0, 0, room.getLiveType(), room.getFinance());
				ShowUtils.enterRoom(context, starRoomInfo);
			}
		});

		// Signed-in users get a removal dialog for a followed star or an ADD_FAV_STAR command with
		// the room's visitor and user's follower counts. Signed-out users see the login prompt.
		// Returning true keeps the click from firing too.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(UserUtils.isAlreadyLogin()) {
					if(FollowedStarUtils.isMyFavStar(starUser.getId())) {
						RemoveFavoriteRoomDialog.show(context, starUser.getNickName(), starUser.getId());
					} else {
						CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, context, starUser.getId(), starUser.getNickName(), room.getPicUrl(),
								starUser.getPicUrl(), room.getRealVisitorCount(), starUser.getFollowersCount(), room.isLive(), starUser.getFinance()));
					}
				} else {
					AppUtils.showLoginAlertDialog(context);
				}
				return true;
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		private ImageView coverView;
		private TextView nameView;
		private TextView timestampView;
		private View liveFlag;
		private TextView levelView;
		
		public void findViews(View convertView){
			coverView = (ImageView) convertView.findViewById(R.id.star_cover);
			nameView = (TextView) convertView.findViewById(R.id.star_name);
			timestampView = (TextView) convertView.findViewById(R.id.star_timestamp);
			liveFlag = convertView.findViewById(R.id.id_live_flag);
			levelView = (TextView) convertView.findViewById(R.id.img_user_level);
		}
	}
	
	/**
	 * Avatar, name and level come from the user, and the live flag and timestamp description come
	 * from the room. The level span is drawn at 14dp.
	 */
	private void bindHolder(ViewHolder holder, RoomStarResult.Room room, RoomStarResult.User user) {
		int width = DisplayUtils.dp2px(40);
		int height = DisplayUtils.dp2px(40);
		ImageUtils.requestImage(holder.coverView, user.getPicUrl(), width, height, R.drawable.default_user_bg);
		holder.liveFlag.setVisibility(room.isLive() ? View.VISIBLE : View.INVISIBLE);
		holder.nameView.setText(user.getNickName());
		holder.timestampView.setText(FollowedStarUtils.getStarTimestampDsc(room.isLive(), room.getTimeStamp()));
		int level = (int) LevelUtils.getUserLevelInfo(user.getFinance()).getLevel();
		LevelSpanUtils.setUserLevelSpan(context, holder.levelView, level, DisplayUtils.dp2px(14), 10);
	}
}
