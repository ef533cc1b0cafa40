/*
 * Checks that CollectGiftListResult survives a Parcel round trip. A null total stays null and a
 * reach count is kept, a one-record list comes back equal, an empty list stays empty, and a null
 * list stays null.
 */
package com.valmenix.room.multiroom.collectgifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with the framework's plain Application instead of the app's own, so no app start-up code
 * runs for these parcel checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectGiftListResultTest {

    private static CollectGiftListResult roundTrip(CollectGiftListResult in) {
        // Reading has to start where writing began, so the position is reset to 0 after writing.
        // The parcel is recycled only after the copy has been read.
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CollectGiftListResult out = CollectGiftListResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return out;
    }

    @Test
    public void recordsAndNullCountsSurviveAParcel() {
        // Several fields of the record are null, so the round trip has to carry nulls inside a
        // list item too.
        CollectGiftResult record = new CollectGiftResult(7L, "show", "12", "star", null, null, 300L, "rose",
                null, 5, 3, 0, null);
        ArrayList<CollectGiftResult> list = new ArrayList<>(Collections.singletonList(record));
        // The total is null and the reach count is 3.
        CollectGiftListResult out = roundTrip(new CollectGiftListResult(null, 3, list));
        assertNull(out.getTotal());
        assertEquals(Integer.valueOf(3), out.getReachCount());
        assertEquals(list, out.getList());
    }

    @Test
    public void anEmptyListStaysEmptyAndANullListStaysNull() {
        CollectGiftListResult empty = roundTrip(new CollectGiftListResult(1, 0, new ArrayList<CollectGiftResult>()));
        assertNotNull(empty.getList());
        assertEquals(0, empty.getList().size());
        // A null list has to come back as null, not as an empty list.
        assertNull(roundTrip(new CollectGiftListResult(1, 0, null)).getList());
    }
}
