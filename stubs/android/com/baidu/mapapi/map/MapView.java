// Stand-in for the Baidu map SDK's MapView (a renderer, not served by Maven Central): no rendering.
// Its children are a blank map surface (0), a logo (1), zoom controls (2) and a scale bar (3). A tap
// on the surface reports the point under it, from the status centre and zoom by a linear
// projection (360 / (256 * 2^zoom) degrees a pixel); a click with no touch reports the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns each tap on its surface into a map click on its BaiduMap, and each +/- press into a zoom
 * change of one level. Nothing redraws when the map status changes.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final View zoomControls;
    private final View scaleControl;
    private float touchX = -1, touchY = -1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        surface.setOnTouchListener((v, e) -> {
            touchX = e.getX();
            touchY = e.getY();
            return false;
        });
        surface.setOnClickListener(v -> {
            float x = touchX >= 0 ? touchX : v.getWidth() / 2f;
            float y = touchY >= 0 ? touchY : v.getHeight() / 2f;
            touchX = touchY = -1;
            MapStatus s = map.getMapStatus();
            double degreesPerPixel = 360.0 / (256 * Math.pow(2, s.zoom));
            map.click(new LatLng(s.target.latitude - (y - v.getHeight() / 2f) * degreesPerPixel,
                    s.target.longitude + (x - v.getWidth() / 2f) * degreesPerPixel));
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu");
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        LinearLayout zoom = new LinearLayout(context);
        Button zoomIn = new Button(context);
        zoomIn.setText("+");
        zoomIn.setOnClickListener(v -> zoomBy(1));
        zoom.addView(zoomIn);
        Button zoomOut = new Button(context);
        zoomOut.setText("-");
        zoomOut.setOnClickListener(v -> zoomBy(-1));
        zoom.addView(zoomOut);
        zoomControls = zoom;
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        scaleControl = new View(context);
        scaleControl.setBackgroundColor(Color.DKGRAY);
        addView(scaleControl, new LayoutParams(100, 4, Gravity.TOP | Gravity.START));
    }

    private void zoomBy(float delta) {
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + delta));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * This is empty here, and so is onPause, while the SDK's MapView resumes and pauses its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only drops the overlays and the click listener, while the SDK's MapView releases the
     * map itself.
     */
    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
    }
}
