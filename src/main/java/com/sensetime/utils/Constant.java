package com.sensetime.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the camera pages keep the pictures they save.
 */
public final class Constant {

    private Constant() {
    }

    /** The camera folder, ending with a separator. */
    public static final String photoFilePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + "Camera" + File.separator;
}
