/*
 * Robolectric tests of the delivery-position screen, run against the local API server from a
 * located home page. Each test changes the position by a found place, a city search, a map pick or
 * a new address. It then checks the result intent, the stored position and the home page requeried
 * for the new place.
 */
package com.dalvirex.Gxss;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalvirex.Gxss.center.address.AddAddressActivity;
import com.dalvirex.Gxss.shop.ShopFlowsTest;
import com.dalvirex.utils.SortModel;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking the delivery position: nearby places, place search, the city list, the map. */
public class AddrSearchActivityTest extends ShopFlowsTest {

    /**
     * Reads row i as the adapter draws it rather than as laid out, so rows that are off screen can
     * be checked too.
     */
    private static String place(View list, int i) {
        return text(row(list, i), R.id.tv_area);
    }

    /** From the home title to the address search, showing the places near the fix. */
    private AddrSearchActivity openSearch(MainActivity main) {
        tap(main, R.id.tv_searchkey);
        AddrSearchActivity addr = next(AddrSearchActivity.class);
        // Returns only once the places near the fix have arrived.
        waitFor(() -> "伏牛路小区".equals(text(addr, R.id.tv_area)));
        return addr;
    }

    private static String distanceOf(MainActivity main, String shop) {
        for (View row : rows(home(main))) {
            if (shop.equals(text(row, R.id.tv_prdname))) {
                return text(row, R.id.tv_prddistance);
            }
        }
        // Returns null when no row has that name, which keeps a waitFor that compares against it
        // waiting.
        return null;
    }

    @Test
    public void pickingAFoundPlaceSetsTheTitleAndRequeriesTheShops() {
        MainActivity main = shops(startApp());
        AddrSearchActivity addr = openSearch(main);
        assertEquals("郑州市", text(addr, R.id.tv_city));
        View list = addr.findViewById(R.id.pulllistView);
        assertEquals("伏牛路小区", place(list, 0));
        assertEquals("中原路公交站", place(list, 1));

        type(addr, R.id.et_search, "建设路");
        // Setting the text runs the search; the server answers three places for this query.
        waitFor(() -> adapter(list).getCount() == 3);
        assertEquals("建设路医院", place(list, 1));
        // Tapping a found place finishes the screen and stores its position and city.
        tap(row(list, 1));
        assertTrue(addr.isFinishing());
        assertEquals("建设路医院", shadowOf(addr).getResultIntent().getStringExtra("addrName"));
        assertEquals("34.7558", pref("latitude"));
        assertEquals("113.631", pref("lontitude"));
        assertEquals("郑州市", pref("checkcity"));

        // The home page only changes once the result is handed back: the title takes the place
        // name, and the distances are recomputed from the new position.
        returnTo(main, addr);
        assertEquals("建设路医院", text(main, R.id.tv_main_title));
        waitFor(() -> "距离：0.89km".equals(distanceOf(main, "老郑州烩面馆")));
    }

