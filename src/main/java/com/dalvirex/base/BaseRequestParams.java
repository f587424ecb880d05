package com.dalvirex.base;

import android.content.Context;

import com.dalvirex.utils.LLog;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * Form post to url: each value of the map is a body parameter, null values are left out.
 */
public class BaseRequestParams extends RequestParams {

    public BaseRequestParams(String url, Context context, Map<String, Object> paramsMap) {
        super(url);
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                if (entry.getValue() != null) {
                    addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (!Utils.isProduction) {
            LLog.v("请求：" + url + " " + paramsMap);
        }
    }
}
