/*
 * Shows a shop's comments with pull-down refresh, pull-up paging, four rating-filter tabs and a
 * text-only checkbox. Every trigger adjusts the shared page and sortType fields and then calls
 * initplunData, which posts to getShopComment. On success the reply refreshes the star scores and
 * filter counts and either replaces or extends dataList, which MAdapter draws as list rows. On
 * error the pull animation stops and a failed page is given back.
 */
package com.dalvirex.Gxss.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.GetShopCommentBean;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.showfragment2)
public class ShopFragment2 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    private ShopActivity shopActivity;
    @ViewInject(R.id.tv_qping)
    private TextView tv_qping;
    @ViewInject(R.id.tv_hping)
    private TextView tv_hping;
    @ViewInject(R.id.tv_zping)
    private TextView tv_zping;
    @ViewInject(R.id.tv_cping)
    private TextView tv_cping;
    @ViewInject(R.id.tv_ztipjia)
    private TextView tv_ztipjia;
    @ViewInject(R.id.tv_spjia)
    private TextView tv_spjia;
    @ViewInject(R.id.tv_foodpjia)
    private TextView tv_foodpjia;
    @ViewInject(R.id.rb_spjia)
    private RatingBar rb_spjia;
    @ViewInject(R.id.rb_foodpjia)
    private RatingBar rb_foodpjia;
    @ViewInject(R.id.cb_onlytext)
    private CheckBox cb_onlytext;
    /**
     * page is 1-based.
     */
    private int page = 1;
    /**
     * Sent as a string with the page. Example: page 3 gives pageNumber "3" and pageSize "10".
     */
    private int pageSize = 10;
    private String mshopUid = "";
    /**
     * Shared by the request callback and MAdapter. It is changed only in successEnd and then
     * redrawn through notifyDataSetChanged.
     */
    private List<GetShopCommentBean.MyCommentList> dataList = new ArrayList<>();
    /**
     * An empty value means no filter, and initplunData then leaves the key out of the request.
     */
    private String sortType = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The shop id is copied once when the view is created. The cast requires the host to be
        // ShopActivity and throws ClassCastException otherwise.
        mshopUid = ((ShopActivity) mcontext).shopUid;
        initView();
        // The first load runs with page 1 and no sort filter.
        initplunData();

    }

    private MAdapter madapter;
    private void initView() {
        // The adapter inflates rows with the context passed here.
        madapter = new MAdapter(Utils.context);
        mlistView.setAdapter(madapter);
        //设置可以上拉和下拉
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        // This fragment receives both pull callbacks, onPullDownToRefresh and onPullUpToRefresh.
        mlistView.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shopActivity = (ShopActivity) activity;
    }

    /**
     * Each of the four filter tabs highlights itself, greys the other three, sets sortType and
     * requests again from page 1.
     */
    @Event(value = R.id.tv_qping, type = View.OnClickListener.class)
    private void onQbuClick(View view){
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        // Clearing sortType makes initplunData omit the key, so all comments are requested.
        sortType = "";
        page = 1;
        initplunData();

    }
    // sortType: 好评 good, 中评 mid, 差评 bad
    @Event(value = R.id.tv_hping, type = View.OnClickListener.class)
    private void onHpClick(View view){
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_hping.setTextColor(getResources().getColor(R.color.text_white));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "good";
        page = 1;
        initplunData();

    }
    @Event(value = R.id.tv_zping, type = View.OnClickListener.class)
    private void onZpClick(View view){
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "mid";
        page = 1;
        initplunData();

    }@Event(value = R.id.tv_cping, type = View.OnClickListener.class)
    private void onCpClick(View view){
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "bad";
        page = 1;
        initplunData();

    }

    /**
     * Requests again from page 1; initplunData reads the checkbox state itself.
     */
    @Event(value = R.id.cb_onlytext, type = View.OnClickListener.class)
    private void onCbClick(View view){
        page = 1;
        initplunData();
    }

    /**
     * Builds the request from shopUid, page, pageSize, sortType and the checkbox. isOnlyWord is "1"
     * when checked and "0" otherwise.
     */
    private void initplunData(){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The access id is read from preferences on every request rather than cached.
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext , "access_id"));
        paramsMap.put("shopUid", mshopUid);
        paramsMap.put("pageNumber", page+"");
        paramsMap.put("pageSize", pageSize+"");
        // Only a non-empty sortType is sent, so the "all" tab sends no sortType key at all.
        if (!"".equals(sortType)){
            paramsMap.put("sortType", sortType);
        }
        if (cb_onlytext.isChecked()){
            paramsMap.put("isOnlyWord", "1");
        }else{
            paramsMap.put("isOnlyWord", "0");
        }
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopComment", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {

                Log.e("shopcomment", result);
                // The pull indicator is stopped before parsing, so it ends even if a later line
                // throws.
                mlistView.onRefreshComplete();
                GetShopCommentBean bean = Tools.getInstance().getGson().fromJson(result, GetShopCommentBean.class);
                // The summary scores and counts are rewritten on every successful page, not only
                // page 1. The four filter labels show the counts in brackets after their titles.
                tv_ztipjia.setText(bean.getResult().getShopStar().getAllStar()+"");
                tv_spjia.setText(bean.getResult().getShopStar().getServiceStar()+"");
                tv_foodpjia.setText(bean.getResult().getShopStar().getFoodStar()+"");
                // The rating bars take the same star values that the texts above show.
                rb_foodpjia.setRating(bean.getResult().getShopStar().getFoodStar());
                rb_spjia.setRating(bean.getResult().getShopStar().getServiceStar());
                tv_qping.setText("全部("+bean.getResult().getShopStar().getCommentNum()+")");
                tv_hping.setText("好评("+bean.getResult().getShopStar().getGoodNum()+")");
                tv_zping.setText("中评("+bean.getResult().getShopStar().getMidNum()+")");
                tv_cping.setText("差评("+bean.getResult().getShopStar().getBadNum()+")");
                // Page 1 replaces the list, while later pages append, so each pull-up adds up to
                // pageSize rows.
                if (1 == page) {
                    dataList.clear();
                }

                dataList.addAll(bean.getResult().getCommentList());

                // Tells the list to read getCount and getView again so the changed dataList
                // appears.
                madapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mlistView.onRefreshComplete();
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (page > 1) {
                    page--;
                }
                // After the list and page handling, the base callback runs its own error handling.
                super.onError(ex, isOnCallback);
            }
        });

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes a successful reply clear dataList before adding the new rows.
        page = 1;
        initplunData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request, so the next pageSize comments are appended.
        page++;
        initplunData();

    }
    /**
     * Draws one row per entry of the enclosing fragment's dataList and reads the list directly.
     * The item id is the row position.
     */
    class MAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;
    	private Context context;
        public MAdapter(Context context) {
        	this.context=context;
        	 mInflater=LayoutInflater.from(context);
        }
        
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Each call inflates a fresh row, so the GONE states set below never carry over to
        	// another position.
        	View view = mInflater.inflate(R.layout.showfragment2_item, null);
            CircleImageView iv_head= (CircleImageView) view.findViewById(R.id.userheadimage);
            TextView tv_username= (TextView) view.findViewById(R.id.tv_username);
            TextView tv_date= (TextView) view.findViewById(R.id.tv_date);
            TextView tv_plun= (TextView) view.findViewById(R.id.tv_plun);
            ImageView iv_photo1= (ImageView) view.findViewById(R.id.iv_photo1);
            ImageView iv_photo2= (ImageView) view.findViewById(R.id.iv_photo2);
            RatingBar rb_plun= (RatingBar) view.findViewById(R.id.rb_plun);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lt_photo);
            TextView reply= (TextView) view.findViewById(R.id.tv_sjiahfu);
            TextView replytext= (TextView) view.findViewById(R.id.tv_sjiacontent);
            // Zero photos hide the photo strip. One photo binds only the first image view. Two or
            // more bind the first two paths, and any further photos are not shown.
            if (dataList.get(position).getImagePathList().size() == 0){
                linearLayout.setVisibility(View.GONE);
            }else{
                if (dataList.get(position).getImagePathList().size() == 1){
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                }
                else{
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    x.image().bind(iv_photo2, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(1), imageOptions);
                }
            }
            // Image URLs are BaseImgUrl followed by the relative path from the comment.
            x.image().bind(iv_head, Utils.BaseImgUrl + dataList.get(position).getHeadImage(), imageOptions);
            tv_username.setText(dataList.get(position).getMemberName());
            tv_date.setText(dataList.get(position).getAddTime());
            tv_plun.setText(dataList.get(position).getContent());
            // The row rating is the mean of the food and service stars.
            rb_plun.setRating((dataList.get(position).getFoodStar() + dataList.get(position).getServiceStar())/2);
            // A null reply hides both the reply label and its text. Any non-null value, even an
            // empty string, counts as a reply and is shown.
            if (dataList.get(position).getReply() == null){
                reply.setVisibility(View.GONE);
                replytext.setVisibility(View.GONE);
            }
            else{
                reply.setVisibility(View.VISIBLE);
                replytext.setText(dataList.get(position).getReply());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return view;
        }
        
		@Override
		public int getCount() {
			// The row count follows dataList, so it changes once notifyDataSetChanged is called
			// after a load.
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
