/*
 * Drives the hotel search form end to end under Robolectric: each test logs in, opens a picker
 * from the home form, works it through the inherited helpers, hands its result back to
 * HomeActivity and checks the form's text, toasts or dialogs. The later tests check RoomModel's
 * bed-type rule and how SearchHotelRequest writes rooms as RoomInfo XML, which roomInfos parses
 * back into short strings. Several steps depend on background work (the country list, the
 * destination refresh, the search call), so they poll with waitUntil instead of asserting at once.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.sylevik.android.AppTestCase;
import com.sylevik.android.R;
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.hotels.HotelsActivity;
import com.sylevik.android.features.search.DatePickerActivity;
import com.sylevik.android.features.search.destination.DestinationPickerActivity;
import com.sylevik.android.features.search.passport.PassportPickerActivity;
import com.sylevik.android.features.search.rooms.BedType;
import com.sylevik.android.features.search.rooms.RoomModel;
import com.sylevik.android.features.search.rooms.RoomPickerActivity;
import com.sylevik.android.network.requests.GetHotelDetailRequest;
import com.sylevik.android.network.requests.SearchHotelRequest;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SearchTest extends AppTestCase {

    /**
     * Same pattern as the form's date fields, so formatted Calendars can be compared with their
     * text; month names follow the default locale.
     */
    private final SimpleDateFormat form = new SimpleDateFormat("dd MMM yyyy");

    @Test
    public void passportPickerNarrowsTheCountriesAndFillsTheForm() throws InterruptedException {
        HomeActivity home = login();
        click(home, R.id.search_passport);
        // The picker is only created here, not started, so the input can be typed before the
        // country list loads; the remaining lifecycle steps run after the sleep.
        ActivityController<PassportPickerActivity> screen = Robolectric.buildActivity(PassportPickerActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        type(screen.get(), R.id.country_picker_input, "th");
        Thread.sleep(700); // the typed text is filtered before the country list has loaded
        PassportPickerActivity picker = screen.start().postCreate(null).resume().visible().get();
        RecyclerView list = picker.findViewById(R.id.country_picker_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 249); // every country of res/xml/countries

        // Narrowing from "th" to "thai" leaves a single match, so row 0 is the only row to check
        // and tap.
        type(picker, R.id.country_picker_input, "thai");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View thailand = row(list, 0);
        assertEquals("Thailand", shown(thailand));
        assertTrue(thailand.performClick());
        returnResult(home, picker);

        assertEquals("Thailand", text(home, R.id.search_passport));
    }

    @Test
    public void destinationPickerFindsCitiesByCountryOrCityAndFillsTheForm() {
        HomeActivity home = login();
        waitForCity("phuket");
        click(home, R.id.search_destination);
        DestinationPickerActivity picker = next(home, DestinationPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.destination_picker_list);

        type(picker, R.id.destination_picker_input, "thai");
        // "thai" matches by country, so every stored city of that country shows, with Bangkok in
        // row 0 and Phuket in row 3; "phu" then matches by city and leaves one row.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Bangkok, Thailand", shown(row(list, 0)));
        assertEquals("Phuket, Thailand", shown(row(list, 3)));

        type(picker, R.id.destination_picker_input, "phu");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).performClick());
        returnResult(home, picker);

        assertEquals("Phuket, Thailand", text(home, R.id.search_destination));
    }

    @Test
    public void checkInFromTomorrowAndCheckOutWithinMaxNightsShowOnTheForm() {
        HomeActivity home = login();
        // Check-in starts tomorrow: day = today + 1 is both the form's default and the picker's
        // minimum date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1); // TRV01's service day
        assertEquals(form.format(day.getTime()), text(home, R.id.search_date_start));

        click(home, R.id.search_date_start);
        DatePickerActivity checkIn = next(home, DatePickerActivity.class);
        DatePicker picker = checkIn.findViewById(R.id.date_picker);
        assertEquals(form.format(day.getTime()), form.format(picker.getMinDate()));
        // day becomes today + 10, which is picked as check-in.
        day.add(Calendar.DATE, 9);
        pickDate(checkIn, day);
        returnResult(home, checkIn);
        assertEquals(form.format(day.getTime()), text(home, R.id.search_date_start));
        Calendar checkOut = (Calendar) day.clone();
        checkOut.add(Calendar.DATE, 1); // the former check-out lay before it: moved to the next day
        assertEquals(form.format(checkOut.getTime()), text(home, R.id.search_date_end));

        click(home, R.id.search_date_end);
        DatePickerActivity checkOutPicker = next(home, DatePickerActivity.class);
        picker = checkOutPicker.findViewById(R.id.date_picker);
        assertEquals(form.format(checkOut.getTime()), form.format(picker.getMinDate()));
        // day still holds the check-in (today + 10), so the check-out maximum is today + 40,
        // thirty nights after check-in, while its minimum is check-in + 1.
        day.add(Calendar.DATE, 30); // TRV01's max nights
        assertEquals(form.format(day.getTime()), form.format(picker.getMaxDate()));
        pickDate(checkOutPicker, day);
        returnResult(home, checkOutPicker);
        assertEquals(form.format(day.getTime()), text(home, R.id.search_date_end));
    }

    @Test
    public void roomPickerKeepsItsLimitsAndAsksForChildAges() {
        HomeActivity home = login();
        assertEquals("Room(s) 1, Adult(s) 2, Child(s) 0", text(home, R.id.search_rooms));
        click(home, R.id.search_rooms);
        RoomPickerActivity picker = next(home, RoomPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.rooms_list);

        // The form starts with one room, so five adds make six; the sixth add shows the limit
        // toast instead, which makes six the cap.
        for (int i = 0; i < 5; i++) click(picker, R.id.rooms_add);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(picker, R.id.rooms_add);
        assertEquals("Sorry, you cannot add more rooms!", ShadowToast.getTextOfLatestToast());
        assertEquals(6 + 1, list.getAdapter().getItemCount()); // 6 rooms and Done

        // Adults start at 2: three taps on plus stop at 4, three on minus stop at 1, then one plus
        // makes 2; three taps on child plus stop at 2.
        tap(list, 0, R.id.room_adult_plus, 3);
        assertEquals("4", text(row(list, 0), R.id.room_adult_count));
        tap(list, 0, R.id.room_adult_minus, 3);
        assertEquals("1", text(row(list, 0), R.id.room_adult_count));
        tap(list, 0, R.id.room_adult_plus, 1);
        tap(list, 0, R.id.room_child_plus, 3);
        assertEquals("2", text(row(list, 0), R.id.room_child_count));

        // Row 6 is the Done row; with two children and no ages set it only toasts, and the picker
        // stays open.
        assertTrue(row(list, 6).performClick());
        assertEquals("Please specify children ages", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Each child slot's age is picked in a dialog; with two adults the bed dialog offers
        // Double, Twin and Triple.
        tap(list, 0, R.id.room_child_1, 1);
        pickInDialog("5");
        tap(list, 0, R.id.room_child_2, 1);
        pickInDialog("9");
        assertEquals("9", text(row(list, 0), R.id.room_child_2_age));
        tap(list, 0, R.id.room_bed_type, 1);
        assertEquals(Arrays.asList("Double bed", "Twin bed", "Triple bed"), dialogItems());
        pickInDialog("Twin bed");
        assertEquals("Twin", text(row(list, 0), R.id.room_bed_type_name));

        assertTrue(row(list, 6).performClick());
        returnResult(home, picker);
        // Room 0 has 2 adults and each of the five added rooms 1, so 2 + 5 = 7 adults, plus room
        // 0's 2 children.
        assertEquals("Room(s) 6, Adult(s) 7, Child(s) 2", text(home, R.id.search_rooms));
    }

    @Test
    public void currencyPickerListsTheAgentsCurrencies() {
        HomeActivity home = login();
        assertEquals("Currency: USD", text(home, R.id.search_currency));
        click(home, R.id.search_currency);
        // The currency dialog updates the field in place, with no activity result to return.
        assertEquals(Arrays.asList("EUR", "THB", "USD"), dialogItems());
        pickInDialog("THB");
        assertEquals("Currency: THB", text(home, R.id.search_currency));
    }

    @Test
    public void searchAsksForEmptyFieldsAndOpensTheHotelsOrShowsTheServersMessage() {
        HomeActivity home = login();
        waitForCity("kuala");
        // Submit checks the fields in order, passport first and then destination, with one toast
        // each.
        click(home, R.id.search_submit);
        assertEquals("Please choose the passport", ShadowToast.getTextOfLatestToast());
        pick(home, R.id.search_passport, PassportPickerActivity.class,
                R.id.country_picker_input, R.id.country_picker_list, "thailand");
        click(home, R.id.search_submit);
        assertEquals("Please choose the destination", ShadowToast.getTextOfLatestToast());

        pick(home, R.id.search_destination, DestinationPickerActivity.class,
                R.id.destination_picker_input, R.id.destination_picker_list, "kuala");
        click(home, R.id.search_submit);
        // The search runs in the background, so the test polls until an AlertDialog shows the
        // server's message for "kuala"; "bangkok" instead opens the hotel list with five rows.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("No hotel is available for your search. Please change the dates, rooms or destination.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        pick(home, R.id.search_destination, DestinationPickerActivity.class,
                R.id.destination_picker_input, R.id.destination_picker_list, "bangkok");
        click(home, R.id.search_submit);
        HotelsActivity hotels = next(home, HotelsActivity.class);
        assertEquals(5, ((RecyclerView) hotels.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void bedTypeFollowsTheAdultsAndChildren() {
        // Worked cases: one adult with children aged 8 and 9 still gets Single; two adults get
        // Double with children aged 1 and 2, but Triple once a child is 3 or 5; three adults get
        // Triple and four Quad.
        assertEquals(BedType.SINGLE, room(1, 8, 9).getBedType());
        assertEquals(BedType.DOUBLE, room(2).getBedType());
        assertEquals(BedType.DOUBLE, room(2, 1, 2).getBedType()); // infants share the bed
        assertEquals(BedType.TRIPLE, room(2, 3).getBedType());
        assertEquals(BedType.TRIPLE, room(2, 1, 3).getBedType());
        assertEquals(BedType.TRIPLE, room(3).getBedType());
        assertEquals(BedType.QUAD, room(4, 5).getBedType());

        // the bed types the picker offers for each number of adults
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomPickerActivity.class)
                .putParcelableArrayListExtra("rooms", new ArrayList<>(
                        Arrays.asList(room(1), room(2), room(2, 5), room(3), room(4))));
        // setup() runs the full lifecycle with five rooms, one row each in the order given.
        ActivityController<RoomPickerActivity> screen = Robolectric.buildActivity(RoomPickerActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.rooms_list);
        List<List<String>> offered = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each round opens row i's bed-type dialog, records its items and dismisses it before
            // the next row is tapped.
            tap(list, i, R.id.room_bed_type, 1);
            offered.add(dialogItems());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(Arrays.asList(Arrays.asList("Single bed"), Arrays.asList("Double bed", "Twin bed"),
                Arrays.asList("Double bed", "Twin bed", "Triple bed"), Arrays.asList("Triple bed"),
                Arrays.asList("Quad bed")), offered);

        tap(list, 0, R.id.room_bed_type, 1);
        screen.recreate(); // rotated while the bed types show: the recreated picker, without them, goes
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BedTypePicker"));
    }

    @Test
    public void roomsBecomeRoomInfoRowsWithTheirRoomTypeAndChildBed() throws Exception {
        RoomModel twin = room(2);
        twin.setBedType(BedType.TWIN);
        RoomModel twinWithInfant = room(2, 1, 2);
        twinWithInfant.setBedType(BedType.TWIN);
        RoomModel twinWithChildren = room(2, 1, 7);
        twinWithChildren.setBedType(BedType.TWIN);

        // Each string is RoomType, adults, RQBedChild and child ages: a chosen Twin stays only
        // while no child is over 2; a child over 2 with two adults turns the row into Triple with
        // Y, while three adults keep N.
        assertEquals(Arrays.asList(
                        "Single 1 N [8, 9]",   // a single adult stays in a single room
                        "Twin 2 N []",         // the bed type the user chose
                        "Double 2 N [2]",
                        "Triple 2 Y [5]",      // a child over 2 needs an extra bed
                        "Twin 2 N [1, 2]",
                        "Triple 2 Y [1, 7]",   // whatever was chosen
                        "Triple 3 N [12]",
                        "Triple 3 N [3, 4]",
                        "Quad 4 N []"),
                roomInfos(room(1, 8, 9), twin, room(2, 2), room(2, 5), twinWithInfant, twinWithChildren,
                        room(3, 12), room(3, 3, 4), room(4)));

        // The availability flag adds a flagAvail element set to Y; the XML doubles as the assert
        // message so a failure prints it.
        String flagged = request(room(2)).setAvailableFlag(true).build().toString();
        assertTrue(flagged, flagged.contains("<flagAvail>Y</flagAvail>"));
        // the hotel details that a search fetches go in the service's own element, as every request's do
        assertTrue(new GetHotelDetailRequest(Arrays.asList("BKK001")).toString().startsWith("<Service_GetHotelDetail>"));
    }

    private static SearchHotelRequest.Builder request(RoomModel... rooms) {
        // Fixed values around the rooms so that only the RoomInfo rows change between calls; the
        // period runs 86400000 ms, one day, from epoch 0.
        return new SearchHotelRequest.Builder().setCurrency("USD").setPassport("TH")
                .setDestination("TH", "BKK").setHotelId("").setServiceCode("")
                .setPeriod(0, 86400000L).setRooms(Arrays.asList(rooms));
    }

    // The app's way to set a room: the counts and ages first, then the bed type they call for.
    private static RoomModel room(int adults, int... childAges) {
        RoomModel room = new RoomModel();
        // Only the first two ages are stored, while the count takes the full number of ages given.
        room.setChildCount(childAges.length);
        if (childAges.length > 0) room.setChildAge1(childAges[0]);
        if (childAges.length > 1) room.setChildAge2(childAges[1]);
        room.setAdultCountAndBedType(adults);
        return room;
    }

    /** The request's RoomInfo rows as "RoomType adults RQBedChild [child ages]". */
    private static List<String> roomInfos(RoomModel... rooms) throws Exception {
        // build() then toString() yields the request XML, which the JDK's DOM parser reads back.
        String xml = request(rooms).build().toString();
        NodeList infos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("RoomInfo");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < infos.getLength(); i++) {
            Element info = (Element) infos.item(i);
            // Only the first AdultNum of each RoomInfo is read; its RoomType and RQBedChild
            // attributes carry the room type and child-bed flag, and ChildAge values are collected
            // in document order.
            Element adults = (Element) info.getElementsByTagName("AdultNum").item(0);
            List<String> ages = new ArrayList<>();
            NodeList childAges = info.getElementsByTagName("ChildAge");
            for (int j = 0; j < childAges.getLength(); j++) ages.add(childAges.item(j).getTextContent());
            rows.add(adults.getAttribute("RoomType") + " " + adults.getTextContent() + " "
                    + adults.getAttribute("RQBedChild") + " " + ages);
        }
        return rows;
    }

    /** Taps a form field, types into the picker it opens, and picks the only row found. */
    /** Waits for the destination refresh that the login started to store the city. */
    private static void waitForCity(String city) {
        // Polls the local database until at least one destination matches the given name.
        waitUntil(() -> !DbHelper.get().findDestinations(city).isEmpty());
    }

    private static void pickDate(DatePickerActivity screen, Calendar day) {
        DatePicker picker = screen.findViewById(R.id.date_picker);
        // DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
        // through; header_right then confirms the choice.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(screen, R.id.header_right);
    }
}
