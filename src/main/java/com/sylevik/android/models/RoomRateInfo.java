/*
 * Conditions attached to a rate. Six child elements are required and a missing one fails the read;
 * only Commission may be absent, which leaves the field null.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Element;

public class RoomRateInfo {
    @Element(name = "Promotion")
    public Promotion promotion;

    /**
     * The element name uses a lowercase s, and it must match the source exactly.
     */
    @Element(name = "Minstay")
    public MinStay minStay;

    @Element(name = "Supplement")
    public Supplement supplement;

    @Element(name = "Compulsory")
    public Compulsory compulsory;

    @Element(name = "EarlyBird")
    public EarlyBird earlyBird;

    @Element(name = "Child")
    public Child child;

    @Element(name = "Commission", required = false)
    public Commission commission;
}
