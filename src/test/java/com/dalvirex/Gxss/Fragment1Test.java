/*
 * Robolectric tests of the home page against the local API server. Each test starts the app and
 * either grants or refuses the location. It then checks the stored fix, the banner pager, the shop
 * rows and their fields, the menus and check box that requery the shops, the category entries,
 * pull-to-refresh and the permission paths.
 */
package com.dalvirex.Gxss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvirex.Gxss.canyin.CanYinListActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.Gxss.shop.ShopFlowsTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page: the location fix, the banners, the nearby shops and their menus. */
public class Fragment1Test extends ShopFlowsTest {

    /**
     * All nine shops in the order the home page shows them with no filter; later tests compare
     * against this list.
     */
    static final List<String> BY_STARS = Arrays.asList("花语蛋糕坊", "鲜果时光", "康佳大药房", "老郑州烩面馆",
            "马家牛肉拉面", "丹尼斯便利超市", "中原特产馆", "川味小厨", "我跑洗衣店");

    @Test
    public void homeShowsTheFixBannersAndNearbyShops() {
        MainActivity main = shops(startApp());
        Fragment1 home = home(main);
        assertEquals("113.6254", pref("lontitude"));
        assertEquals("34.7466", pref("latitude"));
        assertEquals("郑州市", pref("city"));
        assertEquals("伏牛路", pref("street"));
        TextView title = (TextView) main.findViewById(R.id.tv_main_title);
        waitFor(() -> "伏牛路小区".equals(title.getText().toString()));
        waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount() == 3);

