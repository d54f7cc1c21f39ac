// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not the real library): starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
