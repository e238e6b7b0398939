/*
 * Plays back a rig's depth readings on playback_screen, for one day or for a range of days.
 * openRig reaches home with a saved login, and startRig then opens the screen directly with the
 * product and machine codes as extras. Tests pick dates through the latest DatePickerDialog, press
 * play and pause, and read the status, depth and timestamp text views.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rig's depth playback (playback_screen) for a day or a range of days. */
@RunWith(RobolectricTestRunner.class)
public class RigPlaybackTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home → the playback of a rig, started with the extras it reads. */
    playback_screen openRig(String prod, String sl) {
        TrackingTest.openHome(host);
        return startRig(prod, sl);
    }

    playback_screen startRig(String prod, String sl) {
        Intent intent = new Intent(host.current, playback_screen.class);
        intent.putExtra("pdt_code", prod);
        intent.putExtra("mac_code", sl);
        // host.start returns the launched activity, so the caller gets the screen to drive.
        return (playback_screen) host.start(intent);
    }

    static void pickInLatestDialog(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so a month of 3 is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date-set callback runs before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(playback_screen rig, int id) {
        return ((TextView) rig.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayIsPlayedPausedAndResumed() {
        playback_screen rig = openRig("X001", "XEX3001");
        ((RadioGroup) rig.findViewById(R.id.radioGroup)).check(R.id.per_day);
        // Choosing per day shows the date picker straight away, and the label then shows the
        // picked day at midnight.
        pickInLatestDialog(2024, 3, 5);
        assertEquals("5/3/2024 00:00:00 AM", text(rig, R.id.plot_points));

        rig.findViewById(R.id.play).performClick();
        // Waits until playback reaches the 4.0 m reading before pausing.
        host.waitFor(() -> "4.0 m".equals(text(rig, R.id.cur_depth)));
        rig.findViewById(R.id.pause).performClick();
        assertEquals("Paused", text(rig, R.id.status));
        // While paused, another 600 ms of scheduled work leaves the current depth where it was.
        host.run(Duration.ofMillis(600));
        assertEquals("4.0 m", text(rig, R.id.cur_depth));
        assertEquals("12.5 m", text(rig, R.id.hole_depth));
        assertEquals("5/3/2024 10:00:00", text(rig, R.id.plot_points));

        rig.findViewById(R.id.play).performClick();
        host.waitFor(() -> "Finished".equals(text(rig, R.id.status)));
        // Once finished, the current depth shows the last reading, which matches the hole depth
        // seen earlier.
        assertEquals("12.5 m", text(rig, R.id.cur_depth));
        assertEquals("4.0 m", text(rig, R.id.sig_depth));
        assertEquals("5/3/2024 10:10:00", text(rig, R.id.plot_points));
    }

    @Test
    public void aRangePlaysEveryDayInItAndRefusesMoreThanSevenDays() {
        playback_screen rig = openRig("X001", "XEX3001");
        ((RadioGroup) rig.findViewById(R.id.radioGroup)).check(R.id.per_week);
        // Per week uses separate start and end pickers, each opened from its own layout.
        rig.findViewById(R.id.start_layut).performClick();
        pickInLatestDialog(2024, 3, 5);
        rig.findViewById(R.id.end_layut).performClick();
        pickInLatestDialog(2024, 3, 14);
        // An end date nine days after the start breaks the seven-day limit and raises this toast.
        assertEquals("End date should be within 7 days from the start date", ShadowToast.getTextOfLatestToast());
        rig.findViewById(R.id.end_layut).performClick();
        pickInLatestDialog(2024, 3, 7);
        // The end-date label is day-month-year with dashes and no leading zeros.
        assertEquals("7-3-2024", text(rig, R.id.end_date));

        rig.findViewById(R.id.play).performClick();
        host.waitFor(() -> "Finished".equals(text(rig, R.id.status)));
        assertEquals("18.0 m", text(rig, R.id.hole_depth));
        // The three-day range yields four readings in macData, and the playback runs to the end of
        // them.
        assertEquals(4, rig.macData.size());
    }

    @Test
    public void aDayWithoutReadingsOrAnUnknownRigSaysWhy() {
        playback_screen rig = openRig("X001", "XEX3001");
        ((RadioGroup) rig.findViewById(R.id.radioGroup)).check(R.id.per_day);
        pickInLatestDialog(2024, 3, 6);
        rig.findViewById(R.id.play).performClick();
        // A day without readings ends with No Data in the status view.
        host.waitFor(() -> "No Data".equals(text(rig, R.id.status)));

        playback_screen other = startRig("X001", "NOPE1");
        // An unknown machine code is reported as Invalid Machine when play is pressed, with no
        // date picked.
        other.findViewById(R.id.play).performClick();
        host.waitFor(() -> "Invalid Machine".equals(text(other, R.id.status)));
    }
}
