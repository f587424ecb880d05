package com.dalvirex.Gxss.shop;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The home page's drop-down menus and its pull to refresh, which the home and shop jobs go through. */
public abstract class ShopFlowsTest extends AppFlows {

    /** The shop names of rows, in order. */
    protected static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(text(row, R.id.tv_prdname));
        }
        return names;
    }

    /** Drags the view by dy pixels (down when positive) and lets go, as a finger pulling to refresh does. */
    protected static void pull(View view, int dy) {
        int y = dy > 0 ? 10 : 400;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, 50, y + dy * step / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 21, MotionEvent.ACTION_UP, 50, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the item at position in the drop-down menu shown last. */
    protected static void pick(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }
}
