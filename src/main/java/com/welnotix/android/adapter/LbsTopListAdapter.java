/*
 * Shows a fixed row of seven area icons built in the constructor, and reports the tapped entry's
 * title to an LbsTopOnClickListener. There is no header, footer or data setter. getHeaderId and
 * getItemViewType return 0, and the header and footer holder factories return null. bindItem sets
 * margins by position and attaches the click handler.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LbsTopListAdapter extends UltimateRecyclerViewAdapter {
	private Context context;
	private List<TopItem> items;
	private LbsTopOnClickListener listener;

	public LbsTopListAdapter(Context context, LbsTopOnClickListener listener) {
		this.context = context;
		this.listener = listener;
		// A fixed list of six area entries followed by a final "more" entry. The titles are also
		// the strings passed to the listener.
		this.items = new ArrayList<TopItem>();
		this.items.add(new TopItem("山东", R.drawable.icon_lbs_sd));
		this.items.add(new TopItem("辽宁", R.drawable.icon_lbs_ln));
		this.items.add(new TopItem("江苏", R.drawable.icon_lbs_js));
		this.items.add(new TopItem("安徽", R.drawable.icon_lbs_ah));
		this.items.add(new TopItem("上海", R.drawable.icon_lbs_sh));
		this.items.add(new TopItem("吉林", R.drawable.icon_lbs_jl));
		this.items.add(new TopItem("更多", R.drawable.icon_lbs_more));
	}

	@Override
	public long getHeaderId(int position) {
		// Every item shares one header id.
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lbs_top_item, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder createHeaderViewHolder(View headerView) {
		// No header or footer holders are produced for this list.
		return null;
	}

	@Override
	public RecyclerView.ViewHolder createFooterViewHolder(View footerView) {
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		bindItem((ViewHolder)holder, position);
	}

	protected void bindItem(ViewHolder holder, final int position) {
		final TopItem item = this.items.get(position);
		// The image's layout params must be RelativeLayout.LayoutParams for this cast to hold.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
		// The last item gets a wider right margin
		if(position == this.items.size() - 1) {
			// Every icon has an 8dp left margin. The last one gets 8dp on the right, and the
			// others get 4dp.
			params.setMargins(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(8), 0);
		} else {
			params.setMargins(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(4), 0);
		}
		holder.imageView.setLayoutParams(params);
		holder.imageView.setImageResource(item.iconRes);

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps do nothing without a listener. With one, the entry at the bound position is
				// looked up again and its title is sent.
				if(listener != null) {
					TopItem item = items.get(position);
					listener.onItemClick(item.title);
				}
			}
		});
	}

	class ViewHolder extends UltimateRecyclerviewViewHolder {
		private ImageView imageView;

		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.id_lbs_top_img);
		}
	}

	private class TopItem {
		private String title;
		private int iconRes;

		private TopItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	public interface LbsTopOnClickListener {
		/**
		 * Receives the tapped entry's title, including the title of the "more" entry.
		 */
		public void onItemClick(String areaName);
	}
}
