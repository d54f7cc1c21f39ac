/*
 * Maps the XML reply to a hotel booking onto nested public-field classes read by the Simple XML
 * framework. The BookHotel_Response element holds an optional error, the reservation number and a
 * CompleteService list of HBookId entries. Each HBookId nests hotel, period and room categories,
 * down to per-room and per-night price details. Every class here is non-strict, so unknown
 * elements and attributes are skipped, but any item not marked required = false makes the read
 * fail when it is missing. HBookId and ResNo are also reused by GetRSVNInfoResponse.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false, name = "BookingHotel")
public class BookHotelResponse extends BaseResponse {
    /**
     * Commission block of a NightPrice entry; all three attributes are required and kept as raw
     * strings, so no numeric parsing happens here.
     */
    @Root(strict = false)
    public static class Commission {
        @Attribute(name = "CommPrice")
        public String price;
        @Attribute(name = "CommRate")
        public String rate;
        @Attribute(name = "CommType")
        public String type;
    }

    /**
     * Promotion block of a NightPrice entry; its four attributes are required strings, left
     * unparsed.
     */
    @Root(strict = false)
    public static class Promotion {
        @Attribute(name = "Name")
        public String name;
        @Attribute(name = "BFPrice")
        public String price;
        @Attribute(name = "PromoCode")
        public String promoCode;
        @Attribute(name = "Value")
        public String value;
    }

    @Root(strict = false)
    public static class Supplement {
        @Attribute(name = "Name")
        public String name;
        @Attribute(name = "Price")
        public String price;
    }

    @Root(strict = false)
    public static class Compulsory {
        @Attribute(name = "Name")
        public String name;
        @Attribute(name = "Price")
        public String price;
    }

    /**
     * Minimum-stay details of a night; NightPrice marks this element optional, so its field may be
     * null.
     */
    @Root(strict = false)
    public static class MinStay {
        @Attribute(name = "MSDay")
        public String day;
        @Attribute(name = "MSPrice")
        public String price;
        @Attribute(name = "MSRate")
        public String rate;
        @Attribute(name = "MSType")
        public String type;
    }

    /**
     * Only the MINDay attribute is mapped; other attributes of the element are ignored because the
     * class is non-strict.
     */
    @Root(strict = false)
    public static class RatePromotion {
        @Attribute(name = "MINDay")
        public String minDay;
    }

    @Root(strict = false)
    public static class Child {
        @Attribute(name = "Info")
        public String info;
        @Attribute(name = "MaxAge")
        public String maxAge;
        @Attribute(name = "MinAge")
        public String minAge;
    }

    @Root(strict = false)
    public static class EarlyBird {
        @Attribute(name = "EBPrice")
        public String price;
        @Attribute(name = "EBRate")
        public String rate;
        @Attribute(name = "EBType")
        public String type;
    }

    @Root(strict = false)
    public static class Accom {
        @Attribute(name = "Price")
        public String price;
    }

    /**
     * One entry of a room's PriceInfomation list. Every child element is required except MinStay
     * and RatePromotion, whose fields stay null when absent, and the Offset attribute is required
     * too.
     */
    @Root(strict = false)
    public static class NightPrice {
        @Element(name = "Accom")
        public Accom accom;
        @Element(name = "Child")
        public Child child;
        @Element(name = "Commission")
        public Commission commission;
        @Element(name = "Compulsory")
        public Compulsory compulsory;
        @Element(name = "EarlyBird")
        public EarlyBird earlyBird;
        @Element(name = "MinStay", required = false)
        public MinStay minStay;
        @Attribute(name = "Offset")
        public String offset;
        @Element(name = "Promotion")
        public Promotion promotion;
        @Element(name = "RatePromotion", required = false)
        public RatePromotion ratePromotion;
        @Element(name = "Supplement")
        public Supplement supplement;
    }

    /**
     * One room of a category. CommissionPrice, NetPrice and TotalPrice are parsed as doubles, so
     * text that is not a number fails the read, unlike the string prices in the night entries. The
     * child ages are optional attributes and stay null when absent.
     */
    @Root(strict = false)
    public static class SeqRoom {
        @Attribute(name = "AdultNum")
        public String adultNum;
        @Attribute(name = "ChildAge1", required = false)
        public String childAge1;
        @Attribute(name = "ChildAge2", required = false)
        public String childAge2;
        @Element(name = "CommissionPrice")
        public double commissionPrice;
        /**
         * Wrapper element PaxInformation with one GuestName entry per guest, each read as its
         * text.
         */
        @ElementList(name = "PaxInformation", entry = "GuestName")
        public List<String> guests;
        @Element(name = "NetPrice")
        public double netPrice;
        /**
         * Entries sit inside a wrapper whose name must match the element name in the XML exactly,
         * as written in the annotation.
         */
        @ElementList(name = "PriceInfomation", entry = "NightPrice")
        public List<NightPrice> priceInfo;
        @Attribute(name = "RoomType")
        public String roomType;
        @Attribute(name = "SeqNo")
        public String seqNo;
        @Attribute(name = "ServiceNo")
        public String serviceNo;
        @Element(name = "TotalPrice")
        public double totalPrice;
    }

    @Root(strict = false)
    public static class RoomCatg {
        @Attribute(name = "Avail")
        public String avail;
        @Attribute(name = "BFType")
        public String bfType;
        @Attribute(name = "CatgId")
        public String catgId;
        @Attribute(name = "CatgName")
        public String catgName;
        @Attribute(name = "Market")
        public String market;
        /**
         * Rooms sit inside a Room wrapper element, each as a SeqRoom entry.
         */
        @ElementList(name = "Room", entry = "SeqRoom")
        public List<SeqRoom> rooms;
    }

    @Root(strict = false)
    public static class RoomCatgInfo {
        /**
         * Inline list: RoomCatg elements appear directly inside RoomCatgInfo with no wrapper
         * element.
         */
        @ElementList(inline = true, entry = "RoomCatg")
        public List<RoomCatg> roomCatg;
    }

    @Root(strict = false)
    public static class Period {
        @Attribute(name = "FromDt")
        public String from;
        @Attribute(name = "ToDt")
        public String to;
    }

    /**
     * Maps an element such as HotelId whose text is the id and whose HotelName attribute is the
     * name.
     */
    @Root(strict = false)
    public static class Hotel {
        @Text
        public String id;
        @Attribute(name = "HotelName")
        public String name;
    }

    /**
     * One completed booked service. Status, Id, InternalCode and the voucher attributes are
     * required; CanAmend, RequestDes and Message may be missing and then stay null.
     */
    @Root(strict = false)
    public static class HBookId {
        @Attribute(name = "CanAmend", required = false)
        public String canAmend;
        @Element(name = "RequestDes", required = false)
        public String desc;
        @Element(name = "HotelId")
        public Hotel hotel;
        @Attribute(name = "Id")
        public String id;
        @Attribute(name = "InternalCode")
        public String internalCode;
        @Element(name = "Message", required = false)
        public String message;
        @Element(name = "Period")
        public Period period;
        /**
         * Inline list, so repeated RoomCatgInfo elements sit directly inside HBookId.
         */
        @ElementList(inline = true, entry = "RoomCatgInfo")
        public List<RoomCatgInfo> roomCatgs;
        @Attribute(name = "Status")
        public String status;
        @Attribute(name = "VoucherDt")
        public String voucherDate;
        @Attribute(name = "VoucherNo")
        public String voucherNo;
    }

    /**
     * Reservation number element: its text is the number and its five attributes are all required.
     */
    @Root(strict = false)
    public static class ResNo {
        @Attribute(name = "RPCurrency")
        public String currency;
        @Attribute(name = "FinishBook")
        public String finishBook;
        @Attribute(name = "OSRefNo")
        public String osRefNo;
        @Attribute(name = "PaxPassport")
        public String passport;
        @Attribute(name = "Status")
        public String status;
        @Text
        public String value;
    }

    /**
     * Every child is optional, so an error-only reply parses with resNo, service and uncomplete
     * left null, and code reading it must check each for null.
     */
    @Root(strict = false)
    public static class BookHotel {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "ResNo", required = false)
        public ResNo resNo;
        @ElementList(name = "CompleteService", entry = "HBookId", required = false)
        public List<HBookId> service;
        @Element(name = "UnCompleteService", required = false)
        public String uncomplete;
    }

    /**
     * Required: a reply without BookHotel_Response fails the whole read.
     */
    @Element(name = "BookHotel_Response")
    public BookHotel result;
}
