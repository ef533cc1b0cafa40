/*
 * Feeds a RecyclerView with a room's audience: one row for each user in the AudienceListResult
 * passed to setData, then one footer row with a visitor count. getAdapterItemCount,
 * getItemViewType and onBindViewHolder shift positions by one when the base class's headerView is
 * present, so view type 6 (user row) and type 7 (footer) line up with the user list. bindUser sets
 * the badges and the name line, and reads live-room state from LiveCommonData. bindFooter derives
 * the visitor figure from the result's totals. setData only stores the result; it does not notify
 * the adapter.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.shop.MemberCenterActivity;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.live.ChatUserPopMenu;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

public class AudienceListAdapter extends BaseRecyclerViewAdapter {
	private Context context;
	/**
	 * Null until setData is called. The count and view-type methods treat a null result or a null
	 * user list as an empty adapter.
	 */
	private AudienceListResult audienceResult;

	public AudienceListAdapter(Context context) {
		this.context = context;
	}

	public void setData(AudienceListResult audienceResult) {
		this.audienceResult = audienceResult;
	}

	// One extra item for the visitor count footer
	@Override
	public int getAdapterItemCount() {
		// For example, 5 users give 6 items, and the sixth is the footer. A null result or null
		// user list gives 0, so there is no footer either. An empty user list still gives 1, which
		// is the footer alone.
		return this.audienceResult == null || this.audienceResult.getData().getUsers() == null ? 0 : this.audienceResult.getData().getUsers().size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header slot at 0, and any position outside the user and footer ranges, keeps the
		// base class's type.
		int viewType = super.getItemViewType(position);
		// With a header, users sit at positions 1..size and the footer sits at size+1, which
		// equals getAdapterItemCount(). For example, with 5 users, positions 1–5 are type 6 and
		// position 6 is type 7.
		if (headerView != null) {
			if (this.audienceResult != null && this.audienceResult.getData().getUsers() != null) {
				if (position > 0 && position < getAdapterItemCount()) {
					viewType = 6;
				} else if (position > 0 && position == getAdapterItemCount()) {
					viewType = 7;
				}
			}
		} else {
			// Without a header, users sit at 0..size-1 and the footer sits at size. For example,
			// with 5 users, positions 0–4 are type 6 and position 5 is type 7.
			if (this.audienceResult != null && this.audienceResult.getData().getUsers() != null) {
				if (position < getAdapterItemCount() - 1) {
					viewType = 6;
				} else if (position == getAdapterItemCount() - 1) {
					viewType = 7;
				}
			}
		}
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Types 6 and 7 must match getItemViewType. Any other type, such as the header, is built
		// by the base class.
		if (viewType == 6) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans_rank_list_item, parent, false));
		} else if (viewType == 7) {
			return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audience_list_footer, parent, false));
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Skips the header slot and anything past the footer, so the casts below only receive
		// holders created for types 6 and 7.
		if (position >= getItemCount() || (headerView != null ? position > getAdapterItemCount() : position >= getAdapterItemCount()) || (headerView != null && position <= 0)) {
			return;
		}

		if (getItemViewType(position) == 6) {
			// The header offset is removed here so that bindUser indexes the user list from 0.
			bindUser(headerView != null ? position - 1 : position, (ViewHolder) holder);
		} else if (getItemViewType(position) == 7){
			bindFooter((FooterHolder) holder);
		}
	}

	/**
	 * Each badge's visibility is set on every call, both shown and hidden, because holders are
	 * recycled and would otherwise keep badges from an earlier user.
	 */
	private void bindUser(int position, ViewHolder holder) {
		final Audience.User user = this.audienceResult.getData().getUsers().get(position);
		String nickName = user.getNickName();
		long id = user.getId();
		holder.operationsIcon.setVisibility(user.getRole() == UserRole.OPERATER ? View.VISIBLE : View.GONE);
		holder.customerServiceIcon.setVisibility(user.getRole() == UserRole.CUSTOMER_SERVICE ? View.VISIBLE : View.GONE);
		holder.proxyIcon.setVisibility(user.getRole() == UserRole.PROXY ? View.VISIBLE : View.GONE);
		boolean isStar = id == LiveCommonData.getStarId();
		holder.starIcon.setVisibility(isStar? View.VISIBLE:View.GONE);
		// The admin and guard badges depend on lists held in LiveCommonData, not on fields of the
		// user object.
		boolean isAdmin = AudienceUtils.isAudience(id, LiveCommonData.getAdminResult());
		holder.managerIcon.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
		// Any VIP type other than NONE shows the same drawable. INVISIBLE, rather than GONE, keeps
		// the icon's layout space when it is hidden.
		if(user.getVipType() != VipType.NONE) {
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.img_vip_extreme);
		} else {
			holder.vipIcon.setVisibility(View.INVISIBLE);
		}

		// The listener is attached whether or not the icon is shown. Tapping a visible VIP icon
		// opens MemberCenterActivity.
		holder.vipIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MemberCenterActivity.class));
			}
		});

		boolean isGuard = AudienceUtils.isGuard(id, LiveCommonData.getGuardListResult());
		holder.guardIcon.setVisibility(isGuard?View.VISIBLE : View.GONE);

		int iconSize = DisplayUtils.dp2px(40);
		ImageUtils.requestImage(holder.iconView, user.getPicUrl(), iconSize, iconSize,
				R.drawable.default_user_bg);

		Family family = user.getFamily();
		// Reset to GONE first, so a recycled row does not keep an earlier user's family badge.
		// Only a non-empty badge name shows it again.
		holder.familyView.setVisibility(View.GONE);
		if (family != null && !StringUtils.isEmpty(family.getBadgeName())) {
			holder.familyView.setVisibility(View.VISIBLE);
			// A weekSupport value of 1 switches both the text colour and the background to the
			// weekly-support style. Any other value uses the plain badge.
			holder.familyView.setTextColor(family.getWeekSupport() == 1 ? Color.parseColor("#FFC107") : Color.parseColor("#46505E"));
			holder.familyView.setBackgroundResource(family.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
			holder.familyView.setText(family.getBadgeName());

		}
		// The user's level is derived from total coin spend and drawn into levelView as a span.
		LevelUtils.LevelInfo info = LevelUtils.getUserLevelInfo(user.getFinance().getCoinSpendTotal());
		LevelSpanUtils.setLevelSpan(context,
				holder.levelView, (int) info.getLevel(),
				DisplayUtils.dp2px(14), 10);
		// A cute number counts only when it is positive and differs from the id. For example,
		// nickname "Ann" with cuteNum 888 and id 12345 gives "Ann(888)" with 888 in bold. With
		// cuteNum 0 or 12345 it gives "Ann(12345)" with no bold.
		boolean hasCuteNum = user.getCuteNum() > 0 && user.getCuteNum() != user.getId();
		SpannableStringBuilder builder = new SpannableStringBuilder(nickName + "(" + (hasCuteNum ? user.getCuteNum() : user.getId()) + ")");
		if(hasCuteNum) {
			// The bold span starts just after "(" and ends before the closing ")". For "Ann(888)"
			// that is 4 to 7.
			builder.setSpan(new StyleSpan(Typeface.BOLD), ((nickName + "(").length()), builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A one-character placeholder whose glyph is replaced by the cute-number icon. It is
			// appended after the closing parenthesis.
			SpannableStringBuilder cuteNumSpannable = new SpannableStringBuilder("i");
			cuteNumSpannable.setSpan(new ImageSpan(context,R.drawable.icon_cute_num,
					DynamicDrawableSpan.ALIGN_BASELINE), 0, "i".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.insert(builder.length(), cuteNumSpannable);
		}
		holder.nameView.setText(builder);
		// Non-PC users get a phone drawable on the right. PC users get none, which also clears a
		// drawable left over from a recycled row.
		holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.isPc() ? 0 : R.drawable.img_cell_phone_user, 0);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pop-up is shown only while the adapter's current result still has at least
				// one user.
				if(audienceResult.getData().getUsers().size() > 0) {
					new ChatUserPopMenu(context).show(user);
				}
			}
		});
	}

	private void bindFooter(FooterHolder holder) {
		if (this.audienceResult != null) {
			// Visitors are the total count minus the real count. For example, count 150 and
			// realCount 120 give 30.
			long visitorCount = this.audienceResult.getData().getCount()
					- this.audienceResult.getData().getRealCount();
			String text = context.getString(R.string.room_visitor_count, StringUtils.formatNumber(visitorCount));
			holder.visitorCountView.setText(text);
			// With no users, the footer row still exists because the item count is 1, but its text
			// is hidden.
			if(this.audienceResult.getData().getUsers().size() > 0) {
				holder.visitorCountView.setText(text);
				holder.visitorCountView.setVisibility(View.VISIBLE);
			}else{
				holder.visitorCountView.setVisibility(View.GONE);
			}
		}
	}

	private class FooterHolder extends UltimateRecyclerviewViewHolder {
		private TextView visitorCountView;

		public FooterHolder(View itemView) {
			super(itemView);
			visitorCountView = (TextView) itemView.findViewById(R.id.visitor_count);
		}
	}

	private class ViewHolder extends UltimateRecyclerviewViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private TextView levelView;
		private TextView familyView;
		private ImageView operationsIcon;
		private ImageView customerServiceIcon;
		private ImageView proxyIcon;
		private ImageView managerIcon;
		private ImageView starIcon;
		private ImageView vipIcon;
		private ImageView guardIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.id_rank_item_icon);
			nameView = (TextView) itemView.findViewById(R.id.id_rank_user_name);
			levelView = (TextView) itemView.findViewById(R.id.id_rank_user_level);
			familyView = (TextView) itemView.findViewById(R.id.family);
			operationsIcon = (ImageView) itemView.findViewById(R.id.id_operations_personnel);
			customerServiceIcon = (ImageView) itemView.findViewById(R.id.id_customer_service);
			proxyIcon = (ImageView) itemView.findViewById(R.id.id_proxy);
			managerIcon = (ImageView) itemView.findViewById(R.id.id_manager);
			vipIcon = (ImageView) itemView.findViewById(R.id.id_vip);
			starIcon = (ImageView) itemView.findViewById(R.id.id_star);
			guardIcon = (ImageView) itemView.findViewById(R.id.id_guard);
		}
	}
}
