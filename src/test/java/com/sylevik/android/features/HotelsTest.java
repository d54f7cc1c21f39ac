/*
 * Drives the hotel screens through a real search and checks the hotel list, its sort, filter and
 * text search, the map, the hotel detail, the image viewer and the room category list. Each test
 * starts from search, which logs in, fills the home search form and returns the HotelsActivity
 * that it starts. The helpers under the section markers reach each later screen by a click
 * followed by next, and bring a result back with returnResult. The view helpers read what is on
 * screen by walking the view tree depth first.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.edmodo.rangebar.RangeBar;
import com.sylevik.android.AppTestCase;
import com.sylevik.android.R;
import com.sylevik.android.db.DbHelper;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.hotels.FilterActivity;
import com.sylevik.android.features.hotels.HotelDetailActivity;
import com.sylevik.android.features.hotels.HotelRoomCategoryActivity;
import com.sylevik.android.features.hotels.HotelsActivity;
import com.sylevik.android.features.hotels.ImageViewerActivity;
import com.sylevik.android.features.hotels.MapActivity;
import com.sylevik.android.features.hotels.SortByActivity;
import com.sylevik.android.features.search.destination.DestinationPickerActivity;
import com.sylevik.android.features.search.passport.PassportPickerActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The hotel list of a Bangkok search (5 hotels, 1 night, 1 room for 2 adults, USD; the filter's in THB for 2 nights) and what it opens. */
public class HotelsTest extends AppTestCase {

    /**
     * The five hotel names in A to Z order, shared by several tests, so it must not be changed in
     * place; reversed copies it first for that reason.
     */
    private static final List<String> NAMES_AZ = Arrays.asList("Chatuchak Park Residence", "Riverside Grand Hotel",
            "Siam Palace Resort", "Silom City Inn", "Sukhumvit Garden Hotel");

