package com.dalvirex.Gxss.center.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.CartListBean;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.server.ApiServer;
import com.dalvirex.server.OrderApi;
import com.dalvirex.server.Store;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.SharedDataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Flows the order tests share: a new user through the app's screens, a cart, checkout, orders moved along. */
public abstract class OrderBaseTest extends AppTestBase {

    protected static final String PHONE = "13800000007";
    protected static final String PASSWORD = "123456";

    // Minimal register and log-in flow until issue 5's AppFlows is merged.
    protected MainActivity registerAndLogIn() {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity start = next(splash, MainActivity.class);
        ((RadioButton) start.findViewById(R.id.radio3)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = next(start, LoginActivity.class);
        tap(login, R.id.tv_gotoreg);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_reg_tel, PHONE);
        tap(reg, R.id.tv_reg_getcode);
        waitFor(() -> server.store.codes.containsKey(PHONE));
        type(reg, R.id.et_reg_code, server.store.codes.get(PHONE));
        type(reg, R.id.et_reg_psd, PASSWORD);
        type(reg, R.id.et_reg_psd2, PASSWORD);
        tap(reg, R.id.submit);
        waitFor(reg::isFinishing);
        type(login, R.id.et_log_phone, PHONE);
        type(login, R.id.et_log_psd, PASSWORD);
        tap(login, R.id.btn_log_submit);
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        // The user allows the location, as Fragment1 asks; its fix is stored for the order screens.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !SharePreferenceUtil.getSharedStringData(main, "latitude").isEmpty());
        return main;
    }

    protected Store.Member member() {
        return server.store.memberByPhone(PHONE);
    }

    /** An address of the member's (until issue 8 is merged, put in the stand-in directly). */
    protected void giveAddress() {
        Store.Address a = new Store.Address();
        a.uid = "a1";
        a.contact = "张三";
        a.telephone = PHONE;
        a.address = "郑州市金水区";
        a.addrDetail = "花园路1号";
        a.isDefault = "1";
        member().addresses.add(a);
    }

    /** Fills the member's cart at a shop with foodUid, count, ... (until issue 6 is merged, in the stand-in directly). */
    protected void fillCart(String shopUid, Object... foodCounts) {
        for (int i = 0; i < foodCounts.length; i += 2) {
            server.store.cart(member(), shopUid).put((String) foodCounts[i], (Integer) foodCounts[i + 1]);
        }
    }

    /** Opens SubmitOrderActivity with the extras ShopFragment1 passes at checkout, for the cart as getMyCart gives it. */
    protected SubmitOrderActivity checkout(String shopUid) {
        Store.Shop shop = server.store.shop(shopUid);
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map.Entry<String, Integer> e : server.store.cart(member(), shopUid).entrySet()) {
            Store.Food f = server.store.food(shop, e.getKey());
            rows.add(ApiServer.map("foodUid", f.uid, "foodName", f.foodName, "foodNum", e.getValue(), "foodPrice", f.price,
                    "foodDiscount", f.foodDiscount, "packingAmount", f.packingAmount * e.getValue()));
            total += f.price * e.getValue();
        }
        ArrayList<CartListBean.CartListResult> cart = new Gson().fromJson(new Gson().toJson(rows),
                new TypeToken<ArrayList<CartListBean.CartListResult>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("listcart", cart).putExtra("shopname", shop.shopName).putExtra("shoppsprice", shop.deliveryFee)
                .putExtra("shopuid", shopUid).putExtra("deliveryByPlatform", shop.deliveryByPlatform)
                .putExtra("shopAllprice", total);
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        waitFor(() -> text(submit, R.id.goodsTotalMoney).startsWith("需付") && text(submit, R.id.tv_sdsjian).equals("立即配送")
                && text(submit, R.id.tv_lostmoney).startsWith("￥"));
        return submit;
    }

    /** An order of the member's, placed through the stand-in as SubmitOrderActivity posts it; answers its orderSn. */
    protected String order(String shopUid, String payType, Object... foodCounts) throws Exception {
        fillCart(shopUid, foodCounts);
        return JsonParser.parseString(post("api/member/order/saveCartOrder", "shopUid", shopUid, "addressUid", "a1",
                "hopeArriveTime", "0", "remark", "", "payType", payType)).getAsJsonObject().getAsJsonObject("result")
                .get("orderSn").getAsString();
    }

    /** Moves an order of the member's on to the state: "2" accepted, "3" refused, "4" in delivery (courier 7), "5" done, "6" refused on delivery. */
    protected void moveTo(String orderSn, String state) throws Exception {
        if (state.equals("3")) {
            OrderApi.refuse(server.store, orderSn);
            return;
        }
        OrderApi.accept(server.store, orderSn);
        if (!state.equals("2")) {
            OrderApi.dispatch(server.store, orderSn, "7");
        }
        if (state.equals("5")) {
            post("api/member/order/deliverSuccess", "orderSn", orderSn);
        } else if (state.equals("6")) {
            OrderApi.refusedOnDelivery(server.store, orderSn);
        }
    }

    protected OrderApi.Order stored(String orderSn) {
        return server.store.orders.stream().filter(o -> o.orderSn.equals(orderSn)).findFirst().orElse(null);
    }

    /** Posts a form as the logged-in member and answers the body. */
    protected String post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("access_id=" + member().accessId);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks a tab of MainActivity (R.id.radio0..radio3) and answers the fragment it shows. */
    protected Fragment tab(MainActivity main, int radioId) {
        ((RadioButton) main.findViewById(radioId)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_linear);
    }

    /** Builds and shows the screen the last opens(...) opened. */
    protected <T extends Activity> T openedScreen(Class<T> type) {
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    /** The screen the last opens(...) opened. */
    protected Intent opened;

    /** Taps a view and answers the class name of the screen it opened. */
    protected String opens(View view) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(view);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return opened == null ? null : opened.getComponent().getClassName();
    }

    /** Taps a view; xUtils drops a tap within 300 ms of the last one, so that guard is reset first. */
    protected void tap(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The row of a pull-to-refresh list at the position, as its adapter draws it. */
    protected static View row(PullToRefreshListView list, int position) {
        ListView v = list.getRefreshableView();
        return v.getAdapter().getView(position + v.getHeaderViewsCount(), null, v);
    }

    protected static int rows(PullToRefreshListView list) {
        ListView v = list.getRefreshableView();
        return v.getAdapter().getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    /** Presses the right ("确定") button of the latest confirm dialog. */
    protected void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
