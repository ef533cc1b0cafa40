/*
 * List of FamilyStar whose sort method reorders the held list in place for display.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyStar;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FamilyStarListResult extends DataListResult<FamilyStar> {

    private static final long serialVersionUID = -6633355139432780648L;

    /**
     * Live stars go first. Within the same live state, nicknames are ordered with a Chinese-locale
     * Collator. A live star sorts before an offline one whatever the names, and lists of 0 or 1
     * items are left as is.
     */
    public void sort() {
        List<FamilyStar> list = getDataList();
        if (list != null && list.size() >= 2) {
            Collections.sort(list, new Comparator<FamilyStar>() {
                @Override
                public int compare(FamilyStar t1, FamilyStar t2) {
                    if (t1.isLive() == t2.isLive()) {
                        return Collator.getInstance(Locale.CHINESE).compare(t1.getNickName(), t2.getNickName());
                    }
                    return t1.isLive() ? -1 : 1;
                }
            });
        }
    }
}
