/*
 * Fragments built on this class get their layout from xUtils view injection, keep their host
 * activity from onAttach, and forward loading indicators to that host, which must be a
 * BaseFragmentActivity. requestPermit stores the fragment in the host's permitFragment field
 * before asking, so the host can route the answer to onRequestPermissionsResult. That method then
 * calls permissionGranted or permissionRefuse for subclasses to override. isLoagin sends the user
 * to the login screen when the access id is unusable.
 */
package com.dalvirex.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.utils.Utils;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Base tab/page of a BaseFragmentActivity, laid out through xUtils' @ContentView.
 */
public class BaseFragment extends Fragment {

    protected Activity mcontext;
    public ImageOptions imageOptions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every helper below uses mcontext, so they need the fragment to be attached first.
        mcontext = activity;
        // Shared image options: a 120 dp square with a 5 dp corner radius, centre-cropped, showing
        // the launcher icon while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setAutoRotate(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is the one xUtils inflates for this fragment, with its annotated
        // fields injected.
        return x.view().inject(this, inflater, container);
    }

    public void onLoading() {
        ((BaseFragmentActivity) mcontext).onLoading();
    }

    public void onLoadComplete() {
        ((BaseFragmentActivity) mcontext).onLoadComplete();
    }

    /**
     * True when logged in; otherwise opens the login screen and answers false.
     */
    public boolean isLoagin(String access_id) {
        if (Utils.isStrCanUse(access_id)) {
            return true;
        }
        startActivity(new Intent(mcontext, LoginActivity.class));
        return false;
    }

    /**
     * True when every permission is held; otherwise asks for them and answers false, and
     * permissionGranted or permissionRefuse follows with the user's answer.
     */
    public boolean requestPermit(int requestCode, String... permissions) {
        // Below Android 6.0 permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // The first missing permission triggers a single request for the whole array,
            // including permissions already held.
            if (mcontext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ((BaseFragmentActivity) mcontext).permitFragment = this;
                mcontext.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /** Called by the host activity with the answer to requestPermit. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Example: results {GRANTED, DENIED} leave granted false, so permissionRefuse runs.
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGranted(requestCode);
        } else {
            permissionRefuse(requestCode);
        }
    }

    /**
     * Empty hooks for subclasses; each receives the requestCode that was passed to requestPermit.
     */
    public void permissionGranted(int requestCode) {
    }

    public void permissionRefuse(int requestCode) {
    }
}
