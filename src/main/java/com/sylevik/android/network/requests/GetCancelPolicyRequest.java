/*
 * Builds a Service_GetCancelPolicy request holding reservation number, OS reference, hotel booking
 * id and a cancel date. It sends them under GetCancelPolicy_Request.
 */
package com.sylevik.android.network.requests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_GetCancelPolicy")
public class GetCancelPolicyRequest extends BaseRequest {

    @Element(name = "GetCancelPolicy_Request")
    RequestBody requestBody = new RequestBody();

    /**
     * Values are stored unchanged. clxDate is already text here, so the caller must supply it in
     * whatever format the service expects.
     */
    public GetCancelPolicyRequest(String resNo, String osRefNo, String hBookId, String clxDate) {
        this.requestBody.resNo = resNo;
        this.requestBody.osRefNo = osRefNo;
        this.requestBody.hBookId = hBookId;
        this.requestBody.clxDate = clxDate;
    }

    private static class RequestBody {
        @Element(name = "ResNo")
        String resNo;
        @Element(name = "OSRefNo")
        String osRefNo;
        @Element(name = "HBooking")
        String hBookId;
        @Element(name = "clxDate")
        String clxDate;
    }
}
