package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** Saved login → home, then the screen started with the extras it reads, for machine SCP2001. */
    Intent fromHome(Class<?> screen, String kind) {
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        return new Intent(host.current, screen).putExtra("sl_no", "SCP2001").putExtra("mac_type", "SP 1800")
                .putExtra("whichApp", "schwing").putExtra("whichAlert", kind);
    }

    maintenance_dashboard openDashboard(String mac, String prod) {
        Intent intent = fromHome(maintenance_dashboard.class, "generated");
        return (maintenance_dashboard) host.start(intent.putExtra("whichTheme", "schwing").putExtra("mac", mac).putExtra("prod", prod));
    }

    maint_alert_screen openAlertList(String kind) {
        return (maint_alert_screen) host.start(fromHome(maint_alert_screen.class, kind));
    }

    /** The rows the list shows, "title/date/run hours/days" each, once its reply is in. */
    String rows(RecyclerView list) {
        host.waitFor(() -> list.getAdapter() != null);
        host.run(Duration.ofMillis(100));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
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
        host.run(Duration.ofMillis(100));
        return dashboard.findViewById(R.id.container).findViewById(R.id.listOfCons);
    }

    /** Swipes a row to the left and taps the button it reveals at its right end. */
    void swipeAndTapButton(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, t);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, t + i * 16);
        }
        touch(list, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, t + 176);
        host.run(Duration.ofMillis(600));
        t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, t);
        touch(list, MotionEvent.ACTION_UP, x, y, t + 50);
    }

    static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dashboardTabsListTheMachinesAlertsOfEachKind() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "P002");
        assertEquals("GENERATED ALERTS", text(dashboard.findViewById(R.id.container), R.id.maintTitleText));
        assertEquals("Engine Oil Change/12-03-2025/3100 Hrs./4;Hydraulic Filter Change/20-03-2025/3115 Hrs./1;",
                rows(tab(dashboard, R.id.nav_gen)));
        assertEquals("Delivery Piston Check/02-04-2025/3250 Hrs./12;", rows(tab(dashboard, R.id.nav_upc)));
        assertEquals("Greasing Of Boom Joints/25-03-2025/3125 Hrs./7;", rows(tab(dashboard, R.id.nav_per)));
        assertEquals("Air Filter Change/18-11-2024/2900 Hrs./OK;Gearbox Oil Change/06-06-2023/2210 Hrs./OK;",
                rows(tab(dashboard, R.id.nav_com)));
    }

    @Test
    public void completedYearPickerReloadsThatYear() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "P002");
        RecyclerView list = tab(dashboard, R.id.nav_com);
        rows(list);
        TextView year = dashboard.findViewById(R.id.container).findViewById(R.id.yearValue);
        year.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(2023);
        picker.findViewById(R.id.button1).performClick();
        host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("2023", year.getText().toString());
        assertEquals("Gearbox Oil Change/06-06-2023/2210 Hrs./OK;", rows(list));
        assertTrue(!picker.isShowing());
    }

    @Test
    public void swipingAGeneratedAlertAcknowledgesIt() {
        maintenance_dashboard dashboard = openDashboard("SCP2001", "P002");
        RecyclerView list = tab(dashboard, R.id.nav_gen);
        rows(list);
        swipeAndTapButton(list, 0);
        host.waitFor(() -> "Engine Oil Change Acknowledged".equals(ShadowToast.getTextOfLatestToast()));
        host.run(Duration.ofMillis(100));
        assertEquals("Hydraulic Filter Change/20-03-2025/3115 Hrs./1;", rows(list));
        tab(dashboard, R.id.nav_upc);
        assertEquals("Hydraulic Filter Change/20-03-2025/3115 Hrs./1;", rows(tab(dashboard, R.id.nav_gen)));
    }
}
