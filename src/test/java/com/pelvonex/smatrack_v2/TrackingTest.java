/*
 * Tests of the live-location screen reached from a machine's location card, and of the route
 * playback opened from it. openTrack logs in with skyline's saved credentials, opens SCP2001's
 * live screen and waits for the map marker. openPlayback continues to the playback screen. pick
 * and plot set the dates and the plotting mode the way a user would, and positions are compared
 * within 1e-6 degrees.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Tracking a machine from its live screen, and the route playback opened from there. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login of skyline (C001) → home. */
    static machine_choice openHome(AppHost host) {
        // This follows the same path as the splash tests' saved-login case: run past the splash
        // delay, wait until home is current, then return it.
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        return (machine_choice) host.current;
    }

    /** Saved login → home → Concrete Pump → SCP2001's row → its live screen's location card. */
    fmb_920_track openTrack() {
        MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", "SCP2001").findViewById(R.id.locateCard).performClick();
        fmb_920_track track = (fmb_920_track) host.follow();
        // The marker only exists once the location reply has arrived, so reading its position
        // before this wait would fail.
        host.waitFor(() -> track.marker != null);
        return track;
    }

    fmb_920_playback openPlayback() {
        fmb_920_track track = openTrack();
        track.findViewById(R.id.playback_btn).performClick();
        fmb_920_playback playback = (fmb_920_playback) host.follow();
        host.run(Duration.ofMillis(100));
        return playback;
    }

    /** Picks a date in the playback's date dialog; which is start_date or end_date. */
    void pick(fmb_920_playback playback, int which, int year, int month, int day) {
        playback.findViewById(which).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is one-based here and converted to DatePicker's zero-based month, so
        // 3 sets March.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the dialog's result reach the screen before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * mode is the id of a radio button in radioGroup, such as R.id.per_day or R.id.per_week.
     */
    void plot(fmb_920_playback playback, int mode) {
        ((RadioGroup) playback.findViewById(R.id.radioGroup)).check(mode);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    @Test
    public void locationCardTracksTheMachineAndOpensItsPlayback() {
        fmb_920_track track = openTrack();
        // The machine is shown at 18.5590, 73.7868 with a marker hue of 120, which is green on the
        // Maps hue scale, and the camera is centred on the same point.
        assertAt(18.5590, 73.7868, track.marker.getPosition());
        assertEquals(120f, track.marker.getIcon().getHue(), 0f);
        assertEquals("Status: ON", text(track, R.id.status_text));
        assertAt(18.5590, 73.7868, track.mMap.getCameraTarget());

        track.findViewById(R.id.playback_btn).performClick();
        fmb_920_playback playback = (fmb_920_playback) host.follow();
        // The playback screen gets product P002 and machine SCP2001 from the tracking screen that
        // opened it.
        assertEquals("P002", playback.prod);
        assertEquals("SCP2001", playback.mac);
    }

    @Test
    public void routeOfADayIsDrawnAndPlayed() {
        fmb_920_playback playback = openPlayback();
        plot(playback, R.id.per_day);
        pick(playback, R.id.start_date, 2024, 3, 5);
        playback.findViewById(R.id.plot_points).performClick();
        // The start button is enabled once the route has been plotted, so the test waits on it
        // rather than on the map.
        host.waitFor(() -> playback.start_playback.isEnabled());

        GoogleMap map = fmb_920_playback.mMap;
        // The day has a 4-point route. The first marker sits at its start with hue 120 (green),
        // and the second at 18.5800, 73.8100 with hue 0 (red).
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        assertAt(18.5590, 73.7868, map.getMarkers().get(0).getPosition());
        assertEquals(120f, map.getMarkers().get(0).getIcon().getHue(), 0f);
        assertAt(18.5800, 73.8100, map.getMarkers().get(1).getPosition());
        assertEquals(0f, map.getMarkers().get(1).getIcon().getHue(), 0f);

        playback.start_playback.performClick();
        assertEquals("PLAYING", text(playback, R.id.status_text));
        host.run(Duration.ofMillis(150));
        playback.stop_playback.performClick();
        assertEquals("PAUSED", text(playback, R.id.status_text));
        // After a pause, 500 ms more of clock leaves the step index i where it was, so playback
        // has stopped advancing.
        int paused = playback.i;
        host.run(Duration.ofMillis(500));
        assertEquals(paused, playback.i);

        playback.speed_card.performClick();
        // One tap on the speed card shows "2x" and sets speed_value to 50.
        assertEquals("2x", text(playback, R.id.speed_text));
        assertEquals(50, playback.speed_value);
        playback.start_playback.performClick();
        // When resumed, playback runs to the last point. The marker, time and trip distance then
        // show the end of the route, with the time in dd/MM/yyyy HH:mm:ss form.
        host.waitFor(() -> "PLAYBACK ENDED".equals(text(playback, R.id.status_text)));
        assertAt(18.5800, 73.8100, playback.marker.getPosition());
        assertEquals("05/03/2024 09:10:00", text(playback, R.id.time_viewer));
        assertEquals("3.25 Km", text(playback, R.id.trip_viewer));
    }

    @Test
    public void todayWithoutARouteSaysSo() {
        fmb_920_playback playback = openPlayback();
        // Without a picked date the request is for today, which has no route, so start stays
        // disabled and no polyline is drawn.
        playback.findViewById(R.id.plot_points).performClick();
        host.waitFor(() -> "No data for the mentioned date".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(playback.start_playback.isEnabled());
        assertTrue(fmb_920_playback.mMap.getPolylines().isEmpty());
    }

    @Test
    public void aRangeJoinsItsDaysUpToSeven() {
        fmb_920_playback playback = openPlayback();
        plot(playback, R.id.per_week);
        pick(playback, R.id.start_date, 2024, 3, 5);
        pick(playback, R.id.end_date, 2024, 3, 12);
        playback.findViewById(R.id.plot_points).performClick();
        // 5 to 12 March counts eight days including both ends, so the range is refused with a
        // toast right after the click, before anything is requested.
        assertEquals("Enter Values for only 7 days", ShadowToast.getTextOfLatestToast());

        pick(playback, R.id.end_date, 2024, 3, 6);
        playback.findViewById(R.id.plot_points).performClick();
        host.waitFor(() -> playback.start_playback.isEnabled());
        // 5 to 6 March together give a single polyline of 6 points, and the second marker lands at
        // 18.5590, 73.7868.
        assertEquals(6, fmb_920_playback.mMap.getPolylines().get(0).getPoints().size());
        assertAt(18.5590, 73.7868, fmb_920_playback.mMap.getMarkers().get(1).getPosition());
    }
}
