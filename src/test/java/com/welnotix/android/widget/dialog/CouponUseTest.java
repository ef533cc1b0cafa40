/*
 * Drives coupons through the main page against the test server. The first test follows one coupon
 * from the my tab's banner into its list and then onto the pay sheet, where 10 is taken off a 50
 * threshold, leaving 40. The second test has the list's second page fail once, then scrolls to the
 * end so the same page is asked for again.
 */
package com.welnotix.android.widget.dialog;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.payplatform.PayDialogActivity;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coupons: the my tab tells of the user's coupons; one chosen there opens the pay sheet at its threshold, less the coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponUseTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aChosenCouponIsTakenOffThePayment() throws Exception {
        // The sheet's guard against a double tap (1 s, static) must not hold a sheet an earlier test opened.
        java.lang.reflect.Field last = PayDialogActivity.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // One unexpired coupon worth 10 off a payment of 50, on a single page.
        server.answer("/coupon/query_user_coupon", "{\"code\":1,\"curr_page_no\":1,\"total_page_num\":1,\"data\":[{\"id\":\"c1\","
                + "\"state\":0,\"coupon_name\":\"Ten off\",\"coupon_cny\":10,\"pay_cny\":50,\"scene_type\":0,"
                + "\"expire_time\":1893456000000,\"valid_time\":1700000000000,\"has_expired\":false}]}");
        // Signing in comes before the main page opens, so the my tab loads this user's coupons.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(await(() -> main.findViewById(R.id.layCoupon) != null && main.findViewById(R.id.layCoupon).getVisibility() == View.VISIBLE));
        assertEquals("幸运的你有1张优惠券，快去使用吧 >", ((TextView) main.findViewById(R.id.tvCounponNum)).getText().toString());

        main.findViewById(R.id.tvCounponNum).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> coupons.findViewById(R.id.tvClickBut) != null && coupons.findViewById(R.id.tvClickBut).isEnabled()));
        assertEquals("Ten off", ((TextView) coupons.findViewById(R.id.tvName)).getText().toString());
        coupons.findViewById(R.id.tvClickBut).performClick();

        // The coupon's button only records the start of the pay sheet, so the sheet is opened here
        // with that same intent.
        PayDialogActivity sheet = server.open(PayDialogActivity.class, shadowOf(main).getNextStartedActivity());
        // The amount shown is the threshold less the coupon: 50 − 10 = 40.
        assertEquals("40", ((TextView) sheet.findViewById(R.id.tvRmb)).getText().toString());
        assertEquals("已优惠10元", ((TextView) sheet.findViewById(R.id.tvUseCouponNum)).getText().toString());
    }

    @Test
    public void aPageOfCouponsThatFailedToLoadIsAskedForAgain() throws Exception {
        String coupons = "/coupon/query_user_coupon";
        // Page 1 of 2 with ten coupons, so the list has a next page to load.
        server.answer(coupons, coupons(1, "Ten off"));
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(await(() -> main.findViewById(R.id.layCoupon) != null && main.findViewById(R.id.layCoupon).getVisibility() == View.VISIBLE));
        // Reading off the my tab's request here means the page_no check below sees the list
        // dialog's own request.
        server.request(coupons);

        main.findViewById(R.id.tvCounponNum).performClick();
        assertTrue(server.request(coupons).getPath().endsWith("page_no=1"));
        // The first page is answered (the app reads it on its main thread, which waits); the second fails once.
        Thread.sleep(300);
        // From now on the coupon address answers code 0, so the list's request for page 2 fails.
        server.answer(coupons, "{\"code\":0}");
        assertTrue(server.request(coupons).getPath().endsWith("page_no=2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = ((UltimateRecyclerView) dialog.findViewById(R.id.mUltimateRecyclerView)).getRecyclerView();
        // The count after the failure is the baseline the retry must go past.
        int asked = server.requestCount(coupons);

        // Scrolled to the end again, the list asks for the second page again.
        server.answer(coupons, coupons(2, "Five off"));
        // Each poll scrolls up a little and then far down, so the list reaches its end again and
        // can ask for more, until a new request arrives.
        assertTrue(await(() -> {
            list.scrollBy(0, -10);
            list.scrollBy(0, 100000);
            return server.requestCount(coupons) > asked;
        }));
        assertTrue(server.request(coupons).getPath().endsWith("page_no=2"));
    }

    /** The page of the user's coupons (of two pages): ten coupons named name. */
    private static String coupons(int page, String name) {
        // The ids are "c", then the page, then the index, such as c10 to c19 on page 1, so no id
        // repeats across the two pages.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            data.append(i == 0 ? "" : ",").append("{\"id\":\"c").append(page).append(i).append("\",\"state\":0,\"coupon_name\":\"")
                    .append(name).append("\",\"coupon_cny\":10,\"pay_cny\":50,\"scene_type\":0,\"expire_time\":1893456000000,"
                    + "\"valid_time\":1700000000000,\"has_expired\":false}");
        }
        // total_page_num of 2 makes page 1 look unfinished and page 2 the last.
        return "{\"code\":1,\"curr_page_no\":" + page + ",\"total_page_num\":2,\"data\":[" + data + "]}";
    }
}
