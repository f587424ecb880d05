package com.dalvirex.Gxss.center.shoucang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Favourites (f47): the member's favourite shops with their distance; a row opens the shop. */
public class FavouritesTest extends CenterTestBase {

    @Test
    public void listsFavouriteShopsWithDistanceAndOpensOne() throws Exception {
        newUserLogsIn();
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        waitFor(() -> Utils.isStrCanUse(Utils.getLat(main)));
        // Favourites are made on the shop screen (api/member/collect/collectShop); put in here.
        member().collectShops.add("1");
        member().collectShops.add("3");

        MyShouCangActivity screen = openFromProfile(R.id.f47, MyShouCangActivity.class).get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        assertEquals("老郑州烩面馆", ((TextView) row(list, 0).findViewById(R.id.tv_prdname)).getText().toString());
        assertEquals("距离：0.30km", ((TextView) row(list, 0).findViewById(R.id.tv_prddistance)).getText().toString());
        assertEquals("月销 826", ((TextView) row(list, 0).findViewById(R.id.tv_prdxiaoliang)).getText().toString());

        click(row(list, 0));
        Intent shop = next(ShopActivity.class);
        assertEquals("1", shop.getStringExtra("shopUid"));
        assertEquals("老郑州烩面馆", shop.getStringExtra("shopName"));
        assertEquals("0.30", shop.getStringExtra("distance"));
    }
}
