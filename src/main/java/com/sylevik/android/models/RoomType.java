/*
 * One room type, with its room count, total and average nightly prices, gross, commission and net
 * amounts, and an inline list of Rate entries. Every attribute and the list are required, so a
 * missing one fails the read. Simple XML binds the public fields directly, and the accessors
 * mirror them without conversion.
 */
package com.sylevik.android.models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class RoomType {
    @Attribute(name = "TypeName")
    public String type;

    @Attribute(name = "NumRooms")
    public int numRooms;
    @Attribute(name = "TotalPrice")
    public float totalPrice;
    /**
     * This attribute name starts with lowercase avr, unlike its neighbours, and must match the
     * source exactly.
     */
    @Attribute(name = "avrNightPrice")
    public float avrNightPrice;

    /**
     * Gross, commission and net amounts are stored as given; no relationship between them is
     * computed or checked here.
     */
    @Attribute(name = "RTGrossPrice")
    public float rtGrossPrice;
    @Attribute(name = "RTCommPrice")
    public float rtCommPrice;
    @Attribute(name = "RTNetPrice")
    public float rtNetPrice;

    /**
     * Inline means each Rate element sits directly under the room type, with no wrapper element.
     */
    @ElementList(entry = "Rate", inline = true)
    public List<Rate> rates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumRooms() {
        return numRooms;
    }

    public void setNumRooms(int numRooms) {
        this.numRooms = numRooms;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getAvrNightPrice() {
        return avrNightPrice;
    }

    public void setAvrNightPrice(float avrNightPrice) {
        this.avrNightPrice = avrNightPrice;
    }

    public float getRtGrossPrice() {
        return rtGrossPrice;
    }

    public void setRtGrossPrice(float rtGrossPrice) {
        this.rtGrossPrice = rtGrossPrice;
    }

    public float getRtCommPrice() {
        return rtCommPrice;
    }

    public void setRtCommPrice(float rtCommPrice) {
        this.rtCommPrice = rtCommPrice;
    }

    public float getRtNetPrice() {
        return rtNetPrice;
    }

    public void setRtNetPrice(float rtNetPrice) {
        this.rtNetPrice = rtNetPrice;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }
}
