/*
 * Base adapter for room lists that maps each room record to a card view type, creates and binds
 * those cards, and runs a single live-stream preview on the main page. Subclasses supply the data
 * row type, the room data for a position, extra creation and binding, and full-span rules. Binding
 * wires follow and unfollow actions and, for the chosen preview positions, starts a home preview
 * stream through previewCheck. Preview selection lives in checkoutPreViewItem. It runs when
 * scrolling stops, or 800 ms after startPreView or resetPreViewItemPosition, and triggers rebinds
 * with notifyItemChanged. setResult must be called before data-list operations, and
 * bindPreViewVideo must run before startPreView or resetPreViewItemPosition can do anything.
 */
package com.welnotix.android.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveRoomConfigKt;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener;
import com.welnotix.android.utils.streamPlayer.StreamOption;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.LandlordCardScreenView;
import com.welnotix.android.widget.adapter.multiple_view.BaseCardView;
import com.welnotix.android.widget.adapter.multiple_view.MultipleScreenView;
import com.welnotix.android.widget.adapter.multiple_view.PkCardScreen4_3View;
import com.welnotix.android.widget.adapter.multiple_view.PkCardScreenView;
import com.welnotix.android.widget.adapter.multiple_view.PkDoubleCardScreen4_3View;
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.mainpage.PreViewSurfaceCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * 房间列表通用适配器
 */
public abstract class BaseRoomAdapter extends UltimateRecyclerViewAdapter {

    /**
     * Room view types start at 6 because onBindViewHolder treats any type below
     * VIEW_TYPES_ROOM_STYLE_1 as a non-room row and returns before binding data. New room types
     * must therefore stay at 6 or above.
     */
    public static final int VIEW_TYPES_ROOM_STYLE_1 = 6;
    public static final int VIEW_TYPES_ROOM_STYLE_2 = 7;
    public static final int VIEW_TYPES_ROOM_STYLE_3 = 8;

    /**
     * The derived values are PK_1_1 = 1000, MULTIPLE_1_1 = 1001, PK_4_3 = 1003, MULTIPLE_4_3 =
     * 1004, SINGLE_4_3 = 1006, DOUBLEPK_4_3 = 1007 and LANDLORDS_4_3 = 1008. The values 1002 and
     * 1005 are skipped.
     */
    public static final int VIEW_TYPES_ROOM_PK_1_1 = 1000;
    public static final int VIEW_TYPES_ROOM_MULTIPLE_1_1 = VIEW_TYPES_ROOM_PK_1_1 + 1;
    public static final int VIEW_TYPES_ROOM_PK_4_3 = VIEW_TYPES_ROOM_MULTIPLE_1_1 + 2;
    public static final int VIEW_TYPES_ROOM_MULTIPLE_4_3 = VIEW_TYPES_ROOM_PK_4_3 + 1;
    public static final int VIEW_TYPES_ROOM_SINGLE_4_3 = VIEW_TYPES_ROOM_MULTIPLE_4_3 + 2;
    public static final int VIEW_TYPES_ROOM_DOUBLEPK_4_3 = VIEW_TYPES_ROOM_SINGLE_4_3 + 1;
    public static final int VIEW_TYPES_ROOM_LANDLORDS_4_3 = VIEW_TYPES_ROOM_DOUBLEPK_4_3 + 1;

    /**
     * These values are passed to doFollowAction to say how the follow was triggered, and only
     * BUTCLICK_FOLLOW is tracked. onBindViewHolder also gives any row whose item type equals 1 or
     * 2 the full span.
     */
    public static final int BUTCLICK_FOLLOW = 1;
    public static final int LONGCLICK_FOLLOW = 2;

    /**
     * A null result counts as an empty list in getAdapterItemCount. removeAll, remove, clear and
     * swapPositions dereference it directly, so setResult must come first.
     */
    protected DataListResult mResult;

    public void setNeedShowLocation(boolean needShowLocation) {
        this.needShowLocation = needShowLocation;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only data rows; a null result gives 0.
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A nonzero type from the base adapter is kept as is. Only 0 is delegated to
        // onGetItemType, so subclasses decide the types of ordinary data rows.
        int realType = super.getItemViewType(position);
        if (realType == 0) {
            realType = onGetItemType(position);
        }
        return realType;
    }

