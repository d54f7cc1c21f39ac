/*
 * Shows the hotels held in the app's shared object as markers on a Google map and opens a hotel's
 * detail screen from the map. Map setup runs in a fixed order: onCreate asks for the map,
 * onMapReady stores it and waits for loading, and onMapLoaded adds one marker per hotel with
 * parseable coordinates, recording marker id to hotel id in markerHotelMap. Marker taps fill a
 * details panel and select the hotel in sharedObject.CURRENT_HOTEL, which HotelDetailActivity is
 * started after. Marker icons arrive later via Glide, cropped to circles. A filter result rebuilds
 * all markers through refreshMap.
 */
package com.sylevik.android.features.hotels;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.models.Hotel;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,HotelsAdapter.OnHotelClickListener{

    private static final String TAG = MapActivity.class.getSimpleName();
    private SharedObject sharedObject;
    private ViewHolder views;
    private GoogleMap googleMap;
    public List<Hotel> hotels;
    /**
     * Links each marker id from the Maps API to the hotel id it stands for; every click handler
     * resolves the tapped marker through it, and refreshMap clears it before re-adding markers so
     * no stale ids remain.
     */
    private final Map<String, String> markerHotelMap = new HashMap<>();
    /**
     * Coordinates of the last marker placed; the camera is centred on them once all markers exist.
     */
    Double lat, lng;
    private HotelsAdapter adapter;
    /**
     * priceRange is recomputed from a fresh adapter whenever the filter opens or returns;
     * selectedRange and selectedRating keep the last filter choice so FilterActivity can show it
     * again, and selectedRange stays null until the first filter result.
     */
    private Pair<Float, Float> priceRange, selectedRange;
    private int selectedRating;
    /**
     * Request codes passed to the launched screens and matched in onActivityResult to tell their
     * results apart.
     */
    private static final int REQUEST_SORTBY = 1, REQUEST_FILTER = 2;
    SharedPreferences mPrefs;
    /**
     * Starts at 1 and is replaced in onCreate from the search dates; every HotelsAdapter built
     * here receives it.
     */
    long totalNights = 1;
    /**
     * Id of the hotel whose details panel is showing; set on marker tap and read when the panel is
     * tapped, empty before any tap.
     */
    String rel_hotelId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels_map);
        sharedObject = App.get(this).getSharedObject();
        mPrefs = getSharedPreferences("map_data", MODE_PRIVATE);
        sharedObject = App.get(this).getSharedObject();
        // Difference between the stored check-out and check-in values, turned into a night count
        // by TravflexUtil.nights.
        long diff = sharedObject.SEARCH_DATA.checkOut - sharedObject.SEARCH_DATA.checkIn;
         totalNights = TravflexUtil.nights(diff);

        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("Hotels");
        headerView.leftIcon.setOnClickListener(view -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.INVISIBLE);
        headerView.rightIconFilter.setVisibility(View.VISIBLE);
        headerView.rightIconFilter.setImageResource(R.drawable.ic_filter);
        headerView.rightFilterLabel.setText("Filter");
        // Builds a fresh adapter only to read the current min and max price, hides the details
        // panel, then opens the filter screen; the lambda reads views, which is assigned further
        // down, but it only runs on a click, after onCreate has finished.
        headerView.rightIconFilter.setOnClickListener(view -> {
            adapter = new HotelsAdapter(this,totalNights);;
            priceRange = adapter.getMinMaxPrice();
            views.rel_mapdetais.setVisibility(View.GONE);
            FilterActivity.open(MapActivity.this, priceRange, selectedRange, selectedRating, REQUEST_FILTER);
        });

        // Must come after setContentView, because the ViewHolder constructor looks up views in
        // that layout.
        views = new ViewHolder();
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous; onMapReady is called with the map once it is available.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map)

    {
            googleMap = map;

        // Markers are not added yet; they wait for onMapLoaded so the camera animation runs on a
        // fully loaded map.
        googleMap.setOnMapLoadedCallback(this);
        
        
    }
    

    // Animate the camera smoothly, once map is fully loaded.
    @Override
    public void onMapLoaded() {

        LatLngBounds.Builder builder = LatLngBounds.builder();

        // Read at load time, so hotels added to the shared object later only appear after
        // refreshMap.
        hotels = sharedObject.getHotelList();


        try {
            for (int i =0 ;i < hotels.size(); i++){

                Double hotelLat = TravflexUtil.parseDouble(hotels.get(i).getDetail().latitude);
                Double hotelLng = TravflexUtil.parseDouble(hotels.get(i).getDetail().longitude);
                // A hotel whose latitude or longitude parses to null gets no marker and no entry
                // in markerHotelMap.
                if (hotelLat != null && hotelLng != null) {
                    lat = hotelLat; // the camera goes to the last hotel with coordinates
                    lng = hotelLng;
                    LatLng point = new LatLng(lat, lng);

                    // The title and the "Rating: " snippet appear in the marker's info window.
                    Marker marker = googleMap.addMarker(new MarkerOptions().position(point).title(hotels.get(i).getDetail().name).snippet("Rating: "+hotels.get(i).getDetail().rating));
                    // Only the first image becomes the marker icon; hotels without images keep the
                    // default pin.
                    if (hotels.get(i).getDetail().images != null && !hotels.get(i).getDetail().images.isEmpty()) {
                        String str_url=hotels.get(i).getDetail().images.get(0).url.toString();
                        try {
                            loadMarkerIcon(marker,str_url);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    markerHotelMap.put(marker.getId(), hotels.get(i).getDetail().id);
                    builder.include(point);
                }

            }
        }




        catch (Exception e)
        {

        }

        try {
            // Shows the panel and selects the tapped hotel, filling name, the first room
            // category's price with currency, and rating; returning true tells the Maps API the
            // tap is handled, so its default info window and camera move do not happen.
            googleMap.setOnMarkerClickListener(marker -> {
                views.rel_mapdetais.setVisibility(View.VISIBLE);

                 rel_hotelId = markerHotelMap.get(marker.getId());
                sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(rel_hotelId);
                HotelDetail detail = sharedObject.CURRENT_HOTEL.getDetail();
                HotelInfo info = sharedObject.CURRENT_HOTEL.getInfo();
                views.txt_hotelname.setText(detail.name);
                // For a price of 120.0 and currency "USD" this reads "Price :  120.0  USD".
                views.txt_price.setText("Price :  " + String.valueOf(info.roomCategory.get(0).price)+"  "+info.currency);
                views.rtb_rating.setRating(info.rating);

                return true;
            });

            // A tap on empty map area hides the details panel again.
            googleMap.setOnMapClickListener(latLng -> views.rel_mapdetais.setVisibility(View.GONE)

            );
            views.rel_mapdetais.setOnClickListener(view -> {
                // Re-selects the hotel from rel_hotelId, the hotel last tapped, before opening its
                // details.
                sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(rel_hotelId);
                startActivity(new Intent(MapActivity.this, HotelDetailActivity.class));
            });
            // markerHotelMap is empty exactly when no hotel had usable coordinates.
            if (markerHotelMap.isEmpty()) {
                Toast.makeText(this, "No hotel coordinates", Toast.LENGTH_LONG).show();
            } else {
               

                // Zoom level 10 centred on the last hotel placed, not on all markers.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), 10);
                googleMap.animateCamera(cameraUpdate);

                googleMap.setOnInfoWindowClickListener(marker -> {
                    final String hotelId = markerHotelMap.get(marker.getId());
                    sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(hotelId);
                    startActivity(new Intent(MapActivity.this, HotelDetailActivity.class));
                });
            }
        }
        catch (Exception e)
        {}
    }


    /**
     * Glide fetches the image asynchronously, so the marker shows the default pin until
     * onResourceReady swaps in the circular bitmap.
     */
    private void loadMarkerIcon(Marker marker, String url) {
                Glide.with(this)
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            bitmap = getCircleBitmap(bitmap);
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            marker.setIcon(icon);
                        }
                    }
                });
    }

    /**
     * Scales the image to 150 by 150 pixels, ignoring aspect ratio, and keeps only the pixels
     * inside an inscribed circle, with a transparent outside.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {

        final Bitmap output;
        final Rect rect;

            int width =150;
            int height = 150;
            int borderSizePx = 3;

            Paint paint = new Paint();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
            // Clears the canvas to fully transparent so pixels outside the oval stay transparent.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(Color.RED);
            // The filled oval only serves as a mask; its red is never seen.
            canvas.drawOval(rectF, paint);

            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSizePx);

            // SRC_IN keeps the bitmap's pixels only where the oval already has alpha, which cuts
            // the photo to the circle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);


        return output;
    }

    /**
     * Cross-fades two views: show starts at alpha 0 and fades in, hide fades out and is set GONE
     * only when its animation ends, so it keeps its space while fading.
     */
    private void toggleView(final View show, final View hide) {
        // Prepare the View for the animation
        show.setAlpha(0.0f);
        show.setVisibility(View.VISIBLE);

        // Start the animation
        show.animate()
                .alpha(1f)
                .setListener(null);

        // AnimListener supplies empty callbacks, so only the end callback needs overriding here.
        hide.animate()
                .alpha(0f)
                .setListener(new AnimListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hide.setVisibility(View.GONE);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result rebuilds the adapter and recomputes the full price range before
        // the request code is checked.
        if (resultCode == RESULT_OK) {
            adapter = new HotelsAdapter(this, totalNights);
            priceRange = adapter.getMinMaxPrice();
            switch (requestCode) {
                case REQUEST_SORTBY:
                    // valueOf throws IllegalArgumentException if the "sort" extra is not the name
                    // of a Sort constant.
                    final HotelsAdapter.Sort sort = HotelsAdapter.Sort.valueOf(data.getStringExtra("sort"));
                    adapter.sort(sort);
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTER:
                    // Missing extras fall back to rating 0 and a range of 0 to 1.
                    selectedRating = data.getIntExtra("rating", 0);
                    selectedRange = new Pair<>(
                            data.getFloatExtra("min", 0f),
                            data.getFloatExtra("max", 1f)
                    );
                    adapter.filter(selectedRange.first, selectedRange.second, selectedRating);
                    // Rebuilds all markers after the filter is applied to the adapter.
                    refreshMap();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Selects the hotel by id before starting the detail screen, which reads
     * sharedObject.CURRENT_HOTEL.
     */
    @Override
    public void onHotelClick(final String hotelId) {
        sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(hotelId);
        startActivity(new Intent(this, HotelDetailActivity.class));
    }

    @Override
    public void onBackPressed() {
        try {
            // A visible search box is closed first, swapping back to the toolbar, so one back
            // press does not leave the screen.
            if (views.searchInput.getVisibility() == View.VISIBLE) {
                toggleView(views.tools, views.searchInput);
            } else {
                super.onBackPressed();
                if (googleMap != null)
                {
                    // Removes all markers from the map after leaving.
                    googleMap.clear();
                }

            }
        }
        catch (Exception ex)
        {}
    }

    /* ************************************************************
     * Helper Classes : AnimListener, ViewHolder
     * ************************************************************/

    /**
     * An empty listener for ViewPropertyAnimation
     */
    private static class AnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // Nothing
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Nothing
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Nothing
        }
    }

    /**
     * Caches views for faster access
     */
    private class ViewHolder {

        /**
         * tools and searchInput are swapped by toggleView; rel_mapdetais and the three widgets
         * below form the details panel filled on marker tap.
         */
        View tools, sortBy, filter, search;
        EditText searchInput;
        RelativeLayout rel_mapdetais;
        TextView txt_hotelname,txt_price;
        RatingBar rtb_rating;
        public ViewHolder() {
            tools = findViewById(R.id.hotels_tools);
            sortBy = findViewById(R.id.hotels_sort);
            filter = findViewById(R.id.hotels_filter);
            search = findViewById(R.id.hotels_search);
            searchInput = (EditText) findViewById(R.id.hotels_search_input);
            rel_mapdetais= (RelativeLayout) findViewById(R.id.frame_lyt_hotel_details);
            txt_hotelname = (TextView) findViewById(R.id.tv_hotel_name);
            txt_price = (TextView) findViewById(R.id.tv_price);
            rtb_rating=(RatingBar) findViewById(R.id.tv_rating);
        }
    }

    /**
     * Repeats the marker setup of onMapLoaded from the current hotel list, after first removing
     * every existing marker and mapping so ids from the old markers cannot match.
     */
    public void refreshMap() {
        if(googleMap!=null) {
            googleMap.clear();
        }
        markerHotelMap.clear();
        LatLngBounds.Builder builder = LatLngBounds.builder();

        hotels = sharedObject.getHotelList();
        try {
            for (int i =0 ;i < hotels.size(); i++){

                Double hotelLat = TravflexUtil.parseDouble(hotels.get(i).getDetail().latitude);
                Double hotelLng = TravflexUtil.parseDouble(hotels.get(i).getDetail().longitude);
                if (hotelLat != null && hotelLng != null) {
                    lat = hotelLat; // the camera goes to the last hotel with coordinates
                    lng = hotelLng;
                    LatLng point = new LatLng(lat, lng);

                    Marker marker = googleMap.addMarker(new MarkerOptions().position(point).title(hotels.get(i).getDetail().name).snippet("Rating: "+hotels.get(i).getDetail().rating));
                    if (hotels.get(i).getDetail().images != null && !hotels.get(i).getDetail().images.isEmpty()) {
                        String str_url=hotels.get(i).getDetail().images.get(0).url.toString();
                        loadMarkerIcon(marker,str_url);
                    }
                    // Marker ids come from the new markers, so handlers re-registered below use
                    // only this rebuilt mapping.
                    markerHotelMap.put(marker.getId(), hotels.get(i).getDetail().id);
                    builder.include(point);
                }

            }
        }
        catch (Exception e)
        {

        }

        try {
            googleMap.setOnMarkerClickListener(marker -> {
                views.rel_mapdetais.setVisibility(View.VISIBLE);

                rel_hotelId = markerHotelMap.get(marker.getId());
                sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(rel_hotelId);
                HotelDetail detail = sharedObject.CURRENT_HOTEL.getDetail();
                HotelInfo info = sharedObject.CURRENT_HOTEL.getInfo();
                views.txt_hotelname.setText(detail.name);
                views.txt_price.setText("Price :  " + String.valueOf(info.roomCategory.get(0).price)+"  "+info.currency);
                views.rtb_rating.setRating(info.rating);

                return true;
            });

            googleMap.setOnMapClickListener(latLng -> views.rel_mapdetais.setVisibility(View.GONE)

            );
            views.rel_mapdetais.setOnClickListener(view -> {
                sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(rel_hotelId);
                startActivity(new Intent(MapActivity.this, HotelDetailActivity.class));
            });
            if (markerHotelMap.isEmpty()) {
                Toast.makeText(this, "No hotel coordinates", Toast.LENGTH_LONG).show();
            } else {


                // As in onMapLoaded, the camera moves to the last hotel placed at zoom 10.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), 10);
                googleMap.animateCamera(cameraUpdate);

                googleMap.setOnInfoWindowClickListener(marker -> {
                    final String hotelId = markerHotelMap.get(marker.getId());
                    sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(hotelId);
                    startActivity(new Intent(MapActivity.this, HotelDetailActivity.class));
                });
            }
        }
        catch (Exception e)
        {}
    }
}
