// Stand-in for uCrop (PictureSelector's fork): there is no crop screen; start() copies the source image to the destination
// uncropped and hands the fragment the result a crop would give (output uri and image size).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop, start() never opens a crop activity: the fragment gets its result synchronously
 * inside start(), on the caller's thread, before start() returns.
 */
public class UCrop {
    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    public static final int RESULT_ERROR = 96;

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        Intent data = new Intent();
        try {
            copy(context, source, destination);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // If the copied file does not decode as an image, BitmapFactory sets outWidth and
            // outHeight to -1, and those values are reported as the result size.
            BitmapFactory.decodeFile(destination.getPath(), bounds);
            data.putExtra(EXTRA_OUTPUT_URI, destination);
            data.putExtra(MediaStore.EXTRA_OUTPUT, destination);
            data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, bounds.outWidth);
            data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, bounds.outHeight);
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
        } catch (IOException e) {
            data.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(requestCode, RESULT_ERROR, data);
        }
    }

    private static void copy(Context context, Uri from, Uri to) throws IOException {
        // The destination must be a file-path Uri, because only its path is opened for writing.
        File out = new File(to.getPath());
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("cannot open " + from);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }

    /** Crop settings; the stand-in keeps them but, having no crop screen, applies none. */
    public static class Options {
        private float aspectX;
        private float aspectY;
        private int maxWidth;
        private int maxHeight;
        private boolean showCropGrid = true;
        private int statusBarColor;
        private boolean darkStatusBarBlack;

        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }

        public void useSourceImageAspectRatio() {
            aspectX = 0;
            aspectY = 0;
        }

        public void withMaxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
        }

        public void setShowCropGrid(boolean show) {
            showCropGrid = show;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void isDarkStatusBarBlack(boolean dark) {
            darkStatusBarBlack = dark;
        }
    }
}
