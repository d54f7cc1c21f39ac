/*
 * Sets up app-wide services when the process starts: crash reporting, preferences, the REST client
 * and the destinations database, each through a static init. It then reads the meals on a new
 * background thread and stores them in the shared object. Code elsewhere reaches that shared
 * object through get(context).
 */
package com.sylevik.android.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.prefs.AppPreferences;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.XmlUtil;

import io.fabric.sdk.android.Fabric;


import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Main app Application
 */
public class App extends MultiDexApplication {

    /**
     * Shared application object
     */
    private final SharedObject sharedObject = new SharedObject();

    public static App get(final Context context) {
        // This cast works only while this class is the manifest's application class; otherwise it
        // throws ClassCastException.
        return (App) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // These run before any activity starts, so the static get() accessors return initialized
        // instances.
        AppPreferences.init(this);
        RestAPI.init(this);
        DbHelper.init(this);
        // Load the meals off the main thread
        Observable.defer(() -> {
            return Observable.just(XmlUtil.getMeals(this));
        }).subscribeOn(Schedulers.newThread())
                .subscribe(meals -> {
                    // This runs on the background thread after onCreate has returned, so MEALS is
                    // not set until the load finishes.
                    sharedObject.MEALS = meals;
                });
    }

    public SharedObject getSharedObject() {
        return sharedObject;
    }

}
