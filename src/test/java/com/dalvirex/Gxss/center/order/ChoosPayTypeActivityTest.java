/*
 * Tests the payment chooser reached after checkout. An order placed from the cart opens it. WeChat
 * pay is tried and answers failure, then Alipay is tried and returns unpaid. The stored order
 * stays in state "0" throughout.
 */
package com.dalvirex.Gxss.center.order;

import android.content.Intent;

import com.alipay.PayDemoActivity;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.weixinpay.PayWxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online payment after checkout: WeChat and Alipay both answer unpaid, and the order stays unpaid. */
public class ChoosPayTypeActivityTest extends OrderBaseTest {

    @Test
    public void onlinePaymentAnswersUnpaidAndTheOrderStaysUnpaid() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // Food 101 twice and 104 once come to ￥35.5 to pay, as asserted below.
        fillCart("101", 2, "104", 1);
        SubmitOrderActivity submit = checkout(main, "老郑州烩面馆");
        tap(submit, R.id.sub);
        waitFor(submit::isFinishing);
        ChoosPayTypeActivity pay = next(ChoosPayTypeActivity.class);
        String orderSn = pay.getIntent().getStringExtra("orderSn");
        // The order is already stored before payment, in the unpaid state "0".
        assertEquals("0", stored(orderSn).state);
        assertEquals("老郑州烩面馆", text(pay, R.id.pertitle));
        assertEquals("￥35.5", text(pay, R.id.tv_zfujia));

        tap(pay, R.id.cbweixin);
        tap(pay, R.id.submitzhifu);
        // Waits until an explicit intent is queued; peek leaves it in place for next(...) to take.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null
                && shadowOf(pay).peekNextStartedActivity().getComponent() != null);
        PayWxActivity wx = next(PayWxActivity.class);
        // The prepay id handed to the WeChat screen starts with "wx".
        assertTrue(wx.getIntent().getStringExtra("prepay_id").startsWith("wx"));
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());

        tap(pay, R.id.cbzhifubao);
        tap(pay, R.id.submitzhifu);
        // Alipay is started for a result, so its intent comes from the for-result queue.
        Intent alipay = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(orderSn, alipay.getStringExtra("orderSn"));
        // The amount is passed as the string 35.5.
        assertEquals("35.5", alipay.getStringExtra("oderZmoney"));
        PayDemoActivity ali = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
        // Returning without paying keeps the chooser open and the order at "0".
        returnTo(pay, ali);
        assertFalse(pay.isFinishing());
        assertEquals("0", stored(orderSn).state);
    }
}
