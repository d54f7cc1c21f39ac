/*
 * Maps the reservation-list reply into RSVN entries and lets each entry travel between Android
 * components as a Parcelable. The outer root is strict, so an unexpected child of
 * Service_GetRSVNLists fails the read, while the nested non-strict classes skip unknown items.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.sylevik.android.network.responses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_GetRSVNLists")
public class GetBookingsResponse extends BaseResponse {

    public static class Hotel {
        @Attribute(name = "HotelName")
        public String name;
        @Text
        public String id;
    }

    @Root(strict = false)
    public static class RSVN implements Parcelable {
        @Attribute(name = "No")
        public int number;
        @Element(name = "ResNo")
        public String resNo;
        @Element(name = "checkIn")
        public String checkIn;
        @Element(name = "checkOut")
        public String checkOut;
        @Element(name = "Status")
        public String status;
        @Element(name = "HotelId")
        public Hotel hotel;

        public RSVN() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them and always builds a fresh
         * Hotel for the last two strings.
         */
        protected RSVN(Parcel in) {
            number = in.readInt();
            resNo = in.readString();
            checkIn = in.readString();
            checkOut = in.readString();
            status = in.readString();
            hotel = new Hotel();
            hotel.id = in.readString();
            hotel.name = in.readString();
        }

        public static final Creator<RSVN> CREATOR = new Creator<RSVN>() {
            @Override
            public RSVN createFromParcel(Parcel in) {
                return new RSVN(in);
            }

            @Override
            public RSVN[] newArray(int size) {
                return new RSVN[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * hotel must be non-null here; parsed entries have it because HotelId is required. Adding
         * a field means adding it at the same position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(number);
            dest.writeString(resNo);
            dest.writeString(checkIn);
            dest.writeString(checkOut);
            dest.writeString(status);
            dest.writeString(hotel.id);
            dest.writeString(hotel.name);
        }
    }

    @Root(strict = false)
    public static class GetBookings {
        /**
         * Inline and optional: RSVN elements sit directly under the response, and with none the
         * list stays null rather than empty.
         */
        @ElementList(required = false, inline = true, entry = "RSVN")
        public List<RSVN> bookings;
        @Element(name = "Error", required = false)
        public String error;
    }

    @Element(name = "GetRSVNLists_Response")
    public GetBookings response;
}
