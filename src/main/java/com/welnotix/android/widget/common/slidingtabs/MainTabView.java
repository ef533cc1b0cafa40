/*
 * Draws one tab of the tab bar from file paths set after construction. render keeps the title
 * colour and visibility in line with the selected flag; while the tab is unselected, it also stops
 * any animation and shows the decoded still image. Switching to selected plays the selected SVGA
 * file once, and updateHomeTabState swaps between the refresh animation and the selected one.
 * refreshState can only be true while the tab is selected. A touch listener reports the tab's
 * position when the finger lifts on a selected tab in refresh state, and the badge sits at the
 * icon's top right.
 */
package com.welnotix.android.widget.common.slidingtabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;

/**
 * One tab of the main screen's tab bar: an icon over a title, with an unread badge. Unselected it
 * shows the skin's icon image; selected it plays the skin's SVGA once (and hides the title when that
 * animation carries its own text). The selected home tab can switch to a "refresh" icon; a tap on it
 * then asks the listener to refresh.
 */
public class MainTabView extends LinearLayout {

    public interface OnRefreshClickListener {
        void onRefreshObserver(int pos);
    }

    private final SVGAImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;

    private int pos;
    private String trackId;
    private String unSelectRes;
    private String selectSvgaPath;
    private String refreshSvgaPath;
    private boolean selectShowText;
    private int selectTabTextColor = Color.BLACK;
    private int unSelectTabTextColor = Color.GRAY;
    private boolean mSelected;
    private boolean refreshState;
    private OnRefreshClickListener refreshClickListener;

    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new SVGAImageView(context);
        // Set to play one loop and not to clear its content when stopped, so a selected icon rests
        // on its animation's last frame.
        iconView.setLoops(1);
        iconView.setClearsAfterStop(false);
        // This is 28 dp in pixels; for example, at density 3 the icon box is 84 px square.
        int iconSize = (int) (28 * density);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        int padding = (int) (3 * density);
        badgeView.setPadding(padding, 0, padding, 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(8 * density);
        badgeView.setBackground(badgeBg);
        // The badge is at least 16 dp wide, 16 dp tall, with an 8 dp corner radius. A short count
        // therefore shows as a circle, and a longer one stretches into a pill.
        badgeView.setMinWidth((int) (16 * density));
        badgeView.setVisibility(GONE);
        iconFrame.addView(badgeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.END | Gravity.TOP));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        // The tap is only watched, not taken, so the tab bar still selects the tab.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The refresh callback needs three things: a finger lift on a tab that is selected
                // at that moment, refresh state, and a listener. pos tells the listener which tab
                // was tapped.
                if (event.getAction() == MotionEvent.ACTION_UP && mSelected && refreshState && refreshClickListener != null) {
                    refreshClickListener.onRefreshObserver(pos);
                }
                return false;
            }
        });
        // Applies the default unselected look: a grey title and, since no image path is set yet,
        // an empty icon.
        render();
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /** The tracking id of the tab (an event id, not a view id). */
    public void setId(String trackId) {
        this.trackId = trackId;
    }

    public void setUnSelectRes(String path) {
        unSelectRes = path;
        render();
    }

    public void setSelectSvgaPath(String path) {
        selectSvgaPath = path;
        render();
    }

    public void setRefreshSvgaPath(String path) {
        // This setter does not call render or play; the refresh animation is played only through
        // updateHomeTabState.
        refreshSvgaPath = path;
    }

    /** Whether the selected animation carries the title itself, so the title is hidden then. */
    public void setSelectShowText(boolean selectShowText) {
        this.selectShowText = selectShowText;
        render();
    }

    public void setSelectTabTextColor(int color) {
        selectTabTextColor = color;
        render();
    }

    public void setUnSelectTabTextColor(int color) {
        unSelectTabTextColor = color;
        render();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRefreshClickListener(OnRefreshClickListener listener) {
        refreshClickListener = listener;
    }

    public boolean getMSelected() {
        return mSelected;
    }

    public void setSelect(boolean selected) {
        // changed is computed before mSelected is written, so the selected animation plays only on
        // a real switch to selected, not when a selected tab is selected again.
        boolean changed = selected != mSelected;
        mSelected = selected;
        if (!selected) {
            // Leaving the tab drops refresh state, so the tab comes back showing the normal
            // selected animation.
            refreshState = false;
        }
        // render runs before play. For an unselected tab it stops the animation and shows the
        // still image; for a selected tab it only updates the title.
        render();
        if (changed && selected) {
            play(selectSvgaPath);
        }
    }

    /** Switches the selected tab to its refresh icon (true) or back (false). */
    public void updateHomeTabState(boolean show) {
        // The guard compares against the requested value, not the stored result. For example,
        // asking for true on an unselected tab leaves refreshState false, so a later request for
        // true is tried again.
        if (refreshState == show) {
            return;
        }
        refreshState = show && mSelected;
        // A refresh state with no refresh file falls back to replaying the selected animation.
        // Leaving refresh state on a selected tab also replays the selected animation.
        if (refreshState && !TextUtils.isEmpty(refreshSvgaPath)) {
            play(refreshSvgaPath);
        } else if (mSelected) {
            play(selectSvgaPath);
        }
    }

    /** Shows the unread count on the badge; 0 or less hides it. */
    public void showUnReadCount(int count) {
        if (count <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            // Counts above 99 read "99+": for example, 150 shows "99+" while 99 shows "99".
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeView.setVisibility(VISIBLE);
        }
    }

    private void render() {
        titleView.setTextColor(mSelected ? selectTabTextColor : unSelectTabTextColor);
        titleView.setVisibility(mSelected && selectShowText ? GONE : VISIBLE);
        if (!mSelected) {
            iconView.stopAnimation();
            // An empty path, or a file that BitmapFactory cannot decode, gives a null bitmap,
            // which clears the icon.
            Bitmap bitmap = TextUtils.isEmpty(unSelectRes) ? null : BitmapFactory.decodeFile(unSelectRes);
            iconView.setImageBitmap(bitmap);
        }
    }

    private void play(String path) {
        // An empty path or a missing file is skipped silently, and the icon keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        // Parsing reports back through a callback. mSelected is checked again there because the
        // tab may have been deselected in the meantime, and render would then have put the still
        // image back.
        new SVGAParser(getContext()).decodeFromFile(new File(path), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (mSelected) {
                    iconView.setVideoItem(videoItem);
                    iconView.startAnimation();
                }
            }
        });
    }
}
