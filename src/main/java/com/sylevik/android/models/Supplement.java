/*
 * Supplement name, bound by Simple XML from the required Name attribute.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Supplement {
    @Attribute(name = "Name")
    public String name;
}
