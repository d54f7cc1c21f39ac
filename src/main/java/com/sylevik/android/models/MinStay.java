/*
 * Minimum-stay terms: a type, a day count and a rate, all required attributes; the day count is
 * read as a float.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class MinStay {
    @Attribute(name = "MSType")
    public String type;

    @Attribute(name = "MSDay")
    public float day;

    @Attribute(name = "MSRate")
    public float rate;
}
