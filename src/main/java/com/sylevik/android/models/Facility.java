/*
 * Facility name, bound from a lowercase name attribute that must be present.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Facility {
    @Attribute(name = "name")
    public String name;
}
