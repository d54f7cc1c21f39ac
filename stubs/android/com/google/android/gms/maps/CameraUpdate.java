// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not the real library).
package com.google.android.gms.maps;

public class CameraUpdate {
}
