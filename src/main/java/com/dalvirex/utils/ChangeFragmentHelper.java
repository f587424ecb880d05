package com.dalvirex.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts one fragment in a container in place of the one shown there.
 */
public class ChangeFragmentHelper {

    private Fragment targetFragment;

    public void setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public static void changeFragment(ChangeFragmentHelper helper, FragmentManager manager, int containerId) {
        manager.beginTransaction().replace(containerId, helper.targetFragment).commit();
    }
}
