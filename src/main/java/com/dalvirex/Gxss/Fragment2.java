/*
 * Shows the home-service screen: five buttons that open service activities for a signed-in user,
 * above a list of recent service posts loaded from the server. The access id is read from
 * preferences on attach and on each resume. Every button click passes that id to isLoagin, which
 * decides whether the target activity starts. Each resume also posts the id to the service-list
 * endpoint, parses the reply with Gson and rebuilds the row views, masking longer phone numbers.
 */
package com.dalvirex.Gxss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.bean.Frame2ListBean;
import com.dalvirex.Gxss.tongchengservice.TongChengDaCheActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengDaijiaActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengFuwuActivity;
import com.dalvirex.Gxss.tongchengservice.TongChengKuaiDiActivity;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment2)
public class Fragment2 extends BaseFragment {
    /**
     * The host activity, also used as the Context when the service screens are started.
     */
    private MainActivity mainActivity;
    private String access_id;
    private View view;

    @ViewInject(R.id.lt_ptuilist)
    private LinearLayout lt_ptuilist;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        Log.e("fragment2======","fragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, since any other activity fails this cast.
        mainActivity= (MainActivity) activity;
        // access_id is read at attach and again on each resume, so the buttons see a login made
        // on another screen.
        access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
    }

    @Event(value = R.id.bt_21submit,type = View.OnClickListener.class)
    private void on21SubmitClick(View view){
        // The service screen opens only when isLoagin accepts the id read at the last resume.
        if (isLoagin(access_id)) {
            startActivity(new Intent(mainActivity, TongChengKuaiDiActivity.class));
        }

    }

    @Event(value = R.id.bt_22submit,type = View.OnClickListener.class)
    private void on22SubmitClick(View view){
        if (isLoagin(access_id)) {
            startActivity(new Intent(mainActivity, TongChengDaigouActivity.class));
        }
    }

    @Event(value = R.id.bt_23submit,type = View.OnClickListener.class)
    private void on23SubmitClick(View view){
        if (isLoagin(access_id)) {
            startActivity(new Intent(mainActivity, TongChengDaijiaActivity.class));
        }
    }

    @Event(value = R.id.bt_24submit,type = View.OnClickListener.class)
    private void on24SubmitClick(View view){
        if (isLoagin(access_id)) {
            startActivity(new Intent(mainActivity, TongChengFuwuActivity.class));
        }
    }

    @Event(value = R.id.bt_25submit,type = View.OnClickListener.class)
    private void on25SubmitClick(View view){
        if (isLoagin(access_id)) {
            startActivity(new Intent(mainActivity, TongChengDaCheActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // Reloading on every resume keeps the posts current after the user returns from a service
        // screen.
        initServiceData();
    }
    private void initServiceData() {
        // The request body holds only the stored access id.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceList", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                LLog.v("--------------------------------===================================================================");
                // The reply is parsed into Frame2ListBean, whose result list supplies one row per
                // post.
                Frame2ListBean bean = Tools.getInstance().getGson().fromJson(result, Frame2ListBean.class);
                // Old rows are cleared first, so repeated resumes don't stack duplicate
                // entries and an empty result shows no rows.
                lt_ptuilist.removeAllViews();
                if (Utils.isListCanUse(bean.getResult())) {
                    // One inflated frame2_item row is added per post, in the order the server
                    // returned them.
                    for (int i = 0; i < bean.getResult().size(); i++) {
                        LinearLayout prdview = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.frame2_item, null);
                        TextView tv_tel = ((TextView) prdview.findViewById(R.id.tv_tel));
                        TextView tv_type = ((TextView) prdview.findViewById(R.id.tv_type));
                        TextView tv_time = ((TextView) prdview.findViewById(R.id.tv_time));

                        if (Utils.isStrCanUse(bean.getResult().get(i).getTelephone())){
                            /**超过7位时，第4至7位替换成*号*/
                            if (bean.getResult().get(i).getTelephone().length()>7){
                                // Keeps the first three characters, then four stars, then
                                // everything from index 7 onward. For 13812345678 that gives 138 +
                                // **** + 5678 = 138****5678. A number of 7 or fewer characters is
                                // shown unchanged, and an empty or missing one leaves the layout's
                                // default text.
                                String telephone = bean.getResult().get(i).getTelephone();
                                String substring = telephone.substring(3);
                                String strRrplace = telephone.substring(0, telephone.length() - substring.length());
                                String s1 = strRrplace+"****";
                                String substring1 = telephone.substring(7);
                                tv_tel.setText(s1+substring1);
                            }else {
                                tv_tel.setText(bean.getResult().get(i).getTelephone());
                            }
                        }
                        tv_type.setText(bean.getResult().get(i).getType());
                        // The post time is shown after a fixed label prefix.
                        tv_time.setText("发布时间："+bean.getResult().get(i).getAddTime());
                        lt_ptuilist.addView(prdview);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are handled only by the base callback, and the rows already shown stay as
                // they were.
                super.onError(ex, isOnCallback);
            }
        });

    }
}
