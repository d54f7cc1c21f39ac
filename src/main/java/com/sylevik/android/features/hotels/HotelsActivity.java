/*
 * Shows the hotel list for the current search: it turns the shared check-in and check-out times
 * into a night count and builds the adapter with it. The sort and filter screens are started for a
 * result, and onActivityResult applies what they return to the adapter. Text typed in the search
 * box reaches the adapter, lowercased, half a second later. State is shared through the app-wide
 * SharedObject: onResume closes the screen when its hotel map is null, and a tap stores the chosen
 * hotel there before the detail screen opens. The tool bar and search box swap places with a fade.
 */
package com.sylevik.android.features.hotels;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class HotelsActivity extends BaseActivity implements HotelsAdapter.OnHotelClickListener {

    private static final String TAG = HotelsActivity.class.getSimpleName();
    private static final int REQUEST_SORTBY = 1;
    private static final int REQUEST_FILTER = 2;
    /**
     * Starts at 1 but is always overwritten in onCreate before the adapter is built.
     */
    long totalNights = 1;


    private static TypeFace mFontClass;
    private HotelsAdapter adapter;
    private ViewHolder views;
    /**
     * priceRange is read from the adapter once in onCreate; selectedRange stays null until a
     * filter result arrives, and both are passed to FilterActivity so it can show the current
     * choice.
     */
    private Pair<Float, Float> selectedRange, priceRange;
    /**
     * Zero until the filter screen returns a rating.
     */
    private int selectedRating;
    private SharedObject sharedObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels);
        sharedObject = App.get(this).getSharedObject();


        // Round-trip through the day format to drop the time of day before counting nights
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // If check-in is one afternoon and check-out is two mornings later, both become midnight,
        // so the difference is two whole days rather than a little under.
        String cin_date = sdf.format(new Date(sharedObject.SEARCH_DATA.checkIn));
        String chout_date = sdf.format(new Date(sharedObject.SEARCH_DATA.checkOut));

        Date chin_date = null;
        try {
            chin_date = sdf.parse(cin_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date chou_date = null;
        try {
            chou_date = sdf.parse(chout_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The difference is in milliseconds and is turned into a night count by
        // TravflexUtil.nights.
        long diff = chou_date.getTime() - chin_date.getTime();

        totalNights = TravflexUtil.nights(diff);

        // The adapter must exist before priceRange is read, since the price bounds come from its
        // data.
        adapter = new HotelsAdapter(this, totalNights);
        priceRange = adapter.getMinMaxPrice();

        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("Hotels");
        headerView.title.setTypeface(mFontClass.boldMontserratTypeFace(this));
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.VISIBLE);
        headerView.rightIcon.setImageResource(R.drawable.ic_map);
        headerView.rightLabel.setText("Map");
        headerView.rightIcon.setOnClickListener(v -> {
            Intent intent = new Intent(HotelsActivity.this, MapActivity.class);
            startActivity(intent);
        });

        views = new ViewHolder();
        // The request codes route each returned result to the matching branch of onActivityResult.
        views.sortBy.setOnClickListener(v -> SortByActivity.open(this, REQUEST_SORTBY));
        views.filter.setOnClickListener(v -> FilterActivity.open(this, priceRange, selectedRange, selectedRating, REQUEST_FILTER));
        views.search.setOnClickListener(v -> {
            // Brings in the search box and fades out the sort, filter and search tool bar.
            toggleView(views.searchInput, views.tools);
        });

        views.list.setHasFixedSize(true);
        views.list.setLayoutManager(new LinearLayoutManager(this));
        views.list.setAdapter(adapter);

        // RxBinding emits the current text when subscribed, so skip(1) ignores it. delay postpones
        // every event by 500 ms without dropping any, and it runs off the main thread, so
        // observeOn is needed before the adapter is touched. Errors are only logged.
        RxTextView.textChangeEvents(views.searchInput)
                .skip(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(search -> search.text().toString().toLowerCase())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filter -> adapter.search(filter),
                        error -> Log.e(TAG, error.getMessage() + ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hotel map can be gone when the screen comes back, so it closes itself rather than
        // show stale or missing data.
        if (sharedObject.HOTELS == null) {
            Toast.makeText(this, "Session expired", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box and restores the tool bar; only a second press
        // leaves the screen.
        if (views.searchInput.getVisibility() == View.VISIBLE) {
            toggleView(views.tools, views.searchInput);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SORTBY:
                    // The "sort" extra must be the exact name of a Sort constant, otherwise
                    // valueOf throws.
                    adapter.sort(HotelsAdapter.Sort.valueOf(data.getStringExtra("sort")));
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTER:
                    selectedRating = data.getIntExtra("rating", 0);
                    // Missing extras default to a range of 0 to 1.
                    selectedRange = new Pair<>(data.getFloatExtra("min", 0f), data.getFloatExtra("max", 1f));
                    adapter.filter(selectedRange.first, selectedRange.second, selectedRating);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Cancelled or failed results are left to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Fades in "show" and fades out "hide", hiding it once its animation ends
    private void toggleView(final View show, final View hide) {
        // Alpha is set to zero before the view becomes visible so it fades in from nothing.
        // Clearing the listener drops one left over from an earlier hide, which would otherwise
        // set the view GONE again after it is shown.
        show.setAlpha(0f);
        show.setVisibility(View.VISIBLE);
        show.animate().alpha(1f).setListener(null);
        hide.animate().alpha(0f).setListener(new AnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hide.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHotelClick(String hotelId) {
        // The adapter passes a hotel id, and it is used as the key into the shared hotel map.
        sharedObject.CURRENT_HOTEL = sharedObject.HOTELS.get(hotelId);
        startActivity(new Intent(this, HotelDetailActivity.class));
    }

    /**
     * Its fields call findViewById while being built, so it must be created after setContentView.
     */
    private class ViewHolder {
        View tools = findViewById(R.id.hotels_tools);
        View sortBy = findViewById(R.id.hotels_sort);
        View filter = findViewById(R.id.hotels_filter);
        View search = findViewById(R.id.hotels_search);
        EditText searchInput;
        RecyclerView list;
        TextView lbl_sort, lbl_filter, lbl_search;

        public ViewHolder() {
            // In the "mg" build flavor the three tool views are treated as TextViews and given the
            // bold Montserrat typeface.
            if (BuildConfig.FLAVOR.equals("mg")) {

                lbl_sort = (TextView) findViewById(R.id.hotels_sort);
                lbl_filter = (TextView) findViewById(R.id.hotels_filter);
                lbl_search = (TextView) findViewById(R.id.hotels_search);

                lbl_sort.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
                lbl_filter.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
                lbl_search.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            }
            searchInput = (EditText) findViewById(R.id.hotels_search_input);
            list = (RecyclerView) findViewById(R.id.list);
        }

    }

    /**
     * Empty callbacks, so a subclass overrides only the events it needs, as toggleView does with
     * onAnimationEnd.
     */
    private static class AnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
