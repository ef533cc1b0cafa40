/*
 * Draws a sticky header view onto a RecyclerView's canvas at a given offset, clipping it to the
 * list's padding when the layout manager clips to padding. The clip rectangle comes from the list
 * orientation (OrientationProvider) and the header's margins (DimensionCalculator). The canvas is
 * saved first and restored after drawing, so the clip and translation do not carry over into later
 * drawing on the same canvas.
 */
package com.welnotix.android.widget.refresh.headers;

import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.welnotix.android.widget.refresh.headers.util.DimensionCalculator;
import com.welnotix.android.widget.refresh.headers.util.OrientationProvider;

public class HeaderRenderer {
	
    private OrientationProvider orientationProvider;
    private DimensionCalculator dimensionCalculator;

    public HeaderRenderer(OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }
    
    public void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect offset) {
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            // Clip drawing of child views to the padding of the RecyclerView
            Rect clipRect = calculateClipRect(parent, header);
            canvas.clipRect(clipRect);
        }
        // offset is in RecyclerView coordinates; the translation moves the header's own origin
        // (0,0) to offset.left/top, so header.draw paints at that spot.
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    private Rect calculateClipRect(final RecyclerView parent, final View header) {
        Rect headerMargins = dimensionCalculator.getMargins(header);
        int orientation = orientationProvider.getOrientation(parent);

        // Vertical lists trim the right edge by the header's right margin; horizontal lists trim
        // the bottom edge by its bottom margin. Example: width 1080, paddingRight 16, right margin
        // 8 gives a right edge of 1056.
        if (orientation == LinearLayoutManager.VERTICAL) {
            return new Rect(parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - headerMargins.right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            return new Rect(parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - headerMargins.bottom);
        }
    }
}
