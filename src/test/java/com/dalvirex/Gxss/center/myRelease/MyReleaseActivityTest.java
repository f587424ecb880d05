/*
 * Tests the member's posts screen, whose state tabs are radio buttons. Errand posts are made
 * through the flows of TongChengFlowsTest and moved along on the server store by ServiceApi. One
 * test lists posts under two tabs, opens one and deletes another. The other pays for a post, has
 * it taken and finished, and checks that a taken post can't be deleted.
 */
package com.dalvirex.Gxss.center.myRelease;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengFlowsTest;
import com.dalvirex.server.ServiceApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My posts: the member's posts by state, opening one, deleting one. */
public class MyReleaseActivityTest extends TongChengFlowsTest {

    @Test
    public void postsAreListedByStateOpenedAndDeleted() {
        MainActivity main = newMember();
        postErrand(main, "感冒药");
        postErrand(main, "牛奶");
        // Accepting the post uid() names, here 牛奶, moves it to the rb_2 tab as 待支付, while 感冒药
        // stays under rb_1.
        ServiceApi.accept(server.store, uid(), 15);

        MyReleaseActivity release = myPosts(main, R.id.rb_2, 1);
        View row = row(release, 0);
        assertEquals("牛奶", text(row, R.id.tv_title));
        assertEquals("同城代购", text(row, R.id.tv_type));
        assertEquals("待支付", text(row, R.id.tv_state));
        assertEquals("发布时间：" + post().get("addTime"), text(row, R.id.tv_time));
        tap(row);
        Intent open = started(TongChengDaigouActivity.class);
        assertEquals(uid(), open.getStringExtra("uid"));
        // The opened screen gets the post's uid and the state "1".
        assertEquals("1", open.getStringExtra("state"));

        ((RadioButton) release.findViewById(R.id.rb_1)).setChecked(true);
        // Checking the tab reloads the list. The wait checks both the count and the state, since
        // the old tab's row may still be showing.
        waitFor(() -> adapter(release).getCount() == 1 && "未接单".equals(text(row(release, 0), R.id.tv_state)));
        assertEquals("感冒药", text(row(release, 0), R.id.tv_title));
        // A long press asks whether to delete; confirm() accepts.
        row(release, 0).performLongClick();
        confirm();
        waitFor(() -> adapter(release).getCount() == 0);
        // Only 感冒药 leaves the store.
        assertEquals(1, server.store.posts.size());
        assertEquals("牛奶", post().get("goodsName"));
    }

    @Test
    public void aPostInProgressCannotBeDeletedAndADoneOneShowsDone() {
        MainActivity main = newMember();
        postErrand(main, "牛奶");
        ServiceApi.accept(server.store, uid(), 15);
        TongChengDaigouActivity shown = openPost(main, R.id.rb_2, TongChengDaigouActivity.class, R.id.et_spname);
        tap(shown, R.id.submit);
        waitForToast("成功");
        // Paying moves the post to the rb_3 tab as 已支付.
        assertEquals("已支付", text(row(myPosts(main, R.id.rb_3, 1), 0), R.id.tv_state));

        ServiceApi.take(server.store, uid());
        MyReleaseActivity release = myPosts(main, R.id.rb_3, 1);
        assertEquals("配送员已接单", text(row(release, 0), R.id.tv_state));
        row(release, 0).performLongClick();
        confirm();
        // A taken post is refused deletion and stays both on the screen and in the store.
        waitForToast("服务进行中，不能删除");
        assertEquals(1, adapter(release).getCount());
        assertEquals(1, server.store.posts.size());

        ServiceApi.finish(server.store, uid());
        assertEquals("已完成", text(row(myPosts(main, R.id.rb_4, 1), 0), R.id.tv_state));
    }
}
