/*
 * Simple XML mapping of one room category: Code, Name, BFType and Price come from attributes, and
 * the RoomType children fill a list.
 */
package com.sylevik.android.models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip attributes and elements not mapped here instead of failing.
 */
@Root(strict = false)
public class RoomCategory {
    @Attribute(name = "Code")
    public String code;
    @Attribute(name = "Name")
    public String name;
    @Attribute(name = "BFType")
    public String bfType;
    @Attribute(name = "Price")
    public float price;

    /**
     * inline = true means the RoomType elements sit directly inside this element, with no wrapping
     * list element.
     */
    @ElementList(entry = "RoomType", inline = true)
    public List<RoomType> roomType;

    public String getName() {
        return name;
    }

    public String getBfType() {
        return bfType;
    }

    public List<RoomType> getRoomType() {
        return roomType;
    }
}
