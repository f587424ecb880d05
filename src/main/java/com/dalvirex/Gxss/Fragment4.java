/*
 * Personal-center tab: shows the member's nickname and head image, lets the user rename themselves
 * or pick a new head image, and opens order, address, wallet and other screens. onAttach caches
 * the owning MainActivity and access_id; onViewCreated then calls getMemberInfo, whose response
 * fills tv_nicheng and userheadimage. Click handlers are bound through xUtils @Event annotations,
 * and most of them do nothing unless isLoagin(access_id) passes. loadPhoto overrides the
 * UpphotoBaseFragment hook: it shows the file at getMphotofilePath and posts scal() to the upload
 * endpoint.
 */
package com.dalvirex.Gxss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.Gxss.Setting.SettingActivity;
import com.dalvirex.Gxss.bean.ShopinfoResultBean;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.center.QianBaoActivity;
import com.dalvirex.Gxss.center.address.MyAddressActivity;
import com.dalvirex.Gxss.center.myRelease.MyReleaseActivity;
import com.dalvirex.Gxss.center.myvipcard.MyVipCardActivity;
import com.dalvirex.Gxss.center.order.OrderManagerActivity;
import com.dalvirex.Gxss.center.shoucang.MyShouCangActivity;
import com.dalvirex.Gxss.center.tuikuan.MyTuiKuanActivity;
import com.dalvirex.Gxss.center.youhuiquan.MyYouHuiQuanActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.UpphotoBaseFragment;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @categroy 底部导航4
 */
@ContentView(R.layout.fragment4)
public class Fragment4 extends UpphotoBaseFragment {
	/**
	 * Both views are filled in by xUtils injection from R.layout.fragment4, so they are null until
	 * the view exists.
	 */
	@ViewInject(R.id.userheadimage)
	private CircleImageView userheadimage;
	@ViewInject(R.id.tv_nicheng)
	private TextView tv_nicheng;
	/**
	 * Set by a cast in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException; it is the Context for every navigation Intent.
	 */
	private MainActivity mainActivity;
	private String access_id;
	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;

