/*
 * Shows one food item from a menu list passed in by intent and lets the user change its count
 * while a bottom bar tracks the cart's total count and price. The list in caipinList holds
 * categories, each with a food list, and leftSelectPos and rightSelectPos pick the item shown.
 * Each count change is made locally first and redrawn through setGoods, then sent to the server
 * cart with editCartData, whose success re-fetches the cart in initCartData. A bottom popup lists
 * every item with a nonzero count, and its rows edit the same objects that caipinList holds.
 * Leaving by back returns the edited list to the caller, and checkout passes the server cart to
 * SubmitOrderActivity.
 */
package com.dalvirex.Gxss.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.CartListBean;
import com.dalvirex.Gxss.bean.ShopCaipinResultBean;
import com.dalvirex.Gxss.center.order.SubmitOrderActivity;
import com.dalvirex.base.BaseActivity;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen for one item's detail and cart controls; the fields below are the state shared by the
 * views, the popup and the network callbacks.
 */
public class GoodsDetailActivity extends BaseActivity {

	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	/**
	 * Adapter of the open popup's list, replaced each time a popup is built; the row handlers
	 * refresh through it.
	 */
	private PopbuyAdapter madapter;
	/**
	 * Total item count over all foods; setGoods recomputes it from the per-food counts in
	 * caipinList.
	 */
	private int shopNum = 0;
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	@ViewInject(R.id.tv_xliang)
	private TextView tv_xliang;
	
	@ViewInject(R.id.tv_jli)
	private TextView tv_jli;
	
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	
	@ViewInject(R.id.goodscarimage)
	private ImageView goodscarimage;
	@ViewInject(R.id.goodsCount)
	private TextView goodsCount;

	@ViewInject(R.id.goodsJieSubmit)
	private TextView goodsJieSubmit;

	@ViewInject(R.id.goodsTotalMoney)
	private TextView goodsTotalMoney;

	@ViewInject(R.id.iv_jia)
	private ImageView iv_jia;
	
	@ViewInject(R.id.iv_jian)
	private ImageView iv_jian;

	/**
	 * Cart total in money, seeded from the intent and then rebuilt by setGoods as the sum of count
	 * times price.
	 */
	private double shopMoneyNum = 0;
	/**
	 * Not used on this screen beyond being passed on to the order screen.
	 */
	private double shoptDeliveryFee = 0;
	private String shopName;
	/**
	 * Replaced in onCreate by the caller's list; popBuyList rows point at objects inside it, so
	 * count edits through either list are seen by both.
	 */
	private List<ShopCaipinResultBean.FoodsInfo> caipinList = new ArrayList<ShopCaipinResultBean.FoodsInfo>();
	/**
	 * Rows of the popup, filled by the popup constructor with the foods whose count is above zero.
	 */
	private List<ShopCaipinResultBean.FoodList> popBuyList = new ArrayList<ShopCaipinResultBean.FoodList>();
	/**
	 * Mirror of the server cart, refilled in place after each server change and sent to the order
	 * screen.
	 */
	private List<CartListBean.CartListResult> cartList = new ArrayList<CartListBean.CartListResult>();
	
	/**
	 * Outer index into caipinList for the shown item; rightSelectPos is the index inside that
	 * category's food list. Both default to 0.
	 */
	private int leftSelectPos = 0;
	private int rightSelectPos = 0;
	
	/**
	 * Uid of the shown item, set in initView and sent with each change made by iv_jia and iv_jian.
	 */
	private String foodUid;
	/**
	 * Minimum total needed before checkout is enabled, in the same units as shopMoneyNum.
	 */
	private double startprice = 0;
	private String deliveryByPlatform = "";
	private String mshopUid = "";
	
