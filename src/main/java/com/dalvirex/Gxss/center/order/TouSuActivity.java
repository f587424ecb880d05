/*
 * Files a complaint about one order, whose orderSn comes from the intent. The contact field is
 * prefilled with the stored phone when one is usable. On submit, both fields must be non-empty.
 * They are posted with access_id and orderSn to saveComplain, and a success response shows a toast
 * and closes the screen.
 */
package com.dalvirex.Gxss.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TouSuActivity extends BaseActivity{
	private String orderSn;	
	@ViewInject(R.id.et_yjian)
	public EditText et_yjian;
	@ViewInject(R.id.et_lianxi)
	public EditText et_lianxi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousu_activity);
		setTitleWithBack("投诉");
		// Passed unchanged as the orderSn body parameter.
		orderSn=getIntent().getStringExtra("orderSn");
		if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "phone")))
			et_lianxi.setText(SharePreferenceUtil.getSharedStringData(mcontext, "phone"));
	}
	@Event(value = {R.id.tv_ok }, type = View.OnClickListener.class)
	private void onSubmitClick(View view) { 
		// The complaint text is checked before the contact; the first empty field stops submission
		// with a toast.
		if(!Utils.isStrCanUse(et_yjian.getText().toString().trim())){
			WinToast.toast(mcontext, "请输入您的建议");
		}else if(!Utils.isStrCanUse(et_lianxi.getText().toString().trim())){
			WinToast.toast(mcontext, "请输入您的联系方式");
		}else{
			// Builds xutils RequestParams with body parameters directly, rather than the map-based
			// BaseRequestParams.
			RequestParams params = new RequestParams(Utils.BaseUrl
		 			+ "api/member/order/saveComplain");
				params.addBodyParameter(
					"access_id",SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
				params.addBodyParameter(
						"telephone", et_lianxi.getText().toString().trim());
				params.addBodyParameter(
						"content", et_yjian.getText().toString().trim());
				params.addBodyParameter(
						"orderSn", orderSn);
				// The matching onLoadComplete and finish run in the success callback.
				onLoading();
				XHttpUtils.getInstance().doHttpPost(
						params, new BaseRequestCallBack() {
					@Override
							public void successEnd(String result) {
								onLoadComplete();
								WinToast.toast(mcontext,"投诉成功");
								finish();
							}
				});
		}
	}
}
