/*
 * Shows a same-city courier order form that is used both to create a new delivery and to view,
 * edit, delete or pay for an existing one. Without a "uid" extra, the form is blank apart from the
 * saved city, and the main button submits a new order. With a "uid", the "state" extra decides
 * which fields are locked and which buttons appear, and getDetail fills the form from the server.
 * The goods-type picker stores the chosen id in lxUid, which the save request sends. The detail
 * response is kept in bean for the online-payment hand-off.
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

public class TongChengKuaiDiActivity extends BaseActivity {

	@ViewInject(R.id.et_wpname)
	private EditText et_wpname;
	@ViewInject(R.id.et_city)
	private EditText et_city;
	@ViewInject(R.id.et_fhren)
	private EditText et_fhren;
	@ViewInject(R.id.et_shren)
	private EditText et_shren;
	@ViewInject(R.id.et_shtel)
	private EditText et_shtel;
	@ViewInject(R.id.et_jge)
	private EditText et_jge;
	@ViewInject(R.id.et_zliang)
	private EditText et_zliang;
	@ViewInject(R.id.et_fhaddr)
	private EditText et_fhaddr;
	@ViewInject(R.id.et_fhtel)
	private EditText et_fhtel;
	@ViewInject(R.id.et_shaddr)
	private EditText et_shaddr;
	@ViewInject(R.id.et_time)
	private TextView et_time;
	@ViewInject(R.id.et_wplxing)
	private TextView et_wplxing;

	@ViewInject(R.id.lt_time)
	private LinearLayout linear_time;
	@ViewInject(R.id.lt_wplxing)
	private LinearLayout lt_wplxing;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.payover_linear)
	private LinearLayout linear_bottom;
	@ViewInject(R.id.submit2)
	private TextView submit2;
	@ViewInject(R.id.submit3)
	private TextView submit3;
	@ViewInject(R.id.iv_erweima)
	private ImageView iv_erweima;
	
	@ViewInject(R.id.tv_kuaidipaymoney)
	private TextView tv_paymoney;
	@ViewInject(R.id.tv_kuaidizhekou)
	private TextView tv_zhekou;
	@ViewInject(R.id.tv_kuaidizongmoney)
	private TextView tv_zongmoney;
	/**
	 * 物品类型id
	 */
	private String lxUid = "";
	/**
	 * 0.可编辑 1.待付款 2.已完成
	 */
	private String state = "";
	/**
	 * Server id of the order being shown. It stays empty for a new order, so the save request then
	 * leaves out serviceUid.
	 */
	private String uid = "";
	/**
	 * True for states "1", "2" and "3", where the form is read-only. In that case onSubmitClick
	 * treats the main button as the offline-payment button.
	 */
	private boolean isover = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongchengkuaidi_activity);
		setTitleWithBack("同城快递");
		initView();
		// The presence of "uid" separates viewing an existing order from creating one. State is
		// read alongside it and compared as text below.
		if (getIntent().hasExtra("uid")) {
			uid = getIntent().getStringExtra("uid");
			state = getIntent().getStringExtra("state");
			// Any state other than "0" shows the bottom bar. State "0" makes no call here, so the
			// bar keeps whatever visibility the layout gives it.
			if (!state.equals("0")) {
				linear_bottom.setVisibility(View.VISIBLE);
			}
			// State "1" turns the three buttons into offline, balance and online payment, which
			// the click handlers map to pay types 0, 2 and 1.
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
			if (isover) {
				if(state.equals("3")){
					submit.setVisibility(View.GONE);
				}
				textDisable();
			} else {
				// State "4" is read-only but does not set isover, so onSubmitClick sends its
				// single button to the delete confirmation.
				if (state.equals("4")) {
					submit.setText("删除");
					textDisable();
					submit.setVisibility(View.VISIBLE);
				}
				// State "0" leaves the fields editable and relabels the button for saving changes
				// to this order.
				if (state.equals("0")) {
					submit.setText("修改");
					submit.setVisibility(View.VISIBLE);
				}
			}
			getDetail();
		} else {
			// A new order shows no bottom bar.
			linear_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * Locks the form. Text fields and the time row are disabled. The goods-type views instead get
	 * empty click listeners, because a View holds a single click listener and the empty one
	 * replaces the picker handler registered for them.
	 */
	public void textDisable() {
		linear_time.setEnabled(false);
		et_time.setEnabled(false);
		et_city.setEnabled(false); 
		et_fhaddr.setEnabled(false);
		et_fhren.setEnabled(false);
		et_fhtel.setEnabled(false);
		et_shaddr.setEnabled(false);
		et_shren.setEnabled(false);
		et_shtel.setEnabled(false);
		et_wplxing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		et_wplxing.setClickable(false);
		lt_wplxing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		lt_wplxing.setClickable(false);
		et_wpname.setEnabled(false);
		et_jge.setEnabled(false);
		et_zliang.setEnabled(false);
	}

	private void initView() {
		// A new order starts with the city last saved under "city". For an existing order,
		// getDetail overwrites it.
		et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext,
				"city"));
		// timeFormitStr is an instance field initialised before onCreate runs, so it is already
		// set here even though it is declared further down. The current time, formatted to the
		// minute, becomes the picker's starting value.
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormitStr);
		initStartDateTime = formatter.format(new Date());
	}

	/**
	 * Last detail response. It is null until getDetail succeeds, which is why onpayClick checks it
	 * before the online-payment hand-off.
	 */
	TchengServiceResultBean bean;

	/**
	 * 获取详情
	 */
	private void getDetail() {
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(
				mcontext, "access_id"));
		paramsMap.put("serviceUid", uid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/homeService/getHomeServiceDetail", mcontext,
				paramsMap);

		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				Log.e("detail", result);

				onLoadComplete();
				// Every field below is read from getResult() of this parsed response, overwriting
				// the preset city.
				bean = Tools.getInstance().getGson()
						.fromJson(result, TchengServiceResultBean.class);
				et_time.setText(bean.getResult().getServiceTime());
				et_city.setText(bean.getResult().getCityName());

				et_fhaddr.setText(bean.getResult().getAddressFrom());
				et_fhren.setText(bean.getResult().getContactFrom());
				et_fhtel.setText(bean.getResult().getTelephoneFrom());
				et_shaddr.setText(bean.getResult().getAddressTo());
				et_shren.setText(bean.getResult().getContactTo());
				et_shtel.setText(bean.getResult().getTelephoneTo());
				et_wplxing.setText(bean.getResult().getGoodsTypeName());
				// Keeps the goods type id so that a later save sends the existing type even if the
				// picker is never opened.
				lxUid = bean.getResult().getGoodsType();
				et_wpname.setText(bean.getResult().getGoodsName());
				et_jge.setText(bean.getResult().getWorth());
				et_zliang.setText(bean.getResult().getWeight());
				tv_paymoney.setText(bean.getResult().getDeliveryFee());
				// Concatenating with an empty string passes text to setText, whatever type the
				// discount getter returns.
				tv_zhekou.setText(""+bean.getResult().getDiscountAmount());
				tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
				// Only state "3" shows the QR code, loaded from the image base URL plus the
				// returned path.
				if (state.equals("3")) {
					Picasso.with(getApplicationContext())
							.load(Utils.BaseImgUrl
									+ bean.getResult().getQrcodeMember())
							.into(iv_erweima);
				}
			}
		});
	}

	/**
	 * Replaced in initView with the current time before any time picker can open.
	 */
	private String initStartDateTime = "2015-1-1 12:00"; // 初始化开始时间

	String timeFormitStr = "yyyy-MM-dd HH:mm";

	/**
	 * 选择时间
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.lt_time, R.id.et_time })
	private void onTimeSubmitClick(View view) {
		// Hands et_time to the dialog; the save request later reads its text as serviceTime.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(et_time);
	}

	@Event(type = View.OnClickListener.class, value = { R.id.lt_wplxing,
			R.id.et_wplxing })
	private void onTypeSubmitClick(View view) {
		// The goods-type list request carries no parameters, so an empty map is sent.
		Map<String, Object> paramsMap = new HashMap<>();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/homeService/getGoodsType", mcontext, paramsMap);

		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// This local bean shadows the detail field, leaving the stored order detail
				// untouched.
				GoodsTypeListBean bean = Tools.getInstance().getGson()
						.fromJson(result, GoodsTypeListBean.class);
				// A null or empty list only ends the loading state and opens no dialog.
				if (bean.getResult() != null && bean.getResult().size() > 0) {
					List<DiaItem> diaList = new ArrayList<>();
					for (int i = 0; i < bean.getResult().size(); i++) {
						DiaItem item0 = new DiaItem();
						item0.setDiaName(bean.getResult().get(i).getName());
						item0.setDiaId(bean.getResult().get(i).getUid());
						diaList.add(item0);
					}
					// Items keep the server's order, so pos indexes both the dialog and diaList.
					// Picking one updates the shown name and lxUid together.
					WinDia.showCommenDialog2(mcontext, "选择物品类型", diaList,
							new WinDia.OnListDiaClick() {
								@Override
								public void onItemClick(int pos) {
									et_wplxing.setText(diaList.get(pos)
											.getDiaName());
									lxUid = diaList.get(pos).getDiaId();
									Log.e("onItemClick", "--pos---" + pos);
								}
							});
				}
			}
		});
	}

	/**
	 * Runs one payment route by code: 0 is offline, 1 is online via ChoosPayTypeActivity, and 2 is
	 * from balance. Any other code does nothing. Offline and balance post plain RequestParams with
	 * body parameters and show no loading indicator.
	 */
	private void onpayClick(int paytype) {
		if (paytype == 1 && bean != null) {
			// Reads bean, so the tap does nothing until the detail response has arrived.
			Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
			intent.putExtra("orderSn", bean.getResult().getOrderSn());// 订单编号，支付时需要
			intent.putExtra("shopName", bean.getResult().getType());// 服务名称，支付时需要
			// The amount is taken from the displayed member pay total, not recomputed.
			intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
			startActivity(intent);
			// Finishes right after starting the payment screen, so leaving that screen does not
			// return to this form.
			finish();
		} else if (paytype == 0) {
			RequestParams params = new RequestParams(Utils.BaseUrl
					+ "api/member/homeService/payOffLine");
			params.addBodyParameter("access_id", SharePreferenceUtil
					.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			// Offline payment reports the shown total to the server, while balance payment below
			// sends only the order id.
			params.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {
						@Override
						public void successEnd(String result) {
							WinToast.toast(Utils.context, "成功");
							finish();
						}
					});
		} else if (paytype == 2) {
			RequestParams params = new RequestParams(Utils.BaseUrl
					+ "api/member/homeService/payByBalance");
			params.addBodyParameter("access_id", SharePreferenceUtil
					.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							// The toast shows the message text the server returns in MessageBean.
							MessageBean messageBean = Tools.getInstance()
									.getGson()
									.fromJson(result, MessageBean.class);
							WinToast.toast(Utils.context,
									messageBean.getResult());
							finish();
						}
					});
		}
	}

