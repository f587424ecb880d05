/*
 * Shows a shop's profile on one fragment of ShopActivity, using the shopUid that activity holds.
 * Once the view exists, onViewCreated posts a single getShopFoods request. Its success callback
 * parses the JSON into bean, fills the header text, adds one row per promotion and then loads the
 * shop image again to blur it into the header background. The phone button reads the same bean, so
 * dialing only becomes possible after that response has been parsed.
 */
package com.dalvirex.Gxss.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.ShopCaipinResultBean;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation supplies the layout, and each ViewInject field is bound to the
 * view with the matching id.
 */
@ContentView(R.layout.showfragment3)
public class ShopFragment3 extends BaseFragment {
    @ViewInject(R.id.iv_shop)
    private CircleImageView iv_shop;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.tv_shopinfo)
    private TextView tv_shopinfo;
    @ViewInject(R.id.tv_shoptime)
    private TextView tv_shoptime;
    @ViewInject(R.id.tv_shopaddr)
    private TextView tv_shopaddr;
    @ViewInject(R.id.tv_shopdesc)
    private TextView tv_shopdesc;
    @ViewInject(R.id.linear_shopactivity)
    private LinearLayout shopactivity;
    @ViewInject(R.id.rt_shop)
    private RelativeLayout rt_shop;

    /**
     * Cast in onAttach, so this fragment must only be attached to a ShopActivity or the cast
     * throws.
     */
    private ShopActivity shopActivity;
    private View view;
    /**
     * Stays empty until onViewCreated copies it from the host activity, which happens before the
     * request is built.
     */
    private String mshopUid = "";
    /**
     * Written by the request callback and read by the phone click handler, so it stays null until
     * the first successful response.
     */
    ShopCaipinResultBean bean = null;

    /**
     * Bound to tv_phone through the xUtils Event annotation; while bean is null a click does
     * nothing.
     */
    @Event(value = R.id.tv_phone, type = View.OnClickListener.class)
    private void onPhoneClick(View view) {
        if (bean != null) {
            // The left button does nothing, so only the right button leads to the dialer.
            WinDia.showCommenDialog(mcontext, "确定拨商家电话么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                }

                @Override
                public void onRightClick() {
                    // ACTION_DIAL shows the number in the dialer and needs no runtime permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getResult().getShop().getTelephone()));
                    startActivity(intent);
                }
            }, false);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shopActivity = (ShopActivity) activity;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Reading shopUid here rather than in the field initializer means the value is taken after
        // the fragment is attached and its view is created.
        this.mshopUid = ((ShopActivity) mcontext).shopUid;
        initShopData();
    }


    private void initShopData() {
        // The request carries the access_id stored in shared preferences, the shop id and the
        // device position from Utils.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("shopUid", mshopUid);
        paramsMap.put("longitude", Utils.getLon(mcontext));
        paramsMap.put("latitude", Utils.getLat(mcontext));

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopFoods", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                // Parsing happens on every success, and every later line of this callback reads
                // from this parsed result.
                bean = Tools.getInstance().getGson().fromJson(result, ShopCaipinResultBean.class);
                x.image().bind(iv_shop, Utils.BaseImgUrl + bean.getResult().getShop().getShopImage(), imageOptions);
                tv_shopname.setText(bean.getResult().getShop().getShopName());
                // Only the start price and delivery fee come from the shop; the delivery time text
                // is fixed. For example, startPrice 20 and deliveryFee 5 produce "起送￥20 |配送￥5 |
                // 10分钟送达".
                tv_shopinfo.setText("起送￥" + bean.getResult().getShop().getStartPrice() + " |配送￥" + bean.getResult().getShop().getDeliveryFee() + " | 10分钟送达");
                tv_shoptime.setText("营业时间 " + bean.getResult().getShop().getOfficeStartTime() + "-" + bean.getResult().getShop().getOfficeEndTime());
                tv_shopaddr.setText("商家地址 " + bean.getResult().getShop().getAddress());
                tv_shopdesc.setText(bean.getResult().getShop().getShopDesc());

                // Each row is appended to shopactivity in the order the response lists the
                // activities; existing rows are not removed first.
                for (int i = 0; i < bean.getResult().getActivities().size(); i++) {
                    final LinearLayout activityview = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.activity_item, null);
                    TextView tv_activity = (TextView) activityview.findViewById(R.id.tv_descrip);
                    ImageView iv_icon = (ImageView) activityview.findViewById(R.id.iv_activityicon);
                    // activityType 1 and 2 each get their own icon, and every other value falls
                    // back to the third icon.
                    if (bean.getResult().getActivities().get(i).getActivityType() == 1) {
                        iv_icon.setBackgroundResource(R.drawable.icon_shou);
                    } else if (bean.getResult().getActivities().get(i).getActivityType() == 2) {
                        iv_icon.setBackgroundResource(R.drawable.pic_iconjian);
                    } else {
                        iv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
                    }
                    tv_activity.setText(bean.getResult().getActivities().get(i).getDescription());
                    shopactivity.addView(activityview);
                }

                // Blurred shop image as the header background
                x.image().loadDrawable(Utils.BaseImgUrl + bean.getResult().getShop().getShopImage(),
                        imageOptions, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                // The shop image is fetched a second time as a Drawable, converted
                                // to a Bitmap and passed to Utils.fastblur with 90 before being
                                // set as the header background. Load errors leave the background
                                // unchanged.
                                rt_shop.setBackground(new BitmapDrawable(mcontext.getResources(),
                                        Utils.fastblur(ShopFragment3.this.mcontext, drawable2Bitmap(result), 90)));
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Converts only two kinds of Drawable and returns null for any other type.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable hands back its own Bitmap, with no copy made here.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is drawn into a new bitmap of its intrinsic size. An opaque 40x20
            // nine-patch therefore yields a 40x20 RGB_565 bitmap, and any translucent one gets
            // ARGB_8888 so that its alpha is kept.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Without these bounds the draw call would not fill the new canvas at the intrinsic
            // size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void initView() {


    }


}
