/*
 * Loads the Montserrat font files from the app's assets by file name. Every call builds a new
 * Typeface and nothing is cached. Bold and regular are .ttf files; light and ultra-light are .otf
 * files.
 */
package com.sylevik.android.common;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFace {

    public static Typeface boldMontserratTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Montserrat-Bold.ttf");
    }

    public static Typeface RegularMontserratTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
    }

    public static Typeface lightMontserratTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Montserrat-Light.otf");
    }

    public static Typeface ultraLightMontserratTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Montserrat-UltraLight.otf");
    }

}
