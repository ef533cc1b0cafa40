// Stand-in for RongCloud IM's VoiceMessage: a recorded voice clip, named by its local file and its length in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("content")) uri = Uri.parse(json.optString("content"));
            duration = json.optInt("duration");
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException | RuntimeException e) {
            io.rong.common.rlog.RLog.e("VoiceMessage", "decode " + e.getMessage());
        }
    }

    public VoiceMessage(Parcel in) {
        String u = ParcelUtils.readFromParcel(in);
        uri = u == null ? null : Uri.parse(u);
        duration = ParcelUtils.readIntFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public Uri getUri() { return uri; }
    public int getDuration() { return duration; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // In this stub the content key carries only the local Uri's text, whereas RongCloud's
            // VoiceMessage sends the clip's audio there as Base64.
            json.put("content", uri == null ? "" : uri.toString());
            json.put("duration", duration);
            if (getJSONUserInfo() != null) json.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            io.rong.common.rlog.RLog.e("VoiceMessage", "encode " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) { return new VoiceMessage(source); }

        @Override
        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
