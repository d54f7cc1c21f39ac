/*
 * Immutable value holding a country and a city, each as a name plus a code, set once in the
 * constructor and read through getters. It defines no equals or hashCode, so two destinations with
 * the same fields compare unequal.
 */
package com.sylevik.android.models;

public class Destination {

    private final String country;
    private final String countryCode;
    private final String city;
    private final String cityCode;

    public Destination(String country, String countryCode, String city, String cityCode) {
        this.country = country;
        this.countryCode = countryCode;
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
