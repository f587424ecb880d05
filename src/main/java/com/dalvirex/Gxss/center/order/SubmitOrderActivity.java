/*
 * Shows an order-confirmation screen for one shop's cart, then posts the order. The cart, shop
 * name, shop uid, goods total, delivery fee and delivery mode arrive as intent extras. onCreate
 * fills the static views synchronously and starts three asynchronous requests: member balance,
 * default address and cart activities. The activity callback computes topayMoney from the goods
 * total, delivery fee, packing total dabaoprice and the dJmoney, mJmoney and xinMoney discounts.
 * saveCartOrder reads the addressuid, money and topayMoney that those callbacks set, plus the
 * chosen payment box, and sends saveCartOrder. With the cb_fukuan box, it then opens
 * ChoosPayTypeActivity.
 */
package com.dalvirex.Gxss.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.ActivityListBean;
import com.dalvirex.Gxss.bean.CartListBean;
import com.dalvirex.Gxss.bean.MyaddrlistBean;
import com.dalvirex.Gxss.bean.ShopinfoResultBean;
import com.dalvirex.Gxss.bean.SubOderBean;
import com.dalvirex.Gxss.center.address.MyAddressActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SubmitOrderActivity extends BaseActivity {
	@ViewInject(R.id.linear_cartactivity)
	private LinearLayout linearcart;
	@ViewInject(R.id.cb_hdfkuan)
	private CheckBox cb_hdfkuan;
	@ViewInject(R.id.cb_fukuan)
	private CheckBox cb_fukuan;
	@ViewInject(R.id.cb_yepay)
	private CheckBox cb_yepay;
	@ViewInject(R.id.tv_cartprice)
	private TextView tv_cartprice;
	@ViewInject(R.id.tv_peisongfang)
	private TextView tv_peisongfang;
	@ViewInject(R.id.tv_psongprice)
	private TextView tv_psongprice;
	@ViewInject(R.id.tv_dbaoprice)
	private TextView tv_dbaoprice;
	@ViewInject(R.id.tv_youhui)
	private TextView tv_youhui;
	@ViewInject(R.id.tv_subprice)
	private TextView tv_subprice;
	@ViewInject(R.id.tv_select)
	private TextView tv_select;
	@ViewInject(R.id.et_bzhu)
	private EditText et_bzhu;
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	@ViewInject(R.id.lt_cartitem)
	private LinearLayout lt_cartitem;
	@ViewInject(R.id.goodsTotalMoney)
	private TextView goodsTotalMoney;
	@ViewInject(R.id.tv_sdsjian)
	private TextView tv_sdsjian;
	@ViewInject(R.id.tv_lostmoney)
	private TextView tv_lostmoney;
	/**
	 * Read from the "shopuid" extra and sent as shopUid with both the activity request and the
	 * order.
	 */
	public String shopUid="";
	private String shopName="";
	/**
	 * Stays empty until the default-address callback or the address picker fills it; saveCartOrder
	 * refuses to submit while Utils.isStrCanUse rejects it.
	 */
	private String addressuid="";
	private String deliveryByPlatform="";
	private double Yhuimoney=0.00;
	/**
	 * The first two come from intent extras, topayMoney is set in the activity callback, and money
	 * is the balance from getMessage; until their callbacks run, the last two stay 0.0.
	 */
	private double shopAllmoney=0.0,shoptDeliveryFee=0.0,topayMoney=0.0,money=0.0;
	/**
	 * Sum of the per-item packing amounts, built by initView and added into the payable amount.
	 */
	double dabaoprice=0.00;
	/**
	 * Replaced in onCreate by the "listcart" extra, so it can be null when that extra is absent;
	 * initView checks for that.
	 */
	private List<CartListBean.CartListResult> cartList=new ArrayList<CartListBean.CartListResult>();

	/**
	 * The extras are read before the calls that use them. initView runs synchronously, so
	 * dabaoprice is complete before the activity response adds it to topayMoney.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorder_activity);
		setTitleWithBack("提交订单");
		dialogView = LayoutInflater.from(SubmitOrderActivity.this).inflate(
				R.layout.choospaytype_activity_pop, null);
		cartList=(ArrayList<CartListBean.CartListResult>) getIntent()
				.getSerializableExtra("listcart");
		shopName=getIntent().getStringExtra("shopname");
		shopUid=getIntent().getStringExtra("shopuid");
		shopAllmoney=getIntent().getDoubleExtra("shopAllprice", 0.0);
		shoptDeliveryFee=getIntent().getDoubleExtra("shoppsprice",0.0);
		deliveryByPlatform=getIntent().getStringExtra("deliveryByPlatform");
		getMessage();
		initView();
		getNormalAddress();
		initActivityData();
	}

	/**
	 * 获取默认收货地址
	 */
	private void getNormalAddress() {
		// Uses the first entry of the member's address list as the default.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put(
				"access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/address/findMyAddressList", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						MyaddrlistBean bean = Tools.getInstance().getGson()
								.fromJson(result, MyaddrlistBean.class);
						String address = "";
						// A null or empty list leaves addressuid empty and tv_select unchanged.
						if (bean.getResult() != null && bean.getResult().size() > 0) {
							address = bean.getResult().get(0).getAddress()
									.toString()
									+ bean.getResult().get(0).getAddrDetail()
											.toString();
							addressuid = bean.getResult().get(0).getUid();
							tv_select.setText(address);
						}
						// The time label is set whether or not an address came back, so the
						// delivery-time check in saveCartOrder passes unless the user changes it.
						tv_sdsjian.setText("立即配送");
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}
	/**
	 * Sends the shop uid and device coordinates. Each returned activity adds one row to
	 * linearcart, and its type decides which discount field it sets.
	 */
	private void initActivityData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put(
				"access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
	    paramsMap.put("shopUid",shopUid);
	    paramsMap.put("longitude", Utils.getLon(mcontext));
	    paramsMap.put("latitude", Utils.getLat(mcontext));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/cart/getMyCartActivity", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						Log.e("--activityList--", result);
						ActivityListBean bean = Tools.getInstance().getGson()
								.fromJson(result, ActivityListBean.class);
						if(bean.getResult().getActivityList().size()>0){
							for(int i=0;i<bean.getResult().getActivityList().size();i++){
								RelativeLayout activityview = (RelativeLayout) LayoutInflater
										.from(mcontext).inflate(R.layout.activity_order_item,
												null);
								TextView tv_userjian=(TextView) activityview.findViewById(R.id.tv_newuserjian);
								ImageView tv_icon=(ImageView) activityview.findViewById(R.id.tv_icon);
								TextView tv_activityname=(TextView) activityview.findViewById(R.id.tv_activityname);
								TextView tv_money=(TextView) activityview.findViewById(R.id.tv_money);
								// Type 1 takes xinMoney from the item's own cutFee. The fields are
								// assigned, not added to, so a repeated type keeps the last value.
								if(bean.getResult().getActivityList().get(i).getActivityType()==1){
									tv_userjian.setText("新用户优惠");
									tv_icon.setBackgroundResource(R.drawable.icon_shou);
									xinMoney=bean.getResult().getActivityList().get(i).getCutFee();
									tv_money.setText("-￥"+bean.getResult().getActivityList().get(i).getCutFee());
								}else if(bean.getResult().getActivityList().get(i).getActivityType()==2){
									tv_userjian.setText("满减优惠");
									tv_icon.setBackgroundResource(R.drawable.pic_iconjian);
									// Type 2 takes mJmoney from the result-level foodDiscount,
									// while the row text still shows the item's cutFee.
									mJmoney=bean.getResult().getFoodDiscount();
									tv_money.setText("-￥"+bean.getResult().getActivityList().get(i).getCutFee());
								}else if(bean.getResult().getActivityList().get(i).getActivityType()==3){
									// Type 3 shows no amount and sets no discount.
									tv_userjian.setText("满赠优惠");
									tv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
									tv_money.setText("");
								}else{
									tv_userjian.setText("");
									// Any other type sets dJmoney from the result-level
									// memberDeliveryFeeDiscount.
									dJmoney=bean.getResult().getMemberDeliveryFeeDiscount();
									tv_money.setText("-￥"+bean.getResult().getActivityList().get(i).getCutFee());
								}
								tv_activityname.setText(bean.getResult().getActivityList().get(i).getName());
								linearcart.addView(activityview);
							}
						}
					// Example: goods 30, delivery 5, packing 2 and discounts 3+5+0=8 give
					// 30+5+2-8=29 before Utils.get2Dec.
					double youhuiMoney=dJmoney+mJmoney+xinMoney;
					tv_youhui.setText("-￥"+youhuiMoney);
					topayMoney=Utils.get2Dec(shopAllmoney+shoptDeliveryFee+dabaoprice-youhuiMoney);
					// A negative total is clamped to 0 and balance payment is preselected. With
					// topayMoney 0, the balance check in saveCartOrder passes for any balance that
					// is not negative.
					if(topayMoney<0){
						topayMoney=0;
						tv_subprice.setText("￥0");
						goodsTotalMoney.setText("需付￥0");
						cb_yepay.setChecked(true);
						cb_hdfkuan.setChecked(false);
						cb_fukuan.setChecked(false);
					}else{
						tv_subprice.setText("￥"+topayMoney);
						goodsTotalMoney.setText("需付￥"+topayMoney);
					}
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}
	/**
	 * 提交订单
	 */
	private void saveCartOrder() {
		// Checks run in this order: address, delivery time, then balance; the first failure shows
		// a toast and sends nothing.
		if (!Utils.isStrCanUse(addressuid)) {
			WinToast.makeText(mcontext, "请选择收货地址").show();
		} else {
			String time = tv_sdsjian.getText().toString().trim();
			if (!Utils.isStrCanUse(time)) {
				WinToast.makeText(mcontext, "请选择配送时间").show();
			} else {
				// Only balance payment checks the funds. For example, money 20 against topayMoney
				// 29 stops here.
				if(cb_yepay.isChecked()){
					if(money<topayMoney){
						WinToast.toast(Utils.context, "当前余额不足，请选择其他支付方式。");
						return;
					}
				}
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put(
						"access_id",
						SharePreferenceUtil.getSharedStringData(mcontext,
								"access_id"));
				paramsMap.put("shopUid", shopUid);
				paramsMap.put("addressUid", addressuid);
				// The "立即配送" label is sent as "0". Any other label is a picked time such as
				// "15:30" and is sent as shown.
				if (time.contains("立即配送")) {
					paramsMap.put("hopeArriveTime", "0");
				} else {
					paramsMap
							.put("hopeArriveTime", tv_sdsjian.getText().toString().trim());
				}
				paramsMap.put("remark", et_bzhu.getText().toString());
				// cb_fukuan maps to "0" and cb_hdfkuan to "3". Anything else, including cb_yepay
				// or no box checked, maps to "4".
				if(cb_fukuan.isChecked())
					paramsMap.put("payType","0");
				else if(cb_hdfkuan.isChecked())
					paramsMap.put("payType","3");
				else
					paramsMap.put("payType","4");
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
						+ "api/member/order/saveCartOrder", mcontext, paramsMap);
				onLoading();
				XHttpUtils.getInstance().doHttpPost(params,
						new BaseRequestCallBack() {
							@Override
							public void successEnd(String result) {
								Log.e("post", result + "hahahahahhah211");
								onLoadComplete();
								SubOderBean bean = Tools.getInstance().getGson()
										.fromJson(result, SubOderBean.class);
								// Branches on the checkbox state at the time the response arrives,
								// not at the time of submission.
								if (cb_hdfkuan.isChecked()) {
									WinToast.toast(mcontext, "提交成功,可在订单查看");
									Intent intent = new Intent();
									intent.setAction("HOMEBACK");
									mcontext.sendBroadcast(intent);
								} else if (cb_fukuan.isChecked()) {
									Intent intent = new Intent(mcontext,
											ChoosPayTypeActivity.class);
									intent.putExtra("orderSn", bean.getResult()
											.getOrderSn());
									intent.putExtra("shopName",shopName);
									intent.putExtra("orderAmount",
											topayMoney + "");
									Log.e("post", result + "hahahahahhah211"+shopName+topayMoney);
									startActivity(intent);
									finish();
								} else {
									WinToast.toast(mcontext, "提交成功,可在订单查看");
									Intent intent = new Intent();
									intent.setAction("HOMEBACK");
									mcontext.sendBroadcast(intent);
								}
							}
							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								super.onError(ex, isOnCallback);
							}
						});
			}
		}
	}
	/**
	 * Fetches the member info, stores its money value in shared preferences under "money", then
	 * reads it back and parses it into the money field used by the balance check.
	 */
	private void getMessage() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The balance comes with the member's info: the app keeps no password to sign in again with.
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "access_id"));
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/getMemberInfo", this, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				ShopinfoResultBean bean = Tools.getInstance()
						.getGson().fromJson(result, ShopinfoResultBean.class);
				SharePreferenceUtil.setSharedStringData(
						getApplicationContext(), "money", bean.getResult()
								.getMoney());
				money=Double.parseDouble(SharePreferenceUtil.getSharedStringData(getApplicationContext(), "money"));
				tv_lostmoney.setText("￥" + money);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}
		});
	}
	/**
	 * Set only by initActivityData and summed there. Activity types that are absent contribute
	 * 0.0.
	 */
	private double dJmoney=0.0,mJmoney=0.0,xinMoney=0.0;
	/**
	 * Fills the shop name, fees and one row per cart item, and accumulates dabaoprice along the
	 * way.
	 */
	private void initView() {
		// Only "0" changes the delivery-mode label; other values keep the layout's text.
		if(deliveryByPlatform.equals("0")){
			tv_peisongfang.setText("商家配送");
		}
		tv_shopname.setText(shopName);
		tv_psongprice.setText("￥"+shoptDeliveryFee);
		tv_cartprice.setText("￥"+shopAllmoney);
		if (cartList != null) {
			// Clears any earlier rows so items are not listed twice.
			lt_cartitem.removeAllViews();
			for (int i = 0; i < cartList.size(); i++) {
				// Each packing amount goes through Utils.get2Dec before it is summed; for example,
				// items with 1.0 and 0.5 give 1.5.
				dabaoprice += Utils.get2Dec(cartList.get(i).getPackingAmount());
				LinearLayout prdview = (LinearLayout) LayoutInflater
						.from(mcontext).inflate(R.layout.suboder_cartitem,
								null);
				TextView tv_name = (TextView) prdview.findViewById(R.id.tv_name);
				TextView tv_num = (TextView) prdview.findViewById(R.id.tv_num);
				TextView tv_price = (TextView) prdview.findViewById(R.id.tv_price);
				TextView tv_zhekou = (TextView) prdview.findViewById(R.id.tv_itemzhekou);	
				// The discount label appears only for a nonzero foodDiscount; for example, 8 shows
				// "（8折）".
				if(cartList.get(i).getFoodDiscount()!=0){
					tv_zhekou.setVisibility(View.VISIBLE);
					tv_zhekou.setText("（"+cartList.get(i).getFoodDiscount()+"折）");
				}else{
					tv_zhekou.setVisibility(View.GONE);
				}	
				tv_name.setText(cartList.get(i).getFoodName());
				tv_num.setText("x"+cartList.get(i).getFoodNum());	
				tv_price.setText("￥"+cartList.get(i).getFoodPrice());	
				lt_cartitem.addView(prdview);
				
			}
		}
		tv_dbaoprice.setText("￥"+dabaoprice);	
	}
	/**
	 * After any click, the clicked box ends up checked. Clicking a checked box unchecks the other
	 * two, and clicking it again re-checks it, so the choice cannot be cleared.
	 */
	@Event(value = { R.id.cb_fukuan, R.id.cb_hdfkuan, R.id.cb_yepay }, type = View.OnClickListener.class)
	private void onzhifutypeClick(View view) {
		if (view.getId() == R.id.cb_fukuan) {
			if (cb_fukuan.isChecked()) {
				cb_hdfkuan.setChecked(false);
				cb_yepay.setChecked(false);
			} else {
				cb_fukuan.setChecked(true);
			}
		} else if (view.getId() == R.id.cb_hdfkuan) {
			if (cb_hdfkuan.isChecked()) {
				cb_yepay.setChecked(false);
				cb_fukuan.setChecked(false);
			} else {
				cb_hdfkuan.setChecked(true);
			}
		} else {
			if (cb_yepay.isChecked()) {
				cb_hdfkuan.setChecked(false);
				cb_fukuan.setChecked(false);
			} else {
				cb_yepay.setChecked(true);
			}
		}
	}
	/**
	 * Offers "立即配送", then half-hour slots from the current time up to 24:00.
	 */
	@Event(value = { R.id.tv_sdsjian}, type = View.OnClickListener.class)
	private void onTimeClick(View view) {
		Calendar c = Calendar.getInstance();
		int hour=c.get(Calendar.HOUR_OF_DAY); //时
		int minute=c.get(Calendar.MINUTE);
		final List<DiaItem> diaList = new ArrayList<DiaItem>();
		diaList.clear();
		DiaItem itemnow=new DiaItem();
		itemnow.setDiaName("立即配送");
		diaList.add(itemnow);
		// Before half past, one extra slot lands 30 minutes ahead; for example, 14:10 adds
		// "14:40".
		if(minute<30){
			DiaItem item0=new DiaItem();
			item0.setDiaName(hour+":"+(minute+30));
			diaList.add(item0);
		}
		// From the next hour through 24, each hour adds ":00" and ":30", except 24, which adds
		// only "24:00". At 14:10 the list runs 15:00, 15:30 … 23:30, 24:00.
		for (int i = hour+1; i <=24; i++) {
			DiaItem item0=new DiaItem();
			item0.setDiaName(i+":00");
			diaList.add(item0);
			if(i!=24){
				DiaItem item1=new DiaItem();
				item1.setDiaName(i+":30");
				diaList.add(item1);	
			}
		}

		WinDia.showCommenDialog2(mcontext, "选择送达时间", diaList,
				new WinDia.OnListDiaClick() {
					@Override
					public void onItemClick(int pos) {
						// The picked label becomes the text that saveCartOrder reads back as the
						// delivery time.
						tv_sdsjian.setText(diaList.get(pos).getDiaName());
						Log.e("onItemClick", "--pos---" + pos);
					}
				});
	}
	@Event(value = { R.id.sub }, type = View.OnClickListener.class)
	private void onOrderSubmitClick(View view) {
		saveCartOrder();
	}
	@Event(value = {R.id.myaddr_add}, type = View.OnClickListener.class)
	private void onselectClick(View view) { 
		Intent intent = new Intent(mcontext,MyAddressActivity.class);
		intent.putExtra("isselectaddr", true);
		// The request code 1 is matched in onActivityResult.
		startActivityForResult(intent,1); 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("------------", "onActiviyResultonActivityResult");
				super.onActivityResult(requestCode, resultCode, data);
				// Only a result with request code 1 and result code 1 replaces the address uid and
				// its displayed text.
				if (requestCode == 1 && resultCode == 1) {
					addressuid=data.getStringExtra("addressuid");
					tv_select.setText(data.getStringExtra("address"));
				}
	}
	private  AlertDialog alertDialog;
    private View dialogView;
}
