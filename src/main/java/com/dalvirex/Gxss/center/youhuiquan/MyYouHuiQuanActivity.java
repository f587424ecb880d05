/*
 * Shows a pull-to-refresh list of coupons split into three tabs. Checking a radio button or
 * clicking a top layout sets type, resets currIndex to 1 and calls initData, which only asks the
 * adapter to redraw. MAdapter reads its rows from the activity's list through getList and picks
 * each row's background from the current type, so type must be set before the redraw. Pull
 * gestures in both directions reach the two refresh callbacks.
 */
package com.dalvirex.Gxss.center.youhuiquan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 我的优惠券
public class MyYouHuiQuanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * The ViewInject annotations bind these views by id; onCreate uses them only after
	 * setContentView has set the layout that holds them.
	 */
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	// 下面的顶部
	@ViewInject(R.id.rg_deal)
	public RadioGroup rg_deal;
	@ViewInject(R.id.tv_line1)
	public TextView tv_line1;
	@ViewInject(R.id.tv_line2)
	public TextView tv_line2;
	@ViewInject(R.id.tv_line3)
	public TextView tv_line3;
	private View view;
	/**
	 * Tab index 0, 1 or 2, set by the radio buttons or top clicks and read by MAdapter each time
	 * it builds a row.
	 */
	private int type;
	private MAdapter adapter;
	/**
	 * Page number, put back to 1 whenever the tab changes.
	 */
	private int currIndex = 1;
	/**
	 * Backing rows for MAdapter; getList replaces a null list with a new empty one, so the adapter
	 * never sees null.
	 */
	private List list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myyouhuiquanlist_activity);
		setTitleWithBack("我的优惠券");
		// The adapter has to exist before initData runs, because initData calls
		// notifyDataSetChanged on it.
		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, and each gesture is routed to this activity's
		// OnRefreshListener2 callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		initData();
		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
				// Each branch shows only the underline under the checked tab, stores that tab's
				// index in type and restarts at page 1; for example, checking rb_2 sets type to 1,
				// shows tv_line2 and hides the other two.
				switch (checkedId) {
					case R.id.rb_1:
						tv_line1.setVisibility(View.VISIBLE);
						tv_line2.setVisibility(View.INVISIBLE);
						tv_line3.setVisibility(View.INVISIBLE);
						type = 0;
						currIndex = 1;
						initData();
						break;
					case R.id.rb_2:
						tv_line2.setVisibility(View.VISIBLE);
						tv_line1.setVisibility(View.INVISIBLE);
						tv_line3.setVisibility(View.INVISIBLE);
						type = 1;
						currIndex = 1;
						initData();
						break;
					case R.id.rb_3:
						tv_line3.setVisibility(View.VISIBLE);
						tv_line1.setVisibility(View.INVISIBLE);
						tv_line2.setVisibility(View.INVISIBLE);
						type = 2;
						currIndex = 1;
						initData();
						break;
				}
			}
		});
	}

	/**
	 * When the clicked view's id matches none of the cases, type keeps its old value, but the page
	 * still resets and the list still redraws.
	 */
	@Event(value={R.id.layout_for_lei,R.id.layout_for_dai,R.id.layout_for_dang},type=View.OnClickListener.class)
	private void onTopClick(View view) {
		switch (view.getId()) {
			case R.id.top1:
				type = 0;
				break;
			case R.id.top2:
				type = 1;
				break;
			case R.id.top3:
				type = 2;
				break;
		}
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Nothing is fetched here; the list is redrawn from the current list contents and the current
	 * type.
	 */
	private void initData() {
		adapter.notifyDataSetChanged();
	}

	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Inflates a new row on every call without reusing convertView; only type 0 sets the
		 * yellow background, while types 1 and 2 keep the layout's default.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.myyouhuiquanlist_activity_item, null);
			LinearLayout layoutbg = (LinearLayout) view.findViewById(R.id.layoutbg);
			switch (type) {
				case 0:
					layoutbg.setBackgroundResource(R.drawable.youhuiquan_yellow);
					break;
			}
			return view;
		}

		@Override
		public int getCount() {
			// Goes through getList, so a null list counts as empty.
			return getList().size();
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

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
