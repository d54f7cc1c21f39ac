package com.sylevik.android.network;

public class Constants {
    public static final String BASE_URL = "https://www.hotel-service.example";
}
