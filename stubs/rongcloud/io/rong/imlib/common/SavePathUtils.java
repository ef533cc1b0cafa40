// Stand-in for RongCloud IM's SavePathUtils: media is saved under the given folder.
package io.rong.imlib.common;

public class SavePathUtils {
    public static String getSavePath(String defaultPath) {
        return defaultPath;
    }
}
