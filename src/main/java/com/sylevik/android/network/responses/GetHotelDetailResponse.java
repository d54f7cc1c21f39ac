/*
 * Maps the hotel-detail reply into HotelDetail models or an error; the outer root is strict, while
 * its body skips unknown elements.
 */
package com.sylevik.android.network.responses;

import com.sylevik.android.models.HotelDetail;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetHotelDetail")
public class GetHotelDetailResponse extends BaseResponse {
    @Root(strict = false)
    public static class GetHotelDetail {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        /**
         * Inline Hotel elements sit directly in the body; the list is null when none appear.
         */
        @ElementList(inline = true, entry = "Hotel", required = false)
        public List<HotelDetail> hotels;
    }

    @Element(name = "GetHotelDetail_Response")
    public GetHotelDetail result;
}
