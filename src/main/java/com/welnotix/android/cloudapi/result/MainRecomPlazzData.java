/*
 * Holds a payload of banners and room lists parsed by Gson: a banner list, a single banner,
 * several lists of RoomListResult.Data, a core-tag block and the previous top star. Only four room
 * lists cross a Parcel: mine attention, multiple party, room recommend and hot funny room, written
 * and read back in that same order. Banners, core requirements and the last top star are not
 * parceled and come back null. getHotFunnyRoom with refresh true refills the hot funny list with
 * locally built rooms through testHotFunny. That method alternates the number of rooms on a static
 * counter shared by every instance.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainRecomPlazzData extends BaseResult implements Parcelable {

    // top_banner
    @SerializedName("top_banners")
    private List<Banner> topBanners;
    /**
     * A single Banner from key banner_info, kept apart from the top_banners list; it is not
     * written to the Parcel.
     */
    @SerializedName("banner_info")
    private Banner bannerInfo;
    // 「为你推荐」数据数组
    @SerializedName("hot_funny_room")
    private List<RoomListResult.Data> hotFunnyRoom;
    // 我的关注
    @SerializedName("mine_attention")
    private List<RoomListResult.Data> mineAttention;
    // 多人约玩
    @SerializedName("multiple_party")
    private List<RoomListResult.Data> multipleParty;
    // 核心标签
    @SerializedName("core_requirements")
    private CoreRequirementsDTO coreRequirements;
    //上期明星
    @SerializedName("last_top_star")
    private LastTopStarBean lastTopStar;
    /**
     * Bound from room_recommend; it is the third list in the Parcel order used by writeToParcel
     * and the Parcel constructor.
     */
    @SerializedName("room_recommend")
    private List<RoomListResult.Data> roomRecommend;
    //为你推荐
    public static int funCount=0;
    /**
     * Creates an empty list on first use, so callers never get null. With refresh true it discards
     * whatever Gson or setHotFunnyRoom stored and refills the list through testHotFunny. The
     * returned list is the field itself, so a later refresh changes a list the caller may still
     * hold.
     */
    public List<RoomListResult.Data> getHotFunnyRoom(boolean refresh) {
        if(hotFunnyRoom==null){
            hotFunnyRoom = new ArrayList<>();
        }
        if(refresh){
            testHotFunny();
        }
        return hotFunnyRoom;
    }

    /**
     * Needs hotFunnyRoom to be non-null, which getHotFunnyRoom ensures; called directly after
     * setHotFunnyRoom(null), it throws NullPointerException. funCount is static, so all instances
     * share its parity. The first call anywhere sets it to 1 (odd) and adds one room, the second
     * sets it to 2 (even) and adds two, and the pattern keeps alternating.
     */
    public void testHotFunny(){
        hotFunnyRoom.clear();
        funCount++;
        if(funCount%2==0){
            hotFunnyRoom.add(buildRoomData());
            hotFunnyRoom.add(buildRoomData());
        }else{
            hotFunnyRoom.add(buildRoomData());
        }
    }
    /**
     * Builds a fresh room on each call from fixed values: id 1, a border colour, a cover, a title,
     * a corner with three images and fixed text, funny number 3700, and a member list. Because the
     * id never changes, the two rooms added on an even count carry the same id.
     */
    public RoomListResult.Data buildRoomData(){
        RoomListResult.Data data = new RoomListResult.Data();
        data.setId(1L);
        data.setBorderColor("#BD67FE");
        data.setCoverUrl("https://test-img.example/34/2/1576317482914.jpeg");
        data.setRoom_title("遇见你，萨达撒打算阿哒哒哒");
        RoomListResult.Data.CornerV6 cornerV6 = new RoomListResult.Data.CornerV6();
        cornerV6.setLeft_img("https://img.example/54/6/1670565511670.png");
        cornerV6.setMiddle_img("https://img.example/62/6/1670565514046.png");
        cornerV6.setRight_img("https://img.example/41/1/1670565516585.png");
        cornerV6.setText("全屏");
        data.setCorner_v6(cornerV6);
        data.setFunnyNum(3700L);
        // Five members, each a new object that has only the same picture URL set.
        List<StageRoomInfoResult.MembersBean> users = new ArrayList<>();
        for(int i=0;i<5;i++){
            StageRoomInfoResult.MembersBean u = new StageRoomInfoResult.MembersBean();
            u.setPicUrl("https://test-img.example/34/2/1576317482914.jpeg");
            users.add(u);
        }
        data.setMembers(users);
        return data;

    }

    public List<Banner> getTopBanners() {
        return topBanners;
    }

    public void setTopBanners(List<Banner> topBanners) {
        this.topBanners = topBanners;
    }

    public Banner getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(Banner bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void setHotFunnyRoom(List<RoomListResult.Data> hotFunnyRoom) {
        this.hotFunnyRoom = hotFunnyRoom;
    }


    public List<RoomListResult.Data> getMineAttention() {
        return mineAttention;
    }

    public void setMineAttention(List<RoomListResult.Data> mineAttention) {
        this.mineAttention = mineAttention;
    }

    public List<RoomListResult.Data> getMultipleParty() {
        return multipleParty;
    }

    public void setMultipleParty(List<RoomListResult.Data> multipleParty) {
        this.multipleParty = multipleParty;
    }

    public CoreRequirementsDTO getCoreRequirements() {
        return coreRequirements;
    }

    public void setCoreRequirements(CoreRequirementsDTO coreRequirements) {
        this.coreRequirements = coreRequirements;
    }

    public List<RoomListResult.Data> getRoomRecommend() {
        return roomRecommend;
    }

    public void setRoomRecommend(List<RoomListResult.Data> roomRecommend) {
        this.roomRecommend = roomRecommend;
    }

    public LastTopStarBean getLastTopStar() {
        return lastTopStar;
    }

    public void setLastTopStar(LastTopStarBean lastTopStar) {
        this.lastTopStar = lastTopStar;
    }


    /**
     * Reads the lists in exactly the order writeToParcel writes them; changing one side without
     * the other would load one list's data into another field. A null list is written by
     * writeTypedList as length -1 and comes back as null, not empty. Fields that are not written
     * stay null here.
     */
    protected MainRecomPlazzData(Parcel in) {
        this.mineAttention = in.createTypedArrayList(RoomListResult.Data.CREATOR);
        this.multipleParty = in.createTypedArrayList(RoomListResult.Data.CREATOR);
        this.roomRecommend = in.createTypedArrayList(RoomListResult.Data.CREATOR);
        this.hotFunnyRoom = in.createTypedArrayList(RoomListResult.Data.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mineAttention);
        dest.writeTypedList(this.multipleParty);
        dest.writeTypedList(this.roomRecommend);
        dest.writeTypedList(this.hotFunnyRoom);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this explicit
     * constructor is what lets the object be created directly.
     */
    public MainRecomPlazzData() {
    }

    public static final Creator<MainRecomPlazzData> CREATOR = new Creator<MainRecomPlazzData>() {
        @Override
        public MainRecomPlazzData createFromParcel(Parcel source) {
            return new MainRecomPlazzData(source);
        }

        @Override
        public MainRecomPlazzData[] newArray(int size) {
            return new MainRecomPlazzData[size];
        }
    };

    /**
     * Previous top star, bound from last_top_star. id, nickname, avatar and qty carry no
     * annotation, so they bind to JSON keys of the same name. Numeric fields whose keys are absent
     * stay 0. It is Serializable only and is not carried by this class's Parcel form.
     */
    public static class LastTopStarBean implements Serializable {
        private long id;
        private String nickname;
        private String avatar;
        @SerializedName("bean_count_total")
        private long beanCountTotal;
        private long qty;
        @SerializedName("extension_type")
        private int extensionType;
        @SerializedName("extension_room_id")
        private long extensionRoomId;
        @SerializedName("multi_room_extension_type")
        private int multiRoomExtensionType;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getBeanCountTotal() {
            return beanCountTotal;
        }

        public void setBeanCountTotal(long beanCountTotal) {
            this.beanCountTotal = beanCountTotal;
        }

        public long getQty() {
            return qty;
        }

        public void setQty(long qty) {
            this.qty = qty;
        }

        public int getExtensionType() {
            return this.extensionType;
        }

        public void setExtensionType(int extensionType) {
            this.extensionType = extensionType;
        }

        public long getExtensionRoomId() {
            return this.extensionRoomId;
        }

        public void setExtensionRoomId(long extensionRoomId) {
            this.extensionRoomId = extensionRoomId;
        }

        public int getMultiRoomExtensionType() {
            return this.multiRoomExtensionType;
        }

        public void setMultiRoomExtensionType(int multiRoomExtensionType) {
            this.multiRoomExtensionType = multiRoomExtensionType;
        }
    }

    /**
     * Bound from dating_flow_control inside the core requirements block. Its three fields carry no
     * annotation, so they bind by their own names. room is a single RoomListResult.Data and stays
     * null when its key is absent.
     */
    public static class DatingFlowControl implements Serializable {
        private int type;
        private RoomListResult.Data room;
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public RoomListResult.Data getRoom() {
            return room;
        }

        public void setRoom(RoomListResult.Data room) {
            this.room = room;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Core-tag block holding four tagged room lists, a barrage game list and one
     * DatingFlowControl, each bound from the key in its annotation.
     */
    public static class CoreRequirementsDTO implements Serializable {
        @SerializedName("dancer")
        private List<RoomListResult.Data> dancer;
        @SerializedName("singer")
        private List<RoomListResult.Data> singer;
        @SerializedName("appearance")
        private List<RoomListResult.Data> appearance;
        @SerializedName("dating")
        private List<RoomListResult.Data> dating;
        @SerializedName("dating_flow_control")
        private DatingFlowControl datingFlowControl;
        @SerializedName("barrage_game")
        private List<RoomListResult.Data> barrageGame;

        public List<RoomListResult.Data> getBarrageGame() {
            return barrageGame;
        }

        public void setBarrageGame(List<RoomListResult.Data> barrageGame) {
            this.barrageGame = barrageGame;
        }

        public DatingFlowControl getDatingFlowControl() {
            return datingFlowControl;
        }

        public void setDatingFlowControl(DatingFlowControl datingFlowControl) {
            this.datingFlowControl = datingFlowControl;
        }

        public List<RoomListResult.Data> getDancer() {
            return dancer;
        }

        public void setDancer(List<RoomListResult.Data> dancer) {
            this.dancer = dancer;
        }

        public List<RoomListResult.Data> getSinger() {
            return singer;
        }

        public void setSinger(List<RoomListResult.Data> singer) {
            this.singer = singer;
        }

        public List<RoomListResult.Data> getAppearance() {
            return appearance;
        }

        public void setAppearance(List<RoomListResult.Data> appearance) {
            this.appearance = appearance;
        }

        public List<RoomListResult.Data> getDating() {
            return dating;
        }

        public void setDating(List<RoomListResult.Data> dating) {
            this.dating = dating;
        }

        /**
         * Shuffles dancer, singer, appearance and dating in place with Collections.shuffle's
         * default randomness, skipping any that are null. barrageGame and datingFlowControl keep
         * their order. The shuffled lists are the same objects the getters return, so anyone
         * already holding one sees the new order.
         */
        public void randomData(){
            if(dancer!=null){
                Collections.shuffle(dancer);
            }
            if(singer!=null){
                Collections.shuffle(singer);
            }
            if(appearance!=null){
                Collections.shuffle(appearance);
            }
            if(dating!=null){
                Collections.shuffle(dating);
            }

        }
    }
}
