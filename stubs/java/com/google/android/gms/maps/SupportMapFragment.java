// Stand-in for play-services-maps's SupportMapFragment: no version before 17 (the last with getMap()) is
// served here, and the map is a renderer fed by a remote service. Only what MapFragment calls.
// Its view shows the markers added to its map as plain rows (title and snippet).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);
    private LinearLayout rows;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * Never null here. The library's getMap gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        showMarkers();
        return rows;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rows = null;
    }

    void showMarkers() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        for (Marker marker : map.markers) {
            TextView row = new TextView(getActivity());
            row.setText(marker.getTitle() + "\n" + marker.getSnippet());
            rows.addView(row);
        }
    }
}
