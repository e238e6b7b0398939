/*
 * Checks the alerts screen reached from a machine's live screen through its menu. openAlerts walks
 * there via MachineDetailsTest.openLive, and rows reads each row's alert and date text into one
 * string, empty when the list has no adapter. network fires onAvailable or onLost on every
 * callback registered with the ConnectivityManager, so a test can take the network away before the
 * screen opens and bring it back before a refresh.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MachineAlertsTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home → Concrete Pump → the machine's row → its live screen, then its menu's alerts. */
    notifi_activity openAlerts(String serial) {
        machine_live_det live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", serial);
        shadowOf(live).clickMenuItem(R.id.action_notify);
        // follow is polled until the alerts screen is in front, then host.current is that screen.
        host.waitFor(() -> host.follow() instanceof notifi_activity);
        return (notifi_activity) host.current;
    }

    static String rows(notifi_activity alerts) {
        ListView list = alerts.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        // The adapter is checked on each pass, so a list that has not been filled yields an empty
        // string rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView, so its texts can be read without laying out
            // the list.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.alert)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.dateVal)).getText()).append(';');
        }
        return rows.toString();
    }

    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only callbacks the app registered receive the change; the system's network state itself
        // is not altered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    @Test
    public void alertsOfTheMachineAreListedNewestFirst() {
        notifi_activity alerts = openAlerts("SCP2001");
        host.waitFor(() -> !rows(alerts).isEmpty());
        assertEquals("Alerts  - SP 1800", ((TextView) alerts.findViewById(R.id.title)).getText().toString());
        // Dates run 16, 14, 12 May, so the newest alert is first.
        assertEquals("Alert : Low Fuel Level | Date : 2024-05-16 17:05:00;"
                + "Alert : Hydraulic Oil Temperature High | Date : 2024-05-14 09:20:00;"
                + "Alert : Engine Coolant Temperature High | Date : 2024-05-12 11:45:00;", rows(alerts));
    }

    @Test
    public void refreshLoadsTheAlertsOnceTheNetworkIsBack() {
        machine_live_det live = MachineDetailsTest.openLive(host, "schwing", "Concrete Pump", "SCP2001");
        // The network is reported lost before the screen opens, so its first load finds no
        // connection.
        network(false);
        shadowOf(live).clickMenuItem(R.id.action_notify);
        host.waitFor(() -> host.follow() instanceof notifi_activity);
        notifi_activity alerts = (notifi_activity) host.current;
        assertEquals("Check Internet!", ShadowToast.getTextOfLatestToast());
        // Without a network no list is set at all.
        assertNull(((ListView) alerts.findViewById(R.id.list)).getAdapter());
        network(true);
        shadowOf(alerts).clickMenuItem(R.id.action_refresh);
        // After the network returns, the refresh menu item loads the alerts.
        host.waitFor(() -> !rows(alerts).isEmpty());
        String first = rows(alerts);
        // A second refresh gives the time it needs, then the list is compared with the first load.
        shadowOf(alerts).clickMenuItem(R.id.action_refresh);
        host.run(Duration.ofMillis(500));
        assertEquals(3, first.split(";").length);
        // Still three rows and the same text, so a refresh replaces the list rather than adding to
        // it.
        assertEquals(first, rows(alerts));
    }

    @Test
    public void machineWithoutAlertsShowsTheSnackbar() {
        notifi_activity alerts = openAlerts("SCP2002");
        // SCP2002 has no alerts; the message shows on screen as a snackbar, not a toast.
        host.waitFor(() -> host.visibleTexts().contains("No Notifications!"));
        assertEquals("", rows(alerts));
    }

    @Test
    public void unknownMachineShowsTheServersError() {
        // No list shows a machine the server doesn't know: its live screen is started with a row's extras.
        MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        // The live screen is started straight from an intent for a machine the server does not
        // know.
        machine_live_det live = (machine_live_det) host.start(MachineDetailsTest.unknownMachine());
        host.waitFor(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(live).clickMenuItem(R.id.action_notify);
        notifi_activity alerts = (notifi_activity) host.follow();
        // The alerts screen shows the server's error as a toast and leaves the list empty.
        host.waitFor(() -> "Invalid Machine".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", rows(alerts));
    }
}
