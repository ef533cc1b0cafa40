/*
 * Carries a custom RongCloud message registered under the tag "MN:DiamondActivity", holding a link
 * text, a link, a background image and two gradient colour strings alongside the base user,
 * mention, extra and self-destruct data. The byte-array constructor parses the UTF-8 JSON that
 * encode writes. writeToParcel and the Parcel constructor, reached through CREATOR, move the same
 * state between processes. The two paths differ: JSON keeps only non-empty strings and no destruct
 * data, while the Parcel carries every field in a fixed order.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;
import android.text.TextUtils;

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

@MessageTag(value = "MN:DiamondActivity",flag = 3)
@DestructionTag(destructionFlag = 0)
public class VipActMessage extends MessageContent implements MemeMessageTag{

    private static final String TAG = "VipActMessage";

    /**
     * Display fields filled from JSON keys of the same names; any left null or empty are skipped
     * by encode.
     */
    private String url_text;
    private String url;
    private String background_img = null;
    private String background_start_color = null;
    private String background_end_color = null;
    /**
     * Round-trips through the JSON key "extra" and through the Parcel.
     */
    protected String extra;

    /**
     * Decodes the payload that encode produced. A null array or a failed UTF-8 conversion returns
     * early and leaves every field at its default. A JSONException part-way keeps the fields set
     * before it, because each key is applied as soon as it is read.
     */
    public VipActMessage(byte[] data) {
        String jsonStr = null;
        if(data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        // The charset must match the one encode uses. If the conversion throws, jsonStr stays null
        // and the check below stops the parse.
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
            // Every key is optional and an absent key leaves its field untouched, so a payload
            // holding only "url" gives a message whose other display fields are null.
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
            if (jsonObj.has("url_text")) {
                setUrl_text(jsonObj.optString("url_text"));
            }
            if (jsonObj.has("url")) {
                setUrl(jsonObj.optString("url"));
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
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Leaves every field at its default of null.
     */
    protected VipActMessage() {
    }

    /**
     * Builds the JSON that the byte-array constructor reads back. Null or empty strings are
     * skipped, so an empty string comes back as null after a round trip. Destruct state is not
     * written here; only the Parcel path keeps it.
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

            if (!TextUtils.isEmpty(getUrl_text()))
                jsonObj.put("url_text",getUrl_text());
            if (!TextUtils.isEmpty(getUrl()))
                jsonObj.put("url",getUrl());

            if (!TextUtils.isEmpty(getBackground_img()))
                jsonObj.put("background_img",getBackground_img());
            if (!TextUtils.isEmpty(getBackground_start_color()))
                jsonObj.put("background_start_color",getBackground_start_color());
            if (!TextUtils.isEmpty(getBackground_end_color()))
                jsonObj.put("background_end_color",getBackground_end_color());

        } catch (JSONException e) {
            // A failed put is only logged, and the object built so far is still encoded below;
            // null is returned only if UTF-8 encoding fails.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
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
    public static final Creator<VipActMessage> CREATOR = new Creator<VipActMessage>() {
        @Override
        public VipActMessage createFromParcel(Parcel source) {
            return new VipActMessage(source);
        }

        @Override
        public VipActMessage[] newArray(int size) {
            return new VipActMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: the five display strings, extra, user,
     * mention, the destruct flag as an int, then the destruct time. A new field must take the same
     * slot in both methods, or every later value is read misaligned.
     */
    protected VipActMessage(Parcel in) {
        setUrl_text(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setBackground_img(ParcelUtils.readFromParcel(in));
        setBackground_start_color(ParcelUtils.readFromParcel(in));
        setBackground_end_color(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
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
        ParcelUtils.writeToParcel(dest,url_text);
        ParcelUtils.writeToParcel(dest,url);
        ParcelUtils.writeToParcel(dest,background_img);
        ParcelUtils.writeToParcel(dest,background_start_color);
        ParcelUtils.writeToParcel(dest,background_end_color);
        ParcelUtils.writeToParcel(dest,getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The boolean is stored as 1 or 0 because the read side treats only 1 as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl_text() {
        return url_text;
    }

    public void setUrl_text(String url_text) {
        this.url_text = url_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public String getBackground_start_color() {
        return background_start_color;
    }

    public void setBackground_start_color(String background_start_color) {
        this.background_start_color = background_start_color;
    }

    public String getBackground_end_color() {
        return background_end_color;
    }

    public void setBackground_end_color(String background_end_color) {
        this.background_end_color = background_end_color;
    }

    /**
     * Always reports the message as displayable, whatever its fields hold.
     */
    @Override
    public boolean canShow() {
        return true;
    }
}
