/*
 * Checks a category's shop list as opened from the home entries. shops() reads the name of every
 * adapter row, and open() taps an entry and waits until those names equal the expected ones, in
 * order. The rt_1, rt_2 and rt_3 menus with pick(index), and the cb_iswpao1 box, narrow or reorder
 * the list. After each change the test polls until the whole list matches again.
 */
package com.dalvirex.Gxss.canyin;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.Gxss.shop.ShopFlowsTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A category's shop list, opened from the home entries by a signed-in member. */
public class CanYinListActivityTest extends ShopFlowsTest {

    private static List<String> shops(CanYinListActivity list) {
        View view = list.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        // The adapter count is read on every call, so the method can be polled inside waitFor
        // while rows load.
        for (int i = 0; i < adapter(view).getCount(); i++) {
            names.add(text(row(view, i), R.id.tv_prdname));
        }
        return names;
    }

    private CanYinListActivity open(MainActivity main, int entry, String... shops) {
        tap(main, entry);
        CanYinListActivity list = next(CanYinListActivity.class);
        // The whole ordered list is compared, so both order and duplicate names matter.
        waitFor(() -> shops(list).equals(Arrays.asList(shops)));
        return list;
    }

    @Test
    public void aCategoryListsItsShopsWithItsFilters() {
        MainActivity main = shops(registerAndLogIn());
        CanYinListActivity list = open(main, R.id.kuaipao1, "老郑州烩面馆", "川味小厨");
        assertEquals("餐饮快跑", text(list, R.id.tv_mytit));
        assertEquals("餐饮快跑", text(list, R.id.tv_sjflei));
        assertEquals("距离：1.50km", text(row(list.findViewById(R.id.listView), 1), R.id.tv_prddistance));

        tap(list, R.id.rt_2);
        // Option 2 of the distance menu keeps only the second shop and sets the label. Option 0
        // then brings both back.
        pick(2);
        waitFor(() -> shops(list).equals(Arrays.asList("川味小厨")));
        assertEquals("1000-2000米", text(list, R.id.tv_juli));
        tap(list, R.id.rt_2);
        pick(0);
        waitFor(() -> shops(list).equals(Arrays.asList("老郑州烩面馆", "川味小厨")));
        tap(list, R.id.rt_3);
        pick(2);
        // Option 2 of the rating menu reverses the order, lowest rated first.
        waitFor(() -> shops(list).equals(Arrays.asList("川味小厨", "老郑州烩面馆")));
        assertEquals("评价最低", text(list, R.id.tv_pjia));
        ((CheckBox) list.findViewById(R.id.cb_iswpao1)).setChecked(true);
        waitFor(() -> shops(list).equals(Arrays.asList("老郑州烩面馆")));

        tap(row(list.findViewById(R.id.listView), 0));
        Intent shop = started(ShopActivity.class);
        assertEquals("1", shop.getStringExtra("shopUid"));
        // The shop screen gets the distance as "0.30" with two decimals.
        assertEquals("0.30", shop.getStringExtra("distance"));
    }

    @Test
    public void eachEntryAndTheMenuNameTheirShopType() {
        MainActivity main = shops(registerAndLogIn());
        assertEquals("本地特产", text(open(main, R.id.kuaipao7, "中原特产馆"), R.id.tv_sjflei));
        assertEquals("我跑生活", text(open(main, R.id.kuaipao8, "我跑洗衣店"), R.id.tv_sjflei));
        CanYinListActivity all = open(main, R.id.linear_tuijianshop, "老郑州烩面馆", "丹尼斯便利超市", "鲜果时光",
                "川味小厨", "花语蛋糕坊", "马家牛肉拉面", "康佳大药房", "中原特产馆", "我跑洗衣店");
        assertEquals("商家分类", text(all, R.id.tv_sjflei));
        tap(all, R.id.rt_1);
        // Option 4 of the type menu narrows the full list to one shop and renames the label.
        pick(4);
        waitFor(() -> shops(all).equals(Arrays.asList("马家牛肉拉面")));
        assertEquals("清真外卖", text(all, R.id.tv_sjflei));
    }

    @Test
    public void pullUpAddsTheNextPageAndAFilterStartsAgainFromTheFirst() {
        MainActivity main = shops(registerAndLogIn());
        // Two more copies of the first shop make eleven. The first page shows ten, with the copies
        // next to each other, and the pull-up appends the eleventh.
        server.store.shops.add(server.store.shops.get(0));
        server.store.shops.add(server.store.shops.get(0));
        CanYinListActivity all = open(main, R.id.linear_tuijianshop, "老郑州烩面馆", "老郑州烩面馆", "老郑州烩面馆",
                "丹尼斯便利超市", "鲜果时光", "川味小厨", "花语蛋糕坊", "马家牛肉拉面", "康佳大药房", "中原特产馆");
        all.onPullUpToRefresh(null);
        waitFor(() -> shops(all).size() == 11);
        assertEquals("我跑洗衣店", shops(all).get(10));
        // A filter replaces the paged rows with its own first page instead of adding to them.
        tap(all, R.id.rt_1);
        pick(4);
        waitFor(() -> shops(all).equals(Arrays.asList("马家牛肉拉面")));
    }
}
