/*
 * Robolectric tests that drive the app from a saved login through the machine list into one
 * machine's details screen. They check the tabs, live values, map marker, clickable rows, pumping
 * jobs and dashboard tiles shown there. MachineListTest.openMachines yields the list screen, and
 * tapMachine clicks a serial's row and waits until the host has moved on to machine_live_det. The
 * tab helpers then select a tab and search the fragment manager for the fragment that has a view.
 * All helpers share the AppHost rule, whose current activity is read after follow() moves to a
 * newly started screen. Each check waits for an adapter before reading rows, because the rows
 * arrive only after the screen's data comes back.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MachineDetailsTest {
    /**
     * JUnit builds a new instance of the test class for each test, so each test gets its own
     * AppHost.
     */
    @Rule
    public AppHost host = new AppHost();

    /** From the loaded machine list, taps the row of this serial and brings up its details. */
    static machine_live_det tapMachine(AppHost host, MainActivity main, String serial) {
        // The list's adapter is set only once the machine data has loaded, so the row scan waits
        // for it first.
        ListView list = MachineListTest.list(main);
        host.waitFor(() -> list.getAdapter() != null);
        // The scan has no bound of its own: if no row holds the serial, the index runs past the
        // last row and the test fails there. The pipes around the serial keep a serial that is
        // only part of another, such as SCP200 within SCP2001, from matching.
        int at = 0;
        while (!MachineListTest.rows(list).get(at).contains("|" + serial + "|")) {
            at++;
        }
        // This lays out the list's child views so that getChildAt returns the row view the click
        // needs.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(at), at, at);
        // The tap starts the details screen, and the helper waits until following it lands on
        // machine_live_det before returning it from host.current.
        host.waitFor(() -> host.follow() instanceof machine_live_det);
        return (machine_live_det) host.current;
    }

    machine_live_det openDetails(String make, String product, String serial) {
        return tapMachine(host, MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", make, product), serial);
    }

    /** Saved login of skyline → home → the product → the machine's row → its Live tab, its rows loaded. */
    static machine_live_det openLive(AppHost host, String make, String product, String serial) {
        machine_live_det details = tapMachine(host, MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", make, product), serial);
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(tabs(details).indexOf("Live")).select();
        // The live fragment and its adapter appear only after the Live tab is selected and its
        // data loads, so both must be present before returning.
        host.waitFor(() -> liveList(details) != null && liveList(details).getAdapter() != null);
        return details;
    }

    /** The live tab's list of rows, once live_det has its view. */
    static ListView liveList(machine_live_det details) {
        // This returns the first live_det that already has a view, and null until then, so callers
        // poll it inside waitFor.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof live_det && f.getView() != null) {
                return f.getView().findViewById(R.id.gridview);
            }
        }
        return null;
    }

    /** Taps the live row with this id (one that opens a screen) and brings up the screen it opens. */
    static android.app.Activity tapRow(AppHost host, machine_live_det details, String id) {
        ListView rows = liveList(details);
        int at = 0;
        // Rows are matched by their display_items ID, not by position. As in tapMachine, an
        // unknown id runs the index off the end.
        while (!id.equals(((display_items) rows.getAdapter().getItem(at)).getID())) {
            at++;
        }
        // The test fails here if the row is not marked clickable ("1"), before any click is made.
        assertEquals("1", ((display_items) rows.getAdapter().getItem(at)).getAllow_click());
        shadowOf(rows).performItemClick(at);
        // Waits until the followed screen differs from the details screen, which means the row's
        // tap started something new.
        host.waitFor(() -> host.follow() != details);
        return host.current;
    }

    /** A machine no list shows (the server doesn't know it): its live screen, with the extras a row would give. */
    static Intent unknownMachine() {
        // This builds the same extras a list row would pass, but for serial SCP9999, which no list
        // shows and the server does not know.
        return new Intent(AppHost.context(), machine_live_det.class).putExtra("sl_no", "SCP9999")
                .putExtra("which_machine", "SCP9999").putExtra("prod_code", "P002").putExtra("mac_type", "SP 1800").putExtra("perf", "0");
    }

    /**
     * Returns the tab captions in their order, for example ["Live", "Pumping"] for SCP2001.
     */
    static List<String> tabs(machine_live_det details) {
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** The pager's fragment on the tab at this position, once it has a view. */
    <T extends Fragment> T page(machine_live_det details, int position, Class<T> type) {
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Waits until the pager has switched to the chosen position before searching, so the
        // fragment for that page has had the chance to be created.
        host.waitFor(() -> ((ViewPager) details.findViewById(R.id.viewPager)).getCurrentItem() == position);
        // This returns the first fragment of the requested type that has a view, which need not be
        // the one at the position. When none is found, the AssertionError names the missing type.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Key and value of each row of the live list, as drawn. */
    static List<String> liveRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for each position, so every row is
            // read, including rows not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Each entry reads "title = value". The title text keeps its marker prefix, which is a
            // pointer for rows that open a dashboard and a dot for the others.
            rows.add(text(row, R.id.title_val) + " = " + text(row, R.id.displayVal));
        }
        return rows;
    }

    static GoogleMap map(View root) {
        // A one-element array holds the map because a lambda cannot assign a local variable.
        // Idling the main looper runs the getMapAsync callback; if the callback never runs, the
        // result is null.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) root.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void tappingAMachineOpensTheTabsOfItsPerf() {
        MainActivity main = MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        machine_live_det pump = tapMachine(host, main, "SCP2001");
        // SCP2001 gets a Pumping tab next to Live, and SCP2002 below gets only Live. The tab set
        // depends on the machine, not on the screen class.
        assertEquals(List.of("Live", "Pumping"), tabs(pump));
        assertEquals("SCP2001", pump.getIntent().getStringExtra("which_machine"));
        assertEquals("Machine Details", ((Toolbar) pump.findViewById(R.id.toolbar)).getTitle().toString());
        // Finishing the first details screen returns to the list, so the second tap starts from
        // the list again.
        pump.finish();
        assertEquals(List.of("Live"), tabs(tapMachine(host, main, "SCP2002")));
    }

    @Test
    public void liveViewShowsTheMachinesLiveValues() {
        machine_live_det details = openDetails("schwing", "Concrete Pump", "SCP2001");
        live_det live = page(details, 0, live_det.class);
        View root = live.getView();
        ListView values = root.findViewById(R.id.gridview);
        host.waitFor(() -> values.getAdapter() != null);
        // These are header fields above the rows: serial, machine type, last update time and the
        // GSM signal as a percentage.
        assertEquals("SCP2001", text(root, R.id.mac_ser));
        assertEquals("SP 1800", text(root, R.id.mac_ID));
        assertEquals("12-03-2025 10:42:15", text(root, R.id.last_updateVal));
        assertEquals("80.0%", text(root, R.id.gsm_percent));
        // The host's Geocoder finds no address.
        assertEquals("Unknown Location", text(root, R.id.current_location));
        // Rows that open a dashboard carry a pointer, the others a dot.
        assertEquals(List.of("\uD83D\uDC49 Fuel Level = 48 %", "\uD83D\uDC49 Run Hours = 3120.0 hrs", "\u26AB Odometer = 15420 Km",
                "\uD83D\uDC49 Engine Coolant Temperature = 84 deg C", "\uD83D\uDC49 Hydraulic Oil Temperature = 61 deg C",
                "\uD83D\uDC49 Pump Hours = 1206.4 hrs", "\u26AB Battery Voltage = 24.6 V",
                "\uD83D\uDC49 Engine Oil Temperature = 96 deg C", "\uD83D\uDC49 Utilisation = 33.33 %"), liveRows(values));
        Marker marker = map(root).getMarkers().get(0);
        assertEquals("SCP2001", marker.getTitle());
        // A tolerance of 1e-9 makes these checks exact for the coordinates served. The camera is
        // centred on the same point as the marker.
        assertEquals(18.5590, marker.getPosition().latitude, 1e-9);
        assertEquals(73.7868, map(root).getCameraTarget().longitude, 1e-9);

        // Refresh from the toolbar reloads the values in place: one row a key.
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // One second of clock lets the reload request finish.
        host.run(Duration.ofSeconds(1));
        // Nine rows is the same count as before the refresh, and a single marker remains, so the
        // refresh replaces the rows and marker rather than adding to them.
        assertEquals(9, liveRows(values).size());
        assertEquals(1, map(root).getMarkers().size());

        // Paused and resumed, as when another screen comes in front and goes: the values are
        // still fetched again every two minutes.
        live.onPause();
        live.onResume();
        ((TextView) root.findViewById(R.id.gsm_percent)).setText("");
        // The GSM text is blanked first so that seeing "80.0%" again proves a fetch ran during the
        // two simulated minutes after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        host.waitFor(() -> "80.0%".equals(text(root, R.id.gsm_percent)));
    }

    @Test
    public void clickableRowsOpenTheirDashboardsAndOthersNothing() {
        machine_live_det details = openDetails("schwing", "Concrete Pump", "SCP2001");
        ListView values = page(details, 0, live_det.class).getView().findViewById(R.id.gridview);
        host.waitFor(() -> values.getAdapter() != null);
        // Row views must be laid out before getChildAt can hand them to performItemClick.
        shadowOf(values).populateItems();

        // The Odometer row has the dot marker, so it starts no activity and the started-activity
        // queue stays empty.
        values.performItemClick(values.getChildAt(2), 2, 2); // Odometer
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        values.performItemClick(values.getChildAt(0), 0, 0); // Fuel Level
        // The fuel dashboard receives the machine's serial, product code and type, joined here as
        // "SCP2001;P002;SP 1800".
        Intent fuel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(fuel_dashboard.class.getName(), fuel.getComponent().getClassName());
        assertEquals("SCP2001;P002;SP 1800", fuel.getStringExtra("which_machine") + ";" + fuel.getStringExtra("prod_code") + ";" + fuel.getStringExtra("mac_type"));
        values.performItemClick(values.getChildAt(5), 5, 5); // Pump Hours
        Intent pumpHours = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Pump Hours row opens the calendar screen instead, and tells it which data to chart
        // through json_type.
        assertEquals(customCalendar.class.getName(), pumpHours.getComponent().getClassName());
        assertEquals("pump hrs", pumpHours.getStringExtra("json_type"));
    }

    @Test
    public void anUnknownMachineShowsNoData() {
        // The list is opened first so that login and home have run before the unknown machine's
        // screen is started directly.
        MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        machine_live_det details = (machine_live_det) host.start(unknownMachine());
        host.waitFor(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        // Because the server returns no data for this machine, the live list never gets an
        // adapter.
        assertNull(((ListView) page(details, 0, live_det.class).getView().findViewById(R.id.gridview)).getAdapter());
    }

    @Test
    public void pumpingTabListsTheJobsAndATapOpensTheJob() throws Exception {
        machine_live_det details = openDetails("schwing", "Concrete Pump", "SCP2001");
        // The Pumping tab is at position 1, after Live.
        View root = page(details, 1, pumping_fragment.class).getView();
        ListView jobs = root.findViewById(R.id.pump_list);
        host.waitFor(() -> jobs.getAdapter() != null);
        assertEquals(2, jobs.getAdapter().getCount());
        // The first job's fields are read from a freshly inflated row and joined with pipes to be
        // compared in one assertion.
        View first = jobs.getAdapter().getView(0, null, jobs);
        assertEquals("MH12TM4455|RUNNING|Hinjewadi Phase 3|6.5 Cu.m|05-03-2024", text(first, R.id.trk_val) + "|" + text(first, R.id.status_val)
                + "|" + text(first, R.id.site_val) + "|" + text(first, R.id.qty_val) + "|" + text(first, R.id.date_val));
        assertEquals("UPCOMING", text(jobs.getAdapter().getView(1, null, jobs), R.id.status_val));

        shadowOf(jobs).populateItems();
        jobs.performItemClick(jobs.getChildAt(0), 0, 0);
        // The tap passes the job's truck, customer, product and machine ids to pumping_status,
        // along with the job's JSON, which carries fields such as batch.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pumping_status.class.getName(), open.getComponent().getClassName());
        assertEquals("MH12TM4455;C001;P002;SCP2001;P002;SCP2001;running", open.getStringExtra("trk") + ";" + open.getStringExtra("cust") + ";"
                + open.getStringExtra("pdt") + ";" + open.getStringExtra("mac") + ";" + open.getStringExtra("pump_pdt") + ";"
                + open.getStringExtra("pump_mac") + ";" + open.getStringExtra("whichScreen"));
        assertEquals("B1024", new JSONObject(open.getStringExtra("json")).getString("batch"));
        // Starting the captured intent checks that pumping_status can draw the job from those
        // extras alone.
        pumping_status job = (pumping_status) host.start(open);
        assertEquals("Hinjewadi Phase 3", text(job.getWindow().getDecorView(), R.id.site_val));
        assertEquals("MH12TM4455", text(job.getWindow().getDecorView(), R.id.truck_no));
    }

    @Test
    public void dashboardTabShowsThePerf2MachinesLiveValues() {
        machine_live_det details = openDetails("xcmg", "Excavator", "XEX3001");
        // XEX3001 gets a Dashboard tab before Live, unlike the pump's Live and Pumping tabs.
        assertEquals(List.of("Dashboard", "Live"), tabs(details));
        View root = page(details, 0, animation_fragment.class).getView();
        GridView tiles = root.findViewById(R.id.dash_grid);
        host.waitFor(() -> tiles.getAdapter() != null);
        assertEquals("XEX3001", text(root, R.id.mac_ser));
        assertEquals("Ignition ON", text(root, R.id.ign_status));
        assertEquals("12-03-2025 10:39:47", text(root, R.id.last_updateVal));
        View fuel = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("Fuel Level 71 %", text(fuel, R.id.title_val) + " " + text(fuel, R.id.displayVal));
        // The dashboard grid holds five tiles, and the first is fuel.
        assertEquals(5, tiles.getAdapter().getCount());
        // page throws if no live_det with a view exists, so reaching this line shows that the
        // second tab loads the live fragment.
        assertTrue(page(details, 1, live_det.class) != null);
    }
}
