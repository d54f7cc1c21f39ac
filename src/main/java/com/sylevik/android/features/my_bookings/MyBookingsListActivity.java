/*
 * Shows the bookings handed in through the "bookings" intent extra as a vertical RecyclerView
 * list. A tap on a row opens MyBookingDetailActivity for that booking's reservation number and
 * waits for its result. If the detail screen reports that the booking was removed, the row is
 * deleted in place. The list and the tapped position are saved with the instance state, so a
 * removal that arrives after the activity is recreated still hits the right row.
 */
package com.sylevik.android.features.my_bookings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylevik.android.R;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.network.responses.GetBookingsResponse;

import java.util.ArrayList;

public class MyBookingsListActivity extends BaseActivity implements MyBookingsListAdapter.OnBookingClickListener {

    /**
     * Tells the detail screen's result apart from any other result, which is passed on to super.
     */
    private static final int REQUEST_CODE = 1;

    private MyBookingsListAdapter adapter;
    /**
     * Index of the row whose detail screen was last opened. onActivityResult deletes exactly this
     * index, so it is saved and restored across recreation.
     */
    private int clickedPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings);

        // after a recreation: the list as it was left and the booking that was opened
        ArrayList<GetBookingsResponse.RSVN> bookings = savedInstanceState == null
                ? getIntent().getParcelableArrayListExtra("bookings") : savedInstanceState.getParcelableArrayList("bookings");
        if (savedInstanceState != null) clickedPos = savedInstanceState.getInt("clickedPos");
        adapter = new MyBookingsListAdapter(this, bookings, getApplicationContext());

        setupHeader();
        RecyclerView list = findViewById(R.id.bookings_list);
        assert list != null;
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's live list, which already reflects removals, instead of the original
        // intent extra.
        outState.putParcelableArrayList("bookings", adapter.getItems());
        outState.putInt("clickedPos", clickedPos);
    }

    private void setupHeader() {
        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("My Bookings");
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBookingClicked(int pos, GetBookingsResponse.RSVN rsvn) {
        clickedPos = pos;

        Intent intent = new Intent(this, MyBookingDetailActivity.class);
        intent.putExtra("ResNo", rsvn.resNo);
        intent.putExtra("code", 100);
        // Only this request code and RESULT_OK are handled here; a back press from the detail
        // screen arrives as RESULT_CANCELED and changes nothing.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A missing extra and an explicit false both leave the list untouched.
            if (data.hasExtra("removed") && data.getBooleanExtra("removed", false)) {
                // Removes the item from the list object the adapter itself reads, then notifies
                // only that row. For example, with 5 rows and clickedPos 2, 4 rows remain and the
                // old row 3 slides up to index 2.
                adapter.getItems().remove(clickedPos);
                adapter.notifyItemRemoved(clickedPos);
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }
}
