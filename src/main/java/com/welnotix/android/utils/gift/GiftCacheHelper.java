/*
 * Caches a room's gift list result and builds two lookup maps from it: gift id to gift, and gift
 * id to the name of the tab that lists it. Both maps replace the cached ones as whole new objects.
 */
package com.welnotix.android.utils.gift;

import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.RoomGiftListResult;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.MapDataWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:礼物缓存帮助类
 */
public class GiftCacheHelper {

    /**
     * 保存直播间礼物列表结果，以及组装礼物map
     */
    public static void addRoomGiftList(RoomGiftListResult result) {
        // The raw result is stored before the maps are built, even when it is null; a null result
        // leaves the old maps in place.
        DevicesCache.INSTANCE.setRoomGiftList(result);
        addRoomGiftlistToMap(result);
    }

    // 将roomGiftlist转为map
    public static void addRoomGiftlistToMap(RoomGiftListResult roomGiftListResult) {
        if (roomGiftListResult != null) {
            Map<Long, GiftListResult.Gift> data = new HashMap<>();
            List<GiftListResult.Gift> gifts = roomGiftListResult.getGifts();
            for (int i = 0; i < gifts.size(); i++) {
                // If two gifts share an id, the later one in the list wins.
                data.put(gifts.get(i).getId(), gifts.get(i));
            }
            // 组装礼物tab map，key：礼物id， value：tab名字
            Map<Long, String> giftTabData = new HashMap<>();
            List<RoomGiftListResult.CatsBean> tabs = roomGiftListResult.getCats();
            for (int i = 0; i < tabs.size(); i++) {
                RoomGiftListResult.CatsBean tab = tabs.get(i);
                for (int j = 0; j < tab.getCat_gifts().size(); j++) {
                    // A gift filed under several tabs keeps the last tab in cats order. For
                    // example, id 5 under "Hot" and then "Lucky" maps to "Lucky".
                    giftTabData.put(tab.getCat_gifts().get(j).getGift_id(), tab.getName());
                }
            }
            // Both maps are written only after both loops finish, so a half-built map is never
            // cached.
            DevicesCache.INSTANCE.setGiftsMap(new MapDataWrapper<>(data));
            DevicesCache.INSTANCE.setGiftTabsMap(new RoomGiftlistTabMapData(giftTabData));
        }
    }
}
