/*
 * Exercises a shop's page, reached by signing up and tapping the shop's row on the home list. It
 * covers the menu and cart bar, the cart popup, the favourite check box, the comments tab with its
 * filters and paging, and the shop tab. Cart and favourite changes are checked both on screen and
 * in the member's data on the test server. Some tests swap a route's handler with server.on so
 * that a request fails or answers differently.
 */
package com.dalvirex.Gxss.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.SubmitOrderActivity;
import com.dalvirex.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.dalvirex.server.ApiServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page: its menu and the member's cart, the favourite box, the comments and the shop tab. */
public class ShopActivityTest extends ShopFlowsTest {

    /** Signs up and taps the home row of the shop; answers the shop's page with its menu shown. */
    private ShopActivity openShop(String name) {
        return openShop(shops(registerAndLogIn()), name);
    }

    /**
     * The member's cart for one shop, read from the test server's store as a map of dish uid to
     * count.
     */
    private Map<String, Integer> cart(String shopUid) {
        return server.store.cart(member(), shopUid);
    }

    @Test
    public void theMenuFillsTheCartUpToCheckout() {
        ShopActivity shop = openShop("老郑州烩面馆");
        ListView types = (ListView) shop.findViewById(R.id.listView1);
        // Type 0 is 热销. Dish 1 under it carries a 9.0折 label, while dish 0 has no discount and
        // hides that field.
        assertEquals("热销", text(types.getAdapter().getView(0, null, types), R.id.typetext));
        View dish = dish(shop, 1);
        assertEquals("三鲜烩面", text(dish, R.id.tv_title));
        assertEquals("￥16.0", text(dish, R.id.tv_jge));
        assertEquals("9.0折", text(dish, R.id.et_zhekou));
        assertEquals("月销230份", text(dish, R.id.tv_xliang));
        assertEquals("距离0.30km", text(dish, R.id.tv_jli));
        assertEquals(View.GONE, dish(shop, 0).findViewById(R.id.et_zhekou).getVisibility());

        plus(shop, 0, "共￥18.0");
        assertEquals("1", text(shop, R.id.goodsCount));
        // At 18 the cart is 2 short of the start price of 20, so the checkout button is disabled.
        assertEquals("还差2.0元", text(shop, R.id.goodsJieSubmit));
        assertFalse(shop.findViewById(R.id.goodsJieSubmit).isEnabled());
        plus(shop, 1, "共￥34.0");
        plus(shop, 1, "共￥50.0");
        tap(dish(shop, 1), R.id.jiangoods);
        // 18 + 16 + 16 = 50, and taking one 16 off gives 34 with two items; 34 reaches the start
        // price, so the button reads 结算.
        waitFor(() -> "共￥34.0".equals(text(shop, R.id.goodsTotalMoney)));
        assertEquals("2", text(shop, R.id.goodsCount));
        assertEquals("1", text(dish(shop, 1), R.id.ev_shuliang));
        assertEquals("结算", text(shop, R.id.goodsJieSubmit));
        assertEquals(Map.of("101", 1, "102", 1), cart("1"));

        tap(types.getAdapter().getView(1, null, types));
        // Switching the type changes the rows but not the cart, and checkout below still sends the
        // whole cart.
        assertEquals("凉拌牛肉", text(dish(shop, 0), R.id.tv_title));

        tap(shop, R.id.goodsJieSubmit);
        Intent order = started(SubmitOrderActivity.class);
        // The totals are passed as double extras and the cart as a serializable list with one
        // entry per dish.
        assertEquals(34.0, order.getDoubleExtra("shopAllprice", 0), 0);
        assertEquals(3.0, order.getDoubleExtra("shoppsprice", 0), 0);
        assertEquals("1", order.getStringExtra("shopuid"));
        assertEquals(2, ((List<?>) order.getSerializableExtra("listcart")).size());
    }

