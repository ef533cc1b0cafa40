/*
 * Converts a game card message (image, title, click text and URL, level, game id and a free-form
 * extra string) to and from UTF-8 JSON and Android parcels. The byte-array constructor parses
 * received JSON into the setters, and encode writes the current fields back out under the same
 * keys. writeToParcel and the Parcel constructor carry the same fields plus the inherited user,
 * mention and self-destruct state. Both sides must keep one fixed field order. Sender and mention
 * data go through helpers inherited from MessageContent.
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
 * 游戏普通消息
 */
@MessageTag(value = "MN:GameNormal", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@DestructionTag(destructionFlag = 0)
@Instrumented
public class GameNormalMessage extends MessageContent implements MemeMessageTag {

    private static final String TAG = "GameNormalMessage";
    private String image;
    private String title;
    private String click_url;
    private String click_text;
    /**
     * level and game_id default to 0 when the JSON lacks them, and encode always writes them, so a
     * missing value comes back as an explicit 0.
     */
    private int level;
    private int game_id; //游戏id
    /**
     * Protected so subclasses can reach it; it is written to the parcel first and read back first.
     */
    protected String extra;

    @Override
    public boolean canShow() {
        // Returns true for every instance, whatever the field values are.
        return true;
    }

    /**
     * Leaves every field at its default: null strings and zero ints.
     */
    protected GameNormalMessage () {
    }

    /**
     * 由收到的 JSON 数据构建消息
     * @param data 消息的内容
     */
    public GameNormalMessage(byte[] data) {
        // A null payload gives an empty message instead of an exception, so the caller gets an
        // object with every field unset.
        if(data == null) {
            RLog.e("GameNormalMessage", "data is null ");
            return ;
        }

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("GameNormalMessage", "UnsupportedEncodingException ", e);
        }
        // jsonStr stays null only if the UTF-8 conversion above threw, and parsing is then skipped
        // entirely.
        if(jsonStr == null){
            Log.e("GameNormalMessage", "jsonStr is null ");
            return;
        }
        //添加日志
        LogUtils.i("Rong","GameNormal:"+jsonStr);
        // Each key is applied only when present, so absent keys keep their defaults. All keys
        // share one try block, so if getJSONObject throws (for example when "user" holds a
        // string), the fields before it are kept and none after it are set.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if(jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if(jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if(jsonObj.has("image")) {
                setImage(jsonObj.optString("image"));
            }
            if(jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }
            if(jsonObj.has("click_text")) {
                setClick_text(jsonObj.optString("click_text"));
            }
            if(jsonObj.has("click_url")) {
                setClick_url(jsonObj.optString("click_url"));
            }
            if(jsonObj.has("level")) {
                setLevel(jsonObj.optInt("level"));
            }
            if(jsonObj.has("game_id")) {
                setGame_id(jsonObj.optInt("game_id"));
            }
        } catch (JSONException e) {
            RLog.e("GameNormalMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes: extra, image, title, click_url, click_text,
     * level, game_id, user info, mentioned info, destruct flag, destruct time. Adding, dropping or
     * moving a field on one side only shifts every later read.
     */
    public GameNormalMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setImage(ParcelUtils.readFromParcel(in));
        setTitle(ParcelUtils.readFromParcel(in));
        setClick_url(ParcelUtils.readFromParcel(in));
        setClick_text(ParcelUtils.readFromParcel(in));
        setLevel(ParcelUtils.readIntFromParcel(in));
        setGame_id(ParcelUtils.readIntFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // The flag travels as an int, and only 1 counts as true, so any other value reads as not
        // destructing.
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
        // Builds JSON with the same key names that the byte-array constructor looks for, so the
        // output can be read back by it.
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }

            // Null or empty strings are left out, and on decode an absent key stays null, so a
            // title of "" round-trips to null.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.putOpt("extra", getExtra());
            }

            if (!TextUtils.isEmpty(getImage())) {
                jsonObj.put("image", getImage());
            }

            if (!TextUtils.isEmpty(getTitle())) {
                jsonObj.put("title", getTitle());
            }

            if (!TextUtils.isEmpty(getClick_url())) {
                jsonObj.put("click_url", getClick_url());
            }

            if (!TextUtils.isEmpty(getClick_text())) {
                jsonObj.put("click_text", getClick_text());
            }

            // Unlike the strings, level and game_id are written even when 0: level 0 encodes as
            // "level":0.
            jsonObj.put("level", getLevel());

            jsonObj.put("game_id", getGame_id());

        } catch (JSONException e) {
            // A JSONException is only logged, and the keys put before the failure are still
            // serialized below.
            RLog.e("GameNormalMessage", "JSONException " + e.getMessage());
        }

        try {
            // This serialization is the normal result. The method returns null only if the UTF-8
            // encoding is unsupported.
            return JSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GameNormalMessage", "UnsupportedEncodingException ", e);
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

    public String getImage() {
        return image;
    }

    public int getLevel() {
        return level;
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

    public void setImage(String image) {
        this.image = image;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel delegates to the Parcel
     * constructor, so that constructor's read order applies.
     */
    public static final Parcelable.Creator<GameNormalMessage> CREATOR = new Parcelable.Creator<GameNormalMessage>() {

        @Override
        public GameNormalMessage createFromParcel(Parcel source) {
            return new GameNormalMessage(source);
        }

        @Override
        public GameNormalMessage[] newArray(int size) {
            return new GameNormalMessage[size];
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
        // extra is read through its getter and the rest straight from the fields. The order must
        // mirror the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, image);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, click_url);
        ParcelUtils.writeToParcel(dest, click_text);
        ParcelUtils.writeToParcel(dest, level);
        ParcelUtils.writeToParcel(dest, game_id);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The destruct boolean is stored as 1 or 0 to match the int comparison in the Parcel
        // constructor.
        ParcelUtils.writeToParcel(dest, (isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public String toString() {
        return "GameNormalMessage{" +
                "image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", click_url='" + click_url + '\'' +
                ", click_text='" + click_text + '\'' +
                ", level=" + level +
                ", extra='" + extra + '\'' +
                '}';
    }
}
