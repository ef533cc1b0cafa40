package com.welnotix.android.widget;

import com.welnotix.android.utils.DisplayUtils;

/**
 * Layout steps of the swiped card stack: how many cards show, and how much smaller and lower
 * each card below the top one sits. RenRenCallback and TanTanCallback move the cards by these
 * steps as the top card is dragged away.
 */
public final class CardConfig {
    /** Cards visible at once, the top card included. */
    public static final int MAX_SHOW_COUNT = 4;
    /** Scale lost per level below the top card. */
    public static final float SCALE_GAP = 0.05f;
    /** Downward offset (px) per level below the top card. */
    public static final int TRANS_Y_GAP = DisplayUtils.dp2px(15);

    private CardConfig() {
    }
}
