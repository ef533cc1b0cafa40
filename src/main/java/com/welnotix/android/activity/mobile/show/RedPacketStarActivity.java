/*
 * Shows a screen of floating red packets: the user's figures, up to nine tappable packet views
 * placed in slots around a central generating view, and a horizontal list of packet types at the
 * bottom. Loading is a chain. onResume fetches user info, whose result may reload the bottom list,
 * and the first bottom-list result loads the openable packets and lays them out once, with
 * needLocate guarding that single layout. The layout, refresh and open paths all read and update
 * three maps: mIndex2Locations (placement order to slot), mViewToLocation and mViewToDisplayItem.
 * Tapping an openable packet calls the open API, frees its slot, moves a queued packet in and
 * plays a chain of animations ending in a result dialog. A refresh notification fetches the list
 * again and fills any spare room with packets whose ids are new.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.RedPacketOpenResult;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketDetailResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.RedPacketStarView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.OpenRedPacketRetDlg;
import com.welnotix.android.widget.dialog.RedPacketSignDlg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the click listener for the header controls, the item listener for the bottom type list
 * and a data-change observer for the packet refresh key. The shared state below is reached only
 * from UI-thread callbacks and the request callbacks that update views.
 */
public class RedPacketStarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnDataChangeObserver {

    private RoundRelativeLayout mCloseLayout;

    /**
     * Central view that the packets are arranged around. Its id is anchor_view, so slots 2 to 5
     * are placed relative to it. Opened packets fly toward it, and it is hidden while the
     * user-info result reports the packets as full.
     */
    private RedPacketStarView genrating_redpacket_layout;
    private ImageView mUserHeadImage;
    private TextView mUserNameTextView;

    /**
     * Bottom list of packet types. Its adapter and item listener are attached only after the
     * detail request succeeds, so the list is empty until then.
     */
    private HorizontalListView mPacketTypeList;

    /**
     * mCenterAniImg shows the opened packet scaled up in the middle of the screen, and
     * mSpallAniImg is the icon that flies to the fragent_info box after a SPALL result.
     */
    private ImageView mCenterAniImg;
    private ImageView mSpallAniImg;

    /**
     * Header box holding the spall figure. Slots 0 and 1 are laid out BELOW it, and tapping it
     * opens the spall rule page.
     */
    private RoundRelativeLayout fragent_info;
    private TextView fragent_value;

    private TextView lucky_value;

    /**
     * Box holding the cash balance. A CASH result's text flies toward it, and tapping it opens the
     * withdraw screen.
     */
    private RoundRelativeLayout cash_info;
    private TextView cash_value;

    /**
     * Shows the realValue of a CASH result while that result's fly-to-cash animation plays; it is
     * hidden again when the animation ends.
     */
    private TextView exp_ani_tv;

    private TextView luck_tv;

    private ImageView lucky_star;

    /**
     * Parent that every packet view is added to, whether from the first layout, a refresh or a
     * refill from the queue. onDestroy removes all of its children.
     */
    private RelativeLayout root_view;

    /**
     * Stays null until the first successful user-info request. It is compared against each new
     * result to detect a change in fortune, and addRedPacketViewToStarFirst needs it to add the
     * friend-packet entry.
     */
    private RedPacketUserInfoResult mUserInfo;//用户信息接口返回数据
    /**
     * Serves as the set of already known packets that refresh results are compared against by id.
     * New or refilled items are appended to it, and an opened item is removed from it.
     */
    private List<RedPacketStarListResult.Items> mRedPacketListRet;//用户可拆红包接口返回数据

    /**
     * During the first layout, position i in this list gets placement order i+1. Refreshes and
     * refills only append to it, so its size never passes MAX_REDPACKET_COUNT through the code
     * paths shown.
     */
    private List<RedPacketStarListResult.Items> mDisplayPackets = new ArrayList<>();//在画布上展示的红包集合
    /**
     * Overflow queue for server items that did not fit on the first layout.
     * addUndisplayedPacketIfNeed takes items from index 0, one for each opened packet.
     */
    private List<RedPacketStarListResult.Items> mUnDisplayPackets = new ArrayList<>();//从接口数据取来没有展示的红包集合

    /**
     * Matches the nine placement methods add_1_Packet to add_9_Packet. Orders 1 to 8 use slots 0
     * to 3 twice, and order 9 uses slot 4 or 5.
     */
    private final int MAX_REDPACKET_COUNT = 9;//画布上展示的红包最大数量

    /**
     * Lets the open animation look up which item a tapped view shows, so the item can be removed
     * from both packet lists.
     */
    private Map<RedPacketStarView, RedPacketStarListResult.Items> mViewToDisplayItem;//星球上红包View和实际显示对象的对照Map
    /**
     * Lets the open path find and free the slot of a tapped view. The entry is removed when that
     * packet is opened.
     */
    private Map<RedPacketStarView, LocateInfo> mViewToLocation;//星球上红包View和定位信息对照Map
    /**
     * Keyed by placement order 1 to 9. Each value's index is the slot (0 to 5) used for that
     * order. Freed slots keep their entry, with available set to false, so they can be reused.
     */
    private Map<Integer, LocateInfo> mIndex2Locations = new HashMap<>();//星球上红包XX索引和位置信息对照Map

    /**
     * Item list of the last detail result; the bottom adapter reads it directly by position.
     */
    private List<RedPacketDetailResult.Items> mRedPacketDetail;//底部红包列表数据
    /**
     * Counts the detail items whose isLocked() is true. When this is above zero, the first layout
     * adds one "待解锁" entry showing that number.
     */
    private int mUnLockedPacketNum;//底部列表里未解锁的红包数量
    /**
     * Holds the parsed type of the first locked detail item. The value 2 applies only until a
     * detail result arrives.
     */
    private int mNextLockedPacketType = 2;//底部列表中第一个未解锁红包的类型

    /**
     * Set to false when an open request starts. A failed request or the dismissal of the result
     * dialog sets it back to true, so only one open runs at a time.
     */
    private boolean canOpenPacket = true;//是否可以拆红包

    /**
     * Created on first use and reused for each later result; its data and dismiss listener are
     * replaced on every open.
     */
    private OpenRedPacketRetDlg mOpenRetDlg;//拆红包弹窗

    /**
     * Stays true until a bottom-list success starts the one-time star layout, after which it is
     * false. A star-list failure sets it back to true so the next user-info result retries the
     * whole chain.
     */
    private boolean needLocate = true;//是否计算星球上的定位信息

