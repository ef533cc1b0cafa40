/*
 * Wraps an Android Intent and writes and reads the extras a live-room screen uses, each under a
 * fixed string key. Every put method writes one extra onto the wrapped Intent and returns this
 * builder, so calls chain. The two putStarZoneExtras overloads run a dozen or more of those puts
 * in one call. Getters read the same keys back with a default per key, so a builder wrapped around
 * the received Intent decodes what the sender's builder wrote. The Intent is held by reference,
 * not copied, so every write lands in the caller's own Intent.
 */
package com.welnotix.android.modules.live;

import android.content.Intent;

import com.welnotix.android.cloudapi.result.StarRoomInfo;

/**
 * 直播界面Intent构造器
 *
 */
public class LiveIntentBuilder {
    /**
     * The single shared Intent: all put methods mutate it in place and all getters read from it,
     * so reads see every earlier write on the same builder.
     */
    private Intent mIntent;
    /**
     * No null check is made here, so a null intent makes every later put or get throw
     * NullPointerException.
     */
    public LiveIntentBuilder(Intent intent){
        mIntent = intent;
    }

    /**
     * Returns the same object given to the constructor, now carrying every extra put so far.
     */
    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Writes twelve extras in one chain; readCount goes under visitor_count_key. extension_type is
     * not touched, so getExtensionType still returns -1 afterwards unless that key was already set
     * on the Intent.
     */
    public LiveIntentBuilder putStarZoneExtras(boolean isLive,
                                               final long roomId,
                                               final long starId,
                                               final String starNickName,
                                               final int starLevel,
                                               final String starPic,
                                               final String roomCover,
                                               final int readCount,
                                               final String location,
                                               final int videoType,
                                               final int roomType,
                                               final long followers){
        return putIsLive(isLive)
                .putRoomId(roomId)
                .putStarId(starId)
                .putStarNickName(starNickName)
                .putStarLevel(starLevel)
                .putStarPic(starPic)
                .putRoomCover(roomCover)
                .putVisitorCount(readCount)
                .putStarLocation(location)
                .putVideoType(videoType)
                .putRoomType(roomType)
                .putFollowers(followers);
    }

    /**
     * Same as the shorter overload plus extension_type. The chain's order differs from the
     * parameter order, but each key is written independently, so order only matters if a key is
     * written twice, where the last write wins.
     */
    public LiveIntentBuilder putStarZoneExtras(boolean isLive,
                                               final long roomId,
                                               final long starId,
                                               final String starNickName,
                                               final int starLevel,
                                               final String starPic,
                                               final String roomCover,
                                               final int readCount,
                                               final String location,
                                               final int videoType,
                                               final int roomType,
                                               final long followers,
                                               final int extensionType){
        return putIsLive(isLive)
                .putRoomId(roomId)
                .putStarId(starId)
                .putStarNickName(starNickName)
                .putStarLevel(starLevel)
                .putStarPic(starPic)
                .putRoomCover(roomCover)
                .putVisitorCount(readCount)
                .putStarLocation(location)
                .putVideoType(videoType)
                .putRoomType(roomType)
                .putExtensionType(extensionType)
                .putFollowers(followers);
    }

    /**
     * Read back by getRoomExtraInfo through getSerializableExtra with a cast to RoomExtraInfo.
     */
    public LiveIntentBuilder putRoomExtraInfo(final StarRoomInfo.RoomExtraInfo extraInfo){
        mIntent.putExtra("room_extra_info", extraInfo);
        return this;
    }

    public LiveIntentBuilder putRoomType(final int roomType){
        mIntent.putExtra("room_type", roomType);
        return this;
    }

    /**
     * Stored as a long, so it must be read with getLongExtra as getFollowers does. Android returns
     * the default when an extra's type does not match the getter.
     */
    public LiveIntentBuilder putFollowers(final long followers){
        mIntent.putExtra("star_followers_count", followers);
        return this;
    }

