/*
 * Declares an empty model type with no fields or methods of its own.
 */
package com.sylevik.android.models;

public class RoomTypeSearch {
}
