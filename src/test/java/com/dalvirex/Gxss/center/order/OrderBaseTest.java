package com.dalvirex.Gxss.center.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.CartListBean;
import com.dalvirex.server.ApiServer;
import com.dalvirex.server.OrderApi;
import com.dalvirex.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Flows the order tests share: a new user through the app's screens, a cart, checkout, orders moved along. */
public abstract class OrderBaseTest extends AppFlows {

    /** A new member, who allows the location: its fix is stored for the order screens. */
    @Override
    protected MainActivity registerAndLogIn() {
        return located(super.registerAndLogIn());
    }

    /** An address of the member's, put in the stand-in directly (the address job has its own tests). */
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

    /** Fills the member's cart at a shop with foodUid, count, ... in the stand-in directly (the menu job has its own tests). */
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
