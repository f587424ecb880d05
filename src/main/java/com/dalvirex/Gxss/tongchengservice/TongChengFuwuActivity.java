/*
 * Screen for creating, viewing, editing, paying for or deleting one local service request.
 * onCreate reads the optional "uid" and "state" extras: with no uid the form stays blank for a new
 * request, and with one it fetches the stored record through getDetail and sets the buttons by
 * state. The fields uid, state, isover, lxUid and bean are shared across the handlers. getDetail
 * fills bean and lxUid, the service type dialog overwrites lxUid, and onSubmitClick uses state and
 * isover to choose between offline payment, deletion and saving. onpayClick reads bean, so online
 * payment only works after the detail has loaded.
 */
package com.dalvirex.Gxss.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.GoodsTypeListBean;
import com.dalvirex.Gxss.bean.MessageBean;
import com.dalvirex.Gxss.bean.TchengServiceResultBean;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.DateTimePickDialogUtil;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TongChengFuwuActivity extends BaseActivity {
	@ViewInject(R.id.lt_time)
	private LinearLayout lt_time;
	@ViewInject(R.id.lt_sertype)
	private LinearLayout linear_sertype;
	@ViewInject(R.id.tv_sertype)
	private TextView tv_sertype;
	@ViewInject(R.id.et_time)
	private TextView et_time;
	@ViewInject(R.id.et_city)
	private EditText et_city;
	@ViewInject(R.id.et_fwaddr)
	private EditText et_fwaddr;
	@ViewInject(R.id.et_fwnrong)
	private EditText et_fwnrong;
	@ViewInject(R.id.et_fwyqiu)
	private EditText et_fwyqiu;
	@ViewInject(R.id.et_lxfshi)
	private EditText et_lxfshi;
	@ViewInject(R.id.submit)
	private TextView submit;

	/**
	 * Overwritten in initView with the current time in timeFormitStr, and handed to the date
	 * picker as its starting value.
	 */
	private String initStartDateTime = "2015-1-1 12:00";
	String timeFormitStr = "yyyy-MM-dd HH:mm";
	/**
	 * Service type id sent as serviceType on save; getDetail fills it from the stored record and
	 * the type dialog replaces it with the chosen item's id.
	 */
	private String lxUid = "";
	private String state = "";
	private String uid = "";
	/**
	 * True for states 1, 2 and 3, where the record is past editing; it locks the form and lets
	 * submit start an offline payment.
	 */
	private boolean isover = false;

	@ViewInject(R.id.payover_linear)
	private LinearLayout linear_bottom;
	@ViewInject(R.id.submit2)
	private TextView submit2;
	@ViewInject(R.id.submit3)
	private TextView submit3;
	@ViewInject(R.id.tv_fuwuzongmoney)
	private TextView tv_zongmoney;
	@ViewInject(R.id.tv_fuwuzhekou)
	private TextView tv_zhekou;
	@ViewInject(R.id.tv_fuwupaymoney)
	private TextView tv_paymoney;
	@ViewInject(R.id.iv_erweima)
	private ImageView iv_erweima;

	/**
	 * Stays null until getDetail succeeds, which is why online payment checks it.
	 */
	TchengServiceResultBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongchengfuwu_activity);
		setTitleWithBack("同城服务");
		initView();
		// Callers passing uid must also pass state, since state is compared with equals straight
		// away.
		if (getIntent().hasExtra("uid")) {
			uid = getIntent().getStringExtra("uid");
			state = getIntent().getStringExtra("state");

			// The bottom money summary appears for every state except 0.
			if (!state.equals("0")) {
				linear_bottom.setVisibility(View.VISIBLE);
			} // 需付款	等待付款状态（0未提交，1需付款、2等待派单、3派单完成、4删除）

			if (state.equals("1")) {
				submit.setText("线下支付");
				submit2.setText("余额支付");
				submit3.setText("在线支付");
				submit2.setVisibility(View.VISIBLE);
				submit3.setVisibility(View.VISIBLE);
				isover = true;
			} else if (state.equals("2") || state.equals("3")) {

				submit.setVisibility(View.GONE);
				submit2.setVisibility(View.GONE);
				submit3.setVisibility(View.GONE);
				isover = true;
			}
			// Example: state 3 sets isover, hides all three buttons and locks the form. State 4
			// leaves isover false but shows "删除" and locks the form. State 0 shows "修改" and keeps
			// the form editable. Any other state keeps the layout's defaults, but the detail is
			// still fetched.
			if (isover) {
				if (state.equals("3")) {

					submit.setVisibility(View.GONE);
				}
				disText();
			} else {
				if (state.equals("4")) {
					submit.setText("删除");
					submit.setVisibility(View.VISIBLE);
					disText();
				}
				if (state.equals("0")) {
					submit.setText("修改");
					submit.setVisibility(View.VISIBLE);
				}
			}
			getDetail();
		} else {
			linear_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * lt_time is only disabled, and a disabled view gets no clicks. The service type row and its
	 * text instead get empty click listeners, because a view holds one click listener and this
	 * replaces the one that opens the type dialog.
	 */
	private void disText() {
		lt_time.setEnabled(false);
		et_time.setEnabled(false);
		et_city.setEnabled(false);
		tv_sertype.setEnabled(false);
		et_fwaddr.setEnabled(false);
		et_fwnrong.setEnabled(false);
		et_fwyqiu.setEnabled(false);
		et_lxfshi.setEnabled(false);
		linear_sertype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		linear_sertype.setClickable(false);
		tv_sertype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		tv_sertype.setClickable(false);

	};

	/**
	 * Fills the city from the saved "city" preference. A loaded detail later overwrites it.
	 */
	private void initView() {
		et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
		SimpleDateFormat sDateFormat = new SimpleDateFormat(timeFormitStr);
		initStartDateTime = sDateFormat.format(new java.util.Date());
	}

	/**
	 * Pay type 0 posts an offline payment, 1 opens the pay type chooser, and 2 posts a balance
	 * payment. Type 1 reads bean, so it does nothing until getDetail has answered. Every path
	 * closes this screen once it gets a result.
	 */
	private void onpayClick(int paytype) {// 0线下 1线上 2余额
		if (paytype == 1 && bean != null) {
			Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
			intent.putExtra("orderSn", bean.getResult().getOrderSn());
			intent.putExtra("shopName", bean.getResult().getType());
			// The amount comes from the displayed total, which getDetail filled from
			// memberPayAmount.
			intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
			startActivity(intent);
			finish();
		} else if (paytype == 0) {
			RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
			params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			// This is the text of tv_zongmoney, so it is empty if the detail has not loaded yet.
			params.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

				@Override
				public void successEnd(String result) {
					WinToast.toast(Utils.context, "成功");
					finish();
				}

			});
		} else if (paytype == 2) {
			RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
			params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

				@Override
				public void successEnd(String result) {
					// This local bean shadows the field; the toast shows the result text the
					// server returns.
					MessageBean bean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
					WinToast.toast(Utils.context, bean.getResult());
					finish();
				}

			});
		}
	}

	/**
	 * Shown only in state 1, where this button is labelled balance payment.
	 */
	@Event(value = R.id.submit2, type = View.OnClickListener.class)
	private void onsubmit2Click(View view) {// 1线上 2余额
		onpayClick(2);

	}

	/**
	 * Shown only in state 1, where this button is labelled online payment.
	 */
	@Event(value = R.id.submit3, type = View.OnClickListener.class)
	private void onsubmit3Click(View view) {// 1线上 2余额
		onpayClick(1);

	}

	/**
	 * Posts access_id and serviceUid, then copies every stored field and amount into the form once
	 * the response is parsed.
	 */
	private void getDetail() {
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("serviceUid", uid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail",
				mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				Log.e("result", result);
				onLoadComplete();
				bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
				et_time.setText(bean.getResult().getServiceTime());
				et_city.setText(bean.getResult().getCityName());
				tv_sertype.setText(bean.getResult().getServiceTypeName());
				// Keeping the stored type id lets a state 0 edit be saved without picking the type
				// again.
				lxUid = bean.getResult().getServiceType();
				et_fwaddr.setText(bean.getResult().getAddress());
				et_fwnrong.setText(bean.getResult().getContent());
				et_fwyqiu.setText(bean.getResult().getDemand());
				et_lxfshi.setText(bean.getResult().getTelephone());
				tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
				// Concatenating with "" turns the discount into text whatever type the getter
				// returns.
				tv_zhekou.setText("" + bean.getResult().getDiscountAmount());

				tv_paymoney.setText(bean.getResult().getDeliveryFee());

				// The member QR code is loaded only in state 3, with its path appended to
				// BaseImgUrl.
				if (state.equals("3"))
					Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl + bean.getResult().getQrcodeMember())
							.into(iv_erweima);

			}
		});
	}

	/**
	 * Both the button and the row open the picker, which starts at initStartDateTime and writes
	 * its choice into et_time.
	 */
	@Event(value = { R.id.etolbtn, R.id.lt_time })
	private void onTimeSubmitClick(View view) {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(et_time);
	}

	/**
	 * The type list is fetched again on every click. If the result is null or empty, no dialog
	 * appears and the current type stays.
	 */
	@Event(value = { R.id.sericebtn, R.id.lt_sertype })
	private void onTypeSubmitClick(View view) {

		Map<String, Object> paramsMap = new HashMap<>();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getServiceType",
				mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				final GoodsTypeListBean bean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
				if (bean.getResult() != null && bean.getResult().size() > 0) {
					final List<DiaItem> diaList = new ArrayList<>();
					for (int i = 0; i < bean.getResult().size(); i++) {
						DiaItem item = new DiaItem();
						item.setDiaName(bean.getResult().get(i).getName());

						// Name and id are stored in the same item, so the chosen position sets
						// both the text and lxUid.
						item.setDiaId(bean.getResult().get(i).getUid());
						diaList.add(item);
					}

					WinDia.showCommenDialog2(mcontext, "选择服务类型", diaList, new WinDia.OnListDiaClick() {
						@Override
						public void onItemClick(int pos) {
							tv_sertype.setText(diaList.get(pos).getDiaName());
							lxUid = diaList.get(pos).getDiaId();
							Log.e("onItemClick", "--pos---" + pos);
						}
					});
				}
			}
		});

	}

	/**
	 * In state 1 the submit text is "线下支付", so the click starts an offline payment. In state 4 it
	 * asks before deleting. Otherwise the form is checked and saved.
	 */
	@Event(value = R.id.submit, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		if (isover) {
			if (submit.getText().toString().equals("线下支付")) {
				onpayClick(0);
				return;
			}
		} else if (state.equals("4")) {
			// The delete request is sent from onleftClick; onRightClick does nothing, so the
			// dialog just closes.
			WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {

				@Override
				public void onRightClick() {

				}

				@Override
				public void onleftClick() {
					Map<String, Object> paramsMap = new HashMap<>();
					paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
					paramsMap.put("serviceUid", uid);
					BaseRequestParams params = new BaseRequestParams(
							Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, paramsMap);
					onLoading();
					XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
						@Override
						public void successEnd(String result) {
							onLoadComplete();
							WinToast.toast(mcontext, "成功");
							finish();
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);

						}
					});
				}
			}, false);

			return;
		}
		// Fields are checked in this order, and only the first empty trimmed field gets a toast,
		// so nothing is sent until all are filled.
		if (!Utils.isStrCanUse(tv_sertype.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择服务类型");
		} else if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择时间");
		} else if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入当前城市");
		} else if (!Utils.isStrCanUse(et_fwaddr.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入服务地址");
		} else if (!Utils.isStrCanUse(et_fwnrong.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入服务内容");
		} else if (!Utils.isStrCanUse(et_fwyqiu.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入服务要求");
		} else if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入联系方式");
		} else {

			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			// A new request has no uid, so serviceUid is left out; an edit sends it along with the
			// form.
			if (Utils.isStrCanUse(uid))
				paramsMap.put("serviceUid", uid);
			paramsMap.put("serviceTime", et_time.getText().toString().trim());
			paramsMap.put("serviceType", lxUid);
			paramsMap.put("cityName", et_city.getText().toString().trim());
			paramsMap.put("address", et_fwaddr.getText().toString().trim());
			paramsMap.put("content", et_fwnrong.getText().toString().trim());
			paramsMap.put("demand", et_fwyqiu.getText().toString().trim());
			paramsMap.put("telephone", et_lxfshi.getText().toString().trim());
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeService",
					mcontext, paramsMap);
			onLoading();
			// Success closes the screen. An error runs only the base handling and keeps the screen
			// open with the form as entered.
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				@Override
				public void successEnd(String result) {
					onLoadComplete();
					WinToast.toast(mcontext, "成功");
					finish();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);

				}
			});

		}
	}

}
