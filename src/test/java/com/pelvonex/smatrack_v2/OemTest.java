/*
 * Exercises the OEM screen. openOem logs in with the OEM role, taps a product on the home grid,
 * and waits until the state counts are listed and the drawer's all box is enabled. Tests drill
 * from states to dealers to customers, switch the bottom navigation tab, and use the drawer's
 * region boxes, its state and dealer check lists, and its apply button to reload the counts. rows,
 * names, tapRow and untick each read or act on the current adapters, so they reflect whatever the
 * last reply put there.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OemTest {
    @Rule
    public AppHost host = new AppHost();

    /** Logs in as the OEM user and taps the home grid's product at this position (schwing: Batching Plant, Concrete Pump, ...). */
    static OEM_Screen openOem(AppHost host, int product) {
        // Granting notification permission up front means no permission request stands between the
        // splash and the login form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.launch();
        host.run(Duration.ofMillis(2100));
        LoginActivity login = (LoginActivity) host.follow();
        ((EditText) login.findViewById(R.id.uname)).setText("oem_acme");
        ((EditText) login.findViewById(R.id.pass)).setText("oem@123");
        // radioButton3 picks the OEM role before the form is submitted.
        login.findViewById(R.id.radioButton3).performClick();
        login.findViewById(R.id.submit).performClick();
        host.waitFor(() -> host.follow() instanceof machine_choice);
        machine_choice home = (machine_choice) host.current;
        GridView grid = MachineChoiceTest.grid(home);
        // The grid fills asynchronously, so all three products must be present before a position
        // is tapped.
        host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // populateItems lays out the grid's children so that getChildAt(product) returns a real
        // view for the click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(product), product, product);
        OEM_Screen oem = (OEM_Screen) host.follow();
        // Waits for both the first counts and an enabled all box, so later clicks land on a loaded
        // screen.
        host.waitFor(() -> !rows(oem).isEmpty() && box(oem, R.id.checkbox_all).isEnabled());
        return oem;
    }

    static ListView list(OEM_Screen oem, int id) {
        return oem.findViewById(id);
    }

    static CheckBox box(OEM_Screen oem, int id) {
        return oem.findViewById(id);
    }

    /** The main list as name=count pairs. */
    static String rows(OEM_Screen oem) {
        ListView list = list(oem, R.id.list_view);
        StringBuilder rows = new StringBuilder();
        // The adapter null check returns an empty string before any data arrives, and the waitFor
        // conditions in the tests depend on that.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StateData row = (StateData) list.getAdapter().getItem(i);
            rows.append(row.getState()).append('=').append(row.getNoMachines()).append(';');
        }
        return rows.toString();
    }

    /** The names in one of the drawer's check lists. */
    static String names(OEM_Screen oem, int id) {
        ListView list = list(oem, id);
        StringBuilder names = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Appends each item through its toString; the expected strings show these are the
            // plain names.
            names.append(list.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    static void tapRow(OEM_Screen oem, String name) {
        ListView list = list(oem, R.id.list_view);
        // populateItems creates the row views that performItemClick needs.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((StateData) list.getAdapter().getItem(i)).getState().equals(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Puts the rows that were present into the message, so a failed lookup shows what the list
        // held.
        throw new AssertionError("no row " + name + " in " + rows(oem));
    }

    void untick(OEM_Screen oem, int id, String name) {
        ListView list = list(oem, id);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // State rows keep their check box under state_item and dealer rows under dealer_item.
            // Any list id other than the state list is treated as the dealer list.
            CheckBox item = list.getChildAt(i).findViewById(id == R.id.nav_state_list ? R.id.state_item : R.id.dealer_item);
            if (item.getText().toString().equals(name)) {
                // A click toggles the box, so this unticks it only if it was ticked.
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + names(oem, id));
    }

    void search(OEM_Screen oem, String text) {
        ((EditText) oem.findViewById(R.id.searching)).setText(text);
    }

    @Test
    public void aStateOpensItsDealersThenCustomersThenTheCustomersMachines() {
        OEM_Screen oem = openOem(host, 1);
        assertEquals("Maharashtra=2;Tamil Nadu=1;", rows(oem));
        // Typing lowercase "tam" still keeps Tamil Nadu, so the search ignores case.
        search(oem, "tam");
        assertEquals("Tamil Nadu=1;", rows(oem));
        // Clearing the search brings back the full list before a row is tapped.
        search(oem, "");

        tapRow(oem, "Maharashtra");
        // Tapping a state loads its dealers and moves the bottom tab to the dealer tab, as
        // asserted next.
        host.waitFor(() -> rows(oem).equals("Western Equipments=2;"));
        assertEquals(R.id.nav_dealer, ((BottomNavigationView) oem.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        tapRow(oem, "Western Equipments");
        host.waitFor(() -> rows(oem).equals("Skyline Infra Projects=2;"));
        tapRow(oem, "Skyline Infra Projects");

        // Tapping a customer starts MainActivity and passes the product, customer code, customer
        // name, state and dealer as extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("P002", started.getStringExtra("pdt_code"));
        assertEquals("C001", started.getStringExtra("code"));
        assertEquals("Skyline Infra Projects", started.getStringExtra("cust_name"));
        assertEquals("Maharashtra", started.getStringExtra("state"));
        assertEquals("D001", started.getStringExtra("dealer"));

        // The customer's machines have an up arrow, no drawer: it goes back.
        MainActivity main = (MainActivity) host.start(started);
        // The up arrow is an ImageButton child of the toolbar. Clicking every ImageButton child
        // reaches it without knowing its index.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void customerTabOfABatchingPlantOpensItsPlantsAndSearchesByName() {
        OEM_Screen oem = openOem(host, 0);
        ((BottomNavigationView) oem.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_customer);
        // Product 0 opens on states, and selecting the customer tab reloads the list as customers.
        host.waitFor(() -> rows(oem).equals("Skyline Infra Projects=1;"));
        // A search that matches no customer leaves the list empty.
        search(oem, "deccan");
        assertEquals("", rows(oem));
        search(oem, "");
        tapRow(oem, "Skyline Infra Projects");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For this product, a customer row opens Bp_list instead of MainActivity.
        assertEquals(Bp_list.class.getName(), started.getComponent().getClassName());
        assertEquals("P001", started.getStringExtra("pdt_code"));
        assertEquals("C001", started.getStringExtra("code"));
    }

    @Test
    public void drawerFiltersReloadTheCountsForTheCheckedRegionsStatesAndDealers() {
        OEM_Screen oem = openOem(host, 1);
        box(oem, R.id.checkbox_west).performClick();
        box(oem, R.id.checkbox_south).performClick();
        // Ticking west and south narrows the drawer's dealers and states to those two regions and
        // clears the all box.
        host.waitFor(() -> names(oem, R.id.nav_dealer_list).equals("Western Equipments;Southern Machinery;"));
        assertFalse(box(oem, R.id.checkbox_all).isChecked());
        assertEquals("Maharashtra;Gujarat;Tamil Nadu;Karnataka;", names(oem, R.id.nav_state_list));

        // With only the western dealer left ticked, applying keeps Maharashtra and its two
        // machines.
        untick(oem, R.id.nav_dealer_list, "Southern Machinery");
        oem.findViewById(R.id.button).performClick();
        host.waitFor(() -> rows(oem).equals("Maharashtra=2;"));

        // Unticking the one state that still had machines leaves nothing to count.
        untick(oem, R.id.nav_state_list, "Maharashtra");
        oem.findViewById(R.id.button).performClick();
        host.waitFor(() -> rows(oem).isEmpty());
    }

    @Test
    public void oneRegionCountsItsOwnAndNoRegionIsRefused() {
        OEM_Screen oem = openOem(host, 1);
        // With only south ticked, the drawer shows one dealer and two states, and applying counts
        // only that region.
        box(oem, R.id.checkbox_south).performClick();
        host.waitFor(() -> names(oem, R.id.nav_dealer_list).equals("Southern Machinery;"));
        assertEquals("Tamil Nadu;Karnataka;", names(oem, R.id.nav_state_list));
        oem.findViewById(R.id.button).performClick();
        host.waitFor(() -> rows(oem).equals("Tamil Nadu=1;"));
        ((BottomNavigationView) oem.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_dealer);
        host.waitFor(() -> rows(oem).equals("Southern Machinery=1;"));

        // This click unticks south, so no region is ticked when apply is pressed.
        box(oem, R.id.checkbox_south).performClick();
        // Resets the toasts first, so the assertion reads the toast from this click and not an
        // earlier one.
        ShadowToast.reset();
        oem.findViewById(R.id.button).performClick();
        assertEquals("Please Select the Region", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAllBoxesUntickTheirListsAndATapBeforeAnyRegionKeepsTheScreen() {
        OEM_Screen oem = openOem(host, 1);
        // Before any region is picked, toggling the dealer and state check-all boxes leaves the
        // counts on screen unchanged.
        box(oem, R.id.ch_dealer).performClick();
        box(oem, R.id.ch_state).performClick();
        box(oem, R.id.ch_state).performClick();
        assertEquals("Maharashtra=2;Tamil Nadu=1;", rows(oem));

        box(oem, R.id.checkbox_west).performClick();
        host.waitFor(() -> names(oem, R.id.nav_dealer_list).equals("Western Equipments;"));
        // Once a region is chosen, ch_state unticks every state in the list, so applying yields no
        // rows.
        box(oem, R.id.ch_state).performClick();
        oem.findViewById(R.id.button).performClick();
        host.waitFor(() -> rows(oem).isEmpty());
    }
}
