/*
 * Runs a booking search form: file number, reference number, guest name, check-in and check-out
 * dates, and a status. The date and status pickers are separate activities, and their results come
 * back through onActivityResult, which stores the dates as epoch millis in checkIn/checkOut and
 * the chosen code in statusCode. A submit tap, or a file number of 15 or more characters, calls
 * searchBookings when the user is logged in. searchBookings sends the form to the REST API behind
 * a blocking progress dialog, then opens the results list or shows an alert. When the view is
 * created, the file number is pre-filled from the stored agent login.
 */
package com.sylevik.android.features.my_bookings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.home.HomeFragment;
import com.sylevik.android.features.search.DatePickerActivity;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.network.requests.GetBookingsRequest;
import com.sylevik.android.network.responses.GetBookingsResponse;
import com.sylevik.android.prefs.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyBookingsFragment extends HomeFragment {
    private static final String TAG = MyBookingsFragment.class.getSimpleName();

    /**
     * Request codes tell onActivityResult which picker answered; the two date codes share one
     * branch and are then split by requestCode.
     */
    private static final int REQUEST_DATE_START = 3;
    private static final int REQUEST_DATE_END = 4;
    private static final int REQUEST_STATUS = 5;

    /**
     * One day as a fixed 86,400,000 ms; the product fits in an int before widening, so it does not
     * overflow.
     */
    private static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;

    public static MyBookingsFragment newInstance() {
        MyBookingsFragment fragment = new MyBookingsFragment();
        return fragment;
    }

    private ViewHolder views;
    /**
     * Epoch millis of the chosen dates; 0 means not chosen yet, and that 0 is sent in the request
     * as is.
     */
    private long checkIn;
    private long checkOut;
    private SimpleDateFormat dateFormat;
    /**
     * Sent with every search until the status picker returns another code.
     */
    private String statusCode = "CONF";
    ProgressDialog dialog;
    /**
     * Each search overwrites this, so onDestroyView unsubscribes only the most recent call.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_booking, container, false);
        views = new ViewHolder(view);
        // The pattern has no time fields, so onActivityResult can format and re-parse a date with
        // it to get midnight of that day.
        dateFormat = new SimpleDateFormat("EEE,dd MMM yy");
        views.dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Earliest allowed check-in is now plus getServiceDay() whole days; for example, a
                // value of 2 gives now + 172,800,000 ms.
                long now = System.currentTimeMillis() + (AppPreferences.getServiceDay() * MILLIS_IN_DAY);

                // Reopen the picker on the previous choice, or on the earliest allowed date the
                // first time.
                long selected = checkIn == 0 ? now : checkIn;
                DatePickerActivity.open(MyBookingsFragment.this, "Select a check-in date", REQUEST_DATE_START,  now, 0, selected);
            }
        });
        views.dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Check-out's minimum depends on check-in, so check-in must be chosen first.
                if (checkIn == 0) {
                    Toast.makeText(getActivity(), "Please select check-in date first", Toast.LENGTH_SHORT).show();
                } else {
                    if (checkOut == 0) {
                        // Preselect the day after check-in; this is stored before the picker
                        // returns, so it stays set even if the user cancels.
                        checkOut = checkIn + MILLIS_IN_DAY;
                    }
                    // The lower bound is one day after check-in, so a zero-night stay cannot be
                    // picked.
                    DatePickerActivity.open(MyBookingsFragment.this, "Select a check-out date", REQUEST_DATE_END, checkIn + MILLIS_IN_DAY, 0, checkOut);
                }
            }
        });
        views.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatusPickerActivity.open(MyBookingsFragment.this, REQUEST_STATUS);
            }
        });
        views.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (AppPreferences.isLoggedIn()) {
                    searchBookings();
                } else {
                    Toast.makeText(getActivity(), "Please login to see your bookings", Toast.LENGTH_LONG).show();
                }
            }
        });
        views.resNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Search automatically once the file number is long enough
                if (views.resNo.length() >= 15 && AppPreferences.isLoggedIn()) {
                    searchBookings();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        AgentLogin agent = AppPreferences.getAgentLogin();

        // Pre-fill is skipped when the stored agent login is not valid, which leaves the field
        // empty.
        if (agent.isValid()) {
            // Pre-Fill
            Calendar calendar = Calendar.getInstance();
            // Built as the upper-cased agent id, then "MA", then YEAR % 100, then the month
            // zero-padded to two digits. For example, agent id ab1 in month 3 gives AB1MA + year +
            // 03. A year remainder below 10 is appended as a single digit.
            StringBuilder fileNo = new StringBuilder();
            fileNo.append(agent.getAgentId().toUpperCase());
            fileNo.append("MA");
            fileNo.append(calendar.get(Calendar.YEAR) % 100);
            int month = calendar.get(Calendar.MONTH) + 1;
            if (month < 10) {
                fileNo.append(0);
            }
            fileNo.append(month);


            // The check looks only for a plain space, but when one is found replaceAll removes
            // every whitespace character.
            if ((fileNo.toString().indexOf(' ') >= 0)) {
                String fileno = fileNo.toString().replaceAll("\\s", "");
                views.resNo.setText(fileno);
            } else {
                views.resNo.setText(fileNo.toString());
            }
        }

          return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight search so its callbacks do not run against the destroyed view.
        if (subscription != null) subscription.unsubscribe();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker returns a non-OK result, which goes to the superclass and leaves all
        // fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DATE_START: // fall through
                case REQUEST_DATE_END: {
                    // The picker's month is passed straight to Calendar.set, so it is taken as
                    // Calendar's zero-based month.
                    final int year = data.getIntExtra("year", 0);
                    final int month = data.getIntExtra("month", 0);
                    final int day = data.getIntExtra("day", 0);

                    final Calendar calendar = Calendar.getInstance();
                    // set changes only the date fields, so the time keeps the current time of day
                    // from getInstance.
                    calendar.set(year, month, day);

                    if (requestCode == REQUEST_DATE_START) {
                        checkIn = calendar.getTimeInMillis();
                        // This is also true while checkOut is still 0. The first check-in
                        // therefore always moves check-out to the following day.
                        if (checkIn >= checkOut) {

                            // Formatting and re-parsing drops the time of day, so the derived
                            // check-out falls at midnight. If parsing fails, c stays at the
                            // current time before the day is added.
                            final String date = dateFormat.format(calendar.getTimeInMillis());

                            final Calendar c = Calendar.getInstance();
                            try {
                                c.setTime(dateFormat.parse(date));
                            } catch (final ParseException e) {
                                e.printStackTrace();
                            }
                            c.add(Calendar.DATE, 1); // number of days to add

                            checkOut = c.getTimeInMillis();
                            views.dateEnd.setText(dateFormat.format(c.getTime()));
                        }
                        views.dateStart.setText(dateFormat.format(calendar.getTime()));
                    } else {
                        // Only the picker's minimum keeps this after check-in; no comparison is
                        // made here.
                        checkOut = calendar.getTimeInMillis();
                        views.dateEnd.setText(dateFormat.format(calendar.getTime()));
                    }
                    break;
                }
                case REQUEST_STATUS: {
                    // Both extras come from StatusPickerActivity: the code is sent in requests,
                    // and the name is shown.
                    statusCode = data.getStringExtra("statusCode");
                    views.status.setText(data.getStringExtra("statusName"));
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static TypeFace mFontClass;

    private class ViewHolder {
        EditText resNo;
        EditText osRefNo;
        EditText guest_name;
        TextView dateStart;
        TextView dateEnd;
        TextView status;
        Button submit;
        TextView tv_title;
        TextView tv_lbl_file_no;
        TextView tv_guest_name;
        TextView my_os_ref;
        TextView my_check_in;
        TextView my_check_out;
        TextView my_status;

        public ViewHolder(final View view) {
            resNo = (EditText) view.findViewById(R.id.my_bookings_res_no);
            osRefNo = (EditText) view.findViewById(R.id.my_bookings_os_ref_no);
            guest_name = (EditText) view.findViewById(R.id.my_guest_name);
            dateStart = (TextView) view.findViewById(R.id.my_bookings_start_date);
            dateEnd = (TextView) view.findViewById(R.id.my_bookings_end_date);
            status = (TextView) view.findViewById(R.id.my_bookings_status);
            submit = (Button) view.findViewById(R.id.my_bookings_button);
            resNo.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            osRefNo.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            guest_name.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            dateStart.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            dateEnd.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            status.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            submit.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));

            // The label views are looked up and styled only in the "mg" flavor; in other flavors
            // those fields stay null.
            if (BuildConfig.FLAVOR.equals("mg")) {

                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_lbl_file_no = (TextView) view.findViewById(R.id.tv_lbl_file_no);
                tv_guest_name = (TextView) view.findViewById(R.id.tv_guest_name);
                my_os_ref = (TextView) view.findViewById(R.id.my_os_ref);
                my_check_in = (TextView) view.findViewById(R.id.my_check_in);
                my_check_out = (TextView) view.findViewById(R.id.my_check_out);
                my_status = (TextView) view.findViewById(R.id.my_status);

                tv_title.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
                tv_lbl_file_no.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                tv_guest_name.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                my_os_ref.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                my_check_in.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
                my_check_out.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                my_status.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            }
        }
    }

    private void searchBookings() {
        // Empty text fields are sent as empty strings, and unchosen dates are sent as 0.
        final GetBookingsRequest request = new GetBookingsRequest(
                views.resNo.getText().toString(), views.osRefNo.getText().toString(),
                views.guest_name.getText().toString(), 0, checkIn, checkOut, statusCode);

        // Full-screen custom layout; setCancelable(false) keeps it on screen until
        // doAfterTerminate dismisses it.
        this.dialog = new ProgressDialog(getContext(), R.style.full_screen_dialog) {
            @Override
            protected void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.progress_dialog_fullscreen);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        this.dialog.setCancelable(false);

        this.dialog.show();

        // The final local copy lets the callback dismiss this search's own dialog, even if a later
        // search replaces the field.
        final ProgressDialog dialog = this.dialog;

        // switchMap turns a successful response into its bookings list and any other response into
        // an error. That way the error callback shows both server errors and empty results.
        subscription = RestAPI.get().getBookings(request)
                .switchMap(new Func1<GetBookingsResponse, Observable<? extends List>>() {
                    @Override
                    public Observable<? extends List> call(final GetBookingsResponse r) {
                        // An empty error string means success. A null or empty bookings list still
                        // becomes the "No results" error, and a non-empty error string is shown as
                        // the alert text.
                        if (TextUtils.isEmpty(r.response.error)) {
                            if (r.response.bookings != null && !r.response.bookings.isEmpty()) {
                                return Observable.just(r.response.bookings);
                            } else {
                                return Observable.error(new RuntimeException("No results"));
                            }
                        } else {
                            return Observable.error(new RuntimeException(r.response.error));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                })
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(final List results) {
                        final Intent intent = new Intent(getActivity(), MyBookingsListActivity.class);
                        // The extra takes an ArrayList, so the raw List is copied into one; each
                        // element must be Parcelable.
                        intent.putParcelableArrayListExtra("bookings", new ArrayList<>(results));
                        startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // If building or showing the alert throws, for example because the
                        // fragment is already detached, the exception is only printed.
                        try {
                            // Appending "" turns a null message into the text "null" for the log
                            // call.
                            Log.e(TAG, throwable.getMessage() + "");
                            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
                            alert.setTitle(R.string.app_name);
                            alert.setMessage(throwable.getMessage());
                            alert.setNegativeButton("OK", null);
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
