/*
 * Walks the booking flow end to end: the home search form, a hotel's detail, naming the guests of
 * each room, the basket, payment, and the confirmation with its credit and cancel steps. openHotel
 * drives the search form through the base class's pickers and returns the hotel's detail. book,
 * basket and pay then move on screen by screen, each waiting for the next started activity, so
 * they must be called in that order. Tests edit the hotel's room data in the app's shared object
 * before booking, which changes the cards the guest screen builds, and they read the booking
 * request back from the same object. One test calls the cancel-policy formatter directly with
 * hand-made policies.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevik.android.AppTestCase;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.features.booking.ConfirmationActivity;
import com.sylevik.android.features.booking.basket.BasketActivity;
import com.sylevik.android.features.booking.basket.CancelPolicyActivity;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.booking.pax.PersonView;
import com.sylevik.android.features.booking.pax.RoomView;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.hotels.HotelDetailActivity;
import com.sylevik.android.features.hotels.HotelsActivity;
import com.sylevik.android.features.my_bookings.MyBookingDetailActivity;
import com.sylevik.android.features.search.SearchFragment;
import com.sylevik.android.features.search.destination.DestinationPickerActivity;
import com.sylevik.android.features.search.passport.PassportPickerActivity;
import com.sylevik.android.features.search.rooms.RoomPickerActivity;
import com.sylevik.android.models.RoomCategory;
import com.sylevik.android.models.RoomType;
import com.sylevik.android.models.SearchData;
import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestCase {

    @Test
    public void guestsOfEachRoomAreNamedCopiedCheckedAndPutIntoTheBasket() {
        // Two nights and two rooms: one for two guests, then a single.
        HotelDetailActivity hotel = openHotel("Riverside Grand Hotel", 0, 2, 2);
        // Edits the shared hotel data in place, before book() reads it.
        for (RoomCategory category : App.get(hotel).getSharedObject().CURRENT_HOTEL.getInfo().roomCategory) {
            for (RoomType type : category.roomType) type.type = type.type.toUpperCase(); // other letter case than searched
        }
        PaxDetailActivity pax = book(hotel);
        // Each room card is followed by its guest cards and the confirm view comes last: child 0
        // is the double, 1 and 2 its guests, 3 the single and 4 its guest.
        LinearLayout cards = pax.findViewById(R.id.pax_list2);
        RoomView doubleRoom = (RoomView) cards.getChildAt(0);
        RoomView singleRoom = (RoomView) cards.getChildAt(3);
        assertEquals("Deluxe Room", doubleRoom.name.getText().toString());
        assertEquals("Double - American Breakfast", doubleRoom.type.getText().toString());
        assertEquals("340.00 USD", doubleRoom.price.getText().toString()); // each room's price for the 2 nights
        assertEquals("Single - American Breakfast", singleRoom.type.getText().toString());
        assertEquals("300.00 USD", singleRoom.price.getText().toString());
        PersonView first = (PersonView) cards.getChildAt(1);
        PersonView second = (PersonView) cards.getChildAt(2);
        PersonView third = (PersonView) cards.getChildAt(4);

        // Tapping a room card opens a list dialog of categories.
        assertTrue(doubleRoom.performClick());
        idle();
        List<String> categories = pickItem("Executive River View");
        // Three categories offer this room.
        assertEquals(3, categories.size());
        assertEquals("Executive River View", doubleRoom.name.getText().toString());
        assertEquals("Double - American Breakfast", doubleRoom.type.getText().toString());
        // The card keeps its room type and meal but takes the new category's name and price.
        assertEquals("540.00 USD", doubleRoom.price.getText().toString());

        // The confirm view is the last child of the card list.
        View confirm = cards.getChildAt(cards.getChildCount() - 1);
        confirm.performClick();
        // Empty names are refused with a toast before any length check.
        assertEquals("Please fill all input fields", ShadowToast.getTextOfLatestToast());

        first.firstName.setText("Olivia");
        first.lastName.setText("Quillfeather");
        // Each name fits on its own, but together they make 60 + 41 = 101 characters, one past the
        // limit the message gives.
        second.firstName.setText(repeat('x', 60));
        second.lastName.setText(repeat('y', 41));
        confirm.performClick();
        AlertDialog tooLong = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(tooLong).getMessage().toString().contains("limited to 100"));
        tooLong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The header icon, after its confirm dialog, copies the first guest's name to every other
        // guest and overwrites the long names typed above.
        click(pax, R.id.header_right_icon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Olivia", second.getFirstName());
        assertEquals("Quillfeather", third.getLastName());

        confirm.performClick();
        BasketActivity basket = next(pax, BasketActivity.class);
        LinearLayout items = basket.findViewById(R.id.basket_items);
        // One basket item per room.
        assertEquals(2, items.getChildCount());
        assertEquals("Executive River View", text(items.getChildAt(0), R.id.item_basket_room));
        // The basket shows last name, then first name, then a title; every guest has the copied
        // name.
        assertEquals("Quillfeather Olivia, Mr", text(items.getChildAt(0), R.id.item_basket_guest2));
        assertEquals("Quillfeather Olivia, Mr", text(items.getChildAt(1), R.id.item_basket_guest1));
        assertEquals("540.00 USD", text(items.getChildAt(0), R.id.item_basket_price));
        assertEquals("300.00 USD", text(items.getChildAt(1), R.id.item_basket_price));
        // 540 + 300 = 840; the label has two spaces before the amount.
        assertEquals("Grand Total -  840.00 USD", text(basket, R.id.grand_total_price));
    }

    @Test
    public void basketShowsTheRoomsAndPolicyAndBooksOnCreditLimit() {
        // One room for two guests, two nights, from tomorrow.
        BasketActivity basket = basket(book(openHotel("Silom City Inn", 0, 2, 1)), "Bertram", "Vexley");
        View item = ((LinearLayout) basket.findViewById(R.id.basket_items)).getChildAt(0);
        // Check-in is tomorrow, openHotel's default, and check-out is two days after that.
        Calendar checkIn = Calendar.getInstance();
        checkIn.add(Calendar.DATE, 1);
        SimpleDateFormat date = new SimpleDateFormat("dd MMMM yyyy");
        assertEquals("Silom City Inn", text(item, R.id.item_basket_hotel));
        assertEquals("Standard Room", text(item, R.id.item_basket_room));
        assertEquals("Double - Room Only", text(item, R.id.item_basket_type));
        assertEquals(date.format(checkIn.getTime()), text(item, R.id.item_basket_check_in));
        checkIn.add(Calendar.DATE, 2);
        assertEquals(date.format(checkIn.getTime()), text(item, R.id.item_basket_check_out));
        assertEquals("2", text(item, R.id.item_basket_night));
        assertEquals("90.00 USD", text(item, R.id.item_basket_price));
        assertEquals("Vexley Bertram, Mr", text(item, R.id.item_basket_guest1));
        assertEquals("Vexley Bertram, Mr", text(item, R.id.item_basket_guest2));
        assertEquals("Grand Total -  90.00 USD", text(basket, R.id.grand_total_price));

        // The cancel policy screen shows both the server's description and the formatted charge.
        click(basket, R.id.basket_policy);
        CancelPolicyActivity policy = next(basket, CancelPolicyActivity.class);
        String policyText = text(policy, R.id.policy_content);
        assertTrue(policyText, policyText.contains("Cancellations 2 days or less before arrival are charged USD 30."));
        assertTrue(policyText, policyText.contains("30.00 USD cancellation charge"));

        // The remark typed here must reach the confirmation.
        type(basket, R.id.basket_remark, "Late arrival, Vexley party");
        click(basket, R.id.basket_payment);
        // Credit Card is offered but refused with a toast, so the dialog stays usable for the real
        // payment below.
        List<String> options = pickItem("Credit Card");
        assertEquals(2, options.size());
        // The credit option's label has more text in brackets after its name.
        assertTrue(options.get(0).startsWith("Credit Limit ("));
        assertEquals("Sorry, this payment option is not supported by this version", ShadowToast.getTextOfLatestToast());

        ConfirmationActivity confirmation = pay(basket, "Credit Limit");
        assertEquals("Late arrival, Vexley party", text(confirmation, R.id.text_remark));
    }

    @Test
    public void bookingFarAheadCanBePaidByTransferMoney() {
        // Check-in 30 days ahead, one night, five rooms: one for two guests, then four singles.
        HotelDetailActivity hotel = openHotel("Riverside Grand Hotel", 30, 1, 5);
        SharedObject so = App.get(hotel).getSharedObject();
        for (RoomCategory category : so.CURRENT_HOTEL.getInfo().roomCategory) {
            category.roomType.removeIf(type -> type.type.equals("Double")); // no category offers room 1: it gets no card
        }
        PaxDetailActivity pax = book(hotel);
        LinearLayout cards = pax.findViewById(R.id.pax_list2);
        assertTrue(cards.getChildAt(4).performClick()); // room 4, between rooms of another category
        idle();
        // Only room 4 moves to the executive category.
        pickItem("Executive River View");
        BasketActivity basket = basket(pax, "Cordelia", "Wrenfield");
        List<String> rooms = new ArrayList<>();
        // The basket leaves the booking request in the shared object.
        for (BookHotelRequest.HotelList list : so.BOOK_REQUEST.bookHotel.hotels) {
            for (BookHotelRequest.RoomType room : list.roomCategory.roomTypes) {
                // Each entry is category id, sequence within the category and adult count. DLX
                // numbers rooms 2, 3 and 5 as 1 to 3, EXE numbers room 4 as 1, and room 1, which
                // has no card, is left out.
                rooms.add(list.roomCategory.catgId + " " + room.seq + " " + room.adultNum);
            }
        }
        assertEquals(Arrays.asList("DLX 1 1", "DLX 2 1", "DLX 3 1", "EXE 1 1"), rooms); // each category numbers its rooms
        click(basket, R.id.basket_payment);
        // This booking, 30 days ahead, offers Transfer Money and is confirmed with it.
        ConfirmationActivity confirmation = pay(basket, "Transfer Money");
        // The confirmation number starts with the agent code.
        assertTrue(text(confirmation, R.id.confirmation_code_value).startsWith("TRV01MA"));

        // Opens the category dialog again, on the first card.
        assertTrue(cards.getChildAt(0).performClick());
        idle();
        pax.recreate(); // rotated while the categories show: the recreated picker, without them, goes
        // The test passes if idling after the recreation throws nothing.
        idle();
    }

    @Test
    public void confirmationShowsTheBookingAndCreditAndCancelsIt() {
        // room 1: two adults and a child of 4, a Triple (125 + 12 USD a night); room 2: a Single (85 USD a night)
        HotelDetailActivity hotel = openHotel("Sukhumvit Garden Hotel", 0, 3, 2, 4);
        // Room 1: (125 + 12) × 3 nights = 411. Room 2: 85 × 3 = 255.
        assertEquals("USD 411.00 (Total Stay for 1 Room)", text(hotel, R.id.hotel_room_category_price));
        assertEquals("USD 255.00 (Total Stay for 1 Room)", text(hotel, R.id.hotel_room_category_price1));
        PaxDetailActivity pax = book(hotel);
        assertTrue(((LinearLayout) pax.findViewById(R.id.pax_list2)).getChildAt(0).performClick());
        idle();
        pickItem("Deluxe Garden View"); // room 1 and its child (160 + 15 USD a night) in another category than room 2
        BasketActivity basket = basket(pax, "Dorian", "Halvorsen");
        // Room 1 in the new category: (160 + 15) × 3 = 525, plus 255 for room 2, gives 780.
        assertEquals("Grand Total -  780.00 USD", text(basket, R.id.grand_total_price));
        click(basket, R.id.basket_payment);
        ConfirmationActivity confirmation = pay(basket, "Credit Limit");
        String resNo = text(confirmation, R.id.confirmation_code_value);
        assertTrue(resNo.startsWith("TRV01MA"));
        // The label ends in a space before the number.
        assertEquals("Confirmation No ", text(confirmation, R.id.confirmation_code));
        View item = ((LinearLayout) confirmation.findViewById(R.id.confirmation_list)).getChildAt(0);
        assertEquals("Deluxe Garden View", text(item, R.id.item_basket_room));
        assertEquals("Halvorsen Dorian, Mr", text(item, R.id.item_basket_guest2));
        assertEquals("Grand Total -  780.00 USD", text(confirmation, R.id.grand_total_price));

        // The credit dialog shows the account as it stands after this booking.
        click(confirmation, R.id.view_creditdetails);
        Dialog credit = ShadowDialog.getLatestDialog();
        assertEquals("15,000.00 USD", ((TextView) credit.findViewById(R.id.txt_credit_limit)).getText().toString());
        double used = amount(credit, R.id.txt_credit_usage), balance = amount(credit, R.id.txt_credit_balance);
        // The usage from before the booking reaches the confirmation as the "use" intent extra.
        double usedBefore = Double.parseDouble(confirmation.getIntent().getStringExtra("use").replace(",", ""));
        assertEquals(usedBefore + 780, used, 0.005); // the booking just made counts
        // Usage and balance add up to the 15,000 limit.
        assertEquals(15000, used + balance, 0.005);
        credit.findViewById(R.id.btn_ok).performClick();

        // Cancel opens the booking's detail screen, which loads it from the server; the wait needs
        // both the cancel button and this booking's file number.
        click(confirmation, R.id.cancle_btn);
        MyBookingDetailActivity detail = next(confirmation, MyBookingDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.booking_detail_cancel).getVisibility() == View.VISIBLE
                && resNo.equals(text(detail, R.id.booking_detail_file_no)));
        ViewGroup rooms = detail.findViewById(R.id.booking_detail_list);
        assertEquals("525.00 USD", text(rooms.getChildAt(0), R.id.item_basket_price));
        assertEquals("255.00 USD", text(rooms.getChildAt(2), R.id.item_basket_price)); // after a divider
        // The total here puts the currency before the amount.
        assertEquals("USD 780.00", text(detail, R.id.booking_detail_total));
        click(detail, R.id.booking_detail_cancel);
        // Confirms the cancel question.
        latestSupportDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes once the cancel has gone through, and its result is then
        // handed back to the confirmation.
        waitUntil(detail::isFinishing);
        returnResult(confirmation, detail);
        TextView code = confirmation.findViewById(R.id.confirmation_code);
        // The confirmation relabels the booking as cancelled, in red, and keeps the same number.
        assertEquals("Cancel-confirmed No ", code.getText().toString());
        assertEquals(confirmation.getResources().getColor(R.color.red), code.getCurrentTextColor());
        assertEquals(resNo, text(confirmation, R.id.confirmation_code_value));
    }

    @Test
    public void cancelPolicyTextWordsEachChargeTypeAndDatesItFromTheCheckIn() {
        SharedObject so = App.get(RuntimeEnvironment.getApplication()).getSharedObject();
        // With no search or policies set, the formatter returns an empty string.
        assertEquals("", TravflexUtil.getFormattedCancelPolicy(RuntimeEnvironment.getApplication()));
        so.SEARCH_DATA = new SearchData();
        // Each policy's date is this check-in day minus its cancelDays.
        so.SEARCH_DATA.checkIn = new GregorianCalendar(2030, Calendar.JUNE, 20, 12, 0).getTimeInMillis();
        // One policy per charge type, at 21, 14, 7 and 3 days before check-in.
        so.CANCEL_POLICIES = Arrays.asList(policy(21, "Percent", 30, null), policy(14, "Amount", 30, "USD 30."),
                policy(7, "Night/Room", 2, null), policy(3, "Full Charge", 100, null));

        // Policies are joined by a double line break, in the order given.
        String[] parts = TravflexUtil.getFormattedCancelPolicy(RuntimeEnvironment.getApplication()).split("<br><br>");
        assertEquals(4, parts.length);
        // Percent: the rate is followed by a percent sign and applies to the entire stay.
        assertEquals("<b>Check in Date: 20-Jun-2030</b><br>Booking cancel after  30-May-2030"
                + " , 30% cancellation charge for the entire stay will be applied.", parts[0]);
        // Amount: the description line comes first, then the rate as a two-decimal amount with its
        // currency.
        assertEquals("<b>Check in Date: 20-Jun-2030</b><br>USD 30.<br>Booking cancel after  06-Jun-2030"
                + " , 30.00 USD cancellation charge for will be applied.", parts[1]);
        // Night/Room: the rate is given as nights per room.
        assertEquals("<b>Check in Date: 20-Jun-2030</b><br>Booking cancel after  13-Jun-2030"
                + " , 2 night per room cancellation charge will be applied.", parts[2]);
        // Full Charge: no rate is shown.
        assertEquals("<b>Check in Date: 20-Jun-2030</b><br>Booking cancel after  17-Jun-2030"
                + " ,full cancellation charge for the entire stay will be applied.", parts[3]);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, searches Bangkok hotels for the nights (a room for two, then Single ones up to the rooms, and a child of
     *  each given age in the first room if asked) and opens the named hotel. */
    private static HotelDetailActivity openHotel(String hotel, int checkInDaysAhead, int nights, int roomCount,
                                                 int... childAges) {
        // Waits for the search form and for Bangkok in the local destination list, which the
        // destination pick below needs.
        HomeActivity home = login();
        waitUntil(() -> shownFragment(home) instanceof SearchFragment
                && !DbHelper.get().findDestinations("bangkok").isEmpty());
        View form = shownFragment(home).getView();

        // Passport first, then destination; each is typed until one row is left, and that row is
        // picked.
        pick(home, R.id.search_passport, PassportPickerActivity.class,
                R.id.country_picker_input, R.id.country_picker_list, "Thailand");
        pick(home, R.id.search_destination, DestinationPickerActivity.class,
                R.id.destination_picker_input, R.id.destination_picker_list, "Bangkok");

        LocalDate checkIn = LocalDate.now().plusDays(Math.max(checkInDaysAhead, 1)); // TRV01's first day is tomorrow
        // With the default check-in, the start field is left alone and only the end date is
        // picked.
        if (checkInDaysAhead > 0) {
            click(home, R.id.search_date_start);
            pickDate(home, checkIn);
        }
        click(home, R.id.search_date_end);
        // Check-out is check-in plus nights: 30 days ahead with 1 night checks out on day 31.
        pickDate(home, checkIn.plusDays(nights));
        // The room picker opens only for more than one room, so children are added only then.
        if (roomCount > 1) {
            assertTrue(form.findViewById(R.id.search_rooms).performClick());
            RoomPickerActivity rooms = next(home, RoomPickerActivity.class);
            RecyclerView list = rooms.findViewById(R.id.rooms_list);
            // For each child: a plus tap on the first room's row, a tap on its age field, then the
            // age picked from the list dialog.
            for (int i = 0; i < childAges.length; i++) {
                tap(list, 0, R.id.room_child_plus, 1);
                tap(list, 0, i == 0 ? R.id.room_child_1 : R.id.room_child_2, 1);
                pickInDialog(String.valueOf(childAges[i]));
            }
            // Each tap on add appends a room, so roomCount - 1 taps give roomCount rooms.
            for (int i = 1; i < roomCount; i++) click(rooms, R.id.rooms_add);
            // The row right after the rooms, at position roomCount, finishes the picker.
            clickRow(list, roomCount);
            returnResult(home, rooms);
        }

        assertTrue(form.findViewById(R.id.search_submit).performClick());
        HotelsActivity hotels = next(home, HotelsActivity.class);
        RecyclerView found = hotels.findViewById(R.id.list);
        // A tall layout gives every found hotel a row to search.
        layout(found);
        for (int i = 0; i < found.getChildCount(); i++) {
            View row = found.getChildAt(i);
            // If no title matches, nothing is tapped and next() below times out.
            if (hotel.equals(text(row, R.id.hotel_title))) row.performClick();
        }
        HotelDetailActivity detail = next(hotels, HotelDetailActivity.class);
        // The detail screen loads on another thread; the wait ends only when the book button is
        // enabled.
        waitUntil(() -> detail.findViewById(R.id.hotel_book).isEnabled());
        return detail;
    }

    private static PaxDetailActivity book(HotelDetailActivity detail) {
        // The guest screen opens for the rooms chosen in the search.
        click(detail, R.id.hotel_book);
        return next(detail, PaxDetailActivity.class);
    }

    /** Names the first guest, copies the name to all guests and confirms: the basket opens. */
    private static BasketActivity basket(PaxDetailActivity pax, String firstName, String lastName) {
        // Child 1 of the card list is the first room's first guest, the one named here.
        LinearLayout cards = pax.findViewById(R.id.pax_list2);
        ((PersonView) cards.getChildAt(1)).firstName.setText(firstName);
        ((PersonView) cards.getChildAt(1)).lastName.setText(lastName);
        // The header icon, after its confirm dialog, copies that name to every guest.
        click(pax, R.id.header_right_icon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The last child is the confirm view.
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        return next(pax, BasketActivity.class);
    }

    /** Picks the payment method in the shown payment dialog; after "Your hotel was confirmed" the confirmation opens. */
    private static ConfirmationActivity pay(BasketActivity basket, String method) {
        // The dialog must list the method; pickItem taps the first entry that starts with it.
        assertTrue(pickItem(method).stream().anyMatch(o -> o.startsWith(method)));
        // The booking answer comes from another thread, so the test waits for the support-library
        // dialog that reports it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog confirmed = latestSupportDialog();
        assertEquals("Your hotel was confirmed",
                ((TextView) confirmed.findViewById(android.R.id.message)).getText().toString());
        confirmed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(basket, ConfirmationActivity.class);
    }

    /** Taps the item starting with the given text in the shown list dialog; answers all its items. */
    private static List<String> pickItem(String item) {
        // The entries are read before the tap, so the list returned is the dialog's full content.
        List<String> items = dialogItems();
        // If no entry starts with the text, the exact text is passed on, and pickInDialog then
        // fails with that text as its message.
        pickInDialog(items.stream().filter(i -> i.startsWith(item)).findFirst().orElse(item));
        return items;
    }

    /**
     * Fails when no dialog has been shown, then casts it to the support-library type used by the
     * booking screens.
     */
    private static android.support.v7.app.AlertDialog latestSupportDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (android.support.v7.app.AlertDialog) dialog;
    }

    /**
     * Every policy uses USD; desc may be null for types that have no description line.
     */
    private static ViewCancelPolicyResponse.Policy policy(int days, String type, float rate, String desc) {
        ViewCancelPolicyResponse.Policy p = new ViewCancelPolicyResponse.Policy();
        p.cancelDays = days;
        p.chargeType = type;
        p.chargeRate = rate;
        p.currency = "USD";
        p.desc = desc;
        return p;
    }

    /**
     * Example: "1,234.50 USD" parses to 1234.5; any other currency fails the test.
     */
    private static double amount(Dialog dialog, int id) {
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        assertTrue(text, text.endsWith(" USD"));
        return Double.parseDouble(text.replace(" USD", "").replace(",", ""));
    }

    private static String repeat(char c, int times) {
        // A new char array holds NUL characters, so replacing them gives times copies of c:
        // repeat('x', 3) is "xxx".
        return new String(new char[times]).replace('\0', c);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the row after a layout pass, so the row exists, then runs what the tap queued.
     */
    private static void clickRow(RecyclerView list, int position) {
        assertTrue(row(list, position).performClick());
        idle();
    }
}
