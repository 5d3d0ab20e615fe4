// Stand-in for play-services-maps's CameraUpdateFactory: no version before 17 (the last with getMap()) is
// served here, and the map is a renderer fed by a remote service. Only what MapFragment calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
