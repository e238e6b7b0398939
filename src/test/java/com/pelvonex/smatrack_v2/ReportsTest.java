/*
 * Tests BottomSheetFragment, the reports sheet of machine_live_det: it lists the machine's
 * reports, lets the user choose a period, and builds a PDF or Excel file that is read back through
 * the content URI the app hands to another activity. openSheet opens the live screen and its
 * sheet. pick taps a report and returns its period dialog, which chooseMonth, chooseDate and
 * submit fill in. handedOn, pdfText and rows then read the file. The storage setup must run before
 * each test so that the FileProvider resolves the files the app writes under Download.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * As on a device: the public Download folder lies in the external storage that the
     * FileProvider's external-path names (Robolectric keeps the two in separate temporary folders),
     * and each test is a fresh app process whose FileProvider has read no paths yet (it keeps them
     * in a static cache, which outlives a Robolectric test).
     */
    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // sCache is a private static field reached by reflection; clearing it makes the
        // FileProvider read its paths again, against the storage directory just set.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static <T extends Fragment> T fragment(machine_live_det live, Class<T> type) {
        // Returns the first fragment of the requested type in the live screen's fragment manager,
        // or null before the sheet is added.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    BottomSheetFragment openSheet() {
        machine_live_det live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", "SCP2001");
        // The sheet opens from the live screen's reports menu item.
        shadowOf(live).clickMenuItem(R.id.reports);
        return loaded(live);
    }

    /** Waits for the live screen's sheet to show and list its reports. */
    BottomSheetFragment loaded(machine_live_det live) {
        // getDialog() stays null until the sheet is shown, so the fragment and its dialog are both
        // awaited before the list is looked up inside it.
        host.waitFor(() -> fragment(live, BottomSheetFragment.class) != null
                && fragment(live, BottomSheetFragment.class).getDialog() != null);
        BottomSheetFragment sheet = fragment(live, BottomSheetFragment.class);
        ListView list = sheet.getDialog().findViewById(R.id.list);
        // The reports list is filled after the dialog appears, so its adapter needs a separate
        // wait.
        host.waitFor(() -> list.getAdapter() != null);
        return sheet;
    }

    /** Taps the report at this position; returns its period dialog. */
    Dialog pick(BottomSheetFragment sheet, int position) {
        shadowOf((ListView) sheet.getDialog().findViewById(R.id.list)).performItemClick(position);
        // Only the period dialog has submitDialog, so this wait skips any other dialog that may be
        // in front.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submitDialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    void chooseMonth(Dialog period, int year, int month) {
        // The month picker's month field is 1-based: chooseMonth(period, 2024, 5) leads to "Month
        // : 2024-05" in the PDF.
        period.findViewById(R.id.monthChoice).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        picker.findViewById(R.id.set).performClick();
    }

    void chooseDate(Dialog period, int field, int year, int month, int day) {
        period.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so (2024, 5, 2) becomes updateDate(2024, 4, 2),
        // and the field shows "2024-05-02".
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clock runs 50 ms so that work posted by the button is done before the caller reads
        // the date field.
        host.run(Duration.ofMillis(50));
    }

    void submit(Dialog period) {
        period.findViewById(R.id.submitDialog).performClick();
        // The report is ready when viewLayout becomes visible;
        // periodWithoutReadingsEndsTheWaitWithItsMessage shows that it stays gone when there is no
        // data.
        host.waitFor(() -> period.findViewById(R.id.viewLayout).getVisibility() == View.VISIBLE);
    }

    /** The file the app handed on: the chooser's stream (share) or the viewer's data (download). */
    static InputStream handedOn() throws Exception {
        // Sharing starts a chooser whose EXTRA_INTENT carries EXTRA_STREAM, and downloading starts
        // a viewer whose data is the URI; the URI is taken from whichever one is present.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = inner != null ? inner.getParcelableExtra(Intent.EXTRA_STREAM) : started.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.pelvonex.smatrack_v2.provider", uri.getAuthority());
        // The file is read through the app's provider, so this fails unless the storage setup made
        // the FileProvider's path resolve.
        return AppHost.context().getContentResolver().openInputStream(uri);
    }

    static String pdfText(InputStream in) throws Exception {
        PdfReader reader = new PdfReader(in.readAllBytes());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs 1..n and ends each page's text with a
        // newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        return text.toString();
    }

    static String rows(InputStream in) throws Exception {
        Sheet sheet = Workbook.getWorkbook(in).getSheet(0);
        // The first sheet is rendered as its name, then ':', then each row's cells joined by '='
        // and ended with ';', for example "Engine Hours:Date=Engine Hours;2024-05-02=6.5;".
        StringBuilder rows = new StringBuilder(sheet.getName()).append(':');
        for (int r = 0; r < sheet.getRows(); r++) {
            for (int c = 0; c < sheet.getColumns(); c++) {
                rows.append(c == 0 ? "" : "=").append(sheet.getCell(c, r).getContents());
            }
            rows.append(';');
        }
        return rows.toString();
    }

    @Test
    public void sheetListsTheMachinesReports() {
        BottomSheetFragment sheet = openSheet();
        // The title ends in a space, and the assertion keeps it.
        assertEquals("SCP2001 - SP 1800 (Reports) ", ((TextView) sheet.getDialog().findViewById(R.id.title)).getText().toString());
        ListView list = sheet.getDialog().findViewById(R.id.list);
        // The three reports come in this order, which is what pick positions 0, 1 and 2 rely on.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Fuel Consumption", ((reportListItem) list.getAdapter().getItem(0)).getVal());
        assertEquals("Engine Hours", ((reportListItem) list.getAdapter().getItem(1)).getVal());
        assertEquals("Pumping Shift", ((reportListItem) list.getAdapter().getItem(2)).getVal());
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.nodata).getVisibility());

        // A rotation recreates the live screen and the sheet, which loads the same reports again.
        Dialog again = loaded((machine_live_det) host.recreate()).getDialog();
        assertEquals(3, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("SCP2001 - SP 1800 (Reports) ", ((TextView) again.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void monthlyPdfIsSharedWithTheMonthsRows() throws Exception {
        BottomSheetFragment sheet = openSheet();
        Dialog period = pick(sheet, 0);
        chooseMonth(period, 2024, 5);
        submit(period);
        // pdf is chosen before sharing; without that step the file read back is an Excel workbook,
        // as customExcelIsOpenedWithTheDaysRows shows.
        period.findViewById(R.id.pdf).performClick();
        period.findViewById(R.id.shareReport).performClick();
        assertEquals("Report Created Successfully!", ShadowToast.getTextOfLatestToast());
        String text = pdfText(handedOn());
        assertTrue(text, text.contains("Fuel Consumption - Monthly"));
        assertTrue(text, text.contains("Month : 2024-05"));
        assertTrue(text, text.contains("Date Fuel Used (L)"));
        // May's readings come one per line in date order, and June's reading is left out because
        // only the chosen month is included.
        assertTrue(text, text.contains("2024-05-02 38.5\n2024-05-03 41.0\n2024-05-20 12.5"));
        assertFalse(text, text.contains("2024-06-04"));
    }

    @Test
    public void customExcelIsOpenedWithTheDaysRows() throws Exception {
        BottomSheetFragment sheet = openSheet();
        Dialog period = pick(sheet, 1);
        // Engine Hours gives no monthly option, so the period comes from the start and end dates.
        assertEquals(View.GONE, period.findViewById(R.id.monthly).getVisibility());
        chooseDate(period, R.id.st_date, 2024, 5, 2);
        chooseDate(period, R.id.et_date, 2024, 5, 3);
        assertEquals("2024-05-02", ((TextView) period.findViewById(R.id.st_date)).getText().toString());
        assertEquals("2024-05-03", ((TextView) period.findViewById(R.id.et_date)).getText().toString());
        submit(period);
        period.findViewById(R.id.downloadReport).performClick();
        // The range 2024-05-02 to 2024-05-03 includes both ends, which gives two rows.
        assertEquals("Engine Hours:Date=Engine Hours;2024-05-02=6.5;2024-05-03=7.0;", rows(handedOn()));
    }

    @Test
    public void timeOfDayLimitsTheRows() throws Exception {
        BottomSheetFragment sheet = openSheet();
        Dialog period = pick(sheet, 2);
        assertEquals(View.VISIBLE, period.findViewById(R.id.timelayout).getVisibility());
        chooseMonth(period, 2024, 5);
        period.findViewById(R.id.submitDialog).performClick();
        // Pumping Shift needs both times set, so submitting without them only shows a toast and
        // loads nothing.
        assertEquals("Choose Both Times!", ShadowToast.getTextOfLatestToast());
        for (int field : new int[] {R.id.st_time, R.id.et_time}) {
            period.findViewById(field).performClick();
            ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.timeListView);
            // Start time position 16 shows "08:00"; end time position 24 is chosen too, though its
            // text is not checked.
            shadowOf(times).performItemClick(field == R.id.st_time ? 16 : 24);
        }
        assertEquals("08:00", ((TextView) period.findViewById(R.id.st_time)).getText().toString());
        submit(period);
        period.findViewById(R.id.downloadReport).performClick();
        assertEquals("Pumping Shift:Date=Pumped (Cu.m);2024-05-02=28.0;2024-05-03=52.0;", rows(handedOn()));
    }

    @Test
    public void yearlyPdfHeadsWithTheYearAndListsMonths() throws Exception {
        BottomSheetFragment sheet = openSheet();
        Dialog period = pick(sheet, 0);
        period.findViewById(R.id.yearly).performClick();
        period.findViewById(R.id.yearChoice).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(2024);
        picker.findViewById(R.id.button1).performClick();
        submit(period);
        period.findViewById(R.id.pdf).performClick();
        period.findViewById(R.id.shareReport).performClick();
        String text = pdfText(handedOn());
        assertTrue(text, text.contains("Fuel Consumption - Yearly"));
        // The header shows the year as its first day, has no month line, and lists rows by short
        // month name: May 92.0 and Jun 35.0.
        assertTrue(text, text.contains("Year : 2024-01-01"));
        assertFalse(text, text.contains("Month :"));
        assertTrue(text, text.contains("Month Fuel Used (L)\nMay 92.0\nJun 35.0"));
    }

    @Test
    public void periodWithoutReadingsEndsTheWaitWithItsMessage() {
        BottomSheetFragment sheet = openSheet();
        Dialog period = pick(sheet, 0);
        chooseMonth(period, 2024, 1);
        period.findViewById(R.id.submitDialog).performClick();
        // sheet.pd is already showing right after submit, and it closes when the "No Report Data!"
        // toast appears.
        assertTrue(sheet.pd.isShowing());
        host.waitFor(() -> "No Report Data!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.pd.isShowing());
        // With no readings for January 2024, viewLayout stays hidden, so no report can be shared
        // or downloaded.
        assertEquals(View.GONE, period.findViewById(R.id.viewLayout).getVisibility());
    }
}
