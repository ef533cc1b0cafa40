/*
 * A RecyclerView that serves as the container for a grid of video views; it passes XML attributes
 * and the default style through to RecyclerView and keeps one VideoViewEventListener, which is
 * replaced on each setItemEventHandler call.
 */
package com.welnotix.android.widget.agoravideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.utils.agora.VideoViewEventListener;

public class GridVideoViewContainer extends RecyclerView {

    @SuppressWarnings("unused")
    private VideoViewEventListener itemEventHandler;

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemEventHandler(VideoViewEventListener listener) {
        itemEventHandler = listener;
    }
}
