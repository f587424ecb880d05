/*
 * Tests for the designated-driver screen. The first test picks a driver type and a time, types the
 * rest, posts, and checks the fields saved in server.store. The service side then accepts the post
 * with a fee of 60. One opening of the post is made to fail, and a successful reopen sends the
 * member to the online payment screen with the post's orderSn. The second test checks the form's
 * required fields one at a time.
 */
package com.dalvirex.Gxss.tongchengservice;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.server.ServiceApi;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Designated driver: the post, its checks, and online payment. */
public class TongChengDaijiaActivityTest extends TongChengFlowsTest {

    @Test
    public void driverIsPostedAcceptedAndSentToOnlinePayment() {
        MainActivity main = newMember();
        tap(main, R.id.bt_23submit);
        TongChengDaijiaActivity form = next(TongChengDaijiaActivity.class);
        tap(form, R.id.lt_dajiatype);
        // Item 1 of the type list is 商务代驾, and it is posted as driverType "2".
        assertEquals("商务代驾", pickItem(1));
        // The time picker is accepted with its default, and that value is shown in et_time.
        tap(form, R.id.lt_time);
        confirm();
        type(form, R.id.et_cfdi, "二七广场");
        type(form, R.id.et_mddi, "郑州火车站");
        type(form, R.id.et_clxhao, "大众帕萨特");
        type(form, R.id.et_lxfshi, "13900000004");
        tap(form, R.id.submit);
        waitForToast("成功");
        Map<String, Object> p = post();
        assertEquals("同城代驾", p.get("type"));
        assertEquals("2", p.get("driverType"));
        assertEquals("商务代驾", p.get("driverTypeName"));
        assertEquals("郑州市", p.get("cityName"));
        // serviceTime is whatever time the form showed.
        assertEquals(text(form, R.id.et_time), p.get("serviceTime"));

        // The service side accepts the post with a fee of 60, which later shows as 60.00.
        ServiceApi.accept(server.store, uid(), 60);
        // Online payment waits for the post's detail, which here never comes.
        TongChengDaijiaActivity failed = openPostUnreached(main, R.id.rb_2, TongChengDaijiaActivity.class);
        tap(failed, R.id.submit3);
        assertFalse(failed.isFinishing());
        TongChengDaijiaActivity shown = openPost(main, R.id.rb_2, TongChengDaijiaActivity.class, R.id.et_cfdi);
        assertEquals("商务代驾", text(shown, R.id.tv_dajiatype));
        assertEquals("60.00", text(shown, R.id.tv_daijiazongmoney));
        // Once accepted, the driver type can no longer be changed.
        assertFalse(shown.findViewById(R.id.lt_dajiatype).isClickable());
        // submit3 closes the post and opens ChoosPayTypeActivity with the post's orderSn; the post
        // stays in state "1" until paid there.
        tap(shown, R.id.submit3);
        assertTrue(shown.isFinishing());
        ChoosPayTypeActivity pay = next(ChoosPayTypeActivity.class);
        assertEquals("同城代驾", text(pay, R.id.pertitle));
        assertEquals("￥60.00", text(pay, R.id.tv_zfujia));
        assertEquals(p.get("orderSn"), pay.getIntent().getStringExtra("orderSn"));
        assertEquals("1", post().get("state"));
    }

    @Test
    public void formChecksEachFieldInTurn() {
        TongChengDaijiaActivity form = open(R.id.bt_23submit, TongChengDaijiaActivity.class);
        // The prefilled city is cleared so that its check comes up third, in its turn.
        type(form, R.id.et_city, "");
        int[] fields = {R.id.tv_dajiatype, R.id.et_time, R.id.et_city, R.id.et_cfdi, R.id.et_mddi, R.id.et_clxhao,
                R.id.et_lxfshi};
        String[] toasts = {"请选择代驾类型", "请选择时间", "请输入当前城市", "请输入出发地", "请输入目的地", "请输入车辆型号",
                "请输入联系方式"};
        // Each pass expects the toast for the first empty field and then fills it with "1";
        // tv_dajiatype is typed into directly rather than picked.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(toasts[i], check(form, R.id.submit));
            type(form, fields[i], "1");
        }
        assertTrue(server.store.posts.isEmpty());
    }
}
