// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not the real library).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
