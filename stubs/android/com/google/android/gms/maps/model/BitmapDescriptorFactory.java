// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory (not the real library).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
