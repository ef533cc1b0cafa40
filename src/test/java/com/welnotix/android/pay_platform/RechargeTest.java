package com.welnotix.android.pay_platform;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.user.my.MyRecordActivity;
import com.welnotix.android.payplatform.PayDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** Recharging from the my tab's wallet: the pay page's amount goes to the pay sheet, which orders it; Alipay's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private PayActivity pay;
    private PayDialogActivity sheet;

    /**
     * Opens the pay page as a user does (the my tab's wallet, then its recharge button), confirms its preselected 50,
     * and pays with Alipay on the pay sheet it opens.
     */
    private void payWithAlipay() throws Exception {
        // The sheet's guard against a double tap (1 s, static) must not hold a sheet an earlier test opened.
        java.lang.reflect.Field last = PayDialogActivity.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The wallet opens once the server has checked the last WeChat order.
        server.answer("/orders/orderCheck", "{\"code\":1}");
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(await(() -> main.findViewById(R.id.rlMoneyRoot) != null));
        main.findViewById(R.id.rlMoneyRoot).performClick();
        Intent[] wallet = new Intent[1];
        assertTrue(await(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && MyRecordActivity.class.getName().equals(started.getComponent().getClassName())) {
                wallet[0] = started;
            }
            return wallet[0] != null;
        }));
        MyRecordActivity record = server.open(MyRecordActivity.class, wallet[0]);
        record.findViewById(R.id.tvLemonBut).performClick();
        pay = server.open(PayActivity.class, shadowOf(record).getNextStartedActivity());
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
