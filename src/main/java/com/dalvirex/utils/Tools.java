/*
 * A lazily created shared instance holds one Gson for callers to reuse. getHeight is a static
 * helper that does not use it.
 */
package com.dalvirex.utils;

import android.view.View;

import com.google.gson.Gson;

public class Tools {

    private static Tools instance;
    private final Gson gson = new Gson();

    public static synchronized Tools getInstance() {
        if (instance == null) {
            instance = new Tools();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * The view's height, measured when it has not been laid out yet.
     */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // With no size limit in either direction the view takes its natural size, so the result
        // ignores any constraint a parent would impose.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
