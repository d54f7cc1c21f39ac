/*
 * Holds one required Name attribute; if it is missing, the Simple XML read fails.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Compulsory {
    @Attribute(name = "Name")
    public String name;
}
