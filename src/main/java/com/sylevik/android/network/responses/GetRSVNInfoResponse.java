/*
 * Maps the reservation-info reply by reusing BookHotelResponse's HBookId and ResNo classes, so
 * their required attributes apply here as well.
 */
package com.sylevik.android.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "Service_GetRSVNInfo")
public class GetRSVNInfoResponse extends BaseResponse {
    /**
     * All three parts are optional, leaving null fields when a reply carries only an error.
     */
    @Root(strict = false)
    public static class GetRSVNInfo {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "HBookId", required = false)
        public BookHotelResponse.HBookId hBookId;
        @Element(name = "ResNo", required = false)
        public BookHotelResponse.ResNo resNo;
    }

    @Element(name = "GetRSVNInfo_Response")
    public GetRSVNInfo result;
}
