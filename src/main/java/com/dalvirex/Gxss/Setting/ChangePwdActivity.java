/*
 * Changes the signed-in user's password. The submit handler checks the old, new and confirmation
 * fields in that order, then checks that the confirmation matches the new one, and toasts only the
 * first failure. If all checks pass, it posts both passwords with the stored access_id to
 * changePwd. Success clears the stored password entry and closes the screen.
 */
package com.dalvirex.Gxss.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePwdActivity extends BaseActivity {
    @ViewInject(R.id.et_reg_psd1)
    public EditText et_reg_psd1;

    @ViewInject(R.id.et_reg_psd2)
    public EditText et_reg_psd2;

    @ViewInject(R.id.et_reg_psd3)
    public EditText et_reg_psd3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd_activity);
        setTitleWithBack("修改密码");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_next_ok})
    private void onStepClick(View v) {
        // Every check uses trimmed text and the same trimmed values are sent, so leading or
        // trailing spaces never reach the server, and a field holding only spaces counts as empty.
        if ("".equals(et_reg_psd1.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的旧密码");
        } else if ("".equals(et_reg_psd2.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的新密码");
        } else if ("".equals(et_reg_psd3.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的确认新密码");
        } else {
            if (!et_reg_psd3.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
                WinToast.toast(Utils.context, "两次密码不一致");
            } else {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("oldPassword", et_reg_psd1.getText().toString().trim());
                paramsMap.put("newPassword", et_reg_psd2.getText().toString().trim());
                paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                // onLoading is paired with onLoadComplete in both callbacks, so the loading state
                // ends whether the request succeeds or fails.
                onLoading();
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/changePwd", this, paramsMap);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        // No password is kept on the device; this clears one an earlier version
                        // stored, as logout in SettingActivity does.
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
                        WinToast.toast(Utils.context, "成功");
                        finish();
                    }

                    // Unlike the success path, this path does not call finish, so the typed
                    // passwords stay on screen for another attempt.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onLoadComplete();
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }

    }

}
