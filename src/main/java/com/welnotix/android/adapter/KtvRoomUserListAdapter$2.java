package com.welnotix.android.adapter;

class KtvRoomUserListAdapter$2
    implements Runnable
{

    /**
     * Hides the face GIF (8 is View.GONE) at the 1-based seat position.
     */
    public void run()
    {
        adapter.getFaceMsgView(position).setVisibility(8);
    }

    int position;
    KtvRoomUserListAdapter adapter;
}
