/*
 * Tests for the errand-shopping screen. The first test posts an errand through postErrand and
 * checks the saved post. It then has the service side accept the errand with a fee, makes one
 * opening of the post fail, reopens it and pays offline. The second test fills the form field by
 * field and checks that each submit's toast names the next empty field.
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

/** Errand shopping: the post, its checks, and offline payment. */
public class TongChengDaigouActivityTest extends TongChengFlowsTest {

    @Test
    public void errandIsPostedAcceptedAndPaidOffline() {
        MainActivity main = newMember();
        postErrand(main, "感冒药");
        Map<String, Object> p = post();
        assertEquals("同城代购", p.get("type"));
        assertEquals("0", p.get("state"));
        assertEquals("30", p.get("budget"));
        assertEquals("建设路医院", p.get("buyAddress"));

        // The accepted fee of 15 replaces the budget of 30 as the total shown later.
        ServiceApi.accept(server.store, uid(), 15);
        TongChengDaigouActivity failed = openPostUnreached(main, R.id.rb_2, TongChengDaigouActivity.class);
        tap(failed, R.id.submit3);
        // With the post's detail not loaded, submit3 does nothing that closes the screen.
        assertFalse(failed.isFinishing());
        TongChengDaigouActivity shown = openPost(main, R.id.rb_2, TongChengDaigouActivity.class, R.id.et_spname);
        assertEquals("15.00", text(shown, R.id.tv_daigouzongmoney));
        assertEquals("15.00", text(shown, R.id.tv_daigoupaymoney));
        assertEquals("线下支付", text(shown, R.id.submit));
        // Once accepted, the post's fields are read-only.
        assertFalse(shown.findViewById(R.id.et_gmyqiu).isEnabled());
        tap(shown, R.id.submit);
        waitForToast("成功");
        assertTrue(shown.isFinishing());
        assertEquals("2", post().get("state"));
        // Offline payment moves the post to state "2" without recording a trade for the member.
        assertTrue(member().trades.isEmpty());
    }

    @Test
    public void formChecksEachFieldInTurn() {
        TongChengDaigouActivity form = open(R.id.bt_22submit, TongChengDaigouActivity.class);
        // The city comes prefilled from the location, so it is cleared here to make its check come
        // up in its turn.
        type(form, R.id.et_city, "");
        int[] fields = {R.id.et_spname, R.id.et_ysfyong, R.id.et_city, R.id.et_gmdzhi, R.id.et_shdzhi, R.id.et_gmyqiu,
                R.id.et_lxfshi};
        String[] toasts = {"请商品名称", "请预算费用", "请输入当前城市", "请输入购买地址", "请输入收货地址", "请输入购买要求",
                "请输入联系方式"};
        // Each pass submits, expects the toast for the first empty field, then fills that field
        // with "1"; the last field is filled but never submitted, so no post is made.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(toasts[i], check(form, R.id.submit));
            type(form, fields[i], "1");
        }
        assertTrue(server.store.posts.isEmpty());
    }
}
