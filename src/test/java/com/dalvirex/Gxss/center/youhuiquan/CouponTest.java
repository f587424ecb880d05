/*
 * Opens the coupon screen from the profile and checks that its list is empty. It then taps the
 * three tabs in the order 1, 2, 0 so that each tab is both entered and left.
 */
package com.dalvirex.Gxss.center.youhuiquan;

import android.view.View;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Coupons (f42): the screen has no data source; its tabs move the underline. */
public class CouponTest extends CenterTestBase {

    @Test
    public void opensEmptyAndItsTabsSwitch() throws Exception {
        main = registerAndLogIn();
        MyYouHuiQuanActivity coupons = openFromProfile(R.id.f42, MyYouHuiQuanActivity.class).get();
        assertEquals(0, rows((PullToRefreshListView) coupons.findViewById(R.id.listView)));
        int[] tabs = {R.id.rb_1, R.id.rb_2, R.id.rb_3};
        int[] lines = {R.id.tv_line1, R.id.tv_line2, R.id.tv_line3};
        for (int tab : new int[] {1, 2, 0}) {
            tap(coupons.findViewById(tabs[tab]));
            for (int i = 0; i < 3; i++) {
                // After each tap only the chosen tab's line is VISIBLE. The other two are
                // INVISIBLE rather than GONE, so they keep their space in the layout.
                assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, coupons.findViewById(lines[i]).getVisibility());
            }
        }
    }
}
