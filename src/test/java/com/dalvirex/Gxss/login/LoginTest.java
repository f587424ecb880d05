/*
 * Logs a member in through the app's screens and checks the preferences written, the main screen's
 * settings button and a freshly built login screen. A second test walks through the login checks,
 * from the screen's own checks to the server's refusal.
 */
package com.dalvirex.Gxss.login;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.Setting.SettingActivity;
import com.dalvirex.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppFlows {

    @Test
    public void logInStoresTheMemberAndOpensTheMainScreen() {
        MainActivity main = registerAndLogIn();
        Store.Member m = server.store.memberByPhone(PHONE);
        assertEquals(m.accessId, pref("access_id"));
        assertEquals(PHONE, pref("phone"));
        // The password preference is written empty, so only the phone carries over to the next
        // login screen, as the rebuilt LoginActivity below shows.
        assertEquals("", pref("password"));
        assertEquals("0.0", pref("money"));
        assertEquals("", m.channelId); // refreshChannelId ran; no push channel was ever stored
        tap(tab(main, R.id.radio3).getView(), R.id.settingicon);
        started(SettingActivity.class);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, again.et_log_phone.getText().toString());
        assertEquals("", again.et_log_psd.getText().toString());
    }

    @Test
    public void screenChecksThenTheStandInRefusesAWrongPassword() {
        server.store.addMember(PHONE, PASSWORD);
        LoginActivity login = openLogin(startApp());
        type(login, R.id.et_log_phone, "1380000");
        tap(login, R.id.btn_log_submit);
        // These first two toasts are read right after the tap with no wait. The wrong-password
        // toast comes back from the server and needs waitForToast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_log_phone, PHONE);
        tap(login, R.id.btn_log_submit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_log_psd, "654321");
        tap(login, R.id.btn_log_submit);
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // A refused login leaves the screen open and writes no access id.
        assertEquals("", pref("access_id"));
    }
}
