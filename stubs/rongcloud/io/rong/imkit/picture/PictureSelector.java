// Stand-in for RongCloud IM kit's PictureSelector: opens the system picker for the fragment, results come back to its
// onActivityResult, where picked() reads the pictures of a pick it started.
package io.rong.imkit.picture;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.picture.config.PictureMimeType;
import io.rong.imkit.picture.engine.ImageEngine;

public final class PictureSelector {
    /** The most pictures each request code started here may bring back. */
    private static final Map<Integer, Integer> maxByRequest = new HashMap<>();
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType);
    }

    /** The Uris the picker answered to a pick started here under requestCode (none for another request). */
    public static List<Uri> picked(int requestCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        Integer max = maxByRequest.get(requestCode);
        if (max == null || data == null) return uris;
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        return uris.size() > max ? new ArrayList<>(uris.subList(0, max)) : uris;
    }

    /** The options of one pick; only the kind and count reach the system picker. */
    public static final class PictureSelectionModel {
        private final Fragment fragment;
        private final int mimeType;
        private int maxSelectNum = 1;

        PictureSelectionModel(Fragment fragment, int mimeType) {
            this.fragment = fragment;
            this.mimeType = mimeType;
        }

        public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }
        public PictureSelectionModel setRequestedOrientation(int orientation) { return this; }
        public PictureSelectionModel videoDurationLimit(int seconds) { return this; }
        public PictureSelectionModel imageSpanCount(int count) { return this; }
        public PictureSelectionModel isGif(boolean gif) { return this; }

        public PictureSelectionModel maxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(PictureMimeType.intentType(mimeType));
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            maxByRequest.put(requestCode, maxSelectNum);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
