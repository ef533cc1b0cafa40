/*
 * Static helpers for the sign-in feature: reading gift entries out of a sign configuration,
 * picking a room from the user's followed stars that are live, and asking the server whether a
 * sign gift was granted. The three config lookups share one pattern: parse the config text as a
 * JSON object, turn each value back into text, and read that text as either one gift object or an
 * array of them. The room pickers read the cached followed-star list from UserCache and choose one
 * live entry at random. checkSignGift shows a SignGiftDialog for a two-gift answer and, on any
 * success while the activity is alive, requests a reload of the bag gifts.
 */
package com.welnotix.android.widget.sign;

import android.app.Activity;

import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignUtils {
    /**
     * Plain holder for one gift entry; because optString and optInt are used, missing keys give an
     * empty string for img and name and 0 for show_index and giftType.
     */
    public static class SignGiftItem {

        public String img;
        public String name;
        public int show_index;
        public int giftType;

        public SignGiftItem(JSONObject json) {
            img = json.optString("img");
            name = json.optString("name");
            show_index = json.optInt("show_index");
            giftType = json.optInt("giftType");
        }
    }

    /*
    *  显示指定显示到第几个的礼物
    **/
    public static JSONObject getShowGift(int index) {
        // Stays null unless a matching gift is returned from inside the loop, so a missing config,
        // no match or any parse error all return null.
        JSONObject retObj = null;

        // Each lookup fetches the config afresh and parses its text again on every call; a null
        // config skips parsing.
        JsonObjectSerializable signConfig = getSignConfig();
        if (signConfig != null) {
            try {
                JSONObject jaGift = new JSONObject(signConfig.getString());

                Iterator<String> keys = jaGift.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns a nested object or array into its JSON text, which is why
                    // the value is tokenized again below.
                    String value = jaGift.getString(key);

                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    // A cheap text test: values that do not mention show_index anywhere are
                    // skipped before parsing.
                    if (value.contains("show_index")) {
                        // nextValue decides the shape: one gift object, or an array of gift
                        // objects; any other value is ignored.
                        Object json = new JSONTokener(value).nextValue();
                        if (json instanceof JSONObject) {
                            jsonObject = (JSONObject) json;
                            // The first gift found with the requested show_index wins, in the
                            // order keys and array items are visited.
                            if (jsonObject.optInt("show_index") == index) {
                                return jsonObject;
                            }
                        } else if (json instanceof JSONArray) {
                            jsonArray = (JSONArray) json;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.optInt("show_index") == index) {
                                    return jsonObject;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retObj;
    }


    /*
    *  获取房间ID
    **/
    public static long getRoomId() {
        // Collects followed stars whose room is live, then returns the room id of one of them at
        // random. It returns 0 when the cache is empty, has no data or nothing is live.
        boolean hasLives = false;
        List<FavStar.StarInfo> starInfoListLives = new ArrayList<FavStar.StarInfo>();
        FavStarListResult followedStarList = UserCache.INSTANCE.getFavStarList();
        if (followedStarList != null) {
            FavStar data = followedStarList.getData();
            if (data != null) {
                List<FavStar.StarInfo> starList = data.getStarInfoList();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getRoom().isLive()) {
                        hasLives = true;
                        starInfoListLives.add(starList.get(i));
                    }
                }
            }
        }
        if (hasLives) {
            //随机选取一个在播
            try {
                // Math.random() is in [0, 1), so scaling by the list size and truncating gives a
                // valid index: with 3 live rooms, 0.72 gives 2.16 and index 2.
                long liveRoomId = starInfoListLives.get((int) (Math.random() * starInfoListLives.size())).getRoom().getId();
                return liveRoomId;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            //没有在播则返回0
            return 0;
        }
    }


    /**
     * 获取房间信息对象
     **/
    public static LiveRoomInfo getRoomInfo() {
        // Same live-star filtering as getRoomId, but returns the picked entry rather than its room
        // id, and null instead of 0 when nothing is live or the pick throws.
        boolean hasLives = false;
        List<FavStar.StarInfo> starInfoListLives = new ArrayList<FavStar.StarInfo>();
        FavStarListResult followedStarList = UserCache.INSTANCE.getFavStarList();
        if (followedStarList != null) {
            FavStar data = followedStarList.getData();
            if (data != null) {
                List<FavStar.StarInfo> starList = data.getStarInfoList();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getRoom().isLive()) {
                        hasLives = true;
                        starInfoListLives.add(starList.get(i));
                    }
                }
            }
        }
        if (hasLives) {
            //随机选取一个在播
            try {
                LiveRoomInfo liveRoomId = (LiveRoomInfo) (Object) starInfoListLives.get((int) (Math.random() * starInfoListLives.size()));
                return liveRoomId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            //如果没有在播就返回null
            return null;

        }

    }

    public static LiveRoomInfo getHomeRoomInfo() {
        return null;
    }

    /*
    *   取出礼物类型与指定类型一致或为0的礼物
    **/
    public static List<SignUtils.SignGiftItem> getGiftArray(int roomStatus) {
        // Builds the list of gifts for a room status, keeping each gift whose giftType equals
        // roomStatus or is 0, across all config keys. A gift with no giftType reads as 0 and so is
        // always kept. With roomStatus 2, types 2 and 0 are kept and type 1 is dropped.
        List retAry = new ArrayList<SignUtils.SignGiftItem>();
        JsonObjectSerializable signConfig = getSignConfig();
        if (signConfig != null) {
            try {
                JSONObject jaGift = new JSONObject(signConfig.getString());

                Iterator<String> keys = jaGift.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jaGift.getString(key);

                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    // Only values whose text mentions giftType are parsed.
                    if (value.contains("giftType")) {
                        Object json = new JSONTokener(value).nextValue();
                        if (json instanceof JSONObject) {
                            jsonObject = (JSONObject) json;
                            int giftType = jsonObject.optInt("giftType");
                            if (giftType == roomStatus || giftType == 0) {
                                retAry.add(new SignUtils.SignGiftItem(jsonObject));
                            }
                        } else if (json instanceof JSONArray) {
                            jsonArray = (JSONArray) json;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                int giftType = jsonObject.optInt("giftType");
                                if (giftType == roomStatus || giftType == 0) {
                                    retAry.add(new SignUtils.SignGiftItem(jsonObject));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Never null: with no config this is the empty list, and after a parse error it holds
        // whatever was gathered before the error.
        return retAry;
    }

    /*
    *  按配置键和礼物id查找礼物
    **/
    public static SignGiftItem getGift(String type, int giftId) {
        // Looks only at the config entry whose key equals type. If that entry is a single object
        // it is returned whatever giftId is; if it is an array, the first item whose id equals
        // giftId is returned. No such key, no matching id or a parse error gives null.
        JsonObjectSerializable signConfig = getSignConfig();
        if (signConfig != null) {
            try {
                JSONObject jaGift = new JSONObject(signConfig.getString());

                Iterator<String> keys = jaGift.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jaGift.getString(key);
                    if (key.equals(type)) {
                        JSONObject jsonObject;
                        JSONArray jsonArray;
                        Object json = new JSONTokener(value).nextValue();
                        if (json instanceof JSONObject) {
                            jsonObject = (JSONObject) json;
                            return new SignGiftItem(jsonObject);
                        } else if (json instanceof JSONArray) {
                            jsonArray = (JSONArray) json;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.optInt("id") == giftId) {
                                    return new SignGiftItem(jsonObject);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static JsonObjectSerializable getSignConfig() {
        return null;
    }


    /**
     * Same check with no dismiss callback.
     */
    public static void checkSignGift(final Activity activity) {
        checkSignGift(activity, null);
    }

    //检查签到礼物
    public static void checkSignGift(final Activity activity, SignGiftDialog.DismissCallBack dismissCallBack) {
        // The live flag for showing the sign gift is cleared before the request, whatever the
        // server answers.
        LiveCommonData.setShowSignGift(false);

        PublicAPI.getSignGift(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SignGiftResult>() {
            @Override
            public void onRequestSuccess(SignGiftResult result) {
                // An activity that is finishing gets no dialog, and the bag gift reload below is
                // skipped too.
                if (activity.isFinishing()) {
                    return;
                }

                // A dialog is built only when exactly two gifts come back; other counts skip it
                // but still reach the bag gift reload through CommandCenter.
                if (result.getGiftList().size() == 2) {
                    SignGiftDialog dialog = new SignGiftDialog(activity);
                    dialog.onShowGift(result);
                    dialog.setOnDismissCallBack(dismissCallBack);
                }
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
            }

            @Override
            public void onRequestFailure(SignGiftResult result) {
                // Only the three known error codes get a toast with their message; any other
                // failure shows nothing.
                if (result.getCode() == ResultCode.ERROR_CODE_2600.getCode()) {
                    PromptUtils.showToast(ResultCode.ERROR_CODE_2600.getMsg());
                } else if (result.getCode() == ResultCode.ERROR_CODE_2601.getCode()) {
                    PromptUtils.showToast(ResultCode.ERROR_CODE_2601.getMsg());
                } else if (result.getCode() == ResultCode.ERROR_CODE_2602.getCode()) {
                    PromptUtils.showToast(ResultCode.ERROR_CODE_2602.getMsg());
                }
            }
        });
    }
}
