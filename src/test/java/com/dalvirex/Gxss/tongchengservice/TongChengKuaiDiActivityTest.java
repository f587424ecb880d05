/*
 * Tests for the express-delivery screen. posted opens the form from the services tab and uses fill
 * to pick a time and a goods type and type the sender, receiver and goods. It submits and returns
 * the main screen, where my posts are then opened on each state tab. The tests cover paying from
 * the balance, the checks on each field, the tabs from rb_1 (unaccepted) to rb_4 (finished) with
 * their edit, offline payment, locking and deletion, and a balance that is short of the fee.
 */
package com.dalvirex.Gxss.tongchengservice;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.server.ServiceApi;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Express delivery: the post, its checks, its states, and its payment. */
public class TongChengKuaiDiActivityTest extends TongChengFlowsTest {

    /** Fills the form as a sender does: picks the time and the goods type, types the rest; answers the type picked. */
    private String fill(TongChengKuaiDiActivity form) {
        tap(form, R.id.lt_time);
        confirm();
        tap(form, R.id.lt_wplxing);
        // Item 2 of the goods type list is 数码产品, and it is posted as goodsType "3".
        String goodsType = pickItem(2);
        type(form, R.id.et_fhaddr, "伏牛路88号");
        type(form, R.id.et_fhren, "张三");
        type(form, R.id.et_fhtel, "13900000001");
        type(form, R.id.et_shaddr, "建设路99号");
        type(form, R.id.et_shren, "李四");
        type(form, R.id.et_shtel, "13900000002");
        type(form, R.id.et_wpname, "手机");
        type(form, R.id.et_jge, "3000");
        type(form, R.id.et_zliang, "0.5");
        return goodsType;
    }

