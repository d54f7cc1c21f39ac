/*
 * Pairs an availability record (HotelInfo) with a descriptive record (HotelDetail). It is a plain
 * holder with no XML annotations, filled through its setters.
 */
package com.sylevik.android.models;

public class Hotel {
    private HotelInfo info;
    private HotelDetail detail;

    public HotelInfo getInfo() {
        return info;
    }

    public void setInfo(HotelInfo info) {
        this.info = info;
    }

    public HotelDetail getDetail() {
        return detail;
    }

    public void setDetail(HotelDetail detail) {
        this.detail = detail;
    }
}
