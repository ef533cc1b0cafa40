/*
 * Checks how the sectioned adapter maps flat list positions onto sections. Each section adds a
 * header position followed by its rows, and a section with no rows still has its header.
 */
package com.welnotix.android.widget.common.pinned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SectionedBaseAdapterTest {

    /** Sections of 2, 0 and 1 rows; an item is named by its section and row. */
    private static class Sections extends SectionedBaseAdapter {
        /**
         * Section 1 is empty on purpose, so its header is followed at once by the next header.
         */
        private final int[] counts = {2, 0, 1};
        @Override public Object getItem(int section, int position) { return section + ":" + position; }
        /**
         * Ids are section × 10 + row, so flat position 5 (section 2, row 0) maps to 20.
         */
        @Override public long getItemId(int section, int position) { return section * 10 + position; }
        @Override public int getSectionCount() { return counts.length; }
        @Override public int getCountForSection(int section) { return counts[section]; }
        @Override public View getItemView(int section, int position, View convertView, ViewGroup parent) { return null; }
        @Override public View getSectionHeaderView(int section, View convertView, ViewGroup parent) { return null; }
    }

    @Test
    public void flatPositionsRunThroughEachSectionHeaderThenItsRows() {
        Sections adapter = new Sections();
        // 0 header 0, 1-2 rows of 0, 3 header 1 (no rows), 4 header 2, 5 row of 2
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.isSectionHeader(0));
        assertFalse(adapter.isSectionHeader(2));
        assertTrue(adapter.isSectionHeader(3));
        assertTrue(adapter.isSectionHeader(4));
        assertFalse(adapter.isSectionHeader(5));
        // A row position reports the section it sits in: position 2 is the second row of section
        // 0.
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals(2, adapter.getSectionForPosition(5));
        assertEquals("0:1", adapter.getItem(2));
        assertEquals("2:0", adapter.getItem(5));
        // A header position has no item, so getItem returns null there.
        assertNull(adapter.getItem(4));
        assertEquals(20, adapter.getItemId(5));
        // A header has no row index in its section, which is reported as -1.
        assertEquals(-1, adapter.getPositionInSectionForPosition(4));
    }
}