	@ViewInject(R.id.lt_main)
	private LinearLayout lt_main;
	/**
	 * Last popup built; stays null until the cart icon is first tapped with items in the cart.
	 * initCartData touches it only while it is showing.
	 */
	SelectPicPopupWindow popmenuWindow;
	/**
	 * These three popup views are assigned by the popup constructor; initpoview reads them, so it
	 * runs only after a popup exists.
	 */
	private TextView popgoodsCount;
	private TextView popgoodsmoney;
	private TextView popgoodsJieSubmit;
	/**
	 * Discount text from the intent, shown with a suffix in et_zhekou.
	 */
	private String discount;
	@ViewInject(R.id.et_goodsdetail_zhekou)
	private EditText et_zhekou;
	private String allmoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetail_activity);
		setTitleWithBack("商品详情");
		mshopUid = getIntent().getStringExtra("shopUid");
		// Unchecked cast; the caller must put a serializable List of FoodsInfo under this key, or
		// later index access fails.
		caipinList = (List<ShopCaipinResultBean.FoodsInfo>) getIntent().getSerializableExtra("caipinlist");
		leftSelectPos = getIntent().getIntExtra("leftpos", 0);
		rightSelectPos = getIntent().getIntExtra("rightpos", 0);
		startprice = getIntent().getDoubleExtra("startprice", 0);
		cartList = (List<CartListBean.CartListResult>) getIntent().getSerializableExtra("listcart");
		shopName = getIntent().getStringExtra("shopname");
		shoptDeliveryFee = getIntent().getDoubleExtra("shoppsprice", 0);
		deliveryByPlatform = getIntent().getStringExtra("deliveryByPlatform");
		discount = getIntent().getStringExtra("discount");
		allmoney = getIntent().getStringExtra("goodsTotalMoney");
		// Double.valueOf throws on a null or non-numeric extra, so the caller must always send a
		// numeric string here.
		shopMoneyNum = Double.valueOf(allmoney);
		// initView binds the item's fields before setGoods, which also writes the shown item's
		// count into tv_num.
		initView();
		setGoods();
	}

	/**
	 * Puts the bottom bar into its empty-cart look and zeroes the two totals; the per-food counts
	 * in caipinList are left as they are.
	 */
	private void initGoods(){
		shopNum = 0;
		shopMoneyNum = 0.0;
		goodscarimage.setImageResource(R.drawable.icon_shopcar);
		goodsCount.setVisibility(View.GONE);
		goodsCount.setText("0");
		goodsTotalMoney.setText("购物车空空哒 ￣へ￣...");
		goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_gray1));
		goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
		goodsJieSubmit.setText("还差" + startprice + "元");
	}
	
	/**
	 * Sends a relative step ("+1" or "-1") for one food to the server cart; on success the whole
	 * cart is re-fetched through initCartData.
	 */
	private void editCartData(final String foodUid,final String addNum) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodUid", foodUid);
		paramsMap.put("addNum", addNum);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/updateCart", mcontext, paramsMap);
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
	
	/**
	 * Empties this shop's cart on the server, as the shop's menu does. On success the cart is
	 * re-fetched so cartList matches the server.
	 */
	private void delAllCartData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("shopUid", mshopUid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/clearCart", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				initCartData();
			}
		});
	}
	
	/**
	 * Rebuilds both totals by adding count times price for every food with a count above zero,
	 * then redraws the bar. Example: foods at 12.5 with count 2 and 8 with count 1 give
	 * shopMoneyNum 33.0 and shopNum 3; with startprice 40 the button is disabled and shows a
	 * shortfall of get2Dec(40 - 33) = 7.0.
	 */
	private void setGoods() {
			this.shopMoneyNum = 0;
			this.shopNum = 0;
		for (int i = 0; i < caipinList.size(); i++) {
			for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
				if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
					shopMoneyNum += caipinList.get(i).getFoodList().get(j).getFoodnum() * caipinList.get(i).getFoodList().get(j).getPrice();
					shopNum += caipinList.get(i).getFoodList().get(j).getFoodnum();
				}
			}
		}
			if (shopMoneyNum < startprice) {
				goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
				goodsJieSubmit.setEnabled(false);
				goodsJieSubmit.setText("还差" + Utils.get2Dec(startprice - shopMoneyNum) + "元");
			} else {
				goodsJieSubmit.setEnabled(true);
				goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_red);
				goodsJieSubmit.setText("结算");
			}
			// The rounded value is what the bar, the popup and the order screen receive.
			shopMoneyNum = Utils.get2Dec(shopMoneyNum);
			goodsTotalMoney.setText("共￥" + shopMoneyNum);
			goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_red));
			goodscarimage.setImageResource(R.drawable.icon_shopcar_yellow);
			goodsCount.setVisibility(View.VISIBLE);
			goodsCount.setText(shopNum + "");
			// Shows the current count of the item this screen is about.
			tv_num.setText(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum()+"");
			// With nothing in the cart, initGoods overrides the text and colors set just above
			// with the empty-cart look.
			if (shopNum == 0) {
				initGoods();
			}
	}

	private void initView() {
		if (caipinList != null) {
			// Image URL is the base image URL joined with the food's relative image path.
			x.image().bind(iv_top, Utils.BaseImgUrl
					+ caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos)
							.getFoodImg(), imageOptions2);
			tv_name.setText(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodName());
			tv_xliang.setText("月销"+caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getMonthSoldNum()+"份");
			// Reads the extra under the key "diatance" exactly as written; the caller must use the
			// same spelling.
			tv_jli.setText(getIntent().getStringExtra("diatance"));
			tv_price.setText("￥"+caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getPrice());
			et_zhekou.setText(discount+"折");
			foodUid = caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getUid();
		}
	}

	/**
	 * Raises the shown item's count by one locally so the bar updates at once, starts the ball
	 * flying from the tapped view toward the cart, then sends "+1" to the server.
	 */
	@Event(R.id.iv_jia)
	private void onJiaClick(View view){
		caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).
			setFoodnum(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum()+1);
		
		int[] startLocation = new int[2];
		view.getLocationInWindow(startLocation);
		ball = new ImageView(mcontext);
		ball.setImageResource(R.drawable.sign);// 设置小球的图片
		setAnim(ball, startLocation);

		setGoods();
		editCartData(foodUid, "+1");
	}
	
	@Event(R.id.iv_jian)
	private void onJianClick(View view){
		// Local count is kept at zero or above.
		if (caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum()>0) {
			caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).
			setFoodnum(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum()-1);
		}
		// Bar is redrawn from local counts before the server call returns; its success later
		// re-fetches the cart.
		setGoods();
		editCartData(foodUid, "-1");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled; key repeats fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setbackData();
			finish();
			// Returning true consumes the key, so only this path's result and finish apply.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Event(R.id.goodsJieSubmit)
	private void onGoodsJieSubmitClick(View view) {
		startOdertAct();
	}

	/**
	 * Passes the server cart list and the local rounded total; the list cast to Serializable needs
	 * a serializable list implementation, which ArrayList is.
	 */
	private void startOdertAct() {
		Intent intent = new Intent(mcontext, SubmitOrderActivity.class);
		intent.putExtra("listcart", (Serializable) cartList);
		intent.putExtra("shopname", shopName);
		intent.putExtra("shoppsprice", shoptDeliveryFee);
		intent.putExtra("shopuid", mshopUid);
		intent.putExtra("deliveryByPlatform", deliveryByPlatform);
		intent.putExtra("shopAllprice", shopMoneyNum);
		startActivity(intent);

	}
	
	@Event(R.id.backimg)
	private void onBackClick(View view){
		setbackData();
		finish();
	}
	
	/**
	 * Result code 1 carries the edited caipinList and the count back to the caller; it must be set
	 * before finish for the caller to receive it.
	 */
	private void setbackData() {
		Intent data = new Intent();
		data.putExtra("caipinlist",(Serializable) caipinList);
		data.putExtra("shopNum", shopNum);
		setResult(1, data);
	}
	
	/**
	 * Fetches this shop's cart from the server, parses it with Gson, and refills cartList in place
	 * so references to the list stay valid.
	 */
	private void initCartData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("shopUid", mshopUid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/getMyCart", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				CartListBean bean = Tools.getInstance().getGson().fromJson(result, CartListBean.class);
				cartList.clear();
				cartList.addAll(bean.getResult().getCartItem());
				// These server totals are set first, but setGoods right after recomputes both from
				// the local counts, so the bar shows local sums while cartList holds the server's
				// items.
				shopMoneyNum = Utils.get2Dec(bean.getResult().getTotalAmount());
				shopNum = bean.getResult().getTotalCount();
				LLog.v("-----------"+shopMoneyNum);
				setGoods();
					
			        // 设置弹出 cart
			        if (popmenuWindow != null && popmenuWindow.isShowing()) {// 初始化界面
						// An open popup closes when the cart is empty; otherwise only its summary
						// bar is refreshed, not its rows.
						if (shopNum == 0) {
							popmenuWindow.dismiss();
						}else{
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
	
	/**
	 * New image view per tap of iv_jia, flown by setAnim.
	 */
	private ImageView ball;

    /**
     * Holds the layer of the latest animation; each setAnim call replaces it with a new layer.
     */
    private ViewGroup anim_mask_layout;//动画层

    /**
     * Full-window transparent layer attached to the decor view. The ball can then be placed with
     * window coordinates and fly over all content. Each call adds a new layer, removed when its
     * ball lands.
     */
    private ViewGroup createAnimLayout() {
    	ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
    /**
     * Places the view by margins at the given window point inside the full-window layer. Example:
     * a tap at (620, 1400) gives leftMargin 620 and topMargin 1400. The view must already be a
     * child of a LinearLayout, so setAnim adds it first.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    /**
     * 加入到购物车动画效果
     */
    private void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];
        goodscarimage.getLocationInWindow(endLocation);

        // X offset is 60 minus the start x, so the ball always ends at x = 60 in the window
        // whatever the icon's x; a start at x 620 gives -560. Y offset is the icon's y minus the
        // start y, e.g. 1800 - 1400 = 400.
        int endX =  0- startLocation[0]+60;//动画位移的X坐标
        int endY = endLocation[1]-startLocation[1];//动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX , 0,
                0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // false keeps each child's own interpolator, linear for x and accelerating for y, so the
        // ball follows a curve rather than a straight line.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // Duration set on the set applies to both translations.
        set.setDuration(800);//动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            //动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            //动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // The layer goes too, once this draw pass is over.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    public void run() {
                        ((ViewGroup) layer.getParent()).removeView(layer);
                    }
                });
            }
        });

    }
    /**
     * popview 一些设置
     */
    private void initpoview() {
		popgoodsCount.setText(shopNum+"");
		popgoodsmoney.setText("共￥"+shopMoneyNum);
        if (shopMoneyNum < startprice) {
        	popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
        	popgoodsJieSubmit.setEnabled(false);
        	popgoodsJieSubmit.setText("还差"+Utils.get2Dec(startprice-shopMoneyNum)+"元");
		}else{
			popgoodsJieSubmit.setEnabled(true);
			popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_red);
			popgoodsJieSubmit.setText("结算");
		}
	}

	// 购物车有商品时弹出购物车列表
	@Event(R.id.goodscarimage)
	private void onGoodsCartClick(View view) {
		// A new popup is built on each tap, so its rows reflect the counts at that moment.
		if (shopNum > 0) {
			popmenuWindow = new SelectPicPopupWindow(mcontext);
			popmenuWindow.showAtLocation(lt_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
    
    /**
	 * 购物车弹窗列表适配器
	 */
	class PopbuyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		@SuppressWarnings("unused")
		private Context context;

		public PopbuyAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return popBuyList.size();
		}

		@Override
		public Object getItem(int position) {
			return popBuyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new row view is inflated on every call and convertView is not reused, so each row
			// gets fresh listeners bound to its position.
			view = mInflater.inflate(R.layout.popbuy_item_right, null);

			ImageView addgoods = (ImageView) view.findViewById(R.id.addgoods);
			ImageView jiangoods = (ImageView) view.findViewById(R.id.jiangoods);
			EditText ev_shuliang = (EditText) view
					.findViewById(R.id.ev_shuliang);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			
			ev_shuliang.setText(popBuyList.get(position).getFoodnum()+"");
			tv_name.setText(popBuyList.get(position).getFoodName());

			addgoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// popBuyList holds the same objects as caipinList, so this count change is
					// what setGoods later sums. The server cart gets the same step.
					popBuyList.get(position).setFoodnum(popBuyList.get(position).getFoodnum()+1);
					shopNum += 1;
					setGoods();
					initpoview();
					madapter.notifyDataSetChanged();
					editCartData(popBuyList.get(position).getUid(), "+1");
				}
			});

			jiangoods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uid is read before the row can be removed below.
					String fooduid = popBuyList.get(position).getUid();
					popBuyList.get(position).setFoodnum(popBuyList.get(position).getFoodnum()-1);
					// A food that reaches zero leaves the popup list, matching the constructor's
					// rule of listing only counts above zero.
					if (popBuyList.get(position).getFoodnum()==0) {
						popBuyList.remove(position);
					}
					if (shopNum > 0) {
						shopNum -= 1;
					}
					// When the last item goes, the bar is reset to empty and the popup closes.
					if (shopNum > 0) {
						setGoods();
					}else{
						initGoods();
						popmenuWindow.dismiss();
					}
					setGoods();
					initpoview();

					// Redraws rows, which is needed after a removal so positions match popBuyList
					// again.
					madapter.notifyDataSetChanged();
					editCartData(fooduid, "-1");
				}
			});

			return view;
		}
	}

	/**
	 * Bottom sheet listing the cart; its constructor assigns the activity's popup fields, so those
	 * always point at the newest popup.
	 */
	public class SelectPicPopupWindow extends PopupWindow {

        private View mMenuView;
        /**
         * The popup's own cart icon, separate from the activity's field of the same name; tapping
         * it closes the popup.
         */
        private ImageView goodscarimage;
        private ListView mlistview;
        private TextView tvclearAll;

		@SuppressLint("InflateParams")
		public SelectPicPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.popbuy_dialog, null);
            goodscarimage = (ImageView) mMenuView.findViewById(R.id.goodscarimage);
            popgoodsCount = (TextView) mMenuView.findViewById(R.id.popgoodsCount);
            mlistview = (ListView) mMenuView.findViewById(R.id.mlistview);
            popgoodsmoney = (TextView) mMenuView.findViewById(R.id.popgoodsmoney);
            tvclearAll = (TextView) mMenuView.findViewById(R.id.tvclearAll);
            popgoodsJieSubmit = (TextView) mMenuView.findViewById(R.id.popgoodsJieSubmit);
            
        // 设置list
        madapter = new PopbuyAdapter(mcontext);
        mlistview.setAdapter(madapter);
        // Rebuilt from scratch each time, in category order, from the same food objects held by
        // caipinList.
        popBuyList.clear();
        for (int i = 0; i < caipinList.size(); i++) {
			for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
				if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
					popBuyList.add(caipinList.get(i).getFoodList().get(j));
				}
			}
		}
        // Summary is filled before the popup is shown, so its count and total match the bar.
        initpoview();
        madapter.notifyDataSetChanged();
        
        // 清空列表
		tvclearAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the local counts, and the server cart after them. setGoods then reaches
				// zero and shows the empty-cart state.
				for (int i = 0; i < caipinList.size(); i++) {
					for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
						if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
							caipinList.get(i).getFoodList().get(j).setFoodnum(0);
						}
					}
				}
				setGoods();
				// The server request runs after the local reset and the popup closes without
				// waiting for it.
				delAllCartData();
				dismiss();
			}
		});

		// 结算
		popgoodsJieSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the order screen first, then closes the sheet.
				startOdertAct();
				dismiss();
			}
		});

		// 购物车
		goodscarimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and content height, shown at the bottom of lt_main by onGoodsCartClick.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面則销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // A release above pop_layout's top, in the transparent area over the screen,
                // closes the sheet. Example: with top 900, releasing at y 500 dismisses and
                // releasing at y 1000 does not.
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();

                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                // Every touch on mMenuView is consumed, whether it closes the sheet or not.
                return true;
        	}
        });
    }
	}
}
