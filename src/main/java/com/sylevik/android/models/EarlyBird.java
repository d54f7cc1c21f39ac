/*
 * Early-bird type and rate, bound by Simple XML from two required attributes.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class EarlyBird {
    @Attribute(name = "EBType")
    public String type;

    @Attribute(name = "EBRate")
    public float rate;
}
