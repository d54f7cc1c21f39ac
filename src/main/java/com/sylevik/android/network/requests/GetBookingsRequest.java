/*
 * Builds the Service_GetRSVNLists filter for listing reservations. The constructor turns null
 * strings into "" and epoch-millisecond dates into yyyy-MM-dd text, so every child element is
 * always written.
 */
package com.sylevik.android.network.requests;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetRSVNLists")
public class GetBookingsRequest extends BaseRequest {

    @Element(name = "GetRSVNLists_Request")
    private RSVNLists requestBody = new RSVNLists();

    @SuppressLint("SimpleDateFormat")
    public GetBookingsRequest(String resNo, String osRefNo, String guestname, long createdDate, long checkArrivalDate, long checkDepartureDate, String status) {
        // SimpleDateFormat uses the device's default time zone. The same millisecond value can
        // therefore become a different day on devices in different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        requestBody.resNo = resNo == null ? "" : resNo;
        requestBody.osRefNo = osRefNo == null ? "" : osRefNo;
        requestBody.guestname = guestname == null ? "" : guestname;
        requestBody.status = status == null ? "" : status;
        // Only a positive value is formatted. A value of 0 or below becomes "", which leaves that
        // date filter empty. The same rule applies to checkIn and checkOut below.
        if (createdDate > 0) requestBody.createDate = dateFormat.format(new Date(createdDate));
        else requestBody.createDate = "";
        if (checkArrivalDate > 0) requestBody.checkIn = dateFormat.format(new Date(checkArrivalDate));
        else requestBody.checkIn = "";
        if (checkDepartureDate > 0) requestBody.checkOut = dateFormat.format(new Date(checkDepartureDate));
        else requestBody.checkOut = "";
    }

    private static class RSVNLists {
        @Element(name = "ResNo")
        String resNo;
        @Element(name = "OSRefNo")
        String osRefNo;
        /**
         * Marked optional, but the constructor never leaves guestname null, so GuestName is always
         * written.
         */
        @Element(name = "GuestName", required = false)
        String guestname;
        @Element(name = "CreateDate")
        String createDate;
        @Element(name = "checkIn")
        String checkIn;
        @Element(name = "checkOut")
        String checkOut;
        @Element(name = "Status")
        String status;
    }
}
