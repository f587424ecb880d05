/*
 * Runs the app under Robolectric to check the courier track. An order in delivery shows a map on
 * its detail screen. Tapping the map opens TrackActivity with the courier's entity name and the
 * order's dispatch time as its start. The track screen counts only points recorded from that time
 * on. An entity with no points shows the empty-track text.
 */
package com.dalvirex.baidu.trackshow;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.TraceStandIn;
import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.DetailOrderActivity;
import com.dalvirex.Gxss.center.order.OrderBaseTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The courier's track of an order in delivery, from the order detail's map. */
public class TrackActivityTest extends OrderBaseTest {

    @Test
    public void detailMapOpensTheCouriersTrackSinceDispatch() throws Exception {
        MainActivity main = registerAndLogIn();
        giveAddress();
        // The returned order sn is used to move the order on and to look up its stored
        // deliverTime.
        String orderSn = order("1", "3", "101", 2);
        // Courier 7's earlier track, before this order was dispatched.
        TraceStandIn.record("d_7", System.currentTimeMillis() / 1000 - 3600, new LatLng(34.70, 113.60));
        // The point above is stamped 3600 seconds (one hour) before now. This step runs after it,
        // and the time it stores becomes startTime, so that earlier point falls outside the range
        // and the count stays at 1.
        moveTo(orderSn, "4");
        Fragment3 tab = (Fragment3) tab(main, R.id.radio2);
        // Waits until the tab's list holds exactly this one order before tapping row 0.
        waitFor(() -> rows(tab.listView) == 1);
        opens(row(tab.listView, 0));
        DetailOrderActivity detail = openedScreen(DetailOrderActivity.class);
        // The detail has loaded the in-delivery state once this button shows its confirm-delivery
        // label; only then is the map checked.
        waitFor(() -> text(detail, R.id.zhifu).equals("确认送达"));
        View map = detail.findViewById(R.id.bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        // opens returns the started activity's class name, and opened holds its Intent, which the
        // next two lines read.
        assertEquals(TrackActivity.class.getName(), opens(map));
        assertEquals("d_7", opened.getStringExtra("entityName"));
        assertEquals(stored(orderSn).deliverTime, opened.getStringExtra("startTime"));
        TrackActivity track = openedScreen(TrackActivity.class);
        // Only the point at the shop, recorded at dispatch, falls in the order's time range.
        assertEquals("轨迹点：1", text(track, R.id.tv_track));
    }

    @Test
    public void noPointsShowNoTrack() {
        // An empty endTime with an entity that has no recorded points must still give the no-track
        // text rather than a count of 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("entityName", "d_99").putExtra("startTime", "2024-05-01 12:00:00").putExtra("endTime", "");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
        assertEquals("暂无轨迹", text(track, R.id.tv_track));
    }
}