		// access_id is read once per attach; the click handlers use this cached value, while
		// getMemberInfo and loadPhoto read the stored value again.
		access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
	}

	@Override
	public void loadPhoto() {
		// The local file is bound to the head image before the upload is sent, so the picture
		// changes even if the server later rejects it.
		x.image().bind(userheadimage, this.getMphotofilePath(), imageOptions);

		RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/uploadHeadImage");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.addBodyParameter("infoType", "shopImage");
		params.addBodyParameter("uploadFile", this.scal());
		// Only success gives feedback here, a toast; the label and image are not reverted on
		// failure.
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				WinToast.toast(Utils.context, "上传成功");
			}
		});
	}

	@Event(type = View.OnClickListener.class, value = { R.id.userheadimage })
	private void onShopImgClick(View view) {
		// selectImage comes from the base class; without a login the tap has no effect here.
		if (isLoagin(access_id)) {
			selectImage();
		}

	}

	/**
	 * 修改昵称
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.tv_nicheng })
	private void onniChengClick(View view) {
		// The input field is built in code and used as the dialog's view; setBackgroundResource(0)
		// removes its default background.
		final EditText inputServer = new EditText(mcontext);
		inputServer.setBackgroundResource(0);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle("请输入昵称").setView(inputServer);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				// Both buttons hide the soft keyboard through the input's window token, because
				// otherwise it can stay on screen after the dialog closes.
				InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);

				// Input is trimmed first, so a name of only spaces, such as "   ", counts as empty
				// and sends no request.
				if ("".equals(inputName)) {
					WinToast.toast(Utils.context, "输入不能为空！");
				} else {
					// The label is set before the server answers.
					tv_nicheng.setText(inputName);
					// Unlike the click gates, this reads access_id again from preferences instead
					// of using the cached field.
					RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/updMemberInfo");
					params.addBodyParameter("access_id",
							SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
					params.addBodyParameter("userName", inputName);
					XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
						@Override
						public void successEnd(String result) {
							WinToast.toast(Utils.context, "成功");
						}
					});

				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mcontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
			}
		});
		builder.show();
	}

	/**
	 * Member info is loaded only when the cached access_id passes isLoagin; getMemberInfo checks the
	 * stored value again.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;

		if (isLoagin(access_id)) {
			getMemberInfo();
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5 })
	private void onSubmitClick(View view) {
		if (isLoagin(access_id)) {
			Intent toOrderManagerActivity = new Intent(mainActivity, OrderManagerActivity.class);

			// The ids map to orderType values that are not in id order: om1→0, om2→1, om3→4,
			// om4→3, om5→5, so tapping om3 opens orderType 4.
			switch (view.getId()) {
			case R.id.om1:
				toOrderManagerActivity.putExtra("orderType", 0);
				break;
			case R.id.om2:
				toOrderManagerActivity.putExtra("orderType", 1);
				break;
			case R.id.om3:
				toOrderManagerActivity.putExtra("orderType", 4);
				break;
			case R.id.om4:
				toOrderManagerActivity.putExtra("orderType", 3);
				break;
			case R.id.om5:
				toOrderManagerActivity.putExtra("orderType", 5);
				break;

			}
			startActivity(toOrderManagerActivity);
		}

	}

	@Event(type = View.OnClickListener.class, value = { R.id.f41, R.id.f42, R.id.f43, R.id.f44, R.id.f45, R.id.f46,
			R.id.f47, R.id.f48 })
	private void onFClick(View v) {
		// Each case checks the login on its own, so a tap without login opens nothing, whichever
		// item it was.
		switch (v.getId()) {
		case R.id.f41:// 地址管理
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyAddressActivity.class));
			}
			break;
		case R.id.f42:// 优惠券
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyYouHuiQuanActivity.class));
			}

			break;
		case R.id.f43:// 钱包
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, QianBaoActivity.class));
			}
			break;
		case R.id.f44:// 我的退款
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyTuiKuanActivity.class));
			}
			break;
		case R.id.f45:// 我的会员卡
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyVipCardActivity.class));
			}
			break;
		case R.id.f46:// 我的发布
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyReleaseActivity.class));
			}
			break;
		case R.id.f47:// 我的收藏
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyShouCangActivity.class));
			}
			break;
		case R.id.f48:// 我的评价
			if (isLoagin(access_id)) {
				startActivity(new Intent(mainActivity, MyPingJiaListActivity.class));
			}
			break;

		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.settingicon })
	private void onSettingiconClick(View view) {
		if (isLoagin(access_id)) {
			Intent toSettingActivity = new Intent(mainActivity, SettingActivity.class);
			startActivity(toSettingActivity);
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.rt_call })
	private void onrt_callClick(View v) {
		String title = "确定拨打客服热线？";
		String msg = null;
		String lefttext = "取消";
		String righttext = "确定";
		// The message is null, so only the title and the two buttons carry text; the left handler
		// is empty, and only the right button acts.
		WinDia.showCommenDialog(mcontext, title, msg, null, lefttext, righttext, new WinDia.OnCommonDiaClick() {

			@Override
			public void onleftClick() {
			}

			@Override
			public void onRightClick() {
				// ACTION_DIAL shows the number in the dialer and needs no runtime permission.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "12345678900"));
				startActivity(intent);
			}
		}, false);

	}

	/**
	 * Holds the last parsed getMemberInfo response; it stays null until the first successful
	 * reply.
	 */
	ShopinfoResultBean userinfobean = null;

	/**
	 * 获取用户信息
	 */
	private void getMemberInfo() {
		String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
		// Returns early for null, empty or the literal text "null", so neither the loading
		// indicator nor a request happens without a stored login.
		if (access_id == null || "".equals(access_id) || "null".equals(access_id)) {
			return;
		}

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", access_id);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext,
				paramsMap);
		// The loading indicator is shown and hidden under the same mcontext check, on both the
		// success and the error path.
		if (mcontext != null) {
			onLoading();
		}
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			public void successEnd(String result) {
				if (mcontext != null) {
					onLoadComplete();
				}
				Log.e("userinfo", result);
				// The whole reply is parsed into ShopinfoResultBean; a null member name becomes
				// "", so the label is cleared rather than showing "null".
				userinfobean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);
				String membername = userinfobean.getResult().getMemberName();
				membername = membername == null ? "" : membername;

				tv_nicheng.setText(membername);
				// The head image URL is BaseImgUrl followed by the path from the reply.
				x.image().bind(userheadimage, Utils.BaseImgUrl + userinfobean.getResult().getHeadImage(), imageOptions);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				if (mcontext != null) {
					onLoadComplete();
				}
				super.onError(ex, isOnCallback);
			}

		});
	}

}
