// Stand-in for play-services-maps's CameraUpdate: no version before 17 (the last with getMap()) is
// served here, and the map is a renderer fed by a remote service. Only what MapFragment calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
