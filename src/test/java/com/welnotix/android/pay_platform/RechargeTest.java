package com.welnotix.android.pay_platform;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.payplatform.PayDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** Recharging: the pay page's amount goes to the pay sheet, which orders it; Alipay's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private PayActivity pay;
    private PayDialogActivity sheet;

    /** Opens the pay page, confirms its preselected 50, and pays with Alipay on the pay sheet it opens. */
    private void payWithAlipay() throws Exception {
        // The sheet's guard against a double tap (1 s, static) must not hold a sheet an earlier test opened.
        java.lang.reflect.Field last = PayDialogActivity.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        pay = server.open(PayActivity.class);
        pay.findViewById(R.id.tvConfrim).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayDialogActivity.class.getName(), next.getComponent().getClassName());
        sheet = server.open(PayDialogActivity.class, next);
        sheet.findViewById(R.id.payLayout2).performClick();
        sheet.findViewById(R.id.tvConfrimPay).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alipayOrderIsPlacedAndTheUnpaidAnswerIsAFailure() throws Exception {
        server.answer("/alipay/mobile", "{\"code\":1,\"order_info\":\"order-77\"}");
        payWithAlipay();

        RecordedRequest order = server.request("/alipay/mobile");
        assertTrue(order.getBody().readUtf8().contains("\"amount\":\"50.0\""));
        assertTrue(await(pay::isFinishing));
        assertEquals("支付失败", AccountServer.toast());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesShowsItsWord() throws Exception {
        server.answer("/alipay/mobile", "{\"code\":30001,\"server_msg\":\"Recharge closed\"}");
        payWithAlipay();

        assertTrue(await(pay::isFinishing));
        assertEquals("Recharge closed", AccountServer.toast());
    }
}
