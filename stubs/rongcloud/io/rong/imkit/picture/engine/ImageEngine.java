// Stand-in for RongCloud IM kit's picker ImageEngine: loads a picture into a view.
package io.rong.imkit.picture.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
