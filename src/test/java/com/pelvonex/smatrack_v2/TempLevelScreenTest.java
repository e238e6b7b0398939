/*
 * Tests of the temperature bar graph opened from a row of a machine's live screen. openGraph
 * reaches the live screen once per test and returns to it for each later row. pickDay first waits
 * for the empty reply the graph gets for today, then chooses a day in the date dialog. bar reads
 * the single value of one data set, so the assertions can check each reading of the day in order.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TempLevelScreenTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * JUnit makes a new test instance for every test method, so this starts null in each test and
     * only the first openGraph call pays for the navigation from login.
     */
    machine_live_det live;

    /**
     * Saved login → home → Concrete Pump → the machine's row (once) → its live temperature row: id 1
     * engine coolant, 2 fuel, 4 hydraulic oil, 5 engine oil temperature.
     */
    temp_level_screen openGraph(String sl, String id) {
        if (live == null) {
            live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", sl);
        } else {
            // The graph is the only screen above the live one, so finishing it lets the next row
            // be tapped on live.
            host.current.finish(); // back to the live screen
        }
        return (temp_level_screen) MachineDetailsTest.tapRow(host, live, id);
    }

    /** Opens the graph, sees today's empty reply, then picks the day. */
    BarChart pickDay(temp_level_screen screen, int year, int month, int day) {
        // The screen asks for today first. That toast is consumed and reset here, so that a later
        // wait for the same "No Data Found" text cannot match this stale one.
        host.waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast())); // none today
        ShadowToast.reset();
        screen.findViewById(R.id.dateValTitle).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a call with month 10 sets October (9).
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked day's request is answered later, so callers still wait for chart data or a
        // toast after this returns.
        host.run(Duration.ofMillis(100));
        return screen.findViewById(R.id.chart_view);
    }

    static float bar(BarChart chart, int i) {
        // Each reading of the day is its own data set holding one entry, so i selects the reading
        // and entry 0 holds its value.
        return ((BarDataSet) chart.getData().getDataSets().get(i)).getEntries().get(0).getY();
    }

    @Test
    public void graphShowsTheReadingsOfThePickedDay() {
        temp_level_screen screen = openGraph("SCP2001", "1");
        // Before any pick, the title shows today in ISO form, the same text
        // LocalDate.now().toString() gives, for example 2025-10-07.
        assertEquals(LocalDate.now().toString(), ((TextView) screen.findViewById(R.id.dateValTitle)).getText().toString());
        BarChart chart = pickDay(screen, 2025, 10, 7);
        host.waitFor(() -> chart.getData() != null);
        assertEquals("SP 1800 - SCP2001 ENGINE COOLANT TEMPERATURE", ((TextView) screen.findViewById(R.id.chartTitle)).getText().toString());
        assertEquals("2025-10-07", ((TextView) screen.findViewById(R.id.dateValTitle)).getText().toString());
        // Four readings on 2025-10-07 give four bars. The formatter labels x position 3, the last
        // bar, with the picked date.
        assertEquals(4, chart.getData().getDataSets().size());
        assertEquals(72.5f, bar(chart, 0), 0f);
        assertEquals(84.0f, bar(chart, 1), 0f);
        assertEquals(88.5f, bar(chart, 2), 0f);
        assertEquals(80.0f, bar(chart, 3), 0f);
        assertEquals("2025-10-07", chart.getXAxis().getValueFormatter().getFormattedValue(3f));
    }

    @Test
    public void eachRowAsksForItsOwnGraph() {
        temp_level_screen hydraulic = openGraph("SCP2001", "4");
        BarChart chart = pickDay(hydraulic, 2025, 10, 7);
        host.waitFor(() -> chart.getData() != null);
        // On the same day the coolant row's first bar is 72.5, while this row (id 4) gives 45.0,
        // so the row id decides which graph is requested.
        assertEquals(45.0f, bar(chart, 0), 0f);

        temp_level_screen engineOil = openGraph("SCP2001", "5");
        BarChart none = pickDay(engineOil, 2025, 10, 7);
        // pickDay already waited for and reset today's toast, so this wait only passes on the
        // reply for the picked day.
        host.waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(none.getData());
    }

    @Test
    public void unknownMachineShowsTheServersError() {
        // No list shows a machine the server doesn't know: the graph is started with the extras row "1" gives.
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        // These extras match what row "1" passes, except that the machine and serial are SCP9999,
        // which the server rejects with "Invalid Machine".
        host.start(new Intent(host.current, temp_level_screen.class).putExtra("pdt_code", "P002").putExtra("whichMachine", "SCP9999")
                .putExtra("sl_no", "SCP9999").putExtra("mac_type", "SP 1800").putExtra("whichGraph", "engine coolant temperature"));
        host.waitFor(() -> "Invalid Machine".equals(ShadowToast.getTextOfLatestToast()));
    }
}
