/*
 * Holds the service base URL, which the travflex.url system property can override.
 */
package com.sylevik.android.network;

public class Constants {
    public static final String BASE_URL = System.getProperty("travflex.url", "https://www.hotel-service.example");
}
