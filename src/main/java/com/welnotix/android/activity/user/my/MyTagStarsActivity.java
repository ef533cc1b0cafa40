/*
 * Shows a two-column, paged list of stars for up to three tags, with one slot per tag along the
 * top. The tags come from one of three places: a search tag passed in the launching intent, the
 * cached favourites of a logged-in user, or a random pick from the server's full tag list when
 * there are none. A refresh either fetches that tag list or goes straight to the paged stars
 * request. Later pages are merged into the adapter's current result. Login, logout and the tag
 * editor's result reload the tags and refresh the list.
 */
package com.welnotix.android.activity.user.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.MyTagStarsAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.TagListResult;
import com.welnotix.android.cloudapi.result.TagStarsResult;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.TagPromptDialog;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Registered as its own click, pull-refresh, load-more and update listener, so every list trigger
 * ends up in onRefresh or loadMore below.
 */
public class MyTagStarsActivity extends BaseSlideClosableActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener,
        OnSlidingUpListener, RefreshDelayWithoutData, Updatable, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Both the page size sent to the server and the step by which offset moves per loaded page.
     */
    private static final int PAGE_LIMIT = 20;
    /**
     * Request code that ties the editor's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_TAGS = 0x3c7;

    /**
     * Holds the current TagStarsResult, which combineResult reads back as the previous pages when
     * appending.
     */
    private MyTagStarsAdapter mMobileAdapter;
    /**
     * Paging position of this screen's list.
     * Only a reset request sets it back to 0.
     */
    private int offset = 0;
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Set from each successful page; once true, load-more is turned off on both the adapter and
     * the list.
     */
    private boolean mIsAllDataLoaded;

    /**
     * Tags whose stars are listed, joined by formatTags for the request; the list is replaced
     * wholesale on login, editor result or random pick, never edited in place.
     */
    private List<String> mFavTags = new ArrayList<>();

    /**
     * Parallel to mFilledTagResIds: index i of each array is the empty and filled view of slot i.
     */
    private static final int[] mEmptyTagResIds = new int[]{
            R.id.empty_tag_1,
            R.id.empty_tag_2,
            R.id.empty_tag_3
    };

    private static final int[] mFilledTagResIds = new int[]{
            R.id.filled_tag_1,
            R.id.filled_tag_2,
            R.id.filled_tag_3
    };

    private TagPromptDialog mPromptDialog;

    /**
     * Must match the length of the two slot arrays, since fillTags indexes them from 0 up to this
     * value.
     */
    private static final int MAX_FAV_TAG_NUM = 3;

    public static final String EXTRA_SEARCH_TAG = "search_tag";

    /**
     * A non-empty value puts the screen in single-tag mode: that tag is the only one listed and
     * editing is hidden.
     */
    private String mSearchTag;

    private View mTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag_stars);

        hideActionBar();

        findViewById(R.id.img_back_view).setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.id_title_text);
        tvTitle.setText(getResources().getString(R.string.my_fav_tags));
        TextView tvEdit = (TextView) findViewById(R.id.id_action_view);
        tvEdit.setText("管理标签");
        tvEdit.setOnClickListener(this);
        tvEdit.setVisibility(View.VISIBLE);

        mTipView = findViewById(R.id.random_tags_tip);
        mTipView.setOnClickListener(this);

        // In search mode the tag list and title come from the extra, and the favourite slots and
        // edit action are hidden; otherwise a logged-in user's cached tags are used, and a
        // logged-out user is shown the login prompt dialog.
        mSearchTag = getIntent().getStringExtra(EXTRA_SEARCH_TAG);
        if (mSearchTag != null && !mSearchTag.equals("")) {
            mFavTags.clear();
            mFavTags.add(mSearchTag);
            tvTitle.setText(mSearchTag);
            tvEdit.setVisibility(View.GONE);
            findViewById(R.id.fav_tags_layout).setVisibility(View.GONE);
        } else {
            if (UserUtils.isAlreadyLogin()) {
                // The cache may return null, so it is swapped for an empty list to keep later size
                // and isEmpty calls valid.
                mFavTags = Cache.readFavTags();
                if (mFavTags == null) {
                    mFavTags = new ArrayList<>();
                }
                // The random-tags tip shows only when a logged-in user has no saved tags.
                if (mFavTags.isEmpty()) {
                    mTipView.setVisibility(View.VISIBLE);
                }
            } else {
                mPromptDialog = new TagPromptDialog(this);
                mPromptDialog.show();
            }
        }
        // Runs before the list is set up, so the slots reflect the tags chosen above even before
        // any data arrives.
        fillTags();

        this.mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        this.mUltimateRecyclerView.setHasFixedSize(false);
        this.mMobileAdapter = new MyTagStarsAdapter();
        // Two columns; the adapter is passed to the layout manager as well as set on the list
        // below.
        this.mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(this, 2, this.mMobileAdapter));
        this.mUltimateRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtils.dp2px(12), false));
        this.mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        this.mUltimateRecyclerView.setLoadMoreView(LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null));
        this.mUltimateRecyclerView.setAdapter(this.mMobileAdapter);
        this.mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        this.mUltimateRecyclerView.setOnLoadMoreListener(this);
        this.mUltimateRecyclerView.enableLoadMore();
    }

    /**
     * Fills slot i from tag i and shows the empty placeholder for the rest; with two tags, slots 0
     * and 1 show text and slot 2 shows its placeholder, and tags past the third are never shown.
     */
    private void fillTags() {
        for (int i = 0; i < MAX_FAV_TAG_NUM; i++) {
            if (i < mFavTags.size()) {
                fillTag(i, true, mFavTags.get(i));
            } else {
                fillTag(i, false, null);
            }
        }
    }

    /**
     * i must be 0 to 2 to index the slot arrays; both states get this activity as click listener,
     * so any slot opens the editor.
     */
    private void fillTag(int i, boolean isFilled, String tag) {
        View emptyView = findViewById(mEmptyTagResIds[i]);
        RoundTextView filledView = (RoundTextView) findViewById(mFilledTagResIds[i]);
        if (isFilled) {
            emptyView.setVisibility(View.GONE);
            filledView.setVisibility(View.VISIBLE);
            filledView.setText(tag == null ? "" : tag);
            filledView.setOnClickListener(this);
        } else {
            filledView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(this);
        }
    }


    /**
     * Binds the commands to methods by name, so renaming onLogout or onLoginFinish requires
     * changing these strings or the lookup throws NoSuchMethodException.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map)
                .build(CommandID.LOGOUT, "onLogout")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * Only a successful login reloads the cached tags, redraws the slots, refreshes the list and
     * closes the prompt.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            mFavTags = Cache.readFavTags();
            if (mFavTags == null) {
                mFavTags = new ArrayList<>();
            }
            fillTags();
            update();
            if (mPromptDialog != null && mPromptDialog.isShowing()) {
                mPromptDialog.dismiss();
            }
        }
    }

    /**
     * Refreshes the list and shows the prompt again, reusing the existing dialog and skipping show
     * when it is already up.
     */
    public void onLogout() {
        update();
        if (mPromptDialog == null) {
            mPromptDialog = new TagPromptDialog(this);
        }
        if (!mPromptDialog.isShowing()) {
            mPromptDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ignored while a refresh or page load is already running, so repeated triggers cannot start
     * parallel requests.
     */
    @Override
    public void onRefresh() {
        if (!this.mUltimateRecyclerView.isRefreshing() && !this.mUltimateRecyclerView.isLoadingData()) {
            mIsAllDataLoaded = false;
            this.mUltimateRecyclerView.scrollToPosition(0);
            this.mUltimateRecyclerView.setRefreshing(true);
            // Search mode always goes to the stars request; otherwise, logged in or not, an empty
            // tag list first fetches all tags to pick some at random, and a non-empty one goes
            // straight to the stars request.
            if (mSearchTag != null && !mSearchTag.equals("")) {
                requestRoomList(true);
            } else {
                if (UserUtils.isAlreadyLogin()) {
                    if (mFavTags.isEmpty()) {
                        requestAllTags();
                    } else {
                        requestRoomList(true);
                    }
                } else {
                    if (mFavTags.isEmpty()) {
                        requestAllTags();
                    } else {
                        requestRoomList(true);
                    }
                }
            }
        }
    }

    @Override
    public void slidingUp() {
        if (this.mUltimateRecyclerView != null) {
            onRefresh();
        }
    }

    /**
     * Ends the spinner, then tries again only when the adapter still holds nothing and no refresh
     * is running.
     */
    @Override
    public void refreshDelayWithoutData() {
        this.mUltimateRecyclerView.finishRefresh();
        if (this.mMobileAdapter.getDataCount() == 0 && !this.mUltimateRecyclerView.refreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    @Override
    public void update() {
        if (!mUltimateRecyclerView.refreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    /**
     * The counts passed in are not used; the next page position comes from offset.
     */
    @Override
    public void loadMore(int itemCount, int lastVisiblePosition) {
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingData()) {
            requestRoomList(false);
        }
    }

    /**
     * Joins the tags with commas and no spaces, e.g. ["a","b"] gives "a,b"; an empty list gives
     * "".
     */
    private String formatTags() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mFavTags.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(mFavTags.get(i));
        }
        return builder.toString();
    }

    private void setListResult(TagStarsResult result) {
        mMobileAdapter.setResult(result);
        mMobileAdapter.notifyDataSetChanged();
    }

    /**
     * With no tags there is nothing to request, so the list is cleared and the spinner stopped
     * instead.
     */
    private void requestRoomList(final boolean reset) {
        PromptUtils.dismissProgressDialog();
        if (this.mFavTags == null || this.mFavTags.isEmpty()) {
            this.mUltimateRecyclerView.finishRefresh();
            setListResult(null);
            return;
        }
        // Only one page request runs at a time; a call made while one is loading does nothing.
        if (!this.mUltimateRecyclerView.isLoadingData()) {
            this.mUltimateRecyclerView.setLoadingData(true);
            this.mUltimateRecyclerView.showLoadingMore();
            // A reset starts at 0; each further page moves by PAGE_LIMIT, so pages are requested
            // at 0, 20, 40 and so on.
            if (reset) {
                offset = 0;
            } else {
                offset += PAGE_LIMIT;
            }
            PublicAPI.requestTagStars(formatTags(), offset, PAGE_LIMIT).execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    applyStarsFailure((TagStarsResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    applyStarsResult((TagStarsResult) baseResult);
                }

                public void applyStarsResult(TagStarsResult result) {
                    mIsAllDataLoaded = result.isAllDataLoaded();
                    mMobileAdapter.setLoadMoreEnabled(!mIsAllDataLoaded);
                    if (mIsAllDataLoaded) {
                        mUltimateRecyclerView.disableLoadMore();
                    }
                    // On reset the previous result is passed as null, so combineResult returns the
                    // new page alone and older pages are dropped.
                    TagStarsResult combined = combineResult(reset ? null : (TagStarsResult) mMobileAdapter.getResult(), result);
                    setListResult(combined);
                    mUltimateRecyclerView.finishRefresh();
                }

                // On a reset the failed result is still handed to the adapter before its error
                // code is handled.
                public void applyStarsFailure(TagStarsResult result) {
                    PromptUtils.dismissProgressDialog();
                    mUltimateRecyclerView.finishRefresh();
                    if (reset) {
                        setListResult(result);
                    } else {
                        // Undoes the step taken before the request, so the next loadMore asks for
                        // the same page again.
                        offset -= PAGE_LIMIT;
                    }
                    AppUtils.checkErrorCode(result.getCode());
                }
            });
        }
    }

    // Appends the new page to the current one, dropping entries the new page repeats.
    private TagStarsResult combineResult(TagStarsResult result, TagStarsResult newResult) {
        // With one side null the other is returned unchanged, so a first page or a missing page
        // needs no merge.
        if (result == null && newResult == null) {
            return null;
        }

        if (newResult == null || result == null) {
            return newResult == null ? result : newResult;
        }

        List<RoomListResult.Data> resultList = result.getDataList();
        List<RoomListResult.Data> newList = newResult.getDataList();
        // Removing before adding moves a repeated entry to its place in the new page: old [A,B,C]
        // plus new [C,D] gives [A,B,C,D].
        resultList.removeAll(newList);
        resultList.addAll(newList);
        // The merged list is written back into the older result object, which is what is returned
        // and set on the adapter.
        result.setDataList(resultList);
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_view:
                finish();
                break;
            // The edit action and all six slot views lead to the same editor flow.
            case R.id.id_action_view:
            case R.id.empty_tag_1:
            case R.id.filled_tag_1:
            case R.id.empty_tag_2:
            case R.id.filled_tag_2:
            case R.id.empty_tag_3:
            case R.id.filled_tag_3:
                editTags();
                break;
            // Tapping the tip only hides it for now; the tags themselves are unchanged.
            case R.id.random_tags_tip:
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The editor opens only for a logged-in user; otherwise the login prompt dialog is shown,
     * created on first use.
     */
    private void editTags() {
        if (UserUtils.isAlreadyLogin()) {
            mTipView.setVisibility(View.GONE);
            Intent intent = new Intent(this, MyTagEditActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_TAGS);
        } else {
            if (mPromptDialog == null) {
                mPromptDialog = new TagPromptDialog(this);
            }
            mPromptDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip the reload and the super call entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_TAGS) {
                // The editor's changes are read back from the cache rather than from the returned
                // intent.
                mFavTags = Cache.readFavTags();
                if (mFavTags == null) {
                    mFavTags = new ArrayList<>();
                }
                fillTags();
                onRefresh();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Any prompt still showing is dismissed so it is not left attached to the finished
        // activity.
        super.onDestroy();
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
        }
    }

    private void requestAllTags() {
        // Checked first so a dialog that is already up is not shown a second time.
        if(!PromptUtils.isProgressDialogShowing()) {
            PromptUtils.showProgressDialog(this, R.string.posting_data);
        }
        PublicAPI.requestTagList().execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                applyTagListFailure((TagListResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                applyTagList((TagListResult) baseResult);
            }

            // After the pick the slots are redrawn and a fresh first page is requested, which also
            // dismisses the progress dialog.
            public void applyTagList(TagListResult result) {
                PromptUtils.dismissProgressDialog();
                List<String> tags = new ArrayList<String>();
                // Only the names are kept, in the order the server returned them, as the pool
                // randomTags picks from.
                for (TagListResult.Data data : result.getData()) {
                    tags.add(data.getName());
                }
                randomTags(tags);
                fillTags();
                requestRoomList(true);
            }

            // On failure only the progress dialog is closed; the tags and list stay as they were.
            public void applyTagListFailure(TagListResult result) {
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    // Picks up to three distinct tags at random as the favourite tags.
    private void randomTags(List<String> tags) {
        // An empty pool leaves the current tags untouched.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        mFavTags = new ArrayList<>();
        Random random = new Random();
        int size = tags.size();
        // Taking at most as many picks as there are tags lets the retry loop below always finish:
        // with two tags both are picked, in random order.
        int times = size < 3 ? size : 3;
        // Indices already drawn are kept here, so a repeated draw retries instead of adding the
        // same tag twice.
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < times; i++) {
            while (true) {
                int j = random.nextInt(size);
                if (!set.contains(j)) {
                    set.add(j);
                    mFavTags.add(tags.get(j));
                    break;
                }
            }
        }
    }
}
