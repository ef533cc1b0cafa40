// Stand-in for RongCloud IM's GIFMessage: a GIF image body given by its local Uri, with its size and an extra string.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;
    // Callers set width and height by reflection on these field names.
    private int width;
    private int height;
    private String extra;

    protected GIFMessage() {
    }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage message = new GIFMessage();
        message.localUri = localUri;
        return message;
    }

    public GIFMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String remote = json.optString("remoteUrl");
            if (!remote.isEmpty()) remoteUri = Uri.parse(remote);
            width = json.optInt("width");
            height = json.optInt("height");
            if (json.has("extra")) extra = json.optString("extra");
        } catch (JSONException | RuntimeException e) {
            io.rong.common.rlog.RLog.e("GIFMessage", "decode " + e.getMessage());
        }
    }

    public GIFMessage(Parcel in) {
        String local = ParcelUtils.readFromParcel(in);
        String remote = ParcelUtils.readFromParcel(in);
        localUri = local == null ? null : Uri.parse(local);
        remoteUri = remote == null ? null : Uri.parse(remote);
        width = ParcelUtils.readIntFromParcel(in);
        height = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * No GIF data size is encoded here, unlike RongCloud's GIFMessage, which also carries the
     * file's size.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (remoteUri != null) json.put("remoteUrl", remoteUri.toString());
            json.put("width", width);
            json.put("height", height);
            if (extra != null) json.put("extra", extra);
        } catch (JSONException e) {
            io.rong.common.rlog.RLog.e("GIFMessage", "encode " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, remoteUri == null ? null : remoteUri.toString());
        ParcelUtils.writeToParcel(dest, width);
        ParcelUtils.writeToParcel(dest, height);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        @Override
        public GIFMessage createFromParcel(Parcel source) { return new GIFMessage(source); }

        @Override
        public GIFMessage[] newArray(int size) { return new GIFMessage[size]; }
    };
}
