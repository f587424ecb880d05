/*
 * Wallet screen that shows the member's balance and a paged log of recharges and spends. The
 * balance and the log pages come from two separate posts. Pulls move currIndex through the log;
 * page 1 replaces dataList and later pages append to it. The recharge button opens the amount
 * input screen, and coming back here runs onResume again. Each log row labels the trade by its
 * type code and shows its order number, time and amount.
 */
package com.dalvirex.Gxss.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.CzhijluBean;
import com.dalvirex.Gxss.bean.ShopinfoResultBean;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;


public class QianBaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    private MAdapter adapter;
    /**
     * Log entries the adapter reads by position; only the initData callback fills them.
     */
    private List<CzhijluBean.CzhiResult> dataList = new ArrayList<>();
    /**
     * One-based page of the trade log, sent as pageNumber.
     */
    private int currIndex = 1;
    private List list = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myqianbao_activity);
        setTitleWithBack("我的钱包");
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // Both pull gestures are enabled; nothing loads in onCreate because onResume follows it
        // and starts both requests.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setLongClickable(true);

    }


    @Event(value = R.id.btn_chongzhi, type = View.OnClickListener.class)
    private void onChongzhiClick(View view) {
        startActivity(new Intent(this, InputQianbaoActivity.class));
    }

    /**
     * Both requests are made in onResume, so they are sent again on every return to this screen,
     * including after InputQianbaoActivity closes. The log starts again from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMemberInfo();
        currIndex = 1;
        initData();
    }

    private void getMemberInfo() {
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // A missing, empty or literal "null" access id skips the request, leaving the balance text
        // as the layout set it.
        if (access_id == null || "".equals(access_id) || "null".equals(access_id)) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext, paramsMap);
        // The loading state opened here is closed at the start of the success callback.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                ShopinfoResultBean userinfobean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);
                // The balance is shown as the ￥ sign followed by the server's money value as
                // returned.
                tv_money.setText("￥"+userinfobean.getResult().getMoney());
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incrementing first makes the request ask for the next page, e.g. pageNumber 2 after the
        // first page.
        currIndex++;
        initData();
    }


    private void initData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // No access id check is made here, so the stored value is sent as read.
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("pageNumber", "" + currIndex);
        paramsMap.put("pageSize", "10");
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/trade/getMyTradeLog", mcontext, paramsMap);
        // Unlike getMemberInfo, there is no onLoading/onLoadComplete pair here. Only the pull view's
        // own indicator is ended.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                LLog.v("--------------------------------===================================================================");
                // Ends the pull indicator so another pull can start.
                listView.onRefreshComplete();
                CzhijluBean bean = Tools.getInstance().getGson().fromJson(result, CzhijluBean.class);
                // Page 1 replaces the log, so each return to the screen and each pull-down starts
                // from a fresh list; other pages append.
                if (1 == currIndex) {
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

    /**
     * Adapter over the enclosing activity's dataList; its count follows that list.
     */
    class MAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView.
            View view = mInflater.inflate(R.layout.item_czhijyjlu, null);

            TextView tv_czhidhao = (TextView) view.findViewById(R.id.tv_czhidhao);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);

            // Type code "1" marks a recharge and any other value is labelled as spending; both
            // labels are followed by the order number.
            if(dataList.get(position).getTradeType().equals("1")){
                tv_czhidhao.setText("充值-交易单号"+dataList.get(position).getOrderSn());
            }else{
                tv_czhidhao.setText("消费-交易单号"+dataList.get(position).getOrderSn());
            }
            tv_date.setText(dataList.get(position).getAddTime());
            // The amount string is shown as received, without the currency sign used for the
            // balance.
            tv_money.setText(dataList.get(position).getAmount());


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            return view;
        }
    }
}
