/*
 * Checks the checkout screen reached from a shop's cart. Each test reads the totals and discount
 * rows the screen draws, taps a pay type and submit, and then inspects what the test server
 * stored: the order, the member's balance and trades, and the emptied cart. Each test first sets
 * up a member, an address and a cart through the base class, so every figure below comes from the
 * seeded shops.
 */
package com.dalvirex.Gxss.center.order;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.server.OrderApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout from a shop's cart: the screen's totals, the address, the stand-in's order, the pay types. */
public class SubmitOrderActivityTest extends OrderBaseTest {

    @Test
    public void cashOnDeliveryOrderIsBuiltFromTheCart() {
        ShopActivity shop = openShop(registerAndLogIn(), "老郑州烩面馆");
        // Two of dish 0 at 18 each make 36; dish 0 of the second menu type then adds 5, which
        // gives the 41 asserted below.
        plus(shop, 0, "共￥18.0");
        plus(shop, 0, "共￥36.0");
        ListView types = shop.findViewById(R.id.listView1);
        tap(types.getAdapter().getView(1, null, types));
        plus(shop, 1, "共￥41.0");
        SubmitOrderActivity submit = checkout(shop);
        pickNewAddress(submit);
        assertEquals("郑州市金水区花园路1号", text(submit, R.id.tv_select));
        assertEquals("￥41.0", text(submit, R.id.tv_cartprice));
        assertEquals("￥2.5", text(submit, R.id.tv_dbaoprice));
        assertEquals("￥3.0", text(submit, R.id.tv_psongprice));
        // New user: 新用户立减 5; 41 reaches 满30减6.
        assertEquals(2, ((LinearLayout) submit.findViewById(R.id.linear_cartactivity)).getChildCount());
        // The two cuts add up to 5 + 6 = 11, so the amount due is 41 + 2.5 + 3.0 - 11 = 35.5.
        assertEquals("-￥11.0", text(submit, R.id.tv_youhui));
        assertEquals("需付￥35.5", text(submit, R.id.goodsTotalMoney));

        tap(submit, R.id.tv_sdsjian);
        // The time dialog is read through its shadow, and item 1's text is kept so both the screen
        // and the stored order can be compared with what was picked.
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        String time = times.getListView().getAdapter().getItem(1).toString();
        shadowOf(times).clickOnItem(1);
        assertEquals(time, text(submit, R.id.tv_sdsjian));
        type(submit, R.id.et_bzhu, "少放辣");
        tap(submit, R.id.cb_hdfkuan);
        tap(submit, R.id.sub);
        waitForToast("提交成功,可在订单查看");
        assertTrue(submit.isFinishing());

        OrderApi.Order o = server.store.orders.get(0);
        // Cash on delivery stores pay type "3" with state "1". The amount paid equals the screen's
        // 35.5, and the shop's cart is emptied once the order is made.
        assertEquals("1", o.state);
        assertEquals("3", o.payType);
        assertEquals(35.5, o.memberPayAmount, 0);
        assertEquals(time, o.hopeArriveTime);
        assertEquals("少放辣", o.remark);
        assertEquals("郑州市金水区花园路1号", o.address);
        assertEquals(2, o.items.size());
        assertTrue(server.store.cart(member(), "1").isEmpty());
    }

