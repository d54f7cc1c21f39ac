/*
 * Shows the outcome screen after a hotel booking, built from the booking request, response and
 * current hotel held in the app's shared object. onCreate fills the header, one basket row per
 * booked room and a grand total, and wires the buttons. The credit dialog reuses the "total",
 * "use" and "credit" intent extras and the summed room prices. Cancelling opens the booking detail
 * screen for result, and onActivityResult switches the status display when that screen reports a
 * cancellation. Any exit goes to the home screen with the task cleared.
 */
package com.sylevik.android.features.booking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.booking.basket.BasketItemView;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.my_bookings.MyBookingDetailActivity;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.network.responses.BookHotelResponse;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

/**
 * The booking data comes from SharedObject, not from the intent, so the screen shows nothing and
 * closes at once if no booking response is stored.
 */
public class ConfirmationActivity extends BaseActivity {
    String id;
    private ViewHolder views;
    private static TypeFace mFontClass;
    SharedObject sharedObject;
    String currency;
    /**
     * Each of these holds the intent extra wrapped as " (value)", or an empty string when the
     * extra is absent; creditdetailsDialog strips the wrapper again.
     */
    private String creditBalance, total,use;
    /**
     * True shows the confirmed state; only a result from the cancel screen sets it to false.
     */
    Boolean book_status = true;
    /**
     * Running sum of every room price parsed in onCreate; the dialog adds it to used credit and
     * subtracts it from the balance.
     */
    double total_price = 0.0;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_hotel_confirmation);

        App app = App.get(this);
        sharedObject = app.getSharedObject();

        // Without a stored response there is no reservation number to show, so the activity ends
        // before any view is touched.
        if (sharedObject.BOOK_RESPONSE == null) {
            finish();
        } else {
            if ((getIntent() != null && getIntent().hasExtra("credit"))) {
                creditBalance = (String.format(" (%s)", getIntent().getStringExtra("credit")));
            } else {
                creditBalance = "";
            }

            if ((getIntent() != null && getIntent().hasExtra("total"))) {
                total = (String.format(" (%s)", getIntent().getStringExtra("total")));
            } else {
                total = "";
            }
            if ((getIntent() != null && getIntent().hasExtra("use"))) {
                use = (String.format(" (%s)", getIntent().getStringExtra("use")));
            } else {
                use = "";
            }
            setupHeader();
            // ViewHolder looks up its views in field initialisers, so it must be built after
            // setContentView.
            views = new ViewHolder();
            if (book_status) {
                views.code.setText("Confirmation No ");
                views.confirmation_code_value.setText(sharedObject.BOOK_RESPONSE.resNo.value);
                views.iv_success.setImageResource(R.drawable.ic_success);
            } else {
                views.code.setTextColor(getResources().getColor(R.color.red));
                views.code.setText("Cancel-confirmed No ");
                views.confirmation_code_value.setText(sharedObject.BOOK_RESPONSE.resNo.value);
                views.iv_success.setImageResource(R.drawable.ic_failed);
            }

            // Credit figures in the dialog use this reservation currency, while room prices and
            // the grand total use the current hotel's currency.
            currency = sharedObject.BOOK_RESPONSE.resNo.currency;
            // i counts rooms across all hotels, so room_price must hold one entry per room in the
            // same order: two hotels with 2 and 1 rooms read entries 0, 1 and 2.
            int i = 0;
            // Every row is labelled with the current hotel's name, whichever hotel list entry it
            // comes from.
            String hotel = sharedObject.CURRENT_HOTEL.getDetail().name;
            for (BookHotelRequest.HotelList hotels: sharedObject.BOOK_REQUEST.bookHotel.hotels){
                BookHotelRequest.RoomCatg roomCatg = hotels.roomCategory;
                for (BookHotelRequest.RoomType room : roomCatg.roomTypes) {
                    i++;
                    BasketItemView basketItemView = new BasketItemView(ConfirmationActivity.this);
                    basketItemView.hotel.setText(hotel);
                    basketItemView.checkIn.setText(TravflexUtil.dateToString(roomCatg.checkIn));
                    basketItemView.checkOut.setText(TravflexUtil.dateToString(roomCatg.checkOut));
                    basketItemView.night.setText(TravflexUtil.nightsBetween(roomCatg.checkIn, roomCatg.checkOut));

                    basketItemView.price.setText(PaxDetailActivity.room_price.get(i-1).getPrice() + " " + sharedObject.CURRENT_HOTEL.getInfo().currency);

                    basketItemView.lbl_room_nu.setText("Room " + i);
                    basketItemView.room.setText(PaxDetailActivity.room_price.get(i-1).getType());
                    basketItemView.type.setText(PaxDetailActivity.room_price.get(i-1).getBedtypeValue());

                    String price_value = PaxDetailActivity.room_price.get(i-1).getPrice();
                    // Thousands separators are removed so parseDouble accepts the price:
                    // "1,250.50" becomes "1250.50" and adds 1250.5 to the total.
                    String final_price = price_value.replaceAll(",","");
                    total_price += Double.parseDouble(final_price);
                    int people = 0;
                    // Guests are placed by position, not by type: the first four go to the adult
                    // slots, the fifth and sixth to the child slots, and any beyond six are not
                    // shown.
                    for (BookHotelRequest.PaxInfo pax : room.paxInfo) {
                        people++;
                        switch (people) {
                            case 1:
                                basketItemView.adult1.setText(pax.person);
                                break;
                            case 2:
                                basketItemView.adult2.setText(pax.person);
                                break;
                            case 3:
                                basketItemView.adult3.setText(pax.person);
                                break;
                            case 4:
                                basketItemView.adult4.setText(pax.person);
                                break;
                            case 5:
                                basketItemView.child1.setText(pax.person);
                                break;
                            case 6:
                                basketItemView.child2.setText(pax.person);
                                break;
                        }
                    }
                    // Runs after all slots are filled so that slots left unset can be hidden.
                    basketItemView.autoHideEmpty();
                    views.list.addView(basketItemView);
                }
            }
            // TravflexUtil.friendlyPrice formats the summed double back into a display price for
            // the grand total.
            views.grand_total_price.setText("Grand Total -  " + TravflexUtil.friendlyPrice(total_price) + " " + sharedObject.CURRENT_HOTEL.getInfo().currency);

            // Shows the first non-empty service description and stops there. Empty entries before
            // it hide the remark block, but a later non-empty one makes it visible again. With no
            // service entries the layout's own visibility stays.
            for (BookHotelResponse.HBookId h : sharedObject.BOOK_RESPONSE.service) {
                if (!TextUtils.isEmpty(h.desc)) {
                    views.llayout_remark.setVisibility(View.VISIBLE);
                    views.text_remark.setText(h.desc);
                    break;
                } else {
                    views.llayout_remark.setVisibility(View.GONE);
                }
            }

            views.button.setOnClickListener(v -> close());
            views.txt_credit_details.setOnClickListener(v -> creditdetailsDialog());
            views.btn_cancle.setOnClickListener(v -> cancleBooking()
            );
        }
    }

    /**
     * Back leaves through close() as well, so it goes to the home screen instead of returning to
     * the booking steps.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Reuses the shared header view, with the left icon acting as back and the right-hand controls
     * hidden.
     */
    private void setupHeader() {
        HeaderView header = new HeaderView(findViewById(R.id.header));
        header.setBackButton();
        header.title.setText("Confirmation");
        header.title.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
        header.leftIcon.setOnClickListener(v -> close());
        header.rightText.setVisibility(View.GONE);
        header.rightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a padded 14dp text view for a description. Text is the theme text colour in the "mg"
     * flavour and white otherwise, so it reads against each flavour's background.
     */
    private View createDesc(String desc){
        TextView child = new TextView(this);
        child.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (BuildConfig.FLAVOR.equals("mg")) {
            child.setTextColor(ContextCompat.getColor(this, R.color.text));
        }
        else{
            child.setTextColor(Color.WHITE);
        }
        child.setPadding(20,20,20,20);
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        child.setText(desc);
        return child;
    }

    /**
     * One-pixel full-width line, grey in the "mg" flavour and white otherwise, to match
     * createDesc's colours.
     */
    private View createDivider(){
        View divider = new View(this);
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1));
        if (BuildConfig.FLAVOR.equals("mg"))
            divider.setBackgroundColor(Color.GRAY);
        else
            divider.setBackgroundColor(Color.WHITE);
        return divider;
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so home becomes the only screen
     * and back cannot return here.
     */
    @SuppressLint("WrongConstant")
    private void close() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /* dialog box for credit details */
    private void creditdetailsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.alert_custom_dialog);
        dialog.setTitle("CreditDetails");
        TextView txt_total = (TextView) dialog.findViewById(R.id.txt_credit_limit);
        TextView txt_use = (TextView) dialog.findViewById(R.id.txt_credit_usage);
        TextView txt_balance = (TextView) dialog.findViewById(R.id.txt_credit_balance);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        txt_total.setText(total.substring(2,total.length()-1) + " " +currency);
        Double book_use = Double.parseDouble(use.substring(2,use.length()-1).replaceAll(",","")) + total_price;
        txt_use.setText(TravflexUtil.friendlyPrice(book_use) + " " + currency);
        Double book_balance = Double.parseDouble(creditBalance.substring(2,creditBalance.length()-1).replaceAll(",","")) - total_price;
        txt_balance.setText(TravflexUtil.friendlyPrice(book_balance) + " " + currency);
        btn_ok.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the reservation number and code 101 to the detail screen. Request code 1010 is what
     * onActivityResult checks to read the cancel outcome.
     */
    private void cancleBooking() {
        Intent intent = new Intent(this, MyBookingDetailActivity.class);
        intent.putExtra("ResNo", sharedObject.BOOK_RESPONSE.resNo.value);
        intent.putExtra("code", 101);
        startActivityForResult(intent,1010);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for the cancel request that carries data is handled. If the MESSAGE extra
        // is missing, the previous status is redrawn unchanged.
        if (requestCode==1010 && data != null) {
            if (data.hasExtra("MESSAGE")) {
                book_status = data.getBooleanExtra("MESSAGE", true);
            }
            if (book_status) {
                views.code.setText("Confirmation No ");
                views.confirmation_code_value.setText(sharedObject.BOOK_RESPONSE.resNo.value);
                views.iv_success.setImageResource(R.drawable.ic_success);
            } else {
                // Scrolls back to the top so the cancelled status is in view. Any failure here is
                // ignored, so the status still updates.
                try {
                    views.sv.scrollTo(0, 0);
                } catch (Exception e) {
                }
                views.code.setTextColor(getResources().getColor(R.color.red));
                views.code.setText("Cancel-confirmed No ");
                views.confirmation_code_value.setText(sharedObject.BOOK_RESPONSE.resNo.value);
                views.iv_success.setImageResource(R.drawable.ic_failed);
            }
        }
    }

    /**
     * Binds the layout's views once and applies the Montserrat weights: bold for codes, buttons
     * and the total, light for remark and credit text, regular for the remark label.
     */
    private class ViewHolder{
        TextView code = (TextView) findViewById(R.id.confirmation_code);
        TextView grand_total_price = (TextView)findViewById(R.id.grand_total_price);
        TextView confirmation_code_value = (TextView) findViewById(R.id.confirmation_code_value);
        ViewGroup list = (ViewGroup) findViewById(R.id.confirmation_list);
        Button button = (Button) findViewById(R.id.confirmation_btn);
        TextView txt_credit_details = (TextView) findViewById(R.id.view_creditdetails);
        Button btn_cancle = (Button) findViewById(R.id.cancle_btn);
        LinearLayout llayout_remark = (LinearLayout) findViewById(R.id.llayout_remark);
        TextView lbl_remak = (TextView) findViewById(R.id.lbl_remark);
        TextView text_remark = (TextView) findViewById(R.id.text_remark);
        ImageView iv_success = (ImageView) findViewById(R.id.iv_success);
        ScrollView sv = (ScrollView)findViewById(R.id.scrollview);


        public ViewHolder(){
            text_remark.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            lbl_remak.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            code.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            confirmation_code_value.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            button.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            btn_cancle.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
            txt_credit_details.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            grand_total_price.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
        }
    }

}
