/*
 * Shows the room categories of the hotel held in the shared object as an always-expanded list, and
 * in the background checks whether that hotel can be booked. onCreate leaves at once when the
 * shared object has no current hotel info or detail. Otherwise it builds parallel header lists and
 * a title-to-rooms map from hotelInfo.roomCategory and hands them to the list adapter.
 * loadPolicyAndPaymentOptions chains a cancel-policy request into a payment-options request,
 * writes CANCEL_POLICIES and PAYMENT_OPTIONS into the shared object, and sets the Book button from
 * the outcome. onDestroy cancels that chain.
 */
package com.sylevik.android.features.hotels;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.PaymentOptionRequest;
import com.sylevik.android.network.requests.ViewCancelPolicyRequest;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HotelRoomCategoryActivity extends BaseActivity {

    private static final String TAG = HotelRoomCategoryActivity.class.getSimpleName();

    private SharedObject sharedObject;
    private HotelInfo hotelInfo;
    private HotelDetail hotelDetail;
    private ViewHolder views;
    private Subscription subscription;
    /**
     * currency is set once from hotelInfo and prefixed to every price; bf_type holds the meal code
     * of the category being read in the loop.
     */
    String currency,bf_type;
    ExpandableListAdapter listAdapter;
    /**
     * Maps each header title to its "label:price" strings; titles carry the category index, so
     * keys stay distinct.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Filled together with listDataHeader_desc, one entry per category at the same index.
     */
    List<String> listDataHeader_title;
    List<String> listDataHeader_desc;
    List<String> listChild_valuel;


    /**
     * The field initializers call findViewById when an instance is created, so the layout must
     * already be set by then.
     */
    private class ViewHolder {
        SliderLayout slider = findViewById(R.id.hotel_slider);
        RatingBar rating = findViewById(R.id.hotel_rating);

        TextView title = findViewById(R.id.hotel_name);

        TextView desc = findViewById(R.id.hotel_detail_desc);
        TextView policyTitle = findViewById(R.id.hotel_detail_policy_title);
        TextView policyText = findViewById(R.id.hotel_detail_policy_text);
        TextView facilities = findViewById(R.id.hotel_detail_facilities);
        Button book = findViewById(R.id.hotel_book);

        TextView address = findViewById(R.id.hotel_address);
        TextView message = findViewById(R.id.hotel_message);

        TextView hotel_location = findViewById(R.id.txt_hotel_location);
        LinearLayout rooms;
        ListView lv_room;
        ExpandableListView expListView = findViewById(R.id.lvExp);

    }

    @Override
    @SuppressLint({"DefaultLocale","ResourceType"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_category);
        sharedObject = App.get(this).getSharedObject();
        if (sharedObject.CURRENT_HOTEL != null) {
            hotelInfo = sharedObject.CURRENT_HOTEL.getInfo();
            hotelDetail = sharedObject.CURRENT_HOTEL.getDetail();
        }
        if (hotelInfo == null || hotelDetail == null) {
            Toast.makeText(this, "No hotel data", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Created only after setContentView, or every findViewById here would return null.
        views = new ViewHolder();

        setupHeader();

        listDataHeader_title = new ArrayList<>();
        listDataHeader_desc = new ArrayList<>();
        listChild_valuel = new ArrayList<>();
        listDataChild = new HashMap<>();

        views.book.setOnClickListener(v -> startActivity(new Intent(this, PaxDetailActivity.class)));

        // Started before the list is built; its results arrive later on the main thread and only
        // touch the Book button.
        loadPolicyAndPaymentOptions();

        views.expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });


        // With no categories, the list view gets no adapter and stays empty.
        if(hotelInfo.roomCategory!=null && !hotelInfo.roomCategory.isEmpty()) {

            currency = hotelInfo.currency;

            for (int i = 0; i < hotelInfo.roomCategory.size(); i++) {

                // The index suffix keeps equal names apart, e.g. two "Deluxe" categories become
                // "Deluxe:0" and "Deluxe:1".
                listDataHeader_title.add(hotelInfo.roomCategory.get(i).getName() + ":"+i);
                bf_type = hotelInfo.roomCategory.get(i).getBfType();
                // An empty meal code gives an empty description; any other code is looked up in
                // the shared MEALS map.
                if(bf_type.equals("")) {
                    listDataHeader_desc.add("");
                }
                else {
                    listDataHeader_desc.add(sharedObject.MEALS.get(bf_type));
                }

                List<String> listChild_type = new ArrayList<>();
                for(int j=0; j<hotelInfo.roomCategory.get(i).getRoomType().size(); j++){
                    float hotel_price = hotelInfo.roomCategory.get(i).getRoomType().get(j).getTotalPrice();
                    String hotel_type = hotelInfo.roomCategory.get(i).getRoomType().get(j).getType();
                    int room_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getNumRooms();
                    String price;
                    // For example, 2 rooms give "<currency> <price> (Total Stay for 2 Rooms)"; a
                    // count of 0 or 1 gives the "1 Room" text.
                    if (room_count>1) {
                        price = currency + " " + TravflexUtil.friendlyPrice(hotel_price)+" (Total Stay for "+room_count+" Rooms)";
                    }
                    else
                    {
                        price = currency + " " + TravflexUtil.friendlyPrice(hotel_price)+" (Total Stay for 1 Room)" ;
                    }

                    // Occupancy comes only from the first rate's first room sequence, so these
                    // lists must be non-empty or get(0) throws.
                    int adultCount = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getAdultNum();
                    int childCount = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildNum();
                    String childAge1 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge1();
                    String childAge2 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge2();

                        // Relabel the room type from the occupancy and the children's ages
                        if (adultCount == 1) {
                            // With one adult, one child over 2 (e.g. age 5) is shown as "Twin";
                            // age 2 or under, or an empty age, keeps the supplied type. A
                            // non-numeric age makes parseInt throw.
                            if(childCount==1) {
                                if(!childAge1.equals("")) {
                                    if (Integer.parseInt(childAge1) > 2) {
                                        listChild_type.add("Twin" + ":" + price);
                                    } else {
                                        listChild_type.add(hotel_type + ":" + price);
                                    }
                                }
                                else {
                                    listChild_type.add(hotel_type + ":" + price);
                                }
                            }
                            else if(childCount==2) {
                                // Both ages must be filled; the non-short-circuit & still gives
                                // the same result here, since equals has no side effects.
                                if(!childAge1.equals("") & !childAge2.equals("")){
                                    // Exactly one child over 2 (e.g. ages 1 and 6) gives "Twin";
                                    // both over 2 (e.g. 5 and 8) gives "Triple"; both 2 or under
                                    // keeps the supplied type.
                                    if((Integer.parseInt(childAge1)<=2 & Integer.parseInt(childAge2)>2) || (Integer.parseInt(childAge1)>2 & Integer.parseInt(childAge2)<=2)) {
                                        listChild_type.add("Twin" + ":" + price);
                                    }
                                    else if(Integer.parseInt(childAge1)>2 & Integer.parseInt(childAge2)>2) {
                                        listChild_type.add("Triple" + ":" + price);
                                    }
                                    else {
                                        listChild_type.add(hotel_type + ":" + price);
                                    }
                                }
                                else {
                                    listChild_type.add(hotel_type + ":" + price);
                                }
                            }
                            else {
                                listChild_type.add(hotel_type + ":" + price);
                            }

                        } else if (adultCount == 3) {
                            // With three adults, one child aged 12 or more gives "Quad"; 11 or
                            // under keeps the supplied type.
                            if(childCount==1) {
                                if(!childAge1.equals("")){
                                    if(Integer.parseInt(childAge1) <= 11) {
                                        listChild_type.add(hotel_type + ":" + price);
                                    }
                                    else {
                                        listChild_type.add("Quad" + ":" + price);
                                    }
                                }
                                else {
                                    listChild_type.add(hotel_type + ":" + price);
                                }
                            }
                            else if(childCount==2) {
                                if(!childAge1.equals("") && !childAge2.equals("")){
                                    // Both children 11 or under keep the type; any child over 11
                                    // (e.g. ages 10 and 13) gives "Quad".
                                    if(Integer.parseInt(childAge1) <=11 && Integer.parseInt(childAge2) <=11) {
                                        listChild_type.add(hotel_type + ":" + price);
                                    }
                                    else {
                                        listChild_type.add("Quad" + ":" + price);
                                    }
                                }
                                else {
                                    listChild_type.add(hotel_type + ":" + price);
                                }
                            }
                            else {
                                listChild_type.add(hotel_type + ":" + price);
                            }
                        } else {
                            // Any other adult count, such as 2 or 4, keeps the supplied type
                            // unchanged.
                            listChild_type.add(hotel_type + ":" + price);
                        }

                    listChild_valuel = listChild_type;


                }
                // Stored after the inner loop, so each title at index i maps to the full room list
                // of category i.
                listDataChild.put(listDataHeader_title.get(i),listChild_type);
            }


            // Fully qualified because the imported android ExpandableListAdapter interface has the
            // same simple name.
            listAdapter = new com.sylevik.android.adapter.ExpandableListAdapter(getApplicationContext(), listDataHeader_title,listDataHeader_desc, listDataChild);

            views.expListView.setAdapter(listAdapter);

            // Every group is opened up front, since the click listener below stops them from being
            // toggled.
            for(int i=0; i < listDataHeader_title.size(); i++)
            {
                views.expListView.expandGroup(i);
            }
            // Returning true marks the group click as handled, so the list never collapses or
            // expands a group on tap.
            views.expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }

    }

    /**
     * Each failure, whether from the network, a server error or an unusable payment option, ends
     * in the single error handler. That handler marks the Book button "Not available" instead of
     * enabling it.
     */
    private void loadPolicyAndPaymentOptions() {
        ViewCancelPolicyRequest request = TravflexUtil.getViewCancelPolicyRequest(hotelInfo, sharedObject.SEARCH_DATA);
        subscription = RestAPI.get()
                .viewCancelPolicy(request)
                .retry(3)
                .flatMap(resp -> {
                    // The longest cancellation period is sent with the check-in date, e.g.
                    // policies with 3 and 7 cancel days send 7; no policies send 0.
                    int max = 0;
                    // Reset first so policies left from an earlier hotel are not kept when this
                    // response has none.
                    sharedObject.CANCEL_POLICIES = new ArrayList<>(); // none unless this hotel's response has some
                    if (resp.response.policies != null) {
                        sharedObject.CANCEL_POLICIES = resp.response.policies;
                        for (ViewCancelPolicyResponse.Policy policy : sharedObject.CANCEL_POLICIES) {
                            if (max < policy.cancelDays) {
                                max = policy.cancelDays;
                            }
                        }
                    }
                    return RestAPI.get()
                            .getPaymentOptions(new PaymentOptionRequest(
                                    sharedObject.SEARCH_DATA.checkIn, max));
                })
                .flatMap(resp -> {
                    Observable<?> observable;
                    if (resp.response.error == null) {
                        // Booking is allowed by credit card, by credit limit, or by money transfer
                        // when this hotel has at least one cancel policy. Any other mix becomes an
                        // "Unable To Book" error.
                        if (resp.response.isCreditCard() ||
                                resp.response.isCreditLimit() ||
                                (resp.response.isTransferMoney() && !sharedObject.CANCEL_POLICIES.isEmpty())) {
                            sharedObject.PAYMENT_OPTIONS = resp.response;
                            observable = Observable.just(true);
                        } else {
                            observable = Observable.error(new RuntimeException("Unable To Book"));
                        }
                    } else {
                        // A server-reported error is passed on with its description as the
                        // message.
                        observable = Observable.error(new RuntimeException(resp.response.error.errorDescription));
                    }
                    return observable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Only the success path enables the button and sets its booking label.
                    views.book.setEnabled(true);
                    views.book.setText(getString(R.string.hotel_detail_book));
                }, err -> {
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null to the log.
                    Log.e(TAG, err.getMessage() + "");
                    views.book.setText("Not available");
                });
    }

    @Override
    protected void onDestroy() {
        // The subscription is null when onCreate returned early. Unsubscribing stops late
        // callbacks from touching views of a destroyed activity.
        if (subscription != null) subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * The left icon acts as back; the right text is removed from the layout, while the right icon
     * is hidden but still takes its space.
     */
    private void setupHeader() {
        HeaderView headerView = new HeaderView(findViewById(R.id.header));
        headerView.setBackButton();
        headerView.title.setText("Room Category");
        headerView.leftIcon.setOnClickListener(v -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.INVISIBLE);
    }
}
