// Stands in for Baidu Map SDK's MapView: a plain view that draws the markers as dots around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        paint.setColor(Color.RED);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in holds no map engine, so there is nothing to pause, resume or release. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** A tap reports the map's centre to the click listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        map.click();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // pixels per degree at this zoom (256-pixel tiles, 2^zoom of them around the world)
        double scale = 256 * Math.pow(2, map.status.zoom) / 360;
        for (MarkerOptions m : map.markers) {
            float x = (float) (getWidth() / 2 + (m.position.longitude - map.status.target.longitude) * scale);
            float y = (float) (getHeight() / 2 - (m.position.latitude - map.status.target.latitude) * scale);
            canvas.drawCircle(x, y, 10, paint);
        }
    }
}
