// Stand-in for RongCloud IM's ImageMessage: a picture body given by its local Uri (the kit sends it for a picture the
// user picks in a conversation), with an extra string.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri localUri;
    private String extra;

    protected ImageMessage() {
    }

    public static ImageMessage obtain(Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() { return localUri; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /** The local file stays on this device; only the extra travels. */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (extra != null) json.put("extra", extra);
        } catch (JSONException e) {
            io.rong.common.rlog.RLog.e("ImageMessage", "encode " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, extra);
    }
}
