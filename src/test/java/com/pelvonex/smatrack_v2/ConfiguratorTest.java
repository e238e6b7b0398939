/*
 * Robolectric tests reach the configurator screen by the real launch path and then work one tab
 * each against the back end's data. AppHost resets that data before each test, so a registration
 * or dispatch in one test does not carry into another. Helpers read spinners, list adapters and
 * the RecyclerView's filteredList into plain strings, so assertions compare whole lists. open and
 * follow bring up the screen a row starts, and back makes the configurator current again once a
 * child finishes, because AppHost only tracks starts. Spinner selection is switched to the
 * device-like mode around each test through a system property.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device configurator: Assembly (pickers, IMEI list, scan, register and update), Test (live
 * test view and its submit), Dispatch and History. Each starts as the user goes there: the login
 * screen, home, then home's config menu item; the login leaves the user's config access flags.
 * skyline may assemble, test and see History but not dispatch or open it; monster may do all.
 * The screen is a phone's of today, tall enough for the Assembly tab's pickers and both its lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConfiguratorTest {
    /**
     * A fresh AppHost per test starts from the back end's initial data.
     */
    @Rule
    public AppHost host = new AppHost();

    /**
     * Spinners select as on a device: the listener hears of a changed selection at the next
     * layout. Robolectric's default calls it at once on every setSelection, so a listener that
     * re-selects its own item (as the batch picker does) would call itself without end.
     */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        // System properties are JVM-wide, so the property is cleared after each test to keep it
        // out of other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in from the login screen as a Customer, then opens home's config item. */
    configurator_screen openConfigurator(String user, String pass) {
        // The permission is granted before the app starts, so the app finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.launch();
        // 2.1 seconds of main-looper time pass before the login screen is looked for.
        host.run(Duration.ofMillis(2100));
        LoginActivity login = (LoginActivity) host.follow();
        ((EditText) login.findViewById(R.id.uname)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        ((RadioButton) login.findViewById(R.id.radioButton1)).setChecked(true);
        login.findViewById(R.id.submit).performClick();
        // follow runs inside the wait, so each newly started screen is brought to the front until
        // machine_choice is reached.
        host.waitFor(() -> host.follow() instanceof machine_choice);
        shadowOf(host.current).clickMenuItem(R.id.config_submit);
        host.waitFor(() -> host.follow() instanceof configurator_screen);
        return (configurator_screen) host.current;
    }

    /** Opens a bottom tab and waits for its list's first reply. */
    void openTab(configurator_screen screen, int tab) {
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // 100 ms is two 50 ms steps of AppHost.run, since 100/50 = 2.
        host.run(Duration.ofMillis(100));
    }

    /** Assembly: picks the model and then the batch, and waits for that batch's IMEIs. */
    ListView pickBatch(configurator_screen screen, String model, String batch) {
        Spinner models = screen.findViewById(R.id.mac_model1);
        host.waitFor(() -> spinnerItems(models).contains(model));
        // Selecting a model loads its batches, which arrive later, so the batch wait follows.
        models.setSelection(spinnerItems(models).indexOf(model));
        Spinner batches = screen.findViewById(R.id.batch_num);
        host.waitFor(() -> spinnerItems(batches).contains(batch));
        // The batch spinner's first item is the prompt " Batch No.", so a real batch is never at
        // index 0.
        batches.setSelection(spinnerItems(batches).indexOf(batch));
        ListView imeis = screen.findViewById(R.id.listview);
        // The IMEI list is hidden until a batch is chosen. The wait needs it visible and holding
        // at least one row.
        host.waitFor(() -> imeis.getVisibility() == View.VISIBLE && imeis.getAdapter() != null && imeis.getAdapter().getCount() > 0);
        return imeis;
    }

    static List<String> spinnerItems(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // The null check sits in the loop condition, so a spinner with no adapter yet gives an
        // empty list instead of failing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    static List<String> imeis(ListView list) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are machineData objects, and only the IMEI of each is kept.
            items.add(((machineData) adapter.getItem(i)).getImei());
        }
        return items;
    }

    /** Serials of a Test or Dispatch list. */
    static List<String> serials(ListView list) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            machineData m = (machineData) adapter.getItem(i);
            // Test rows carry the serial in sl, while Dispatch and History rows carry it in
            // mac_slno. Whichever field is set is used.
            items.add(m.getSl() != null ? m.getSl() : m.getMac_slno());
        }
        return items;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void waitForToast(String text) {
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The record is reset after a match, so the next waitForToast cannot succeed on the same
        // toast.
        ShadowToast.reset();
    }

    /** Taps a row of a list and brings up the screen it opens. */
    Activity open(ListView list, int row) {
        Activity from = host.current;
        // performItemClick goes through the list's item click listener, as a tap would.
        shadowOf(list).performItemClick(row);
        // The wait ends when follow brings up an activity other than the one in front before the
        // tap.
        host.waitFor(() -> host.follow() != from);
        return host.current;
    }

    /** Comes back to the screen below the one that finished, as the host does. */
    void back(Activity to) {
        // AppHost does not pop finished activities. This waits until the front activity is
        // finishing and then makes the given screen current again.
        host.waitFor(() -> host.current.isFinishing());
        host.current = to;
    }

    /** Switches to another tab and back, as a user does to see a tab's list again. */
    void reopenTab(configurator_screen screen, int other, int tab) {
        openTab(screen, other);
        openTab(screen, tab);
    }

    /** The serials of the Assembly tab's configured machines. */
    static List<String> configured(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // optString gives an empty string for a row that has no mac_sl.
            rows.add(row(list, i).optString("mac_sl"));
        }
        return rows;
    }

    static JSONObject row(RecyclerView list, int i) {
        try {
            // Each row is kept as a JSON string and is parsed here.
            return new JSONObject(((MacInfoAdapter) list.getAdapter()).filteredList.get(i));
        } catch (JSONException e) {
            // A row that is not valid JSON fails the test through IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Taps a configured machine's row once the list has laid it out. */
    void tapConfigured(RecyclerView list, int row) {
        // The RecyclerView only creates holders for rows it has laid out, so the list is scrolled
        // and the holder waited for before mlayout is tapped.
        list.scrollToPosition(row);
        host.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.mlayout).performClick();
    }

    /**
     * Scans from the Assembly tab's menu: the capture screen comes up, and (the camera being a
     * device) hands back the text as the library's capture screen does, or is cancelled.
     */
    void scan(configurator_screen screen, String contents) {
        shadowOf(screen).clickMenuItem(R.id.scan);
        // The capture screen started for a result is taken from the shadow and then cleared, so a
        // later follow does not start it again.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).clearNextStartedActivities();
        Activity scanner = host.start(started.intent);
        assertTrue(scanner instanceof ScannerActivity);
        int code = contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        // A null contents means a cancel: RESULT_CANCELED with no data. Otherwise CaptureManager
        // builds the result intent as a real scan would.
        Intent result = contents == null ? null
                : CaptureManager.resultIntent(new BarcodeResult(new Result(contents, null, null, BarcodeFormat.QR_CODE), null), null);
        // The scanner is given the result and finished. The configurator then becomes current and
        // receives the result directly, as the host would deliver it.
        scanner.setResult(code, result);
        scanner.finish();
        host.current = screen;
        shadowOf(screen).receiveResult(started.intent, code, result);
    }

    /** Opens a machine of the Test or Dispatch list and waits for its live rows. */
    test_live_det openLive(ListView list, String serial) {
        // The row is found by its serial, so the order of the list does not matter here.
        test_live_det live = (test_live_det) open(list, serials(list).indexOf(serial));
        ListView rows = live.findViewById(R.id.gridview);
        // The live view counts as ready once its grid has at least one row.
        host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return live;
    }

    @Test
    public void assemblyPicksModelBatchAndImeiAndOpensTheDeviceForm() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        Spinner apps = screen.findViewById(R.id.mac_model);
        // skyline has one application; monster has two, as the next test shows.
        host.waitFor(() -> spinnerItems(apps).size() == 1);
        assertEquals("Batching Plant", spinnerItems(apps).get(0));
        ListView list = pickBatch(screen, "CP30", "B2401");
        assertEquals(List.of(" Batch No.", "B2401"), spinnerItems(screen.findViewById(R.id.batch_num)));
        assertEquals(List.of("861230040000011", "861230040000012"), imeis(list));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("0012", false);
        host.waitFor(() -> imeis(list).size() == 1);
        assmb_det_screen form = (assmb_det_screen) open(list, 0);
        assertEquals("861230040000012", text(form, R.id.det_imei));
        assertEquals("Batching Plant", text(form, R.id.det_app_name));
        // The form shows the type, model, batch and make in lower case.
        assertEquals("cp30", text(form, R.id.det_mac_type));
        assertEquals("fmb920", text(form, R.id.det_model));
        assertEquals("b2401", text(form, R.id.det_batch));
        assertEquals("schwing", text(form, R.id.det_make));
    }

    @Test
    public void theChosenApplicationGivesTheModelsAndTheFormsApplication() {
        configurator_screen screen = openConfigurator("monster", "mon@123");
        Spinner apps = screen.findViewById(R.id.mac_model);
        // monster's account lists two applications, and Batching Plant is the one selected first.
        host.waitFor(() -> spinnerItems(apps).equals(List.of("Batching Plant", "Concrete Pump")));
        assmb_det_screen form = (assmb_det_screen) open(pickBatch(screen, "CP30", "B2401"), 0);
        assertEquals("Batching Plant", text(form, R.id.det_app_name));
        form.finish();
        back(screen);
        // The add_new button also opens a form for the selected application.
        screen.findViewById(R.id.add_new).performClick();
        form = (assmb_det_screen) host.follow();
        assertEquals("Batching Plant", text(form, R.id.det_app_name));
        form.finish();
        back(screen);

        // Selecting Concrete Pump reloads the models, so pickBatch waits for SP 1800 to appear.
        apps.setSelection(1);
        ListView list = pickBatch(screen, "SP 1800", "B2501");
        host.waitFor(() -> imeis(list).equals(List.of("861230050000011")));
        form = (assmb_det_screen) open(list, 0);
        assertEquals("Concrete Pump", text(form, R.id.det_app_name));
        assertEquals("sp 1800", text(form, R.id.det_mac_type));
        form.finish();
        back(screen);
        // A scan made while Concrete Pump is selected opens the form with that application.
        scan(screen, "861230050000011");
        host.waitFor(() -> host.follow() instanceof assmb_det_screen);
        assertEquals("Concrete Pump", text(host.current, R.id.det_app_name));
    }

    @Test
    public void scanningAQrCodeOpensTheFormOfItsImei() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        pickBatch(screen, "CP30", "B2401");
        // The scanned IMEI is from batch b2403, not the b2401 that was picked. Its form still
        // shows its own type and batch.
        scan(screen, "861230040000031");
        host.waitFor(() -> host.follow() instanceof assmb_det_screen);
        assertEquals("861230040000031", text(host.current, R.id.det_imei));
        assertEquals("cp18", text(host.current, R.id.det_mac_type));
        assertEquals("b2403", text(host.current, R.id.det_batch));
    }

    @Test
    public void aRegisteredDeviceIsListedAndItsUpdateIsKept() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        ListView imeis = pickBatch(screen, "CP30", "B2401");
        assmb_det_screen form = (assmb_det_screen) open(imeis, 0);
        ((EditText) form.findViewById(R.id.det_mac_sl)).setText("SBP1104");
        form.findViewById(R.id.det_submit).performClick();
        waitForToast("Device Registered");
        back(screen);

        // Switching to Test and back reloads the Assembly list, which now has SBP1104 at the top.
        reopenTab(screen, R.id.test, R.id.assmb);
        RecyclerView list = screen.findViewById(R.id.list);
        host.waitFor(() -> configured(list).contains("SBP1104"));
        assertEquals(List.of("SBP1104", "SBP1101", "SBP1102", "SBP1103", "SBP1001"), configured(list));
        Activity from = host.current;
        tapConfigured(list, 0);
        host.waitFor(() -> host.follow() != from);
        config_update update = (config_update) host.current;
        assertEquals("861230040000011", text(update, R.id.upd_imei));
        // A new registration has status "0". After the update, the same row reads "1".
        assertEquals("0", text(update, R.id.upd_status));
        ((EditText) update.findViewById(R.id.upd_mac_sl)).setText("SBP1105");
        update.findViewById(R.id.upd_submit).performClick();
        waitForToast("Configuration Updated");
        back(screen);

        reopenTab(screen, R.id.test, R.id.assmb);
        RecyclerView again = screen.findViewById(R.id.list);
        host.waitFor(() -> configured(again).contains("SBP1105"));
        assertEquals("1", row(again, 0).optString("status"));
        // The registered IMEI has left the batch's IMEI list, leaving only the one ending in 012.
        assertEquals(List.of("861230040000012"), imeis(pickBatch(screen, "CP30", "B2401")));
    }

    @Test
    public void testingSubmitsTheRemarkAndHoursAndTheMachineLeavesTheList() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        openTab(screen, R.id.test);
        ListView list = screen.findViewById(R.id.listview);
        host.waitFor(() -> serials(list).size() == 3);
        assertEquals(List.of("SBP1101", "SBP1102", "SBP1103"), serials(list));

        test_live_det live = openLive(list, "SBP1101");
        assertEquals("SBP1101", text(live, R.id.mac_ser));
        assertEquals("80.0%", text(live, R.id.gsm_percent));
        // 12.5 Hrs is found among the screen's visible texts, not in a single named field.
        assertTrue(host.visibleTexts().contains("12.5 Hrs"));
        live.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pump hours field is hidden for this machine, leaving the remark and the machine
        // hours.
        assertEquals(View.GONE, dialog.findViewById(R.id.pump_hr_field).getVisibility());
        ((EditText) dialog.findViewById(R.id.dialog_projDescp)).setText("All checks passed");
        ((EditText) dialog.findViewById(R.id.mac_hrs)).setText("14.0");
        dialog.findViewById(R.id.submitButton1).performClick();
        waitForToast("Testing Data Submitted");
        back(screen);

        // After the Test list is reloaded, the submitted machine is no longer on it.
        reopenTab(screen, R.id.assmb, R.id.test);
        ListView again = screen.findViewById(R.id.listview);
        host.waitFor(() -> serials(again).size() == 2);
        assertEquals(List.of("SBP1102", "SBP1103"), serials(again));
    }

    @Test
    public void dispatchSearchesOpensTheLiveViewAndDispatches() {
        configurator_screen screen = openConfigurator("monster", "mon@123");
        openTab(screen, R.id.dispatch);
        ListView list = screen.findViewById(R.id.listview);
        host.waitFor(() -> serials(list).size() == 2);
        assertEquals(List.of("SBP1201", "SBP1202"), serials(list));
        // The search item shows the search view. A query of cp18 leaves only SBP1202.
        shadowOf(screen).clickMenuItem(R.id.search);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("cp18", false);
        host.waitFor(() -> serials(list).equals(List.of("SBP1202")));

        test_live_det live = openLive(list, "SBP1202");
        // On the Dispatch tab the live view's button reads Dispatch and opens dealer_detail
        // instead of the test dialog.
        assertEquals("Dispatch", text(live, R.id.submit));
        live.findViewById(R.id.submit).performClick();
        host.waitFor(() -> host.follow() instanceof dealer_detail);
        dealer_detail detail = (dealer_detail) host.current;
        assertEquals("SBP1202", text(detail, R.id.mac_slno));
        // The type spinner is filled by a reply, so the wait keeps the save from running before it
        // is set.
        host.waitFor(() -> ((Spinner) detail.findViewById(R.id.spinner_mac_type)).getAdapter() != null);
        ((CheckBox) detail.findViewById(R.id.check_hours)).setChecked(true);
        ((EditText) detail.findViewById(R.id.edit_run_hours)).setText("27.0");
        detail.findViewById(R.id.save).performClick();
        waitForToast("Successfully Updated");
        back(screen);

        reopenTab(screen, R.id.test, R.id.dispatch);
        ListView again = screen.findViewById(R.id.listview);
        // After the dispatch, only SBP1201 remains on the list.
        host.waitFor(() -> serials(again).equals(List.of("SBP1201")));
    }

    /** History: picks a customer in the name box as from its dropdown and taps search. */
    ListView customerMachines(configurator_screen screen, String name) {
        openTab(screen, R.id.history);
        AutoCompleteTextView names = screen.findViewById(R.id.auto_comp);
        host.waitFor(() -> names.getAdapter() != null);
        ListAdapter adapter = names.getAdapter();
        int row = 0;
        // The loop looks for the dropdown row whose machineData name matches. When none does, row
        // ends equal to the count.
        while (row < adapter.getCount() && !((machineData) adapter.getItem(row)).getName().equals(name)) {
            row++;
        }
        if (row < adapter.getCount()) {
            // The row's view is built from the adapter and handed to the item click listener, as
            // the dropdown would on a tap. The text is set before the listener is called.
            View picked = adapter.getView(row, null, new FrameLayout(screen));
            names.setText(name);
            names.getOnItemClickListener().onItemClick(null, picked, row, row);
        } else {
            // An unknown name is only typed, and the listener is not told of it.
            names.setText(name);
        }
        screen.findViewById(R.id.button_img).performClick();
        host.run(Duration.ofMillis(100));
        return screen.findViewById(R.id.list1);
    }

    @Test
    public void historySearchesACustomersMachinesAndSavesAChangedSerial() {
        configurator_screen screen = openConfigurator("monster", "mon@123");
        ListView list = customerMachines(screen, "Skyline Infra Projects");
        host.waitFor(() -> serials(list).size() == 3);
        assertEquals(List.of("SBP1001", "SCP2001", "SCP2002"), serials(list));
        ((SearchView) screen.findViewById(R.id.searchList)).setQuery("sp 1400", false);
        // Filtering the listed machines by sp 1400 leaves only SCP2002.
        host.waitFor(() -> serials(list).equals(List.of("SCP2002")));

        dealer_detail detail = (dealer_detail) open(list, 0);
        assertEquals("SP 1400", text(detail, R.id.mac_type));
        assertEquals("05-08-2023", text(detail, R.id.date));
        host.waitFor(() -> ((Spinner) detail.findViewById(R.id.spinner_mac_type)).getAdapter() != null);
        ((CheckBox) detail.findViewById(R.id.check_sl)).setChecked(true);
        ((EditText) detail.findViewById(R.id.change_mac_sl)).setText("SCP2012");
        detail.findViewById(R.id.save).performClick();
        waitForToast("Successfully Updated");
        // The M/C serial that the row handed on, not changed here, stays stored.
        assertEquals("SCP200201", AppHost.context().getSharedPreferences("mc_sl_no", Context.MODE_PRIVATE).getString("mc_sl", ""));
        back(screen);

        screen.findViewById(R.id.button_img).performClick();
        // Searching again reloads the customer's machines, with SCP2002 now listed as SCP2012.
        host.waitFor(() -> serials(list).equals(List.of("SBP1001", "SCP2001", "SCP2012")));
    }

    @Test
    public void historySearchesATypedNameAndShowsNoListForNoMachinesOrAnUnknownName() {
        configurator_screen screen = openConfigurator("monster", "mon@123");
        ListView list = customerMachines(screen, "Acme Machinery Ltd");
        // A customer with no machines gets a toast, and the list is hidden.
        waitForToast("No Machines Found");
        assertEquals(View.GONE, list.getVisibility());
        AutoCompleteTextView names = screen.findViewById(R.id.auto_comp);
        names.setText("Nobody Ltd");
        screen.findViewById(R.id.button_img).performClick();
        // An unmatched name is refused through the field's error, without running a search.
        assertEquals("Choose a correct Customer", String.valueOf(names.getError()));

        // A name typed in full, not picked from the dropdown, searches that customer.
        names.setText("Skyline Infra Projects");
        screen.findViewById(R.id.button_img).performClick();
        host.waitFor(() -> serials(list).size() == 3);
    }

    @Test
    public void aModelWithoutStockHasNoBatches() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        Spinner models = screen.findViewById(R.id.mac_model1);
        host.waitFor(() -> spinnerItems(models).contains("CP45"));
        models.setSelection(spinnerItems(models).indexOf("CP45"));
        // CP45 has no stock, so the batch spinner gets no items at all, not even the prompt.
        waitForToast("NO DATA FOUND");
        assertTrue(spinnerItems(screen.findViewById(R.id.batch_num)).isEmpty());
    }

    @Test
    public void accessFlagsDecideTheTabs() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        BottomNavigationView tabs = screen.findViewById(R.id.bottom_navigation);
        // skyline's flags leave Dispatch out of the menu but keep Test. History stays in the menu
        // but is refused when chosen.
        assertNull(tabs.getMenu().findItem(R.id.dispatch));
        assertNotNull(tabs.getMenu().findItem(R.id.test));
        tabs.setSelectedItemId(R.id.history);
        assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
        // The refused selection leaves Assembly selected and its fragment in the container.
        assertEquals(R.id.assmb, tabs.getSelectedItemId());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof assmb_frag);
    }

    @Test
    public void scanOfAnUnknownOrRegisteredImeiOrACancelledScanOpensNothing() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        pickBatch(screen, "CP30", "B2401");
        // Each case ends in its own toast. The last IMEI is in the SP 1800 batch of Concrete Pump,
        // while Batching Plant is selected.
        scan(screen, null);
        waitForToast("Scan Cancelled");
        scan(screen, "000000000000000");
        waitForToast("Invalid IMEI");
        scan(screen, "861230040000021");
        waitForToast("Device already registered");
        scan(screen, "861230050000011");
        waitForToast("IMEI belongs to another product");
        // None of the scans started a form.
        assertEquals(screen, host.follow());
    }

    @Test
    public void staleDataOrZeroHoursStopTheTestSubmit() {
        configurator_screen screen = openConfigurator("skyline", "sky@123");
        openTab(screen, R.id.test);
        ListView list = screen.findViewById(R.id.listview);
        host.waitFor(() -> serials(list).size() == 3);

        test_live_det stale = openLive(list, "SBP1103");
        // SBP1103's submit brings up an alert with a cancel button and no remark field, instead of
        // the test dialog.
        stale.findViewById(R.id.submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(alert.findViewById(R.id.cancelDialog));
        assertNull(alert.findViewById(R.id.dialog_projDescp));
        alert.findViewById(R.id.cancelDialog).performClick();
        // The live screen is finished here so that back can return to the configurator.
        stale.finish();
        back(screen);

        test_live_det zero = openLive(list, "SBP1102");
        zero.findViewById(R.id.submit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // SBP1102's submit shows the zero-hours warning instead of the remark dialog.
        assertEquals("Total Mac Hrs appear to be 00.00 Kindly verify it ", ((TextView) warning.findViewById(R.id.text_dialog)).getText().toString());
        assertNull(warning.findViewById(R.id.dialog_projDescp));
    }
}
