/*
 * Shows the signed-in user's friends in a pull-to-refresh list with a side letter index and a
 * floating letter popup, inside whichever activity hosts it. Data comes from the cache when the
 * view is built and is replaced by the REQUEST_FRIEND_LIST_FINISHED handler after each refresh,
 * which onResume and update start. Each data change goes through notifyListDataChanged, which
 * rebuilds the letter-to-position index before handing the list to the adapter. onCreateView and
 * onResume run their work through AspectJ join points so the analytics aspect sees them. Item taps
 * either return the chosen friend to a FriendsListActivity caller or open that friend's zone.
 */
package com.welnotix.android.fragment.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.friend.AddFriendActivity;
import com.welnotix.android.activity.friend.FriendsAndFamilyActivity;
import com.welnotix.android.activity.friend.FriendsListActivity;
import com.welnotix.android.adapter.MyFriendListAdapter;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.widget.common.LetterListView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Hosts the letter index listener and the refresh listener itself, so both fields mLetterListView
 * and mListView must be set in onCreateViewBody before any touch or refresh callback arrives.
 */
public class MyFriendListFragment extends BaseFragment implements RefreshDelayWithoutData, Updatable,
                LetterListView.OnTouchingLetterChangedListener, ZrcListView.OnRefreshStartListener {
    /**
     * Milliseconds the letter popup stays visible after the last letter touch.
     */
    private final static long LETTER_CHANGED_DELAY = 1500;
    private LetterListView mLetterListView;
    private ZrcListView mListView;
    private MyFriendListAdapter mFriendsListAdapter;
    private TextView mOverlay;
    private View mHeaderView;
    private OverlayThread mOverlayThread;
    /**
     * Maps an upper-case letter or "#" to the list index where that letter's run starts; rebuilt
     * on every data change.
     */
    private HashMap<String, Integer> mAlphaIndexer;
    /**
     * Same length as the user list; holds a letter only at indexes where a new letter run starts,
     * and null everywhere else.
     */
    private String[] mSections;
    /**
     * Null when logged out or before any cached list exists; read directly by
     * FriendItemClickListener.
     */
    FriendListResult mFriendListResult;
    /**
     * Replaced by a fresh Handler in initOverlay, so callbacks posted afterwards go through that
     * new instance.
     */
    Handler mHandler = new Handler();

    public static Fragment newInstance() {
        return new MyFriendListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The real view setup lives in onCreateViewBody; this method only packages the call so the
     * FragmentAspectj aspect can wrap it and return its result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The closure's state array order (fragment, inflater, container, bundle, join point)
            // must match the casts in CreateViewClosure.run.
            JoinPoint joinPoint = Factory.makeJP(joinPointOnCreateView, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            // 69648: flags of the woven around closure
            View view = (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(
                    new CreateViewClosure(new Object[]{this, inflater,
                            container, savedInstanceState, joinPoint})
                            .linkClosureAndJoinPoint(69648));

            return view;
        } catch (Throwable throwable) {
            // sneakyThrow lets any Throwable from the aspect pass through unchanged even though
            // this method declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static join point data is built once in the static initializer below and reused for every
     * call.
     */
    private static JoinPoint.StaticPart joinPointOnCreateView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(
                "MyFriendListFragment.java", MyFriendListFragment.class);
        joinPointOnCreateView = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.welnotix.android.fragment.myinfo.MyFriendListFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "",
                        "android.view.View"), 88);
        joinPointOnResume = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.welnotix.android.fragment.myinfo.MyFriendListFragment",
                        "", "", "", "void"), 253);
    }

    /**
     * Runs the actual layout setup: inflates the list, wires the letter index and popup, sets the
     * refresh hint texts, adds the add-friend header only for FriendsAndFamilyActivity, then fills
     * the adapter from the cache before attaching it.
     */
    static final View onCreateViewBody(final MyFriendListFragment fragment,
                                       LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                       org.aspectj.lang.JoinPoint jp) {
        View view = inflater.inflate(R.layout.layout_friends_list_view, null);
        fragment.mLetterListView = (LetterListView) view.findViewById(R.id.id_letter_list_view);
        fragment.mLetterListView.setOnTouchingLetterChangedListener(fragment);
        fragment.initOverlay();
        fragment.mListView = (ZrcListView) view.findViewById(R.id.friend_list_view);
        fragment.mListView.setCacheColorHint(0);
        fragment.mListView.setDivider(null);
        fragment.mListView.setDividerHeight(0);
        fragment.mListView.setFadingEdgeLength(0);
        fragment.mListView.setVerticalScrollBarEnabled(false);
        fragment.mListView.setOnRefreshStartListener(fragment);
        fragment.mListView.getStateHintView().setRequestingHint(fragment.getResources().getString(R.string.requesting_friends_list));
        TextView noDataHintTextView = fragment.mListView.getStateHintView().getNoDataHintTextView();
        noDataHintTextView.setText(fragment.getResources().getString(R.string.friends_list_empty));
        noDataHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.small_text_size));
        TextView requestFailTextView = fragment.mListView.getStateHintView().getRequestFailTextView();
        requestFailTextView.setText(fragment.getResources().getString(R.string.requesting_friends_list_fail));
        requestFailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.small_text_size));
        // Without this host, mHeaderView stays null, which is why updateHeaderView repeats the
        // same instanceof check.
        if (fragment.getActivity() instanceof FriendsAndFamilyActivity) {
            fragment.mHeaderView = inflater.inflate(R.layout.layout_add_friend_header_view, null);
            fragment.updateHeaderView();
            fragment.mHeaderView.setOnClickListener(new HeaderClickListener(fragment));
            fragment.mListView.addHeaderView(fragment.mHeaderView);
        }
        fragment.mFriendsListAdapter = new MyFriendListAdapter(fragment.getActivity());
        // Cached data is shown at once; onResume starts a network refresh afterwards.
        fragment.mFriendListResult = Cache.getFriendList();
        // Called before setAdapter so the adapter already holds the cached list and a fresh index
        // when the list first draws.
        fragment.notifyListDataChanged();
        fragment.mListView.setAdapter(fragment.mFriendsListAdapter);
        fragment.mListView.setOnItemClickListener(new FriendItemClickListener(fragment));
        return view;
    }

    /**
     * Cancels a pending popup-hide callback and detaches the popup window that initOverlay added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOverlayThread != null && mHandler != null)
            mHandler.removeCallbacks(mOverlayThread);
        // 移除ListView悬浮的字母提示
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The popup was added to the WindowManager rather than the view tree, so it must be
        // removed explicitly here.
        windowManager.removeView(mOverlay);
    }

    /**
     * Ignores letters with no friend, such as "Q" when nobody's name starts with Q. For "B" mapped
     * to index 1, it selects list row 2, shows "B" in the popup and schedules the hide 1500 ms
     * later.
     */
    public void onTouchingLetterChanged(String s) {
        if (mAlphaIndexer.get(s) != null) {
            int position = mAlphaIndexer.get(s);
            mListView.setSelection(position + 1);
            mFriendsListAdapter.notifyDataSetChanged();
            mOverlay.setText(mSections[position]);
            mOverlay.setVisibility(View.VISIBLE);
            // Cancelling first means dragging across letters keeps the popup up until 1500 ms
            // after the last change.
            mHandler.removeCallbacks(mOverlayThread);
            // 延迟后执行，让overlay为不可见
            mHandler.postDelayed(mOverlayThread, LETTER_CHANGED_DELAY);
        }
    }

    /**
     * A Runnable posted on mHandler, not a separate thread; it just hides the popup on the
     * handler's thread.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            if (mOverlay != null)
                mOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the header title for the current login state, then asks for the friend list only
     * when signed in.
     */
    public void onRefreshStart() {
        updateHeaderView();
        if (UserUtils.isAlreadyLogin()) {
            CommandCenter.instance().exeCommand(
                    new Command(CommandID.REQUEST_FRIEND_LIST));
        } else {
            // When logged out there is nothing to fetch, so the refresh spinner is ended at once
            // as a success.
            mListView.setRefreshSuccess();
        }
    }

    /**
     * The strings must match the public handler names below, each taking the parameter types it
     * has now, or the map cannot be built.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder
                .create(this, map)
                .put(CommandID.REQUEST_FRIEND_LIST_FINISHED,
                        "onRequestFriendListSuccess")
                .put(CommandID.LOGOUT, "onLogout")
                .put(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * A successful login triggers a refresh, which update starts only if the fragment is visible
     * and idle.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            update();
        }
    }

    /**
     * Clears both the stored cache entry and the in-memory list, so the adapter receives null and
     * the list empties.
     */
    public void onLogout() {
        Cache.removeCache(ObjectCacheID.FRIEND_LIST);
        mFriendListResult = null;
        notifyListDataChanged();
    }

    /**
     * On success the new list replaces the old one and the index is rebuilt; on failure the old
     * list stays on screen.
     */
    public void onRequestFriendListSuccess(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            FriendListResult friendListResult = (FriendListResult) result
                    .getData();
            mListView.setRefreshSuccess();
            mFriendListResult = friendListResult;
            notifyListDataChanged();
        } else {
            mListView.setRefreshFail();
        }
    }

    /**
     * Shows the no-data hint only when the fragment is visible, no refresh is running and the
     * adapter has no rows.
     */
    public void refreshDelayWithoutData() {
        if (isVisible() && !mListView.isRefreshing()) {
            if (mFriendsListAdapter.getCount() == 0) {
                mListView.showNoDataHint();
            }
        }
    }

    private static JoinPoint.StaticPart joinPointOnResume;

    /**
     * Starts a refresh on each resume unless one is already running; the analytics aspect is
     * notified in the finally block even if the body throws.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointOnResume, this, this);
            try {
                super.onResume();
                if (!mListView.isRefreshing()) {
                    mListView.refresh();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Guards against starting a second refresh or refreshing while hidden.
     */
    public void update() {
        if (isVisible() && !mListView.isRefreshing()) {
            mListView.refresh();
        }
    }

    /**
     * Sets the header text to the logged-in or logged-out title; it does nothing in other hosts,
     * where no header exists.
     */
    private void updateHeaderView() {
        if (getActivity() instanceof FriendsAndFamilyActivity) {
            TextView item = (TextView) mHeaderView
                    .findViewById(R.id.add_friend_item_name);
            item.setText(getString(UserUtils.isAlreadyLogin() ? R.string.add_friend_login_title_text : R.string.add_friend_unlogin_title_text));
        }
    }

    /**
     * 初始化悬浮字母提示
     */
    private void initOverlay() {
        // Also resets the letter index and handler, so a recreated view starts with an empty
        // index.
        mAlphaIndexer = new HashMap<String, Integer>();
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        // Removes a popup left from an earlier view creation so only one popup window stays
        // attached.
        if (mOverlay != null)
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(mOverlay);
        mOverlay = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_popup_letter, null);
        mOverlay.setVisibility(View.INVISIBLE);
        // The popup cannot take focus or touches, so it never blocks the list underneath, and it
        // starts INVISIBLE until a letter is touched.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mOverlay, lp);
    }

    /*
     * 获取字母索引的alpha值<br> 即获取名称的首字母
     */
    private String getAlpha(String str) {
        // Returns the grouping key of a pinyin string: null or blank gives "#", a leading ASCII
        // letter gives it upper-cased ("  zhang" gives "Z"), and anything else gives "#" ("9abc"
        // gives "#").
        String character;
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        // 当前这条昵称首字母
        char c = str.trim().substring(0, 1).charAt(0);
        // 首字母是字母的
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            // 大写
            character = (c + "").toUpperCase();
        } else {
            character = "#";
        }
        return character;
    }

    /*
     * 设置字母索引的index值<br> 即名称在eAdapeter中的偏移量
     */
    private void setAlphaIndexes(int length) {
        // Marks the start of each run of equal letters. For pinyins "an", "bo", "Bi", "9x" it
        // yields A at 0, B at 1, "#" at 3 and sections [A, B, null, #].
        mAlphaIndexer = new HashMap<String, Integer>();
        mSections = new String[length];
        for (int i = 0; i < length; i++) {
            // If a letter appears again after another letter's run, the put below overwrites its
            // earlier start, so the map keeps the last run's index.
            if (i < mFriendListResult.getData().getUsersList().size()) {
                // 当前item的首字母
                String character = getAlpha(mFriendListResult.getData()
                        .getUsersList().get(i).getPinyin());
                // The first item is compared with " ", which getAlpha never returns, so index 0
                // always starts a run.
                String before = (i - 1) >= 0 ? (getAlpha(mFriendListResult
                        .getData().getUsersList().get(i - 1).getPinyin()))
                        : " ";
                if (!before.equals(character)) {
                    mAlphaIndexer.put(character, i);
                    mSections[i] = character;
                }
            }
        }
    }

    /**
     * A null result skips the index rebuild, but the null is still passed on so the adapter can
     * clear its rows.
     */
    private void notifyListDataChanged() {
        if (mFriendListResult != null) {
            setAlphaIndexes(mFriendListResult.getData().getUsersList().size());
        }
        mFriendsListAdapter.setFriends(mFriendListResult);
        mFriendsListAdapter.notifyDataSetChanged();
    }

    // rethrows the throwable as it is, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original Throwable is thrown while the
        // compiler treats the call as unchecked.
        throw (T) thrown;
    }

    /**
     * Header tap opens AddFriendActivity for a signed-in user and otherwise asks the user to log
     * in; the click aspect is always notified in the finally block.
     */
    static class HeaderClickListener implements View.OnClickListener {
        final MyFriendListFragment fragment;
        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory(
                    "MyFriendListFragment.java",
                    HeaderClickListener.class);
            HeaderClickListener.clickJoinPoint = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.welnotix.android.fragment.myinfo.MyFriendListFragment$1",
                            "android.view.View", "v", "", "void"),
                    117);
        }

        HeaderClickListener(final MyFriendListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(HeaderClickListener.clickJoinPoint, this, this, v);
                try {
                    if (com.welnotix.android.framework.utils.UserUtils.isAlreadyLogin()) {
                        this.fragment.startActivity(new Intent(this.fragment.getActivity(),
                                AddFriendActivity.class));
                    } else {
                        AppUtils.requestLogin(this.fragment.getActivity());
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // rethrows the throwable as it is, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Handles list row taps, ignoring header and footer rows and taps while no friend list is
     * loaded.
     */
    static class FriendItemClickListener implements ZrcListView.OnItemClickListener {
        final MyFriendListFragment fragment;

        FriendItemClickListener(final MyFriendListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(final ZrcListView l, final View v, int position, final long id) {
            if (!l.isHeaderOrFooter(position) && this.fragment.mFriendListResult != null) {
                final List<FriendListResult.User> usersList = this.fragment.mFriendListResult.getData()
                        .getUsersList();
                // Converts the list position to a user index by removing header rows; the bounds
                // check then drops any position outside the user list.
                position -= l.getHeaderViewsCount();
                if (position >= 0 && position < usersList.size()) {
                    final FriendListResult.User user = usersList.get(position);
                    // When picking a friend for FriendsListActivity, the chosen user goes back as
                    // the activity result with code -1, Activity.RESULT_OK.
                    if (this.fragment.getActivity() instanceof FriendsListActivity) {
                        final Intent data = new Intent();
                        data.putExtra("chat_type", 0);
                        data.putExtra("from_user_id", user.getId());
                        data.putExtra("from_user_name", user.getNickName());
                        data.putExtra("from_user_pic_url",
                                user.getPic());
                        this.fragment.getActivity().setResult(-1, data);
                        // The host finishes 3000 ms later, and only if the fragment is still
                        // attached to it by then.
                        this.fragment.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (FriendItemClickListener.this.fragment.getActivity() != null) {
                                    FriendItemClickListener.this.fragment.getActivity().finish();
                                }
                            }
                        }, 3000L);
                    } else {
                        // In any other host the tap opens the friend's UserZoneActivity with that
                        // user's id, name and picture.
                        final Intent intent = new Intent(this.fragment.getActivity(),
                                UserZoneActivity.class);
                        intent.putExtra("from_user_name", user.getNickName());
                        intent.putExtra("from_user_id", user.getId());
                        intent.putExtra("from_user_pic_url",
                                user.getPic());
                        this.fragment.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Holds the onCreateView arguments for the aspect; run ignores its own args and uses the
     * stored state to call onCreateViewBody.
     */
    public static class CreateViewClosure extends AroundClosure {
        public CreateViewClosure(final Object[] args) {
            super(args);
        }

        @Override
        public Object run(final Object[] args) {
            Object r = null;
            r = MyFriendListFragment.onCreateViewBody((MyFriendListFragment) this.state[0],
                    (LayoutInflater) this.state[1], (ViewGroup) this.state[2],
                    (Bundle) this.state[3], (JoinPoint) this.state[4]);
            return r;
        }
    }
}
