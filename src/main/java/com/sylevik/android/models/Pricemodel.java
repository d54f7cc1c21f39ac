/*
 * Mutable holder with only the default constructor and a getter and setter per field, so every
 * field starts null, or 0 for pos, until set. Price is kept as text, and no setter checks or
 * converts its value.
 */
package com.sylevik.android.models;

public class Pricemodel {

    private String type;
    private String price;
    private String bedtypeValue;
    private String room_type;
    private int pos;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBedtypeValue() {
        return bedtypeValue;
    }

    public void setBedtypeValue(String bedtypeValue) {
        this.bedtypeValue = bedtypeValue;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
