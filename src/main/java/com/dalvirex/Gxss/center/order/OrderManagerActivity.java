/*
 * Shows the signed-in user's orders for one order state, taken from the "orderType" extra, and
 * loads them page by page from the getMyOrderList endpoint. Pulling down resets to page 1 and
 * replaces the list, and pulling up asks for the next page and appends it. The shared dataList is
 * filled by the fetch callback, drawn by MAdapter and read again at click time by each row's
 * handlers. Each row's two buttons pick an action from the row's orderState string: cancel,
 * remind, confirm delivery, complain, review, pay or reorder. Cancelling removes the row locally,
 * while confirming delivery reloads from page 1.
 */
package com.dalvirex.Gxss.center.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.OrderListBean;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the two-way refresh listener, so both pull gestures end up in initData with
 * a changed page number.
 */
public class OrderManagerActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * onCreate uses this view right after setContentView, so it must already be bound to the
	 * layout by then.
	 */
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	private MAdapter adapter;
	/**
	 * Holds the 1-based page number. Pull-up raises it, pull-down and a confirmed delivery reset
	 * it to 1, and a failed page above 1 lowers it again.
	 */
	private int currIndex = 1;
	private int pageSize = 10;
	private View view;
	/**
	 * Without extras this stays 0. It serves both as the orderState filter sent to the server and
	 * as the key for the screen title.
	 */
	private int orderType;
	/**
	 * Page 1 responses replace its contents and later pages append to it. The adapter and every
	 * click handler index into it by row position.
	 */
	private List<OrderListBean.OderResult> dataList = new ArrayList<OrderListBean.OderResult>();
	private List list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment3);
		// If the Intent has no extras, orderType keeps its default of 0, so the screen lists
		// orders awaiting payment.
		if (getIntent().getExtras() != null) {
			orderType = getIntent().getExtras().getInt("orderType");
		}
		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// Mode.BOTH turns on both gestures, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		// The cases follow the adapter's orderState codes: 0 awaiting payment, 1 paid, 4 in
		// delivery, 5 completed. Any other value leaves the title unset here.
		switch (orderType) {
		case 0:
			setTitleWithBack("待支付");

			break;

		case 1:
			setTitleWithBack("已付款");
			break;
		case 4:
			setTitleWithBack("配送中");
			break;
		case 5:
			setTitleWithBack("已完成");
			break;
		}

		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request is sent. If the request fails, onError undoes the
		// raise, so the next pull-up tries the same page.
		currIndex++;
		initData();
	}

	/**
	 * Posts the current page request and merges the parsed result into dataList. Every call reads
	 * currIndex and orderType as they are at that moment.
	 */
	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// Page numbers start at 1. With pageSize 10, currIndex 3 requests the third block of ten
		// orders.
		paramsMap.put("pageNumber", currIndex + "");
		paramsMap.put("pageSize", pageSize + "");
		// The list is filtered on the server by the state this screen was opened with.
		paramsMap.put("orderState", orderType + "");
		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/member/order/getMyOrderList", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				Log.e("orderlistBystatesss", result);
				// The refresh indicator is stopped before the response is parsed.
				listView.onRefreshComplete();
				OrderListBean bean = Tools.getInstance().getGson()
						.fromJson(result, OrderListBean.class);
				// A page 1 response replaces the list. For example, a pull-down after three loaded
				// pages drops the 30 rows and shows the fresh first ten.
				if (currIndex == 1) {
					dataList.clear();
				}
				if (currIndex > 1) {
					// Only later pages warn when they come back empty. An empty first page just
					// shows an empty list.
					if (!Utils.isListCanUse(bean.getResult())) {
						WinToast.toast(mcontext, mcontext.getString(R.string.nodata_name));
					}

				}
				dataList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failed pull-up asks for the same page again next time.
				if (currIndex > 1) {
					currIndex--;
				}
			}
		});
	}

	/**
	 * Cancels the order with the given serial number on the server, then drops that order's row
	 * from the list.
	 */
	private void QuxiaoOrder(String sn, final int position) {
		final OrderListBean.OderResult order = dataList.get(position);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("orderSn", sn);

		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/member/order/cancelOrder", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				// On success only the local row of this order is removed; the list is not
				// fetched again. A refresh or page load meanwhile may have moved it, so it is
				// removed by itself, not by the position captured when the row was bound.
				dataList.remove(order);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Builds each row from dataList by position. The row's labels, colours and button actions all
	 * depend on that order's orderState string.
	 */
	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View view;
			// A new row is inflated on every call. States 0, 2 and 6 never overwrite the button
			// labels, so they show the layout's default text rather than text left over from
			// another row.
			view = mInflater.inflate(R.layout.fragment3_item, null);
			TextView zhifu = (TextView) view.findViewById(R.id.zhifu);
			TextView tv_shopname = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_stitle = (TextView) view.findViewById(R.id.tv_stitle);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_qxiao = (TextView) view.findViewById(R.id.tv_qxiao);
			ImageView iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
			x.image().bind(iv_shop,
					Utils.BaseImgUrl + dataList.get(position).getShopImage(),
					imageOptions);
			tv_time.setText(dataList.get(position).getAddTime());
			tv_shopname.setText(dataList.get(position).getShopName());
			tv_price.setText("￥" + dataList.get(position).getTotalAmount());
			// Only the first order item's food name is shown, and only when the order has any
			// items.
			if (Utils.isListCanUse(dataList.get(position).getOrderItem())) {
				tv_stitle.setText(dataList.get(position).getOrderItem().get(0)
						.getFoodName());
			}
			// States are compared as strings "0" to "6". Only states 0, 1 and 4 set a state
			// colour.
			if (dataList.get(position).getOrderState().equals("0")) {
				tv_state.setText("待支付");
				tv_state.setTextColor(getResources().getColor(
						R.color.text_red));
			} else if (dataList.get(position).getOrderState().equals("1")) {
				tv_state.setText("已付款");
				zhifu.setText("催单");
				tv_qxiao.setText("再来一单");
				tv_state.setTextColor(getResources().getColor(
						R.color.text_blue));
			} else if (dataList.get(position).getOrderState().equals("2")) {
				tv_state.setText("已接单");
			} else if (dataList.get(position).getOrderState().equals("3")) {
				tv_state.setText("拒绝接单");
				tv_qxiao.setText("再来一单");
				zhifu.setText("投诉");
			} else if (dataList.get(position).getOrderState().equals("4")) {
				tv_state.setText("配送中");
				tv_qxiao.setText("再来一单");
				zhifu.setText("确认送达");
				tv_state.setTextColor(Color.parseColor("#FFB81F"));
			} else if (dataList.get(position).getOrderState().equals("5")) {
				tv_state.setText("已完成");
				tv_qxiao.setText("再来一单");
				// An isComment of "0" means the order has not been reviewed yet. Any other value
				// offers to view the existing review.
				if (dataList.get(position).getIsComment().equals("0")) {
					zhifu.setText("去评价");
				} else {
					zhifu.setText("查看评价");
				}
			} else if (dataList.get(position).getOrderState().equals("6")) {
				tv_state.setText("拒绝接收");
			}
			// In state 0 this button asks before cancelling. In every other state it opens
			// ShopActivity for the order's shop, matching the reorder label set for states 1, 3, 4
			// and 5.
			tv_qxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is read again from dataList at click time, not kept from when the
					// row was bound.
					if (dataList.get(position).getOrderState().equals("0")) {
						WinDia.showCommenDialog(mcontext, "确定取消此订单么？",
								null, null, "取消", "确定",
								new WinDia.OnCommonDiaClick() {
									@Override
									public void onleftClick() {
									}

									@Override
									public void onRightClick() {
										// Only the right-hand "确定" button goes on to cancel. The
										// left-hand button just closes the dialog.
										QuxiaoOrder(dataList.get(position)
												.getOrderSn(), position);
									}
								}, false);
					} else {
						Intent intent = new Intent(mcontext,ShopActivity.class);
						intent.putExtra("shopUid", dataList.get(position).getShopUid());
						intent.putExtra("shopName", dataList.get(position).getShopName());
						startActivity(intent);
					}

				}
			});

			// Chooses by state: 5 reviews, 1 reminds, 4 confirms delivery, 3 files a complaint,
			// and anything else, including 0, 2 and 6, opens the payment screen.
			zhifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dataList.get(position).getOrderState().equals("5")) {
						if (dataList.get(position).getIsComment().equals("0")) {
							Intent intentpjia = new Intent(mcontext,
									PingJiaActivity.class);
							intentpjia.putExtra("orderSn", dataList
									.get(position).getOrderSn());
							startActivity(intentpjia);
						} else {
							startActivity(new Intent(mcontext,
									MyPingJiaListActivity.class));
						}
					} else if (dataList.get(position).getOrderState()
							.equals("1")) {
						// 催单
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("access_id", SharePreferenceUtil
								.getSharedStringData(mcontext, "access_id"));
						paramsMap.put("orderSn", dataList.get(position)
								.getOrderSn());
						BaseRequestParams params = new BaseRequestParams(
								Utils.BaseUrl + "api/member/order/remindOrder",
								mcontext, paramsMap);
						onLoading();
						XHttpUtils.getInstance().doHttpPost(params,
								new BaseRequestCallBack() {
									@Override
									public void successEnd(String result) {
										onLoadComplete();
										WinToast.toast(mcontext, "催单成功");

									}
								});
					} else if (dataList.get(position).getOrderState()
							.equals("4")) {
						// 确认送达
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("access_id", SharePreferenceUtil
								.getSharedStringData(mcontext, "access_id"));
						paramsMap.put("orderSn", dataList.get(position)
								.getOrderSn());
						BaseRequestParams params = new BaseRequestParams(
								Utils.BaseUrl + "api/member/order/deliverSuccess",
								mcontext, paramsMap);
						onLoading();
						XHttpUtils.getInstance().doHttpPost(params,
								new BaseRequestCallBack() {
									@Override
									public void successEnd(String result) {
										onLoadComplete();
										WinToast.toast(mcontext, "确认成功");
										// After delivery is confirmed, the list reloads from page
										// 1 so the order's new state appears. Any pages loaded
										// beyond the first are replaced.
										currIndex = 1;
										initData();

									}
								});
					} else if(dataList.get(position).getOrderState().equals("3")){
						//投诉
						Intent intenttsu=new Intent(mcontext, TouSuActivity.class);
						intenttsu.putExtra("orderSn", dataList.get(position).getOrderSn());
						startActivity(intenttsu);
					}else {
						Intent intent = new Intent(mcontext,
								ChoosPayTypeActivity.class);
						intent.putExtra("orderSn", dataList.get(position)
								.getOrderSn());
						intent.putExtra("shopName", dataList.get(position)
								.getShopName());
						// The amount is passed as a string extra, not as a number.
						intent.putExtra("orderAmount", dataList.get(position)
								.getTotalAmount() + "");
						startActivity(intent);
					}

				}
			});

			// Tapping anywhere else on the row opens the order details, passing both the serial
			// number and the state string.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent orderDetailAct = new Intent(mcontext,
							DetailOrderActivity.class);
					orderDetailAct.putExtra("orderSn", dataList.get(position)
							.getOrderSn());
					orderDetailAct.putExtra("orderState", dataList
							.get(position).getOrderState());
					startActivity(orderDetailAct);

				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids change whenever rows are added or
			// removed.
			return position;
		}
	}

}
