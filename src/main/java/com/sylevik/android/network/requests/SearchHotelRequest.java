/*
 * Builds the XML body for a hotel search, which Simple XML writes under a Service_SearchHotel root
 * with one SearchHotel_Request element. The constructor is private, so requests come only from the
 * Builder. The Builder fills one SearchHotel through chained setters, and build() wraps that same
 * instance, so setters called after build() also change requests already built. setPeriod turns
 * epoch-millisecond times into yyyy-MM-dd dates. setRooms turns each RoomModel into a RoomInfo
 * whose room type and child-bed flag depend on the adult count, the child count and the child
 * ages.
 */
package com.sylevik.android.network.requests;

import android.annotation.SuppressLint;

import com.sylevik.android.features.search.rooms.BedType;
import com.sylevik.android.features.search.rooms.RoomModel;
import com.sylevik.android.models.RoomTypeSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_SearchHotel")
public class SearchHotelRequest extends BaseRequest {
    RoomTypeSearch roomTypeSearch;
    public String bedType = null;
    @Element(name = "SearchHotel_Request")
    public SearchHotel searchHotel;

    private SearchHotelRequest(SearchHotel searchHotel) {
        this.searchHotel = searchHotel;
    }


    /**
     * Serialized as an AdultNum element whose text is the adult count, with RoomType and
     * RQBedChild attributes.
     */
    private static class AdultNum {

        @Attribute(name = "RoomType")
        public String roomType;

        @Text
        public int adultCount;

        @Attribute(name = "RQBedChild")
        public String requestBedChild;
    }

    /**
     * childAges is optional: when null, no ChildAges element is written; otherwise each age
     * becomes a ChildAge entry inside ChildAges.
     */
    private static class RoomInfo {
        @Element(name = "AdultNum")
        public AdultNum adultNum;

        @ElementArray(entry = "ChildAge", name = "ChildAges", required = false)
        public int[] childAges;

    }

    /**
     * Attribute names come from the field names, checkIn and checkOut, and hold the yyyy-MM-dd
     * strings built in setPeriod.
     */
    private static class Period {
        @Attribute
        public String checkIn;
        @Attribute
        public String checkOut;

    }

    private static class HotelId {
        @Attribute(name = "InternalCode")
        public String internalCode;

    }

    private static class SearchHotel {
        @Element(name = "ServiceCode")
        public String servicecode;
        @Element(name = "RPCurrency")
        public String currency;
        @Element(name = "PaxPassport")
        public String paxPassport;
        @Element(name = "Period")
        public Period period;
        @Element(name = "DestCountry")
        public String destCountry;
        @Element(name = "DestCity")
        public String destCity;
        @Element(name = "HotelId")
        public String hotelId;
        /**
         * Inline, so each RoomInfo element sits directly inside SearchHotel_Request with no
         * wrapper element.
         */
        @ElementList(entry = "RoomInfo", inline = true)
        List<RoomInfo> rooms;

        /**
         * The only optional field here, so flagAvail is left out of the XML unless
         * setAvailableFlag is called.
         */
        @Element(name = "flagAvail", required = false)
        public String flagAvail;

        public SearchHotel() {
        }


    }

    public static class Builder {
        SearchHotel request;

        /**
         * Each Builder starts from its own empty SearchHotel; setters can then be called in any
         * order before build().
         */
        public Builder() {
            request = new SearchHotel();
        }

        public Builder setCurrency(String currency) {
            request.currency = currency;
            return this;
        }

        public Builder setPassport(String passport) {
            request.paxPassport = passport;
            return this;
        }

        public Builder setDestination(String country, String city) {
            request.destCountry = country;
            request.destCity = city;
            return this;
        }

        public Builder setHotelId(String hotelId) {
            request.hotelId = hotelId;
            return this;
        }

        public Builder setServiceCode(String serviceCode) {
            request.servicecode = serviceCode;
            return this;
        }


        /**
         * The format uses the device's default time zone, so a time just before midnight UTC can
         * format as the next day on a device east of UTC.
         */
        @SuppressLint("SimpleDateFormat")
        public Builder setPeriod(long checkInTime, long checkOutTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            request.period = new Period();
            request.period.checkIn = sdf.format(new Date(checkInTime));
            request.period.checkOut = sdf.format(new Date(checkOutTime));
            return this;
        }

