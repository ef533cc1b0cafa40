package com.welnotix.android.widget.live.gift;

/** Told by the mobile gift pager when another page of gifts is shown. */
public interface GiftPageListener {
    void onGiftPageSwitched(int page);
}
