package com.dalvirex.Gxss.center.order;

import android.widget.RatingBar;

import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.server.Store;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviewing a done order from the orders tab. */
public class PingJiaActivityTest extends OrderBaseTest {

    @Test
    public void reviewIsStoredAndTheOrderReadsReviewed() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        String done = order("1", "3", "101", 2);
        moveTo(done, "5");
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        waitFor(() -> rows(tab.listView) == 1);
        assertEquals(PingJiaActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));
        PingJiaActivity review = openedScreen(PingJiaActivity.class);
        tap(review, R.id.tv_ok);
        waitForToast("请输入评价内容");
        ((RatingBar) review.findViewById(R.id.rb_food)).setRating(4);
        ((RatingBar) review.findViewById(R.id.rb_service)).setRating(5);
        type(review, R.id.et_content, "面很好吃");
        tap(review, R.id.tv_ok);
        waitForToast("评价成功");
        assertTrue(review.isFinishing());

        // The shop's comments and 我的评价 both read these (their endpoints come with issues 6 and 8).
        List<Store.Comment> comments = server.store.shop("1").comments;
        Store.Comment c = comments.get(comments.size() - 1);
        assertEquals("面很好吃", c.content);
        assertEquals(4, c.foodStar, 0);
        assertEquals(5, c.serviceStar, 0);
        assertEquals(member().uid, c.memberUid);
        assertEquals(done, c.orderSn);
        assertEquals("1", stored(done).isComment);
        tab.onPullDownToRefresh(tab.listView);
        waitFor(() -> text(row(tab.listView, 0), R.id.zhifu).equals("查看评价"));
        assertEquals(MyPingJiaListActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));
    }
}
