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
import static org.robolectric.Shadows.shadowOf;

/** Wallet (f43): the balance, the paged trade log, and a recharge that goes to online payment. */
public class WalletTest extends CenterTestBase {

    private ActivityController<QianBaoActivity> screen;

    private PullToRefreshListView list() {
        return (PullToRefreshListView) screen.get().findViewById(R.id.listView);
    }

    private String balance() {
        return ((TextView) screen.get().findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void rechargeGoesToPaymentAndUnpaidLeavesTheBalance() throws Exception {
        newUserLogsIn();
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        waitFor(() -> balance().equals("￥0.0"));
        assertEquals(0, rows(list()));

        click(screen.get().findViewById(R.id.btn_chongzhi));
        InputQianbaoActivity input = build(InputQianbaoActivity.class);
        type(input, R.id.et_money, "50.5");
        click(input.findViewById(R.id.btn_submit));
        waitFor(input::isFinishing);
        Intent pay = next(ChoosPayTypeActivity.class);
        assertEquals("充值", pay.getStringExtra("shopName"));
        assertEquals("50.5", pay.getStringExtra("orderAmount"));
        assertEquals(50.5, server.store.recharges.get(pay.getStringExtra("orderSn")).get("amount"));

        ChoosPayTypeActivity choose = Robolectric.buildActivity(ChoosPayTypeActivity.class, pay).setup().get();
        click(choose.findViewById(R.id.submitzhifu));
        Intent alipay = next(PayDemoActivity.class);
        PayDemoActivity unpaid = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
        shadowOf(choose).receiveResult(alipay, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        assertFalse(choose.isFinishing());

        ((TextView) screen.get().findViewById(R.id.tv_money)).setText("");
        screen.pause().resume();
        waitFor(() -> balance().equals("￥0.0"));
        assertEquals(0, rows(list()));
        assertEquals(0.0, member().money, 0);
    }

    @Test
    public void anEmptyOrMalformedAmountIsRefused() throws Exception {
        newUserLogsIn();
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        click(screen.get().findViewById(R.id.btn_chongzhi));
        InputQianbaoActivity input = build(InputQianbaoActivity.class);
        for (String amount : new String[] {"", ".", "0", "1.2.3"}) {
            ShadowToast.reset();
            type(input, R.id.et_money, amount);
            click(input.findViewById(R.id.btn_submit));
            assertEquals(amount, "请输入正确金额", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.store.recharges.isEmpty());
        assertFalse(input.isFinishing());
    }

    @Test
    public void theTradeLogPagesByTen() throws Exception {
        newUserLogsIn();
        // Trades come from balance payments and paid recharges (other jobs); put in here.
        for (int i = 1; i <= 12; i++) {
            server.store.trade(member(), i == 1 ? "1" : "2", "SN" + i, i);
        }
        screen = openFromProfile(R.id.f43, QianBaoActivity.class);
        waitFor(() -> rows(list()) == 10);
        TextView first = (TextView) row(list(), 0).findViewById(R.id.tv_czhidhao);
        assertEquals("消费-交易单号SN12", first.getText().toString());

        screen.get().onPullUpToRefresh(list());
        waitFor(() -> rows(list()) == 12);
        TextView last = (TextView) row(list(), 11).findViewById(R.id.tv_czhidhao);
        assertEquals("充值-交易单号SN1", last.getText().toString());
        assertEquals("1.00", ((TextView) row(list(), 11).findViewById(R.id.tv_money)).getText().toString());

        screen.get().onPullDownToRefresh(list());
        waitFor(() -> rows(list()) == 10);
    }
}
