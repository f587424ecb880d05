/*
 * Covers the register and reset-password screens reached from login. Each test fetches a code with
 * getCode, fills and submits the form, and checks the member stored on the test server. The third
 * test runs the form's checks in order, then idles the main looper through the countdown on the
 * code button.
 */
package com.dalvirex.Gxss.login;

import android.os.Looper;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppFlows {

    /**
     * A second number, registered before the screen opens, so that asking for a code for it is
     * refused.
     */
    private static final String OTHER = "13900000002";

    @Test
    public void registerCreatesTheMemberAndKeepsThePhoneButNoPassword() {
        LoginActivity login = openLogin(startApp());
        RegisterActivity reg = register(login, PHONE, PASSWORD);
        assertEquals("注册", reg.tv_regist.getText().toString());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The stored member keeps the chosen password, while the device keeps only the phone.
        assertEquals(PASSWORD, server.store.memberByPhone(PHONE).password);
        assertEquals(PHONE, pref("phone"));
        assertEquals("", pref("password"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        LoginActivity login = openLogin(startApp());
        register(login, PHONE, PASSWORD);
        tap(login, R.id.tv_getpwd);
        // The same RegisterActivity serves the reset, as its submit button's text shows.
        RegisterActivity reset = next(RegisterActivity.class);
        assertEquals("找回密码", reset.submit.getText().toString());
        type(reset, R.id.et_reg_code, getCode(reset, PHONE));
        type(reset, R.id.et_reg_psd, "654321");
        type(reset, R.id.et_reg_psd2, "654321");
        tap(reset, R.id.submit);
        waitFor(reset::isFinishing);
        assertEquals("654321", server.store.memberByPhone(PHONE).password);

        type(login, R.id.et_log_phone, PHONE);
        type(login, R.id.et_log_psd, PASSWORD);
        tap(login, R.id.btn_log_submit);
        // After the reset, the old password is refused and only the new one logs in.
        waitForToast("用户名或密码错误");
        logIn(login, PHONE, "654321");
    }

    @Test
    public void screenChecksCountdownAndRefusals() {
        server.store.addMember(OTHER, PASSWORD);
        LoginActivity login = openLogin(startApp());
        tap(login, R.id.tv_gotoreg);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.et_reg_tel, OTHER);
        tap(reg, R.id.tv_reg_getcode);
        waitForToast("该手机号已注册");

        String code = getCode(reg, PHONE);
        // Once a code is sent, the button stays unclickable until the countdown ends.
        assertFalse(reg.tv_reg_getcode.isClickable());
        tap(reg, R.id.submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Putting "1" in front of the sent code makes a code that cannot match it, so the server
        // rejects it and no member is made.
        type(reg, R.id.et_reg_code, "1" + code);
        type(reg, R.id.et_reg_psd, PASSWORD);
        type(reg, R.id.et_reg_psd2, "654321");
        tap(reg, R.id.submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_reg_psd2, PASSWORD);
        tap(reg, R.id.submit);
        waitForToast("验证码错误");
        assertNull(server.store.memberByPhone(PHONE));

        // Sixty seconds of main-looper time end the countdown; the button then reads 重新验证 and can
        // be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", reg.tv_reg_getcode.getText().toString());
        assertTrue(reg.tv_reg_getcode.isClickable());
    }
}
