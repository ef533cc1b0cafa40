// Stand-in for Tinker's Tinker: reports that no patch is loaded and that there is no patch info file.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.io.File;

public class Tinker {
    private static volatile Tinker instance;
    private final File patchDirectory;

    private Tinker(Context context) {
        this.patchDirectory = new File(context.getFilesDir(), "tinker");
    }

    public static Tinker with(Context context) {
        if (instance == null) {
            synchronized (Tinker.class) {
                if (instance == null) {
                    instance = new Tinker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    /** The load result when a patch is loaded, else null. */
    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return null;
    }

    /** Where patch info would be kept; it never exists here. */
    public File getPatchInfoFile() {
        return new File(patchDirectory, "patch.info");
    }

    public void cleanPatch() {
        File info = getPatchInfoFile();
        if (info.exists()) {
            info.delete();
        }
    }
}
