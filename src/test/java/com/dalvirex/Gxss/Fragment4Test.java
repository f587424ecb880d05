/*
 * Exercises the profile tab. It loads member info, edits the nickname through an alert dialog, and
 * uploads a head image picked with ACTION_PICK. Each entry opens its screen, or the login screen
 * when logged out, and the hotline asks before dialing. profile() waits for the tab's member info,
 * so every check after it sees loaded data. Changes are confirmed against server.store rather than
 * only the screen.
 */
package com.dalvirex.Gxss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.Setting.SettingActivity;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.center.QianBaoActivity;
import com.dalvirex.Gxss.center.address.MyAddressActivity;
import com.dalvirex.Gxss.center.myRelease.MyReleaseActivity;
import com.dalvirex.Gxss.center.myvipcard.MyVipCardActivity;
import com.dalvirex.Gxss.center.order.OrderManagerActivity;
import com.dalvirex.Gxss.center.shoucang.MyShouCangActivity;
import com.dalvirex.Gxss.center.tuikuan.MyTuiKuanActivity;
import com.dalvirex.Gxss.center.youhuiquan.MyYouHuiQuanActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.server.Store;
import com.dalvirex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Fragment4Test extends AppFlows {

    /** Shows the profile tab and waits for its getMemberInfo answer. */
    private Fragment4 profile(MainActivity main) {
        Fragment4 profile = (Fragment4) tab(main, R.id.radio3);
        // Showing the tab sends an asynchronous request, so the bean stays null until the answer
        // arrives.
        waitFor(() -> profile.userinfobean != null);
        return profile;
    }

    private void editName(Fragment4 profile, String name) {
        tap(profile.getView(), R.id.tv_nicheng);
        // The latest alert dialog is the one the tap just opened; its content view is the EditText
        // being filled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void profileShowsTheMemberAndEditsTheName() {
        MainActivity main = registerAndLogIn();
        Store.Member member = server.store.memberByPhone(PHONE);
        Fragment4 profile = profile(main);
        assertEquals(member.headImage, profile.userinfobean.getResult().getHeadImage());
        // The name is typed with surrounding spaces, and the store ends up with the trimmed value.
        editName(profile, " 小明 ");
        waitFor(() -> "小明".equals(member.name));

        // Switching away and back loads the member info again, so the label shows the name the
        // server stored.
        tab(main, R.id.radio0);
        TextView name = (TextView) profile(main).getView().findViewById(R.id.tv_nicheng);
        assertEquals("小明", name.getText().toString());
    }

    @Test
    public void emptyNameIsRefusedByTheScreen() {
        MainActivity main = registerAndLogIn();
        // A name of only spaces counts as empty: a toast is shown and the stored name stays empty.
        editName(profile(main), "  ");
        assertTrue(ShadowToast.showedToast("输入不能为空！"));
        assertEquals("", server.store.memberByPhone(PHONE).name);
    }

    @Test
    public void headImageUploadIsServedByTheStandIn() throws Exception {
        MainActivity main = registerAndLogIn();
        tap(profile(main).getView(), R.id.userheadimage);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(main.getCacheDir(), "picked.png");
        // The picked file is copied into the cache directory so a file Uri can be handed back as
        // the pick result.
        Files.copy(Paths.get("stubs/server/placeholder.png"), photo.toPath());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForToast("上传成功");

        String path = server.store.memberByPhone(PHONE).headImage;
        assertNotEquals("head/member.png", path);
        try (InputStream served = new URL(Utils.BaseImgUrl + path).openStream()) {
            // The served bytes match the cached photo_scal.jpg, so the upload is the scaled file,
            // not the picked png.
            assertArrayEquals(Files.readAllBytes(new File(main.getCacheDir(), "photo_scal.jpg").toPath()), served.readAllBytes());
        }
        tab(main, R.id.radio0);
        assertEquals(path, profile(main).userinfobean.getResult().getHeadImage());
    }

    @Test
    public void entriesOpenTheirScreensWhenLoggedInAndLoginWhenNot() {
        int[] ids = {R.id.f41, R.id.f42, R.id.f43, R.id.f44, R.id.f45, R.id.f46, R.id.f47, R.id.f48,
                R.id.settingicon, R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5};
        Class<?>[] screens = {MyAddressActivity.class, MyYouHuiQuanActivity.class, QianBaoActivity.class,
                MyTuiKuanActivity.class, MyVipCardActivity.class, MyReleaseActivity.class, MyShouCangActivity.class,
                MyPingJiaListActivity.class, SettingActivity.class};
        // The five order types pair with om1 to om5 in order.
        int[] orderTypes = {0, 1, 4, 3, 5};

        MainActivity main = startApp();
        View view = tab(main, R.id.radio3).getView();
        // Showing the profile tab while logged out already starts the login screen once, before
        // any tap.
        started(LoginActivity.class);
        for (int id : ids) {
            tap(view.findViewById(id));
            started(LoginActivity.class);
        }

        main = registerAndLogIn();
        view = profile(main).getView();
        for (int i = 0; i < ids.length; i++) {
            tap(view.findViewById(ids[i]));
            // The first nine ids map to screens by index. The last five open OrderManagerActivity
            // with an orderType from orderTypes at i minus 9; for example, om3 is index 11, so its
            // type is orderTypes[2], which is 4.
            Intent started = started(i < screens.length ? screens[i] : OrderManagerActivity.class);
            if (i >= screens.length) {
                assertEquals(orderTypes[i - screens.length], started.getExtras().getInt("orderType"));
            }
        }
    }

    @Test
    public void hotlineAsksThenDials() {
        MainActivity main = startApp();
        View view = tab(main, R.id.radio3).getView();
        // Clearing earlier starts means the checks below see only what the hotline dialog starts.
        shadowOf(main).clearNextStartedActivities();
        tap(view, R.id.rt_call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打客服热线？", shadowOf(dialog).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button starts nothing; the dial intent comes from the negative button,
        // pressed below.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(view, R.id.rt_call);
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getDataString());
    }
}
