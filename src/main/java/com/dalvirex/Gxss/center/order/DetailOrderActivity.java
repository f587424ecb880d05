/*
 * Shows one delivery order's details and the actions allowed in its current state. Each time the
 * screen resumes, it posts the order number, the saved access id and the current coordinates to
 * the order-detail endpoint, parses the JSON into a DealdetailBean kept in a field, and fills the
 * price, address, item and promotion views from it. The user-facing state code in that bean sets
 * the labels of two action buttons, and the click handlers read the same code from the same field
 * to decide what a tap does: cancel, refund, remind, confirm delivery, review, complain, pay or
 * order again. The handlers and the map tap read the bean, so they rely on a detail response
 * having arrived first.
 */
package com.dalvirex.Gxss.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.DealdetailBean;
import com.dalvirex.Gxss.center.MyPingJiaListActivity;
import com.dalvirex.Gxss.shop.ShopActivity;
import com.dalvirex.baidu.trackshow.TrackActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailOrderActivity extends BaseActivity {
    @ViewInject(R.id.bmapView)
    private MapView bmapView;

    @ViewInject(R.id.lt_cartitem)
    private LinearLayout lt_cartitem;
    @ViewInject(R.id.lt_paytype)
    private LinearLayout lt_paytype;
    @ViewInject(R.id.lt_psong)
    private LinearLayout lt_psong;
    @ViewInject(R.id.lt_psongtime)
    private LinearLayout lt_psongtime;
    @ViewInject(R.id.lt_zffshi)
    private LinearLayout lt_zffshi;

    @ViewInject(R.id.tv_yh)
    private TextView tv_yh;
    @ViewInject(R.id.tv_cartprice)
    private TextView tv_cartprice;
    @ViewInject(R.id.tv_psongprice)
    private TextView tv_psongprice;
    @ViewInject(R.id.tv_dbaoprice)
    private TextView tv_dbaoprice;
    @ViewInject(R.id.tv_subprice)
    private TextView tv_subprice;

    @ViewInject(R.id.tv_state1)
    private TextView tv_state1;
    @ViewInject(R.id.tv_state2)
    private TextView tv_state2;
    @ViewInject(R.id.tv_psfang)
    private TextView tv_psfang;
    @ViewInject(R.id.tv_hopetime)
    private TextView tv_hopetime;
    @ViewInject(R.id.tv_pssjian)
    private TextView tv_pssjian;
    @ViewInject(R.id.tv_yjsjian)
    private TextView tv_yjsjian;
    @ViewInject(R.id.tv_peisongfang)
    private TextView tv_peisongfang;
    //订单号
    @ViewInject(R.id.tv_ddhao)
    private TextView tv_ddhao;
    @ViewInject(R.id.tv_shxxi)
    private TextView tv_shxxi;
    @ViewInject(R.id.tv_bzxxi)
    private TextView tv_bzxxi;
    @ViewInject(R.id.tv_zffangshi)
    private TextView tv_zffangshi;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;

    /**
     * Left action button. Its label is set per state in getDetailOrder, and oncancelClick branches
     * on the same state code, so the two must change together.
     */
    @ViewInject(R.id.cancel)
    private TextView tv_statebn1;
    /**
     * Right action button. Its label is set per state in getDetailOrder, and onzhifuClick branches
     * on the same state code.
     */
    @ViewInject(R.id.zhifu)
    private TextView tv_statebn2;

    @ViewInject(R.id.lt_linezhifu)
    private LinearLayout lt_linezhifu;
    /**
     * Holds one inflated row per order promotion. getDetailOrder empties it before each request so
     * rows do not pile up across refreshes.
     */
    @ViewInject(R.id.linear_orddetailactivity)
    private LinearLayout linear_activity;
    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;
    @ViewInject(R.id.lt_qrcode)
    private LinearLayout lt_qrcode;
    /**
     * Order number taken from the launching intent. It is sent with every request and passed on to
     * the screens this one opens.
     */
    private String orderSn;
    /**
     * State code from the launching intent. It is read only in onCreate to choose map visibility.
     * Everything else uses the state in the freshly loaded bean.
     */
    private String orderState;
    /**
     * Built on the first tap in onPayTypeNoteClick and then reused, so dialogView is attached to
     * only one dialog.
     */
    private AlertDialog alertDialog;
    private View dialogView;
    /**
     * Replaced by every successful detail response. It is null before the first response and also
     * when Gson returns null, which it does for empty input.
     */
    private DealdetailBean deatailbean;
    /**
     * Food subtotal from the last response. It is also the base of the recomputed total in money.
     */
    private Double allMoney;
    private Double money;//总价钱
    PlanNode startNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        setTitleWithBack("订单详情");
        // Inflated once with no parent. Only the dialog built in onPayTypeNoteClick uses it.
        dialogView = LayoutInflater.from(this).inflate(R.layout.choospaytype_activity_pop, null);
        // Both extras come from the caller. orderState must not be null, because equals is called
        // on it right away.
        orderSn = getIntent().getStringExtra("orderSn");
        orderState = getIntent().getStringExtra("orderState");
        // The map appears only for states "4" (being delivered) and "5" (completed), the states
        // that have a courier route to show.
        if (orderState.equals("4") || orderState.equals("5")) {
           bmapView.setVisibility(View.VISIBLE);
        }else{
            bmapView.setVisibility(View.GONE);
        }
        // A tap on the map opens track playback for the courier. The entity name is "d_" plus the
        // delivery man uid, so uid 57 gives "d_57". The time range runs from the deliver time to
        // the confirm time. Before a response arrives, the tap does nothing.
        bmapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                if (deatailbean != null) {
                    Intent intent = new Intent(mcontext, TrackActivity.class);
                    intent.putExtra("entityName", "d_" + deatailbean.getResult().getOrderInfo().getDeliveryManUid());
                    intent.putExtra("startTime",deatailbean.getResult().getOrderInfo().getDeliverTime());
                    intent.putExtra("endTime",deatailbean.getResult().getOrderInfo().getConfirmTime());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

    }

    /**
     * Runs on first display and on every return from a child screen such as payment, review or
     * complaint, so state changes made there are reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared Utils.context at this activity while it is in front.
        Utils.context=this;
        getDetailOrder();


        // Utils.getLat and Utils.getLon must return numeric strings. parseDouble throws on null or
        // on text that is not a number.
        LatLng llup = new LatLng(Double.parseDouble(Utils.getLat(mcontext)), Double.parseDouble(Utils.getLon(mcontext)));
        // Centres the map on the user's saved position at zoom level 18.
        MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(llup, 18);
        bmapView.getMap().animateMapStatus(u1);
        bmapView.showZoomControls(false);
        // Adds a marker at the user's position with z-index 9, above overlays with a lower
        // z-index.
        BitmapDescriptor realtimeBitmap = BitmapDescriptorFactory
                .fromResource( R.drawable.icon_gcoding);
        OverlayOptions overlay = new MarkerOptions().position(llup)
                .icon( realtimeBitmap).zIndex(9)
                .draggable(true);
        bmapView.getMap().addOverlay(overlay);
    }


    /**
     * Left-button actions by state. State "0" cancels the order through cancelOrder. State "1"
     * with payType "3" deletes it through deleteOrder, and state "1" with any other payType
     * requests a refund through applyForRefund. Each of these asks for confirmation first and
     * closes the screen on success.
     */
    @Event(value = R.id.cancel, type = View.OnClickListener.class)
    private void oncancelClick(View v) {
        // Every state but "0" and "1" labels this button 再来一单, so a tap reopens the same shop for
        // a new order.
        if (!deatailbean.getResult().getOrderInfo().getUserOrderState().equals("0") && !deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")) {//再来一单
            Intent intent = new Intent(mcontext, ShopActivity.class);
            intent.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
            intent.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
            startActivity(intent);
        } else if(deatailbean.getResult().getOrderInfo().getUserOrderState().equals("0")){//取消订单

            // The left choice (取消) only dismisses the dialog. The right choice (确定) sends the
            // request.
            WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {

                }

                @Override
                public void onRightClick() {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("orderSn", orderSn);

                    // onLoading is paired with onLoadComplete in successEnd. After a successful
                    // cancel the screen finishes, because it now shows a state the server no
                    // longer has.
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/cancelOrder", mcontext, paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(
                            params, new BaseRequestCallBack() {

                                @Override
                                public void successEnd(String result) {
                                    onLoadComplete();
                                    WinToast.toast(mcontext, "成功");
                                    finish();
                                }
                            });
                }
            }, false);
        }else if(deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1"))//已支付
        {
            // payType "3" is the one getDetailOrder labels 货到付款 (pay on delivery). Nothing has
            // been charged yet, so the order is removed through deleteOrder instead of being
            // refunded.
            if(deatailbean.getResult().getOrderInfo().getPayType().equals("3"))
            {
                WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        paramsMap.put("orderSn", orderSn);

                        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deleteOrder", mcontext, paramsMap);
                        onLoading();
                        XHttpUtils.getInstance().doHttpPost(
                                params, new BaseRequestCallBack() {

                                    @Override
                                    public void successEnd(String result) {
                                        onLoadComplete();
                                        WinToast.toast(mcontext, "成功");
                                        finish();
                                    }
                                });
                    }
                }, false);
            }else {//申请退款
                // An order paid online and not yet accepted needs a refund request rather than a
                // plain cancel. On success the screen finishes.
                WinDia.showCommenDialog(mcontext, "确定要申请退款么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        paramsMap.put("orderSn", orderSn);

                        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/applyForRefund", mcontext, paramsMap);
                        onLoading();
                        XHttpUtils.getInstance().doHttpPost(
                                params, new BaseRequestCallBack() {

                                    @Override
                                    public void successEnd(String result) {
                                        onLoadComplete();
                                        WinToast.toast(mcontext, "申请成功");
                                        finish();
                                    }
                                });
                    }
                }, false);
            }
        }

    }


    /**
     * Right-button actions by state. States "5" and "6" lead to reviewing, "1" and "2" send a
     * reminder, "4" confirms delivery, and "3", "11", "12" and "13" open a complaint. Any other
     * code, including "0", opens payment.
     */
    @Event(value = R.id.zhifu, type = View.OnClickListener.class)
    private void onzhifuClick(View v) {
        //评价
        if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("5") || deatailbean.getResult().getOrderInfo().getUserOrderState().equals("6")) {
            // isComment "0" means the order has no review yet, so the review form opens for this
            // order number. Otherwise the user's list of reviews opens.
            if(deatailbean.getResult().getOrderInfo().getIsComment().equals("0"))
            {
                Intent intentpjia=new Intent(mcontext,PingJiaActivity.class);
                intentpjia.putExtra("orderSn",orderSn);
                startActivity(intentpjia);
            }else {
                startActivity(new Intent(mcontext, MyPingJiaListActivity.class));
            }

        } else if(deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1") || deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")) {//催单
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("orderSn", orderSn);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder", mcontext, paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(
                    params, new BaseRequestCallBack() {

                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            // A reminder does not change the order's state, so the screen stays
                            // open.
                            WinToast.toast(mcontext, "催单成功");
                        }
                    });
        }  else if(deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")) {//确认送达
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("orderSn", orderSn);

            // Confirming delivery moves the order on to a later state, so the screen finishes
            // after success.
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess", mcontext, paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(
                    params, new BaseRequestCallBack() {

                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext,"确认成功");
                            finish();
                        }
                    });
        }else if(deatailbean.getResult().getOrderInfo().getUserOrderState().equals("3") || deatailbean.getResult().getOrderInfo().getUserOrderState().equals("11") || deatailbean.getResult().getOrderInfo().getUserOrderState().equals("12") || deatailbean.getResult().getOrderInfo().getUserOrderState().equals("13"))//投诉
        {
            // Complaints are offered for a refused order and for the three refund outcomes.
            Intent intenttsu=new Intent(mcontext,TouSuActivity.class);
            intenttsu.putExtra("orderSn",orderSn);
            startActivity(intenttsu);
        }else {

            // The payment screen gets the amount the member pays, turned into a string by
            // concatenation. For example, 31.5 gives "31.5".
            Intent intent1 = new Intent(mcontext, ChoosPayTypeActivity.class);
            intent1.putExtra("orderSn", orderSn);
            intent1.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
            intent1.putExtra("orderAmount", deatailbean.getResult().getOrderInfo().getMemberPayAmount() + "");
            startActivity(intent1);
        }
    }

    @Event(value = R.id.tv_getoneoder, type = View.OnClickListener.class)
    private void ongetoneoderClick(View v) {
        // Reorder link that is always available. It opens the same shop by uid and name, whatever
        // the order state.
        Intent intent = new Intent(mcontext, ShopActivity.class);
        intent.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
        intent.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
        startActivity(intent);
    }

    //更多
    @Event(value = R.id.tv_statemore, type = View.OnClickListener.class)
    private void onStateMoreClick(View v) {
        // Every extra is read from the last loaded bean, so the state screen sees the order as it
        // was at that load, not as it is live.
        Intent mintent = new Intent(mcontext, OrderStateActivity.class);
        mintent.putExtra("odersn", orderSn);
        mintent.putExtra("oderstate", deatailbean.getResult().getOrderInfo().getUserOrderState());
        mintent.putExtra("paytype", deatailbean.getResult().getOrderInfo().getPayType());
        mintent.putExtra("phone", deatailbean.getResult().getShopInfo().getPhone());
        mintent.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
        mintent.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
        mintent.putExtra("orderAmount", deatailbean.getResult().getOrderInfo().getMemberPayAmount() + "");
        mintent.putExtra("iscomment",deatailbean.getResult().getOrderInfo().getIsComment());
        startActivity(mintent);
    }


    /**
     * Posts the detail request and, on success, rebuilds every order view from the response. It is
     * called from onResume, so the view updates must be safe to repeat.
     */
    private void getDetailOrder() {
        // Clears the promotion rows from the previous load before new ones are added.
        linear_activity.removeAllViews();

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", orderSn);
        paramsMap.put("longitude", Utils.getLon(mcontext));
        paramsMap.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getOrderDetail", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(
                params, new BaseRequestCallBack() {

                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        Log.e("--result--", result);
                        // The new bean replaces the old one at once, so the click handlers act on
                        // this response from here on.
                        deatailbean = Tools.getInstance().getGson().fromJson(result, DealdetailBean.class);
                        if (deatailbean != null) {

                            allMoney = deatailbean.getResult().getOrderInfo().getFoodAmount();
                            tv_dbaoprice.setText("￥" + deatailbean.getResult().getOrderInfo().getPackingAmount());

                            // The delivery fee shown comes from the shop's info, not from the
                            // order.
                            tv_psongprice.setText("￥" + deatailbean.getResult().getShopInfo().getDeliveryFee());
                            tv_cartprice.setText("￥" + String.valueOf(allMoney));
                            tv_ddhao.setText(deatailbean.getResult().getOrderInfo().getOrderSn());
                            // Contact name, phone and address are joined with single spaces into
                            // one line.
                            tv_shxxi.setText(deatailbean.getResult().getOrderInfo().getContact() + " " + deatailbean.getResult().getOrderInfo().getTelephone() + " " + deatailbean.getResult().getOrderInfo().getAddress());

                            tv_bzxxi.setText(deatailbean.getResult().getOrderInfo().getRemark());
                            // If the delivery type is missing or unusable, the whole delivery row
                            // is hidden. Otherwise "1" shows 我跑配送 and any other value shows 商家配送.
                            if(Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliveryType()))
                            {
                                if (deatailbean.getResult().getOrderInfo().getDeliveryType().equals("1")) {
                                    tv_psfang.setText("我跑配送");
                                } else {
                                    tv_psfang.setText("商家配送");
                                }
                            }else {
                                lt_psong.setVisibility(View.GONE);
                            }
                            // The payment row follows the same rule: "3" shows 货到付款, any other
                            // value shows 在线支付, and a missing value hides the row.
                            if(Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getPayType()))
                            {
                                if (deatailbean.getResult().getOrderInfo().getPayType().equals("3")) {
                                    tv_zffangshi.setText("货到付款");
                                } else {
                                    tv_zffangshi.setText("在线支付");
                                }
                            }else {
                                lt_paytype.setVisibility(View.GONE);
                            }
                            // The delivery-time row is hidden when there is no delivery time yet.
                            if(Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliverTime()))
                            {
                                tv_pssjian.setText(deatailbean.getResult().getOrderInfo().getDeliverTime());
                            }else{
                                lt_psongtime.setVisibility(View.GONE);
                            }
                            // A hoped arrival time of "0" means deliver now. Any other value is
                            // shown exactly as received.
                            if (deatailbean.getResult().getOrderInfo().getHopeArriveTime().equals("0")) {
                                tv_hopetime.setText("立即配送");
                            } else {
                                tv_hopetime.setText(deatailbean.getResult().getOrderInfo().getHopeArriveTime());
                            }
                            // These branches set both status lines and both button labels for each
                            // state. A state not listed here keeps whatever text the layout or an
                            // earlier refresh left; only state "2" disables the right button.
                            tv_statebn2.setEnabled(true);
                            // An unpaid order hides the two payment rows and shows a red 立即支付
                            // label, which onzhifuClick handles through its final else branch.
                            if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("0"))//待支付
                            {
                                lt_linezhifu.setVisibility(View.GONE);
                                lt_zffshi.setVisibility(View.GONE);

                                tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
                                tv_state1.setText("待支付");
                                tv_state2.setText("请在提交订单15分钟内完成支付");
                                tv_statebn2.setText("立即支付");
                                tv_statebn1.setText("取消订单");
                                tv_statebn2.setTextColor(Color.RED);
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")) {//已支付  等待商家接单
                                tv_state1.setText("订单已支付，等待商家接单");
                                tv_state2.setText("10分钟内商家未接单，将自动取消");
                                // The left label here matches oncancelClick's payType test:
                                // pay-on-delivery orders show 取消订单 and online-paid orders show
                                // 申请退款.
                                if(deatailbean.getResult().getOrderInfo().getPayType().equals("3"))
                                    tv_statebn1.setText("取消订单");
                                else {
                                    tv_statebn1.setText("申请退款");
                                }
                                tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
                                tv_statebn2.setText("催单");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")) {//商家接单
                                tv_state1.setText("商家已经确认接单");
                                tv_state2.setText("正在为您准备商品");
                                tv_statebn2.setText("催单");
                                tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
                                tv_statebn1.setText("再来一单");
                                // Disables the remind button while the shop is preparing the
                                // order. The reset to enabled above re-enables it on later loads.
                                tv_statebn2.setEnabled(false);
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("3")) {//商家拒绝
                                tv_state1.setText("商家已经拒绝接单");
                                tv_state2.setText("商家已经拒绝接单");
                                tv_yjsjian.setText("商家已经拒绝接单");
                                tv_statebn1.setText("再来一单");
                                tv_statebn2.setText("投诉");
                                // Refused orders have no QR code to show.
                                lt_qrcode.setVisibility(View.GONE);
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")) {//商家配送
                                tv_state1.setText("商家已经配送");
                                tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
                                tv_state2.setText("正在配送");
                                tv_statebn1.setText("再来一单");
                                tv_statebn2.setText("确认送达");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("5")) {//已完成
                                // Removes the icon drawn beside the arrival text once the order is
                                // finished.
                                tv_yjsjian.setCompoundDrawables(null, null, null, null);
                                lt_qrcode.setVisibility(View.GONE);
                                tv_yjsjian.setText("已完成");
                                tv_state1.setText("订单已完成");
                                tv_state2.setText("期待您的下一次光临");
                                // The label follows isComment the same way onzhifuClick decides
                                // between the review form and the review list.
                                if(deatailbean.getResult().getOrderInfo().getIsComment().equals("0"))
                                {
                                    tv_statebn2.setText("去评价");

                                }else {
                                    tv_statebn2.setText("查看评价");
                                }
                                tv_statebn1.setText("再来一单");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("6")) {//拒绝接收
                                tv_yjsjian.setCompoundDrawables(null, null, null, null);
                                lt_qrcode.setVisibility(View.GONE);
                                tv_yjsjian.setText("拒绝接收");
                                tv_state1.setText("拒绝接收");
                                tv_state2.setText("期待您的下一次光临");
                                tv_statebn2.setText("去评价");
                                tv_statebn1.setText("再来一单");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("11")) {//申请退款成功
                                tv_yjsjian.setText("申请退款成功");
                                tv_state1.setText("申请退款成功");
                                tv_state2.setText("申请退款成功");
                                tv_statebn1.setText("再来一单");
                                tv_statebn2.setText("投诉");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("12")) {//退款成功
                                tv_yjsjian.setText("退款成功");
                                tv_state1.setText("退款成功");
                                tv_state2.setText("期待您的下次光临");
                                tv_statebn1.setText("再来一单");
                                tv_statebn2.setText("投诉");
                            } else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("13")) {//退款失败
                                tv_yjsjian.setText("退款失败");
                                tv_state1.setText("退款失败");
                                tv_state2.setText("期待您的下次光临");
                                tv_statebn1.setText("再来一单");
                                tv_statebn2.setText("投诉");
                            }
                            // The QR image URL is Utils.BaseImgUrl plus the returned path. Binding
                            // does not change visibility, so in states "3", "5" and "6" the row
                            // stays hidden even when a code exists.
                            if(Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getQrcodeMember()))
                            {
                                x.image().bind(iv_qrcode, Utils.BaseImgUrl + deatailbean.getResult().getOrderInfo().getQrcodeMember(), imageOptions2);
                            }else{
                                lt_qrcode.setVisibility(View.GONE);
                            }

                            // Discount total, shown negated in tv_yh.
                            Double yhMoney = deatailbean.getResult().getOrderInfo().getDiscountAmount();
                            // Total = food + delivery fee borne + packing − discount, rounded by
                            // Utils.get2Dec. For example, 30 + 4 + 2 − 5 = 31.0. The total shown
                            // to the user is the server's memberPayAmount, not this value.
                            money = allMoney + deatailbean.getResult().getOrderInfo().getDeliveryFeeBorne()+deatailbean.getResult().getOrderInfo().getPackingAmount() - yhMoney;
                            money = Utils.get2Dec(money);
                            tv_subprice.setText("￥" + deatailbean.getResult().getOrderInfo().getMemberPayAmount());
                            tv_yh.setText("-￥" + yhMoney);
                            // One row is inflated per promotion. The list must not be null,
                            // because size() is called on it.
                            if (deatailbean.getResult().getOrderInfo().getOrderActivityList().size() > 0) {
                                for (int i = 0; i < deatailbean.getResult().getOrderInfo().getOrderActivityList().size(); i++) {
                                    RelativeLayout activityview = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.activity_order_item, null);
                                    TextView tv_userjian = (TextView) activityview.findViewById(R.id.tv_newuserjian);
                                    ImageView tv_icon = (ImageView) activityview.findViewById(R.id.tv_icon);
                                    TextView tv_activityname = (TextView) activityview.findViewById(R.id.tv_activityname);
                                    TextView tv_money = (TextView) activityview.findViewById(R.id.tv_money);
                                    // Type 1 is the new-user discount and type 2 is the
                                    // spend-and-save discount, both shown with their cut fee. Type
                                    // 3 is a gift and shows no amount. Any other type shows only
                                    // the cut fee, with no label or icon.
                                    if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getActivityType() == 1) {
                                        tv_userjian.setText("新用户优惠");
                                        tv_icon.setBackgroundResource(R.drawable.icon_shou);
                                        tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getCutFee());
                                    } else if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getActivityType() == 2) {
                                        tv_userjian.setText("满减优惠");
                                        tv_icon.setBackgroundResource(R.drawable.pic_iconjian);
                                        tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getCutFee());
                                    } else if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getActivityType() == 3) {
                                        tv_userjian.setText("满赠优惠");
                                        tv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
                                        tv_money.setText("");
                                    } else {
                                        tv_userjian.setText("");
                                        tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getCutFee());
                                    }

                                    tv_activityname.setText(deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i).getName());

                                    linear_activity.addView(activityview);
                                }
                            }
                            tv_shopname.setText(deatailbean.getResult().getShopInfo().getShopName());
                        }

                        // Packing cost summed per item as packing price × packing amount, each
                        // product rounded to two decimals. For example, 1.5 × 2 = 3.0 plus 0.5 × 1
                        // = 0.5 gives 3.5.
                        double dabaoprice = 0.0;
                        // Cart rows depend only on the bean, not on the promotion block above.
                        if (deatailbean != null ) {
                            // Clears the previous item rows so a refresh does not stack a second
                            // copy.
                            lt_cartitem.removeAllViews();
                            for (int i = 0; i < deatailbean.getResult().getOrderInfo().getOrderItemList().size(); i++) {
                                double packingAmount = deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingAmount();

                                dabaoprice = dabaoprice + Utils.get2Dec((deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingPrice() *  packingAmount));
                                LinearLayout prdview = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.suboder_cartitem, null);
                                TextView tv_name = (TextView) prdview.findViewById(R.id.tv_name);
                                TextView tv_num = (TextView) prdview.findViewById(R.id.tv_num);
                                TextView tv_price = (TextView) prdview.findViewById(R.id.tv_price);
                                TextView tv_zhekou = (TextView) prdview.findViewById(R.id.tv_itemzhekou);
                                // A discount of 0 means none, and the label is hidden. A value
                                // such as 8.5 shows as "（8.5折）".
                                if (deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodDiscount() != 0) {//折扣
                                    tv_zhekou.setVisibility(View.VISIBLE);
                                    tv_zhekou.setText("（" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodDiscount() + "折）");
                                } else {
                                    tv_zhekou.setVisibility(View.GONE);
                                }
                                tv_name.setText(deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodName());
                                // Quantity is prefixed with x, so 2 shows as "x2". The price is
                                // the item's food price.
                                tv_num.setText("x" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodNum());
                                tv_price.setText("￥" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodPrice());

                                lt_cartitem.addView(prdview);
                            }
                        }
                    }

                    // Leaves failure handling entirely to BaseRequestCallBack, and keeps the views
                    // from the previous load.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * Opens the note dialog. The dialog is built and shown on the first tap and only shown again
     * on later taps.
     */
    @Event(value = R.id.tv_pstckcancle, type = View.OnClickListener.class)
    private void onPayTypeNoteClick(View v) {
        if (alertDialog == null) {
            // The background is applied once, the first time the dialog is built.
            dialogView.setBackgroundResource(R.drawable.button_pure_gray);
            alertDialog = new AlertDialog.Builder(this).create();
            // show() comes before the window changes because an AlertDialog sets up its own
            // content when first shown. Setting the content afterward keeps dialogView from being
            // replaced.
            alertDialog.show();

            Display display = this.getWindowManager().getDefaultDisplay();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lParams = window.getAttributes();
            // The dialog is three quarters of the display width, computed in integers. A 1080 px
            // display gives 1080 × 3 / 4 = 810 px.
            lParams.width = display.getWidth() * 3 / 4;

            window.setAttributes(lParams);
            window.setContentView(dialogView);
        } else {
            // Reuses the same dialog and view, so dialogView never needs a second parent.
            alertDialog.show();
        }

    }
}
