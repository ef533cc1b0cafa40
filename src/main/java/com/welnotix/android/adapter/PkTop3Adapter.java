/*
 * Shows the top users of a ranking as clickable cards. Placeholder users pad the list so that it
 * never holds fewer than three entries. Each bind picks a medal by position, hides it for
 * placeholders, and replaces it with an MVP badge for MVP users. A click is passed to an optional
 * OnItemClickListener with the position and the holder.
 */
package com.welnotix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.helper.OnItemClickListener;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PkTop3Adapter extends RecyclerView.Adapter<PkTop3Adapter.PkTop3ViewHolder> {

    /**
     * Optional. Clicks do nothing while this is null.
     */
    private OnItemClickListener listener;
    /**
     * The adapter's own list. setData copies entries into it rather than keeping the caller's list
     * object.
     */
    private List<LianMaiRankResult.User> users = new ArrayList<>();

    public PkTop3Adapter() {
        // Starts with three placeholders, so the three cards render before any data arrives.
        addPlaceholders(users, 3);
    }

    /**
     * Appends count new users, each flagged as a placeholder, to the given list. In setData that
     * list can be the caller's own list.
     */
    private void addPlaceholders(List<LianMaiRankResult.User> users, int count) {
        for (int i = 0; i < count; i++) {
            LianMaiRankResult.User user = new LianMaiRankResult.User();
            user.setPlaceHolder(true);
            users.add(user);
        }
    }

    @NonNull
    @Override
    public PkTop3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.adapter_pk_top3, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.adapter_pk_top3, parent, false);
        return new PkTop3ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PkTop3ViewHolder holder, final int position) {
        LianMaiRankResult.User user = users.get(position);
        // A null entry returns early and leaves the recycled card as it was.
        if (user == null) {
            return;
        }

        int resId;

        // The MVP badge is reset because holders are recycled. Only the MVP branch below shows it
        // again.
        holder.ivMvp.setVisibility(View.GONE);
        // Positions past 2 occur only when the list holds more than three users. They reuse the
        // first-place image.
        if (position == 0) {
            resId = R.drawable.pk_list_no1;
        } else if (position == 1) {
            resId = R.drawable.pk_list_no2;
        } else if (position == 2) {
            resId = R.drawable.pk_list_no3;
        } else {
            resId = R.drawable.icon_no1;
        }

        // Placeholders only hide the medal, and the badge stays hidden from the reset above. For
        // an MVP user, the badge takes the medal's place.
        if (user.isPlaceHolder()) {
            holder.ivTopNum.setVisibility(View.GONE);
        } else if (user.isMvp()) {
            holder.ivTopNum.setVisibility(View.GONE);
            holder.ivMvp.setVisibility(View.VISIBLE);
        } else {
            holder.ivTopNum.setVisibility(View.VISIBLE);
            holder.ivMvp.setVisibility(View.GONE);
            holder.ivTopNum.setImageResource(resId);
        }

        ImageUtils.requestImage(holder.rivHead, user.getAvatar(), R.drawable.default_user_bg);
        // A new listener replaces the holder's previous one on every bind. It captures this bind's
        // position, so it reports the position the card had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Enter and end calls wrap the listener call for click instrumentation. The view
                // is then reported to the tracking helper.
                MethodInfo.onClickEventEnter(view, PkTop3Adapter.class);
                if (listener != null) {
                    listener.onItemClick(position, holder);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Pads a short list up to three entries. For example, one user gets two placeholders appended:
     * real, placeholder, placeholder. Null becomes an empty list and then three placeholders.
     * Lists of three or more pass through unchanged.
     */
    public void setData(List<LianMaiRankResult.User> users) {
        if(users == null) {
            users = new ArrayList<>();
        }

        if(users.size() == 0) {
            // When the caller passed a non-null list, the placeholders are appended to that list
            // itself.
            addPlaceholders(users, 3);
        } else if(users.size() == 1) {
            addPlaceholders(users, 2);
        } else if(users.size() == 2) {
            addPlaceholders(users, 1);
        }

        // Clear then addAll keeps the same list object and copies the entries into it.
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public class PkTop3ViewHolder extends UltimateRecyclerviewViewHolder {

        @BindView(2131299999)
        RoundImageView rivHead;
        @BindView(2131298391)
        ImageView ivMvp;
        @BindView(2131298467)
        ImageView ivTopNum;

        public PkTop3ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
