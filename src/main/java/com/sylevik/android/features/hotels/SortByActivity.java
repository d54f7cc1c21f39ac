/*
 * Shows a choice of hotel sort orders and hands the chosen one back to the screen that opened it.
 * A caller starts it through open with a request code. Each of the four option views, when tapped,
 * puts a HotelsAdapter.Sort constant's name under the "sort" extra, sets RESULT_OK and finishes.
 * The screen slides up on entry and slides down on exit.
 */
package com.sylevik.android.features.hotels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;

public class SortByActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder views;
    private static TypeFace mFontClass;

    /**
     * Launches for a result, so the caller gets the choice back in onActivityResult under
     * requestCode; the slide-in-up transition is set right after launching.
     */
    public static void open(Activity start, int requestCode) {
        Intent intent = new Intent(start, SortByActivity.class);
        start.startActivityForResult(intent, requestCode);
        start.overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels_sort);
        // Only the "travflex" flavor wires the header: its left icon acts as back, and the right
        // icon and text are hidden.
        if (BuildConfig.FLAVOR.equals("travflex")) {
            HeaderView header = new HeaderView(findViewById(R.id.header));
            header.setBackButton();
            header.leftIcon.setOnClickListener(SortByActivity.this::onBackClicked);
            header.rightIcon.setVisibility(View.INVISIBLE);
            header.rightText.setVisibility(View.GONE);
        }

        // ViewHolder finds its views in field initializers, so it must be built after
        // setContentView or every lookup would return null.
        views = new ViewHolder();
        views.nameAZ.setOnClickListener(this);
        views.nameZA.setOnClickListener(this);
        views.priceLH.setOnClickListener(this);
        views.priceHL.setOnClickListener(this);
    }

    void onBackClicked(View v) {
        this.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition here, after super.finish, gives every exit path (back press or a
        // choice) the slide-down animation.
        this.overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sort_name_az:
                // The enum's name() is sent rather than the constant, so the receiver can turn it
                // back with Sort.valueOf.
                intent.putExtra("sort", HotelsAdapter.Sort.NAME_AZ.name());
                break;
            case R.id.sort_name_za:
                intent.putExtra("sort", HotelsAdapter.Sort.NAME_ZA.name());
                break;
            case R.id.sort_price_lh:
                intent.putExtra("sort", HotelsAdapter.Sort.PRICE_LOW_HIGH.name());
                break;
            case R.id.sort_price_hl:
                intent.putExtra("sort", HotelsAdapter.Sort.PRICE_HIGH_LOW.name());
                break;
        }
        // A back press never reaches this line, so the caller then sees the default canceled
        // result with no extra.
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private class ViewHolder {
        View nameAZ = SortByActivity.this.findViewById(R.id.sort_name_az);
        View nameZA = SortByActivity.this.findViewById(R.id.sort_name_za);
        View priceLH = SortByActivity.this.findViewById(R.id.sort_price_lh);
        View priceHL = SortByActivity.this.findViewById(R.id.sort_price_hl);

        /**
         * These are the same four views as above, cast to TextView so their typeface can be set.
         */
        TextView tv_nameAZ = (TextView) findViewById(R.id.sort_name_az);
        TextView tv_nameZA = (TextView) findViewById(R.id.sort_name_za);
        TextView tv_priceLH = (TextView) findViewById(R.id.sort_price_lh);
        TextView tv_priceHL = (TextView) findViewById(R.id.sort_price_hl);

        TextView tv_sort_by = (TextView) findViewById(R.id.tv_sort_by);

        /**
         * The four options get the regular Montserrat weight and the "sort by" heading gets bold.
         */
        public ViewHolder() {
            tv_nameAZ.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_nameZA.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_priceLH.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_priceHL.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));

            tv_sort_by.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
        }
    }

}
