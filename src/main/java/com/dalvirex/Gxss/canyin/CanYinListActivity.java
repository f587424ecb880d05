/*
 * Loads pages of shops from the searchShops endpoint and shows them in a pull-to-refresh list.
 * onCreate fills the three dropdown item lists, reads the starting category and keyword from the
 * Intent and calls initData. After that, the dropdowns, the checkbox and both pull gestures change
 * shared state (popType1pos to popType3pos and currIndex) and call initData again. initData turns
 * that state into POST parameters, and its callback replaces or extends prdList, which MAdapter
 * renders. One PopMenu instance serves all three dropdowns, and popCellSelect records which one is
 * open.
 */
package com.dalvirex.Gxss.canyin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.HomeprdListBean;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.PopItem;
import com.dalvirex.ui.PopMenu;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shop search list with three dropdown filters (category, distance, rating order), a
 * platform-delivery checkbox and an optional keyword. Every filter change reloads the list from
 * its first page.
 */
public class CanYinListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.tv_mytit)
	private TextView tv_mytit;
	
	@ViewInject(R.id.rt_1)
	private RelativeLayout rt_1;
	@ViewInject(R.id.rt_2)
	private RelativeLayout rt_2;
	@ViewInject(R.id.rt_3)
	private RelativeLayout rt_3;
	
	@ViewInject(R.id.tv_pjia)
	private TextView tv_pjia;
	
	private MAdapter adapter;
	/**
	 * Page counter, sent as pageNumber. Pull-down and every filter change reset it to 1 and pull-up
	 * advances it by one.
	 */
	private int currIndex = 1;
	
	private List list = new ArrayList();
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 makes the success callback clear prdList before adding the rows.
		this.currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request is sent; onError steps it back if the request fails.
		this.currIndex++;
		initData();
	}

	/**
	 * Recreates an empty list when the field is null, for example after setList(null), so this
	 * getter never returns null.
	 */
	public List getList() {
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	
	/**
	 * Rows are read from prdList, not from list. initData refills prdList with page 1 and appends
	 * later pages.
	 */
	class MAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public MAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return prdList.size();
		}

		public Object getItem(int position) {
			return prdList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each row
			// starts from the layout defaults; that is why the platform-delivery label only ever
			// needs hiding and never re-showing.
			View view = mInflater.inflate(R.layout.fragment1_item, null);
			
			ImageView iv_prd = (ImageView) view.findViewById(R.id.iv_prd);
			TextView tv_prdname = (TextView) view
					.findViewById(R.id.tv_prdname);
			TextView tv_prddistance = (TextView) view.findViewById(R.id.tv_prddistance);
			TextView tv_prdxiaoliang = (TextView) view
					.findViewById(R.id.tv_prdxiaoliang);
			TextView tv_prdtime = (TextView) view
					.findViewById(R.id.tv_prdtime);
			TextView tv_wppeisong = (TextView) view
					.findViewById(R.id.tv_wppeisong);
			RatingBar rb_pfen=(RatingBar)view.findViewById(R.id.rb_pfen);
			LinearLayout linear_activity = (LinearLayout) view.findViewById(R.id.linear_activity);
			
			// The full image address is Utils.BaseImgUrl followed by the shop's shopImage value.
			x.image().bind(iv_prd,Utils.BaseImgUrl+prdList.get(position).getShopImage(), imageOptions);
			tv_prdname.setText(prdList.get(position).getShopName());
			tv_prddistance.setText("距离：" + prdList.get(position).getDistance()+"km");
			tv_prdxiaoliang.setText("月销 " + prdList.get(position).getMonthSoldNum());
			rb_pfen.setRating(prdList.get(position).getFoodStar());
			linear_activity.removeAllViews();
			// Each activity adds one row: type 1 and type 2 get their own icons, and every other
			// type falls back to the third icon. An empty list adds no rows, and a null list
			// throws at size().
			if(prdList.get(position).getActivities().size()> 0){				
				for (int j = 0; j < prdList.get(position).getActivities().size(); j++) {
					LinearLayout activityview = (LinearLayout)LayoutInflater.from(mcontext).inflate(R.layout.fragment_activity_item, null);
					TextView tv_activity = (TextView) activityview.findViewById(R.id.tv_descrip);
					ImageView iv_icon = (ImageView) activityview.findViewById(R.id.iv_activityicon);
					if(prdList.get(position).getActivities().get(j).getActivityType() == 1){
						iv_icon.setBackgroundResource(R.drawable.icon_shou);
					}else if(prdList.get(position).getActivities().get(j).getActivityType() == 2){
						iv_icon.setBackgroundResource(R.drawable.pic_iconjian);
					}else{
						iv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
					}
					tv_activity.setText(prdList.get(position).getActivities().get(j).getDescription());
					linear_activity.addView(activityview);
				}
			}
			// Start price, delivery fee and delivery time are concatenated in their default string
			// forms into a single line.
			tv_prdtime.setText("起送￥"+prdList.get(position).getStartPrice()+" |配送￥"+prdList.get(position).getDeliveryFee()+" | "+prdList.get(position).getDeliveryTime()+"分钟送达");
			// Only the exact string "0" hides the label; any other value, including null, leaves
			// it visible.
			if("0".equals(prdList.get(position).getDeliveryByPlatform())){
				tv_wppeisong.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// prdList is read when the click happens, so if prdList was refilled after
					// this row was drawn, position indexes the new contents.
					Intent intent = new Intent(mcontext,ShopActivity.class);
					intent.putExtra("shopUid", prdList.get(position).getUid());
					intent.putExtra("shopName", prdList.get(position).getShopName());
					intent.putExtra("distance", prdList.get(position).getDistance());
					startActivity(intent);
				}
			});
			return view;
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canyinlist_activity);
		
		tv_mytit.setText(getIntent().getStringExtra("title"));
		setTitleWithBack(getIntent().getStringExtra("title"));
		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// BOTH turns on both gestures: pull-down goes to onPullDownToRefresh and pull-up goes to
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		
		// Has to run before popType1pos is used below, because it fills cellList1; a "pos" extra
		// outside 0 to 8 makes cellList1.get throw.
		init_popMenu();
		
		// Fires only on later check changes, so registering it here does not add a load during
		// setup; each toggle reloads from page 1.
		cb_iswpao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				currIndex = 1;
				initData();
			}
		});
		
		popType1pos = getIntent().getIntExtra("pos", 0);
		keyword = getIntent().getStringExtra("keyword");
		if(popType1pos == 0)
			tv_sjflei.setText("商家分类");
		else 
			tv_sjflei.setText(cellList1.get(popType1pos).name);
		
		// A non-empty keyword replaces the title text and hides the search bar, and initData then
		// sends it with every request.
		if(keyword != null && !"".equals(keyword)){
			tv_mytit.setText(keyword);
			search_linear.setVisibility(View.GONE);
		}
		
		initData();
	}
	
	/**
	 * The only items given to popMenu when it is built; each dropdown click then passes its own
	 * list to initListItem.
	 */
	private String[] strYyshang = { "请选择" };
	
	@ViewInject(R.id.tv_sjflei)
	private TextView tv_sjflei;
	@ViewInject(R.id.tv_juli)
	private TextView tv_juli;
	
	@ViewInject(R.id.cb_iswpao1)
	private CheckBox cb_iswpao;
	
	@ViewInject(R.id.lt_linepxu)
	private LinearLayout lt_linepxu;
	
	private PopMenu popMenu;
	
	/**
	 * Stays -1 until a dropdown opens; after that, 1, 2 or 3 tells the item listener which
	 * position field to update.
	 */
	private int popCellSelect = -1;
	/**
	 * Indexes into cellList1 to cellList3; 0 is the first entry of each list.
	 */
	private int popType1pos = 0;
	private int popType2pos = 0;
	private int popType3pos = 0;
	
	private ArrayList<PopItem> cellList1 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList2 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList3 = new ArrayList<PopItem>();
	private List<HomeprdListBean.PrdResult> prdList = new ArrayList<HomeprdListBean.PrdResult>();
	
	String keyword = "";
	
	private void init_popMenu() {
		// From 1 to 8 each category's Id equals its index. Index 0 has Id "", and since initData
		// adds shopType only when popType1pos is not 0, that empty Id is never sent.
		cellList1.clear();
		PopItem item0 = new PopItem();
		item0.name = "全部";
		item0.Id = "";

		PopItem item1 = new PopItem();
		item1.name = "餐饮快跑";
		item1.Id = "1";

		PopItem item2 = new PopItem();
		item2.name = "超市购物";
		item2.Id = "2";

		PopItem item3 = new PopItem();
		item3.name = "水果生鲜";
		item3.Id = "3";

		PopItem item4 = new PopItem();
		item4.name = "清真外卖";
		item4.Id = "4";

		PopItem item5 = new PopItem();
		item5.name = "送药上门";
		item5.Id = "5";

		PopItem item6 = new PopItem();
		item6.name = "鲜花蛋糕";
		item6.Id = "6";

		PopItem item7 = new PopItem();
		item7.name = "本地特产";
		item7.Id = "7";
		
		PopItem item8 = new PopItem();
		item8.name = "我跑生活";
		item8.Id = "8";

		cellList1.add(item0);
		cellList1.add(item1);
		cellList1.add(item2);
		cellList1.add(item3);
		cellList1.add(item4);
		cellList1.add(item5);
		cellList1.add(item6);
		cellList1.add(item7);
		cellList1.add(item8);

		cellList2.clear();
		PopItem item11 = new PopItem();
		item11.name = "全部";
		
		// Traced through initData, item21 sends only maxDistance "1", item31 sends minDistance "1"
		// and maxDistance "2", and item41 sends only minDistance "2", because empty bounds are
		// skipped.
		PopItem item21 = new PopItem();
		item21.name = "0-1000米";
		item21.highId = "1";
		item21.lowId = "";

		PopItem item31 = new PopItem();
		item31.name = "1000-2000米";
		item31.highId = "2";
		item31.lowId = "1";

		PopItem item41 = new PopItem();
		item41.name = "2000米以上";
		item41.highId = "";
		item41.lowId = "2";

		cellList2.add(item11);
		cellList2.add(item21);
		cellList2.add(item31);
		cellList2.add(item41);

		cellList3.clear();
		// initData always sends sortType and this Id as orderBy, so the first entry sends an empty
		// orderBy while the others send "desc" or "asc".
		PopItem item01 = new PopItem();
		item01.name = "全部";
		item01.Id = "";
		
		PopItem item12 = new PopItem();
		item12.name = "评价最高";
		item12.Id = "desc";
		
		PopItem item22 = new PopItem();
		item22.name = "评价最低";
		item22.Id = "asc";
		

		cellList3.add(item01);
		cellList3.add(item12);
		cellList3.add(item22);
		// The popup is given the screen width in pixels read from the display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popMenu = new PopMenu(mcontext, dm.widthPixels);
		popMenu.addItems(strYyshang);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}
	
	@Event(value = R.id.rt_1, type = View.OnClickListener.class)
	private void onsjfenleiClick(View view){
		// Loads this dropdown's items, records which dropdown is open, marks the current choice
		// and drops the menu below lt_linepxu; the other two handlers follow the same steps with
		// their own list and position.
		popMenu.initListItem(cellList1);
		popCellSelect = 1;
		popMenu.setSelectpos(popType1pos);
		popMenu.showAsDropDown(lt_linepxu);
	}
	
	@Event(value = R.id.rt_2, type = View.OnClickListener.class)
	private void onJuliClick(View view){
		popMenu.initListItem(cellList2);
		popCellSelect = 2;
		popMenu.setSelectpos(popType2pos);
		popMenu.showAsDropDown(lt_linepxu);
	}
	
	@Event(value = R.id.rt_3, type = View.OnClickListener.class)
	private void onpjiaClick(View view){
		popMenu.initListItem(cellList3);
		popCellSelect = 3;
		popMenu.setSelectpos(popType3pos);
		popMenu.showAsDropDown(lt_linepxu);
	}
	
	@ViewInject(R.id.search_linear)
	LinearLayout search_linear;
	
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The category label goes back to its default text at position 0, while the other two
			// labels always show the chosen entry's name.
			if (popCellSelect == 1){
				popType1pos = position;
				if(popType1pos == 0)
					tv_sjflei.setText("商家分类");
				else 
					tv_sjflei.setText(cellList1.get(popType1pos).name);
			}
				
			else if (popCellSelect == 2){
				popType2pos = position;
				tv_juli.setText(cellList2.get(popType2pos).name);
			}
			else if (popCellSelect == 3){
				popType3pos = position;
				tv_pjia.setText(cellList3.get(popType3pos).name);
			}
			// Any choice, even the one already selected, closes the menu and reloads from page 1.
			popMenu.dismiss();
			currIndex = 1;
			initData();
		}
	};

	private void initData() {
		String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
		// With no stored access_id (null, empty or the text "null") no request is sent, and
		// prdList and currIndex stay as they are.
		if(access_id == null || "".equals(access_id) || "null".equals(access_id)){
			return;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Sent only while checked; unchecking leaves the key out instead of sending "0".
		if(cb_iswpao.isChecked()){
			paramsMap.put("deliveryByPlatform", "1");
		}
		paramsMap.put("access_id", access_id);
		// Position is read again on every call, so each page uses the latest location.
		paramsMap.put("longitude", Utils.getLon(mcontext));
		paramsMap.put("latitude", Utils.getLat(mcontext));
		if (popType2pos >= 0) {
			if(!"".equals(cellList2.get(popType2pos).highId)){
				paramsMap.put("maxDistance", cellList2.get(popType2pos).highId);
			}
			if(!"".equals(cellList2.get(popType2pos).lowId)){
				paramsMap.put("minDistance", cellList2.get(popType2pos).lowId);
			}
		}
		if (popType3pos >= 0) {
			paramsMap.put("sortType", "starLeval");
			paramsMap.put("orderBy", cellList3.get(popType3pos).Id);
		}
		if (popType1pos != 0)
			paramsMap.put("shopType", cellList1.get(popType1pos).Id); 
		if(keyword != null && !"".equals(keyword))
			paramsMap.put("keyword", keyword);
		// Pages are 1-based with 10 rows each; for example, currIndex 3 sends pageNumber "3" with
		// pageSize "10".
		paramsMap.put("pageNumber", "" + currIndex);
		paramsMap.put("pageSize", "10");

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/buy/searchShops", mcontext,paramsMap);
		// Paired with onLoadComplete, which runs first in the success callback.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				Log.e("----canyin----", result);
				HomeprdListBean homeprdbean = Tools.getInstance().getGson().fromJson(result, HomeprdListBean.class);
				// Page 1 replaces prdList and a later page is appended to it. A null getResult()
				// throws in addAll.
				if (currIndex == 1) {
					prdList.clear();
				}
				prdList.addAll(homeprdbean.getResult());
				// Redraws the list from prdList, which now holds page 1 alone or all pages loaded
				// so far.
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
}
