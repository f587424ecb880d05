/*
 * Follows a dish from the shop's menu to its own page and back. The shop screen is built through
 * an ActivityController so the test can stop it while the dish page is in front and restart it
 * afterwards. The dish page's buttons and its cart popup change the member's cart on the test
 * server. The shop reloads its counts and menu when it comes back.
 */
package com.dalvirex.Gxss.shop;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dish's own page, opened from the shop's menu: its cart buttons, the cart popup and the way back. */
public class GoodsDetailActivityTest extends ShopFlowsTest {

    @Test
    public void aDishPageChangesTheCartAndReturnsTheCounts() {
        MainActivity main = shops(registerAndLogIn());
        tap(rows(home(main)).get(3));
        // Built from the intent the home row started, so this controller owns the shop's
        // lifecycle; the two waits make sure the menu and the start price have loaded first.
        ActivityController<ShopActivity> shopScreen = Robolectric.buildActivity(ShopActivity.class, started(ShopActivity.class)).setup();
        ShopActivity shop = shopScreen.get();
        View dishes = shop.findViewById(R.id.listView2);
        waitFor(() -> adapter(dishes).getCount() > 0);
        waitFor(() -> "还差20.0元".equals(text(shop, R.id.goodsJieSubmit)));

        tap(row(dishes, 0));
        // Stopping the shop here is what lets the later restart().resume() run its reload.
        shopScreen.pause().stop();
        GoodsDetailActivity dish = next(GoodsDetailActivity.class);
        assertEquals("羊肉烩面", text(dish, R.id.tv_name));
        assertEquals("月销412份", text(dish, R.id.tv_xliang));
        assertEquals("距离0.30km", text(dish, R.id.tv_jli));
        assertEquals("￥18.0", text(dish, R.id.tv_price));
        assertEquals("0", text(dish, R.id.tv_num));

        tap(dish, R.id.iv_jia);
        assertEquals("1", text(dish, R.id.tv_num));
        // One dish at 18 is 2 short of the start price of 20. The second makes 36, which reaches
        // it and turns the button to 结算.
        assertEquals("还差2.0元", text(dish, R.id.goodsJieSubmit));
        tap(dish, R.id.iv_jia);
        assertEquals("共￥36.0", text(dish, R.id.goodsTotalMoney));
        assertEquals("结算", text(dish, R.id.goodsJieSubmit));
        tap(dish, R.id.iv_jian);
        assertEquals("1", text(dish, R.id.tv_num));
        Map<String, Integer> cart = server.store.cart(member(), "1");
        // The cart map is read again on each check, so the wait ends when the server's count for
        // 101 drops back to 1.
        waitFor(() -> Map.of("101", 1).equals(cart));

        tap(dish, R.id.goodscarimage);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("1", text(popup.getContentView(), R.id.popgoodsCount));
        assertEquals("共￥18.0", text(popup.getContentView(), R.id.popgoodsmoney));
        ListView items = popup.getContentView().findViewById(R.id.mlistview);
        tap(items.getAdapter().getView(0, null, items), R.id.addgoods);
        waitFor(() -> Map.of("101", 2).equals(cart));
        tap(items.getAdapter().getView(0, null, items), R.id.jiangoods);
        waitFor(() -> Map.of("101", 1).equals(cart));
        // Tapping the popup's own cart image closes the popup before the dish page is left.
        tap(popup.getContentView(), R.id.goodscarimage);

        tap(dish, R.id.backimg);
        assertTrue(dish.isFinishing());
        returnTo(shop, dish);
        // The count arrives with the result before the shop restarts; the total and the row's
        // count appear only after the reload that restart().resume() starts.
        assertEquals("1", text(shop, R.id.goodsCount));
        shopScreen.restart().resume();
        waitFor(() -> "共￥18.0".equals(text(shop, R.id.goodsTotalMoney)));
        assertEquals("1", text(row(dishes, 0), R.id.ev_shuliang));

        // Back from a dish of 精选, the reload shows 热销 again, and its dishes open as themselves.
        ListView types = shop.findViewById(R.id.listView1);
        tap(types.getAdapter().getView(1, null, types));
        tap(row(dishes, 0));
        shopScreen.pause().stop();
        GoodsDetailActivity other = next(GoodsDetailActivity.class);
        assertEquals("凉拌牛肉", text(other, R.id.tv_name));
        tap(other, R.id.backimg);
        returnTo(shop, other);
        shopScreen.restart().resume();
        // Waiting on row 0's title makes sure the reload has replaced the 精选 rows before the tap.
        waitFor(() -> "羊肉烩面".equals(text(row(dishes, 0), R.id.tv_title)));
        tap(row(dishes, 0));
        GoodsDetailActivity last = next(GoodsDetailActivity.class);
        assertEquals("羊肉烩面", text(last, R.id.tv_name));

        // Clearing the popup's cart clears the member's cart.
        tap(last, R.id.goodscarimage);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvclearAll);
        waitFor(cart::isEmpty);
    }
}
