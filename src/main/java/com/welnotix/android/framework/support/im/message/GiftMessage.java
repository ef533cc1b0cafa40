/*
 * Converts a gift message (a gift id, a gift count, an optional content string and a free-form
 * extra string) to and from UTF-8 JSON and Android parcels. obtain builds an outgoing message from
 * an id and a count, and encode serializes the fields. The byte-array constructor parses received
 * JSON back into the same fields. writeToParcel and the Parcel constructor carry these fields plus
 * the inherited user, mention and self-destruct state, in one order both must follow.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import io.rong.common.ParcelUtils;
import io.rong.common.rlog.RLog;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物消息类
 */
@MessageTag(value = "MM:GiftMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@DestructionTag(destructionFlag = 0)
@Instrumented
public class GiftMessage extends MessageContent implements MemeMessageTag {

    private static final String TAG = "GiftMessage";
    private String content;
    /**
     * giftId and giftCount are written to JSON only when positive, so 0 or a negative value
     * decodes back as 0.
     */
    private long giftId;
    private long giftCount;
    protected String extra;

    @Override
    public boolean canShow() {
        // Returns true for every instance, whatever the field values are.
        return true;
    }

    /**
     * 获取GiftMessage消息类型的方法
     * @param giftId 礼物Id
     * @param giftCount 礼物数量
     * @return 新建的礼物消息
     */
    public static GiftMessage obtain(long giftId, long giftCount) {
        // Starts from the protected constructor, so content, extra, user and mention data stay
        // unset unless the caller sets them before encode.
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setGiftId(giftId);
        giftMessage.setGiftCount(giftCount);
        return giftMessage;
    }

    /**
     * Leaves every field at its default: null strings and zero longs.
     */
    protected GiftMessage() {
    }

    /**
     * 由收到的 JSON 数据构建礼物消息
     * @param data 消息的内容
     */
    public GiftMessage(byte[] data) {
        // A null payload gives an empty message instead of an exception.
        if(data == null) {
            RLog.e("GiftMessage", "data is null ");
            return ;
        }

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("GiftMessage", "UnsupportedEncodingException ", e);
        }
        // jsonStr stays null only if the UTF-8 conversion threw, and parsing is then skipped.
        if(jsonStr == null){
            Log.e("GiftMessage", "jsonStr is null ");
            return;
        }
        // Keys are applied only when present. A JSONException from the "user" or "mentionedInfo"
        // object ends the block and leaves all later fields unset.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if(jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if(jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if(jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if(jsonObj.has("giftId")) {
                // The default of 0 applies when the value cannot be read as a number, which
                // matches the unset state.
                setGiftId(jsonObj.optLong("giftId", 0));
            }
            if(jsonObj.has("giftCount")) {
                setGiftCount(jsonObj.optLong("giftCount", 0));
            }
        } catch (JSONException e) {
            RLog.e("GiftMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes: extra, content, giftId, giftCount, user
     * info, mentioned info, destruct flag, destruct time.
     */
    public GiftMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setGiftId(ParcelUtils.readLongFromParcel(in));
        setGiftCount(ParcelUtils.readLongFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // Only the int 1 means destruct. Anything else reads as false.
        boolean flag = ParcelUtils.readIntFromParcel(in) == 1;
        setDestruct(flag);

        long time = ParcelUtils.readLongFromParcel(in);
        setDestructTime(time);
    }

    /**
     * 将消息属性通过此方法转化成字节数组
     *
     * @return 消息内容的二进制数据
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }

            // Null or empty strings are omitted and decode back as null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", getContent());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.putOpt("extra", getExtra());
            }

            // For example, obtain(12, 0) encodes "giftId":12 with no giftCount key, and the
            // receiver's giftCount stays 0.
            if(getGiftId() > 0) {
                jsonObj.putOpt("giftId", getGiftId());
            }

            if(getGiftCount() > 0) {
                jsonObj.putOpt("giftCount", getGiftCount());
            }
        } catch (JSONException e) {
            // The error is only logged, and the keys put so far are still serialized.
            RLog.e("GiftMessage", "JSONException " + e.getMessage());
        }

        try {
            // This serialization is the normal result. The method returns null only if the UTF-8
            // encoding is unsupported.
            return JSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GiftMessage", "UnsupportedEncodingException ", e);
        }

        return null;
    }
    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public long getGiftCount() {
        return giftCount;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor, whose read
     * order must match writeToParcel.
     */
    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {

        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two longs are written right after the strings, matching the two readLongFromParcel
        // calls in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, giftId);
        ParcelUtils.writeToParcel(dest, giftCount);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The destruct boolean is stored as 1 or 0 for the int comparison on read.
        ParcelUtils.writeToParcel(dest, (isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public String toString() {
        return "GiftMessage{" +
                "content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                ", giftId='" + giftId +
                ", giftCount='" + giftCount +
                '}';
    }
}
