/*
 * Robolectric tests of the maintenance alert screens: maintenance_dashboard, whose bottom
 * navigation switches among generated, upcoming, periodic and completed alerts, and
 * maint_alert_screen, which lists one kind. fromHome logs in through the splash screen once, then
 * each screen is started directly with the extras it reads. rows() turns the laid-out rows of a
 * RecyclerView into a "title/date/run hours/days;" string. swipeAndTapButton fakes a left swipe
 * and a tap with raw touch events to acknowledge an alert. Whether login has happened is taken
 * from host.current, so later calls in the same test skip it.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home (once), then the screen started with the extras it reads, for one machine. */
    Intent fromHome(Class<?> screen, String sl, String type, String kind) {
        // Only the first call logs in. Later calls reuse the home screen already in host.current.
        if (host.current == null) {
            SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
            host.launch();
            // Advances 2.1 s of clock before waiting for the home screen, machine_choice.
            host.run(Duration.ofMillis(2100));
            host.waitFor(() -> host.follow() instanceof machine_choice);
        }
        // whichAlert picks the alert kind that maint_alert_screen lists; the dashboard always
        // passes "generated".
        return new Intent(host.current, screen).putExtra("sl_no", sl).putExtra("mac_type", type)
                .putExtra("whichApp", "schwing").putExtra("whichAlert", kind);
    }

    maintenance_dashboard openDashboard(String sl, String type, String prod) {
        Intent intent = fromHome(maintenance_dashboard.class, sl, type, "generated");
        // The dashboard also needs its theme, the machine under "mac" and the product code under
        // "prod".
        return (maintenance_dashboard) host.start(intent.putExtra("whichTheme", "schwing").putExtra("mac", sl).putExtra("prod", prod));
    }

    maint_alert_screen openAlertList(String sl, String type, String kind) {
        return (maint_alert_screen) host.start(fromHome(maint_alert_screen.class, sl, type, kind));
    }

    /** The rows the list shows, "title/date/run hours/days" each, once its reply is in. */
    String rows(RecyclerView list) {
        // The extra 100 ms lets the RecyclerView lay out its rows after the adapter is set. Only
        // attached children are read, so rows off screen would be missed.
        host.waitFor(() -> list.getAdapter() != null);
        host.run(Duration.ofMillis(100));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, "Engine Oil Change/12-03-2025/3100 Hrs./4;". Completed alerts show "OK"
            // in the last field.
            rows.append(text(row, R.id.maintTitle)).append('/').append(text(row, R.id.dateText)).append('/')
                    .append(text(row, R.id.run_hrs)).append('/').append(text(row, R.id.no_of_days)).append(';');
        }
        return rows.toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    RecyclerView tab(maintenance_dashboard dashboard, int item) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // The tab's content is swapped into the container, so the list is looked up again after
        // the selection rather than kept from before.
        host.run(Duration.ofMillis(100));
        return dashboard.findViewById(R.id.container).findViewById(R.id.listOfCons);
    }

    /** Swipes a row to the left and taps the button it reveals at its right end. */
    void swipeAndTapButton(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The touch starts mid-height, 5 px inside the row's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, t);
        // Ten moves, each 16 ms apart, step left by 8% of the row width. For a 1000 px row, x goes
        // from x-80 down to x-800.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, t + i * 16);
        }
        // Lifting at 80% of the width, 16 ms after the last move (t+176), completes the swipe.
        touch(list, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, t + 176);
        // Waits 600 ms for the swipe to settle before tapping at the starting x, which then lies
        // over the revealed button.
        host.run(Duration.ofMillis(600));
        t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, t);
        touch(list, MotionEvent.ACTION_UP, x, y, t + 50);
    }

    static void touch(View view, int action, float x, float y, long time) {
        // A metaState of 0 means no modifier keys. Each event is recycled once dispatched because
        // obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dashboardTabsListTheMachinesAlertsOfEachKind() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "SP 1800", "P002");
        // The dashboard opens on the generated tab, which the "generated" whichAlert selects.
        assertEquals("GENERATED ALERTS", text(dashboard.findViewById(R.id.container), R.id.maintTitleText));
        assertEquals("Engine Oil Change/12-03-2025/3100 Hrs./4;Hydraulic Filter Change/20-03-2025/3115 Hrs./1;",
                rows(tab(dashboard, R.id.nav_gen)));
        assertEquals("Delivery Piston Check/02-04-2025/3250 Hrs./12;", rows(tab(dashboard, R.id.nav_upc)));
        assertEquals("Greasing Of Boom Joints/25-03-2025/3125 Hrs./7;", rows(tab(dashboard, R.id.nav_per)));
        // Completed alerts span more than one year, here 2024 and 2023, until a year is picked.
        assertEquals("Air Filter Change/18-11-2024/2900 Hrs./OK;Gearbox Oil Change/06-06-2023/2210 Hrs./OK;",
                rows(tab(dashboard, R.id.nav_com)));
    }

    @Test
    public void completedYearPickerReloadsThatYear() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "SP 1800", "P002");
        RecyclerView list = tab(dashboard, R.id.nav_com);
        rows(list);
        TextView year = dashboard.findViewById(R.id.container).findViewById(R.id.yearValue);
        year.performClick();
        // Tapping the year opens a dialog holding a NumberPicker, and button1 confirms the chosen
        // year.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(2023);
        picker.findViewById(R.id.button1).performClick();
        // The list reloads with only 2023's alert, and the year label and closed dialog follow
        // from the confirmation.
        host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("2023", year.getText().toString());
        assertEquals("Gearbox Oil Change/06-06-2023/2210 Hrs./OK;", rows(list));
        assertFalse(picker.isShowing());
    }

    @Test
    public void swipingAGeneratedAlertAcknowledgesIt() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "SP 1800", "P002");
        RecyclerView list = tab(dashboard, R.id.nav_gen);
        rows(list);
        swipeAndTapButton(list, 0);
        // The toast names the acknowledged alert, and the row leaves the list.
        host.waitFor(() -> "Engine Oil Change Acknowledged".equals(ShadowToast.getTextOfLatestToast()));
        host.run(Duration.ofMillis(100));
        assertEquals("Hydraulic Filter Change/20-03-2025/3115 Hrs./1;", rows(list));
        // Switching away and back reloads the generated tab, and the acknowledged alert stays
        // gone.
        tab(dashboard, R.id.nav_upc);
        assertEquals("Hydraulic Filter Change/20-03-2025/3115 Hrs./1;", rows(tab(dashboard, R.id.nav_gen)));
    }

    @Test
    public void onlyGeneratedAlertsSwipe() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "SP 1800", "P002");
        RecyclerView list = tab(dashboard, R.id.nav_upc);
        rows(list);
        // The toast is cleared so that any message left from loading cannot count as a response to
        // the swipe.
        ShadowToast.reset();
        swipeAndTapButton(list, 0);
        host.run(Duration.ofMillis(500));
        // An upcoming alert gives no toast and keeps its row, so the swipe does nothing on that
        // tab.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("Delivery Piston Check/02-04-2025/3250 Hrs./12;", rows(list));
    }

    @Test
    public void acknowledgingAnAlertAcknowledgedElsewhereIsRefused() {
        // The stale dashboard loads its list before the other dashboard acknowledges the same
        // alert, so it still shows that alert.
        maintenance_dashboard stale = openDashboard("SCP2001", "SP 1800", "P002");
        RecyclerView staleList = tab(stale, R.id.nav_gen);
        rows(staleList);
        maintenance_dashboard other = (maintenance_dashboard) host.start(new Intent(stale.getIntent()).putExtra("whichAlert", "generated"));
        RecyclerView otherList = tab(other, R.id.nav_gen);
        rows(otherList);
        swipeAndTapButton(otherList, 0);
        host.waitFor(() -> "Engine Oil Change Acknowledged".equals(ShadowToast.getTextOfLatestToast()));
        swipeAndTapButton(staleList, 0);
        // The server refuses the second acknowledgement, and the stale list keeps both of its
        // rows.
        host.waitFor(() -> "Alert Already Acknowledged".equals(ShadowToast.getTextOfLatestToast()));
        host.run(Duration.ofMillis(100));
        assertEquals(2, staleList.getAdapter().getItemCount());
    }

    @Test
    public void alertListShowsTheAlertsOfItsKind() {
        maint_alert_screen screen = openAlertList("SCP2001", "SP 1800", "generated");
        assertEquals("Engine Oil Change/12-03-2025/3100 Hrs./4;Hydraulic Filter Change/20-03-2025/3115 Hrs./1;",
                rows(screen.findViewById(R.id.listOfCons)));
        assertEquals("GENERATED ALERTS", text(screen.getWindow().getDecorView(), R.id.maintTitleText));
    }

    @Test
    public void aKindWithoutAlertsShowsNoMaintenanceData() {
        maint_alert_screen screen = openAlertList("XEX3001", "XE215C", "periodic");
        // No adapter is set when a kind has no alerts; instead a "No Maintenance Data" text is
        // shown.
        host.waitFor(() -> host.visibleTexts().contains("No Maintenance Data"));
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.listOfCons)).getAdapter());

        maintenance_dashboard dashboard = openDashboard("XEX3001", "XE215C", "X001");
        tab(dashboard, R.id.nav_per);
        View tab = dashboard.findViewById(R.id.container);
        // On the dashboard, the same case shows an error card inside the tab instead of a toast.
        host.waitFor(() -> tab.findViewById(R.id.errorCard).getVisibility() == View.VISIBLE);
        assertEquals("No Maintenance Data", text(tab, R.id.errorText));
    }

    @Test
    public void unknownOrMismatchedMachineShowsTheError() {
        // An unknown serial, NOPE1, and a serial paired with the wrong product code (P001 rather
        // than P002) both get "Invalid Machine".
        openAlertList("NOPE1", "SP 1800", "generated");
        host.waitFor(() -> "Invalid Machine".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps the second wait from passing on the first screen's message.
        ShadowToast.reset();
        maintenance_dashboard dashboard = openDashboard("SCP2001", "SP 1800", "P001");
        host.waitFor(() -> "Invalid Machine".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((RecyclerView) dashboard.findViewById(R.id.listOfCons)).getAdapter());
    }
}
