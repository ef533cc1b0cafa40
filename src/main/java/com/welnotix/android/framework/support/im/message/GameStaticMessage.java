/*
 * Converts a static image message (an img string, caption text, width, height and a free-form
 * extra string) to and from UTF-8 JSON and Android parcels. The byte-array constructor parses
 * received JSON into the setters, and encode writes the fields back out under the same keys.
 * writeToParcel and the Parcel constructor carry the same fields plus the inherited user, mention
 * and self-destruct state. Both must follow one fixed field order.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.welnotix.android.sdk.lib.util.LogUtils;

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
 * 游戏静态图片消息
 */
@MessageTag(value = "MN:GameStatic", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@DestructionTag(destructionFlag = 0)
@Instrumented
public class GameStaticMessage extends MessageContent implements MemeMessageTag {

    private static final String TAG = "GameStaticMessage";
    private String img;
    private String text;
    /**
     * Width and height are floats. encode drops any value that is not positive, so a size of 0 or
     * below decodes back as 0.
     */
    private float width;
    private float height;
    protected String extra;

    @Override
    public boolean canShow() {
        // Returns true for every instance, whatever the field values are.
        return true;
    }

    /**
     * Leaves every field at its default: null strings and 0 sizes.
     */
    protected GameStaticMessage() {
    }

    /**
     * 由收到的 JSON 数据构建消息
     * @param data 消息的内容
     */
    public GameStaticMessage(byte[] data) {
        // A null payload gives an empty message instead of an exception.
        if(data == null) {
            RLog.e("GameStaticMessage", "data is null ");
            return ;
        }

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("GameStaticMessage", "UnsupportedEncodingException ", e);
        }
        // jsonStr stays null only if the UTF-8 conversion above threw, and parsing is then
        // skipped.
        if(jsonStr == null){
            Log.e("GameStaticMessage", "jsonStr is null ");
            return;
        }
        //添加日志
        LogUtils.i("Rong","GameStatic:"+jsonStr);
        // Keys are applied only when present. A single try covers all of them, so a JSONException
        // from the "user" or "mentionedInfo" object stops every assignment after it.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if(jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if(jsonObj.has("img")) {
                setImg(jsonObj.optString("img"));
            }
            if(jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if(jsonObj.has("text")) {
                setText(jsonObj.optString("text"));
            }
            if(jsonObj.has("width")) {
                // The double read here is narrowed to float, so 320.5 stays 320.5f while extra
                // precision is lost, and a value beyond float range becomes infinity.
                setWidth((float) jsonObj.optDouble("width", 0));
            }
            if(jsonObj.has("height")) {
                setHeight((float) jsonObj.optDouble("height", 0));
            }
        } catch (JSONException e) {
            RLog.e("GameStaticMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes: extra, img, text, width, height, user info,
     * mentioned info, destruct flag, destruct time. A mismatch on either side shifts every later
     * read.
     */
    public GameStaticMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setImg(ParcelUtils.readFromParcel(in));
        setText(ParcelUtils.readFromParcel(in));
        setWidth(ParcelUtils.readFloatFromParcel(in));
        setHeight(ParcelUtils.readFloatFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // Only the int 1 means destruct. Any other value gives false.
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
        // Keys match those read by the byte-array constructor, so the output decodes back into an
        // equal set of fields, apart from the cases skipped below.
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }

            // Null or empty strings are omitted and come back as null after decoding.
            if (!TextUtils.isEmpty(getImg())) {
                jsonObj.put("img", getImg());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.putOpt("extra", getExtra());
            }

            if (!TextUtils.isEmpty(getText())) {
                jsonObj.put("text", getText());
            }

            // Only positive sizes are written. A width of 0 or -5 produces no "width" key, and the
            // receiver keeps its default 0.
            if(getWidth() > 0) {
                jsonObj.putOpt("width", getWidth());
            }

            if(getHeight() > 0) {
                jsonObj.putOpt("height", getHeight());
            }

        } catch (JSONException e) {
            // The error is only logged, and whatever was put before it is still serialized.
            RLog.e("GameStaticMessage", "JSONException " + e.getMessage());
        }

        try {
            // This serialization is the normal result. The method returns null only when the UTF-8
            // encoding is unsupported.
            return JSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GameStaticMessage", "UnsupportedEncodingException ", e);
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

    public String getExtra() {
        return extra;
    }

    public float getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public float getWidth() {
        return width;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<GameStaticMessage> CREATOR = new Parcelable.Creator<GameStaticMessage>() {

        @Override
        public GameStaticMessage createFromParcel(Parcel source) {
            return new GameStaticMessage(source);
        }

        @Override
        public GameStaticMessage[] newArray(int size) {
            return new GameStaticMessage[size];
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
        // The write order must match the Parcel constructor's read order field for field.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getImg());
        ParcelUtils.writeToParcel(dest, getText());
        ParcelUtils.writeToParcel(dest, getWidth());
        ParcelUtils.writeToParcel(dest, getHeight());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The destruct boolean is stored as 1 or 0 for the int comparison on read.
        ParcelUtils.writeToParcel(dest, (isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public String toString() {
        return "GameStaticMessage{" +
                "img='" + img + '\'' +
                ", text='" + text + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", extra='" + extra + '\'' +
                '}';
    }
}