/**
 * 余额支付
 * @param view
 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit2 })
	private void onsubmit2Click(View view) {
		onpayClick(2);
	}
/**
 * 在线支付
 * @param view
 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit3 })
	private void onsubmit3Click(View view) {
		onpayClick(1);
	}
/**
 * 提交（支付）
 * @param view
 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit })
	private void onSubmitClick(View view) {
		// For a payable order, the main button reads "线下支付" and goes to pay type 0, skipping
		// validation.
		if (isover) {
			if (submit.getText().toString().equals("线下支付")) {
				onpayClick(0);
				return;
			}
		} else {
			// State "4" asks for confirmation. The left button, labelled delete, posts
			// deleteHomeService with the order id and closes the form on success, while cancel
			// does nothing. The return keeps deletion away from the validation below.
			if (state.equals("4")) {
				WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除",
						"取消", new WinDia.OnCommonDiaClick() {
							@Override
							public void onleftClick() {
								Map<String, Object> paramsMap = new HashMap<>();
								paramsMap.put("access_id",
										SharePreferenceUtil
												.getSharedStringData(mcontext,
														"access_id"));
								paramsMap.put("serviceUid", uid);
								BaseRequestParams params = new BaseRequestParams(
										Utils.BaseUrl
												+ "api/member/homeService/deleteHomeService",
										mcontext, paramsMap);
								onLoading();
								XHttpUtils.getInstance().doHttpPost(params,
										new BaseRequestCallBack() {
											@Override
											public void successEnd(
													String result) {
												onLoadComplete();
												WinToast.toast(mcontext, "成功");
												finish();
											}

											@Override
											public void onError(
													Throwable ex,
													boolean isOnCallback) {
												super.onError(ex, isOnCallback);
											}
										});
							}

							@Override
							public void onRightClick() {
							}
						}, false);
				return;
			}
		}
		// Fields are checked in display order and only the first one Utils.isStrCanUse rejects is
		// reported. For example, with a time set but the city empty, only the city prompt appears.
		if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择时间");
		}

		else if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入城市");
		}

		else if (!Utils.isStrCanUse(et_fhaddr.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入发货地址");
		}

		else if (!Utils.isStrCanUse(et_fhren.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入发货人");
		}

		else if (!Utils.isStrCanUse(et_fhtel.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入发货电话");
		}

		else if (!Utils.isStrCanUse(et_shaddr.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入收货地址");
		}

		else if (!Utils.isStrCanUse(et_shren.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入收货人");
		}

		else if (!Utils.isStrCanUse(et_shtel.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入收货电话");
		}

		else if (!Utils.isStrCanUse(et_wplxing.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择物品类型");
		}

		else if (!Utils.isStrCanUse(et_wpname.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入物品名称");
		}

		else if (!Utils.isStrCanUse(et_jge.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入价值");
		}

		else if (!Utils.isStrCanUse(et_zliang.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入重量");
		} else {
			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("access_id", SharePreferenceUtil
					.getSharedStringData(mcontext, "access_id"));

			// serviceUid is added only when uid is usable, so a new order's request carries none.
			if (Utils.isStrCanUse(uid)) {
				paramsMap.put("serviceUid", uid);// 服务订单uid ，修改时需要
			}
			// Every value is trimmed, matching the trimmed text that the validation above
			// accepted.
			paramsMap.put("serviceTime", et_time.getText().toString().trim());
			paramsMap.put("cityName", et_city.getText().toString().trim());// 城市名称
			paramsMap.put("addressFrom", et_fhaddr.getText().toString().trim());// 寄件地址
			paramsMap.put("telephoneFrom", et_fhtel.getText().toString().trim());// 寄件人联系电话
			paramsMap.put("contactFrom", et_fhren.getText().toString().trim());// 寄件人
			paramsMap.put("addressTo", et_shaddr.getText().toString().trim());// 收货地址
			paramsMap.put("telephoneTo", et_shtel.getText().toString().trim());// 收货人联系电话
			paramsMap.put("contactTo", et_shren.getText().toString().trim());// 收货人
			// lxUid is the id from the picker or the detail response, not the displayed type name.
			paramsMap.put("goodsType", lxUid);// 物品类型
			paramsMap.put("goodsName", et_wpname.getText().toString().trim());// 物品名称
			paramsMap.put("worth", et_jge.getText().toString().trim());// 价值
			paramsMap.put("weight", et_zliang.getText().toString().trim());// 重量
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
					+ "api/member/homeService/saveHomeDelivery", mcontext,
					paramsMap);
			onLoading();
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							onLoadComplete();
							WinToast.toast(mcontext, "成功");
							finish();
						}

						@Override
						public void onError(Throwable ex,
								boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

}
