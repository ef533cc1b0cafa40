package com.welnotix.android.widget.family;

/** The choices of a family page's top menu; which of them show depends on the user's role. */
public enum FamilyDetailsMenuItem {
    APPLY_MANAGER,
    MANAGER_FAMILY,
    DISMISS_FAMILY,
    AWARD_BAG,
    EXIT_FAMILY
}
