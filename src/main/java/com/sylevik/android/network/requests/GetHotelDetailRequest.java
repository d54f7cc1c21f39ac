/*
 * Builds a Service_GetHotelDetail request for several hotels at once. The inline list writes one
 * HotelId element per id directly under GetHotelDetail_Request, so ["A","B"] gives two HotelId
 * elements. The caller's own list is kept, not copied.
 */
package com.sylevik.android.network.requests;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetHotelDetail")
public class GetHotelDetailRequest extends BaseRequest {

    @Element(name = "GetHotelDetail_Request")
    private GetHotelDetail getHotelDetailRequest;

    public GetHotelDetailRequest(List<String> hotelIds) {
        this.getHotelDetailRequest = new GetHotelDetail();
        this.getHotelDetailRequest.hotelIds = hotelIds;
    }

    private static class GetHotelDetail {
        @ElementList(entry = "HotelId", inline = true)
        List<String> hotelIds;
    }
}
