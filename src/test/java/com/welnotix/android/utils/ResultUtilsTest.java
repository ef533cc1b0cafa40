/*
 * Checks load-more paging. A held result and a newly loaded page combine into one list, and the
 * held result tells the next page to ask for and the page it last got.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welnotix.android.cloudapi.result.DataListResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ResultUtilsTest {

    /**
     * Builds a page numbered page with the given items and a page size of 2.
     */
    private static DataListResult<String> page(int page, String... items) {
        DataListResult<String> result = new DataListResult<>();
        result.setDataList(new ArrayList<>(Arrays.asList(items)));
        result.setPage(page);
        result.setSize(2);
        return result;
    }

    @Test
    public void loadMoreAppendsThePageAndAsksForTheOneAfter() {
        // With nothing held yet, the first page to ask for is 1.
        assertEquals(1, ResultUtils.getCurPage((DataListResult<?>) null, 2));
        DataListResult<String> held = ResultUtils.combineResult(null, page(1, "a", "b"));
        // Combining with null just holds page 1, so the next page asked for is 2.
        assertEquals(2, ResultUtils.getCurPage(held, 2));

        DataListResult<String> combined = ResultUtils.combineResult(held, page(2, "c"));
        assertEquals(Arrays.asList("a", "b", "c"), combined.getDataList());
        // After page 2 is appended, the next page is 3, and the page last loaded is 2.
        assertEquals(3, ResultUtils.getCurPage(combined, 2));
        assertEquals(2, ResultUtils.getOriginPage(combined, 2));
    }

    @Test
    public void anUnstampedResultCountsItsItemsInPages() {
        DataListResult<String> unstamped = page(0, "a", "b", "c", "d");
        // With page 0 the page is worked out from the items: 4 items in pages of 2 fill two pages,
        // so the next one is 3.
        assertEquals(3, ResultUtils.getCurPage(unstamped, 2));
        assertSame(unstamped, ResultUtils.combineResult(unstamped, null));
    }
}
