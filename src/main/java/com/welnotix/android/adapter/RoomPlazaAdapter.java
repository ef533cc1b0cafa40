/*
 * Builds the home plaza list for a RecyclerView. refresh flattens a PlazaData snapshot into one
 * ordered SparseArray of mixed entries: an optional first stage room, the recommended rooms with a
 * second stage room spliced in, a banner marker, then the hot rooms. onGetItemType maps each entry
 * to a view type, onExtendCreateView builds holders for the extended types 11 to 17, and
 * onExtendBindView fills them. Room clicks go through bindRoomClick, which records analytics and
 * then opens the room with ShowUtils.autoEnterLiveOrZone. stageIndexOffset is set while the list
 * is built and read later, at click time, to number the tracking points.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.welnotix.android.R;
import com.welnotix.android.activity.HomeCategorActivity;
import com.welnotix.android.activity.StarListActivity;
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager;
import com.welnotix.android.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.cloudapi.config.EnterFromValue;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RoomLableListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.banner.SimpleImageBanner;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RoomPlazaAdapter extends BaseRoomAdapter {
    /**
     * Keyed 0..itemCount-1 with no gaps, because every put uses itemCount++. That is why size()
     * equals the number of entries and why a position can be looked up directly as a key. Values
     * are room data, label data, audio rooms or TypeAttr markers.
     */
    private SparseArray<Object> items;
    /**
     * Last snapshot passed to refresh. The banner and category holders read their data from it.
     */
    private PlazaData plazaData;
    private Context context;
    /**
     * Next free key in items. refresh resets it to zero before rebuilding.
     */
    private int itemCount;
    private int stageIndexOffset = 0; //没有豪华位时为1，用于点位序号偏移

    public RoomPlazaAdapter(Context context) {
        items = new SparseArray<>();
        this.context = context;
        setShowCorner(true);
    }

    /**
     * topView is shown only for the label whose own index is 0. The click records a tracking id
     * with that index padded to three digits; index 3 becomes "A012t02l003". It then opens
     * StarListActivity filtered by the label's name and id. The sensorIndex argument is not read.
     */
    private void bindLabel(LableViewHolder holder, final RoomLableListResult.Data data, int sensorIndex) {
        if (data.getIndex() == 0)
            holder.topView.setVisibility(View.VISIBLE);
        else
            holder.topView.setVisibility(View.GONE);
        ImageUtils.requestImage(holder.iconView, data.getIconUrl(),
                DisplayUtils.dp2px(49), DisplayUtils.dp2px(44), R.drawable.img_room_def);
        holder.nameView.setText("" + data.getName());
        holder.countView.setText(data.getCount() + " 位直播中");
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sensorIndexStr = StringUtils.formatDecimal("000", data.getIndex());
                SensorsAutoTrackUtils.getInstance().setViewProperties2(v, "A012t02l" + sensorIndexStr, data.getName());
                if (context != null){
                    Intent intent = new Intent(context, StarListActivity.class);
                    intent.putExtra("intent_room_type", RoomListType.HOME_LABLE);
                    intent.putExtra("intent_star_tag", data.getName());
                    intent.putExtra("intent_data", data.getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    private void bindTitle(RecTitleViewHolder holder, TypeAttr attr) {
        holder.titleView.setText(attr.title);
    }

    /**
     * Walks keys 0..size-1, which works because items is densely keyed. It keeps only room
     * entries, so banner markers, labels and audio rooms are skipped. Stage rooms are included.
     */
    private List<RoomListResult.Data> getRoomItems() {
        List<RoomListResult.Data> roomItems = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            Object item = items.get(index);
            if (item instanceof RoomListResult.Data) {
                roomItems.add((RoomListResult.Data) item);
            }
        }
        return roomItems;
    }

    /**
     * Hands LiveUtils the clicked room's live flag and id together with the full room list. A null
     * room stores nothing.
     */
    private void applyRoomState(RoomListResult.Data currentRoom, List<RoomListResult.Data> roomItems) {
        if (currentRoom != null) {
            LiveUtils.saveRoomList(currentRoom.getIsLive(), currentRoom.getId(), roomItems);
        }
    }

    /**
     * 添加轮播图
     */
    protected void addBannerItem(){
        // The marker is added only when the banner result has a non-empty list. Without it, no
        // banner row appears and later keys shift down by one.
        DataListResult bannerResult = plazaData.getBannerResult();
        if (bannerResult != null && !CheckUtils.isEmpty(bannerResult.getDataList()))
            items.put(itemCount++, TypeAttr.Type_Banner);
    }

    /**
     * 添加第一个豪华位房间
     */
    protected void addStageRoom(List<RoomListResult.Data> stageList) {
        //豪华位有数据
        if (stageList != null && stageList.size() > 0) {
            // With a stage room at key 0, the first recommended room sits at key 1. An offset of 0
            // then numbers it 001 at click time.
            stageIndexOffset = 0;
            RoomListResult.Data data = stageList.get(0);
            // Type 3 marks a stage room. onGetItemType uses it to choose the 4:3 layout, and
            // bindRoomClick uses it to choose the stage tracking id.
            data.setmHuDongRoomType(3);
            items.put(itemCount++, data);
        } else {
            // With no stage room, the first recommended room sits at key 0. An offset of 1 still
            // numbers it 001.
            stageIndexOffset = 1;
        }
    }

    /**
     * 添加推荐房间，并在第四位后插入第二个豪华位房间
     */
    protected void addRecommendRooms(PlazaData plazaData) {
        List<RoomListResult.Data> recommandlist = plazaData.getRecommandRoomList();
        // Read once per build. When true, offline rooms are dropped and the second stage room is
        // never inserted.
        Boolean filterOffline = PropertiesUtils.isFilterOffline();        //过滤离线
        if (recommandlist != null && recommandlist.size() > 0) {
            int sensorPointIndex = 7;
            for (int i = 0; i < recommandlist.size(); i++) {


                // The stage room is put before recommended room 4, so the list needs at least five
                // recommended rooms. With a first stage room at key 0, recommended 0 to 3 sit at
                // keys 1 to 4, the second stage room at 5, and recommended 4 at 6.
                if (i == 4 && !filterOffline) {
                    //在第四位添加第二个豪华位
                    if (plazaData.getRoomStageList() != null
                            && plazaData.getRoomStageList().size() >= 2) {
                        RoomListResult.Data roomStageData = plazaData.getRoomStageList().get(1);
                        items.put(itemCount++, roomStageData);
                        roomStageData.setmHuDongRoomType(3);
                    }
                }
                RoomListResult.Data data = recommandlist.get(i);
                // The top8 flag makes bindRoomClick tag the room entry as coming from TOP8.
                data.setTop8(true);
                // The counter starts at 7 and is padded to two digits, so points run ...07, ...08,
                // ...09, then ...10. It advances even for rooms dropped as offline below.
                data.setSensorPoint(SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + (sensorPointIndex < 10 ? "0" : "") + (sensorPointIndex++));
                if(filterOffline){
                    if (!LiveCommonData.isOfflineRoom(data)) {
                        items.put(itemCount++, data);
                    }
                }else{
                    items.put(itemCount++, data);
                }


            }
        }
        // The banner is added only after all recommended rooms, so it always sits between the
        // recommended block and the hot block.
        addBannerItem();    //添加banner
    }

    /**
     * 添加正在热播房间
     */
    protected void addHotRooms(List<RoomListResult.Data> recommandlist) {
        boolean filterOffline = PropertiesUtils.isFilterOffline();        //过滤离线
        // A hot list with fewer than two rooms adds nothing, so a single hot room is never shown.
        if (recommandlist != null && recommandlist.size() > 1) {
            for (int i = 0; i < recommandlist.size(); i++) {
                RoomListResult.Data data = recommandlist.get(i);
                // The index is the room's place in the hot list, not its key in items. An offline
                // room that is filtered out still uses up its number.
                data.setIndex(i);
                // Every hot room gets the same AFTER8 point. Unlike the recommended rooms, there
                // is no per-item suffix.
                data.setSensorPoint(SensorsConfig.VideoChannelType.RECOMM_BROCASTER_AFTER8.getValue());
                if(filterOffline){
                    if (!LiveCommonData.isOfflineRoom(data)) {
                        items.put(itemCount++, data);
                    }
                }else{
                    items.put(itemCount++, data);
                }

            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    protected boolean isFullItem(int type) {
        // Reports every type that isFullRoomType accepts, plus the extended types title, banner,
        // label, more, audio room and category, as full items.
        return isFullRoomType(type) ? true : (type == 11
                || type == 12
                || type == 14
                || type == 15
                || type == 16
                || type == 17);
    }

    /**
     * The holder parameter is not read; only the action's root layout gets the listener. position
     * is the data key, not the adapter position.
     */
    public void bindRoomClick(UltimateRecyclerviewViewHolder holder, RoomViewAction action, final RoomListResult.Data data, final int position) {
        action.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch so that a stage room can override it with the fixed TOP8
                // "62" point.
                SensorsConfig.currentSensorPoint = data.getSensorPoint();
                if (data.getmHuDongRoomType() == 3) {
                    SensorsAutoTrackUtils.getInstance().clickTrack2("A012b023", data.getId());
                    SensorsConfig.currentSensorPoint = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "62";
                } else {
                    // Key plus offset gives the item's number. Without a stage room, the first
                    // recommended room is key 0 plus 1, giving "001". With a stage room, it is key
                    // 1 plus 0, also "001".
                    String sensorIndexStr = StringUtils.formatDecimal("000", position + stageIndexOffset);
                    SensorsAutoTrackUtils.getInstance().clickTrack2("A012t01l+" + sensorIndexStr, data.getId());
                }
                if (data != null && data.getCorner() != null) {
                    SensorsConfig.setCornerName(data.getCorner().getName());
                }
                String title = TypeAttr.Type_Top.title;
                // Stores the room list before navigating, so the entered room has its neighbours
                // available.
                applyRoomState(data, getRoomItems());
                StarRoomInfo.RoomExtraInfo extraInfo = new StarRoomInfo.RoomExtraInfo();
                if (data.isTop8()) {
                    extraInfo.setEnter_from(EnterFromValue.TOP8.getValue());
                }
                // Rooms with the special extension type use the PK manager's special entry type.
                // All others use the normal entry type and first copy mid into the favourite star
                // id.
                if (data.getExtension_type() != LiveCommonData.SPECIAL_EXTENSION_TYPE) {
                    data.setmFavStarId(data.getMid());
                    PKRoomDialogManager manager = PKRoomDialogManager.INSTANCE;
                    manager.setEnterType(manager.getNormalEnterType());
                } else {
                    PKRoomDialogManager manager = PKRoomDialogManager.INSTANCE;
                    manager.setEnterType(manager.getSpecialEnterType());
                }
                ShowUtils.autoEnterLiveOrZone(context, data, title, extraInfo);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // 11 title, 12 banner, 14 label, 15 more, 16 audio room, 17 category. Any other type
        // yields null here.
        if (viewType == 11) {
            return new RecTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_plaza_item_title, parent, false));
        } else if (viewType == 12) {
            // The banner receives its data once, here at creation. Binding does nothing for a
            // BannerViewHolder, so its content stays as it was when the holder was built.
            return new BannerViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.banner_layout, parent, false), plazaData.getBannerResult());
        } else if (viewType == 14) {
            return new LableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_lable, parent, false));
        }
        else if(viewType == 15){
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_bottom_more, parent, false));
        }
        else if(viewType == 16){
            return new LianmaiRoomListAdapter.AudioRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_room_list_item_2, parent, false));
        }
        else if(viewType == 17){
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false));
        }

        return null;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int viewType, int position) {
        // getDataPosition turns the adapter position into a key in items.
        int index = getDataPosition(position);
        if (index <= items.size()) {
            Object o = items.get(index);
            // Only title and category markers are bound here. The banner and more holders set
            // themselves up in their constructors.
            if (o instanceof TypeAttr) {
                if (holder instanceof RecTitleViewHolder)
                    bindTitle((RecTitleViewHolder) holder, (TypeAttr) o);
                else if(holder instanceof CategoryViewHolder){

                    ((CategoryViewHolder)holder).bindCategories(plazaData.getCategorieResult().getData());
                }
            } else if (o instanceof RoomListResult.Data) {
                RoomListResult.Data data = (RoomListResult.Data) o;
                // Stage and normal rooms are both cast to RoomViewHolderStyle1 and bound the same
                // way. The only difference between them is the item type that chose the layout.
                if (data.getmHuDongRoomType() == 3) {
                    RoomViewHolderStyle1 roomViewHolderStyle14_3 = (RoomViewHolderStyle1) holder;
                    bindRoomClick(roomViewHolderStyle14_3, roomViewHolderStyle14_3.getRoomViewAction(), data, index);
                } else {
                    RoomViewHolderStyle1 roomViewHolderStyle1 = (RoomViewHolderStyle1) holder;
                    bindRoomClick(roomViewHolderStyle1, roomViewHolderStyle1.getRoomViewAction(), data, index);
                }

            } else if (o instanceof RoomLableListResult.Data) {
                // index is passed as the label's sensor index, but bindLabel numbers clicks by
                // data.getIndex().
                bindLabel((LableViewHolder) holder, (RoomLableListResult.Data) o, index);
            }
            else if(o instanceof AudioRoomListResult.AudioRoom){
                LianmaiRoomListAdapter.AudioRoomViewHolder viewHolder = (LianmaiRoomListAdapter.AudioRoomViewHolder)holder;
                AudioRoomListResult.AudioRoom audioRoom = (AudioRoomListResult.AudioRoom)o;
                viewHolder.roomName.setText(audioRoom.getLive_title());
                ImageUtils.requestImage(viewHolder.roomPic, audioRoom.getPic_url(), DisplayUtils.dp2px(56), DisplayUtils.dp2px(56), R.drawable.default_img);
                viewHolder.audienceCount.setText(audioRoom.getAudince_count() + " 人正在互动");

                // Holders are recycled, so every branch below sets the visibility of each view
                // explicitly. That stops state from a previous room from carrying over.
                if(audioRoom.getIndex() == 0)
                    viewHolder.topSpace.setVisibility(View.GONE);
                else
                    viewHolder.topSpace.setVisibility(View.VISIBLE);
                if(audioRoom.isLast())
                    viewHolder.bottomSpace.setVisibility(View.VISIBLE);
                else
                    viewHolder.bottomSpace.setVisibility(View.GONE);
                // Type 1 is a karaoke room. It shows the current song if one is known and falls
                // back to the title otherwise. In both cases the live icon is swapped for the
                // running SVGA animation.
                if(audioRoom.getRoomType() == 1) {
                    if (audioRoom.getCurrentSingSongName() != null){
                        viewHolder.roomName.setText("正在唱：" + audioRoom.getCurrentSingSongName());
                        viewHolder.karaokeLabel.setVisibility(View.VISIBLE);
                        viewHolder.karaokeLabel.setText("K歌中");
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.svgaView.setVisibility(View.VISIBLE);
                        viewHolder.svgaView.startAnimation();
                    }
                    else{
                        viewHolder.roomName.setText(audioRoom.getLive_title());
                        viewHolder.karaokeLabel.setVisibility(View.VISIBLE);
                        viewHolder.karaokeLabel.setText("K歌中");
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.svgaView.setVisibility(View.VISIBLE);
                        viewHolder.svgaView.startAnimation();
                    }
                }
                else{
                    // Non-karaoke rooms show the "直播中" label with the static live icon, and the
                    // animation view is hidden.
                    viewHolder.karaokeLabel.setVisibility(View.VISIBLE);
                    viewHolder.karaokeLabel.setText("直播中");
                    viewHolder.liveIcon.setVisibility(View.VISIBLE);
                    viewHolder.svgaView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void refresh(PlazaData value) {
        // A null snapshot is ignored, and the previous list stays in place.
        if (value != null){
            this.plazaData = value;
            items.clear();
            itemCount = 0;
            // Reset to 1 here because addStageRoom, which would set it, is skipped when the
            // offline filter is on.
            stageIndexOffset = 1;
            if (!PropertiesUtils.isFilterOffline())//过滤离线
            {
                // With the offline filter on, no stage room is added. addRecommendRooms also skips
                // the second one.
                addStageRoom(plazaData.getRoomStageList());
            }
            addRecommendRooms(plazaData);
            addHotRooms(plazaData.getHotRoomList());
            // Called only after the list is fully rebuilt, once the items are final.
            startPreView();
        }
    }

    @Override
    public RoomListResult.Data onGetRoomData(int position) {
        int index = getDataPosition(position);
        // SparseArray.get returns null for a missing key, so positions outside items fall through
        // to null.
        if (index >= 0) {
            Object o = items.get(index);
            if (o instanceof RoomListResult.Data) {
                return (RoomListResult.Data) o;
            }
        }
        return null;
    }

    @Override
    public int onGetItemType(int position) {
        int index = getDataPosition(position);
        Object obj = items.get(index);
        if (obj instanceof TypeAttr) {
            TypeAttr attr = (TypeAttr) obj;
            // Banner maps to 12, More to 15, Category to 17. Any other marker is treated as a
            // title (11).
            return (attr.equals(TypeAttr.Type_Banner)) ? 12 : (attr.equals(TypeAttr.Type_More) ?
                    15 : (attr.equals(TypeAttr.Type_Category) ? 17 : 11));
        } else if (obj instanceof RoomLableListResult.Data) {
            return 14;
        }
        else if(obj instanceof AudioRoomListResult.AudioRoom){
            return 16;
        }
        else if (obj instanceof RoomListResult.Data) {
            RoomListResult.Data data = (RoomListResult.Data) obj;
            if (data.getmHuDongRoomType() == 3) {
                // Stage rooms, marked with type 3, use the 4:3 room type. Every other room uses
                // the 1:1 type.
                return getRoom4_3MultipleType(data);
            } else {
                return getRoom1_1MultipleType(data);
            }
        }
        // Fallback for an entry that matches none of the known classes, such as a missing key.
        return 6;
    }

    /**
     * Each marker carries a section title, a list type and an optional target activity. Of these,
     * only the title is read in this adapter.
     */
    enum TypeAttr {
        Type_Top("为您推荐", RoomListType.RECOMMEND, StarListActivity.class),
        Type_Banner("消息活动", RoomListType.HOME_BANNER, null),
        Type_Category("品类", RoomListType.HOME_BANNER, null),
        Type_Pick("优质品类", RoomListType.HOME_BOTTOM_LABLE, null),
        Type_Lable("标签", RoomListType.HOME_BOTTOM_LABLE, null),
        Type_More("正在热播", RoomListType.ALL, StarListActivity.class),
        Type_GuessFavorite("猜您喜欢", RoomListType.GUESS_FAVORITE_STAR, null),
        Type_AudioRoom("语音聊天室", RoomListType.AUDIO_ROOM, null);

        private String title;
        private RoomListType extra;
        private Class activity;

        TypeAttr(String title, RoomListType extra, Class activity) {
            this.title = title;
            this.extra = extra;
            this.activity = activity;
        }
    }

    /**
     * Plain section header. bindTitle copies the marker's title into it.
     */
    class RecTitleViewHolder extends UltimateRecyclerviewViewHolder{
        private TextView titleView;
        public RecTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_plaza_title_name);
        }
    }

    class LableViewHolder extends UltimateRecyclerviewViewHolder{
        public View topView;
        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public View rootView;

        public LableViewHolder(View itemView){
            super(itemView);
            // The click listener in bindLabel goes on the whole item view.
            rootView = itemView;
            RoundRelativeLayout rootView = (RoundRelativeLayout) itemView.findViewById(R.id.id_lable_layout);
            iconView = (ImageView) itemView.findViewById(R.id.id_lable_img);
            nameView = (TextView) itemView.findViewById(R.id.id_lable_name);
            countView = (TextView) itemView.findViewById(R.id.id_lable_cont);
            topView = itemView.findViewById(R.id.id_lable_top);
        }
    }

    class BannerViewHolder extends UltimateRecyclerviewViewHolder {
        private SimpleImageBanner banner;

        public BannerViewHolder(View itemView, DataListResult bannerResult) {
            super(itemView);
            banner = (SimpleImageBanner) itemView.findViewById(R.id.banner);
            banner.setButtonId("A012n01l+");
            if (bannerResult != null) {
                // Lists with more than eight entries are cut down before the banner receives them.
                if (bannerResult.getDataList().size() > 8) {
                    bannerResult.setDataList(bannerResult.getDataList().subList(
                            0, 7));
                }

                // With zero or one entry, auto-scrolling is turned off and the scroll flags are
                // set with the second one false. Longer lists scroll with both flags on.
                if (bannerResult.getDataList().size() <= 1) {
                    banner.setAutoScrollEnable(false);
                    banner.setScrollEnable(true, false);
                } else {
                    banner.setScrollEnable(true, true);
                }
                banner.setSource(bannerResult);
                banner.startScroll();
            }
        }
    }

    class MoreViewHolder extends UltimateRecyclerviewViewHolder{

        public MoreViewHolder(View view){
            super(view);
            view.findViewById(R.id.A012t03b001).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does no navigation itself. It posts ISSUE_PLAZA_ALL to
                    // DataChangeNotification observers.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PLAZA_ALL);
                }
            });
        }
    }

    /**
     * The item view itself is the GridView, as cast in the constructor.
     */
    class CategoryViewHolder extends UltimateRecyclerviewViewHolder{
        public GridView gridView;

        public void bindCategories(List<CategorieResult.CategorieEntity> categories){
            CategorAdapter adapter = new CategorAdapter();
            adapter.setCategories(categories);
            gridView.setAdapter(adapter);
        }

        @Instrumented
        class CategorAdapter extends BaseAdapter {
            private List<CategorieResult.CategorieEntity> categories = null;
            private boolean expanded = false;

            /**
             * Collapsed lists of more than five categories show only four real categories. Cell 4
             * becomes the "更多" toggle.
             */
            public boolean canExpand(int position){
                return position == 4 && categories.size() > 5 && !expanded;
            }

            /**
             * Once expanded, cell 4 becomes the "收起" toggle, and the categories from index 4
             * onward move down one cell.
             */
            public boolean canCollapse(int position){
                return position == 4 && expanded && categories.size() > 5;
            }

            public void setCategories(List<CategorieResult.CategorieEntity> categories){
                this.categories = categories;
            }

            @Override
            public int getCount() {
                // With five categories or fewer, there is one cell each and no toggle. With eight
                // categories, the collapsed grid has 5 cells (four categories plus the toggle) and
                // the expanded grid has 9 (all eight plus the toggle).
                return categories == null ? 0 : ((categories.size() > 5) ? (expanded ? categories.size() + 1 : 5) : categories.size());
            }

            @Override
            public Object getItem(int i) {
                // Indexes the list directly by i. It returns null when the list is missing or i is
                // out of range.
                return categories == null ? null : ((i >= 0 && i < categories.size()) ? categories.get(i) : null);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh view is inflated on every call, and convertView is not reused.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_child, parent, false);
                TextView textView = ((TextView) convertView.findViewById(R.id.tvTitle));
                ImageView imageView = ((ImageView) convertView.findViewById(R.id.imgIcon));

                CategorieResult.CategorieEntity categorieEntity = null;
                // Maps a cell to a category. Lists of five or fewer map one to one. Longer lists
                // skip cell 4 and shift later cells back by one. With eight categories expanded,
                // cell 7 shows category 6.
                if((position <= categories.size() && categories.size() > 5 && position != 4) || categories.size() <= 5){
                    categorieEntity = categories.get(categories.size() > 5 && position > 4? position - 1: position);
                    ImageUtils.requestImage(imageView, categorieEntity.getImg_url(), R.drawable.img_room_def);
                    textView.setText(categorieEntity.getName());
                }

                if(canExpand(position)){
                    textView.setText("更多");
                    imageView.setImageResource(R.drawable.icon_category_more);
                }

                if(canCollapse(position)){
                    textView.setText("收起");
                    imageView.setImageResource(R.drawable.icon_category_packup);
                }

                // Null only for the toggle cell, which returns before this value is used.
                final CategorieResult.CategorieEntity selected = categorieEntity;

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The toggle flips expanded and calls notifyDataSetChanged, so getCount
                        // and the cell mapping are recomputed.
                        if(canCollapse(position)){
                            SensorsAutoTrackUtils.getInstance().clickTrack2("A012b014", "收起");
                            expanded = false;
                            notifyDataSetChanged();
                            return;
                        }

                        if(canExpand(position)){
                            SensorsAutoTrackUtils.getInstance().clickTrack2("A012b015", "更多");
                            expanded = true;
                            notifyDataSetChanged();
                            return;
                        }

                        if (selected != null){
                            SensorsAutoTrackUtils.getInstance().clickTrack2("A012b" + selected.getId(), selected.getName());
                        }

                        if(categories == null){
                            LogUtils.i("CategorAdapter", "data == null");
                            return;
                        }
                        Intent intent = new Intent(CategoryViewHolder.this.getContext(), HomeCategorActivity.class);
                        // Removes the same shift as getView, so the activity receives the
                        // category's real index. Expanded cell 5 opens category 4.
                        intent.putExtra(HomeCategorActivity.index, position > 4 ? position - 1 : position);
                        // The whole list is passed, cast to Serializable, together with the index.
                        intent.putExtra(HomeCategorActivity.data, (Serializable)categories);
                        CategoryViewHolder.this.getContext().startActivity(intent);
                    }
                });
                return convertView;
            }
        }

        public CategoryViewHolder(View itemView){
            super(itemView);
            gridView = (GridView) itemView;

        }
    }

}
