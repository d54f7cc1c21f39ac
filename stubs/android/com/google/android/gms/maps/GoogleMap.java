// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not the real library):
// no map is drawn; each marker is a clickable row with its title, and tapping the background is a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final ScrollView view;
    private final LinearLayout rows;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private int markerCount;

    GoogleMap(Context context) {
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The background has no coordinates behind it
        rows.setOnClickListener(v -> {
            if (mapClickListener != null) mapClickListener.onMapClick(null);
        });
        view = new ScrollView(context);
        view.setFillViewport(true);
        view.addView(rows);
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++);
        TextView row = new TextView(rows.getContext());
        LatLng position = options.getPosition();
        row.setText(options.getTitle() != null ? options.getTitle() : position.latitude + ", " + position.longitude);
        row.setOnClickListener(v -> {
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        rows.addView(row);
        return marker;
    }

    // No camera: the rows show every marker
    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // No info windows: the app's marker listener shows its own card (and returns true, which hides them)
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void clear() {
        rows.removeAllViews();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
