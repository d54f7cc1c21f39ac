package com.sylevik.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.GetDestinationsRequest;
import com.sylevik.android.network.responses.GetDestinationsResponse;


import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Destinations db updater
 */
public class DbUpdater {

    /**
     * Logcat tag
     */
    private static final String TAG = DbUpdater.class.getSimpleName();

    /**
     * OnUpdateListener
     */
    public interface OnUpdateListener {
        /**
         * Called when the update sequence is finished
         *
         * @param success If true the sequence completed with success, otherwise there was an error
         */
        void onUpdateFinished(boolean success);
    }

    /**
     * Update the destinations database
     */
    public static void update(Context context, OnUpdateListener listener) {

        // Start the requests chain
        RestAPI.get().getDestinations(new GetDestinationsRequest(""))
                .flatMap(resp -> Observable.from(resp.result.destinations.countries))
                .flatMap(country -> {
                    // One request per country, run concurrently, so pairs can arrive in any order.
                    // toList emits only after every request succeeds, so a failed request leaves
                    // the stored rows untouched. An empty country list still clears the table and
                    // reports success.
                    return RestAPI.get().getDestinations(new GetDestinationsRequest(country.code))
                            .map(resp -> new Pair<>(country, resp.result.destinations.cities));
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Clear the db once every country's cities are in hand
                .doOnNext(all -> DbHelper.get().clear())
                .flatMap(Observable::from)
                .subscribe(resp -> {

                    // Skip incomplete responses
                    if (resp == null || resp.first == null || resp.second == null) {
                        // A skipped country simply has no rows, and completion still reports
                        // success.
                        return;
                    }

                    // Get the database writable instance and begin the transaction
                    SQLiteDatabase db = DbHelper.get().getWritableDatabase();
                    // Each country's cities are written in their own transaction.
                    db.beginTransaction();

                    // Insert all the cities to the database
                    for (GetDestinationsResponse.Destination destination : resp.second) {
                        // Country name and code are repeated on every city row.
                        DbHelper.get().insertDestination(db,
                                resp.first.name, resp.first.code,
                                destination.name, destination.code
                        );
                    }

                    // Commit the transaction
                    db.setTransactionSuccessful();
                    // Commits, because the transaction was marked successful above.
                    db.endTransaction();

                }, error -> {

                    // Show the error message
                    Toast.makeText(context, "Server error. Please try again", Toast.LENGTH_SHORT).show();

                    // Log the error and notify the logging service
                    if (error != null) {
                        // Appending "" turns a null message into the text "null".
                        Log.e(TAG, error.getMessage() + "");
                        Crashlytics.logException(error);
                    }

                    // Call the finished method
                    listener.onUpdateFinished(false);

                }, () -> {

                    // Call the finished method once every country is stored
                    listener.onUpdateFinished(true);

                });

    }

}
