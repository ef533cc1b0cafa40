/*
 * Subclasses the room plaza adapter with an empty addBannerItem and builds the base adapter with a
 * null argument.
 */
package com.welnotix.android.component.plaza;

import com.welnotix.android.adapter.RoomPlazaAdapter;

public class ABConfigRoomPlazaAdapter extends RoomPlazaAdapter {

    @Override
     protected void addBannerItem(){
    }

    protected ABConfigRoomPlazaAdapter() {
        super(null);
    }
}
