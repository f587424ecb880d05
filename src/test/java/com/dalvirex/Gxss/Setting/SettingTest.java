/*
 * Runs the settings screens for a member made by registerAndLogIn: password change, phone
 * rebinding in two code-checked steps, log out, feedback and about. Each flow checks the screen
 * (toasts, text, finishing) and also server.store or the stored preferences. NEW_PHONE is the
 * second number, used by the rebinding tests.
 */
package com.dalvirex.Gxss.Setting;

import android.content.Intent;
import android.widget.TextView;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingTest extends AppFlows {

    private static final String NEW_PHONE = "13900000002";

    /** A new member, logged in, opens Setting from the profile tab. */
    private SettingActivity openSetting() {
        MainActivity main = registerAndLogIn();
        tap(tab(main, R.id.radio3).getView(), R.id.settingicon);
        // next returns the activity that the tap on the settings icon started.
        return next(SettingActivity.class);
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        SettingActivity setting = openSetting();
        tap(setting, R.id.setting1);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.et_reg_psd1, "000000");
        type(change, R.id.et_reg_psd2, "654321");
        type(change, R.id.et_reg_psd3, "654321");
        tap(change, R.id.tv_next_ok);
        // A wrong old password is refused with a toast and the form stays open. Only the old field
        // is retyped, and the two new fields keep their values.
        waitForToast("原密码错误");
        type(change, R.id.et_reg_psd1, PASSWORD);
        tap(change, R.id.tv_next_ok);
        waitFor(change::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.store.memberByPhone(PHONE).password);
        // A successful change clears the saved password preference.
        assertEquals("", pref("password"));
    }

    @Test
    public void changePasswordScreenChecks() {
        // The screen is built directly without a login, since these empty-field checks fire before
        // any request.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        String[] toasts = {"请输入您的旧密码", "请输入您的新密码", "请输入您的确认新密码", "两次密码不一致"};
        String[] typed = {PASSWORD, "654321", "654320"};
        int[] fields = {R.id.et_reg_psd1, R.id.et_reg_psd2, R.id.et_reg_psd3};
        // Each tap shows the toast for the first empty field, and that field is then filled. On
        // the fourth tap the two new passwords differ (654321 against 654320), giving the mismatch
        // toast, and the loop types nothing more.
        for (int i = 0; i < toasts.length; i++) {
            tap(change, R.id.tv_next_ok);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(change, fields[i], typed[i]);
            }
        }
    }

    @Test
    public void rebindThePhoneThenLogInWithTheNewOne() {
        SettingActivity setting = openSetting();
        TextView shown = (TextView) setting.findViewById(R.id.setting_phone);
        assertEquals("138****0001", shown.getText().toString());
        tap(setting, R.id.setting2);
        BangDingShouJiActivity bind = next(BangDingShouJiActivity.class);
        // The bind screen starts filled with the current phone. Its code is verified first, after
        // which the button reads the confirm text and the code button resets.
        assertEquals(PHONE, bind.et_reg_tel.getText().toString());
        type(bind, R.id.et_reg_code, getCode(bind, PHONE));
        tap(bind, R.id.tv_next_ok);
        waitFor(() -> "确 定".equals(bind.tv_next_ok.getText().toString()));
        assertEquals("获取验证码", bind.tv_reg_getcode.getText().toString());

        // The second step uses a code for the new phone. On finishing, the store's first member
        // and the phone preference both hold the new number.
        type(bind, R.id.et_reg_code, getCode(bind, NEW_PHONE));
        tap(bind, R.id.tv_next_ok);
        waitFor(bind::isFinishing);
        assertEquals(NEW_PHONE, server.store.members.get(0).phone);
        assertEquals(NEW_PHONE, pref("phone"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, NEW_PHONE, PASSWORD);
        // Logging in with the new phone stores that member's accessId.
        assertEquals(server.store.memberByPhone(NEW_PHONE).accessId, pref("access_id"));
    }

    @Test
    public void rebindRefusesAPhoneOfAnotherMember() {
        // This member is added before openSetting registers, so the logged-in member is
        // members.get(1).
        server.store.addMember(NEW_PHONE, PASSWORD);
        SettingActivity setting = openSetting();
        tap(setting, R.id.setting2);
        BangDingShouJiActivity bind = next(BangDingShouJiActivity.class);
        type(bind, R.id.et_reg_code, getCode(bind, PHONE));
        tap(bind, R.id.tv_next_ok);
        waitFor(() -> "确 定".equals(bind.tv_next_ok.getText().toString()));
        type(bind, R.id.et_reg_tel, NEW_PHONE);
        // Asking for a code for a phone another member holds is refused by toast, and the
        // logged-in member keeps the old phone.
        tap(bind, R.id.tv_reg_getcode);
        waitForToast("该手机号已注册");
        assertEquals(PHONE, server.store.members.get(1).phone);
    }

    @Test
    public void logOutClearsTheLoginAndTabsAskForItAgain() {
        SettingActivity setting = openSetting();
        tap(setting, R.id.tv_submit);
        waitFor(setting::isFinishing);
        assertEquals("", pref("access_id"));
        assertEquals("", pref("phone"));
        assertEquals("", pref("password"));
        MainActivity main = next(MainActivity.class);
        // MainActivity is opened with exactly the clear-top and new-task flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getIntent().getFlags());

        tab(main, R.id.radio2);
        next(LoginActivity.class);
        tap(tab(main, R.id.radio3).getView(), R.id.f41);
        next(LoginActivity.class);
        // The profile tab starts login when shown and again when f41 is tapped, so two login
        // screens are taken.
        next(LoginActivity.class);
    }

    @Test
    public void feedbackIsKeptByTheStandIn() {
        SettingActivity setting = openSetting();
        tap(setting, R.id.setting3);
        YiJianFanKuiActivity feedback = next(YiJianFanKuiActivity.class);
        // Empty fields are checked in order: the opinion first, then the contact.
        tap(feedback, R.id.tv_ok);
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_yjian, "配送太慢");
        tap(feedback, R.id.tv_ok);
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_lianxi, PHONE);
        tap(feedback, R.id.tv_ok);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        Map<String, Object> opinion = server.store.opinions.get(0);
        assertEquals("配送太慢", opinion.get("content"));
        assertEquals(PHONE, opinion.get("telephone"));
        // The stored opinion is linked to the member by uid.
        assertEquals(server.store.memberByPhone(PHONE).uid, opinion.get("memberUid"));
    }

    @Test
    public void aboutOpensFromSetting() {
        SettingActivity setting = openSetting();
        tap(setting, R.id.setting4);
        AboutAcitvity about = next(AboutAcitvity.class);
        assertEquals("关于我们", text(about, R.id.tv_common_title));
        tap(about, R.id.iv_common_back);
        assertTrue(about.isFinishing());
    }
}
