// Stands in for the auto-scroll ViewPager library's AutoScrollViewPager.
package com.autoscrollview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval while started. With cycle on, the last
 * page is followed by the first; otherwise it stops there.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean borderAnimation = true;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int page = getCurrentItem() + 1;
            if (page < count) {
                setCurrentItem(page, true);
            } else if (cycle && count > 0) {
                setCurrentItem(0, borderAnimation);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        if (!started) {
            started = true;
            handler.postDelayed(next, interval);
        }
    }

    public void stopAutoScroll() {
        started = false;
        handler.removeCallbacks(next);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /** Only mode 0 (a swipe past either end does nothing special) is offered. */
    public void setSlideBorderMode(int mode) {
    }
}
