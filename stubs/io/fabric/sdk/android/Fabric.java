// Stand-in for Fabric, which no package served here provides: it starts kits and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName() + "; nothing is reported");
        }
        return new Fabric();
    }
}
