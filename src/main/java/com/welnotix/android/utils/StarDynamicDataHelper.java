/*
 * Keeps a process-wide feed of star dynamic posts and interleaves room cards into it. addRoomData
 * stores a room list and resets the read cursor and the seen-id set. mergeData stores the incoming
 * posts as the feed, replacing or appending, and returns a list with one converted room after
 * every seven posts while rooms remain. The cursor and seen ids carry over between mergeData
 * calls, so a room id is inserted at most once until addRoomData runs again.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.constant.ShowConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @remark 房间Model数据处理集合
 */

public class StarDynamicDataHelper {

    private static final String TAG = StarDynamicDataHelper.class.getSimpleName();

    /**
     * Number of posts between consecutive room cards.
     */
    private static final int RANGE = 7;

    private List<RoomListResult.Data> dataList;

    private Set<String> roomIds;

    /**
     * Index of the next room to try; it only moves forward until addRoomData resets it to 0.
     */
    private volatile int roomIndex = 0;

    private static final Singleton<StarDynamicDataHelper> helperSingleton = new Singleton<StarDynamicDataHelper>() {
        @Override
        protected StarDynamicDataHelper create() {
            return new StarDynamicDataHelper();
        }
    };

    public static StarDynamicDataHelper instance() {
        return helperSingleton.get();
    }

    /**
     * Replaces any earlier room list and empties the seen-id set, so rooms inserted before may be
     * inserted again.
     */
    public void addRoomData(RoomItemListResult roomItemListResult) {

        if (CheckUtils.checkNull(roomItemListResult)) {
            return;
        }

        dataList = roomItemListResult.getDataList();
        roomIds = new HashSet<>(dataList.size());
        roomIndex = 0;
    }

    /**
     * Builds a square card. The cover falls back from the app cover to the plain cover, and that
     * same URL is also the avatar. Width and height both equal the configured cover width
     * converted from dp to px.
     */
    private StarDynamicResult.DynamicData convertData(RoomListResult.Data data) {

        StarDynamicResult.DynamicData convertGdata = new StarDynamicResult.DynamicData();
        String url = data.getAppCoverUrl();
        if (StringUtils.isEmpty(url)) {
            url = data.getCoverUrl();
        }

        convertGdata.setUrl(url);

        convertGdata.setAvatar(url);

        int width = ShowConfig.getRoomCoverWidth();

        int height = width;

        width = DisplayUtils.dp2px(width);
        height = width;

        convertGdata.setHeight(height);

        convertGdata.setWidth(width);

        convertGdata.setNickName(data.getNickName());

        String roomId = getRommId(data);
        convertGdata.setRoomId(roomId);

        return convertGdata;
    }

    /**
     * Rooms whose live type is GM_TYPE are keyed by their star id, all others by their own id.
     * This key is what de-duplication compares.
     */
    private String getRommId(RoomListResult.Data data) {
        String roomId = "";

        if (data.getLiveType() == LiveCommonData.GM_TYPE) {
            roomId = String.valueOf(data.getXyStarId());
        } else {
            roomId = String.valueOf(data.getId());
        }
        LogUtils.d(TAG, "roomid = " + roomId);
        return roomId;
    }

    /**
     * Example: 16 posts give count 2, so the slices are 0-7, 7-14 and 14-16, with a room after
     * each of the first two, giving 18 items. With 14 posts the loop stops at end 14 after one
     * room, so no card ever trails the last post.
     */
    public List<StarDynamicResult.DynamicData> mergeData(List<StarDynamicResult.DynamicData> data, boolean isAppend) {

        if (CheckUtils.checkNull(data)) {
            return data;
        }

        // Without a room list, the posts are stored and returned as they are.
        if (CheckUtils.checkNull(dataList)) {
            addData(data, isAppend);
            return data;
        }

        addData(data, isAppend);

        // The posts are stored before this check, so the feed updates even when no cards are left
        // to insert.
        if (roomIndex >= dataList.size()) {
            return data;
        }

        int count = data.size() / RANGE;
        List<StarDynamicResult.DynamicData> newList = new ArrayList<StarDynamicResult.DynamicData>(data.size() + count);

        for (int i = 0; i < count + 1; i++) {

            int start = i * RANGE;
            int end = start + RANGE;

            if (end > data.size()) {
                end = data.size();
            }

            newList.addAll(data.subList(start, end));

            // The loop breaks before fetching a room, which keeps a card from following the final
            // slice.
            if (end == data.size()) {
                break;
            }

            StarDynamicResult.DynamicData roomData = getRoomData();
            // A null here means no unused room was found, so the next slice follows directly.
            if (roomData != null) {
                newList.add(roomData);
            }

        }

        return newList;
    }

    /**
     * Stores the posts without room cards, so positions in getDynamicInfo count posts only.
     */
    private void addData(List<StarDynamicResult.DynamicData> data, boolean isAppend) {
        if (isAppend) {
            dynamicList.addAll(data);
        } else {
            dynamicList = data;
        }
    }

    /**
     * Scans forward from roomIndex and skips rooms whose id was already inserted. After 10 skips
     * in one call it returns null, and roomIndex stays past the skipped rooms.
     */
    private StarDynamicResult.DynamicData getRoomData() {

        int count = 0;
        StarDynamicResult.DynamicData convertGdata = null;

        while (count < 10) {

            if (roomIndex >= dataList.size()) {
                break;
            }

            RoomListResult.Data RoomListResultData = dataList.get(roomIndex++);
            if (roomIds.contains(getRommId(RoomListResultData))) {
                count++;
                continue;
            }

            convertGdata = convertData(RoomListResultData);
            // Recording the id here is what stops the same room from being inserted twice.
            roomIds.add(convertGdata.getRoomId());
            break;
        }

        return convertGdata;
    }

    private volatile List<StarDynamicResult.DynamicData> dynamicList;

    /**
     * Returns null when no feed is stored and for any pos outside 0..size-1.
     */
    public StarDynamicResult.DynamicData getDynamicInfo(int pos) {

        if (CheckUtils.checkNull(dynamicList)) {
            return null;
        }

        if (pos < 0 || pos >= dynamicList.size()) {
            return null;
        }

        StarDynamicResult.DynamicData info = dynamicList.get(pos);

        TextUtils.isEmpty(info.getRoomId());

        return info;
    }

    /**
     * Returns the stored list itself, or a new empty list when nothing is stored.
     */
    public List<StarDynamicResult.DynamicData> getDynamicList() {
        if (CheckUtils.checkNull(dynamicList)) {
            return new ArrayList<>();
        }
        return dynamicList;
    }

    /**
     * Hands release to the shared holder rather than clearing this object's fields.
     */
    public void release() {
        if (helperSingleton != null) {
            helperSingleton.release();
        }
    }

    /**
     * A single post held for sharing, separate from the feed and overwritten by each addShareData
     * call.
     */
    private StarDynamicInfoResult.DynamicData shareData;

    public void addShareData(StarDynamicInfoResult.DynamicData data) {
        shareData = data;
    }

    public StarDynamicInfoResult.DynamicData getShareData() {
        return shareData;
    }
}
