// Stand-in for RongCloud IM kit's PictureSelector: opens the system picker for the fragment, results come back to its onActivityResult.
package io.rong.imkit.picture;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.picture.config.PictureMimeType;
import io.rong.imkit.picture.engine.ImageEngine;

public final class PictureSelector {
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
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
