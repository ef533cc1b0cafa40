/*
 * Custom RongCloud message content tagged "MN:GameLimit" that carries one data string and an extra
 * string besides the inherited user, mention and destruct state. encode writes these as UTF-8
 * JSON, which the byte[] constructor reads back. writeToParcel writes them in a fixed order, which
 * the Parcel constructor reads back through CREATOR. Decoding problems are logged, not thrown, so
 * fields that could not be read stay null.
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

@MessageTag(value = "MN:GameLimit", flag = MessageTag.ISCOUNTED)
@DestructionTag(destructionFlag = MessageTag.NONE)
@Instrumented
public class GameLimitMessage extends MessageContent implements MemeMessageTag {


    private static final String TAG = "GameLimitMessage";
    public static final Parcelable.Creator<GameLimitMessage> CREATOR = new Parcelable.Creator<GameLimitMessage>() {
        public GameLimitMessage createFromParcel(Parcel parcel) {
            return new GameLimitMessage(parcel);
        }

        public GameLimitMessage[] newArray(int size) {
            return new GameLimitMessage[size];
        }
    };
    protected String extra;
    private  String data;

    /**
     * Null input, a failed UTF-8 conversion or malformed JSON end decoding early, and a non-object
     * "user" or "mentionedInfo" throws inside the try, so extra and data after it are skipped.
     */
    public GameLimitMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            Log.e(TAG, "jsonStr is null ");
            return;
        }
        LogUtils.i("Rong", "GameLimit:" + jsonStr);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("data")) {
                // The data value is taken as text, so a nested JSON object here arrives in its
                // string form.
                setData(jsonObj.optString("data"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Leaves extra and data null.
     */
    protected GameLimitMessage() {

    }


    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明 Parcelable 对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        // extra is omitted when null or empty but data only when null, so an empty data string
        // survives the round trip as "" while an empty extra decodes as null.
        JSONObject jsonObj = new JSONObject();
        try {
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

            if (!TextUtils.isEmpty(this.getExtra()))
                jsonObj.putOpt("extra", this.getExtra());

            if (this.getData()!=null)
                jsonObj.putOpt("data", this.getData());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {

            // Encodes with UTF-8 to match the decoding constructor, and null is returned only if
            // that charset is unsupported.
            return JSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        return null;

    }

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "GameLimitMessage{" +
                "data=" + data +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public boolean canShow() {
        // Always reports the message as displayable.
        return true;
    }

    /**
     * 给 Parcelable 对象的成员变量赋值。
     *
     * @param dest  封送包。
     * @param flags 封送方法使用标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is extra, data, user, mention, destruct flag, destruct time, and the
        // Parcel constructor reads in this same order, so a field added or moved here must move
        // there too.
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.data);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
        // The boolean is stored as 1 or 0 and restored by comparing with 1.
        ParcelUtils.writeToParcel(dest, this.isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, this.getDestructTime());
    }


    /**
     * Mirrors the order of writeToParcel, since reading out of step would shift every later value.
     */
    public GameLimitMessage(Parcel in) {

        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setData(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        this.setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

}
