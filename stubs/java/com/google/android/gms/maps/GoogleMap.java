// Stand-in for Google Play services maps: holds the camera position, tells the camera listeners
// about moves, and shows each marker as a tappable TextView on the fragment's FrameLayout.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        /**
         * Return true to consume the click; false lets the map center on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    /**
     * The reason passed to OnCameraMoveStartedListener for moves made by the app's code.
     */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final FrameLayout mMapView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mMarkerLayer;

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private boolean mIdlePending;

    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(FrameLayout mapView) {
        mMapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Moves at once; the idle listener is told on the main looper, once per burst of moves.
     */
    public void moveCamera(CameraUpdate update) {
        applyUpdate(update);
    }

    /**
     * No animation here: the camera is moved at once, then the callback's onFinish runs.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyUpdate(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Shows the marker as a TextView with its coordinates; a click goes to the marker listener.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition());
        if (mMarkerLayer == null) {
            mMarkerLayer = new LinearLayout(mMapView.getContext());
            mMarkerLayer.setOrientation(LinearLayout.VERTICAL);
            mMapView.addView(mMarkerLayer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView markerView = new TextView(mMapView.getContext());
        LatLng position = marker.getPosition();
        if (position != null) {
            markerView.setText(String.format(Locale.US, "\u25CF %.5f, %.5f",
                    position.latitude, position.longitude));
        } else {
            markerView.setText("\u25CF");
        }
        markerView.setPadding(16, 8, 16, 8);
        markerView.setClickable(true);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean consumed = mOnMarkerClickListener != null
                        && mOnMarkerClickListener.onMarkerClick(marker);
                if (!consumed && marker.getPosition() != null) {
                    applyUpdate(new CameraUpdate(marker.getPosition(), Float.NaN));
                }
            }
        });
        mMarkerLayer.addView(markerView);
        return marker;
    }

    private void applyUpdate(CameraUpdate update) {
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
        }
        LatLng target = update.mTarget != null ? update.mTarget : mCameraPosition.target;
        float zoom = Float.isNaN(update.mZoom) ? mCameraPosition.zoom : update.mZoom;
        mCameraPosition = new CameraPosition(target, zoom);
        if (!mIdlePending) {
            mIdlePending = true;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIdlePending = false;
                    if (mOnCameraIdleListener != null) {
                        mOnCameraIdleListener.onCameraIdle();
                    }
                }
            });
        }
    }
}
