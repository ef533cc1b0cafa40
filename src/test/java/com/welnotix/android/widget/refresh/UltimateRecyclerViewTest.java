/*
 * Checks that auto refresh calls the refresh listener, and that a listener which skips while
 * refreshing asks for data only once per run.
 */
package com.welnotix.android.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UltimateRecyclerViewTest {

    @Test
    public void aPullReachesTheListenerThatGuardsOnARunningRefresh() {
        final UltimateRecyclerView list = new UltimateRecyclerView(RuntimeEnvironment.getApplication());
        final int[] requests = {0};
        // The screens' refresh listeners: skip while a request runs, else mark one and ask for data.
        list.setDefaultOnRefreshListener(() -> {
            if (!list.isRefreshing()) {
                list.setRefreshing(true);
                requests[0]++;
            }
        });

        // The first call marks refreshing, so the second call finds it set and does nothing.
        list.autoRefresh();
        list.autoRefresh();
        assertEquals(1, requests[0]);

        // Updating the helper displays ends the refreshing state, so the next auto refresh asks
        // again.
        list.updateHelperDisplays();
        assertFalse(list.isRefreshing());
        list.autoRefresh();
        assertEquals(2, requests[0]);
    }
}
