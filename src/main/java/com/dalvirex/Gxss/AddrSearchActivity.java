/*
 * Lets the user pick an address, either from places near the stored coordinates or from a keyword
 * search inside a chosen city, and returns the pick to the calling screen. On start it
 * reverse-geocodes the saved "latitude"/"lontitude" values to fill the list and header. Typing
 * switches the same list to paged city POI search, and pulling from the end loads the next page.
 * Tapping the city name fetches every city from the server, sorts them by pinyin and lets the user
 * jump by letter. Both the list and the result callbacks share infolist and page, and a chosen
 * place is saved to shared preferences before finishing with result code 1.
 */
package com.dalvirex.Gxss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.adapter.SortAdapter;
import com.dalvirex.Gxss.bean.CityListBean;
import com.dalvirex.Gxss.center.address.AddAddressActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.CharacterParser;
import com.dalvirex.utils.PinyinComparator;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.SideBar;
import com.dalvirex.utils.SortModel;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own listener for pull-to-refresh, reverse geocoding and POI search, so each search
 * answer lands in one of the onGet... methods below.
 */
public class AddrSearchActivity extends BaseActivity implements
        OnRefreshListener2<ListView>, OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    private SearchAdapter adapter;
    /**
     * Backing list for SearchAdapter, shared by the reverse-geocode result (nearby places) and the
     * keyword search results; each source clears it before filling it, so only one source is shown
     * at a time.
     */
    List<PoiInfo> infolist = new ArrayList<PoiInfo>();
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_area2)
    private TextView tv_area2;
    @ViewInject(R.id.list_city)
    private ListView listView_city;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    private SortAdapter sortAdapter;
    @ViewInject(R.id.tv_city)
    private TextView tv_allcity;
    @ViewInject(R.id.linear_top)
    private LinearLayout linear_top;
    @ViewInject(R.id.layout_bottom)
    private FrameLayout layout_bottom;
    /**
     * Raw server city list, refilled on each tap of the city name and then turned into
     * SourceDateList.
     */
    private List<CityListBean.CityList> cityLists = new ArrayList<CityListBean.CityList>();
    private String datatype = null;
    /**
     * Current keyword-search page; reset to 1 for each new keyword and raised by one per pull, and
     * onGetPoiResult appends rather than replaces while it is above 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Created lazily on the first reverse geocode so it is only built when stored coordinates
     * exist; onDestroy checks it for null for the same reason.
     */
    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrsearch_list);
        setTitleWithBack("");
        if (getIntent().hasExtra("datatype")) {
            datatype = getIntent().getStringExtra("datatype");
        }
        // A city chosen earlier by tapping a place ("checkcity") wins over the stored "city"
        // value, so the search scope survives between visits.
        String checkCity = SharePreferenceUtil.getSharedStringData(getApplicationContext(), "checkcity");
        if (checkCity != null && !checkCity.isEmpty()) {
            tv_allcity.setText("" + checkCity);
        } else {
            tv_allcity.setText("" + SharePreferenceUtil.getSharedStringData(getApplicationContext(), "city"));
        }
        // initView must run before getLocationList, because the reverse-geocode callback notifies
        // the adapter that initView creates.
        initView();
        getLocationList(true);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置; before the city list has come there is nothing to scroll
                int position = sortAdapter == null ? -1 : sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView_city.setSelection(position);
                }

            }
        });

        listView_city.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped city becomes the scope of every later keyword search, since
                // searchPlace reads tv_allcity; the panels swap back to the search view.
                tv_allcity.setText(((SortModel) sortAdapter.getItem(position)).getName());
                linear_top.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.GONE);
            }
        });
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Tapping the city name hides the search panel, shows the city panel, and requests the
        // full city list each time.
        tv_allcity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                linear_top.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.VISIBLE);
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/getAllCity", mcontext, paramsMap);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                    @Override
                    public void successEnd(String result) {
                        Log.e("------allcity------", result);
                        // The answer is parsed with Gson into CityListBean and the previous cities
                        // are dropped, so repeated taps do not pile up duplicates.
                        CityListBean cityListBean = Tools.getInstance().getGson().fromJson(result, CityListBean.class);
                        cityLists.clear();
                        cityLists.addAll(cityListBean.getResult().getCityList());
                        // The city list is rebuilt from this answer alone. Each name is then
                        // sorted by pinyin so the SideBar letters line up with sections.
                        SourceDateList = filledData(cityLists);
                        sortAdapter = new SortAdapter(AddrSearchActivity.this, SourceDateList);
                        // Sorting happens before the adapter is attached to the list, so the first
                        // draw already shows the pinyin order the SideBar expects.
                        Collections.sort(SourceDateList, pinyinComparator);
                        listView_city.setAdapter(sortAdapter);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        });
    }

    @Event(value = {R.id.linear_currentLayout_search})
    private void onDweiClick(View view) {
        // Opens the map picker; its result arrives in onActivityResult under request code 1.
        Intent intent = new Intent(mcontext, AddrSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Event(value = {R.id.tv_add})
    private void onaddressClick(View view) {
        // Opens the add-address screen under the same request code 1, so onActivityResult treats
        // both screens alike.
        Intent intent = new Intent(mcontext, AddAddressActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with request code 1. Only result code 1 is forwarded, and
        // only "addrName" is passed on, not "address"; a map pick's coordinates are stored first.
        if (requestCode == 1 && resultCode == 1) {
            // Only a result that carries "latitude" overwrites the stored coordinates; the same
            // two keys feed getLocationList and searchPlace on later visits.
            if (data.hasExtra("latitude")) {
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "latitude", data.getStringExtra("latitude"));
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "lontitude", data.getStringExtra("longitude"));
            }
            Intent mdata = new Intent();
            mdata.putExtra("addrName", data.getStringExtra("addrName"));
            setResult(1, mdata);
            finish();
        }
    }


    /**
     * Builds one SortModel per city, naming it and tagging it with the upper-case first letter of
     * its pinyin; for example a name whose pinyin starts with "b" gets "B", while one starting
     * with a digit or other sign gets "#".
     */
    private List<SortModel> filledData(List<CityListBean.CityList> cityLists2) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < cityLists2.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityLists2.get(i).getCityName());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(cityLists2.get(i).getCityName());
            // Only the first pinyin character decides the section letter.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Looks up places near the stored coordinates, with the answer arriving in
     * onGetReverseGeoCodeResult; the flag decides whether the loading indicator appears, which is
     * skipped when the user clears the search box.
     */
    private void getLocationList(boolean isShowLoding) {
        // The check is made on "lontitude" only, yet both stored values are parsed below with
        // Double.valueOf.
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            // One GeoCoder serves every lookup; onDestroy releases it.
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            LatLng ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")), Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            if (isShowLoding) {
                onLoading();
            }
        } else {
            WinToast.toast(Utils.context, "定位失败");
        }
    }

    /**
     * Wires the search box and the result list; pull-to-refresh starts disabled because nearby
     * places come in one batch with no pages.
     */
    private void initView() {
        et_search.addTextChangedListener(textWatcher);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search or go key restarts the search at page 1 with an emptied list, the
                // same steps afterTextChanged takes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    page = 1;
                    infolist.clear();
                    adapter.notifyDataSetChanged();
                    searchPlace();

                }
                // Returning false lets the editor keep its default handling of the key.
                return false;
            }
        });


        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        mlistView.setMode(Mode.DISABLED);
        mlistView.setOnRefreshListener(this);
    }

    /**
     * Runs a keyword POI search in the city shown in tv_allcity for the current page; nothing is
     * sent when the box fails Utils.isStrCanUse, and the search also needs stored coordinates even
     * though it does not use them.
     */
    private void searchPlace() {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(tv_allcity.getText().toString().trim()).keyword(et_search.getText().toString().trim()).pageNum(page));
                // The indicator shown here is closed by onLoadComplete in whichever result
                // callback answers.
                onLoading();
            } else {
                WinToast.toast(Utils.context, "定位失败");
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {// 根据输入内容刷新listview

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Each edit starts a fresh search from page 1; clearing the box goes back to the
        // nearby-places list and turns paging off again.
        public void afterTextChanged(Editable s) {
            if (Utils.isStrCanUse(et_search.getText().toString())) {
                iv_clear.setVisibility(View.VISIBLE);
                // Paging is only possible from the end of the list, so only onPullUpToRefresh
                // fires in practice while searching.
                mlistView.setMode(Mode.PULL_FROM_END);
                page = 1;
                infolist.clear();
                adapter.notifyDataSetChanged();
                searchPlace();

                if (infolist.size() > 0) {
                }
            } else {
                // Refills the list with nearby places without showing the loading indicator.
                getLocationList(false);
                iv_clear.setVisibility(View.INVISIBLE);
                mlistView.setMode(Mode.DISABLED);
            }
        }
    };

    @Event(value = R.id.iv_clear)
    private void onClearClick(View view) {
        et_search.setText("");
    }

    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;

    private PinyinComparator pinyinComparator;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPoiSearch is built in onCreate, so it needs no null check, unlike the lazily built
        // GeoCoder.
        mPoiSearch.destroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    /**
     * Same steps as onPullUpToRefresh; with a usable keyword it asks for the next page, otherwise
     * it only stops the refresh spinner so the list does not stay stuck.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            page++;
            searchPlace();
        } else {
            mlistView.onRefreshComplete();
        }
    }

    /**
     * Pulling from the end loads the next page; for example, after two pulls page is 3 and the new
     * results are appended after the first two pages.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            page++;
            searchPlace();
        } else {
            mlistView.onRefreshComplete();
        }
    }

    /**
     * No forward geocoding is ever requested here; this only closes the indicator and spinner in
     * case the callback arrives.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();

    }

    @Override
    public void onGetReverseGeoCodeResult(
            ReverseGeoCodeResult reverseGeoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // Nearby places replace whatever the list held before, including any keyword results.
        List<PoiInfo> minfolist = reverseGeoCodeResult.getPoiList();
        infolist.clear();
        // A null POI list leaves the list emptied and the header not updated.
        if (minfolist != null) {
            // The first nearby place fills the header, so the header shows the closest match the
            // geocoder gave.
            if (Utils.isListCanUse(minfolist)) {
                tv_area.setText(minfolist.get(0).name);
                tv_area2.setText(minfolist.get(0).address);
            }
            infolist.addAll(minfolist);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // A null or not-found answer leaves the list as it was, and other error codes are also
        // ignored; in every case the indicator and spinner are already closed above.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> minfolist = result.getAllPoi();
            if (minfolist != null) {
                // Page 1 replaces the list and later pages add to it, which keeps earlier pages
                // visible while scrolling.
                if (page == 1)
                    infolist.clear();
                infolist.addAll(minfolist);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // Turns a place detail answer into a one-field PoiInfo with name and address only, with no
        // location set.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            PoiInfo mpoiinfo = new PoiInfo();
            mpoiinfo.name = result.getName();
            mpoiinfo.address = result.getAddress();
            if (page == 1)
                infolist.clear();
            infolist.add(mpoiinfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    /**
     * Inner class, so it reads the activity's infolist directly and can finish the activity when a
     * row is tapped.
     */
    public class SearchAdapter extends BaseAdapter {

        private Context context;


        public SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows infolist, so callers must notify the adapter after each change to
            // that list.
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
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are reused when offered, so the texts and click handler are set again for each
            // position.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_addrsearch_list, null);
            }
            TextView tv_title = (TextView) view.findViewById(R.id.tv_area);
            TextView tv_title2 = (TextView) view.findViewById(R.id.tv_area2);
            tv_title.setText(infolist.get(position).name);
            tv_title2.setText(infolist.get(position).address);
            // A new handler per bind ties the tap to the row's current position in infolist.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saving the city and coordinates here makes the next visit start from this
                    // place and this city.
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "checkcity", "" + tv_allcity.getText().toString().trim());//当前选择的城市
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "latitude", "" + infolist.get(position).location.latitude);
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "lontitude", "" + infolist.get(position).location.longitude);
                    Log.e("======weizhi========", infolist.get(position).location.longitude + "===="
                            + infolist.get(position).location.latitude);
                    Intent data = new Intent();
                    data.putExtra("addrName", infolist.get(position).name);
                    data.putExtra("address", infolist.get(position).address);
                    // Result code 1 matches what onActivityResult forwards, so a caller reached
                    // through another search screen gets the same answer shape.
                    setResult(1, data);
                    finish();
                }
            });
            return view;
        }
    }
}
