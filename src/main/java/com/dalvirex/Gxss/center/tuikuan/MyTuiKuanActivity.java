/*
 * Lists the user's refund orders page by page and opens an order's details on tap. getdataOrder
 * posts the stored access_id, the current page number, a page size of 10 and the order states 11,
 * 12 and 13 to the order-list endpoint. Pull-down resets to page 1 and pull-up advances one page.
 * The success callback clears the list for page 1 and appends otherwise, while the error callback
 * steps the page back. MAdapter holds the same list object as dataList, so changes made there show
 * up after notifyDataSetChanged.
 */
package com.dalvirex.Gxss.center.tuikuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.OrderListBean;
import com.dalvirex.Gxss.bean.OrderListBean.OderResult;
import com.dalvirex.Gxss.center.order.DetailOrderActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的退款
 */
public class MyTuiKuanActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;

	private MAdapter adapter;

	/**
	 * 1-based page requested next; pull-down sets it to 1, and pull-up raises it before the
	 * request.
	 */
	private int currIndex = 1;
	/**
	 * Each page holds up to 10 orders.
	 */
	private int pageSize = 10;
	private List<OderResult> dataList = new ArrayList<OderResult>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mytuikuanlist_activity);

		setTitleWithBack("我的退款");
		
		adapter = new MAdapter(Utils.context, dataList);
		listView.setAdapter(adapter);
		// Both gestures are enabled: pull-down reloads from page 1, and pull-up loads the next
		// page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);

		getdataOrder();
	}

	private void getdataOrder() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// Both paging values are sent as strings; with currIndex 3 and pageSize 10 the request
		// carries pageNumber "3" and pageSize "10".
		paramsMap.put("pageNumber", "" + currIndex);
		paramsMap.put("pageSize", "" + pageSize);
		// Restricts the query to the three refund states that getView turns into labels.
		paramsMap.put("orderState", "11,12,13");
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/order/getMyOrderList", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				Log.e("===tuikuanlist=====", result);
				onLoadComplete();
				listView.onRefreshComplete();
				OrderListBean bean = Tools.getInstance()
						.getGson()
						.fromJson(result,
								OrderListBean.class);
				// Page 1 replaces the rows; any later page is appended after those already shown.
				if (currIndex == 1) {
					dataList.clear();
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		getdataOrder();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request, so getdataOrder sends the next page number.
		currIndex++;
		getdataOrder();
	}

	class MAdapter extends BaseAdapter {

		private List<OderResult> myList = new ArrayList<OderResult>();
		private Context context;
		private LayoutInflater mInflater;

		public MAdapter(Context context, List<OderResult> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			// Keeps the caller's list object rather than a copy, so the activity's updates to
			// dataList are what this adapter counts and shows.
			myList = list;

		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.mytuikuanlist_activity_item,
					null);
			TextView tv_usermessage = (TextView) view
					.findViewById(R.id.tv_message);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_tkmoney);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_tkstate);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_tktime);
			// Concatenating with an empty string makes a String, so the text overload of setText
			// is used.
			tv_money.setText(""+myList.get(position).getTotalAmount());
			tv_usermessage.setText(myList.get(position).getShopName());
			tv_time.setText("申请退款时间" + myList.get(position).getAddTime());
			final String state = myList.get(position).getOrderState();
			// Maps 12, 11 and 13 to refund succeeded, refund request accepted and refund failed;
			// any other state leaves the label's text as inflated.
			if (state.equals("12")) {
				tv_state.setText("退款成功");
			}
			else if (state.equals("11")) {
				tv_state.setText("申请退款成功");
			}
			else if (state.equals("13")) {
				tv_state.setText("退款失败");
			}
			

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//退款单跳转至订单详情
					Intent orderDetailAct = new Intent(context,
							DetailOrderActivity.class);
					// state is final, so the tap passes this row's order state along with its
					// order number to the details screen.
					orderDetailAct.putExtra("orderState", state);
					orderDetailAct.putExtra("orderSn", myList.get(position).getOrderSn());
					startActivity(orderDetailAct);
				}
			});

			return view;
		}

	}
}
