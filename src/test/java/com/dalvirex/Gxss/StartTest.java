package com.dalvirex.Gxss;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.login.InstallGalleryActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.utils.SharedDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job, from the launcher: splash, the first-run gallery, the main screen and its tabs. */
public class StartTest extends AppTestBase {

    /** Starts the launcher screen and answers what it opens after its 2 s splash. */
    @SuppressWarnings("unchecked")
    private Intent launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvirex.Gxss");
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(
                launcher.getComponent().getClassName()), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_linear);
    }

    @Test
    public void firstRunGoesThroughTheGalleryToTheTabs() throws Exception {
        Intent next = launch();
        assertEquals(InstallGalleryActivity.class.getName(), next.getComponent().getClassName());
        InstallGalleryActivity gallery = Robolectric.buildActivity(InstallGalleryActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_image);
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            pager.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", SharedDataUtil.getSharedStringData(gallery, "isInstall"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof Fragment1);
        ((RadioButton) main.findViewById(R.id.radio1)).setChecked(true);
        assertTrue(shown(main) instanceof Fragment2);
        ((RadioButton) main.findViewById(R.id.radio2)).setChecked(true);
        assertTrue(shown(main) instanceof Fragment3);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((RadioButton) main.findViewById(R.id.radio3)).setChecked(true);
        assertTrue(shown(main) instanceof Fragment4);
        ((RadioButton) main.findViewById(R.id.radio0)).setChecked(true);
        assertTrue(shown(main) instanceof Fragment1);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedRunGoesStraightToTheMainScreen() throws Exception {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
