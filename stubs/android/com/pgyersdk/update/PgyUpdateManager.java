// Stands in for the Pgyer SDK's update check: there is no update service, so nothing happens.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity) {
    }
}
