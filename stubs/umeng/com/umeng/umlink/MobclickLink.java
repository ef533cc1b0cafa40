// Stand-in for Umeng's MobclickLink: hands a deep link's path and query parameters on to the listener, and fetches install
// parameters with InstallParamsFetcher on a background thread.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import com.umeng.umlink.internal.InstallParamsFetcher;
import com.umeng.umlink.internal.MainThreadHandler;

import java.util.HashMap;

public final class MobclickLink {
    private MobclickLink() {
    }

    public static void getInstallParams(Context context, boolean clipboardEnabled, UMLinkListener listener) {
        if (context == null || listener == null) {
            return;
        }
        new Thread(new InstallParamsFetcher(context.getApplicationContext(), listener), "umlink-install").start();
    }

    /** The link's path (empty when it has none) and its query parameters reach listener.onLink on the main thread. */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null || uri.isOpaque()) {
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value != null ? value : "");
        }
        final String path = uri.getPath() != null ? uri.getPath() : "";
        MainThreadHandler.handler.post(() -> listener.onLink(path, params));
    }
}
