/*
 * Shows a ranked list of users in a RecyclerView, with rank, avatar, nickname and score in each
 * row. setData replaces the list and refreshes every row. onBindViewHolder reads the user at each
 * position and picks the rank display from the position alone: the top three places are drawn as
 * medal images and the rest as numbers. Rows are bound through PkRankViewHolder, whose fields
 * ButterKnife fills.
 */
package com.welnotix.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.util.List;

public class PkRankAdapter extends RecyclerView.Adapter<PkRankAdapter.PkRankViewHolder> {
    /**
     * The list passed to setData, kept as that same object; it may be null, in which case no rows
     * are shown.
     */
    private List<LianMaiRankResult.User> mData;

    public void setData(List<LianMaiRankResult.User> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public PkRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk_rank, parent, false);
        return new PkRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PkRankViewHolder holder, int position) {
        LianMaiRankResult.User user = mData.get(position);
        if (user != null) {
            // The MVP badge is hidden first because holders are recycled, and only position 0 can
            // show it again.
            holder.ivMvp.setVisibility(View.GONE);
            if (position == 0) {
                holder.ivTopNum.setVisibility(View.VISIBLE);
                holder.tvTopNum.setVisibility(View.GONE);
                holder.ivTopNum.setImageResource(R.drawable.icon_no1);
                holder.ivMvp.setVisibility(user.isMvp() ? View.VISIBLE : View.GONE);
            } else if (position == 1) {
                holder.ivTopNum.setVisibility(View.VISIBLE);
                holder.tvTopNum.setVisibility(View.GONE);
                holder.ivTopNum.setImageResource(R.drawable.icon_no2);
            } else if (position == 2) {
                holder.ivTopNum.setVisibility(View.VISIBLE);
                holder.tvTopNum.setVisibility(View.GONE);
                holder.ivTopNum.setImageResource(R.drawable.icon_no3);
            } else {
                holder.ivTopNum.setVisibility(View.GONE);
                holder.tvTopNum.setVisibility(View.VISIBLE);
                // Later positions show their rank as text, one more than the zero-based position,
                // e.g. position 3 shows "4".
                holder.tvTopNum.setText(position + 1 + "");
            }

            ImageUtils.requestImage(holder.rivHead, user.getAvatar(), R.drawable.default_user_bg);
            holder.tvNickname.setText(user.getNickname());
            holder.tvScore.setText(String.valueOf(user.getScore()));
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The fields stay package-visible because the binding class assigns them directly when
     * ButterKnife.bind runs in the constructor.
     */
    class PkRankViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.ivTopNum)
        ImageView ivTopNum;
        @BindView(R.id.tvTopNum)
        TextView tvTopNum;
        @BindView(R.id.tvScore)
        TextView tvScore;
        @BindView(R.id.rivHead)
        RoundImageView rivHead;
        @BindView(R.id.ivMvp)
        ImageView ivMvp;
        @BindView(R.id.tvNickname)
        TextView tvNickname;

        public PkRankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
