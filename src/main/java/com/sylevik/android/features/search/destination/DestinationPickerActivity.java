/*
 * Full-screen picker that searches destinations as the user types and returns the chosen one to
 * the calling fragment. The caller starts it through open, passing earlier search text. onCreate
 * wires a text-change stream that queries the database and refills the adapter, then prefills the
 * input, which triggers the first query. A row tap puts the destination's fields and the current
 * text into the result and closes the screen with a slide-down animation.
 */
package com.sylevik.android.features.search.destination;

import android.app.Activity;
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
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.models.Destination;
import com.sylevik.android.utils.ItemDividerDecoration;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DestinationPickerActivity extends BaseActivity
        implements DestinationListAdapter.OnItemClickListener {

    private static final String TAG = DestinationPickerActivity.class.getSimpleName();
    private static final String KEY_SEARCHED = "searched";
    private static TypeFace mFontClass ;

    private ViewHolder views;
    private DestinationListAdapter adapter;

    /**
     * Starts the picker for a result on the fragment, so the result comes back to that fragment's
     * onActivityResult with requestCode.
     */
    public static void open(Fragment start, int requestCode, String searched) {
        Intent intent = new Intent(start.getContext(), DestinationPickerActivity.class);
        intent.putExtra(KEY_SEARCHED, searched);
        start.startActivityForResult(intent, requestCode);
        start.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_destination);
        String searched = getIntent().getStringExtra(KEY_SEARCHED);

        adapter = new DestinationListAdapter(this);
        // Must follow setContentView, because the holder looks up its views when it is
        // constructed.
        views = new ViewHolder();
        views.cancel.setOnClickListener(view -> onBackPressed());

        // skip drops the current text that is emitted on subscription. Each later change is held
        // back 500 ms, lowercased and queried. By default delay moves work off the main thread, so
        // the lookup runs in the background and observeOn brings the results back for setItems. An
        // error is only logged, and it ends the stream.
        RxTextView.textChangeEvents(views.input)
                .skip(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(event -> event.text().toString().toLowerCase())
                .switchMap(search -> Observable.just(DbHelper.get().findDestinations(search)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> adapter.setItems(list), error -> Log.e(TAG, error.getMessage() + ""));

        views.list.setAdapter(adapter);
        views.list.setHasFixedSize(true);
        views.list.setLayoutManager(new LinearLayoutManager(this));

        if (BuildConfig.FLAVOR.equals("travflex")) {
            views.list.addItemDecoration(new ItemDividerDecoration(this));
        }

        // Set after subscribing, so the prefilled text emits a change that the stream searches on;
        // the cursor is then placed at the end.
        views.input.setText(searched == null ? "" : searched);
        views.input.setSelection(views.input.getText().length());
    }

    @Override public void finish() {
        super.finish();
        // Runs both when the user cancels through back and when an item is picked, because each
        // path ends in finish.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    @Override public void onItemClick(Destination selected) {
        Intent intent = new Intent();
        intent.putExtra("country", selected.getCountry());
        intent.putExtra("countryCode", selected.getCountryCode());
        intent.putExtra("city", selected.getCity());
        intent.putExtra("cityCode", selected.getCityCode());
        // Returning the typed text lets the caller pass it to open again next time.
        intent.putExtra(KEY_SEARCHED, views.input.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class ViewHolder {
        LinearLayout layout;
        EditText input;
        View cancel;
        RecyclerView list;

        public ViewHolder() {
            layout = (LinearLayout) findViewById(R.id.destination_picker_layout);
            input = (EditText) findViewById(R.id.destination_picker_input);
            input.setTypeface(TypeFace.RegularMontserratTypeFace(getApplicationContext()));
            cancel = findViewById(R.id.destination_picker_cancel);
            list = (RecyclerView) findViewById(R.id.destination_picker_list);
        }
    }
}
