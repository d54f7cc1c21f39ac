/*
 * Lays out one basket entry as a grid: it inflates a fixed layout into itself, binds each of its
 * text views to a public field, and gives each a Montserrat weight. Callers write the hotel, room,
 * dates, nights, price and up to four adult and two child guest names straight into those fields.
 * Once the text is set, they call autoHideEmpty, which collapses every guest slot left blank
 * together with its label. autoHideEmpty only ever sets views to GONE and never restores them, so
 * a view whose slots were hidden stays that way even if text is filled in later.
 */
package com.sylevik.android.features.booking.basket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;

public class BasketItemView extends GridLayout {

    /**
     * Typeface source for every instance; it is only read here, by the setTypeface calls in init.
     */
    private static TypeFace mFontClass;

    /**
     * Value views that callers fill in; adult1 to adult4 bind to guest slots 1 to 4 of the layout,
     * and child1 and child2 bind to slots 5 and 6.
     */
    public TextView hotel;
    public TextView room;
    public TextView type;
    public TextView checkIn;
    public TextView checkOut;
    public TextView night;
    public TextView price;
    public TextView adult1;
    public TextView adult2;
    public TextView adult3;
    public TextView adult4;
    public TextView child1;
    public TextView child2;
    /**
     * Captions for the guest slots; each is hidden together with its matching value view in
     * autoHideEmpty.
     */
    public TextView adult1Label;
    public TextView adult2Label;
    public TextView adult3Label;
    public TextView adult4Label;
    public TextView child1Label;
    public TextView child2Label;

    /**
     * Fixed captions from the layout; this class only sets their typeface.
     */
    public TextView lblcheckIn;
    public TextView lblcheckOut;
    public TextView lblTotalNights;
    public TextView lblRoomName;
    public TextView lblRoomType;
    public TextView lblPrice;
    public TextView lbl_room_nu;

    //////////////////////////////////////////////////////////////////////////////////////////
    ////////////// constructor //////////////////////////////////////////////////////////////

    public BasketItemView(Context context) {
        // Each of the four constructors ends in init, so the fields are bound however the view is
        // created, whether in code or inflated from XML.
        super(context);
        init();
    }

    public BasketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasketItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument GridLayout constructor exists only from API 21, so this path may only be
     * used on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasketItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Inflating with this as the root attaches the layout's children to this grid, which lets
        // the findViewById calls below find them; any lookup made before this line would return
        // null.
        inflate(getContext(), R.layout.item_basket, this);

        hotel = findViewById(R.id.item_basket_hotel);
        room = findViewById(R.id.item_basket_room);
        type = findViewById(R.id.item_basket_type);
        checkIn = findViewById(R.id.item_basket_check_in);
        checkOut = findViewById(R.id.item_basket_check_out);
        night = findViewById(R.id.item_basket_night);
        price = findViewById(R.id.item_basket_price);
        adult1 = findViewById(R.id.item_basket_guest1);
        adult2 = findViewById(R.id.item_basket_guest2);
        adult3 = findViewById(R.id.item_basket_guest3);
        adult4 = findViewById(R.id.item_basket_guest4);
        child1 = findViewById(R.id.item_basket_guest5);
        child2 = findViewById(R.id.item_basket_guest6);
        adult1Label = findViewById(R.id.item_basket_guest1_label);
        adult2Label = findViewById(R.id.item_basket_guest2_label);
        adult3Label = findViewById(R.id.item_basket_guest3_label);
        adult4Label = findViewById(R.id.item_basket_guest4_label);
        child1Label = findViewById(R.id.item_basket_guest5_label);
        child2Label = findViewById(R.id.item_basket_guest6_label);

        lblcheckIn = findViewById(R.id.lbl_checkin);
        lblcheckOut = findViewById(R.id.lbl_checkout);
        lblTotalNights = findViewById(R.id.lbl_total_nights);
        lblRoomName = findViewById(R.id.lbl_room);
        lblRoomType = findViewById(R.id.lbl_type);
        lblPrice = findViewById(R.id.lbl_price);
        lbl_room_nu = findViewById(R.id.lbl_room_nu);

        // Values get the light weight, while the hotel name, night count and every caption get
        // regular, and only the room-number caption gets bold.
        hotel.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        room.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        type.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        checkIn.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        checkOut.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        night.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        price.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        adult1.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        adult2.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        adult3.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        adult4.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        child1.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        child2.setTypeface(mFontClass.lightMontserratTypeFace(getContext()));
        adult1Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        adult2Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        adult3Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        adult4Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        child1Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        child2Label.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));

        lblcheckIn.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lblcheckOut.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lblTotalNights.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lblRoomName.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lblRoomType.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lblPrice.setTypeface(mFontClass.RegularMontserratTypeFace(getContext()));
        lbl_room_nu.setTypeface(mFontClass.boldMontserratTypeFace(getContext()));

    }

    /**
     * Example: if only adult1 and child1 hold text, then adult2, adult3, adult4 and child2 are set
     * to GONE along with their labels, so their grid cells take no space. Call this only after all
     * guest text is set.
     */
    public void autoHideEmpty() {

        // length() counts the characters currently in the TextView, so text that is empty or never
        // set gives 0, while a single space counts as filled and keeps the slot.
        if (adult1.length() == 0) {
            adult1.setVisibility(View.GONE);
            adult1Label.setVisibility(View.GONE);
        }

        if (adult2.length() == 0) {
            adult2.setVisibility(View.GONE);
            adult2Label.setVisibility(View.GONE);
        }

        if (adult3.length() == 0) {
            adult3.setVisibility(View.GONE);
            adult3Label.setVisibility(View.GONE);
        }

        if (adult4.length() == 0) {
            adult4.setVisibility(View.GONE);
            adult4Label.setVisibility(View.GONE);
        }

        if (child1.length() == 0) {
            child1.setVisibility(View.GONE);
            child1Label.setVisibility(View.GONE);
        }

        if (child2.length() == 0) {
            child2.setVisibility(View.GONE);
            child2Label.setVisibility(View.GONE);
        }

    }
}
