/*
 * Lets the user edit a list of room models passed in by a fragment and returns the edited list as
 * the activity result. open packs the rooms into the intent and starts this screen with a slide-up
 * animation. onCreate hands them to a RoomListAdapter shown in a RecyclerView, and the add button
 * grows the list up to a cap. onDone checks child ages before returning the list under the same
 * key.
 */
package com.sylevik.android.features.search.rooms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;

import java.util.ArrayList;

import rx.Observable;

public class RoomPickerActivity extends BaseActivity {

    private static final String TAG = RoomPickerActivity.class.getSimpleName();

    private static final String KEY_ROOMS = "rooms";

    /**
     * The caller gets the list back in onActivityResult with this requestCode; the entry animation
     * is set on the fragment's host activity right after the start.
     */
    public static void open(Fragment start, ArrayList<RoomModel> rooms, int requestCode) {
        Intent intent = new Intent(start.getContext(), RoomPickerActivity.class);
        intent.putParcelableArrayListExtra(KEY_ROOMS, rooms);
        start.startActivityForResult(intent, requestCode);

        start.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    }

    private RoomListAdapter adapter;
    private static TypeFace mFontClass;

    private ViewHolder views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_rooms);

        // A missing extra becomes an empty list, so the adapter never receives null.
        ArrayList<RoomModel> rooms = getIntent().getParcelableArrayListExtra(KEY_ROOMS);
        if (null == rooms) {
            rooms = new ArrayList<>();
        }

        adapter = new RoomListAdapter(this, rooms);

        views = new ViewHolder();
        // Back finishes without calling setResult, so the caller sees a cancelled result.
        views.back.setOnClickListener(v -> onBackPressed());
        views.add.setOnClickListener(v -> addRoom());

        views.list.setAdapter(adapter);
        views.list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void finish() {
        // Because finish is overridden, the slide-down exit animation runs however the screen
        // closes, whether by back or by onDone.
        super.finish();

        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    private void addRoom() {
        if (adapter.getItemCount() == 7) { // 6 rooms and the Done row
            Toast.makeText(this, "Sorry, you cannot add more rooms!", Toast.LENGTH_SHORT).show();
        } else {
            adapter.addRoom();
        }
    }

    /**
     * Runs synchronously on the calling thread because no scheduler is set. && binds before ||, so
     * a room fails if it has children and age 1 is 0, or if it has two children and age 2 is 0.
     * Example: two children aged 5 and 0 fails, and the screen stays open with a toast; one child
     * aged 5 passes.
     */
    public void onDone(ArrayList<RoomModel> rooms) {
        // Collect rooms with children whose ages are not set; any such room blocks the result
        Observable.from(rooms)
                .filter(room -> room.getChildCount() > 0)
                .filter(room -> room.getChildAge1() == 0 || room.getChildCount() == 2 && room.getChildAge2() == 0)
                .toList()
                .flatMap(roomsWithWrongData -> {
                    // Only an empty list of bad rooms leads to setting RESULT_OK; otherwise the
                    // error's message is shown.
                    if (roomsWithWrongData.isEmpty()) {
                        return Observable.just(true);
                    } else {
                        return Observable.error(new Throwable("Please specify children ages"));
                    }
                })
                .subscribe(success -> {
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra(KEY_ROOMS, rooms);
                    setResult(RESULT_OK, result);
                    finish();
                }, error -> {
                    Toast.makeText(RoomPickerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    private class ViewHolder {
        View back;
        TextView room;
        RecyclerView list;
        View add;

        /**
         * Looks views up in the activity's content view, so it must be created after
         * setContentView.
         */
        public ViewHolder() {
            this.back = findViewById(R.id.rooms_back);
            this.add = findViewById(R.id.rooms_add);
            this.list = (RecyclerView) findViewById(R.id.rooms_list);
        }
    }
}
