/*
 * Shows the top three of a ranking as three avatar slots, always keeping at least three items by
 * filling gaps with placeholder users. The constructor starts with three placeholders, and setData
 * pads shorter lists to three before copying them into its own list. Binding picks the rank badge
 * by position, then hides it for placeholders or swaps it for the MVP badge. A tap on a row is
 * passed to the optional OnItemClickListener together with its position and holder.
 */
package com.welnotix.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.helper.OnItemClickListener;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PkTop3Adapter extends RecyclerView.Adapter<PkTop3Adapter.PkTop3ViewHolder> {
    /**
     * Owned list that setData only clears and refills, so it never becomes null.
     */
    private List<LianMaiRankResult.User> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PkTop3Adapter() {
        // Three placeholders make the three slots visible before any data arrives.
        addPlaceHolderData(mData, 3);
    }

    @Override
    public PkTop3ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk_top3, parent, false);
        return new PkTop3ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PkTop3ViewHolder holder, int position) {
        LianMaiRankResult.User user = mData.get(position);
        if (user != null) {
            // The MVP badge is reset first because holders are recycled.
            holder.ivMvp.setVisibility(View.GONE);
            int placeHolderHead;
            if (position == 0) {
                placeHolderHead = R.drawable.pk_list_no1;
            } else if (position == 1) {
                placeHolderHead = R.drawable.pk_list_no2;
            } else if (position == 2) {
                placeHolderHead = R.drawable.pk_list_no3;
            } else {
                // Positions past the third fall back to the first-place image.
                placeHolderHead = R.drawable.icon_no1;
            }

            // A placeholder shows no badge at all, while a real user shows the MVP badge instead
            // of the rank badge when isMvp is true.
            if (user.isPlaceHolder()) {
                holder.ivTopNum.setVisibility(View.GONE);
            } else {
                if (user.isMvp()) {
                    holder.ivTopNum.setVisibility(View.GONE);
                    holder.ivMvp.setVisibility(View.VISIBLE);
                } else {
                    holder.ivTopNum.setVisibility(View.VISIBLE);
                    holder.ivMvp.setVisibility(View.GONE);
                    holder.ivTopNum.setImageResource(placeHolderHead);
                }
            }
            ImageUtils.requestImage(holder.rivHead, user.getAvatar(), R.drawable.default_user_bg);

            // The position captured here comes from this bind. The listener is replaced on every
            // bind and does nothing while no OnItemClickListener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, holder);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<LianMaiRankResult.User> list) {
        // A null list is treated as empty, which ends up as three placeholders.
        if (list == null) {
            list = new ArrayList<>();
        }

        // Pads lists of zero to two users up to three, e.g. two users get one placeholder, while
        // lists of three or more are kept as given. The placeholders are added to the caller's own
        // list before its items are copied into mData.
        if (list.size() == 0) {
            addPlaceHolderData(list, 3);
        } else if (list.size() == 1) {
            addPlaceHolderData(list, 2);
        } else if (list.size() == 2) {
            addPlaceHolderData(list, 1);
        }

        mData.clear();
        mData.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Appends count new users, each flagged as a placeholder, to the given list.
     */
    private void addPlaceHolderData(List<LianMaiRankResult.User> mList, int count) {
        LianMaiRankResult.User user;
        for (int i = 0; i < count; i++) {
            user = new LianMaiRankResult.User();
            user.setPlaceHolder(true);
            mList.add(user);
        }
    }

    public class PkTop3ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.rivHead)
        RoundImageView rivHead;
        @BindView(R.id.ivMvp)
        ImageView ivMvp;
        @BindView(R.id.ivTopNum)
        ImageView ivTopNum;

        public PkTop3ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
