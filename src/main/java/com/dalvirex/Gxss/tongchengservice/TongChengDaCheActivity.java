/*
 * Books a same-city taxi ride, or shows and pays for one already booked. Without a "uid" extra the
 * form starts blank: each address chosen in AddrSelectActivity comes back through onActivityResult
 * and calls toGetMoney, which fetches the fare once both ends are known. Submit checks the fields
 * and swaps itself for three pay buttons, and each of those saves the order through toPay, which
 * then hands the new order to updToPay. With "uid" and "state" extras, onCreate picks the buttons
 * and locks the inputs by state, and getDetail fills the form from the server. The shared fields
 * (uid, coordinates, isNow, isUpd, bean, taxiBean) carry data between these asynchronous
 * callbacks.
 */
package com.dalvirex.Gxss.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.AddrSelectActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.MessageBean;
import com.dalvirex.Gxss.bean.TaxiBean;
import com.dalvirex.Gxss.bean.TchengServiceResultBean;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.DateTimePickDialogUtil;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TongChengDaCheActivity extends BaseActivity {
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.submit_yue)
    private TextView submit_yue;
    @ViewInject(R.id.submit_online)
    private TextView submit_online;
    @ViewInject(R.id.submit_xia)
    private TextView submit_xia;
    @ViewInject(R.id.cbnow)
    private CheckBox cbnow;
    @ViewInject(R.id.cbyuyue)
    private CheckBox cbyuyue;
    @ViewInject(R.id.lt_startarea)
    private LinearLayout lt_startarea;
    @ViewInject(R.id.lt_endarea)
    private LinearLayout lt_endarea;
    @ViewInject(R.id.linear_time)
    private LinearLayout linear_time;
    @ViewInject(R.id.linear_money)
    private LinearLayout linear_money;
    @ViewInject(R.id.payover_linear)
    private LinearLayout payover_linear;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endarea)
    private TextView tv_endarea;
    @ViewInject(R.id.tv_startarea)
    private TextView tv_startarea;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;

    @ViewInject(R.id.tv_paymoney)
    private TextView all_paymoney;

    @ViewInject(R.id.tv_fuwuzongmoney)
    private TextView tv_zongmoney;
    @ViewInject(R.id.tv_fuwuzhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_fuwupaymoney)
    private TextView tv_paymoney;

    /**
     * Set to true for states "1", "2" and "3". It decides which of the two state blocks in
     * onCreate runs.
     */
    private boolean isover;
    /**
     * initView replaces this with the current time before any use. It only seeds the date-time
     * picker.
     */
    private String initStartDateTime = "2015-1-1 12:00";// 初始化开始时间
    String timeFormitStr = "yyyy-MM-dd HH:mm";// 时间转化的格式

    private String lxUid = ""; //服务类型
    private String uid = "";  //订单id
    /**
     * States 0 and 1 set this. The pay buttons then pay the existing order instead of saving a new
     * one first.
     */
    private boolean isUpd = false;  //是否修改
    /**
     * Chooses whether toPay sends serviceTime "0" or the picked time, and whether submit demands a
     * start time.
     */
    private boolean isNow = true;//是否立即

    /**
     * The six address fields are filled only from AddrSelectActivity results. toGetMoney waits
     * until all four coordinates are non-empty.
     */
    private String longitudeFrom = "";  //出发地址经度
    private String latitudeFrom = ""; //出发地址纬度
    private String latitudeTo = ""; //目的地址纬度
    private String longitudeTo = ""; //目的地址经度
    private String addressFrom = ""; //出发地址
    private String addressTo = ""; //目的地址

    /**
     * Detail reply from getDetail; it stays null until that reply arrives.
     */
    TchengServiceResultBean bean;
    /**
     * Fare reply from toGetMoney; toPay reads its fee when saving a new order.
     */
    TaxiBean taxiBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengdache_activity);
        setTitleWithBack("同城打车");
        initView();
        // Only with this extra does the screen show an existing order. Otherwise it stays a blank
        // booking form.
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            // State "1" relabels submit as offline payment, shows the balance and online buttons,
            // locks the inputs and sets both isover and isUpd.
            if (state.equals("1")) {
                submit.setText("线下支付");
                submit_yue.setText("余额支付");
                submit_online.setText("在线支付");
                submit_yue.setVisibility(View.VISIBLE);
                submit_online.setVisibility(View.VISIBLE);
                disableInputs();
                isover = true;
                isUpd = true;
            } else if (state.equals("2") || state.equals("3")) {
                submit.setVisibility(View.GONE);
                submit_yue.setVisibility(View.GONE);
                submit_online.setVisibility(View.GONE);
                isover = true;
                disableInputs();
            }
            // isover is true for states "1" to "3", so the else block handles only the other
            // states, such as "0" and "4".
            if (isover) {
                if (state.equals("3")) {
                    submit.setVisibility(View.GONE);
                }
            } else {
                // The tap on this "删除" button runs onSubmitClick. The delete dialog comes later,
                // from toPay, when a pay button is tapped, because isUpd stays false in this
                // state.
                if (state.equals("4")) {
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                }
                // State "0" shows all three pay buttons and sets isUpd, so they pay the loaded
                // order instead of saving a new one.
                if (state.equals("0")) {
                    submit.setVisibility(View.GONE);
                    submit_online.setVisibility(View.VISIBLE);
                    submit_yue.setVisibility(View.VISIBLE);
                    submit_xia.setVisibility(View.VISIBLE);
                    isUpd = true;
                    disableInputs();
                }
            }
            // Runs for every state once a uid was passed.
            getDetail();
        }
    }

    /**
     * Used for states "0" to "3", so the loaded order's time, route and phone cannot be changed
     * from the form.
     */
    public void disableInputs() {

        cbnow.setEnabled(false);
        cbnow.setFocusable(false);
        cbyuyue.setEnabled(false);
        cbyuyue.setFocusable(false);
        et_phone.setFocusable(false);
        et_phone.setEnabled(false);
        lt_endarea.setClickable(false);
        lt_endarea.setEnabled(false);
        lt_endarea.setFocusable(false);
        lt_startarea.setClickable(false);
        lt_startarea.setEnabled(false);
        lt_startarea.setFocusable(false);
        tv_starttime.setClickable(false);
        tv_starttime.setEnabled(false);
        tv_starttime.setFocusable(false);
    }


    /**
     * Seeds the picker with the current time, formatted with timeFormitStr.
     */
    private void initView() {
        SimpleDateFormat format = new SimpleDateFormat(this.timeFormitStr);
        this.initStartDateTime = format.format(new Date());
    }

    /**
     * Comes from the intent extra. It stays empty for a new booking, so toPay never takes its
     * delete branch then.
     */
    private String state = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker can return without data, for example on back, and then nothing
        // changes.
        if (data == null) return;
        // Request code 1 is the start address and 2 the destination, matching startArea and
        // endArea. Result code 1 marks a chosen address. Both branches ask for the fare, which
        // only goes ahead once both ends are set.
        if (requestCode == 1 && resultCode == 1) {
            addressFrom = data.getStringExtra("addrName");
            longitudeFrom = data.getStringExtra("longitude");
            latitudeFrom = data.getStringExtra("latitude");
            tv_startarea.setText(addressFrom);
            toGetMoney(); //获取打车金额
        } else if (requestCode == 2 && resultCode == 1) {
            addressTo = data.getStringExtra("addrName");
            longitudeTo = data.getStringExtra("longitude");
            latitudeTo = data.getStringExtra("latitude");
            tv_endarea.setText(addressTo);
            toGetMoney(); //获取打车金额
        }
    }


    @Event(type = View.OnClickListener.class, value = R.id.lt_startarea)
    private void startArea(View view) {
        Intent i = new Intent(mcontext, AddrSelectActivity.class);
        startActivityForResult(i, 1);
    }

    @Event(type = View.OnClickListener.class, value = R.id.lt_endarea)
    private void endArea(View view) {
        Intent i = new Intent(mcontext, AddrSelectActivity.class);
        startActivityForResult(i, 2);
    }

    @Event(type = View.OnClickListener.class, value = R.id.cbnow)
    private void checkNow(View view) {
        // resetCheck leaves only this box checked. Hiding the time row also drops the time check
        // in onSubmitClick, because isNow becomes true.
        resetCheck(cbnow);
        linear_time.setVisibility(View.GONE);
        isNow = true;
    }

    @Event(type = View.OnClickListener.class, value = R.id.cbyuyue)
    private void checkYuyeu(View view) {
        // From now on, submit requires a start time.
        resetCheck(cbyuyue);
        linear_time.setVisibility(View.VISIBLE);
        isNow = false;
    }


    /**
     * After only the start is picked this returns at once; the request goes out after the second
     * pick. The fee is shown with a "￥" prefix in all_paymoney, and the pay calls later strip that
     * prefix and send the amount.
     */
    public void toGetMoney() {
        if (longitudeFrom.equals("") || latitudeFrom.equals("") || longitudeTo.equals("") || latitudeTo.equals(""))
            return;
        RequestParams params = new RequestParams(
                Utils.BaseUrl + "api/member/homeService/getTaxiFee");
        params.addBodyParameter("longitudeFrom", longitudeFrom);
        params.addBodyParameter("latitudeFrom", latitudeFrom);
        params.addBodyParameter("longitudeTo", longitudeTo);
        params.addBodyParameter("latitudeTo", latitudeTo);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("money", result);
                taxiBean = Tools.getInstance().getGson().fromJson(result, TaxiBean.class);
                linear_money.setVisibility(View.VISIBLE);
                all_paymoney.setText("￥" + taxiBean.getResult().getTaxiFee());
            }
        });
    }

    /**
     * Makes the two boxes behave as a radio pair: it clears both, then checks the one passed in.
     */
    public void resetCheck(CheckBox cb) {
        cbnow.setChecked(false);
        cbyuyue.setChecked(false);
        cb.setChecked(true);

    }

    @Event(type = View.OnClickListener.class, value = R.id.submit_online)
    private void onsubmit3Click(View view) {
        if (isUpd) {
            // bean is filled by getDetail, which runs whenever uid was passed in; until its answer
            // has come there is no order number to forward and the tap does nothing.
            if (bean != null) {
                updToPay("3", bean.getResult().getOrderSn());
            }
        } else {
            toPay("3");
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.submit_xia)
    private void onsubmit2Click(View view) {
        if (isUpd) {
            updToPay("2", "");
        } else {
            toPay("2");
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.submit_yue)
    private void onsubmit1Click(View view) { //余额
        if (isUpd) {
            updToPay("4", "");
        } else {
            toPay("4");
        }
    }

    /**
     * Pays an order that already exists on the server, identified by the uid field, which onCreate
     * or toPay's save reply has set. Type "3" opens the payment chooser with the order number and
     * fare. Type "2" posts the fare as an offline payment, and type "4" posts only the order id
     * for a balance payment. Every branch closes this screen once it has gone through.
     */
    private void updToPay(String paytype, String orderSn) {
        if (paytype == "3") {
            Intent i = new Intent(mcontext, ChoosPayTypeActivity.class);
            // Both branches store the same value, so an empty orderSn reaches the chooser as an
            // empty string.
            if (!orderSn.equals("")) {
                i.putExtra("orderSn", orderSn);
            } else {
                i.putExtra("orderSn", "");
            }
            i.putExtra("shopName", "同城打车");
            // Forwards the displayed fare without its "￥" prefix, e.g. "23.5" for a fee of 23.5.
            i.putExtra("orderAmount", all_paymoney.getText().toString().replace("￥", ""));
            startActivity(i);
            finish();
        } else if (paytype == "2") {
            RequestParams params = new RequestParams(
                    Utils.BaseUrl + "api/member/homeService/payOffLine");
            // access_id comes from shared preferences; serviceUid is the order id kept in uid.
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            // Sends the displayed fare without its "￥" prefix.
            params.addBodyParameter("totalAmount", all_paymoney.getText().toString().replace("￥", ""));
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context, "支付成功");
                    finish();
                }
            });
        } else if (paytype == "4") {
            RequestParams params = new RequestParams(
                    Utils.BaseUrl + "api/member/homeService/payByBalance");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    MessageBean bean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
                    WinToast.toast(Utils.context, "支付成功");
                    TongChengDaCheActivity.this.finish();

                }


            });

        }
    }

    /**
     * Shows the loading state, then posts access_id and uid. The reply is kept in bean and written
     * into every form field and the price summary.
     */
    private void getDetail() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("serviceUid", uid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, paramsMap);

        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                Log.e("servicedetail", result);
                onLoadComplete();
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
                lxUid = bean.getResult().getServiceType();
                tv_startarea.setText(bean.getResult().getAddressFrom());
                tv_endarea.setText(bean.getResult().getAddressTo());
                // A serviceTime of "0" marks an immediate ride, the same value toPay sends when
                // isNow is true. Any other value is shown as the booked time.
                if (bean.getResult().getServiceTime().equals("0")) {
                    cbnow.setChecked(true);
                    cbyuyue.setChecked(false);
                } else {
                    cbyuyue.setChecked(true);
                    cbnow.setChecked(false);
                    linear_time.setVisibility(View.VISIBLE);
                    tv_starttime.setText(bean.getResult().getServiceTime());
                }
                et_phone.setText(bean.getResult().getTelephone());
                et_phone.setEnabled(false);
                payover_linear.setVisibility(View.VISIBLE);
                // Fills the total, discount and fee rows of the summary, which only loaded orders
                // show.
                tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
                tv_zhekou.setText("" + bean.getResult().getDiscountAmount());
                tv_paymoney.setText(bean.getResult().getDeliveryFee());
                // The pay buttons send this amount for a loaded order, whose fare toGetMoney never
                // fetches.
                all_paymoney.setText("￥" + bean.getResult().getMemberPayAmount());
                // The QR code image appears only in state "3". Its URL is BaseImgUrl followed by
                // the path from the reply.
                if (state.equals("3")) {
                    Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl + bean.getResult().getQrcodeMember()).into(iv_erweima);
                }
            }
        });
    }


    @Event(type = View.OnClickListener.class, value = R.id.linear_time)
    private void onTimeSubmitClick(View view) {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                TongChengDaCheActivity.this, initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(tv_starttime);
    }


    @Event(type = View.OnClickListener.class, value = R.id.submit)
    private void onSubmitClick(View view) {
        if (!isNow && !Utils.isStrCanUse(tv_starttime.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择出发时间");
        } else if (!Utils.isStrCanUse(tv_startarea.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择出发地");
        } else if (!Utils.isStrCanUse(tv_endarea.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择目的地");
        } else if (!Utils.isStrCanUse(et_phone.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入联系方式");
        } else {
            submit_online.setVisibility(View.VISIBLE);
            submit_xia.setVisibility(View.VISIBLE);
            submit_yue.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the pay buttons when isUpd is false. In state "4" it asks to confirm a delete.
     * Otherwise it saves a new order with the chosen pay type and then pays it through updToPay.
     */
    private void toPay(final String paytype) {
        if (state.equals("4")) {//删除
            WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("serviceUid", uid);
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "成功");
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
            }, false);
        } else {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            // The order id goes with the save only when one is known, as for a loaded order in
            // state "4". A new booking leaves it out.
            if (Utils.isStrCanUse(uid)) {
                paramsMap.put("serviceUid", uid);
            }
            // "0" means an immediate ride; otherwise the text in tv_starttime is sent as the time.
            if (isNow) {
                paramsMap.put("serviceTime", "0");
            } else {
                paramsMap.put("serviceTime", tv_starttime.getText().toString());
            }
            paramsMap.put("cityName", SharePreferenceUtil.getSharedStringData(mcontext, "city"));
            paramsMap.put("longitudeFrom", longitudeFrom);
            paramsMap.put("latitudeFrom", latitudeFrom);
            paramsMap.put("addressFrom", addressFrom);
            paramsMap.put("longitudeTo", longitudeTo);
            paramsMap.put("latitudeTo", latitudeTo);
            paramsMap.put("addressTo", addressTo);
            paramsMap.put("telephone", et_phone.getText().toString());
            // The fare comes from the last toGetMoney reply, not from the text on screen.
            paramsMap.put("taxiFee", "" + taxiBean.getResult().getTaxiFee());
            paramsMap.put("payType", paytype);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeTaxi", mcontext, paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    Log.e("saveTaxi", result);
                    onLoadComplete();
                    TaxiBean taxiBean = Tools.getInstance().getGson().fromJson(result, TaxiBean.class);
                    // Stores the new order's id so that updToPay's offline and balance branches,
                    // which send uid, can find it. The same pay type chosen by the user is then
                    // reused.
                    uid = taxiBean.getResult().getServiceUid();
                    updToPay(paytype, taxiBean.getResult().getOrderSn());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });


        }
    }


}
