/*
 * Lists the user's own published local-service requests, filtered by a status tab, and lets the
 * user open one in the screen that matches its type or delete it with a long press. Each tab sets
 * actionStatus, resets currIndex to 1 and calls initData, which posts actionStatus as serviceState
 * together with the access_id from shared preferences. The success callback clears dataList only
 * when currIndex is 1 and otherwise appends. onResume and pull-down also reload, while pull-up
 * raises currIndex before loading. The adapter draws dataList, and a successful delete removes the
 * entry locally instead of reloading.
 */
package com.dalvirex.Gxss.center.myRelease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.Frame2ListBean;
import com.dalvirex.Gxss.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaijiaActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengFuwuActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengKuaiDiActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的发布
 */
public class MyReleaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Load counter: a value of 1 makes the next response replace dataList, and anything larger
     * makes it append. It is not sent as a request parameter.
     */
    private int currIndex = 1;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;
    private List list = new ArrayList();
    private int type;
    private View view;
    /**
     * Value sent as serviceState; it starts at "0", the first tab's filter, and keeps the current
     * tab's value across onResume reloads.
     */
    private String actionStatus = "0";
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_line3)
    public TextView tv_line3;
    @ViewInject(R.id.tv_line4)
    public TextView tv_line4;

    /**
     * Rows drawn by MAdapter; only initData's callback and a successful delete change it.
     */
    private List<Frame2ListBean.TchengResult> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myreleaselist_activity);
        setTitleWithBack("我的发布");
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setLongClickable(true);

        rg_deal.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                        // Each tab sends its own server state: rb_1 sends "0", rb_2 sends "1",
                        // rb_3 sends "2,3" (paid and courier-accepted together), rb_4 sends "4".
                        // Each tab also makes only its own underline view visible.
                        switch (checkedId) {
                            case R.id.rb_1:
                                actionStatus = "0";
                                tv_line1.setVisibility(View.VISIBLE);
                                tv_line2.setVisibility(View.INVISIBLE);
                                tv_line3.setVisibility(View.INVISIBLE);
                                tv_line4.setVisibility(View.INVISIBLE);
                                // Resetting before the load makes the new tab's rows replace the
                                // previous tab's rows instead of being appended to them.
                                currIndex = 1;
                                initData();
                                break;
                            case R.id.rb_2:
                                actionStatus = "1";
                                tv_line2.setVisibility(View.VISIBLE);
                                tv_line1.setVisibility(View.INVISIBLE);
                                tv_line3.setVisibility(View.INVISIBLE);
                                tv_line4.setVisibility(View.INVISIBLE);
                                currIndex = 1;
                                initData();
                                break;
                            case R.id.rb_3:
                                actionStatus = "2,3";
                                tv_line3.setVisibility(View.VISIBLE);
                                tv_line1.setVisibility(View.INVISIBLE);
                                tv_line2.setVisibility(View.INVISIBLE);
                                tv_line4.setVisibility(View.INVISIBLE);
                                currIndex = 1;
                                initData();
                                break;
                            case R.id.rb_4:
                                actionStatus = "4";
                                tv_line4.setVisibility(View.VISIBLE);
                                tv_line1.setVisibility(View.INVISIBLE);
                                tv_line2.setVisibility(View.INVISIBLE);
                                tv_line3.setVisibility(View.INVISIBLE);
                                currIndex = 1;
                                initData();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with the current tab's actionStatus; currIndex is not reset here, so whether the
        // reply replaces or extends dataList depends on its current value.
        initData();
    }

    /**
     * 刷新列表
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over at 1 so the reply replaces the list.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raising the counter first keeps dataList from being cleared, so the reply is added after
        // the existing rows.
        currIndex++;
        initData();
    }


    /**
     * 按当前状态加载我的发布列表
     */
    private void initData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // actionStatus may hold a comma-separated pair such as "2,3", which is sent as one string.
        paramsMap.put("serviceState", actionStatus);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getMyHomeServiceList", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // Ends the pull indicator for every load, including loads started by a tab or by
                // onResume.
                listView.onRefreshComplete();
                Log.e("----list---", result);
                Frame2ListBean bean = Tools.getInstance().getGson().fromJson(result, Frame2ListBean.class);
                // Example: a tab switch sets currIndex to 1, so the old rows are cleared; after a
                // pull-up from 1 it is 2, so the new rows are appended.
                if (1 == (currIndex)) {
                    dataList.clear();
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

    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so the position captured by the listeners below is
            // the one this row was drawn for.
            View view = mInflater.inflate(R.layout.myreleaselist_activity_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

            tv_title.setText(dataList.get(position).getTitle());
            tv_time.setText("发布时间："+dataList.get(position).getAddTime());
            tv_type.setText(dataList.get(position).getType());
            // State codes "0" to "4" map to not taken, awaiting payment, paid, courier accepted
            // and completed; any other value leaves tv_state with the layout's own text.
            String state = dataList.get(position).getState();
            if (state.equals("0")){
                tv_state.setText("未接单");
            }else if (state.equals("1")){
                tv_state.setText("待支付");
            }else if (state.equals("2")){
                tv_state.setText("已支付");
            }else if (state.equals("3")){
                tv_state.setText("配送员已接单");
            }else if (state.equals("4")){
                tv_state.setText("已完成");
            }

//            type（同城快递、同城代购、同城代驾、同城服务）
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dispatch is by the exact type string to one of four detail screens, each
                    // given the entry's uid and state; a row of any other type does nothing when
                    // tapped.
                    if (dataList.get(position).getType().equals("同城快递")){
                        Intent tchengAct = new Intent(mcontext, TongChengKuaiDiActivity.class);
                        //state可以判断接单状态
                        tchengAct.putExtra("state",dataList.get(position).getState());
                        tchengAct.putExtra("uid",dataList.get(position).getUid());//去同城的uid
                        startActivity(tchengAct);
                    }else if (dataList.get(position).getType().equals("同城代购")){
                        Intent tchengAct = new Intent(mcontext, TongChengDaigouActivity.class);
                        tchengAct.putExtra("uid",dataList.get(position).getUid());//去同城的uid
                        tchengAct.putExtra("state",dataList.get(position).getState());
                        startActivity(tchengAct);
                    }else if (dataList.get(position).getType().equals("同城代驾")){
                        Intent tchengAct = new Intent(mcontext, TongChengDaijiaActivity.class);
                        tchengAct.putExtra("uid",dataList.get(position).getUid());//去同城的uid
                        tchengAct.putExtra("state",dataList.get(position).getState());
                        startActivity(tchengAct);
                    }else if (dataList.get(position).getType().equals("同城服务")){
                        Intent tchengAct = new Intent(mcontext, TongChengFuwuActivity.class);
                        tchengAct.putExtra("uid",dataList.get(position).getUid());//去同城的uid
                        tchengAct.putExtra("state",dataList.get(position).getState());
                        startActivity(tchengAct);
                    }
                }
            });

            //长按删除发布的
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Here the left button is labelled delete and the right one cancel, the
                    // reverse of MyAddressActivity's dialog, so the delete request lives in
                    // onleftClick.
                    WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除","取消", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onleftClick() {
                            Map<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            // The server identifies the entry by serviceUid; position only picks
                            // it out of dataList.
                            paramsMap.put("serviceUid",dataList.get(position).getUid());

                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, paramsMap);
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                @Override
                                public void successEnd(String result) {
                                    // Removes the entry at the position captured when the row was
                                    // drawn and redraws without asking the server for the list
                                    // again.
                                    dataList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                }
                            });
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }, false);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the detail screen.
                    return true;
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
}
