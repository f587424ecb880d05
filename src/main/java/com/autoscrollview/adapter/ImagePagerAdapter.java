/*
 * Builds one ViewPager page for each banner entry. Each page is a center-cropped ImageView that
 * xUtils fills from the base image URL plus the entry's path, and the view itself serves as the
 * page key.
 */
package com.autoscrollview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvirex.Gxss.bean.LunboListBean;
import com.dalvirex.utils.Utils;

import org.xutils.x;

import java.util.List;

/**
 * The home banner: one page per banner, showing its image.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The caller's list is held by reference and must be non-null, since getCount reads its size.
     */
    private List<LunboListBean.LunboResult> list;

    public ImagePagerAdapter(Context context, List<LunboListBean.LunboResult> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the ImageView itself as the key, so the page and
        // its key are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is plain concatenation: for imagePath "a.jpg" it is BaseImgUrl followed directly
        // by "a.jpg", so any slash between them must come from one of the two parts.
        x.image().bind(imageView, Utils.BaseImgUrl + list.get(position).getImagePath());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // pages are rebuilt when the list is replaced
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
