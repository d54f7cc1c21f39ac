/*
 * One rate entry of a room type. It takes a night price and an offset from required attributes,
 * plus required RoomRate and RoomRateInfo child elements. Simple XML binds the public fields
 * directly, and the accessors simply mirror them.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Rate {
    @Attribute(name = "NightPrice")
    public float nightPrice;
    @Attribute(name = "offSet")
    public int offset;

    @Element(name = "RoomRate")
    public RoomRate roomRate;

    /**
     * Both child elements are required, so a Rate lacking either one fails the whole read.
     */
    @Element(name = "RoomRateInfo")
    public RoomRateInfo roomRateInfo;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getNightPrice() {
        return nightPrice;
    }

    public void setNightPrice(float nightPrice) {
        this.nightPrice = nightPrice;
    }

    public RoomRate getRoomRate() {
        return roomRate;
    }

    public void setRoomRate(RoomRate roomRate) {
        this.roomRate = roomRate;
    }

    public RoomRateInfo getRoomRateInfo() {
        return roomRateInfo;
    }

    public void setRoomRateInfo(RoomRateInfo roomRateInfo) {
        this.roomRateInfo = roomRateInfo;
    }
}
