/*
 * Lists fan-ranking entries from a RankSpendResult, one row for each entry and no footer. When the
 * base class's header is present, positions shift by one. bindRankItem shows a section title
 * whenever an entry's expense type differs from the entry before it. It then fills the rank badge,
 * avatar, level, name and coin total. setRankResult only stores the result.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.live.ChatUserPopMenu;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

public class FansRankListAdapter extends BaseRecyclerViewAdapter {
	private Context context;
	private RankSpendResult rankResult;

	public FansRankListAdapter(Context context) {
		this.context = context;
	}

	public void setRankResult(RankSpendResult result) {
		this.rankResult = result;
	}

	@Override
	public int getAdapterItemCount() {
		// A null result gives 0 rows.
		return this.rankResult == null ? 0 : this.rankResult.getDataList().size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is not consulted.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_rank_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Rejects the header slot and any position past the last entry. For example, with a header
		// and 4 entries, positions 1..4 bind entries 0..3.
		if(position >= getItemCount() || (headerView != null ? position > getAdapterItemCount() : position >= getAdapterItemCount())
				|| (headerView != null  && position <= 0) ) {
			return;
		}

		bindRankItem(headerView != null ? position - 1 : position, (ViewHolder) holder);
	}

	private void bindRankItem(int position, ViewHolder holder) {
		final RankSpendResult.Data data = this.rankResult.getDataList().get(position);
		// Show a section title when the expense type changes from the previous item
		if (position == 0) {
			holder.titleView.setVisibility(View.VISIBLE);
			setRankTitle(holder.titleView, data.getExpenseType());
		} else {
			ExpenseType expenseType = this.rankResult.getDataList().get(position - 1).getExpenseType();
			// Types are compared by rankValue, so a list grouped by type gets one title per group.
			// For example, LIVE, LIVE, MONTH shows titles on items 0 and 2 only.
			if (data.getExpenseType().getRankValue() != expenseType.getRankValue()) {
				setRankTitle(holder.titleView, data.getExpenseType());
			} else {
				// Hidden explicitly, because a recycled holder may still be showing a title.
				holder.titleView.setVisibility(View.GONE);
			}
		}
		bindRankBadge(data.getSpendRank(), holder);
		ImageUtils.requestImage(holder.userIcon, data.getPicUrl(),
				DisplayUtils.dp2px(40), DisplayUtils.dp2px(40),
				R.drawable.default_user_bg);

		// A missing finance record counts as zero spend when the level is worked out.
		long level = LevelUtils.getUserLevelInfo(
				data.getFinance() != null ? data.getFinance()
						.getCoinSpendTotal() : 0).getLevel();
		LevelSpanUtils.setLevelSpan(context, holder.levelView, (int) level,
				DisplayUtils.dp2px(14), 10);
		holder.nameView.setText(data.getNickName());

		// The formatted coin spend is followed by the localized currency label.
		holder.countView.setText(StringUtils.formatNumber(data.getCoinSpend()) + context.getString(R.string.star_money));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// data is final, so the pop-up opens for the entry bound when this listener was
				// attached.
				new ChatUserPopMenu(context).show(data);
			}
		});
	}

	/**
	 * spendRank is zero-based. Ranks 0, 1 and 2 show medal icons and hide the number; INVISIBLE
	 * keeps its width. Any other rank clears the icon and shows rank+1, so rank 5 shows "6".
	 */
	private void bindRankBadge(int rank, ViewHolder holder) {
		if (rank == 0) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_first);
			holder.orderView.setVisibility(View.INVISIBLE);
		} else if (rank == 1) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_second);
			holder.orderView.setVisibility(View.INVISIBLE);
		} else if (rank == 2) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_third);
			holder.orderView.setVisibility(View.INVISIBLE);
		} else {
			holder.firstIcon.setImageDrawable(null);
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderView.setVisibility(View.VISIBLE);
			holder.orderView.setText((rank + 1) + "");
		}
	}

	private void setRankTitle(TextView textView, ExpenseType type) {
		textView.setVisibility(View.VISIBLE);
		// LIVE and MONTH each have their own title. Every other type falls through to the overall
		// title.
		switch (type) {
			case LIVE:
				textView.setText("本场粉丝榜");
				break;
			case MONTH:
				textView.setText("月粉丝榜");
				break;
			default:
				textView.setText("总粉丝榜");
				break;
		}

	}

	private class ViewHolder extends UltimateRecyclerviewViewHolder {
		private ImageView firstIcon;
		private TextView orderView;
		private TextView titleView;
		private ImageView userIcon;
		private TextView levelView;
		private TextView nameView;
		private TextView countView;

		public ViewHolder(View itemView) {
			super(itemView);
			firstIcon = (ImageView) itemView.findViewById(R.id.first);
			orderView = (TextView) itemView.findViewById(R.id.order);
			titleView = (TextView) itemView.findViewById(R.id.rank_spend_item_title);
			userIcon = (ImageView) itemView.findViewById(R.id.id_gift_rank_user_icon);
			levelView = (TextView) itemView.findViewById(R.id.id_gift_rank_user_level);
			nameView = (TextView) itemView.findViewById(R.id.id_gift_rank_user_name);
			countView = (TextView) itemView.findViewById(R.id.id_gift_rank_count);
		}
	}
}
