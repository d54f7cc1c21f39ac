/*
 * Builds the Service_ViewCancelPolicy XML request for one hotel and cancel policy. The constructor
 * sets the hotel, internal code, passport, policy id and availability flag, and turns the
 * epoch-millisecond check-in and check-out times into yyyy-MM-dd dates. setRoomData then adds one
 * RoomInfo per call, and the rooms appear in the order of the calls.
 */
package com.sylevik.android.network.requests;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Service_ViewCancelPolicy")
public class ViewCancelPolicyRequest extends BaseRequest {

    @Element(name = "ViewCancelPolicy_Request")
    private ViewCancelPolicy viewCancelPolicyRequest;

    public ViewCancelPolicyRequest(String paxPassport, String hotelId, String internalCode, long checkIn, long checkOut, String cancelPolicyId, boolean flagAvail) {
        viewCancelPolicyRequest = new ViewCancelPolicy();

        viewCancelPolicyRequest.paxPassport = paxPassport;
        viewCancelPolicyRequest.hotelId = hotelId;
        viewCancelPolicyRequest.internalCode = internalCode;
        viewCancelPolicyRequest.policyId = cancelPolicyId;
        // This flag is written as True or False, while the child-bed flag in RoomInfo uses Y or N.
        viewCancelPolicyRequest.flagAvail = flagAvail ? "True" : "False";

        // The dates use the device's default time zone, so the same instant can format as
        // different days on devices in different zones.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        viewCancelPolicyRequest.checkIn = sdf.format(new Date(checkIn));
        viewCancelPolicyRequest.checkOut = sdf.format(new Date(checkOut));
    }

    /**
     * The sequence number is used as given with no check that it is unique, and the age array is
     * stored as passed; a null array leaves out the ChildAges element.
     */
    public void setRoomData(int seqNo, String roomType, boolean reqBedChild, int adultNum, int[] childAge) {
        RoomInfo info = new RoomInfo();

        info.seqNo = seqNo;
        info.roomType = roomType;
        info.isReqBedChild = reqBedChild ? "Y" : "N";
        info.adultNum = adultNum;
        info.childAges = childAge;

        // The list is created on the first call, so it stays null until a room is added.
        if (viewCancelPolicyRequest.roomInfo == null) {
            viewCancelPolicyRequest.roomInfo = new ArrayList<>();
        }
        viewCancelPolicyRequest.roomInfo.add(info);
    }

    private static class RoomInfo {
        @Attribute(name = "SeqNo")
        int seqNo;
        @Attribute(name = "RoomType")
        String roomType;
        @Attribute(name = "RQBedChild")
        String isReqBedChild;
        @Element(name = "AdultNum")
        int adultNum;
        @ElementArray(entry = "ChildAge", name = "ChildAges", required = false)
        int[] childAges;
    }

    private static class ViewCancelPolicy {
        @Element(name = "InternalCode")
        String internalCode;
        @Element(name = "HotelId")
        String hotelId;
        @Element(name = "PaxPassport")
        String paxPassport;
        @Element(name = "CancelPolicyId")
        String policyId;
        @Element(name = "flagAvail")
        String flagAvail;
        @Element(name = "dtCheckIn")
        String checkIn;
        @Element(name = "dtCheckOut")
        String checkOut;
        /**
         * Inline, so RoomInfo elements sit directly inside ViewCancelPolicy_Request with no
         * wrapper element.
         */
        @ElementList(entry = "RoomInfo", inline = true)
        List<RoomInfo> roomInfo;
    }
}
