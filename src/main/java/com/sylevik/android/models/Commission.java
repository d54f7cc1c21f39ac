/*
 * Commission type and rate, bound by Simple XML from two required attributes.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Commission {
    @Attribute(name = "CommType")
    public String type;

    @Attribute(name = "CommRate")
    public float rate;
}
