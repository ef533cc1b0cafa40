/*
 * Checks that a refresh starts once even if requested twice, and that the state hint follows the
 * outcome. It shows loading while refreshing and failed after a failure. A tap on the screen
 * retries, and success with an empty adapter shows no data.
 */
package com.welnotix.android.widget.common.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;

import com.welnotix.android.widget.common.refresh.hint.HintState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZrcListViewTest {

    @Test
    public void refreshAsksOnceAndTheHintFollowsTheResult() {
        ZrcListView list = new ZrcListView(RuntimeEnvironment.getApplication());
        // The adapter is empty, which is why a successful refresh ends on the NO_DATA hint.
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // A one-element array lets the anonymous listener count the starts.
        final int[] starts = {0};
        list.setOnRefreshStartListener(new ZrcListView.OnRefreshStartListener() {
            @Override
            public void onRefreshStart() {
                starts[0]++;
            }
        });

        // The second call comes while the first is still running, so it doesn't start again.
        list.refresh();
        list.refresh();
        assertEquals(1, starts[0]);
        assertTrue(list.isRefreshing());
        assertEquals(HintState.LOADING, list.getStateHintView().getState());

        list.setRefreshFail();
        assertFalse(list.isRefreshing());
        assertEquals(HintState.FAILED, list.getStateHintView().getState());

        // After a failure, a tap on the screen starts a new refresh, so the start count goes to 2.
        list.onScreenTaped();
        assertEquals(2, starts[0]);
        list.setRefreshSuccess();
        assertEquals(HintState.NO_DATA, list.getStateHintView().getState());
    }
}
