/*
 * Holds the inputs of one hotel search as public fields: rooms, check-in and check-out, passport,
 * destination codes and currency.
 */
package com.sylevik.android.models;

import com.sylevik.android.features.search.rooms.RoomModel;

import java.util.ArrayList;

public class SearchData {

    public ArrayList<RoomModel> rooms;
    public long checkIn;
    public long checkOut;
    public String passport;
    public String passportCode;
    public String destination;
    public String countryCode;
    public String cityCode;
    public String currency;
}
