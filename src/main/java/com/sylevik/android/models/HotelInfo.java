/*
 * Availability header for one hotel, bound by Simple XML. It has an optional Message element, a
 * set of required attributes and an inline list of RoomCateg entries.
 */
package com.sylevik.android.models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader ignore source elements and attributes that have no mapped field,
 * instead of failing.
 */
@Root(strict = false)
public class HotelInfo {
    @Element(name = "Message", required = false)
    public String message;

    @Attribute(name = "HotelId")
    public String id;
    @Attribute(name = "HotelName")
    public String name;
    @Attribute(name = "InternalCode")
    public String internalCode;
    @Attribute(name = "Rating")
    public float rating;

    @Attribute(name = "Currency")
    public String currency;
    @Attribute(name = "MarketName")
    public String marketName;

    /**
     * Check-in and check-out stay as raw strings; no date parsing happens here.
     */
    @Attribute(name = "dtCheckIn")
    public String checkIn;
    @Attribute(name = "dtCheckOut")
    public String checkOut;

    @Attribute(name = "CancelPolicyId")
    public String cancelPolicyId;

    @Attribute(name = "avail")
    public boolean available;

    @ElementList(entry = "RoomCateg", inline = true)
    public List<RoomCategory> roomCategory;
}
