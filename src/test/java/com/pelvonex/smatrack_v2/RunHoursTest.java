/*
 * Tests the run-hours dashboard and its detail screen, the monthly calendar, the walk/work mode
 * dashboard, the utilisation screen, and the run-hours and over-speed reports. Screens the app
 * opens itself are reached through fromLive, which taps a numbered row of a machine's live screen.
 * The reports and the refused-machine case are started from hand-built intents after openHome.
 * Each dashboard first waits out its empty reply for the current period before a day or year is
 * picked through the dialog helpers. Tests that save files grant storage first and then look in
 * the public Downloads folder.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Run hours, the calendar, walk/work mode, utilisation and the run-hours and over-speed reports.
 * Each screen the app opens is reached as a user goes there: the saved login opens home, then the
 * product, the machine's row and its live row (or run_hrs_dashboard's calendar link); the reports,
 * which nothing in the app starts, open with their extras. The stand-in's run hours are dated in
 * 2024, so "today" is an empty period.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunHoursTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login to home, for the screens nothing in the app starts. */
    void openHome() {
        // Stores a Customer login before launch, so after its 2.1 seconds the splash goes on to
        // home.
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
    }

    /** Saved login → home → the product → the machine's row → its live row with this id: the screen it opens. */
    Activity fromLive(String make, String product, String sl, String id) {
        // openLive goes through home, the product and the machine's row. tapRow then taps the live
        // row with this id and returns the screen it opens.
        return MachineDetailsTest.tapRow(host, MachineDetailsTest.openLive(host, make, product, sl), id);
    }

    /** Opens the run-hours screen (live row 10) of the concrete pump SCP2001 and waits for today's (empty) reply. */
    run_hrs_dashboard openRunHours() {
        run_hrs_dashboard screen = (run_hrs_dashboard) fromLive("schwing", "Concrete Pump", "SCP2001", "10");
        // The first reply covers the current day and has no hours. Consuming its toast here keeps
        // it out of the test's own waits.
        waitForToast("No Data Found!");
        return screen;
    }

    void waitForToast(String text) {
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resets after each match, so the next wait cannot pass on the same toast.
        ShadowToast.reset();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Tolerates a missing adapter and skips any item that is not a String, so an unloaded list
        // gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof String) {
                items.add((String) item);
            }
        }
        return items;
    }

    /** Picks a day in the DatePickerDialog in front and presses OK. */
    void pickDate(int year, int month, int day) {
        // Waits until a date picker is the latest dialog, so a picker that appears after a later
        // callback is still found.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a month counted from 0, hence month - 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs 100 ms so the screen's reaction to OK is processed before the caller continues.
        host.run(Duration.ofMillis(100));
    }

    /** Picks a year in the year dialog in front and presses OK. */
    void pickYear(int year) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(year);
        // The year dialog is a custom layout: numberPicker1 holds the year and button1 confirms
        // it.
        dialog.findViewById(R.id.button1).performClick();
        host.run(Duration.ofMillis(100));
    }

    /** Presses a button of the alert dialog in front; its click comes in on the main looper. */
    void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs 100 ms so the click's effect, such as a save, has happened before the caller checks
        // for files.
        host.run(Duration.ofMillis(100));
    }

    static File downloads(String path) {
        // Every report and chart path in these tests is relative to the public Downloads folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path);
    }

    static void grantStorage() {
        // Grants WRITE_EXTERNAL_STORAGE on the shadow application; each test that saves a file
        // calls this before its save click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---------------------------------------------------------------- run hours

    @Test
    public void runHoursOfAPickedDayAndTheDetailOfAClickableMode() {
        run_hrs_dashboard screen = openRunHours();
        ListView list = screen.findViewById(R.id.list);
        // Tapping the day label opens the date picker that pickDate answers.
        screen.findViewById(R.id.dayChoice).performClick();
        pickDate(2024, 3, 14);
        host.waitFor(() -> items(list).size() == 3);
        // Each row reads mode : hours : flag. Only Pumping Hrs. has flag 1, and it is the row that
        // opens a breakdown below.
        assertEquals(List.of("On Hrs. : 8.00 : 0", "Pumping Hrs. : 5.50 : 1", "Idle Hrs. : 2.50 : 0"), items(list));
        assertEquals("8.0", text(screen, R.id.on_hrs));
        assertEquals("2024-03-14", text(screen, R.id.dateValTitle));
        List<PieEntry> slices = ((PieChart) screen.findViewById(R.id.chart_view)).getData().getDataSets().get(0).getEntries();
        // The pie's second slice carries the 5.5 pumping hours.
        assertEquals(5.5f, slices.get(1).getY(), 0.001f);

        shadowOf(list).performItemClick(1);
        run_hrs_dashboard_p2 detail = (run_hrs_dashboard_p2) host.follow();
        ListView parts = detail.findViewById(R.id.list);
        host.waitFor(() -> items(parts).size() == 2);
        // The two pressure parts add up to the day's pumping hours: 4.00 + 1.50 = 5.50.
        assertEquals(List.of("Normal Pressure : 4.00", "High Pressure : 1.50"), items(parts));
        assertEquals("Pumping Hrs.", text(detail, R.id.mode_title));
        assertEquals("2024-03-14", text(detail, R.id.dateValTitle));
    }

    @Test
    public void monthAndYearSumTheirDaysAndAnEmptyMonthSaysSo() {
        run_hrs_dashboard screen = openRunHours();
        ListView list = screen.findViewById(R.id.list);
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.monthly);
        // Switching to monthly first asks for the current month, which is empty, and labels the
        // picker with that month.
        waitForToast("No Data Found!");
        assertEquals(YearMonth.now().toString(), text(screen, R.id.dayChoice));

        screen.findViewById(R.id.dayChoice).performClick();
        // In monthly mode, the picked day only selects its month.
        pickDate(2024, 3, 1);
        host.waitFor(() -> items(list).contains("On Hrs. : 14.00 : 0"));
        // The month sums its two days with hours: On 8.00 + 6.00 = 14.00, Pumping 5.50 + 4.00 =
        // 9.50, and Idle 2.50 + 2.00 = 4.50.
        assertEquals(List.of("On Hrs. : 14.00 : 0", "Pumping Hrs. : 9.50 : 1", "Idle Hrs. : 4.50 : 0"), items(list));
        assertEquals("2024-03", text(screen, R.id.dateValTitle));

        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.yearly);
        // Switching to yearly likewise starts with an empty reply for the current year.
        waitForToast("No Data Found!");
        screen.findViewById(R.id.dayChoice).performClick();
        pickYear(2024);
        host.waitFor(() -> items(list).contains("On Hrs. : 19.00 : 0"));
        // The year adds hours from outside that month: On 14.00 + 5.00 = 19.00 and Pumping 9.50 +
        // 3.50 = 13.00.
        assertEquals(List.of("On Hrs. : 19.00 : 0", "Pumping Hrs. : 13.00 : 1", "Idle Hrs. : 6.00 : 0"), items(list));

        // A mode without a breakdown opens nothing; a clickable one asks for the whole year.
        shadowOf(list).performItemClick(0);
        // Row 0 has flag 0, so the dashboard stays in front.
        assertEquals(screen, host.follow());
        shadowOf(list).performItemClick(1);
        run_hrs_dashboard_p2 detail = (run_hrs_dashboard_p2) host.follow();
        ListView parts = detail.findViewById(R.id.list);
        host.waitFor(() -> items(parts).size() == 2);
        // The yearly parts add up to the year's pumping hours: 10.50 + 2.50 = 13.00.
        assertEquals(List.of("Normal Pressure : 10.50", "High Pressure : 2.50"), items(parts));
    }

    @Test
    public void saveIconWritesTheChartAndListImage() {
        run_hrs_dashboard screen = openRunHours();
        screen.findViewById(R.id.dayChoice).performClick();
        pickDate(2024, 3, 15);
        ListView list = screen.findViewById(R.id.list);
        host.waitFor(() -> items(list).size() == 3);
        grantStorage();
        host.run(Duration.ofMillis(200));
        // The saved PNG is named from the machine id, the model, the picked day and Run_Hrs.
        screen.findViewById(R.id.save_chart).performClick();
        assertEquals("Report Saved Successfully!", ShadowToast.getTextOfLatestToast());
        // length() is 0 for a missing file, so this checks that the file exists and is not empty.
        assertTrue(downloads("Acme/Charts/SCP2001_SP 1800_2024-03-15_Run_Hrs.png").length() > 0);
    }

    @Test
    public void unknownMachineOrOtherProductIsRefused() {
        // No list shows these: the screen is started with the extras live_det's row 10 gives.
        openHome();
        // P001 is not this machine's product, so a known serial under it is refused.
        host.start(new Intent(AppHost.context(), run_hrs_dashboard.class)
                .putExtra("sl_no", "SCP2001").putExtra("mac_type", "SP 1800").putExtra("which_machine", "SCP2001").putExtra("prod_code", "P001"));
        waitForToast("Invalid Machine");
        // An unknown serial under the right product is refused the same way.
        host.start(new Intent(AppHost.context(), run_hrs_dashboard.class)
                .putExtra("sl_no", "NOPE1").putExtra("mac_type", "SP 1800").putExtra("which_machine", "NOPE1").putExtra("prod_code", "P002"));
        waitForToast("Invalid Machine");
    }

    // ---------------------------------------------------------------- calendar

    /** The hours under a day's number in the calendar grid, or null. */
    static String dayCell(customCalendar screen, String day) {
        TextView cell = hoursView(screen, day);
        // Returns null when no visible day number matches, for example a day past the end of the
        // month.
        return cell == null ? null : cell.getText().toString();
    }

    static TextView hoursView(customCalendar screen, String day) {
        TableLayout table = screen.findViewById(R.id.tableInvoices);
        // Starts at row 1; the week rows used below also start there.
        for (int r = 1; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                TextView date = cell.findViewById(R.id.datView);
                // Blank slots have datView hidden, so only real day numbers can match.
                if (date.getVisibility() == View.VISIBLE && date.getText().toString().equals(day)) {
                    // The matching cell's ddd view holds that day's hours, and its click is what
                    // the test taps.
                    return cell.findViewById(R.id.ddd);
                }
            }
        }
        return null;
    }

    @Test
    public void calendarFromRunHoursWalksBackToAMonthWithHours() {
        run_hrs_dashboard runHours = openRunHours();
        runHours.findViewById(R.id.calendarView).performClick();
        customCalendar screen = (customCalendar) host.follow();
        assertEquals("MACHINE RUN HOURS", text(screen, R.id.title));
        // The calendar opens on the current month, which has no hours.
        host.waitFor(() -> "0 Days".equals(text(screen, R.id.tot_days)));
        assertEquals("0.00 Hrs.", text(screen, R.id.tot_hrs));

        // Counts the months between the data's month and now, then clicks prevMonth that many
        // times.
        long back = ChronoUnit.MONTHS.between(YearMonth.of(2024, 3), YearMonth.now());
        for (long i = 0; i < back; i++) {
            screen.findViewById(R.id.prevMonth).performClick();
        }
        assertEquals("Mar 2024", text(screen, R.id.monthVal));
        host.waitFor(() -> "14.00 Hrs.".equals(text(screen, R.id.tot_hrs)));
        assertEquals("2 Days", text(screen, R.id.tot_days));
        // The average is taken over the days with hours: 14.00 / 2 = 7.00.
        assertEquals("7.00 Hrs.", text(screen, R.id.avg_hrs));
        assertEquals("4.50 Hrs.", text(screen, R.id.idle_hrs));
        assertEquals("8.00", dayCell(screen, "14"));
        // A day without hours shows 0.00 rather than a blank.
        assertEquals("0.00", dayCell(screen, "31"));
        // 1 March 2024 was a Friday: five blank slots open the first week.
        TableLayout table = screen.findViewById(R.id.tableInvoices);
        ViewGroup firstWeek = (ViewGroup) table.getChildAt(1);
        assertEquals(View.GONE, firstWeek.getChildAt(4).findViewById(R.id.datView).getVisibility());
        assertEquals("1", ((TextView) firstWeek.getChildAt(5).findViewById(R.id.datView)).getText().toString());
        hoursView(screen, "14").performClick();
        // Tapping a day's hours shows that date as a dd-MM-yyyy toast.
        assertEquals("14-03-2024", ShadowToast.getTextOfLatestToast());

        // Moving forward one month reloads the totals, and that month has no hours.
        screen.findViewById(R.id.nextMonth).performClick();
        assertEquals("Apr 2024", text(screen, R.id.monthVal));
        host.waitFor(() -> "0.00 Hrs.".equals(text(screen, R.id.tot_hrs)));
        assertEquals("0 Days", text(screen, R.id.tot_days));
    }

    @Test
    public void pumpHoursCalendarCountsPumpingHours() {
        YearMonth march = YearMonth.of(2024, 3);
        customCalendar screen = (customCalendar) fromLive("schwing", "Concrete Pump", "SCP2001", "18");
        // Live row 18 opens the same calendar, titled for pump hours.
        assertEquals("PUMP RUN HOURS", text(screen, R.id.title));
        host.waitFor(() -> "0 Days".equals(text(screen, R.id.tot_days)));
        for (long i = ChronoUnit.MONTHS.between(march, YearMonth.now()); i > 0; i--) {
            screen.findViewById(R.id.prevMonth).performClick();
        }
        assertEquals("Mar 2024", text(screen, R.id.monthVal));
        host.waitFor(() -> "9.50 Hrs.".equals(text(screen, R.id.tot_hrs)));
        // This calendar counts pumping hours: 5.50 on the first day and 5.50 + 4.00 = 9.50 for the
        // month.
        assertEquals("5.50", dayCell(screen, "14"));
    }

    // ---------------------------------------------------------------- reports from extras

    @Test
    public void runHoursReportListsItsRowsAndSavesImageAndPdf() {
        openHome();
        // The report takes its rows as a JSON array in jsondata, plus header extras; rptFor month
        // with rpt runhrs selects the monthly run-hours layout.
        MachineRunHrs_report report = (MachineRunHrs_report) host.start(new Intent(AppHost.context(), MachineRunHrs_report.class)
                .putExtra("rptFor", "month").putExtra("rpt", "runhrs").putExtra("machid", "SCP2001")
                .putExtra("machtp", "SP 1800").putExtra("monthinfo", "Mar-2024")
                .putExtra("jsondata", "[{\"date\":\"14-03-2024\",\"m_t\":\"08:00\",\"tot\":\"42\"},"
                        + "{\"date\":\"15-03-2024\",\"m_t\":\"06:00\",\"tot\":\"30.5\"}]"));
        host.run(Duration.ofMillis(200));
        List<String> texts = host.visibleTexts();
        // 72.5 is the total of the tot column: 42 + 30.5.
        assertTrue(texts.containsAll(List.of("Machine Run Hours Report - Monthly", "Month:", "SCP2001", "Mar-2024",
                "Engine run hrs(Hrs:Mins)", "Prod Qty", "14-03-2024", "08:00", "42", "15-03-2024", "72.5")));

        grantStorage();
        report.findViewById(R.id.screenshot).performClick();
        // The positive button saves a JPG and the neutral button a PDF. Both names join the
        // machine id, the model with its space replaced by '_', the month and the report kind.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(downloads("AcmeMixers/Reports/SCP2001_SP_1800_Mar-2024_Machine_RunHrs_Report.jpg").length() > 0);
        report.findViewById(R.id.screenshot).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(downloads("AcmeMixers/Reports/SCP2001_SP_1800_Mar-2024_Machine_RunHrs_Report.pdf").length() > 0);
    }

    @Test
    public void reportHeadersFollowPeriodAndKind() {
        openHome();
        // rptFor year with rpt onoffHrs gives the yearly layout with OFF and ON hour columns.
        host.start(new Intent(AppHost.context(), MachineRunHrs_report.class)
                .putExtra("rptFor", "year").putExtra("rpt", "onoffHrs").putExtra("machid", "SCP2001")
                .putExtra("machtp", "SP 1800").putExtra("monthinfo", "2024")
                .putExtra("jsondata", "[{\"date\":\"2024\",\"time\":\"310\",\"value\":\"1200\"}]"));
        host.run(Duration.ofMillis(200));
        assertTrue(host.visibleTexts().containsAll(List.of("ON OFF Hrs. - Yearly", "Year:", "OFF Hrs.", "ON Hrs.")));
        List<String> texts = host.visibleTexts();
        // The row's time value is drawn ahead of its value field.
        assertTrue(texts.indexOf("310") < texts.indexOf("1200"));

        // rptFor date with rpt tripodo gives a daily kilometres report headed by its from and to
        // dates. An empty array still draws all the headers.
        host.start(new Intent(AppHost.context(), MachineRunHrs_report.class)
                .putExtra("rptFor", "date").putExtra("rpt", "tripodo").putExtra("machid", "SCP2001")
                .putExtra("machtp", "SP 1800").putExtra("frominfo", "2024-03-01").putExtra("toinfo", "2024-03-15")
                .putExtra("jsondata", "[]"));
        host.run(Duration.ofMillis(200));
        assertTrue(host.visibleTexts().containsAll(List.of("Kms Run Report - Daily", "From:", "To:", "2024-03-01", "2024-03-15", "Kms Run")));
    }

    @Test
    public void overSpeedReportListsItsRowsAndSavesPdf() {
        openHome();
        // The speed extra sets the threshold that appears in the Average column header.
        machine_over_speed_view report = (machine_over_speed_view) host.start(new Intent(AppHost.context(), machine_over_speed_view.class)
                .putExtra("speed", "60").putExtra("machid", "SCP2001").putExtra("machtp", "SP 1800")
                .putExtra("frominfo", "2024-03-14").putExtra("toinfo", "2024-03-15")
                .putExtra("jsondata", "[{\"date\":\"2024-03-14\",\"odo\":\"15380\",\"avg\":\"64\",\"nos\":\"3\"}]"));
        host.run(Duration.ofMillis(200));
        assertTrue(host.visibleTexts().containsAll(List.of("Machine Over Speed Report - Daily", "Average (>60 Km)",
                "2024-03-14", "15380", "64", "3")));

        grantStorage();
        report.findViewById(R.id.screenshot).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        // The over-speed PDF name also carries the speed and both dates.
        assertTrue(downloads("SSIPL/Reports/SCP2001_SP_1800_60_2024-03-14_2024-03-15_Mach_Speed_Report.pdf").length() > 0);
    }

    // ---------------------------------------------------------------- walk / work mode

    /** The excavator XEX3001's live row 7 (Work Mode), which opens walk_mode_dashboard. */
    walk_mode_dashboard openWalkMode() {
        walk_mode_dashboard screen = (walk_mode_dashboard) fromLive("xcmg", "Excavator", "XEX3001", "7");
        // This dashboard's empty reply raises "No Data!" rather than the run-hours screen's toast.
        waitForToast("No Data!");
        return screen;
    }

    @Test
    public void walkModeShowsTheHoursOfAPickedDayAndYear() {
        walk_mode_dashboard screen = openWalkMode();
        screen.findViewById(R.id.dayChoice).performClick();
        pickDate(2024, 3, 14);
        // The day's parts add up: walk 1.50 + work 6.00 + idle 1.50 = 9.00 on hours, and off is 24
        // - 9 = 15.00.
        host.waitFor(() -> "9.00 Hrs.".equals(text(screen, R.id.on_hrs)));
        assertEquals("1.50 Hrs.", text(screen, R.id.walk_m));
        assertEquals("6.00 Hrs.", text(screen, R.id.work_m));
        assertEquals("1.50 Hrs.", text(screen, R.id.idle));
        assertEquals("15.00 Hrs.", text(screen, R.id.off_hrs));
        assertEquals(5, ((PieChart) screen.findViewById(R.id.chart_view)).getData().getDataSets().get(0).getEntries().size());

        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.yearly);
        // Switching to yearly starts with an empty reply for the current year, then the picked
        // year loads.
        waitForToast("No Data!");
        screen.findViewById(R.id.dayChoice).performClick();
        pickYear(2024);
        host.waitFor(() -> "16.00 Hrs.".equals(text(screen, R.id.on_hrs)));
        assertEquals("2.00 Hrs.", text(screen, R.id.walk_m));
        // Off hours for a 366-day year: 366 × 24 = 8784, and 8784 - 16 = 8768.
        assertEquals("8768.00 Hrs.", text(screen, R.id.off_hrs));
    }

    @Test
    public void walkWorkReportOfAMonthIsWrittenAsExcel() throws Exception {
        walk_mode_dashboard screen = openWalkMode();
        // The reports menu item opens a dialog with its own month picker.
        shadowOf(screen).clickMenuItem(R.id.reports);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.monthChoice).performClick();
        pickDate(2024, 3, 1);
        // The month label has no leading zero on the month.
        assertEquals("2024-3", ((TextView) dialog.findViewById(R.id.monthChoice)).getText().toString());
        dialog.findViewById(R.id.submitDialog).performClick();
        // viewLayout becomes visible once the month's rows have arrived.
        host.waitFor(() -> dialog.findViewById(R.id.viewLayout).getVisibility() == View.VISIBLE);
        ((RadioGroup) dialog.findViewById(R.id.downloadGroup)).check(R.id.excel);
        // With excel chosen, download writes an .xls named from the machine id, the model, the
        // report title and the month's first day.
        dialog.findViewById(R.id.downloadReport).performClick();

        File file = downloads("ACME/Reports/XEX3001_XE215C_Walk-Work Mode Report_2024-03-01.xls");
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // Two rows: the header and the one day that has hours.
        assertEquals(2, sheet.getRows());
        assertEquals("Date", sheet.getCell(0, 0).getContents());
        assertEquals("2024-03-14", sheet.getCell(0, 1).getContents());
        assertEquals("9.00", sheet.getCell(1, 1).getContents());
        // Column 1 holds the on hours and column 3 the work hours.
        assertEquals("6.00", sheet.getCell(3, 1).getContents());
    }

    @Test
    public void walkWorkReportOfAMonthWithoutHoursIsRefused() {
        walk_mode_dashboard screen = openWalkMode();
        shadowOf(screen).clickMenuItem(R.id.reports);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.monthChoice).performClick();
        // A month without hours is refused with a toast, and the view layout stays hidden.
        pickDate(2024, 5, 1);
        dialog.findViewById(R.id.submitDialog).performClick();
        waitForToast("No Data Found!");
        assertEquals(View.GONE, dialog.findViewById(R.id.viewLayout).getVisibility());
    }

    // ---------------------------------------------------------------- utilisation

    @Test
    public void utilisationOfAPickedDay() {
        utilization_screen screen = (utilization_screen) fromLive("schwing", "Concrete Pump", "SCP2001", "17");
        waitForToast("No Data!");
        // Before a day is picked, the utilisation value is empty.
        assertEquals("", text(screen, R.id.util_val));

        screen.findViewById(R.id.dateValTitle).performClick();
        pickDate(2024, 3, 14);
        // 33.33 % is the 8.00 on hours over a 24-hour day.
        host.waitFor(() -> "33.33 %".equals(text(screen, R.id.util_val)));
        assertEquals("2024-03-14", text(screen, R.id.dateValTitle));
        assertEquals(List.of("On Hrs. : 8.00", "Pumping Hrs. : 5.50", "Idle Hrs. : 2.50"), items(screen.findViewById(R.id.list)));
    }
}
