/*
 * Wraps the RoomSeq entries of one rate; each RoomSeq element directly under RoomRate becomes one
 * list item.
 */
package com.sylevik.android.models;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class RoomRate {
    @ElementList(entry = "RoomSeq", inline = true)
    public List<RoomSeq> roomSeqs;

    public List<RoomSeq> getRoomSeqs() {
        return roomSeqs;
    }

    public void setRoomSeqs(List<RoomSeq> roomSeqs) {
        this.roomSeqs = roomSeqs;
    }
}
