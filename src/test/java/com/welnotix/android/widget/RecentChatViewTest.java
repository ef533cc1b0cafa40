/*
 * Checks the recent-chat strip. Adding a user puts them first and removes any earlier entry for
 * the same id, only the five newest stay, and a second strip built later shows the same saved
 * list.
 */
package com.welnotix.android.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.storage.cache.Cache;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentChatViewTest {

    private static To user(long id) {
        To to = new To();
        to.setId(id);
        to.setNickName("user" + id);
        return to;
    }

    /**
     * Joins the chip texts with commas in child order, so the order and the count are checked in
     * one string.
     */
    private static String chips(RecentChatView view) {
        LinearLayout users = view.findViewById(R.id.llUsers);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < users.getChildCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((TextView) users.getChildAt(i)).getText());
        }
        return names.toString();
    }

    @Test
    public void theNewestTargetComesFirstOnceAndOnlyFiveStay() {
        Context context = RuntimeEnvironment.getApplication();
        // Storage is set up before any strip is built, because the strips keep their list where a
        // second strip can read it.
        MMKV.initialize(context, context.getFilesDir().getAbsolutePath(), null);
        Cache.init(context);
        RecentChatView strip = new RecentChatView(context);

        strip.addRecentChat(user(1));
        strip.addRecentChat(user(2));
        // Adding user 1 again moves it to the front instead of adding a second chip, giving
        // "user1,user2".
        strip.addRecentChat(user(1));
        assertEquals("user1,user2", chips(strip));

        for (long id = 3; id <= 7; id++) {
            strip.addRecentChat(user(id));
        }
        // Users 3 to 7 push the list past five. The oldest entries (user2, user1) drop off, and
        // the newest comes first.
        assertEquals("user7,user6,user5,user4,user3", chips(strip));

        // Another strip of the same account draws the kept list.
        RecentChatView another = new RecentChatView(context);
        another.refresh();
        assertEquals("user7,user6,user5,user4,user3", chips(another));
    }
}
