/*
 * Base RecyclerView adapter for live-room cards: it maps each position to a view type, builds the
 * matching card view and fills it with room data, leaving data access and extra types to
 * subclasses. It also runs live-stream previews in the list. bindPreViewVideo hooks scroll and
 * touch events; when scrolling stops, or after startPreView or resetPreViewItemPosition,
 * checkoutPreViewItem picks the preview position and, in a two-column staggered grid, its
 * neighbour. It then rebinds the old and new positions, and binding calls previewCheck, which
 * starts StreamPlayerManager playback only at those positions. Long-pressing a card, or tapping
 * its follow button, runs the follow or unfollow flow.
 */
package com.welnotix.android.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.adapter.multiple_view.BaseCardView;
import com.welnotix.android.adapter.multiple_view.MultipleScreenView;
import com.welnotix.android.adapter.multiple_view.PkCardScreen4_3View;
import com.welnotix.android.adapter.multiple_view.PkCardScreenView;
import com.welnotix.android.adapter.multiple_view.PkDoubleCardScreen4_3View;
import com.welnotix.android.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveRoomConfigKt;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply the data (onGetRoomData), the type of each normal item (onGetItemType),
 * full-span types (isFullItem), and views and binding for their own types (onExtendCreateView,
 * onExtendBindView). mResult must be set with setResult before remove, removeAll, clear or
 * swapPositions are used, since they read its list directly.
 */
@Instrumented
public abstract class BaseRoomAdapter extends UltimateRecyclerViewAdapter {

    /**
     * Multi-room and PK card types. They all sit above VIEW_TYPES_ROOM_STYLE_1, so
     * onBindViewHolder binds them and the staggered height rule treats them as cards.
     */
    public static final int VIEW_TYPES_ROOM_PK_1_1 = 1000;
    public static final int VIEW_TYPES_ROOM_MULTIPLE_1_1 = 1001;
    public static final int VIEW_TYPES_ROOM_BIGR_1_1 = 1002;

    /**
     * The 4:3 variants; isFullRoomType returns true for exactly these five types.
     */
    public static final int VIEW_TYPES_ROOM_PK_4_3 = 1003;
    public static final int VIEW_TYPES_ROOM_MULTIPLE_4_3 = 1004;
    public static final int VIEW_TYPES_ROOM_BIGR_4_3 = 1005;
    public static final int VIEW_TYPES_ROOM_SINGLE_4_3 = 1006;
    public static final int VIEW_TYPES_ROOM_DOUBLEPK_4_3 = 1007;

    /**
     * Card types 6 to 8. onBindViewHolder skips every type below 6, which leaves the lower values
     * to the base adapter's own header and footer.
     */
    public static final int VIEW_TYPES_ROOM_STYLE_1 = 6;
    public static final int VIEW_TYPES_ROOM_STYLE_2 = 7;
    public static final int VIEW_TYPES_ROOM_STYLE_3 = 8;
    /**
     * Sources passed to doFollowAction; only BUTCLICK_FOLLOW sends a click-tracking event.
     */
    private static final int LONGCLICK_FOLLOW = 2;
    private static final int BUTCLICK_FOLLOW = 1;

    protected final int width = DisplayUtils.dp2px(40);
    protected final int height = DisplayUtils.dp2px(40);
    /**
     * A scroll that comes to rest forces a new preview choice, so the preview follows what the
     * user has scrolled to.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkoutPreViewItem(recyclerView, true);
            }
        }
    };
    /**
     * Backing data; getAdapterItemCount reports 0 while it is null.
     */
    protected DataListResult mResult;
    /**
     * Adapter positions that may play a preview: the main one and its neighbour in the other
     * column. -1 means none.
     */
    public int preViewItemPosition = -1;
    public int preViewItemPositionPlugIn = -1;
    /**
     * Positions notified by the previous checkout, kept so those cards can be rebound when the
     * preview moves.
     */
    private int lastPreViewItemPosition = -1;
    private int lastPreViewItemPositionPlugIn = -1;
    /**
     * Header height is measured once in newHeaderHolder. Normal height is taken from the first
     * card that onBindViewHolder sees beside the header.
     */
    private int mStaggeredHeaderHeight;
    private int mStaggeredNormalHeight;
    /**
     * The touch listener records the position under the finger only while isFind is true.
     * checkoutPreViewItem re-arms it and clears mPrePosition once a preview has been started.
     */
    private boolean isFind = true;
    private int mPrePosition = -1;
    private boolean isShowCorner = false;
    /**
     * Layout resource id of the sticky header; a value above 0 makes newHeaderHolder measure it.
     */
    protected int stickHeaderView;
    private RecyclerView mRecyclerView;
    private boolean needShowLocation = false;

