/*
 * Checks a concrete pump's job list on the Pumping tab and the pumping_status screen that one job
 * opens. openJobs reaches the machine list once and keeps it. jobsAgain closes the job and live
 * screens and taps the pump's row again, so each check of the list sees a fresh load after a
 * start, stop or abort. tap clicks a row, follows to the job screen and waits for its map, whose
 * markers the tests read.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A pump's jobs on the Pumping tab and one job's status screen (pumping_status). */
@RunWith(RobolectricTestRunner.class)
public class PumpingStatusTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * Set by the getMapAsync callback in tap. tap clears it first, so the wait sees this job's map
     * and not an earlier one.
     */
    GoogleMap map;

    MainActivity machines;
    machine_live_det live;

    /** Saved login → home → Concrete Pump → the machine list → the pump's row → the Pumping tab, loaded. */
    ListView openJobs() {
        machines = MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        return jobsAgain();
    }

    /** Back to the machine list (the job and the pump's live screen closed), its row tapped again: the jobs load anew. */
    ListView jobsAgain() {
        // On the first call there is no live screen yet, so nothing is closed.
        if (live != null) {
            // Finishes the screen in front and then the live screen, leaving the machine list to
            // tap again.
            host.current.finish();
            live.finish();
        }
        live = MachineDetailsTest.tapMachine(host, machines, "SCP2001");
        ((TabLayout) live.findViewById(R.id.tabLayout)).getTabAt(MachineDetailsTest.tabs(live).indexOf("Pumping")).select();
        // Selects the Pumping tab by its position among the live screen's tab titles.
        return loaded();
    }

    ListView loaded() {
        ListView jobs = host.current.findViewById(R.id.pump_list);
        // The list has no adapter until the jobs have loaded, so waiting for one makes this return
        // a loaded list.
        host.waitFor(() -> jobs.getAdapter() != null);
        return jobs;
    }

    pumping_status tap(ListView jobs, int row) {
        map = null;
        // A null view is enough here; performItemClick passes the row position on to the list's
        // listener.
        jobs.performItemClick(null, row, row);
        pumping_status job = (pumping_status) host.follow();
        ((MapView) job.findViewById(R.id.map_view)).getMapAsync(m -> map = m);
        // The map arrives through a callback, so the test waits for it before any marker is read.
        host.waitFor(() -> map != null);
        return job;
    }

    static String text(pumping_status job, int id) {
        return ((TextView) job.findViewById(id)).getText().toString();
    }

    static String log(pumping_status job) {
        StringBuilder rows = new StringBuilder();
        // Reads the activity's display_list directly, one status line per entry.
        for (display_items item : job.display_list) {
            rows.append(item.getDisplay_value()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void aRunningJobIsStartedAndStopped() {
        ListView list = openJobs();
        assertEquals(2, list.getAdapter().getCount());
        pumping_status job = tap(list, 0);
        assertEquals("MH12TM4455", text(job, R.id.truck_no));
        assertEquals("Hinjewadi Phase 3", text(job, R.id.site_val));
        assertEquals("6.5 Cu.m", text(job, R.id.prod_qty));
        assertEquals("Loaded at plant;Reached site;", log(job));
        assertEquals(View.VISIBLE, job.findViewById(R.id.control_layout).getVisibility());
        assertEquals(3, map.getMarkers().size());
        // The job's map carries three markers, and the second one sits at the asserted
        // coordinates.
        TrackingTest.assertAt(18.5204, 73.8567, map.getMarkers().get(1).getPosition());

        // Start and pause each append a status line, and stop closes the job screen.
        job.start.performClick();
        host.waitFor(() -> log(job).endsWith("Pumping Started;"));
        job.pause.performClick();
        host.waitFor(() -> log(job).endsWith("Pumping Paused;"));
        job.stop.performClick();
        host.waitFor(job::isFinishing);

        ListView jobs = jobsAgain();
        // After the stop, only the upcoming job remains in the reloaded list.
        assertEquals(1, jobs.getAdapter().getCount());
        assertEquals("upcoming", ((display_items) jobs.getAdapter().getItem(0)).getDesc());
    }

    @Test
    public void pausingAJobNotPumpingIsRefused() {
        pumping_status job = tap(openJobs(), 0);
        // Pausing before pumping has started is refused with a toast and adds no status line.
        job.pause.performClick();
        host.waitFor(() -> "Pumping Not Started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Loaded at plant;Reached site;", log(job));
    }

    @Test
    public void anUpcomingJobHasNoControlsAndAnAbortedJobLeavesTheList() {
        ListView list = openJobs();
        pumping_status upcoming = tap(list, 1);
        // An upcoming job hides the start, pause, stop and abort controls.
        assertEquals(View.GONE, upcoming.findViewById(R.id.control_layout).getVisibility());
        assertEquals("Wakad Towers", text(upcoming, R.id.site_val));

        pumping_status running = tap(jobsAgain(), 0);
        // Aborting the running job closes its screen and takes it off the list, leaving the
        // upcoming one.
        running.abort.performClick();
        host.waitFor(running::isFinishing);
        ListView jobs = jobsAgain();
        assertEquals(1, jobs.getAdapter().getCount());
        assertTrue(((display_items) jobs.getAdapter().getItem(0)).getTitle().startsWith("Wakad"));
    }
}
