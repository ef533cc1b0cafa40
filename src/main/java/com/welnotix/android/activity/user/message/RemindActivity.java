/*
 * Shows the user's reminds in a pull-to-refresh list that loads SIZE items per page, starting from
 * the list returned by Cache.H(). Refresh and load-more both lead to requestRemindList, which
 * merges each page into mResult, caches it and rebinds the adapter. A tap first looks up the
 * remind's topic to pick a screen, then asks the server to mark the item read. A long press offers
 * deleting the remind or stopping reminders for it. Reading or deleting an unread item writes the
 * count from Cache.W() back one lower through Cache.a, so the list and that count change together.
 */
package com.welnotix.android.activity.user.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.activity.family.DeletedTopicActivity;
import com.welnotix.android.activity.family.FamilyCommentsActivity;
import com.welnotix.android.adapter.RemindListAdapter;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.OfficialTopicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.TopicType;
import com.welnotix.android.cloudapi.result.OfficialTopicInfoResult;
import com.welnotix.android.cloudapi.result.RemindListResult;
import com.welnotix.android.cloudapi.result.TopicInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

public class RemindActivity extends BaseSlideClosableActivity implements
        ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener,
        ZrcListView.OnRefreshStartListener {
    public static final String TAG = "RemindFragment";
    /**
     * Page size for every list request. It is also stamped onto each reply and passed to
     * ResultUtils.a when choosing the page.
     */
    private static final int SIZE = 50;

    private ZrcListView mRefreshView;
    private RemindListAdapter mAdapter;
    /**
     * The list bound to the adapter. It starts from the cache and is replaced by the merged result
     * after each successful page, so click handlers test it for null first.
     */
    private RemindListResult mResult;
    /**
     * Copied from the latest page and returned to the list view by isAllDataLoaded(). It is false
     * until a page arrives.
     */
    private boolean mIsAllLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRefreshView = (ZrcListView) View.inflate(this, R.layout.refresh_load_list_view, null);
        mRefreshView.getStateHintView().setRequestingHint(
                getResources().getString(R.string.loading_remind_list));
        mRefreshView.getStateHintView().setRequestFailedHint(
                getResources().getString(
                        R.string.load_remind_list_failed));
        mRefreshView.getStateHintView().setNoDataHint(R.string.remind_empty_hint);
        mRefreshView.setDivider(getResources().getDrawable(R.drawable.list_view_line_divider));
        mRefreshView.setDividerHeight(1);
        mRefreshView.setOnRefreshStartListener(this);
        mRefreshView.a(this);
        mRefreshView.setOnLoadMoreStartListener(this);

        mRefreshView.setHeaderDividersEnabled(false);
        mRefreshView.setFooterDividersEnabled(false);

        mAdapter = new RemindListAdapter(this);
        // The adapter gets the cached list at once, so rows can show before the first request
        // returns.
        mResult = Cache.H();
        mAdapter.a(mResult);
        mRefreshView.setAdapter(mAdapter);

        mRefreshView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view,
                                    int position, long id) {
                // Positions at or past the data size are ignored, so only taps on loaded items
                // act.
                if (null != mResult && mResult.getDataList().size() > position) {
                    checkTopicAndEntry(mResult.getDataList().get(position));
                    // The topic lookup and the read request are both started here without waiting
                    // on each other. Navigation therefore happens whether or not marking read
                    // succeeds.
                    markRead(mResult, position);
                }
            }
        });

        mRefreshView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view,
                                           int position, long id) {
                // The dialog is shown, and true returned, only for a position inside the loaded
                // data.
                if (null != mResult && mResult.getDataList().size() > position) {
                    showOptionDialog(mResult.getDataList().get(position));
                    return true;
                }
                return false;
            }
        });

        setContentView(mRefreshView);
    }

    private void showOptionDialog(final RemindListResult.Data data) {
        TextListDialog<Object> textListDialog = new TextListDialog<>(this,
                new OnValueSelectListener<Object>() {
                    @Override
                    public void onValueSelected(Dialog dialog, PopupWindow popupWindow,
                                                int position, String itemText,
                                                String value, long id, Object extra) {
                        // Position 0 deletes the remind and position 1 stops reminders for it,
                        // following the order of R.array.remind_option. Other positions do
                        // nothing.
                        if (position == 0) {
                            deleteRemind(data);
                        } else if (position == 1) {
                            noLongerRemind(data);
                        }
                    }
                });

        textListDialog.b(8);
        textListDialog.a().c(this.getResources()
                .getColor(R.color.standard_txt_thin_gray));
        textListDialog.a().a(this.getResources()
                .getStringArray(R.array.remind_option));
        textListDialog.show();
    }

    /**
     * Looks up the topic before navigating. Official topics go through OfficialTopicAPI, and a
     * successful lookup opens DeletedTopicActivity. Other topics go through FamilyAPI and open
     * FamilyCommentsActivity when the returned title is non-null, otherwise DeletedTopicActivity.
     */
    public void checkTopicAndEntry(final RemindListResult.Data data) {
        if (data.getTopicType() == TopicType.OFFICIAL_TOPIC) {
            OfficialTopicAPI.a(data.getTopicId()).a(
                    new RequestCallback<OfficialTopicInfoResult>() {
                        @Override
                        public void onRequestSuccess(OfficialTopicInfoResult result) {
                            Intent intent = new Intent(RemindActivity.this,
                                    DeletedTopicActivity.class);
                            startActivity(intent);
                        }

                        // A failed official-topic lookup shows no message and opens no screen.
                        @Override
                        public void onRequestFailure(OfficialTopicInfoResult errorResult) {
                        }
                    });
        } else {
            FamilyAPI.topicInfo(data.getTopicId()).execute(
                    new RequestCallback<TopicInfoResult>() {
                        @Override
                        public void onRequestSuccess(TopicInfoResult result) {
                            // A null title in the returned topic info sends the user to the
                            // deleted-topic screen instead of the comments.
                            if (result.getData().getTitle() != null) {
                                Intent commentsIntent = new Intent(RemindActivity.this, FamilyCommentsActivity.class);
                                // The comments screen reads topic_id and topic_title. The title
                                // extra carries this remind's content, not the title just fetched.
                                commentsIntent.putExtra("topic_id",
                                        data.getTopicId());
                                commentsIntent.putExtra("topic_title",
                                        data.getContent());
                                startActivity(commentsIntent);
                            } else {
                                Intent intent = new Intent(RemindActivity.this,
                                        DeletedTopicActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onRequestFailure(TopicInfoResult errorResult) {
                            // Only the family-topic path tells the user that the lookup failed.
                            PromptUtils.showToast(R.string.get_topic_info_fail);
                        }
                    });
        }
    }

    private void markRead(final RemindListResult result, final int position) {
        String userId = UserUtils.getAccessToken();
        // Nothing is sent without a token. The access token is passed both as the user id argument
        // and as the request token.
        if (!StringUtils.b(userId)) {
            // The item is captured now, so the callback works on this remind even if the list
            // changes before the reply.
            final RemindListResult.Data datum = result.getDataList().get(position);
            UserSystemAPI.h(userId, datum.getId()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult retValue) {
                            // The count is lowered only if the item was still unread, checked
                            // before markRead. For example, a count of 5 becomes 4, and a second
                            // tap on the same item leaves it at 4.
                            if (!datum.isAlreadyRead()) {
                                Cache.a(Integer.valueOf(Cache.W() - 1));
                            }
                            datum.markRead();
                            // The cache and adapter are refreshed from mResult, which at click
                            // time is the same list passed in as result.
                            Cache.a(mResult);
                            mAdapter.a(mResult);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailure(BaseResult errorResult) {
                            // On failure nothing is changed and the list is only redrawn.
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    private void deleteRemind(final RemindListResult.Data data) {
        String userId = UserUtils.getAccessToken();
        if (!StringUtils.b(userId)) {
            // The server delete is keyed by the remind's id. The local list is only changed once
            // the server reports success.
            UserSystemAPI.i(userId, data.getId()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult retValue) {
                            // As with reading, only an unread item lowers the count, so deleting a
                            // read remind leaves it unchanged.
                            if (!data.isAlreadyRead()) {
                                Cache.a(Integer.valueOf(Cache.W() - 1));
                            }
                            // The same object is removed from mResult, and the shortened list is
                            // then cached and rebound so its row disappears.
                            mResult.getDataList().remove(data);
                            Cache.a(mResult);
                            mAdapter.a(mResult);
                            mAdapter.notifyDataSetChanged();

                            PromptUtils.showToast(R.string.delete_success);
                        }

                        @Override
                        public void onRequestFailure(BaseResult errorResult) {
                            PromptUtils.showToast(R.string.delete_fail);
                        }
                    });
        }
    }

    private void noLongerRemind(final RemindListResult.Data data) {
        // 用户ID
        String userId = UserUtils.getAccessToken();
        if (!StringUtils.b(userId)) {
            // Both callbacks are empty, so the list, cache and count stay as they are whatever the
            // server answers.
            UserSystemAPI.j(userId, data.getId()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {

                        }

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so whatever p() does to the list view
        // repeats each time the screen is shown again.
        mRefreshView.p();
    }

    private void requestRemindList(boolean isRefresh) {
        // Copied into a final local so the anonymous callbacks can read it.
        final boolean refresh = isRefresh;
        String userId = UserUtils.getAccessToken();
        if (!StringUtils.b(userId)) {
            // A refresh passes null to ResultUtils.a, so the page ignores what is loaded. A
            // load-more passes mResult together with SIZE.
            final int page = isRefresh ? ResultUtils.a(null, SIZE) : ResultUtils
                    .a(mResult, SIZE);
            UserSystemAPI.f(userId, page, SIZE).executeWithToken(
                    UserUtils.getAccessToken(),
                    new RequestCallback<RemindListResult>() {
                        @Override
                        public void onRequestSuccess(RemindListResult result) {
                            // The requested page and size are written onto the reply. The next
                            // ResultUtils.a(mResult, SIZE) call then sees the values this list was
                            // fetched with.
                            result.setPage(page);
                            result.setSize(SIZE);
                            // Read from this page alone, before it is merged.
                            checkIfAllDataLoaded(result);
                            // On refresh, null stands in for the old list, so the new page
                            // replaces it. On load-more, the page is merged with mResult, and the
                            // merged list is then cached and bound.
                            mResult = ResultUtils.a(refresh ? null
                                    : mResult, result);
                            Cache.a(mResult);
                            mAdapter.a(mResult);
                            mAdapter.notifyDataSetChanged();

                            // Refresh and load-more are ended through different list-view calls,
                            // paired with those in loadDataDownFail.
                            if (refresh) {
                                mRefreshView.q();
                            } else {
                                mRefreshView.s();
                            }
                        }

                        @Override
                        public void onRequestFailure(
                                RemindListResult errorResult) {
                            loadDataDownFail(refresh);
                        }
                    });
        } else {
            // Without a token, the started refresh or load-more is still ended, as on a server
            // failure.
            loadDataDownFail(refresh);
        }
    }

    private void loadDataDownFail(boolean refresh) {
        if (refresh) {
            mRefreshView.r();
        } else {
            mRefreshView.t();
        }

    }

    /**
     * 检查是否所有数据都加载之尽头
     *
     * @param result RemindListResult
     */
    private void checkIfAllDataLoaded(RemindListResult result) {
        mIsAllLoaded = result.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        // Load-more passes false, so the page comes from mResult and the reply is merged into it.
        requestRemindList(false);
    }

    @Override
    public void onRefreshStart() {
        // Pull-to-refresh passes true, so the reply is merged with null and replaces mResult.
        requestRemindList(true);
    }
}
