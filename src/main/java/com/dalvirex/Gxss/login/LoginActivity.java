/*
 * Signs a user in by phone number and password. After local checks it posts the credentials and
 * the device id to the authorize endpoint, saves the returned token and profile fields in shared
 * preferences, opens the main screen, and then reports the stored channel id for that account. The
 * activity finishes once that second request ends, whether it succeeds or fails. onResume refills
 * the phone field, and the password field when one is stored, from preferences, and links open
 * RegisterActivity for sign-up or, with type 1, for password recovery.
 */
package com.dalvirex.Gxss.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.LoginResultBean;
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

public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.et_log_phone)
	public EditText et_log_phone;
	@ViewInject(R.id.et_log_psd)
	public EditText et_log_psd;
	private TextView tv_register;
	private String device_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitleWithBack("登录");
		// The shared title bar views may be missing from this layout, so each one is looked up and
		// used only when it is present.
		if (findViewById(R.id.tv_common_title)!=null) {
			((TextView)findViewById(R.id.tv_common_title)).setText("登  录");
		}
		if (findViewById(R.id.iv_common_back)!=null) {
			ImageView backIv=(ImageView)findViewById(R.id.iv_common_back);
			backIv.setVisibility(View.VISIBLE);
			backIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					Intent intent = new Intent();
					intent.setClass(mcontext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
		
	}

	@Event(value=R.id.btn_log_submit,type=View.OnClickListener.class)
	private void onSubmitClick(View view) {
		final String tel = et_log_phone.getText().toString().trim();
		// Only a trimmed phone number of exactly 11 characters passes, and any other length,
		// including empty, shows the phone error; the password is checked only after the phone
		// passes.
		if (!"".equals(tel)&&tel.length()==11) {
			final String psd = et_log_psd.getText().toString().trim();
			if ("".equals(psd)) {
				WinToast.toast(Utils.context, "请输入密码");
			} else {
				Map<String,Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("username", tel);
				paramsMap.put("password", psd);
				paramsMap.put("device_id", Utils.getDeviceId(mcontext));
				paramsMap.put("grant_type", "password");
				paramsMap.put("client_id", "YOUR_CLIENT_ID");
				paramsMap.put("client_secret", "YOUR_CLIENT_SECRET");
				// Both callbacks call onLoadComplete, so the loading state ends whether the
				// request succeeds or fails.
				onLoading();
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/authorize", this,paramsMap);
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						onLoadComplete();
						// Parses the reply with the shared Gson; each value stored below is read
						// from getResult(), so the reply has to carry a result object.
						LoginResultBean bean = Tools.getInstance().getGson().fromJson(result, LoginResultBean.class);
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_token", bean.getResult().getAccess_token());
						// No password is kept on the device; this clears one an earlier version stored.
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopname", bean.getResult().getShopName());
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", bean.getResult().getShopImage());
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", bean.getResult().getAccess_id());
						// The phone stored here is what onResume puts back into the phone field on
						// a later visit.
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", bean.getResult().getPhone());
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "money", bean.getResult().getMoney());
						Intent intent = new Intent();
						intent.setClass(mcontext, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// The channel refresh starts after the main screen opens, and this
						// activity stays open until that request finishes.
						onRefreshChneelId(bean.getResult().getAccess_id());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						onLoadComplete();
					}
				});
			}
		} else {
			WinToast.toast(Utils.context, "请输入正确的手机号");
		}
	}

	/**
	 * Posts access_id with the channel_id held in preferences; both outcomes end loading and
	 * finish this activity, so login completes even when this call fails.
	 */
	public void onRefreshChneelId(String access_id) {
		SharePreferenceUtil.getSharedStringData(mcontext, "channel_id");

		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", access_id);
		paramsMap.put("channel_id", SharePreferenceUtil.getSharedStringData(mcontext, "channel_id"));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/refreshChannelId", mcontext,paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
				finish();
			}
		});
	}

	/** 注册 */
	@Event(value=R.id.tv_gotoreg,type=View.OnClickListener.class)
	private void onRegClick(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		String phoneStr = SharePreferenceUtil.getSharedStringData(mcontext, "phone");
		// An empty or missing preference leaves its field as it is.
		String pwdStr = SharePreferenceUtil.getSharedStringData(mcontext, "password");
		if (phoneStr!= null && !"".equals(phoneStr)) {
			et_log_phone.setText(phoneStr);
		}
		if (pwdStr!=null && !"".equals(pwdStr)) {
			et_log_psd.setText(pwdStr);
		}
	}
	/** 找回密码 */
	@Event(value=R.id.tv_getpwd,type=View.OnClickListener.class)
	private void onGetpwdClick(View view) {
		Intent intent_getpwd = new Intent(this, RegisterActivity.class);
		// 找回密码传值
		intent_getpwd.putExtra("type", 1);
		startActivity(intent_getpwd);
	}

}
