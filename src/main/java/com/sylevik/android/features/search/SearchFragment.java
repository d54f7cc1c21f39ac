/*
 * Drives the hotel search form. It seeds a shared search record with default dates and one room,
 * lets pickers fill in passport, destination, dates, rooms and currency, and validates the form on
 * submit. A valid submit runs a chained request: a hotel search, then details for the available
 * hotels. Both results are merged into the shared hotel map, and the hotel list screen opens on
 * success. The search record and hotel map live on the app-wide SharedObject, so picked values
 * outlive this fragment, while check-in and check-out are reset every time the fragment is
 * created.
 */
package com.sylevik.android.features.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.home.HomeFragment;
import com.sylevik.android.features.hotels.HotelsActivity;
import com.sylevik.android.features.search.destination.DestinationPickerActivity;
import com.sylevik.android.features.search.passport.PassportPickerActivity;
import com.sylevik.android.features.search.rooms.RoomModel;
import com.sylevik.android.features.search.rooms.RoomPickerActivity;
import com.sylevik.android.models.Hotel;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.SearchData;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.GetHotelDetailRequest;
import com.sylevik.android.network.requests.SearchHotelRequest;
import com.sylevik.android.network.responses.GetHotelDetailResponse;
import com.sylevik.android.network.responses.SearchHotelResponse;
import com.sylevik.android.prefs.AppPreferences;
import com.sylevik.android.utils.SharedObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends HomeFragment implements CurrencyPickerDialog.OnCurrencyPickListener {

  /**
   * One day in milliseconds, 86,400,000; the product fits in an int before widening to long. Used
   * for picker bounds and for night counts.
   */
  private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
  private static final String TAG = SearchFragment.class.getSimpleName();

  /**
   * Distinct request codes let onActivityResult tell which picker returned; the two date codes
   * share one branch there.
   */
  private static final int REQUEST_PASSPORT = 1;
  private static final int REQUEST_DESTINATION = 2;
  private static final int REQUEST_DATE_START = 3;
  private static final int REQUEST_DATE_END = 4;
  private static final int REQUEST_ROOMS = 5;

  private static TypeFace mFontClass;
  /**
   * The last query typed in the passport picker, passed back when it reopens; it starts empty for
   * each new fragment.
   */
  private String searchedPassport;
  private String searchedDestination;
  private SharedObject sharedObject;
  private SimpleDateFormat dateFormat;
  private ViewHolder views;
  /**
   * The full-screen progress dialog for the running search; it is replaced on every submit.
   */
  ProgressDialog dialog;
  /**
   * Kept so onDestroyView can unsubscribe a search still in flight.
   */
  private Subscription subscription;
  public static SearchFragment newInstance() {
    SearchFragment fragment = new SearchFragment();
    return fragment;
  }

  @Override
  @SuppressLint("SimpleDateFormat")
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The "dd MMM yyyy" pattern serves both display and the midnight-truncation trick in
    // onActivityResult.
    dateFormat = new SimpleDateFormat("dd MMM yyyy");
    sharedObject = App.get(getContext()).getSharedObject();
    searchedPassport = "";
    searchedDestination = "";
    // Rooms, passport and destination carry over from an earlier visit; a fresh record gets a
    // single room set up with the value 2.
    if (sharedObject.SEARCH_DATA == null) {
      RoomModel room = new RoomModel();
      room.setAdultCountAndBedType(2);
      sharedObject.SEARCH_DATA = new SearchData();
      sharedObject.SEARCH_DATA.rooms = new ArrayList<>();
      sharedObject.SEARCH_DATA.rooms.add(room);
    }
    // Runs even when SEARCH_DATA already existed, so dates are always reset. Check-in becomes
    // today plus the service-day count (for example today plus 2 days), and check-out is one day
    // after check-in, at the current time of day.
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, AppPreferences.getServiceDay());
    sharedObject.SEARCH_DATA.checkIn = calendar.getTimeInMillis();
    calendar.add(Calendar.DATE, 1);
    sharedObject.SEARCH_DATA.checkOut = calendar.getTimeInMillis();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search, container, false);
    views = new ViewHolder(view);
    // Any exception while setting the version text is swallowed, so the form still builds.
    try{
      views.tv_version.setText(getResources().getString(R.string.app_version));
    }catch (Exception e){

    }
    views.passport.setOnClickListener(v -> PassportPickerActivity.open(SearchFragment.this, REQUEST_PASSPORT, searchedPassport));
    views.destination.setOnClickListener(this::openDestinationPicker);
    views.dateStart.setOnClickListener(this::openCheckInPicker);
    views.dateEnd.setOnClickListener(this::openCheckOutPicker);
    views.rooms.setOnClickListener(this::openRoomPicker);
    views.submit.setOnClickListener(this::onSubmitClicked);
    views.currency.setOnClickListener(this::openCurrencyPicker);
    views.dateStart.setText(dateFormat.format(sharedObject.SEARCH_DATA.checkIn));
    views.dateEnd.setText(dateFormat.format(sharedObject.SEARCH_DATA.checkOut));
    // Applies the stored default currency each time the view is built, overwriting any currency
    // picked earlier.
    onCurrencyPicked(AppPreferences.getDefaultCurrency());
    // Restores labels from the shared record; empty values keep the layout's placeholder text.
    if(!TextUtils.isEmpty(sharedObject.SEARCH_DATA.passport))
      views.passport.setText(sharedObject.SEARCH_DATA.passport);
    if(!TextUtils.isEmpty(sharedObject.SEARCH_DATA.destination))
      views.destination.setText(sharedObject.SEARCH_DATA.destination);
    return view;
  }

  final void openDestinationPicker(View v) {
    DestinationPickerActivity.open(SearchFragment.this, REQUEST_DESTINATION, searchedDestination);
  }

  final void openCheckInPicker(View v) {
    // The earliest allowed check-in is now plus the service days in milliseconds; it also
    // preselects the picker when no check-in is set.
    long now = System.currentTimeMillis() + (MILLIS_IN_DAY * AppPreferences.getServiceDay());
    long selected = sharedObject.SEARCH_DATA.checkIn == 0
        ? now : sharedObject.SEARCH_DATA.checkIn;
    DatePickerActivity.open(SearchFragment.this,
        "Select a check-in date",
        REQUEST_DATE_START,
        now,
        0L,  // No max date.
        selected);
  }

  final void openCheckOutPicker(View v) {
    // Check-out bounds are derived from check-in, so the picker cannot open without one.
    if (sharedObject.SEARCH_DATA.checkIn == 0) {
      Toast.makeText(getActivity(), "Please select check-in date first",
          Toast.LENGTH_SHORT).show();
      return;
    }
    // Gives the picker a starting selection one day after check-in when none exists.
    if (sharedObject.SEARCH_DATA.checkOut == 0) {
      sharedObject.SEARCH_DATA.checkOut = sharedObject.SEARCH_DATA.checkIn + MILLIS_IN_DAY;
    }

    // The allowed range runs from one night to the maximum nights after check-in. With a maximum
    // of 30, the latest check-out is check-in plus 30 × 86,400,000 ms.
    long min = MILLIS_IN_DAY + sharedObject.SEARCH_DATA.checkIn;
    long max = MILLIS_IN_DAY * AppPreferences.getMaxNights() + sharedObject.SEARCH_DATA.checkIn;

    DatePickerActivity.open(SearchFragment.this,
        "Select a check-out date",
        REQUEST_DATE_END,
        min,
        max,
        sharedObject.SEARCH_DATA.checkOut);
  }

  final void openRoomPicker(View v) {
    RoomPickerActivity.open(SearchFragment.this,
        sharedObject.SEARCH_DATA.rooms,
        REQUEST_ROOMS);
  }

  /**
   * Stops at the first invalid field (isValid shows the toast). Otherwise it empties the shared
   * hotel map, so results from a previous search never mix with this one, and then builds the
   * request from the shared record.
   */
  final void onSubmitClicked(View v) {
    if (!isValid()) return;
    SearchHotelRequest req;
    sharedObject.HOTELS = new HashMap<>();
    req = new SearchHotelRequest.Builder()
        .setCurrency(sharedObject.SEARCH_DATA.currency)
        .setPassport(sharedObject.SEARCH_DATA.passportCode)
        .setDestination(sharedObject.SEARCH_DATA.countryCode,
            sharedObject.SEARCH_DATA.cityCode)
        .setHotelId("").setServiceCode("")
        .setPeriod(sharedObject.SEARCH_DATA.checkIn,
            sharedObject.SEARCH_DATA.checkOut)
        .setRooms(sharedObject.SEARCH_DATA.rooms)
        .build();
    // The subclass swaps in a full-screen layout once the dialog is created.
    dialog = new ProgressDialog(getContext(), R.style.full_screen_dialog){
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog_fullscreen);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
    };
    // Cannot be cancelled, so the user waits until the chain ends.
    dialog.setCancelable(false);


    dialog.show();
    // Network work runs on the io scheduler and results arrive on the main thread. The dialog is
    // dismissed after either success or error. An error raised in either flatMap step skips the
    // remaining steps and reaches showSearchError.
    subscription = RestAPI.get().searchHotel(req)
        .flatMap(this::fetchHotelDetails)
        .flatMap(this::keepHotelsWithDetails)

        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate(dialog::dismiss)
        .subscribe(resp -> {
          startActivity(new Intent(getActivity(), HotelsActivity.class));
        }, this::showSearchError);
  }

  /**
   * Every returned hotel's info goes into the shared map, including unavailable ones. Only
   * available hotel ids are sent to the detail request. When none are available, or the search
   * failed or returned nothing, it fails with a RuntimeException whose message is later shown to
   * the user.
   */
  final Observable<GetHotelDetailResponse> fetchHotelDetails(SearchHotelResponse resp) {
    Observable<GetHotelDetailResponse> observable;
    if (resp.result.error == null && resp.result.hotels != null && !resp.result.hotels.isEmpty()) {
      List<String> hotelIds = new ArrayList<>();

      for (HotelInfo hotel : resp.result.hotels) {
        sharedObject.addHotelInfo(hotel);
        if (hotel.available) hotelIds.add(hotel.id);
      }

      if (hotelIds.isEmpty())
        observable = Observable.error(new RuntimeException("No results"));
      else
        observable = RestAPI.get().getHotelDetail(new GetHotelDetailRequest(hotelIds));
    } else {
      // Prefers the server's error description. If there is no error object, the list was null or
      // empty, so the message is "No results".
      String error = resp.result.error != null ?
          resp.result.error.errorDescription : "No results";
      observable = Observable.error(new RuntimeException(error));
    }
    return observable;
  }

  /**
   * Merges each detail into the shared map, then prunes it. It emits true no matter how many
   * entries survive, so the list screen opens even if pruning removes everything.
   */
  final Observable<Boolean> keepHotelsWithDetails(GetHotelDetailResponse resp) {
    Observable<Boolean> observable;
    if (resp.result.error == null && resp.result.hotels != null && !resp.result.hotels.isEmpty()) {
      for (HotelDetail hotel : resp.result.hotels) {
        sharedObject.addHotelDetail(hotel);
      }

      // only keep hotels that have both Detail and Info.
      Iterator<Map.Entry<String, Hotel>> it = sharedObject.HOTELS.entrySet().iterator();
      while (it.hasNext()) {
        Hotel hotel = it.next().getValue();
        if (hotel.getDetail() == null || hotel.getInfo() == null) it.remove();
      }
      observable = Observable.just(true);
    } else {
      // Same failure mapping as fetchHotelDetails: the server description if present, else "No
      // results".
      String error = resp.result.error != null ?
          resp.result.error.errorDescription : "No results";
      observable = Observable.error(new RuntimeException(error));
    }
    return observable;
  }

  /**
   * Turns a chain failure into an alert that uses the exception message. The whole body is
   * guarded, so a failure while showing the dialog is only printed.
   */
  final void showSearchError(Throwable err) {
    try {
      String error = err.getMessage();
      // A null or empty message, as thrown by some network failures, shows "Server unavailable"
      // instead.
      if (TextUtils.isEmpty(error))
        error = "Server unavailable";
      // For exactly this null-map message no alert is shown; the message is still logged below.
      if(error.equals("Attempt to invoke interface method 'java.lang.Object java.util.Map.get(java.lang.Object)' on a null object reference")){

      }else {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
        alert.setTitle(R.string.app_name);
        alert.setMessage(error);
        alert.setNegativeButton("OK", null);
        alert.show();
      }
      Log.e(TAG, error);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void openCurrencyPicker(View v) {
    // A new dialog is created per click, and this fragment receives the choice through
    // onCurrencyPicked.
    CurrencyPickerDialog picker = new CurrencyPickerDialog();
    picker.setListener(this);
    picker.show(getChildFragmentManager(), "currencyPicker");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, because updateRooms writes into the view holder.
    updateRooms();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unsubscribing stops a late result from starting the hotel list screen after the view is
    // gone.
    if (subscription != null) subscription.unsubscribe();
  }

  @Override
  @SuppressLint("DefaultLocale")
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed pickers are passed up unchanged, leaving the shared record untouched.
    if (resultCode != Activity.RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }
    String country, countryCode, city, cityCode;
    switch (requestCode) {
      case REQUEST_ROOMS:
        // The room picker returns the whole list, which replaces the old one; updateRooms then
        // recounts.
        sharedObject.SEARCH_DATA.rooms = data.getParcelableArrayListExtra("rooms");
        updateRooms();
        break;
      case REQUEST_DESTINATION:
        country = data.getStringExtra("country");
        countryCode = data.getStringExtra("countryCode");
        city = data.getStringExtra("city");
        cityCode = data.getStringExtra("cityCode");
        // The raw query is kept so the destination picker can reopen with it. The label is stored
        // as "City, Country".
        searchedDestination = data.getStringExtra("searched");
        sharedObject.SEARCH_DATA.cityCode = cityCode;
        sharedObject.SEARCH_DATA.countryCode = countryCode;
        sharedObject.SEARCH_DATA.destination = String.format("%s, %s", city, country);
        views.destination.setText(sharedObject.SEARCH_DATA.destination);
        break;
      case REQUEST_PASSPORT:
        sharedObject.SEARCH_DATA.passport = data.getStringExtra("country");
        sharedObject.SEARCH_DATA.passportCode = data.getStringExtra("code");
        searchedPassport = data.getStringExtra("searched");
        views.passport.setText(sharedObject.SEARCH_DATA.passport);
        break;
      case REQUEST_DATE_START:
      case REQUEST_DATE_END:
        // The picker returns year, month and day. Calendar.set treats month as zero-based (0 is
        // January), and the current time of day is kept on the result.
        int year = data.getIntExtra("year", 0);
        int month = data.getIntExtra("month", 0);
        int day = data.getIntExtra("day", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        if (requestCode == REQUEST_DATE_START) {
          sharedObject.SEARCH_DATA.checkIn = calendar.getTimeInMillis();
          // Counts whole nights by long division, which truncates: 2.6 days apart gives 2, and a
          // check-out before check-in gives a negative number.
          int diff = Math.round((sharedObject.SEARCH_DATA.checkOut -
              sharedObject.SEARCH_DATA.checkIn) / MILLIS_IN_DAY);
          // If the new check-in leaves fewer than 1 or more than the maximum nights, check-out is
          // moved to the next day. Formatting and reparsing the check-in drops its time, so
          // check-out lands at midnight one day later.
          if (diff < 1 || diff > AppPreferences.getMaxNights()) {
            String date = dateFormat.format(sharedObject.SEARCH_DATA.checkIn);
            Calendar c = Calendar.getInstance();
            try {
              c.setTime(dateFormat.parse(date));
            } catch (ParseException e) {
              e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);
            sharedObject.SEARCH_DATA.checkOut = c.getTimeInMillis();
            views.dateEnd.setText(dateFormat.format(c.getTime()));
          }
          views.dateStart.setText(dateFormat.format(sharedObject.SEARCH_DATA.checkIn));
        } else {
          sharedObject.SEARCH_DATA.checkOut = calendar.getTimeInMillis();
          views.dateEnd.setText(dateFormat.format(sharedObject.SEARCH_DATA.checkOut));
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onCurrencyPicked(String selectedCurrency) {
    // Stores the choice used by the next search request and shows it, for example "Currency: USD".
    sharedObject.SEARCH_DATA.currency = selectedCurrency;
    views.currency.setText(String.format("Currency: %s", sharedObject.SEARCH_DATA.currency));
  }

  @SuppressLint("DefaultLocale")
  private void updateRooms() {
    int adultCount = 0;
    int childCount = 0;

    // Totals adults and children over every room. Two rooms with 2 and 1 adults and 1 child show
    // "Room(s) 2, Adult(s) 3, Child(s) 1".
    for (RoomModel room : sharedObject.SEARCH_DATA.rooms) {
      adultCount += room.getAdultCount();
      childCount += room.getChildCount();
    }
    int roomCount = sharedObject.SEARCH_DATA.rooms.size();
    // A layout tag of "html" selects the markup version, which colours the numbers white;
    // otherwise plain text is used.
    if ("html".equals(views.rooms.getTag())) {
      String html = String.format("Room(s) <font color=\"#ffffff\">%d</font>, "
              + "Adult(s) <font color=\"#ffffff\">%d</font>, Child(s) <font color=\"#ffffff\">%d</font>",
          roomCount, adultCount, childCount);
      views.rooms.setText(Html.fromHtml(html));
    } else {
      views.rooms.setText(String.format("Room(s) %d, Adult(s) %d, Child(s) %d",
          roomCount, adultCount, childCount));
    }
  }

  // Basic validation.
  private boolean isValid() {
    // Checks run in the same order as the form: passport, destination, both dates, then at least
    // one room. Only the first problem is toasted.
    boolean ok = false;
    if (sharedObject.SEARCH_DATA.passportCode == null)
      toast("Please choose the passport");
    else if (sharedObject.SEARCH_DATA.countryCode == null
        || sharedObject.SEARCH_DATA.cityCode == null)
      toast("Please choose the destination");
    else if (sharedObject.SEARCH_DATA.checkIn == 0 || sharedObject.SEARCH_DATA.checkOut == 0)
      toast("Please choose Check-in and Check-out dates");
    else if (sharedObject.SEARCH_DATA.rooms == null || sharedObject.SEARCH_DATA.rooms.size() == 0)
      toast("Please choose the rooms");
    else
      ok = true;
    return ok;
  }

  /**
   * Short toast attached to the host activity.
   */
  private void toast(String msg) {
    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Looks up the form views once per inflated layout and applies the Montserrat typefaces. The
   * title and label views are looked up only in the "mg" flavor; in other flavors those fields
   * stay null.
   */
  private class ViewHolder {
    TextView passport;
    TextView destination;
    TextView dateStart;
    TextView dateEnd;
    TextView rooms;
    TextView currency;
    Button submit;
    TextView tv_version, tv_title, tv_passport, tv_destination, tv_check_in, tv_check_out;

    public ViewHolder(View view) {
      passport = (TextView) view.findViewById(R.id.search_passport);
      destination = (TextView) view.findViewById(R.id.search_destination);
      dateStart = (TextView) view.findViewById(R.id.search_date_start);
      dateEnd = (TextView) view.findViewById(R.id.search_date_end);
      rooms = (TextView) view.findViewById(R.id.search_rooms);
      currency = (TextView) view.findViewById(R.id.search_currency);
      submit = (Button) view.findViewById(R.id.search_submit);
      tv_version = (TextView) view.findViewById(R.id.tv_version);

      passport.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
      destination.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
      dateStart.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
      dateEnd.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
      rooms.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
      currency.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
      submit.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
      tv_version.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));

      // Only this flavor's layout is expected to contain these label ids, so they are looked up
      // here and nowhere else.
      if(BuildConfig.FLAVOR.equals("mg")){
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_passport = (TextView) view.findViewById(R.id.tv_passport);
        tv_destination = (TextView) view.findViewById(R.id.tv_destination);
        tv_check_in = (TextView) view.findViewById(R.id.tv_check_in);
        tv_check_out = (TextView) view.findViewById(R.id.tv_check_out);

        tv_title.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
        tv_passport.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
        tv_destination.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
        tv_check_in.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
        tv_check_out.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));

      }
    }
  }
}
