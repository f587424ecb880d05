/*
 * Runs one same-city designated-driver request screen, which starts a new request, shows a saved
 * one, edits it, pays for it or deletes it. Opened without a "uid" extra, it is an empty form
 * whose submit button saves through saveHomeDriver. Opened with "uid" and "state" extras, onCreate
 * uses the state string to pick the visible buttons and to lock the fields, then getDetail fills
 * the form from the server. The fields uid, state, lxUid, bean and isover carry that context into
 * the click handlers. onpayClick sends the offline and balance payments itself and hands online
 * payment to ChoosPayTypeActivity.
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

/**
 * 同城代驾
 */
public class TongChengDaijiaActivity extends BaseActivity {

	@ViewInject(R.id.payover_linear)
	private LinearLayout linear_bottom;

	@ViewInject(R.id.et_city)
	private EditText et_city;
	@ViewInject(R.id.et_cfdi)
	private EditText et_cfdi;
	@ViewInject(R.id.et_mddi)
	private EditText et_mddi;
	@ViewInject(R.id.et_clxhao)
	private EditText et_clxhao;
	@ViewInject(R.id.et_lxfshi)
	private EditText et_lxfshi;
	@ViewInject(R.id.tv_dajiatype)
	private TextView tv_dajiatype;
	@ViewInject(R.id.tv_daijiazongmoney)
	private TextView tv_zongmoney;
	@ViewInject(R.id.tv_daijiazhekou)
	private TextView tv_zhekou;
	@ViewInject(R.id.tv_daijiapaymoney)
	private TextView tv_paymoney;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.submit2)
	private TextView submit2;
	@ViewInject(R.id.submit3)
	private TextView submit3;
	@ViewInject(R.id.et_time)
	private TextView et_time;
	@ViewInject(R.id.iv_erweima)
	private ImageView iv_erweima;
	@ViewInject(R.id.lt_dajiatype)
	private LinearLayout lt_daijia;
	@ViewInject(R.id.lt_time)
	private LinearLayout lt_time;

	/**
	 * Only the seed for the date-time picker; initView replaces it with the current time in
	 * timeFormitStr, so this literal never reaches the dialog.
	 */
	private String initStartDateTime = "2015-1-1 12:00"; // 初始化开始时间
	String timeFormitStr = "yyyy-MM-dd HH:mm";

	/**
	 * Driver-type id sent as driverType. It is set from the detail answer or from the type dialog,
	 * while tv_dajiatype shows only the matching name.
	 */
	private String lxUid = "";
	/**
	 * Status code from the intent. It stays "" for a new form, so every equals check in
	 * onSubmitClick fails and the form path runs.
	 */
	private String state = "";
	/**
	 * Id of the saved request. When it is empty, onSubmitClick leaves serviceUid out of the save
	 * request.
	 */
	private String uid = "";
	/**
	 * Detail response; it stays null until getDetail's answer arrives.
	 */
	TchengServiceResultBean bean;

	/**
	 * True for states "1", "2" and "3". In onSubmitClick it sends submit to offline payment
	 * instead of delete or save.
	 */
	private boolean isover = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongchengdjia_activity);
		setTitleWithBack("同城代驾");
		initView();

		if (getIntent().hasExtra("uid")) {
			uid = getIntent().getStringExtra("uid");
			state = getIntent().getStringExtra("state");
			// Every state other than "0" shows the bottom bar. State "0" leaves it as the layout
			// sets it, and a new form hides it below.
			if (!state.equals("0")) {
				linear_bottom.setVisibility(View.VISIBLE);
			}

			// State "1" shows three payment buttons: offline on submit, balance on submit2, online
			// on submit3.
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
				// isover states lock the fields. Of the others, "4" turns submit into delete with
				// locked fields and "0" keeps the fields editable with a modify button.
				if (isover) {
					if(state.equals("3")){
						submit.setVisibility(View.GONE);
					}
					diseditText();
				} else {
					if (state.equals("4")) {							
						submit.setText("删除");
						submit.setVisibility(View.VISIBLE);
						diseditText();
					}
					if (state.equals("0")) {
						submit.setText("修改");
						submit.setVisibility(View.VISIBLE);
					}

				
				}
			
			// Runs after the buttons are set. When the answer comes it overwrites the fields,
			// including the city that initView filled in.
			getDetail();
		} else {
			linear_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置不能改
	 */
	private void diseditText() {
		// lt_time and et_time are disabled so that the picker handler gets no taps.
		lt_time.setEnabled(false);
		et_time.setEnabled(false);
		et_city.setEnabled(false);
		et_cfdi.setEnabled(false);
		et_mddi.setEnabled(false);
		et_clxhao.setEnabled(false);
		et_lxfshi.setEnabled(false);
		// Setting an empty listener and turning off clickable replaces the injected
		// onTypeSubmitClick handler, so the type dialog can no longer open.
		lt_daijia.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
			}
		});
		lt_daijia.setClickable(false);		
		tv_dajiatype.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
			}
		});
		tv_dajiatype.setClickable(false);		
		
	}

	private void initView() {
		// Pre-fills the city with the value saved under "city" in shared preferences.
		et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));

		SimpleDateFormat format = new SimpleDateFormat(timeFormitStr);
		// Formats the current time, for example as "yyyy-MM-dd HH:mm" with two-digit month and
		// day, so the picker opens at now.
		initStartDateTime = format.format(new Date());

	}

	/**
	 * 详情
	 */
	private void getDetail() {
		// Sends the stored access_id and the service uid. The callback fills every field from the
		// result object.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("serviceUid", uid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail",
				mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			public void successEnd(String result) {
				Log.e("detail", result);
				onLoadComplete();
				bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
				et_time.setText(bean.getResult().getServiceTime());
				et_city.setText(bean.getResult().getCityName());
				tv_dajiatype.setText(bean.getResult().getDriverTypeName());
				lxUid = bean.getResult().getDriverType();
				et_cfdi.setText(bean.getResult().getAddressFrom());
				et_mddi.setText(bean.getResult().getAddressTo());
				et_clxhao.setText(bean.getResult().getCarType());
				et_lxfshi.setText(bean.getResult().getTelephone());
				// These three amounts fill the money text views. Later, payOffLine's totalAmount
				// and the online orderAmount are read back from tv_zongmoney's text.
				tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
				tv_zhekou.setText(bean.getResult().getDiscountAmount() + "");
				tv_paymoney.setText(bean.getResult().getDeliveryFee());
				// Only state "3" shows a QR image, loaded from BaseImgUrl followed by the
				// qrcodeMember path.
				if (state.equals("3")) {
					Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl + bean.getResult().getQrcodeMember())
							.into(iv_erweima);
				}

			}
		});
	}

	/**
	 * 支付：0 线下 1 在线 2 余额
	 * 
	 * @param paytype
	 */
	private void onpayClick(int paytype) {
		// Online payment reads bean, which getDetail fills; until its answer has come the tap
		// does nothing.
		if (paytype == 1 && bean != null) {
			// Passes the order number, the service type as shopName, and the displayed total to
			// the payment chooser.
			Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
			intent.putExtra("orderSn", bean.getResult().getOrderSn());
			intent.putExtra("shopName", bean.getResult().getType());
			intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
			startActivity(intent);
			// Closes this screen, so going back from the chooser skips it.
			finish();

		} else if (paytype == 0) {
			// 线下
			RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
			// Offline payment sends the displayed total as totalAmount. On success it shows a
			// fixed toast and closes.
			params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			params.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				public void successEnd(String result) {
					WinToast.toast(Utils.context, "成功");
					finish();
				}
			});

		} else if (paytype == 2) {
			// Balance payment sends only access_id and uid. The toast shows the server's result
			// string before the screen closes.
			RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
			params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("serviceUid", uid);
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				public void successEnd(String result) {
					MessageBean messageBean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
					WinToast.toast(Utils.context, messageBean.getResult());
					finish();
				}
			});

		}
	}

	/**
	 * 余额支付
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit2 })
	private void onsubmit2Click(View view) {
		// submit2 is labelled for balance payment in state "1"; offline payment is reached through
		// submit in onSubmitClick.
		onpayClick(2);
	}

	/**
	 * 在线支付
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit3 })
	private void onsubmit3Click(View view) {
		// In state "1", submit3 is the online-payment button.
		onpayClick(1);
	}

	/**
	 * 弹出年月日时分日历
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.et_time, R.id.lt_time })
	private void onTimeSubmitClick(View view) {
		// Opens the picker at initStartDateTime, and the chosen value is written into et_time.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(et_time);
	}

	/**
	 * 选代驾类型
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.lt_dajiatype, R.id.tv_dajiatype })
	private void onTypeSubmitClick(View view) {
		// This request carries an empty parameter map, with no access_id.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getDriverType",
				mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			public void successEnd(String result) {
				onLoadComplete();
				final GoodsTypeListBean bean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
				// The dialog opens only if the list has entries; an empty or null result does
				// nothing.
				if (bean.getResult() != null && bean.getResult().size() > 0) {

					final List<DiaItem> diaList = new ArrayList<DiaItem>();
					for (int i = 0; i < bean.getResult().size(); i++) {
						DiaItem item0 = new DiaItem();
						item0.setDiaName(bean.getResult().get(i).getName());
						// Each item keeps the type's uid as its id, so a selection gives lxUid the
						// id and the label the name.
						item0.setDiaId(bean.getResult().get(i).getUid());
						diaList.add(item0);
					}

					WinDia.showCommenDialog2(mcontext, "选择代驾类型", diaList, new WinDia.OnListDiaClick() {
						@Override
						public void onItemClick(int pos) {
							// pos indexes diaList, which was built in the same order as the
							// response list.
							tv_dajiatype.setText(diaList.get(pos).getDiaName());
							lxUid = diaList.get(pos).getDiaId();
							Log.e("onItemClick", "--pos---" + pos);
						}
					});
				}
			}
		});

	}

	/**
	 * 提交 删除
	 * 
	 * @param view
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.submit })
	private void onSubmitClick(View view) {
		// In isover states, only the "线下支付" label makes submit pay offline. With any other label,
		// the code goes on to validation and save.
		if (isover) {
			if (submit.getText().toString().equals("线下支付")) {				
				onpayClick(0);
				return;
			}
		} else if (state.equals("4")) {
			// 删除
			WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {

				@Override
				public void onleftClick() {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("access_id",
							SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
					paramsMap.put("serviceUid", uid);
					BaseRequestParams params = new BaseRequestParams(
							Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, paramsMap);
					onLoading();
					XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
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

				@Override
				public void onRightClick() {
				}
			}, false);
			// Returns so that the delete path never reaches the form checks below.
			return;
		}
		// Fields are checked from top to bottom. The first blank one shows its prompt and nothing
		// is sent. The type check reads the label text, not lxUid.
		if (!Utils.isStrCanUse(tv_dajiatype.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择代驾类型");
		} else if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择时间");
		} else if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入当前城市");
		} else if (!Utils.isStrCanUse(et_cfdi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入出发地");
		} else if (!Utils.isStrCanUse(et_mddi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入目的地");
		} else if (!Utils.isStrCanUse(et_clxhao.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入车辆型号");
		} else if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入联系方式");
		} else {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			// serviceUid is added only when the screen was opened with a uid; otherwise the
			// request has no id.
			if (Utils.isStrCanUse(uid)) {
				paramsMap.put("serviceUid", uid);
			}
			paramsMap.put("serviceTime", et_time.getText().toString().trim());
			paramsMap.put("driverType", lxUid);
			paramsMap.put("cityName", et_city.getText().toString().trim());
			paramsMap.put("addressFrom", et_cfdi.getText().toString().trim());
			paramsMap.put("addressTo", et_mddi.getText().toString().trim());
			paramsMap.put("carType", et_clxhao.getText().toString().trim());
			paramsMap.put("telephone", et_lxfshi.getText().toString().trim());

			// On success the screen shows a toast and closes. onError only calls the base handler,
			// so a failed save leaves the form as it was.
			BaseRequestParams params = new BaseRequestParams(
					Utils.BaseUrl + "api/member/homeService/saveHomeDriver", mcontext, paramsMap);
			onLoading();
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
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
