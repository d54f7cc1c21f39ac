/*
 * Holds in-memory state passed between screens, such as search criteria, booking request and
 * response, cancel policies, meal names and hotels, in public fields and a few accessors. Hotel
 * info and hotel detail arrive separately and are merged into one Hotel per id in the HOTELS map.
 * TravflexUtil reads CANCEL_POLICIES and SEARCH_DATA from the instance returned by
 * App.get(context).getSharedObject().
 */
package com.sylevik.android.utils;

import com.sylevik.android.models.Hotel;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.SearchData;
import com.sylevik.android.network.requests.BookHotelRequest;
import com.sylevik.android.network.responses.BookHotelResponse;
import com.sylevik.android.network.responses.PaymentOptionResponse;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;

import java.util.List;
import java.util.Map;

public class SharedObject {

    public SearchData SEARCH_DATA;
    public BookHotelRequest BOOK_REQUEST;
    public BookHotelResponse.BookHotel BOOK_RESPONSE;
    public List<ViewCancelPolicyResponse.Policy> CANCEL_POLICIES;

    public Map<String, String> MEALS;
    /**
     * Keyed by hotel id; it must be assigned before addHotelInfo or addHotelDetail is called,
     * since neither creates the map.
     */
    public Map<String, Hotel> HOTELS;
    public Hotel CURRENT_HOTEL;
    public PaymentOptionResponse.PaymentOption PAYMENT_OPTIONS;

    public List<Hotel> hotels_list_data;

    /**
     * Starts true, so getIsFilterClicked reports true until setIsFilterClicked changes it.
     */
    Boolean is_filter_clicked = true;
    String bedType = null;

    public SharedObject() {

    }

    public void addHotelInfo(HotelInfo info) {
        // Looks up or creates the entry so that info and detail for the same id end up on one
        // Hotel, whichever arrives first.
        Hotel hotel = HOTELS.get(info.id);
        if (hotel == null) {
            hotel = new Hotel();
            HOTELS.put(info.id, hotel);
        }
        hotel.setInfo(info);
    }

    public void addHotelDetail(HotelDetail detail) {
        Hotel hotel = HOTELS.get(detail.id);
        if (hotel == null) {
            hotel = new Hotel();
            HOTELS.put(detail.id, hotel);
        }
        hotel.setDetail(detail);
    }

    public void setHotelList(List<Hotel> hotel_list) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getHotelList.
        hotels_list_data = hotel_list;
    }

    public List<Hotel> getHotelList() {
        return hotels_list_data;
    }

    public void setIsFilterClicked(boolean flag) {
        is_filter_clicked = flag;
    }

    public Boolean getIsFilterClicked() {
        return is_filter_clicked;
    }

    public void setBedType(String type){
        bedType = type;
    }

    public String getBedType(){
        return bedType;
    }
}
