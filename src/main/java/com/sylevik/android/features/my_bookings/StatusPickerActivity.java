/*
 * Full-screen picker that lists booking statuses by display name and returns the chosen one to the
 * fragment that opened it. open starts the screen for a result with a slide-up animation, and the
 * overridden finish slides it down, whether the user made a choice or pressed back. A tap puts the
 * status's display name and code into the result intent as "statusName" and "statusCode" and
 * closes the screen. A back press sets no result, so the caller gets RESULT_CANCELED.
 */
package com.sylevik.android.features.my_bookings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class StatusPickerActivity extends BaseActivity {

    /**
     * Each pair holds a display name (first) and a status code (second). List order is the
     * on-screen order, and the adapter and click handler both index it by row position.
     */
    private static final List<Pair<String, String>> STATUSES = new ArrayList<>(11);

    static {
        STATUSES.add(new Pair<>("Confirm", "CONF"));
        STATUSES.add(new Pair<>("On Request", "RESERVED"));
        STATUSES.add(new Pair<>("Not Confirm", "NOTCONF"));
        STATUSES.add(new Pair<>("Request to amend", "ARESERVED"));
        // Shares its display name with ARESERVED, so the screen shows two identical rows that
        // return different codes.
        STATUSES.add(new Pair<>("Request to amend", "AMEND"));
        STATUSES.add(new Pair<>("Amend Confirm", "AMENDCONF"));
        STATUSES.add(new Pair<>("Amend Not Confirm", "AMENDNOTCONF"));
        STATUSES.add(new Pair<>("Request to Cancel", "CANCEL"));
        STATUSES.add(new Pair<>("Cancel Confirm (no charge)", "CANCELCONF"));
        STATUSES.add(new Pair<>("Cancel Confirm (with Charge)", "CANCELCHARGE"));
    }

    /**
     * Started from the fragment so that the result is delivered to that fragment's
     * onActivityResult with requestCode.
     */
    public static void open(Fragment start, int requestCode) {
        Intent intent = new Intent(start.getContext(), StatusPickerActivity.class);
        start.startActivityForResult(intent, requestCode);
        // Runs after the start request so the new screen slides up while the caller stays still.
        start.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("Select a status");
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.INVISIBLE);

        ListView list = findViewById(android.R.id.list);
        assert list != null;
        list.setAdapter(new StatusAdapter());
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // ListView rows map one to one onto STATUSES, so position indexes the list directly.
            Pair<String, String> status = STATUSES.get(position);

            Intent result = new Intent();
            result.putExtra("statusName", status.first);
            result.putExtra("statusCode", status.second);
            // RESULT_OK together with both extras is what the caller checks for a completed
            // choice.
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so that the exit animation also applies on back presses, which
        // end in finish.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    private class StatusAdapter extends BaseAdapter {

        /**
         * Taken from the enclosing activity when the adapter is created in onCreate, after the
         * activity is set up.
         */
        private final LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount() {
            return STATUSES.size();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return STATUSES.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the stable id because the status list is fixed.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, which is why the
            // ViewHolder lint warning is suppressed; with ten entries this stays cheap.
            TextView item = (TextView) inflater.inflate(R.layout.item_status, parent, false);
            item.setText(getItem(position).first);
            return item;
        }
    }
}
