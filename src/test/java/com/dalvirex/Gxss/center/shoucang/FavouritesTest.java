package com.dalvirex.Gxss.center.shoucang;

import android.content.Intent;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Favourites (f47): the member's favourite shops with their distance; a row opens the shop. */
public class FavouritesTest extends CenterTestBase {

    @Test
    public void listsFavouriteShopsWithDistanceAndOpensOne() throws Exception {
        main = located(registerAndLogIn());
        // Favourites are made on the shop screen (api/member/collect/collectShop); put in here.
        member().collectShops.add("1");
        member().collectShops.add("3");

        MyShouCangActivity screen = openFromProfile(R.id.f47, MyShouCangActivity.class).get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        assertEquals("老郑州烩面馆", text(row(list, 0), R.id.tv_prdname));
        assertEquals("距离：0.30km", text(row(list, 0), R.id.tv_prddistance));
        assertEquals("月销 826", text(row(list, 0), R.id.tv_prdxiaoliang));

        tap(row(list, 0));
        Intent shop = started(ShopActivity.class);
        assertEquals("1", shop.getStringExtra("shopUid"));
        assertEquals("老郑州烩面馆", shop.getStringExtra("shopName"));
        assertEquals("0.30", shop.getStringExtra("distance"));
    }
}