    @Test
    public void searchPagesAndTheCityListSetsTheSearchCity() {
        MainActivity main = shops(startApp());
        AddrSearchActivity addr = openSearch(main);
        View list = addr.findViewById(R.id.pulllistView);
        type(addr, R.id.et_search, "路");
        waitFor(() -> adapter(list).getCount() == 10);
        // Each pull-up adds a page of ten; a third page adds nothing, so the count stays at 20.
        addr.onPullUpToRefresh((PullToRefreshListView) list);
        waitFor(() -> adapter(list).getCount() == 20);
        addr.onPullUpToRefresh((PullToRefreshListView) list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, adapter(list).getCount());

        // The side bar touched while the city list could not be had scrolls nothing.
        Utils.BaseUrl = "http://127.0.0.1:1/";
        tap(addr, R.id.tv_city);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View sideBar = addr.findViewById(R.id.sidrbar);
        // A touch at 6.5/27 of the bar's height, for example y 130 on a 540 px bar. The same point
        // later brings 广州 to the top of the city list.
        float g = sideBar.getHeight() * 6.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, g, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, g, 0));
        // Pointed back at the server, so the next city request succeeds.
        Utils.BaseUrl = server.url();

        tap(addr, R.id.tv_city);
        // While the city list is up, the top bar is hidden; picking a city shows it again.
        assertEquals(View.GONE, addr.findViewById(R.id.linear_top).getVisibility());
        ListView cities = (ListView) addr.findViewById(R.id.list_city);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 15);
        assertEquals("北京", ((SortModel) cities.getAdapter().getItem(0)).getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, g, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("广州", ((SortModel) cities.getAdapter().getItem(cities.getFirstVisiblePosition())).getName());

        // Picking city 0 makes it the search city, so the next search returns only its match.
        cities.performItemClick(null, 0, 0);
        assertEquals("北京", text(addr, R.id.tv_city));
        assertEquals(View.VISIBLE, addr.findViewById(R.id.linear_top).getVisibility());
        type(addr, R.id.et_search, "广场");
        waitFor(() -> adapter(list).getCount() == 1 && "天安门广场".equals(place(list, 0)));
        // Asked again, the city list holds each city once.
        ListAdapter first = cities.getAdapter();
        tap(addr, R.id.tv_city);
        // A new adapter means the list was fetched again; a count of 15 again shows the cities
        // were not appended to the old ones.
        waitFor(() -> cities.getAdapter() != first);
        assertEquals(15, cities.getAdapter().getCount());
    }

    @Test
    public void aMapPickMovesTheShopSearchToItsPlace() {
        MainActivity main = shops(startApp());
        AddrSearchActivity addr = openSearch(main);
        tap(addr, R.id.linear_currentLayout_search);
        AddrSelectActivity select = next(AddrSelectActivity.class);
        View list = select.findViewById(R.id.pulllistView);
        waitFor(() -> adapter(list).getCount() > 0 && "伏牛路小区".equals(place(list, 0)));

        ((MapView) select.findViewById(R.id.bmapView)).getMap().animateMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(new LatLng(34.7536, 113.6654), 18));
        // Moving the map centre reloads the places around it, so the first row changes.
        waitFor(() -> "二七广场".equals(place(list, 0)));
        ((PullToRefreshListView) list).getRefreshableView().performItemClick(null, 1, 1);
        // The click at ListView position 1 picks adapter row 0, 二七广场, since the position counts
        // the list's refresh header; the pick finishes the map screen.
        assertTrue(select.isFinishing());

        // The search screen passes the map pick on: it finishes with the same name, and the stored
        // position is the map's.
        returnTo(addr, select);
        assertTrue(addr.isFinishing());
        assertEquals("二七广场", shadowOf(addr).getResultIntent().getStringExtra("addrName"));
        assertEquals("34.7536", pref("latitude"));
        assertEquals("113.6654", pref("lontitude"));
        returnTo(main, addr);
        assertEquals("二七广场", text(main, R.id.tv_main_title));
        waitFor(() -> "距离：2.29km".equals(distanceOf(main, "川味小厨")));
    }

    @Test
    public void aNewAddressReturnsItsNameThroughTheSearch() {
        MainActivity main = shops(startApp());
        AddrSearchActivity addr = openSearch(main);
        tap(addr, R.id.tv_add);
        Intent add = started(AddAddressActivity.class);
        // The add-address screen is not driven; the test hands back its result, code 1 with a
        // name, directly.
        shadowOf(addr).receiveResult(add, 1, new Intent().putExtra("addrName", "郑州市伏牛路88号"));
        assertTrue(addr.isFinishing());
        assertEquals("郑州市伏牛路88号", shadowOf(addr).getResultIntent().getStringExtra("addrName"));
        // The stored latitude stays at the original fix, since the result carries only a name.
        assertEquals("34.7466", pref("latitude"));
    }
}
