/*
 * Stand-in for Google Play services maps (not a part of the app): the real map fragment needs
 * the Play services app, which this host lacks. This one hands getMapAsync callers a GoogleMap
 * stand-in that keeps what it is given, and shows a plain view with a dot per marker around the
 * camera position (no map tiles). See the README.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlainMapView mapView;

    public SupportMapFragment() {
    }

    /**
     * As with the real fragment, the callback runs later on the main thread, never inside this
     * call; a map whose view exists has loaded, so it comes before replies already waiting.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new PlainMapView(inflater.getContext(), map);
        map.setChangeListener(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    mapView.invalidate();
                }
            }
        });
        return mapView;
    }

    @Override
    public void onDestroyView() {
        map.setChangeListener(null);
        mapView = null;
        super.onDestroyView();
    }

    /** A plain backdrop with one dot per marker, placed by Web Mercator around the camera. */
    private static final class PlainMapView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlainMapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(229, 227, 223));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            CameraPosition camera = map.getCameraPosition();
            double scale = 256.0 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
            double cx = worldX(camera.target.longitude) * scale;
            double cy = worldY(camera.target.latitude) * scale;
            float radius = 6 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.rgb(211, 47, 47));
            for (Marker marker : map.getMarkers()) {
                float x = (float) (getWidth() / 2.0 + worldX(marker.getPosition().longitude) * scale - cx);
                float y = (float) (getHeight() / 2.0 + worldY(marker.getPosition().latitude) * scale - cy);
                canvas.drawCircle(x, y, radius, paint);
            }
        }

        private static double worldX(double longitude) {
            return (longitude + 180.0) / 360.0;
        }

        private static double worldY(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }
}
