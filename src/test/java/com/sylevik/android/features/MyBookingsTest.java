/*
 * Checks the My Bookings search form, the booking list and detail, the cancellation policy, and
 * cancelling, all as agent TRV02 against its sample bookings. myBookings logs in and opens the
 * search form from the side menu. searchFileNo or the search button then starts the list, and view
 * opens one row's detail and waits for it to load. The cancel rules are checked two ways: through
 * TravflexUtil.isCancelableBooking for each status, and through the detail screen's cancel button
 * for a booking that checks in today.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevik.android.AppTestCase;
import com.sylevik.android.R;
import com.sylevik.android.features.booking.basket.CancelPolicyActivity;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.my_bookings.MyBookingDetailActivity;
import com.sylevik.android.features.my_bookings.MyBookingsListActivity;
import com.sylevik.android.features.my_bookings.StatusPickerActivity;
import com.sylevik.android.prefs.AppPreferences;
import com.sylevik.android.utils.TravflexUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My bookings as agent TRV02, whose sample bookings (stubs/travflex/travflex-data.xml) are this class's:
 * 0001 Marina Bay View Hotel in 12 days (viewed), 0002 Silom City Inn in 20 days (cancelled),
 * 0003 Silom City Inn checking in today.
 */
public class MyBookingsTest extends AppTestCase {

    /**
     * The file number fields start with this prefix, built from today's two-digit year and month,
     * and each booking number adds four more digits.
     */
    private static final String PREFIX = "TRV02MA" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMM"));

    @Test
    public void searchesBookingsByTheFormsFields() {
        // The screen is built without logging in, so the search must refuse with a toast.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openMyBookings(home);
        click(home, R.id.my_bookings_button);
        assertEquals("Please login to see your bookings", ShadowToast.getTextOfLatestToast());

        home = myBookings();
        assertEquals(PREFIX, text(home, R.id.my_bookings_res_no));
        type(home, R.id.my_bookings_os_ref_no, "OSR5530100A");
        type(home, R.id.my_guest_name, "niran");
        click(home, R.id.my_bookings_start_date);
        pickDate(home, LocalDate.now().plusDays(2)); // the first day it offers TRV02 (2 service days)
        click(home, R.id.my_bookings_end_date);
        pickDate(home, LocalDate.now().plusDays(20));
        // Position 0 of the status list is Confirm.
        pickStatus(home, 0, "Confirm");
        click(home, R.id.my_bookings_button);

        MyBookingsListActivity list = next(home, MyBookingsListActivity.class);
        // Of the three bookings, only 0001 is confirmed and checks in between day 2 and day 20.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        View row = rows(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(PREFIX + "0001", text(row, R.id.booking_file_no));
        assertEquals("Marina Bay View Hotel", text(row, R.id.booking_hotel));
        assertEquals(TravflexUtil.dateToString(LocalDate.now().plusDays(12).toString()), text(row, R.id.booking_check_in));
        assertEquals("CONF", text(row, R.id.booking_status));

        // Position 1, On Request, matches no booking, and the screen answers with a dialog instead
        // of a list.
        pickStatus(home, 1, "On Request");
        click(home, R.id.my_bookings_button);
        waitUntil(() -> "No results".equals(dialogMessage()));
    }

    @Test
    public void viewsABookingsDetailAndCancellationPolicy() {
        MyBookingDetailActivity detail = view(searchFileNo(myBookings(), "0001"), 0);

        assertEquals(PREFIX + "0001", text(detail, R.id.booking_detail_file_no));
        assertEquals("OSR5530100A", text(detail, R.id.booking_detail_os_ref));
        assertEquals("CONF", text(detail, R.id.booking_detail_status));
        // The booking date is formatted with the default locale, so the expected text follows the
        // same locale.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(detail, R.id.booking_detail_date));
        String rooms = texts(detail.findViewById(R.id.booking_detail_list));
        for (String shown : List.of("Marina Bay View Hotel", "Deluxe City View", "Continental Breakfast",
                "SUKSAWAT NIRAN, Mr", "SUKSAWAT MALI, Mrs", "24,150.00 THB")) {
            assertTrue(shown + " in " + rooms, rooms.contains(shown));
        }
        assertEquals("Honeymoon couple.", text(detail, R.id.text_remark));
        assertEquals("THB 24,150.00", text(detail, R.id.booking_detail_total));
        // 0001 is confirmed and 12 days away, so cancel is offered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.booking_detail_cancel).getVisibility());

        click(detail, R.id.booking_detail_policy);
        String policy = text(next(detail, CancelPolicyActivity.class), R.id.policy_content);
        assertTrue(policy, policy.contains("Cancellations 5 days or less before arrival are charged 50% of the stay."));
        assertTrue(policy, policy.contains("50% cancellation charge for the entire stay will be applied."));
    }

