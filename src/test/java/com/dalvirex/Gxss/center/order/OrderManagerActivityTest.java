/*
 * Drives the member centre's order screens end to end. Orders are made through the base class's
 * helpers, and each list screen is opened from a button on the profile tab. Its rows are then
 * checked against what the test server stores. One test cancels an unpaid order through its row
 * and a confirm dialog; the other pages a list of eleven orders and checks the complaint button on
 * the refused list.
 */
package com.dalvirex.Gxss.center.order;

import android.view.View;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Order management from the member centre: the orders of one kind, their actions, paging. */
public class OrderManagerActivityTest extends OrderBaseTest {

    /**
     * Checks that the given button on the radio3 tab starts OrderManagerActivity, then answers the
     * screen that start opened.
     */
    private OrderManagerActivity open(MainActivity main, int button) {
        assertEquals(OrderManagerActivity.class.getName(), opens(tab(main, R.id.radio3).getView().findViewById(button)));
        return openedScreen(OrderManagerActivity.class);
    }

    @Test
    public void unpaidOrdersAreListedAndCancelled() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // Only this order, made with pay type "0", belongs on the om1 list; the one-row wait
        // proves the cash order below stays off it.
        String unpaid = order("1", "0", "101", 2);
        order("1", "3", "101", 2);
        OrderManagerActivity list = open(main, R.id.om1);
        assertEquals("待支付", text(list, R.id.tv_common_title));
        waitFor(() -> rows(list.listView) == 1);
        View row = row(list.listView, 0);
        assertEquals("待支付", text(row, R.id.tv_state));
        tap(row, R.id.tv_qxiao);
        confirm();
        waitForToast("成功");
        assertEquals(0, rows(list.listView));
        assertNull(stored(unpaid));
    }

    @Test
    public void eachKindListsItsStateTenAPage() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        for (int i = 0; i < 11; i++) {
            order("3", "3", "301", 1);
        }
        // A twelfth order moved to state "3" becomes the single row of om4 and leaves om2 with the
        // other eleven.
        moveTo(order("3", "3", "301", 1), "3");
        OrderManagerActivity paid = open(main, R.id.om2);
        assertEquals("已付款", text(paid, R.id.tv_common_title));
        waitFor(() -> rows(paid.listView) == 10);
        // The first pull-up fails and adds no rows, so the next pull-up still fetches page two: 10
        // + 1 = 11.
        pullFailing(paid.listView, () -> paid.onPullUpToRefresh(paid.listView));
        paid.onPullUpToRefresh(paid.listView);
        waitFor(() -> rows(paid.listView) == 11);
        // A third pull-up finds no further page, so the toast shows and the count stays at 11.
        paid.onPullUpToRefresh(paid.listView);
        waitForToast("暂无数据");
        assertEquals(11, rows(paid.listView));

        OrderManagerActivity refused = open(main, R.id.om4);
        waitFor(() -> rows(refused.listView) == 1);
        assertEquals("拒绝接单", text(row(refused.listView, 0), R.id.tv_state));
        assertEquals(TouSuActivity.class.getName(), opens(row(refused.listView, 0).findViewById(R.id.zhifu)));
    }
}
