/*
 * Lets the user pick a place near a map point and hands it back to the caller. The map opens at
 * the user's position. Each time a map change ends with a new centre, getLocationList sends a
 * reverse-geocode request for that centre, and onGetReverseGeoCodeResult refills infolist, which
 * SearchAdapter shows under the map. Tapping a row puts the place's name, address and coordinates
 * into the result intent and closes the screen. The GeoCoder, PoiSearch and map view are released
 * in onDestroy, and every search callback first ends the loading indicator and any refresh in
 * progress.
 */
package com.dalvirex.Gxss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AddrSelectActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    private SearchAdapter adapter;
    /**
     * Shared list of places: the search callbacks rewrite it and SearchAdapter reads it directly,
     * so each change must be followed by notifyDataSetChanged for the rows to match.
     */
    List<PoiInfo> infolist = new ArrayList<>();
    /**
     * Checked by the POI callbacks: at 1 a result replaces infolist, at any other value it is
     * appended.
     */
    private int page = 1;
    private int pageSize=10;
    GeoCoder mSearch = null;

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        setTitleWithBack("更多地址");

        initView();
        // Passing 0 for both coordinates makes getLocationList fall back to the position stored in
        // preferences.
        getLocationList(true,0d,0d);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The click position is taken as one past the infolist index, so position 1 reads
                // infolist[0]. The coordinates travel as decimal strings, and the caller receives
                // result code 1.
                data.putExtra("addrName",infolist.get(position-1).name);
                data.putExtra("address",infolist.get(position-1).address);
                data.putExtra("longitude", "" + infolist.get(position - 1).location.longitude);
                data.putExtra("latitude", "" + infolist.get(position - 1).location.latitude);
                setResult(1, data);
                finish();
            }
        });
    }
    /**
     * Starts a reverse-geocode lookup of places near a point, and the list fills later in
     * onGetReverseGeoCodeResult. A 0 in lat or lon means the stored position is used instead. When
     * the stored longitude is not usable, nothing is requested and a failure toast shows.
     */
    private void getLocationList(boolean isShowLoding,Double lat,Double lon){
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            // One GeoCoder serves every map move, each move issuing its own request; onDestroy
            // releases it.
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            LatLng ptCenter = null;

            if (0 != lat && 0 != lon){
                ptCenter = new LatLng(lat,lon);
            }else {
                ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")), Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            }
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

            // The loading indicator shown here is closed by whichever search callback fires next.
            if(isShowLoding){
                onLoading();
            }
        }else {
            WinToast.toast(Utils.context, "定位失败");
        }
    }

    private void initView() {
        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        // Pulling is turned off, so the refresh callbacks below fire only if this mode is changed.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        mlistView.setOnRefreshListener(this);
        // Opens the map centred on the coordinates from Utils.getLat and Utils.getLon, parsed from
        // strings, at zoom level 18.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Utils.getLat(mcontext)), Double.parseDouble(Utils.getLon(mcontext))), 18);
        bmapView.getMap().animateMapStatus(mapStatusUpdate);
        bmapView.showZoomControls(false);

        // From here on, each finished map change that moves the centre triggers a new lookup.
        bmapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    /**
     * Remembers the map centre when a change begins and compares it with the centre when it ends.
     * Only a real move reissues the search, so a change that leaves the target exactly equal sends
     * no request. onMapStatusChangeFinish relies on onMapStatusChangeStart having set startLng
     * first.
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        LatLng startLng;
        LatLng finishLng;

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         * @param status 地图状态改变开始时的地图状态
         */
        public void onMapStatusChangeStart(MapStatus status) {
            startLng = status.target;
        }

        /**
         * 地图状态改变结束
         * @param status 地图状态改变结束后的地图状态
         */
        public void onMapStatusChangeFinish(MapStatus status) {
            finishLng = status.target;
            if (startLng.latitude != finishLng.latitude ||
                    startLng.longitude != finishLng.longitude) {
                LatLng mCenterLatLng = status.target;
                double lat = mCenterLatLng.latitude;
                double lng = mCenterLatLng.longitude;
                getLocationList(true,lat,lng);
            }

        }

        /**
         * 地图状态因某种操作变化。
         * @param status 地图状态改变时的地图状态
         */
        public void onMapStatusChange(MapStatus status) {
        }
    };

    private void searchPlace() {
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Renders each infolist entry with the place name above its address and keeps no data of its
     * own. Recycled row views are reused, and only their two texts are reset.
     */
    public class SearchAdapter extends BaseAdapter {
        private Context context;

        public SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return infolist.size();
        }

        @Override
        public Object getItem(int position) {
            return infolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_addrsearch_list, null);
            }

            TextView tv_title = (TextView)view.findViewById(R.id.tv_area);
            TextView tv_title2 = (TextView)view.findViewById(R.id.tv_area2);
            tv_title.setText(infolist.get(position).name);
            tv_title2.setText(infolist.get(position).address);

            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view and both search objects are released here. mPoiSearch always exists at this
        // point because onCreate builds it.
        bmapView.onDestroy();
        // No GeoCoder is made while no location is stored.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mPoiSearch.destroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ends the pull animation at once and reloads nothing.
        mlistView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // Each reverse-geocode result replaces the whole list, so only places near the latest map
        // centre are shown. A null POI list leaves the list empty.
        List<PoiInfo> minfolist = reverseGeoCodeResult.getPoiList();
        infolist.clear();
        if(minfolist!=null){
            infolist.addAll(minfolist);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // A missing or not-found result keeps the current rows. Any error other than NO_ERROR also
        // changes nothing.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> minfolist = result.getAllPoi();
            if(minfolist!=null){
                if(page==1 ){
                    infolist.clear();
                }
                infolist.addAll(minfolist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The detail result becomes a single row that holds only its name and address.
            PoiInfo mpoiinfo = new PoiInfo();
            mpoiinfo.name = result.getName();
            mpoiinfo.address = result.getAddress();
            if (page==1 ) {
                infolist.clear();
            }
            infolist.add(mpoiinfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }
}
