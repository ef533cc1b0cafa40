/*
 * Custom RongCloud message content tagged "MN:GameAction". It carries text, title, click URL and
 * click text, a game id and an extra string alongside the inherited user, mention and destruct
 * state. encode writes the fields as UTF-8 JSON that the byte[] constructor parses back, and
 * writeToParcel writes them in a fixed order that the Parcel constructor reads back through
 * CREATOR. Each pair must agree on keys or order. Decoding failures are logged rather than thrown,
 * leaving unread fields null or 0.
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

@MessageTag(value = "MN:GameAction", flag = MessageTag.ISCOUNTED)
@DestructionTag(destructionFlag = MessageTag.NONE)
@Instrumented
public class GameActionMessage extends MessageContent implements MemeMessageTag {


    private static final String TAG = "GameActionMessage";
    /**
     * Android calls this to rebuild messages from a Parcel, and it hands the work to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GameActionMessage> CREATOR = new Parcelable.Creator<GameActionMessage>() {
        public GameActionMessage createFromParcel(Parcel parcel) {
            return new GameActionMessage(parcel);
        }

        public GameActionMessage[] newArray(int size) {
            return new GameActionMessage[size];
        }
    };
    protected String extra;
    private String text;
    private String title;
    private String click_url;
    private String click_text;
    private int game_id;

    /**
     * Null data, a failed UTF-8 conversion or malformed JSON only log and return, so the object
     * can be left partly filled: if "user" is present but not an object, getJSONObject throws and
     * no later key, including game_id, is read.
     */
    public GameActionMessage(byte[] data) {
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
        LogUtils.i("Rong", "GameAction:" + jsonStr);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            // mentionedInfo must also be a JSON object, or the same early exit skips every key
            // after it.
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("text")) {
                setText(jsonObj.optString("text"));
            }
            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }
            if (jsonObj.has("click_text")) {
                setClick_text(jsonObj.optString("click_text"));
            }
            if (jsonObj.has("click_url")) {
                setClick_url(jsonObj.optString("click_url"));
            }
            if (jsonObj.has("game_id")) {
                // optInt converts numeric strings, so "12" gives 12, and it returns 0 for values
                // it cannot convert.
                setGame_id(jsonObj.optInt("game_id"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Leaves every field unset, with the strings null and game_id 0.
     */
    protected GameActionMessage() {

    }


    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明 Parcelable 对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        // Null or empty strings are left out, so an empty text decodes as null after a round trip.
        // User and mention info go in only when present. game_id is always written, so 0 survives
        // as 0.
        JSONObject jsonObj = new JSONObject();
        try {
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

            if (!TextUtils.isEmpty(this.getExtra()))
                jsonObj.putOpt("extra", this.getExtra());

            if (!TextUtils.isEmpty(this.getText()))
                jsonObj.put("text", this.getText());

            if (!TextUtils.isEmpty(this.getTitle()))
                jsonObj.put("title", this.getTitle());

            if (!TextUtils.isEmpty(this.getClick_url()))
                jsonObj.put("click_url", this.getClick_url());

            if (!TextUtils.isEmpty(this.getClick_text()))
                jsonObj.put("click_text", this.getClick_text());

            jsonObj.put("game_id", this.getGame_id());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {

            // Uses the same UTF-8 charset as the decoding constructor, and null is returned only
            // when that charset is unsupported.
            return JSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        return null;

    }

    public String getClick_text() {
        return click_text;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getExtra() {
        return extra;
    }


    public int getGame_id() {
        return game_id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setClick_text(String click_text) {
        this.click_text = click_text;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "GameActionMessage{" +
                "text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", click_url='" + click_url + '\'' +
                ", click_text='" + click_text + '\'' +
                ", game_id=" + game_id +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Always reports the message as displayable.
     */
    public boolean canShow() {
        return true;
    }


    /**
     * 给 Parcelable 对象的成员变量赋值。
     *
     * @param dest  封送包。
     * @param flags 封送方法使用标志。
     */
    public void writeToParcel(Parcel dest, int flags) {

        // Writes extra, text, title, click_url, click_text, game_id, user, mention, the destruct
        // flag and the destruct time in that order, and the Parcel constructor must mirror it
        // exactly; swapping two strings here without swapping their reads would silently put title
        // into text and so on.
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.text);
        ParcelUtils.writeToParcel(dest, this.title);
        ParcelUtils.writeToParcel(dest, this.click_url);
        ParcelUtils.writeToParcel(dest, this.click_text);
        ParcelUtils.writeToParcel(dest, this.game_id);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
        // The destruct boolean is written as 1 or 0 and read back by comparing with 1.
        ParcelUtils.writeToParcel(dest, this.isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, this.getDestructTime());
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so any change must be made
     * in both places.
     */
    public GameActionMessage(Parcel in) {

        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setText(ParcelUtils.readFromParcel(in));
        this.setTitle(ParcelUtils.readFromParcel(in));
        this.setClick_url(ParcelUtils.readFromParcel(in));
        this.setClick_text(ParcelUtils.readFromParcel(in));
        this.setGame_id(ParcelUtils.readIntFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        this.setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

}