    public LiveIntentBuilder putIsLive(boolean isLive){
        mIntent.putExtra("is_live", isLive);
        return this;
    }

    public LiveIntentBuilder putRoomId(final long roomId){
        mIntent.putExtra("room_id", roomId);
        return this;
    }

    public LiveIntentBuilder putStarId(final long starId){
        mIntent.putExtra("star_id", starId);
        return this;
    }

    public LiveIntentBuilder putStarNickName(final String starNickName){
        mIntent.putExtra("star_nick_name", starNickName);
        return this;
    }

    public LiveIntentBuilder putStarLevel(final int starLevel){
        mIntent.putExtra("star_level", starLevel);
        return this;
    }

    public LiveIntentBuilder putStarPic(final String starPic){
        mIntent.putExtra("star_pic", starPic);
        return this;
    }

    public LiveIntentBuilder putRoomCover(final String roomCover){
        mIntent.putExtra("room_cover", roomCover);
        return this;
    }

    /**
     * getRealVisitorCount reads this key back.
     */
    public LiveIntentBuilder putVisitorCount(final int visitorCount){
        mIntent.putExtra("visitor_count_key", visitorCount);
        return this;
    }

    public LiveIntentBuilder putStarLocation(final String starLocation){
        mIntent.putExtra("star_location", starLocation);
        return this;
    }

    public LiveIntentBuilder putVideoType(final int videoType){
        mIntent.putExtra("video_type", videoType);
        return this;
    }

    public LiveIntentBuilder putShowNearEntry(boolean showNearEntry){
        mIntent.putExtra("near_entry", showNearEntry);
        return this;
    }

    public LiveIntentBuilder putShowSignGift(boolean showSignGift){
        mIntent.putExtra("show_sign_gift", showSignGift);
        return this;
    }

    public LiveIntentBuilder putShowSignGiftDoubleIcon(boolean showSignGiftDoubleIcon){
        mIntent.putExtra("show_sign_gift_double_icon", showSignGiftDoubleIcon);
        return this;
    }

    /**
     * Stored as a long under pre_room_id, so a reader must use getLongExtra on that key.
     */
    public LiveIntentBuilder putPreviewId(final long previewRoomId){
        mIntent.putExtra("pre_room_id", previewRoomId);
        return this;
    }

    public LiveIntentBuilder putPreviewHead(final String preStarPic){
        mIntent.putExtra("pre_room_head", preStarPic);
        return this;
    }

    /**
     * Returns 0 when the Intent carries no video_type extra.
     */
    public int getVideoType(){
        return mIntent.getIntExtra("video_type", 0);
    }

    /**
     * Defaults to true, so an Intent that never had putIsLive called on it reads as live.
     */
    public boolean getIsLive(){
        return mIntent.getBooleanExtra("is_live", true);
    }

    public long getRoomId(){
        return mIntent.getLongExtra("room_id", 0);
    }

    public long getStarId(){
        return mIntent.getLongExtra("star_id", 0);
    }

    /**
     * String extras have no default here: this and the other String getters return null when the
     * key is absent, so callers must handle null.
     */
    public String getStarNickName(){
        return mIntent.getStringExtra("star_nick_name");
    }

    public int getStarLevel(){
        return mIntent.getIntExtra("star_level", 0);
    }

    public String getStarPic(){
        return mIntent.getStringExtra("star_pic");
    }

    public String getRoomCover(){
        return mIntent.getStringExtra("room_cover");
    }

    /**
     * Returns the value stored by putVisitorCount, which is the readCount argument of
     * putStarZoneExtras, or 0 if never set.
     */
    public int getRealVisitorCount(){
        return mIntent.getIntExtra("visitor_count_key", 0);
    }

    public String getStarLocation(){
        return mIntent.getStringExtra("star_location");
    }

    public long getFollowers(){
        return mIntent.getLongExtra("star_followers_count", 0);
    }

