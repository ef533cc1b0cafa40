/*
 * Reflection turns every public instance field of the concrete message into a JSON key of the same
 * name, in both directions. encode writes user, mentionedInfo and then the fields, and returns
 * UTF-8 bytes. The byte[] constructor and the Parcel constructor both feed decode, and the Parcel
 * constructor must read in the order writeToParcel writes.
 */
package com.welnotix.rongcloud.message;

import android.os.Parcel;

import com.welnotix.android.framework.support.im.message.MemeMessageTag;

import io.rong.common.ParcelUtils;
import io.rong.common.rlog.RLog;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own IM messages whose payload is a flat JSON object: each public field of a subclass
 * (text, numbers, flags) travels under its own name, next to "user", "mentionedInfo" and "extra".
 * A key that is absent leaves the field at its default.
 */
public abstract class MemeJsonMessage extends MessageContent implements MemeMessageTag {

    private static final String TAG = "MemeJsonMessage";

    /**
     * Public, so payloadFields picks it up and it travels under the "extra" key like any subclass
     * field.
     */
    public String extra;

    protected MemeJsonMessage() {
    }

    /**
     * Null data only logs, leaving every field at its Java default, e.g. null for strings and 0
     * for ints.
     */
    protected MemeJsonMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        decode(new String(data, StandardCharsets.UTF_8));
    }

    /** Fields come back in the form encode wrote them; then the destruct flags. */
    protected MemeJsonMessage(Parcel in) {
        decode(ParcelUtils.readFromParcel(in));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * A JSONException stops decoding at that point, whether it comes from a malformed string or
     * from a "user" or "mentionedInfo" value that is not an object; fields set before it keep
     * their values.
     */
    private void decode(String jsonStr) {
        if (jsonStr == null) return;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            for (Field f : payloadFields()) {
                // A key holding JSON null is skipped, so {"text":null} leaves text null instead of
                // setting it to the string "null".
                if (!json.has(f.getName()) || json.isNull(f.getName())) continue;
                Class<?> t = f.getType();
                // Values are coerced to the field's type: {"width":"1.5"} gives 1.5f, a
                // non-numeric string gives 0 for int and long and NaN for float, and a field of
                // any other type is never set.
                if (t == String.class) f.set(this, json.optString(f.getName()));
                else if (t == int.class) f.setInt(this, json.optInt(f.getName()));
                else if (t == long.class) f.setLong(this, json.optLong(f.getName()));
                else if (t == float.class) f.setFloat(this, (float) json.optDouble(f.getName()));
                else if (t == boolean.class) f.setBoolean(this, json.optBoolean(f.getName()));
            }
        } catch (JSONException | IllegalAccessException e) {
            RLog.e(TAG, "decode " + e.getMessage());
        }
    }

    /** Null strings are left out. */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (getJSONUserInfo() != null) json.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) json.putOpt("mentionedInfo", getJsonMentionInfo());
            for (Field f : payloadFields()) {
                // putOpt drops null values, so a null string is left out, while primitives are
                // always written, e.g. an unset int as 0.
                json.putOpt(f.getName(), f.get(this));
            }
        } catch (JSONException | IllegalAccessException e) {
            RLog.e(TAG, "encode " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * getFields returns public fields, inherited ones included, so extra is among them. Static
     * ones such as CREATOR are skipped so they never reach the JSON.
     */
    private Field[] payloadFields() {
        java.util.List<Field> out = new java.util.ArrayList<>();
        for (Field f : getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) out.add(f);
        }
        return out.toArray(new Field[0]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The encoded JSON goes first, then the destruct flag as 1 or 0, then its time; the Parcel
        // constructor reads these three values back in this same order.
        ParcelUtils.writeToParcel(dest, new String(encode(), StandardCharsets.UTF_8));
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public boolean canShow() {
        return true;
    }
}
