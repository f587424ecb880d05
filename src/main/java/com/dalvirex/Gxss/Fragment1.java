/*
 * Home screen that shows an auto-scrolling banner, category shortcuts and a list of nearby shops,
 * filtered through one pop-up menu that swaps among three option lists plus a checkbox. Once
 * location permission is held, a location client stores each position and its address fields in
 * shared preferences and posts a handler message. The handler then runs a nearby POI search and a
 * reverse geocode, whose result sets the title, and reloads the shop list. getprdList builds its
 * request from those stored coordinates and the remembered menu positions, so init_popMenu must
 * fill the option lists before any reload. Scrolling fades the title bar in as the banner leaves
 * view, and pull-to-refresh reloads the banner and the shop list.
 */
package com.dalvirex.Gxss;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoscrollview.adapter.ImagePagerAdapter;
import com.autoscrollview.widget.AutoScrollViewPager;
import com.autoscrollview.widget.indicator.CirclePageIndicator;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshmScrollView;
import com.dalvirex.Gxss.bean.HomeprdListBean;
import com.dalvirex.Gxss.bean.LunboListBean;
import com.dalvirex.Gxss.bean.VersionBean;
import com.dalvirex.Gxss.canyin.CanYinListActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.PopItem;
import com.dalvirex.ui.PopMenu;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment implements
		MyScrollView.OnScrollListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, BDLocationListener {

	/**
	 * Pull-to-refresh wrapper; its inner scroll view reports offsets to onScroll and is scrolled
	 * by the three filter buttons.
	 */
	@ViewInject(R.id.mainScrollView)
	private PullToRefreshmScrollView mainScrollView;
	@ViewInject(R.id.lt_top)
	private LinearLayout lt_top;
	@ViewInject(R.id.lt_linepxu)
	private LinearLayout lt_linepxu;
	@ViewInject(R.id.lt_top2)
	private LinearLayout lt_top2;
	@ViewInject(R.id.lt_goods1)
	private LinearLayout lt_goods1;
	@ViewInject(R.id.lt_goods2)
	private LinearLayout lt_goods2;
	@ViewInject(R.id.lt_framhome)
	private LinearLayout lt_framhome;
	/**
	 * Banner container; init_ViewPaper sets its height from getBannerHeight, and onScroll uses
	 * that height to pace the title fade.
	 */
	@ViewInject(R.id.rt_viewpaper)
	private RelativeLayout rt_viewpaper;
	@ViewInject(R.id.tv_main_title)
	private TextView tv_title;
	@ViewInject(R.id.rt_shangjiafenlei)
	private RelativeLayout rt_shangjiafenlei;
	@ViewInject(R.id.tv_sjflei)
	private TextView tv_sjflei;
	@ViewInject(R.id.tv_juli)
	private TextView tv_juli;
	@ViewInject(R.id.tv_pjia)
	private TextView tv_pjia;
	/**
	 * Title bar whose background alpha onScroll drives; it starts fully transparent.
	 */
	@ViewInject(R.id.lt_title)
	private LinearLayout lt_title;
	/**
	 * When checked, getprdList adds deliveryByPlatform=1; initView reloads the list on every
	 * toggle.
	 */
	@ViewInject(R.id.cb_iswpao)
	private CheckBox cb_iswpao;
	
	
	/**
	 * Root view kept from onViewCreated so init_ViewPaper can find the pager and indicator.
	 */
	private View view;


	private ImagePagerAdapter imagePagerAdapter;
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;

	/**
	 * One pop-up shared by the three filter buttons; popCellSelect records which option list it
	 * currently shows.
	 */
	private PopMenu popMenu;
	/**
	 * Single placeholder item given at creation; each button replaces it through initListItem
	 * before showing the menu.
	 */
	private String[] strYyshang = { "请选择" };

	// -1什么也不选，1代表第一个cell，2代表第二个,3代表第三个
	private int popCellSelect = -1;
    //这个值是记住第几个值
	private int popType1pos = 0;
	/**
	 * Starting at 0 selects the first entry of cellList2 and cellList3, so even the first request
	 * carries a distance choice and the "desc" order. getprdList indexes those lists with these
	 * values whenever they are non-negative.
	 */
	private int popType2pos = 0;
	private int popType3pos = 0;
	
	/**
	 * Shop category options; index 0 has an empty Id and means no category filter.
	 */
	private ArrayList<PopItem> cellList1 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList2 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList3 = new ArrayList<PopItem>();
	/**
	 * True only between onResume and onPause; onScroll ignores offsets otherwise.
	 */
	private boolean ishaResume = false;
	
	/**
	 * Created only once location permission is available; getLocationList runs the nearby search
	 * on it.
	 */
	private PoiSearch mPoiSearch = null;
	/**
	 * Request code passed to requestPermit and handed back to permissionGranted or
	 * permissionRefuse.
	 */
	private static final int Location = 1;
	
	/**
	 * The same list object is handed to ImagePagerAdapter; initlunboData refills it in place, so
	 * it must never be replaced.
	 */
	private List<LunboListBean.LunboResult> imageIdList = new ArrayList<>();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		
		mainScrollView.getRefreshableView().setOnScrollListener(this);
		lt_title.getBackground().setAlpha(0);

		// Order matters: the adapter must exist before initlunboData's callback notifies it, and
		// init_popMenu fills the option lists that getprdList indexes.
		init_ViewPaper();
		init_popMenu();
		initlunboData();
		
		//定位一下
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and up, location starts here only when requestPermit returns true;
			// otherwise permissionGranted runs the same setup after the user answers.
			boolean isflag = requestPermit(
					Location,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			if (isflag) {
				//注册定位
				initLocattion();
				mPoiSearch = PoiSearch.newInstance();
				mPoiSearch.setOnGetPoiSearchResultListener(this);
			}
		} else {
				//注册定位
			initLocattion();
			// Below API 23 manifest permissions are granted at install, so location starts at
			// once.
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		}

		initView();
	}
	
	public void initView(){
		// Any toggle reloads the shop list so the platform-delivery filter applies immediately.
		cb_iswpao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				getprdList();
			}
		});
	}
	
	@Override
	public void permissionRefuse(int requestCode) {
		super.permissionRefuse(requestCode);
		Toast.makeText(mcontext, "您拒绝了访问位置,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void permissionGranted(int requestCode) {
		super.permissionGranted(requestCode);
		//注册定位
		initLocattion();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(Fragment1.this);
	}
	
	/**
	 * Every message, whatever its what value, triggers the nearby search, the reverse geocode and
	 * a shop list reload; onReceiveLocation posts one after storing each position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//我的收获地址的附近最近的小区 
			getLocationList();
			getprdList();
		}
	};
	
	private void getLocationList(){
		// Runs only after a longitude has been stored; the coordinates are parsed from the
		// preference strings written by onReceiveLocation.
		if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))){
			
			// One GeoCoder serves every fix.
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
			}
			LatLng ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")), Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
			String street = SharePreferenceUtil.getSharedStringData(mcontext, "street");
			// Searches within 1000 m of the stored point, page 1, nearest first, using the stored
			// street as keyword; results arrive in onGetPoiResult.
			mPoiSearch.searchNearby((new PoiNearbySearchOption()).location(ptCenter).pageNum(1).radius(1000).sortType(PoiSortType.distance_from_near_to_far).keyword(street));
			//需要反编号下
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		}
	}
	
	private void getNewVersion(){
		// Asks the server for the current client version and offers the download link from the
		// response in a dialog.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("client_id", "YOUR_CLIENT_ID");
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/getClientVersion", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				VersionBean bean = Tools.getInstance().getGson().fromJson(result, VersionBean.class);
				// Any version string other than exactly "1.6", higher or lower, counts as an
				// update.
				if(!bean.getResult().getVersionNo().equals("1.6")){
					int istrue = bean.getResult().getIsForceUpd();
					final String url = bean.getResult().getDownloadUrl();
					String des = bean.getResult().getUpdDesc();
					// When isForceUpd is 1 the dialog offers only the left button, which opens the
					// link; otherwise the right button opens it and the left one just closes the
					// dialog.
					if(istrue == 1){
						WinDia.showCommenDialog(mcontext, "升级提示框", des,null,
	    		        			"马上更新", "",new WinDia.OnCommonDiaClick() {
	    		                    @Override
	    		                    public void onleftClick() {
	    		                        // Opens the download URL in whatever activity handles
	    		                        // ACTION_VIEW for it.
	    		                        Uri uri = Uri.parse(url);
	    	                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    	                            startActivity(it);
	    		                    }
	    		                    @Override
	    		                    public void onRightClick() {
	    		                    }
	    		                }, true);
					}else{
						WinDia.showCommenDialog(mcontext, "升级提示框", des,null,
	    		        			"稍后更新","确定更新", new WinDia.OnCommonDiaClick() {
	    		                    @Override
	    		                    public void onleftClick() {
	    		                    }
	    		                    @Override
	    		                    public void onRightClick() {
	    		                        Uri uri = Uri.parse(url);
	    	                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    	                            startActivity(it);
	    		                    }
	    		                }, true);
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
	 * 获取轮播图的数据/api/member/buy/getIndexImages
	 */
	private void initlunboData(){
	
		// Requests the first page of up to 5 banner images; access_id is sent only when the stored
		// value is non-empty and not the literal "null".
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
		if(access_id!=null && !"".equals(access_id) && !"null".equals(access_id)){
			paramsMap.put("access_id",access_id);
		}
		paramsMap.put("pageNumber","1");
		paramsMap.put("pageSize","5");  
		BaseRequestParams params=new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getIndexImages",mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String result) {
				LunboListBean lunbobean=Tools.getInstance().getGson().fromJson(result, LunboListBean.class);
					// Clearing and refilling the shared list, then notifying, lets the existing
					// adapter show the new images without being rebuilt.
					imageIdList.clear();
					imageIdList.addAll(lunbobean.getResult());
					imagePagerAdapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches onDweiClick, and result code 1 carries the chosen name in
		// addrName. Storing it makes onGetReverseGeoCodeResult keep this name over later geocoded
		// ones.
		if(requestCode == 1 && resultCode == 1){
			tv_title.setText(data.getStringExtra("addrName"));
			SharePreferenceUtil.setSharedStringData(getActivity(),"addrName",data.getStringExtra("addrName"));
			getprdList();
		}
	}

	/**
	 * 搜索地址
	 * @param view
	 */
	@Event(value={R.id.iv_dingwei,R.id.tv_dingwei,R.id.tv_searchkey},type=View.OnClickListener.class)
	private void onDweiClick(View view){
		Intent intent = new Intent(mcontext, AddrSearchActivity.class);
		startActivityForResult(intent, 1);
	}
	
	@Event(value={R.id.tv_sjflei},type=View.OnClickListener.class)
	private void onsjfenleiClick(View view){
		// Scroll target is lt_top's height less 45dp; e.g. 600px at density 3 gives 600 - 135 =
		// 465px. ltTopheight2 is only logged.
		int ltTopheight = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);
		int ltTopheight2 = Tools.getHeight(lt_top2);
		LLog.v("-----"+ltTopheight + "----" + ltTopheight2);
		// Loads the category list into the shared menu, tags it as list 1 for the item listener,
		// and highlights the previously chosen position.
		popMenu.initListItem(cellList1);
		popCellSelect = 1;
		popMenu.setSelectpos(popType1pos);
		popMenu.showAsDropDown(lt_linepxu);
		mainScrollView.getRefreshableView().smoothScrollTo(0, ltTopheight);
	}
	
	@Event(value={R.id.tv_juli},type=View.OnClickListener.class)
	private void onJuliClick(View view){
		int ltTopheight = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);
		int ltTopheight2 = Tools.getHeight(lt_top2);
		LLog.v("-----"+ltTopheight + "----" + ltTopheight2);
		// Same as the category button but with the distance list, tag 2 and popType2pos.
		popMenu.initListItem(cellList2);
		popCellSelect = 2;
		popMenu.setSelectpos(popType2pos);
		popMenu.showAsDropDown(lt_linepxu);
		mainScrollView.getRefreshableView().smoothScrollTo(0, ltTopheight);
	}
	
	@Event(value={R.id.tv_pjia},type=View.OnClickListener.class)
	private void onpjiaClick(View view){
		int ltTopheight = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);
		int ltTopheight2 = Tools.getHeight(lt_top2);
		LLog.v("-----"+ltTopheight + "----" + ltTopheight2);
		// Same again with the rating order list, tag 3 and popType3pos.
		popMenu.initListItem(cellList3);
		popCellSelect = 3;
		popMenu.setSelectpos(popType3pos);
		popMenu.showAsDropDown(lt_linepxu);
		mainScrollView.getRefreshableView().smoothScrollTo(0, ltTopheight);
	}

	private int getBannerHeight() {
		WindowManager wm = (WindowManager) this.getActivity()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Banner height is 13/32 of the screen width with integer division; e.g. 1080px gives
		// 14040 / 32 = 438px.
		return width * 13 / 32;

	}

	private void setHeight(){
		// Gives lt_goods2 whatever height lt_framhome has left after the list, the category bar
		// and 60dp, so the content fills the frame. E.g. frame 2000, list 1200, bar 150 and 60dp =
		// 180px at density 3 leave 470px; otherwise the filler gets 0.
		int lt_framhomeHeight = Tools.getHeight(lt_framhome);
		int litHeight = Tools.getHeight(lt_goods1);
		int rtHeight = Tools.getHeight(rt_shangjiafenlei);
		int diliverHeight = DensityUtil.dip2px(60);
		if(lt_framhomeHeight > litHeight + rtHeight + diliverHeight){
			int offHeight = lt_framhomeHeight - (litHeight + rtHeight + diliverHeight);
			lt_goods2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, offHeight));
		}else{
			lt_goods2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stopping auto-scroll and clearing the flag keeps the banner and title fade idle while
		// paused; onResume restores both.
		ishaResume = false;
		viewPager.stopAutoScroll();

	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
		ishaResume = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Location started for this view stops with it; the next onViewCreated starts it again.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}
	}
	
	/**
	 *  定位
	 */
	public void initLocattion() {
		//调用百度定位
		// 定位初始化
		try {
			// Each call creates a new client, replaces mLocationClient and registers this
			// fragment, so onDestroyView stops only the latest one. Exceptions are printed and
			// swallowed, leaving no location updates.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);             //打开gps
			option.setCoorType("bd09ll");        //设置坐标类型
			option.setAddrType("all");            //返回的定位结果包含地址信息
			mLocationClient = new LocationClient(mcontext);
			mLocationClient.registerLocationListener(this);
			mLocationClient.setLocOption(option);
			mLocationClient.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 快跑点击时间集合
	 */
	@Event(value = {R.id.kuaipao1 ,R.id.kuaipao2,R.id.kuaipao3,
			R.id.kuaipao4,R.id.kuaipao5,R.id.kuaipao6,R.id.kuaipao7,
			R.id.kuaipao8,R.id.linear_tuijianshop},type = View.OnClickListener.class )
	private void onKuaipaoClick(View view) {
		// Each shortcut opens the list screen with a title and a pos from 1 to 8;
		// linear_tuijianshop sends only a title, so no pos extra is set.
		Intent intent=new Intent(getActivity(), CanYinListActivity.class);
		switch (view.getId()) {
		case R.id.kuaipao1:
			intent.putExtra("title", "餐饮快跑");
			intent.putExtra("pos",1);
			startActivity(intent);
			break;
		case R.id.kuaipao2:
			intent.putExtra("title", "超市购物");
			intent.putExtra("pos",2);
			startActivity(intent);
			break;
		case R.id.kuaipao3:
			intent.putExtra("title", "水果生鲜");
			intent.putExtra("pos",3);
			startActivity(intent);
			break;
		case R.id.kuaipao4:
			intent.putExtra("title", "清真外卖");
			intent.putExtra("pos",4);
			startActivity(intent);
			break;
		case R.id.kuaipao5:
			intent.putExtra("title", "送药上门");
			intent.putExtra("pos",5);
			startActivity(intent);
			break;
		case R.id.kuaipao6:
			intent.putExtra("title", "鲜花蛋糕");
			intent.putExtra("pos",6);
			startActivity(intent);
			break;
		case R.id.kuaipao7:
			intent.putExtra("title", "本地特产");
			intent.putExtra("pos",7);
			startActivity(intent);
			break;
		case R.id.kuaipao8:
			intent.putExtra("title", "我跑生活");
			intent.putExtra("pos",8);
			startActivity(intent);
			break;
			case R.id.linear_tuijianshop:
				intent.putExtra("title", "推荐店铺");
				startActivity(intent);
				break;
		default:
			break;
		}
	}

	/**
	 * 获取商品列表
	 */
	private void getprdList(){
		// Builds the shop search from login id, stored coordinates, the three menu positions and
		// the checkbox, then rebuilds lt_goods1 from the response.
		String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		if(access_id!=null && !"".equals(access_id) && !"null".equals(access_id)){
			paramsMap.put("access_id",access_id);
		}
		Log.e("longitude+",SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")+"=="+SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));
		//首页获取的定位
		paramsMap.put("longitude",SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"));
		paramsMap.put("latitude",SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));
		
		
		// Each bound is sent only when non-empty; e.g. "1000-2000米" sends maxDistance "1" as
		// minDistance and "2" as maxDistance, i.e. minDistance "1" and maxDistance "2".
		if(popType2pos >= 0){
			if(!"".equals(cellList2.get(popType2pos).highId)){
				paramsMap.put("maxDistance", cellList2.get(popType2pos).highId);
			}
			if(!"".equals(cellList2.get(popType2pos).lowId)){
				paramsMap.put("minDistance", cellList2.get(popType2pos).lowId);
			}
		}
		// Positions come only from list clicks and start at 0, so the rating sort with desc or asc
		// is sent on every request.
		if(popType3pos >= 0){
			paramsMap.put("sortType", "starLeval");
			paramsMap.put("orderBy", cellList3.get(popType3pos).Id);
		}
		if(cb_iswpao.isChecked()){
			paramsMap.put("deliveryByPlatform", "1");
		}
		// Position 0 means all categories and sends no shopType; e.g. position 7 sends shopType
		// "8".
		if(popType1pos != 0){
			paramsMap.put("shopType", cellList1.get(popType1pos).Id);
		}
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/searchShops", mcontext,paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
					// Clearing first makes each response replace the rows instead of appending to
					// them.
					lt_goods1.removeAllViews();
					final HomeprdListBean homeprdbean =Tools.getInstance().getGson().fromJson(result, HomeprdListBean.class);
					Log.e("------proLi--", result+"");
					for (int i = 0; i < homeprdbean.getResult().size(); i++) {
						LinearLayout prdview =  (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.fragment1_item, null);
						ImageView iv_prd = (ImageView) prdview.findViewById(R.id.iv_prd);
						TextView tv_prdname = (TextView) prdview.findViewById(R.id.tv_prdname);
						TextView tv_prddistance = (TextView) prdview.findViewById(R.id.tv_prddistance);
						TextView tv_prdxiaoliang = (TextView) prdview.findViewById(R.id.tv_prdxiaoliang);
						TextView tv_prdtime = (TextView) prdview.findViewById(R.id.tv_prdtime);
						TextView tv_wppeisong = (TextView) prdview.findViewById(R.id.tv_wppeisong);
						RatingBar rb_pfen  = (RatingBar) prdview.findViewById(R.id.rb_pfen);
						LinearLayout linear_activity  = (LinearLayout)  prdview.findViewById(R.id.linear_activity);

						x.image().bind(iv_prd, Utils.BaseImgUrl + homeprdbean.getResult().get(i).getShopImage(),imageOptions);
						tv_prdname.setText(homeprdbean.getResult().get(i).getShopName());
						tv_prddistance.setText("距离："+homeprdbean.getResult().get(i).getDistance()+"km");
						tv_prdxiaoliang.setText("月销 "+homeprdbean.getResult().get(i).getMonthSoldNum());
						rb_pfen.setRating(homeprdbean.getResult().get(i).getFoodStar());
						linear_activity.removeAllViews();
						if(homeprdbean.getResult().get(i).getActivities().size()>0){
							for (int j = 0; j < homeprdbean.getResult().get(i).getActivities().size(); j++) {
								LinearLayout activityview =  (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.fragment_activity_item, null);
								TextView tv_activity = (TextView) activityview.findViewById(R.id.tv_descrip);
								ImageView iv_icon = (ImageView) activityview.findViewById(R.id.iv_activityicon);
								// Activity types 1 and 2 get their own icons; any other type gets
								// the third.
								if(homeprdbean.getResult().get(i).getActivities().get(j).getActivityType()==1){
									iv_icon.setBackgroundResource(R.drawable.icon_shou);
								}else if(homeprdbean.getResult().get(i).getActivities().get(j).getActivityType()==2){
									iv_icon.setBackgroundResource(R.drawable.pic_iconjian);
								}else {
									iv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
								}
								tv_activity.setText(homeprdbean.getResult().get(i).getActivities().get(j).getDescription());
								linear_activity.addView(activityview);
							}
						}
						tv_prdtime.setText("起送￥"+homeprdbean.getResult().get(i).getStartPrice()+" |配送￥"+homeprdbean.getResult().get(i).getDeliveryFee()+" | "+homeprdbean.getResult().get(i).getDeliveryTime()+"分钟送达");
						// Only "0" hides the platform-delivery badge; INVISIBLE keeps its space in
						// the row.
						if("0".equals(homeprdbean.getResult().get(i).getDeliveryByPlatform())){
							tv_wppeisong.setVisibility(View.INVISIBLE);
						}
						// The index is copied into a final local so each row's listener opens the
						// shop at its own position in this response.
						final int positon=i;
						prdview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//商家详情
								Intent intent=new Intent(mcontext, ShopActivity.class);
								intent.putExtra("shopUid",homeprdbean.getResult().get(positon).getUid());
								intent.putExtra("shopName",homeprdbean.getResult().get(positon).getShopName());
								intent.putExtra("distance",homeprdbean.getResult().get(positon).getDistance());
								startActivity(intent);
							}
						});
						lt_goods1.addView(prdview);
					}
					// Runs after the rows are added so the filler below is recomputed from the
					// rebuilt list.
					setHeight();
			}
		});
	}
	
	private void init_ViewPaper(){
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// Sets the banner height from the screen width before the pager is laid out.
		ViewGroup.LayoutParams pp = rt_viewpaper.getLayoutParams();
		pp.height = getBannerHeight();
		rt_viewpaper.setLayoutParams(pp);
		
    	imagePagerAdapter = new ImagePagerAdapter(mcontext,imageIdList);
    	viewPager.setAdapter(imagePagerAdapter);
		indicator.setViewPager(viewPager);
		indicator.setRadius(DensityUtil.dip2px(5));
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setStrokeWidth(DensityUtil.dip2px(1));
		indicator.setSnap(true);
		// Pages change every 2000 ms and wrap around from the last page to the first.
		viewPager.setInterval(2000);
		viewPager.setSlideBorderMode(0);
		viewPager.setCycle(true);
		viewPager.setBorderAnimation(true);
		
		// Only pull-down is enabled, so the pull-up handler is never reached.
		mainScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mainScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MyScrollView> refreshView) {
				// Each pull starts a new GetDataTask, which ends the refresh indicator when it
				// finishes.
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MyScrollView> refreshView) {
			}
		});
	}
	
	private void init_popMenu() {
		// Lists are cleared first so repeated calls do not duplicate options.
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
		item7.name = "我跑生活";
		// This option's Id is "8", matching the pos that kuaipao8 sends; no option uses 7.
		item7.Id = "8";
		cellList1.add(item0);
		cellList1.add(item1);
		cellList1.add(item2);
		cellList1.add(item3);
		cellList1.add(item4);
		cellList1.add(item5);
		cellList1.add(item6);
		cellList1.add(item7);
		
		cellList2.clear();
		PopItem item_00 = new PopItem();
		item_00.name = "全部";

		PopItem item_01 = new PopItem();
		item_01.name = "0-1000米";
		// highId and lowId become maxDistance and minDistance in getprdList; an empty string means
		// that bound is not sent.
		item_01.highId = "1";
		item_01.lowId = "";

		PopItem item_02 = new PopItem();
		item_02.name = "1000-2000米";
		item_02.highId = "2";
		item_02.lowId = "1";

		PopItem item_03 = new PopItem();
		item_03.name = "2000米以上";
		item_03.highId = "";
		item_03.lowId = "2";

		cellList2.add(item_00);
		cellList2.add(item_01);
		cellList2.add(item_02);
		cellList2.add(item_03);
		
		cellList3.clear();
		PopItem item_001 = new PopItem();
		item_001.name = "评价最高";
		// Id is sent as orderBy: "desc" for highest rating first, "asc" for lowest.
		item_001.Id = "desc";
		PopItem item_002 = new PopItem();
		item_002.name = "评价最低";
		item_002.Id = "asc";
		cellList3.add(item_001);
		cellList3.add(item_002);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// The menu is as wide as the screen and starts with the placeholder item.
    	popMenu = new PopMenu(getActivity(),dm.widthPixels);
    	popMenu.addItems(strYyshang);
    	popMenu.setOnItemClickListener(popmenuItemClickListener);
	}
	
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// popCellSelect routes the click to the list that was shown; if it is still -1, no
			// position changes but the list still reloads.
			if(popCellSelect == 1){
				popType1pos = position;
				if(position == 0){
					// Position 0 restores the default button label rather than showing "全部".
					tv_sjflei.setText("商家分类");
				}else{
					tv_sjflei.setText(cellList1.get(position).name);
				}
			}else if(popCellSelect == 2){
				popType2pos = position;
				tv_juli.setText(cellList2.get(position).name);
			}else if(popCellSelect == 3){
				popType3pos = position;
				tv_pjia.setText(cellList3.get(position).name);
			}
			popMenu.dismiss();
			getprdList();
		};
	};
	
