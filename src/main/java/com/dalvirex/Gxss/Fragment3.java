/*
 * Shows the signed-in user's orders in a pull-to-refresh list, one page at a time, and lets each
 * row cancel, delete, request a refund, remind, confirm delivery, complain, comment, pay or
 * reorder. onViewCreated checks for a stored access_id. With one, it wires the adapter and loads
 * page 1. Without one, it opens the login screen. Pull-down sets currIndex to 1 and pull-up raises
 * it, and getdataOrder reads currIndex to decide whether the response replaces or extends
 * dataList, which the adapter reads directly. Each row action posts the same access_id, and on
 * success it either removes the row by position or reloads page 1.
 */
package com.dalvirex.Gxss;

import android.app.Activity;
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
import com.dalvirex.Gxss.bean.OrderListBean;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.Gxss.center.order.DetailOrderActivity;
import com.dalvirex.Gxss.center.order.PingJiaActivity;
import com.dalvirex.Gxss.center.order.TouSuActivity;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.base.BaseFragment;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单界面
 *
 */
@ContentView(R.layout.fragment3)
public class Fragment3 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;

    /**
     * One-based page number sent as pageNumber; when it is 1 the next response replaces the list,
     * otherwise it is appended. Example: after two pull-ups it is 3, and if that request fails
     * onError drops it back to 2.
     */
    private int currIndex = 1;
    /**
     * Rows asked for per page, sent as pageSize; nothing here changes it.
     */
    private int pageSize = 20;
    private List list = new ArrayList();
    /**
     * Rows shown by MAdapter; getView, the click handlers and every request callback index into
     * this list by adapter position.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList();

    /**
     * Set in onAttach; used as the Context when starting the comment and order-detail screens.
     */
    private MainActivity mainActivity;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // The stored access_id is the only session check; Utils.isStrCanUse decides whether it
        // counts.
        final String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (Utils.isStrCanUse(access_id)) {
            adapter = new MAdapter(getActivity());
            listView.setAdapter(adapter);
            // Mode BOTH enables both gestures, which reach onPullDownToRefresh and
            // onPullUpToRefresh on this fragment.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(this);

            // Starting at 1 makes the first response replace dataList instead of appending to it.
            currIndex = 1;
            getdataOrder();
        } else {
            // Without a session no adapter is set and no request is sent. FLAG_ACTIVITY_CLEAR_TOP
            // reuses a LoginActivity already in the task and closes the activities above it.
            Intent intent = new Intent();
            intent.setClass(mcontext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 订单列表
     */
    private void getdataOrder() {
        // Builds the page request from currIndex and pageSize; orderState is sent as "-1" on every
        // page, so the filter never varies here.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("pageNumber", "" + currIndex);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("orderState", "-1");

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getMyOrderList", mcontext, paramsMap);
        // Each callback below calls onLoadComplete, so the loading indicator ends on both success
        // and error.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            public void successEnd(String result) {
                Log.e("---orderlist---", result);
                onLoadComplete();
                // The pull animation is ended before parsing, so it stops even if the JSON cannot
                // be read into OrderListBean.
                listView.onRefreshComplete();
                OrderListBean bean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);

                // Example: with 35 rows shown, a pull-down that returns 20 rows leaves exactly
                // those 20. A later pull-up for page 2 that returns 20 more appends them, giving
                // 40.
                if (currIndex == 1) {
                    dataList.clear();
                }

                dataList.addAll(bean.getResult());
                adapter.notifyDataSetChanged();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                listView.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 取消订单
     */
    private void QuxiaoOrder(String orderSn, final int position) {
        // Posts orderSn to cancelOrder. position is the row index captured by the adapter, and it
        // is removed on success. Only the state "0" confirm dialog calls this.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", orderSn);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/cancelOrder", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");

                // The row is dropped locally instead of reloading, so currIndex and the other
                // loaded pages stay as they are.
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts orderSn to deleteOrder and, on success, removes the row at position and redraws. The
     * state "1" dialog calls it when payType is "3".
     */
    private void DelOrder(String orderSn, final int position) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", orderSn);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deleteOrder", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");

                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1, so the response replaces every loaded row.
        currIndex = 1;
        getdataOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request so getdataOrder asks for the next page; the error callback
        // lowers it again.
        currIndex++;
        getdataOrder();
    }

    /**
     * Binds each dataList entry to a fragment3_item row and attaches that row's button and
     * row-click handlers; it keeps no list of its own.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int position) {
            return dataList.get(position);
        }

        public long getItemId(int position) {
            // The id is just the position, since rows carry no stable numeric id here.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so no text, color
            // or listener from an earlier row carries over.
            View view = mInflater.inflate(R.layout.fragment3_item, null);

            TextView zhifu = (TextView) view.findViewById(R.id.zhifu);
            TextView tv_shopname = (TextView) view.findViewById(R.id.tv_title);
            final TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_stitle = (TextView) view.findViewById(R.id.tv_stitle);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            final TextView tv_qxiao = (TextView) view.findViewById(R.id.tv_qxiao);
            final ImageView iv_shop = (ImageView) view.findViewById(R.id.iv_shop);

            // Image URL is Utils.BaseImgUrl followed by the order's shopImage value.
            x.image().bind(iv_shop, Utils.BaseImgUrl + dataList.get(position).getShopImage(), imageOptions);
            tv_time.setText(dataList.get(position).getAddTime());
            tv_shopname.setText(dataList.get(position).getShopName());
            tv_price.setText("￥" + dataList.get(position).getTotalAmount());
            // Only the first item's food name is shown; for an order without items tv_stitle keeps
            // its layout text.
            if (Utils.isListCanUse(dataList.get(position).getOrderItem())) {
                tv_stitle.setText(dataList.get(position).getOrderItem().get(0).getFoodName());
            }
            // Read once here. The row-click handler uses this copy, while both button handlers
            // read orderState from dataList again when tapped.
            final String state = dataList.get(position).getOrderState();

            // Sets the state label and the two button texts; state "0" changes only the label and
            // its color, so both buttons keep their layout text. A state outside "0" to "6" leaves
            // the whole row's labels as the layout defines them.
            if (state.equals("0")) {
                tv_state.setText("待支付");
                tv_state.setTextColor(getResources().getColor(R.color.text_red));
            }
            else if (state.equals("1")) {
                tv_state.setText("已付款");
                // "3".equals tolerates a null payType, which falls into the refund wording.
                if ("3".equals(dataList.get(position).getPayType())) {
                    tv_qxiao.setText("取消订单");
                    zhifu.setText("催单");
                }
                else {
                    tv_qxiao.setText("申请退款");
                    zhifu.setText("催单");
                }

                tv_state.setTextColor(getResources().getColor(R.color.text_blue));
            }
            else if (state.equals("2")) {
                tv_state.setText("已接单");
                tv_qxiao.setText("再来一单");
                zhifu.setText("催单");
            }
            else if (state.equals("3")) {
                tv_state.setText("拒绝接单");
                tv_qxiao.setText("再来一单");
                zhifu.setText("投诉");
            }
            else if (state.equals("4")) {
                tv_state.setText("配送中");
                tv_qxiao.setText("再来一单");
                zhifu.setText("确认送达");
                tv_state.setTextColor(Color.parseColor("#FFB81F"));
            }
            else if (state.equals("5")) {
                tv_state.setText("已完成");
                tv_qxiao.setText("再来一单");
                // isComment "0" shows the go-comment label and any other value the view-comments
                // label; state "6" always shows go-comment, although its click still checks
                // isComment.
                if (dataList.get(position).getIsComment().equals("0")) {
                    zhifu.setText("去评价");
                }
                else {
                    zhifu.setText("查看评价");
                }
            }
            else if (state.equals("6")) {
                tv_state.setText("拒绝接收");
                tv_qxiao.setText("再来一单");
                zhifu.setText("去评价");
            }

            Log.e("=====", String.valueOf(dataList));
            tv_qxiao.setOnClickListener(new View.OnClickListener() {

                // State "0" asks to confirm and cancels. State "1" asks to confirm and then
                // cancels or requests a refund, depending on payType. Any other state opens the
                // shop so the user can order again.
                public void onClick(View v) {
                    if (dataList.get(position).getOrderState().equals("0")) {
                        WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                            public void onleftClick() {

                            }

                            public void onRightClick() {
                                QuxiaoOrder(dataList.get(position).getOrderSn(), position);
                            }
                        }, false);
                    }
                    else if (dataList.get(position).getOrderState().equals("1")) {
                        // title stays "" when payType is null; confirming then takes the refund
                        // branch, because "3".equals(null) is false.
                        String title = "";
                        if (dataList.get(position).getPayType() != null) {
                            if (dataList.get(position).getPayType().equals("3")) {
                                title = "确定取消此订单么？";
                            }
                            else {
                                title = "确定要申请退款么？";
                            }
                        }

                        WinDia.showCommenDialog(mcontext, title, null, null, "取消", "确定",
                                new WinDia.OnCommonDiaClick() {
                                    public void onleftClick() {

                                    }

                                    public void onRightClick() {
                                        if ("3".equals(dataList.get(position).getPayType())) {
                                            // payType "3" is handled by DelOrder, which posts to
                                            // deleteOrder instead of cancelOrder.
                                            DelOrder(dataList.get(position).getOrderSn(), position);
                                        }
                                        else {
                                            // Any other payType posts applyForRefund inline. On
                                            // success the row is removed in the same way as a
                                            // cancel.
                                            Map<String, Object> paramsMap = new HashMap<String, Object>();
                                            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                                            paramsMap.put("orderSn", dataList.get(position).getOrderSn());

                                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/applyForRefund", mcontext, paramsMap);
                                            onLoading();
                                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                                @Override
                                                public void successEnd(String result) {
                                                    onLoadComplete();
                                                    WinToast.toast(mcontext, "申请成功");

                                                    dataList.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    onLoadComplete();
                                                    super.onError(ex, isOnCallback);
                                                }
                                            });
                                        }

                                    }
                                }, false);
                    }
                    else {
                        // Reorder path for states "2" to "6" and anything unmatched; only shopUid
                        // and shopName are passed to ShopActivity.
                        Intent intent = new Intent(mcontext, ShopActivity.class);
                        intent.putExtra("shopUid", dataList.get(position).getShopUid());
                        intent.putExtra("shopName", dataList.get(position).getShopName());
                        startActivity(intent);
                    }
                }
            });

            zhifu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // States 5 and 6 go to commenting or to the comment list. States 1 and 2 send a
                    // reminder, 4 confirms delivery and 3 opens a complaint. Every other state,
                    // such as 0, opens the payment screen.
                    if (dataList.get(position).getOrderState().equals("5") || dataList.get(position).getOrderState().equals("6")) {
                        // Uses isComment to choose between writing a comment for this orderSn and
                        // opening the user's comment list.
                        if (dataList.get(position).getIsComment().equals("0")) {
                            Intent intentpjia = new Intent(mainActivity, PingJiaActivity.class);
                            intentpjia.putExtra("orderSn", dataList.get(position).getOrderSn());
                            startActivity(intentpjia);
                        }
                        else {
                            // The comment list is opened without an orderSn extra, so it is not
                            // limited to this order.
                            startActivity(new Intent(mainActivity, MyPingJiaListActivity.class));
                        }
                    }
                    else {
                        if (dataList.get(position).getOrderState().equals("1") || dataList.get(position).getOrderState().equals("2")) {
                            Map<String, Object> paramsMap = new HashMap<String, Object>();
                            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            paramsMap.put("orderSn", dataList.get(position).getOrderSn());

                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder", mcontext, paramsMap);
                            onLoading();
                            // A reminder leaves dataList and the row unchanged; only a toast
                            // confirms it.
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                public void successEnd(String result) {
                                    onLoadComplete();
                                    WinToast.toast(mcontext, "催单成功");
                                }

                                public void onError(Throwable ex, boolean isOnCallback) {
                                    onLoadComplete();
                                    super.onError(ex, isOnCallback);
                                }
                            });
                        }
                        else if (dataList.get(position).getOrderState().equals("4")) {
                            Map<String, Object> paramsMap = new HashMap<String, Object>();
                            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            paramsMap.put("orderSn", dataList.get(position).getOrderSn());

                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess", mcontext, paramsMap);
                            onLoading();
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                public void successEnd(String result) {
                                    onLoadComplete();
                                    WinToast.toast(mcontext, "确认成功");
                                    // After confirming delivery, the whole list reloads from page
                                    // 1 so the new state comes from the server; rows from later
                                    // pages are dropped until the user pulls up again.
                                    currIndex = 1;
                                    getdataOrder();
                                }

                                public void onError(Throwable ex, boolean isOnCallback) {
                                    onLoadComplete();
                                    super.onError(ex, isOnCallback);
                                }
                            });
                        }
                        else if (dataList.get(position).getOrderState().equals("3")) {
                            Intent intenttsu = new Intent(mcontext, TouSuActivity.class);
                            intenttsu.putExtra("orderSn", dataList.get(position).getOrderSn());
                            startActivity(intenttsu);
                        }
                        else {
                            // The amount is passed as a String through the + "" concatenation.
                            Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                            intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                            intent.putExtra("shopName", dataList.get(position).getShopName());
                            intent.putExtra("orderAmount", dataList.get(position).getTotalAmount() + "");
                            startActivity(intent);
                        }
                    }
                }
            });

            // Tapping the row outside its buttons opens the detail screen with the state captured
            // at bind time and the order's orderSn.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent orderDetailAct = new Intent(mainActivity, DetailOrderActivity.class);
                    orderDetailAct.putExtra("orderState", state);
                    orderDetailAct.putExtra("orderSn", dataList.get(position).getOrderSn());
                    startActivity(orderDetailAct);
                }
            });

            return view;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

}
