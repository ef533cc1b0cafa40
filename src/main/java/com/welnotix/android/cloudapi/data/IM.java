/*
 * Groups IM message payloads as static nested classes. Each one extends BaseMessage with its own
 * Data type, which Gson fills or writes through the JSON keys given by @SerializedName. Every
 * getData override creates an empty Data and stores it in mData the first time mData is null, so
 * callers can read or set fields without a null check. SendMessage is the only type here that
 * builds its own payload, in constructors that set the action to "message.send" and attach a
 * filled Data. Several getters pass nullable fields through ReflectUtils.notNullInstance while
 * others return the raw field, so nullability differs from getter to getter.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

/**
 * 消息结构体
 *
 */
public class IM {

    public static class FriendDeleteMessage extends BaseMessage<FriendDeleteMessage.Data> {

        /**
         * Lazily creates the payload. When mData is null, a new Data is stored in it, so later
         * calls return that same instance until setData replaces it, and values written through
         * its setters stay on the message. The getData overrides of the other message types in
         * this file follow the same pattern.
         */
        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Mirrors FriendAcceptMessage.Data key for key, type for type and accessor for accessor,
         * and its Finance is the top-level Finance class of this package.
         */
        public static class Data {
            @SerializedName("_id")
            private long id; // 用户id
            @SerializedName("nick_name")
            private String nickName;  //删除人昵称
            @SerializedName("priv")
            private int type;  //用户类型
            @SerializedName("pic")
            private String pic;  //头像地址
            @SerializedName("message")
            private String msg;  //提示信息
            @SerializedName("ts")
            private long timeStamp;  //消息创建时间
            @SerializedName("finance")
            private Finance finance; // 财务信息

            public long getId() {
                return id;
            }

            public void setId(long starId) {
                this.id = starId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * Hands the stored finance and the Finance class to ReflectUtils.notNullInstance
             * instead of returning the field. setFinance stores its argument as is, null included,
             * and FriendAcceptMessage.Data splits the two the same way.
             */
            public Finance getFinance() {
                return ReflectUtils.notNullInstance(finance, com.welnotix.android.cloudapi.data.Finance.class);
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }
        }
    }

    public static class FriendAcceptMessage extends BaseMessage<FriendAcceptMessage.Data> {

        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        public static class Data {
            @SerializedName("_id")
            private long id; // 用户id
            @SerializedName("nick_name")
            private String nickName;  //同意方昵称
            @SerializedName("priv")
            private int type;  //用户类型
            @SerializedName("pic")
            private String pic;  //头像地址
            @SerializedName("message")
            private String msg;  //提示信息
            @SerializedName("ts")
            private long timeStamp;  //消息创建时间
            @SerializedName("finance")
            private Finance finance; // 财务信息

            public long getId() {
                return id;
            }

            public void setId(long starId) {
                this.id = starId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            public Finance getFinance() {
                return ReflectUtils.notNullInstance(finance, com.welnotix.android.cloudapi.data.Finance.class);
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }
        }
    }

    public static class FriendApplyMessage extends BaseMessage<FriendApplyMessage.Data> {

        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Unlike the delete and accept payloads, this one reads the avatar from "pic_url", has no
         * "message" key, and types finance as Message.ManagerAddModel.Data.User.Finance rather
         * than the package-level Finance.
         */
        public static class Data {
            @SerializedName("_id")
            private long mId; // 用户id
            @SerializedName("nick_name")
            private String mNickName;  //申请方昵称
            @SerializedName("pic_url")
            private String pic;  //头像地址
            @SerializedName("priv")
            private int type;  //用户类型
            @SerializedName("ts")
            private long timeStamp;  //消息创建时间
            @SerializedName("finance")
            private Message.ManagerAddModel.Data.User.Finance finance; // 财务信息

            /**
             * Id, nick name, avatar and timestamp have getters but no setters, so outside IM these
             * private fields can be written only by reflection, as Gson does when parsing.
             */
            public long getId() {
                return mId;
            }

            /**
             * Routes the nickname, and getPic the avatar URL, through ReflectUtils.notNullInstance
             * with String.class. getFinance below returns its field directly and can yield null.
             */
            public String getNickName() {
                return ReflectUtils.notNullInstance(mNickName, String.class);
            }

            public String getPic() {
                return ReflectUtils.notNullInstance(pic, String.class);
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Message.ManagerAddModel.Data.User.Finance getFinance() {
                return finance;
            }

            public void setFinance(Message.ManagerAddModel.Data.User.Finance finance) {
                this.finance = finance;
            }
        }
    }

    public static class NotifySysMessage extends BaseMessage<NotifySysMessage.Data> {

        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Most fields here have getters only. Text, id and is_room_show also have setters, and the
         * rest are written by the five-argument constructor or by parsing.
         */
        public static class Data {
            @SerializedName("ts")
            private long mTimeStamp;
            @SerializedName("image")
            private String mImgUrl;
            @SerializedName("text")
            private String mText;
            @SerializedName("content")
            private String mContent;
            @SerializedName("title")
            private String mTitle;
            @SerializedName("link")
            private String mLink;
            @SerializedName("etime")
            private long mEtime;
            @SerializedName("id")
            private int id;
            @SerializedName("is_room_show")
            private boolean is_room_show;

            /**
             * Private, yet getData in the enclosing class can call it because Java grants code
             * inside IM access to a nested class's private constructor. Elsewhere instances come
             * from the public constructor or from reflection such as Gson's.
             */
            private Data() {
            }

