package com.welnotix.android.widget.live.gift;

/**
 * Told by the gift panel's type bar when another gift category is picked, and by its pager when
 * another page of gifts is shown.
 */
public interface OnGiftTypeSwitchedListener {
    void onGiftTypeSwitched(long categoryId);

    void onGiftPageSwitched(int page);
}
