/*
 * Tests the wallet screen opened from the profile tab. The screen's controller stays in screen, so
 * the helpers and pause().resume() all reach the same instance. list() and balance() read the
 * trade list and the balance text from it. One test follows a recharge from the amount input,
 * through the payment chooser, to an unpaid return. Another feeds bad amounts to the input, and
 * the last pages a log of twelve trades put straight into the store.
 */
package com.dalvirex.Gxss.center;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.PayDemoActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet (f43): the balance, the paged trade log, and a recharge that goes to online payment. */
public class WalletTest extends CenterTestBase {

    /**
     * Kept as a controller, not an activity, so tests can call pause().resume() to make the screen
     * reload.
     */
    private ActivityController<QianBaoActivity> screen;

    private PullToRefreshListView list() {
        return (PullToRefreshListView) screen.get().findViewById(R.id.listView);
    }

    private String balance() {
        return text(screen.get(), R.id.tv_money);
    }

    @Test
    public void rechargeGoesToPaymentAndUnpaidLeavesTheBalance() throws Exception {
        main = registerAndLogIn();
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        // A new member starts at zero, shown as ￥0.0.
        waitFor(() -> balance().equals("￥0.0"));
        assertEquals(0, rows(list()));

        tap(screen.get(), R.id.btn_chongzhi);
        InputQianbaoActivity input = next(InputQianbaoActivity.class);
        type(input, R.id.et_money, "50.5");
        tap(input, R.id.btn_submit);
        // Submitting creates the recharge and closes the input; the payment chooser is started
        // with the recharge's details.
        waitFor(input::isFinishing);
        Intent pay = started(ChoosPayTypeActivity.class);
        assertEquals("充值", pay.getStringExtra("shopName"));
        assertEquals("50.5", pay.getStringExtra("orderAmount"));
        // The store keeps the recharge under the same orderSn the chooser received, with amount as
        // the number 50.5.
        assertEquals(50.5, server.store.recharges.get(pay.getStringExtra("orderSn")).get("amount"));

        ChoosPayTypeActivity choose = Robolectric.buildActivity(ChoosPayTypeActivity.class, pay).setup().get();
        tap(choose, R.id.submitzhifu);
        Intent alipay = started(PayDemoActivity.class);
        PayDemoActivity unpaid = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
        // Returning from Alipay without paying leaves the chooser open.
        returnTo(choose, unpaid);
        assertFalse(choose.isFinishing());

        ((TextView) screen.get().findViewById(R.id.tv_money)).setText("");
        screen.pause().resume();
        waitFor(() -> balance().equals("￥0.0"));
        assertEquals(0, rows(list()));
        // The member's stored money is unchanged too.
        assertEquals(0.0, member().money, 0);
    }

    @Test
    public void anEmptyOrMalformedAmountIsRefused() throws Exception {
        main = registerAndLogIn();
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        tap(screen.get(), R.id.btn_chongzhi);
        InputQianbaoActivity input = next(InputQianbaoActivity.class);
        // Empty text, a lone dot, zero and a double dot must each toast the same refusal. The
        // amount is the assertion message, so a failure names its input.
        for (String amount : new String[] {"", ".", "0", "1.2.3"}) {
            type(input, R.id.et_money, amount);
            tap(input, R.id.btn_submit);
            assertEquals(amount, "请输入正确金额", ShadowToast.getTextOfLatestToast());
        }
        // No recharge reaches the store, and the input screen stays open.
        assertTrue(server.store.recharges.isEmpty());
        assertFalse(input.isFinishing());
    }

    @Test
    public void theTradeLogPagesByTen() throws Exception {
        main = registerAndLogIn();
        // Trades come from balance payments and paid recharges (other jobs); put in here.
        for (int i = 1; i <= 12; i++) {
            // Trade 1 is of type "1" and the rest of type "2", each with amount i. Newest first,
            // SN12 (消费) tops page 1, and SN1 (充值, 1.00) ends page 2.
            server.store.trade(member(), i == 1 ? "1" : "2", "SN" + i, i);
        }
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        waitFor(() -> rows(list()) == 10);
        assertEquals("消费-交易单号SN12", text(row(list(), 0), R.id.tv_czhidhao));

        screen.get().onPullUpToRefresh(list());
        waitFor(() -> rows(list()) == 12);
        assertEquals("充值-交易单号SN1", text(row(list(), 11), R.id.tv_czhidhao));
        assertEquals("1.00", text(row(list(), 11), R.id.tv_money));

        // Back from the recharge screen the log shows page 1 again; a failed pull-up is asked again.
        screen.pause().resume();
        // After resume the list holds only page 1 again.
        waitFor(() -> rows(list()) == 10);
        // The forced failure is followed by a plain pull-up that fetches page 2 again.
        pullFailing(list(), () -> screen.get().onPullUpToRefresh(list()));
        screen.get().onPullUpToRefresh(list());
        waitFor(() -> rows(list()) == 12);

        // Pull-down reloads from page 1, dropping back to ten rows.
        screen.get().onPullDownToRefresh(list());
        waitFor(() -> rows(list()) == 10);
    }
}