    /**
     * Order matters here. A NORMAL room whose multi-room star list has exactly 2 entries becomes
     * DOUBLEPK_4_3 (1007) before the plain NORMAL check can return SINGLE_4_3 (1006).
     * Short-circuiting means the star list is only read for NORMAL rooms, and unknown extension
     * types fall back to SINGLE_4_3.
     */
    public int getRoom4_3MultipleType(RoomListResult.Data data) {
        if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            return VIEW_TYPES_ROOM_MULTIPLE_4_3;
        } else if (data.getExtension_type() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            return VIEW_TYPES_ROOM_PK_4_3;
        } else if (data.getExtension_type() == LiveCommonData.NORMAL_TYPE
                && data.getMultiRoomStarDataList().size() == 2) {
            return VIEW_TYPES_ROOM_DOUBLEPK_4_3;
        } else if (data.getExtension_type() == LiveCommonData.NORMAL_TYPE) {
            return VIEW_TYPES_ROOM_SINGLE_4_3;
        } else if (data.getExtension_type() == LiveCommonData.LANDLORD_ROOM_TYPE) {
            return VIEW_TYPES_ROOM_LANDLORDS_4_3;
        } else {
            return VIEW_TYPES_ROOM_SINGLE_4_3;
        }
    }

    /**
     * Only multiple and multiple-PK rooms get special 1:1 cards; every other extension type uses
     * the STYLE_1 card (6).
     */
    public int getRoom1_1MultipleType(RoomListResult.Data data) {
        if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            return VIEW_TYPES_ROOM_MULTIPLE_1_1;
        } else if (data.getExtension_type() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            return VIEW_TYPES_ROOM_PK_1_1;
        } else {
            return VIEW_TYPES_ROOM_STYLE_1;
        }
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        // Footer rows need no binding logic, so a plain holder wraps the view.
        return new UltimateRecyclerviewViewHolder(view);

    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        // isStaggered is captured before the params are replaced. Views that arrive without
        // staggered params are switched to full span, but only views that already had staggered
        // params trigger the sticky-header measurement.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        boolean isStaggered = lp instanceof StaggeredGridLayoutManager.LayoutParams;
        if (!isStaggered) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(lp);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
        }
        // The sticky header height is measured once, from the layout resource set by
        // setStickHeaderView, and cached. A width spec of 0 equals an UNSPECIFIED spec of size 0,
        // so the inflated layout reports its natural height.
        if (stickHeaderView > 0 && mStaggeredHeaderHeight == 0 && isStaggered) {
            View inflate = View.inflate(view.getContext(), stickHeaderView, null);
            inflate.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mStaggeredHeaderHeight = inflate.getMeasuredHeight();
        }
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * Card views built in code have no layout params. Giving them staggered params lets the
     * instanceof check and setFullSpan in onBindViewHolder apply to them.
     */
    protected void setViewLayoutParams(View view) {
        view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // Every card type except STYLE_2 is built in code and wrapped in RoomViewHolderStyle1,
        // which only exposes a room view when the card implements RoomViewAction. STYLE_3 and
        // unknown types go to onExtendCreateView, whose result is returned unchanged.
        RecyclerView.ViewHolder viewHolder = null;
        final View view;
        if (viewType == VIEW_TYPES_ROOM_STYLE_1) {
            view = new BaseCardView(parent.getContext());
            setViewLayoutParams(view);
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_2) {
            // STYLE_2 is inflated from XML against the parent, so it takes its layout params from
            // the layout file.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_item_style_2, parent, false);
            viewHolder = new RoomViewHolderStyle2(view);
        } else if (viewType == VIEW_TYPES_ROOM_STYLE_3) {
            viewHolder = onExtendCreateView(parent, viewType);
        } else if (viewType == VIEW_TYPES_ROOM_SINGLE_4_3) {
            view = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(view);
            ((MultipleScreenView) view).single_screen_4_3();
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_DOUBLEPK_4_3) {
            view = new PkDoubleCardScreen4_3View(parent.getContext());
            setViewLayoutParams(view);
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_PK_1_1) {
            view = new PkCardScreenView(parent.getContext());
            setViewLayoutParams(view);
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_PK_4_3) {
            view = new PkCardScreen4_3View(parent.getContext());
            setViewLayoutParams(view);
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_MULTIPLE_1_1) {
            view = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(view);
            ((MultipleScreenView) view).stage_screen_1_1();
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_MULTIPLE_4_3) {
            view = new MultipleScreenView(parent.getContext());
            setViewLayoutParams(view);
            ((MultipleScreenView) view).stage_screen_4_3();
            viewHolder = new RoomViewHolderStyle1(view);
        } else if (viewType == VIEW_TYPES_ROOM_LANDLORDS_4_3) {
            view = new LandlordCardScreenView(parent.getContext());
            setViewLayoutParams(view);
            viewHolder = new RoomViewHolderStyle1(view);
        } else {
            viewHolder = onExtendCreateView(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position's type drives data binding, while the staggered height check below uses the
        // holder's own type.
        int itemViewType = getItemViewType(position);
        if (holder.itemView != null && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Once a sticky header height is known, room rows for which hasHeaderNeighbour is true
            // are made taller by that height, and other room rows get the remembered normal
            // height. For example, a normal height of 300 and a header of 120 give 420 next to the
            // header and 300 elsewhere. The normal height is taken from the first such row's
            // params and then kept.
            if (mStaggeredHeaderHeight > 0 && holder.getItemViewType() >= VIEW_TYPES_ROOM_STYLE_1) {
                final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (hasHeaderNeighbour(position)) {
                    if (mStaggeredNormalHeight == 0) {
                        mStaggeredNormalHeight = layoutParams.height;
                    }
                    layoutParams.height = mStaggeredNormalHeight + mStaggeredHeaderHeight;

                } else {
                    layoutParams.height = mStaggeredNormalHeight;
                }
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                // Without a sticky header height, full span is set for types 1 and 2, for types
                // the subclass reports through isFullItem, and for positions accepted by
                // checkPositionFullItem.
                if (itemViewType == BUTCLICK_FOLLOW
                        || itemViewType == LONGCLICK_FOLLOW
                        || isFullItem(itemViewType) || checkPositionFullItem(holder, position)) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                }
            }
        }

        // Non-room rows skip both the base fill and onExtendBindView.
        if (itemViewType < VIEW_TYPES_ROOM_STYLE_1) {
            return;
        }

        if (itemViewType == VIEW_TYPES_ROOM_STYLE_1) {
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(((RoomViewHolderStyle1) holder).getRoomView(), data, position);
        } else if (itemViewType == VIEW_TYPES_ROOM_STYLE_2) {
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomStyle2(((RoomViewHolderStyle2) holder).getRoomView(), data, position);
        } else if (itemViewType == VIEW_TYPES_ROOM_STYLE_3) {

        } else if (itemViewType == VIEW_TYPES_ROOM_PK_1_1) {//对战模式

            // All card-based types share fillRoomScreen because each card implements
            // RoomViewAction.
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(((RoomViewHolderStyle1) holder).getRoomView(), data, position);
        } else if (itemViewType == VIEW_TYPES_ROOM_PK_4_3) {
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(((RoomViewHolderStyle1) holder).getRoomView(), data, position);

        } else if (itemViewType == VIEW_TYPES_ROOM_DOUBLEPK_4_3) {
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(((RoomViewHolderStyle1) holder).getRoomView(), data, position);

        } else if (itemViewType == VIEW_TYPES_ROOM_MULTIPLE_1_1 || itemViewType == VIEW_TYPES_ROOM_MULTIPLE_4_3 ||
                itemViewType == VIEW_TYPES_ROOM_SINGLE_4_3 || itemViewType == VIEW_TYPES_ROOM_LANDLORDS_4_3) {
            RoomListResult.Data data = onGetRoomData(position);
            fillRoomScreen(((RoomViewHolderStyle1) holder).getRoomView(), data, position);

        }
        // The subclass hook runs after the base fill for every type of 6 or above, including
        // STYLE_3, which the base leaves empty.
        onExtendBindView(holder, itemViewType, position);
    }

    /**
     * 填充房间视频流类型
     */
    protected void fillRoomScreen(RoomViewAction subView, RoomListResult.Data data, int position) {
        // The data is set first, then listeners are set again on every bind, so a recycled card
        // captures the current data and position. The follow button is tracked as a button click,
        // and a long press on the root goes through the untracked long-click path. previewCheck
        // runs last and may start this card's preview.
        subView.setRoomData(data);
        View followView = subView.getRootLayout().findViewById(R.id.btn_room_follow);
        if (followView != null) {
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取关主播，打点上报
                    doFollowAction(BaseRoomAdapter.BUTCLICK_FOLLOW, subView.getContext(), data, position);
                }
            });
        }
        // setTag with an int key requires a resource id, so the string resource id
        // R.string.no_data serves as the key for storing the room data on the card.
        if (subView instanceof View) {
            ((View) subView).setTag(R.string.no_data, data);
        }
        subView.setNameAndTopic();
        /**
         * 直播间视频流添加长按消除关注事件
         */
        subView.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //取关主播，打点上报
                doFollowAction(LONGCLICK_FOLLOW, subView.getContext(), data, position);
                return true;
            }
        });
        previewCheck(subView.getPlayerView(), data, position);
    }


    /**
     * 取关主播，打点上报
     */
    protected void doFollowAction(int type, Context context, RoomListResult.Data data, int position) {
        // When the user is logged in, a followed star opens the removal dialog keyed by
        // getXyStarId. Otherwise an ADD_FAV_STAR command is run with the room's id, names, images,
        // counts, live flag and a new Finance. The tracking label records which branch ran. When
        // the user is not logged in, a toast is shown and PLEASE_LOGIN is broadcast, with no
        // tracking.
        String trackEvent = "";
        if (UserUtils.isAlreadyLogin()) {
            if (FollowedStarUtils.isMyFavStar(data.getXyStarId())) {
                RemoveFavoriteRoomDialog.show(context, data.getNickName(), data.getXyStarId());
                trackEvent = "取关";
            } else {
                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, context, data.getId(), data.getNickName(), data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(), data.getFollowers(), data.getIsLive(), new Finance()));
                trackEvent = "关注";
            }
            // Only button clicks are reported. The event id is "A014t04l+" followed by the
            // position formatted by StringUtils.formatPositionForTrack.
            if (type == BUTCLICK_FOLLOW) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A014t04l+" + StringUtils.formatPositionForTrack(position), trackEvent);
            }
        } else {
            PromptUtils.showToast("请先登录再关注主播！");
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
        }
    }

    protected int getDataPosition(int position) {
        // Shifts an adapter position to a data index when a custom header occupies the first row.
        // For example, position 3 with a header gives 2, and without a header gives 3.
        return customHeaderView != null ? position - 1 : position;
    }

    protected void fillRoomStyle1(RoomViewAction subView, RoomListResult.Data data, int position) {
        // Variant of fillRoomScreen without the follow button, the view tag or click tracking; a
        // null record leaves the view untouched.
        if (data == null) {
            return;
        }

        subView.setRoomData(data);
        subView.setNameAndTopic();

        /**
         * 直播间视频流添加长按消除关注事件
         */
        subView.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    if (FollowedStarUtils.isMyFavStar(data.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(subView.getContext(), data.getNickName(), data.getXyStarId());
                    } else {
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, subView.getContext(), data.getId(), data.getNickName(), data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(), data.getFollowers(), data.getIsLive(), new Finance()));
                    }
                } else {
                    PromptUtils.showToast("请先登录再关注主播！");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                }
                return true;
            }
        });
        // The preview starts only if this position is currently selected for preview.
        previewCheck(subView.getPlayerView(), data, position);

    }

    /**
     * 预览
     */
    private void previewCheck(TextureView playerView, RoomListResult.Data data, int position) {
        // Runs only when MainActivity.PageSelected is 0 and the position is the primary or the
        // plug-in preview position. A live room or a room with an extension room id gets a stream
        // id. When neither holds, tempId stays empty and nothing starts. Any network type other
        // than 2 returns at once.
        if (MainActivity.PageSelected == 0 && (preViewItemPosition == position || preViewItemPositionPlugIn == position)) {
            String tempId = "";
            if (data.getIsLive() || data.getExtension_room_id() != 0) {
                if (EnvironmentUtils.Network.type() != 2) {
                    return;
                }
                // The stream id is chosen in order. A GM room with a positive star id uses that
                // star id. A multiple room uses its stream alias. A room with an extension room id
                // uses its id plus "_pk", for example 5012 becomes "5012_pk". Any other room uses
                // its id when positive.
                if (data.getLiveType() == LiveCommonData.GM_TYPE && data.getXyStarId() > 0) {
                    tempId = String.valueOf(data.getXyStarId());
                } else {
                    if (data.getExtension_type() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                        tempId = data.getStream_alias();
                    } else if (data.getExtension_room_id() != 0) {
                        tempId = data.getId() + "_pk";
                    } else {
                        if (data.getId() > 0) {
                            tempId = String.valueOf(data.getId());
                        }
                    }
                }
            }
            // The preview also needs canPreview, which only startPreView sets. The player view is
            // cached under the stream id, and the first-frame callback looks the view up by the
            // alias it receives and makes it visible. stopPreview clears this cache.
            if (playerView != null && !TextUtils.isEmpty(tempId) && canPreview) {
                PreViewSurfaceCache.INSTANCE.getCache().put(tempId, playerView);
                StreamOption streamOption = new StreamOption();
                streamOption.setStreamListener(new BaseOnStreamPlayListener() {
                    @Override
                    public void onFirstStreamArrive(String streamAlias, int videoWidth, int videoHeight) {
                        super.onFirstStreamArrive(streamAlias, videoWidth, videoHeight);
                        View view = PreViewSurfaceCache.INSTANCE.getCache().get(streamAlias);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });
                LogUtils.i(LiveRoomConfigKt.getROOMTAG(), "BaseRoomAdapter previewCheck fillRoomStyle1  startPreview " + position);
                StreamPlayerManager.INSTANCE.startHomePreview(tempId, playerView, streamOption);
            }
        }
    }


    /**
     * A null record leaves the view untouched.
     */
    protected void fillRoomStyle2(RoomViewStyle2 subView, RoomListResult.Data data, int position) {
        if (data == null) {
            return;
        }
        // Corner tags are shown only when setShowCorner(true) was called; otherwise the tag area
        // is hidden.
        if (isShowCorner) {
            subView.setStarTags(data.getCorner());
        } else {
            subView.setStarTagVisibility(View.GONE);
        }
        // The player starts hidden; the first-frame callback below makes it visible again.
        if (subView.getPlayerView() != null) {
            subView.setPlayerVisibile(View.GONE);
        }
        subView.setStarNickName(data.getNickName());

        // The location shows as "province-city", but only when the city is non-empty; otherwise
        // the location field is hidden.
        if (data.getLocation() != null && !StringUtils.isEmpty(data.getLocation().getCity())) {
            Location location = data.getLocation();
            subView.setLBS((location.getProvince() + "-" + location.getCity()));
        } else {
            subView.setLBSVisibile(View.GONE);
        }

        subView.setAudinceCount(data.getFormatFakeVisitorCount());
        subView.setLiveState(data.getIsLive());
        // The same cover width is used for both image dimensions, so the cover is requested as a
        // square.
        int width = ShowConfig.getRoomCoverWidth();
        subView.getRoomView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    if (FollowedStarUtils.isMyFavStar(data.getXyStarId())) {
                        RemoveFavoriteRoomDialog.show(subView.getContext(), data.getNickName(), data.getXyStarId());
                    } else {
                        CommandCenter.instance().exeCommand(new Command(
                                CommandID.ADD_FAV_STAR, subView.getContext(), data.getId(),
                                data.getNickName(), data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(),
                                data.getFollowers(), data.getIsLive(), new Finance()));
                    }
                } else {
                    PromptUtils.showToast("请先登录再关注主播！");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PLEASE_LOGIN);
                }
                return true;
            }
        });
        // The app cover URL is preferred, with the plain cover URL as a fallback when it is empty.
        String url = data.getAppCoverUrl();
        boolean needLoadSimulation = true;
        if (StringUtils.isEmpty(url)) {
            url = data.getCoverUrl();
        }
        // Unlike previewCheck, this path only considers the primary preview position, ignores
        // canPreview, and also requires a network to be available.
        if (MainActivity.PageSelected == 0 && preViewItemPosition == position) {
            String tempId = "";
            boolean isLive = data.getIsLive();
            if (isLive) {
                if (!EnvironmentUtils.Network.isNetWorkAvailable() || EnvironmentUtils.Network.type() != 2) {
                    needLoadSimulation = true;
                } else {
                    if (data.getLiveType() == LiveCommonData.GM_TYPE && data.getXyStarId() > 0) {
                        tempId = String.valueOf(data.getXyStarId());
                    } else {
                        if (data.getId() > 0) {
                            tempId = String.valueOf(data.getId());
                        }
                    }
                    // The cache key for the view follows the same GM-star-id-or-id rule as
                    // previewCheck, without the multiple and PK cases.
                    if (subView.getPlayerView() != null && !TextUtils.isEmpty(tempId)) {
                        PreViewSurfaceCache.INSTANCE.getCache().put(tempId, subView.getPlayerView());
                        StreamOption streamOption = new StreamOption();
                        streamOption.setStreamListener(new BaseOnStreamPlayListener() {
                            @Override
                            public void onFirstStreamArrive(String streamAlias, int videoWidth, int videoHeight) {
                                super.onFirstStreamArrive(streamAlias, videoWidth, videoHeight);
                                View view = PreViewSurfaceCache.INSTANCE.getCache().get(streamAlias);
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                        });
                        LogUtils.i(LiveRoomConfigKt.getROOMTAG(), "BaseRoomAdapter fillRoomStyle2  startPreview");
                        StreamPlayerManager.INSTANCE.startHomePreview(tempId, subView.getPlayerView(), streamOption);
                    }
                    // Once the preview branch is reached, the simulation flag passed to
                    // requestImage turns false even if no stream id was found. In every other case
                    // it stays true.
                    needLoadSimulation = false;
                }
            }
        }
        ImageUtils.requestImage(subView.getCoverView(), url, width, width, R.drawable.img_room_def, needLoadSimulation);
    }

    /**
     * isShowCorner is read by fillRoomStyle2. canPreview is set by startPreView, cleared by
     * stopPreview and checked in previewCheck.
     */
    private boolean isShowCorner = false;
    private boolean needShowLocation = false;
    public boolean canPreview = false;

    public void setShowCorner(boolean isShowCorner) {
        this.isShowCorner = isShowCorner;
    }

    /**
     * Called after the base binding for every type of 6 or above.
     */
    protected abstract void onExtendBindView(RecyclerView.ViewHolder holder, int itemViewType, int position);

    /**
     * Builds holders for STYLE_3 and for every type this class does not create itself.
     */
    protected abstract RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType);

    /**
     * Consulted in onBindViewHolder to give a view type the full span when no sticky header height
     * is in use.
     */
    protected abstract boolean isFullItem(int viewType);

    /**
     * Supplies the type for rows where the base adapter reports 0.
     */
    protected abstract int onGetItemType(int position);

    /**
     * Returns the room for an adapter position. getPreViewPosition calls this for every visible
     * position and tolerates null results.
     */
    protected abstract RoomListResult.Data onGetRoomData(int position);

    /**
     * Wraps the inflated STYLE_2 layout in a RoomViewStyle2 helper that fillRoomStyle2 drives.
     */
    protected class RoomViewHolderStyle2 extends UltimateRecyclerviewViewHolder {
        private RoomViewStyle2 mRoomView;

        public RoomViewHolderStyle2(View itemView) {
            super(itemView);
            mRoomView = new RoomViewStyle2(itemView);
        }

        public RoomViewStyle2 getRoomView() {
            return mRoomView;
        }
    }

    /**
     * mRoomView stays null when the item view does not implement RoomViewAction.
     */
    public static class RoomViewHolderStyle1 extends UltimateRecyclerviewViewHolder {
        private RoomViewAction mRoomView;

        public RoomViewHolderStyle1(View itemView) {
            super(itemView);
            if (itemView instanceof RoomViewAction) {
                mRoomView = (RoomViewAction) itemView;
            }
        }

        public RoomViewAction getRoomView() {
            return mRoomView;
        }
    }

    /**
     * Default hook that forces no position to the full span; subclasses override it per position.
     */
    protected boolean checkPositionFullItem(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * True for exactly the five 4:3 types; 1:1 and style types return false.
     */
    public boolean isFullRoomType(int roomType) {
        return roomType == VIEW_TYPES_ROOM_MULTIPLE_4_3 ||
                roomType == VIEW_TYPES_ROOM_PK_4_3 ||
                roomType == VIEW_TYPES_ROOM_DOUBLEPK_4_3 ||
                roomType == VIEW_TYPES_ROOM_SINGLE_4_3 ||
                roomType == VIEW_TYPES_ROOM_LANDLORDS_4_3;
    }

    /**
     * 预览
     */
    public int preViewItemPosition = -1;
    /**
     * The plug-in position is the neighbour of the primary preview in the other span of a
     * staggered row, and -1 means none. The last* fields hold the positions previewed before, so
     * they can be rebound and lose their preview.
     */
    public int preViewItemPositionPlugIn = -1;
    private int lastPreViewItemPosition = -1;
    private int lastPreViewItemPositionPlugIn = -1;
    /**
     * Set by bindPreViewVideo. startPreView and resetPreViewItemPosition do nothing while it is
     * null.
     */
    private RecyclerView mRecyclerView;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // AbsListView's idle, touch-scroll and fling values are 0, 1 and 2, matching
            // RecyclerView's idle, dragging and settling states. Only idle acts, and it allows a
            // random choice.
            switch (newState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当屏幕停止滚动时
                    checkoutPreViewItem(recyclerView, true);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://当屏幕滚动
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING://当用户由于之前划动屏幕并抬起手指，惯性滚动
                    break;
            }
        }
    };

    public void bindPreViewVideo(RecyclerView recyclerView) {
        LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "bindPreViewVideo");
        mRecyclerView = recyclerView;
        // Disabling change animations makes the notifyItemChanged rebinds used for preview
        // switching update in place without a crossfade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(onScrollListener);
        // The first touch after each preview checkout records which item lies under the finger,
        // and isFind blocks further captures until the next checkout. That item is preferred when
        // scrolling stops if it is still fully visible. Returning false leaves scrolling and
        // clicks unaffected.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isFind) {
                    mPrePosition = findChildViewUnder(event.getY());
                    isFind = false;
                    LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "findChildViewUnder : " + mPrePosition + "  -- " + event.getAction());
                }
                return false;
            }
        });
    }

    public void startPreView() {
        LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "startPreView");
        if (mRecyclerView == null) {
            return;
        }
        // After 800 ms the selection is checked without randomness, and only while MainActivity is
        // in front. canPreview is set at once, so binds in the meantime can already preview.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = ActivityManager.instance().getCurrentActivity();
                if (currentActivity != null && currentActivity instanceof MainActivity) {
                    checkoutPreViewItem(mRecyclerView,false);
                }
            }
        }, 800);
        canPreview = true;
    }

    public void stopPreview() {
        LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "stopPreview");
        // Clearing the cache and the flag stops new previews from binding. The chosen positions
        // are kept.
        PreViewSurfaceCache.INSTANCE.getCache().clear();
        canPreview = false;
    }

    public void resetPreViewItemPosition() {
        LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "resetPreViewItemPosition");
        // All four positions go to -1 first, so the delayed checkout below always chooses afresh:
        // the touched item if it is valid, otherwise the first candidate.
        preViewItemPosition = -1;
        preViewItemPositionPlugIn = -1;
        lastPreViewItemPosition = -1;
        lastPreViewItemPositionPlugIn = -1;
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkoutPreViewItem(mRecyclerView,false);
            }
        }, 800);
    }

    /**
     * mPrePosition holds the touched position until a checkout that starts a preview consumes it.
     * isFind arms the next touch capture.
     */
    private int mPrePosition = -1;
    private boolean isFind = true;
    public int findChildViewUnder(float y) {
        // Only staggered grids are searched; other layout managers give -1.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if(layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager2 = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPositions = layoutManager2.findFirstCompletelyVisibleItemPositions(null);
            int[] lastPositions = layoutManager2.findLastCompletelyVisibleItemPositions(null);

            // The scan runs from the smallest first-visible position across spans to the largest
            // last-visible one. For example, firsts [2,3] and lasts [7,6] scan 2 through 7. The
            // bounds include translationY, so moving cards are hit where they are drawn. A
            // position with no view returns -1 at once.
            for(int i = findMin(firstPositions), max = findMax(lastPositions); i <= max; i++) {
                View v = layoutManager.findViewByPosition(i);
                if(v == null) {
                    return -1;
                }
                float translationY = v.getTranslationY();
                if(y >= v.getTop() + translationY && y <= v.getBottom() + translationY) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 更新播放位置
     */
    private void checkoutPreViewItem(RecyclerView recyclerView, boolean needCheckMain) {
        // Skipping during layout avoids calling notifyItemChanged while RecyclerView is computing
        // a layout, which RecyclerView rejects.
        if(recyclerView == null) return;
        if(recyclerView.isComputingLayout()) return;
        int firstVisibleItem = -1;
        int lastVisibleItem = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager because it extends it; both use
        // completely visible items only.
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItem = (((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
            lastVisibleItem = (((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition());
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
            lastVisibleItem = (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] fistItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            firstVisibleItem = (findMin(fistItemPositions));
            int[] lastItemPosition = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            lastVisibleItem = (findMax(lastItemPosition));
        }
        // For delayed checks, an existing selection that is now off screen is kept and nothing is
        // rebound.
        if(!needCheckMain) {
            if(preViewItemPosition != -1 && (preViewItemPosition < firstVisibleItem || preViewItemPosition > lastVisibleItem)) {
                logPosition(preViewItemPosition);
                return;
            }
        }
        // A touched item inside the visible range wins. Otherwise scroll-idle checks always pick
        // again, possibly at random, and delayed checks pick only when nothing is selected.
        if (mPrePosition != -1 && mPrePosition >= firstVisibleItem && mPrePosition <= lastVisibleItem) {
            preViewItemPosition = mPrePosition;
        } else {
            if (needCheckMain) {
                preViewItemPosition = getPreViewPosition(firstVisibleItem, lastVisibleItem, true);
            } else {
                if(preViewItemPosition == -1) {
                    preViewItemPosition = getPreViewPosition(firstVisibleItem, lastVisibleItem, false);
                }
            }
        }
        isFind = true;
        preViewItemPositionPlugIn = -1;
        // For a non-full-span item in a staggered grid, span 0 pairs with the next position and
        // any other span with the previous one. For example, preview 4 in span 0 gives plug-in 5,
        // and preview 5 in span 1 gives 4. Without a view or a selection, the plug-in stays -1.
        View view = layoutManager.findViewByPosition(preViewItemPosition);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                if (!((StaggeredGridLayoutManager.LayoutParams) layoutParams).isFullSpan()) {
                    int index = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
                    if (index == 0) {
                        preViewItemPositionPlugIn = preViewItemPosition + 1;
                    } else {
                        preViewItemPositionPlugIn = preViewItemPosition - 1;
                    }
                }
            }
        }
        // A neighbour past the end of the adapter is dropped.
        if (preViewItemPositionPlugIn >= getItemCount()) {
            preViewItemPositionPlugIn = -1;
        }
        // Rebinding the old positions makes previewCheck skip them, since they no longer match the
        // preview positions.
        if (lastPreViewItemPosition != -1) {
            recyclerView.getAdapter().notifyItemChanged(lastPreViewItemPosition);// 强制界面重绘，避免reset上一个预览
        }
        if (lastPreViewItemPositionPlugIn != -1) {
            recyclerView.getAdapter().notifyItemChanged(lastPreViewItemPositionPlugIn);// 强制界面重绘，避免reset上一个预览
        }

        // Rebinding the new positions runs previewCheck, which starts the streams. The touched
        // position is consumed, and the pair is remembered so the next switch can rebind it.
        if(!recyclerView.isComputingLayout() && preViewItemPosition >= 0) {
            logPosition(preViewItemPosition);
            StreamPlayerManager.switchRoom("123456");
            recyclerView.getAdapter().notifyItemChanged(preViewItemPosition);// 强制界面重绘，播放预览view
            mPrePosition = -1;
            if (preViewItemPositionPlugIn != -1) {
                recyclerView.getAdapter().notifyItemChanged(preViewItemPositionPlugIn);// 强制界面重绘，播放预览view
            }
            lastPreViewItemPosition = preViewItemPosition;
            lastPreViewItemPositionPlugIn = preViewItemPositionPlugIn;
        }
    }

    /**
     * The scan returns the first visible room whose getmHuDongRoomType() is 3 or whose live type
     * is GM. Otherwise it collects positions of style 1, 2 or 3 and multiple 4:3 rows. The first
     * candidate is returned if its corner name is "头条"; otherwise a random candidate is returned
     * when isRandom, else the first. For example, candidates [4,6,7] give 4 when isRandom is
     * false. -1 means no candidate.
     */
    protected int getPreViewPosition(int firstVisibleItem, int lastVisiableItem, boolean isRandom) {
        ArrayList<Integer> starList = new ArrayList<>();
        int starPosition = -1;
        for (int index = firstVisibleItem; index <= lastVisiableItem; index++) {
            RoomListResult.Data data = onGetRoomData(index);
            if (data != null && data.getmHuDongRoomType() == 3) { //优先返回互动类型为3的房间
                starPosition = index;
                return starPosition;
            }
            if (data != null && data.getLiveType() == LiveCommonData.GM_TYPE) { //优先返回GM类型的房间
                starPosition = index;
                return starPosition;
            }
            int type = getItemViewType(index);
            if (type == VIEW_TYPES_ROOM_STYLE_1
                    || type == VIEW_TYPES_ROOM_STYLE_2
                    || type == VIEW_TYPES_ROOM_STYLE_3
                    || type == VIEW_TYPES_ROOM_MULTIPLE_4_3) {
                starList.add(index);
            }
        }
        if (starList.size() > 0) {
            starPosition = starList.get(0);
            RoomListResult.Data data = onGetRoomData(starPosition);
            if (data != null && data.getCorner() != null && TextUtils.equals(data.getCorner().getName(), "头条")) {
                //优先显示头条,直接返回
                return starPosition;
            }
            if (isRandom && starList.size() > 0) {
                starPosition = starList.get(new Random().nextInt(starList.size()));
            }
            return starPosition;
        }
        return -1;
    }

    private void logPosition(int position) {
        LogUtils.d(LiveRoomConfigKt.getROOMTAG(), "getPreViewPosition return :" + position);
    }

    /**
     * Assumes a non-empty array, one entry per span. A span with no completely visible item
     * reports -1, which findMin returns, for example [-1, 5] gives -1.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    private int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both overrides only delegate to the base adapter.
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(final int position) {
        super.onItemDismiss(position);
    }

    public void removeAll() {
        // removeAll and clear do the same thing: both clear the underlying data list through
        // clearInternal.
        clearInternal(mResult.getDataList());
    }

    public void remove(int position) {
        // The position indexes the data list handed to removeInternal.
        removeInternal(mResult.getDataList(), position);
    }

    public void clear() {
        clearInternal(mResult.getDataList());
    }

    public void swapPositions(int from, int to) {
        swapPositions(mResult.getDataList(), from, to);
    }

    /**
     * Layout resource id of the sticky header; 0 means none. It must be set before header holders
     * are created, because the header height is only measured in newHeaderHolder.
     */
    protected int stickHeaderView;

    public void setStickHeaderView(int stickHeaderView) {
        this.stickHeaderView = stickHeaderView;
    }

    public void itemInsertedNotify(int from, int itemCount) {
        // Data indexes are shifted by one when a header is present. For example, inserting 5 rows
        // at 10 with a header notifies from 11.
        notifyItemRangeInserted(from + (hasHeaderView() ? 1 : 0), itemCount);//insert data
    }

    public void setResult(DataListResult result) {
        // Only replaces the reference; callers notify the adapter themselves.
        mResult = result;
    }

    public DataListResult getResult() {
        return mResult;
    }

    @Override
    public long generateHeaderId(int position) {
        // -1 for every position, so no section header ids are produced.
        return -1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * 40 dp converted to pixels once, when the adapter is constructed.
     */
    protected final int width = DisplayUtils.dp2px(40);
    protected final int height = DisplayUtils.dp2px(40);
    /**
     * Both heights stay 0 until first measured in newHeaderHolder and first captured in
     * onBindViewHolder.
     */
    private int mStaggeredHeaderHeight;
    private int mStaggeredNormalHeight;

}
