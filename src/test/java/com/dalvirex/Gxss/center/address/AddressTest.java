/*
 * Tests the address list screen opened from the profile tab. add(...) taps the add button, fills
 * the form through save(...) and waits for exactly one more row. save checks what the add/edit
 * screen hands back, then pauses and resumes the list screen so it reloads. The tests check row
 * text, the default check box, editing, choosing a new default, and deleting.
 */
package com.dalvirex.Gxss.center.address;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.center.CenterTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses (f41): the list, add, edit, make default and delete. */
public class AddressTest extends CenterTestBase {

    /**
     * Kept as a controller so save(...) can pause and resume the same screen.
     */
    private ActivityController<MyAddressActivity> screen;

    private PullToRefreshListView list() {
        return (PullToRefreshListView) screen.get().findViewById(R.id.listView);
    }

    private String text(int row, int id) {
        return text(row(list(), row), id);
    }

    private boolean isDefault(int row) {
        return ((CheckBox) row(list(), row).findViewById(R.id.rb_moren)).isChecked();
    }

    /** Fills and saves AddAddressActivity, then comes back to the reloaded list. */
    private void save(AddAddressActivity add, String contact, String phone, String address, String detail) {
        saveAddress(add, contact, phone, address, detail);
        // Result code 1 with the address in "addrName" is what the add/edit screen returns to its
        // caller.
        assertEquals(1, shadowOf(add).getResultCode());
        assertEquals(address, shadowOf(add).getResultIntent().getStringExtra("addrName"));
        screen.pause().resume();
    }

    private void add(String contact, String phone, String address, String detail) {
        tap(screen.get(), R.id.tv_add);
        // Counted before saving, so the wait passes only on a reloaded list that includes the new
        // row.
        int count = rows(list()) + 1;
        save(next(AddAddressActivity.class), contact, phone, address, detail);
        waitFor(() -> rows(list()) == count);
    }

    private void openAddresses() throws Exception {
        main = registerAndLogIn();
        screen = openFromProfile(R.id.f41, MyAddressActivity.class);
        // Waiting for the refresh to end means the zero rows are a loaded, empty list, not one
        // still loading.
        waitFor(() -> !list().isRefreshing() && rows(list()) == 0);
    }

    @Test
    public void addsAndEditsAnAddress() throws Exception {
        openAddresses();
        add("张三", "13800000001", "郑州市金水路1号", "3楼");
        assertEquals("张三  13800000001", text(0, R.id.tv_name_phone));
        assertEquals("郑州市金水路1号 3楼", text(0, R.id.tv_addr));
        // The first address is the default without being set as one.
        assertTrue(isDefault(0));

        tap(row(list(), 0), R.id.tv_bianji);
        AddAddressActivity edit = next(AddAddressActivity.class);
        assertEquals("张三", text(edit, R.id.et_contact));
        // Only the phone and detail change; the row count staying at 1 shows the edit replaced the
        // address rather than adding one.
        save(edit, "张三", "13800000002", "郑州市金水路1号", "5楼");
        waitFor(() -> text(0, R.id.tv_name_phone).equals("张三  13800000002"));
        assertEquals(1, rows(list()));
        assertEquals("5楼", member().addresses.get(0).addrDetail);
    }

    @Test
    public void theDefaultComesFirstAndFollowsSetDefaultAndDelete() throws Exception {
        openAddresses();
        add("张三", "13800000001", "金水路1号", "3楼");
        add("李四", "13800000003", "大学路2号", "1楼");
        assertTrue(text(0, R.id.tv_name_phone).startsWith("张三"));
        assertFalse(isDefault(1));

        // Ticking row 1's box makes 李四 the default and moves it to the top.
        tap(row(list(), 1), R.id.rb_moren);
        waitFor(() -> text(0, R.id.tv_name_phone).startsWith("李四"));
        assertTrue(isDefault(0));
        assertFalse(isDefault(1));

        tap(row(list(), 0), R.id.tv_shanchu);
        // BUTTON_NEGATIVE is the button that confirms this dialog, as in OrderBaseTest.confirm().
        press(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> rows(list()) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the default deleted, 张三 is the only row left and is the default again.
        assertTrue(text(0, R.id.tv_name_phone).startsWith("张三"));
        assertTrue(isDefault(0));
    }
}
