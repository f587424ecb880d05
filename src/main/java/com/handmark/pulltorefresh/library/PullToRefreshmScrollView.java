/*
 * Lets a MyScrollView be pulled at either end. The base class uses the vertical direction and the
 * two ready checks to decide when a pull may start.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a MyScrollView, built as the library's PullToRefreshScrollView.
 */
public class PullToRefreshmScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshmScrollView(Context context) {
        super(context);
    }

    public PullToRefreshmScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context, attrs);
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pulling down is allowed only when the view is scrolled to the very top.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Ready at the bottom once the scroll reaches the child's height minus this wrapper's
            // height: a 2000 px child in an 800 px wrapper needs scrollY ≥ 1200.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
}