            /**
             * Fills image, link, title, content and timestamp. Text, etime, id and is_room_show
             * keep their defaults of null, 0, 0 and false, and etime has no setter, so it changes
             * only through parsing.
             */
            public Data(String imgUrl, String link, String title, String content, long timeStamp) {
                mImgUrl = imgUrl;
                mLink = link;
                mTitle = title;
                mContent = content;
                mTimeStamp = timeStamp;
            }

            public String getContent() {
                return mContent;
            }

            public long getEtime() {
                return mEtime;
            }

            public String getImgUrl() {
                return mImgUrl;
            }

            public String getLink() {
                return mLink;
            }

            public long getTimeStamp() {
                return mTimeStamp;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getText() {
                return mText;
            }

            public void setText(String text) {
                this.mText = text;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean is_room_show() {
                return is_room_show;
            }

            public void setIs_room_show(boolean is_room_show) {
                this.is_room_show = is_room_show;
            }
        }
    }

    public static class SysLiveOpenMessage extends BaseMessage<SysLiveOpenMessage.Data> {

        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Holds the cover under the JSON key "image" plus a nested Star. Its getters return the
         * stored fields as they are, except getStar.
         */
        public static class Data {

            @SerializedName("image")
            private String cover; // 消息图片

            @SerializedName("title")
            private String title; // 标题

            @SerializedName("ts")
            private long timeStamp; // 发送时间

            @SerializedName("star")
            private Star star; // 明星信息

            /**
             * Returns a new empty Star when star is null but does not store it. Each such call
             * yields a different instance, so values set on it are lost unless passed back through
             * setStar.
             */
            public Star getStar() {
                return star == null ? new Star() : star;
            }

            public void setStar(Star star) {
                this.star = star;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

        }

        /**
         * The JSON key "pic_url" fills cover and "pic" fills pic, so the two image fields come
         * from distinct keys. getFinance returns the raw field, which can be null, unlike the
         * Finance getters of the friend payloads.
         */
        public static class Star {
            @SerializedName("priv")
            private int type; // 明星个人类型
            @SerializedName("pic_url")
            private String cover; // 明星封面
            @SerializedName("mm_no")
            private long mmNo; // 明星mm号
            @SerializedName("pic")
            private String pic; // 明星头像
            @SerializedName("nick_name")
            private String nickName; // 明星昵称
            @SerializedName("_id")
            private long starId; // 明星ID
            @SerializedName("finance")
            private Finance finance; // 明星财务信息


            public long getStarId() {
                return starId;
            }

            public void setStarId(long starId) {
                this.starId = starId;
            }

            public long getMmNo() {
                return mmNo;
            }

            public void setMmNo(long mmNo) {
                this.mmNo = mmNo;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public Finance getFinance() {
                return finance;
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }
        }
    }

    public static class ReceiveMessage extends BaseMessage<ReceiveMessage.Data> {

        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * Pairs a sender, text and timestamp with seconds and a local flag. getFrom and getMessage
         * go through ReflectUtils.notNullInstance, while getTimeStamp and getSeconds return
         * primitives that stay 0 when their keys are absent.
         */
        public static class Data {
            @SerializedName("from")
            private From from; // 消息发送者
            @SerializedName("content")
            private String message; // 消息正文
            @SerializedName("ts")
            private long timeStamp; // 发送时间
            @SerializedName("seconds")
            private int seconds;
            private boolean isAnonymousMsgFlag = false;

            public From getFrom() {
                return ReflectUtils.notNullInstance(from, From.class);
            }

            public String getMessage() {
                return ReflectUtils.notNullInstance(message, String.class);
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public long getTimeStamp() {
                return timeStamp;
            }

            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public boolean isAnonymousMsgFlag() {
                return isAnonymousMsgFlag;
            }

            public void setAnonymousMsgFlag(boolean isAnonymousMsgFlag) {
                this.isAnonymousMsgFlag = isAnonymousMsgFlag;
            }

            public void setFrom(From from) {
                this.from = from;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }
        }
    }

    public static class SendMessage extends BaseMessage<SendMessage.Data> {
        @Override
        public Data getData() {
            if (mData == null) {
                mData = new Data();
            }
            return mData;
        }

        /**
         * "to" carries the target user id as a long and "content" the text. getMessage reads
         * through ReflectUtils.notNullInstance, as ReceiveMessage.Data does.
         */
        public static class Data {
            @SerializedName("to")
            private long to; // 目标用户ID
            @SerializedName("content")
            private String message; // 消息正文
            @SerializedName("seconds")
            private int seconds; // 秒数

            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public String getMessage() {
                return ReflectUtils.notNullInstance(message, String.class);
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public long getTo() {
                return to;
            }

            public void setTo(long to) {
                this.to = to;
            }
        }

        /**
         * Sets the action, then attaches a fresh Data holding message and target while seconds
         * stays 0. For example, new SendMessage("hi", 42L) yields to 42, content "hi", seconds 0.
         */
        public SendMessage(String message, long to) {
            setAction("message.send");
            Data data = new Data();
            data.setMessage(message);
            data.setTo(to);
            setData(data);
        }

        /**
         * Same steps as the two-argument form but also stores seconds, so new SendMessage("hi",
         * 42L, 5) carries seconds 5 where the shorter form leaves 0.
         */
        public SendMessage(String message, long to, int seconds) {
            setAction("message.send");
            Data data = new Data();
            data.setMessage(message);
            data.setTo(to);
            data.setSeconds(seconds);
            setData(data);
        }
    }
}
