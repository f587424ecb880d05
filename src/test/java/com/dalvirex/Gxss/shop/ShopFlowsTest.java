package com.dalvirex.Gxss.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.Fragment1;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.utils.SharedDataUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ways into the home and shop jobs: the app's start, sign-up and sign-in through its screens. */
public abstract class ShopFlowsTest extends AppTestBase {

    /** From the launcher of an installed app to the main screen. */
    protected static MainActivity launch() {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, MainActivity.class);
    }

    /** With location allowed, from the launcher to the home page showing its shop list. */
    protected MainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launch();
        waitFor(() -> rows(home(main)).size() > 0);
        return main;
    }

    /** A new member signs up (orders tab → sign-in → sign-up) and signs in; answers the main screen it reopens. */
    protected MainActivity registerAndLogin(MainActivity main, String phone) {
        ((RadioButton) main.findViewById(R.id.radio2)).setChecked(true);
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.tv_gotoreg);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_reg_tel, phone);
        tap(reg, R.id.tv_reg_getcode);
        waitFor(() -> server.store.codes.containsKey(phone));
        type(reg, R.id.et_reg_code, server.store.codes.get(phone));
        type(reg, R.id.et_reg_psd, "secret1");
        type(reg, R.id.et_reg_psd2, "secret1");
        tap(reg, R.id.submit);
        waitFor(reg::isFinishing);
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, "secret1");
        tap(login, R.id.btn_log_submit);
        waitFor(login::isFinishing);
        MainActivity again = next(login, MainActivity.class);
        waitFor(() -> rows(home(again)).size() > 0);
        return again;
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

    /** The shop names of rows, in order. */
    protected static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(text(row, R.id.tv_prdname));
        }
        return names;
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static void type(Activity in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    /** Builds the screen that from started last, which must be a T. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view bound with xUtils' @Event, which drops a click within 300 ms of the last one. */
    protected static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity in, int id) {
        tap(in.findViewById(id));
    }

    /** Drags the view by dy pixels (down when positive) and lets go, as a finger pulling to refresh does. */
    protected static void pull(View view, int dy) {
        int y = dy > 0 ? 10 : 400;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, 50, y + dy * step / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 21, MotionEvent.ACTION_UP, 50, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Hands the finished child's result to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter of a pull-to-refresh list, without the list's loading header and footer. */
    protected static ListAdapter adapter(View pullList) {
        ListAdapter a = ((PullToRefreshListView) pullList).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of a pull-to-refresh list, as its adapter draws it. */
    protected static View row(View pullList, int i) {
        return adapter(pullList).getView(i, null, ((PullToRefreshListView) pullList).getRefreshableView());
    }

    /** Taps the item at position in the drop-down menu shown last. */
    protected static void pick(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }
}
