/*
 * Collects guest names and room choices for the hotel held in the shared session object and turns
 * them into a booking request. setupUi fills one vertical list in search order. For every searched
 * room that some category offers, it adds a room card followed by one person card per guest, then
 * a confirm button at the end. That child order is what ties each guest to a room. Tapping a room
 * card opens a picker whose choice retags the card and its guests and reprices the card.
 * Confirming walks the list to build the request, stores it in the session, refreshes prices with
 * a second search, optionally reads the credit limit, and opens the basket.
 */
package com.sylevik.android.features.booking.pax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.booking.basket.BasketActivity;
import com.sylevik.android.features.search.rooms.BedType;
import com.sylevik.android.features.search.rooms.RoomModel;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.Pricemodel;
import com.sylevik.android.models.RoomCategory;
import com.sylevik.android.models.RoomSeq;
import com.sylevik.android.models.RoomType;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.network.requests.GetCreditLimitRequest;
import com.sylevik.android.network.requests.SearchHotelRequest;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the click handler of every room card and as the picker's callback, so
 * onClick and onRoomPicked are the two halves of one room change.
 */
public class PaxDetailActivity extends BaseActivity implements View.OnClickListener, RoomPickerDialog.OnRoomPickListener{

    private final static String TAG = PaxDetailActivity.class.getSimpleName();

    /**
     * Session state from the application: the current hotel, the search criteria, meal names keyed
     * by breakfast code, payment options and the outgoing booking request are all read or written
     * here.
     */
    private SharedObject sharedObject;
    private RoomPickerDialog picker;
    /**
     * Child order carries meaning: each RoomView is directly followed by the PersonViews of its
     * guests, and the confirm button comes last.
     */
    private LinearLayout list;
    /**
     * Static, so it outlives a single screen, which is why onCreate clears it. It holds one entry
     * per room card, and an entry's pos is the list index of that card.
     */
    public  static  ArrayList<Pricemodel> room_price = new ArrayList<>();
    /**
     * Code of the category most recently passed to setRoomData; checkLastPromoPrice sends it as
     * the service code of the repeat search.
     */
    private String str_room_code = "";
    /**
     * Latest first name typed into a lead person card, kept by its text watcher and copied by the
     * Copy action; str_lastname below is the matching last name.
     */
    private String str_firstname = "";
    private String str_lastname = "";
    private static TypeFace mFontClass;
    /**
     * bed_type and bed_price are rebuilt together on each setRoomData call, so an index into one
     * names the matching entry of the other.
     */
    List<String> bed_type = new ArrayList<>();
    List<String> bed_price = new ArrayList<>();
    ProgressDialog dialog;
    private Subscription subscription;
    /**
     * desc and bedTypedata hold the last description and bed label given to a RoomView; a later
     * pick reuses bedTypedata from the most recent initial fill.
     */
    String desc = null;
    String bedTypedata=null;
    /**
     * Set by onRoomPicked right before it calls setRoomData, which reads it to take the repricing
     * path and then clears it.
     */
    Boolean is_room_clicked = false;
    /**
     * Set by isValid when a name pair is too long, so putToBasket shows the length dialog instead
     * of the generic toast; putToBasket clears it again.
     */
    Boolean isFnameLnameLengthSize=false;
    /**
     * Length of the most recently edited lead first name; the last-name watcher subtracts it from
     * the 100-character budget.
     */
    int firstname_length;