        /**
         * Replaces any room list set earlier and adds one RoomInfo per RoomModel, in list order;
         * an empty list gives no RoomInfo elements at all.
         */
        public Builder setRooms(List<RoomModel> rooms) {
            request.rooms = new ArrayList<>();

            for (RoomModel room : rooms) {
                RoomInfo roomInfo = new RoomInfo();

                // These locals pick the branch; both child ages are read even when fewer children
                // are present, and the age checks below use them as they are.
                int adult = room.getAdultCount();
                int child = room.getChildCount();
                int childAge1 = room.getChildAge1();
                int childAge2 = room.getChildAge2();

                // One adult always gets a Single room with no child bed, whatever bed type the
                // RoomModel holds.
                if (adult == 1) {


                    roomInfo.adultNum = new AdultNum();
                    roomInfo.adultNum.adultCount = room.getAdultCount();
                    // One child gives a one-entry age array and two children give two entries; any
                    // other count leaves childAges null, so ChildAges is left out.
                    if (room.getChildCount() == 1) {
                        roomInfo.childAges = new int[]{room.getChildAge1()};
                    } else if (room.getChildCount() == 2) {
                        roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                    }
                    roomInfo.adultNum.roomType = "Single";
                    roomInfo.adultNum.requestBedChild = "N";

                } else if (adult == 2) {
                    // Two adults and one child take the room type from the bed type, and ask for a
                    // child bed only when that bed type is TRIPLE.
                    if (child == 1) {


                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        roomInfo.adultNum.roomType = room.getBedType().getAsText();
                        if (room.getAdultCount() > 0 && room.getBedType() == BedType.TRIPLE) {
                            roomInfo.adultNum.requestBedChild = "Y";
                        } else {
                            roomInfo.adultNum.requestBedChild = "N";
                        }
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }
                    } else if (child == 2) {

                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }
                        // With two children, a Triple room with a child bed is forced when at
                        // least one child is older than 2: ages 1 and 5 match the first test, ages
                        // 4 and 7 the second, while ages 1 and 2 fall through to the bed-type
                        // case.
                        if (childAge1 <= 2 && childAge2 > 2 || childAge1 > 2 && childAge2 <= 2) {
                            roomInfo.adultNum.roomType = "Triple";

                            roomInfo.adultNum.requestBedChild = "Y";
                        } else if (childAge1 > 2 && childAge2 > 2) {
                            roomInfo.adultNum.roomType = "Triple";

                            roomInfo.adultNum.requestBedChild = "Y";
                        } else {
                            roomInfo.adultNum.roomType = room.getBedType().getAsText();
                            // The child count is 2 on this path, so only the TRIPLE bed type
                            // decides the flag.
                            if (room.getChildCount() > 0 && room.getBedType() == BedType.TRIPLE) {
                                roomInfo.adultNum.requestBedChild = "Y";
                            } else {
                                roomInfo.adultNum.requestBedChild = "N";
                            }
                        }
                    } else {


                        // Two adults with zero children, or with more than two, follow the
                        // bed-type rule, with TRIPLE giving a child bed.
                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        roomInfo.adultNum.roomType = room.getBedType().getAsText();
                        if (room.getAdultCount() > 0 && room.getBedType() == BedType.TRIPLE) {
                            roomInfo.adultNum.requestBedChild = "Y";
                        } else {
                            roomInfo.adultNum.requestBedChild = "N";
                        }
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }
                    }

                } else if (adult == 3) {
                    // Three adults and one child always get a Triple room with no child bed.
                    if (child == 1) {


                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }
                        roomInfo.adultNum.roomType = "Triple";
                        roomInfo.adultNum.requestBedChild = "N";


                    } else if (child == 2) {
                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        // Three adults and two children take the room type from the bed type, and
                        // every age path below sets RQBedChild to N.
                        roomInfo.adultNum.roomType = room.getBedType().getAsText();
                        if (childAge1 > 2 && childAge2 > 2) {
                            roomInfo.adultNum.requestBedChild = "N";
                        } else if (childAge1 > 11 && childAge2 > 11) {
                            roomInfo.adultNum.requestBedChild = "N";
                        } else {
                            roomInfo.adultNum.requestBedChild = "N";
                        }
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }

                    } else {


                        // Three adults with zero children, or with more than two, are sent as
                        // Triple with no child bed.
                        roomInfo.adultNum = new AdultNum();
                        roomInfo.adultNum.adultCount = room.getAdultCount();
                        if (room.getChildCount() == 1) {
                            roomInfo.childAges = new int[]{room.getChildAge1()};
                        } else if (room.getChildCount() == 2) {
                            roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                        }
                        roomInfo.adultNum.roomType = "Triple";
                        roomInfo.adultNum.requestBedChild = "N";
                    }

                } else {

                    // Any other adult count, such as 0 or 4, uses the bed-type rule; with 0 adults
                    // the flag stays N even for TRIPLE, because the count check fails.
                    roomInfo.adultNum = new AdultNum();
                    roomInfo.adultNum.adultCount = room.getAdultCount();
                    roomInfo.adultNum.roomType = room.getBedType().getAsText();
                    if (room.getAdultCount() > 0 && room.getBedType() == BedType.TRIPLE) {
                        roomInfo.adultNum.requestBedChild = "Y";
                    } else {
                        roomInfo.adultNum.requestBedChild = "N";
                    }
                    if (room.getChildCount() == 1) {
                        roomInfo.childAges = new int[]{room.getChildAge1()};
                    } else if (room.getChildCount() == 2) {
                        roomInfo.childAges = new int[]{room.getChildAge1(), room.getChildAge2()};
                    }
                }

                request.rooms.add(roomInfo);
            }
            return this;
        }


        public Builder setAvailableFlag(boolean flag) {
            // The service takes Y or N for this flag rather than a boolean.
            request.flagAvail = flag ? "Y" : "N";
            return this;
        }

        /**
         * Wraps the Builder's own SearchHotel instance without copying it.
         */
        public SearchHotelRequest build() {
            return new SearchHotelRequest(request);
        }

    }

}
