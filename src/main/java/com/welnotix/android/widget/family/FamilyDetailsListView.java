/*
 * Shows one of three family-detail lists (topics, stars, members) at a time in a pull-to-refresh
 * list, with a shared overlay that shows a loading hint or a no-data hint. The helper holds the
 * current list type and the cached result for each type, and it sends the requests; this view
 * starts requests from its refresh and load-more callbacks. The helper reports back through
 * onDetailsResultBack or onDetailsResultFailed, and these push results into the adapters and close
 * the loading indicator. A type-change notification carries a pager position, which moves the tab
 * bar, sets the type and then calls update.
 */
package com.welnotix.android.widget.family;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;

import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.adapter.FamilyMemberListAdapter;
import com.welnotix.android.adapter.FamilyStarListAdapter;
import com.welnotix.android.adapter.FamilyTopicListAdapter;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class FamilyDetailsListView extends ZrcListView implements OnDataChangeObserver, Updatable, ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener, FamilyDetailsHelper.OnDetailsResultBackListener, FamilyEmptyViewUpdatable {

    private FamilyTopicListAdapter topicAdapter;
    private FamilyStarListAdapter  starAdapter;
    private FamilyMemberListAdapter memberAdapter;

    private FamilyDetailsHelper detailsHelper;

    private FrameLayout emptyView;
    private FamilyDetailsHeaderView headerView;

    /**
     * Holds each list type whose last response said no more pages remain. isAllDataLoaded checks
     * only the current type, so each tab keeps its own end-of-list state across switches.
     */
    private final Set<Enums.FamilyDetailsListType> allDataLoadedTypes = EnumSet.noneOf(Enums.FamilyDetailsListType.class);

    /**
     * Maps a pager position to a list type: 0 is topics, 1 is stars and 2 is members. Any other
     * value, including a negative one, falls back to topics. Only the helper's type changes here;
     * update must run afterwards to swap the adapter.
     */
    public void setType(int type) {
        switch (type) {
            case 0:
                detailsHelper.setListType(Enums.FamilyDetailsListType.FAMILY_TOPIC);
                break;
            case 1:
                detailsHelper.setListType(Enums.FamilyDetailsListType.FAMILY_STAR);
                break;
            case 2:
                detailsHelper.setListType(Enums.FamilyDetailsListType.FAMILY_MEMBER);
                break;
            default:
                detailsHelper.setListType(Enums.FamilyDetailsListType.FAMILY_TOPIC);
        }
    }

    /**
     * Builds each adapter the first time it is asked for and keeps it in its field, so later calls
     * for the same type return the same instance and its loaded rows survive tab switches. The
     * member adapter takes the helper's family id once, when it is created.
     */
    private BaseListAdapter getAdapterFor(Enums.FamilyDetailsListType type) {
        BaseListAdapter baseAdapter = null;
        switch (type) {
            case FAMILY_TOPIC:
                if(topicAdapter == null) {
                    topicAdapter = new FamilyTopicListAdapter(getContext());
                }
                baseAdapter = topicAdapter;
                break;
            case FAMILY_STAR:
                if(starAdapter == null) {
                    starAdapter = new FamilyStarListAdapter(getContext());
                }
                baseAdapter = starAdapter;
                break;
            case FAMILY_MEMBER:
                if(memberAdapter == null) {
                    memberAdapter = new FamilyMemberListAdapter(getContext(), detailsHelper.getFamilyId());
                }
                baseAdapter = memberAdapter;
                break;
            default:
                if(topicAdapter == null) {
                    topicAdapter = new FamilyTopicListAdapter(getContext());
                }
                baseAdapter = topicAdapter;
        }
        return baseAdapter;
    }

    /**
     * Picks the string resource that the no-data hint shows for this list; an unknown type uses
     * the topic hint.
     */
    private int getEmptyHintRes(Enums.FamilyDetailsListType type) {
        int hintRes;
        switch (type) {
            case FAMILY_TOPIC:
                hintRes = R.string.family_topic_list_empty_hint;
                break;
            case FAMILY_STAR:
                hintRes = R.string.family_star_list_empty_hint;
                break;
            case FAMILY_MEMBER:
                hintRes = R.string.family_member_list_empty_hint;
                break;
            default:
                hintRes =  R.string.family_topic_list_empty_hint;
        }
        return hintRes;
    }

    /**
     * Swaps in the adapter and at once matches the overlay to whatever that adapter already holds.
     * A null result there shows the loading hint.
     */
    private void setAdapter(Enums.FamilyDetailsListType type) {
        setAdapter(getAdapterFor(type));
        updateEmptyView(getAdapterFor(type).getListResult(), getEmptyHintRes(type));
    }

    @Override
    public void update() {
        Enums.FamilyDetailsListType listType = detailsHelper.getListType();
        Object o = detailsHelper.getListResult(listType);
        // A cached result is pushed into the adapter and shown. With no cached result, the adapter
        // as it stands is shown and a refresh starts unless one is already running, so the data
        // arrives later through onDetailsResultBack.
        if(o != null) {
            getAdapterFor(listType).setListResult((DataListResult) o);
            setAdapter(listType);
            getAdapterFor(listType).notifyDataSetChanged();
            updateEmptyView((DataListResult) o, getEmptyHintRes(listType));
        }else {
            setAdapter(listType);
            if(!isLoading()) {
                FamilyDetailsListView.this.refresh();
            }
        }
    }

    public FamilyDetailsHeaderView getDetailsHeaderView() {
        return this.headerView;
    }

    @Override
    public void onDetailsResultFailed(boolean isStartLoadMore, Enums.FamilyDetailsListType type) {
        // The flag picks which indicator to close. Only a failed refresh for the visible type
        // changes the overlay: it passes an empty result, so the no-data hint shows instead of a
        // loading hint that would never end.
        if(isStartLoadMore) {
            FamilyDetailsListView.this.finishLoadMore();
        } else {
            FamilyDetailsListView.this.finishRefresh();
            if(type == detailsHelper.getListType()) {
                updateEmptyView(new DataListResult(), getEmptyHintRes(type));
            }
        }
        refreshIfCurrentMissing(type);
    }

    /**
     * Handles a response for a tab the user has already left. If the tab now shown has no cached
     * result and nothing is loading, a refresh for it starts. A response for the current type
     * never triggers this.
     */
    private void refreshIfCurrentMissing(Enums.FamilyDetailsListType type) {
        Enums.FamilyDetailsListType listType = detailsHelper.getListType();
        if(type != listType && detailsHelper.getListResult(listType) == null && !isLoading()) {
            FamilyDetailsListView.this.refresh();
        }
    }

    @Override
    public void onDetailsResultBack(boolean isLoadMore, boolean isAllDataLoaded, Enums.FamilyDetailsListType type) {
        // The end flag is updated before the indicator closes, so the list sees the new end state.
        if(isAllDataLoaded) {
            allDataLoadedTypes.add(type);
        } else {
            allDataLoadedTypes.remove(type);
        }
        // The result reaches its own adapter even when that tab is hidden, but only the visible
        // type touches the overlay, so a late response for another tab cannot replace the current
        // hint.
        if(detailsHelper.getListResult(type) != null) {
            getAdapterFor(type).setListResult((DataListResult) detailsHelper.getListResult(type));
            getAdapterFor(type).notifyDataSetChanged();
            if(type == detailsHelper.getListType()) {
                updateEmptyView((DataListResult) detailsHelper.getListResult(type), getEmptyHintRes(type));
            }
        }

        FamilyInfoResult familyInfoResult = (FamilyInfoResult) Cache.getObject(detailsHelper.getFamilyInfoCacheKey());
        if(getContext() instanceof FamilyDetailsActivity && familyInfoResult != null && familyInfoResult.getData() != null) {
        }

        if (isLoadMore) {
            FamilyDetailsListView.this.finishLoadMore();
        } else {
            FamilyDetailsListView.this.finishRefresh();
        }
        refreshIfCurrentMissing(type);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if(IssueKey.FAMILY_DETAILS_TYPE_CHANGE.equals(key)) {
            // The value must be an Integer or this cast throws. setType has to come before update,
            // because update reads the type back from the helper.
            int viewPagerCurrentPosition = (Integer)value;
            if(ActivityManager.getInstance().getCurrentActivity() instanceof ScrollTabBarUpdatable) {
                ((ScrollTabBarUpdatable) ActivityManager.getInstance().getCurrentActivity()).setCurrentTab(viewPagerCurrentPosition);
            }

            this.setType(viewPagerCurrentPosition);
            this.update();
        } else if(IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            FamilyDetailsListView.this.refresh();
        }
    }

    public void updateEmptyView(DataListResult listResult, int titleId) {
        // The overlay fills the area below the header and is pinned to the bottom. For example, a
        // 1200 px list with a 400 px header gives an 800 px overlay. A null result means not
        // loaded yet and shows the loading hint; an empty list shows the no-data hint with the
        // titleId text; a list with rows hides the overlay.
        if(listResult == null || listResult.getDataList().size() == 0) {
            int height = this.getHeight() - this.headerView.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            this.emptyView.setLayoutParams(params);
            this.emptyView.setVisibility(View.VISIBLE);
            if(listResult == null) {
                this.emptyView.findViewById(R.id.id_loading_hint_view).setVisibility(View.VISIBLE);
                this.emptyView.findViewById(R.id.no_data_hint_view).setVisibility(View.INVISIBLE);
            } else if(listResult.getDataList().size() == 0) {
                this.emptyView.findViewById(R.id.id_loading_hint_view).setVisibility(View.INVISIBLE);
                this.emptyView.findViewById(R.id.no_data_hint_view).setVisibility(View.VISIBLE);
                ((TextView)this.emptyView.findViewById(R.id.id_empty_data_toast)).setText(this.getResources().getString(titleId));
            }
        } else {
            this.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isAllDataLoaded() {
        return allDataLoadedTypes.contains(detailsHelper.getListType());
    }

    @Override
    public void onLoadMoreStart() {
        // Counts the pages already shown from the item count, using a page size of 10 and rounding
        // up, then asks for the next page. For example, 23 items make 3 pages, so page 4 is
        // requested; the 20 items of a first refresh make 2 pages, so page 3 is requested; with no
        // result yet, page 2 is requested.
        int currentPage = 1;
        if(this.getAdapterFor(detailsHelper.getListType()).getListResult() != null && getAdapterFor(detailsHelper.getListType()).getListResult().getDataList() != null) {
            int size = this.getAdapterFor(detailsHelper.getListType()).getListResult().getDataList().size();
            currentPage = (size % 10 == 0) ? size / 10: (size / 10) + 1;
        }
        detailsHelper.requestList(true, currentPage + 1, 10);
    }

    @Override
    public void onRefreshStart() {
        // A refresh always starts again at page 1 with 20 items. That is two load-more pages,
        // which onLoadMoreStart counts as pages 1 and 2.
        detailsHelper.requestList(false, 1, 20);
    }

    protected FamilyDetailsListView() {
        super(null);
    }
}
