/*
 * Plain name-and-code holder; unlike the other models, it carries no XML binding annotations.
 */
package com.sylevik.android.models;

public class Country {

    public String name;
    public String code;
}
