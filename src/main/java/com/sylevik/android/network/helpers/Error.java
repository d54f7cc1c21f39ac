/*
 * Maps an XML Error element, exposing its ErrorDescription child as a string.
 */
package com.sylevik.android.network.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Error")
public class Error {
    @Element(name = "ErrorDescription")
    public String errorDescription;
}
