/*
 * Fixed bed types, each with the display label getAsText returns; TWIN gives "Twin".
 */
package com.sylevik.android.features.search.rooms;

public enum BedType {
    SINGLE("Single"), DOUBLE("Double"), TWIN("Twin"), TRIPLE("Triple"), QUAD("Quad");

    private final String text;

    BedType(String text) {
        this.text = text;
    }

    public String getAsText() {
        return text;
    }
}
