/*
 * Shared xUtils string callback. On success it closes the current BaseActivity's loading dialog,
 * parses the reply as a BaseBean and routes it by error code and success flag. On error it shows a
 * toast. Both paths end the pull-to-refresh on Utils.context's listView. Subclasses supply
 * successEnd and may override chongzhi.
 */
package com.dalvirex.base;

import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * 所有的baseRequestcallBack 都要继承这个类
 */
public  abstract class BaseRequestCallBack implements Callback.CommonCallback<String> {

    @Override
    public void onSuccess(String result) {
        if (!Utils.isProduction) {
            LLog.v("返回：" + result);
        }

        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }

        try {
            // Checks run in order: error code 523 wins even if the success flag is set; otherwise
            // success passes the raw string to successEnd, and failure toasts the server's msg.
            BaseBean basebean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);

            if (basebean.getError_code() == 523) {
                //重新登陆且错误码为 523
                chongzhi();
            } else if (basebean.isSuccess()) {
                successEnd(result);
            } else {
                WinToast.toast(Utils.context, basebean.getMsg());
            }
        } catch (Exception ex) {
            // Parse failures and exceptions thrown by successEnd are printed and swallowed;
            // finally still ends the list refresh.
            ex.printStackTrace();
        }finally {
            if (Utils.context instanceof BaseActivity && ((BaseActivity) Utils.context).listView != null) {
                ((BaseActivity) Utils.context).listView.onRefreshComplete();
            }
        }
    }

    /**
     * 若出现登录过期的错误码 就执行所需方法 ，比如保存信息等
     */
    public void chongzhi(){

    }

    /**
     * 成功之后需要操作的逻辑，activity中放入回调
     * @param result
     */
    public abstract void successEnd(String result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // HTTP failures always toast the response code; other errors are logged and toasted only
        // outside production.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            WinToast.toast(Utils.context, "网络错误：" + responseCode);
            if (!Utils.isProduction) {
                LLog.v(httpEx.getMessage() + ":" + httpEx.getResult());
            }
        } else { // 其他错误
            if (!Utils.isProduction) {
                LLog.v("网络其他错误:" + ex.getMessage());
                WinToast.toast(Utils.context, "网络错误：" + ex.getMessage());
            }
        }

        if (Utils.context instanceof BaseActivity
                && ((BaseActivity) Utils.context).listView != null) {
            ((BaseActivity) Utils.context).listView.onRefreshComplete();
        }

        // Only a BaseActivity context gets its loading dialog closed; any other context is skipped
        // by this instanceof check.
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    /**
     * Cancellation runs none of the cleanup done in onSuccess and onError.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
