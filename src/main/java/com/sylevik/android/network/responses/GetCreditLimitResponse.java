/*
 * Maps the agent credit-limit reply: an optional CreditLimit with an overall balance, totals and a
 * per-month CPM list, or an optional error. The outer root element is named Service_VerifyLogin
 * and is strict, so unexpected children there fail the read.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_VerifyLogin")
public class GetCreditLimitResponse extends BaseResponse {
    /**
     * Credit use for one month; balance, total and use are required elements parsed as floats.
     */
    @Root(strict = false)
    public static class CPM {
        @Element(name = "CPMBalance")
        public float balance;
        @Attribute(name = "MonthYear")
        public String monthYear;
        @Element(name = "CPMTotal")
        public float total;
        @Element(name = "CPMUse")
        public float use;
    }

    /**
     * Overall balance, with the amount as element text read as a double and a Percentage
     * attribute.
     */
    @Root(strict = false)
    public static class Balance {
        @Attribute(name = "Percentage")
        public float percentage;
        @Text
        public double value;
    }

    @Root(strict = false)
    public static class CreditLimit {
        @Element(name = "Balance")
        public Balance balance;
        @ElementList(name = "CreditLimitPerMonth", entry = "CPM")
        public List<CPM> cpmList;
        /**
         * Bound to the attribute name exactly as written; changing it makes this required
         * attribute fail to match.
         */
        @Attribute(name = "Currecny")
        public String currency;
        @Element(name = "CreditMessage", required = false)
        public String message;
        @Element(name = "MonthYear")
        public String monthYear;
        @Element(name = "CreditStatus", required = false)
        public String status;
        @Element(name = "Total")
        public float total;
        @Element(name = "Use")
        public float use;
    }

    @Root(strict = false)
    public static class VerifyLogin {
        @Element(name = "CreditLimit", required = false)
        public CreditLimit creditLimit;
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
    }

    @Element(name = "VerifyLogin_Response")
    public VerifyLogin result;
}
