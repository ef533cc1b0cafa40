/*
 * Turns the home plaza data into one flat, ordered list of rows for a recycler view, and supplies
 * each row's view type, view holder and click handling. updatePlazaData clears the list and
 * appends, in order, the first stage room, the recommended rooms (with a second stage room slotted
 * in), a banner marker and the hot rooms. Each append stores its entry under the next value of the
 * shared index counter, so keys run 0..n-1 in display order. onGetItemType and onExtendBindView
 * read an entry back by key and choose the row kind from its class or marker, and room clicks
 * gather every room entry from the same list to hand to the live screen. updatePlazaData must run
 * before banner or category rows are created or bound, because those rows read mPlazaData
 * directly.
 */
package com.welnotix.android.widget.adapter;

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

import com.welnotix.android.R;
import com.welnotix.android.activity.HomeCategorActivity;
import com.welnotix.android.activity.StarListActivity;
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.GuessFavoriteStarListResult;
import com.welnotix.android.cloudapi.result.RoomLableListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.widget.banner.SimpleImageBanner;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomPlazaAdapter extends BaseRoomAdapter {
    /**
     * Rows keyed by consecutive integers from 0. Values are room data, label data, audio room
     * data, or TypeAttr markers for rows that carry no data of their own, such as the banner,
     * footer and titles.
     */
    private SparseArray<Object> mListDatas = new SparseArray<>();
    /**
     * Last data passed to updatePlazaData. The banner and category rows take their content from
     * here at create and bind time, not from mListDatas.
     */
    private PlazaData mPlazaData;
    private AudioRoomListResult mAudioRoomListResult;
    private Context mContext;
    /**
     * Next free key in mListDatas. Every add method stores with index++ and updatePlazaData resets
     * it to 0, which keeps the keys contiguous and in display order.
     */
    private int index;
    /**
     * View type ids for the non-room rows. onExtendCreateView picks a holder by these ids, and
     * isFullItem makes all of them full-width.
     */
    private final int FULLSPAN_TITLE = 11;
    private final int FULLSPAN_BANNER = 12;
    private final int FULLSPAN_LABLE = 14;
    private final int BOTTOM_MORE = 15;
    private final int FULLSPAN_AUDIO_ROOM = 16;
    private final int FULLSPAN_CATEGOR = 17;
    private final int FULLSPAN_FOOTERTITLE = 18;
    /**
     * Offset added to a room's key when its click tracking number is built: 0 when a stage room
     * takes key 0, and 1 when there is none. The first recommended room therefore yields 1 either
     * way (key 1 plus 0, or key 0 plus 1).
     */
    private int indexDiff = 0;
    private GuessFavoriteStarListResult mGuessFavStarListResult;

    /**
     * Keeps the context that label and room clicks use to start activities.
     */
    public RoomPlazaAdapter(Context context) {
        mContext = context;
        setShowCorner(true);
    }

    /**
     * A null argument is ignored and the previous rows stay. Otherwise the order of the add calls
     * below is the on-screen order, because each call appends under the next key. A footer added
     * with addFooter goes last and is dropped again by the next call here.
     */
    public void updatePlazaData(PlazaData plazaData) {
        if (plazaData != null) {
            mPlazaData = plazaData;
            mListDatas.clear();
            index = 0;
            // 舞台房间
            addStageData(mPlazaData.getRoomStageList());
            // 顶部推荐
            addTopDate(mPlazaData);
            // 添加Banner
            addBanner();
            //  热播列表
            addHotList(mPlazaData.getHotRoomList());
            // 支持预览
            this.startPreView();
        }
    }

    /**
     * Hot rooms are added only when there are at least two, so a single hot room is left out. Each
     * one gets its position within the hot list and the after-top tracking point, which a click in
     * fillRoom copies into SensorsConfig.TEMP_VIDEO_CHANNEL.
     */
    protected void addHotList(List<RoomListResult.Data> list) {
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size(); ++i) {
                final RoomListResult.Data data = list.get(i);
                data.setIndex(i);
                data.setSensorPoint(SensorsConfig.VideoChannelType.RECOMM_BROCASTER_AFTER8.getValue());
                mListDatas.put(index++, data);
            }
        }
    }

    //stage
    protected void addStageData(List<RoomListResult.Data> list) {
        // Only the first stage room is placed here, at key 0, with setmHuDongRoomType(3) so that
        // it gets the 4:3 view type and the stage click path. A second stage room, if present, is
        // placed by addTopDate. indexDiff is set here for later click tracking.
        if (list != null && list.size() > 0) {
            indexDiff = 0;
            final RoomListResult.Data data = list.get(0);
            data.setmHuDongRoomType(3);
            mListDatas.put(index++, data);
        } else {
            indexDiff = 1;
        }
    }

    // 顶部推荐列表，第5个位置前插入第二个舞台房间
    protected void addTopDate(PlazaData plazadata) {
        // Tracking suffixes start at 7 and rise by one per recommended room. For example, six
        // recommended rooms and two stage rooms give keys 0 stage, 1-4 recommended 0-3, 5 stage
        // and 6-7 recommended 4-5, with suffixes 07 to 12 on the recommended rooms only.
        List<RoomListResult.Data> new_list = plazadata.getRecommandRoomList();

        if (new_list != null && new_list.size() > 0) {
            int count = 7;
            for (int i = 0; i < new_list.size(); ++i) {
                // The second stage room goes in just before recommended room 4, so it appears only
                // when there are at least five recommended rooms. It takes no tracking suffix, and
                // count does not advance for it.
                if(i==4 && plazadata.getRoomStageList()!=null && plazadata.getRoomStageList().size() >= 2){
                    final RoomListResult.Data plazaData=plazadata.getRoomStageList().get(1);
                    mListDatas.put(index++, plazaData);
                    plazaData.setmHuDongRoomType(3);
                }
                final RoomListResult.Data data = new_list.get(i);
                data.setTop8(true);

                // Zero-padded below 10: count 7 gives "07", and count 10 gives "10" with no
                // padding.
                data.setSensorPoint(SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + (count < 10 ? "0" : "") + (count++));
                mListDatas.put(index++, data);
            }
        }
    }

    // 添加 Banner 数据
    protected void addBanner() {
        // Only a marker goes into the list; the banner items reach BannerViewHolder from
        // mPlazaData when the row is created. No marker is added when the banner result is null or
        // its item list is empty.
        final BannerResult data = mPlazaData.getBannerResult();
        if (data != null) {
            if (!CheckUtils.checkNull(data.getDataList())) {
                mListDatas.put(index++, TypeAttr.Type_Banner);
            }
        }
    }

    // footer
    public void addFooter() {
        // Appends the footer marker after the current entries. Because updatePlazaData clears the
        // list, call this after it.
        mListDatas.put(index++, TypeAttr.Type_Footer);
    }


    private void addLable(List<RoomLableListResult.Data> list) {
        if (list != null && list.size() > 1) {
            mListDatas.put(index++, TypeAttr.Type_Pick);
            for (int i = 0; i < list.size(); ++i) {
                final RoomLableListResult.Data data = list.get(i);
                data.setIndex(i);
                if (i == list.size() - 1) {
                    data.setIsLast(true);
                }
                mListDatas.put(index++, data);
            }
        }
    }

    /**
     * Requires at least two rooms, and addGroup then keeps an even number of them.
     */
    protected void addGuessFavoriteStar() {
        if (mGuessFavStarListResult != null && mGuessFavStarListResult.getRoomList() != null && mGuessFavStarListResult.getRoomList().size() > 1) {
            addGroup(mGuessFavStarListResult.getRoomList());
        }
    }

    /**
     * Adds a Type_AudioRoom marker followed by every audio room, each tagged with its index and
     * the last one flagged. onExtendBindView uses these to hide the top spacer on the first room
     * and show the bottom spacer on the last. The marker itself falls through onGetItemType to the
     * title type, so it shows the Type_AudioRoom title.
     */
    protected void addAudioRoomList() {
        if (mAudioRoomListResult != null && mAudioRoomListResult.getmAudioRoomList() != null && mAudioRoomListResult.getmAudioRoomList().size() > 0) {
            mListDatas.put(index++, TypeAttr.Type_AudioRoom);
            for (int i = 0; i < mAudioRoomListResult.getmAudioRoomList().size(); ++i) {
                final AudioRoomListResult.AudioRoom data = mAudioRoomListResult.getmAudioRoomList().get(i);
                data.setIndex(i);
                if (i == mAudioRoomListResult.getmAudioRoomList().size() - 1) {
                    data.setLast(true);
                }
                mListDatas.put(index++, data);
            }
        }
    }

    private AudioRoomListResult.AudioRoom getHotAudioRoom() {
        if (mAudioRoomListResult != null && mAudioRoomListResult.getmAudioRoomList() != null && mAudioRoomListResult.getmAudioRoomList().size() > 0) {
            for (int i = 0; i < mAudioRoomListResult.getmAudioRoomList().size(); i++) {
                final AudioRoomListResult.AudioRoom data = mAudioRoomListResult.getmAudioRoomList().get(i);
                if (data.getRoomType() == 0) {
                    // 返回热播语音房
                    return data;
                }
            }
        }
        return null;
    }

    private void handleRecommRoomList() {
        AudioRoomListResult.AudioRoom audioRoom = getHotAudioRoom();
        if (audioRoom != null) {
            List<RoomListResult.Data> recomList = mPlazaData.getRecommandRoomList();
            // 判断如果已经存在语音房了，就不添加
            if (checkAudioRoomExist(recomList)) {
                return;
            }
            RoomListResult.Data fakeData = new RoomListResult.Data();
            fakeData.setRoomId(audioRoom.getStar_id());
            fakeData.setId(audioRoom.getStar_id());
            fakeData.setStarId(audioRoom.getStar_id());
            fakeData.setCoverUrl(audioRoom.getPic_url());
            fakeData.setIsLive(true);
            fakeData.setNickName(audioRoom.getLive_title());
            fakeData.setVisitorCount(audioRoom.getAudince_count());
            fakeData.setmHuDongRoomType(1);

            if (recomList.size() >= 5) {
                // 加到元素4上
                recomList.add(4, fakeData);
                if (recomList.size() > 9) {
                    // 大于9的时候，移除最后一个
                    recomList.remove(recomList.get(recomList.size() - 1));
                }
            } else {
                // 直接添加
                recomList.add(fakeData);
            }
            mPlazaData.setRecommandRoomList(recomList);
        }
    }

    private boolean checkAudioRoomExist(List<RoomListResult.Data> recomList) {
        for (RoomListResult.Data room : recomList) {
            if (room.getmHuDongRoomType() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按偶数个添加房间，数量为奇数时舍去最后一个
     */
    protected void addGroup(List<RoomListResult.Data> new_list) {
        // Example: 5 rooms give lineNum 1, so indices 0-3 are added and room 4 is dropped. 4 rooms
        // are all added, and a single room adds nothing.
        if (new_list != null && new_list.size() > 1) {
            int lineNum = (new_list.size() % 2) == 0 ? 0 : 1;
            for (int i = 0; i < new_list.size() - lineNum; ++i) {
                new_list.get(i).setIndex(i);
                mListDatas.put(index++, new_list.get(i));
            }
        }
    }

    private void addBottomMore() {
        mListDatas.put(index++, TypeAttr.Type_More);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts every stored entry, markers included.
        return mListDatas.size();
    }

    @Override
    public int onGetItemType(int index) {
        // getDataPosition turns the adapter position into a key of mListDatas. Banner, more,
        // category and footer markers map to their own types, and every other marker, such as
        // Type_Pick or Type_AudioRoom, becomes a title row. Rooms whose getmHuDongRoomType() is 3
        // use getRoom4_3MultipleType; all other rooms use getRoom1_1MultipleType.
        int tmp = getDataPosition(index);
        Object obj = mListDatas.get(tmp);
        if (obj instanceof TypeAttr) {
            TypeAttr data = (TypeAttr) obj;
            if (data.equals(TypeAttr.Type_Banner)) {
                return FULLSPAN_BANNER;
            } else if (data.equals(TypeAttr.Type_More)) {
                return BOTTOM_MORE;
            } else if (data.equals(TypeAttr.Type_Category)) {
                return FULLSPAN_CATEGOR;
            } else if (data.equals(TypeAttr.Type_Footer)) {
                return FULLSPAN_FOOTERTITLE;
            } else {
                return FULLSPAN_TITLE;
            }
        } else if (obj instanceof RoomLableListResult.Data) {
            return FULLSPAN_LABLE;
        } else if (obj instanceof AudioRoomListResult.AudioRoom) {
            return FULLSPAN_AUDIO_ROOM;
        } else if (obj instanceof RoomListResult.Data) {
            RoomListResult.Data data = (RoomListResult.Data) obj;
            if (data.getmHuDongRoomType() == 3) {
                return getRoom4_3MultipleType(data);
            } else {
                return getRoom1_1MultipleType(data);
            }
        }

        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // Each holder is built from the view type alone. The banner holder also receives the
        // current banner result and sets itself up once in its constructor; later changes reach it
        // through checkResetBanner at bind time. Null is returned for any view type not listed
        // here.
        if (viewType == FULLSPAN_TITLE) {
            return new RecTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_plaza_item_title, parent, false));
        } else if (viewType == FULLSPAN_BANNER) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_layout, parent, false), mPlazaData.getBannerResult());
        } else if (viewType == FULLSPAN_LABLE) {
            return new LableViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_lable, parent, false));
        } else if (viewType == BOTTOM_MORE) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_bottom_more, parent, false));
        } else if (viewType == FULLSPAN_AUDIO_ROOM) {
            return new LianmaiRoomListAdapter.AudioRoomViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_room_list_item_2, parent, false));
        } else if (viewType == FULLSPAN_CATEGOR) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false));
        } else if (viewType == FULLSPAN_FOOTERTITLE) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_footer_title, parent, false));
        }

        return null;
    }

    @Override
    public RoomListResult.Data onGetRoomData(int i) {
        // Returns the room at this adapter position, or null for markers, label rows and audio
        // rows.
        int tmp = getDataPosition(i);
        if (tmp >= 0) {
            Object obj = mListDatas.get(tmp);
            if (obj instanceof RoomListResult.Data) {
                return (RoomListResult.Data) obj;
            }
        }
        return null;
    }

    @Override
    protected boolean isFullItem(int type) {
        // Room types that isFullRoomType accepts are full-width, and so is every row kind defined
        // in this adapter.
        if (isFullRoomType(type)) {
            return true;
        }
        return type == FULLSPAN_TITLE
                || type == FULLSPAN_BANNER
                || type == FULLSPAN_LABLE
                || type == BOTTOM_MORE
                || type == FULLSPAN_AUDIO_ROOM
                || type == FULLSPAN_CATEGOR
                || type == FULLSPAN_FOOTERTITLE;
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, final int viewType, int position1) {
        // Dispatches on both the stored entry and the holder's class. A title marker fills the
        // title text, a category marker hands the category list from mPlazaData to the grid, and a
        // banner marker refreshes the banner only when its item count changed.
        int pos = getDataPosition(position1);
        if (pos <= mListDatas.size()) {
            Object obj = mListDatas.get(pos);
            if (obj instanceof TypeAttr) {
                if (holder instanceof RecTitleViewHolder) {
                    fillRecTitle(((RecTitleViewHolder) holder), (TypeAttr) obj);
                } else if (holder instanceof CategoryViewHolder) {
                    ((CategoryViewHolder) holder).setData(mPlazaData.getCategorieResult().getData());
                } else if (holder instanceof BannerViewHolder) {
                    ((BannerViewHolder) holder).mBanner.checkResetBanner(mPlazaData.getBannerResult());
                }
            } else if (obj instanceof RoomListResult.Data) {
                // Rooms go through RoomViewHolderStyle1 and fillRoom, which attaches the click
                // handler. pos is the list key, which the click later uses for its tracking
                // number.
                RoomListResult.Data data = (RoomListResult.Data) obj;
                if (data.getmHuDongRoomType() == 3) {
                    RoomViewHolderStyle1 holderStyle1 = (RoomViewHolderStyle1) holder;
                    fillRoom(holderStyle1, holderStyle1.getRoomView(), data, pos);
                } else {
                    RoomViewHolderStyle1 holderStyle1 = (RoomViewHolderStyle1) holder;
                    fillRoom(holderStyle1, holderStyle1.getRoomView(), data, pos);
                }
            } else if (obj instanceof RoomLableListResult.Data) {
                fillLableList(((LableViewHolder) holder), (RoomLableListResult.Data) obj, pos);
            } else if (obj instanceof AudioRoomListResult.AudioRoom) {
                // Audio room row: title, a 56dp cover, the audience count, and spacers set from
                // the index and last flag that addAudioRoomList assigned.
                final AudioRoomListResult.AudioRoom data = (AudioRoomListResult.AudioRoom) obj;
                LianmaiRoomListAdapter.AudioRoomViewHolder holder2 = (LianmaiRoomListAdapter.AudioRoomViewHolder) holder;
                holder2.mRoomName.setText(data.getLive_title());
                ImageUtils.requestImage(
                        holder2.mRoomPic,
                        data.getPic_url(),
                        DisplayUtils.dp2px(56),
                        DisplayUtils.dp2px(56),
                        R.drawable.default_img);
                holder2.mAudinceCount.setText(data.getAudince_count() + " 人正在互动");
                if (data.getIndex() == 0) {
                    // 第一个
                    holder2.topSpace.setVisibility(View.GONE);
                } else {
                    holder2.topSpace.setVisibility(View.VISIBLE);
                }
                if (data.isLast()) {
                    holder2.mBottomSpace.setVisibility(View.VISIBLE);
                } else {
                    holder2.mBottomSpace.setVisibility(View.GONE);
                }
                // Room type 1 shows the singing state with the animated view, and when a song name
                // is known it replaces the title with the song. Any other room type shows the live
                // state with the static icon and hides the animated view.
                if (data.getRoomType() == 1) {
                    if (data.getCurrentSingSongName() != null) {
                        holder2.mRoomName.setText("正在唱：" + data.getCurrentSingSongName());
                        holder2.mLiveState.setVisibility(View.VISIBLE);
                        holder2.mLiveState.setText("K歌中");
                        holder2.mliveIcon.setVisibility(View.GONE);
                        holder2.svgaView.setVisibility(View.VISIBLE);
                        holder2.svgaView.startAnimation();

                    } else {
                        holder2.mRoomName.setText(data.getLive_title());
                        holder2.mLiveState.setVisibility(View.VISIBLE);
                        holder2.mLiveState.setText("K歌中");
                        holder2.mliveIcon.setVisibility(View.GONE);
                        holder2.svgaView.setVisibility(View.VISIBLE);
                        holder2.svgaView.startAnimation();
                    }

                } else {
                    holder2.mLiveState.setVisibility(View.VISIBLE);
                    holder2.mLiveState.setText("直播中");
                    holder2.mliveIcon.setVisibility(View.VISIBLE);
                    holder2.svgaView.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void fillLableList(LableViewHolder holder, final RoomLableListResult.Data data, int pos) {
        // Only the first label shows the top layout, so the group has a single header above it.
        if (data.getIndex() == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }
        ImageUtils.requestImage(holder.iconView, data.getIconUrl(), DisplayUtils.dp2px(49), DisplayUtils.dp2px(44), R.drawable.img_room_def);
        holder.nameView.setText("" + data.getName());
        holder.contView.setText(data.getCount() + " 位直播中");
        // A click reports a tracking id made of "A012t02l" and the label's index formatted with
        // "000". It then opens StarListActivity for the home-label list type, passing the label's
        // name and id. Nothing opens when mContext is null.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomIndex = StringUtils.formatNumber("000", data.getIndex());
                SensorsAutoTrackUtils.getInstance().clickTrack(
                        v,
                        "A012t02l" + roomIndex,
                        data.getName());
                if (mContext != null) {
                    Intent intent = new Intent(mContext, StarListActivity.class);
                    intent.putExtra("intent_room_type", RoomListType.HOME_LABLE);
                    intent.putExtra("intent_star_tag", data.getName());
                    intent.putExtra("intent_data", data.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Attaches the click that opens a room. Both the tracking state and the list of rooms to
     * scroll through are set before the room is entered.
     */
    public void fillRoom(final UltimateRecyclerviewViewHolder holder, RoomViewAction roomViewAction, final RoomListResult.Data data, final int pos) {
        roomViewAction.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsConfig.TEMP_VIDEO_CHANNEL=data.getSensorPoint();

                // The room's own tracking point has just been stored. A stage room replaces it
                // with the top value plus "62" and reports its own click id.
                if (data.getmHuDongRoomType() == 3) { // stage room
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                            v,
                            "A012b023",
                            data.getId());
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "62";
                } else {
                    // Other rooms report their key plus indexDiff: the first recommended room
                    // gives 1 whether or not a stage room sits at key 0.
                    String roomIndex = StringUtils.formatNumber("000", pos + indexDiff);
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue("A012t01l" + roomIndex,
                            "element_content",
                            String.valueOf(data.getId()));
                }
                if (data != null && data.getCorner() != null) {
                    SensorsConfig.getVideoClassifyType(data.getCorner().getName());
                }

                String roomType = TypeAttr.Type_Top.title;

                // Every room in the list, in key order, is passed along with the clicked room;
                // mergeRoomList leaves the markers out.
                setRoomList(data, mergeRoomList());

                StarRoomInfo.RoomExtraInfo mInfo = new StarRoomInfo.RoomExtraInfo();

                // A room that is not a multi-PK room gets its mid stored as the favourite star id
                // and opens in single mode, while a multi-PK room opens in PK mode. The mode is
                // set on the shared PKRoomDialogManager before the room is entered.
                if (data.getExtension_type() != LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                    data.setmFavStarId(data.getMid());
                    PKRoomDialogManager.INSTANCE.setFromType(PKRoomDialogManager.INSTANCE.getFROM_TYPE_SINGLE());
                } else {
                    PKRoomDialogManager.INSTANCE.setFromType(PKRoomDialogManager.INSTANCE.getFROM_TYPE_PK());
                }

                SensorsConfig.ENTER_FROM = "老版本";
                // Opens the room with the Type_Top title as its room type and an empty extra-info
                // object.
                ShowUtils.autoEnterLiveOrZone(mContext, data, roomType, mInfo);
            }
        });
    }

    private void setVideoChannel(int pos) {

        if (pos >= 1 && pos <= 9) {
            if (pos == 1) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "07";
            } else if (pos == 2) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "08";
            } else if (pos == 3) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "09";
            } else if (pos == 4) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "10";
            } else if (pos == 5) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = "";
            } else if (pos == 6) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "11";
            } else if (pos == 7) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "12";
            } else if (pos == 8) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "13";
            } else if (pos == 9) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_TOP8.getValue() + "14";
            }
        } else {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.RECOMM_BROCASTER_AFTER8.getValue();
        }
    }

    private List<RoomListResult.Data> mergeRoomList() {
        // Relies on keys running 0..size-1 with no gaps, which holds because every put uses
        // index++ after a clear. A missing key would return null, which the instanceof test skips.
        List<RoomListResult.Data> roomlist = new ArrayList<RoomListResult.Data>();
        for (int i = 0; i < mListDatas.size(); i++) {
            Object obj = mListDatas.get(i);
            if (obj instanceof RoomListResult.Data) {
                roomlist.add(((RoomListResult.Data) obj));
            }
        }

        return roomlist;
    }

    private void setRoomList(RoomListResult.Data data, List<RoomListResult.Data> roomlist) {
        if (data != null) {
            // Hands on the clicked room's live flag and id together with the merged list; a null
            // room does nothing.
            LiveUtils.setScroolDataOutSide(data.getIsLive(), data.getId(), roomlist, "");
        }
    }

    private void fillRecTitle(RecTitleViewHolder holder, TypeAttr type) {
        // Shows the marker's title text.
        holder.mTextView.setText(type.title);
    }

    /**
     * 列表项类型及标题
     */
    enum TypeAttr {
        /**
         * Row markers, each with a title for title rows, a room list type and an optional target
         * activity.
         */
        Type_Top("为您推荐", RoomListType.RECOMMEND, StarListActivity.class),

        Type_Banner("消息活动", RoomListType.HOME_BANNER, null),

        Type_Category("品类", RoomListType.HOME_BANNER, null),

        Type_Pick("优质品类", RoomListType.HOME_BOTTOM_LABLE, null),

        Type_Lable("标签", RoomListType.HOME_BOTTOM_LABLE, null),

        Type_More("正在热播", RoomListType.ALL, StarListActivity.class),

        Type_GuessFavorite("猜您喜欢", RoomListType.GUESS_FAVORITE_STAR, null),

        Type_AudioRoom("语音聊天室", RoomListType.AUDIO_ROOM, null),

        Type_Footer("人家也是有底线的呀", RoomListType.FOOTER_TITLE, null);

        /**
         * The text that fillRecTitle puts in a title row.
         */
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
     * Row holding a single title text view, filled by fillRecTitle.
     */
    class RecTitleViewHolder extends UltimateRecyclerviewViewHolder {
        private TextView mTextView;

        public RecTitleViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.txt_plaza_title_name);
        }
    }

    /**
     * Banner row that is set up once in its constructor from the banner result given at creation.
     * Taps on the banner are reported as "A012b037" with the value "001".
     */
    class BannerViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleImageBanner mBanner;

        public BannerViewHolder(View itemView, DataListResult data) {
            super(itemView);
            mBanner = (SimpleImageBanner) itemView.findViewById(R.id.id_banner);
            mBanner.setButtonId("A012n01l+");
            mBanner.setBannerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue("A012b037",
                            "display_contents_concretely",
                            "001");
                }
            });
            if (data != null) {
                if (data.getDataList().size() > 8) {
                    data.setDataList(data.getDataList().subList(0, 7));
                }

                // With one item or none, auto-scroll is turned off and initViewPager gets false as
                // its second argument; two or more items pass true. Scrolling starts after the
                // source is set.
                if (data.getDataList().size() <= 1) {
                    mBanner.setAutoScrollEnable(false);
                    mBanner.initViewPager(true, false);
                } else {
                    mBanner.initViewPager(true, true);
                }
                mBanner.setSource(data).startScroll();
            }
        }

        /**
         * Rebuilds only when both the shown result and the new result are non-null and their item
         * counts differ. For example, 3 shown and 3 new items leave the banner as it is even if
         * the items changed, while 3 and 4 reset it using the constructor's one-item rule.
         */
        public void checkResetBanner(DataListResult dataListResult) {
            if (mBanner != null) {
                boolean needUpdate = false;
                DataListResult result = mBanner.getSource();
                if (result != null && dataListResult != null) {
                    if (result.getDataList().size() != dataListResult.getDataList().size()) {
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }

                if (needUpdate) {
                    if (dataListResult.getDataList().size() <= 1) {
                        mBanner.setAutoScrollEnable(false);
                        mBanner.initViewPager(true, false);
                    } else {
                        mBanner.initViewPager(true, true);
                    }
                    mBanner.setSource(dataListResult).startScroll();
                }
            }
        }
    }

    /**
     * Label row holder. rootView is the whole row, so the click set in fillLableList covers the
     * entire row.
     */
    class LableViewHolder extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public RoundRelativeLayout mlayout;
        public ImageView iconView;
        public TextView nameView, contView;
        public View topLayout;

        public LableViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mlayout = (RoundRelativeLayout) itemView.findViewById(R.id.id_lable_layout);
            iconView = (ImageView) itemView.findViewById(R.id.id_lable_img);
            nameView = (TextView) itemView.findViewById(R.id.id_lable_name);
            contView = (TextView) itemView.findViewById(R.id.id_lable_cont);
            topLayout = (View) itemView.findViewById(R.id.id_lable_top);
        }
    }

    class MoreViewHolder extends UltimateRecyclerviewViewHolder {

        /**
         * The button only broadcasts ISSUE_PLAZA_ALL through DataChangeNotification. Whatever
         * listens for that key decides what happens next.
         */
        public MoreViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.A012t03b001).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PLAZA_ALL);
                }
            });
        }
    }

    class CategoryViewHolder extends UltimateRecyclerviewViewHolder {
        public GridView rootView;

        /**
         * The inflated item view must itself be a GridView, because it is cast directly.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootView = (GridView) itemView;
        }

        /**
         * A new adapter is made on every bind, so an expanded grid goes back to the collapsed
         * state each time the row is bound again.
         */
        public void setData(List<CategorieResult.CategorieEntity> data) {
            CategorAdapter adapter = new CategorAdapter();
            adapter.setData(data);
            rootView.setAdapter(adapter);
        }

        /**
         * Grid of categories. When there are more than five, it collapses to five cells: four
         * categories plus a "更多" cell at position 4. Expanded, position 4 becomes a "收起" cell and
         * the remaining categories shift one cell later.
         */
        class CategorAdapter extends BaseAdapter {
            private List<CategorieResult.CategorieEntity> data = null;
            private boolean isShowAll = false;

            public boolean isShowAll() {
                return isShowAll;
            }

            public void setShowAll(boolean showAll) {
                isShowAll = showAll;
            }

            public void setData(List<CategorieResult.CategorieEntity> data) {
                this.data = data;
            }

            @Override
            public int getCount() {
                // With five or fewer categories the count is the list size. With 8 categories, the
                // collapsed grid has 5 cells and the expanded grid has 9 (8 categories plus the
                // toggle cell).
                if (data == null) {
                    return 0;
                }
                int count = data.size();
                if (count > 5) {
                    if (isShowAll) {
                        count += 1;
                    } else {
                        count = 5;
                    }
                }
                return count;
            }

            @Override
            public Object getItem(int position) {
                // Returns the list entry at the raw position, without the shift that getView
                // applies after position 4.
                if (data == null) {
                    return null;
                }
                if (position < 0 || position >= data.size()) {
                    return null;
                }
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_child, parent, false);
                TextView itemTitle = (TextView) v.findViewById(com.valmenix.rtc.R.id.tvTitle);
                ImageView itemIcon = (ImageView) v.findViewById(R.id.imgIcon);

                CategorieResult.CategorieEntity entity = null;
                // 第5个位置在数量超过5个时显示为“更多/收起”，其后的条目下标需减一
                if (position <= data.size() && data.size() > 5 && position != 4 || data.size() <= 5) {
                    entity = data.get(position > 4 && data.size() > 5 ? position - 1 : position);
                    ImageUtils.requestImage(itemIcon, entity.getImg_url(), R.drawable.img_room_def);
                    itemTitle.setText(entity.getName());
                }

                // The toggle label and icon are applied after the category pass. At position 4
                // with more than five categories no category was loaded, so these set the whole
                // cell.
                if (checkMore(position)) {
                    itemTitle.setText("更多");
                    itemIcon.setImageResource(R.drawable.icon_category_more);
                }

                if (checkPackup(position)) {
                    itemTitle.setText("收起");
                    itemIcon.setImageResource(R.drawable.icon_category_packup);
                }

                CategorieResult.CategorieEntity finalEntity = entity;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A toggle tap only flips isShowAll and refreshes the grid, which switches
                        // getCount between 5 and size + 1. Any other tap reports "A012b" plus the
                        // category id and opens HomeCategorActivity.
                        if (checkPackup(position)) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,
                                    "A012b014",
                                    "收起");
                            isShowAll = false;
                            CategorAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        if (checkMore(position)) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,
                                    "A012b015",
                                    "更多");
                            isShowAll = true;
                            CategorAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        if (finalEntity != null) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,
                                    "A012b" + finalEntity.getId(),
                                    finalEntity.getName());
                        }
                        if (data == null) {
                            LogUtils.d("CategorAdapter", "data == null");
                            return;
                        }
                        Intent intent = new Intent(CategoryViewHolder.this.getContext(), HomeCategorActivity.class);
                        // The index sent undoes the toggle-cell shift, so cell 5 opens category 4.
                        // With five or fewer categories the cells end at position 4, so the index
                        // equals the position. The whole category list goes along as a
                        // Serializable extra.
                        intent.putExtra(HomeCategorActivity.index, position > 4 ? position - 1 : position);
                        intent.putExtra(HomeCategorActivity.data, (Serializable) data);
                        CategoryViewHolder.this.getContext().startActivity(intent);
                    }
                });

                return v;
            }

            public boolean checkMore(int position) {

                // True only for cell 4 while collapsed with more than five categories. checkPackup
                // is the expanded counterpart, so at most one of the two is true at a time.
                return position == 4 && data.size() > 5 && !isShowAll;
            }

            public boolean checkPackup(int position) {

                return position == 4 && isShowAll && data.size() > 5;
            }
        }
    }

    class FooterViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * Footer row with no binding; onExtendBindView has no branch for this holder.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
