package com.dalvirex.Gxss.tongchengservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.myRelease.MyReleaseActivity;
import com.dalvirex.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way into the local-service jobs (a new member on the services tab), their forms and my posts. */
public abstract class TongChengFlowsTest extends AppFlows {

    /** A new member, who allows the location (the forms take its city); answers the main screen on the services tab. */
    protected MainActivity newMember() {
        MainActivity main = located(registerAndLogIn());
        tab(main, R.id.radio1);
        return main;
    }

    /** A new member opens a service screen from the services tab. */
    protected <T extends Activity> T open(int button, Class<T> screen) {
        MainActivity main = newMember();
        tap(main, button);
        return next(screen);
    }

    /** Posts an errand for goods from the services tab; answers the finished form. */
    protected TongChengDaigouActivity postErrand(MainActivity main, String goods) {
        tap(main, R.id.bt_22submit);
        TongChengDaigouActivity form = next(TongChengDaigouActivity.class);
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
        ActivityController<MyReleaseActivity> screen = Robolectric.buildActivity(MyReleaseActivity.class,
                started(MyReleaseActivity.class)).create();
        MyReleaseActivity release = screen.get();
        // The first load (tab "0") lands before the tab switch, as a user waits for it.
        boolean[] loaded = {false};
        adapter(release).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        screen.start().postCreate(null).resume().visible();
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
        tap(row(release, 0));
        T shown = next(screen);
        waitFor(() -> !text(shown, field).isEmpty());
        return shown;
    }

    /** Opens the one post of my posts' given tab while the stand-in can't be reached, so the post's detail fails. */
    protected <T extends Activity> T openPostUnreached(MainActivity main, int tab, Class<T> screen) {
        MyReleaseActivity release = myPosts(main, tab, 1);
        Utils.BaseUrl = "http://127.0.0.1:1/";
        tap(row(release, 0));
        T shown = next(screen);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误"));
        Utils.BaseUrl = server.url();
        return shown;
    }

    protected static ListAdapter adapter(MyReleaseActivity release) {
        return adapter(release.findViewById(R.id.listView));
    }

    protected static View row(MyReleaseActivity release, int i) {
        return row(release.findViewById(R.id.listView), i);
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
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps submit on the form and answers the toast it shows. */
    protected static String check(Activity form, int submit) {
        tap(form, submit);
        return ShadowToast.getTextOfLatestToast();
    }
}
