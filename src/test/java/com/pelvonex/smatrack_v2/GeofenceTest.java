/*
 * Checks the geofence screen by starting it directly with the extras it reads, then reading
 * markers and circles off the GoogleMap it receives. startFence clears the map field, starts the
 * screen and waits both for the map callback and for the progress dialog pd to close, so
 * assertions see the loaded fence. Tests call startFence a second time to confirm that a fence
 * they saved comes back on the next load.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The geofence screen (MapsActivityCurrentPlace): the machine's position and its fence. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * Set by the map callback in startFence and null until the latest screen's map is ready.
     */
    GoogleMap map;

    /** Saved login → home → the geofence screen of a machine, started with the extras it reads. */
    MapsActivityCurrentPlace openFence(String sl, String type) {
        TrackingTest.openHome(host);
        return startFence(sl, type);
    }

    /** Starts the screen again from the one in front, as the next load. */
    MapsActivityCurrentPlace startFence(String sl, String type) {
        // Cleared so waitFor cannot pass on the map of a screen started earlier.
        map = null;
        Intent intent = new Intent(host.current, MapsActivityCurrentPlace.class);
        intent.putExtra("whichApp", "iot");
        intent.putExtra("imei", "");
        intent.putExtra("mac_type", type);
        intent.putExtra("sl_no", sl);
        MapsActivityCurrentPlace fence = (MapsActivityCurrentPlace) host.start(intent);
        ((SupportMapFragment) fence.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Both conditions are needed: the map can be ready before the fence data has loaded and pd
        // has closed.
        host.waitFor(() -> map != null && !fence.pd.isShowing());
        return fence;
    }

    static String text(MapsActivityCurrentPlace fence, int id) {
        return ((TextView) fence.findViewById(id)).getText().toString();
    }

    Circle fenceCircle() {
        // Exactly one circle is expected; a second one would mean a fence was drawn twice.
        assertEquals(1, map.getCircles().size());
        return map.getCircles().get(0);
    }

    @Test
    public void showsTheMachineAndItsFenceAndEditsTheRadius() {
        MapsActivityCurrentPlace fence = openFence("XEX3001", "XE215C");
        TrackingTest.assertAt(18.7357, 73.6756, map.getMarkers().get(0).getPosition());
        assertEquals(120f, map.getMarkers().get(0).getIcon().getHue(), 0f);
        TrackingTest.assertAt(18.7400, 73.6800, fenceCircle().getCenter());
        assertEquals(500, fenceCircle().getRadius(), 0);
        assertEquals("500", text(fence, R.id.edit_geo_radius));

        // Item 0 of the popup opens the card for editing the fence.
        fence.listPopupWindow.show();
        fence.listPopupWindow.performItemClick(0);
        assertEquals(View.VISIBLE, fence.findViewById(R.id.edit_geo_locat_card).getVisibility());
        // The plus button raises the radius by one, from 500 to 501.
        fence.findViewById(R.id.edit_plus).performClick();
        assertEquals("501", text(fence, R.id.edit_geo_radius));
        fence.findViewById(R.id.edit_set_locat).performClick();
        host.waitFor(() -> "Success!".equals(ShadowToast.getTextOfLatestToast()));

        // Loading again reads the saved fence: the center stays and the radius is now 501.
        startFence("XEX3001", "XE215C");
        TrackingTest.assertAt(18.7400, 73.6800, fenceCircle().getCenter());
        assertEquals(501, fenceCircle().getRadius(), 0);
    }

    @Test
    public void aNewFenceIsSetAroundAPumpWhoseTypeHoldsASpace() {
        // The pump's type holds a space, and the machine is still found and placed.
        MapsActivityCurrentPlace fence = openFence("SCP2001", "SP 1800");
        TrackingTest.assertAt(18.5590, 73.7868, map.getMarkers().get(0).getPosition());
        // This machine has no fence yet, so no circle is drawn.
        assertTrue(map.getCircles().isEmpty());
        ((TextView) fence.findViewById(R.id.geo_radius)).setText("200");
        fence.findViewById(R.id.set_locat).performClick();
        // Waits until the edit field shows the new radius and loading has finished, so the fence
        // is saved before the reload.
        host.waitFor(() -> "200".equals(text(fence, R.id.edit_geo_radius)) && !fence.pd.isShowing());

        startFence("SCP2001", "SP 1800");
        TrackingTest.assertAt(18.5590, 73.7868, fenceCircle().getCenter());
        assertEquals(200, fenceCircle().getRadius(), 0);
    }

    @Test
    public void anUnknownMachineShowsNothing() {
        openFence("NOPE1", "XE215C");
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCircles().isEmpty());
    }
}
