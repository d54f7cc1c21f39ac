/*
 * Maps the cancel-reservation reply read by the Simple XML framework: the outer element holds one
 * body whose fields are all optional, carrying the cancellation result, identifiers, charge
 * policies or an error.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false, name = "Service_CancelRSVN")
public class CancelReservationResponse extends BaseResponse {
    public static class ChargePrice {
        @Attribute(name = "Currency")
        public String currency;
        @Attribute(name = "Price")
        public String price;
    }

    public static class RoomCatgCode {
        @Attribute(name = "BFType")
        public String type;
        @Text
        public String value;
    }

    /**
     * One cancellation charge rule; ChargeRate is optional and stays 0 when absent, while the
     * other four elements are required.
     */
    public static class Policy {
        @Element(name = "ChargePrice")
        public ChargePrice chargePrice;
        @Element(name = "ChargeRate", required = false)
        public float chargeRate;
        @Element(name = "ChargeType")
        public String chargeType;
        @Element(name = "ExCancelDays")
        public int exCancelDays;
        @Element(name = "RoomCatgCode")
        public RoomCatgCode roomCatgCode;
    }

    @Root(strict = false)
    public static class ResponseBody {
        @Element(name = "CancelHbooking", required = false)
        public String cancelHbooking;
        /**
         * Defaults to false when the element is missing, so a false value alone does not tell an
         * explicit false from an absent result.
         */
        @Element(name = "CancelResult", required = false)
        public boolean cancelResult;
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "Hbooking", required = false)
        public String hbooking;
        @Element(name = "OSRefNo", required = false)
        public String oSRefNo;
        /**
         * No wrapper name is given, so the wrapper element name comes from the field name; each
         * entry is a Policies element.
         */
        @ElementList(entry = "Policies", required = false)
        public List<Policy> policies;
        @Element(name = "ResNo", required = false)
        public String resNo;
    }

    @Element(name = "CancelReservation_Response")
    public ResponseBody result;
}