    @Test
    public void hotelListShowsEachHotelWithItsLowestPriceForTheStay() {
        // The defaults give a one-night stay priced in USD.
        HotelsActivity hotels = search("Bangkok");

        assertEquals(NAMES_AZ, names(hotels));
        // Row 1 in A to Z order is the second hotel name.
        View riverside = row(hotels, 1);
        assertEquals("Riverside Grand Hotel", text(riverside, R.id.hotel_title));
        assertEquals("257 Charoen Nakhon Road", text(riverside, R.id.hotel_desc));
        assertEquals(5f, ((RatingBar) riverside.findViewById(R.id.hotel_rating)).getRating(), 0f);
        assertEquals("170.00 USD", text(riverside, R.id.hotel_price)); // Deluxe, the cheapest of its 3 categories
        assertEquals("Total for 1 Nights(s)", text(riverside, R.id.hotel_nights));
        ImageView image = riverside.findViewById(R.id.hotel_image);
        // The image loads off the main thread, so the test waits and keeps running the main looper
        // until a drawable is set.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its results
            return image.getDrawable() != null;
        });
        // The drawable must come from somewhere other than the no_image resource, so the fallback
        // image fails the test.
        assertNotEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId()); // the hotel's own image
        // Row 0 is Chatuchak Park Residence, and its 3.5 shows that half stars are kept.
        assertEquals(3.5f, ((RatingBar) row(hotels, 0).findViewById(R.id.hotel_rating)).getRating(), 0f);
    }

    @Test
    public void sortOrdersByNameAndByPrice() {
        HotelsActivity hotels = search("Bangkok");
        // Cheapest first. Silom City Inn leads at 45.00 USD, which the price check after the
        // low-to-high sort confirms.
        List<String> byPrice = Arrays.asList("Silom City Inn", "Chatuchak Park Residence", "Sukhumvit Garden Hotel",
                "Riverside Grand Hotel", "Siam Palace Resort");
        // High to low is checked as the exact reverse of low to high, so no two prices may be
        // equal.
        sortBy(hotels, R.id.sort_price_hl);
        assertEquals(reversed(byPrice), names(hotels));
        sortBy(hotels, R.id.sort_price_lh);
        assertEquals(byPrice, names(hotels));
        assertEquals("45.00 USD", text(row(hotels, 0), R.id.hotel_price));
        sortBy(hotels, R.id.sort_name_za);
        assertEquals(reversed(NAMES_AZ), names(hotels));
        sortBy(hotels, R.id.sort_name_az);
        assertEquals(NAMES_AZ, names(hotels));
    }

    @Test
    public void filterKeepsTheHotelsInsideTheShownPriceRangeAndStars() {
        HotelsActivity hotels = search("Bangkok", "THB", 2); // 3,150.00 to 15,050.00 THB
        FilterActivity filter = openFilter(hotels);
        // The range label is the low price plus the right index times the tick size: 3150 + 99 ×
        // 121 = 15129, a bit above the top price of 15050.
        assertEquals("3150 - 15129 THB", text(filter, R.id.filter_range_value)); // 100 ticks of 121 THB reach the top price
        click(filter, R.id.header_right);
        returnResult(hotels, filter);
        // The first round leaves the filter as it opens, and Done must still keep all five hotels.
        assertEquals(NAMES_AZ, names(hotels)); // Done as it opens keeps every hotel

        filter = openFilter(hotels);
        RangeBar bar = filter.findViewById(R.id.filter_price);
        assertEquals(99, bar.getRightIndex());
        // The label follows the thumbs by the same rule: 3150 + 20 × 121 = 5570 and 3150 + 30 ×
        // 121 = 6780.
        bar.setThumbIndices(20, 30); // the user drags the thumbs
        assertEquals("5570 - 6780 THB", text(filter, R.id.filter_range_value));
        click(filter, R.id.filter_star_4);
        click(filter, R.id.header_right);
        returnResult(hotels, filter);
        // Of the five hotels, only Sukhumvit Garden Hotel lies between 5570 and 6780 with four
        // stars.
        assertEquals(Arrays.asList("Sukhumvit Garden Hotel"), names(hotels)); // 6,650.00 THB, 4 stars

        // reopened, it shows the chosen range and stars; Clear and Done bring every hotel back
        filter = openFilter(hotels);
        bar = filter.findViewById(R.id.filter_price);
        // The reopened filter must restore the label and both thumb indices, not the full range.
        assertEquals("5570 - 6780 THB", text(filter, R.id.filter_range_value));
        assertEquals(20, bar.getLeftIndex());
        assertEquals(30, bar.getRightIndex());
        // Star 4 stays as it was reopened. With star 5 clicked too, no hotel inside 5570 to 6780
        // remains.
        click(filter, R.id.filter_star_5);
        click(filter, R.id.header_right);
        returnResult(hotels, filter);
        assertEquals(0, names(hotels).size());

        filter = openFilter(hotels);
        click(filter, R.id.btn_clear);
        // Clear puts the left thumb back at index 0, so the whole price range applies again.
        assertEquals(0, ((RangeBar) filter.findViewById(R.id.filter_price)).getLeftIndex());
        // This click lands on a cleared star row, so only star 5 is chosen this time.
        click(filter, R.id.filter_star_5);
        click(filter, R.id.header_right);
        returnResult(hotels, filter);
        // 5 stars takes 4.5 too; 15,050.00 THB is the top price of the list
        assertEquals(Arrays.asList("Riverside Grand Hotel", "Siam Palace Resort"), names(hotels));
    }

    @Test
    public void filterOfASingleHotelOpensAndKeepsIt() {
        HotelsActivity hotels = search("Pattaya");
        FilterActivity filter = openFilter(hotels);
        // With a single hotel the lowest and highest price are the same, so the range collapses to
        // one value and the bar must still open.
        assertEquals("85 - 85 USD", text(filter, R.id.filter_range_value));
        click(filter, R.id.header_right);
        returnResult(hotels, filter);
        // Done on that collapsed range must keep the hotel rather than filter it out.
        assertEquals(Arrays.asList("Pattaya Beach Resort"), names(hotels));
    }

    @Test
    public void textSearchFindsHotelsByName() {
        HotelsActivity hotels = search("Bangkok");
        // The search icon must first show the hidden input.
        click(hotels, R.id.hotels_search);
        assertEquals(View.VISIBLE, hotels.findViewById(R.id.hotels_search_input).getVisibility());
        // "SIAM" matching "Siam Palace Resort" shows the match ignores case.
        type(hotels, R.id.hotels_search_input, "SIAM");
        // The list updates after typing rather than at once, so the test waits on the row count.
        waitUntil(() -> names(hotels).size() == 1);
        assertEquals(Arrays.asList("Siam Palace Resort"), names(hotels));
        type(hotels, R.id.hotels_search_input, "Hotel");
        waitUntil(() -> names(hotels).size() == 2);
        assertEquals(Arrays.asList("Riverside Grand Hotel", "Sukhumvit Garden Hotel"), names(hotels));

        // the chosen order keeps for the next search
        sortBy(hotels, R.id.sort_name_za);
        // The letter r appears in every name but Silom City Inn, so four hotels remain, in the Z
        // to A order chosen before.
        type(hotels, R.id.hotels_search_input, "r");
        waitUntil(() -> names(hotels).size() == 4);
        assertEquals(Arrays.asList("Sukhumvit Garden Hotel", "Siam Palace Resort", "Riverside Grand Hotel",
                "Chatuchak Park Residence"), names(hotels));
    }

    @Test
    public void mapShowsAMarkerPerHotelWithCoordinatesAndOpensTheTappedOne() {
        HotelsActivity hotels = search("Bangkok");
        // On the hotel list, the right header icon opens the map.
        hotels.findViewById(R.id.header_right_icon).performClick();
        MapActivity map = next(hotels, MapActivity.class);
        // Markers are added after the activity starts, so the main looper is run until idle before
        // reading them.
        shadowOf(Looper.getMainLooper()).idle();
        // Chatuchak Park Residence has no coordinates, Silom City Inn no images
        assertEquals(Arrays.asList("Riverside Grand Hotel", "Siam Palace Resort", "Silom City Inn",
                "Sukhumvit Garden Hotel"), markers(map));

        tapMarker(map, "Siam Palace Resort");
        View card = map.findViewById(R.id.frame_lyt_hotel_details);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Siam Palace Resort", text(map, R.id.tv_hotel_name));
        // The map card prints the price as a plain double with its own spacing, unlike the list's
        // "0.00 USD" form.
        assertEquals("Price :  215.0  USD", text(map, R.id.tv_price));
        assertEquals(4.5f, ((RatingBar) map.findViewById(R.id.tv_rating)).getRating(), 0f);
        card.performClick();
        HotelDetailActivity detail = next(map, HotelDetailActivity.class);
        assertEquals("Siam Palace Resort", text(detail, R.id.hotel_name));

        // The map has its own filter icon, and the filter's result goes back to the map rather
        // than the list.
        map.findViewById(R.id.header_right_icon_filter).performClick();
        FilterActivity filter = next(map, FilterActivity.class);
        click(filter, R.id.filter_star_4);
        click(filter, R.id.header_right);
        returnResult(map, filter);
        // Star 4 keeps Siam Palace Resort at 4.5 stars as well as Sukhumvit Garden Hotel at 4.
        assertEquals(Arrays.asList("Siam Palace Resort", "Sukhumvit Garden Hotel"), markers(map));

        map.findViewById(R.id.header_right_icon_filter).performClick();
        filter = next(map, FilterActivity.class);
        click(filter, R.id.btn_clear);
        click(filter, R.id.header_right);
        returnResult(map, filter);
        // After Clear all four hotels with coordinates are back.
        assertEquals(Arrays.asList("Riverside Grand Hotel", "Siam Palace Resort", "Silom City Inn",
                "Sukhumvit Garden Hotel"), markers(map));
    }

    @Test
    public void hotelDetailShowsTheHotelAndEnablesBookOncePolicyAndPaymentLoad() {
        HotelsActivity hotels = search("Bangkok");
        HotelDetailActivity detail = openHotel(hotels, 1);
        assertEquals("Riverside Grand Hotel", text(detail, R.id.hotel_name));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.hotel_rating)).getRating(), 0f);
        assertEquals("257 Charoen Nakhon Road ,Khlong San ,Bangkok 10600 ,+66 2 476 0021", text(detail, R.id.hotel_address));
        assertEquals("Hotel Location : Riverside", text(detail, R.id.txt_hotel_location));
        assertEquals("Free shuttle boat to the BTS Skytrain.", text(detail, R.id.hotel_message));
        assertTrue(text(detail, R.id.hotel_detail_desc).startsWith("A landmark hotel on the Chao Phraya river"));
        assertEquals("Swimming pool\nSpa\nFitness centre\nFree Wi-Fi\n", text(detail, R.id.hotel_detail_facilities));
        assertEquals("Deluxe Room", text(detail, R.id.hotel_room_category_name));
        assertEquals("Double - American Breakfast", text(detail, R.id.hotel_room_category_description));
        // These first-row values match the list row for this hotel: Deluxe at 170.00 USD for the
        // stay.
        assertEquals("USD 170.00 (Total Stay for 1 Room)", text(detail, R.id.hotel_room_category_price));
        // a second room type of one adult and a child over 2 fills the second row; an empty age read from a
        // response (a String of its own, not the literal) counts as no age
        detail.setHotelType(1, 1, "4", "", "Single", 2);
        // The first row keeps its Double description while the second row is filled.
        assertEquals("Twin - American Breakfast", text(detail, R.id.hotel_room_category_description1));
        assertEquals("Double - American Breakfast", text(detail, R.id.hotel_room_category_description));
        detail.setHotelType(1, 1, new String(""), "", "Single", 1);
        // The call with a last argument of 1 rewrites the first row, here to Single.
        assertEquals("Single - American Breakfast", text(detail, R.id.hotel_room_category_description));
        // The map area shows the coordinates as text; the only visible text under it is this
        // single line.
        assertEquals(Arrays.asList("13.7236, 100.5144"), texts(detail.findViewById(R.id.hotel_map_wrapper)));

        // The Book button stays disabled until the detail finishes loading, so the policy is read
        // only after it turns on.
        waitUntil(() -> detail.findViewById(R.id.hotel_book).isEnabled());
        String policy = text(detail, R.id.hotel_detail_policy_text);
        assertTrue(policy, policy.contains("Cancellations 14 days or less before arrival are charged 50% of the stay."));
        assertTrue(policy, policy.contains("Cancellations 3 days or less before arrival and no-shows are charged in full."));
        assertEquals("Book", text(detail, R.id.hotel_book));
        click(detail, R.id.hotel_book);
        // Book must start the passenger details screen.
        next(detail, PaxDetailActivity.class);

        // Chatuchak Park Residence has no cancellation policy: none of the hotel seen before is shown
        HotelDetailActivity chatuchak = openHotel(hotels, 0);
        waitUntil(() -> chatuchak.findViewById(R.id.hotel_book).isEnabled());
        // An empty policy text proves the Riverside policy was not carried over to this hotel.
        assertEquals("", text(chatuchak, R.id.hotel_detail_policy_text));
    }

    @Test
    public void sliderOpensTheImageViewerWithPrevNextAndDone() {
        HotelDetailActivity detail = openHotel(search("Bangkok"), 1);
        SliderLayout slider = detail.findViewById(R.id.hotel_slider);
        // The slider is laid out first so its pager has children that can be clicked.
        layout(slider);
        ViewPagerEx pager = (ViewPagerEx) find(slider, ViewPagerEx.class);
        // Clicking the first page must be handled, and it opens the viewer at position 0.
        assertTrue(pager.getChildAt(0).performClick());

        ImageViewerActivity viewer = next(detail, ImageViewerActivity.class);
        SliderLayout images = viewer.findViewById(R.id.image_viewer_slider);
        assertEquals(0, images.getCurrentPosition());
        click(viewer, R.id.image_viewer_next);
        assertEquals(1, images.getCurrentPosition());
        click(viewer, R.id.image_viewer_next);
        assertEquals(2, images.getCurrentPosition());
        click(viewer, R.id.image_viewer_prev);
        assertEquals(1, images.getCurrentPosition());
        // After next, next and prev the viewer is at position 1, and that slide's URL is checked.
        assertTrue(images.getCurrentSlider().getUrl().endsWith("/images/BKK001-2.png"));
        click(viewer, R.id.image_viewer_done);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void readMoreListsEveryRoomCategoryAndBooks() {
        HotelDetailActivity detail = openHotel(search("Bangkok"), 1);
        click(detail, R.id.hotel_room_category_description_read_more);
        HotelRoomCategoryActivity categories = next(detail, HotelRoomCategoryActivity.class);
        View list = categories.findViewById(R.id.lvExp);
        layout(list);
        // Each category shows four texts in order: name, meal, bed type and price for the stay.
        assertEquals(Arrays.asList(
                "Deluxe Room", "American Breakfast", "Double", "USD 170.00 (Total Stay for 1 Room)",
                "Executive River View", "American Breakfast", "Double", "USD 270.00 (Total Stay for 1 Room)",
                "Grand Suite", "Half Board", "Double", "USD 460.00 (Total Stay for 1 Room)"), texts(list));

        // As on the detail screen, Book is enabled only once loading completes.
        waitUntil(() -> categories.findViewById(R.id.hotel_book).isEnabled());
        click(categories, R.id.hotel_book);
        next(categories, PaxDetailActivity.class);
    }

    // ---------------------------------------------------------------- the way there

    private static HotelsActivity search(String city) {
        // These defaults give one night priced in USD.
        return search(city, "USD", 1);
    }

    /** Logs in as TRV01 and searches the city's hotels through the search form (passport Thailand) from tomorrow. */
    private static HotelsActivity search(String city, String currency, int nights) {
        HomeActivity home = login();
        // The destination picker can only find the city once the data refreshed after login has
        // stored it.
        waitUntil(() -> !DbHelper.get().findDestinations(city).isEmpty()); // the refresh after login
        pick(home, R.id.search_passport, PassportPickerActivity.class, R.id.country_picker_input, R.id.country_picker_list, "Thailand");
        pick(home, R.id.search_destination, DestinationPickerActivity.class, R.id.destination_picker_input, R.id.destination_picker_list, city);
        click(home, R.id.search_date_end);
        // The stay starts tomorrow, so the end date is 1 + nights days from today; for 2 nights
        // that is today + 3.
        pickDate(home, LocalDate.now().plusDays(1 + nights));
        click(home, R.id.search_currency);
        pickInDialog(currency);
        click(home, R.id.search_submit);
        // Submit starts the hotel list, which is returned as the screen the tests drive.
        return next(home, HotelsActivity.class);
    }

    /**
     * Opens the sort screen, picks one option and feeds its result back to the list.
     */
    private static void sortBy(HotelsActivity hotels, int choice) {
        click(hotels, R.id.hotels_sort);
        SortByActivity sort = next(hotels, SortByActivity.class);
        click(sort, choice);
        returnResult(hotels, sort);
    }

    /**
     * Copies before reversing, because reversing the array-backed list in place would change the
     * shared NAMES_AZ.
     */
    private static List<String> reversed(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /**
     * Opens the filter from the hotel list's filter button.
     */
    private static FilterActivity openFilter(HotelsActivity hotels) {
        click(hotels, R.id.hotels_filter);
        return next(hotels, FilterActivity.class);
    }

    /**
     * Opens the detail for the hotel in the given row.
     */
    private static HotelDetailActivity openHotel(HotelsActivity hotels, int position) {
        row(hotels, position).performClick();
        return next(hotels, HotelDetailActivity.class);
    }

    private static View row(HotelsActivity hotels, int position) {
        return row((RecyclerView) hotels.findViewById(R.id.list), position);
    }

    /**
     * Reads the title of every row the adapter holds, so the count follows the filtered list and
     * not only the rows on screen.
     */
    private static List<String> names(HotelsActivity hotels) {
        RecyclerView list = hotels.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.hotel_title));
        }
        return names;
    }

    /**
     * Sorts the marker titles into natural order, so the result does not depend on the order the
     * map added them.
     */
    private static List<String> markers(MapActivity map) {
        List<String> rows = texts(map.findViewById(R.id.map));
        rows.sort(null);
        return rows;
    }

    /**
     * Clicks the first text view in a depth-first walk whose text equals the title exactly; it
     * fails if that click is not handled or no such marker exists.
     */
    private static void tapMarker(MapActivity map, String title) {
        for (View v : views(map.findViewById(R.id.map), new ArrayList<>())) {
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                assertTrue(v.performClick());
                return;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    // ---------------------------------------------------------------- views

    /** The texts of the visible text views under root, in order. */
    private static List<String> texts(View root) {
        // isShown leaves out text views that are hidden themselves or through a parent.
        List<String> texts = new ArrayList<>();
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first view of that type in a depth-first walk, or fails the test if there is
     * none.
     */
    private static View find(View root, Class<?> type) {
        for (View v : views(root, new ArrayList<>())) if (type.isInstance(v)) return v;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Adds root and then each child's subtree in order, so parents always come before their
     * children.
     */
    private static List<View> views(View root, List<View> all) {
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), all);
        }
        return all;
    }
}
