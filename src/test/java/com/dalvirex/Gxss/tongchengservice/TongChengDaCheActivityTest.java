/*
 * Tests for the taxi screen, run as a new member opened from the services tab. The start and the
 * destination are chosen on the address screen's map, and then the screen shows the fare and the
 * ways to pay. routed sets up the common state through pick, which opens AddrSelectActivity, moves
 * the map if a point is given, waits for the nearby places list, taps its second row and returns
 * to the form. The tests check the screen (toasts, visibility, finishing), then the post saved in
 * server.store and the member's balance. The payment buttons are only tapped after submit, which
 * replaces itself with them.
 */
package com.dalvirex.Gxss.tongchengservice;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalvirex.Gxss.AddrSelectActivity;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Taxi: the route picked on the map, the fare, the checks, and the three ways to pay. */
public class TongChengDaCheActivityTest extends TongChengFlowsTest {

    /** Picks the place nearest the map's centre (moved to at, if given) on the address screen the row opens. */
    private String pick(TongChengDaCheActivity form, int row, LatLng at) {
        tap(form, row);
        AddrSelectActivity select = next(AddrSelectActivity.class);
        // Only the destination passes a point; the start keeps the map's initial centre, which in
        // routed resolves to 伏牛路小区.
        if (at != null) {
            ((MapView) select.findViewById(R.id.bmapView)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(at, 18));
        }
        // Row 1, not row 0, is read and tapped, so the list must hold more than one row before
        // anything is picked.
        ListView list = ((PullToRefreshListView) select.findViewById(R.id.pulllistView)).getRefreshableView();
        // With a point given, this also waits until row 1's latitude equals the target's exactly,
        // so a list still holding places near the old centre is never picked.
        waitFor(() -> list.getAdapter().getCount() > 1
                && (at == null || ((PoiInfo) list.getAdapter().getItem(1)).location.latitude == at.latitude));
        String name = ((PoiInfo) list.getAdapter().getItem(1)).name;
        // Tapping the row closes the address screen, and returnTo hands its result back to the
        // form before the name is returned.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        returnTo(form, select);
        return name;
    }

    /** A new member opens the taxi screen and picks a route from the fix to 二七广场, about 3.8 km. */
    private TongChengDaCheActivity routed(MainActivity main) {
        tap(main, R.id.bt_25submit);
        TongChengDaCheActivity form = next(TongChengDaCheActivity.class);
        assertEquals("伏牛路小区", pick(form, R.id.lt_startarea, null));
        assertEquals("二七广场", pick(form, R.id.lt_endarea, new LatLng(34.7536, 113.6654)));
        assertEquals("伏牛路小区", text(form, R.id.tv_startarea));
        // The fare block becomes visible only once both ends are set, so waiting here makes sure
        // the fare is computed before the phone is typed.
        waitFor(() -> form.findViewById(R.id.linear_money).getVisibility() == View.VISIBLE);
        type(form, R.id.et_phone, "13900000006");
        return form;
    }

    @Test
    public void taxiIsBookedAndPaidFromBalance() {
        MainActivity main = newMember();
        TongChengDaCheActivity form = routed(main);
        // 8 元 for 3 km, then 2 元 a km: 3.8 km cost 9.6.
        assertEquals("￥9.6", text(form, R.id.tv_paymoney));
        // Booking ahead makes a departure time required; the picker opened next is accepted with
        // its default by confirm.
        tap(form, R.id.cbyuyue);
        tap(form, R.id.linear_time);
        confirm();
        // A valid submit saves the ride and hides itself, which leaves the three payment buttons.
        tap(form, R.id.submit);
        assertEquals(View.GONE, form.findViewById(R.id.submit).getVisibility());
        tap(form, R.id.submit_yue);
        // A new member has no balance, so the 9.6 fare is refused.
        waitForToast("余额不足");
        // The ride saved before the refusal is saved again with its serviceUid, and then paid.
        giveMoney(20);
        tap(form, R.id.submit_yue);
        waitForToast("支付成功");
        assertTrue(form.isFinishing());
        Map<String, Object> p = post();
        assertEquals("同城打车", p.get("type"));
        assertEquals("2", p.get("state"));
        assertEquals("郑州市", p.get("cityName"));
        assertEquals("二七广场", p.get("addressTo"));
        // The booked time shown on the form is the one posted.
        assertEquals(text(form, R.id.tv_starttime), p.get("serviceTime"));
        assertEquals("9.60", p.get("memberPayAmount"));
        // 20 given minus the 9.6 fare leaves 10.4.
        assertEquals(10.4, member().money, 0.001);
    }

    @Test
    public void offlineAndOnlineButtonsPayAsLabelled() {
        MainActivity main = newMember();
        TongChengDaCheActivity form = routed(main);
        tap(form, R.id.submit);
        assertEquals("线下支付", text(form, R.id.submit_xia));
        tap(form, R.id.submit_xia);
        waitForToast("支付成功");
        // The total is posted as "9.6" here, while the balance path posts memberPayAmount as
        // "9.60".
        assertEquals("9.6", post().get("totalAmount"));
        // cbyuyue is never tapped in this test, so the ride has no booked time and serviceTime is
        // posted as "0".
        assertEquals("0", post().get("serviceTime"));
        assertEquals("2", post().get("state"));

        // A second ride from the same main screen; post() then reads index 0 of the store's posts.
        form = routed(main);
        tap(form, R.id.submit);
        assertEquals("在线支付", text(form, R.id.submit_online));
        tap(form, R.id.submit_online);
        // The online path finishes the form only after the server answers, so the test polls
        // instead of asserting at once.
        waitFor(form::isFinishing);
        ChoosPayTypeActivity pay = next(ChoosPayTypeActivity.class);
        assertEquals("同城打车", text(pay, R.id.pertitle));
        assertEquals("￥9.6", text(pay, R.id.tv_zfujia));
        assertEquals(post().get("orderSn"), pay.getIntent().getStringExtra("orderSn"));
        // Online payment only hands the orderSn to ChoosPayTypeActivity, so the post stays in
        // state "1" and is not yet paid.
        assertEquals("1", post().get("state"));
    }

    @Test
    public void formChecksTheTimeRouteAndPhoneAndAShortTripCostsTheStartFare() {
        MainActivity main = newMember();
        tap(main, R.id.bt_25submit);
        TongChengDaCheActivity form = next(TongChengDaCheActivity.class);
        // Booking ahead with no time picked fails the first check; switching to cbnow clears that
        // requirement.
        tap(form, R.id.cbyuyue);
        assertEquals("请选择出发时间", check(form, R.id.submit));
        tap(form, R.id.cbnow);
        assertEquals("请选择出发地", check(form, R.id.submit));
        pick(form, R.id.lt_startarea, null);
        assertEquals("请选择目的地", check(form, R.id.submit));
        pick(form, R.id.lt_endarea, null);
        assertEquals("请输入联系方式", check(form, R.id.submit));
        // Both ends are left at the map's initial centre, so the trip is short and costs only the
        // 8 元 start fare.
        waitFor(() -> "￥8.0".equals(text(form, R.id.tv_paymoney)));
        assertEquals(View.GONE, form.findViewById(R.id.submit_yue).getVisibility());
        // Every submit was refused by a check, so nothing reached the server.
        assertTrue(server.store.posts.isEmpty());
    }
}
