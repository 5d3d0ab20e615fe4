// Stand-in for play-services-maps's MapsInitializer: no version before 17 (the last with getMap()) is
// served here, and the map is a renderer fed by a remote service. Only what MapFragment calls.
// There is no maps library to set up; it answers success (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
