/*
 * Checks count formatting and the bounded max helper, and that addAll copies list items into a
 * SparseArray from a starting index.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MathUtilsTest {
    @Test
    public void countsPastTenThousandAreShownInWan() {
        // A negative count shows as "0".
        assertEquals("0", MathUtils.getCount(-5));
        assertEquals("9999", MathUtils.getCount(9999));
        // At 10000 and above the count switches to a shortened form: 12345 shows as "1.23", and
        // 19999 with the 万 unit as "1.9万".
        assertEquals("1.23", MathUtils.getCount(12345));
        assertEquals("1.9万", MathUtils.formatValueWan(19999));
        assertEquals(75, MathUtils.max(100, 3, 4));
        // A last argument of 0 yields 0 rather than failing.
        assertEquals(0, MathUtils.max(100, 3, 0));
    }

    @Test
    public void sparseArrayTakesListItemsFromIndexOnward() {
        SparseArray<Object> array = new SparseArray<>();
        // Starting at list index 1 copies "b" and "c", and the array keys restart at 0.
        CollectionsExtKt.addAll(array, 1, Arrays.<Object>asList("a", "b", "c"));
        assertEquals(2, array.size());
        assertEquals("b", array.get(0));
        assertEquals("c", array.get(1));
    }
}
