/*
 * Follows startup from the package's launch intent. The splash finishes after two seconds and
 * opens the gallery on a first run, or MainActivity once isInstall is "1". The tests also check
 * the main screen's four tabs and the toast on the first back press. Backing out of the splash
 * must cancel its delayed start. The loading dialog stays up through a repeated onLoading until
 * onLoadComplete.
 */
package com.dalvirex.Gxss;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.login.InstallGalleryActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.utils.SharedDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job, from the launcher: splash, the first-run gallery, the main screen and its tabs. */
public class StartTest extends AppFlows {

    /** Starts the launcher screen and waits out its 2 s splash. */
    @SuppressWarnings("unchecked")
    private void launch() throws ClassNotFoundException {
        // The splash class is looked up from the launch intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvirex.Gxss");
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(
                launcher.getComponent().getClassName()), launcher).setup().get();
        // Advancing the paused main looper by two seconds runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunGoesThroughTheGalleryToTheTabs() throws Exception {
        launch();
        InstallGalleryActivity gallery = next(InstallGalleryActivity.class);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_image);
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            // Each tap on the current page, followed by 500 ms of idling, moves the pager on.
            // After three pages it opens MainActivity.
            tap(pager.getChildAt(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        MainActivity main = next(MainActivity.class);
        // The gallery records isInstall as "1", which lets later launches skip it, as the next
        // test seeds.
        assertEquals("1", SharedDataUtil.getSharedStringData(gallery, "isInstall"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_linear) instanceof Fragment1);
        assertTrue(tab(main, R.id.radio1) instanceof Fragment2);
        assertTrue(tab(main, R.id.radio2) instanceof Fragment3);
        // Showing the orders tab while logged out starts the login screen.
        started(LoginActivity.class);
        assertTrue(tab(main, R.id.radio3) instanceof Fragment4);
        assertTrue(tab(main, R.id.radio0) instanceof Fragment1);

        // The first back press shows the press-again toast rather than leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedRunGoesStraightToTheMainScreen() throws Exception {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        // ANDROID_ID is seeded so the launch can be checked for copying it into device_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        launch();
        started(MainActivity.class);
        assertEquals("a1b2c3d4", SharedDataUtil.getSharedStringData(RuntimeEnvironment.getApplication(), "device_id"));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class).create().start();
        splash.get().onBackPressed();
        // The splash is destroyed before its two seconds pass, so no screen may start when the
        // delay runs out.
        splash.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSecondLoadingCallKeepsTheMainScreensDialog() {
        MainActivity main = startApp();
        main.onLoading();
        main.onLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One onLoadComplete hides the dialog even after two onLoading calls, so the calls are not
        // counted.
        main.onLoadComplete();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
