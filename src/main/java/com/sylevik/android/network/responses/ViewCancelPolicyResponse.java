/*
 * Maps the cancel-policy view for a hotel into policy entries with date ranges and charges; its
 * ViewCancelPolicy body is also extended by GetCancelPolicyResponse.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_ViewCancelPolicy")
public class ViewCancelPolicyResponse extends BaseResponse {
    /**
     * Room category code as element text; Name is required, BFType optional.
     */
    @Root(strict = false)
    public static class RoomCatgCode {
        @Attribute(name = "BFType", required = false)
        public String bfType;
        @Attribute(name = "Name")
        public String name;
        @Text
        public String value;
    }

    /**
     * One charge rule over a date range; FromDate, ToDate, ExCancelDays and ChargeType are
     * required, while ChargeRate stays 0 and the other optional fields stay null when absent.
     */
    @Root(strict = false)
    public static class Policy {
        @Element(name = "ExCancelDays")
        public int cancelDays;
        @Element(name = "ChargeRate", required = false)
        public float chargeRate;
        @Element(name = "ChargeType")
        public String chargeType;
        @Element(name = "Currency", required = false)
        public String currency;
        @Element(name = "Description", required = false)
        public String desc;
        @Attribute(name = "FromDate")
        public String fromDate;
        @Element(name = "RoomCatgCode", required = false)
        public RoomCatgCode roomCatgCode;
        @Attribute(name = "ToDate")
        public String toDate;
    }

    /**
     * Every field is optional, so an error-only reply still parses.
     */
    @Root(strict = false)
    public static class ViewCancelPolicy {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "HotelId", required = false)
        public String hotelId;
        @Element(name = "HotelName", required = false)
        public String hotelName;
        /**
         * Entries sit inside a Policies wrapper; absence leaves the list null.
         */
        @ElementList(name = "Policies", required = false)
        public List<Policy> policies;
    }

    @Element(name = "ViewCancelPolicy_Response")
    public ViewCancelPolicy response;
}
