/*
 * Shows the signed-in user's notices in a pull-to-refresh list that loads SIZE items per page,
 * starting from the list returned by Cache.I(). Refresh and load-more gestures from the list view
 * both lead to requestNoticeList. Its success callback merges the page into mResult, writes the
 * result back to the cache and rebinds the adapter. A tap opens the notice in NoticeInfoActivity
 * and asks the server to mark it read. A long press offers a dialog whose first option deletes the
 * notice on the server. After a successful read or delete of an unread item, the count from
 * Cache.X() is written back one lower through Cache.c, so the list and that count change together.
 */
package com.welnotix.android.activity.user.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.NoticeListAdapter;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.NoticeListResult;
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

/**
 * <p/>
 * 通知Activity
 */
public class NoticeActivity extends BaseSlideClosableActivity implements
        ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener,
        ZrcListView.OnRefreshStartListener {
    public static final String TAG = "NoticeFragment";
    /**
     * Page size for every list request. It is also stamped onto each returned page and passed to
     * ResultUtils.a when choosing the page to request.
     */
    private static final int SIZE = 50;

    private ZrcListView mRefreshView;
    private NoticeListAdapter mAdapter;
    /**
     * The list bound to the adapter. It starts from the cache and is replaced by the merged result
     * after each successful page, so handlers test it for null before use.
     */
    private NoticeListResult mResult;
    /**
     * Copied from the last page's isAllDataLoaded and reported to the list view through
     * isAllDataLoaded(). It is false until a page arrives.
     */
    private boolean mIsAllLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRefreshView = (ZrcListView) View.inflate(this, R.layout.refresh_load_list_view, null);
        mRefreshView.getStateHintView().setRequestingHint(
                getResources().getString(R.string.loading_notice_list));
        mRefreshView.getStateHintView().setRequestFailedHint(
                getResources().getString(
                        R.string.load_notice_list_failed));
        mRefreshView.getStateHintView().setNoDataHint(R.string.notice_empty_hint);
        mRefreshView.setDivider(getResources().getDrawable(R.drawable.list_view_line_divider));
        mRefreshView.setDividerHeight(1);
        mRefreshView.setOnRefreshStartListener(this);
        mRefreshView.a(this);
        mRefreshView.setOnLoadMoreStartListener(this);

        mRefreshView.setHeaderDividersEnabled(false);
        mRefreshView.setFooterDividersEnabled(false);

        mAdapter = new NoticeListAdapter(this);
        // The adapter is bound to the cached list at once, so rows can show before the network
        // answers.
        mResult = Cache.I();
        mAdapter.a(mResult);
        mRefreshView.setAdapter(mAdapter);

        mRefreshView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view,
                                    int position, long id) {
                // Positions at or past the data size are ignored, so a tap that does not map to a
                // loaded notice does nothing.
                if (null != mResult && mResult.getDataList().size() > position) {
                    enterNoticeInfo(mResult.getDataList().get(position));
                    // Navigation starts before the read request, so the notice opens even if
                    // marking it read fails or no token is available.
                    markRead(mResult, position);
                }
            }
        });

        mRefreshView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view,
                                           int position, long id) {
                if (null != mResult && mResult.getDataList().size() > position) {
                    showOptionDialog(mResult.getDataList().get(position));
                    // True is returned only when a dialog was actually shown for a loaded item.
                    return true;
                }
                return false;
            }
        });

        setContentView(mRefreshView);
    }

    /**
     * 显示操作选项，如：删除
     *
     * @param datum 数据
     */
    private void showOptionDialog(final NoticeListResult.Data datum) {
        TextListDialog<Object> textListDialog = new TextListDialog<>(this,
                new OnValueSelectListener<Object>() {
                    @Override
                    public void onValueSelected(Dialog dialog, PopupWindow popupWindow,
                                                int position, String itemText,
                                                String value, long id, Object extra) {
                        // Only the first entry of R.array.notice_option acts; any other position
                        // is ignored.
                        if (position == 0) {
                            deleteNotice(datum);
                        }
                    }
                });

        textListDialog.b(8);
        textListDialog.a().c(this.getResources()
                .getColor(R.color.standard_txt_dark_gray));
        textListDialog.a().a(this.getResources()
                .getStringArray(R.array.notice_option));

        textListDialog.show();
    }

    /**
     * 删除消息
     *
     * @param datum 数据
     */
    private void deleteNotice(final NoticeListResult.Data datum) {
        // 用户ID
        String userId = UserUtils.getAccessToken();
        // Nothing is sent without a token. The access token serves both as the user id argument
        // and as the request token.
        if (!StringUtils.b(userId)) {
            UserSystemAPI.f(userId, datum.getNoticeId()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // The count is lowered only if the notice was unread, so deleting a
                            // read notice leaves it unchanged; for example, a count of 3 becomes 2
                            // only for an unread one.
                            if (!datum.isAlreadyRead()) {
                                Cache.c(Integer.valueOf(Cache.X() - 1));
                            }
                            // The same object is removed from the list, and the shortened list is
                            // then saved to the cache and rebound so the row disappears.
                            mResult.getDataList().remove(datum);
                            Cache.a(mResult);
                            mAdapter.a(mResult);
                            mAdapter.notifyDataSetChanged();

                            PromptUtils.showToast(R.string.delete_success);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(R.string.delete_fail);
                        }
                    });
        }
    }

    /**
     * 进入NoticeInfo页面
     *
     * @param datum 数据
     */
    private void enterNoticeInfo(NoticeListResult.Data datum) {
        String noticeTitle = datum.getTitle();
        String noticeContent = datum.getContent();
        long noticeTime = datum.getTimeStamp();

        Intent noticeInfoIntent = new Intent(this,
                NoticeInfoActivity.class);
        // The detail screen receives title, content and timestamp under notice_title,
        // notice_content and notice_time, and must read the same keys.
        noticeInfoIntent.putExtra("notice_title",
                noticeTitle);
        noticeInfoIntent.putExtra(
                "notice_content", noticeContent);
        noticeInfoIntent.putExtra("notice_time",
                noticeTime);
        startActivity(noticeInfoIntent);
    }

    /**
     * 标记已读
     *
     * @param result 数据
     * @param position 位置
     */
    private void markRead(final NoticeListResult result, final int position) {
        // 用户ID
        String userId = UserUtils.getAccessToken();
        if (!StringUtils.b(userId)) {
            // The item is captured now, so the callback updates this notice even if the list
            // changes before the reply.
            final NoticeListResult.Data datum = result.getDataList().get(position);
            UserSystemAPI.g(userId, datum.getNoticeId()).executeWithToken(UserUtils.getAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult retValue) {
                            // isAlreadyRead is checked before markReaded, so the count drops only
                            // for a notice still unread when the reply comes; a second tap leaves
                            // the count alone.
                            if (!datum.isAlreadyRead()) {
                                Cache.c(Integer.valueOf(Cache.X() - 1));
                            }
                            datum.markReaded();
                            Cache.a(result);
                            mAdapter.a(result);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailure(BaseResult errorResult) {
                            // On failure the data is left unchanged and the list is only redrawn.
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so whatever p() does to the list view
        // repeats each time the screen returns.
        mRefreshView.p();
    }

    /**
     * 请求通知List
     *
     * @param isRefresh 是否下拉刷新
     */
    private void requestNoticeList(boolean isRefresh) {
        // Copied into a final local so the anonymous callback can read it.
        final boolean refresh = isRefresh;
        String userId = UserUtils.getAccessToken();
        if (!StringUtils.b(userId)) {
            // A refresh passes null to ResultUtils.a, so the page does not depend on what is
            // loaded. A load-more passes the current mResult with SIZE.
            final int page = isRefresh ? ResultUtils.a(null, SIZE) : ResultUtils
                    .a(mResult, SIZE);
            UserSystemAPI.e(userId, page, SIZE).executeWithToken(
                    UserUtils.getAccessToken(),
                    new RequestCallback<NoticeListResult>() {
                        @Override
                        public void onRequestSuccess(NoticeListResult result) {
                            // The requested page and size are stamped onto the reply before
                            // merging. As a result, the list that later goes into
                            // ResultUtils.a(mResult, SIZE) carries the values it was fetched with.
                            result.setPage(page);
                            result.setSize(SIZE);
                            // Taken from this page alone, before merging.
                            checkIfAllDataLoaded(result);
                            // On refresh, null stands in for the old list, so the new page is
                            // merged with nothing. On load-more, it is merged with mResult.
                            mResult = ResultUtils.a(refresh ? null
                                    : mResult, result);
                            Cache.a(mResult);
                            mAdapter.a(mResult);
                            mAdapter.notifyDataSetChanged();

                            // Refresh and load-more end the list view's state through separate
                            // calls, paired with the two calls in loadDataDownFail.
                            if (refresh) {
                                mRefreshView.q();
                            } else {
                                mRefreshView.s();
                            }
                        }

                        @Override
                        public void onRequestFailure(
                                NoticeListResult errorResult) {
                            loadDataDownFail(refresh);
                        }
                    });
        } else {
            // Without a token, the refresh or load-more already started is still ended, as on a
            // server failure.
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
     * @param result NoticeListResult
     */
    private void checkIfAllDataLoaded(NoticeListResult result) {
        mIsAllLoaded = result.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllLoaded;
    }

    @Override
    public void onLoadMoreStart() {
        // Load-more requests with isRefresh false, so the page is derived from mResult and the
        // reply is merged into it.
        requestNoticeList(false);
    }

    @Override
    public void onRefreshStart() {
        // Pull-to-refresh requests with isRefresh true, so the reply is merged with null and
        // replaces mResult.
        requestNoticeList(true);
    }
}
