/*
 * Keeps the agent login, search limits, currency list and a last-refresh time in one private
 * SharedPreferences file, read and written through static methods. init must run first so that get
 * has an application context, and every getter and setter goes through get. Setters use apply, so
 * writes finish in the background while later reads in the same process see the new values.
 * setLastUpdated and isNeedToUpdate together form a one-day cache check.
 */
package com.sylevik.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.network.responses.VerifyLoginResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPreferences {

    private static final String PREF_FILENAME = "travflex";
    /**
     * One day in milliseconds, 86,400,000, which still fits in int arithmetic before widening to
     * long.
     */
    private static final long CACHE_TIME = 24 * 60 * 60 * 1000;

    private static final String PREF_AGENT = "agent";
    private static final String PREF_LOGIN = "login";
    private static final String PREF_PASSWORD = "password";

    private static final String PREF_MAX_NIGHTS = "max_days";
    private static final String PREF_SERVICE_DAY = "service_day";
    private static final String PREF_CURRENCIES ="currencies";
    private static final String PREF_DEFAULT_CURRENCY ="currency_default";
    private static final String PREF_LAST_UPDATED = "last_updated";

    private static Context sAppContext;

    private AppPreferences() {
    }

    public static void init(Context appContext) {
        // Keeping the application context rather than the caller's context means the stored
        // reference is app-wide and not tied to one screen.
        sAppContext = appContext.getApplicationContext();
    }

    public static SharedPreferences get() {
        if (sAppContext == null) {
            // Fails fast so a missing init shows up at the first use, not as a null context deeper
            // inside.
            throw new RuntimeException("Call AppPreferences.init(...) before use this class");
        }
        return sAppContext.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }

    public static void saveAgentLogin(AgentLogin login) {
        SharedPreferences.Editor editor = get().edit();
        editor.putString(PREF_AGENT, login.getAgentId());
        editor.putString(PREF_LOGIN, login.getUsername());
        editor.putString(PREF_PASSWORD, login.getPassword());
        editor.apply();
    }

    public static AgentLogin getAgentLogin() {
        SharedPreferences pref = get();
        // Missing keys come back as empty strings, so this never returns null fields, even before
        // any login is saved.
        return new AgentLogin(pref.getString(PREF_AGENT, ""),
                pref.getString(PREF_LOGIN, ""),
                pref.getString(PREF_PASSWORD, ""));
    }

    public static boolean isLoggedIn() {
        return getAgentLogin().isValid();
    }

    public static void setMaxNights(int value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putInt(PREF_MAX_NIGHTS, value);
        editor.apply();
    }

    public static int getMaxNights() {
        return get().getInt(PREF_MAX_NIGHTS, 0);
    }

    public static void setServiceDay(int value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putInt(PREF_SERVICE_DAY, value);
        editor.apply();
    }

    public static int getServiceDay() {
        return get().getInt(PREF_SERVICE_DAY, 0);
    }

    public static void setCurrencies(List<VerifyLoginResponse.Currency> currencies) {
        // Null or empty input returns early, so the previously stored currencies and default are
        // kept.
        if (currencies == null || currencies.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = get().edit();
        boolean defCurr = false;
        Set<String> ccys = new HashSet<>(currencies.size());
        for(VerifyLoginResponse.Currency currency: currencies) {
            ccys.add(currency.text);
            // Each entry flagged "Y" overwrites the default, so when several are flagged the last
            // one wins.
            if ("Y".equals(currency.def)) {
                defCurr = true;
                editor.putString(PREF_DEFAULT_CURRENCY, currency.text);
            }
        }
        if (!defCurr) {
            // Without a flagged entry the first currency becomes the default, e.g. [EUR, USD] with
            // no flag gives EUR.
            editor.putString(PREF_DEFAULT_CURRENCY, currencies.get(0).text);
        }
        // The set drops duplicate currency texts and keeps no order, so getCurrencies returns no
        // particular sequence.
        editor.putStringSet(PREF_CURRENCIES, ccys);
        editor.apply();
    }

    public static Set<String> getCurrencies() {
        return get().getStringSet(PREF_CURRENCIES, Collections.<String>emptySet());
    }

    public static String getDefaultCurrency() {
        return get().getString(PREF_DEFAULT_CURRENCY, "");
    }

    public static void setLastUpdated() {
        SharedPreferences.Editor editor = get().edit();
        editor.putLong(PREF_LAST_UPDATED, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isNeedToUpdate() {
        long lastUpdated = get().getLong(PREF_LAST_UPDATED, 0L);
        // A key that was never written reads as 0, so before the first setLastUpdated the
        // difference is huge and this returns true.
        return (System.currentTimeMillis() - lastUpdated) > CACHE_TIME;
    }
}