    @Test
    public void theCartPopupEditsAndClearsTheCart() {
        ShopActivity shop = openShop("老郑州烩面馆");
        tap(dish(shop, 0), R.id.addgoods);
        waitFor(() -> "1".equals(text(shop, R.id.goodsCount)));
        tap(dish(shop, 1), R.id.addgoods);
        waitFor(() -> "2".equals(text(shop, R.id.goodsCount)));
        tap(shop, R.id.goodscarimage);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView items = (ListView) content.findViewById(R.id.mlistview);
        assertEquals(2, items.getAdapter().getCount());
        // 18 + 16 = 34 for the two dishes in the popup.
        assertEquals("共￥34.0", text(content, R.id.popgoodsmoney));

        tap(items.getAdapter().getView(0, null, items), R.id.addgoods);
        waitFor(() -> "3".equals(text(content, R.id.popgoodsCount)));
        // Adding dish 0 again gives 2 × 18 + 16 = 52 with three items.
        assertEquals("共￥52.0", text(content, R.id.popgoodsmoney));
        tap(items.getAdapter().getView(1, null, items), R.id.jiangoods);
        waitFor(() -> "2".equals(text(content, R.id.popgoodsCount)));
        // Taking away the last of dish 1 removes its row, leaving one row and the cart {"101": 2}.
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(Map.of("101", 2), cart("1"));

        tap(content, R.id.tvclearAll);
        // Clear all closes the popup, and the bar goes back to its empty-cart text.
        assertFalse(popup.isShowing());
        waitFor(() -> "购物车空空哒 ￣へ￣...".equals(text(shop, R.id.goodsTotalMoney)));
        assertTrue(cart("1").isEmpty());

        // A clear that fails closes its loading dialog all the same.
        plus(shop, 0, "共￥18.0");
        // From here the clear route throws. The toast shows status 500, and the loading dialog
        // must still be dismissed.
        server.on("api/member/cart/clearCart", req -> { throw new IllegalStateException("down"); });
        tap(shop, R.id.goodscarimage);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvclearAll);
        waitForToast("网络错误：500");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aShopWithoutAMenuStillShowsItsCartBar() {
        MainActivity main = shops(registerAndLogIn());
        // The shop answer has no food list, only the name and the start price, yet the cart bar
        // still shows 20 short.
        server.on("api/member/buy/getShopFoods", req -> map("shop", map("shopName", "老郑州烩面馆", "startPrice", 20.0)));
        tap(rows(home(main)).get(3));
        ShopActivity shop = next(ShopActivity.class);
        waitFor(() -> "还差20.0元".equals(text(shop, R.id.goodsJieSubmit)));
    }

