/*
 * Asks for refunds through the test server's applyForRefund route and decides them with
 * OrderApi.decideRefund. It then checks the refund list, the member's balance and trades, and the
 * detail screen a row opens. A second test pages eleven refunds, where the first pull-up fails.
 */
package com.dalvirex.Gxss.center.tuikuan;

import android.view.View;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.DetailOrderActivity;
import com.dalvirex.Gxss.center.order.OrderBaseTest;
import com.dalvirex.server.OrderApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The refund list: refunds asked, given and refused, and their detail. */
public class MyTuiKuanActivityTest extends OrderBaseTest {

    @Test
    public void refundsAreListedAndDecided() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        giveMoney(100);
        // Both orders are paid from the balance: the first, made as a new user, costs 30 and the
        // second costs 35.
        String given = order("1", "4", "101", 2);
        String refused = order("1", "4", "101", 2);
        post("api/member/order/applyForRefund", "orderSn", given);
        post("api/member/order/applyForRefund", "orderSn", refused);
        assertEquals(MyTuiKuanActivity.class.getName(), opens(tab(main, R.id.radio3).getView().findViewById(R.id.f44)));
        MyTuiKuanActivity list = openedScreen(MyTuiKuanActivity.class);
        waitFor(() -> rows(list.listView) == 2);
        assertEquals("申请退款成功", text(row(list.listView, 0), R.id.tv_tkstate));
        // Row 0 is the latest request, the order of 35, so the rows run newest first.
        assertEquals("35.0", text(row(list.listView, 0), R.id.tv_tkmoney));

        OrderApi.decideRefund(server.store, given, true);
        OrderApi.decideRefund(server.store, refused, false);
        // Only the granted refund returns money: 100 - 30 - 35 = 35 after paying, plus the 30
        // refunded, makes 65.
        assertEquals(100 - 30 - 35 + 30, member().money, 0.001);
        assertEquals("3", member().trades.get(0).get("tradeType"));
        // The wallet labels it 消费 as it does the payment; the sign tells them apart.
        assertEquals("-30.00", member().trades.get(0).get("amount"));
        // The list shows the new states only after a pull-down reload; row 0 then reads as refused
        // and row 1 as granted.
        list.onPullDownToRefresh(list.listView);
        waitFor(() -> text(row(list.listView, 0), R.id.tv_tkstate).equals("退款失败"));
        View givenRow = row(list.listView, 1);
        assertEquals("退款成功", text(givenRow, R.id.tv_tkstate));
        assertEquals(DetailOrderActivity.class.getName(), opens(givenRow));
        // A granted refund opens the detail screen with order state "12".
        assertEquals("12", opened.getStringExtra("orderState"));
        DetailOrderActivity detail = openedScreen(DetailOrderActivity.class);
        waitFor(() -> text(detail, R.id.tv_state1).equals("退款成功"));
    }

    @Test
    public void aFailedPullUpIsAskedAgain() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        giveMoney(1000);
        for (int i = 0; i < 11; i++) {
            post("api/member/order/applyForRefund", "orderSn", order("1", "4", "101", 2));
        }
        opens(tab(main, R.id.radio3).getView().findViewById(R.id.f44));
        MyTuiKuanActivity list = openedScreen(MyTuiKuanActivity.class);
        waitFor(() -> rows(list.listView) == 10);
        // The failed pull-up must leave the next one free to fetch page two, which holds the
        // eleventh refund.
        pullFailing(list.listView, () -> list.onPullUpToRefresh(list.listView));
        list.onPullUpToRefresh(list.listView);
        waitFor(() -> rows(list.listView) == 11);
    }
}
