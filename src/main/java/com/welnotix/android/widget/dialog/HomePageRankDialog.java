/*
 * Shows a full-window dialog anchored at the bottom, with a top-five list for one of three
 * rankings and two sub tabs. The ranking is chosen by setRankType. Each time the dialog is shown,
 * the first sub tab is selected and loadRankData restyles the tabs and sends the matching network
 * request; a tab click does the same for its sub tab. Request callbacks store the response in
 * starRankResult or groupRankResult and refresh RankViewAdapter, which reads rankType to decide
 * which result to count and bind. Tapping a row dismisses the dialog and enters that room through
 * ShowUtils, and the more button opens HomePublicActivity.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.HomePublicActivity;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.StarRank;
import com.welnotix.android.cloudapi.result.RankGroupResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.config.Enums;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.StarRankCategoryUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;

public class HomePageRankDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Attached to the recycler view in the constructor; every accepting request callback calls
     * notifyDataSetChanged on it after replacing a result.
     */
    private RankViewAdapter rankAdapter;

    private UltimateRecyclerView recyclerView;

    private RoundTextView item1Tab;

    private RoundTextView item2Tab;

    private ImageView rankIcon;

    /**
     * Holds the last accepted wealth or star list, read by the adapter whenever rankType is not 2.
     */
    private StarRankListResult starRankResult;

    /**
     * Holds the last accepted fan-group list for either sub tab, read by the adapter only when
     * rankType is 2.
     */
    private RankGroupResult groupRankResult;

    private int rankType = 0;  //0：财富榜   1：星光榜   2：粉丝团榜

    /**
     * Reset to 1 on every show and compared by the callbacks so responses for a sub tab that is no
     * longer selected are dropped.
     */
    private int subTab = 1; // 1: 日榜/亲密值  2：周榜/成员

    private Context context;

    public HomePageRankDialog(Context context) {
        super(context, R.layout.home_page_rank_layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        this.context = context;

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        findViewById(R.id.home_page_rank_close).setOnClickListener(this);

        rankAdapter = new RankViewAdapter();
        recyclerView = (UltimateRecyclerView) findViewById(R.id.home_page_rank_recycler_view);
        recyclerView.setRecylerViewBackgroundColor(Color.TRANSPARENT);
        // Refresh and load-more are switched off because the list is at most five rows from a
        // single request.
        recyclerView.setHasFixedSize(false);
        recyclerView.setEnableRefresh(false);
        recyclerView.disableLoadmore();

        recyclerView.setAdapter(rankAdapter);

        // One span per row, so the grid manager lays the ranks out as a single column.
        recyclerView.setLayoutManager(new BasicGridLayoutManager(this.context, 1, rankAdapter));

        item1Tab = (RoundTextView) findViewById(R.id.home_page_rank_item1);
        item2Tab = (RoundTextView) findViewById(R.id.home_page_rank_item2);

        item1Tab.setOnClickListener(this);
        item2Tab.setOnClickListener(this);

        rankIcon = (ImageView) findViewById(R.id.home_page_rank_icon);

        findViewById(R.id.home_page_rank_more).setOnClickListener(this);

        // Loading happens on show rather than in the constructor, so setRankType can be called
        // between construction and show, and every show starts again from the first sub tab.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                subTab = 1;
                loadRankData();
            }
        });
    }

    /**
     * Sets the icon and, for the fan-group ranking, the tab labels and a 44dp width for the first
     * tab. It loads nothing, so a change takes effect on the next show or tab click. A type other
     * than 0, 1 or 2 changes nothing here and makes loadRankData send no request.
     */
    public void setRankType(int type) {
        rankType = type;
        if(rankType == 2) {
            item1Tab.setText("亲密值");
            item2Tab.setText("成员");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item1Tab.getLayoutParams();
            params.width = DisplayUtils.dp2px(44);
            item1Tab.setLayoutParams(params);
            rankIcon.setImageResource(R.drawable.home_page_rank_fans_icon);
        } else if(rankType == 1) {
            rankIcon.setImageResource(R.drawable.home_page_rank_star_icon);
        } else if(rankType == 0) {
            rankIcon.setImageResource(R.drawable.home_page_rank_rich_icon);
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click reloads even when the tapped tab is already the selected one.
        int id = v.getId();
        if (id == R.id.home_page_rank_close) {
            this.dismiss();
        } else if (id == R.id.home_page_rank_item1) {
            subTab = 1;
            loadRankData();
        } else if (id == R.id.home_page_rank_item2) {
            subTab = 2;
            loadRankData();
        } else if (id == R.id.home_page_rank_more) {
            Intent intent = new Intent(context, HomePublicActivity.class);
            // The extra value 2 is passed as given to HomePublicActivity, and the dialog is
            // dismissed after the activity is started.
            intent.putExtra("intent_id", 2);
            context.startActivity(intent);
            this.dismiss();
        }
    }

    public class RankViewAdapter extends UltimateRecyclerViewAdapter {

        @Override
        public int getAdapterItemCount() {
            // The count comes from the result that matches rankType and is capped at five. For
            // example, 8 entries give 5 rows, 3 entries give 3, and a null or empty result gives
            // 0.
            if (rankType != 2 && starRankResult != null && starRankResult.getDataList().size() > 0) {
                if(starRankResult.getDataList().size() > 5)
                    return 5;
                return  starRankResult.getDataList().size();
            } else if (rankType == 2 && groupRankResult != null && groupRankResult.getDataList().size() > 0) {
                if(groupRankResult.getDataList().size() > 5)
                    return 5;
                return  groupRankResult.getDataList().size();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder newHeaderHolder(View v) {
            return new UltimateRecyclerviewViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder newFooterHolder(View v) {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
            return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_rank_item, parent, false));
        }

        @Override
        public long generateHeaderId(int position) {
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 有头部视图时数据位置整体后移一位
            if (position < getItemCount()
                    && (customHeaderView != null ? position <= getAdapterItemCount() : position < getAdapterItemCount())
                    && !(customHeaderView != null && position == 0)) {
                // With a header view, positions 1 to getAdapterItemCount() map to data index
                // position - 1 and position 0 is skipped; without one, positions 0 to count - 1
                // map straight through. For example, with a header and five ranks, position 5
                // binds index 4.
                RankViewHolder rankHolder = (RankViewHolder) holder;
                final int pos = customHeaderView == null ? position : position - 1;
                bindRankItem(pos, rankHolder);
            }
        }

        /**
         * position stays below the size of the list for the current rankType because the adapter
         * count is taken from that same list.
         */
        private void bindRankItem(final int position, RankViewHolder holder) {
            if (rankType == 2) {
                final RankGroupResult.Data groupData = groupRankResult.getDataList().get(position);
                ImageUtils.requestImage(holder.avatarImage, groupData.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                holder.nameText.setText(groupData.getNickName());
                // For the fan-group ranking the subtitle follows the sub tab: intimacy on the
                // first, fans count on the second.
                if(subTab == 1) {
                    holder.levelText.setText("亲密值:" + groupData.getLoveGroupIntimate());
                } else {
                    holder.levelText.setText("粉丝:" + groupData.getFansCount());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before entering the room. The room info is built
                        // with the group's id in both id positions and a newly constructed
                        // Finance.
                        HomePageRankDialog.this.dismiss();
                        StarRoomInfo roomInfo = new StarRoomInfo(groupData.isLive(), groupData.getId(), groupData.getId(), groupData.getPicUrl(), "",
                                groupData.getNickName(), 0, 0, "", 0, 1, 0, 0, 1, new Finance());
                        ShowUtils.enterRoom(context, roomInfo);
                    }
                });
            } else {
                final StarRank starData = starRankResult.getDataList().get(position);
                ImageUtils.requestImage(holder.avatarImage, starData.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                holder.nameText.setText(starData.getNickName());
                // Wealth rows show a user level derived from total coins spent; star rows show a
                // star level derived from total beans.
                if(rankType == 0) {
                    int level = (int) LevelUtils.getUserLevelInfo(starData.getFinance().getCoinSpendTotal()).getLevel();
                    LevelSpanUtils.setUserLevelSpan(context, holder.levelText, level, DisplayUtils.dp2px(14), 10);
                } else if(rankType == 1) {
                    int level = (int) LevelUtils.getStarLevelInfo(starData.getFinance().getBeanCountTotal()).getLevel();
                    LevelSpanUtils.INSTANCE.setStarLevelIcon(context, holder.levelText, level, DisplayUtils.dp2px(14), 10, false, "");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageRankDialog.this.dismiss();
                        // Unlike the group row, the room id comes from getStar().getRoomId(), and
                        // the star's own Finance and star level are passed along.
                        StarRoomInfo roomInfo = new StarRoomInfo(starData.isLive(), starData.getStar().getRoomId(), starData.getId(), starData.getPicUrl(), "",
                                starData.getNickName(), 0, 0, "", 0, (int)LevelUtils.getStarLevelInfo(starData.getFinance().getBeanCountTotal()).getLevel(), 0, starData.getVtype(), starData.getLiveType(), starData.getFinance());
                        ShowUtils.enterRoom(context, roomInfo);
                    }
                });
            }

            // Index 0 keeps the first icon and indexes 1 to 4 pick the next four; higher indexes
            // do not occur because the adapter count is capped at five.
            int icon = R.drawable.rank_index_01;
            if (position == 1)
                icon = R.drawable.rank_index_02;
            else if (position == 2)
                icon = R.drawable.rank_index_03;
            else if (position == 3)
                icon = R.drawable.rank_index_04;
            else if (position == 4)
                icon = R.drawable.rank_index_05;
            holder.indexImage.setImageResource(icon);
        }
    }

    /**
     * Caches the four child views of one rank row so binding does not look them up again.
     */
    private class RankViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView indexImage;

        private ImageView avatarImage;
        private TextView nameText;
        private TextView levelText;

        public RankViewHolder(View itemView) {
            super(itemView);

            indexImage = (ImageView) itemView.findViewById(R.id.rank_index);
            avatarImage = (ImageView) itemView.findViewById(R.id.rank_img);
            nameText = (TextView) itemView.findViewById(R.id.rank_name);
            levelText = (TextView) itemView.findViewById(R.id.rank_level);
        }
    }

    /**
     * Restyles the tabs first, giving the selected one a white background and dark text and the
     * other a transparent background and white text. It then picks the request. For rankType 2,
     * sub tab 1 loads intimacy and sub tab 2 loads members; for 1 and 0, it loads the star or
     * wealth list for "day" or "week". The previous result stays on screen until a new response is
     * accepted.
     */
    private void loadRankData() {
        if(subTab == 1) {
            item1Tab.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.white));
            item1Tab.setTextColor(context.getResources().getColor(R.color.primary_black_text_color));
            item2Tab.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            item2Tab.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            item2Tab.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.white));
            item2Tab.setTextColor(context.getResources().getColor(R.color.primary_black_text_color));
            item1Tab.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            item1Tab.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(rankType == 2) {
            if (subTab == 1) {
                loadLoveGroupIntimate();
            } else {
                loadLoveGroupRank();
            }
        } else if(rankType == 1) {
            if(subTab == 1) {
                loadStarRank(Enums.StarRankType.RANK_STAR_TOP, "day");
            } else {
                loadStarRank(Enums.StarRankType.RANK_STAR_TOP, "week");
            }
        } else if(rankType == 0) {
            if(subTab == 1) {
                loadStarRank(Enums.StarRankType.RANK_WEALTH_TOP, "day");
            } else {
                loadStarRank(Enums.StarRankType.RANK_WEALTH_TOP, "week");
            }
        }
    }

    private void loadStarRank(Enums.StarRankType rank, String type) {
        // For example, a day request is sent with requestTab 1; if the user taps the second tab
        // before it returns, subTab is 2 and that response is ignored.
        final int requestTab = subTab;
        StarRankCategoryUtils.getStarRankRequest(rank, type).execute(new RequestCallback<StarRankListResult>() {
            @Override
            public void onRequestSuccess(StarRankListResult starRankListResult) {
                handleSuccess(starRankListResult);
            }

            @Override
            public void onRequestFailure(StarRankListResult starRankListResult) {
                handleFailure(starRankListResult);
            }

            public void handleSuccess(StarRankListResult starRankListResult) {
                // Results are applied only while the dialog is showing, so a response arriving
                // after dismiss is dropped. A response for a sub tab that is no longer selected is
                // dropped as well.
                if(isShowing() && requestTab == subTab) {
                    starRankResult = starRankListResult;
                    rankAdapter.notifyDataSetChanged();
                }
            }

            public void handleFailure(StarRankListResult starRankListResult) {
                // Failure only shows a toast, and the last accepted list stays in the adapter.
                PromptUtils.showToast("网络请求失败，请检查网络!");
            }
        });
    }

    private void loadLoveGroupRank() {
        // Fetches the members ranking for the second fan-group sub tab; its callback compares
        // subTab against the fixed value 2 rather than a value captured at request time.
        LoveGroupApi.loveGroupRankFansToday().execute(new RequestCallback<RankGroupResult>() {
            @Override
            public void onRequestSuccess(RankGroupResult rankGroupResult) {
                handleSuccess(rankGroupResult);
            }

            @Override
            public void onRequestFailure(RankGroupResult rankGroupResult) {
                handleFailure(rankGroupResult);
            }

            public void handleSuccess(RankGroupResult rankGroupResult) {
                // Same rule as the star rank: applied only while showing and while the members
                // sub tab is selected.
                if(isShowing() && subTab == 2) {
                    // Both group loaders write this same field, so the adapter shows whichever
                    // accepted response came last.
                    groupRankResult = rankGroupResult;
                    rankAdapter.notifyDataSetChanged();
                }
            }

            public void handleFailure(RankGroupResult rankGroupResult) {
                PromptUtils.showToast("网络请求失败，请检查网络!");
            }
        });
    }

    private void loadLoveGroupIntimate() {
        // Fetches the intimacy ranking shown on the first fan-group sub tab.
        LoveGroupApi.loveGroupRankIntimateToday().execute(new RequestCallback<RankGroupResult>() {
            @Override
            public void onRequestSuccess(RankGroupResult rankGroupResult) {
                handleSuccess(rankGroupResult);
            }

            @Override
            public void onRequestFailure(RankGroupResult rankGroupResult) {
                handleFailure(rankGroupResult);
            }

            public void handleSuccess(RankGroupResult rankGroupResult) {
                // Same rule as the star rank: applied only while showing and while the intimacy
                // sub tab is selected.
                if(isShowing() && subTab == 1) {
                    groupRankResult = rankGroupResult;
                    rankAdapter.notifyDataSetChanged();
                }
            }

            public void handleFailure(RankGroupResult rankGroupResult) {
                PromptUtils.showToast("网络请求失败，请检查网络!");
            }
        });
    }
}
