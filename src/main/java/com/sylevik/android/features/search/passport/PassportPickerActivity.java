/*
 * A full-screen country picker that loads countries off the main thread, narrows them as the user
 * types and returns the tapped country to the fragment that opened it. Opening it with a previous
 * search restores that text once the list has loaded, which runs the first filter pass. Filtering
 * reads the countries field, so results stay empty until the background load has replaced it.
 * Tapping a row returns the country code, name and current search text, then closes with a
 * slide-down animation.
 */
package com.sylevik.android.features.search.passport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.models.Country;
import com.sylevik.android.utils.ItemDividerDecoration;
import com.sylevik.android.utils.XmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PassportPickerActivity extends BaseActivity implements PassportListAdapter.OnItemClickListener {

    private static final String KEY_SEARCHED = "searched";
    private static final String TAG = PassportPickerActivity.class.getSimpleName();

    private PassportListAdapter adapter;
    private List<Country> countries = new ArrayList<>(); // empty until the background load sets it
    private ViewHolder views;

    private static TypeFace mFontClass;

    private class ViewHolder {
        LinearLayout layout;
        EditText input;
        View cancel;
        RecyclerView list;

        public ViewHolder() {
            layout = (LinearLayout) findViewById(R.id.country_picker_layout);
            input = (EditText) findViewById(R.id.country_picker_input);
            input.setTypeface(TypeFace.RegularMontserratTypeFace(getApplicationContext()));
            cancel = findViewById(R.id.country_picker_cancel);
            list = (RecyclerView) findViewById(R.id.country_picker_list);
        }
    }

    /**
     * Starts the picker for a result, so the fragment's onActivityResult gets it under
     * requestCode. The slide-up entry animation is paired with the slide-down exit in finish.
     */
    public static void open(Fragment start, int requestCode, String searched) {
        Intent intent = new Intent(start.getContext(), PassportPickerActivity.class);
        intent.putExtra(KEY_SEARCHED, searched);

        start.startActivityForResult(intent, requestCode);
        start.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_passport);

        String searched = getIntent().getStringExtra(KEY_SEARCHED);

        adapter = new PassportListAdapter(this);
        views = new ViewHolder();
        views.cancel.setOnClickListener(v -> onBackPressed());

        // Filter the country list by the typed text, ignoring the initial empty event
        RxTextView.textChangeEvents(views.input)
                .skip(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(e -> e.text().toString().toLowerCase())
                .switchMap(search -> Observable.from(countries)
                        .filter(item -> search.length() == 0 || item.name.toLowerCase().contains(search))
                        .toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Adapter updates happen on the main thread because of the observeOn above.
                    adapter.setItems(list);
                }, error -> {
                    // Appending an empty string keeps a null error message from reaching the
                    // logger as null.
                    Log.e(TAG, error.getMessage() + "");
                });

        views.list.setAdapter(adapter);
        views.list.setHasFixedSize(true);
        views.list.setLayoutManager(new LinearLayoutManager(this));
        if (BuildConfig.FLAVOR.equals("travflex")) {
            views.list.addItemDecoration(new ItemDividerDecoration(this));
        }
        // defer runs the XML parse on subscription, so it happens on the new thread rather than
        // while onCreate builds the observable.
        Observable.defer(() -> Observable.just(XmlUtil.getCountries(this)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((xmlCountries) -> {
                    countries = xmlCountries;

                    // Setting the text fires a change event, which runs the filter against the
                    // list just loaded. A null search becomes an empty string, which matches every
                    // country.
                    views.input.setText(searched == null ? "" : searched);
                    // Puts the cursor after the restored text so the user can keep typing.
                    views.input.setSelection(views.input.getText().length());
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish gives the same exit animation for a cancel tap, a back press and a
        // picked item.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    @Override
    public void onItemClick(Country selected) {
        Intent intent = new Intent();
        intent.putExtra("code", selected.code);
        intent.putExtra("country", selected.name);
        // The search text goes back under the same key open reads, so a caller can pass it to open
        // again to restore the filter.
        intent.putExtra(KEY_SEARCHED, views.input.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