    /**
     * List index where the next room card will land while setupUi runs; it is advanced after each
     * room that gets a card.
     */
    int roomPos=0;
    /**
     * List index of the room card most recently picked, used by setRoomData to find that card's
     * room_price entry.
     */
    int pickedRoomPos=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_pax);
        // room_price is static, so entries left from an earlier screen are dropped before this one
        // rebuilds them.
        room_price.clear();
        sharedObject = App.get(this).getSharedObject();

        // Without a current hotel nothing can be listed, so the screen finishes and returns before
        // any setup runs.
        if(sharedObject.CURRENT_HOTEL == null){
            Toast.makeText(this, "Can't load hotel info", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // One picker serves every room card; the card being changed is handed to it each time it
        // is shown.
        picker = new RoomPickerDialog();
        picker.setListener(this);

        setupHeader();
        setupUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the price and credit-limit chain so it cannot start the basket screen after this
        // one is gone.
        if (subscription != null) subscription.unsubscribe();
    }

    private void setupHeader(){
        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("Pax Details");
        headerView.title.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setImageResource(R.drawable.text_copy);
        headerView.rightLabel.setText("Copy");
        headerView.rightIcon.setVisibility(View.VISIBLE);
        // The Copy action asks first. It then fills every person card except the first in the list
        // with the names held in str_firstname and str_lastname.
        headerView.rightIcon.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(PaxDetailActivity.this);
            builder.setMessage("Would you like to auto fill all the names?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // These are fields of a listener built each time Copy is tapped, so the
                        // count covers the finished list and the flag starts true for every
                        // dialog.
                        int count = list.getChildCount();
                        boolean isFirstPerson = true;

                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {

                            for (int i = 0; i < count; ++i) {
                                final View item = list.getChildAt(i);
                                if (item instanceof PersonView) {
                                    // Only the first person card in the whole list is skipped.
                                    // Lead cards of later rooms are overwritten too, and their
                                    // watchers then record the same text.
                                    if (!isFirstPerson) {
                                        ((PersonView) item).firstName.setText(str_firstname);
                                        ((PersonView) item).lastName.setText(str_lastname);
                                    }
                                    isFirstPerson = false;
                                }
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

        });
    }

    private void setupUi(){
        list = (LinearLayout) findViewById(R.id.pax_list2);
        // Rooms are visited in search order; putToBasket relies on this order when it maps room
        // cards back to SEARCH_DATA.rooms.
        for(RoomModel room: sharedObject.SEARCH_DATA.rooms){
            RoomView roomView;
            int adultCount = room.getAdultCount();
            int childCount = room.getChildCount();
            int childAge1  = room.getChildAge1();
            int childAge2  = room.getChildAge2();
            // Text form of the searched bed type, matched case-insensitively against each
            // category's room types.
            String bedType = room.getBedType().getAsText();
            String bedTypeValue = null;
            // This local shadows the field, so the container is reached as this.list below.
            // Categories come in hotel order, and index 0 becomes the default.
            List<RoomCategory> list = getRoomList(bedType);
            // When no category offers this bed type, the room gets no card and no room_price
            // entry, and roomPos is not advanced, so later indices stay aligned.
            if(list.isEmpty()){
                continue;
            }

            // Price summary for this room, added to room_price once the label is known.
            Pricemodel price = new Pricemodel();

            String type = (list.get(0).name);
            price.setType(type);

            // The cast expects the category to keep its room types in an ArrayList.
            ArrayList<RoomType> new_type = (ArrayList<RoomType>) list.get(0).roomType;
            for(int v=0;v<new_type.size();v++){

                String bed_type = new_type.get(v).type;

                if(bed_type.equalsIgnoreCase(bedType)){

                    // Only the first rate of the matching type is read.
                    ArrayList<RoomSeq> new_seq = (ArrayList<RoomSeq>) new_type.get(v).getRates().get(0).getRoomRate().roomSeqs;

                    // Each seq overwrites the price, so the last seq of the matching type wins.
                    // The value is room price less early-bird discount: 120 and 20 give 100 before
                    // friendlyPrice formats it.
                    for(int x=0;x<new_seq.size();x++){

                        String new_price = TravflexUtil.friendlyPrice(new_seq.get(x).roomPrice-new_seq.get(x).getEarlyBirdDiscount());
                        price.setPrice(new_price);

                    }

                }

            }


            // Category shown on the card until the user picks another one.
            RoomCategory defaultCategory = list.get(0);

            // Picks a bed label from party size and child ages. Every branch builds the same card;
            // only bedTypeValue and the price description differ, and a null label means the
            // searched bed type itself is shown.
            if(adultCount == 1){

                if(childCount == 1){
                    // A child aged 2 or less adds no bed, so one adult with a child of 3 gets Twin
                    // and with a child of 2 gets no label.
                    if(childAge1 > 2){
                        bedTypeValue = "Twin";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        // Description is the label, a dash and the meal name for the default
                        // category's breakfast code.
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else{
                        bedTypeValue = null;
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                    }
                }else if(childCount == 2){

                    // Exactly one child aged 2 or less gives Twin, e.g. ages 1 and 5. Two older
                    // children, e.g. 5 and 7, give Triple, and two infants, e.g. 1 and 2, give no
                    // label.
                    if (( childAge1 <=2 && childAge2 >2 )||(childAge1 >2 && childAge2 <=2)){
                        bedTypeValue = "Twin";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else if(childAge1 > 2 && childAge2 > 2){
                        bedTypeValue = "Triple";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else{
                        bedTypeValue = null;
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedType + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }


                }else{
                    bedTypeValue = null;
                    roomView = new RoomView(this);
                    roomView.setOnClickListener(this);
                    roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                    setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                    this.list.addView(roomView);
                    price.setBedtypeValue(bedType + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                }
            } else if(adultCount == 2){

                if(childCount == 2){
                    // Two adults need both children over 11 for Quad: ages 12 and 14 qualify, 12
                    // and 11 do not.
                    if(childAge1 > 11 && childAge2 > 11){
                        bedTypeValue = "Quad";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else{
                        bedTypeValue = null;
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                    }
                }else{
                    bedTypeValue = null;
                    roomView = new RoomView(this);
                    roomView.setOnClickListener(this);
                    roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                    setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                    this.list.addView(roomView);
                    price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                }

            }else if(adultCount == 3){

                if(childCount == 1){
                    if(childAge1 > 11){
                        bedTypeValue = "Quad";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else{
                        bedTypeValue = null;
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                    }
                }else if(childCount == 2){
                    // Three adults with two children need only one child over 11 for Quad.
                    if(childAge1 > 11 || childAge2 > 11){
                        bedTypeValue = "Quad";
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedTypeValue + " - " + sharedObject.MEALS.get(list.get(0).bfType));
                    }else{
                        bedTypeValue = null;
                        roomView = new RoomView(this);
                        roomView.setOnClickListener(this);
                        roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                        setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                        this.list.addView(roomView);
                        price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                    }
                }else{
                    bedTypeValue = null;
                    roomView = new RoomView(this);
                    roomView.setOnClickListener(this);
                    roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                    setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                    this.list.addView(roomView);
                    price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
                }
            }else{
                bedTypeValue = null;
                roomView = new RoomView(this);
                roomView.setOnClickListener(this);
                roomView.setTag(new Pair<BedType, RoomCategory>(room.getBedType(), defaultCategory));
                setRoomData(roomView, defaultCategory, bedType, bedTypeValue);
                this.list.addView(roomView);
                price.setBedtypeValue(bedType + " - "+sharedObject.MEALS.get(list.get(0).bfType));
            }
            // The stored room type is the searched text, which setRoomData matches when a pick
            // reprices this card.
            price.setRoom_type(bedType);
            price.setPos(roomPos);
            // A card plus one child view per guest: a room at index 0 with 2 adults and 1 child
            // puts the next room card at index 4.
            roomPos = 1 +(adultCount+childCount)+ roomPos;

            room_price.add(price);


            // One person card per guest, each tagged with the room's category so putToBasket can
            // find the booking entry it belongs to.
            int personCount = room.getAdultCount() + room.getChildCount();
            for(int i = 0;i < personCount;i++){
                PersonView personView = new PersonView(this);
                personView.setTag(defaultCategory);
                // Only each room's lead guest gets the name watchers, the title listener and the
                // 99-character filters.
                if((i == 0) && (personCount >= 1) ){
                    NameTextWatcherfirstname firstnameTextWatcher = new NameTextWatcherfirstname(R.id.item_pax_person_firstname);
                    NameTextWatcherlastname lastnameTextWatcher = new NameTextWatcherlastname(R.id.item_pax_person_lastname);
                    // The first person's title selection is copied to every other person once
                    personView.title.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {

                        // The title is copied by position, since each SegmentedGroup has its own
                        // button ids; this works only if all groups list their titles in the same
                        // order.
                        View radioButton = group.findViewById(checkedId);
                        int index = group.indexOfChild(radioButton);
                        boolean isFirstPerson = true;
                        for (int j=0; j < this.list.getChildCount(); ++j) {
                            final View item = this.list.getChildAt(j);
                            if(item instanceof PersonView){
                                // Sets every person card after the very first one in the list,
                                // across all rooms, not only this room's guests.
                                if(!isFirstPerson) {
                                    SegmentedGroup personGroup = ((PersonView) item).title;
                                    personGroup.check(personGroup.getChildAt(index).getId());
                                }
                                isFirstPerson = false;
                            }
                        }

                        // Detaches itself after the first change, so later title changes on this
                        // card stay local.
                        personView.title.setOnCheckedChangeListener(null);
                    });

                    personView.firstName.addTextChangedListener(firstnameTextWatcher);
                    personView.lastName.addTextChangedListener(lastnameTextWatcher);

                    // Each field is capped at 99 characters. The 100-character limit on first plus
                    // last name is checked separately by the last-name watcher and by isValid.
                    personView.firstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
                    personView.lastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
                }

                // Added right after its room card and earlier guests, which is what makes it
                // belong to that room.
                this.list.addView(personView);

            }
        }

        // Inflated against the list to get its layout params but not attached until addView, which
        // keeps it as the last child.
        View btnPutToBasket = (View) LayoutInflater.from(this).inflate(R.layout.btn_confirm, this.list, false);
        btnPutToBasket.setOnClickListener(v -> putToBasket());
        this.list.addView(btnPutToBasket);
    }

    /**
     * Returns every category that lists the given room type, compared in lower case; a category
     * that lists the type twice is added twice. The result is empty when nothing matches, which
     * setupUi uses to skip the room.
     */
    private List<RoomCategory> getRoomList(String userSearchedType){

        List<RoomCategory> results = new ArrayList<>();
        for(RoomCategory category: sharedObject.CURRENT_HOTEL.getInfo().roomCategory){
            for(RoomType type: category.roomType){
                if(userSearchedType.toLowerCase().equals(type.type.toLowerCase())){
                    results.add(category);
                }
            }
        }

        return results;
    }


    /**
     * Fills a room card's name, price and description. The picked path prices only the given
     * category and updates that card's room_price entry; the initial path searches all categories
     * and records the bed label for later picks. Both need bedType among the scanned types, or
     * indexOf returns -1 and get throws; categories from getRoomList meet this.
     */
    private void setRoomData(RoomView view, RoomCategory data, String bedType, String bedTypeValue){

        // Overwritten on every call, so after setupUi it holds the last room's default code and
        // after a pick the picked category's code.
        str_room_code = data.code;
        String currency = sharedObject.CURRENT_HOTEL.getInfo().currency;
        int pos;
        // Picked path, entered only from onRoomPicked.
        if (is_room_clicked) {
            bed_type.clear();
            bed_price.clear();

            String price_val;
            for (RoomType type : data.roomType) {

                bed_type.add(type.getType().toLowerCase());
                // Price from the first seq of the first rate, less its early-bird discount.
                bed_price.add(TravflexUtil.friendlyPrice(type.getRates().get(0).getRoomRate().getRoomSeqs().get(0).getRoomPrice() - type.getRates().get(0).getRoomRate().getRoomSeqs().get(0).getEarlyBirdDiscount()));

            }

            pos = bed_type.indexOf(bedType.toLowerCase());
            price_val = bed_price.get(pos);
            // A known meal gives the meal suffix; otherwise desc falls back to the bed label
            // passed in, which onRoomPicked sends as null.
            if (sharedObject.MEALS.containsKey(data.bfType)) {

                String val = sharedObject.MEALS.get(data.bfType);
                desc = " - "+val;
            } else {
                desc = bedTypeValue;
            }
            // bedTypedata here is the field left by the last initial fill, not something derived
            // from data.
            view.setData(data.name, price_val + " " + currency, desc, bedTypedata,is_room_clicked);
            // Finds this card's entry by the same room type and a pos equal to the picked card's
            // index. With same-type cards at 0 and 4, picking the second sets pickedRoomPos to 4,
            // and only the entry with pos 4 is replaced.
            for(int i=0;i<room_price.size();i++){
                String type = room_price.get(i).getRoom_type();
                int ne_pos = room_price.get(i).getPos();
                if(type.equalsIgnoreCase(bedType) && ne_pos==pickedRoomPos){
                    Pricemodel new_price = new Pricemodel();
                    new_price.setPrice(price_val);
                    new_price.setRoom_type(bedType);
                    new_price.setPos(pickedRoomPos);
                    new_price.setType(data.name);
                    // The new description uses the searched bed type rather than the bed label.
                    new_price.setBedtypeValue(bedType + " - " + sharedObject.MEALS.get(data.bfType));

                    room_price.set(i,new_price);
                    break;
                }
            }


        // Cleared so every later pick has to set the flag again.
        is_room_clicked = false;
            return;
        }else{
            bed_type.clear();
            bed_price.clear();

            String price_val;

            // Initial path: one entry per seq across every category. indexOf then finds the first
            // category and seq offering the type, which is the category getRoomList put first, the
            // default shown on the card.
            for (RoomCategory category : sharedObject.CURRENT_HOTEL.getInfo().roomCategory) {
                for (RoomType type : category.roomType) {
                    for(RoomSeq room_seq : type.getRates().get(0).getRoomRate().getRoomSeqs()){
                        bed_type.add(type.getType().toLowerCase());
                        bed_price.add(TravflexUtil.friendlyPrice(room_seq.roomPrice - room_seq.getEarlyBirdDiscount()));

                    }

                }

            }


            pos =  bed_type.indexOf(bedType.toLowerCase());
            price_val=bed_price.get(pos);
            // With a label, bedTypedata is the label and desc is the meal suffix when the meal is
            // known, else the label.
            if(bedTypeValue!=null){
                if(sharedObject.MEALS.containsKey(data.bfType)){

                    String val =  sharedObject.MEALS.get(data.bfType);
                    bedTypedata = bedTypeValue;
                    desc = " - "+val;
                }else{
                    bedTypedata = bedTypeValue;
                    desc = bedTypeValue;
                }

            }else{
                // Without a label, bedTypedata falls back to the searched bed type and desc is the
                // meal suffix or null.
                if(sharedObject.MEALS.containsKey(data.bfType)){

                    String val =  sharedObject.MEALS.get(data.bfType);
                    bedTypedata = bedType;
                    desc = " - "+val;
                }else{
                    bedTypedata = bedType;
                    desc = null;
                }
            }
            view.setData(data.name, price_val + " " + currency, desc, bedTypedata,is_room_clicked);
        }



    }

    @Override
    public void onClick(View v) {
        // Only room cards are registered with this listener, so only they open the picker.
        if(v instanceof RoomView){
            Pair<BedType, RoomCategory> data = (Pair<BedType, RoomCategory>) v.getTag();
            // Categories are re-queried from the card's bed type, so the picker offers the same
            // set setupUi chose the default from.
            picker.setData(((RoomView) v), getRoomList(data.first.getAsText()));
            picker.show(getSupportFragmentManager(), "roomPicker");
        }
    }


    @Override
    public void onRoomPicked(RoomView v, RoomCategory roomSelected) {
        // Keeps the bed type and swaps in the chosen category.
        Pair<BedType, RoomCategory> data = (Pair<BedType, RoomCategory>) v.getTag();
        v.setTag(new Pair<BedType, RoomCategory>(data.first, roomSelected));

        pickedRoomPos = this.list.indexOfChild(v);
        // Retags the guests that follow this card, stopping at the next room card, so putToBasket
        // files them under the new category's entry.
        for (int i = (pickedRoomPos+1) ; i < this.list.getChildCount(); ++i) {
            View item = this.list.getChildAt(i);
            if(item instanceof PersonView){
                ((View) item).setTag(roomSelected);
            } else if(item instanceof RoomView){
                break;
            }
        }

        // Must be set before setRoomData so that call takes the picked path.
        is_room_clicked =  true;
        setRoomData(v, roomSelected, data.first.getAsText(),null);

    }

    /**
     * Checks the person cards in list order and stops at the first failure. An empty field fails
     * without touching isFnameLnameLengthSize. A combined first and last name over 100 characters
     * sets it: 60 and 41 make 101 and fail, while 60 and 40 pass.
     */
    private boolean isValid(){
        for (int i = 0; i < this.list.getChildCount(); ++i) {
            View item = this.list.getChildAt(i);
            if(item instanceof PersonView){
                PersonView card = (PersonView) item;
                if(card.hasEmptyField()){
                    return false;
                }
                int fnamelength = card.firstName.getText().length();
                int lnamelength = card.lastName.getText().length();
                int totalLength = fnamelength + lnamelength;
                if (totalLength>100){
                    isFnameLnameLengthSize=true;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first entry with the same category code and breakfast code, or null. Two rooms
     * of one category and meal plan share one entry and become two room types inside it.
     */
    private BookHotelRequest.HotelList findRoomCategory(List<BookHotelRequest.HotelList> hoteList, RoomCategory roomCatg){
        BookHotelRequest.HotelList results = null;
        for(BookHotelRequest.HotelList hotel: hoteList){
            if(hotel.roomCategory.catgId.equals(roomCatg.code) && hotel.roomCategory.bfType.equals(roomCatg.bfType)){
                results = hotel;
                break;
            }
        }
        return results;
    }

    @SuppressLint("SimpleDateFormat")
    private void putToBasket(){

        if(!isValid()){
                if(isFnameLnameLengthSize){
                    AlertDialog alertDialog = new AlertDialog.Builder(PaxDetailActivity.this).create();
                    alertDialog.setTitle("Error Message");
                    alertDialog.setMessage("The maximum characters of your Name and your Surname are limited to 100! Please reduce the number of characters. Thank you.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    // Cleared so a later empty-field failure shows the toast rather than this
                    // dialog.
                    isFnameLnameLengthSize = false;
                }else {
                    Toast.makeText(this, "Please fill all input fields", Toast.LENGTH_SHORT).show();
                }

            return;
        }

        // Check-in and check-out are sent as year-month-day text built from the stored search
        // values.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String checkIn = format.format(new Date(sharedObject.SEARCH_DATA.checkIn));
        String checkOut = format.format(new Date(sharedObject.SEARCH_DATA.checkOut));

        BookHotelRequest req = new BookHotelRequest();
        req.bookHotel.refRsvnNo = "";
        req.bookHotel.osRefNo = "";
        req.bookHotel.currency = sharedObject.SEARCH_DATA.currency;
        req.bookHotel.paxPassport = sharedObject.SEARCH_DATA.passportCode;
        req.bookHotel.finishBook = 'Y';
        req.bookHotel.mobileapps ="";
        req.bookHotel.hotels = new ArrayList<>();

        String title;
        String firstName;
        String lastName;
        int roomNumber = 1;
        // Room cards open a new room type. Person cards add a guest to the latest room type of
        // their category, which is the one just opened because guests directly follow their room
        // card.
        for (int i = 0; i < this.list.getChildCount(); ++i) {
            View item = this.list.getChildAt(i);

            if(item instanceof RoomView){

                Pair<BedType, RoomCategory> data = (Pair<BedType, RoomCategory>) item.getTag();
                // Reuses the entry for this category when an earlier room already created it.
                BookHotelRequest.HotelList hotel = findRoomCategory(req.bookHotel.hotels, data.second);


                if(hotel == null){
                    hotel = new BookHotelRequest.HotelList();
                    // Entries are numbered from 1 in creation order: the first distinct category
                    // gets 1, the second gets 2.
                    hotel.seq = req.bookHotel.hotels.size() + 1;
                    hotel.internalCode = sharedObject.CURRENT_HOTEL.getInfo().internalCode;
                    hotel.flagAvail = 'Y';
                    hotel.hotelId = sharedObject.CURRENT_HOTEL.getDetail().id;
                    hotel.remark = "";
                    hotel.roomCategory = new BookHotelRequest.RoomCatg();
                    hotel.roomCategory.catgId = data.second.code;
                    hotel.roomCategory.catgName = data.second.name;
                    hotel.roomCategory.bfType = data.second.bfType;
                    hotel.roomCategory.checkIn = checkIn;
                    hotel.roomCategory.checkOut = checkOut;
                    hotel.roomCategory.roomTypes = new ArrayList<>();
                    req.bookHotel.hotels.add(hotel);
                }

                // roomNumber is 1-based and moves ahead once per room card, so the room looked up
                // matches the card being processed.
                while (getRoomList(sharedObject.SEARCH_DATA.rooms.get(roomNumber - 1).getBedType().getAsText()).isEmpty()) {
                    roomNumber++; // setupUi made no card for a room that no category offers
                }
                RoomModel room = sharedObject.SEARCH_DATA.rooms.get(roomNumber - 1);
                boolean isChildBedRequired = TravflexUtil.isChildBedRequired(room);
                int[] childAges;
                if(room.getChildCount() == 1){
                    childAges = new int[]{ room.getChildAge1() };
                }else if(room.getChildCount() == 2){
                    childAges = new int[]{ room.getChildAge1(), room.getChildAge2() };
                } else {
                    childAges = new int[]{};
                }
                

                BookHotelRequest.RoomType roomType = new BookHotelRequest.RoomType();
                // Room types are numbered from 1 within their category entry.
                roomType.seq = hotel.roomCategory.roomTypes.size() + 1;
                roomType.name =  data.first.getAsText();
                roomType.rqBedChild = isChildBedRequired ? 'Y' : 'N';
                // Price comes from the category's type with the same name, the last match winning;
                // checkLastPromoPrice may overwrite it with a fresh total.
                for(int j=0;j<data.second.getRoomType().size();j++){

                    String bedType = data.second.getRoomType().get(j).getType();

                       if(bedType.equalsIgnoreCase(roomType.name)){
                           roomType.price = data.second.getRoomType().get(j).totalPrice;
                       }

                }

                roomType.adultNum =  room.getAdultCount();
                roomType.childAges = childAges;
                roomType.paxInfo = new ArrayList<>();

                hotel.roomCategory.roomTypes.add(roomType);

                roomNumber++;

            } else if(item instanceof PersonView){

                PersonView personView = (PersonView) item;
                RoomCategory roomCategory = (RoomCategory) personView.getTag();
                BookHotelRequest.HotelList hotel = findRoomCategory(req.bookHotel.hotels, roomCategory);


                // A guest whose category has no entry stops the build: no request is stored and no
                // network call is made.
                if(hotel == null){
                    return;
                }

                title = personView.getTitle();
                firstName = personView.getFirstName();
                lastName = personView.getLastName();

                int count = hotel.roomCategory.roomTypes.size();
                // Latest room type of this category, i.e. the room this guest's card follows.
                BookHotelRequest.RoomType roomType = hotel.roomCategory.roomTypes.get(count - 1);

                BookHotelRequest.PaxInfo paxInfo = new BookHotelRequest.PaxInfo();
                paxInfo.id = roomType.paxInfo.size() + 1;
                // Written as last name, space, first name, comma and title.
                paxInfo.person = String.format("%s %s, %s", lastName, firstName, title);
                roomType.paxInfo.add(paxInfo);
            }
        }

        // Stored before the refresh so the price check can update the same request in place.
        sharedObject.BOOK_REQUEST = req;
        checkLastPromoPrice();
    }

    /**
     * Repeats the hotel search with the current criteria, limited to the stored service code. It
     * then chains four steps: reject an empty result, copy fresh total prices into the stored
     * request, fetch the credit limit when that payment option is on, and unwrap it. Success opens
     * the basket with credit figures, and any error still opens it without them.
     */
    private void checkLastPromoPrice(){
        SearchHotelRequest req = new SearchHotelRequest.Builder()
                .setCurrency(sharedObject.SEARCH_DATA.currency)
                .setPassport(sharedObject.SEARCH_DATA.passportCode)
                .setDestination(sharedObject.SEARCH_DATA.countryCode, sharedObject.SEARCH_DATA.cityCode)
                .setHotelId(sharedObject.CURRENT_HOTEL.getDetail().id)
                .setServiceCode(str_room_code)
                .setPeriod(sharedObject.SEARCH_DATA.checkIn, sharedObject.SEARCH_DATA.checkOut)
                .setRooms(sharedObject.SEARCH_DATA.rooms)
                .build();

        ProgressDialog progress = ProgressDialog.show(this, "Please wait", "Checking last promotional price...", true);
        subscription = RestAPI.get().searchHotel(req)
                .switchMap(data -> {
                    // When hotels is null without an error, the isEmpty call throws, and RxJava
                    // delivers that to the error handler as well.
                    if((data.result.error != null && data.result.hotels == null) || data.result.hotels.isEmpty()){
                       return Observable.error(new RuntimeException("Error occurred"));
                    } else {
                        return Observable.just(data.result.hotels);
                    }
                })

                .switchMap(resp -> {
                    // Matches on category code and breakfast code, then on room type name ignoring
                    // case, and overwrites the price on each match.
                    for(BookHotelRequest.HotelList hotel: sharedObject.BOOK_REQUEST.bookHotel.hotels){

                        for(HotelInfo info: resp){
                            for(RoomCategory roomCategory: info.roomCategory){
                                if(hotel.roomCategory.catgId.equals(roomCategory.code) && hotel.roomCategory.bfType.equals(roomCategory.bfType)){
                                    for(BookHotelRequest.RoomType roomType: hotel.roomCategory.roomTypes){
                                        for(RoomType type: roomCategory.roomType){
                                            if(roomType.name.equalsIgnoreCase(type.type)){
                                                roomType.price = type.totalPrice;
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }

                    return Observable.just(true);
                })
                .switchMap(resp -> {
                    if(sharedObject.PAYMENT_OPTIONS.isCreditLimit()){
                        String currency = sharedObject.SEARCH_DATA.currency;
                        return RestAPI.get().getCreditLimit(new GetCreditLimitRequest(currency));
                    } else {
                        // Without credit-limit payment, null flows on and the next step turns it
                        // into an error, so the basket opens without figures.
                        return Observable.just(null);
                    }
                })
                .switchMap(resp -> {
                    if(resp == null || resp.result.error != null){
                        return Observable.error(new RuntimeException("No credit limit"));
                    } else {
                        return Observable.just(resp.result.creditLimit);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(progress::dismiss)
                .subscribe(resp -> {
                    Intent intent = new Intent(this, BasketActivity.class);
                    // Total, used amount and balance come from the credit limit response and are
                    // formatted with friendlyPrice.
                    intent.putExtra("total", TravflexUtil.friendlyPrice(resp.total));
                    intent.putExtra("use", TravflexUtil.friendlyPrice(resp.use));
                    intent.putExtra("credit", TravflexUtil.friendlyPrice(resp.balance.value));
                    startActivity(intent);
                }, err -> {
                    try {
                        // Concatenation turns a null message into text before logging.
                        Log.e(TAG, err.getMessage() + "");
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Errors do not block the flow: the basket opens with no extras.
                    Intent intent = new Intent(this, BasketActivity.class);
                    startActivity(intent);
                });
    }

    /**
     * Records the lead first name typed most recently; only afterTextChanged does any work.
     */
    private final class NameTextWatcherfirstname implements TextWatcher {

        private final int viewId;
         public NameTextWatcherfirstname(

                 @IdRes final int viewId) {
                     this.viewId = viewId;
                         }

        @Override
        public void beforeTextChanged(
                final CharSequence s, final int start,
                final int count, final int after) {

        }

        @Override
        public void onTextChanged(
                final CharSequence s, final int start,
                final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
                   Log.d(TAG,s.toString());
            // Shared across rooms, so whichever lead card changed last sets both values.
            str_firstname =   s.toString();
            firstname_length = str_firstname.length() ;


        }

    }

    /**
     * Records the lead last name and warns when it exceeds what the first name leaves of 100
     * characters.
     */
    private final class NameTextWatcherlastname implements TextWatcher {

        private final int viewId;

        public NameTextWatcherlastname(

                @IdRes final int viewId) {

            this.viewId = viewId;

        }

        @Override
        public void beforeTextChanged(
                final CharSequence s, final int start,
                final int count, final int after) {

        }

        @Override
        public void onTextChanged(
                final CharSequence s, final int start,
                final int before, final int count) {

            // Budget left by the first name: a first name of 70 characters leaves 30, so a
            // 31-character last name triggers the alert.
            int length = 100 - firstname_length;
            int lastname_length = s.length();

            // The alert does not stop input and appears again on each further change while the
            // name is over budget; isValid blocks submission.
            if(lastname_length>length){

                AlertDialog alertDialog = new AlertDialog.Builder(PaxDetailActivity.this).create();
                alertDialog.setTitle("Error Message");
                alertDialog.setMessage("The maximum characters of your Name and your Surname are limited to 100! Please reduce the number of characters. Thank you.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

        }

        @Override
        public void afterTextChanged(final Editable s) {
            Log.d(TAG,s.toString());
            str_lastname =   s.toString();
        }

    }

}
