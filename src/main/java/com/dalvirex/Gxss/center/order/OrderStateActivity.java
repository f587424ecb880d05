/*
 * Shows one order's progress log as a timeline, with a row of action buttons whose labels depend
 * on the order state passed in the launching intent. onCreate reads the order number, state, pay
 * type and shop details from the intent and wires the click handlers. It then sets each button's
 * label, colour and visibility for that state; the handlers branch on the label text, so the state
 * switch and the handlers must change together. Each server action posts access_id from shared
 * preferences plus orderSn to a path under Utils.BaseUrl, with the loading indicator shown until
 * success. initLogData reloads the log on every onResume and on pull-down, replacing dataList,
 * which MAdapter reads to draw the rows.
 */
package com.dalvirex.Gxss.center.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.OderstateListBean;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.center.QianBaoActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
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

import org.xutils.view.annotation.ViewInject;

/**
 * Only the pull-to-refresh callbacks are implemented here; the list is set to pull from start, so
 * only onPullDownToRefresh is ever triggered.
 */
public class OrderStateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    private int currIndex = 1;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    /**
     * Backing list for MAdapter; initLogData clears and refills it as a whole on each successful
     * load.
     */
    private List<OderstateListBean.StateResult> dataList = new ArrayList<>();
    private MAdapter adapter;
    /**
     * Sent as orderSn in every request from this screen; onCreate replaces the default with the
     * intent extra, which is null if the caller omitted it.
     */
    private String odersn = "";
    /**
     * The order state code, "0" to "6", which selects the button set in onCreate; the intent must
     * supply it because equals is called on it directly.
     */
    private String oderstate = "0";
    private String paytype = "";
    @ViewInject(R.id.iv_order_phone)
    private ImageView order_phone;
    @ViewInject(R.id.tv_bottom1)
    private TextView tv_bottom1;
    @ViewInject(R.id.tv_bottom2)
    private TextView tv_bottom2;
    @ViewInject(R.id.tv_bottom3)
    private TextView tv_bottom3;
    private String phone = "";
    private String shopuid;
    private String shopname;
    private String orderamount;
    private String iscomment;
    private int orderType;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        setContentView(R.layout.orderstate_activity);
        setTitleWithBack("订单状态");
        // getStringExtra returns null for a missing key, and oderstate, paytype (states "0" and
        // "1" and the cancel tap) and iscomment (state "5") are later dereferenced with equals, so
        // the launching screen must pass all of them.
        odersn = getIntent().getStringExtra("odersn");
        oderstate = getIntent().getStringExtra("oderstate");
        paytype = getIntent().getStringExtra("paytype");
        phone = getIntent().getStringExtra("phone");
        shopuid = getIntent().getStringExtra("shopUid");
        shopname = getIntent().getStringExtra("shopName");
        orderamount = getIntent().getStringExtra("orderAmount");
        iscomment = getIntent().getStringExtra("iscomment");
        tv_bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the label text that the state switch below has set,
                // not from the state itself; changing a label in one place but not the other
                // silently disables that action.
                String lefttype = tv_bottom1.getText().toString();
                if (lefttype.equals("取消订单")) {
                    // With paytype "3", cancelling calls deleteOrder, otherwise cancelOrder; both
                    // go through dialog, so nothing is posted until the user confirms.
                    if (paytype.equals("3")) {
                        dialog("确定取消此订单么？", "api/member/order/deleteOrder");

                    } else {
                        dialog("确定取消此订单么？", "api/member/order/cancelOrder");
                    }
                } else if (lefttype.equals("申请退款")) {
                    dialog("确定要申请退款么？", "api/member/order/applyForRefund");
                } else if (lefttype.equals("再来一单")) {
                    Intent intent = new Intent(mcontext, ShopActivity.class);
                    intent.putExtra("shopUid", shopuid);
                    intent.putExtra("shopName", shopname);
                    startActivity(intent);
                }
            }
        });
        tv_bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightbtn = tv_bottom2.getText().toString();
                // Payment hands the order number, shop name and amount to the pay-type chooser;
                // when the user returns, onResume reloads the log.
                if (rightbtn.equals("立即支付")) {
                    Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                    intent.putExtra("orderSn", odersn);
                    intent.putExtra("shopName", shopname);
                    intent.putExtra("orderAmount", orderamount);
                    startActivity(intent);
                } else if (rightbtn.equals("催单")) {
                    // The reminder posts at once without a confirm dialog and keeps this screen
                    // open; only a successful response shows the toast.
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("orderSn", odersn);
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder", mcontext, paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "催单成功");
                        }
                    });
                } else if (rightbtn.equals("确认送达")) {
                    // Confirming delivery also posts without a dialog, and finishes the activity
                    // on success so the caller's screen shows again.
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("orderSn", odersn);
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess", mcontext, paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "确认成功");
                            finish();
                        }
                    });
                } else if (rightbtn.equals("投诉")) {
                    Intent intenttsu = new Intent(mcontext, TouSuActivity.class);
                    intenttsu.putExtra("orderSn", odersn);
                    startActivity(intenttsu);
                } else if (rightbtn.equals("去评价")) {
                    Intent intentpjia = new Intent(mcontext, PingJiaActivity.class);
                    intentpjia.putExtra("orderSn", odersn);
                    startActivity(intentpjia);
                } else if (rightbtn.equals("查看评价")) {
                    // Opens the user's review list; no order number is passed.
                    startActivity(new Intent(mcontext, MyPingJiaListActivity.class));
                }
            }
        });
        // Shown only in state "3" as 查看退款: a refused order is refunded to the balance, so it
        // opens the wallet and its trade log.
        tv_bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mcontext, QianBaoActivity.class));
            }
        });
        order_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinDia.showCommenDialog(mcontext, "确定拨打商家电话？", null, null, "取消", "确定",
                        new WinDia.OnCommonDiaClick() {
                            @Override
                            public void onleftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // ACTION_DIAL shows the number in the dialer and needs no runtime permission.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }, false);
            }
        });
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // PULL_FROM_START enables only the pull-down gesture, which reloads the log through
        // initLogData.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);

        // Worked example: state "1" with paytype "2" gives left 申请退款, right 催单 and a hidden third
        // button, and tapping the left one opens the refund dialog. A state outside "0" to "6"
        // matches no branch, so all three buttons keep their layout defaults.
        if (oderstate.equals("0")) {
            tv_bottom3.setVisibility(View.GONE);
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#30bd42"));
            tv_bottom1.setText("取消订单");
            tv_bottom2.setText("立即支付");
        } else if (oderstate.equals("1")) {
            tv_bottom3.setVisibility(View.GONE);
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#30bd42"));
            // paytype "3" keeps the cancel label in state "1", and the left handler then maps that
            // label to deleteOrder.
            if (paytype.equals("3")) {
                tv_bottom1.setText("取消订单");
            } else {
                tv_bottom1.setText("申请退款");
            }
            tv_bottom2.setText("催单");
        } else if (oderstate.equals("2") || oderstate.equals("4")) {
            tv_bottom3.setVisibility(View.GONE);
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#30bd42"));
            tv_bottom1.setText("再来一单");
            tv_bottom2.setText("确认送达");
        } else if (oderstate.equals("3")) {
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom3.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
            tv_bottom3.setTextColor(Color.parseColor("#30bd42"));
            tv_bottom1.setText("再来一单");
            tv_bottom2.setText("投诉");
            tv_bottom3.setText("查看退款");
        } else if (oderstate.equals("5")) {
            tv_bottom3.setVisibility(View.GONE);
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#30bd42"));
            tv_bottom1.setText("再来一单");
            // iscomment "0" selects 去评价 and any other value selects 查看评价.
            if (iscomment.equals("0")) {
                tv_bottom2.setText("去评价");
            } else {
                tv_bottom2.setText("查看评价");
            }
        } else if (oderstate.equals("6")) {
            tv_bottom3.setVisibility(View.GONE);
            tv_bottom2.setBackgroundResource(R.drawable.statebn2);
            tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
            tv_bottom1.setText("再来一单");
            tv_bottom2.setText("投诉");
        }
    }

    /**
     * Reads dataList directly, so every change to dataList must be followed by
     * notifyDataSetChanged, as initLogData does.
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row, so the visibility code below only ever hides views
            // and never has to restore them.
            View view = mInflater.inflate(R.layout.oderstate_item, null);
            ImageView iv_state = (ImageView) view.findViewById(R.id.iv_state);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout lt_line1 = (LinearLayout) view.findViewById(R.id.lt_line1);
            LinearLayout lt_line2 = (LinearLayout) view.findViewById(R.id.lt_line2);

            tv_state.setText(dataList.get(position).getTitle());
            tv_time.setText(dataList.get(position).getAddTime());
            tv_content.setText(dataList.get(position).getContent());

            // The first row hides lt_line1 and the last row hides lt_line2. With three entries,
            // row 0 hides lt_line1, row 2 hides lt_line2 and row 1 keeps both; a single entry
            // hides both.
            if (position == 0) {
                lt_line1.setVisibility(View.INVISIBLE);
                if (dataList.size() == 1) {
                    lt_line2.setVisibility(View.INVISIBLE);
                }
            }
            if (dataList.size() - 1 == position) {
                lt_line2.setVisibility(View.INVISIBLE);
                if (dataList.size() == 1) {
                    lt_line1.setVisibility(View.INVISIBLE);
                }
            }

            // userType "1", "2" or "3" picks the icon family, and the last row takes the variant
            // whose drawable name ends in 1. Any other value keeps the layout's image, and a null
            // userType throws here.
            if (dataList.get(position).getUserType().equals("1")) {//用户
                if (dataList.size() - 1 == position) {
                    iv_state.setImageResource(R.drawable.yhu1);
                } else {
                    iv_state.setImageResource(R.drawable.yhu);
                }
            } else if (dataList.get(position).getUserType().equals("2")) {//商家
                if (dataList.size() - 1 == position) {
                    iv_state.setImageResource(R.drawable.sjia1);
                } else {
                    iv_state.setImageResource(R.drawable.sjia);
                }
            }
            if (dataList.get(position).getUserType().equals("3")) {//配送
                if (dataList.size() - 1 == position) {
                    iv_state.setImageResource(R.drawable.psong1);
                } else {
                    iv_state.setImageResource(R.drawable.psong);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the log after returning from the pay, complaint
        // or review screens.
        initLogData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initLogData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Cancel, delete and refund share this confirm dialog. The left button does nothing; only the
     * right one posts access_id and orderSn to url, a path relative to Utils.BaseUrl. On success
     * it shows a toast and finishes the activity, so the caller is not refreshed from here.
     */
    public void dialog(String title, String url) {
        WinDia.showCommenDialog(mcontext, title, null, null, "取消", "确定",
                new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        paramsMap.put("orderSn", odersn);
                        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + url, mcontext, paramsMap);
                        onLoading();
                        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                onLoadComplete();
                                WinToast.toast(mcontext, "成功");
                                finish();
                            }
                        });
                    }
                }, false);
    }

    /**
     * Fetches the order log for odersn. On success it stops the loading and pull indicators,
     * parses the response with Gson into OderstateListBean and swaps its entries into dataList.
     */
    private void initLogData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", odersn);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getOrdersLog", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                listView.onRefreshComplete();
                OderstateListBean bean = Tools.getInstance().getGson().fromJson(result, OderstateListBean.class);
                // Clearing before adding makes each reload replace the list, so repeated onResume
                // and pull-down calls never duplicate entries.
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
     * Posts the uid of the dataList entry at pos as addressUid to setDefault, then reloads the
     * log; pos must be a valid index in dataList.
     */
    private void setMoren(int pos) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("addressUid", dataList.get(pos).getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/setDefault", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                initLogData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Same flow as setMoren but posts to deleteAddress, and shows its toast through Utils.context
     * before reloading the log.
     */
    private void setDel(int pos) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("addressUid", dataList.get(pos).getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/deleteAddress", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.makeText(Utils.context, "删除成功");
                initLogData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
