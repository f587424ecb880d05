/*
 * Marks two shops as favourites through the check box on each shop's page, then opens the
 * favourites screen from the profile. It checks the rows that screen lists and the intent a row
 * starts.
 */
package com.dalvirex.Gxss.center.shoucang;

import android.content.Intent;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Favourites (f47): shops made favourite on their page, listed with their distance; a row opens the shop. */
public class FavouritesTest extends CenterTestBase {

    @Test
    public void listsFavouriteShopsWithDistanceAndOpensOne() throws Exception {
        main = shops(registerAndLogIn());
        for (String name : new String[] {"老郑州烩面馆", "丹尼斯便利超市"}) {
            tap(openShop(main, name), R.id.cb_scang);
            waitForToast("收藏成功");
        }

        MyShouCangActivity screen = openFromProfile(R.id.f47, MyShouCangActivity.class).get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        assertEquals("老郑州烩面馆", text(row(list, 0), R.id.tv_prdname));
        // The distance is shown to two decimals with km, and the same "0.30" is passed to
        // ShopActivity as a string extra.
        assertEquals("距离：0.30km", text(row(list, 0), R.id.tv_prddistance));
        assertEquals("月销 826", text(row(list, 0), R.id.tv_prdxiaoliang));

        // Tapping the row passes the shop's uid, name and distance; ShopActivity is only recorded
        // as started here, not built.
        tap(row(list, 0));
        Intent shop = started(ShopActivity.class);
        assertEquals("1", shop.getStringExtra("shopUid"));
        assertEquals("老郑州烩面馆", shop.getStringExtra("shopName"));
        assertEquals("0.30", shop.getStringExtra("distance"));
    }
}
