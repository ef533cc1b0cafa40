/*
 * Places each user's video SurfaceView into a fixed-size FrameLayout cell of a RecyclerView. Cells
 * are inflated from one layout and resized to itemWidth by itemHeight. Binding moves the user's
 * SurfaceView out of any earlier FrameLayout parent and into the cell. getItemId builds an id from
 * the user's uid and that SurfaceView's identity. The items list backs the count, the ids and the
 * binding, so each entry must carry a non-null view.
 */
package com.welnotix.android.widget.agoravideo;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.utils.agora.VideoStatusData;

import java.util.ArrayList;

@Instrumented
public class GridVideoViewContainerAdapter extends RecyclerView.Adapter
        <RecyclerView.ViewHolder> {

    protected int itemWidth;
    protected int itemHeight;

    /**
     * Each position in this list maps to one grid cell; getItemCount, getItemId and
     * onBindViewHolder all index into it.
     */
    private ArrayList<VideoStatusData> items = new ArrayList<>();

    protected LayoutInflater inflater;

    /**
     * This method 将SurfaceView先从它的父ViewGroup中抽离出来，因为它以后会作为
     * RecyclerView ItemView的一部分
     *
     * @param view view
     */
    protected final void detachFromParent(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            // The cast needs the current parent to be a FrameLayout; any other ViewGroup parent
            // makes it throw ClassCastException.
            FrameLayout container = (FrameLayout) parent;
            container.removeView(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A null SurfaceView fails here with the user's uid, state and detail in the message,
        // instead of failing later during binding.
        VideoStatusData status = items.get(position);
        SurfaceView view = status.view;
        if (view == null) {
            throw new NullPointerException("SurfaceView destroyed for user " + status.uid + " " + status.state + " " + status.detail);
        }
        // The uid text and the view's identity hash are concatenated and then hashed. For example,
        // uid 42 with identity hash 123 hashes the string "42123", so a new SurfaceView for the
        // same user gives a different id.
        return (String.valueOf(status.uid) + System.identityHashCode(view)).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder videoHolder = (VideoUserStatusHolder) holder;
        VideoStatusData user = items.get(position);
        FrameLayout holderView = (FrameLayout) videoHolder.itemView;
        // Only an empty container receives the SurfaceView. A holder that already has a child
        // keeps it only when it is this user's SurfaceView.
        SurfaceView target = user.view;
        if (holderView.getChildCount() > 0 && holderView.getChildAt(0) != target) {
            holderView.removeAllViews();
        }
        // This is reached with an empty cell either when the cell was new or when the old child
        // was cleared above; the view must leave its old parent first, because adding a view that
        // still has a parent throws.
        if (holderView.getChildCount() == 0) {
            this.detachFromParent(target);
            holderView.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.inflater;
        View layout;
        if (!(layoutInflater instanceof LayoutInflater)) {
            layout = layoutInflater.inflate(R.layout.video_view_container, parent, false);
        } else {
            layout = XMLParseInstrumentation.inflate(layoutInflater, R.layout.video_view_container, parent, false);
        }
        // Every cell is given the same size from itemWidth and itemHeight, which replaces the size
        // set in the inflated layout.
        layout.getLayoutParams().width = itemWidth;
        layout.getLayoutParams().height = itemHeight;
        return new VideoUserStatusHolder(layout);
    }
}
