package com.dalvirex.Gxss.center.order;

import android.view.View;
import android.widget.RatingBar;

import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.shop.ShopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviewing a done order from the orders tab: the order reads reviewed, the shop and 我的评价 show the review. */
public class PingJiaActivityTest extends OrderBaseTest {

    @Test
    public void reviewShowsOnTheOrderTheShopAndMyReviews() {
        MainActivity main = registerAndLogIn();
        giveAddress();
        moveTo(order("1", "3", "101", 2), "5");
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        PingJiaActivity review = openReview(tab);
        tap(review, R.id.tv_ok);
        waitForToast("请输入评价内容");
        sendReview(review, 4, 5, "面很好吃");
        assertTrue(review.isFinishing());
        tab.onPullDownToRefresh(tab.listView);
        waitFor(() -> text(row(tab.listView, 0), R.id.zhifu).equals("查看评价"));
        assertEquals(MyPingJiaListActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));

        // The shop's comments tab, through the order's 再来一单: newest first, after the two seeded.
        assertEquals(ShopActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.tv_qxiao)));
        ShopActivity shop = openedScreen(ShopActivity.class);
        tap(shop, R.id.top2);
        waitFor(() -> "全部(3)".equals(text(shop, R.id.tv_qping)));
        assertShows(row(shop.findViewById(R.id.pulllistView), 0));
        assertEquals(PHONE, text(row(shop.findViewById(R.id.pulllistView), 0), R.id.tv_username));

        MyPingJiaListActivity mine = openFromProfile(main, R.id.f48, MyPingJiaListActivity.class).get();
        View list = mine.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        assertShows(row(list, 0));
    }

    /** A review row shows the text and the mean of the food and service stars. */
    private static void assertShows(View row) {
        assertEquals("面很好吃", text(row, R.id.tv_plun));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rb_plun)).getRating(), 0);
    }
}
