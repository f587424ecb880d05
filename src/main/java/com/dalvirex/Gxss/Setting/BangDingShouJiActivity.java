/*
 * Rebinds the account's phone number in two steps on one screen. In step 1 the user requests a
 * code for the current number (type "forget") and confirms it through checkCode. That success
 * clears the inputs and moves step_now to 2. In step 2 a code is requested for the new number
 * (type "register") and checked again; a passing check calls changePhoneClick, which posts
 * bindPhone, stores the number locally and closes the screen. After each successful send, the
 * TimeCount countdown locks the get-code button for 60 seconds.
 */
package com.dalvirex.Gxss.Setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.PhoneGetCodeBean;
import com.dalvirex.base.BaseActivity;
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

public class BangDingShouJiActivity extends BaseActivity {

    @ViewInject(R.id.et_reg_tel)
    public EditText et_reg_tel;

    @ViewInject(R.id.tv_reg_getcode)
    public TextView tv_reg_getcode;


    @ViewInject(R.id.et_reg_code)
    public EditText et_reg_code;

    @ViewInject(R.id.et_reg_tucode)
    public EditText et_tucode;

    @ViewInject(R.id.tv_next_ok)
    public TextView tv_next_ok;

    @ViewInject(R.id.webview)
    public WebView webView;
    /**
     * Countdown for the most recent code send; a new one is created on each successful send.
     */
    private TimeCount time;
    /**
     * When true, the next onFinish labels the button for a fresh request instead of a resend;
     * onFinish then sets it back to false.
     */
    private boolean isTimerShowNew = false;
    /**
     * Only 1 and 2 are used: onRegStepClick moves it from 1 to 2 and nothing sets it back, so
     * restarting the flow needs a new screen.
     */
    private int step_now = 1;//1为修改手机号第一步走验证码。第二部输入新手机号

    /**
     * Number captured at the last get-code click. checkCode and bindPhone send this value, not
     * what the field holds at submit time, so an edit made after requesting a code is not picked
     * up.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdingshouji_activity);
        setTitleWithBack("绑定手机");
        // Prefills step 1 with the stored number, which must be verified before it can be
        // replaced.
        et_reg_tel.setText(SharePreferenceUtil.getSharedStringData(mcontext, "phone"));
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_reg_getcode})
    private void ongetCodeClick(View v) {


        // The two branches differ only in the type sent: step 1 asks for a code to the current
        // number, step 2 for a code to the new one.
        if (step_now == 1) {
            tel = et_reg_tel.getText().toString().trim();
            // Only the length is checked, so any 11-character input passes, digits or not.
            if ("".equals(tel) || tel.length() != 11) {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("type", "forget");
                paramsMap.put("phone", tel);
                onLoading();
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getIdentifyingCode", this, paramsMap);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                        WinToast.toast(Utils.context, "发送成功");
                        // 60000 ms in 1000 ms ticks locks the button for 60 seconds.
                        time = new TimeCount(60000, 1000);
                        time.start();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onLoadComplete();
                        super.onError(ex, isOnCallback);
                    }
                });
            }

        } else if (step_now == 2) {
            tel = et_reg_tel.getText().toString().trim();
            if ("".equals(tel) || tel.length() != 11) {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("type", "register");
                paramsMap.put("phone", tel);
                onLoading();
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getIdentifyingCode", this, paramsMap);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                        WinToast.toast(Utils.context, "发送成功");
                        time = new TimeCount(60000, 1000);
                        time.start();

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

    /**
     * Checks the entered code against tel. step_now is read inside the callback, so the same
     * request either advances to step 2 or goes on to bind the number.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.tv_next_ok})
    private void onRegStepClick(View v) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", et_reg_code.getText().toString().trim());
        paramsMap.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkCode", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                if (step_now == 1) {
                    // Cancelling stops further ticks from overwriting the label. onFinish is then
                    // called by hand, and with isTimerShowNew set it shows the fresh-request text
                    // and re-enables the button at once, so a code can be sent to the new number.
                    if (time != null) {
                        isTimerShowNew = true;
                        time.cancel();
                        time.onFinish();
                    }
                    tv_next_ok.setText("确 定");
                    // Clearing both fields makes the user enter the new number and its own code.
                    et_reg_tel.setText("");
                    et_reg_code.setText("");
                    step_now = 2;
                } else {
                    changePhoneClick();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Runs only after step 2's checkCode succeeds. It binds tel to the account named by the stored
     * access_id. On success it updates the stored phone, so SettingActivity's onResume shows the
     * new masked number.
     */
    private void changePhoneClick() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/bindPhone", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
                WinToast.toast(Utils.context, "成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating this closed screen for up to a minute.
        if (time != null) {
            time.cancel();
        }
    }

    /*倒计时*/
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called about once a second. Integer division drops the fraction, so 42300 ms left shows
         * "42秒". Keeping the button unclickable here blocks a second send while the countdown
         * runs.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tv_reg_getcode.setClickable(false);
            tv_reg_getcode.setText((millisUntilFinished / 1000) + "秒");
        }

        /**
         * Reached either when the 60 seconds run out, giving the resend label, or through the
         * manual call after step 1, giving the fresh-request label; either way the button is
         * enabled again.
         */
        @Override
        public void onFinish() {
            //设置按钮为可用，并显示提示信息
            if (isTimerShowNew) {
                tv_reg_getcode.setText("获取验证码");
            } else {
                tv_reg_getcode.setText("重新验证");
            }
            isTimerShowNew = false;
            tv_reg_getcode.setClickable(true);
        }

    }
}
