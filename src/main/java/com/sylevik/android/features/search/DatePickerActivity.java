/*
 * Full-screen date picker that another screen opens for a result. open packs the title, bounds and
 * starting day into the intent and slides the screen in; onCreate reads them back, applies the
 * bounds, clamps the starting day into them and builds a header whose Done text returns year,
 * month and day with RESULT_OK. Back leaves without setting a result, and finish always slides the
 * screen down.
 */
package com.sylevik.android.features.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;

import com.sylevik.android.R;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;

import java.util.Calendar;

public class DatePickerActivity extends BaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MIN_DATE = "minDate";
    private static final String KEY_MAX_DATE = "maxDate";
    private static final String KEY_SELECTED = "selected";

    /**
     * Dates are epoch milliseconds; 0 or less for minDate or maxDate means no bound on that side.
     */
    public static void open(Fragment start, String title, int requestCode,
                            long minDate, long maxDate, long selected) {
        Intent intent = new Intent(start.getContext(), DatePickerActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MIN_DATE, minDate);
        intent.putExtra(KEY_MAX_DATE, maxDate);
        intent.putExtra(KEY_SELECTED, selected);
        start.startActivityForResult(intent, requestCode);
        // Must follow startActivityForResult directly, or the slide-in animation is not applied to
        // this start.
        start.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);

        long minDate = getIntent().getLongExtra(KEY_MIN_DATE, 0);
        long maxDate = getIntent().getLongExtra(KEY_MAX_DATE, 0);
        // Now is only the fallback for a missing extra; open always puts one, so a caller passing
        // 0 relies on the clamping below.
        long selected = getIntent().getLongExtra(KEY_SELECTED, System.currentTimeMillis());

        DatePicker picker = findViewById(R.id.date_picker);
        if (minDate > 0) picker.setMinDate(minDate);
        if (maxDate > 0) picker.setMaxDate(maxDate);
        // Clamp example: min 1000, max 5000, selected 7000 gives 5000; selected 0 with min 1000
        // gives 1000. With no min, max() leaves a non-negative selected unchanged.
        selected = Math.max(selected, minDate);
        if (maxDate > 0) selected = Math.min(selected, maxDate);
        // Calendar uses the device's default time zone, so the millis are read as a local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selected);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText(getIntent().getStringExtra(KEY_TITLE));
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightIcon.setVisibility(View.GONE);
        headerView.rightText.setText("Done");
        headerView.rightText.setVisibility(View.VISIBLE);
        headerView.rightText.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("year", picker.getYear());
            // Month is zero-based as DatePicker gives it: January is 0.
            result.putExtra("month", picker.getMonth());
            result.putExtra("day", picker.getDayOfMonth());
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so it replaces the default exit animation for both Done
        // and back.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }
}
