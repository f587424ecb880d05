/*
 * Initialises xUtils once per process at startup and keeps a static record of the current fragment
 * number that callers set.
 */
package com.dalvirex.base;

import android.app.Application;

import org.xutils.x;

public class BaseApplication extends Application {

    private static int currentFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static void setCurrentFragment(int fragment) {
        currentFragment = fragment;
    }
}
