package com.dalvirex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvirex.Gxss.Fragment1;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.address.AddAddressActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.server.Store;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.SharedDataUtil;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The flows tests share, through the app's own screens: start, register, log in; and the taps, lists and screens on the way. */
public abstract class AppFlows extends AppTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /** Starts the (installed) app from its launcher screen and answers the MainActivity it opens. */
    protected MainActivity startApp() {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        Robolectric.buildActivity(StartUpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(MainActivity.class);
    }

    /** The user allows the location main's home tab asks for; answers main once the fix is stored. */
    protected MainActivity located(MainActivity main) {
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !pref("latitude").isEmpty());
        return main;
    }

    /** The user allows the location on main; answers main once its home page shows the shops near the fix. */
    protected MainActivity shops(MainActivity main) {
        located(main);
        waitFor(() -> rows(home(main)).size() > 0);
        return main;
    }

    protected static Fragment1 home(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment1) main.getSupportFragmentManager().findFragmentById(R.id.main_linear);
    }

    /** The shop rows the home page shows. */
    protected static List<View> rows(Fragment1 home) {
        ViewGroup list = (ViewGroup) home.getView().findViewById(R.id.lt_goods1);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the home row of the shop; answers the shop's page with its menu shown. */
    protected ShopActivity openShop(MainActivity main, String name) {
        for (View row : rows(home(main))) {
            if (name.equals(text(row, R.id.tv_prdname))) {
                tap(row);
            }
        }
        ShopActivity shop = next(ShopActivity.class);
        waitFor(() -> adapter(shop.findViewById(R.id.listView2)).getCount() > 0);
        return shop;
    }

    /** Dish i of the shop's menu as shown. */
    protected static View dish(ShopActivity shop, int i) {
        return row(shop.findViewById(R.id.listView2), i);
    }

    /** Taps + on dish i and waits for the cart bar's total. */
    protected void plus(ShopActivity shop, int i, String total) {
        tap(dish(shop, i), R.id.addgoods);
        waitFor(() -> total.equals(text(shop, R.id.goodsTotalMoney)));
    }

    /**
     * The intent of the screen started last, which must be of the given class. Robolectric stacks the
     * starts of the whole app; the location permission requests (no screen of the app's) are passed over.
     */
    protected Intent started(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the screen started last, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Hands the finished child's result to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks a tab of MainActivity (R.id.radio0..radio3) and answers the fragment it shows. */
    protected Fragment tab(MainActivity main, int radioId) {
        ((RadioButton) main.findViewById(radioId)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_linear);
    }

    /**
     * Taps a view, forgetting earlier toasts. xUtils drops a tap within 300 ms (real time) of the last one
     * app-wide, even one of an earlier test, so that guard is reset first.
     */
    protected static void tap(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a screen's view. */
    protected static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps a view inside another (a list row, a popup). */
    protected static void tap(View in, int id) {
        tap(in.findViewById(id));
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, the left; BUTTON_NEGATIVE, the right) of the dialog shown last. */
    protected static void press(int button) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /** The app's stored value for key (SharePreferenceUtil). */
    protected static String pref(String key) {
        return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
    }

    /** Types text into a screen's field. */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The text a view (of a row, a screen) shows. */
    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Fills AddAddressActivity and saves; answers once it has finished. */
    protected void saveAddress(AddAddressActivity add, String contact, String phone, String address, String detail) {
        type(add, R.id.et_contact, contact);
        type(add, R.id.et_telephone, phone);
        type(add, R.id.et_address, address);
        type(add, R.id.et_addrdetail, detail);
        tap(add, R.id.tv_save);
        waitFor(add::isFinishing);
    }

    /** Runs the main looper until a toast reading text has been shown since the last tap. */
    protected void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The adapter of a pull-to-refresh list, without the list's loading header and footer. */
    protected static ListAdapter adapter(View pullList) {
        ListAdapter a = ((PullToRefreshListView) pullList).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static int rows(View pullList) {
        return adapter(pullList).getCount();
    }

    /** A pull the user makes on the list (pull runs the screen's handler) while the stand-in is out of reach; answers once the pull has ended. */
    protected void pullFailing(PullToRefreshListView list, Runnable pull) {
        Utils.BaseUrl = "http://127.0.0.1:1/";
        list.setRefreshing(false);
        pull.run();
        waitFor(() -> !list.isRefreshing());
        Utils.BaseUrl = server.url();
    }

    /** Row i of a pull-to-refresh list, as its adapter draws it. */
    protected static View row(View pullList, int i) {
        return adapter(pullList).getView(i, null, ((PullToRefreshListView) pullList).getRefreshableView());
    }

    /** Taps an entry of main's profile tab; answers the screen it opened. */
    protected <T extends Activity> ActivityController<T> openFromProfile(MainActivity main, int entry, Class<T> screen) {
        tap(tab(main, R.id.radio3).getView().findViewById(entry));
        return Robolectric.buildActivity(screen, started(screen)).setup();
    }

    /** Opens LoginActivity as a logged-out user does: the profile tab opens it. */
    protected LoginActivity openLogin(MainActivity main) {
        tab(main, R.id.radio3);
        return next(LoginActivity.class);
    }

    /** Asks a code screen (register, reset, rebind) for the SMS code and answers the code the stand-in sent. */
    protected String getCode(Activity screen, String phone) {
        type(screen, R.id.et_reg_tel, phone);
        TextView button = (TextView) screen.findViewById(R.id.tv_reg_getcode);
        tap(button);
        waitFor(() -> button.getText().toString().endsWith("秒"));
        return server.store.codes.get(phone);
    }

    /** Registers through RegisterActivity, opened from the login screen; answers the finished register screen. */
    protected RegisterActivity register(LoginActivity login, String phone, String password) {
        tap(login, R.id.tv_gotoreg);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.et_reg_code, getCode(reg, phone));
        type(reg, R.id.et_reg_psd, password);
        type(reg, R.id.et_reg_psd2, password);
        tap(reg, R.id.submit);
        waitFor(reg::isFinishing);
        return reg;
    }

    /** Logs in through LoginActivity and answers the logged-in MainActivity it opens. */
    protected MainActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, password);
        tap(login, R.id.btn_log_submit);
        waitFor(login::isFinishing);
        return next(MainActivity.class);
    }

    /** A new user from the app's start: registers PHONE/PASSWORD, logs in, answers the logged-in MainActivity. */
    protected MainActivity registerAndLogIn() {
        LoginActivity login = openLogin(startApp());
        register(login, PHONE, PASSWORD);
        return logIn(login, PHONE, PASSWORD);
    }

    /** The member registered with PHONE, as the stand-in holds it. */
    /** The test gives the member money through the stand-in: a balance starts at 0, and a recharge's online payment answers unpaid. */
    protected void giveMoney(double amount) {
        member().money = amount;
    }

    protected Store.Member member() {
        return server.store.memberByPhone(PHONE);
    }
}
