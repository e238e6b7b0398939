/*
 * Drives the Batching Plant screens end to end through AppHost: each test starts from a saved
 * login, walks from home to the plant list and into a plant, then opens one of its rows or menu
 * items and checks what the screen shows against the back end's data. The helpers build on each
 * other: openPlantList feeds openPlant, which feeds openRow, and each waits with host.waitFor
 * until the next screen's adapter is set, because loading finishes asynchronously. pickDate and
 * pickMonth act on whichever dialog was shown last, so they must run right after the click that
 * opens a picker. rows flattens a list adapter into one string so a whole list is checked in a
 * single assertion.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BatchingPlantTest {
    /**
     * One host per test; every helper goes through it, and host.current is the screen that follow
     * last moved to, which the tests cast.
     */
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home → the Batching Plant tile → the plant list. */
    Bp_list openPlantList(String user, String pass, String type) {
        // The login is saved before launch so the app starts as a user who logged in earlier and
        // skips the login screen.
        SplashScreenTest.saveLogin(user, pass, type);
        host.launch();
        // Runs the clock just past the splash's two-second wait, so the screen it opens exists for
        // follow.
        host.run(Duration.ofMillis(2100));
        // follow sits inside the condition, so each poll moves to whatever screen is in front,
        // until that screen is home.
        host.waitFor(() -> host.follow() instanceof machine_choice);
        GridView grid = host.current.findViewById(R.id.gridview);
        // The grid fills only after home's data arrives; an empty adapter would leave no tile to
        // click.
        host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Robolectric lays out no item views by itself; populateItems creates them, so
        // getChildAt(0) returns the first tile instead of null.
        shadowOf(grid).populateItems();
        // Position 0 is the first product; for skyline the grid reads "Batching Plant;Concrete
        // Pump;", so this opens the plant list.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The cast fails the test at once if the tile opened some other screen.
        Bp_list list = (Bp_list) host.follow();
        // Waits on the adapter rather than a fixed time, since the list gets one only after the
        // plants have loaded.
        host.waitFor(() -> list.listView.getAdapter() != null);
        return list;
    }

    /** ... → the first plant's screen, loaded. */
    Bp_main_screen openPlant() {
        // The skyline customer has a single plant, SBP1001, so row 0 is that plant.
        Bp_list list = openPlantList("skyline", "sky@123", "Customer");
        tap(list.listView, 0);
        Bp_main_screen plant = (Bp_main_screen) host.follow();
        host.waitFor(() -> plant.listView.getAdapter() != null);
        return plant;
    }

    /** ... → the plant screen's row with this key. */
    void openRow(String key) {
        Bp_main_screen plant = openPlant();
        // Matches rows by key through plant.data rather than by position; for example "Total
        // Production" is found at index 3 of the five rows.
        for (int i = 0; i < plant.data.size(); i++) {
            if (plant.data.get(i).getBp_key().equals(key)) {
                tap(plant.listView, i);
                // follow makes host.current the screen the row opened, which each caller then
                // casts to the screen it expects.
                host.follow();
                return;
            }
        }
        // A key that is not on the screen fails here with its name, rather than later as a wrong
        // cast.
        throw new AssertionError("no row " + key);
    }

    static void tap(ListView list, int position) {
        // Item views are created first so the click below reaches a real row.
        shadowOf(list).populateItems();
        // The click goes through the list's item-click listener, as a user's tap would.
        shadowOf(list).performItemClick(position);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of a date/prod list, as "date=prod;". */
    static String rows(ListAdapter adapter, boolean skipZero) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            machineData row = (machineData) adapter.getItem(i);
            // With skipZero, a row is dropped only when prod is exactly "0.00"; a 24-hour day with
            // two busy hours reads "08:00=1.00;10:00=1.00;".
            if (!skipZero || !row.getProd().equals("0.00")) {
                rows.append(row.getDate()).append('=').append(row.getProd()).append(';');
            }
        }
        return rows.toString();
    }

    void pickDate(int year, int month, int day) {
        // The picker is taken as the last dialog shown, so this is only valid right after the
        // click or menu item that opened it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero: (2024, 2, 5) is shown as "5 March 2024".
        picker.updateDate(year, month, day);
        // Pressing the positive button is what makes the screen load the picked day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    void pickMonth(int month, int year) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.monthnumber)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(year);
        // button1 confirms the pick; months count from zero here too, so (2, 2024) shows as "March
        // 2024".
        dialog.findViewById(R.id.button1).performClick();
    }

    @Test
    public void plantListOpensThePlantScreen() {
        Bp_list list = openPlantList("skyline", "sky@123", "Customer");
        // The skyline customer's plant list holds one plant.
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("SBP1001", ((machineData) list.listView.getAdapter().getItem(0)).getPl_sl());
        tap(list.listView, 0);
        Bp_main_screen plant = (Bp_main_screen) host.follow();
        host.waitFor(() -> plant.listView.getAdapter() != null);
        View screen = plant.getWindow().getDecorView();
        assertEquals("CP30 Batching Plant", text(screen, R.id.mac_type));
        assertEquals("SBP1001", text(screen, R.id.mac_sr));
        assertEquals("2024-04-10 11:04:00", text(screen, R.id.last_updateVal));
        StringBuilder rows = new StringBuilder();
        for (machineData row : plant.data) {
            rows.append(row.getBp_key()).append('=').append(row.getBp_value()).append(';');
        }
        assertEquals("Status=Active;Last Day Production=0.50 Cu.m;Material Consumption=8 Materials;"
                + "Total Production=6.25 Cu.m;Production Dashboard=8 Batches;", rows.toString());
        // getMapAsync hands the map to a callback, so a one-slot array carries it out of the
        // lambda and waitFor polls until it is set.
        GoogleMap[] map = new GoogleMap[1];
        plant.mapView.getMapAsync(m -> map[0] = m);
        host.waitFor(() -> map[0] != null);
        // The plant is shown as a single marker titled with its serial.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("SBP1001", map[0].getMarkers().get(0).getTitle());
    }

    @Test
    public void productionByDayShowsTheHoursOfThePickedDay() {
        openRow("Last Day Production");
        Bp_prod_day day = (Bp_prod_day) host.current;
        // Tapping the date text opens the date picker that pickDate drives.
        day.findViewById(R.id.dateview).performClick();
        pickDate(2024, 2, 5);
        // Waits on the day total, which changes only once the picked day's data has arrived.
        host.waitFor(() -> "2.00 Cu.m".equals(text(day.getWindow().getDecorView(), R.id.prod_month)));
        assertEquals("5 March 2024", text(day.getWindow().getDecorView(), R.id.dateview));
        // The list keeps all 24 hours, zero rows included; the two non-zero hours, 1.00 + 1.00,
        // make up the 2.00 day total.
        assertEquals(24, day.Clist.getAdapter().getCount());
        assertEquals("08:00=1.00;10:00=1.00;", rows(day.Clist.getAdapter(), true));
        assertEquals(24, ((BarDataSet) day.barChart.getData().getDataSets().get(0)).getEntries().size());
    }

    @Test
    public void dayWithoutBatchesHidesTheChartAndEmptiesTheList() {
        openRow("Last Day Production");
        Bp_prod_day day = (Bp_prod_day) host.current;
        // The calendar menu item opens the same date picker as tapping the date text.
        shadowOf(day).clickMenuItem(R.id.calender);
        pickDate(2024, 2, 5);
        host.waitFor(() -> "2.00 Cu.m".equals(text(day.getWindow().getDecorView(), R.id.prod_month)));
        // A day with batches is loaded first, so the GONE check below shows a change rather than
        // the starting state.
        assertEquals(View.VISIBLE, day.barChart.getVisibility());
        shadowOf(day).clickMenuItem(R.id.calender);
        pickDate(2024, 2, 7);
        host.waitFor(() -> "0.00 Cu.m".equals(text(day.getWindow().getDecorView(), R.id.prod_month)));
        assertEquals("7 March 2024", text(day.getWindow().getDecorView(), R.id.dateview));
        assertEquals(View.GONE, day.barChart.getVisibility());
        // With no batches every hour is "0.00", so skipping zeros leaves an empty string.
        assertEquals("", rows(day.Clist.getAdapter(), true));
    }

    @Test
    public void productionByYearShowsMonthsAndArrowsChangeTheYear() {
        openRow("Total Production");
        Bp_prod_year year = (Bp_prod_year) host.current;
        View screen = year.getWindow().getDecorView();
        // Tapping the year text opens the month/year picker; the month passed is 0.
        year.findViewById(R.id.month_text).performClick();
        pickMonth(0, 2024);
        // The 2024 total 4.25 is March's 3.75 plus April's 0.50.
        host.waitFor(() -> "4.25 Cu.m".equals(text(screen, R.id.prod_year)));
        // prod_month here shows 6.25, the same figure as the plant screen's Total Production row.
        assertEquals("6.25 Cu.m", text(screen, R.id.prod_month));
        assertEquals("Mar=3.75;Apr=0.50;", rows(year.Clist.getAdapter(), true));
        // All 12 months are listed, zero rows included.
        assertEquals(12, year.Clist.getAdapter().getCount());
        // backward steps one year, to 2023, whose only batches are November's 2.00.
        year.findViewById(R.id.backward).performClick();
        host.waitFor(() -> "2.00 Cu.m".equals(text(screen, R.id.prod_year)));
        assertEquals("2023", text(screen, R.id.month_text));
        assertEquals("Nov=2.00;", rows(year.Clist.getAdapter(), true));
        // forward returns to 2024, and the heading names the year.
        year.findViewById(R.id.forward).performClick();
        host.waitFor(() -> "4.25 Cu.m".equals(text(screen, R.id.prod_year)));
        assertEquals("Total Conc.Prod - 2024", text(screen, R.id.tot_yr));
    }

    @Test
    public void yearWithoutBatchesEmptiesTheListAndSaysSo() {
        openRow("Total Production");
        Bp_prod_year year = (Bp_prod_year) host.current;
        year.findViewById(R.id.month_text).performClick();
        pickMonth(0, 2023);
        host.waitFor(() -> "2.00 Cu.m".equals(text(year.getWindow().getDecorView(), R.id.prod_year)));
        // Clearing old toasts lets the assertion below see only the toast raised by this step.
        ShadowToast.reset();
        // From 2023 backward goes to 2022, which has no batches.
        year.findViewById(R.id.backward).performClick();
        host.waitFor(() -> "0.00 Cu.m".equals(text(year.getWindow().getDecorView(), R.id.prod_year)));
        assertEquals("No data at Server", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(year.Clist.getAdapter(), true));
    }

    @Test
    public void monthDashboardShowsDaysAndTheChartScreenShowsTheRings() {
        openRow("Production Dashboard");
        Bp_Dashboard_screen month = (Bp_Dashboard_screen) host.current;
        View screen = month.getWindow().getDecorView();
        month.findViewById(R.id.month_text).performClick();
        pickMonth(2, 2024);
        // March 2024 totals 3.75: 2.00 on the 5th plus 1.75 on the 6th.
        host.waitFor(() -> "3.75 Cu.m".equals(text(screen, R.id.prod_month)));
        assertEquals("4.25 Cu.m", text(screen, R.id.prod_year));
        assertEquals("March 2024", text(screen, R.id.month_text));
        // Every day of March is listed, 31 rows, zero days included.
        assertEquals(31, month.Clist.getAdapter().getCount());
        assertEquals("2024-03-05=2.00;2024-03-06=1.75;", rows(month.Clist.getAdapter(), true));
        // forward moves to April, whose total is 0.50.
        month.findViewById(R.id.forward).performClick();
        host.waitFor(() -> "0.50 Cu.m".equals(text(screen, R.id.prod_month)));
        assertEquals("Total Conc.Prod - Apr", text(screen, R.id.qty));

        // The swap menu item opens the chart screen, which follow moves to.
        shadowOf(month).clickMenuItem(R.id.swap);
        Bp_Dashboard_chart chart = (Bp_Dashboard_chart) host.follow();
        View rings = chart.getWindow().getDecorView();
        chart.findViewById(R.id.dateview1).performClick();
        pickDate(2024, 2, 5);
        // The rings show the picked day's, month's and year's totals: 2.00 on 5 March, 3.75 for
        // March, 4.25 for 2024.
        host.waitFor(() -> "2.00 Cu.m".equals(text(rings, R.id.out)));
        assertEquals("3.75 Cu.m", text(rings, R.id.mid));
        assertEquals("4.25 Cu.m", text(rings, R.id.inn));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.rl).getVisibility());
    }

    @Test
    public void monthWithoutBatchesShowsNoDataAndJanuaryStepsBackAYear() {
        openRow("Production Dashboard");
        Bp_Dashboard_screen month = (Bp_Dashboard_screen) host.current;
        View screen = month.getWindow().getDecorView();
        month.findViewById(R.id.month_text).performClick();
        // Starts from January 2024, so the next backward has to cross into the previous year.
        pickMonth(0, 2024);
        month.findViewById(R.id.backward).performClick();
        host.waitFor(() -> "2.00 Cu.m".equals(text(screen, R.id.prod_year)));
        // From January, backward wraps to December of the year before, and the year total becomes
        // 2023's 2.00.
        assertEquals("December 2023", text(screen, R.id.month_text));
        // December 2023 has no batches, so the no-data view shows and the list is hidden.
        assertEquals(View.VISIBLE, month.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, month.Clist.getVisibility());
        // One more step back reaches November 2023, whose only batch is on the 20th.
        month.findViewById(R.id.backward).performClick();
        host.waitFor(() -> "2.00 Cu.m".equals(text(screen, R.id.prod_month)));
        assertEquals("2023-11-20=2.00;", rows(month.Clist.getAdapter(), true));
    }

    @Test
    public void invoicesItemListsThePlantsInvoices() {
        Bp_main_screen plant = openPlant();
        // The action_maint_alert menu item opens the invoice screen.
        shadowOf(plant).clickMenuItem(R.id.action_maint_alert);
        Bp_inv_det invoices = (Bp_inv_det) host.follow();
        host.waitFor(() -> invoices.listView.getAdapter() != null);
        assertEquals(View.GONE, invoices.nodata.getVisibility());
        assertEquals(2, invoices.listView.getAdapter().getCount());
        // getView with no view to reuse builds row 1 fresh, so its fields can be read without
        // laying out the list.
        View row = invoices.listView.getAdapter().getView(1, null, invoices.listView);
        StringBuilder fields = new StringBuilder();
        for (int id : new int[]{R.id.inv_no, R.id.invo_dat, R.id.type, R.id.inv_date, R.id.validity, R.id.expiry_date,
                R.id.b_price, R.id.gst, R.id.gst_amt, R.id.price, R.id.upd_name}) {
            fields.append(text(row, id)).append('|');
        }
        // The amounts agree: 18 percent of 6500.00 is 1170.00, and 6500.00 + 1170.00 = 7670.00.
        assertEquals("INV-2411-03|2024-11-10|Renewal|2024-11-20|6 Months|2025-05-19|6500.00|18|1170.00|7670.00|Admin|",
                fields.toString());
        // Row 0 is the older invoice, so the list runs oldest first.
        assertEquals("INV-2311-07", text(invoices.listView.getAdapter().getView(0, null, invoices.listView), R.id.inv_no));
    }

    @Test
    public void invoicesOfAMachineWithNoneShowNoData() {
        // live_det's item sends only the machine's code; the pump has no invoices.
        machine_live_det live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", "SCP2001");
        // The same menu item on the live screen opens the invoice screen for the pump.
        shadowOf(live).clickMenuItem(R.id.action_maint_alert);
        Bp_inv_det invoices = (Bp_inv_det) host.follow();
        // Waits for the toast, since the list is set whether or not invoices came back.
        host.waitFor(() -> "No Invoice Data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, invoices.nodata.getVisibility());
        // The adapter exists but holds no rows.
        assertEquals(0, invoices.listView.getAdapter().getCount());
    }

    @Test
    public void dealerListsItsCustomersPlantsAndBackReturnsToTheList() {
        // A dealer reaches the same plant through its customer.
        Bp_list list = openPlantList("dealer_west", "west@123", "Dealer");
        assertEquals("SBP1001", ((machineData) list.listView.getAdapter().getItem(0)).getPl_sl());
        tap(list.listView, 0);
        Bp_main_screen plant = (Bp_main_screen) host.follow();
        // Back from the plant screen leads to a plant list, which is waited on again before its
        // rows are counted.
        plant.onBackPressed();
        Bp_list again = (Bp_list) host.follow();
        host.waitFor(() -> again.listView.getAdapter() != null);
        assertEquals(1, again.listView.getAdapter().getCount());
    }
}
