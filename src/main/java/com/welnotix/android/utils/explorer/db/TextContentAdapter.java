/*
 * Holds a growing list of text lines for a RecyclerView, showing each line in the platform's
 * one-line text row, which its holder looks up once as a TextView.
 */
package com.welnotix.android.utils.explorer.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text file's lines, one row each. Lines may be appended from a reading thread; the caller
 * tells the list to redraw on the main thread.
 */
public class TextContentAdapter extends RecyclerView.Adapter<TextContentAdapter.LineHolder> {

    private final Context context;
    /**
     * The list is synchronized so that a reading thread adding lines and the main thread counting
     * and binding them never touch it at the same moment.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public TextContentAdapter(Context context) {
        this.context = context;
    }

    public void append(String line) {
        lines.add(line);
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LineHolder(View view) {
            super(view);
            // The cast holds because the root of the one-line row layout is itself a TextView.
            text = (TextView) view;
        }
    }
}
