package com.dalvirex.Gxss.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.login.InstallGalleryActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user from the launcher to an entry of the profile tab, signing up and in through the app's
 * screens on the way (a minimal flow of its own until the shared login flows are merged).
 */
public abstract class CenterTestBase extends AppTestBase {

    protected static final String PHONE = "13912345678";
    protected MainActivity main;

    /** Splash, first-run gallery, main screen; the profile tab asks a new user to log in. */
    protected void newUserLogsIn() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvirex.Gxss");
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InstallGalleryActivity gallery = build(InstallGalleryActivity.class);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_image);
        for (int page = 0; page < 3; page++) {
            pager.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        main = build(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio3)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                next(LoginActivity.class)).setup();
        click(login.get().findViewById(R.id.tv_gotoreg));
        RegisterActivity reg = build(RegisterActivity.class);
        type(reg, R.id.et_reg_tel, PHONE);
        click(reg.findViewById(R.id.tv_reg_getcode));
        waitFor(() -> code() != null);
        type(reg, R.id.et_reg_code, code());
        type(reg, R.id.et_reg_psd, "abc123");
        type(reg, R.id.et_reg_psd2, "abc123");
        click(reg.findViewById(R.id.submit));
        waitFor(reg::isFinishing);
        login.pause().resume();
        click(login.get().findViewById(R.id.btn_log_submit));
        waitFor(() -> login.get().isFinishing());
        main = build(MainActivity.class);
    }

    /** The profile tab's entry; answers the screen it opened. */
    protected <T extends Activity> ActivityController<T> openFromProfile(int entry, Class<T> screen)
            throws InterruptedException {
        ((RadioButton) main.findViewById(R.id.radio3)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(entry));
        return Robolectric.buildActivity(screen, next(screen)).setup();
    }

    private String code() {
        synchronized (server.store) {
            return server.store.codes.get(PHONE);
        }
    }

    private static long lastClick;

    /** A tap; xUtils drops a click that comes within 300 ms (real time) of the one before. */
    protected static void click(View v) throws InterruptedException {
        Thread.sleep(Math.max(0, lastClick + 310 - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        v.performClick();
    }

    protected Store.Member member() {
        return server.store.memberByPhone(PHONE);
    }

    /** Builds the screen started next (the started intents queue up app-wide). */
    protected <T extends Activity> T build(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    protected Intent next(Class<?> expected) {
        Intent intent;
        do { // skips the location permission requests
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListAdapter adapter(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static int rows(PullToRefreshListView list) {
        return adapter(list).getCount();
    }

    /** The row view that the screen's adapter draws for position. */
    protected static View row(PullToRefreshListView list, int position) {
        return adapter(list).getView(position, null, list.getRefreshableView());
    }
}
