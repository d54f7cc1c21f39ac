/*
 * Builds a Service_CancelRSVN request holding a CancelReservation element with ResNo, OSRefNo and
 * Hbooking children. All three are set once from the constructor's arguments.
 */
package com.sylevik.android.network.requests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_CancelRSVN")
public class CancelReservationRequest extends BaseRequest {

    @Element(name = "CancelReservation")
    RequestBody requestBody = new RequestBody();

    /**
     * Arguments are stored as given, with no null-to-empty handling as GetBookingsRequest has.
     */
    public CancelReservationRequest(String resNo, String osRefNo, String hBookId) {
        this.requestBody.resNo = resNo;
        this.requestBody.osRefNo = osRefNo;
        this.requestBody.hBookId = hBookId;
    }

    private static class RequestBody {
        @Element(name = "ResNo")
        String resNo;
        @Element(name = "OSRefNo")
        String osRefNo;
        /**
         * The element is spelled Hbooking here, while the other requests name their hBookId
         * element HBooking or HBookId.
         */
        @Element(name = "Hbooking")
        String hBookId;
    }
}
