package com.sensetime.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.faceunity.R;
import com.sensetime.model.FilterItem;
import com.sensetime.model.StickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The beauty engine's files. Models, stickers and filters ship under assets (models/, and one
 * folder per sticker or filter set) and are copied into the app's files folder, where the engine
 * reads them by path.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String MODELS = "models";
    /** The face and hand detection model the human action engine loads. */
    public static final String MODEL_NAME_ACTION = "M_SenseME_Face_Video.model";

    private FileUtils() {
    }

    /** Copies the models from assets that are not yet in the files folder. */
    public static void checkModleFile(Context context) {
        copyAssetFolder(context, MODELS);
    }

    public static String getModelPath(Context context) {
        return new File(new File(context.getFilesDir(), MODELS), MODEL_NAME_ACTION).getAbsolutePath();
    }

    /** The stickers of a set: a "none" entry first, then each .zip package, by name. */
    public static ArrayList<StickerItem> getStickerItems(Context context, String folder) {
        ArrayList<StickerItem> items = new ArrayList<>();
        items.add(new StickerItem("none", null, R.drawable.icon_beauty_none));
        for (File file : copyAssetFolder(context, folder)) {
            if (file.getName().endsWith(".zip")) {
                items.add(new StickerItem(baseName(file), file.getAbsolutePath(), R.drawable.icon_beauty_null));
            }
        }
        return items;
    }

    /** The filters of a set: each .model file, by name; the name is the file's without extension. */
    public static ArrayList<FilterItem> getFilterItems(Context context, String folder) {
        ArrayList<FilterItem> items = new ArrayList<>();
        for (File file : copyAssetFolder(context, folder)) {
            if (file.getName().endsWith(".model")) {
                items.add(new FilterItem(baseName(file), file.getAbsolutePath()));
            }
        }
        return items;
    }

    /** A new file for a saved frame, in the camera folder. */
    public static File getImageFile() {
        File dir = new File(Constant.photoFilePath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Copies assets/folder into files/folder (files already there stay) and lists the copies, sorted. */
    private static File[] copyAssetFolder(Context context, String folder) {
        File target = new File(context.getFilesDir(), folder);
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(folder);
            if (names != null && names.length > 0 && (target.isDirectory() || target.mkdirs())) {
                for (String name : names) {
                    File out = new File(target, name);
                    if (out.exists()) continue;
                    File tmp = new File(target, name + ".tmp");
                    try (InputStream in = assets.open(folder + "/" + name);
                         OutputStream os = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(out)) throw new IOException("cannot rename " + tmp);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + folder, e);
        }
        File[] files = target.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }
}
