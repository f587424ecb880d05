/*
 * Tests the VIP card screen. It waits until the level list has one view per level in the server's
 * store, checks the first and third levels' text, and checks that the recharge button starts the
 * amount input screen.
 */
package com.dalvirex.Gxss.center.myvipcard;

import android.widget.LinearLayout;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.dalvirex.Gxss.center.InputQianbaoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** VIP card (f45): the membership levels and their discounts; its recharge button. */
public class VipCardTest extends CenterTestBase {

    @Test
    public void showsTheLevelsAndTheirDiscounts() throws Exception {
        main = registerAndLogIn();
        MyVipCardActivity card = openFromProfile(R.id.f45, MyVipCardActivity.class).get();
        LinearLayout levels = (LinearLayout) card.findViewById(R.id.linear_level);
        // The screen adds one child view per level, so the counts match once loading is done.
        waitFor(() -> levels.getChildCount() == server.store.levels.size());
        LinearLayout first = (LinearLayout) levels.getChildAt(0);
        assertEquals("累计充值满", text(first, R.id.tv_descriptest));
        assertEquals("500", text(first, R.id.tv_level_money));
        assertEquals("9.5", text(first, R.id.tv_levle_discount));
        LinearLayout third = (LinearLayout) levels.getChildAt(2);
        // The third level says 一次 where the first says 累计, so both wordings are checked.
        assertEquals("一次充值满", text(third, R.id.tv_descriptest));
        assertEquals("300", text(third, R.id.tv_level_money));

        tap(card, R.id.btn_chongzhi);
        // This checks only that the input screen is started.
        started(InputQianbaoActivity.class);
    }
}
