/*
 * Child age range and description, bound by Simple XML from three required attributes.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Child {

    @Attribute(name = "MinAge")
    public int minAge;
    @Attribute(name = "MaxAge")
    public int maxAge;
    @Attribute(name = "Desc")
    public String desc;
}
