/*
 * Routes taps on a text view's clickable spans to those spans and reports every other touch as
 * unhandled, so the text view's own touch and click handling can take it. onTouchEvent turns the
 * touch point into layout coordinates, finds the line and character under it, and looks for a
 * clickable span there. A press on a span selects that span's text and a release calls its
 * onClick; a touch beside the text or on plain text clears the selection instead. One shared
 * instance is handed out by getInstance.
 */
package com.welnotix.android.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the clickable spans of a text view take their taps, and hands every other touch back, so a
 * click listener on the text view (or its parent) still works outside the links.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * The single shared instance, made on the first getInstance call; the method keeps no state
     * between touches.
     */
    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only presses and releases are looked at; moves, cancels and any other action return
        // false at once.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // The touch point is moved into layout coordinates by taking off the padding and adding
        // the scroll. For example, a touch at x 50 with 10 px of left padding and no scroll gives
        // layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // A touch in the blank space past either end of the line's text counts as a miss, even
        // though the nearest offset would still fall inside a span.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // If several spans cover that offset, the first one returned is the one used.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        // A release clicks the span. A press only selects the span's text, and that selection is
        // left in place afterwards.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
