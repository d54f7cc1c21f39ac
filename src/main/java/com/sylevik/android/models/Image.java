/*
 * Image reference; its url field is bound from the required path attribute.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class Image {
    @Attribute(name = "path")
    public String url;
}
