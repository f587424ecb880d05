/*
 * Shows the signed-in user's saved delivery addresses in a pull-to-refresh list. From the list the
 * user can set an address as the default, delete one, open one for editing or add a new one. When
 * the screen is opened with the isselectaddr extra, the user can instead pick an address and
 * return it to the caller. Every load and every change posts to a server endpoint with the
 * access_id read from shared preferences. Set-default and delete both end by calling
 * initdizhiData, so the list shows the server's state rather than local edits, and only that
 * success callback refills the dataList the adapter draws.
 */
package com.dalvirex.Gxss.center.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.MyaddrlistBean;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  我的地址管理
 */
public class MyAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private int currIndex =1;
    /**
     * True only when the starting intent carried isselectaddr=true; it turns a row tap into a
     * selection that finishes this screen.
     */
    private boolean isselectaddr;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;

    /**
     * Backing list for MAdapter; it is cleared and refilled on each successful load, never edited
     * in place.
     */
    private List<MyaddrlistBean.AddrResult> dataList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddresslist_activity);
        setTitleWithBack("收获地址");
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // Only pulling from the start is enabled, matching a load whose request has no page
        // parameter and fetches the whole list at once.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        isselectaddr=getIntent().getBooleanExtra("isselectaddr",false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not only in onCreate, performs the first load and also shows
        // addresses added or edited in AddAddressActivity once the user returns.
        initdizhiData();
    }
    /**
     * 刷新列表
     * */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initdizhiData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
    /**
     * 我的地址管理
     */
    private void initdizhiData() {
        Map<String , Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // The request carries only access_id, so one response holds the user's full address list.
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/address/findMyAddressList", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Stops the pull indicator whether this load came from a pull, from onResume, or
                // from a set-default or delete.
                listView.onRefreshComplete();
                MyaddrlistBean bean = Tools.getInstance().getGson().fromJson(result, MyaddrlistBean.class);
                // Clear then addAll replaces the rows with the server's copy, so a deleted address
                // disappears and a new default is marked without local bookkeeping.
                dataList.clear();
                dataList.addAll(bean.getResult());
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
    /**
     * 设置为默认收货地址
     * */
    private void setMoren(final int pos) {
        Map<String , Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // pos indexes dataList as it was when the row was drawn; the server is given the address
        // uid, not the position.
        paramsMap.put("addressUid", dataList.get(pos).getUid() );
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/address/setDefault", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Reloading rather than flipping flags locally lets the server's answer also clear
                // the previous default's isDefault.
                initdizhiData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
    /**
     * 删除
     * */
    private void setDel(final int pos){
        Map<String , Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("addressUid", dataList.get(pos).getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/address/deleteAddress", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.makeText(Utils.context,"删除成功").show();
                // The deleted row disappears through this reload; dataList itself is not edited
                // here.
                initdizhiData();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    class MAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so each listener
            // below is bound to exactly this position.
            View view = mInflater.inflate(R.layout.myaddresslist_activity_item,null);
            TextView tv_name_phone = (TextView) view.findViewById(R.id.tv_name_phone);
            TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            TextView tv_bianji= (TextView) view.findViewById(R.id.tv_bianji);
            TextView tv_shanchu= (TextView) view.findViewById(R.id.tv_shanchu);
            final CheckBox rb_moren = (CheckBox) view.findViewById(R.id.rb_moren);
            tv_name_phone.setText(dataList.get(position).getContact()+"  "+dataList.get(position).getTelephone());
            tv_addr.setText(dataList.get(position).getAddress()+" "+dataList.get(position).getAddrDetail());
            // An isDefault of "1" checks the box; any other value leaves it unchecked.
            if (dataList.get(position).getIsDefault().equals("1"))
                rb_moren.setChecked(true);
            else
                rb_moren.setChecked(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick (View v) {
                    // Outside selection mode a row tap does nothing. In selection mode it returns
                    // result code 1 with the uid and with address and detail joined with no
                    // separator (the row text uses a space), then closes.
                    if (isselectaddr){
                        Intent data = new Intent();
                        data.putExtra("addressuid",dataList.get(position).getUid());
                        data.putExtra("address",dataList.get(position).getAddress() + dataList.get(position).getAddrDetail());
                        setResult(1, data);
                        finish();
                    }
                }
            });
            rb_moren.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick (View v) {
                    // The CheckBox has already toggled itself when this runs. With a single
                    // address, or when the tapped one is already default, nothing is sent and the
                    // redraw resets the box from isDefault, so tapping the checked default does
                    // not leave it unchecked. Otherwise setMoren asks the server, and its reload
                    // redraws every box.
                    if (dataList.size()==1 || dataList.get(position).getIsDefault().equals("1")){
                        adapter.notifyDataSetChanged();
                    }else
                        setMoren(position);
                }
            });

            tv_bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext,AddAddressActivity.class);
                    // 传对象
                    intent.putExtra("listdata", dataList.get(position));
                    startActivity(intent);
                }
            });
            tv_shanchu.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick (View v) {
                    // Deletion happens only from the right-hand button of this confirm dialog; the
                    // left-hand callback is empty.
                    WinDia.showCommenDialog(mcontext, "确定删除么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                        @Override public void onleftClick () {

                        }
                        @Override public void onRightClick () {
                            setDel(position);
                        }
                    }, false);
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
            return position;
        }
    }

    /**
     * xUtils binds this handler to tv_add through the annotation; the new address appears through
     * the onResume reload.
     */
    @Event(value = {R.id.tv_add},type = View.OnClickListener.class)
    private void onAddaddressClick(View view){
        startActivity(new Intent(MyAddressActivity.this, AddAddressActivity.class));
    }
}