    @Test
    public void balancePaymentTakesTheMoney() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        giveMoney(50);
        fillCart("101", 2, "104", 1);
        SubmitOrderActivity submit = checkout(main, "老郑州烩面馆");
        // The screen shows the balance given above; paying from it stores pay type "4" and leaves
        // 50 - 35.5 = 14.5.
        assertEquals("￥50.0", text(submit, R.id.tv_lostmoney));
        tap(submit, R.id.cb_yepay);
        tap(submit, R.id.sub);
        waitForToast("提交成功,可在订单查看");
        OrderApi.Order o = server.store.orders.get(0);
        assertEquals("1", o.state);
        assertEquals("4", o.payType);
        assertEquals(14.5, member().money, 0.001);
        assertEquals("2", member().trades.get(0).get("tradeType"));
        // The trade amount is kept as text with two decimals, so 35.5 is written as "35.50".
        assertEquals("35.50", member().trades.get(0).get("amount"));
    }

    @Test
    public void discountsOverTheTotalLeaveNothingToPayOnline() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // The shop sets its new-user cut above what the order comes to.
        server.store.shop("1").activities.get(0).cutFee = 50;
        fillCart("101", 2);
        SubmitOrderActivity submit = checkout(main, "老郑州烩面馆");
        // With a cut of 50 the discounts exceed the total, and the amount due shows 0 rather than
        // going below it; the extra passed to ChoosPayTypeActivity then reads "0.0".
        assertEquals("需付￥0", text(submit, R.id.goodsTotalMoney));
        tap(submit, R.id.cb_fukuan);
        tap(submit, R.id.sub);
        waitFor(submit::isFinishing);
        assertEquals("0.0", started(ChoosPayTypeActivity.class).getStringExtra("orderAmount"));
    }

    @Test
    public void noAddressOrTooLittleBalanceIsRefused() {
        MainActivity main = registerAndLogIn();
        fillCart("101", 2);
        SubmitOrderActivity submit = checkout(main, "老郑州烩面馆");
        tap(submit, R.id.sub);
        // Without an address, submit only shows this toast, and the check at the end confirms no
        // order was stored.
        waitForToast("请选择收货地址");

        giveAddress();
        submit = checkout(main, "老郑州烩面馆");
        tap(submit, R.id.cb_yepay);
        tap(submit, R.id.sub);
        // This member was given no money, so balance payment is refused; after both refusals the
        // store still holds no order.
        waitForToast("当前余额不足，请选择其他支付方式。");
        assertTrue(server.store.orders.isEmpty());
    }

    @Test
    public void activitiesApplyByNewUserAndAmountAndTheStandInAgrees() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // One order at shop 1 ends the member's new-user status, which is why shop 1 later shows
        // no activity rows.
        order("1", "3", "101", 2);
        // Shop 2: 满50减10 and 满80赠饮料 both reached by 96; no new-user cut there.
        fillCart("203", 2);
        SubmitOrderActivity submit = checkout(main, "川味小厨");
        LinearLayout rows = submit.findViewById(R.id.linear_cartactivity);
        assertEquals(2, rows.getChildCount());
        assertEquals("满赠优惠", text(rows.getChildAt(0), R.id.tv_newuserjian));
        assertEquals("满减优惠", text(rows.getChildAt(1), R.id.tv_newuserjian));
        assertEquals("-￥10.0", text(rows.getChildAt(1), R.id.tv_money));
        assertEquals("需付￥94.0", text(submit, R.id.goodsTotalMoney));
        tap(submit, R.id.cb_hdfkuan);
        tap(submit, R.id.sub);
        waitForToast("提交成功,可在订单查看");
        // This order is orders.get(1) because the shop-1 order placed at the start is at index 0.
        assertEquals(94.0, server.store.orders.get(1).memberPayAmount, 0);

        // Shop 1 again: no longer a new user, and 23 (over the start price 20) is below 满30减6.
        fillCart("101", 1, "104", 1);
        submit = checkout(main, "老郑州烩面馆");
        assertEquals(0, ((LinearLayout) submit.findViewById(R.id.linear_cartactivity)).getChildCount());
        assertEquals("需付￥27.5", text(submit, R.id.goodsTotalMoney));

        // Shop 4: 61.9 + 1 packing + 3 delivery - 8 (满40减8), a sum that doubles don't hold exactly.
        fillCart("401", 3, "402", 3, "403", 1);
        submit = checkout(main, "鲜果时光");
        assertEquals("需付￥57.9", text(submit, R.id.goodsTotalMoney));
    }
}
