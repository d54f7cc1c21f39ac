/*
 * Describes the XML body of a hotel booking. Its nesting is Service_BookHotel, then BookHotel,
 * then HotelList entries, each holding a RoomCatg. Each RoomCatg holds RoomType entries with adult
 * count, child ages and passenger information. The constructor creates only an empty BookHotel.
 * The caller must fill the public fields and lists before the request is sent.
 */
package com.sylevik.android.network.requests;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_BookHotel")
public class BookHotelRequest extends BaseRequest{

    public @Element(name = "BookHotel")
    BookHotel bookHotel;

    public BookHotelRequest() {
        this.bookHotel = new BookHotel();
    }

    public static class BookHotel {
        @Element(name = "RefRsvnNo")
        public String refRsvnNo;
        @Element(name = "MobileApps")
        public String mobileapps;
        @Element(name = "OSRefNo")
        public String osRefNo;
        @Element(name = "PaxPassport")
        public String paxPassport;
        @Element(name = "TransferMoneyFlag")
        public char transferMoneyFlag;
        @Element(name = "FinishBook")
        public char finishBook;
        @Element(name = "RPCurrency")
        public String currency;
        /**
         * With inline = true, each HotelList is written straight under BookHotel with no wrapper
         * element. Two hotels give two sibling HotelList elements.
         */
        @ElementList(entry = "HotelList", inline = true)
        public List<HotelList> hotels;
    }

    public static class HotelList {
        @Attribute(name = "Seq")
        public int seq;
        @Attribute(name = "InternalCode")
        public String internalCode;
        /**
         * Seq, InternalCode and flagAvail are XML attributes of the HotelList tag, not child
         * elements.
         */
        @Attribute(name = "flagAvail")
        public char flagAvail;
        @Element(name = "RequestDes")
        public String remark;
        @Element(name = "HotelId")
        public String hotelId;
        @Element(name = "RoomCatg")
        public RoomCatg roomCategory;
    }

    public static class RoomCatg {
        @Attribute(name = "CatgId")
        public String catgId;
        @Attribute(name = "CatgName")
        public String catgName;
        @Attribute(name = "checkIn")
        public String checkIn;
        @Attribute(name = "checkOut")
        public String checkOut;
        @Attribute(name = "BFType")
        public String bfType;

        /**
         * Also inline, so RoomType elements sit directly inside RoomCatg, next to its checkIn,
         * checkOut and BFType attributes.
         */
        @ElementList(entry = "RoomType", inline = true)
        public List<RoomType> roomTypes;
    }

    public static class RoomType {
        @Attribute(name = "TypeName")
        public String name;
        @Attribute(name = "Seq")
        public int seq;
        @Attribute(name = "Price")
        public float price;
        @Attribute(name = "RQBedChild")
        public char rqBedChild;
        @Element(name = "AdultNum")
        public int adultNum;
        /**
         * Because required = false, a null childAges leaves out ChildAges entirely. An array such
         * as {5, 8} writes a ChildAges wrapper with two ChildAge entries.
         */
        @ElementArray(entry = "ChildAge", name = "ChildAges", required = false)
        public int[] childAges;
        /**
         * Not inline, so PaxInfo entries are wrapped in a PaxInformation element.
         */
        @ElementList(entry = "PaxInfo", name = "PaxInformation")
        public List<PaxInfo> paxInfo;
    }

    public static class PaxInfo {
        @Attribute(name = "Id")
        public int id;
        @Text
        public String person;
    }
}
