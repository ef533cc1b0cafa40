// Stand-in for RongCloud IM kit's GlideKitImageEngine: loads a local picture with ImageView.setImageURI (no Glide needed).
package io.rong.imkit.picture.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class GlideKitImageEngine implements ImageEngine {
    private static final GlideKitImageEngine INSTANCE = new GlideKitImageEngine();

    public static GlideKitImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(url == null ? null : Uri.parse(url));
    }
}