    /**
     * Set by startPreView and cleared by stopPreview; previewCheck starts no stream while it is
     * false.
     */
    public boolean canPreview = false;


    /**
     * Called only for positions where the base adapter's getItemViewType returns 0.
     */
    protected abstract int onGetItemType(int position);

    public void setStickHeaderView(int stickHeaderView) {
        this.stickHeaderView = stickHeaderView;
    }

    /**
     * When logged in, an already followed star gets the removal dialog, which does not unfollow by
     * itself. Otherwise an ADD_FAV_STAR command is sent, built from the room's fields and a new
     * Finance. The action text is kept only for tracking.
     */
    protected void doFollowAction(final int type, final RoomViewAction roomView, final RoomListResult.Data data, int position) {
        if (UserUtils.isAlreadyLogin()) {
            String action;
            if (FollowedStarUtils.isFollowed(data.getXyStarId())) {
                RemoveFavoriteRoomDialog.show(roomView.getContext(), data.getNickName(), data.getXyStarId());
                action = "取关";
            } else {
                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR,
                        roomView.getContext(), data.getId(),
                        data.getNickName(),
                        data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(),
                        data.getFollowers(), data.getIsLive(), new Finance()));
                action = "关注";
            }
            // The tracking id is a fixed prefix plus the formatted position, so the same card
            // reports a different id at each position.
            if (type == BUTCLICK_FOLLOW) {

                SensorsAutoTrackUtils.getInstance().trackClick(null,
                        "A014t04l+" + StringUtils.formatNumber(position),
                        action);
            }
        } else {
            // When logged out, nothing is followed; a toast is shown and PLEASE_LOGIN is broadcast
            // so listeners can open the login flow.
            PromptUtils.showToast("请先登录再关注主播！");
            DataChangeNotification.getInstance().notifyChanged(IssueKey.PLEASE_LOGIN);
        }
    }


    /**
     * Binds every card built as RoomViewHolderStyle1. It sets the data, wires the optional follow
     * button, tags the view, resets it, wires the long press and finally checks the preview. data
     * is dereferenced by previewCheck, so it must not be null here.
     */
    protected void fillRoomScreen(final RoomViewAction roomView, final RoomListResult.Data data, final int position) {
        roomView.setRoomData(data);

        // Only card layouts that contain this view get a follow-button listener; the listener
        // keeps this bind's data and position.
        View view = roomView.getRootLayout().findViewById(R.id.f_f_video);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BaseRoomAdapter.class);
                    doFollowAction(BUTCLICK_FOLLOW, roomView, data, position);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The room data is stored under the R.string.no_data key, so later code can read it back
        // from the item view.
        if (roomView instanceof View) {
            ((View) roomView).setTag(R.string.no_data, data);
        }
        // 重置view显示状态
        roomView.reset();

        // Returning true consumes the long press, so a normal click does not also fire.
        roomView.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                doFollowAction(LONGCLICK_FOLLOW, roomView, data, position);
                return true;
            }
        });

        previewCheck(roomView.getPlayerView(), data, position);
    }

    /**
     * Binds a style-1 card in the same way as fillRoomScreen, but a null item leaves the view
     * untouched. It has no follow button, no view tag and no click tracking, and its long press
     * repeats the doFollowAction steps without sending a tracking event.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void fillRoomStyle1(final RoomViewAction roomView, final RoomListResult.Data data, final int position) {
        if (data == null) {
            return;
        }
        roomView.setRoomData(data);

        roomView.reset();

        roomView.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (UserUtils.isAlreadyLogin()) {
                    if (FollowedStarUtils.isFollowed(data.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(roomView.getContext(), data.getNickName(), data.getXyStarId());
                    } else {
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR,
                                roomView.getContext(), data.getId(),
                                data.getNickName(),
                                data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(),
                                data.getFollowers(), data.getIsLive(), new Finance()));
                    }
                } else {
                    PromptUtils.showToast("请先登录再关注主播！");
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PLEASE_LOGIN);
                }
                return true;
            }
        });

        previewCheck(roomView.getPlayerView(), data, position);
    }

    /**
     * 封面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void fillRoomStyle2(final RoomViewStyle2 roomView, final RoomListResult.Data data, final int position) {
        // Binds the cover-style card. A null item returns at once and leaves the recycled view
        // showing its old content.
        if (data == null) {
            return;
        }
        // The corner tag appears only after setShowCorner(true); otherwise it is hidden on every
        // bind.
        if (isShowCorner) {
            roomView.setStarTag(data.getCorner());
        } else {
            roomView.setStarTagVisibility(View.GONE);
        }
        // The preview is hidden at the start of each bind, so a recycled view never keeps another
        // room's stream visible; the block below shows it again only for the chosen position.
        if (roomView.getPreviewPlayer() != null) {
            roomView.setPreviewVisibility(View.GONE);
        }

        roomView.setNickName(data.getNickName());
        Location location = data.getLocation();
        // Shown as "province-city", for example "A-B", and only when the city is non-empty;
        // otherwise the location view is hidden.
        if (location != null && !StringUtils.isEmpty(location.getCity())) {
            roomView.setLocation(location.getProvince() + "-" + location.getCity());
        } else {
            roomView.setLocationVisibility(View.GONE);
        }

        roomView.setAudienceCount(data.getFormatFakeVisitorCount());
        roomView.setLiveStatus(data.getIsLive());

        // Half the screen width is used as both the width and the height of the cover request, so
        // covers are loaded square.
        final int halfWidth = ShowConfig.getHalfScreenWidth();
        roomView.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (UserUtils.isAlreadyLogin()) {
                    if (FollowedStarUtils.isFollowed(data.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(roomView.getContext(), data.getNickName(), data.getXyStarId());
                    } else {
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR,
                                roomView.getContext(), data.getId(),
                                data.getNickName(),
                                data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(),
                                data.getFollowers(), data.getIsLive(), new Finance()));
                    }
                } else {
                    PromptUtils.showToast("请先登录再关注主播！");
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PLEASE_LOGIN);
                }
                return true;
            }
        });
        // The app-specific cover is preferred, with the general cover URL as fallback when it is
        // empty.
        String imageUrl = data.getAppCoverUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = data.getCoverUrl();
        }

        boolean useCache = true;
        // Preview needs the main page at index 0, this exact position as the chosen preview, a
        // live room, an available network and network type 2. Only then is the cover loaded
        // without cache.
        if (MainActivity.PageSelected == 0 && this.preViewItemPosition == position && data.getIsLive() && EnvironmentUtils.Network.isAvailable() && EnvironmentUtils.Network.getNetworkType() == 2) {
            {
                String onlyKey = "";
                // Key choice: the star id for GM_TYPE rooms with a positive star id, otherwise a
                // positive room id. For example, a GM_TYPE room with star id 0 and id 55 gives
                // "55". If neither applies the key stays empty and no stream starts.
                if (data.getLiveType() == LiveCommonData.GM_TYPE && data.getXyStarId() > 0) {
                    onlyKey = String.valueOf(data.getXyStarId());
                } else if (data.getId() > 0) {
                    onlyKey = String.valueOf(data.getId());
                }

                if (roomView.getPreviewPlayer() != null && !TextUtils.isEmpty(onlyKey)) {
                    roomView.setPreviewVisibility(View.VISIBLE);

                    LogUtils.i(LiveRoomConfigKt.getPlayLiveKey(), "BaseRoomAdapter fillRoomStyle2  startPreview");

                    StreamPlayerManager.Companion.startPreview(onlyKey, roomView.getPreviewPlayer());
                }
            }
            // The cover skips the cache whenever the outer conditions hold, even if no stream was
            // started for lack of a player or a key.
            useCache = false;
        }

        if (useCache) {
            ImageUtils.requestImage(roomView.getImage(), imageUrl, halfWidth, halfWidth, R.drawable.img_room_def);
        } else {
            ImageUtils.requestImageWithoutCache(roomView.getImage(), imageUrl, halfWidth, halfWidth, R.drawable.img_room_def);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Goes through the overridden getItemViewType, so subclass types resolve here too.
        int viewType = getItemViewType(position);
        View view = holder.itemView;
        if (view != null && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // With a measured header, cards beside it are made taller by the header height. For
            // example, normal 300 px and header 120 px gives 420 px for a neighbour and 300 px for
            // the others. Cards take this branch, so they never reach the full-span branch below
            // while a header height is known.
            if (mStaggeredHeaderHeight > 0 && holder.getItemViewType() >= VIEW_TYPES_ROOM_STYLE_1) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (hasHeaderNeighbour(position)) {
                    // The first neighbour card's height becomes the baseline, before any header
                    // height is added to it.
                    if (mStaggeredNormalHeight == 0) {
                        mStaggeredNormalHeight = p.height;
                    }
                    p.height = mStaggeredNormalHeight + mStaggeredHeaderHeight;
                } else {
                    p.height = mStaggeredNormalHeight;
                }
                holder.itemView.setLayoutParams(p);
            } else if (viewType == 1 || viewType == 2 || isFullItem(viewType) || checkPositionFullItem(holder, position)) {
                // 1 and 2 are the header and footer view types
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }
        // Types below STYLE_1, header and footer among them, get no binding here and also skip
        // onExtendBindView.
        if (viewType < VIEW_TYPES_ROOM_STYLE_1) {
            return;
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_1) {
            RoomViewHolderStyle1 vh = (RoomViewHolderStyle1) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(vh.getViewAction(), data, position);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_2) {
            RoomViewHolderStyle2 vh = (RoomViewHolderStyle2) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomStyle2(vh.getRoomView(), data, position);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_3) {
        } else if (viewType == VIEW_TYPES_ROOM_PK_1_1) {
            RoomViewHolderStyle1 vh = (RoomViewHolderStyle1) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(vh.getViewAction(), data, position);
        } else if (viewType == VIEW_TYPES_ROOM_PK_4_3) {
            RoomViewHolderStyle1 vh = (RoomViewHolderStyle1) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(vh.getViewAction(), data, position);
        } else if (viewType == VIEW_TYPES_ROOM_DOUBLEPK_4_3) {
            RoomViewHolderStyle1 vh = (RoomViewHolderStyle1) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(vh.getViewAction(), data, position);
        } else if (viewType == VIEW_TYPES_ROOM_MULTIPLE_1_1 || viewType == VIEW_TYPES_ROOM_MULTIPLE_4_3 || viewType == VIEW_TYPES_ROOM_BIGR_1_1 || viewType == VIEW_TYPES_ROOM_BIGR_4_3 || viewType == VIEW_TYPES_ROOM_SINGLE_4_3) {
            RoomViewHolderStyle1 vh = (RoomViewHolderStyle1) holder;
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(vh.getViewAction(), data, position);
        }
        // Runs for every type from STYLE_1 up, after the base binding, including types only a
        // subclass knows.
        onExtendBindView(holder, viewType, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-zero result is a type the base adapter handles itself; 0 marks a normal data item,
        // whose type comes from the subclass.
        int viewType = super.getItemViewType(position);
        if (viewType == 0) {
            viewType = onGetItemType(position);
        }
        return viewType;
    }

    /**
     * None of the 1:1 types count as full room types.
     */
    public boolean isFullRoomType(int viewType) {
        return viewType == BaseRoomAdapter.VIEW_TYPES_ROOM_BIGR_4_3 || viewType == BaseRoomAdapter.VIEW_TYPES_ROOM_MULTIPLE_4_3
                || viewType == BaseRoomAdapter.VIEW_TYPES_ROOM_PK_4_3 || viewType == BaseRoomAdapter.VIEW_TYPES_ROOM_DOUBLEPK_4_3
                || viewType == BaseRoomAdapter.VIEW_TYPES_ROOM_SINGLE_4_3;
    }

    /**
     * With every position cleared, the next unforced checkout finds preViewItemPosition at -1 and
     * takes the first candidate from getPreViewPosition. The checkout runs 800 ms later on the
     * bound RecyclerView. Without bindPreViewVideo it only clears the positions.
     */
    public void resetPreViewItemPosition() {
        LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "resetPreViewItemPosition");
        preViewItemPosition = -1;
        preViewItemPositionPlugIn = -1;
        lastPreViewItemPosition = -1;
        lastPreViewItemPositionPlugIn = -1;
        if (mRecyclerView == null) return;
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkoutPreViewItem(mRecyclerView, false);
            }
        }, 800);
    }

    /**
     * Must run before startPreView, resetPreViewItemPosition or findChildViewUnder, which all use
     * mRecyclerView. Turning off change animations makes notifyItemChanged rebind a card in place,
     * without a cross-fade, when the preview moves.
     */
    public void bindPreViewVideo(RecyclerView recyclerView) {
        LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "bindPreViewVideo");
        mRecyclerView = recyclerView;
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(onScrollListener);

        // Replaces any earlier touch listener on the RecyclerView. It returns false so scrolling
        // and clicks still get the event, and it samples only the first event after each checkout.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isFind) {
                    mPrePosition = findChildViewUnder(motionEvent.getY());
                    isFind = false;
                    LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "findChildViewUnder : " + mPrePosition + "  -- " + motionEvent.getAction());
                }
                return false;
            }
        });
    }


    /**
     * Only handles StaggeredGridLayoutManager; other layouts give -1. It checks the completely
     * visible range in order and returns the first position whose vertical band, shifted by
     * translationY, contains y. The x coordinate is ignored, so in a two-column row the lower
     * position wins. For example, a child with top 200 and bottom 500 matches y = 350. A missing
     * view anywhere in the range returns -1 at once.
     */
    @Nullable
    public int findChildViewUnder(float y) {
        int position = -1;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {

            // These arrays hold one entry per span, and a span with no completely visible item
            // reports -1.
            int[] first = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            int[] end = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);

            int minfirst = findMin(first);
            int maxEnd = findMax(end);

            for (int i = minfirst; i <= maxEnd; i++) {
                View childAt = layoutManager.findViewByPosition(i);
                if (childAt == null) {
                    return -1;
                }
                float translationY = childAt.getTranslationY();
                int top = childAt.getTop();
                int bottom = childAt.getBottom();
                if (y >= top + translationY && y <= bottom + translationY) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * canPreview is set at once, while the checkout waits 800 ms. The checkout then runs only if
     * the current activity is a MainActivity. If the list is not bound it returns early, leaving
     * canPreview unchanged.
     */
    public void startPreView() {

        LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "startPreView");
        if (mRecyclerView == null) return;
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityManager.getInstance().getCurrentActivity();
                if (activity != null && activity instanceof MainActivity) {
                    checkoutPreViewItem(mRecyclerView, false);
                }
            }
        }, 800);
        canPreview = true;
    }

    /**
     * Only clears the flag: streams already playing are not stopped here, but later binds start no
     * new ones.
     */
    public void stopPreview() {
        LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "stopPreview");
        canPreview = false;
    }

    /**
     * Picks the preview position from the completely visible range. forceteUpdate is true only
     * from the scroll-idle listener. Layout managers other than the three handled leave the range
     * at -1 to -1.
     */
    private void checkoutPreViewItem(RecyclerView recyclerView, boolean forceteUpdate) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int[] first = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            int[] end = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);

            firstVisibleItemPosition = findMin(first);
            lastVisibleItemPosition = findMax(end);
        }
        // without a forced update, stop when the current preview item has left the visible range
        boolean needForceteUpdate = !forceteUpdate && preViewItemPosition != -1
                && (((preViewItemPosition < firstVisibleItemPosition || preViewItemPosition > lastVisibleItemPosition)));

        // For example, with preview 3 and visible range 6 to 11, an unforced call returns and
        // keeps 3; only a forced call can move it.
        if (needForceteUpdate) {
            logPosition(preViewItemPosition);
            return;
        }

        // Priority: a touched position inside the range, then a fresh pick on a forced call
        // (randomized), then the first candidate when nothing is chosen yet; otherwise the current
        // choice is kept.
        if (mPrePosition != -1 && (mPrePosition >= firstVisibleItemPosition && mPrePosition <= lastVisibleItemPosition)) {
            preViewItemPosition = mPrePosition;
        } else {
            if (forceteUpdate) {
                preViewItemPosition = getPreViewPosition(firstVisibleItemPosition, lastVisibleItemPosition, true);
            } else if (preViewItemPosition == -1) {
                preViewItemPosition = getPreViewPosition(firstVisibleItemPosition, lastVisibleItemPosition, false);
            }
        }
        // Re-arms the touch listener so the next touch can steer the following choice.
        isFind = true;
        // In a two-column staggered list the card beside the preview item also gets a preview. A
        // card in span 0 pairs with the next position, a card in the other span with the previous
        // one. For example, preview 5 in span 1 gives plug-in 4. Full-span cards and other layouts
        // get no plug-in.
        preViewItemPositionPlugIn = -1;
        View view = layoutManager.findViewByPosition(preViewItemPosition);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                if (!((StaggeredGridLayoutManager.LayoutParams) layoutParams).isFullSpan()) {
                    if (((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex() == 0) {
                        preViewItemPositionPlugIn = preViewItemPosition + 1;
                    } else {
                        preViewItemPositionPlugIn = preViewItemPosition - 1;
                    }
                }
            }
        }

        // A neighbour past the end is dropped. For example, with 20 items, preview 19 in span 0
        // would give 20.
        if (preViewItemPositionPlugIn >= getItemCount()) {
            preViewItemPositionPlugIn = -1;
        }

        // The old positions are rebound so their cards no longer match the preview positions and
        // bind without a stream. Notifying while RecyclerView computes layout throws
        // IllegalStateException, so these are skipped then.
        if (lastPreViewItemPosition != -1 && !recyclerView.isComputingLayout()) {
            recyclerView.getAdapter().notifyItemChanged(lastPreViewItemPosition);
        }
        if (lastPreViewItemPositionPlugIn != -1 && !recyclerView.isComputingLayout()) {
            recyclerView.getAdapter().notifyItemChanged(lastPreViewItemPositionPlugIn);
        }
        // When no candidate exists (position -1), nothing is notified and the last positions keep
        // their old values.
        if (!recyclerView.isComputingLayout()) {
            if (preViewItemPosition >= 0) {
                logPosition(preViewItemPosition);
                // Resets the player before the new cards are rebound, so the bind below starts
                // from a fresh preview.
                StreamPlayerManager.resetPreview("123456");
                recyclerView.getAdapter().notifyItemChanged(preViewItemPosition);
                mPrePosition = -1;
                if (preViewItemPositionPlugIn != -1) {
                    recyclerView.getAdapter().notifyItemChanged(preViewItemPositionPlugIn);
                }
                lastPreViewItemPosition = preViewItemPosition;
                lastPreViewItemPositionPlugIn = preViewItemPositionPlugIn;
            }
        }
    }

    private void logPosition(int p) {
        LogUtils.d(LiveRoomConfigKt.getPlayLiveKey(), "getPreViewPosition return :" + p);
    }

    /**
     * Smallest entry of a non-empty per-span array, for example {4, 5} gives 4; it can be -1 when
     * a span has no completely visible item.
     */
    private int findMin(int[] firstVisibleItemPositions) {
        int min = firstVisibleItemPositions[0];
        for (int value : firstVisibleItemPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Largest entry of a non-empty per-span array, for example {9, 10} gives 10.
     */
    private int findMax(int[] lastVisiblePositions) {
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Scans first to end inclusive. The first room with mHuDongRoomType 3 or GM_TYPE is returned
     * at once. Otherwise, positions of types STYLE_1, STYLE_2, STYLE_3 and MULTIPLE_4_3 are
     * collected. If the first collected room's corner name equals the literal below, it is
     * returned. Otherwise fromFoot picks one at random and !fromFoot takes the first; for example,
     * [4, 6, 7] without fromFoot gives 4. With no candidates it returns -1.
     */
    protected int getPreViewPosition(int first, int end, boolean fromFoot) {
        List<Integer> findList = new ArrayList<>();
        for (int i = first; i <= end; i++) {
            RoomListResult.Data data = onGetRoomData(i);
            if (data != null && data.getmHuDongRoomType() == 3) {
                return i;
            } else if (data != null && data.getLiveType() == LiveCommonData.GM_TYPE) {
                return i;
            }
            int type = getItemViewType(i);
            if (type == VIEW_TYPES_ROOM_STYLE_1 || type == VIEW_TYPES_ROOM_STYLE_2 || type == VIEW_TYPES_ROOM_STYLE_3
                    || type == VIEW_TYPES_ROOM_MULTIPLE_4_3) {
                findList.add(i);
            }
        }
        if (findList.size() > 0) {
            int find = findList.get(0);
            RoomListResult.Data data = onGetRoomData(find);
            if (data != null && data.getCorner() != null && TextUtils.equals(data.getCorner().getName(), "头条")) {
                return find;
            } else {
                return findList.size() > 0 && fromFoot ? findList.get(new Random().nextInt(findList.size())) : find;
            }
        } else {
            return -1;
        }
    }

    /**
     * Starts the stream only for the main or neighbour preview position, on main page 0, for a
     * room that is live or has an extension room id, on network type 2. A player view, a non-empty
     * key and canPreview are also needed.
     */
    private void previewCheck(TextureView roomView, RoomListResult.Data data, int position) {

        if (MainActivity.PageSelected == 0 && (this.preViewItemPosition == position || this.preViewItemPositionPlugIn == position) &&
                (data.getIsLive() || data.getExtension_room_id() != 0)) {
            if (EnvironmentUtils.Network.getNetworkType() != 2) {
                return;
            }
            String onlyKey = "";
            // Key choice in order: star id for GM_TYPE, then stream alias for multi-room, then
            // "<id>_pk" for a room with an extension id, then the plain id. For example, id 812
            // with an extension room id and neither of the first two types gives "812_pk".
            if (data.getLiveType() == LiveCommonData.GM_TYPE && data.getXyStarId() > 0) {
                onlyKey = String.valueOf(data.getXyStarId());
            } else if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                onlyKey = data.getStream_alias();
            } else if (data.getExtension_room_id() != 0) {
                onlyKey = "" + data.getId() + "_pk";
            } else if (data.getId() > 0) {
                onlyKey = String.valueOf(data.getId());
            }

            if (roomView != null && !TextUtils.isEmpty(onlyKey) && canPreview) {
                roomView.setVisibility(View.VISIBLE);
                LogUtils.i(LiveRoomConfigKt.getPlayLiveKey(), "BaseRoomAdapter previewCheck fillRoomStyle1  startPreview " + position);
                StreamPlayerManager.Companion.startPreview(onlyKey, roomView);
            }
        }
    }

    /**
     * Subclass types that onBindViewHolder makes full span in a staggered layout.
     */
    protected abstract boolean isFullItem(int viewType);

    /**
     * Per-position full-span hook; by default no position is forced full span.
     */
    protected boolean checkPositionFullItem(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    protected abstract void onExtendBindView(RecyclerView.ViewHolder holder, int viewType, int position);

    protected abstract RoomListResult.Data onGetRoomData(int position);

    protected abstract RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType);

    /**
     * No header holder is created here; headers come through newHeaderHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Builds the view for each base card type; STYLE_3 and every unknown type fall through to
     * onExtendCreateView. The multi-screen types share MultipleScreenView and differ only in which
     * show call sets up their layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPES_ROOM_STYLE_1) {
            BaseCardView view = new BaseCardView(parent.getContext());
            setViewLayoutParams(view);
            return new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_2) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A non-null LayoutInflater is always an instanceof LayoutInflater, so the
            // instrumented inflate path is the one taken.
            View root = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.layout_room_item_style_2, parent, false) : XMLParseInstrumentation.inflate(inflater, R.layout.layout_room_item_style_2, parent, false);
            return new RoomViewHolderStyle2(root);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_3) {
            // handled by onExtendCreateView
        } else if (viewType == VIEW_TYPES_ROOM_MULTIPLE_1_1) {
            MultipleScreenView roomView = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            roomView.showStageRoomCard();
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_MULTIPLE_4_3) {
            MultipleScreenView roomView = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            roomView.showStageRoomCard43();
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_BIGR_1_1) {
            MultipleScreenView roomView = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            roomView.showBigrStarCard();
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_BIGR_4_3) {
            MultipleScreenView roomView = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            roomView.showBigrStarCard43();
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_SINGLE_4_3) {
            MultipleScreenView roomView = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            roomView.showSingleRoomCard();
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_DOUBLEPK_4_3) {
            PkDoubleCardScreen4_3View roomView = new PkDoubleCardScreen4_3View(parent.getContext());
            setViewLayoutParams(roomView);
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_PK_1_1) {
            PkCardScreenView roomView = new PkCardScreenView(parent.getContext());
            setViewLayoutParams(roomView);
            return new RoomViewHolderStyle1(roomView);
        } else if (viewType == VIEW_TYPES_ROOM_PK_4_3) {
            PkCardScreen4_3View roomView = new PkCardScreen4_3View(parent.getContext());
            setViewLayoutParams(roomView);
            return new RoomViewHolderStyle1(roomView);
        }
        return onExtendCreateView(parent, viewType);
    }

    /**
     * Wrap-content staggered params for code-built cards; subclasses can override it to size cards
     * differently.
     */
    protected void setViewLayoutParams(View view) {
        view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Read only by fillRoomStyle2.
     */
    public void setShowCorner(boolean isShowCorner) {
        this.isShowCorner = isShowCorner;
    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * Non-staggered header params are wrapped into full-span staggered params. The sticky header
     * is measured only when the params were already staggered, a layout id is set and no height is
     * known yet, so this happens at most once. A width spec of 0 is UNSPECIFIED with size 0.
     */
    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean isStaggered = layoutParams instanceof StaggeredGridLayoutManager.LayoutParams;
        if (!isStaggered) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(layoutParams);
            params.setFullSpan(true);
            view.setLayoutParams(params);
        }
        // measure the sticky header once to know the extra height of its neighbours
        if (stickHeaderView > 0 && mStaggeredHeaderHeight == 0 && isStaggered) {
            View headerView = XMLParseInstrumentation.inflate(view.getContext(), stickHeaderView, null);
            headerView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mStaggeredHeaderHeight = headerView.getMeasuredHeight();
        }
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * getViewAction returns null when the item view does not implement RoomViewAction.
     */
    public static class RoomViewHolderStyle1 extends UltimateRecyclerviewViewHolder {
        private RoomViewAction viewAction;

        public RoomViewHolderStyle1(View itemView) {
            super(itemView);
            if (itemView instanceof RoomViewAction) {
                this.viewAction = (RoomViewAction) itemView;
            }
        }

        public RoomViewAction getViewAction() {
            return viewAction;
        }
    }

    /**
     * The RoomViewStyle2 wrapper is built once per holder and reused on every bind.
     */
    protected class RoomViewHolderStyle2 extends UltimateRecyclerviewViewHolder {
        private RoomViewStyle2 roomView;

        public RoomViewHolderStyle2(View itemView) {
            super(itemView);
            this.roomView = new RoomViewStyle2(itemView);
        }

        public RoomViewStyle2 getRoomView() {
            return roomView;
        }
    }


    /**
     * These operate on mResult's list through the base helpers and need setResult to have been
     * called.
     */
    public void remove(final int position) {
        removeInternal(mResult.getDataList(), position);
    }

    public void removeAll() {
        clearInternal(mResult.getDataList());
    }

    public void swapPositions(int from, int to) {
        swapPositions(mResult.getDataList(), from, to);
    }

    public void clear() {
        clearInternal(mResult.getDataList());
    }

    /**
     * Counts data items only; header and footer are not part of this count.
     */
    @Override
    public int getAdapterItemCount() {
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public long generateHeaderId(int position) {
        // The same header id, -1, is returned for every position.
        return -1;
    }

    public DataListResult getResult() {
        return mResult;
    }

    /**
     * Does not notify the adapter; the caller must refresh the list after replacing the data.
     */
    public void setResult(DataListResult result) {
        mResult = result;
    }

    public void setNeedShowLocation(boolean needShowLocation) {
        this.needShowLocation = needShowLocation;
    }

    /**
     * Shifts by one when a header is shown. For example, pos 10 and size 5 with a header notifies
     * positions 11 to 15.
     */
    public void itemInsertedNotify(int pos, int size) {
        final int position = pos;
        notifyItemRangeInserted(hasHeaderView() ? position + 1 : position, size);
    }

    /**
     * Converts an adapter position to a data index; with a custom header, position 3 maps to index
     * 2.
     */
    protected int getDataPosition(int position) {
        return customHeaderView != null ? (position - 1) : position;
    }

    /**
     * Chooses the 1:1 card type from the extension type; any other type falls back to STYLE_1.
     */
    public int getRoom1_1MultipleType(final RoomListResult.Data data) {
        if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_MULTIPLE_1_1;
        } else if (data.getExtension_type() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_PK_1_1;
        } else if (data.getExtension_type() == LiveCommonData.roomModeAudience) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_BIGR_1_1;
        } else {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_STYLE_1;
        }
    }


    /**
     * Multi-room and multi-PK are checked first. A NORMAL_TYPE room with exactly two star entries
     * becomes the double-PK card. Audience mode becomes BIGR, and any other room becomes
     * SINGLE_4_3. The star list is read only for NORMAL_TYPE because of the short-circuit &&.
     */
    public int getRoom4_3MultipleType(final RoomListResult.Data data) {
        if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_MULTIPLE_4_3;
        } else if (data.getExtension_type() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_PK_4_3;
        } else if (data.getExtension_type() == LiveCommonData.NORMAL_TYPE && data.getMultiRoomStarDataList().size() == 2) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_DOUBLEPK_4_3;
        } else if (data.getExtension_type() == LiveCommonData.roomModeAudience) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_BIGR_4_3;
        } else if (data.getExtension_type() == LiveCommonData.NORMAL_TYPE) {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_SINGLE_4_3;
        } else {
            return BaseRoomAdapter.VIEW_TYPES_ROOM_SINGLE_4_3;
        }
    }

}