    public int getRoomType(){
        return mIntent.getIntExtra("room_type", 0);
    }

    /**
     * Returns null when no room_extra_info extra is present. The cast fails at runtime if that key
     * holds an object of another type.
     */
    public StarRoomInfo.RoomExtraInfo getRoomExtraInfo(){
        return (StarRoomInfo.RoomExtraInfo)mIntent.getSerializableExtra("room_extra_info");
    }

    /**
     * Overwrites the key with a freshly constructed RoomExtraInfo, so a later getRoomExtraInfo
     * returns that new object rather than the earlier value or null.
     */
    public void resetRoomExtraInfo(){
        mIntent.putExtra("room_extra_info", new StarRoomInfo.RoomExtraInfo());
    }

    /**
     * Reads the room_name key and returns null when the Intent carries no such extra.
     */
    public String getRoomName(){
        return mIntent.getStringExtra("room_name");
    }

    /**
     * These boolean flags default to false, so each one reads as off unless the sender put true
     * under its key.
     */
    public boolean getShowNearEntry(){
        return mIntent.getBooleanExtra("near_entry", false);
    }

    public boolean getShowSignGift(){
        return mIntent.getBooleanExtra("show_sign_gift", false);
    }

    public boolean getShowSignGiftDoubleIcon(){
        return mIntent.getBooleanExtra("show_sign_gift_double_icon", false);
    }

    public LiveIntentBuilder putShowChatInput(boolean showChatInput) {
        mIntent.putExtra("show_chat_input", showChatInput);
        return this;
    }

    public LiveIntentBuilder putShowSendGift(boolean showSendGift) {
        mIntent.putExtra("show_send_gift", showSendGift);
        return this;
    }

    public LiveIntentBuilder putShowRedPacket(boolean showRedPacket) {
        mIntent.putExtra("show_red_packet", showRedPacket);
        return this;
    }

    /**
     * Stored as a long under from_room_id_key, so it must be read with getLongExtra.
     */
    public LiveIntentBuilder putFromRoomId(long fromRoomId) {
        mIntent.putExtra("from_room_id_key", fromRoomId);
        return this;
    }

    public LiveIntentBuilder putShowFreeGift(boolean showFreeGift) {
        mIntent.putExtra("show_free_gift", showFreeGift);
        return this;
    }

    public LiveIntentBuilder putShowWithNew(boolean showWithNew) {
        mIntent.putExtra("show_with_new", showWithNew);
        return this;
    }

    public LiveIntentBuilder putExtensionType(int extensionType) {
        mIntent.putExtra("extension_type", extensionType);
        return this;
    }

    public boolean getShowWithNew() {
        return mIntent.getBooleanExtra("show_with_new", false);
    }

    public boolean getShowChatInput() {
        return mIntent.getBooleanExtra("show_chat_input", false);
    }

    public boolean getShowSendGift() {
        return mIntent.getBooleanExtra("show_send_gift", false);
    }

    public boolean getShowFreeGift() {
        return mIntent.getBooleanExtra("show_free_gift", false);
    }

    /**
     * Defaults to -1 rather than 0, so an absent extension type can be told apart from an explicit
     * 0.
     */
    public int getExtensionType() {
        return mIntent.getIntExtra("extension_type", -1);
    }

    /**
     * Writes the same key as putExtensionType, but returns void, so it cannot be chained.
     */
    public void setExtensionType(int extensionType) {
        mIntent.putExtra("extension_type", extensionType);
    }

    public boolean getShowRedPacket() {
        return mIntent.getBooleanExtra("show_red_packet", false);
    }

    /**
     * Unlike the other flag getters this defaults to true, so the value reads as on unless the
     * sender put false under show_hot_pic.
     */
    public boolean getShowHotPic() {
        return mIntent.getBooleanExtra("show_hot_pic", true);
    }
}
