package com.dalvirex.Gxss.center;

import android.app.Activity;

import com.dalvirex.AppFlows;
import com.dalvirex.Gxss.MainActivity;

import org.robolectric.android.controller.ActivityController;

/** A new member's way to an entry of the profile tab. */
public abstract class CenterTestBase extends AppFlows {

    protected MainActivity main;

    /** The profile tab's entry; answers the screen it opened. */
    protected <T extends Activity> ActivityController<T> openFromProfile(int entry, Class<T> screen) {
        return openFromProfile(main, entry, screen);
    }
}
