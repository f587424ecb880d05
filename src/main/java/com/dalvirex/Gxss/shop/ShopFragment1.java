/*
 * Runs a shop's ordering screen: a category list on the left, that category's dishes on the right,
 * a cart bar at the bottom and a pop-up cart list. Each resume posts a menu request; its callback
 * rebuilds both lists and then chains a cart request, whose callback writes each cart line's
 * quantity into the matching dishes and redraws the bar. Every plus or minus tap, whether on a
 * dish row or in the pop-up, posts a signed quantity change and then reloads the whole cart, so
 * the counts on screen end up as the server reports them. The callbacks share caipinList,
 * caipinRightList, cartList, shopNum, shopMoneyNum and shopbean, and the bar and pop-up read the
 * shop's start price from shopbean, so a menu load has to finish first.
 */
package com.dalvirex.Gxss.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.CartListBean;
import com.dalvirex.Gxss.bean.ShopCaipinResultBean;
import com.dalvirex.Gxss.center.order.SubmitOrderActivity;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.showfragment1)
public class ShopFragment1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Copied from the host ShopActivity in onViewCreated and sent as shopUid in the menu, cart and
	 * clear-cart requests.
	 */
	private String mshopUid = "";

	private View view;

	/**
	 * Category column; each row is one entry of caipinList.
	 */
	@ViewInject(value = R.id.listView1)
	private ListView listView1;
	/**
	 * Dish column, fed from caipinRightList; pulling is switched off in initView.
	 */
	@ViewInject(value = R.id.listView2)
	private PullToRefreshListView listView2;

	LeftAdapter leftAdapter;
	RightAdapter rightAdapter;

	@ViewInject(value = R.id.goodscarimage)
	private ImageView goodscarimage;

	@ViewInject(value = R.id.goodsCount)
	private TextView goodsCount;
	@ViewInject(value = R.id.goodsJieSubmit)
	private TextView goodsJieSubmit;
	@ViewInject(value = R.id.goodsTotalMoney)
	private TextView goodsTotalMoney;
	@ViewInject(value = R.id.mainrt)
	private RelativeLayout mainrt;

	/********
	 * 购物车相关
	 **********/
	private TextView popgoodsCount;
	private TextView popgoodsmoney;
	private TextView popgoodsJieSubmit;
	private PopbuyAdapter madapter;

	/**
	 * Cart count and total, as set by the last getMyCart response; zeroed by initGoods and
	 * delAllCartData, and lowered locally by a dish row's minus button until the next cart reload.
	 */
	private int shopNum = 0;
	private double shopMoneyNum = 0;

	/**
	 * Null until the cart icon is first tapped; initCartData refreshes this window or dismisses it
	 * while it is showing.
	 */
	SelectPicPopupWindow popmenuWindow;// 购物车弹窗
	/**
	 * Index into caipinList of the category whose dishes fill the right list; reset to 0 on each
	 * menu load and passed to the detail screen.
	 */
	private int leftSelectPos = 0;
	private int rightSelectPos = 0;

	/**
	 * Every category with its dishes; setGoods writes cart quantities into these dish objects.
	 */
	private List<ShopCaipinResultBean.FoodsInfo> caipinList = new ArrayList<ShopCaipinResultBean.FoodsInfo>();
	/**
	 * Holds the same dish objects as the selected category (addAll copies references), so
	 * quantities written through caipinList show up here too.
	 */
	private List<ShopCaipinResultBean.FoodList> caipinRightList = new ArrayList<ShopCaipinResultBean.FoodList>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cast to ShopActivity, so this fragment only works inside that activity.
		this.view = view;
		mshopUid = ((ShopActivity)mcontext).shopUid;
		// Shows the empty cart bar before any data arrives; shopbean is still null, so no start
		// price appears yet.
		initGoods();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen reloads the menu and then the
		// cart.
		initCaipinData();
	}

	/**
	 * Last parsed menu response, null until the first one succeeds; setGoods, initpoview,
	 * startOdertAct and the detail click read the shop's start price, name and delivery fee from
	 * it.
	 */
	ShopCaipinResultBean shopbean;

	private void initCaipinData() {
		// Posts access id, shop uid and the device longitude and latitude; on success rebuilds
		// both lists and then loads the cart.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id"));
		paramsMap.put("shopUid", mshopUid);
		paramsMap.put("longitude", Utils.getLon(mcontext));
		paramsMap.put("latitude", Utils.getLat(mcontext));

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/buy/getShopFoods", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {

				Log.e("-------foodinfo------", result);
				shopbean = Tools.getInstance().getGson()
						.fromJson(result, ShopCaipinResultBean.class);
				
				// A value of "1" only ever checks the host's collect box; it is never unchecked
				// here.
				if(shopbean.getResult().getIsCollected()!=null&&shopbean.getResult().getIsCollected().equals("1")){
					((ShopActivity)mcontext).cb_scang.setChecked(true);
				}
				
				caipinList.clear();
				// A shop without a menu comes with no food list at all.
				if (shopbean.getResult().getFoodsInfo() != null) {
					caipinList.addAll(shopbean.getResult().getFoodsInfo());
				}
				leftAdapter.notifyDataSetChanged();

				// With a missing or empty menu, the right list is left as it was.
				if (shopbean.getResult().getFoodsInfo() != null
						&& shopbean.getResult().getFoodsInfo().size() > 0) {
					leftSelectPos = 0;
					caipinRightList.clear();
					caipinRightList.addAll(shopbean.getResult().getFoodsInfo()
							.get(0).getFoodList());
					rightAdapter.notifyDataSetChanged();
				}

				// The cart is loaded after the menu so setGoods can match cart lines against the
				// freshly parsed dishes and read the new start price.
				initCartData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	private void initView() {
		leftAdapter = new LeftAdapter(mcontext);
		listView1.setAdapter(leftAdapter);
		rightAdapter = new RightAdapter(mcontext);
		listView2.setAdapter(rightAdapter);
		// With pulling disabled, the two refresh callbacks below are not triggered by a pull.
		listView2.setMode(PullToRefreshBase.Mode.DISABLED);
		listView2.setOnRefreshListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("------------", "onActiviyResultonActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the dish detail screen opened from the right list; result code 1
		// brings back the whole category list and a cart count.
		if (requestCode == 1 && resultCode == 1) {
			// The returned list replaces caipinList, and the right list is rebuilt from the
			// category at leftSelectPos, the same index sent out as "leftpos".
			caipinList = (List<ShopCaipinResultBean.FoodsInfo>) data
					.getSerializableExtra("caipinlist");
			caipinRightList.clear();
			caipinRightList.addAll(caipinList.get(leftSelectPos).getFoodList());
			rightAdapter.notifyDataSetChanged();
			// Only the count comes back; shopMoneyNum keeps its previous value here.
			shopNum = data.getIntExtra("shopNum", 0);
			if (shopNum > 0) {
				setGoods();
			} else {
				initGoods();
			}
		}

	}

	/**
	 * Set in onAttach; RightAdapter reads its distance for each dish row.
	 */
	private ShopActivity shopActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		shopActivity = (ShopActivity) activity;
	}

	/*************************************************************
	 * 网络处理
	 *********************************************************/
	// 编辑购物车数据
	private void editCartData(String foodUid, String addNum) {
		// Sends a signed change such as "+1" or "-1" for one dish; on success the whole cart is
		// reloaded, so badges and totals follow the server instead of local arithmetic. On error
		// nothing is reloaded and locally edited counts stay until the next cart load.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id"));
		paramsMap.put("foodUid", foodUid);
		paramsMap.put("addNum", addNum);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/cart/updateCart", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				initCartData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	// 清空购物车数据
	private void delAllCartData() {
		// Clears this shop's cart on the server while the host shows its loading state; both
		// callbacks end that state.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id"));
		paramsMap.put("shopUid", mshopUid);

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/cart/clearCart", mcontext, paramsMap);
		((ShopActivity) mcontext).onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				((ShopActivity) mcontext).onLoadComplete();
				// An empty cartList and a count of 0 make setGoods zero every dish and then fall
				// through to initGoods.
				cartList.clear();
				shopMoneyNum = 0;
				shopNum = 0;
				setGoods();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				((ShopActivity) mcontext).onLoadComplete();
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Cart lines from the last getMyCart response; the pop-up adapter edits it in place, and it is
	 * sent to the order and detail screens.
	 */
	private List<CartListBean.CartListResult> cartList = new ArrayList<CartListBean.CartListResult>();

	// 获得购物车数据
	private void initCartData() {
		// Replaces cartList, count and total from the server, redraws the bar and dish quantities,
		// then keeps a showing pop-up in step: dismissed when the cart is now empty, otherwise its
		// header is refilled.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id"));
		paramsMap.put("shopUid", mshopUid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/cart/getMyCart", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				CartListBean bean = Tools.getInstance().getGson()
						.fromJson(result, CartListBean.class);

				cartList.clear();
				cartList.addAll(bean.getResult().getCartItem());

				shopMoneyNum = Utils.get2Dec(bean.getResult().getTotalAmount());
				shopNum = bean.getResult().getTotalCount();
				LLog.v("-----------" + shopMoneyNum);
				setGoods();

				if (popmenuWindow != null && popmenuWindow.isShowing()) {
					if (shopNum == 0) {
						popmenuWindow.dismiss();
					} else {
						initpoview();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	// 购物车弹窗
	private void initpoview() {
		// Reads shopbean, so it needs a completed menu load. Example: start price 20 and total
		// 15.5 give a disabled gray button reading 还差 plus Utils.get2Dec(4.5) plus 元.
		popgoodsCount.setText("" + shopNum);
		popgoodsmoney.setText("共￥" + shopMoneyNum);

		if (shopMoneyNum < shopbean.getResult().getShop().getStartPrice()) {
			popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
			popgoodsJieSubmit.setEnabled(false);
			popgoodsJieSubmit.setText("还差"
					+ Utils.get2Dec((shopbean.getResult().getShop()
							.getStartPrice() - shopMoneyNum)) + "元");
		} else {
			popgoodsJieSubmit.setEnabled(true);
			popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_red);
			popgoodsJieSubmit.setText("结算");
		}
	}

	/**
	 * Left empty; pulling is disabled in initView.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/*
	 * 点击事件
	 */
	@Event(value = R.id.goodsJieSubmit, type = View.OnClickListener.class)
	private void onGoodsJieSubmitClick(View view) {
		// setGoods and initGoods disable this button while the total is below the start price.
		startOdertAct();
	}

	private void startOdertAct() {
		// The cart list travels as a Serializable extra, so its items must be serializable too;
		// the total is sent as a double.
		Intent intent = new Intent(mcontext, SubmitOrderActivity.class);
		intent.putExtra("listcart", (Serializable) cartList);
		intent.putExtra("shopname", shopbean.getResult().getShop()
				.getShopName());
		intent.putExtra("shoppsprice", shopbean.getResult().getShop()
				.getDeliveryFee());
		intent.putExtra("shopuid", mshopUid);
		intent.putExtra("deliveryByPlatform", shopbean.getResult().getShop()
				.getDeliveryByPlatform());// 是否平台为商家配送
		intent.putExtra("shopAllprice", shopMoneyNum);// 购物车价格
		startActivity(intent);
	}

	@Event(value = R.id.goodscarimage, type = View.OnClickListener.class)
	private void onGoodsCartClick(View view) {
		// Only a non-empty cart opens the pop-up, and a new window is built each time; its
		// constructor rebinds the pop* fields and madapter.
		if (shopNum > 0) {
			popmenuWindow = new SelectPicPopupWindow(mcontext);
			popmenuWindow.showAtLocation(mainrt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	// 有商品时
	private void setGoods() {

		// Redraws the bar for a non-empty cart; a count of 0 at the end hands over to initGoods.
		goodscarimage.setImageResource(R.drawable.icon_shopcar_yellow);
		goodsCount.setVisibility(View.VISIBLE);
		goodsCount.setText("" + shopNum);

		// 右边listview的商品数量
		for (int i = 0; i < caipinList.size(); i++) {
			for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
				caipinList.get(i).getFoodList().get(j).setFoodnum(0);
			}
		}

		// Each cart line then sets the quantity of every dish with the same uid, in any category.
		// Example: cart line for dish A with 2 marks every entry with A's uid as 2.
		for (int c = 0; c < cartList.size(); c++) {
			for (int i = 0; i < caipinList.size(); i++) {
				for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
					if (caipinList.get(i).getFoodList().get(j).getUid()
							.equals(cartList.get(c).getFoodUid())) {
						caipinList.get(i).getFoodList().get(j)
								.setFoodnum(cartList.get(c).getFoodNum());
					}
				}
			}
		}
		rightAdapter.notifyDataSetChanged();

		// Same start price test as initpoview. Example: start price 20, total 25 gives the enabled
		// red 结算 button.
		if (shopMoneyNum < shopbean.getResult().getShop().getStartPrice()) {
			goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
			goodsJieSubmit.setEnabled(false);
			goodsJieSubmit.setText("还差"
					+ Utils.get2Dec((shopbean.getResult().getShop()
							.getStartPrice() - shopMoneyNum)) + "元");
		} else {
			goodsJieSubmit.setEnabled(true);
			goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_red);
			goodsJieSubmit.setText("结算");
		}

		// The total is stored back after Utils.get2Dec before it is shown.
		shopMoneyNum = Utils.get2Dec(shopMoneyNum);
		goodsTotalMoney.setText("共￥" + shopMoneyNum);
		goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_red));

		// An empty cart gets the gray icon, hidden badge and empty-cart text; the dish quantities
		// already zeroed above stay.
		if (shopNum <= 0) {
			initGoods();
		}
	}

	// 没有商品时
	private void initGoods() {
		// Resets both totals along with the bar; the start price text only appears once shopbean
		// has been loaded.
		shopNum = 0;
		shopMoneyNum = 0.0;
		goodscarimage.setImageResource(R.drawable.icon_shopcar);
		goodsCount.setVisibility(View.GONE);
		goodsCount.setText("0");
		goodsTotalMoney.setText("购物车空空哒 ￣へ￣...");
		goodsTotalMoney.setTextColor(getResources()
				.getColor(R.color.text_gray1));
		goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
		if (shopbean != null) {
			goodsJieSubmit.setText("还差"
					+ shopbean.getResult().getShop().getStartPrice() + "元");
		}
	}

	/**
	 * Each row is inflated fresh rather than reused, so its click listener keeps its own position
	 * and view.
	 */
	class LeftAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Context context;

		@SuppressWarnings("deprecation")
		public LeftAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.showfragment1_item, null);
			final View finalConvertView = convertView;

			LinearLayout leftitembg = (LinearLayout) convertView
					.findViewById(R.id.leftitembg);
			// The selected category is highlighted, matching the right list. Each dish load fills
			// that list with category 0 and sets leftSelectPos to 0.
			if (position == leftSelectPos) {
				leftitembg.setBackgroundColor(0xffffffff);// 设置默认点击的
			}

			TextView typetext = (TextView) convertView
					.findViewById(R.id.typetext);
			typetext.setText(caipinList.get(position).getName());

			Resources res = getResources();
			// The first two positions always get these icons, whatever their category names are.
			if (position == 0) {
				Drawable img_off = res.getDrawable(R.drawable.rexiao);
				img_off.setBounds(0, 0, img_off.getMinimumWidth(),
						img_off.getMinimumHeight());
				typetext.setCompoundDrawables(img_off, null, null, null);
			}
			if (position == 1) {
				Drawable img_off = res.getDrawable(R.drawable.jingxuan);
				img_off.setBounds(0, 0, img_off.getMinimumWidth(),
						img_off.getMinimumHeight());
				typetext.setCompoundDrawables(img_off, null, null, null);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// Only rows currently on screen are repainted gray; rows scrolled off are
					// drawn from leftSelectPos when getView runs again.
					for (int i = 0; i < listView1.getChildCount(); i++) {
						View currView = listView1.getChildAt(i);
						LinearLayout leftitembg = (LinearLayout) currView
								.findViewById(R.id.leftitembg);
						leftitembg.setBackgroundColor(0xfff1f1f1);
					}
					LinearLayout leftitembg = (LinearLayout) finalConvertView
							.findViewById(R.id.leftitembg);
					leftitembg.setBackgroundColor(0xffffffff);

					// The right list is swapped to the tapped category's dish objects, so their
					// quantities carry over.
					leftSelectPos = position;
					caipinRightList.clear();
					caipinRightList.addAll(caipinList.get(position)
							.getFoodList());
					rightAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return caipinList.size();
		}

		@Override
		public Object getItem(int position) {
			return caipinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Dish rows; each shows its quantity and minus button only when the quantity is above 0, and a
	 * discount badge only when the discount is nonzero.
	 */
	class RightAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context context;

		public RightAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflated fresh on every call, so listeners below capture this row's position in
			// caipinRightList.
			convertView = mInflater.inflate(R.layout.showfragment1_item_right,
					null);
			ImageView addgoods = (ImageView) convertView
					.findViewById(R.id.addgoods);// 添加
			ImageView jiangoods = (ImageView) convertView
					.findViewById(R.id.jiangoods);// 减少
			EditText ev_shuliang = (EditText) convertView
					.findViewById(R.id.ev_shuliang);// 数量
			ImageView iv_prd = (ImageView) convertView.findViewById(R.id.iv_prd);// 菜品图片
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);// 菜品名
			TextView tv_xliang = (TextView) convertView
					.findViewById(R.id.tv_xliang);// 销量
			TextView tv_jli = (TextView) convertView.findViewById(R.id.tv_jli);// 距离
			TextView tv_jge = (TextView) convertView.findViewById(R.id.tv_jge);// 价格
			EditText et_zhekou = (EditText) convertView
					.findViewById(R.id.et_zhekou);// 折扣

			if (caipinRightList.get(position).getFoodnum() > 0) {
				jiangoods.setVisibility(View.VISIBLE);
				ev_shuliang.setVisibility(View.VISIBLE);
				ev_shuliang.setText(""
						+ caipinRightList.get(position).getFoodnum());
			} else {
				jiangoods.setVisibility(View.GONE);
				ev_shuliang.setVisibility(View.GONE);
			}

			// 是否有折扣
			if (caipinRightList.get(position).getFoodDiscount() != 0) {
				et_zhekou.setVisibility(View.VISIBLE);
				et_zhekou.setText(caipinRightList.get(position)
						.getFoodDiscount() + "折");
			} else {
				et_zhekou.setVisibility(View.GONE);
			}

			x.image().bind(iv_prd,
					Utils.BaseImgUrl + caipinRightList.get(position).getFoodImg(),
					imageOptions);
			tv_title.setText(caipinRightList.get(position).getFoodName());
			tv_xliang.setText("月销"
					+ caipinRightList.get(position).getMonthSoldNum() + "份");
			// The distance comes from the host activity and is hidden when Utils.isStrCanUse
			// rejects it.
			if (Utils.isStrCanUse(shopActivity.distance)) {
				tv_jli.setText("距离" + shopActivity.distance + "km");
			} else {
				tv_jli.setVisibility(View.GONE);
			}
			tv_jge.setText("￥" + caipinRightList.get(position).getPrice());

			addgoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// The quantity is raised and the row redrawn before the server answers; the
					// cart reload after editCartData then overwrites it with the server's value.
					caipinRightList.get(position).setFoodnum(
							caipinRightList.get(position).getFoodnum() + 1);
					rightAdapter.notifyDataSetChanged();
					

					// The ball starts at the tapped plus button's window position.
					int[] startLocation = new int[2];
					v.getLocationInWindow(startLocation);// 获取点击商品图片的位置
					 // The field is replaced on every tap; each animation works on the view passed
					 // to setAnim, so overlapping taps each fly their own ball.
					 ball = new ImageView(getActivity());// 动画的小球
					ball.setImageResource(R.drawable.sign);// 设置小球的图片
					setAnim(ball, startLocation);// 开始执行动画
					
					editCartData(caipinRightList.get(position).getUid(), "+1");
				}
			});

			jiangoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The minus button only shows when the quantity is above 0; the server is only
					// asked to lower the cart while shopNum is above 0, and shopNum is lowered
					// locally until the reload replaces it.
					caipinRightList.get(position).setFoodnum(
							caipinRightList.get(position).getFoodnum() - 1);
					if (shopNum > 0) {
						shopNum = shopNum - 1;
						editCartData(caipinRightList.get(position).getUid(),
								"-1");
					}
					rightAdapter.notifyDataSetChanged();
				}
			});

			// Opens the detail screen with request code 1, which onActivityResult checks; the full
			// list plus both indices let that screen find this dish.
			convertView.setOnClickListener(new View.OnClickListener() {// 详情
						@Override
						public void onClick(View clickedView) {
							rightSelectPos = position;

							Intent intent = new Intent(mcontext,
									GoodsDetailActivity.class);
							intent.putExtra("caipinlist",
									(Serializable) caipinList);
							intent.putExtra("leftpos", leftSelectPos);
							intent.putExtra("rightpos", rightSelectPos);
							intent.putExtra("shopUid", mshopUid);
							intent.putExtra("diatance", "距离"
									+ shopActivity.distance + "km");// 距离
							intent.putExtra("startprice", shopbean.getResult()
									.getShop().getStartPrice());// 起送价

							/*******************
							 * 下面的是详情计算购物车总价所需数据
							 ****************************/
							intent.putExtra("listcart", (Serializable) cartList);
							intent.putExtra("shopname", shopbean.getResult()
									.getShop().getShopName());
							intent.putExtra("shoppsprice", shopbean.getResult()
									.getShop().getDeliveryFee());
							intent.putExtra("shopuid", mshopUid);
							intent.putExtra("deliveryByPlatform",
									shopbean.getResult().getShop()
											.getDeliveryByPlatform());
							/******************* 下面的是折扣 *********************/
							intent.putExtra("discount", ""
									+ caipinRightList.get(position)
											.getFoodDiscount());
							intent.putExtra("goodsTotalMoney", ""
									+ shopMoneyNum);

							startActivityForResult(intent, 1);
						}
					});

			return convertView;
		}

		@Override
		public int getCount() {
			return caipinRightList.size();
		}

		@Override
		public Object getItem(int position) {
			return caipinRightList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	// 购物车列表
	class PopbuyAdapter extends BaseAdapter {
		/**
		 * Cart rows in the pop-up; plus and minus edit cartList in place for an immediate redraw,
		 * then editCartData reloads the cart, which replaces cartList and refreshes the pop-up
		 * header.
		 */
		private LayoutInflater mInflater;

		private Context context;

		public PopbuyAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			convertView = mInflater.inflate(R.layout.popbuy_item_right, null);
			ImageView addgoods = (ImageView) convertView
					.findViewById(R.id.addgoods);// 添加
			ImageView jiangoods = (ImageView) convertView
					.findViewById(R.id.jiangoods);// 减少
			EditText ev_shuliang = (EditText) convertView
					.findViewById(R.id.ev_shuliang);// 数量
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);// 菜品名
			ev_shuliang.setText("" + cartList.get(position).getFoodNum());
			tv_name.setText(cartList.get(position).getFoodName());

			addgoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cartList.get(position).setFoodNum(
							cartList.get(position).getFoodNum() + 1);
					madapter.notifyDataSetChanged();
					editCartData(cartList.get(position).getFoodUid(), "+1");
				}
			});

			jiangoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uid is read before a row that drops to 0 is removed, since after
					// remove(position) that index refers to another line.
					cartList.get(position).setFoodNum(
							cartList.get(position).getFoodNum() - 1);
					String fooduid = cartList.get(position).getFoodUid();
					if (cartList.get(position).getFoodNum() == 0) {
						cartList.remove(position);
					}
					madapter.notifyDataSetChanged();
					editCartData(fooduid, "-1");
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return cartList.size();
		}

		@Override
		public Object getItem(int position) {
			return cartList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Built from mcontext, so the host must be an Activity; the constructor assigns the fragment's
	 * popgoodsCount, popgoodsmoney, popgoodsJieSubmit and madapter, so the newest window owns
	 * them.
	 */
	public class SelectPicPopupWindow extends PopupWindow {

		private View mMenuView;
		private ListView mlistview;

		/**
		 * Shadows the fragment's cart icon field; inside this class it is the pop-up's close icon.
		 */
		private ImageView goodscarimage;
		private TextView tvclearAll;

		public SelectPicPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.popbuy_dialog, null);

			/****************** 操作 开始 ****************************/
			goodscarimage = (ImageView) mMenuView
					.findViewById(R.id.goodscarimage);// 关闭
			popgoodsCount = (TextView) mMenuView.findViewById(R.id.popgoodsCount);// 数量
			mlistview = (ListView) mMenuView.findViewById(R.id.mlistview);
			popgoodsmoney = (TextView) mMenuView.findViewById(R.id.popgoodsmoney);// 价钱
			tvclearAll = (TextView) mMenuView.findViewById(R.id.tvclearAll);// 清空购物车
			popgoodsJieSubmit = (TextView) mMenuView
					.findViewById(R.id.popgoodsJieSubmit);

			madapter = new PopbuyAdapter(mcontext);
			mlistview.setAdapter(madapter);

			// Fills the header from the current shopNum and shopMoneyNum, which reads shopbean.
			initpoview();
			madapter.notifyDataSetChanged();

			tvclearAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clear request is sent and the window closes at once, without waiting for
					// the reply.
					delAllCartData();
					dismiss();
				}
			});

			popgoodsJieSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startOdertAct();
					dismiss();
				}
			});

			// 取消按钮
			goodscarimage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 销毁弹出框
					dismiss();
				}
			});

			/****************** 操作 结束 ****************************/
			this.setContentView(mMenuView);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable and given a background drawable, so the window takes key input and the
			// back key dismisses it.
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			// A half-transparent black ARGB color behind the content.
			this.setBackgroundDrawable(new ColorDrawable(0x80000000));
			// 点击弹窗内容以上的区域时关闭弹窗
			mMenuView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					// A release above pop_layout's top, in this view's coordinates, dismisses the
					// window. Example: top 600, release at y 300 closes it. Every touch on the
					// root is consumed.
					int top = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < top) {
							dismiss();
						}
					}
					return true;
				}
			});

		}

	}

	/******************** 抛入小球动画 *************************************************************/
	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * The most recent ball view; each animation keeps its own reference through setAnim's
	 * argument.
	 */
	private ImageView ball;

	/**
	 * A full-screen transparent layer on the window's decor view. A new one is added on every
	 * call and removed when its ball lands, and the ball is positioned inside it in window
	 * coordinates.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * The view is already in the layer; margins equal to the start location place it there inside
	 * the full-window layer.
	 */
	private View addViewToAnimLayout(final ViewGroup parent,final View view,int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Adds the ball to a new layer, places it at the start point, then moves it with a linear
	 * horizontal part and an accelerating vertical part, which gives a falling curve.
	 */
	private void setAnim(final View animView, int[] startLocation) {
		 anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(animView);//把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, animView, startLocation);
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		goodscarimage.getLocationInWindow(endLocation);;// goodscarimage是购物车图标

		// 计算位移
		int endX = 0 - startLocation[0] + 60;// 动画位移的X坐标
		// Vertical travel reaches the cart icon's window y. Example: icon y 1800 and start y 1200
		// give a drop of 600.
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		// Passing false lets each child keep its own interpolator; the 800 ms duration set below
		// applies to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始时显示小球
				animView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束时隐藏小球
				animView.setVisibility(View.GONE);
				// The layer goes too, once this draw pass is over.
				final View layer = (View) animView.getParent();
				layer.post(new Runnable() {
					public void run() {
						((ViewGroup) layer.getParent()).removeView(layer);
					}
				});
			}
		});
	}
}
