/*
 * Builds a Service_GetDestinations request that names one country in DestCountry. The constructor
 * sets it once.
 */
package com.sylevik.android.network.requests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetDestinations")
public class GetDestinationsRequest extends BaseRequest {
    @Element(name = "GetDestinations_Request")
    GetDestinations getDestinationsRequest;

    public GetDestinationsRequest(String country) {
        this.getDestinationsRequest = new GetDestinations();
        this.getDestinationsRequest.destCountry = country;
    }

    private static class GetDestinations {
        @Element(name = "DestCountry")
        String destCountry;
    }
}
