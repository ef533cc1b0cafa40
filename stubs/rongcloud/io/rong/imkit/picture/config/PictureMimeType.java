// Stand-in for RongCloud IM kit's PictureMimeType: the kinds of media the picker offers.
package io.rong.imkit.picture.config;

public final class PictureMimeType {
    public static int ofAll() { return 0; }
    public static int ofImage() { return 1; }
    public static int ofVideo() { return 2; }

    /** The Intent type filter for a kind. */
    public static String intentType(int mimeType) {
        switch (mimeType) {
            case 1: return "image/*";
            case 2: return "video/*";
            default: return "*/*";
        }
    }
}