private int ltTopxuanfuhght = 0;
	
	@Override
	public void onScroll(int scrollY) {
		if(ishaResume){
			// fadeDistance (h below) is the banner height less the title bar height. It is the scroll
			// distance at which the title bar becomes fully opaque.
			int fadeDistance = Tools.getHeight(rt_viewpaper) - Tools.getHeight(lt_title);
			// Alpha is scrollY * 255 / fadeDistance; e.g. banner 438 and title 150 give 288, so
			// scrollY 144 gives 144 * (100/288) * 255 / 100 = 127.
			double duibidu =  (double)100 / (double)fadeDistance;
			if (scrollY > fadeDistance) {
				lt_title.getBackground().setAlpha(255);
				tv_title.getBackground().setAlpha(0);
			}else{
				// While the pop-up is open the title bar stays opaque so the menu below it is not
				// drawn over a transparent header.
				if(!popMenu.isShow()){
					tv_title.getBackground().setAlpha(255);
					lt_title.getBackground().setAlpha((int)(scrollY * duibidu * 255 / 100));
				}else{
					lt_title.getBackground().setAlpha(255);
					tv_title.getBackground().setAlpha(0);
				}
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// Title precedence: a stored addrName wins, then the first POI name if it is non-empty;
		// otherwise the title is left unchanged.
		List<PoiInfo> infolist = reverseGeoCodeResult.getPoiList();
		//如果有改地址就取改地址
		if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(getActivity(), "addrName"))){
			tv_title.setText(SharePreferenceUtil.getSharedStringData(getActivity(), "addrName"));
		}else if(infolist != null && !infolist.isEmpty()){
			String addrName = infolist.get(0).name == null ? "" : infolist.get(0).name;
			if(!addrName.equals("")){
				tv_title.setText(infolist.get(0).name);
			}
		}
		LLog.v("-----：" + reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getBusinessCircle());
		// The null check sits in the loop condition, so a null POI list skips the logging.
		for(int i=0; infolist != null && i<infolist.size(); i++){
			LLog.v("-----：" + infolist.get(i).address + "--------" + infolist.get(i).name);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stores the position under "lontitude" and "latitude"; those exact keys are what
		// getLocationList and getprdList read. Concatenating with "" turns a null city, province,
		// address or street into the string "null".
		if (location != null) {
			try {
				StringBuffer sb = new StringBuffer(512);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());

				SharePreferenceUtil.setSharedStringData(mcontext, "lontitude", location.getLongitude() + "");
				//储存纬度
				SharePreferenceUtil.setSharedStringData(mcontext, "latitude", location.getLatitude() + "");
				// Only the log text depends on the location type: GPS results add speed and
				// satellite count, network results add the address.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());// 单位：公里每小时
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
				}
				SharePreferenceUtil.setSharedStringData(mcontext, "city", location.getCity() + "");
				SharePreferenceUtil.setSharedStringData(mcontext, "province", location.getProvince() + "");
				SharePreferenceUtil.setSharedStringData(mcontext, "address", location.getAddrStr() + "");
				SharePreferenceUtil.setSharedStringData(mcontext, "street", location.getStreet() + "");
				Log.v("定位", sb.toString());
				// Posting here makes every received position trigger a search and a list reload;
				// the handler ignores the value 100.
				handler.sendEmptyMessage(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Latest client created by initLocattion; onDestroyView unregisters and stops it.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Created on first use by getLocationList and reused for every later position.
	 */
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	
	/**
	 * Pull-to-refresh worker; onPostExecute ends the refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(2000);
				// These calls only start the HTTP requests, so the indicator ends after the
				// two-second wait and not when the responses arrive.
				getprdList();
				initlunboData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the main thread, where the refresh view can be updated.
			mainScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
