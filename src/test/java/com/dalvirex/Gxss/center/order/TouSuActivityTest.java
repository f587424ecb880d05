/*
 * Drives a complaint from the orders tab about an order moved to the refused state. The row's
 * zhifu button opens TouSuActivity, and empty text is turned down with a toast. The complaint that
 * is sent is then read back from the order stored on the test server.
 */
package com.dalvirex.Gxss.center.order;

import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A complaint about a refused order, from the orders tab. */
public class TouSuActivityTest extends OrderBaseTest {

    @Test
    public void complaintIsSentAndEmptyTextRefused() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        String refused = order("1", "3", "101", 2);
        moveTo(refused, "3");
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 1);
        assertEquals(TouSuActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));
        TouSuActivity complain = openedScreen(TouSuActivity.class);
        // The contact field comes filled with the logged-in phone, and the stored complaint
        // records that same phone as its telephone.
        assertEquals(PHONE, text(complain, R.id.et_lianxi));
        tap(complain, R.id.tv_ok);
        waitForToast("请输入您的建议");
        type(complain, R.id.et_yjian, "拒单也不说明原因");
        tap(complain, R.id.tv_ok);
        waitForToast("投诉成功");
        assertTrue(complain.isFinishing());
        assertEquals("拒单也不说明原因", stored(refused).complaints.get(0).get("content"));
        assertEquals(PHONE, stored(refused).complaints.get(0).get("telephone"));
    }
}
