package com.sylevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.search.DatePickerActivity;
import com.sylevik.android.prefs.AppPreferences;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import travflex.TravflexServer;

/**
 * Runs the app in Robolectric against the stand-in Travflex server, which listens where the
 * system property travflex.url points (the pom reserves a free port for it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Credentials the test server accepts; login() waits until they log in.
     */
    protected static final String AGENT = "TRV01";
    protected static final String USER = "demo";
    protected static final String PASSWORD = "demo123";

    @BeforeClass
    public static void startServer() throws IOException {
        // A system property lives for the whole JVM, so the server starts once per run rather than
        // once per test class.
        if (System.getProperty("travflex.started") != null) return;
        try {
            // Only the port of travflex.url is used, and the property must be set.
            TravflexServer.start(URI.create(System.getProperty("travflex.url")).getPort());
        } catch (BindException e) {
            // a stand-in server already answers there
        }
        // Set after a BindException too, so later classes don't try to bind again.
        System.setProperty("travflex.started", "true");
    }

    /** Runs the main looper until the condition holds: the app's network calls answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 20 s budget. Each pass idles the main looper, then sleeps 20 ms so answers from other
        // threads can post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so work posted by the answer that met the condition runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the given one starts (once the server has answered), created the way Android would create it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Peek leaves the intent queued; get below takes it off, so the next call sees the
        // following start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent that started
        // it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished picker's result back to the screen that opened it. */
    protected static void returnResult(Activity from, Activity picker) {
        // Only a finished picker has a result to hand back.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick is false when the view has no click listener, so a tap that did nothing
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, one after another. */
    protected static String shown(View view) {
        // Texts are joined depth-first, with no separator.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Lays the view out at 1080 x 10000 so that all its rows exist. */
    protected static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // pending frames first: none may lay the view out again before it is read
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
    }

    /** The row at the position, after a layout pass of the list. */
    protected static View row(RecyclerView list, int position) {
        // Measured with unspecified height, then laid out at the height it asked for, so the row
        // has a holder. A row without one makes the line below throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a search-form field, types into the picker it opens and picks the one row that is left. */
    protected static void pick(HomeActivity home, int field, Class<? extends Activity> screen,
                               int input, int listId, String typed) {
        click(home, field);
        Activity picker = next(home, screen);
        RecyclerView list = picker.findViewById(listId);
        // Waits for the first load before typing, so the count of 1 below comes from the filter.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        type(picker, input, typed);
        // Exactly one row left, and its text starts with the typed text, ignoring case.
        waitUntil(() -> list.getAdapter().getItemCount() == 1
                && shown(row(list, 0)).toLowerCase().startsWith(typed.toLowerCase()));
        assertTrue(row(list, 0).performClick());
        returnResult(home, picker);
    }

    /** Sets the date in the date picker that the home screen opened, and hands it back. */
    protected static void pickDate(HomeActivity home, LocalDate date) {
        DatePickerActivity picker = next(home, DatePickerActivity.class);
        ((DatePicker) picker.findViewById(R.id.date_picker))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker, R.id.header_right);
        returnResult(home, picker);
    }

    /** Taps the view of the list's row the given times. */
    protected static void tap(RecyclerView list, int position, int id, int times) {
        for (int i = 0; i < times; i++) {
            // The row is looked up again before each tap, because a tap may rebind it.
            assertTrue(row(list, position).findViewById(id).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static List<String> dialogItems() {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) texts.add(items.getItemAtPosition(i).toString());
        return texts;
    }

    /** Taps the item in the shown list dialog. */
    protected static void pickInDialog(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exact text only; BookingTest's pickItem matches by prefix.
        int position = dialogItems().indexOf(item);
        assertTrue(item, position >= 0);
        ((AlertDialog) dialog).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shownFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    /** Opens Home and logs in through its form. */
    protected static HomeActivity login(String agent, String user, String password) {
        // A fresh Home each call. It submits without waiting, so a failing login can be checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        type(home, R.id.login_agent, agent);
        type(home, R.id.login_username, user);
        type(home, R.id.login_password, password);
        click(home, R.id.login_submit);
        return home;
    }

    protected static HomeActivity login() {
        HomeActivity home = login(AGENT, USER, PASSWORD);
        waitUntil(AppPreferences::isLoggedIn);
        return home;
    }
}
