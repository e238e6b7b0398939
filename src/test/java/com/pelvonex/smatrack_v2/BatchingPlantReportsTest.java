/*
 * Robolectric tests drive the batching plant screens through AppHost and the navigation helpers of
 * a BatchingPlantTest instance, and check what the screens show for the back end's fixed data. The
 * tests cover day, month and year consumption, monthly alarms, batch search from the reports
 * sheet, the production and consumption report views fed directly by intent extras, and the
 * start-batching screen with its keypad. Most checks wait on screen fields or toasts, because
 * replies arrive on background threads. Save checks tap the screen's save button, choose a format
 * in the dialog, and list the files written under the public Downloads folder.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchingPlantReportsTest {
    /**
     * Before each test the rule starts the back end and resets its data. After the test it
     * destroys the activities still running.
     */
    @Rule
    public AppHost host = new AppHost();
    /**
     * This object is used only for its navigation helpers. It drives this test's own host, which
     * allowStorage assigns to it.
     */
    final BatchingPlantTest path = new BatchingPlantTest();

    @Before
    public void allowStorage() {
        // The save tests write into the public Downloads folder, so the storage permission is
        // granted before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        path.host = host;
    }

    /** The rows of a consumption list, as "label=target/actual;". */
    static String rows(List<machineData> list, boolean skipZero) {
        StringBuilder rows = new StringBuilder();
        for (machineData row : list) {
            // With skipZero, rows whose actual is exactly "0.00" are left out. Example: a single
            // row Sand 1350.00/1355.00 gives "Sand=1350.00/1355.00;".
            if (!skipZero || !row.getActual().equals("0.00")) {
                rows.append(row.getMat_name()).append('=').append(row.getTarget()).append('/').append(row.getActual()).append(';');
            }
        }
        return rows.toString();
    }

    /** Taps the screen's save button and picks a format in the dialog; returns the files written to the folder. */
    static String[] save(View button, int which, String folder) {
        button.performClick();
        // The format dialog is taken to be the latest dialog shown, so the button click must have
        // opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Idling lets the work the chosen button queued on the main looper run before the folder
        // is listed.
        ShadowLooper.idleMainLooper();
        String[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder).list();
        // File.list returns null when the folder does not exist. That case becomes an empty array,
        // so a test sees zero files.
        return files == null ? new String[0] : files;
    }

    // ---------------------------------------------------------------- consumption

    @Test
    public void consumptionShowsTheDayAndTheMonthsMaterialPages() {
        path.openRow("Material Consumption");
        Bp_consume_screen screen = (Bp_consume_screen) host.current;
        screen.findViewById(R.id.dateview).performClick();
        // The month argument counts from zero, as the 2024-03 dates that pickMonth(2, 2024) leads
        // to below show.
        path.pickDate(2024, 2, 5);
        // The day list holds eight materials: index 0 is Sand and index 3 is Cement.
        host.waitFor(() -> screen.macData.size() == 8);
        assertEquals("Sand=1350.00/1355.00;", rows(screen.macData.subList(0, 1), false));
        assertEquals("Cement=750.00/752.00;", rows(screen.macData.subList(3, 4), false));

        screen.radiomonth.performClick();
        path.pickMonth(2, 2024);
        // The wait covers both the 31 day rows of March and the pager's adapter, which must exist
        // before its count is read. The pager has as many pages as the day list has materials.
        host.waitFor(() -> screen.macData3.size() == 31 && screen.viewPager.getAdapter() != null);
        assertEquals(8, screen.viewPager.getAdapter().getCount());
        // skipZero drops the days with no output, leaving only 5 and 6 March.
        assertEquals("2024-03-05=1350.00/1355.00;2024-03-06=1225.00/1226.00;", rows(screen.macData3, true));
        // Page 3 matches Cement, index 3 of the day list. macData3 is replaced asynchronously, so
        // the check waits for the new rows instead of asserting at once.
        screen.viewPager.setCurrentItem(3);
        host.waitFor(() -> rows(screen.macData3, true).equals("2024-03-05=750.00/752.00;2024-03-06=612.50/612.00;"));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
    }

    @Test
    public void yearModeLoadsMonthsAndAnEmptyDayShowsNoData() {
        path.openRow("Material Consumption");
        Bp_consume_screen screen = (Bp_consume_screen) host.current;
        screen.radioyear.performClick();
        path.pickMonth(0, 2023);
        // Of the twelve month rows, only November has any output.
        host.waitFor(() -> screen.macData5.size() == 12);
        assertEquals("Nov=1400.00/1400.00;", rows(screen.macData5, true));
        screen.viewPager.setCurrentItem(5);
        host.waitFor(() -> rows(screen.macData5, true).equals("Nov=360.00/360.00;"));

        screen.radioday.performClick();
        path.pickDate(2024, 2, 7);
        // 7 March has no data, so the nodata view appears and the day list is left empty.
        host.waitFor(() -> screen.nodata.getVisibility() == View.VISIBLE);
        assertEquals(0, screen.macData.size());
    }

    // ---------------------------------------------------------------- alarms

    @Test
    public void alarmDetailsListTheMonthsAlarmsAndArrowsStep() {
        Bp_main_screen plant = path.openPlant();
        // The alarm screen opens from the plant screen's notify menu item, and follow brings it to
        // the front.
        shadowOf(plant).clickMenuItem(R.id.action_notify);
        Bp_Alarm_screen alarms = (Bp_Alarm_screen) host.follow();
        alarms.findViewById(R.id.month_text).performClick();
        path.pickMonth(2, 2024);
        // March 2024 holds two alarm kinds, with counts 2 and 1. Each forward tap moves to the
        // next period.
        host.waitFor(() -> alarmRows(alarms).equals("Cement Silo Low Level=2;Water Meter Fault=1;"));
        alarms.findViewById(R.id.forward).performClick();
        host.waitFor(() -> alarmRows(alarms).equals("Mixer Overload=1;"));
        // The toast record is cleared so that the wait below can only match a toast raised by the
        // next tap.
        ShadowToast.reset();
        alarms.findViewById(R.id.forward).performClick();
        host.waitFor(() -> "No Data at Server".equals(ShadowToast.getTextOfLatestToast()));
        // When there is no data, the alarm list is hidden.
        assertEquals(View.GONE, alarms.findViewById(R.id.clocklist).getVisibility());
    }

    static String alarmRows(Bp_Alarm_screen alarms) {
        StringBuilder rows = new StringBuilder();
        for (machineData row : alarms.Data) {
            rows.append(row.getA_des()).append('=').append(row.getA_c()).append(';');
        }
        return rows.toString();
    }

    // ---------------------------------------------------------------- batch search

    /** The plant screen with the reports sheet opened by its Reports item, and the batch dialog. */
    Dialog batchDialog(Activity[] plant) {
        // The array is an out-parameter: the method returns the dialog, so the caller gets the
        // plant screen back through element 0.
        plant[0] = path.openPlant();
        // The serial is waited for first, because the sheet's title asserted below begins with it.
        host.waitFor(() -> ((TextView) plant[0].findViewById(R.id.mac_sr)).length() > 0);
        shadowOf(plant[0]).clickMenuItem(R.id.reports);
        host.waitFor(() -> ((Bp_main_screen) plant[0]).getSupportFragmentManager().findFragmentByTag("reports") != null);
        BottomSheetFragment sheet = (BottomSheetFragment) ((Bp_main_screen) plant[0]).getSupportFragmentManager().findFragmentByTag("reports");
        // The sheet fills its list after the report names arrive, so the wait covers both the list
        // view and its adapter.
        host.waitFor(() -> sheet.listView != null && sheet.listView.getAdapter() != null);
        assertEquals("SBP1001 - CP30 Batching Plant (Reports) ", ((TextView) sheet.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Batch Report", ((reportListItem) sheet.listView.getAdapter().getItem(0)).getVal());
        // Row 0 is "Batch Report". Tapping it opens the batch number dialog, which is returned as
        // the latest dialog.
        BatchingPlantTest.tap(sheet.listView, 0);
        return ShadowDialog.getLatestDialog();
    }

    void searchBatch(Dialog dialog, String number) {
        ((TextView) dialog.findViewById(R.id.batch_no_val)).setText(number);
        dialog.findViewById(R.id.submitDialog).performClick();
    }

    @Test
    public void oneBatchOpensItsReportWhichSavesAsPdf() {
        Dialog dialog = batchDialog(new Activity[1]);
        // Batch 3 matches a single batch, so its report opens directly.
        searchBatch(dialog, "3");
        host.waitFor(() -> host.follow() instanceof BatchReport);
        BatchReport report = (BatchReport) host.current;
        assertEquals("2024-03-05", report.b_date.getText().toString());
        assertEquals("M25", report.recp_na.getText().toString());
        assertEquals("Sand", report.m_1.getText().toString());
        assertEquals("700.00", report.t_1.getText().toString());
        assertEquals("705.00", report.a_1.getText().toString());
        assertEquals("2421.00", report.tot_act.getText().toString());
        // BUTTON_NEUTRAL picks PDF. The file name joins the machine type, the batch number, the
        // date and the report kind.
        String[] files = save(report.screenshot, DialogInterface.BUTTON_NEUTRAL, "SSIPL/Reports");
        assertEquals("CP30_Batching_Plant_3_2024-03-05_Batch_Report.pdf", String.join(",", files));
    }

    @Test
    public void severalBatchesOpenTheListWhoseRowsOpenTheReport() {
        Dialog dialog = batchDialog(new Activity[1]);
        // Batch 1 matches four batches, so a list screen opens first and a row has to be tapped.
        searchBatch(dialog, "1");
        host.waitFor(() -> host.follow() instanceof batch_report_list);
        batch_report_list list = (batch_report_list) host.current;
        ListView rows = list.findViewById(R.id.list);
        ListAdapter adapter = rows.getAdapter();
        assertEquals(4, adapter.getCount());
        BatchingPlantTest.tap(rows, 2);
        host.waitFor(() -> host.follow() instanceof BatchReport);
        BatchReport report = (BatchReport) host.current;
        assertEquals("2024-03-06", report.b_date.getText().toString());
        String[] files = save(report.screenshot, DialogInterface.BUTTON_POSITIVE, "SSIPL/Reports");
        // BUTTON_POSITIVE picks an image. This name carries the batch time 09:00:00 where the PDF
        // name carries the date.
        assertEquals("CP30_Batching_Plant_1_09:00:00_Batch_Report.jpg", String.join(",", files));
    }

    @Test
    public void unknownBatchSaysSoAndStaysOnThePlant() {
        Activity[] plant = new Activity[1];
        Dialog dialog = batchDialog(plant);
        searchBatch(dialog, "99");
        host.waitFor(() -> "No Batch Found".equals(ShadowToast.getTextOfLatestToast()));
        // follow returns the current activity when nothing new was started. Identity with the
        // plant screen therefore shows that no screen was opened.
        assertTrue(host.follow() == plant[0]);
    }

    // ---------------------------------------------------------------- production and consumption reports

    @Test
    public void productionReportShowsTheBatchesAndTheirTotalAndSavesAsPdf() {
        // The report's rows come in the jsondata extra rather than from the back end.
        String json = "[{\"b_no\":\"1\",\"b_date\":\"2024-03-05\",\"recp_na\":\"M30\",\"tot_act\":\"1219.5\"},"
                + "{\"b_no\":\"2\",\"b_date\":\"2024-03-05\",\"recp_na\":\"M30\",\"tot_act\":\"1215.5\"}]";
        productionReport_view report = (productionReport_view) host.start(new Intent(AppHost.context(), productionReport_view.class)
                .putExtra("rptFor", "date").putExtra("jsondata", json).putExtra("machid", "SBP1001")
                .putExtra("machtp", "CP30").putExtra("frominfo", "2024-03-05").putExtra("toinfo", "2024-03-05"));
        // A short run lets layout and queued work finish before the visible texts are read.
        host.run(Duration.ofMillis(200));
        List<String> texts = host.visibleTexts();
        // 2435.0 is the total of the two batches, 1219.5 + 1215.5.
        assertTrue(texts.toString(), texts.contains("1219.5") && texts.contains("2435.0"));
        // This report saves under NWMC/Reports. Only the count and the extension are checked, not
        // the full name.
        String[] files = save(report.screenshot, DialogInterface.BUTTON_NEUTRAL, "NWMC/Reports");
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].endsWith(".pdf"));
    }

    @Test
    public void consumptionReportShowsTheMaterialsAndSavesAsImage() {
        String json = "[{\"name\":\"Sand\",\"tot_tar\":\"1350\",\"tot_act\":\"1355\",\"diff\":\"5\",\"per\":\"0.37\"},"
                + "{\"name\":\"Cement\",\"tot_tar\":\"750\",\"tot_act\":\"752\",\"diff\":\"2\",\"per\":\"0.27\"}]";
        ConsumptionReport_view report = (ConsumptionReport_view) host.start(new Intent(AppHost.context(), ConsumptionReport_view.class)
                .putExtra("rptFor", "month").putExtra("jsondata", json).putExtra("machid", "SBP1001")
                .putExtra("machtp", "CP30").putExtra("monthinfo", "2024-03"));
        host.run(Duration.ofMillis(200));
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Cement") && texts.contains("752") && texts.contains("2024-03"));
        String[] files = save(report.screenshot, DialogInterface.BUTTON_POSITIVE, "SSIPL/Reports");
        // The image name is the machine id, the type, the month and the report kind.
        assertEquals("SBP1001_CP30_2024-03_Consumption_Report.jpg", String.join(",", files));
    }

    // ---------------------------------------------------------------- start batching

    @Test
    public void startBatchingShowsTheStateAndTheKeypadStartsABatchRun() {
        Bp_main_screen plant = path.openPlant();
        // R.id.button on the plant screen starts StartBP.
        plant.findViewById(R.id.button).performClick();
        StartBP start = (StartBP) host.follow();
        View screen = start.getWindow().getDecorView();
        // The recipe field is waited on first, and the other fields are asserted after it has
        // loaded.
        host.waitFor(() -> "M25".equals(BatchingPlantTest.text(screen, R.id.recipe_id)));
        assertEquals("0 Cu.m", BatchingPlantTest.text(screen, R.id.prod_qty_id));
        assertTrue(BatchingPlantTest.text(screen, R.id.index).startsWith("Ready to Batch!\n"));
        assertEquals(1, start.listView.getAdapter().getCount());

        // Tapping the layout opens the keypad screen.
        start.findViewById(R.id.click_layout).performClick();
        Keypad_Screen keypad = (Keypad_Screen) host.follow();
        // Quantity 3 is keyed and started. After the success toast the keypad is finishing.
        keypad.findViewById(R.id.key_3).performClick();
        keypad.findViewById(R.id.key_start).performClick();
        host.waitFor(() -> "Batching Started!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keypad.isFinishing());

        // StartBP refreshes on its own timer.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.SECONDS);
        // After the timer's refresh, the quantity reads 3 Cu.m, six batches show as total and
        // remaining, and the list gains a second row.
        host.waitFor(() -> "3 Cu.m".equals(BatchingPlantTest.text(screen, R.id.prod_qty_id)));
        assertEquals("6", BatchingPlantTest.text(screen, R.id.tot_batch_id));
        assertEquals("6", BatchingPlantTest.text(screen, R.id.remaining_id));
        assertEquals(2, start.listView.getAdapter().getCount());
    }

    @Test
    public void keypadRefusesAnEmptyQuantityAndASecondStart() {
        Bp_main_screen plant = path.openPlant();
        plant.findViewById(R.id.button).performClick();
        StartBP start = (StartBP) host.follow();
        start.findViewById(R.id.click_layout).performClick();
        Keypad_Screen keypad = (Keypad_Screen) host.follow();
        // With no digits keyed, the start is refused at once with a toast, without any reply to
        // wait for.
        keypad.findViewById(R.id.key_start).performClick();
        assertEquals("Enter Quantity!", ShadowToast.getTextOfLatestToast());
        keypad.findViewById(R.id.key_2).performClick();
        keypad.findViewById(R.id.key_start).performClick();
        host.waitFor(() -> "Batching Started!".equals(ShadowToast.getTextOfLatestToast()));
        // A second start from the same keypad is refused with an in-progress toast.
        keypad.findViewById(R.id.key_start).performClick();
        host.waitFor(() -> "Batching In Progress".equals(ShadowToast.getTextOfLatestToast()));
    }
}
