// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds (not the real library):
// the app gathers points but never builds the bounds, so the builder keeps nothing.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder include(LatLng point) {
            return this;
        }
    }
}