    @Test
    public void cancelsABookingOnceAndItLeavesTheList() {
        HomeActivity home = myBookings();
        click(home, R.id.my_bookings_button); // the month's confirmed bookings: 0001, 0002, 0003
        // The list is built from the captured intent instead of through next, so its controller
        // can recreate it later.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<MyBookingsListActivity> shown = Robolectric.buildActivity(MyBookingsListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Row 1 of the three listed is 0002.
        MyBookingDetailActivity detail = view(shown.get(), 1);
        // Recreating the list while the detail is open checks that the cancel result still reaches
        // the new instance.
        MyBookingsListActivity list = shown.recreate().get(); // while the detail is open
        // the same booking open on a second screen, for a second cancel after the first
        MyBookingDetailActivity second = Robolectric.buildActivity(MyBookingDetailActivity.class, detail.getIntent()).setup().get();
        waitUntil(() -> loaded(second));

        confirmCancel(detail);
        waitUntil(detail::isFinishing);
        // The recreated list gets the detail's result and must drop the cancelled row, leaving
        // 0001 and 0003.
        returnResult(list, detail);
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals(PREFIX + "0001", text(rows(list).findViewHolderForAdapterPosition(0).itemView, R.id.booking_file_no));
        assertEquals(PREFIX + "0003", text(rows(list).findViewHolderForAdapterPosition(1).itemView, R.id.booking_file_no));

        confirmCancel(second);
        // The second screen's cancel fails on a booking that is already cancelled; the dialog says
        // so and the screen stays open.
        waitUntil(() -> "Can't cancel booking".equals(dialogMessage()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void onlyOpenStatusesCanBeCancelledAndOnlyBeforeCheckIn() {
        // The lower-case "conf" passing shows the status check ignores case.
        for (String status : List.of("CONF", "RESERVED", "ARESERVED", "AMEND", "AMENDCONF", "AMENDNOTCONF", "conf")) {
            assertTrue(status, TravflexUtil.isCancelableBooking(status));
        }
        for (String status : List.of("NOTCONF", "CANCEL", "CANCELCONF", "CANCELCHARGE")) {
            assertFalse(status, TravflexUtil.isCancelableBooking(status));
        }
        // a confirmed booking that checks in today offers no cancel any more
        MyBookingDetailActivity detail = view(searchFileNo(myBookings(), "0003"), 0);
        assertEquals("CONF", text(detail, R.id.booking_detail_status));
        // Although CONF is a cancellable status, the check-in date being today hides the button.
        assertEquals(View.GONE, detail.findViewById(R.id.booking_detail_cancel).getVisibility());
    }

    // ---------------------------------------------------------------- the way there

    /** Logs in as TRV02 and opens My Bookings from the side menu. */
    private static HomeActivity myBookings() {
        HomeActivity home = login("TRV02", "andaman", "sea2024");
        // The login finishes asynchronously, so the menu is used only once it is done.
        waitUntil(AppPreferences::isLoggedIn);
        openMyBookings(home);
        return home;
    }

    private static void openMyBookings(HomeActivity home) {
        ListView menu = home.findViewById(R.id.home_menu);
        // Row 1 of the side menu is built through the adapter, with no convert view, and checked
        // to be My Bookings before it is clicked.
        View row = menu.getAdapter().getView(1, null, menu);
        assertTrue(texts(row).contains("My Bookings"));
        menu.performItemClick(row, 1, menu.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the activities started so far, so a later next on home reads only what the form
        // starts.
        shadowOf(home).clearNextStartedActivities();
    }

    /** Types the rest of the pre-filled file number, key by key: the search starts by itself. */
    private static MyBookingsListActivity searchFileNo(HomeActivity home, String rest) {
        EditText fileNo = home.findViewById(R.id.my_bookings_res_no);
        for (char key : rest.toCharArray()) fileNo.append(String.valueOf(key));
        MyBookingsListActivity list = next(home, MyBookingsListActivity.class);
        // Every caller passes a full file number, so exactly one row must match.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        return list;
    }

    /** Taps the row's View. */
    private static MyBookingDetailActivity view(MyBookingsListActivity list, int row) {
        // The row must already be laid out, which rows ensures, or the view holder lookup would
        // give null.
        Button view = rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.booking_view);
        assertTrue(view.performClick());
        MyBookingDetailActivity detail = next(list, MyBookingDetailActivity.class);
        // The detail either loads or finishes on an error. The wait covers both cases, and the
        // assertion shows the latest toast if loading failed.
        waitUntil(() -> loaded(detail) || detail.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), loaded(detail));
        return detail;
    }

    private static boolean loaded(MyBookingDetailActivity detail) {
        // The detail layout being visible is what marks a detail as loaded.
        return detail.findViewById(R.id.booking_detail_layout).getVisibility() == View.VISIBLE;
    }

    private static void confirmCancel(MyBookingDetailActivity detail) {
        click(detail, R.id.booking_detail_cancel);
        // Takes the confirmation dialog that the cancel button shows, and presses it only after
        // checking that its positive button reads Yes.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickStatus(HomeActivity home, int position, String name) {
        click(home, R.id.my_bookings_status);
        StatusPickerActivity picker = next(home, StatusPickerActivity.class);
        ListView statuses = picker.findViewById(android.R.id.list);
        // Builds the row at the position and checks its label before clicking, so a reordered
        // status list fails here; the position is also passed as the item id.
        View row = statuses.getAdapter().getView(position, null, statuses);
        assertEquals(name, ((TextView) row).getText().toString());
        statuses.performItemClick(row, position, position);
        returnResult(home, picker);
        assertEquals(name, text(home, R.id.my_bookings_status));
    }

    // ---------------------------------------------------------------- what the user sees

    /** The bookings list, laid out so that its rows exist. */
    private static RecyclerView rows(MyBookingsListActivity list) {
        RecyclerView rows = list.findViewById(R.id.bookings_list);
        // Lays the list out so that view holders exist for its rows.
        layout(rows);
        return rows;
    }

    /** All texts shown in a view, one a line. */
    private static String texts(View view) {
        // Buttons and edit texts are text views too, so their text is included. Nothing checks
        // visibility, and any view that is neither a text view nor a group adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it has been dismissed, or when it has no
        // message view, so callers can poll it safely inside waitUntil.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
