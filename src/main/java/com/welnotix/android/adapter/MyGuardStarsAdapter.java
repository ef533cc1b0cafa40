/*
 * Lists the stars the user guards from the MyGuardStarListResult set through setGuardResult.
 * getCount and getView read that result, and the adapter does not notify the list itself when it
 * changes. getView recycles rows through ViewHolder and calls bindHolder for cover, name and live
 * state, then adds the expiry date and listeners. Tapping a row enters the star's room, the renew
 * button opens the guard purchase screen, and a long press adds or removes the star as a favorite
 * or asks for login.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.shop.GuardBuyActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.GuardStar;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;

import pl.droidsonroids.gif.GifImageView;

public class MyGuardStarsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The only data source for getCount and getView. Its data list is read without a null check,
	 * so any result set here must carry a list.
	 */
	private MyGuardStarListResult guardResult;
	
	public MyGuardStarsAdapter(Context context) {
		this.context = context;
	}
	
	public void setGuardResult(MyGuardStarListResult guardResult) {
		this.guardResult = guardResult;
	}

	@Override
	public int getCount() {
		return guardResult != null ? guardResult.getDataList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_my_guard_star_item, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes straight into the result's data list, which getCount bounds to its
		// size.
		final GuardStar star = guardResult.getDataList().get(position);
		bindHolder(holder, star);
		
		// Listeners are replaced on every bind, so a recycled row acts on its current star.
		holder.renewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent guardBuyIntent = new Intent(context, GuardBuyActivity.class);
				// The purchase screen receives the room id under the key star_id, plus the
				// nickname and cover picture for display.
				guardBuyIntent.putExtra("star_id", star.getRoomId());
				guardBuyIntent.putExtra("star_nick_name", star.getNickName());
				guardBuyIntent.putExtra("room_cover", star.getPic());
				context.startActivity(guardBuyIntent);
			}
		});
		
		// The expiry is shown as a year-month-day date, not as days remaining.
		holder.leftDaysView.setText("到期时间：" + TimeUtils.millisToTime(star.getExpireTime(), TimeUtils.DateFormat.YYYYMMDD));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar and room cover both use the same picture, and the follower count is
				// passed as 0.
				StarRoomInfo starRoomInfo = new StarRoomInfo(star.isLive(), star.getRoomId(), star.getId(),
						star.getPic(), star.getPic(), star.getNickName(), 0, 0, "", star.getVisiterCount(),
						(int) LevelUtils.getUserLevelInfo(star.getFinance()).getLevel(), 0, 0, star.getLiveType(), star.getFinance());
				ShowUtils.enterRoom(context, starRoomInfo);
			}
		});

		// Signed-in users get a removal dialog for a star already followed, or otherwise an
		// ADD_FAV_STAR command. Signed-out users see the login prompt. Returning true consumes the
		// press, so the click listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(UserUtils.isAlreadyLogin()) {
					if(FollowedStarUtils.isMyFavStar(star.getId())) {
						RemoveFavoriteRoomDialog.show(context, star.getNickName(), star.getId());
					} else {
						CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, context, star.getId(), star.getNickName(), star.getPic(),
								star.getPic(), star.getRealVisiterCount(), 0, star.isLive(), star.getFinance()));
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
		private TextView  nameView;
		private TextView  leftDaysView;
		private GifImageView liveFlag;
		private Button renewButton;
		private View divider;
		
		public void findViews(View convertView){
			coverView = (ImageView) convertView.findViewById(R.id.star_cover);
			nameView = (TextView) convertView.findViewById(R.id.star_name);
			leftDaysView = (TextView) convertView.findViewById(R.id.txt_guard_left_days);
			liveFlag = (GifImageView) convertView.findViewById(R.id.id_live_flag);
			renewButton = (Button) convertView.findViewById(R.id.btn_guard_star_item_renew);
			divider = convertView.findViewById(R.id.divider_guard_star_item);
		}
	}
	
	/**
	 * Fills only the views that depend on the star alone; getView sets the expiry text and
	 * listeners.
	 */
	private void bindHolder(ViewHolder holder, GuardStar star) {
		int width = DisplayUtils.dp2px(40);
		int height = DisplayUtils.dp2px(40);
		ImageUtils.requestImage(holder.coverView, star.getPic(), width, height,
				R.drawable.default_user_bg);
		holder.liveFlag.setVisibility(star.isLive() ? View.VISIBLE : View.INVISIBLE);
		holder.liveFlag.setImageResource(R.raw.gif_audio_playing);

		// The divider is shown only for live stars, in step with the live flag.
		holder.divider.setVisibility(star.isLive() ? View.VISIBLE : View.INVISIBLE);

		holder.liveFlag.setVisibility(star.isLive() ? View.VISIBLE : View.INVISIBLE);
		holder.nameView.setText(star.getNickName());
	}
}
