// Stand-in for the SVGA cache's Util (used by the project's DiskCacheManager): closes quietly.
package com.opensource.svgaplayer.cache;

import java.io.Closeable;

public final class Util {

    private Util() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}