        List<View> rows = rows(home);
        assertEquals(BY_STARS, names(rows));
        // Row 3 is 老郑州烩面馆 in that order, the shop whose fields are checked below.
        View row = rows.get(3);
        assertEquals("距离：0.30km", text(row, R.id.tv_prddistance));
        assertEquals("月销 826", text(row, R.id.tv_prdxiaoliang));
        // A RatingBar keeps ratings to its step size, so 4.6 may read as 4.5; the 0.5 delta allows
        // for this.
        assertEquals(4.6f, ((RatingBar) row.findViewById(R.id.rb_pfen)).getRating(), 0.5f);
        assertEquals("起送￥20.0 |配送￥3.0 | 25分钟送达", text(row, R.id.tv_prdtime));
        ViewGroup activities = (ViewGroup) row.findViewById(R.id.linear_activity);
        assertEquals(2, activities.getChildCount());
        assertEquals("满30元减6元", text(activities.getChildAt(1), R.id.tv_descrip));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_wppeisong).getVisibility());
        // The delivery badge shows for this shop and is hidden, not gone, for row 0.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.tv_wppeisong).getVisibility());

        tap(row);
        Intent shop = started(ShopActivity.class);
        assertEquals("1", shop.getStringExtra("shopUid"));
        assertEquals("老郑州烩面馆", shop.getStringExtra("shopName"));
        // The distance extra is the bare two-decimal figure behind the row's 0.30km text.
        assertEquals("0.30", shop.getStringExtra("distance"));
    }

    @Test
    public void menusAndPlatformBoxRequeryTheShops() {
        MainActivity main = shops(startApp());
        Fragment1 home = home(main);
        tap(main, R.id.tv_sjflei);
        pick(7);
        // Choosing a category requeries the shops and relabels the menu button; choice 0 restores
        // all nine shops and the default label.
        waitFor(() -> names(rows(home)).equals(Arrays.asList("我跑洗衣店")));
        assertEquals("我跑生活", text(main, R.id.tv_sjflei));
        tap(main, R.id.tv_sjflei);
        pick(1);
        waitFor(() -> names(rows(home)).equals(Arrays.asList("老郑州烩面馆", "川味小厨")));
        tap(main, R.id.tv_sjflei);
        pick(0);
        waitFor(() -> names(rows(home)).equals(BY_STARS));
        assertEquals("商家分类", text(main, R.id.tv_sjflei));

        tap(main, R.id.tv_juli);
        pick(1);
        // The three distance ranges split the nine shops 2 + 3 + 4, with no shop in two ranges.
        waitFor(() -> names(rows(home)).equals(Arrays.asList("老郑州烩面馆", "丹尼斯便利超市")));
        tap(main, R.id.tv_juli);
        pick(2);
        waitFor(() -> names(rows(home)).equals(Arrays.asList("花语蛋糕坊", "鲜果时光", "川味小厨")));
        tap(main, R.id.tv_juli);
        pick(3);
        waitFor(() -> names(rows(home)).equals(Arrays.asList("康佳大药房", "马家牛肉拉面", "中原特产馆", "我跑洗衣店")));
        assertEquals("2000米以上", text(main, R.id.tv_juli));

        tap(main, R.id.tv_pjia);
        pick(1);
        // The sort choice keeps the last distance range: the same four shops, reordered.
        waitFor(() -> names(rows(home)).equals(Arrays.asList("我跑洗衣店", "中原特产馆", "马家牛肉拉面", "康佳大药房")));
        ((CheckBox) main.findViewById(R.id.cb_iswpao)).setChecked(true);
        // Checking the box in code still fires its listener, which narrows those four shops to
        // three.
        waitFor(() -> names(rows(home)).equals(Arrays.asList("我跑洗衣店", "中原特产馆", "康佳大药房")));
    }

    @Test
    public void entriesOpenTheirCategoryLists() {
        MainActivity main = shops(startApp());
        int[] ids = {R.id.kuaipao1, R.id.kuaipao2, R.id.kuaipao3, R.id.kuaipao4, R.id.kuaipao5, R.id.kuaipao6,
                R.id.kuaipao7, R.id.kuaipao8};
        String[] titles = {"餐饮快跑", "超市购物", "水果生鲜", "清真外卖", "送药上门", "鲜花蛋糕", "本地特产", "我跑生活"};
        for (int i = 0; i < ids.length; i++) {
            tap(main, ids[i]);
            Intent list = started(CanYinListActivity.class);
            assertEquals(titles[i], list.getStringExtra("title"));
            // Entry i opens the category list with its title and pos i + 1, so pos runs from 1 to
            // 8.
            assertEquals(i + 1, list.getIntExtra("pos", 0));
        }
        tap(main, R.id.linear_tuijianshop);
        Intent list = started(CanYinListActivity.class);
        assertEquals("推荐店铺", list.getStringExtra("title"));
        // The recommended-shops entry sends a title but no pos.
        assertTrue(!list.hasExtra("pos"));
    }

    @Test
    public void pullDownReloadsBannersAndShops() {
        MainActivity main = shops(startApp());
        Fragment1 home = home(main);
        server.store.banners.remove(0);
        // The server's data is changed after the first load, so only a pull can show it.
        server.store.shops.get(0).shopName = "老郑州烩面馆(大学路店)";
        pull(main.findViewById(R.id.mainScrollView), 600);
        waitFor(() -> names(rows(home)).contains("老郑州烩面馆(大学路店)"));
        waitFor(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
    }

    @Test
    public void locationAskedForThenRefusedOrAllowed() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        MainActivity main = startApp();
        main.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // When the permission is refused, the app toasts a message; checking the box then
        // requeries without a fix, which toasts a location failure and leaves no rows.
        assertEquals("您拒绝了访问位置,请到设置里面开启权限", ShadowToast.getTextOfLatestToast());
        ((CheckBox) main.findViewById(R.id.cb_iswpao)).setChecked(true);
        waitForToast("定位失败");
        assertTrue(rows(home(main)).isEmpty());

        // Granting the permission through the callback on a fresh start loads the full list.
        MainActivity again = located(startApp());
        waitFor(() -> names(rows(home(again))).equals(BY_STARS));

        // Allowed before: the home page starts the location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // With the permission already granted, no callback is needed: the page locates on start
        // and loads the full list.
        MainActivity allowed = startApp();
        waitFor(() -> names(rows(home(allowed))).equals(BY_STARS));
    }
}
