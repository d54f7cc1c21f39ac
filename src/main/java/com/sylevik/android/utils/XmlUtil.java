/*
 * Reads two compiled XML resources with a pull parser: meals become a map from key to display
 * text, and countries become a list of code and name pairs. Each method walks the events until the
 * end of the document, prints any parse or I/O error, returns what was gathered so far, and closes
 * the parser after the loop.
 */
package com.sylevik.android.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.sylevik.android.R;
import com.sylevik.android.models.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtil {
    public static Map<String, String> getMeals(Context context) {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser xpp = context.getResources().getXml(R.xml.meals);
        try {
            // Moves past the start-of-document event so the loop begins at the first real event.
            xpp.next();
            int eventType = xpp.getEventType();
            String key = null;
            String value = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    // The key comes from a start tag's key attribute and is paired with the next
                    // text event after it.
                    key = xpp.getAttributeValue(null, "key");
                } else if(eventType == XmlPullParser.TEXT) {
                    value = xpp.getText();
                }
                // The entry is stored only once both halves are present, and both are then reset
                // so the next tag starts fresh.
                if (key != null && value != null) {
                    result.put(key, value);
                    key = null;
                    value = null;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        xpp.close();
        return result;
    }

    public static List<Country> getCountries(Context context) {
        List<Country> result = new ArrayList<>();
        XmlResourceParser xpp = context.getResources().getXml(R.xml.countries);
        try {
            xpp.next();
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    // Only <country> tags make entries; other start tags are skipped, and missing
                    // attributes leave code or name null.
                    if (xpp.getName().equals("country")) {
                        Country country = new Country();
                        country.code = xpp.getAttributeValue(null, "countryCode");
                        country.name = xpp.getAttributeValue(null, "countryName");
                        result.add(country);
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        xpp.close();
        return result;
    }
}
