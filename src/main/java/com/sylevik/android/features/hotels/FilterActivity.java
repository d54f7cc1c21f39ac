/*
 * Lets the user choose a price window and a star rating and sends both back to the caller. open()
 * packs the full price range, an optional current window and the rating into the intent, then
 * starts this screen for a result. onCreate lays the price range onto a RangeBar, with each tick
 * worth dx price units, and preselects the rating. Done turns the thumb indices back into prices
 * with index * dx + min and returns them under the keys min, max and rating.
 */
package com.sylevik.android.features.hotels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;

import java.util.Arrays;
import java.util.List;

public class FilterActivity extends BaseActivity {

    private static final String TAG = FilterActivity.class.getSimpleName();

    private static final String KEY_MIN = "key_min";
    private static final String KEY_MAX = "key_max";
    private static final String KEY_MIN_CURRENT = "key_min_current";
    private static final String KEY_MAX_CURRENT = "key_max_current";
    private static final String KEY_RATING = "rating";

    /**
     * priceRange is dereferenced, so it must not be null. currentRange may be null, and then
     * onCreate falls back to the full range.
     */
    public static void open(Activity start,
                            Pair<Float, Float> priceRange,
                            Pair<Float, Float> currentRange,
                            int selectedRating,
                            int requestCode) {
        Intent intent = new Intent(start, FilterActivity.class);
        intent.putExtra(KEY_RATING, selectedRating);
        intent.putExtra(KEY_MIN, priceRange.first);
        intent.putExtra(KEY_MAX, priceRange.second);
        if (currentRange != null) {
            intent.putExtra(KEY_MIN_CURRENT, currentRange.first);
            intent.putExtra(KEY_MAX_CURRENT, currentRange.second);
        }
        start.startActivityForResult(intent, requestCode);
        start.overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }



    private ViewHolder views;
    private String currency;
    private int rating;
    /**
     * Price units per tick: 1 when the range is under 100, otherwise large enough that 100 ticks
     * span the range.
     */
    private int dx;
    private static TypeFace mFontClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels_filter);

        currency = App.get(this).getSharedObject().SEARCH_DATA.currency;
        // The bounds are widened to whole numbers, floor below and ceil above, so no fractional
        // price is cut off. If the extras are missing, the defaults are 0 and 1.
        final int min = (int) Math.floor(getIntent().getFloatExtra(KEY_MIN, 0));
        final int max = (int) Math.ceil(getIntent().getFloatExtra(KEY_MAX, 1));
        final int minCurrent = (int) Math.floor(getIntent().getFloatExtra(KEY_MIN_CURRENT, min));
        final int maxCurrent = (int) Math.ceil(getIntent().getFloatExtra(KEY_MAX_CURRENT, max));
        int ratingCurrent = getIntent().getIntExtra(KEY_RATING, 0);

        final HeaderView header = new HeaderView(findViewById(R.id.header));
        header.setBackButton();
        header.leftIcon.setOnClickListener(v -> onBackPressed());
        header.rightIcon.setVisibility(View.GONE);
        header.rightText.setText("Done");
        header.rightText.setVisibility(View.VISIBLE);
        header.rightText.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(KEY_RATING, rating);
            // The result keys differ from the input keys. The returned prices are tick prices, so
            // the top one can lie above max; for example, a range of 250 with dx 3 has its last
            // tick at 297 + min.
            data.putExtra("min", (float) views.rangeBar.getLeftIndex() * dx + min);
            data.putExtra("max", (float) views.rangeBar.getRightIndex() * dx + min);
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        // Must come after setContentView because the holder's fields call findViewById as they are
        // set up. The Done listener above reads views only when tapped, and by then it is
        // assigned.
        views = new ViewHolder();
        views.price.setText(min + " - " + max + " " + currency);
        views.rangeBar.setOnRangeBarChangeListener((rangeBar, leftIndex, rightIndex) -> views.price.setText((dx * leftIndex + min) + " - " + (dx * rightIndex + min) + " " + currency));
        int range = max - min;
        // Example: min 0 and max 250 give range 250 and dx (250 + 98) / 99 = 3, so tick i stands
        // for price 3i.
        if (range >= 100) {
            dx = (range + 98) / 99; // the last of the 100 ticks reaches max
            views.rangeBar.setTickCount(100);
            int left = (minCurrent - min) / dx;
            if (left < 0) left = 0;
            int right = (maxCurrent - min + dx - 1) / dx; // rounded up: the thumb reaches maxCurrent
            // Example: maxCurrent 250 with dx 3 gives (250 + 2) / 3 = 84, a price of 252. A
            // minCurrent of 10 rounds down to index 3, a price of 9.
            if (right >= 100) right = 99;
            views.rangeBar.setThumbIndices(Math.min(left, 99), Math.max(right, 0));
        } else {
            // Small ranges get one tick per price unit. For example, min 20 and max 80 give 61
            // ticks, where index i means price 20 + i. A zero range still gets two ticks.
            dx = 1;
            views.rangeBar.setTickCount(Math.max(range + 1, 2)); // a tick for min and each unit up to max
            int left = minCurrent - min;
            if (left < 0) left = 0;
            int right = maxCurrent - min;
            if (right >= 100) right = 99;
            views.rangeBar.setThumbIndices(Math.min(left, range), Math.max(Math.min(right, range), 0));
        }

        // Preselects by calling the star click handler, so rating becomes that view's tag value.
        // Values outside 1..5 leave rating at 0.
        if (ratingCurrent > 0 && ratingCurrent <= views.ratings.size()) views.onClick(views.ratings.get(ratingCurrent - 1));

        views.btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the thumbs to index 0 and to 99 when the range is 100 or more, otherwise
                // to range.
                views.rangeBar.setThumbIndices(0, Math.min(range, 99));

                rating = 0;
                for (View v1 : views.ratings) {
                    v1.setBackgroundColor(0);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    /**
     * Its fields are looked up while the holder is being built, so it works only after
     * setContentView. It is also the click listener for all five star views.
     */
    private class ViewHolder implements View.OnClickListener {
        final Button btn_clear = findViewById(R.id.btn_clear);
        final TextView price = findViewById(R.id.filter_range_value);
        final RangeBar rangeBar = findViewById(R.id.filter_price);
        final List<View> ratings;

        TextView tv_price = findViewById(R.id.tv_price);
        TextView tv_rating = findViewById(R.id.tv_rating);
        TextView header_right = findViewById(R.id.header_right);




        public ViewHolder() {
            tv_price.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            tv_rating.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            btn_clear.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            price.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            header_right.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            ratings = Arrays.asList(findViewById(R.id.filter_star_1), findViewById(R.id.filter_star_2), findViewById(R.id.filter_star_3), findViewById(R.id.filter_star_4), findViewById(R.id.filter_star_5));
            for (View view : ratings) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Each star view must carry a numeric String tag. That tag, not the view's position,
            // becomes the rating that Done returns.
            rating = Integer.parseInt((String) v.getTag());
            for (View v1 : ratings) {
                v1.setBackgroundColor(0);
            }
            v.setBackgroundColor(ContextCompat.getColor(FilterActivity.this, R.color.back_gray));
        }


    }
}
