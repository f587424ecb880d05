/*
 * Shows the signed-in user's collected shops in a pull-to-refresh list and opens a shop's page
 * when a row is tapped. onCreate wires the adapter and refresh listener, then initData posts the
 * stored access_id and the current longitude and latitude to the collect-shop endpoint. The
 * success callback parses the reply into HomeprdListBean, replaces or extends dataList depending
 * on currIndex, and tells the adapter to redraw. The adapter reads dataList directly, so the
 * activity and the adapter share that one list.
 */
package com.dalvirex.Gxss.center.shoucang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.HomeprdListBean;
import com.dalvirex.Gxss.bean.HomeprdListBean.PrdResult;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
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
 * 我的收藏
 */
public class MyShouCangActivity extends BaseActivity implements OnRefreshListener2<ListView> {

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	private MAdapter adapter;
	private View view;
	private int type;
	/**
	 * Page marker checked by the success callback: 1 means the reply replaces the rows, above 1
	 * means it is appended. In this class it is only ever set to 1, by its initial value and by
	 * pull-down.
	 */
	private int currIndex = 1;
	private List list = new ArrayList();
	/**
	 * Rows shown by MAdapter; they are filled only in initData's success callback.
	 */
	private List<PrdResult> dataList = new ArrayList<HomeprdListBean.PrdResult>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myshoucanglist_activity);

		setTitleWithBack("我的收藏");
	
		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// Only the pull-down gesture is enabled, so a refresh restarts from the first page.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}


	class MAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated for every position rather than reusing convertView, so the
			// delivery badge hidden below never carries over to another shop's row.
			View view = mInflater.inflate(R.layout.fragment1_item, null);
			ImageView iv_prd = (ImageView) view.findViewById(R.id.iv_prd);
			TextView tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
			TextView tv_prddistance = (TextView) view.findViewById(R.id.tv_prddistance);
			TextView tv_prdxiaoliang = (TextView) view.findViewById(R.id.tv_prdxiaoliang);
			TextView tv_prdtime = (TextView) view.findViewById(R.id.tv_prdtime);
			TextView tv_wppeisong = (TextView) view.findViewById(R.id.tv_wppeisong);
			RatingBar rb_pfen = (RatingBar) view.findViewById(R.id.rb_pfen);
			
			x.image().bind(iv_prd,
					Utils.BaseImgUrl+dataList.get(position).getShopImage(), imageOptions);
			tv_prdname.setText(dataList.get(position).getShopName());
			tv_prddistance.setText("距离："+dataList.get(position).getDistance()+"km");
			tv_prdxiaoliang.setText("月销 "+dataList.get(position).getMonthSoldNum());
			rb_pfen.setRating(dataList.get(position).getFoodStar());
			// Builds one summary line; for example, start price 20, fee 5 and time 30 give "起送￥20
			// |配送￥5 | 30分钟送达".
			tv_prdtime.setText("起送￥"+dataList.get(position).getStartPrice()+
					" |配送￥"+dataList.get(position).getDeliveryFee()+
							" | "+
							dataList.get(position).getDeliveryTime()+"分钟送达");
			// The badge stays visible unless the shop reports exactly "0"; a null value also keeps
			// it shown, since equals is called on the literal.
			if("0".equals(dataList.get(position).getDeliveryByPlatform())){
				tv_wppeisong.setVisibility(View.INVISIBLE);
			}	
			
			// position is final so the listener can read the same shop's uid, name and distance
			// when the row is tapped.
			view.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mcontext,ShopActivity.class);
					intent.putExtra("shopUid", dataList.get(position).getShopUid());
					intent.putExtra("shopName", dataList.get(position).getShopName());
					intent.putExtra("distance", dataList.get(position).getDistance());
					startActivity(intent);
				}
			});
			return view;
		}

	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("longitude", Utils.getLon(mcontext));
		paramsMap.put("latitude", Utils.getLat(mcontext));
		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/member/collect/getMyCollectShop",
				mcontext, paramsMap);
		// Shows the loading state; the success callback ends it and also stops the list's refresh
		// animation.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				Log.e("---collectshop---", result);
				onLoadComplete();
				listView.onRefreshComplete();
				HomeprdListBean bean=Tools.getInstance().getGson().fromJson(result,HomeprdListBean.class);
				// A first-page reply replaces the old rows, so a pull-down does not duplicate
				// them.
				if (currIndex == 1) {
					dataList.clear();
				}
				// The empty-result toast is only for later pages; an empty first page just leaves
				// the list empty.
				if (currIndex > 1 && !Utils.isListCanUse(bean.getResult())) {
					WinToast.toast(mcontext, mcontext.getString(R.string.nodata_name));
				}
				dataList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});

	}

	public List getList() {
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

}
