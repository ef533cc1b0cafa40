/*
 * Finds every flat position by walking the sections in order, each counting as its item count plus
 * one header row, so each lookup costs a pass over the sections. Subclasses give counts, items and
 * views per section and row. The final methods turn list positions into those calls. Header rows
 * give a null item and id -1.
 */
package com.welnotix.android.widget.common.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each section is a header row followed by its items. Subclasses
 * answer per section; this class maps the list's flat positions onto sections and rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter
        implements PinnedHeaderZrcListView.PinnedSectionedHeaderAdapter {
    /**
     * View type numbers used for the list's view recycling; they must stay below getViewTypeCount.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Sections of 2 and 3 items give 7 positions: 0 is a header, 1 and 2 are rows, 3 is a header,
     * 4 to 6 are rows.
     */
    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        return isSectionHeader(position) ? null : getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        return isSectionHeader(position) ? -1 : getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** The section that the flat position falls in; past the end, the last section. */
    @Override
    public final int getSectionForPosition(int position) {
        // Section i covers start up to end - 1: with 2 and 3 items, section 0 ends before 3 and
        // section 1 before 7, so position 4 gives 1, and position 9, past the end, also gives 1.
        int start = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return section;
            }
            start = end;
        }
        // With no sections at all this gives 0.
        return Math.max(0, sections - 1);
    }

    /** The row within its section of the flat position; -1 for the section's header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                // Minus one for the header row: position 4 in the example gives 4 - 3 - 1 = 0, the
                // first item of section 1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == start) {
                return true;
            }
            // Positions between section starts are rows, so once start passes the position the
            // answer is false.
            if (position < start) {
                return false;
            }
            start += getCountForSection(section) + 1;
        }
        return false;
    }
}
