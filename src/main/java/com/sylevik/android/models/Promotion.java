/*
 * Promotion name, code and value, all required attributes kept as strings, so Value is not parsed
 * as a number.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Promotion {
    @Attribute(name = "Name")
    public String name;

    @Attribute(name = "PromoCode")
    public String promoCode;

    @Attribute(name = "Value")
    public String value;
}
