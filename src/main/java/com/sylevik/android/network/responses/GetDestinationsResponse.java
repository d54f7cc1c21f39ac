/*
 * Maps the destinations reply into lists of cities and countries, each entry carrying a code as
 * text and a name attribute.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_GetDestinations")
public class GetDestinationsResponse extends BaseResponse {

    @Root(strict = false)
    public static class Destination {
        @Text
        public String code;
        @Attribute(name = "Name")
        public String name;
        /**
         * Optional, so null when absent; any value is kept as the raw string.
         */
        @Attribute(name = "TopDest", required = false)
        public String top;
    }

    /**
     * Both lists are inline in the same Destination element, told apart by entry name, and each
     * stays null when no entries of its kind appear; DestCountryCode is required.
     */
    @Root(strict = false)
    public static class Destinations {
        @ElementList(entry = "DestCity", inline = true, required = false)
        public List<Destination> cities;
        @ElementList(entry = "DestCountry", inline = true, required = false)
        public List<Destination> countries;
        @Attribute(name = "DestCountryCode")
        public String destCountryCode;
    }

    @Root(strict = false)
    public static class GetDestinations {
        @Element(name = "Destination", required = false)
        public Destinations destinations;
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
    }

    @Element(name = "GetDestinations_Response")
    public GetDestinations result;
}