    /** Posts an express job through the services tab; answers the main screen. */
    private MainActivity posted() {
        MainActivity main = newMember();
        tap(main, R.id.bt_21submit);
        TongChengKuaiDiActivity form = next(TongChengKuaiDiActivity.class);
        assertEquals("郑州市", text(form, R.id.et_city));
        assertEquals("数码产品", fill(form));
        // The picker's default time is shown as yyyy-MM-dd HH:mm, for example 2024-01-05 09:30.
        assertTrue(text(form, R.id.et_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        tap(form, R.id.submit);
        waitForToast("成功");
        assertTrue(form.isFinishing());
        return main;
    }

    @Test
    public void expressIsPostedAcceptedAndPaidFromBalance() {
        MainActivity main = posted();
        Map<String, Object> p = post();
        assertEquals("同城快递", p.get("type"));
        assertEquals("0", p.get("state"));
        assertEquals("3", p.get("goodsType"));
        assertEquals("数码产品", p.get("goodsTypeName"));
        assertEquals("郑州市", p.get("cityName"));
        assertEquals("张三", p.get("contactFrom"));
        assertEquals("0.5", p.get("weight"));

        // The fee of 12 against a 50 balance sets the 38 expected after payment.
        ServiceApi.accept(server.store, uid(), 12);
        giveMoney(50);
        TongChengKuaiDiActivity shown = openPost(main, R.id.rb_2, TongChengKuaiDiActivity.class, R.id.et_wpname);
        assertEquals("手机", text(shown, R.id.et_wpname));
        assertEquals("数码产品", text(shown, R.id.et_wplxing));
        assertEquals("12.00", text(shown, R.id.tv_kuaidizongmoney));
        // With no discount, the amount to pay equals the total, 12.00.
        assertEquals("0.00", text(shown, R.id.tv_kuaidizhekou));
        assertEquals("12.00", text(shown, R.id.tv_kuaidipaymoney));
        assertEquals("线下支付", text(shown, R.id.submit));
        assertFalse(shown.findViewById(R.id.et_shaddr).isEnabled());
        tap(shown, R.id.submit2);
        waitForToast("支付成功");
        assertTrue(shown.isFinishing());
        assertEquals("2", post().get("state"));
        assertEquals(38.0, member().money, 0.001);
        // Balance payment records a trade with the post's orderSn and its amount.
        assertEquals(p.get("orderSn"), member().trades.get(0).get("orderSn"));
        assertEquals("12.00", member().trades.get(0).get("amount"));
    }

    @Test
    public void formChecksEachFieldInTurnAndTheTypeIsPicked() {
        TongChengKuaiDiActivity form = open(R.id.bt_21submit, TongChengKuaiDiActivity.class);
        // The city comes prefilled, so it is cleared here to make its check come second.
        type(form, R.id.et_city, "");
        int[] fields = {R.id.et_time, R.id.et_city, R.id.et_fhaddr, R.id.et_fhren, R.id.et_fhtel, R.id.et_shaddr,
                R.id.et_shren, R.id.et_shtel, R.id.et_wplxing, R.id.et_wpname, R.id.et_jge, R.id.et_zliang};
        String[] toasts = {"请选择时间", "请输入城市", "请输入发货地址", "请输入发货人", "请输入发货电话", "请输入收货地址",
                "请输入收货人", "请输入收货电话", "请选择物品类型", "请输入物品名称", "请输入价值", "请输入重量"};
        // Each pass expects the toast for the first empty field and then fills it with "1",
        // including et_wplxing, whose text is typed in without picking a type.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(toasts[i], check(form, R.id.submit));
            type(form, fields[i], "1");
        }
        // A type typed in, not picked, has no id: the stand-in refuses it.
        tap(form, R.id.submit);
        // The type typed in has no id, so the post is refused with the same toast as a missing
        // type.
        waitForToast("请选择物品类型");
        assertTrue(server.store.posts.isEmpty());
    }

    @Test
    public void statesEditPayOfflineLockAndDelete() {
        MainActivity main = posted();
        TongChengKuaiDiActivity shown = openPost(main, R.id.rb_1, TongChengKuaiDiActivity.class, R.id.et_wpname);
        // An unaccepted post opens in edit mode and hides the payment block.
        assertEquals("修改", text(shown, R.id.submit));
        assertEquals(View.GONE, shown.findViewById(R.id.payover_linear).getVisibility());
        type(shown, R.id.et_wpname, "平板");
        tap(shown, R.id.submit);
        waitForToast("成功");
        assertEquals("平板", post().get("goodsName"));
        // Editing updates goodsName on the existing post instead of adding a second one.
        assertEquals(1, server.store.posts.size());

        ServiceApi.accept(server.store, uid(), 12);
        shown = openPost(main, R.id.rb_2, TongChengKuaiDiActivity.class, R.id.et_wpname);
        // On an accepted post, submit is the offline-payment button, so state becomes "2" while
        // the balance stays at 0.
        tap(shown, R.id.submit);
        waitForToast("成功");
        assertEquals("2", post().get("state"));
        assertEquals(0.0, member().money, 0.001);

        // After take, the post is in progress, so all three buttons are hidden and its fields and
        // type picker are locked.
        ServiceApi.take(server.store, uid());
        shown = openPost(main, R.id.rb_3, TongChengKuaiDiActivity.class, R.id.et_wpname);
        for (int id : new int[]{R.id.submit, R.id.submit2, R.id.submit3}) {
            assertEquals(View.GONE, shown.findViewById(id).getVisibility());
        }
        assertFalse(shown.findViewById(R.id.et_wpname).isEnabled());
        assertFalse(shown.findViewById(R.id.lt_wplxing).isClickable());
        ImageView qr = (ImageView) shown.findViewById(R.id.iv_erweima);
        // Picasso hands the image over after a batching delay, so the clock has to move.
        waitFor(() -> {
            // Each poll moves the main looper's clock by 300 ms until the QR drawable arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return qr.getDrawable() != null;
        });

        // A finished post offers only deletion, which asks for confirmation before it removes the
        // post from the store.
        ServiceApi.finish(server.store, uid());
        shown = openPost(main, R.id.rb_4, TongChengKuaiDiActivity.class, R.id.et_wpname);
        assertEquals("删除", text(shown, R.id.submit));
        assertFalse(shown.findViewById(R.id.et_zliang).isEnabled());
        tap(shown, R.id.submit);
        confirm();
        waitForToast("成功");
        assertTrue(server.store.posts.isEmpty());
    }

    @Test
    public void balanceShortOfTheFeeLeavesThePostToPay() {
        MainActivity main = posted();
        ServiceApi.accept(server.store, uid(), 12);
        TongChengKuaiDiActivity failed = openPostUnreached(main, R.id.rb_2, TongChengKuaiDiActivity.class);
        tap(failed, R.id.submit3);
        assertFalse(failed.isFinishing());
        // 10 is less than the fee of 12, so balance payment is refused.
        giveMoney(10);
        TongChengKuaiDiActivity shown = openPost(main, R.id.rb_2, TongChengKuaiDiActivity.class, R.id.et_wpname);
        tap(shown, R.id.submit2);
        waitForToast("余额不足");
        // After the refusal the post stays in state "1" and the balance is untouched at 10.
        assertEquals("1", post().get("state"));
        assertEquals(10.0, member().money, 0.001);
    }
}
