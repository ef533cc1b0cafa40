/*
 * Maps a list of room announcements. With no @SerializedName, JSON keys must match the field names
 * exactly, such as "items" and "msg_bg_color". Each AnnouncementContent carries message text and
 * colours, a link and icons, room-level and user-level bounds, and begin and end times. All of
 * these sit behind plain accessors, and nothing here filters them.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class RoomAnnouncementResult extends BaseResult {

    /**
     * Public as well as reachable through the accessors; null if the key is absent.
     */
    public List<AnnouncementContent> items;

    public List<AnnouncementContent> getItems() {
        return items;
    }

    public void setItems(List<AnnouncementContent> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so creating one in Java needs an enclosing instance, as in
     * outer.new AnnouncementContent().
     */
    public class AnnouncementContent {
        private String final_img_btn;
        public String getFinal_img_btn() {
            return final_img_btn;
        }

        public void setFinal_img_btn(String final_img_btn) {
            this.final_img_btn = final_img_btn;
        }

        private long id;
    	private String hour_icon;        //  3:00-6:00 高亮背景
    	private String url;
    	private String msg ;                     //    "消息内容"  60字符数限制/ 最大数小于15
    	private String msg_color;         //   "消息的字体颜色"  默认白色
    	private String msg_bg_color ;   //   "消息的背景颜色"  默认透明， 最大数为15
    	/**
    	 * The four level bounds are stored as given; nothing in this class compares a level
    	 * against them.
    	 */
    	private long room_level_down; // "房间达到的最小房间等级"
    	private long room_level_up;              // "房间达到的最大房间等"
    	private long user_level_down;             // "用户达到的最小用户等级"
    	private long user_level_up;         //   "用户达到的最大用户等"
        /**
         * begin_time and end_time are raw longs with no unit conversion here.
         */
        private long begin_time;
        private long end_time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getHour_icon() {
            return hour_icon;
        }

        public void setHour_icon(String hour_icon) {
            this.hour_icon = hour_icon;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_color() {
            return msg_color;
        }

        public void setMsg_color(String msg_color) {
            this.msg_color = msg_color;
        }

        public String getMsg_bg_color() {
            return msg_bg_color;
        }

        public void setMsg_bg_color(String msg_bg_color) {
            this.msg_bg_color = msg_bg_color;
        }

        public long getRoom_level_down() {
            return room_level_down;
        }

        public void setRoom_level_down(long room_level_down) {
            this.room_level_down = room_level_down;
        }

        public long getRoom_level_up() {
            return room_level_up;
        }

        public void setRoom_level_up(long room_level_up) {
            this.room_level_up = room_level_up;
        }

        public long getUser_level_down() {
            return user_level_down;
        }

        /**
         * Takes an int that is widened to long on assignment, while the other level setters take
         * long.
         */
        public void setUser_level_down(int user_level_down) {
            this.user_level_down = user_level_down;
        }

        public long getUser_level_up() {
            return user_level_up;
        }

        public void setUser_level_up(long user_level_up) {
            this.user_level_up = user_level_up;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}
