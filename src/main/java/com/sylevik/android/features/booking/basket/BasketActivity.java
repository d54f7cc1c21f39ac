/*
 * Shows the booking basket and submits the hotel booking. setupUi builds one BasketItemView for
 * each room type of each hotel in the shared booking request. It reads that row's price, bed type
 * and room type from PaxDetailActivity.room_price by a running index, and sums the prices into a
 * grand total. The payment button copies the remark into every hotel and opens PaymentDialog.
 * onPaymentOptionPicked then sets transferMoneyFlag and, for a supported option, sends the request
 * off the main thread. On success it stores BOOK_RESPONSE and opens ConfirmationActivity with the
 * credit, total and use extras received by this activity.
 */
package com.sylevik.android.features.booking.basket;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.booking.ConfirmationActivity;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BasketActivity extends BaseActivity implements PaymentDialog.OnPaymentDialogListener {
  private static final String TAG = BasketActivity.class.getSimpleName();
  private ViewHolder views;
  private SharedObject sharedObject;
  /**
   * Grows only by adding room prices in setupUi, which onCreate calls once, so it holds the sum of
   * all rows shown.
   */
  double total = 0;
  /**
   * creditBalance is the display form handed to the payment dialog; the str_ fields keep the raw
   * extras to forward to ConfirmationActivity.
   */
  private String creditBalance, str_creditBalance, str_total, str_use;
  ProgressDialog dialog;
  private static TypeFace mFontClass;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_hotel_basket);

    sharedObject = App.get(this).getSharedObject();

    //get credit limit from intent
    if (getIntent() != null && getIntent().hasExtra("credit")) {
      // An extra of "500" becomes " (500)" for display, while str_creditBalance keeps "500".
      creditBalance = String.format(" (%s)", getIntent().getStringExtra("credit"));
      str_creditBalance = getIntent().getStringExtra("credit");
    } else {
      // Missing extras become empty strings, so the dialog and the later putExtra calls get text
      // rather than null.
      creditBalance = "";
      str_creditBalance = "";
    }

    if (getIntent() != null && getIntent().hasExtra("total")) {
      str_total = getIntent().getStringExtra("total");
    } else {
      str_total = "";
    }

    if (getIntent() != null && getIntent().hasExtra("use")) {
      str_use = getIntent().getStringExtra("use");
    } else {
      str_use = "";
    }

    setupHeader();

    views = new ViewHolder();
    views.policy.setOnClickListener(v -> {
      startActivity(new Intent(this, CancelPolicyActivity.class));
      overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
    });
    views.payment.setOnClickListener(v -> {

      // The keyboard is hidden using the focused view's window token before the dialog opens; with
      // no focused view this step is skipped.
      View view = this.getCurrentFocus();
      if (view != null) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

      // The remark is read when the button is clicked, so the latest text is written to every
      // hotel in the request before payment.
      for(BookHotelRequest.HotelList hotel : sharedObject.BOOK_REQUEST.bookHotel.hotels) {
        hotel.remark = views.remark.getText().toString();
      }

      // A new dialog is created on each click; the picked option comes back through
      // onPaymentOptionPicked.
      PaymentDialog payment = new PaymentDialog();
      payment.setListener(this);
      payment.setCreditBalance(creditBalance);
      payment.show(getSupportFragmentManager(), "paymentDialog");

    });

    setupUi();
  }

  private void setupUi() {
    String hotelName = sharedObject.CURRENT_HOTEL.getDetail().name;
    // i counts room types across all hotels, so room_price must list rows in the same
    // hotel-then-room-type order and have at least as many entries, or get(i) fails.
    int i =0;
    for(BookHotelRequest.HotelList hotel : sharedObject.BOOK_REQUEST.bookHotel.hotels) {
      BookHotelRequest.RoomCatg room = hotel.roomCategory;
      for (BookHotelRequest.RoomType roomType: room.roomTypes) {



        BasketItemView item = new BasketItemView(this);

        item.hotel.setText(hotelName);
        item.checkIn.setText(TravflexUtil.dateToString(room.checkIn));
        item.checkOut.setText(TravflexUtil.dateToString(room.checkOut));
        item.night.setText(TravflexUtil.nightsBetween(room.checkIn, room.checkOut));
        item.price.setText(PaxDetailActivity.room_price.get(i).getPrice()+" "+ sharedObject.CURRENT_HOTEL.getInfo().currency);
        // The label is 1-based: i = 0 shows "Room 1".
        item.lbl_room_nu.setText("Room "+(i+1));
        item.type.setText(PaxDetailActivity.room_price.get(i).getBedtypeValue());
        item.room.setText(PaxDetailActivity.room_price.get(i).getType());



        //------------------ total
        String price_value = PaxDetailActivity.room_price.get(i).getPrice();
        // Thousands separators are stripped before parsing: "1,250.50" becomes "1250.50", which
        // adds 1250.5 to total. Text that is still not numeric makes parseDouble throw
        // NumberFormatException.
        String final_price = price_value.replaceAll(",", "");
        Double price = Double.parseDouble(final_price);
        total+=price;


        // Passengers fill fields by position only: the first four go to the adult fields, the
        // fifth and sixth to the child fields, and any further ones are not shown.
        int j = 0;
        for (BookHotelRequest.PaxInfo paxInfo : roomType.paxInfo) {
          switch (j) {
            case 0:
              item.adult1.setText(paxInfo.person);
              break;
            case 1:
              item.adult2.setText(paxInfo.person);
              break;
            case 2:
              item.adult3.setText(paxInfo.person);
              break;
            case 3:
              item.adult4.setText(paxInfo.person);
              break;
            case 4:
              item.child1.setText(paxInfo.person);
              break;
            case 5:
              item.child2.setText(paxInfo.person);
              break;
          }
          j++;
        }
        item.autoHideEmpty();

        views.items.addView(item);

        i++;
      }
    }
    // The summed total is formatted with friendlyPrice and the current hotel's currency.
    views.grand_total_price.setText("Grand Total -  "+ TravflexUtil.friendlyPrice(total)+" "+ sharedObject.CURRENT_HOTEL.getInfo().currency);

  }

  private void setupHeader() {
    HeaderView headerView = new HeaderView(findViewById(R.id.header));

    headerView.setBackButton();
    headerView.title.setText("Basket");
    headerView.title.setTypeface(TypeFace.RegularMontserratTypeFace(getApplicationContext()));

    // The left header icon is the back button.
    headerView.leftIcon.setOnClickListener(v -> {
      onBackPressed();
    });

    headerView.rightText.setVisibility(View.GONE);
    headerView.rightIcon.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onPaymentOptionPicked(String paymentOption) {

    // CREDIT_LIMIT maps to 'N' and TRANSFER_MONEY to 'Y'. Any other option stores '0', which the
    // check below uses to skip the booking call.
    switch (paymentOption){
      case PaymentDialog.CREDIT_LIMIT:
        sharedObject.BOOK_REQUEST.bookHotel.transferMoneyFlag = 'N';
        break;
      case PaymentDialog.TRANSFER_MONEY:
        sharedObject.BOOK_REQUEST.bookHotel.transferMoneyFlag = 'Y';
        break;
      default:
        sharedObject.BOOK_REQUEST.bookHotel.transferMoneyFlag = '0';
        Toast.makeText(this, "Sorry, this payment option is not supported by this version", Toast.LENGTH_LONG)
            .show();
    }

    //make booking request
    if(sharedObject.BOOK_REQUEST.bookHotel.transferMoneyFlag != '0') {

      // This progress dialog is indeterminate and is dismissed in doAfterTerminate, so it closes
      // on both success and error.
      ProgressDialog progress = ProgressDialog.show(this, "Please wait", "Booking hotel...", true);

      // defer makes the reference number get generated at subscription time on the worker thread.
      // It is written into the request just before the request is sent.
      Observable.defer(() -> Observable.just(TravflexUtil.generateOsRefNo()))
          .switchMap(osRefNo -> {
            sharedObject.BOOK_REQUEST.bookHotel.osRefNo = osRefNo;
            return RestAPI.get().bookHotel(sharedObject.BOOK_REQUEST);
          })
          .switchMap(bookHotelResponse -> bookHotelResponse.result.error == null
              ? Observable.just(bookHotelResponse.result)
              : Observable.error(new RuntimeException(bookHotelResponse.result.error.errorDescription)))
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .doAfterTerminate(progress::dismiss)
          .subscribe(booking -> {
                // The result is kept in the shared object for screens opened afterwards.
                sharedObject.BOOK_RESPONSE = booking;
          AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BasketActivity.this,R.style.LightDialog));
          builder.setTitle(R.string.app_name);
          builder.setMessage("Your hotel was confirmed");
          // The dialog can't be cancelled, so the user reaches the confirmation screen only by
          // pressing OK.
          builder.setCancelable(false);
          builder.setPositiveButton("OK",
              (dialog, which) -> {
              // The raw credit, total and use extras received by this activity are passed on
              // unchanged.
              Intent ss = new Intent(this, ConfirmationActivity.class);
              ss.putExtra("total",str_total);
              ss.putExtra("use",str_use);
              ss.putExtra("credit",str_creditBalance);
              startActivity(ss);

          });
          Dialog dialog = builder.create();
          dialog.show();
              },
              err -> {
                // Any exception thrown while reporting the error is caught and printed, so it
                // doesn't escape the error callback.
                try {
                  Log.e(TAG, err.getMessage() + "");
                  Toast.makeText(this, err.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              });
    }



  }

  /**
   * Looks up and styles the basket views once. It uses the activity's findViewById, so it must be
   * built after setContentView, as onCreate does.
   */
  private class ViewHolder {
    LinearLayout items;
    EditText remark;

    View policy;
    View payment;
    Button basket_payment;
    TextView basket_policy,lbl_remark,grand_total_price;


    public ViewHolder() {
      items = (LinearLayout) findViewById(R.id.basket_items);
      remark = (EditText) findViewById(R.id.basket_remark);
      remark.setTypeface(TypeFace.lightMontserratTypeFace(getApplicationContext()));

      policy = findViewById(R.id.basket_policy);
      lbl_remark = (TextView) findViewById(R.id.lbl_remark);
      lbl_remark.setTypeface(TypeFace.RegularMontserratTypeFace(getApplicationContext()));
      // payment and basket_payment refer to the same view id: one is kept as a plain View for the
      // click listener, the other as a Button for its typeface.
      payment =  findViewById(R.id.basket_payment);
      basket_payment = (Button) findViewById(R.id.basket_payment);
      basket_policy = (TextView) findViewById(R.id.basket_policy);
      basket_payment.setTypeface(TypeFace.RegularMontserratTypeFace(getApplicationContext()));
      basket_policy.setTypeface(TypeFace.lightMontserratTypeFace(getApplicationContext()));
      grand_total_price = (TextView) findViewById(R.id.grand_total_price);
      grand_total_price.setTypeface(TypeFace.boldMontserratTypeFace(getApplicationContext()));
    }
  }
}
