/*
 * Checks the account side of the app in Robolectric: logging in and out, the idle timeout, the
 * side menu and its pages, the credit screen, and the local destination list that a login
 * refreshes. Most tests drive HomeActivity through the base class's helpers and wait on the main
 * looper for the server's answers, which arrive on other threads. They then read state back from
 * AppPreferences and the DbHelper singleton, not only from views. A few tests call AppPreferences
 * and DbHelper directly to pin their rules: the default currency, the one-day refresh window and
 * prefix matching of destinations.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevik.android.AppTestCase;
import com.sylevik.android.R;
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.db.DbUpdater;
import com.sylevik.android.features.adapter.NavDrawerItem;
import com.sylevik.android.features.auth.LoginFragment;
import com.sylevik.android.features.home.BalanceFragment;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.home.menu.AboutFragment;
import com.sylevik.android.features.home.menu.ContactFragment;
import com.sylevik.android.features.home.menu.HowItWorksFragment;
import com.sylevik.android.features.home.menu.SoftwareFragment;
import com.sylevik.android.features.my_bookings.MyBookingsFragment;
import com.sylevik.android.features.search.SearchFragment;
import com.sylevik.android.features.search.destination.DestinationPickerActivity;
import com.sylevik.android.models.Destination;
import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.network.responses.VerifyLoginResponse;
import com.sylevik.android.prefs.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * refreshed() relies on this count: a finished refresh leaves exactly this many rows for an
     * empty search, so fewer means the fetch is still running.
     */
    private static final int ALL_CITIES = 9; // the cities of travflex-data.xml

    /** Taps the side menu's row with that title. */
    private static Fragment openMenu(HomeActivity home, String title) {
        // Finds the row by its title rather than its position, so the tests don't depend on the
        // menu's order.
        ListView menu = home.findViewById(R.id.home_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((NavDrawerItem) menu.getItemAtPosition(i)).getTitle().equals(title)) {
                // The clicked view passed along is a new row view taken from the adapter.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                // Runs the fragment change the click queued before the frame is read.
                shadowOf(Looper.getMainLooper()).idle();
                return shownFragment(home);
            }
        }
        // An unknown title fails the test instead of returning the old fragment.
        throw new AssertionError("no menu row " + title);
    }

    /**
     * Searches the fragment's own view, whereas the base class's text() searches an activity or a
     * given view.
     */
    private static String shown(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * City names of the rows DbHelper finds for the match, in the order it returns them.
     */
    private static List<String> cities(String match) {
        return DbHelper.get().findDestinations(match).stream().map(Destination::getCity).collect(Collectors.toList());
    }

    /** The app's clock is the real one: move the last refresh back instead. */
    private static void updatedHoursAgo(int hours) {
        // Writes the key the refresh check reads; commit stores it before the next line checks it.
        // Example: 25 hours gives a timestamp one hour past the one-day window.
        AppPreferences.get().edit()
                .putLong("last_updated", System.currentTimeMillis() - Duration.ofHours(hours).toMillis()).commit();
    }

    private static boolean refreshed() {
        // An empty match returns every stored row, so this is true once all cities are in.
        return DbHelper.get().findDestinations("").size() == ALL_CITIES;
    }

    @Test
    public void loginShowsTheServersErrorThenOpensTheSearchFormAndStoresTheAgentsSettings() {
        // A wrong password comes first: the server's message shows as a toast and the login form
        // stays.
        HomeActivity home = login(AGENT, USER, "wrong");
        // The answer arrives on another thread, so the test waits for the toast before reading it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Agent ID, Login Name or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLoggedIn());
        assertTrue(shownFragment(home) instanceof LoginFragment);

        // Only the password is typed again; agent and user are still in the form.
        type(home, R.id.login_password, PASSWORD);
        click(home, R.id.login_submit);
        // The city refresh the login starts is the last thing waited on; the checks below assume
        // the search form and settings are in place by then.
        waitUntil(AccountTest::refreshed);
        assertTrue(shownFragment(home) instanceof SearchFragment);
        // These settings come from the server's login answer for this agent.
        assertEquals(30, AppPreferences.getMaxNights());
        assertEquals(1, AppPreferences.getServiceDay());
        assertEquals(new HashSet<>(Arrays.asList("USD", "THB", "EUR")), AppPreferences.getCurrencies());
        assertEquals("USD", AppPreferences.getDefaultCurrency());
        assertEquals("Currency: USD", text(home, R.id.search_currency));
    }

    @Test
    public void loginAndEveryDayAfterFetchEveryCountrysCitiesIntoTheLocalList() {
        HomeActivity home = login();
        waitUntil(AccountTest::refreshed);
        // a refresh reports once, when every country is stored (-1: failed); a failed one keeps the list
        List<Integer> finished = new ArrayList<>();
        // The callback adds the stored city count on success and -1 on failure, so the list
        // records both the order and the outcome of each refresh.
        DbUpdater.update(home, success -> finished.add(success ? DbHelper.get().findDestinations("").size() : -1));
        waitUntil(() -> !finished.isEmpty());
        // A changed password makes the next refresh fail at the server.
        AppPreferences.saveAgentLogin(new AgentLogin(AGENT, USER, "changed"));
        DbUpdater.update(home, success -> finished.add(success ? DbHelper.get().findDestinations("").size() : -1));
        waitUntil(() -> finished.size() > 1);
        // Even after the failure, refreshed() holds below: all rows from the first refresh are
        // still there.
        assertEquals(Arrays.asList(ALL_CITIES, -1), finished);
        assertTrue(refreshed());
        // Puts the working login back.
        AppPreferences.saveAgentLogin(new AgentLogin(AGENT, USER, PASSWORD));
        // Four cities match the start of the country name, returned in alphabetical order by city.
        assertEquals(Arrays.asList("Bangkok", "Chiang Mai", "Pattaya", "Phuket"), cities("thailand"));
        // "pen" matches only the start of Penang; its row keeps the country, country code, city
        // and city code as the server sent them.
        Destination penang = DbHelper.get().findDestinations("pen").get(0);
        assertEquals(Arrays.asList("Malaysia", "MY", "Penang", "PEN"), Arrays.asList(penang.getCountry(),
                penang.getCountryCode(), penang.getCity(), penang.getCityCode()));

        // a day later, opening Home while logged in fetches them again
        DbHelper.get().clear();
        // Clearing first means refreshed() can only pass through a new fetch; 25 hours is past the
        // one-day window, so starting Home while logged in must fetch.
        updatedHoursAgo(25);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(AccountTest::refreshed);
    }

    @Test
    public void powerIconAsksAndLogsOut() {
        HomeActivity home = login();
        // The header's right icon is the power icon once logged in.
        click(home, R.id.header_right_icon);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Logout?", shadowOf(dialog).getMessage().toString());
        // Confirms the question; the logout runs on the main looper, which is idled next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.isLoggedIn());
        assertTrue(shownFragment(home) instanceof LoginFragment);
        assertEquals(View.GONE, home.findViewById(R.id.header_right_icon_label).getVisibility()); // its word goes with it
        AppPreferences.saveAgentLogin(new AgentLogin("", "", PASSWORD)); // a login that lost its agent and user
        assertFalse(AppPreferences.isLoggedIn());
        // An agent code alone, with no user or password, is not a valid login.
        assertFalse(new AgentLogin(AGENT, null, null).isValid());
    }

    @Test
    public void fiveMinutesWithoutAResumedScreenLogOutAndGoBackHome() {
        HomeActivity home = login();
        // Four idle minutes leave the session alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        click(home, R.id.search_destination);
        // The picker starting here is resumed, and the countdown restarts at that point.
        DestinationPickerActivity picker = next(home, DestinationPickerActivity.class); // resumed: 5 more minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(AppPreferences.isLoggedIn());
        // Exactly five minutes after the picker resumed, the user is logged out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(AppPreferences.isLoggedIn());
        // The timeout starts Home from the picker with CLEAR_TOP, which drops the screens above
        // Home.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() {
        // No login here: the menu works without one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(openMenu(home, "My Bookings") instanceof MyBookingsFragment);
        assertTrue(openMenu(home, "About Us") instanceof AboutFragment);
        assertTrue(openMenu(home, "How it works") instanceof HowItWorksFragment);
        assertTrue(openMenu(home, "Software overview") instanceof SoftwareFragment);
        assertTrue(openMenu(home, "Contact us") instanceof ContactFragment);
        // Without a login, My Credits shows the contact page and a toast instead of the credits.
        assertTrue(openMenu(home, "My Credits") instanceof ContactFragment);
        assertEquals("Please login to see your Credits", ShadowToast.getTextOfLatestToast());
        // Without a login, Home is the login form.
        assertTrue(openMenu(home, "Home") instanceof LoginFragment);
    }

    @Test
    public void infoPagesShowTheirTextAndContactLinksToTheVendorsSite() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only the start of each page's text is checked.
        assertTrue(shown(openMenu(home, "About Us"), R.id.tv_desc).startsWith("Travflex is the hotel-booking service"));
        assertTrue(shown(openMenu(home, "How it works"), R.id.tv_desc).startsWith("Log in with your agent ID"));
        assertTrue(shown(openMenu(home, "Software overview"), R.id.tv_desc).startsWith("The Travflex agent app"));
        Fragment contact = openMenu(home, "Contact us");
        assertEquals("Our contact details are on our website:", shown(contact, R.id.tv_title2));
        assertEquals("www.vendor-site.example", shown(contact, R.id.tv_title1));

        // Tapping the site name starts a VIEW intent; the shown host gets an http scheme and a
        // trailing slash.
        assertTrue(contact.getView().findViewById(R.id.tv_title1).performClick());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor-site.example/", browser.getDataString());
    }

    @Test
    public void myCreditsShowsTheAgentsCreditInItsCurrency() {
        // A second agent, whose account is in THB with a limit of 70,000.
        HomeActivity home = login("TRV02", "andaman", "sea2024");
        waitUntil(AppPreferences::isLoggedIn);
        Fragment credits = openMenu(home, "My Credits");
        assertTrue(credits instanceof BalanceFragment);
        // An empty percentage means the balance answer has not been shown yet.
        waitUntil(() -> !shown(credits, R.id.txt_percentage).isEmpty());

        assertEquals("70,000.00", shown(credits, R.id.txt_credit_limit));
        assertEquals("Currency: THB", shown(credits, R.id.search_currency));
        // Amounts are shown with grouping commas, which are removed before parsing.
        double used = Double.parseDouble(shown(credits, R.id.txt_credit_usage).replace(",", ""));
        double balance = Double.parseDouble(shown(credits, R.id.txt_credit_balance).replace(",", ""));
        // The balance is the limit minus the usage, within half a cent.
        assertEquals(70000 - used, balance, 0.005);
        // The percentage is the balance's share of the limit, rounded: a balance of 52,500 shows
        // 75%.
        assertEquals(Math.round(balance * 100 / 70000) + "%", shown(credits, R.id.txt_percentage));
    }

    /**
     * Builds one currency entry as the login answer carries it: the code in text and the Y or N
     * flag in def.
     */
    private static VerifyLoginResponse.Currency currency(String code, String def) {
        VerifyLoginResponse.Currency currency = new VerifyLoginResponse.Currency();
        currency.text = code;
        currency.def = def;
        return currency;
    }

    @Test
    public void defaultCurrencyIsTheFlaggedOneElseTheFirst() {
        // THB is flagged Y, so it becomes the default over EUR, which is listed first.
        AppPreferences.setCurrencies(Arrays.asList(currency("EUR", "N"), currency("THB", "Y"), currency("USD", "N")));
        assertEquals("THB", AppPreferences.getDefaultCurrency());
        // With no entry flagged, the first one listed, EUR, is the default.
        AppPreferences.setCurrencies(Arrays.asList(currency("EUR", "N"), currency("USD", "N")));
        assertEquals("EUR", AppPreferences.getDefaultCurrency());
        // getCurrencies returns a set, so the order is not compared.
        assertEquals(new HashSet<>(Arrays.asList("EUR", "USD")), AppPreferences.getCurrencies());
    }

    @Test
    public void destinationsAreRefreshedOnceADay() {
        // Before any refresh time is stored, a refresh is needed.
        assertTrue(AppPreferences.isNeedToUpdate());
        AppPreferences.setLastUpdated();
        assertFalse(AppPreferences.isNeedToUpdate());
        // 23 hours is still inside the day and 25 is past it, so the cutoff lies between them.
        updatedHoursAgo(23);
        assertFalse(AppPreferences.isNeedToUpdate());
        updatedHoursAgo(25);
        assertTrue(AppPreferences.isNeedToUpdate());
    }

    @Test
    public void destinationSearchMatchesTheStartOfCityOrCountryIgnoringCase() {
        DbHelper db = DbHelper.get();
        // Rows are inserted out of order; the results come back sorted by city.
        db.insertDestination(db.getWritableDatabase(), "Thailand", "TH", "Phuket", "HKT");
        db.insertDestination(db.getWritableDatabase(), "Thailand", "TH", "Bangkok", "BKK");
        db.insertDestination(db.getWritableDatabase(), "Singapore", "SG", "Singapore", "SIN");
        // "THAI" matches the start of the country name, in any letter case.
        assertEquals(Arrays.asList("Bangkok", "Phuket"), cities("THAI"));
        assertEquals(Arrays.asList("Bangkok"), cities("bAnG"));
        assertEquals(Arrays.asList("Singapore"), cities("sing"));
        // "kok" appears inside Bangkok but not at the start of a city or country name, so nothing
        // matches.
        assertEquals(Arrays.asList(), cities("kok"));
        // An empty match returns every row.
        assertEquals(Arrays.asList("Bangkok", "Phuket", "Singapore"), cities(""));
    }
}
