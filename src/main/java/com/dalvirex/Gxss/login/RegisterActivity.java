/*
 * Handles both sign-up and password reset, chosen by the type extra, where 0 means sign-up and 1
 * means reset. The user first asks for an SMS code, which starts a 60-second countdown on the code
 * button. Submitting then checks the form, posts the code and phone to checkCode and, only if that
 * succeeds, posts the new password to register or resetPwd. On final success the phone is saved in
 * preferences and the screen closes; tel is shared, set from the phone field by both the code
 * request and submit, and read by the final request.
 */
package com.dalvirex.Gxss.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.PhoneGetCodeBean;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.et_reg_tel)
	public EditText et_reg_tel;
	@ViewInject(R.id.et_reg_code)
	public EditText et_reg_code;
	@ViewInject(R.id.tv_reg_getcode)
	public TextView tv_reg_getcode;
	// 下一步注册
	@ViewInject(R.id.et_reg_psd)
	public EditText et_reg_psd;
	@ViewInject(R.id.et_reg_psd2)
	public EditText et_reg_psd2;
	@ViewInject(R.id.submit)
	public TextView submit;
	// 第一部分布局
	@ViewInject(R.id.lt_step1)
	public LinearLayout lt_step1;
	// 密码部分布局
	@ViewInject(R.id.lt_getpwd1)
	public LinearLayout lt_getpwd1;
	// 密码部分布局
	@ViewInject(R.id.lt_getpwd2)
	public LinearLayout lt_getpwd2;
	// 网页
	@ViewInject(R.id.webview)
	public WebView webView;
	@ViewInject(R.id.tv_regist_title)
	public TextView tv_regist;
	@ViewInject(R.id.et_reg_tucode)
	public EditText et_tucode;
	/**
	 * The countdown that is running, kept so that onDestroy can cancel it.
	 */
	private TimeCount time;
	// 区分是找回密码还是注册
	private int regType = 0;
	private String shopType, jingyingfanweiType;
	/**
	 * Phone number last read by submit or by the code request; Reg_PsdClick sends this value.
	 */
	private String tel;
	private String password;
	private  String mcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, the sign-up mode; any value other than 0 or 1 leaves the
		// layout's default titles in place.
		regType = getIntent().getIntExtra("type", 0);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (regType == 0) {
			setTitleWithBack("注册");
			tv_regist.setText("注册");
		} else if (regType == 1) {
			setTitleWithBack("找回密码");
			submit.setText("找回密码");
			tv_regist.setText("找回密码");
		}
	}

	/** 已有账号,直接跳登录页面 */
	@Event(value=R.id.lt_reg_line1,type=View.OnClickListener.class)
	private void onLoginClick(View view) {
		Intent intent = new Intent(mcontext, LoginActivity.class);
		// CLEAR_TOP brings an existing LoginActivity in the task forward and closes the screens
		// above it, this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** 点击提交,校验验证码和密码 */
	@Event(value=R.id.submit,type=View.OnClickListener.class)
	private void onRegNextClick(View view) {
		tel = et_reg_tel.getText().toString().trim();
		// The checks stop at the first failure, in this order: an 11-character phone, the code,
		// the password, the repeated password, and then whether the two trimmed passwords match.
		// Only after all of them pass is the code verified on the server.
		if (!"".equals(tel) && tel.length() == 11) {
			String code = et_reg_code.getText().toString().trim();
			if (code.equals("")) {
				WinToast.toast(Utils.context, "请输入验证码");
			} else if ("".equals(et_reg_psd.getText().toString().trim())) {
				Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				LLog.v("et_reg_psd："+ et_reg_psd.getText().toString().trim());
			} else if ("".equals(et_reg_psd2.getText().toString().trim())) {
				Toast.makeText(RegisterActivity.this, "请输入重复密码", Toast.LENGTH_SHORT).show();
			} else if (!et_reg_psd.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
				Toast.makeText(RegisterActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				Map<String,Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("code", et_reg_code.getText().toString().trim());
				paramsMap.put("phone", tel);
				onLoading();
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkCode", this,paramsMap);
				// The password is posted only from successEnd, so a code check that fails or
				// errors never reaches register or resetPwd.
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						onLoadComplete();
						Reg_PsdClick();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						onLoadComplete();
						super.onError(ex, isOnCallback);
					}
				});
			}
		} else {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}

	}

	// 注册输入密码部分,点击提交
	private void Reg_PsdClick() {
		// Chooses the endpoint from regType: 0 posts to register and 1 posts to resetPwd.
		String mUrl = "";
		if (regType == 0) { // 注册
			mUrl = Utils.BaseUrl + "api/member/register";
		} else if (regType == 1) {
			mUrl = Utils.BaseUrl + "api/member/resetPwd";
		}
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("password", et_reg_psd.getText().toString().trim());
		paramsMap.put("phone", tel);
		onLoading();
		BaseRequestParams params = new BaseRequestParams(mUrl, this,paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// Storing the phone lets LoginActivity prefill it the next time it resumes.
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
				// No password is kept on the device; this clears one an earlier version stored.
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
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

	/** 点击获取验证码 */
	@Event(value=R.id.tv_reg_getcode,type=View.OnClickListener.class)
	private void onRegCodeClick(View view) {
		tel = et_reg_tel.getText().toString().trim();
		if (!"".equals(tel) && tel.length() == 11) {
			Map<String,Object> paramsMap = new HashMap<String, Object>();
			// Types 0 and 4 both request a register code and type 1 requests a forget code; any
			// other regType posts an empty map.
			if (regType == 0 || 4 == regType) { // 注册
				paramsMap.put("type", "register");
				paramsMap.put("phone", tel);
			} else if (1 == regType) { // 找回密码
				paramsMap.put("type", "forget");
				paramsMap.put("phone", tel);
			}

			onLoading();
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getIdentifyingCode", this,paramsMap);
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				@Override
				public void successEnd(String result) {
					onLoadComplete();
					PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
					WinToast.toast(Utils.context, "发送成功");
					mcode = bean.getResult().getCode();
					// A new 60000 ms timer with 1000 ms ticks is created after each successful
					// send; every tick keeps the button unclickable, and onFinish makes it
					// clickable again.
					time = new TimeCount(60000, 1000);
					time.start();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					onLoadComplete();
					super.onError(ex, isOnCallback);
				}
			});
		} else {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time stays null until a code has been sent, hence the check; cancelling stops the ticks
		// from updating the button after the screen is destroyed.
		if (time != null) {
			time.cancel();
		}
	}

	// 计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_reg_getcode.setText("重新验证");
			tv_reg_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_reg_getcode.setClickable(false);
			// Integer division truncates the remaining time, so 59999 ms is shown as 59秒.
			tv_reg_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}
