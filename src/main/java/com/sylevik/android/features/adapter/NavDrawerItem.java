/*
 * Holds the title and int image value of one side-menu row, set and read through plain getters and
 * setters.
 */
package com.sylevik.android.features.adapter;

public class NavDrawerItem {

    private String title;
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
