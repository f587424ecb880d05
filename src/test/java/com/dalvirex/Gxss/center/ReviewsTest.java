/*
 * Tests the member's review list screen, opened from the profile tab. Reviews reach the server's
 * store in two ways: review(...) writes one straight into a shop's comment list, or a finished
 * order is reviewed from the orders tab. open(...) then loads the list screen and keeps its list
 * view in the list field, which text(row, id) and the row counts read. One test checks each row's
 * fields and the hand-off to the photo viewer. The other pages twelve reviews ten at a time,
 * newest first, through a failed pull-up and an empty third page.
 */
package com.dalvirex.Gxss.center;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.OrderBaseTest;
import com.dalvirex.dawan.ViewPagerActivity;
import com.dalvirex.server.Store;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** My reviews (f48): stars, text, reply and photos; a photo opens the image viewer. */
public class ReviewsTest extends OrderBaseTest {

    /** A review of the member's put in the stand-in directly, where the app can't make it. */
    private void review(String shopUid, String content, String reply, String addTime, String... images) {
        // Every put-in review rates food 5 and service 4. Its addTime string sets its place in the
        // list, so callers pass distinct times.
        Store.Comment c = new Store.Comment();
        c.memberUid = member().uid;
        c.memberName = PHONE;
        c.headImage = member().headImage;
        c.content = content;
        c.reply = reply;
        c.addTime = addTime;
        c.foodStar = 5;
        c.serviceStar = 4;
        // With no images, List.of gives an empty, unmodifiable list.
        c.imagePathList = List.of(images);
        server.store.shop(shopUid).comments.add(c);
    }

    /**
     * Set by open(...). It must run before text(row, id) or rows(list) are used.
     */
    private PullToRefreshListView list;

    private MyPingJiaListActivity open(MainActivity main) {
        MyPingJiaListActivity screen = openFromProfile(main, R.id.f48, MyPingJiaListActivity.class).get();
        list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        return screen;
    }

    private String text(int row, int id) {
        // Row 0 is the top row, which holds the newest review.
        return text(row(list, row), id);
    }

    @Test
    public void showsMyReviewsAndOpensAPhoto() {
        MainActivity main = registerAndLogIn();
        // Put in: PingJiaActivity attaches no photos, and a reply is the shop's.
        review("1", "面很好吃", "谢谢惠顾", "2024-06-01 12:00:00", "comment/1.png", "comment/2.png");
        // A done order (the shop's and courier's steps, then the member's confirm), reviewed from the orders tab.
        giveAddress();
        // Shop "2", payType "3", one of food "201". moveTo(..., "5") accepts the order, dispatches
        // courier "7", then posts deliverSuccess, leaving it done and reviewable.
        moveTo(order("2", "3", "201", 1), "5");
        // Food 5 and service 4 show as one rating of 4.5 in the list, their average.
        sendReview(openReview((Fragment3) tab(main, R.id.radio2)), 5, 4, "送得快");
        open(main);
        // Two rows: the put-in review and the one just sent.
        waitFor(() -> rows(list) == 2);

        // The review just sent is the newest, so it is row 0. It has no shop reply and no photos,
        // so both views are GONE.
        View newest = row(list, 0);
        assertEquals("送得快", text(0, R.id.tv_plun));
        assertEquals(4.5f, ((RatingBar) newest.findViewById(R.id.rb_plun)).getRating(), 0);
        assertEquals(View.GONE, newest.findViewById(R.id.tv_sjiacontent).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.lt_photo).getVisibility());

        View older = row(list, 1);
        assertEquals("面很好吃", text(1, R.id.tv_plun));
        assertEquals("谢谢惠顾", text(1, R.id.tv_sjiacontent));
        // Tapping the second photo hands the viewer both paths, each prefixed with
        // Utils.BaseImgUrl, and index 1 as the page to start on (checked below).
        tap(older, R.id.iv_photo2);
        Intent viewer = started(ViewPagerActivity.class);
        assertArrayEquals(new String[] {Utils.BaseImgUrl + "comment/1.png", Utils.BaseImgUrl + "comment/2.png"},
                viewer.getStringArrayExtra("imags"));
        // Under Robolectric the started intent is only recorded, so the viewer is built from it by
        // hand.
        ViewPagerActivity photos = Robolectric.buildActivity(ViewPagerActivity.class, viewer).setup().get();
        // The pager is the first child of the content frame.
        ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void onlyMyReviewsPagedByTen() {
        MainActivity main = registerAndLogIn();
        // Put in: through saveComment all twelve would share one second's time, and the order shown needs distinct ones.
        for (int i = 10; i < 22; i++) {
            review("1", "第" + i + "条", null, "2024-06-" + i + " 12:00:00");
        }
        MyPingJiaListActivity screen = open(main);
        // Page 1 holds ten rows, 第21条 down to 第12条.
        waitFor(() -> rows(list) == 10);
        assertEquals("第21条", text(0, R.id.tv_plun));

        // The first pull-up is made to fail. The plain call after it must ask for page 2 again,
        // which brings the last two rows.
        pullFailing(list, () -> screen.onPullUpToRefresh(list));
        screen.onPullUpToRefresh(list);
        waitFor(() -> rows(list) == 12);
        assertEquals("第10条", text(11, R.id.tv_plun));

        // A third page is empty: the screen toasts 暂无数据 and keeps its twelve rows.
        screen.onPullUpToRefresh(list);
        waitForToast("暂无数据");
        assertEquals(12, rows(list));
    }
}
