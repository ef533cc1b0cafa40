/*
 * Lists the comments of one topic, identified by the topic_id and topic_title intent extras, under
 * a topic info header. A refresh loads the first 30 comments. A load-more turns the number of
 * comments already held into 10-per-page page numbers and requests the next page. The adapter's
 * TopicCommentResult is the only stored list state, and each callback replaces it. Tapping a
 * comment opens the reply screen and the action bar button opens the add-comment screen. Both
 * actions require login and otherwise show a toast and open the login screen.
 */
package com.welnotix.android.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.TopicCommentResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.FamilyCommentListAdapter;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.family.TopicInfoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose()
public class FamilyCommentsActivity extends ActionBarActivity implements ZrcListView.OnRefreshStartListener, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnItemClickListener, ZrcListView.OnAllDataLoadedProvider {
    public NBSTraceUnit _nbs_trace;
    private ZrcListView mListView;
    /**
     * Both values are read from the launching intent and are null when the extra is missing.
     */
    private String mTopicId;
    private String mTopicTitle;
    private FamilyCommentListAdapter mAdapter;
    private boolean mIsAllDataLoaded = false;

    /**
     * Load-more pages use 10 items while a refresh fetches 30, so onLoadMoreStart has to convert
     * the loaded count into PAGE_SIZE pages.
     */
    private final static int PAGE_SIZE = 10;
    private final static int REFRESH_PAGE_SIZE = 30;

    private final static int ERROR_CODE_TOPIC_DEL = 30406; // 话题被删除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_comment_list);
        mTopicId = getIntent().getStringExtra("topic_id");
        mTopicTitle = getIntent().getStringExtra("topic_title");
        mListView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
        // The layout's root view is cast to TopicInfoView, so topic_info must inflate to that type
        // or a ClassCastException is thrown.
        View headerView = View.inflate(this,R.layout.topic_info,null);
        ((TopicInfoView)headerView).setTopicId(mTopicId,mTopicTitle);
        mListView.addHeaderView(headerView);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_color));
        mListView.setDividerHeight(DisplayUtils.dp2px(1));
        mListView.getStateHintView().setVisibility(View.GONE);

        mAdapter = new FamilyCommentListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshStartListener(this);
        mListView.enableLoadMore(this);
        mListView.setOnLoadMoreStartListener(this);
        mListView.setOnItemClickListener(this);
        getActionBarController().addImageAction(R.drawable.icon_no_notice).setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                addComment();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Refreshes on every resume, including when returning from the add-comment or reply
        // screens, so the list is reloaded from page one each time.
        mListView.refresh();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    private void addComment(){
        if(!UserUtils.isAlreadyLogin()){
            PromptUtils.showToast(R.string.please_login);
            startActivity(new Intent(this, EntryLoginActivity.class));
        } else{
            Intent intent = new Intent(this, FamilyAddCommentActivity.class);
            intent.putExtra("topic_id", mTopicId);
            intent.putExtra("topic_title", mTopicTitle);
            startActivity(intent);
        }
    }
    
    /** 判断是否在补充view中 **/
    public static boolean isListHeaderOrFooter(ZrcListView listView, int position){
        // Positions count headers first and footers last. With 1 header, 1 footer and an adapter
        // count of 12, positions 0 and 11 return true and positions 1 to 10 return false.
        int headerCount = listView.getHeaderViewsCount();
        int footerCount = listView.getFooterViewsCount();
        
        if (position < headerCount || position >= listView.getAdapter().getCount() - footerCount) {
            return true;
        }
        
        return false;
    }

    private void checkIfAllDataLoaded(TopicCommentResult topicCommentResult){
        mIsAllDataLoaded = topicCommentResult.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllDataLoaded;
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        if(!UserUtils.isAlreadyLogin()){
            PromptUtils.showToast(R.string.please_login);
            startActivity(new Intent(this, EntryLoginActivity.class));
        } else{
            
            if (!isListHeaderOrFooter(mListView, position)){
                // Removes the header offset to index the comment data. With 1 header, position 3
                // maps to comment index 2.
                int pos = position - mListView.getHeaderViewsCount();
                TopicCommentResult.Data commentData = mAdapter.getTopicCommentResult().getDataList().get(pos);
                Intent intent = new Intent(this, FamilyReplyCommentActivity.class);
                // The reply screen receives the comment's id and the commenter's nickname as the
                // comment_id and reply_user extras.
                intent.putExtra("comment_id", commentData.getId());
                intent.putExtra("reply_user", commentData.getNickName());
                startActivity(intent);
            }
        }
    }
    
    @Override
    public void onLoadMoreStart() {
        TopicCommentResult result = mAdapter.getTopicCommentResult();
        // Derives how many PAGE_SIZE pages are covered. After a refresh (page 1, size 30) the
        // total is 30, curPage is 3 and page 4 is requested. A total of 35 rounds up to page 4, so
        // page 5 is requested. With no result yet, page 2 is requested.
        int curPage = 1;
        if (result != null){
            int total = result.getPage() * result.getSize();
            curPage = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
        }
        final int nextPage =  curPage + 1;
        
        FamilyAPI.topicComment(mTopicId, PAGE_SIZE, nextPage).execute(new RequestCallback<TopicCommentResult>() {
            
            @Override
            public void onRequestSuccess(TopicCommentResult result) {
                result.setSize(PAGE_SIZE);
                // The all-loaded flag is taken from this single page before it is merged with the
                // earlier comments.
                checkIfAllDataLoaded(result);
                mListView.setLoadMoreSuccess();
                // The merged result is stamped with nextPage and PAGE_SIZE so that the next
                // load-more computes its total from them, for example page 4 times 10 gives 40 and
                // then page 5.
                result = ResultUtils.combineResult(mAdapter.getTopicCommentResult(), result);
                result.setPage(nextPage);
                result.setSize(PAGE_SIZE);
                mAdapter.setTopicCommentResult(result);
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onRequestFailure(TopicCommentResult result) {
                mListView.setLoadMoreFail();
            }
        });
    }

    @Override
    public void onRefreshStart() {
        FamilyAPI.topicComment(mTopicId, REFRESH_PAGE_SIZE, 1).execute(new RequestCallback<TopicCommentResult>() {
            
            @Override
            public void onRequestSuccess(TopicCommentResult result) {
                // A successful refresh replaces the whole adapter result with page 1 at size 30,
                // dropping any pages added by load-more.
                result.setPage(1);
                result.setSize(REFRESH_PAGE_SIZE);
                checkIfAllDataLoaded(result);
                mListView.setRefreshSuccess();
                mAdapter.setTopicCommentResult(result);
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onRequestFailure(TopicCommentResult result) {
                // The refresh indicator is reset first, whatever error code came back.
                mListView.setRefreshFail();
                // 话题已被删除
                if (result.getCode() != ERROR_CODE_TOPIC_DEL){
                    // The network error toast appears only while this activity is the current one
                    // and not finishing, so a late failure after leaving the screen shows nothing.
                    if (ActivityManager.instance().isCurrentActivity(FamilyCommentsActivity.this) && !FamilyCommentsActivity.this.isFinishing()){
                        PromptUtils.showToast(R.string.internet_error);
                    }
                }
            }
        });
        
    }

    /**
     * This override and the lifecycle overrides below only wrap the framework call with tracing
     * instrumentation calls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
