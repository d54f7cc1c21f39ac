/*
 * Shows the details of one hotel reservation, found by the reservation number passed in the
 * launching intent, and lets the user cancel it or open its cancellation policy. onCreate shows a
 * blocking progress dialog and chains two network calls: the reservation info request, then the
 * cancel-policy request for that reservation. Both run on the io scheduler, and their result
 * arrives on the main thread. loadCancelPolicy stores the reservation in bookHotel, and setupUi
 * and confirmCancel both read it later, so they depend on that chain having succeeded. A confirmed
 * cancellation sends the request and then returns a result to the caller, shaped by the "code"
 * extra.
 */
package com.sylevik.android.features.my_bookings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.booking.basket.BasketItemView;
import com.sylevik.android.features.booking.basket.CancelPolicyActivity;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.CancelReservationRequest;
import com.sylevik.android.network.requests.GetCancelPolicyRequest;
import com.sylevik.android.network.requests.GetRSVNInfoRequest;
import com.sylevik.android.network.responses.BookHotelResponse;
import com.sylevik.android.network.responses.GetCancelPolicyResponse;
import com.sylevik.android.network.responses.GetRSVNInfoResponse;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBookingDetailActivity extends BaseActivity {

	private static final String TAG = MyBookingDetailActivity.class.getSimpleName();

	private SharedObject sharedObject;
	private ViewHolder views;
	/**
	 * Null until loadCancelPolicy accepts a response; setupUi and confirmCancel dereference it
	 * without checks.
	 */
	private GetRSVNInfoResponse.GetRSVNInfo bookHotel;

    private static TypeFace mFontClass;
	/**
	 * Chooses how confirmCancel reports a successful cancellation: 100 (also the default when the
	 * extra is absent) returns RESULT_OK with "removed", 101 returns result code 1010 with
	 * "MESSAGE" false, and any other value leaves the screen open.
	 */
	int code = 100;
	ProgressDialog dialog;
	/**
	 * confirmCancel overwrites this, so onDestroy unsubscribes only the most recently started
	 * chain.
	 */
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_detail);
		sharedObject = App.get(this).getSharedObject();
		final String resNo = getIntent().getStringExtra("ResNo");
		 code = getIntent().getIntExtra("code", 100);
		setupHeader();

		// Must come after setContentView, because the ViewHolder field initializers call
		// findViewById as soon as it is constructed.
		views = new ViewHolder();
		views.cancel.setOnClickListener(v -> cancel());
		views.policy.setOnClickListener(v -> viewCancelPolicy());
		views.button.setOnClickListener(v -> close());

		// The anonymous subclass replaces the default progress layout with a custom one and
		// stretches its window to fill the screen.
		dialog = new ProgressDialog(this, R.style.full_screen_dialog) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.progress_dialog_fullscreen);
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		};
		// The dialog cannot be dismissed by the user; doAfterTerminate dismisses it on both
		// success and error.
		dialog.setCancelable(false);
		dialog.show();
		// The two empty strings fill the request's other arguments, so only the reservation number
		// identifies the booking.
		subscription = RestAPI.get().getRSVNInfo(new GetRSVNInfoRequest(resNo, "", ""))
				.flatMap(this::loadCancelPolicy)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(dialog::dismiss)
				.subscribe(this::onCancelPolicyLoaded, this::onLoadError);
	}

	/**
	 * Turns the info response into the policy request, or into an error that skips the second
	 * call. A server error is checked before a missing hBookId, so a response with error set fails
	 * with its errorDescription as the message, which onLoadError then shows in a toast.
	 */
	final Observable<GetCancelPolicyResponse> loadCancelPolicy(final GetRSVNInfoResponse resp) {
		if (resp.result.error != null) {
			return Observable.error(new RuntimeException(resp.result.error.errorDescription));
		} else if (resp.result.hBookId == null) {
			return Observable.error(new RuntimeException("Error occurred"));
		} else {
			bookHotel = resp.result;
			return RestAPI.get().getCancelPolicy(new GetCancelPolicyRequest(
					bookHotel.resNo.value, bookHotel.resNo.osRefNo, bookHotel.hBookId.id, ""));
		}
	}

	/**
	 * The UI is filled before the policies are stored on the shared object, where the policy
	 * screen can find them without any intent extras.
	 */
	final void onCancelPolicyLoaded(final GetCancelPolicyResponse resp) {
		setupUi();
		sharedObject.CANCEL_POLICIES = resp.response.policies;
	}

	/**
	 * The try block ensures that a failure while logging or showing the toast cannot skip
	 * finish(), so any load error closes the screen. Appending "" hands Log.e the text "null"
	 * rather than a null message.
	 */
	final void onLoadError(final Throwable err) {
		try {
			Log.e(TAG, err.getMessage() + "");
			Crashlytics.logException(err);
			Toast.makeText(this, err.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		finish();
	}

	private void setupHeader() {
		final HeaderView headerView = new HeaderView(findViewById(R.id.header));
		headerView.setBackButton();
		headerView.title.setText("Booking details");
		headerView.title.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
		headerView.leftIcon.setOnClickListener(this::onBackClicked);
		headerView.rightText.setVisibility(View.GONE);
		headerView.rightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending callbacks from touching this activity's views after it is destroyed.
		if (subscription != null) subscription.unsubscribe();
	}

	final void onBackClicked(View v) {
		onBackPressed();
	}

	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	private void setupUi() {
		// The status check decides first; the date check below can only turn a true into false.
		boolean isCancelable = TravflexUtil.isCancelableBooking(bookHotel.resNo.status);
		// a cancelable booking can only be cancelled before its check-in date
		if (isCancelable) {
			// The pattern parses the check-in date to midnight in the default time zone, so on the
			// check-in day itself "now" is already past it and cancelling is hidden. If the date
			// cannot be parsed, the status-based answer stands.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				final Date checkIn = dateFormat.parse(bookHotel.hBookId.period.from);
				final Date today = new Date();
				isCancelable = today.before(checkIn);
			} catch (ParseException e) {
				// ignore
			}
		}

		views.cancel.setVisibility(isCancelable ? View.VISIBLE : View.GONE);

		views.resNo.setText(bookHotel.resNo.value);
		views.osRef.setText(bookHotel.resNo.osRefNo);
		views.status.setText(bookHotel.resNo.status);
		views.date.setText(TravflexUtil.dateToString(bookHotel.hBookId.voucherDate));

		// Sum of every room's totalPrice, shown in the booking currency at the bottom of the
		// screen.
		double total = 0.0;

		final String checkIn = TravflexUtil.dateToString(bookHotel.hBookId.period.from);
		final String checkOut = TravflexUtil.dateToString(bookHotel.hBookId.period.to);
		// Computed once, because every room shares the booking's single period.
		final String nights = TravflexUtil.nightsBetween(bookHotel.hBookId.period.from, bookHotel.hBookId.period.to);

		// Counts rooms across all categories, so the labels run "Room 1", "Room 2", … without
		// restarting for each category.
		int j =0;
		for (BookHotelResponse.RoomCatgInfo catgInfo : bookHotel.hBookId.roomCatgs) {
			for (BookHotelResponse.RoomCatg roomCatg : catgInfo.roomCatg) {
				String catgName = roomCatg.catgName;
				for (BookHotelResponse.SeqRoom room : roomCatg.rooms) {
					j++;
					final BasketItemView item = new BasketItemView(this);
					item.hotel.setText(bookHotel.hBookId.hotel.name);
					item.room.setText(catgName);
					item.type.setText(room.roomType + " - " + sharedObject.MEALS.get(roomCatg.bfType));
					item.checkIn.setText(checkIn);
					item.checkOut.setText(checkOut);
					item.night.setText(nights);
					item.price.setText(TravflexUtil.friendlyPrice(room.totalPrice) + " " + bookHotel.resNo.currency);
					item.lbl_room_nu.setText("Room "+j);
					total += room.totalPrice;

					// Guests are placed by position: the first four go to the adult fields and the
					// fifth and sixth to the child fields. Any guest after the sixth is dropped,
					// and three guests would fill adult1 to adult3 only.
					int i = 0;
					for (String guest : room.guests) {
						switch (++i) {
							case 1:  item.adult1.setText(guest);   break;
							case 2:  item.adult2.setText(guest);   break;
							case 3:  item.adult3.setText(guest);   break;
							case 4:  item.adult4.setText(guest);   break;
							case 5:  item.child1.setText(guest);   break;
							case 6:  item.child2.setText(guest);   break;
						}
					}

					item.autoHideEmpty();
					views.list.addView(item);
					// A divider follows every room, including the last one.
					views.list.addView(createDivider());
				}
			}
		}

		// The remark block is shown only when the booking description is non-empty.
		if(!TextUtils.isEmpty(bookHotel.hBookId.desc)){
			views.llayout_remark.setVisibility(View.VISIBLE);
			views.text_remark.setText(bookHotel.hBookId.desc);
		}else {
			views.llayout_remark.setVisibility(View.GONE);
		}

		views.total.setText(String.format("%s %s", bookHotel.resNo.currency, TravflexUtil.friendlyPrice(total)));
		// The detail layout becomes visible only after it has been filled.
		views.layout.setVisibility(View.VISIBLE);
	}

	private View createDesc(final String text) {
		final TextView view = new TextView(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (BuildConfig.FLAVOR.equals("mg")){
			view.setTextColor (ContextCompat.getColor(this, R.color.text));
		} else {
			view.setTextColor(Color.WHITE);
		}
		view.setPadding(20, 20, 20, 20);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		view.setText(text);
		return view;
	}

	/**
	 * A line one pixel high across the full width, gray in the "mg" flavor and white otherwise.
	 */
	private View createDivider() {
		final View view = new View(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		if (BuildConfig.FLAVOR.equals("mg")){
			view.setBackgroundColor(Color.GRAY);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	@SuppressLint("WrongConstant")
	private void close() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Only the positive button proceeds, to confirmCancel; "No" has no listener, so it just
	 * dismisses the dialog.
	 */
	private void cancel() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new android.support.v7.view.ContextThemeWrapper(this, R.style.LightDialog));
		builder.setTitle("Cancel Reservation?");
		builder.setPositiveButton("Yes", this::confirmCancel);
		builder.setNegativeButton("No", null);
		builder.show();
	}

	/**
	 * The request identifies the booking by reservation number, OS reference and booking id. A
	 * null response or a false cancelResult becomes an error carrying "Can't cancel booking".
	 */
	final void confirmCancel(DialogInterface dialog, int which) {
		// The indeterminate progress dialog is dismissed through doAfterTerminate, whichever way
		// the request ends.
		ProgressDialog progress = ProgressDialog.show(this, "Cancel Reservation", "Please wait...", true);
		subscription = RestAPI.get().cancelBooking(new CancelReservationRequest(
					bookHotel.resNo.value, bookHotel.resNo.osRefNo, bookHotel.hBookId.id))
				.flatMap(resp -> {
					if (resp != null && resp.result.cancelResult) {
						return Observable.just(true);
					} else {
						return Observable.error(new RuntimeException("Can't cancel booking"));
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(progress::dismiss)
				.subscribe(removed -> {
					// On success the caller receives true as "removed" when launched with code
					// 100.
					if (code == 100) {
						Intent intent = new Intent();
						intent.putExtra("removed", removed);
						setResult(RESULT_OK, intent);
						finish();
					} else if (code == 101) {
						Intent intent = new Intent();
						intent.putExtra("MESSAGE", false);
						setResult(101*10, intent);
						finish();
					}

				}, err -> {
					// On a failed cancel the screen stays open and shows the error message in a
					// dialog, so the user can try again.
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							new android.support.v7.view.ContextThemeWrapper(this, R.style.LightDialog));
					builder.setTitle(R.string.app_name);
					builder.setMessage(err.getMessage());
					builder.setNegativeButton("OK", null);
					builder.show();
				});
	}

	/**
	 * No extras are passed; the policy screen slides up over this one.
	 */
	private void viewCancelPolicy() {
		startActivity(new Intent(this, CancelPolicyActivity.class));
		overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
	}

	/**
	 * Field initializers look up every view before the constructor body applies fonts, so this
	 * class must be created only after the layout is set.
	 */
	private class ViewHolder {
		LinearLayout layout = findViewById(R.id.booking_detail_layout);
		TextView resNo = findViewById(R.id.booking_detail_file_no);
		TextView osRef = findViewById(R.id.booking_detail_os_ref);
		TextView status = findViewById(R.id.booking_detail_status);
		TextView date = findViewById(R.id.booking_detail_date);
		TextView total = findViewById(R.id.booking_detail_total);
		ViewGroup list = findViewById(R.id.booking_detail_list);
		Button button = findViewById(R.id.booking_detail_btn);
		Button cancel = findViewById(R.id.booking_detail_cancel);
		TextView policy = findViewById(R.id.booking_detail_policy);

		TextView lbl_remak =  findViewById(R.id.lbl_remark);
		TextView text_remark =  findViewById(R.id.text_remark);
		LinearLayout llayout_remark = findViewById(R.id.llayout_remark);

		TextView tv_lbl_file_no = findViewById(R.id.tv_lbl_file_no);
		TextView tv_lbl_os_reference = findViewById(R.id.tv_lbl_os_reference);
		TextView tv_lbl_status = findViewById(R.id.tv_lbl_status);
		TextView tv_lbl_create_date = findViewById(R.id.tv_lbl_create_date);
		TextView tv_lbl_grand_total = findViewById(R.id.tv_lbl_grand_total);


		public ViewHolder() {
			tv_lbl_file_no.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			tv_lbl_os_reference.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			tv_lbl_status.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			tv_lbl_create_date.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			tv_lbl_grand_total.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));


			policy.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			button.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			cancel.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
			total.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
			resNo.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			osRef.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			status.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			date.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			text_remark.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
			lbl_remak.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));


		}
	}
}
