/*
 * Maps the cancel-policy reply for an existing booking by reusing ViewCancelPolicy's fields and
 * adding the booking and reservation numbers.
 */
package com.sylevik.android.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetCancelPolicy")
public class GetCancelPolicyResponse extends BaseResponse {
    /**
     * Inherits the error, hotel and policy mappings from ViewCancelPolicy, so changes there change
     * this parse too.
     */
    @Root(strict = false)
    public static class GetCancelPolicy extends ViewCancelPolicyResponse.ViewCancelPolicy {
        @Element(name = "HBooking", required = false)
        public String bookingId;
        @Element(name = "ResNo", required = false)
        public String resNo;
    }

    @Element(name = "GetCancelPolicy_Response")
    public GetCancelPolicy response;
}
