/*
 * Shows a form for a same-city buying request and, depending on the state extra, lets the user
 * create, edit, delete or pay for it. onCreate reads the uid and state extras, sets which buttons
 * show and what they say, and sets isover when the fields must be read-only. It then calls
 * getDetail, which posts the uid, fills the form and totals from the reply and keeps the parsed
 * bean. Without a uid, the form starts empty apart from the city saved in shared preferences, and
 * the pay bar is hidden. Each request sends the access_id from shared preferences, and each
 * successful save, delete, offline or balance payment finishes the activity.
 */
package com.dalvirex.Gxss.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.MessageBean;
import com.dalvirex.Gxss.bean.TchengServiceResultBean;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TongChengDaigouActivity extends BaseActivity {
    @ViewInject(R.id.et_spname)
    private EditText et_spname;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_ysfyong)
    private EditText et_ysfyong;
    @ViewInject(R.id.et_gmdzhi)
    private EditText et_gmdzhi;
    @ViewInject(R.id.et_shdzhi)
    private EditText et_shdzhi;
    @ViewInject(R.id.et_gmyqiu)
    private EditText et_gmyqiu;
    @ViewInject(R.id.et_lxfshi)
    private EditText et_lxfshi;

    @ViewInject(R.id.submit2)
    private TextView submit2;
    @ViewInject(R.id.submit3)
    private TextView submit3;

    @ViewInject(R.id.tv_daigouzongmoney)
    private TextView tv_zongmoney;
    @ViewInject(R.id.tv_daigouzhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_daigoupaymoney)
    private TextView tv_paymoney;
    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;

    @ViewInject(R.id.payover_linear)
    private LinearLayout linear_bottom;

    @ViewInject(R.id.submit)
    private TextView submit;

    /**
     * Status from the launching intent: "0" allows editing, "1" shows the three pay buttons, "2"
     * and "3" are read-only, "3" also loads a QR image, and "4" allows deletion; it stays empty
     * for a new request.
     */
    private String state = "" ;
    /**
     * Server id of an existing request; it stays empty for a new one, and then the save omits
     * serviceUid.
     */
    private String uid = "" ;
    /**
     * Set for states "1", "2" and "3"; it locks every field and makes onSubmitClick treat submit
     * as the offline pay button.
     */
    private boolean isover = false ;
    /**
     * Parsed detail reply; it is null until getDetail's answer arrives, and onpayClick reads it
     * for online payment.
     */
    TchengServiceResultBean bean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengdgou_activity);
        setTitleWithBack("同城代购");
        initView();
        // state is read only when a uid extra is present, and the checks below call equals on it
        // directly, so both extras are expected together.
        if (getIntent().hasExtra("uid")){
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            // Any state other than "0" shows the pay bar, including "4".
            if (!state.equals("0")){
                linear_bottom.setVisibility(View.VISIBLE);
            }

            if (state.equals("1")){
                submit.setText("线下支付");
                submit2.setText("余额支付");
                submit3.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                submit3.setVisibility(View.VISIBLE);

                isover = true ;

            }else if (state.equals("2") || state.equals("3")){
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                submit3.setVisibility(View.GONE);

                isover = true ;
            }
            if (isover){
                if (state.equals("3")){
                    submit.setVisibility(View.GONE);
                }
                //显示数据，不让填写
                et_spname.setEnabled(false);
                et_city.setEnabled(false);
                et_ysfyong.setEnabled(false);
                et_gmdzhi.setEnabled(false);
                et_shdzhi.setEnabled(false);
                et_gmyqiu.setEnabled(false);
                et_lxfshi.setEnabled(false);
            }else{
                // States "0" and "4" and any other value keep the fields editable; only "0" and
                // "4" relabel submit, so other values keep the layout's label and act as a save.
                if (state.equals("4")){
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                }
                if (state.equals("0")){
                    submit.setText("修改");
                    submit.setVisibility(View.VISIBLE);
                }
            }
            //获取数据
            getDetail();
        }else{
            linear_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * type 0 线下支付 1 在线支付 2 余额支付
     * @param paytype
     */
    private void onpayClick(int paytype){
        // Any paytype other than 0, 1 or 2 falls through every branch and does nothing.
        if (paytype == 1 && bean != null) {
            //跳转在线支付
            Intent intent = new Intent(mcontext,ChoosPayTypeActivity.class);
            // Uses the bean set by getDetail, so the tap does nothing before its answer.
            // orderAmount is the text of tv_zongmoney, which getDetail fills with the delivery
            // fee, not the member pay amount. This activity finishes as soon as the chooser starts.
            intent.putExtra("orderSn",bean.getResult().getOrderSn());
            intent.putExtra("shopName",bean.getResult().getType());
            intent.putExtra("orderAmount",tv_zongmoney.getText().toString());
            startActivity(intent);
            finish();
        }else if (paytype == 0){
            //线下支付
            //请求接口
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid",uid);
            params.addBodyParameter("totalAmount",tv_zongmoney.getText().toString());
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context,"成功");
                    finish();
                }
            });
        }else if (paytype == 2){
            //余额支付
            //直接请求支付接口
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid",uid);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    MessageBean messageBean = Tools.getInstance().getGson().fromJson(result,MessageBean.class);
                    WinToast.toast(Utils.context,messageBean.getResult());
                    finish();
                }
            });
        }
    }

    @Event(value = R.id.submit2, type = View.OnClickListener.class)
    private void onsubmit2Click(View view){
        //余额支付
        onpayClick(2);
    }

    @Event(value = R.id.submit3, type = View.OnClickListener.class)
    private void onsubmit3Click(View view){
        //跳转在线支付
        onpayClick(1);
    }

    /**
     * Needs uid to be set. onLoading is balanced by onLoadComplete only inside successEnd, because
     * this callback overrides nothing else.
     */
    private void getDetail() {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("serviceUid", uid);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail",
                mcontext,paramsMap);
        onLoading();

        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("detail",result);
                onLoadComplete();
                // bean is assigned before the fields are filled, which enables online payment from
                // this point on.
                bean = Tools.getInstance().getGson().fromJson(result,TchengServiceResultBean.class);
                et_spname.setText(bean.getResult().getGoodsName());
                et_city.setText(bean.getResult().getCityName());
                et_ysfyong.setText(bean.getResult().getBudget());
                et_gmdzhi.setText(bean.getResult().getBuyAddress());
                et_shdzhi.setText(bean.getResult().getAddressTo());
                et_gmyqiu.setText(bean.getResult().getDemand());
                et_lxfshi.setText(bean.getResult().getTelephone());

                tv_zongmoney.setText(bean.getResult().getDeliveryFee());
                // Concatenating with a string makes the discount text whatever its type, so
                // setText takes the CharSequence overload rather than the int one that looks up a
                // resource id.
                tv_zhekou.setText(""+bean.getResult().getDiscountAmount());
                tv_paymoney.setText(bean.getResult().getMemberPayAmount());

                // The QR image is loaded only for state "3"; its URL is Utils.BaseImgUrl followed
                // by the path from the reply.
                if (state.equals("3")){
                    Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl+bean.getResult().getQrcodeMember()).into(iv_erweima);
                }
            }
        });

    }

    private void initView() {
        // Runs before the extras are read, so a new request starts with the saved city; for an
        // existing one, getDetail later replaces it.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext,"city"));
    }

    /**
     * Bound to submit. It checks isover first, then state "4", and otherwise saves the
     * form.
     */
    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void onSubmitClick(View view){
        // In state "1", submit's label was set to the offline text, so this branch pays offline
        // and returns. If isover is set but the label differs, control drops through to the save
        // checks below; in states "2" and "3" submit is hidden.
        if (isover){
            if (submit.getText().toString().equals("线下支付")){
                //线下支付
                onpayClick(0);
                return;
            }
        }else if (state.equals("4")){
            //删除
            WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                    Map<String,Object> paramsMap = new HashMap<>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("serviceUid", uid);

                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService",
                            mcontext,paramsMap);
                    onLoading();

                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext,"成功");
                            finish();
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
            },false);
            // Without this return, the tap would also run the save checks below.
            return;
        }
        //保存
        if (!Utils.isStrCanUse(et_spname.getText().toString().trim())){
            WinToast.toast(mcontext,"请商品名称");
        }else if (!Utils.isStrCanUse(et_ysfyong.getText().toString().trim())){
            WinToast.toast(mcontext,"请预算费用");
        }else if (!Utils.isStrCanUse(et_city.getText().toString().trim())){
            WinToast.toast(mcontext,"请输入当前城市");
        }else if (!Utils.isStrCanUse(et_gmdzhi.getText().toString().trim())){
            WinToast.toast(mcontext,"请输入购买地址");
        }else if (!Utils.isStrCanUse(et_shdzhi.getText().toString().trim())){
            WinToast.toast(mcontext,"请输入收货地址");
        }else if (!Utils.isStrCanUse(et_gmyqiu.getText().toString().trim())){
            WinToast.toast(mcontext,"请输入购买要求");
        }else if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())){
            WinToast.toast(mcontext,"请输入联系方式");
        }else{
            //保存数据
            Map<String,Object> paramsMap = new HashMap<>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            // serviceUid is sent only for an existing request. For example, when the activity
            // opens without extras, uid stays empty, so the server receives the fields alone.
            if (Utils.isStrCanUse(uid)) {
                paramsMap.put("serviceUid", uid);
            }
            paramsMap.put("goodsName", et_spname.getText().toString().trim());
            paramsMap.put("cityName", et_city.getText().toString().trim());
            paramsMap.put("budget", et_ysfyong.getText().toString().trim());
            paramsMap.put("buyAddress", et_gmdzhi.getText().toString().trim());
            paramsMap.put("addressTo", et_shdzhi.getText().toString().trim());
            paramsMap.put("telephone", et_lxfshi.getText().toString().trim());
            paramsMap.put("demand", et_gmyqiu.getText().toString().trim());

            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeBuy",
                    mcontext,paramsMap);
            onLoading();

            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    WinToast.toast(mcontext,"成功");
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }
}
