package com.dalvirex.base;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The one way the app posts to its server.
 */
public class XHttpUtils {

    private static XHttpUtils instance;

    public static synchronized XHttpUtils getInstance() {
        if (instance == null) {
            instance = new XHttpUtils();
        }
        return instance;
    }

    public void doHttpPost(RequestParams params, BaseRequestCallBack callBack) {
        x.http().post(params, callBack);
    }
}
