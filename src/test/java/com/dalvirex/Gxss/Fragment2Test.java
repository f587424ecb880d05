/*
 * Drives the services tab through one member's path. Logged out, each of the five buttons leads to
 * the login screen. After newMember, each button opens its own screen, taken in array order. An
 * errand posted through postErrand then appears in the tab's list once the activity is paused and
 * resumed. BUTTONS and the local screens array are paired by index, so reordering one means
 * reordering the other.
 */
package com.dalvirex.Gxss;

import android.view.ViewGroup;

import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaCheActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaijiaActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengFlowsTest;
import com.dalvirex.Gxss.tongchengservice.TongChengFuwuActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengKuaiDiActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The services tab: its five buttons and the recent posts. */
public class Fragment2Test extends TongChengFlowsTest {

    /**
     * The order here pairs with the screens array below: the button at index i must open the
     * screen at index i.
     */
    private static final int[] BUTTONS = {R.id.bt_21submit, R.id.bt_22submit, R.id.bt_23submit, R.id.bt_24submit, R.id.bt_25submit};

    @Test
    public void buttonsOpenTheFiveScreensOnceLoggedInAndThePostsShowWithMaskedPhones() {
        MainActivity out = startApp();
        tab(out, R.id.radio1);
        for (int button : BUTTONS) {
            tap(out, button);
            started(LoginActivity.class);
        }

        MainActivity main = newMember();
        Class<?>[] screens = {TongChengKuaiDiActivity.class, TongChengDaigouActivity.class, TongChengDaijiaActivity.class,
                TongChengFuwuActivity.class, TongChengDaCheActivity.class};
        for (int i = 0; i < BUTTONS.length; i++) {
            tap(main, BUTTONS[i]);
            started(screens[i]);
        }

        postErrand(main, "牛奶");
        // Back from the form, the tab resumes and reloads the posts.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The reload after resume is asynchronous, so the test polls until the list holds exactly
        // the one post made above.
        ViewGroup list = (ViewGroup) main.findViewById(R.id.lt_ptuilist);
        waitFor(() -> list.getChildCount() == 1);
        // The phone is masked by keeping the first three and last four digits and starring the
        // middle four.
        assertEquals("139****0003", text(list.getChildAt(0), R.id.tv_tel));
        assertEquals("同城代购", text(list.getChildAt(0), R.id.tv_type));
        // The expected time comes from the stored post, so the test does not depend on when it
        // runs.
        assertEquals("发布时间：" + post().get("addTime"), text(list.getChildAt(0), R.id.tv_time));
    }
}
