/*
 * Tests the order detail screen and the status log it opens. Orders are placed by OrderBaseTest
 * posting to the server, and moved between states by moveTo or OrderApi. detail(...) builds the
 * screen directly with the extras the app passes and waits for the order number to show.
 * opens(...) and openedScreen(...) follow a real tap instead. The first test checks prices,
 * address, items and the log's 催单 and cancel; the second checks, state by state, what the buttons
 * say and which screens they open.
 */
package com.dalvirex.Gxss.center.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.QianBaoActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.server.OrderApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The order detail, its state buttons and the status log. */
public class DetailOrderActivityTest extends OrderBaseTest {

    /** The detail as Fragment3 and MyTuiKuanActivity open it, once loaded. */
    private ActivityController<DetailOrderActivity> detail(String orderSn, String state) {
        // setup() creates, starts and resumes the screen, so it starts loading at once.
        ActivityController<DetailOrderActivity> c = Robolectric.buildActivity(DetailOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailOrderActivity.class)
                        .putExtra("orderSn", orderSn).putExtra("orderState", state)).setup();
        // The order number shows only once the detail has loaded, so later reads see loaded data.
        waitFor(() -> text(c.get(), R.id.tv_ddhao).equals(orderSn));
        return c;
    }

    @Test
    public void detailShowsTheOrderAndItsStatusLog() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // PayType "3" with food 101 twice and 104 once: goods ￥41.0 + packing 2.5 + delivery 3.0 −
        // discount 11.0 = ￥35.5. It shows as 货到付款.
        String orderSn = order("1", "3", "101", 2, "104", 1);
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 1);
        assertEquals(DetailOrderActivity.class.getName(), opens(row(tab.listView, 0)));
        DetailOrderActivity detail = openedScreen(DetailOrderActivity.class);
        waitFor(() -> text(detail, R.id.tv_ddhao).equals(orderSn));
        assertEquals("￥41.0", text(detail, R.id.tv_cartprice));
        assertEquals("￥2.5", text(detail, R.id.tv_dbaoprice));
        assertEquals("￥3.0", text(detail, R.id.tv_psongprice));
        assertEquals("-￥11.0", text(detail, R.id.tv_yh));
        assertEquals("￥35.5", text(detail, R.id.tv_subprice));
        assertEquals("张三 13800000001 郑州市金水区花园路1号", text(detail, R.id.tv_shxxi));
        assertEquals("货到付款", text(detail, R.id.tv_zffangshi));
        assertEquals("立即配送", text(detail, R.id.tv_hopetime));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.linear_orddetailactivity)).getChildCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.lt_cartitem)).getChildCount());
        // With payType "3" the order counts as paid and waits for the shop, so cancel and 催单 are
        // offered.
        assertEquals("订单已支付，等待商家接单", text(detail, R.id.tv_state1));
        assertEquals("取消订单", text(detail, R.id.cancel));
        assertEquals("催单", text(detail, R.id.zhifu));
        // The map stays hidden before any courier is dispatched.
        assertEquals(View.GONE, detail.findViewById(R.id.bmapView).getVisibility());

        assertEquals(OrderStateActivity.class.getName(), opens(detail.findViewById(R.id.tv_statemore)));
        OrderStateActivity log = openedScreen(OrderStateActivity.class);
        waitFor(() -> rows(log.listView) == 1);
        assertEquals("订单已提交", text(row(log.listView, 0), R.id.tv_state));
        assertEquals("取消订单", text(log, R.id.tv_bottom1));
        // 催单 adds a second log entry, which shows only after a pull-down reload.
        tap(log, R.id.tv_bottom2);
        waitForToast("催单成功");
        log.onPullDownToRefresh(log.listView);
        waitFor(() -> rows(log.listView) == 2);
        assertEquals("催单", text(row(log.listView, 1), R.id.tv_state));
        // Cancelling and confirming closes the log and removes the order from the store.
        tap(log, R.id.tv_bottom1);
        confirm();
        waitFor(log::isFinishing);
        assertNull(stored(orderSn));
    }

    @Test
    public void stateButtonsActAsLabelled() throws Exception {
        registerAndLogIn();
        giveAddress();
        String accepted = order("1", "3", "101", 2);
        moveTo(accepted, "2");
        ActivityController<DetailOrderActivity> c = detail(accepted, "2");
        // An accepted order's second button stays disabled until a courier is dispatched.
        assertFalse(c.get().findViewById(R.id.zhifu).isEnabled());
        // Dispatched while the detail is behind another screen: back on it, delivery can be confirmed.
        c.pause();
        // Dispatched straight in the store, with no screen action.
        OrderApi.dispatch(server.store, accepted, "7");
        // Resuming reloads the detail, turning the button into 确认送达.
        c.resume();
        waitFor(() -> text(c.get(), R.id.zhifu).equals("确认送达"));
        assertTrue(c.get().findViewById(R.id.zhifu).isEnabled());
        tap(c.get(), R.id.zhifu);
        waitForToast("确认成功");
        // Confirming delivery sets state "5".
        assertEquals("5", stored(accepted).state);

        String refusedOnDelivery = order("1", "3", "101", 2);
        // State "6" offers 再来一单, which leads to the shop, and 去评价.
        moveTo(refusedOnDelivery, "6");
        DetailOrderActivity d = detail(refusedOnDelivery, "6").get();
        assertEquals("再来一单", text(d, R.id.cancel));
        assertEquals(ShopActivity.class.getName(), opens(d.findViewById(R.id.cancel)));
        assertEquals("去评价", text(d, R.id.zhifu));
        assertEquals(PingJiaActivity.class.getName(), opens(d.findViewById(R.id.zhifu)));

        giveMoney(100);
        // The member is given money before this payType "4" order. A refund is then asked for, and
        // the detail is opened with state "11".
        String refund = order("1", "4", "101", 2);
        post("api/member/order/applyForRefund", "orderSn", refund);
        d = detail(refund, "11").get();
        assertEquals("申请退款成功", text(d, R.id.tv_state1));
        assertEquals(ShopActivity.class.getName(), opens(d.findViewById(R.id.cancel)));
        assertEquals("投诉", text(d, R.id.zhifu));
        assertEquals(TouSuActivity.class.getName(), opens(d.findViewById(R.id.zhifu)));

        String refused = order("1", "3", "101", 2);
        moveTo(refused, "3");
        // The status log is opened from a refused order, state "3".
        opens(detail(refused, "3").get().findViewById(R.id.tv_statemore));
        OrderStateActivity log = openedScreen(OrderStateActivity.class);
        // The log's third button leads to the wallet.
        assertEquals("查看退款", text(log, R.id.tv_bottom3));
        assertEquals(QianBaoActivity.class.getName(), opens(log.findViewById(R.id.tv_bottom3)));

        // An unpaid order, payType "0", offers 立即支付. It opens the chooser with 35.0, which is food
        // 101 twice and no 104.
        String unpaid = order("1", "0", "101", 2);
        d = detail(unpaid, "0").get();
        assertEquals("立即支付", text(d, R.id.zhifu));
        assertEquals(ChoosPayTypeActivity.class.getName(), opens(d.findViewById(R.id.zhifu)));
        // opened was set by the opens(...) call just above.
        assertEquals("35.0", opened.getStringExtra("orderAmount"));
    }
}
