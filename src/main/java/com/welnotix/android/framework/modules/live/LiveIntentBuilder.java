/*
 * Wraps an Android Intent so that whoever opens a live room and whoever reads it use the same
 * extra keys for the room and its host. Each setter writes one value under a fixed key and returns
 * the builder, so calls can be chained. The getters read those keys back, each with its own
 * default for when the key is missing. The two setRoomParams overloads fill the common room fields
 * in one call. All state lives in the wrapped Intent, so writes show up in it at once and reads
 * return whatever it already carries.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Intent;

import com.welnotix.android.cloudapi.result.StarRoomInfo;

public class LiveIntentBuilder {

    /**
     * Held by reference and never replaced, so the caller's Intent is the one that gets modified;
     * writing a key again overwrites the earlier value.
     */
    private Intent intent;

    /**
     * The intent must be non-null, since every setter and getter calls a method on it and would
     * throw NullPointerException.
     */
    public LiveIntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public LiveIntentBuilder setLive(boolean isLive) {
        intent.putExtra("is_live", isLive);
        return this;
    }

    /**
     * Writes thirteen keys, including extension_type; each setter writes a distinct key, so the
     * order of these calls does not change the result.
     */
    public LiveIntentBuilder setRoomParams(boolean isLive, long roomId, long starId,
                                           String nickName, int starLevel, String starPic, 
                                           String underLineImageUrl, int visitorCount, String location,
                                           int videoType, int roomType, long starFollowersCount, int extensionType) {
        setLive(isLive);
        setRoomId(roomId);
        setStarId(starId);
        setStarNickName(nickName);
        setStarLevel(starLevel);
        setStarPic(starPic);
        setRoomCover(underLineImageUrl);
        setVisitorCount(visitorCount);
        setStarLocation(location);
        setVideoType(videoType);
        setRoomType(roomType);
        setExtensionType(extensionType);
        setStarFollowersCount(starFollowersCount);
        return this;
    }

    /**
     * Same as the overload above but leaves extension_type alone, so getExtensionType later
     * returns -1 unless the key was set elsewhere or was already in the Intent.
     */
    public LiveIntentBuilder setRoomParams(boolean isLive, long roomId, long starId,
                                           String nickName, int starLevel, String starPic,
                                           String underLineImageUrl, int visitorCount, String location,
                                           int videoType, int roomType, long starFollowersCount) {
        setLive(isLive);
        setRoomId(roomId);
        setStarId(starId);
        setStarNickName(nickName);
        setStarLevel(starLevel);
        setStarPic(starPic);
        setRoomCover(underLineImageUrl);
        setVisitorCount(visitorCount);
        setStarLocation(location);
        setVideoType(videoType);
        setRoomType(roomType);
        setStarFollowersCount(starFollowersCount);
        return this;
    }

    public LiveIntentBuilder setExtensionType(int extensionType) {
        intent.putExtra("extension_type", extensionType);
        return this;
    }

    public LiveIntentBuilder setStarFollowersCount(long starFollowersCount) {
        intent.putExtra("star_followers_count", starFollowersCount);
        return this;
    }

    /**
     * No getter in this class reads from_room_id_key, so the receiving side must read it by this
     * exact key string.
     */
    public LiveIntentBuilder setFromRoomId(long fromRoomId) {
        intent.putExtra("from_room_id_key", fromRoomId);
        return this;
    }

    public LiveIntentBuilder setStarId(long starId) {
        intent.putExtra("star_id", starId);
        return this;
    }

    public LiveIntentBuilder setStarNickName(String starNickName) {
        intent.putExtra("star_nick_name", starNickName);
        return this;
    }

    public LiveIntentBuilder setStarLevel(int starLevel) {
        intent.putExtra("star_level", starLevel);
        return this;
    }

    public LiveIntentBuilder setStarPic(String starPic) {
        intent.putExtra("star_pic", starPic);
        return this;
    }

    public LiveIntentBuilder setRoomCover(String roomCover) {
        intent.putExtra("room_cover", roomCover);
        return this;
    }

    /**
     * The key carries a _key suffix, unlike most others here; getVisitorCount uses the same
     * string, so both must change together.
     */
    public LiveIntentBuilder setVisitorCount(int visitorCount) {
        intent.putExtra("visitor_count_key", visitorCount);
        return this;
    }

    public LiveIntentBuilder setStarLocation(String starLocation) {
        intent.putExtra("star_location", starLocation);
        return this;
    }

    public LiveIntentBuilder setVideoType(int videoType) {
        intent.putExtra("video_type", videoType);
        return this;
    }

    public LiveIntentBuilder setRoomType(int roomType) {
        intent.putExtra("room_type", roomType);
        return this;
    }

    public LiveIntentBuilder setRoomId(long roomId) {
        intent.putExtra("room_id", roomId);
        return this;
    }

    /**
     * Stored under pre_room_id, which is a different key from from_room_id_key written by
     * setFromRoomId.
     */
    public LiveIntentBuilder setPreRoomId(long prevRoomId) {
        intent.putExtra("pre_room_id", prevRoomId);
        return this;
    }

    /**
     * getRoomExtraInfo reads this back with getSerializableExtra and a cast, so the value must be
     * stored in serializable form for that read to find it.
     */
    public LiveIntentBuilder setRoomExtraInfo(StarRoomInfo.RoomExtraInfo extraInfo) {
        intent.putExtra("room_extra_info", extraInfo);
        return this;
    }

    public LiveIntentBuilder setShowChatInput(boolean showChatInput) {
        intent.putExtra("show_chat_input", showChatInput);
        return this;
    }

    public LiveIntentBuilder setShowSignGift(boolean showSignGift) {
        intent.putExtra("show_sign_gift", showSignGift);
        return this;
    }

    public LiveIntentBuilder setShowSignGiftDoubleIcon(boolean showSignGiftDoubleIcon) {
        intent.putExtra("show_sign_gift_double_icon", showSignGiftDoubleIcon);
        return this;
    }

    public LiveIntentBuilder setShowSendGift(boolean showSendGift) {
        intent.putExtra("show_send_gift", showSendGift);
        return this;
    }

    public LiveIntentBuilder setShowFreeGift(boolean showFreeGift) {
        intent.putExtra("show_free_gift", showFreeGift);
        return this;
    }

    public LiveIntentBuilder setNearEntry(boolean nearEntry) {
        intent.putExtra("near_entry", nearEntry);
        return this;
    }

    public LiveIntentBuilder setShowWithNew(boolean showWithNew) {
        intent.putExtra("show_with_new", showWithNew);
        return this;
    }

    public LiveIntentBuilder setShowRedPacket(boolean showRedPacket) {
        intent.putExtra("show_red_packet", showRedPacket);
        return this;
    }

    /**
     * A default of -1 lets callers tell an unset extension type apart from a stored 0; for
     * example, the 12-argument setRoomParams leaves it at -1.
     */
    public int getExtensionType() {
        return intent.getIntExtra("extension_type", -1);
    }

    public long getStarFollowersCount() {
        // Bundle typed reads return the default when the stored value has another type; this works
        // because setStarFollowersCount always stores a long.
        return intent.getLongExtra("star_followers_count", 0);
    }

    /**
     * Unlike the show and near flags below, which default to false, a missing is_live reads as
     * true.
     */
    public boolean isLive() {
        return intent.getBooleanExtra("is_live", true);
    }

    public long getStarId() {
        return intent.getLongExtra("star_id", 0);
    }

    /**
     * The String getters return null when the key is absent, so callers must handle null names,
     * pictures, covers and locations.
     */
    public String getStarNickName() {
        return intent.getStringExtra("star_nick_name");
    }

    public int getStarLevel() {
        return intent.getIntExtra("star_level", 0);
    }

    public String getStarPic() {
        return intent.getStringExtra("star_pic");
    }

    public String getRoomCover() {
        return intent.getStringExtra("room_cover");
    }

    public int getVisitorCount() {
        return intent.getIntExtra("visitor_count_key", 0);
    }

    public String getStarLocation() {
        return intent.getStringExtra("star_location");
    }

    public int getVideoType() {
        return intent.getIntExtra("video_type", 0);
    }

    /**
     * A room_type of 0 is indistinguishable from a missing key, because 0 is also the default.
     */
    public int getRoomType() {
        return intent.getIntExtra("room_type", 0);
    }

    public long getRoomId() {
        return intent.getLongExtra("room_id", 0);
    }

    /**
     * Each show flag defaults to false, so a UI element stays hidden unless its setter was called
     * with true.
     */
    public boolean isShowChatInput() {
        return intent.getBooleanExtra("show_chat_input", false);
    }

    public boolean isShowSignGift() {
        return intent.getBooleanExtra("show_sign_gift", false);
    }

    public boolean isShowSignGiftDoubleIcon() {
        return intent.getBooleanExtra("show_sign_gift_double_icon", false);
    }

    public boolean isShowSendGift() {
        return intent.getBooleanExtra("show_send_gift", false);
    }

    public boolean isShowFreeGift() {
        return intent.getBooleanExtra("show_free_gift", false);
    }

    public boolean isNearEntry() {
        return intent.getBooleanExtra("near_entry", false);
    }

    public boolean isShowWithNew() {
        return intent.getBooleanExtra("show_with_new", false);
    }

    public boolean isShowRedPacket() {
        return intent.getBooleanExtra("show_red_packet", false);
    }

    /**
     * Returns null when the key is missing; if the key holds a Serializable of another type, the
     * cast throws ClassCastException.
     */
    public StarRoomInfo.RoomExtraInfo getRoomExtraInfo() {
        return (StarRoomInfo.RoomExtraInfo) intent.getSerializableExtra("room_extra_info");
    }

    /**
     * No setter in this class writes room_name, so this returns null unless the Intent already
     * carried that key.
     */
    public String getRoomName() {
        return intent.getStringExtra("room_name");
    }
}
