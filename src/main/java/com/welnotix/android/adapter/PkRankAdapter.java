/*
 * Shows a ranked list of users in a RecyclerView, one row per entry. setData swaps in a new list
 * and redraws every row. getItemCount reads the list size, and onBindViewHolder reads the entry at
 * the row's position, so list order is the displayed rank. The first three rows show a medal image
 * and later rows show a rank number. Every row shows an avatar, nickname and score.
 */
package com.welnotix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.util.List;

@Instrumented
public class PkRankAdapter extends RecyclerView.Adapter<PkRankAdapter.PkRankViewHolder> {

    /**
     * The list passed to setData is kept as given, not copied. It is null until setData is called.
     */
    private List<LianMaiRankResult.User> users;

    @NonNull
    @Override
    public PkRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // LayoutInflater.from returns a LayoutInflater, so the instanceof test holds and inflation
        // goes through XMLParseInstrumentation.inflate.
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.adapter_pk_rank, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.adapter_pk_rank, parent, false);
        return new PkRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PkRankViewHolder holder, int position) {
        LianMaiRankResult.User user = users.get(position);
        // A null entry returns before any view is touched, so a recycled row keeps whatever it
        // showed last.
        if (user == null) {
            return;
        }

        // Holders are recycled, so the MVP badge is hidden first. Only row 0 can turn it back on.
        holder.ivMvp.setVisibility(View.GONE);
        // Positions 0 to 2 show a medal image and hide the number text. For example, position 5
        // hides the image and shows "6".
        if (position == 0) {
            holder.ivTopNum.setVisibility(View.VISIBLE);
            holder.tvTopNum.setVisibility(View.GONE);
            holder.ivTopNum.setImageResource(R.drawable.icon_no1);
            holder.ivMvp.setVisibility(user.isMvp()?View.VISIBLE:View.GONE);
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
            // Ranks are one-based: position 3 shows "4".
            holder.tvTopNum.setText((position + 1) + "");
        }

        ImageUtils.requestImage(holder.rivHead, user.getAvatar(), R.drawable.default_user_bg);
        holder.tvNickname.setText(user.getNickname());
        holder.tvScore.setText(String.valueOf(user.getScore()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData.
        return users == null ? 0 : users.size();
    }

    public void setData(List<LianMaiRankResult.User> users) {
        this.users = users;
        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind fills the annotated fields from itemView through
     * PkRankAdapter$PkRankViewHolder_ViewBinding.
     */
    class PkRankViewHolder extends UltimateRecyclerviewViewHolder {

        @BindView(2131298467)
        ImageView ivTopNum;
        @BindView(2131301298)
        TextView tvTopNum;
        @BindView(R.id.tvScore)
        TextView tvScore;
        @BindView(2131299999)
        RoundImageView rivHead;
        @BindView(2131298391)
        ImageView ivMvp;
        @BindView(2131301075)
        TextView tvNickname;

        public PkRankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
