// Stand-in for RongCloud IM kit's built-in GIF message row: shows the local image (first frame).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GIFMessage;

@ProviderTag(messageContent = GIFMessage.class)
public class GIFMessageItemProvider extends IContainerItemProvider.MessageProvider<GIFMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    @Override
    public void bindView(View v, int position, GIFMessage content, UIMessage message) {
        ((ImageView) v).setImageURI(content == null ? null : content.getLocalUri());
    }

    @Override
    public Spannable getContentSummary(GIFMessage data) {
        return new SpannableString("[GIF]");
    }

    /**
     * Tapping does nothing in this stub, unlike IMKit's GIF provider, which opens a preview of the
     * GIF.
     */
    @Override
    public void onItemClick(View view, int position, GIFMessage content, UIMessage message) {
    }
}
