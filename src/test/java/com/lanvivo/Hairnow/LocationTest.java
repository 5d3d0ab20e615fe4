/*
 * Checks that MenuNew's map tab, opened with coarse location granted, shows one text per salon,
 * holding its name and address on two lines.
 */
package com.lanvivo.Hairnow;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationTabShowsAPinForEachSalon() {
        // The permission is granted on the device's application before launch, so it is already
        // held when the map tab is opened.
        shadowOf(AppHost.device("400000000000001")).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuNew activity = AppHost.launch("400000000000001");
        activity.findViewById(R.id.mLinearLayMap).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Hairnow High Street\n12 High Street, Exampletown EX1 2AB",
                "Hairnow Riverside\n3 Riverside Walk, Exampletown EX4 7CD"), AppHost.texts(AppHost.screen(activity)));
    }
}
