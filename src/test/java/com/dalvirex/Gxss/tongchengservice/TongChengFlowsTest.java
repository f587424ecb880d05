package com.dalvirex.Gxss.tongchengservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.myRelease.MyReleaseActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.server.Store;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.SharedDataUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the local-service jobs, through the app's screens: start, location fix, the services tab,
 * sign-up and sign-in (a minimal flow of this issue's own until the shared AppFlows is merged).
 */
public abstract class TongChengFlowsTest extends AppTestBase {

    protected static final String PHONE = "13912345678";

    /** From the launcher of an installed app to the main screen, with the home tab's location fix allowed. */
    protected MainActivity startApp() {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = next(splash, MainActivity.class);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !"".equals(pref("latitude")));
        // The fix's city, stored under "city" as Fragment1 does once issue 6's mend is in.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "city", "郑州市");
        return main;
    }

    /** A new user: the services tab sends the first service button to sign-in; signs up and in; answers the new main screen on the services tab. */
    protected MainActivity newMember() {
        MainActivity main = startApp();
        tab(main, R.id.radio1);
        tap(main, R.id.bt_21submit);
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.tv_gotoreg);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_reg_tel, PHONE);
        tap(reg, R.id.tv_reg_getcode);
        waitFor(() -> server.store.codes.containsKey(PHONE));
        type(reg, R.id.et_reg_code, server.store.codes.get(PHONE));
        type(reg, R.id.et_reg_psd, "secret1");
        type(reg, R.id.et_reg_psd2, "secret1");
        tap(reg, R.id.submit);
        waitFor(reg::isFinishing);
        type(login, R.id.et_log_phone, PHONE);
        type(login, R.id.et_log_psd, "secret1");
        tap(login, R.id.btn_log_submit);
        waitFor(login::isFinishing);
        MainActivity again = next(login, MainActivity.class);
        tab(again, R.id.radio1);
        return again;
    }

    /** A new member opens a service screen from the services tab. */
    protected <T extends Activity> T open(int button, Class<T> screen) {
        MainActivity main = newMember();
        tap(main, button);
        return next(main, screen);
    }

    /** Posts an errand for goods from the services tab; answers the finished form. */
    protected TongChengDaigouActivity postErrand(MainActivity main, String goods) {
        tap(main, R.id.bt_22submit);
        TongChengDaigouActivity form = next(main, TongChengDaigouActivity.class);
        assertEquals("郑州市", text(form, R.id.et_city));
        type(form, R.id.et_spname, goods);
        type(form, R.id.et_ysfyong, "30");
        type(form, R.id.et_gmdzhi, "建设路医院");
        type(form, R.id.et_shdzhi, "伏牛路88号");
        type(form, R.id.et_gmyqiu, "要发票");
        type(form, R.id.et_lxfshi, "13900000003");
        tap(form, R.id.submit);
        waitForToast("成功");
        assertTrue(form.isFinishing());
        return form;
    }

    protected Store.Member member() {
        return server.store.memberByPhone(PHONE);
    }

    /** The member's latest post in the stand-in. */
    protected Map<String, Object> post() {
        return server.store.posts.get(0);
    }

    protected String uid() {
        return (String) post().get("uid");
    }

    /** My posts (profile tab, 我的发布) on the given state tab, which must list that many rows. */
    protected MyReleaseActivity myPosts(MainActivity main, int tab, int rows) {
        tab(main, R.id.radio3);
        tap(main, R.id.f46);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MyReleaseActivity> started = Robolectric.buildActivity(MyReleaseActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        MyReleaseActivity release = started.get();
        // The first load (tab "0") lands before the tab switch, as a user waits for it.
        boolean[] loaded = {false};
        adapter(release).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        started.start().postCreate(null).resume().visible();
        waitFor(() -> loaded[0]);
        if (tab != R.id.rb_1) {
            loaded[0] = false;
            ((RadioButton) release.findViewById(tab)).setChecked(true);
            waitFor(() -> loaded[0]);
        }
        assertEquals(rows, adapter(release).getCount());
        return release;
    }

    /** Opens the one post of my posts' given tab, once its screen has loaded the post into field. */
    protected <T extends Activity> T openPost(MainActivity main, int tab, Class<T> screen, int field) {
        MyReleaseActivity release = myPosts(main, tab, 1);
        row(release, 0).performClick();
        T shown = next(release, screen);
        waitFor(() -> !text(shown, field).isEmpty());
        return shown;
    }

    protected static ListAdapter adapter(MyReleaseActivity release) {
        ListAdapter a = ((PullToRefreshListView) release.findViewById(R.id.listView)).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static View row(MyReleaseActivity release, int i) {
        return adapter(release).getView(i, null, null);
    }

    protected static String pref(String key) {
        return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
    }

    protected static void tab(MainActivity main, int radio) {
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen that from started last, which must be a T. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view, forgetting earlier toasts; xUtils drops a tap within 300 ms of the last one, so that guard is reset first. */
    protected static void tap(View view) {
        ShadowToast.reset();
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

    protected static void tap(Activity in, int id) {
        tap(in.findViewById(id));
    }

    protected static void type(Activity in, int id, String text) {
        ((TextView) in.findViewById(id)).setText(text);
    }

    protected static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Picks item i of the type list once its dialog shows, and answers the item's name. */
    protected String pickItem(int i) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String name = dialog.getListView().getAdapter().getItem(i).toString();
        dialog.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return name;
    }

    /** Presses the positive (left) button of the dialog shown last: the time picker's 确定, the delete dialog's 删除. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps submit on the form and answers the toast it shows. */
    protected static String check(Activity form, int submit) {
        tap(form, submit);
        return ShadowToast.getTextOfLatestToast();
    }
}
