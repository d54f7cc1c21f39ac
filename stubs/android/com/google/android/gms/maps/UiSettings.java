// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (not the real library).
package com.google.android.gms.maps;

public class UiSettings {

    // The stand-in map has no gestures: its marker rows stay clickable
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