    /**
     * Only binds views and listeners and registers for refresh notifications. All network loading
     * starts from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_star);
        try {
            System.gc();
        } catch (Exception e) {

        }
        mCloseLayout = (RoundRelativeLayout) findViewById(R.id.img_close);
        genrating_redpacket_layout = (RedPacketStarView) findViewById(R.id.genrating_redpacket_layout);
        mUserHeadImage = (ImageView) findViewById(R.id.id_userinfo_portrait);
        mCenterAniImg = (ImageView) findViewById(R.id.center_ani_img);
        mSpallAniImg = (ImageView) findViewById(R.id.spall_ani_img);
        fragent_info = (RoundRelativeLayout) findViewById(R.id.fragent_info);
        cash_info = (RoundRelativeLayout) findViewById(R.id.cash_info);
        mUserNameTextView = (TextView) findViewById(R.id.id_userinfo_nickname);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        mPacketTypeList = (HorizontalListView) findViewById(R.id.packet_type_list);
        fragent_value = (TextView) findViewById(R.id.fragent_value);
        lucky_value = (TextView) findViewById(R.id.lucky_value);
        cash_value = (TextView) findViewById(R.id.cash_value);
        exp_ani_tv = (TextView) findViewById(R.id.exp_ani_tv);
        luck_tv = (TextView) findViewById(R.id.luck_tv);
        lucky_star = (ImageView) findViewById(R.id.lucky_star);
        mCloseLayout.setOnClickListener(this);
        findViewById(R.id.fragent_info).setOnClickListener(this);
        findViewById(R.id.redpacket_rule).setOnClickListener(this);
        findViewById(R.id.cash_info).setOnClickListener(this);
        findViewById(R.id.luck_layout).setOnClickListener(this);
        // The observer stays registered until onDestroy removes it. Without that removal the
        // singleton would keep calling back into a finished activity.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_RED_PACKET, this);
    }

    /**
     * Runs on every resume. Coming back from the withdraw, sign or web pages therefore re-fetches
     * the user figures, and possibly the bottom list, without rebuilding the packet layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }

    /**
     * Other keys are ignored. Only the refresh key triggers a list fetch that may add packets.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {//刷新已存在的红包数据
        if (IssueKey.ISSUE_REFLESH_RED_PACKET.equals(key)) {
            reGetRedPacketList();
        }
    }

    /**
     * 在刷新已存在的红包数据基础上，再重新获取可拆红包列表，并把新的数据添加到画布上
     */
    private void reGetRedPacketList() {
        // Refreshes the user figures first, which may also reload the bottom list when the fortune
        // changed. Unlike showUserInfo, this path does not check the login state.
        showRedPacketUserInfo();
        // The request is skipped when nine packets are already shown, because nothing new could be
        // placed.
        if (mDisplayPackets == null || mDisplayPackets.size() < MAX_REDPACKET_COUNT) {
            GameAPI.getRedPacketStarList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    handleFailure((RedPacketStarListResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    handleSuccess((RedPacketStarListResult) baseResult);
                }

                public void handleSuccess(RedPacketStarListResult baseResult) {
                    if (baseResult != null) {
                        List<RedPacketStarListResult.Items> items = baseResult.getItems();
                        // mRedPacketListRet is non-null only after a first layout has taken an
                        // item list, so a refresh that arrives before that does nothing.
                        if (items != null && mRedPacketListRet != null && mDisplayPackets != null && mIndex2Locations != null) {
                            //比对旧的数据
                            List<RedPacketStarListResult.Items> newItems = new ArrayList<RedPacketStarListResult.Items>();
                            // Only ids not already in mRedPacketListRet count as new. An id that
                            // appears twice in the same response is added to newItems twice,
                            // because it is compared only against the old list.
                            for (RedPacketStarListResult.Items item : items) {
                                if (!itemExistInOldRet(item)) {
                                    newItems.add(item);
                                }
                            }

                            int displayedCount = mDisplayPackets.size();
                            // The count of new packets to place is capped by the remaining room.
                            // For example, with 6 shown and 5 new, canAdded = 9 - 6 = 3. The other
                            // 2 are neither queued nor recorded, so a later refresh finds them new
                            // again.
                            if (!newItems.isEmpty() && displayedCount < MAX_REDPACKET_COUNT) {//有新的数据并且当前画布上展示的红包数量小于9
                                //计算画布上总共可以再放几个新的
                                int canAdded = MAX_REDPACKET_COUNT - displayedCount;
                                if (newItems.size() <= canAdded) {
                                    canAdded = newItems.size();
                                }
                                LogUtils.d("abc", "canAdded=" + canAdded);
                                //开始放新的红包View到画布上
                                for (int t = 0; t < canAdded; t++) {
                                    RedPacketStarListResult.Items item = newItems.get(t);
                                    // Gives refreshed items the same type, zero count and "可拆"
                                    // label as the first layout, so setPacketOnClickListerner
                                    // wires them for opening.
                                    item.setPacketType(RedPacketStarView.parsePacketType(item.getTypeName()));
                                    item.setCount(0);
                                    item.setLabel("可拆");

                                    //新到的一批数据直接追加到已显示集合数据里和原始返回数据里
                                    mDisplayPackets.add(item);
                                    mRedPacketListRet.add(item);

                                    //是否存在已算好的定位数据
                                    if (hasExistedLocate()) {
                                        // Takes the first freed slot found and stops at break, so
                                        // each new item fills exactly one slot.
                                        for (LocateInfo info : mIndex2Locations.values()) {
                                            if (!info.getAvailable()) {//有可用坐标
                                                //使用已算好的定位数据
                                                LogUtils.d("abc", "hasExistedLocate...xx=" + info.getIndex());
                                                RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                // Only the slot index and margins are stored, so the
                                                // layout rules are rebuilt here from the index, with
                                                // the same anchors as the add_N methods.
                                                if (info.getIndex() == 0 || info.getIndex() == 1) {
                                                    lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
                                                    lp.setMargins(info.getLeft(), info.getTop(), 0, 0);
                                                } else if (info.getIndex() == 2 || info.getIndex() == 3) {
                                                    lp.addRule(RelativeLayout.BELOW, anchor_view);
                                                    lp.setMargins(info.getLeft(), info.getTop(), 0, 0);
                                                } else if (info.getIndex() == 4) {
                                                    lp.addRule(RelativeLayout.LEFT_OF, anchor_view);
                                                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                                                    lp.setMargins(info.getLeft(), info.getTop(), 0, 0);
                                                } else {
                                                    lp.addRule(RelativeLayout.RIGHT_OF, anchor_view);
                                                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                                                    lp.setMargins(info.getLeft(), info.getTop(), 0, 0);
                                                }
                                                newView.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
                                                newView.setLayoutParams(lp);
                                                setPacketOnClickListerner(newView, item);
                                                newView.startFloating();
                                                root_view.addView(newView);
                                                // Marks the slot as held again, so hasExistedLocate
                                                // and later refills skip it.
                                                info.setAvailable(true);
                                                //定位信息和View关联
                                                mViewToLocation.put(newView, info);
                                                //View和数据的关联
                                                mViewToDisplayItem.put(newView, item);
                                                break;
                                            }
                                        }
                                    } else {//需要重新编排红包定位
                                        // Keys in mIndex2Locations run 1 to n with no gaps, so
                                        // size()+1 is the next placement order. Each order 1 to 9
                                        // has a branch below.
                                        int nextIndex = mIndex2Locations.size() + 1;
                                        LogUtils.d("abc", "has Not ExistedLocate...nexIndex=" + nextIndex);
                                        //根据当前显示的XX数量 来修改 all_xx的集合里面缺少的
                                        if (nextIndex == 1) {
                                            initAllxx();
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_1_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 2) {
                                            initAllxx();
                                            // Removes the slot taken by order 1, so order 2 picks
                                            // randomly from the three slots left.
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(1).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_2_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 3) {//新增一个就是第三个
                                            initAllxx();
                                            //排除第1、第2个已占用的坐标后随机取值
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(1).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(2).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_3_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 4) {//排除前三个已占用的坐标，取剩下的那个
                                            // After orders 1 to 3 are removed, exactly one of
                                            // slots 0 to 3 is left, so order 4 takes it without
                                            // any random choice.
                                            initAllxx();
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(1).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(2).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(3).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_4_Packet(all_xx.get(0), newView, lp, item);
                                        } else if (nextIndex == 5) { //第五个开始新一轮坐标，可位于0-3任意位置
                                            initAllxx();
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_5_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 6) { //排除第五个已占用的坐标
                                            initAllxx();
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(5).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_6_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 7) { //排除第五、第六个已占用的坐标
                                            initAllxx();
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(5).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(6).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_7_Packet(getRandomInArray(all_xx), newView, lp, item);
                                        } else if (nextIndex == 8) { //排除第五、六、七个已占用的坐标，取剩下的那个
                                            // Orders 5 to 7 leave one slot of 0 to 3 unused in
                                            // this second round, so order 8 takes it.
                                            initAllxx();
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(5).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(6).getIndex()));
                                            all_xx.remove(Integer.valueOf(mIndex2Locations.get(7).getIndex()));
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_8_Packet(all_xx.get(0), newView, lp, item);
                                        } else if (nextIndex == 9) { //第九个位于锚点View左右两个坐标之一
                                            RedPacketStarView newView = new RedPacketStarView(RedPacketStarActivity.this);
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            add_9_Packet(getRandomInRange(4, 5), newView, lp, item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A toast appears only when AppUtils.checkErrorCode returns false for the code and
                // the message is non-empty; otherwise a failed refresh stays silent.
                public void handleFailure(RedPacketStarListResult baseResult) {
                    if (!AppUtils.checkErrorCode(baseResult.getCode()) && !TextUtils.isEmpty(baseResult.getMessage())) {
                        PromptUtils.showToast(baseResult.getMessage());
                    }
                }
            });
        }
    }

    //是否有已计算好且空出来的定位坐标
    private boolean hasExistedLocate() {
        if (mIndex2Locations != null && !mIndex2Locations.isEmpty()) {
            for (LocateInfo info : mIndex2Locations.values()) {
                if (!info.getAvailable()) {//有可用坐标
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 判断当前数据item是否在旧的数据里
     */
    private boolean itemExistInOldRet(RedPacketStarListResult.Items item) {
        if (mRedPacketListRet != null) {
            for (RedPacketStarListResult.Items oldItem : mRedPacketListRet) {
                if (oldItem.getId().equals(item.getId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 展示对应的红包View对象到星球上,此方法一般是从界面打开后首次加载，数据全新的，重置所有对象矩阵
     */
    private void addRedPacketViewToStarFirst() {
        if (mDisplayPackets == null) {
            mDisplayPackets = new ArrayList<RedPacketStarListResult.Items>();
        }
        mDisplayPackets.clear();
        if (mUnDisplayPackets == null) {
            mUnDisplayPackets = new ArrayList<RedPacketStarListResult.Items>();
        }
        mUnDisplayPackets.clear();
        if (mViewToLocation == null) {
            mViewToLocation = new HashMap<RedPacketStarView, LocateInfo>();
        }
        mViewToLocation.clear();
        if (mViewToDisplayItem == null) {
            mViewToDisplayItem = new HashMap<RedPacketStarView, RedPacketStarListResult.Items>();
        }
        mViewToDisplayItem.clear();
        if (mIndex2Locations == null) {
            mIndex2Locations = new HashMap<>();
        }
        mIndex2Locations.clear();

        // Puts the "待解锁" entry first, so it takes placement order 1 whenever any detail item is
        // locked.
        if (mUnLockedPacketNum > 0) {//有待解锁红包数量
            RedPacketStarListResult.Items unLockedItems = new RedPacketStarListResult.Items();
            unLockedItems.setLabel("待解锁");
            unLockedItems.setCount(mUnLockedPacketNum);

            unLockedItems.setPacketType(mNextLockedPacketType);
            mDisplayPackets.add(unLockedItems);
        }

        // The friend entry comes next and always uses packet type 6. It is skipped only if no
        // user-info result has arrived yet.
        if (mUserInfo != null) {//添加“好友红包”
            RedPacketStarListResult.Items friendItems = new RedPacketStarListResult.Items();
            friendItems.setLabel("好友红包");
            friendItems.setCount(mUserInfo.getFriend_packet_count());
            friendItems.setPacketType(6);
            mDisplayPackets.add(friendItems);
        }

        // Server items fill the remaining room and the rest are queued. For example, 1 locked
        // entry, the friend entry and 10 server items give 9 shown (the locked entry, the friend
        // entry and 7 server items) and 3 queued.
        if (mRedPacketListRet != null && !mRedPacketListRet.isEmpty()) {
            //设置服务器返回红包的类型和文本
            for (RedPacketStarListResult.Items item : mRedPacketListRet) {
                item.setPacketType(RedPacketStarView.parsePacketType(item.getTypeName()));
                item.setCount(0);
                item.setLabel("可拆");

                //展示数量已满时放入不展示集合
                if (mDisplayPackets.size() >= MAX_REDPACKET_COUNT) {
                    mUnDisplayPackets.add(item);
                } else {
                    mDisplayPackets.add(item);
                }
            }
        }
        // With nothing to show, no slots are recorded, and a later refresh starts again at order
        // 1.
        if (mDisplayPackets != null && !mDisplayPackets.isEmpty()) {
            LogUtils.d("abc", "mDisplayPackets.size()=" + mDisplayPackets.size());
            this.layoutDisplayedPackets();
        }
    }

    /**
     * 根据当前经过过滤后的展示数据集合，将这部分数据对应的View对象摆放到星球上
     */
    private void layoutDisplayedPackets() {
        //第一个
        initAllxx();
        xx_1 = getRandomInArray(all_xx);
        for (int i = 0; i < mDisplayPackets.size(); i++) {
            if (i == 0) {//第一个从0-3中随机取
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_1_Packet(xx_1, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_1 = " + xx_1 + ",left1=" + left1 + ",top1=" + top1);
            } else if (i == 1) {//第二个排除第一个的坐标后随机取
                // Removing by Integer.valueOf deletes the slot value, not the element at that
                // position. The plain int would be treated as a list position.
                all_xx.remove(Integer.valueOf(xx_1));
                xx_2 = getRandomInArray(all_xx);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_2_Packet(xx_2, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_2 = " + xx_2 + ",left2=" + left2 + ",top2=" + top2);
            } else if (i == 2) {//第三个再排除第二个的坐标后随机取
                all_xx.remove(Integer.valueOf(xx_2));
                xx_3 = getRandomInArray(all_xx);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_3_Packet(xx_3, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_3 = " + xx_3 + ",left3=" + left3 + ",top2=" + top3);
            } else if (i == 3) {//第四个取剩下的唯一坐标
                all_xx.remove(Integer.valueOf(xx_3));
                // After three removals one slot is left, so get(0) gives the fourth packet the
                // only remaining slot.
                xx_4 = all_xx.get(0);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_4_Packet(xx_4, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_4 = " + xx_4 + ",left4=" + left4 + ",top4=" + top4);
            } else if (i == 4) {//第五个开始重置坐标集合，在已占用坐标的右侧偏移摆放
                // Refills all four slots for the second round. The slots picked in the first round
                // are still in mIndex2Locations, where getMarginLeftByXX finds them.
                initAllxx();
                xx_5 = getRandomInArray(all_xx);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_5_Packet(xx_5, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_5 = " + xx_5 + ",left5=" + left5 + ",top5=" + top5);
            } else if (i == 5) {//排除第五个的坐标后随机取
                all_xx.remove(Integer.valueOf(xx_5));
                xx_6 = getRandomInArray(all_xx);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_6_Packet(xx_6, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_6 = " + xx_6 + ",left6=" + left6 + ",top5=" + top6);
            } else if (i == 6) {//排除第六个的坐标后随机取
                all_xx.remove(Integer.valueOf(xx_6));
                xx_7 = getRandomInArray(all_xx);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_7_Packet(xx_7, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_7 = " + xx_7 + ",left7=" + left7 + ",top7=" + top7);
            } else if (i == 7) {//第八个取剩下的唯一坐标
                all_xx.remove(Integer.valueOf(xx_7));
                xx_8 = all_xx.get(0);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_8_Packet(xx_8, tempStar, lp_1, mDisplayPackets.get(i));
                LogUtils.d("abc", "xx_8 = " + xx_8 + ",left8=" + left8 + ",top8=" + top8);
            } else if (i == 8) {//第九个放在锚点View的左侧或右侧
                // Slot choice for the ninth packet is independent of all_xx, so it may land on
                // either side of the anchor view.
                xx_9 = getRandomInRange(4, 5);
                RedPacketStarView tempStar = new RedPacketStarView(this);
                RelativeLayout.LayoutParams lp_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                add_9_Packet(xx_9, tempStar, lp_1, mDisplayPackets.get(i));
            }
        }
    }

    //红包摆放的坐标索引集合，0和1在fragent_info下方，2和3在锚点View下方
    private List<Integer> all_xx;

    /**
     * 将放入到界面中的虚拟星球上的View的位置索引都按默认值重置
     */
    private void initAllxx() {
        synchronized (this) {
            if (all_xx == null) {
                all_xx = new ArrayList<>();
            }
            all_xx.clear();
            all_xx.add(0);
            all_xx.add(1);
            all_xx.add(2);
            all_xx.add(3);
        }
    }

    /**
     * Returns nextInt(max) % (max - min + 1) + min. For (0, 28): nextInt(28) gives 0 to 27, and %
     * 29 leaves it unchanged, so the result is 0 to 27. For (4, 5): nextInt(5) gives 0 to 4, % 2
     * gives 0 or 1, and adding 4 gives 4 or 5.
     */
    private int getRandomInRange(int min, int max) {
        Random random = new Random();
        return Math.abs(random.nextInt(max)) % (max - min + 1) + min;
    }

    /**
     * Returns a uniformly chosen element. On a null or empty list it returns 0, which would place
     * the packet in slot 0.
     */
    private int getRandomInArray(List<Integer> array) {
        int result = 0;
        if (array != null && !array.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(array.size());
            result = array.get(index);
        }
        return result;
    }

    /**
     * 获取用户可拆红包列表
     */
    private void getRedPacketStarListToScreen() {
        GameAPI.getRedPacketStarList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleFailure((RedPacketStarListResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleSuccess((RedPacketStarListResult) baseResult);
            }

            public void handleSuccess(RedPacketStarListResult baseResult) {
                if (baseResult != null) {
                    // Replaces the list outright. If getItems() is null, the layout still places
                    // the locked and friend entries, but refreshes are then ignored because
                    // mRedPacketListRet stays null.
                    mRedPacketListRet = baseResult.getItems();
                    addRedPacketViewToStarFirst();
                }
            }

            public void handleFailure(RedPacketStarListResult baseResult) {
                // Lets the next user-info success request the bottom list again, which in turn
                // retries this fetch.
                needLocate = true;
                if (!AppUtils.checkErrorCode(baseResult.getCode()) && !TextUtils.isEmpty(baseResult.getMessage())) {
                    PromptUtils.showToast(baseResult.getMessage());
                }
            }
        });
    }

    /**
     * 重新刷新底部待解锁红包
     */
    private void refreshPacketBottomList() {
        GameAPI.getRedPacketDetail(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleFailure((RedPacketDetailResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleSuccess((RedPacketDetailResult) baseResult);
            }

            public void handleSuccess(RedPacketDetailResult baseResult) {
                if (baseResult != null) {
                    mRedPacketDetail = baseResult.getItems();
                    if (mRedPacketDetail != null) {
                        // The count is rebuilt from scratch on each success, so it follows the
                        // latest lock state.
                        mUnLockedPacketNum = 0;
                        String nextLockedType = "";
                        for (RedPacketDetailResult.Items item : mRedPacketDetail) {
                            if (item.isLocked()) {//该类型还不能展开
                                mUnLockedPacketNum++;
                                // Keeps only the first locked item's type name, so the list order
                                // decides which type the "待解锁" entry shows.
                                if (TextUtils.isEmpty(nextLockedType)) {
                                    nextLockedType = item.getTypeName();
                                }
                            }
                        }
                        mNextLockedPacketType = RedPacketStarView.parsePacketType(nextLockedType);

                        // Setting the adapter on each success makes the list read the new
                        // mRedPacketDetail.
                        mPacketTypeList.setAdapter(mListAdapter);
                        mPacketTypeList.setOnItemClickListener(RedPacketStarActivity.this);
                        // needLocate is cleared before the request, so user-info results that
                        // arrive while the star list is loading do not start a second layout.
                        if (needLocate) {
                            needLocate = false;
                            getRedPacketStarListToScreen();//这一步需要有剩余待解锁的红包数量mUnLockedPacketNum
                        }
                    }
                }
            }

            // A failure leaves needLocate as it was. If it is still true, the next user-info
            // success calls this method again.
            public void handleFailure(RedPacketDetailResult baseResult) {

            }
        });
    }

    /**
     * Reads mRedPacketDetail by position and returns a count of 0 while the list is null.
     */
    private BaseAdapter mListAdapter = new SimpleBaseAdapter() {
        @Override
        public int getCount() {
            return mRedPacketDetail != null ? mRedPacketDetail.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(RedPacketStarActivity.this, R.layout.redpacket_list_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            RedPacketDetailResult.Items items = mRedPacketDetail.get(position);
            viewHolder.descText.setText(items.getDesc());
            // Only the first cell shows the left gap, which pads the start of the row.
            if (position == 0) {
                viewHolder.leftGap.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftGap.setVisibility(View.GONE);
            }

            // The first two positions always show the unlocked image and the maximum income,
            // whatever their locked flag. Lock state is shown only from position 2 on.
            if (position == 0 || position == 1) {
                viewHolder.packetImage.setImageResource(RedPacketStarView.getPacketListImageRes(items.getTypeName()));
                viewHolder.detailText.setText("最高收益 " + items.getMaxIncome() + " 元");
            } else {
                // A locked type shows its locked image and the fortune needed to unlock it. This
                // is why a change in fortune reloads the list.
                if (items.isLocked()) {
                    viewHolder.packetImage.setImageResource(RedPacketStarView.getLockedPacketListImageRes(items.getTypeName()));
                    viewHolder.detailText.setText(items.getUnlockFortune() + "幸运值解锁");
                } else {

                    viewHolder.packetImage.setImageResource(RedPacketStarView.getPacketListImageRes(items.getTypeName()));
                    viewHolder.detailText.setText("最高收益 " + items.getMaxIncome() + " 元");
                }
            }
            return convertView;
        }

        // Caches the four child views of a row so recycled rows skip findViewById.
        final class ViewHolder {

            private TextView descText;
            private TextView detailText;
            private ImageView packetImage;
            private View leftGap;

            ViewHolder(View view) {
                leftGap = view.findViewById(R.id.left_gap);
                descText = (TextView) view.findViewById(R.id.packet_desc);
                detailText = (TextView) view.findViewById(R.id.packet_detail);
                packetImage = (ImageView) view.findViewById(R.id.packet_img);
            }
        }
    };

    /**
     * Every item opens the same "my packets" web page; the position and id are not used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BannerActivity.class);
        intent.putExtra("title", "我的红包");
        intent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/my");
        intent.putExtra("hide_share", true);
        startActivity(intent);
    }

    /**
     * Does nothing when not logged in, so no request in the loading chain is made for a guest.
     */
    private void showUserInfo() {
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserUtils.getUserInfo().getData();
            mUserNameTextView.setText(userInfo.getNickName());
            ImageUtils.loadImage(mUserHeadImage, userInfo.getPicUrl(), DisplayUtils.dp2px(32), DisplayUtils.dp2px(32), R.drawable.default_user_bg);
            //获取用户红包信息
            showRedPacketUserInfo();
        }
    }

    /**
     * Fetches the user's packet figures. On success it updates the header, toggles the generating
     * view, keeps the friend entry's count current and may show the sign dialog. It is also the
     * entry point that can reload the bottom list.
     */
    private void showRedPacketUserInfo() {
        GameAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleFailure((RedPacketUserInfoResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleSuccess((RedPacketUserInfoResult) baseResult);
            }

            public void handleSuccess(RedPacketUserInfoResult baseResult) {
                // Results that arrive after finish() are dropped, so no views of a closing screen
                // are touched.
                if (!isFinishing() && baseResult != null) {
                    if (baseResult.isPacket_full()) {
                        genrating_redpacket_layout.setAnimation(null);
                        genrating_redpacket_layout.clearAnimation();
                        genrating_redpacket_layout.setVisibility(View.INVISIBLE);
                    } else {
                        // floating is started only when the view becomes visible, so repeated
                        // refreshes do not restart its animation.
                        if (genrating_redpacket_layout.getVisibility() != View.VISIBLE) {
                            genrating_redpacket_layout.setVisibility(View.VISIBLE);
                            genrating_redpacket_layout.startFloating();
                        }
                    }
                    // The adapter shows each locked type's unlock fortune. The bottom list is
                    // therefore reloaded on the first result, whenever the fortune value
                    // changes, and while the first star layout is still pending.
                    if (mUserInfo == null || baseResult.getFortune() != mUserInfo.getFortune() || needLocate) {
                        refreshPacketBottomList();
                    }
                    // Assigned only after the comparison above, which must see the previous
                    // fortune. Moving this line up would stop fortune changes from reloading the
                    // list.
                    mUserInfo = baseResult;
                    // Two decimals rounded down, so 1.239 shows as "1.23" and 0.999 shows as
                    // "0.99". A null value shows "0".
                    fragent_value.setText(baseResult.getSpall() != null ? ("" + baseResult.getSpall().setScale(2,
                            BigDecimal.ROUND_DOWN)) : "0");
                    lucky_value.setText("" + baseResult.getFortune());
                    cash_value.setText(baseResult.getBalance() != null ? ("" + baseResult.getBalance().setScale(2, BigDecimal.ROUND_DOWN))
                            : "0");

                    // Updates the count on the friend item objects held in the shown list. The
                    // views took their count from setPacketInfo when they were built.
                    if (mDisplayPackets != null && !mDisplayPackets.isEmpty()) {
                        for (RedPacketStarListResult.Items item : mDisplayPackets) {
                            if ("好友红包".equals(item.getLabel())) {
                                item.setCount(baseResult.getFriend_packet_count());
                            }
                        }
                    }

                    // After a successful sign-in through the dialog, the user info is fetched
                    // again, which may show the dialog again if the server still allows it.
                    if (baseResult.getCan_daka()) {
                        RedPacketSignDlg dlg = new RedPacketSignDlg(RedPacketStarActivity.this);
                        dlg.setSignListener(new RedPacketSignDlg.onGetSignListerner() {
                            @Override
                            public void onSignResult(boolean bool) {
                                if (bool) {
                                    showRedPacketUserInfo();
                                }
                            }
                        });
                        dlg.show();
                    }
                }
            }

            // Shows a toast only when AppUtils.checkErrorCode returns false for the code and there
            // is a message.
            public void handleFailure(RedPacketUserInfoResult baseResult) {
                if (!AppUtils.checkErrorCode(baseResult.getCode()) && !TextUtils.isEmpty(baseResult.getMessage())) {
                    PromptUtils.showToast(baseResult.getMessage());
                }
            }
        });
    }

    /**
     * Routes the header and footer taps by view id. Unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.fragent_info) {
            Intent intent = new Intent(this, BannerActivity.class);
            intent.putExtra("title", "规则");
            intent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/spall");
            intent.putExtra("hide_share", true);
            startActivity(intent);
        } else if (v.getId() == R.id.redpacket_rule) {
            Intent intent = new Intent(this, BannerActivity.class);
            intent.putExtra("title", "规则");
            intent.putExtra("click_url", "https://www.live.example/mobile/notice/10056");
            intent.putExtra("hide_share", true);
            startActivity(intent);
        } else if (v.getId() == R.id.cash_info) {
            // The bind flag is sent only when user info has loaded. Otherwise the withdraw screen
            // starts without that extra.
            Intent intent = new Intent(this, WithDrawActivity.class);
            if (mUserInfo != null) {
                intent.putExtra("WEIXIN_IS_BINDED", mUserInfo.isWeixin_bind());
            }
            startActivity(intent);
        } else if (v.getId() == R.id.luck_layout) {
            Intent intent = new Intent(this, BannerActivity.class);
            intent.putExtra("title", "提升幸运值");
            intent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/luck");
            intent.putExtra("hide_share", true);
            startActivity(intent);
        }
    }

    /**
     * Chooses the tap behaviour from the item's label. "待解锁" and "好友红包" open web pages, and "可拆"
     * opens the packet. Any other label gets no listener.
     */
    private void setPacketOnClickListerner(final RedPacketStarView view, final RedPacketStarListResult.Items item) {
        if ("待解锁".equals(item.getLabel())) {
            view.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RedPacketStarActivity.this, BannerActivity.class);
                    intent.putExtra("title", "我的红包");
                    intent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/my");
                    intent.putExtra("hide_share", true);
                    startActivity(intent);
                }
            });
        } else if ("好友红包".equals(item.getLabel())) {
            view.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RedPacketStarActivity.this, BannerActivity.class);
                    intent.putExtra("title", "好友红包");
                    intent.putExtra("click_url", APIConfig.getMobileWebHostS() + "/redpacket/friend");
                    intent.putExtra("hide_share", true);
                    startActivity(intent);
                }
            });
        } else if ("可拆".equals(item.getLabel())) {
            view.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is cleared before the request, so taps during a pending open, or
                    // during its animations and dialog, are ignored.
                    if (canOpenPacket) {
                        canOpenPacket = false;
                        GameAPI.openRedPacket(UserUtils.getAccessToken(), item.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                            @Override
                            public void onRequestFailure(BaseResult baseResult) {
                                handleFailure((RedPacketOpenResult) baseResult);
                            }

                            @Override
                            public void onRequestSuccess(BaseResult baseResult) {
                                handleSuccess((RedPacketOpenResult) baseResult);
                            }

                            public void handleSuccess(RedPacketOpenResult baseResult) {
                                if (baseResult != null) {
                                    // Starts the open sequence; canOpenPacket stays false until
                                    // the result dialog is dismissed.
                                    playOpenRedPacketAnim(view, baseResult);
                                }
                            }

                            public void handleFailure(RedPacketOpenResult baseResult) {
                                // Re-enables tapping first, so the user can retry even when no
                                // toast is shown.
                                canOpenPacket = true;
                                if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                                    if (!TextUtils.isEmpty(baseResult.getMessage())) {
                                        PromptUtils.showToast(baseResult.getMessage());
                                    } else {
                                        PromptUtils.showToast("拆红包失败！");
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Moves one queued packet into a freed slot after an open, which keeps the screen full while
     * the queue has items.
     */
    private void addUndisplayedPacketIfNeed() {
        if (mUnDisplayPackets != null && !mUnDisplayPackets.isEmpty()) {
            RedPacketStarListResult.Items item = mUnDisplayPackets.get(0);
            mUnDisplayPackets.remove(0);
            mDisplayPackets.add(item);
            // Recording the item in mRedPacketListRet stops a later refresh from adding it a
            // second time.
            mRedPacketListRet.add(item);

            //找到一个空出来的坐标放入新红包
            for (LocateInfo info : mIndex2Locations.values()) {
                if (!info.getAvailable()) {//坐标已空出
                    RedPacketStarView newView = new RedPacketStarView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (info.getIndex() == 0 || info.getIndex() == 1) {
                        lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
                        // The reused margins are shifted 6 px right and 2 px down from the
                        // recorded slot, so a replacement sits slightly offset from the packet it
                        // replaces.
                        lp.setMargins(info.getLeft() + 6, info.getTop() + 2, 0, 0);
                    } else if (info.getIndex() == 2 || info.getIndex() == 3) {
                        lp.addRule(RelativeLayout.BELOW, anchor_view);
                        lp.setMargins(info.getLeft() + 6, info.getTop() + 2, 0, 0);
                    } else if (info.getIndex() == 4) {
                        lp.addRule(RelativeLayout.LEFT_OF, anchor_view);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        lp.setMargins(info.getLeft() + 6, info.getTop() + 2, 0, 0);
                    } else {
                        lp.addRule(RelativeLayout.RIGHT_OF, anchor_view);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        lp.setMargins(info.getLeft() + 6, info.getTop() + 2, 0, 0);
                    }
                    newView.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
                    newView.setLayoutParams(lp);
                    setPacketOnClickListerner(newView, item);
                    newView.startFloating();
                    root_view.addView(newView);
                    info.setAvailable(true);

                    mViewToLocation.put(newView, info);

                    //View和数据的关联
                    mViewToDisplayItem.put(newView, item);
                    break;
                }
            }
        }
    }

    /**
     * 点击红包播放红包展示动画
     */
    private void playOpenRedPacketAnim(final RedPacketStarView view, final RedPacketOpenResult result) {
        if (mViewToLocation != null && mDisplayPackets != null && mViewToDisplayItem != null && mRedPacketListRet != null) {
            // The slot is read before the map entry is removed below. It is still needed after
            // that to choose the flight path by slot index.
            LocateInfo locateInfo = mViewToLocation.get(view);
            final LocateInfo finalInfo = mViewToLocation.get(view);
            if (finalInfo != null) {
                // Marking the slot free makes it available to addUndisplayedPacketIfNeed right
                // away and to later refreshes.
                finalInfo.setAvailable(false);
            }
            mViewToLocation.remove(view);

            // Removes the item from both the shown list and the known-id list, so the count of
            // shown packets drops and a refresh may fill the room.
            mDisplayPackets.remove(mViewToDisplayItem.get(view));
            mRedPacketListRet.remove(mViewToDisplayItem.get(view));

            //是否要添加一个未展示的红包
            addUndisplayedPacketIfNeed();

            // Horizontal distance from the packet to the anchor's left edge plus 15 dp, taken as a
            // positive number for the side slots.
            int shakeCompoX = Math.abs((int) (genrating_redpacket_layout.getLeft() + DisplayUtils.dp2px(15) - view
                    .getLeft()));
            int shakeCompoY = Math.abs((int) (genrating_redpacket_layout.getTop() - view.getTop()));
            Animation mCloseAnimation = null;
            // Slot 4 lies left of the anchor, so it moves right by the positive distance. Slot 5
            // lies to the right, so it moves left.
            if (locateInfo.getIndex() == 4) {
                mCloseAnimation = AnimationUtils.buildTranslateAnimation(0, shakeCompoX, 0, view.getTop()
                        - genrating_redpacket_layout.getTop(), 500, false);
            } else if (locateInfo.getIndex() == 5) {
                mCloseAnimation = AnimationUtils.buildTranslateAnimation(0, -shakeCompoX, 0, view.getTop()
                        - genrating_redpacket_layout.getTop(), 500, false);
            } else {
                // Slots 0 to 3 fly straight to the anchor's left plus 15 dp and its top, using
                // signed offsets.
                mCloseAnimation = AnimationUtils.buildTranslateAnimation(0,
                        genrating_redpacket_layout.getLeft() + DisplayUtils.dp2px(15) - view.getLeft(),
                        0,
                        genrating_redpacket_layout.getTop() - view.getTop(),
                        500,
                        false);
            }
            mCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each stage checks isFinishing before touching views, because the chain keeps
                    // running after the activity starts to close.
                    if (!isFinishing()) {
                        view.setVisibility(View.GONE);
                        // The packet disappears and the center image grows from 1x to 7x over 300
                        // ms, continuing the flight into a burst.
                        Animation bigAnim = AnimationUtils.buildScaleAnimation(1, 7, 1, 7, 300);
                        bigAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!isFinishing()) {
                                    // Fades to 0.4 alpha while shrinking from 7x to 4x over 200
                                    // ms. When this ends, the result dialog is shown.
                                    AnimationSet set1 = AnimationUtils.buildAnimationSet(
                                            true,
                                            AnimationUtils.buildAlphaAnimation(1, (float) 0.4, 200),
                                            AnimationUtils.buildScaleAnimation(7, 4, 7, 4, 200)
                                    );
                                    set1.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            if (!isFinishing()) {
                                                // Resets the center image before hiding it, so the
                                                // next open starts from a known image.
                                                mCenterAniImg.setImageResource(RedPacketStarView.getPacketImageRes(1));
                                                mCenterAniImg.setVisibility(View.GONE);


                                                if (mOpenRetDlg == null) {
                                                    mOpenRetDlg = new OpenRedPacketRetDlg(RedPacketStarActivity.this);
                                                }

                                                // The result fields are copied into finals, because
                                                // the dismiss listener reads them after this
                                                // callback returns.
                                                final String type = result.getType();
                                                final String realValue = result.getRealValue();
                                                final int realId = result.getRealId();
                                                mOpenRetDlg.setRedPacketData(type, realValue, realId);
                                                // Dismissing the dialog ends the open. It allows the
                                                // next tap, refreshes the user figures and plays a
                                                // reward animation chosen by the result type.
                                                mOpenRetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        canOpenPacket = true;
                                                        if (!isFinishing()) {
                                                            showUserInfo();
                                                            // A SPALL result grows the icon to 2x over 600 ms,
                                                            // then fades, shrinks and moves it toward the
                                                            // fragent_info box before hiding it.
                                                            if ("SPALL".equals(type)) {
                                                                mSpallAniImg.setVisibility(View.VISIBLE);
                                                                Animation longAni = AnimationUtils.buildScaleAnimation(1, 2, 1, 2, 600);
                                                                longAni.setAnimationListener(new Animation.AnimationListener() {

                                                                    @Override
                                                                    public void onAnimationStart(Animation animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationRepeat(Animation animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationEnd(Animation animation) {
                                                                        if (!isFinishing()) {
                                                                            // Distance from the icon to the fragent_info box,
                                                                            // offset by 2 dp and 30 dp. It is negated below so
                                                                            // the icon moves up and left.
                                                                            int shakeCompoX = Math.abs((int) (fragent_info.getLeft() + DisplayUtils.dp2px(2) - mSpallAniImg.getLeft()));
                                                                            int shakeCompoY = Math.abs((int) (fragent_info.getTop() + DisplayUtils.dp2px(30) - mSpallAniImg.getTop()));
                                                                            AnimationSet set1 = AnimationUtils.buildAnimationSet(
                                                                                    true,
                                                                                    AnimationUtils.buildAlphaAnimation(1, (float) 0.0, 600),
                                                                                    AnimationUtils.buildScaleAnimation(2, 0, 2, 0, 600),
                                                                                    AnimationUtils.buildTranslateAnimation(0, -shakeCompoX, 0, -shakeCompoY, 600, false)
                                                                            );
                                                                            set1.setAnimationListener(new Animation.AnimationListener() {

                                                                                @Override
                                                                                public void onAnimationStart(Animation animation) {

                                                                                }

                                                                                @Override
                                                                                public void onAnimationRepeat(Animation animation) {

                                                                                }

                                                                                @Override
                                                                                public void onAnimationEnd(Animation animation) {
                                                                                    if (!isFinishing()) {
                                                                                        mSpallAniImg.setVisibility(View.GONE);
                                                                                    }
                                                                                }
                                                                            });
                                                                            mSpallAniImg.startAnimation(set1);
                                                                        }
                                                                    }
                                                                });
                                                                mSpallAniImg.startAnimation(longAni);
                                                            } else if ("CASH".equals(type)) {
                                                                exp_ani_tv.setText(realValue);
                                                                exp_ani_tv.setVisibility(View.VISIBLE);
                                                                Animation longAni = AnimationUtils.buildScaleAnimation(1, 1.2f, 1, 1.2f, 600);
                                                                longAni.setAnimationListener(new Animation.AnimationListener() {

                                                                    @Override
                                                                    public void onAnimationStart(Animation animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationRepeat(Animation animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationEnd(Animation animation) {
                                                                        if (!isFinishing()) {
                                                                            int shakeCompoX = Math.abs((int) (cash_info.getLeft() + DisplayUtils.dp2px(1) - exp_ani_tv.getLeft()));
                                                                            int shakeCompoY = Math.abs((int) (cash_info.getTop() + DisplayUtils.dp2px(2) - exp_ani_tv.getTop()));
                                                                            AnimationSet set1 = AnimationUtils.buildAnimationSet(
                                                                                    true,
                                                                                    AnimationUtils.buildAlphaAnimation(1, (float) 0.0, 600),
                                                                                    AnimationUtils.buildScaleAnimation(2, 0, 2, 0, 600),
                                                                                    AnimationUtils.buildTranslateAnimation(0, shakeCompoX, 0, -shakeCompoY, 600, false)
                                                                            );
                                                                            set1.setAnimationListener(new Animation.AnimationListener() {

                                                                                @Override
                                                                                public void onAnimationStart(Animation animation) {

                                                                                }

                                                                                @Override
                                                                                public void onAnimationRepeat(Animation animation) {

                                                                                }

                                                                                @Override
                                                                                public void onAnimationEnd(Animation animation) {
                                                                                    if (!isFinishing()) {
                                                                                        exp_ani_tv.setVisibility(View.GONE);
                                                                                    }
                                                                                }
                                                                            });
                                                                            exp_ani_tv.startAnimation(set1);
                                                                        }
                                                                    }
                                                                });
                                                                exp_ani_tv.startAnimation(longAni);
                                                            }
                                                        }
                                                    }
                                                });

                                                mOpenRetDlg.show();
                                            }
                                        }
                                    });
                                    mCenterAniImg.startAnimation(set1);
                                }
                            }
                        });
                        // Makes the center image visible and gives it the opened packet's image
                        // just before it starts to scale.
                        mCenterAniImg.setVisibility(View.VISIBLE);
                        mCenterAniImg.setImageResource(RedPacketStarView.getPacketImageRes(view.getPacketType()));
                        mCenterAniImg.startAnimation(bigAnim);

                    }
                }
            });
            // Hides the packet's inner views so only the moving shell is seen during the 500 ms
            // flight.
            view.hideViews();
            view.startAnimation(mCloseAnimation);
        }
    }

    /**
     * Records one placement. type holds the placement order 1 to 9, index holds the slot 0 to 5,
     * and left and top hold the margins in pixels used when the view was placed.
     */
    public class LocateInfo {
        int type;
        int index;
        int left;
        int top;
        /**
         * true means a view holds the slot. Opening a packet sets it to false, and a refresh or
         * refill that reuses the slot sets it back to true.
         */
        boolean available = true;

        public LocateInfo(int type, int index, int left, int top) {
            this.type = type;
            this.index = index;
            this.left = left;
            this.top = top;
        }

        public boolean getAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public int getIndex() {
            return index;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }
    }

    /**
     * The slot picked for each placement order during the first layout; they are read for logging.
     */
    private int xx_1, xx_2, xx_3, xx_4, xx_5, xx_6, xx_7, xx_8, xx_9;
    /**
     * Id of the central generating view. Slots 2 to 5 are laid out relative to it.
     */
    private int anchor_view = R.id.genrating_redpacket_layout;//左右跟随View的id
    /**
     * Packet width in dp. Half of it (28) bounds most random offsets, and orders 5 to 8 are
     * shifted right by the full width.
     */
    private int REDPACKET_WIDTH = 56;//红包尺寸宽
    private int REDPACKET_HEIGHT = 80;//红包尺寸高

    /**
     * Pixel margins last computed for each placement order. Each add_N method writes its own pair,
     * and LocateInfo keeps a copy.
     */
    int left1 = 0, top1 = 0;
    int left2 = 0, top2 = 0;
    int left3 = 0, top3 = 0;
    int left4 = 0, top4 = 0;
    int left5 = 0, top5 = 0;
    int left6 = 0, top6 = 0;
    int left7 = 0, top7 = 0;
    int left8 = 0, top8 = 0;
    int left9 = 0, top9 = 0;

    /**
     * 该定位是相对生成的红包区域而言的相对位置
     *
     * @param index 某个View所在的离散坐标抽象，只有9个位置需要填充红包View
     * @param view  实际红包显示对象View
     * @param lp    View的相对定位信息
     */
    private void add_1_Packet(int index, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        // Slots 0 and 2 start at the left edge with a random left margin of 0 to 27 dp. Slots 1
        // and 3 start at half the screen width plus that offset.
        if (index == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left1 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top1 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left1, top1, 0, 0);
        } else if (index == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left1 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top1 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left1, top1, 0, 0);
        } else if (index == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left1 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            // For order 1, slot 2 uses a top offset of 0 to 9 dp. The other orders use 0 to 19 dp
            // for slot 2.
            top1 = DisplayUtils.dp2px(getRandomInRange(0, 10));
            lp.setMargins(left1, top1, 0, 0);
        } else if (index == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left1 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top1 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left1, top1, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);

        // Records order 1 under key 1. The refresh path reads key 1 to exclude this slot when it
        // picks order 2.
        LocateInfo info = new LocateInfo(1, index, left1, top1);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(1, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Same geometry as add_1_Packet, but it writes left2 and top2 and records under key 2.
     */
    private void add_2_Packet(int index, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        if (index == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left2 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top2 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left2, top2, 0, 0);
        } else if (index == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left2 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top2 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left2, top2, 0, 0);
        } else if (index == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left2 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top2 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left2, top2, 0, 0);
        } else if (index == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left2 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top2 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left2, top2, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(2, index, left2, top2);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(2, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Same geometry as the earlier orders. It records under key 3, which orders 4 in the refresh
     * path exclude along with keys 1 and 2.
     */
    private void add_3_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_3_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left3 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top3 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left3, top3, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left3 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top3 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left3, top3, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left3 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top3 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left3, top3, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left3 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top3 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left3, top3, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(3, xx, left3, top3);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(3, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Places the fourth packet in the single slot left in the first round and records it under key
     * 4.
     */
    private void add_4_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_4_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left4 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top4 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left4, top4, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left4 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top4 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left4, top4, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left4 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top4 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left4, top4, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left4 = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top4 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left4, top4, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(4, xx, left4, top4);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(4, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Returns the largest left margin recorded for the given slot across all orders, or 0 if none.
     * For example, if slot 0 holds order 2 at left 30 px, order 5 in slot 0 gets 30 + dp2px(56) +
     * dp2px(r), where r is 0 to 27.
     */
    private int getMarginLeftByXX(int xx_0_3_avalue) {
        int base6Left = 0;
        if (mIndex2Locations != null && !mIndex2Locations.isEmpty()) {
            List<Integer> tempArray = new ArrayList<>();
            for (LocateInfo info : mIndex2Locations.values()) {
                if (info.getIndex() == xx_0_3_avalue) {
                    tempArray.add(info.getLeft());
                }
            }
            if (!tempArray.isEmpty()) {
                int maxLeft = Collections.max(tempArray);
                base6Left = maxLeft;
            } else {
                base6Left = 0;
            }
        } else {
            base6Left = 0;
        }
        return base6Left;
    }

    /**
     * The fifth packet goes one packet width, plus a random 0 to 27 dp, to the right of the packet
     * already in the same slot, so the two don't overlap. It records under key 5.
     */
    private void add_5_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_5_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left5 = getMarginLeftByXX(0) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top5 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left5, top5, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left5 = getMarginLeftByXX(1) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top5 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left5, top5, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left5 = getMarginLeftByXX(2) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top5 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left5, top5, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left5 = getMarginLeftByXX(3) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top5 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left5, top5, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(5, xx, left5, top5);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(5, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Same rule as add_5_Packet. It records under key 6, which orders 7 and 8 in the refresh path
     * exclude.
     */
    private void add_6_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_6_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left6 = getMarginLeftByXX(0) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top6 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left6, top6, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left6 = getMarginLeftByXX(1) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top6 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left6, top6, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left6 = getMarginLeftByXX(2) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top6 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left6, top6, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left6 = getMarginLeftByXX(3) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top6 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left6, top6, 0, 0);
        }

        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(6, xx, left6, top6);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(6, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Same right-shift rule as order 5. It records under key 7.
     */
    private void add_7_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_7_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left7 = getMarginLeftByXX(0) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top7 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left7, top7, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left7 = getMarginLeftByXX(1) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top7 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left7, top7, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left7 = getMarginLeftByXX(2) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top7 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left7, top7, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left7 = getMarginLeftByXX(3) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top7 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left7, top7, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);

        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);
        LocateInfo info = new LocateInfo(7, xx, left7, top7);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(7, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Takes the last free slot of the second round with the same right shift, and records under
     * key 8.
     */
    private void add_8_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_8_Packet,xx=" + xx);
        if (xx == 0) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left8 = getMarginLeftByXX(0) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top8 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left8, top8, 0, 0);
        } else if (xx == 1) {
            lp.addRule(RelativeLayout.BELOW, R.id.fragent_info);
            left8 = getMarginLeftByXX(1) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top8 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            lp.setMargins(left8, top8, 0, 0);
        } else if (xx == 2) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left8 = getMarginLeftByXX(2) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top8 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left8, top8, 0, 0);
        } else if (xx == 3) {
            lp.addRule(RelativeLayout.BELOW, anchor_view);
            left8 = getMarginLeftByXX(3) + DisplayUtils.dp2px(REDPACKET_WIDTH) + DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH / 2));
            top8 = DisplayUtils.dp2px(getRandomInRange(0, 20));
            lp.setMargins(left8, top8, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);

        LocateInfo info = new LocateInfo(8, xx, left8, top8);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(8, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);
    }

    /**
     * Places the ninth packet beside the anchor view, vertically centred. Slot 4 is on the left
     * and slot 5 on the right, with a horizontal offset of 0 to 55 dp and a top offset of 0 to 9
     * dp.
     */
    private void add_9_Packet(int xx, RedPacketStarView view, RelativeLayout.LayoutParams lp, RedPacketStarListResult.Items item) {
        LogUtils.d("abc", "add_9_Packet,xx=" + xx);
        if (xx == 4) {
            lp.addRule(RelativeLayout.LEFT_OF, anchor_view);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            left9 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH));
            top9 = DisplayUtils.dp2px(getRandomInRange(0, 10));
            // For slot 4 the horizontal offset is a right margin. The slot-reuse paths apply the
            // stored value as a left margin.
            lp.setMargins(0, top9, left9, 0);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, anchor_view);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            left9 = DisplayUtils.dp2px(getRandomInRange(0, REDPACKET_WIDTH));
            top9 = DisplayUtils.dp2px(getRandomInRange(0, 10));
            lp.setMargins(left9, top9, 0, 0);
        }
        view.setPacketInfo(item.getPacketType(), item.getCount(), item.getLabel());
        view.setLayoutParams(lp);
        setPacketOnClickListerner(view, item);
        view.startFloating();
        root_view.addView(view);

        // Records under key 9. After this, the refresh path finds no next order, so it can only
        // reuse freed slots.
        LocateInfo info = new LocateInfo(9, xx, left9, top9);

        //以第几号坐标为Key,定位信息为Value
        mIndex2Locations.put(9, info);
        mViewToLocation.put(view, info);
        mViewToDisplayItem.put(view, item);

    }

    /**
     * Removes the observer, then clears and nulls every collection and removes all packet views.
     * Later callbacks from requests or animations find null collections, and most of them skip
     * their work through null or isFinishing checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除数据变化监听
        DataChangeNotification.getInstance().removeObserver(this);

        if (mRedPacketListRet != null) {
            mRedPacketListRet.clear();
            mRedPacketListRet = null;
        }

        if (mDisplayPackets != null) {
            mDisplayPackets.clear();
            mDisplayPackets = null;
        }

        if (mUnDisplayPackets != null) {
            mUnDisplayPackets.clear();
            mUnDisplayPackets = null;
        }

        if (mViewToLocation != null) {
            mViewToLocation.clear();
            mViewToLocation = null;
        }

        if (mViewToDisplayItem != null) {
            mViewToDisplayItem.clear();
            mViewToDisplayItem = null;
        }

        if (mIndex2Locations != null) {
            mIndex2Locations.clear();
            mIndex2Locations = null;
        }

        if (mRedPacketDetail != null) {
            mRedPacketDetail.clear();
            mRedPacketDetail = null;
        }
        //移除画布上的红包View
        if (root_view != null) {
            // Removes every child of root_view.
            root_view.removeAllViews();
        }
    }

}
