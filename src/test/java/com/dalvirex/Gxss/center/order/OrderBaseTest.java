package com.dalvirex.Gxss.center.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.Fragment3;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.address.AddAddressActivity;
import com.dalvirex.Gxss.center.address.MyAddressActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.server.OrderApi;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flows the order tests share: a new user through the app's screens, a cart, checkout, orders moved along, a review. */
public abstract class OrderBaseTest extends AppFlows {

    /** A new member, who allows the location: its fix is stored for the order screens, and the home page shows the shops. */
    @Override
    protected MainActivity registerAndLogIn() {
        return shops(super.registerAndLogIn());
    }

    /** An address of the member's, saved through the stand-in's endpoint (the address job has its own tests). */
    protected void giveAddress() {
        post("api/member/address/saveAddress", "contact", "张三", "telephone", PHONE, "address", "郑州市金水区", "addrDetail", "花园路1号");
    }

    /** Fills the member's cart with foodUid, count, ... through the stand-in's endpoint (the menu job has its own tests). */
    protected void fillCart(Object... foodCounts) {
        for (int i = 0; i < foodCounts.length; i += 2) {
            post("api/member/cart/updateCart", "foodUid", (String) foodCounts[i], "addNum", String.valueOf(foodCounts[i + 1]));
        }
    }

    /** Opens the shop from the home page and checks out its cart from the cart bar. */
    protected SubmitOrderActivity checkout(MainActivity main, String shopName) {
        return checkout(openShop(main, shopName));
    }

    /** Checks out the shop's cart from the cart bar; answers SubmitOrderActivity once loaded. */
    protected SubmitOrderActivity checkout(ShopActivity shop) {
        waitFor(() -> text(shop, R.id.goodsTotalMoney).startsWith("共￥"));
        assertTrue(shop.findViewById(R.id.goodsJieSubmit).isEnabled());
        tap(shop, R.id.goodsJieSubmit);
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        waitFor(() -> text(submit, R.id.goodsTotalMoney).startsWith("需付") && text(submit, R.id.tv_sdsjian).equals("立即配送")
                && text(submit, R.id.tv_lostmoney).startsWith("￥"));
        return submit;
    }

    /** Adds an address through SubmitOrderActivity's address picker (the address list, then its add screen) and picks it. */
    protected void pickNewAddress(SubmitOrderActivity submit) {
        tap(submit, R.id.myaddr_add);
        ActivityController<MyAddressActivity> addresses = Robolectric.buildActivity(MyAddressActivity.class,
                started(MyAddressActivity.class)).setup();
        tap(addresses.get(), R.id.tv_add);
        saveAddress(next(AddAddressActivity.class), "张三", PHONE, "郑州市金水区", "花园路1号");
        addresses.pause().resume();
        View list = addresses.get().findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        tap(row(list, 0));
        assertTrue(addresses.get().isFinishing());
        returnTo(submit, addresses.get());
    }

    /** An order of the member's, placed through the stand-in as SubmitOrderActivity posts it; answers its orderSn. */
    protected String order(String shopUid, String payType, Object... foodCounts) {
        fillCart(foodCounts);
        return JsonParser.parseString(post("api/member/order/saveCartOrder", "shopUid", shopUid, "addressUid",
                member().addresses.get(0).uid, "hopeArriveTime", "0", "remark", "", "payType", payType))
                .getAsJsonObject().getAsJsonObject("result").get("orderSn").getAsString();
    }

    /** Opens PingJiaActivity from the orders tab's row of the member's one done order. */
    protected PingJiaActivity openReview(Fragment3 tab) {
        waitFor(() -> rows(tab.listView) == 1);
        assertEquals(PingJiaActivity.class.getName(), opens(row(tab.listView, 0).findViewById(R.id.zhifu)));
        return openedScreen(PingJiaActivity.class);
    }

    /** Rates, writes and sends a review on PingJiaActivity. */
    protected void sendReview(PingJiaActivity review, float food, float service, String content) {
        ((RatingBar) review.findViewById(R.id.rb_food)).setRating(food);
        ((RatingBar) review.findViewById(R.id.rb_service)).setRating(service);
        type(review, R.id.et_content, content);
        tap(review, R.id.tv_ok);
        waitForToast("评价成功");
    }

    /** Moves an order of the member's on to the state: "2" accepted, "3" refused, "4" in delivery (courier 7), "5" done, "6" refused on delivery. */
    protected void moveTo(String orderSn, String state) {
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
    protected String post(String path, String... keyValues) {
        StringBuilder body = new StringBuilder("access_id=" + member().accessId);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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

    /** Presses the right ("确定") button of the latest confirm dialog. */
    protected static void confirm() {
        press(AlertDialog.BUTTON_NEGATIVE);
    }
}
