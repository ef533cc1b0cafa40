/*
 * Exercises the notification center from getInstance with two recording observers: one registered
 * for the same key both inside a main group and on its own, one registered alone for another key.
 * Each observer is expected to hear its key once per notification. Removing the group ends every
 * registration of the grouped observer, and removeObserver ends the lone one.
 */
package com.welnotix.android.control.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataChangeNotificationTest {

    /**
     * Stores each call as key, colon and data, so one string comparison checks both arguments.
     */
    private static final class Recorder implements OnDataChangeObserver {
        final List<Object> seen = new ArrayList<>();

        @Override
        public void onDataChanged(IssueKey key, Object extDataObj) {
            seen.add(key + ":" + extDataObj);
        }
    }

    @Test
    public void observerHearsItsKeysOnceUntilItsGroupIsRemoved() {
        DataChangeNotification center = DataChangeNotification.getInstance();
        ObserverGroup group = ObserverGroup.createMainGroup();
        Recorder inGroup = new Recorder();
        Recorder alone = new Recorder();
        center.addObserver(IssueKey.ISSUE_IM_PRIVITE_TIPS, inGroup, group)
                .addObserver(IssueKey.ISSUE_IM_PRIVITE_TIPS, inGroup)
                .addObserver(IssueKey.ISSUE_SYSTEM_CLOSE_LIVE, alone);

        center.notifyDataChanged(IssueKey.ISSUE_IM_PRIVITE_TIPS, 7);
        // With no data argument the observer receives null, which string concatenation turns into
        // "null".
        center.notifyDataChanged(IssueKey.ISSUE_SYSTEM_CLOSE_LIVE);
        // Two registrations of one observer for one key still give a single delivery.
        assertEquals(1, inGroup.seen.size());
        assertEquals("ISSUE_IM_PRIVITE_TIPS:7", inGroup.seen.get(0));
        assertEquals("ISSUE_SYSTEM_CLOSE_LIVE:null", alone.seen.get(0));

        center.removeGroup(group);
        center.notifyDataChanged(IssueKey.ISSUE_IM_PRIVITE_TIPS, 8);
        assertEquals(1, inGroup.seen.size());
        assertFalse(center.isObserving(inGroup));

        center.removeObserver(alone);
        center.notifyDataChanged(IssueKey.ISSUE_SYSTEM_CLOSE_LIVE);
        assertEquals(1, alone.seen.size());
    }
}
