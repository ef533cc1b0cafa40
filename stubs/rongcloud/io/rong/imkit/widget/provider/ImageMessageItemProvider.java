// Stand-in for RongCloud IM kit's built-in picture message row: shows the local picture.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** Decodes the picture from its stream (a file or a content Uri); a picture that cannot be read shows nothing. */
    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Bitmap picture = null;
        if (content != null && content.getLocalUri() != null) {
            try (InputStream in = v.getContext().getContentResolver().openInputStream(content.getLocalUri())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                io.rong.common.rlog.RLog.e("ImageMessageItemProvider", "read " + e.getMessage());
            }
        }
        ((ImageView) v).setImageBitmap(picture);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /**
     * A click on a picture does nothing in this stub, unlike the IM kit, which opens the picture
     * in its own full-screen viewer.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}
