/*
 * Carries a custom RongCloud message registered under the tag "MN:SpecialDatesGift", holding a
 * gift's text, id, link text, font and background styling and an integer gift type, plus the base
 * user, mention, extra and self-destruct data. The byte-array constructor parses the UTF-8 JSON
 * that encode writes. writeToParcel and the Parcel constructor, reached through CREATOR, move the
 * same state across processes in a fixed field order. Most string getters pass the stored value
 * through NonNullKt.nonNull, and encode reads through those getters, so what it emits can differ
 * from the raw fields that the Parcel and toString use.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.welnotix.android.utils.NonNullKt;

import com.welnotix.android.framework.support.im.message.MemeMessageTag;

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

@MessageTag(value = "MN:SpecialDatesGift",flag = 3)
@DestructionTag(destructionFlag = 0)
public class VipRewardMessage extends MessageContent implements MemeMessageTag{

    private static final String TAG = "VipRewardMessage";
    private String text;
    private String id;
    private String url_text;
    private String font_color = null;
    private String background_img = null;
    private String background_start_color = null;
    private String background_end_color = null;
    /**
     * Starts at 1 and stays 1 when the JSON has no "gift_type" key.
     */
    private int gift_type = 1;
    protected String extra;

    /**
     * Decodes encode's output. Null input or a failed UTF-8 conversion returns with all fields at
     * their defaults, including gift_type 1. A JSONException part-way keeps whatever keys were
     * applied before it.
     */
    public VipRewardMessage(byte[] data) {
        String jsonStr = null;
        if(data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            android.util.Log.e(TAG, "UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            android.util.Log.e(TAG, "jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                UserInfo userInfo = parseJsonToUserInfo(jsonObj.getJSONObject("user"));
                setUserInfo(userInfo);
            }
            if (jsonObj.has("mentionedInfo")) {
                MentionedInfo mentionedInfo = parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo"));
                setMentionedInfo(mentionedInfo);
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("text")) {
                setText(jsonObj.optString("text"));
            }
            if (jsonObj.has("url_text")) {
                setUrl_text(jsonObj.optString("url_text"));
            }
            if (jsonObj.has("id")) {
                setId(jsonObj.optString("id"));
            }
            if (jsonObj.has("font_color")) {
                setFont_color(jsonObj.optString("font_color"));
            }
            if (jsonObj.has("background_img")) {
                setBackground_img(jsonObj.optString("background_img"));
            }
            if (jsonObj.has("background_start_color")) {
                setBackground_start_color(jsonObj.optString("background_start_color"));
            }
            if (jsonObj.has("background_end_color")) {
                setBackground_end_color(jsonObj.optString("background_end_color"));
            }
            // optInt yields 0 when the value cannot be read as an int, so {"gift_type":"abc"} sets
            // 0 rather than keeping the default 1.
            if (jsonObj.has("gift_type")) {
                setGift_type(jsonObj.optInt("gift_type"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    protected VipRewardMessage() {
    }

    /**
     * Builds the JSON that the byte-array constructor reads. A string key appears only when its
     * getter's result is non-empty. The text, id, link-text and colour getters go through
     * NonNullKt.nonNull, so a null field may still produce a key, depending on what that call
     * returns. Destruct state is not written.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (null != getJSONUserInfo())
                jsonObj.putOpt("user", getJSONUserInfo());
            if (null != getJsonMentionInfo())
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.putOpt("extra",getExtra());
            if (!TextUtils.isEmpty(getText()))
                jsonObj.put("text",getText());
            if (!TextUtils.isEmpty(getId()))
                jsonObj.put("id",getId());
            if (!TextUtils.isEmpty(getUrl_text()))
                jsonObj.put("url_text",getUrl_text());

            if (!TextUtils.isEmpty(getFont_color()))
                jsonObj.put("font_color",getFont_color());
            if (!TextUtils.isEmpty(getBackground_img()))
                jsonObj.put("background_img",getBackground_img());
            if (!TextUtils.isEmpty(getBackground_start_color()))
                jsonObj.put("background_start_color",getBackground_start_color());
            if (!TextUtils.isEmpty(getBackground_end_color()))
                jsonObj.put("background_end_color",getBackground_end_color());
            // Written unconditionally, even at the default 1, so the decoded message takes the
            // sender's value instead of its own default.
            jsonObj.put("gift_type",getGift_type());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        // A failed put above is only logged and the partial object is still encoded here; null is
        // returned only if UTF-8 encoding fails.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }


    /**
     * Android's Parcelable contract requires this public static field; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<VipRewardMessage> CREATOR = new Creator<VipRewardMessage>() {
        @Override
        public VipRewardMessage createFromParcel(Parcel source) {
            return new VipRewardMessage(source);
        }

        @Override
        public VipRewardMessage[] newArray(int size) {
            return new VipRewardMessage[size];
        }
    };

    /**
     * Mirrors writeToParcel slot by slot: extra first, then text, id, url_text, font_color, the
     * background image and two colours, gift_type as an int, user, mention, the destruct flag as 1
     * or 0, and the destruct time. This order differs from VipActMessage's, and a new field must
     * take the same slot in both methods of this class.
     */
    public VipRewardMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setText(ParcelUtils.readFromParcel(in));
        setId(ParcelUtils.readFromParcel(in));
        setUrl_text(ParcelUtils.readFromParcel(in));
        setFont_color(ParcelUtils.readFromParcel(in));
        setBackground_img(ParcelUtils.readFromParcel(in));
        setBackground_start_color(ParcelUtils.readFromParcel(in));
        setBackground_end_color(ParcelUtils.readFromParcel(in));
        setGift_type(ParcelUtils.readIntFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the stored fields rather than the getters, so the values that cross the Parcel
        // are the raw ones, not NonNullKt.nonNull results.
        ParcelUtils.writeToParcel(dest,getExtra());
        ParcelUtils.writeToParcel(dest,text);
        ParcelUtils.writeToParcel(dest,id);
        ParcelUtils.writeToParcel(dest,url_text);
        ParcelUtils.writeToParcel(dest,font_color);
        ParcelUtils.writeToParcel(dest,background_img);
        ParcelUtils.writeToParcel(dest,background_start_color);
        ParcelUtils.writeToParcel(dest,background_end_color);
        ParcelUtils.writeToParcel(dest,gift_type);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The boolean is stored as 1 or 0 because the read side treats only 1 as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Returns NonNullKt.nonNull applied to the stored text; setText stores its argument unchanged,
     * including null.
     */
    public String getText() {
        return NonNullKt.nonNull(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return NonNullKt.nonNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl_text() {
        return NonNullKt.nonNull(url_text);
    }

    public void setUrl_text(String url_text) {
        this.url_text = url_text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Passes "#ffffff" to NonNullKt.nonNull together with the stored colour. The setter keeps the
     * raw value, so toString and writeToParcel can still see null where this getter does not.
     */
    public String getFont_color() {
        return NonNullKt.nonNull(font_color,"#ffffff");
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    /**
     * Unlike the other styling getters, returns the raw field, so callers get null when no image
     * was set.
     */
    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    /**
     * Both gradient getters pass "#000000" to NonNullKt.nonNull together with the stored value.
     */
    public String getBackground_start_color() {
        return NonNullKt.nonNull(background_start_color,"#000000");
    }

    public void setBackground_start_color(String background_start_color) {
        this.background_start_color = background_start_color;
    }

    public String getBackground_end_color() {
        return NonNullKt.nonNull(background_end_color,"#000000");
    }

    public void setBackground_end_color(String background_end_color) {
        this.background_end_color = background_end_color;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    /**
     * Prints the raw fields rather than the getters, so unset values show as null.
     */
    @Override
    public String toString() {
        return "VipRewardMessage{" +
                "text='" + text + '\'' +
                ", id='" + id + '\'' +
                ", url_text='" + url_text + '\'' +
                ", font_color='" + font_color + '\'' +
                ", background_img='" + background_img + '\'' +
                ", background_start_color='" + background_start_color + '\'' +
                ", background_end_color='" + background_end_color + '\'' +
                ", gift_type=" + gift_type +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Always reports the message as displayable, whatever its fields hold.
     */
    @Override
    public boolean canShow() {
        return true;
    }
}
