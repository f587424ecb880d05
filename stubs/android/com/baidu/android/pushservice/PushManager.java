// Stands in for Baidu push SDK's PushManager: there is no push service to bind to, so nothing happens.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