    @Test
    public void aRecreatedShopPageShowsOneTab() {
        tap(rows(home(shops(registerAndLogIn()))).get(3));
        ActivityController<ShopActivity> screen = Robolectric.buildActivity(ShopActivity.class, started(ShopActivity.class)).setup();
        // The comments tab is opened before the recreate; afterwards the fragment container must
        // show exactly one visible child.
        tap(screen.get(), R.id.top2);
        waitFor(() -> "全部(2)".equals(text(screen.get(), R.id.tv_qping)));
        ShopActivity shop = screen.recreate().get();
        waitFor(() -> "还差20.0元".equals(text(shop, R.id.goodsJieSubmit)));
        ViewGroup tabs = (ViewGroup) shop.findViewById(R.id.fragment_contiainer);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void theFavouriteBoxTogglesTheShopInTheMembersFavourites() {
        MainActivity main = shops(registerAndLogIn());
        ShopActivity shop = openShop(main, "川味小厨");
        // The list is read once; the assertions below rely on the server changing this same list
        // in place.
        List<String> favourites = member().collectShops;
        tap(shop, R.id.cb_scang);
        waitForToast("收藏成功");
        assertEquals(Arrays.asList("2"), favourites);
        tap(shop, R.id.cb_scang);
        waitForToast("已取消收藏");
        assertEquals(Collections.emptyList(), favourites);
        tap(shop, R.id.cb_scang);
        // A third tap makes the shop a favourite again, so a newly opened page of it starts with
        // the box checked.
        waitFor(() -> favourites.size() == 1);

        ShopActivity again = openShop(main, "川味小厨");
        waitFor(() -> ((CheckBox) again.findViewById(R.id.cb_scang)).isChecked());
    }

    @Test
    public void theCommentsTabSumsUpTheShopsComments() {
        ShopActivity shop = openShop("老郑州烩面馆");
        tap(shop, R.id.top2);
        waitFor(() -> "全部(2)".equals(text(shop, R.id.tv_qping)));
        // The two seeded comments split into one 好评 and one 中评, with 4.0 as both the overall score
        // and the food score.
        assertEquals("好评(1)", text(shop, R.id.tv_hping));
        assertEquals("中评(1)", text(shop, R.id.tv_zping));
        assertEquals("差评(0)", text(shop, R.id.tv_cping));
        assertEquals("4.0", text(shop, R.id.tv_ztipjia));
        assertEquals("4.0", text(shop, R.id.tv_foodpjia));
        View list = shop.findViewById(R.id.pulllistView);
        assertEquals("送得有点慢。", text(row(list, 0), R.id.tv_plun));
        // Row 0 has no shop reply and no photos, so both blocks are GONE; row 1 carries the shop's
        // reply.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_sjiahfu).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lt_photo).getVisibility());
        assertEquals("小王", text(row(list, 1), R.id.tv_username));
        assertEquals("谢谢惠顾，欢迎再来！", text(row(list, 1), R.id.tv_sjiacontent));

        // A reload that fails ends the pull all the same.
        server.on("api/member/buy/getShopComment", req -> { throw new IllegalStateException("down"); });
        // The comment route now throws, and the pull must still stop refreshing after the 500
        // toast.
        pull(list, 600);
        waitForToast("网络错误：500");
        assertFalse(((PullToRefreshListView) list).isRefreshing());
    }

    @Test
    public void commentsPageAndEachFilterStartsAgainFromItsFirstPage() {
        Store.Shop laundry = server.store.shop("9");
        laundry.comments.clear();
        for (int i = 1; i <= 25; i++) {
            Store.Comment c = new Store.Comment();
            c.memberName = "会员" + i;
            // The stars follow i % 3: 1 gives 5, 2 gives 3, 0 gives 2. That makes 9 fives, 8
            // threes and 8 twos, and a mean of (45 + 24 + 16) / 25 = 3.4. Only odd i gets text,
            // which is 13 comments.
            c.foodStar = c.serviceStar = i % 3 == 0 ? 2 : i % 3 == 1 ? 5 : 3;
            c.content = i % 2 == 1 ? "第" + i + "条" : "";
            // The day of the month is i, so newest first puts 会员25 at the top.
            c.addTime = String.format("2024-06-%02d 12:00", i);
            c.imagePathList = Collections.emptyList();
            laundry.comments.add(c);
        }
        ShopActivity shop = openShop("我跑洗衣店");
        tap(shop, R.id.top2);
        waitFor(() -> "全部(25)".equals(text(shop, R.id.tv_qping)));
        View list = shop.findViewById(R.id.pulllistView);
        assertEquals(10, adapter(list).getCount());
        assertEquals("好评(9)", text(shop, R.id.tv_hping));
        assertEquals("3.4", text(shop, R.id.tv_ztipjia));
        assertEquals("会员25", text(row(list, 0), R.id.tv_username));
        // The second page brings the list to 20 rows, ending with 会员6, the twentieth counting down
        // from 25.
        shop.jf2Fragment.onPullUpToRefresh(null);
        waitFor(() -> adapter(list).getCount() == 20);
        assertEquals("会员6", text(row(list, 19), R.id.tv_username));

        tap(shop, R.id.tv_cping);
        // 差评 keeps the eight comments whose i is a multiple of 3, newest first from 会员24.
        waitFor(() -> adapter(list).getCount() == 8);
        assertEquals("会员24", text(row(list, 0), R.id.tv_username));
        tap(shop, R.id.cb_onlytext);
        // Only text then keeps the odd ones among them, 3, 9, 15 and 21, so four rows are left,
        // starting with 第21条.
        waitFor(() -> adapter(list).getCount() == 4);
        assertEquals("第21条", text(row(list, 0), R.id.tv_plun));
        tap(shop, R.id.tv_qping);
        // Going back to 全部 with only text still ticked starts again at page one: 10 of the 13
        // comments with text, and the pull-up adds the other 3.
        waitFor(() -> adapter(list).getCount() == 10);
        shop.jf2Fragment.onPullUpToRefresh(null);
        waitFor(() -> adapter(list).getCount() == 13);
        tap(shop, R.id.cb_onlytext);
        // Unticking only text restarts at page one of all 25 comments, where row 1 is 会员24.
        waitFor(() -> adapter(list).getCount() == 10);
        assertEquals("会员24", text(row(list, 1), R.id.tv_username));
    }

    @Test
    public void theShopTabShowsTheDetailsAndCallsTheShop() {
        ShopActivity shop = openShop("老郑州烩面馆");
        tap(shop, R.id.top3);
        waitFor(() -> "老郑州烩面馆".equals(text(shop, R.id.tv_shopname)));
        // The shop tab builds its info line from the start price, the delivery fee and the
        // delivery time, and it lists both of the shop's activities.
        assertEquals("起送￥20.0 |配送￥3.0 | 10分钟送达", text(shop, R.id.tv_shopinfo));
        assertEquals("营业时间 09:00-22:00", text(shop, R.id.tv_shoptime));
        assertEquals("商家地址 郑州市二七区大学路12号", text(shop, R.id.tv_shopaddr));
        ViewGroup activities = (ViewGroup) shop.findViewById(R.id.linear_shopactivity);
        assertEquals(2, activities.getChildCount());
        assertEquals("新用户下单立减5元", text(activities.getChildAt(0), R.id.tv_descrip));

        tap(shop, R.id.tv_phone);
        // In this dialog the negative button is the one that dials. It starts ACTION_DIAL with a
        // tel: URI, which opens the dialer rather than placing a call.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0371-66001001", call.getDataString());
    }
}
