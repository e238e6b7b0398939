/*
 * Robolectric tests that walk the fuel screens the way a user would: a saved login reaches the
 * home screen, the machine lists lead to the fuel dashboard, and its tiles open the consumption
 * list, the refill chart and the fuel trend chart. The on/off timeline and the report table are
 * started directly from the home screen with the extras they read. Every check reads what a screen
 * shows: text views, list rows, chart entries, toasts and files written under the public Downloads
 * folder. All helpers share the one AppHost rule; they start screens through it and wait on it
 * until a condition holds before reading.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class FuelDashboardTest {
    /**
     * One AppHost per test; screens started with host.start and screens reached by taps share its
     * current activity.
     */
    @Rule
    public AppHost host = new AppHost();

    void openHome() {
        // A saved customer login is put in place before launching, so the launch goes past
        // sign-in; after 2100 ms on the host it waits for the home screen, machine_choice.
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
    }

    /** Saved login → home → Concrete Pump → the machine's row → its live row "14" (Fuel Level): the dashboard, loaded. */
    fuel_dashboard loadedDashboard(String sl) {
        // The serial picks the data: in these tests SCP2001 has a 48% tank and SCP2002 a 12% tank.
        machine_live_det live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", sl);
        fuel_dashboard dashboard = (fuel_dashboard) MachineDetailsTest.tapRow(host, live, "14");
        // A non-empty refill-hours text is the readiness signal; reading other fields before it
        // fills would find empty text.
        host.waitFor(() -> text(dashboard, R.id.refil).length() > 0);
        return dashboard;
    }

    /** Taps a dashboard tile and returns the screen it opens. */
    Activity tap(fuel_dashboard dashboard, int tile) {
        // The new screen may appear later, so it waits until the followed activity is no longer
        // the dashboard; host.current is then the new screen.
        dashboard.findViewById(tile).performClick();
        host.waitFor(() -> host.follow() != dashboard);
        return host.current;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen lacks it.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a date in the date dialog in front and confirms it. */
    void pickDate(int year, int month, int day) {
        // The tap that opens the picker may post its work, so it waits until a DatePickerDialog is
        // the latest dialog.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so callers pass calendar months: pickDate(2025, 10,
        // 1) sets October 1st.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming fires the screen's date listener; the 100 ms run lets work posted by it go
        // ahead before the caller waits on results.
        host.run(Duration.ofMillis(100));
    }

    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // RecyclerView creates row views only during layout, so it is measured and laid out at
        // 1080×4000 px; rows beyond that height would be missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "date consumption hours rate;". The rate is consumption over run
            // hours to two places: 42.0 / 8.0 = 5.25, and a 0.0 / 0.0 day shows 0.00.
            rows.append(((TextView) row.findViewById(R.id.dateText)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.consText)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.runText)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.calcText)).getText()).append(';');
        }
        return rows.toString();
    }

    /**
     * Returns the entries of the chart's first data set, with E set by the caller's target type
     * (BarEntry for stacked bars, Entry for lines). Callers first wait for getData() to be
     * non-null, since a chart without data would throw here.
     */
    static <E extends Entry> java.util.List<E> entries(BarLineChartBase<?> chart) {
        @SuppressWarnings("unchecked")
        DataSet<E> set = (DataSet<E>) chart.getData().getDataSets().get(0);
        return set.getEntries();
    }

    // ---------------------------------------------------------------- 1. the dashboard

    @Test
    public void dashboardShowsTheTankAndTheRatesOfTheMachine() {
        // The fields agree with each other: 144.0 L is 48% of 300 L, and 27.6 refill hours is
        // 144.0 / 5.22 = 27.59 to one place. 5.22 is October's monthly rate and 5.50 the rate of
        // 2025-10-09 in the consumption tests.
        fuel_dashboard dashboard = loadedDashboard("SCP2001");
        assertEquals(LocalDate.now().toString(), text(dashboard, R.id.dateValTitle));
        assertEquals("144.0 Ltrs. (48.0%)", text(dashboard, R.id.percent));
        assertEquals("5.50 Ltrs/Hrs", text(dashboard, R.id.conrate_day));
        assertEquals("5.22 Ltrs/Hrs", text(dashboard, R.id.conrate));
        assertEquals("27.6 Hrs", text(dashboard, R.id.refil));
        // Progress, centre title and colour are read from the wave widget itself, not from text
        // views; at 48% the wave is yellow.
        WaveLoadingView wave = dashboard.findViewById(R.id.waveLoadingView);
        assertEquals(43, wave.getProgressValue());
        assertEquals("144.0 Ltrs.", wave.getCenterTitle());
        assertEquals(Color.rgb(238, 190, 17), wave.getWaveColor());
    }

    @Test
    public void lowFuelTurnsTheWaveRed() {
        // At 30.0 L (12%) the wave turns pure red instead of the yellow shown at 48%.
        fuel_dashboard dashboard = loadedDashboard("SCP2002");
        assertEquals("30.0 Ltrs. (12.0%)", text(dashboard, R.id.percent));
        assertEquals(Color.rgb(255, 0, 0), ((WaveLoadingView) dashboard.findViewById(R.id.waveLoadingView)).getWaveColor());
    }

    @Test
    public void unknownMachineShowsTheServersError() {
        // No list shows a machine the server doesn't know: the dashboard is started with the extras row "14" gives.
        openHome();
        fuel_dashboard dashboard = (fuel_dashboard) host.start(new Intent(host.current, fuel_dashboard.class)
                .putExtra("sl_no", "SCP9999").putExtra("mac_type", "SP 1800").putExtra("which_machine", "SCP9999").putExtra("prod_code", "P002"));
        // The server's rejection shows as the "Invalid Machine" toast, and the tank text stays
        // empty after it.
        host.waitFor(() -> "Invalid Machine".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(dashboard, R.id.percent));
    }

    @Test
    public void saveIconWritesTheScreenshot() {
        // Granted before loading, because the save writes to public external storage; the test
        // checks both the toast and a non-empty PNG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fuel_dashboard dashboard = loadedDashboard("SCP2001");
        dashboard.findViewById(R.id.save_chart).performClick();
        assertEquals("Report Saved Successfully!", ShadowToast.getTextOfLatestToast());
        // The name joins serial, machine type with its space kept, today's date and
        // _FuelDashboard.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "AcmeCo/Charts/SCP2001_SP 1800_" + LocalDate.now() + "_FuelDashboard.png");
        assertTrue(saved.length() > 0);
    }

    // ---------------------------------------------------------------- 2. consumption

    fuel_dashboard_p2_cons openConsumption() {
        // The list can be read only once an adapter is set, which happens after the screen's first
        // load.
        fuel_dashboard_p2_cons cons = (fuel_dashboard_p2_cons) tap(loadedDashboard("SCP2001"), R.id.cons_rate_lay);
        host.waitFor(() -> ((RecyclerView) cons.findViewById(R.id.listOfCons)).getAdapter() != null);
        return cons;
    }

    @Test
    public void consumptionListsThePickedMonthDayByDay() {
        fuel_dashboard_p2_cons cons = openConsumption();
        RecyclerView list = cons.findViewById(R.id.listOfCons);
        assertEquals(0, list.getAdapter().getItemCount()); // this month has no readings
        // Tapping the title opens a date picker; only the year and month of the picked date are
        // used, and the title then shows 2025-10.
        cons.findViewById(R.id.dateValTitle).performClick();
        pickDate(2025, 10, 1);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("2025-10", text(cons, R.id.dateValTitle));
        // October has four days, in date order: 42.0 + 45.0 + 0.0 + 33.0 = 120.0 L over 8 + 9 + 0
        // + 6 = 23 hours, which is October's row in the yearly view.
        assertEquals("2025-10-06 42.0 8.0 5.25;2025-10-07 45.0 9.0 5.00;2025-10-08 0.0 0.0 0.00;2025-10-09 33.0 6.0 5.50;", rows(list));
    }

    @Test
    public void consumptionByYearAndByAllYears() {
        fuel_dashboard_p2_cons cons = openConsumption();
        RecyclerView list = cons.findViewById(R.id.listOfCons);
        ((RadioGroup) cons.findViewById(R.id.radioGroup)).check(R.id.yearly);
        // Waiting on the picker id, not just on any dialog, keeps an older dialog that is still
        // the latest from being taken.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1) != null);
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(2025);
        years.findViewById(R.id.button1).performClick();
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // In yearly mode the first header reads MONTH and each row is a month: 66.0 / 14.0 = 4.71
        // and 120.0 / 23.0 = 5.22.
        assertEquals("MONTH", text(cons, R.id.dateText));
        assertEquals("2025-09 66.0 14.0 4.71;2025-10 120.0 23.0 5.22;", rows(list));

        ((RadioGroup) cons.findViewById(R.id.radioGroup)).check(R.id.total);
        // The wait also requires a row starting with 2024, so it does not pass on the two monthly
        // rows left from the yearly view.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && rows(list).startsWith("2024"));
        assertEquals("Total Fuel Consumption", text(cons, R.id.dateValTitle));
        // Each row is a year: 2025's 186.0 L and 37.0 h are September plus October (66 + 120 and
        // 14 + 23), and 186.0 / 37.0 = 5.03.
        assertEquals("2024 79.5 17.0 4.68;2025 186.0 37.0 5.03;", rows(list));
    }

    /** In a locale whose decimal separator is a comma, as many devices have. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aConsumptionRowOpensItsRateChart() {
        fuel_dashboard_p2_cons cons = openConsumption();
        RecyclerView list = cons.findViewById(R.id.listOfCons);
        ((RadioGroup) cons.findViewById(R.id.radioGroup)).check(R.id.total);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Called only for its layout side effect; without it the RecyclerView has no children and
        // getChildAt(1) would be null.
        rows(list);
        list.getChildAt(1).performClick();
        host.waitFor(() -> host.follow() instanceof fuel_dashboard_p2_refil);
        fuel_dashboard_p2_refil rate = (fuel_dashboard_p2_refil) host.current;
        BarLineChartBase<?> chart = rate.findViewById(R.id.chart_view);
        host.waitFor(() -> chart.getData() != null);
        // The rate screen keeps the Total mode of the list it came from, both in its title and in
        // the checked radio button.
        assertEquals("Total Fuel Consumption", text(rate, R.id.dateValTitle));
        assertEquals(R.id.total, ((RadioGroup) rate.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        // Even where numbers are written as 4,68, the chart must hold the same values as the rows,
        // 4.68 and 5.03 for 2024 and 2025.
        assertEquals(4.68f, entries(chart).get(0).getY(), 0.001f);
        assertEquals(5.03f, entries(chart).get(1).getY(), 0.001f);
    }

    // ---------------------------------------------------------------- 3. refills and fuel trend

    @Test
    public void refillsChartStacksRefillAndConsumptionOfThePickedMonth() {
        fuel_dashboard_p2_refil refills = (fuel_dashboard_p2_refil) tap(loadedDashboard("SCP2001"), R.id.refil_lay);
        BarLineChartBase<?> chart = refills.findViewById(R.id.chart_view);
        host.waitFor(() -> chart.getData() != null);
        assertEquals("0.0 L", text(refills, R.id.fuel_cons)); // this month has no readings
        refills.findViewById(R.id.dateValTitle).performClick();
        pickDate(2025, 10, 1);
        // Total consumption reaching October's 120.0 L shows that the picked month has loaded.
        host.waitFor(() -> "120.0 L".equals(text(refills, R.id.fuel_cons)));
        // 280.0 L equals the refill of the first bar plus that of the last (180 + 100).
        assertEquals("280.0 L", text(refills, R.id.fuel_ref));
        java.util.List<BarEntry> bars = entries(chart);
        assertEquals(4, bars.size());
        // Each bar stacks [refill, consumption] for one day: 180 L refilled and 42 L used on the
        // 6th, and 100 L and 33 L on the 9th.
        assertArrayEquals(new float[]{180f, 42f}, bars.get(0).getYVals(), 0f);
        assertArrayEquals(new float[]{100f, 33f}, bars.get(3).getYVals(), 0f);
        // The axis formatter labels x = 0 with the day of the month of the first bar; trim drops
        // any padding.
        assertEquals("06", chart.getXAxis().getValueFormatter().getFormattedValue(0f).trim());
    }

    @Test
    public void fuelTrendShowsTheReadingsOfThePickedDay() {
        fuel_theft_chart trend = (fuel_theft_chart) tap(loadedDashboard("SCP2001"), R.id.fuel_percent_lay);
        host.waitFor(() -> "No Data!".equals(ShadowToast.getTextOfLatestToast())); // none today
        LineChart chart = trend.findViewById(R.id.chart_view);
        // With no readings no data is set, so getData stays null.
        assertNull(chart.getData());
        trend.findViewById(R.id.dateValTitle).performClick();
        pickDate(2025, 10, 7);
        host.waitFor(() -> chart.getData() != null);
        // Five readings on 2025-10-07, going from 210 L to 138 L; the formatter labels x = 2 as
        // 12:00.
        java.util.List<Entry> readings = entries(chart);
        assertEquals(5, readings.size());
        assertEquals(210f, readings.get(0).getY(), 0f);
        assertEquals(138f, readings.get(4).getY(), 0f);
        assertEquals("12:00", chart.getXAxis().getValueFormatter().getFormattedValue(2f));
        // A litre sensor gets the label Fuel Litre and a 300 L left-axis maximum; the percent
        // sensor of SCP2002 below is scaled to 100.
        assertEquals("Fuel Litre", ((LineDataSet) chart.getData().getDataSets().get(0)).getLabel());
        assertEquals(300f, chart.getAxisLeft().getAxisMaximum(), 0f);
    }

    @Test
    public void fuelTrendOfAPercentSensorIsScaledToAHundred() {
        fuel_theft_chart trend = (fuel_theft_chart) tap(loadedDashboard("SCP2002"), R.id.fuel_percent_lay);
        trend.findViewById(R.id.dateValTitle).performClick();
        pickDate(2025, 10, 2);
        LineChart chart = trend.findViewById(R.id.chart_view);
        host.waitFor(() -> chart.getData() != null);
        assertEquals("Fuel Percentage", ((LineDataSet) chart.getData().getDataSets().get(0)).getLabel());
        assertEquals(100f, chart.getAxisLeft().getAxisMaximum(), 0f);
    }

    // ---------------------------------------------------------------- 4. engine on/off timeline

    /** Nothing in the app starts it: a run starts it with the extras it reads. */
    fuel_dashboard_p2 openTimeline(String sl) {
        openHome();
        // Incoming is passed as an empty string.
        host.start(new Intent(host.current, fuel_dashboard_p2.class)
                .putExtra("sl_no", sl).putExtra("mac_type", "SP 1800").putExtra("whichApp", "schwing").putExtra("Incoming", ""));
        return (fuel_dashboard_p2) host.current;
    }

    static String shownDays(Activity screen) {
        StringBuilder days = new StringBuilder();
        // Seven chart slots; a slot counts only if it is visible and holds data, and it adds its
        // data set's label, which is the day's date.
        for (int id : new int[]{R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5, R.id.chart6, R.id.chart7}) {
            LineChart chart = screen.findViewById(id);
            if (chart.getVisibility() == View.VISIBLE && chart.getData() != null) {
                days.append(((LineDataSet) chart.getData().getDataSets().get(0)).getLabel()).append(';');
            }
        }
        return days.toString();
    }

    @Test
    public void timelineShowsTodayThenTheLastSevenDays() {
        fuel_dashboard_p2 timeline = openTimeline("SCP2001");
        LocalDate today = LocalDate.now();
        // Sundays are left out, as the custom range below shows by skipping 2025-10-05, so on a
        // Sunday today's view is expected to be empty.
        String expectedToday = today.getDayOfWeek() == DayOfWeek.SUNDAY ? "" : today + ";";
        // A fixed 1500 ms run is used instead of a wait, so the empty Sunday case can pass as
        // well.
        host.run(Duration.ofMillis(1500));
        assertEquals(expectedToday, shownDays(timeline));
        ((RadioGroup) timeline.findViewById(R.id.radioGroup)).check(R.id.weekly);
        host.waitFor(() -> shownDays(timeline).split(";").length == 6); // a week holds one Sunday off
        // The week ends with today, so today's label, or nothing on a Sunday, comes last.
        assertTrue(shownDays(timeline).endsWith(expectedToday));
    }

    @Test
    public void customRangeDrawsEachDaysOnOffSteps() {
        fuel_dashboard_p2 timeline = openTimeline("SCP2001");
        ((RadioGroup) timeline.findViewById(R.id.radioGroup)).check(R.id.custom);
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.st_date) != null);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.st_date).performClick();
        // Start and end dates each open their own picker from the range dialog, giving 2025-10-04
        // to 2025-10-07.
        pickDate(2025, 10, 4);
        range.findViewById(R.id.et_date).performClick();
        pickDate(2025, 10, 7);
        range.findViewById(R.id.submitDialog).performClick();
        // 2025-10-05 is a Sunday and is skipped, so only three slots hold data.
        host.waitFor(() -> shownDays(timeline).equals("2025-10-04;2025-10-06;2025-10-07;"));
        LineChart saturday = timeline.findViewById(R.id.chart1);
        java.util.List<Entry> steps = entries(saturday);
        // start, then on/off of each shift: 08:30-12:15 and 13:00-17:45 in minutes of the day
        assertEquals(9, steps.size());
        assertEquals(510f, steps.get(1).getX(), 0f);
        assertEquals(1f, steps.get(2).getY(), 0f);
        assertEquals(1065f, steps.get(8).getX(), 0f);
        assertEquals(0f, steps.get(8).getY(), 0f);
    }

    @Test
    public void timelineOfAnUnknownMachineShowsNoDay() {
        fuel_dashboard_p2 timeline = openTimeline("SCP9999");
        ((RadioGroup) timeline.findViewById(R.id.radioGroup)).check(R.id.weekly);
        host.run(Duration.ofMillis(1500));
        // An unknown serial leaves every slot hidden or without data, so no label is collected.
        assertEquals("", shownDays(timeline));
    }

    // ---------------------------------------------------------------- 5. fuel and on/off reports

    /** Nothing in the app starts it: a run starts it with the extras it reads. */
    fuel_trip_reports openReport(String rpt, String rptFor, String json) {
        openHome();
        // Rows arrive as a JSON string in jsondata; rpt picks fuel or on/off and rptFor picks
        // daily or monthly headings, while the dates feed the header.
        host.start(new Intent(host.current, fuel_trip_reports.class)
                .putExtra("rpt", rpt).putExtra("rptFor", rptFor).putExtra("machid", "SCP2001").putExtra("machtp", "SP 1800")
                .putExtra("frominfo", "2025-10-06").putExtra("toinfo", "2025-10-09").putExtra("monthinfo", "2025-10")
                .putExtra("jsondata", json));
        return (fuel_trip_reports) host.current;
    }

    /** Taps the report's save icon and the given button of the format dialog. */
    void save(ListView list, int button) {
        // The icon is found through the ListView, so it sits in one of the list's child views;
        // tapping it shows a format dialog.
        list.findViewById(R.id.screenshot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        host.run(Duration.ofMillis(100));
    }

    static String reportRows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Adapter positions include headers and footers, so only the positions between them are
        // rows. getView with no recycled view builds each row even when it is off screen; c1 holds
        // the date and c2 the value.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.c1)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.c2)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void fuelReportTableSavesAsImageAndPdf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fuel_trip_reports report = openReport("fuel", "date",
                "[{\"date\":\"2025-10-06\",\"value\":\"42.0\"},{\"date\":\"2025-10-07\",\"value\":\"45.0\"}]");
        ListView list = report.findViewById(R.id.list);
        assertEquals("Fuel Report - Daily", ((TextView) list.findViewById(R.id.reportname)).getText().toString());
        assertEquals("2025-10-06=42.0;2025-10-07=45.0;", reportRows(list));
        // Reports go to another Downloads folder than the dashboard screenshot, and their names
        // use an underscore in place of the type's space.
        File reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SSIPL/Reports");

        // The positive button saves a JPEG and the neutral one a PDF, each named from the serial,
        // the type, the start date and the report kind.
        save(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Report Saved Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(reports, "SCP2001_SP_1800_2025-10-06_Fuel_Report.jpg").length() > 0);

        save(list, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(new File(reports, "SCP2001_SP_1800_2025-10-06_Fuel_Report.pdf").length() > 0);
    }

    @Test
    public void reportHeadersFollowTheReportKind() {
        // For a monthly report the header shows only monthinfo in fromdate, and todate is gone.
        fuel_trip_reports monthly = openReport("fuel", "month", "[{\"date\":\"2025-10\",\"value\":\"120.0\"}]");
        ListView list = monthly.findViewById(R.id.list);
        assertEquals("Fuel Report - Monthly", ((TextView) list.findViewById(R.id.reportname)).getText().toString());
        assertEquals("2025-10", ((TextView) list.findViewById(R.id.fromdate)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.todate).getVisibility());

        // On/off data comes as an object that holds a data array, unlike the bare array of the
        // fuel report, and each value is a time span.
        fuel_trip_reports onoff = openReport("onoff", "date", "{\"data\":[{\"date\":\"2025-10-06\",\"value\":\"08:30 - 12:15\"}]}");
        ListView onoffList = onoff.findViewById(R.id.list);
        assertEquals("ON-OFF Report", ((TextView) onoffList.findViewById(R.id.reportname)).getText().toString());
        assertEquals("2025-10-06=08:30 - 12:15;", reportRows(onoffList));
    }
}
