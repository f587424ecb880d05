/*
 * Tests the orders tab against the server store. Orders are placed through checkout or seeded with
 * order(...), and moveTo(...) shifts their state. The list rows are then checked for title, price,
 * state label and the two action buttons. Rows are newest first, so an index counts back from the
 * last order created. The failure test points Utils.BaseUrl at a port nothing listens on and sets
 * it back to server.url() before retrying. Each failed() clears the toast, so the taps between
 * them must stay in that order.
 */
package com.dalvirex.Gxss;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.dalvirex.Gxss.bean.OrderListBean;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.Gxss.center.order.DetailOrderActivity;
import com.dalvirex.Gxss.center.order.OrderBaseTest;
import com.dalvirex.Gxss.center.order.PingJiaActivity;
import com.dalvirex.Gxss.center.order.SubmitOrderActivity;
import com.dalvirex.Gxss.center.order.TouSuActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The orders tab: the member's orders, their labels and the actions each state offers, paging. */
public class Fragment3Test extends OrderBaseTest {

    @Test
    public void ordersTabListsTheSubmittedOrder() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        fillCart("101", 2, "104", 1);
        SubmitOrderActivity submit = checkout(main, "老郑州烩面馆");
        tap(submit, R.id.cb_hdfkuan);
        tap(submit, R.id.sub);
        // Waiting for the submit screen to finish means the order is stored before the tab is
        // first shown and loads it.
        waitFor(submit::isFinishing);

        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 1);
        View row = row(tab.listView, 0);
        assertEquals("老郑州烩面馆", text(row, R.id.tv_title));
        assertEquals("羊肉烩面", text(row, R.id.tv_stitle));
        assertEquals("￥35.5", text(row, R.id.tv_price));
        assertEquals("已付款", text(row, R.id.tv_state));
        assertEquals(DetailOrderActivity.class.getName(), opens(row));
    }

    @Test
    public void eachStateOffersItsActions() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        giveMoney(100);
        String unpaid = order("1", "0", "101", 2);
        String cash = order("1", "3", "101", 2);
        String balance = order("1", "4", "101", 2);
        String[] later = new String[5];
        // later[i] ends in state i + 2, so later[4] (state 6) is row 0 and later[0] (state 2) is
        // row 4.
        for (int i = 0; i < 5; i++) {
            later[i] = order("1", "3", "101", 2);
            moveTo(later[i], String.valueOf(i + 2));
        }
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        // Three seeded orders plus the five moved ones make eight rows.
        waitFor(() -> rows(tab.listView) == 8);
        // Newest first: states 6, 5, 4, 3, 2, then 1 (balance), 1 (cash), 0.
        String[][] shown = {{"拒绝接收", "再来一单", "去评价"}, {"已完成", "再来一单", "去评价"}, {"配送中", "再来一单", "确认送达"},
                {"拒绝接单", "再来一单", "投诉"}, {"已接单", "再来一单", "催单"}, {"已付款", "申请退款", "催单"},
                {"已付款", "取消订单", "催单"}, {"待支付", "取消订单", "去支付"}};
        for (int i = 0; i < 8; i++) {
            View row = row(tab.listView, i);
            assertEquals(shown[i][0], text(row, R.id.tv_state));
            assertEquals(shown[i][1], text(row, R.id.tv_qxiao));
            assertEquals(shown[i][2], text(row, R.id.zhifu));
        }
        assertEquals(PingJiaActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));
        assertEquals(PingJiaActivity.class.getName(), opens(row(tab.listView, 1).findViewById(R.id.zhifu)));
        assertEquals(TouSuActivity.class.getName(), opens(row(tab.listView, 3).findViewById(R.id.zhifu)));
        assertEquals(ShopActivity.class.getName(), opens(row(tab.listView, 4).findViewById(R.id.tv_qxiao)));
        // Tapping the remind button on the state-2 row starts no screen. It sends the remind
        // request, whose toast is awaited next and whose log entry sits at index 2 of that order.
        assertNull(opens(row(tab.listView, 4).findViewById(R.id.zhifu)));
        waitForToast("催单成功");
        assertEquals("催单", stored(later[0]).log.get(2).get("title"));
        assertEquals(ChoosPayTypeActivity.class.getName(), opens(row(tab.listView, 7).findViewById(R.id.zhifu)));
        assertEquals(unpaid, opened.getStringExtra("orderSn"));
        // Two units of product 101 give the 30.0 total passed to the payment screen.
        assertEquals("30.0", opened.getStringExtra("orderAmount"));

        // Cancelling the unpaid order (row 7) and then the cash order (row 6) deletes each from
        // the store. The balance order, which is still row 5 after both deletions, moves to state
        // 11 with a refund toast.
        tap(row(tab.listView, 7), R.id.tv_qxiao);
        confirm();
        waitFor(() -> rows(tab.listView) == 7);
        assertNull(stored(unpaid));
        tap(row(tab.listView, 6), R.id.tv_qxiao);
        confirm();
        waitFor(() -> rows(tab.listView) == 6);
        assertNull(stored(cash));
        tap(row(tab.listView, 5), R.id.tv_qxiao);
        confirm();
        waitForToast("申请成功");
        assertEquals("11", stored(balance).state);

        // Row 2 is later[2], in state 4. Confirming delivery moves it to state 5.
        tap(row(tab.listView, 2), R.id.zhifu);
        waitForToast("确认成功");
        assertEquals("5", stored(later[2]).state);
        // The reload lists states 0 to 6 only: the refund order is on the refund list.
        waitFor(() -> rows(tab.listView) == 5 && text(row(tab.listView, 2), R.id.tv_state).equals("已完成"));
    }

    /** Waits for the failed request's error toast; by then the loading dialog is gone. */
    private void failed() {
        // String.valueOf lets the check run before any toast exists, when the latest text is null.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(d instanceof ProgressDialog && d.isShowing());
        // Resetting means the next call waits for a new error toast instead of matching this one.
        ShadowToast.reset();
    }

    @Test
    public void failedRequestsEndTheLoadingAndAFailedPageIsAskedAgain() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        giveMoney(100);
        // There are 21 orders in all. The first page holds 20, so the oldest cash order only
        // arrives with the retried page.
        for (int i = 0; i < 16; i++) {
            order("3", "3", "301", 1);
        }
        order("3", "0", "301", 1);
        order("3", "4", "301", 1);
        moveTo(order("3", "3", "301", 1), "2");
        moveTo(order("3", "3", "301", 1), "4");
        order("3", "3", "301", 1);
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 20);

        Utils.BaseUrl = "http://127.0.0.1:1/";
        // Refreshing is cleared first, so the later isRefreshing check shows what the failed
        // request left behind.
        tab.listView.setRefreshing(false);
        tab.onPullUpToRefresh(tab.listView);
        failed();
        assertFalse(tab.listView.isRefreshing());
        // Newest first: cash (delete), in delivery (confirm), accepted (remind), balance (refund), unpaid (cancel).
        tap(row(tab.listView, 0), R.id.tv_qxiao);
        confirm();
        failed();
        tap(row(tab.listView, 1), R.id.zhifu);
        failed();
        tap(row(tab.listView, 2), R.id.zhifu);
        failed();
        tap(row(tab.listView, 3), R.id.tv_qxiao);
        confirm();
        failed();
        tap(row(tab.listView, 4), R.id.tv_qxiao);
        confirm();
        failed();

        Utils.BaseUrl = server.url();
        // The same page is asked again. Reaching 21 rows shows the failed page was not skipped.
        tab.onPullUpToRefresh(tab.listView);
        waitFor(() -> rows(tab.listView) == 21);
    }

    @Test
    public void pagedByPullUpAndRefreshedByPullDown() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // first is the oldest of 21 orders, so after the pull-up it is the last item.
        String first = order("3", "3", "301", 1);
        for (int i = 0; i < 20; i++) {
            order("3", "3", "301", 1);
        }
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 20);
        tab.onPullUpToRefresh(tab.listView);
        waitFor(() -> rows(tab.listView) == 21);
        // List positions run one past the row index: the 21st row is at position 21, and the
        // newest row is at position 1.
        assertEquals(first, ((OrderListBean.OderResult) tab.listView.getRefreshableView()
                .getItemAtPosition(21)).getOrderSn());
        String newest = order("3", "3", "301", 1);
        tab.onPullDownToRefresh(tab.listView);
        // Pulling down goes back to the first page: 20 of the now 22 orders, with the order just
        // made on top.
        waitFor(() -> rows(tab.listView) == 20);
        assertEquals(newest, ((OrderListBean.OderResult) tab.listView.getRefreshableView()
                .getItemAtPosition(1)).getOrderSn());
    }
}
