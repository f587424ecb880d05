/*
 * Tests for the home-service screen. The first test posts a service with a picked type and time
 * and checks the saved post. It then has the service side accept it with a quote of 1, makes one
 * opening fail, gives the member money and pays from the balance. The price paid comes from the
 * service type, not from the quote. The second test checks each required field in order.
 */
package com.dalvirex.Gxss.tongchengservice;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.server.ServiceApi;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home service: the post priced by its type, its checks, and balance payment. */
public class TongChengFuwuActivityTest extends TongChengFlowsTest {

    @Test
    public void serviceIsPostedPricedByItsTypeAndPaidFromBalance() {
        MainActivity main = newMember();
        tap(main, R.id.bt_24submit);
        TongChengFuwuActivity form = next(TongChengFuwuActivity.class);
        tap(form, R.id.lt_sertype);
        // Item 1 of the service type list is 家政保洁, and it is posted as serviceType "2".
        assertEquals("家政保洁", pickItem(1));
        tap(form, R.id.lt_time);
        confirm();
        type(form, R.id.et_fwaddr, "伏牛路88号3楼");
        type(form, R.id.et_fwnrong, "全屋保洁");
        type(form, R.id.et_fwyqiu, "自带工具");
        type(form, R.id.et_lxfshi, "13900000005");
        tap(form, R.id.submit);
        waitForToast("成功");
        Map<String, Object> p = post();
        assertEquals("同城服务", p.get("type"));
        assertEquals("2", p.get("serviceType"));
        assertEquals("全屋保洁", p.get("content"));

        // The type's price holds, whatever the service side quotes.
        ServiceApi.accept(server.store, uid(), 1);
        // While the post's detail is unreachable, submit3 leaves the screen open.
        TongChengFuwuActivity failed = openPostUnreached(main, R.id.rb_2, TongChengFuwuActivity.class);
        tap(failed, R.id.submit3);
        assertFalse(failed.isFinishing());
        giveMoney(100);
        TongChengFuwuActivity shown = openPost(main, R.id.rb_2, TongChengFuwuActivity.class, R.id.et_fwaddr);
        assertEquals("家政保洁", text(shown, R.id.tv_sertype));
        // The total is 80.00 for this type, although the accepted quote was 1.
        assertEquals("80.00", text(shown, R.id.tv_fuwuzongmoney));
        assertFalse(shown.findViewById(R.id.et_fwnrong).isEnabled());
        // submit2 pays from the balance, which moves the post to state "2".
        tap(shown, R.id.submit2);
        waitForToast("支付成功");
        assertEquals("2", post().get("state"));
        // 100 given minus the 80.00 price leaves 20.
        assertEquals(20.0, member().money, 0.001);
    }

    @Test
    public void formChecksEachFieldInTurn() {
        TongChengFuwuActivity form = open(R.id.bt_24submit, TongChengFuwuActivity.class);
        // The city prefilled from the location is cleared so its toast comes up third.
        type(form, R.id.et_city, "");
        int[] fields = {R.id.tv_sertype, R.id.et_time, R.id.et_city, R.id.et_fwaddr, R.id.et_fwnrong, R.id.et_fwyqiu,
                R.id.et_lxfshi};
        String[] toasts = {"请选择服务类型", "请选择时间", "请输入当前城市", "请输入服务地址", "请输入服务内容", "请输入服务要求",
                "请输入联系方式"};
        // Each submit's toast names the first empty field, which is then filled with "1"; no post
        // is ever saved.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(toasts[i], check(form, R.id.submit));
            type(form, fields[i], "1");
        }
        assertTrue(server.store.posts.isEmpty());
    }
}
