/*
 * Shows one star's feed of dynamic posts in a horizontally paged view, opened at an index into the
 * StarDynamicDataHelper list passed in the arguments. init wires the listeners and calls
 * requestData, whose reply fills the adapter, and setWindowStyle sets the counter total, live
 * badge, header and start page before setViewData fills the bottom bar. The praise button and the
 * live badge carry the current page's DynamicData as their view tags, and like, follow, share and
 * room-entry actions read it from there. Reaching either end page fetches 50 more posts from that
 * side, and swiping past either end while the star is live enters the live room.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.StarDynamicAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsReportHelper;
import com.welnotix.android.utils.BaseOnPageChangeListener;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.MathUtils;
import com.welnotix.android.utils.PreferenceUtil;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.StarDynamicDataHelper;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.StarDynamicPagerAdapter;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.like.LikeButton;
import com.welnotix.android.widget.like.LikeLayout;
import com.welnotix.android.widget.like.OnLikeListener;
import com.welnotix.android.widget.popwindow.SharePopupWindow;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 类描述： 么么圈个人详情
 */
@NBSInstrumented
public class StarDynamicInfoFragment extends BaseFragment implements OnDataChangeObserver {

    @BindView(R.id.imgHeader)
    RoundImageView imgHeader;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Besides the "n / total" text, its tag holds the total post count as an Integer, set in
     * setWindowStyle and unboxed in setViewData.
     */
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.imgClose)
    ImageView imgClose;

    @BindView(R.id.tvLiveCount)
    TextView tvLiveCount;
    @BindView(R.id.imgPlaying)
    LinearLayout llGoLive;
    @BindView(R.id.imgGo)
    ImageView imgGo;
    @BindView(R.id.rlEnterRoom)
    RelativeLayout rlEnterRoom;

    @BindView(R.id.llHeader)
    LinearLayout llHeader;

    /**
     * The praise button's tag holds the DynamicData of the page on screen; setViewData sets it,
     * and requestDynamicUp and the double-tap callback cast it back.
     */
    @BindView(R.id.A137b001)
    LikeButton imgPraise;
    @BindView(R.id.A137b002)
    ImageView imgShare;
    @BindView(R.id.A137b003)
    TextView tvAttention;
    /**
     * Visible only while the star is live; its tag holds the current page's data for enterRoom,
     * and its visibility also gates the edge-swipe entry and the isLive flag sent with room and
     * follow requests.
     */
    @BindView(R.id.A137b004)
    RoundRelativeLayout rlLive;
    @BindView(R.id.tvPraiseCount)
    TextView tvPraiseCount;
    @BindView(R.id.tvShareCount)
    TextView tvShareCount;
    /**
     * One-time guide overlay shown on the first close tap only; any touch hides it.
     */
    @BindView(R.id.llGuide)
    LinearLayout llGuide;

    @BindView(R.id.llBottom)
    RelativeLayout llBottom;

    @BindView(R.id.llTitle)
    RelativeLayout llTitle;

    private StarDynamicPagerAdapter mAdapter;

    private Unbinder bind;

    /**
     * Index into StarDynamicDataHelper's list for the entry that opened this screen; stays 0 when
     * no arguments are set.
     */
    private int mPosition;

    public static final String STAR_DYNAMIC_POSITION = "mPosition";
    /**
     * Star of the opening entry, used to decide whether the follow button shows and to match
     * follow-success callbacks.
     */
    private long mStarId;

    /**
     * Page flags sent to the list request: LEFT loads posts before the first page, RIGHT loads
     * posts after the last.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    /**
     * Minimum horizontal travel, in raw touch pixels, before an edge swipe counts as entering the
     * room.
     */
    private static final float CRITICAL_VALUE = 50;

    /**
     * The only place the position argument is written; init reads it back under the same key.
     */
    public static final Fragment instance(int position) {
        StarDynamicInfoFragment fragment = new StarDynamicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STAR_DYNAMIC_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment", container);
        // Inflated with a null parent, so layout params from the container are not applied; views
        // must be bound before init, which touches them all.
        View view = inflater.inflate(R.layout.layout_star_dynamic_live, null);
        bind = ButterKnife.bind(this, view);
        saveTagName(container);
        init();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment");
        return view;
    }

    protected void init() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPosition = bundle.getInt(STAR_DYNAMIC_POSITION);
        }
        // The helper may return null for an index outside its list; an empty DynamicData then
        // stands in, so mStarId and the first request use its default values.
        StarDynamicResult.DynamicData dynamicData = StarDynamicDataHelper.instance().getDynamicInfo(mPosition);
        if (dynamicData == null) {
            dynamicData = new StarDynamicResult.DynamicData();
        }

        mStarId = dynamicData.getStarId();

        mAdapter = new StarDynamicPagerAdapter();
        viewPager.setAdapter(mAdapter);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_img_dynamic);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized to 13
        // by 10 dp here.
        drawable.setBounds(0, 0, DisplayUtils.dp2px(13), DisplayUtils.dp2px(10));
        tvCount.setCompoundDrawables(drawable, null, null, null);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference defaults to true, so the first tap ever only shows the guide and
                // clears the flag; only later taps close the screen.
                if (PreferenceUtil.getInstance().getBooleanValue("star_dynamic_first_cloase", true)) {
                    PreferenceUtil.getInstance().setBooleanValue("star_dynamic_first_cloase", false);
                    llGuide.setVisibility(View.VISIBLE);
                    llGuide.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            llGuide.setVisibility(View.GONE);
                            // Returning false lets the touch reach the views beneath the guide as
                            // it hides.
                            return false;
                        }
                    });
                } else {
                    if (getActivity() == null) {
                        startActivity(new Intent(v.getContext(), MainActivity.class));
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setViewData(position);
                // Only the two end pages trigger loading: page 0 asks for older posts on the LEFT
                // side, the last page for more on the RIGHT.
                if (position == 0) {
                    requestLoadMoreData(LEFT, position);
                } else if (position == mAdapter.getCount() - 1) {
                    requestLoadMoreData(RIGHT, position);
                }
            }
        });

        ScrollToRoom();

        checkattention();

        handleLikeClick();

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The observer is added on each share tap and removed in onDataChanged after one
                // String notification, so it is only listening while a share is pending.
                DataChangeNotification.getInstance().addObserver(IssueKey.SHARE_COUNT_CHANGE, StarDynamicInfoFragment.this);
                int currentItem = viewPager.getCurrentItem();
                StarDynamicInfoResult.DynamicData data = mAdapter.getItemData(currentItem);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(v.getContext(), data);
                sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sharePopupWindow.setTaget(mAdapter.getPrimaryItem());
                StarDynamicDataHelper.instance().addShareData(data);
            }
        });
        // Loads the first batch anchored on the opening post's id; nothing on screen has data
        // until this reply arrives.
        requestData(dynamicData.getId(), mStarId);

        trackViewScreen();
    }

    private void handleLikeClick() {

        imgPraise.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                requestDynamicUp(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                requestDynamicUp(false);
            }
        });

        mAdapter.setOnLikeClickListener(new LikeLayout.LikeClickListener.LikeClickCallBack() {
            @Override
            public void doubleClick() {
                // A double tap only likes, never unlikes: it fires only when the post is not
                // marked as liked and the button is not already checked.
                if (!((StarDynamicInfoResult.DynamicData) imgPraise.getTag()).isUp() && !imgPraise.isChecked()) {
                    requestDynamicUp(true);
                }
            }

            @Override
            public void oneClick() {

            }
        });
    }

    /**
     * One endpoint serves both like and unlike; isPrise only decides how the local count and state
     * change once the server answers.
     */
    private void requestDynamicUp(final boolean isPrise) {
        final StarDynamicInfoResult.DynamicData dynamicData = (StarDynamicInfoResult.DynamicData) imgPraise.getTag();

        StarDynamicAPI.requestDynamicUp(dynamicData.getId())
                .setTag(activityName)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        // Views are null after onDestroy unbinds them, so a late reply is dropped.
                        if (tvPraiseCount == null) {
                            return;
                        }
                        int count = dynamicData.getUpCount();
                        if (!isPrise) {
                            tvPraiseCount.setText(R.string.star_dynamic_like);
                            count = count - 1;
                        } else { // 点赞
                            // Liking increments only if the post was not already liked, so a
                            // repeat like keeps the count: upCount 5 with isUp false becomes 6,
                            // and unliking then gives 5.
                            if (!dynamicData.isUp()) {
                                count = count + 1;
                            }
                        }
                        dynamicData.setUp_count(count);
                        tvPraiseCount.setText(getCountStr(count));
                        dynamicData.setIsUp(isPrise);
                        imgPraise.setLiked(isPrise);
                    }

                    @Override
                    public void onRequestFailure(BaseResult failureResult) {
                        PromptUtils.showToast(failureResult.getMessage());
                        if (imgPraise != null) {
                            // On failure the button and flag are set to the opposite of the
                            // requested state, undoing the optimistic toggle.
                            imgPraise.setLiked(!isPrise);
                        }
                        dynamicData.setIsUp(!isPrise);

                    }
                });
    }

    private void setViewData(int position) {
        StarDynamicInfoResult.DynamicData data = mAdapter.getItemData(position);
        rlLive.setTag(data);
        // Casts the tag stored by setWindowStyle, so this must run after the first reply; at
        // position 2 with a total of 10 the label reads "3 / 10".
        int count = (int) tvCount.getTag();
        tvCount.setText((position + 1) + " / " + count);
        // 分享
        tvShareCount.setText(getCountStr(data.getShareCount()));
        // 点赞
        tvPraiseCount.setText(getCountStr(data.getUpCount()));
        imgPraise.setTag(data);

        // A post with no likes shows the like label instead of a zero count.
        if (data.getUpCount() == 0) {
            tvPraiseCount.setText(R.string.star_dynamic_like);
        }

        imgPraise.setLiked(data.isUp());

        // Analytics tracking is wrapped so that a reporting error cannot stop the page update.
        try {
            new SensorsReportHelper()
                    .putUserId()
                    .put("owner_id", data.getStarId())
                    .put("slide_type", "slide_up_down")
                    .track("slide_around");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ScrollToRoom() {

        // The counter state lives in the listener, so each gesture starts from its own ACTION_DOWN
        // position and may enter the room at most once.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            float startX = 0;
            boolean entered = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        entered = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (rlLive.getVisibility() != View.GONE) {
                            // Positive when the finger moves left, negative when it moves right.
                            float moveX = startX - event.getX();

                            if (Math.abs(startX - event.getX()) < CRITICAL_VALUE) {
                                break;
                            } else {
                                int index = viewPager.getCurrentItem();
                                // Enters only at an edge moving outward: on page 0 with startX 300
                                // and x 360, moveX is -60, beyond the threshold of 50, so the room
                                // opens; on a middle page nothing happens.
                                if (!entered && (index == 0 && moveX < 0 || index == mAdapter.getCount() - 1 && moveX > 0)) {
                                    entered = true;
                                    enterRoom();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Always returns false so the ViewPager still receives the events and pages
                // normally.
                return false;
            }
        });
        rlLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom();
            }
        });
        rlEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom();
            }
        });

    }

    private void enterRoom() {
        // Uses the data of the page last passed to setViewData, not necessarily the opening entry.
        StarDynamicInfoResult.DynamicData data = (StarDynamicInfoResult.DynamicData) rlLive.getTag();
        if (getActivity() != null) {
            // The host activity is finished before navigating; getContext() remains usable while
            // the fragment is still attached.
            getActivity().finish();
        }
        RoomListResult.Data room = new RoomListResult.Data();
        // The star id doubles as the room id, and the live flag comes from whether the live badge
        // is showing.
        room.setRoomId(data.getStarId());
        room.setIsLive(rlLive.getVisibility() == View.VISIBLE);
        room.setStarId(data.getStarId());
        ShowUtils.autoEnterLiveOrZone(getContext(), room, "么么圈");
    }

    /**
     * 是否收藏过当前明星
     **/
    private void checkattention() {
        // The button is hidden for the user's own feed and for stars already followed.
        if (UserUtils.getUserId() == mStarId) {
            tvAttention.setVisibility(View.GONE);
        } else if (FollowedStarUtils.isMyFavStar(mStarId)) {
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
        }
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until onAddFavStarSuccess or onAddFavStarFail
                // dismisses it.
                PromptUtils.showProgressDialog(v.getContext(), R.string.committing);
                StarDynamicInfoResult.DynamicData data = mAdapter.getItemData(viewPager.getCurrentItem());
                // Follows the star of the page on screen, which is the star whose feed this screen
                // shows; the command center reports the result back through the command map.
                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, v.getContext(), data.getStarId(),
                        data.getNickName(), data.getPic(), data.getPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), rlLive.getVisibility() == View.VISIBLE, new Finance()));
            }
        });
    }

    /**
     * 请求网络
     */
    public void requestData(String lastId, long star_id) {
        // lastId anchors the server's window on the given post; the reply also carries the total
        // count, the 1-based index of that post, and live data.
        StarDynamicAPI.requestDynamicInfo(lastId, star_id)
                .setTag(activityName)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<StarDynamicInfoResult>() {

                    @Override
                    public void onRequestSuccess(StarDynamicInfoResult result) {
                        // The reply may arrive after the views were unbound, so it is ignored
                        // then.
                        if (viewPager == null) {
                            return;
                        }
                        List<StarDynamicInfoResult.DynamicData> items = result.getItems();
                        if (!CheckUtils.checkNull(items)) {
                            // Items are passed with false, the same flag used for a RIGHT load; an
                            // empty or null list leaves the adapter untouched.
                            mAdapter.notifyData(items, false);
                        }
                        setWindowStyle(result);
                        // Runs after setWindowStyle so the counter tag exists and the current page
                        // reflects the start index.
                        setViewData(viewPager.getCurrentItem());
                    }

                    @Override
                    public void onRequestFailure(StarDynamicInfoResult result) {
                        PromptUtils.showToast(result.getMessage());
                        // Also closes any progress dialog left open.
                        PromptUtils.dismissProgressDialog();
                    }
                });
    }

    private void setWindowStyle(StarDynamicInfoResult result) {

        /**
         * 是否在直播
         */
        rlLive.setVisibility(result.isLive() ? View.VISIBLE : View.GONE);
        // The server index is 1-based, hence the minus one below: index 3 selects page 2.
        int current_id = result.getIndex();
        tvCount.setTag(result.getCount());
        // The viewer count passes through APIConfig.fakeCount before formatting, then gets the
        // watching suffix.
        String liveCount = getCountStr(APIConfig.fakeCount(result.getVisiterCount())).concat(" 人正在观看");
        tvLiveCount.setText(liveCount);

        // Name and avatar come from the helper's opening entry, not from this reply.
        StarDynamicResult.DynamicData data = StarDynamicDataHelper.instance().getDynamicInfo(mPosition);
        if (data != null) {
            tvName.setText(data.getNickName());

            ImageUtils.requestImage(imgHeader,
                    data.getAvatar(),
                    data.getWidth(),
                    data.getHeight(),
                    R.drawable.default_user_bg,
                    false);
        }
        // Switches without animation so the start page appears directly.
        viewPager.setCurrentItem(current_id - 1, false);
        // The bottom bar and title bar stay hidden until the first reply has filled them.
        llBottom.setVisibility(View.VISIBLE);
        llTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound views, which is why the request callbacks check for null
        // views.
        if (bind != null) {
            bind.unbind();
        }
        // Drops any share observer still registered.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * 加载更多
     *
     * @param pageFlag 1：LEFT；2：RIGHT
     * @param position 当前位置
     */
    public void requestLoadMoreData(final int pageFlag, int position) {
        // The anchor is the post at the edge page, so a LEFT load fetches around the first post
        // and a RIGHT load around the last.
        final StarDynamicInfoResult.DynamicData data = mAdapter.getItemData(position);
        StarDynamicAPI.requestDynamicList(data.getId(), data.getStarId(), pageFlag, 50)
                .setTag(activityName)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<StarDynamicInfoResult>() {
                    @Override
                    public void onRequestSuccess(StarDynamicInfoResult result) {
                        List<StarDynamicInfoResult.DynamicData> items = result.getItems();
                        // Used as the sign that the views are still bound.
                        if (tvPraiseCount == null) {
                            return;
                        }
                        if (!CheckUtils.checkNull(items)) {
                            // true only for LEFT, so the adapter can place the older posts before
                            // the current ones.
                            mAdapter.notifyData(items, pageFlag == LEFT);
                        }
                    }

                    @Override
                    public void onRequestFailure(StarDynamicInfoResult result) {

                    }
                });
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        super.onLoadCommandMap(map);
        // Commands are dispatched by reflection on these method names, so renaming either public
        // handler or changing its Long parameter would break follow feedback.
        CommandMapBuilder.from(this, map)
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail");
    }

    public void onAddFavStarFail(Long starId) {
        PromptUtils.dismissProgressDialog();
    }

    public void onAddFavStarSuccess(Long starId) {
        // The Long unboxes for a numeric comparison; results for other stars only close the
        // dialog.
        if (starId == mStarId) {
            tvAttention.setVisibility(View.GONE);
        }
        PromptUtils.dismissProgressDialog();
    }

    private String getCountStr(int count) {
        // Adds the ten-thousand suffix once count reaches 10000; the number itself is formatted by
        // MathUtils.getCount.
        return MathUtils.getCount(count).concat(count >= 10000 ? "万" : "");
    }

    @Override
    public void onDataChanged(IssueKey key, final Object data) {
        if (data == null) {
            return;
        }
        // Share notifications carry the post id as a String; other payload types are ignored.
        if (data instanceof String) {
            if (viewPager == null) {
                return;
            }
            int currentItem = viewPager.getCurrentItem();
            StarDynamicInfoResult.DynamicData itemData = mAdapter.getItemData(currentItem);
            // Updates the count only if the shared post is still the page on screen, but
            // unregisters in every case.
            if (((String) data).equals(itemData.getId())) {
                tvShareCount.setText(getCountStr(itemData.getShareCount()));
            }
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override below brackets the super call with the tracing session's begin
        // and end hooks.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment");
    }

    @Override public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicInfoFragment");
    }

    @Override public void setUserVisibleHint(final boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
