package com.welnotix.android.activity.friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The IM pages' way in: a signed-in user opens the main page and taps its message tab (the second). */
final class MessageTab {

    private MessageTab() {
    }

    /** The message tab's page, shown. */
    static View open(AccountServer server) {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.welnotix.android.fragment.main.MessageFragment).findFirst().get().requireView();
        AccountServer.layOut(page);
        return page;
    }

    /**
     * Opens the page of the given class that the last tap started (the main page starts others of its own), laid out
     * on a phone's screen.
     */
    static <T extends Activity> T opened(AccountServer server, Class<T> page) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !page.getName().equals(next.getComponent().getClassName())));
        if (next == null) {
            throw new AssertionError(page.getSimpleName() + " was not opened");
        }
        T opened = server.open(page, next);
        AccountServer.layOut(opened.getWindow().getDecorView());
        return opened;
    }

}
