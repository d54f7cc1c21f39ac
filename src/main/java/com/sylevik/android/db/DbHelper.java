/*
 * Keeps destinations in one SQLite table, one row per city, each with its country name and code
 * and its city name and code. A single instance is held statically: init must run before get, or
 * get returns null. Rows are written through insertDestination on a database the caller passes in,
 * so the caller can wrap many inserts in one transaction. findDestinations does a case-insensitive
 * prefix search. clear deletes every row.
 */
package com.sylevik.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylevik.android.models.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * Database Helper
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Logcat tag
     */
    private static final String TAG = DbHelper.class.getSimpleName();

    /**
     * Database version
     */
    private static final int DB_VERSION = 2;

    /**
     * Database name
     */
    private static final String DB_NAME = "travflex.sqlite";

    /**
     * Destinations table name
     */
    private static final String TABLE = "destinations";

    /**
     * Country columns
     */
    private static final String COL_COUNTRY = "country";
    private static final String COL_COUNTRY_CODE = "country_code";

    /**
     * City columns
     */
    private static final String COL_CITY = "city";
    private static final String COL_CITY_CODE = "city_code";

    /**
     * DbHelper instance
     */
    private static DbHelper instance;

    /**
     * DbHelper initialization
     *
     * @param context {@link Context}
     */
    public static void init(Context context) {
        // Each call replaces the stored instance.
        instance = new DbHelper(context);
    }

    /**
     * Get db manager instance
     *
     * @return {@link DbHelper}
     */
    public static DbHelper get() {
        // Returns null if init has not run yet.
        return instance;
    }

    /**
     * Private Constructor
     *
     * @param context {@link Context}
     */
    private DbHelper(Context context) {
        // Passing null uses the default cursor factory. When DB_VERSION is higher than the on-disk
        // version, onUpgrade runs.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create destinations table
        StringBuilder qBuilder = new StringBuilder();
        // The table has no key or constraints, so duplicate rows are kept as given.
        qBuilder.append("CREATE TABLE ").append(TABLE).append(" (");
        qBuilder.append(COL_COUNTRY).append(" TEXT,");
        qBuilder.append(COL_COUNTRY_CODE).append(" TEXT,");
        qBuilder.append(COL_CITY).append(" TEXT,");
        qBuilder.append(COL_CITY_CODE).append(" TEXT");
        qBuilder.append(");");

        db.execSQL(qBuilder.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade from any older version drops the table and all its rows, so destinations must
        // be inserted again.
        String qDrop = "DROP TABLE IF EXISTS " + TABLE;
        db.execSQL(qDrop);

        onCreate(db);

    }

    /**
     * The database and any transaction belong to the caller. A failed insert returns -1 from
     * insert, which is ignored here.
     */
    public void insertDestination(SQLiteDatabase db, String country_name, String country_code, String city_name, String city_code) {
        ContentValues destination = new ContentValues();

        destination.put(COL_COUNTRY, country_name);
        destination.put(COL_COUNTRY_CODE, country_code);
        destination.put(COL_CITY, city_name);
        destination.put(COL_CITY_CODE, city_code);

        db.insert(TABLE, null, destination);
    }

    /**
     * Find a destinations to match the match argument with
     *
     * @param match String to match
     *
     * @return List of {@link Destination}
     */
    public List<Destination> findDestinations(String match) {

        List<Destination> list = new ArrayList<>();


        SQLiteDatabase db = getReadableDatabase();

        // Case-insensitive prefix match on country or city
        match = match.toLowerCase() + "%";
        // For example, "Par" becomes "par%", bound to both placeholders, so it matches a city
        // "Paris" or a country "Paraguay". An empty match gives "%", which matches every row with
        // a non-null country or city.
        String[] whereArgs = {match, match};

        StringBuilder qBuilder = new StringBuilder();
        // Results sort by city, then by country within the same city, both ascending.
        qBuilder.append("SELECT * FROM ").append(TABLE).append(" WHERE LOWER(").append(COL_COUNTRY).append(") LIKE ? OR LOWER(").append(COL_CITY).append(") LIKE ? ORDER BY ").append(COL_CITY).append(", ").append(COL_COUNTRY).append(" ASC");

        Cursor cursor = db.rawQuery(qBuilder.toString(), whereArgs);
        if (cursor != null) {

            // An empty result skips the loop and returns the empty list.
            if (cursor.moveToFirst()) {

                // The column indexes are looked up once, outside the loop.
                int iCountryName = cursor.getColumnIndex(COL_COUNTRY);
                int iCountryCode = cursor.getColumnIndex(COL_COUNTRY_CODE);
                int iCityName = cursor.getColumnIndex(COL_CITY);
                int iCityCode = cursor.getColumnIndex(COL_CITY_CODE);


                /*
                 * Create new list element for every iterated a value.
                 */
                do {
                    list.add(new Destination(cursor.getString(iCountryName), cursor.getString(iCountryCode), cursor.getString(iCityName), cursor.getString(iCityCode)));
                } while (cursor.moveToNext());

            }
            // Only the cursor is closed; the helper's database stays open for reuse.
            cursor.close();

        }

        return list;

    }

    /**
     * Clear destinations table
     */
    public void clear() {

        // A null where clause deletes every row and keeps the table.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);

    }

}
