/*
 * Shows a full-screen award result for a game round, with the award items laid out in a two-column
 * grid. The constructor binds the views and attaches a GameAwardAdapter to the RecyclerView.
 * showGameAward then shows the dialog and checks whether the current user's id appears among the
 * result's items. That check picks one of two background and title text sets, and the method then
 * fills the award line and passes the same items to the adapter. Tapping the close icon dismisses
 * the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GmTvAwardResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.GameAwardAdapter;

import java.util.List;

public class GameTvAwardDialog extends BaseDialog {
    @BindView(com.valmenix.rtc.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTitleHint)
    TextView tvTitleHint;
    @BindView(R.id.tvAward)
    TextView tvAward;
    @BindView(R.id.tvListTitle)
    TextView tvListTitle;
    /**
     * Not view-bound; created once in the constructor and refilled on each showGameAward call.
     */
    GameAwardAdapter adapter;
    @BindView(com.valmenix.rtc.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgLayout)
    ConstraintLayout bgLayout;
    @BindView(com.valmenix.rtc.R.id.ivClose)
    ImageView ivClose;
    private Context mContext;

    public GameTvAwardDialog(Context context) {
        super(context, R.layout.game_tv_award_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding has to happen before the RecyclerView calls below, because they dereference the
        // bound recyclerView field.
        ButterKnife.bind(this);
        mContext = context;
        // Two columns, so award items fill the grid left to right, two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameAwardAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null result returns before show(), so nothing appears. For items with user ids 5 and 9 and
     * a current user id of 9, adopt becomes true and the winner resources are used.
     */
    public void showGameAward(GmTvAwardResult result) {
        if (result == null) return;
        show();
        boolean adopt = false;
        List<GmTvAwardResult.ItemsBean> list = result.getItems();
        // An empty list leaves adopt false, so the loser branch runs.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUser_id() == UserUtils.getUserId()) {
                    adopt = true;
                    break;
                }
            }
        }
        if (adopt) {
            bgLayout.setBackgroundResource(R.drawable.bg_gm_winner);
            // INVISIBLE rather than GONE keeps the title's space in the ConstraintLayout, so the
            // views placed against it do not shift.
            tvTitle.setVisibility(View.INVISIBLE);
            tvTitleHint.setText(mContext.getResources().getString(R.string.gm_winner_hint));
        } else {
            bgLayout.setBackgroundResource(R.drawable.bg_gm_loser);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mContext.getResources().getString(R.string.gm_loser_title));
            tvTitleHint.setText(mContext.getResources().getString(R.string.gm_loser_hint));
        }
        // Any award type other than "COIN" or "VIP" leaves the label empty, so only the number
        // appears in the formatted text.
        String type = "";
        if (result.getAward_type().equals("COIN")) {
            // "柠檬" means "lemon" and is the label shown for the COIN award type.
            type = "柠檬";
        } else if (result.getAward_type().equals("VIP")) {
            type = "VIP";
        }

        // The formatted award number fills the first placeholder of the game_tv_raward string and
        // the type label fills the second.
        tvAward.setText(String.format(mContext.getResources().getString(R.string.game_tv_raward), "" + StringUtils.formatNumber(result.getAward_num()), type));
        adapter.setData(result.getItems());
    }

    /**
     * The close icon only dismisses; the binding class routes its debounced click here.
     */
    @OnClick(com.valmenix.rtc.R.id.ivClose)
    public void onClick() {
        dismiss();
    }
}
