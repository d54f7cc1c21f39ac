/*
 * Provides static helpers for the booking screens: the child-bed rule for a room, building a
 * cancel-policy request from a search, formatting cancel policies as HTML-style text, date and
 * night conversions, booking status checks, and price and number formatting.
 * getViewCancelPolicyRequest calls isChildBedRequired for each room. The two date formats are
 * created lazily in ensureDateInstances and shared by dateToString and nightsBetween.
 */
package com.sylevik.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sylevik.android.app.App;
import com.sylevik.android.features.search.rooms.BedType;
import com.sylevik.android.features.search.rooms.RoomModel;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.SearchData;
import com.sylevik.android.network.requests.ViewCancelPolicyRequest;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TravflexUtil {

    private static SimpleDateFormat dateFormatFrom;
    private static SimpleDateFormat dateFormatTo;

    public static boolean isChildBedRequired(RoomModel room) {
        boolean result = false;
        // With three adults the result stays false whatever the children; otherwise it is true
        // only when there is at least one child and the room is TRIPLE.
        if (room.getAdultCount() == 3) {
            // both children older than 2
            if (room.getChildCount() == 2 && room.getChildAge1() > 2 && room.getChildAge2() > 2) {
                // result = false
            }
        } else if (room.getChildCount() > 0 && room.getBedType() == BedType.TRIPLE) {
            result = true;
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public static String getFormattedCancelPolicy(Context context) {
        SharedObject so = App.get(context).getSharedObject();
        if (so.CANCEL_POLICIES == null) {
            return "";
        }
        // Builds one block per policy, using <b> and <br> markup, with blocks separated by a blank
        // line.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < so.CANCEL_POLICIES.size(); i++) {
            ViewCancelPolicyResponse.Policy  p = so.CANCEL_POLICIES.get(i);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String checkIn = dateFormat.format(new Date(so.SEARCH_DATA.checkIn));
            long n = p.cancelDays;
            // The cancel date is the check-in minus cancelDays whole days, e.g. cancelDays 3 gives
            // a date three days before check-in.
            long cancelOnMillies = so.SEARCH_DATA.checkIn - TimeUnit.DAYS.toMillis(n);
            String cancelOn = dateFormat.format(new Date(cancelOnMillies));
            sb.append("<b>Check in Date: ").append(checkIn).append("</b><br>");
            if (p.desc != null) {
                sb.append(p.desc).append("<br>");
            }
            sb.append("Booking cancel after  "+cancelOn);
            // A charge type outside these four cases adds no charge sentence, leaving only the
            // date line for that policy.
            switch (p.chargeType.toLowerCase()) {
                case "percent":
                    // The rate is cast to long, so a rate of 12.5 prints as 12%.
                    sb.append(String.format(" , %d%% cancellation charge for the entire stay will be applied.", (long)p.chargeRate));
                    break;
                case "amount":
                    sb.append(String.format(" , %.2f %s cancellation charge for will be applied.", p.chargeRate, p.currency));
                    break;
                case "full charge":
                    sb.append(" ,full cancellation charge for the entire stay will be applied.");
                    break;
                case "night/room":
                    sb.append(String.format(" , %d night per room cancellation charge will be applied.", (long)p.chargeRate));
                    break;
            }
            // The separator is added only between entries, so the text never ends with extra
            // breaks.
            if (i < (so.CANCEL_POLICIES.size() - 1)) {
                sb.append("<br><br>");
            }
        }
        return sb.toString();
    }

    public static ViewCancelPolicyRequest getViewCancelPolicyRequest(HotelInfo hotelInfo, SearchData search) {
        ViewCancelPolicyRequest req = new ViewCancelPolicyRequest(search.passportCode,
                hotelInfo.id, hotelInfo.internalCode, search.checkIn, search.checkOut, "", true);
        RoomModel room;
        for (int i=0;i<search.rooms.size();i++) {
            room = search.rooms.get(i);
            String type = room.getBedType().getAsText();
            // One child sends one age and two children send two; any other count sends an empty
            // array.
            int[] ages = (room.getChildCount() == 1) ? new int[]{room.getChildAge1()}
                    : (room.getChildCount() == 2) ? new int[]{room.getChildAge1(), room.getChildAge2()} : new int[0];
            // Rooms are numbered from 1 in the request, in the order of search.rooms.
            req.setRoomData(i+1, type, isChildBedRequired(room), room.getAdultCount(), ages);
        }
        return req;
    }

    public static String generateOsRefNo() {
        // Gives a length from 15 to 19, because nextInt(5) returns 0 to 4.
        int count = 15 + new Random().nextInt(5);
        UUID guid = UUID.randomUUID();
        // Removing the hyphens leaves the 32 hexadecimal characters of the UUID, so every length
        // from 15 to 19 fits in the substring.
        return guid.toString().replaceAll("[^0-9A-Za-z]", "").substring(0, count).toUpperCase();
    }

    @SuppressLint("SimpleDateFormat")
    private static void ensureDateInstances() {
        // Created once and reused, so later calls skip the construction.
        if (dateFormatFrom == null) {
            dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd");
        }
        if (dateFormatTo == null) {
            dateFormatTo = new SimpleDateFormat("dd MMMM yyyy");
        }
    }

    public static String dateToString(String date) {
        ensureDateInstances();
        String result;
        try {
            Date d = dateFormatFrom.parse(date);
            result = dateFormatTo.format(d);
        } catch (ParseException e) {
            // Input that is not in yyyy-MM-dd form is returned unchanged, e.g. "tomorrow" stays
            // "tomorrow".
            result = date;
        }
        return result;
    }

    /** Nights in a stay of the given length, rounded so a daylight-saving shift keeps the count. */
    public static long nights(long millis) {
        // For example, a 23-hour span of 82,800,000 ms divides to about 0.96 and rounds to 1
        // night.
        return Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static String nightsBetween(String dateFrom, String dateTo) {
        ensureDateInstances();
        // Stays "N/A" when either date fails to parse.
        String result = "N/A";
        try {
            Date d1 = dateFormatFrom.parse(dateFrom);
            Date d2 = dateFormatFrom.parse(dateTo);
            long diff = d2.getTime() - d1.getTime();
            result = String.valueOf(nights(diff));
        } catch (ParseException e) {
            //do nothing
        }
        return result;
    }

    public static boolean isCancelableBooking(String status) {
        List<String> allowedStatuses = Arrays.asList("CONF", "RESERVED", "ARESERVED", "AMEND", "AMENDCONF", "AMENDNOTCONF");
        // Upper-casing makes the check case-insensitive, so "conf" matches CONF.
        status = status.toUpperCase();
        return allowedStatuses.contains(status);
    }

    @SuppressLint("DefaultLocale")
    public static String friendlyPrice(double price) {
        // Uses the default locale with grouping and two decimals, e.g. 1234.5 becomes "1,234.50"
        // under an English locale.
        return String.format("%,.2f", price);
    }

    public static Double parseDouble(String s) {
        Double result = null;
        if (s != null) {
            try {
                // Commas are turned into dots so "3,5" parses as 3.5, but "1,234.5" becomes
                // "1.234.5" and yields null.
                result = Double.parseDouble(s.replace(",", "."));
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        return result;
    }
}
