package com.dalvirex.base;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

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
        // A file goes up only in a multipart body.
        for (KeyValue kv : params.getBodyParams()) {
            if (kv.value instanceof File) {
                params.setMultipart(true);
            }
        }
        x.http().post(params, callBack);
    }
}
