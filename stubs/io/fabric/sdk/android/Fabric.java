package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the SDK host of the Twitter sign-in service, which is not rebuilt here:
 * starting it with its kits does nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
