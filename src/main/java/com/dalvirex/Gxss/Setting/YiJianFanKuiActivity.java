/*
 * Sends user feedback. The submit handler requires non-empty trimmed text in both the feedback and
 * contact fields and toasts for the first missing one. It then posts both values with the stored
 * access_id to saveOpinion. On success it shows the message from the parsed BaseBean and closes
 * the screen; on error it only ends the loading state.
 */
package com.dalvirex.Gxss.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseBean;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YiJianFanKuiActivity extends BaseActivity {


    @ViewInject(R.id.et_yjian)
    public EditText et_yjian;

    @ViewInject(R.id.et_lianxi)
    public EditText et_lianxi;

    @ViewInject(R.id.tv_ok)
    public TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tousu_activity);
        setTitleWithBack("意见反馈");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_ok})
    private void onStepClick(View v) {
        // The feedback field is checked first, so when both fields are empty only the feedback
        // prompt appears.
        if ("".equals(et_yjian.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的意见");
        } else if ("".equals(et_lianxi.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的联系方式");
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("content", et_yjian.getText().toString().trim());
            paramsMap.put("telephone", et_lianxi.getText().toString().trim());
            // access_id is read from shared preferences at submit time and ties the feedback to
            // the signed-in account.
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            onLoading();
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/saveOpinion", this, paramsMap);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    // The toast text comes from the response body, and finish follows regardless
                    // of that message, so any successful HTTP reply closes the screen.
                    BaseBean basebean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);
                    WinToast.toast(Utils.context, basebean.getMsg());
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    onLoadComplete();
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }
}
