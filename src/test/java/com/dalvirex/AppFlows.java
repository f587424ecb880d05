package com.dalvirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.login.RegisterActivity;
import com.dalvirex.Gxss.login.StartUpActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.SharedDataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The flows tests share, through the app's own screens: start, register, log in. */
public abstract class AppFlows extends AppTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /** Starts the (installed) app from its launcher screen and answers the MainActivity it opens. */
    protected MainActivity startApp() {
        SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, MainActivity.class);
    }

    /** Builds and shows the screen started last (Robolectric stacks the app's starts), which must be of the given class. */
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

    /** Taps a view; xUtils drops a tap within 300 ms (real time) of the last one, so that guard is reset first. */
    protected void tap(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Taps a screen's view. */
    protected void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The app's stored value for key (SharePreferenceUtil). */
    protected String pref(String key) {
        return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
    }

    /** Types text into a screen's field. */
    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper until a toast reading text has been shown (in this test). */
    protected void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Opens LoginActivity as a logged-out user does: the profile tab opens it. */
    protected LoginActivity openLogin(MainActivity main) {
        tab(main, R.id.radio3);
        return next(main, LoginActivity.class);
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
        RegisterActivity reg = next(login, RegisterActivity.class);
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
        return next(login, MainActivity.class);
    }

    /** A new user from the app's start: registers PHONE/PASSWORD, logs in, answers the logged-in MainActivity. */
    protected MainActivity registerAndLogIn() {
        LoginActivity login = openLogin(startApp());
        register(login, PHONE, PASSWORD);
        return logIn(login, PHONE, PASSWORD);
    }
}
