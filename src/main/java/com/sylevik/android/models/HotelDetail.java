/*
 * Descriptive hotel record bound by Simple XML. Only the SeqNo attribute is required; every child
 * element and both inline lists are optional. Absent text fields and lists stay null, and absent
 * numbers stay zero.
 */
package com.sylevik.android.models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class HotelDetail {
    @Attribute(name = "SeqNo")
    public int seqNo;

    @Element(name = "HotelId", required = false)
    public String id;

    @Element(name = "HotelName", required = false)
    public String name;

    @Element(name = "Description", required = false)
    public String description;

    /**
     * Optional primitives cannot be null, so a missing Rating or HotelRooms reads as 0 and cannot
     * be told apart from a real zero.
     */
    @Element(name = "Rating", required = false)
    public float rating;

    @Element(name = "HotelRooms", required = false)
    public int hotelRooms;

    @Element(name = "Address1", required = false)
    public String address1;
    @Element(name = "Address2", required = false)
    public String address2;
    @Element(name = "Address3", required = false)
    public String address3;

    @Element(name = "Location", required = false)
    public String location;
    @Element(name = "Region", required = false)
    public String region;
    @Element(name = "Continent", required = false)
    public String continent;

    @Element(name = "Telephone", required = false)
    public String telephone;
    @Element(name = "Facsimile", required = false)
    public String facsimile;

    @Element(name = "Email", required = false)
    public String email;
    @Element(name = "Website", required = false)
    public String website;

    /**
     * Coordinates stay as text, so callers must parse them before use.
     */
    @Element(name = "Latitude", required = false)
    public String latitude;
    @Element(name = "Longitude", required = false)
    public String longitude;

    /**
     * Inline means each repeated Images element sits directly under the parent, with no wrapper
     * element. Its path attribute is bound to Image.url.
     */
    @ElementList(entry = "Images", inline = true, required = false)
    public List<Image> images;

    @ElementList(entry = "Facility", inline = true, required = false)
    public List<Facility> facilities;
}
