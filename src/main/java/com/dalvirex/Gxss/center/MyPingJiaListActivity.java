/*
 * Lists the member's own reviews, fetched ten at a time from the comments endpoint. Pull-down sets
 * currIndex to 1 and pull-up increments it, and then both call initData. The initData callback
 * either replaces or extends dataList, which the inner adapter reads directly. Each row shows an
 * avatar, a star rating averaged from two scores, the review text, an optional reply and up to two
 * photos. Tapping a photo opens an image pager over all of that review's image URLs, starting at
 * the tapped one.
 */
package com.dalvirex.Gxss.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.MypjiaListBean;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.dawan.ViewPagerActivity;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPingJiaListActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2<ListView>{

    @ViewInject(R.id.tv)
    private TextView title;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    private MAdapter adapter;
    private int type;
    private View view;
    /**
     * One-based page number sent as pageNumber; it is moved before each pull request and moved
     * back when a pull-up fails.
     */
    private int currIndex = 1;
    /**
     * Shared backing list of loaded reviews; the adapter reads it by position, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<MypjiaListBean.PjiaResult> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshoucanglist_activity);
        setTitleWithBack("我的评价");
        title.setText("我的评价");
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures, each routed to one of the two callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The first page loads once on creation, with currIndex still at its initial value of 1.
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advancing first makes the request ask for the next page; after page 1 is shown, a
        // pull-up sends pageNumber 2.
        currIndex++;
        initData();
    }

    private void initData(){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
        paramsMap.put("pageNumber", ""+currIndex);
        paramsMap.put("pageSize", "10");
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/comment/getMyComments", mcontext, paramsMap);

        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Ends the pull indicator so the list can be pulled again.
                listView.onRefreshComplete();
                MypjiaListBean bean=Tools.getInstance().getGson().fromJson(result, MypjiaListBean.class);
                // Clearing happens in the callback, not before the request, so the old rows stay
                // visible until page 1 arrives and replaces them.
                if(currIndex == 1){
                    dataList.clear();
                }
                // An empty later page only shows a no-more-data toast; an empty first page shows
                // no message.
                if(currIndex > 1 && !Utils.isListCanUse(bean.getResult())){
                    WinToast.toast(mcontext,mcontext.getString(R.string.nodata_name));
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
     * Reads dataList from the enclosing activity rather than holding its own copy, so its count is
     * whatever the last callback stored.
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
            // A fresh row is inflated on every call, ignoring convertView, so each row starts from
            // the layout's default visibility and the branches below only need to hide views.
            View view = mInflater.inflate(R.layout.showfragment2_item, null);

            CircleImageView userheadimage = (CircleImageView) view.findViewById(R.id.userheadimage);
            TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_plun = (TextView) view.findViewById(R.id.tv_plun);
            RatingBar rb_plun = (RatingBar) view.findViewById(R.id.rb_plun);

            TextView tv_sjiahfu = (TextView) view.findViewById(R.id.tv_sjiahfu);
            TextView tv_sjiacontent = (TextView) view.findViewById(R.id.tv_sjiacontent);

            LinearLayout lt_photo = (LinearLayout) view.findViewById(R.id.lt_photo);
            ImageView iv_photo1 = (ImageView) view.findViewById(R.id.iv_photo1);
            ImageView iv_photo2= (ImageView) view.findViewById(R.id.iv_photo2);

            x.image().bind(userheadimage, Utils.BaseImgUrl + dataList.get(position).getHeadImage(), imageOptions);
            // The rating is the mean of the food and service scores; 4 and 2 give 3.
            rb_plun.setRating((dataList.get(position).getFoodStar()+dataList.get(position).getServiceStar())/2);
            tv_username.setText(dataList.get(position).getMemberName());
            tv_date.setText(dataList.get(position).getAddTime());
            tv_plun.setText(dataList.get(position).getContent());

            if(Utils.isStrCanUse(dataList.get(position).getReply())){
                tv_sjiacontent.setText(dataList.get(position).getReply());
            }else{
                // With no reply text, the reply label and its content are hidden together.
                tv_sjiahfu.setVisibility(View.GONE);
                tv_sjiacontent.setVisibility(View.GONE);
            }
            if(Utils.isListCanUse(dataList.get(position).getImagePathList())){
                if(dataList.get(position).getImagePathList().size()==1){
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    // With one image, the second view is made INVISIBLE rather than GONE, so it
                    // still takes up its space in the row.
                    iv_photo2.setVisibility(View.INVISIBLE);
                }else{
                    // With two or more images only the first two get thumbnails; the rest can only
                    // be seen through the pager.
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    x.image().bind(iv_photo2, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(1), imageOptions);
                }
            }else{
                // With no images, the whole photo row is hidden.
                lt_photo.setVisibility(View.GONE);
            }
            iv_photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentpjia = new Intent(mcontext, ViewPagerActivity.class);
                    // Builds full URLs for every image of this review, not just the shown ones, so
                    // the pager can swipe across all of them; the final position ties the click to
                    // this row's review.
                    String[] strArray=new String[dataList.get(position).getImagePathList().size()];
                    for(int i=0;i<dataList.get(position).getImagePathList().size();i++){
                        strArray[i]=Utils.BaseImgUrl+dataList.get(position).getImagePathList().get(i);
                    }
                    intentpjia.putExtra("imags",strArray);
                    // Page 0 opens the pager on the first image.
                    intentpjia.putExtra("currentpage",0);
                    startActivity(intentpjia);
                }
            });
            iv_photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentpjia = new Intent(mcontext, ViewPagerActivity.class);
                    String[] strArray=new String[dataList.get(position).getImagePathList().size()];
                    for(int i=0;i<dataList.get(position).getImagePathList().size();i++){
                        strArray[i]=Utils.BaseImgUrl+dataList.get(position).getImagePathList().get(i);
                    }
                    intentpjia.putExtra("imags",strArray);
                    // Page 1 opens the pager on the second image, the one this view shows.
                    intentpjia.putExtra("currentpage",1);
                    startActivity(intentpjia);
                }
            });

            return view;
        }
    }
}
