/*
 * Drives the main page until its activity dialog shows three pages from a stubbed response. It
 * then taps the first page and checks that the pager's adapter shrinks to two and reports exactly
 * one removed item. The youth mode dialog comes up first, so the test waits for it and closes it
 * before looking for the activity dialog.
 */
package com.welnotix.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.widget.dialog.YoungthModeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The activity pages the main page shows (CrmNewActDialog): a tap on a page opens it and takes it off the pager. */
@RunWith(RobolectricTestRunner.class)
public class CrmNewActDialogTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aTappedPageIsTakenOffThePagerOnce() throws Exception {
        server.answer("/diamond/activity/dialogV2", "{\"code\":1,\"data\":[{\"url\":\"http://localhost/a\",\"show\":true},"
                + "{\"url\":\"http://localhost/b\",\"show\":true},{\"url\":\"http://localhost/c\",\"show\":true}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        // The youth mode notice comes first; the user closes it.
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() instanceof YoungthModeDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenYouth).performClick();
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() instanceof CrmNewActDialog));
        CrmNewActDialog dialog = (CrmNewActDialog) ShadowDialog.getLatestDialog();
        // Lays out the dialog's views so the pager creates view holders that can be found and
        // clicked.
        AccountServer.layOut(dialog.getWindow().getDecorView());
        // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child, so the
        // removal is observed on that view's adapter.
        RecyclerView pages = (RecyclerView) ((ViewPager2) dialog.findViewById(R.id.crmRresultViewPager)).getChildAt(0);
        // The pager counts the pages it is told are gone.
        int[] removed = {0};
        // The counter sits in a one-element array because the anonymous observer may only use
        // effectively final locals. It is registered before the tap, so it counts only that tap's
        // removals.
        pages.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });

        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AccountServer.await(() -> pages.getAdapter().getItemCount() == 2));
        // One removed item, reported through onItemRangeRemoved rather than a full data reset,
        // shows that the tapped page went by a single removal notice.
        assertEquals(1, removed[0]);
    }
}
