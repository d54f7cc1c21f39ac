/*
 * Maps the hotel search reply into HotelInfo models taken from inline Hotel elements, or an
 * optional error.
 */
package com.sylevik.android.network.responses;

import com.sylevik.android.models.HotelInfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Service_SearchHotel")
public class SearchHotelResponse extends BaseResponse {
    @Root(strict = false)
    public static class SearchHotel {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        /**
         * With no Hotel elements the list stays null, not empty, so readers must null-check it.
         */
        @ElementList(inline = true, entry = "Hotel", required = false)
        public List<HotelInfo> hotels;
    }

    @Element(name = "SearchHotel_Response")
    public SearchHotel result;
}
