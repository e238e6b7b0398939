/*
 * Drives MainActivity's machine list under Robolectric, from a saved login through the home grid
 * to the loaded list, and checks its rows, search, the OEM path, the empty-data toast, drawer
 * navigation, the dark switch and sign-out. Every step goes through the AppHost rule: launch, run
 * and waitFor advance the app, and follow tracks the activity in front as host.current.
 * openMachines must come first because it launches the app. openLoaded then also waits for the
 * list adapter, which arrives after MainActivity is shown.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvonex.smatrack_v2.ui.home.HomeFragment;
import com.pelvonex.smatrack_v2.ui.settings.SettingsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MachineListTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost, and the static
     * helpers below take it as a parameter.
     */
    @Rule
    public AppHost host = new AppHost();

    @After
    public void dayMode() {
        // The default night mode is static for the whole process, and
        // darkSwitchRestartsTheListInNightMode sets it to MODE_NIGHT_YES, so this reset keeps
        // later tests in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Saved login → home (of the make) → tap the product → the machine list, loaded. */
    static MainActivity openMachines(AppHost host, String user, String pass, String type, String make, String product) {
        // The login is stored before launch so the app starts from saved credentials rather than
        // the login screen.
        SplashScreenTest.saveLogin(user, pass, type);
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        machine_choice home = (machine_choice) host.current;
        // The grid's adapter is set asynchronously, and tapping before it exists would find no
        // item to click.
        host.waitFor(() -> MachineChoiceTest.grid(home).getAdapter() != null);
        // "schwing" products show on the opening tab; any other make switches to the xcmg item and
        // waits until the grid lists exactly the requested product, for example "Concrete Pump;".
        if (!"schwing".equals(make)) {
            ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.xcmg);
            host.waitFor(() -> MachineChoiceTest.grid(home).getAdapter() != null && MachineChoiceTest.products(MachineChoiceTest.grid(home)).equals(product + ";"));
        }
        GridView grid = MachineChoiceTest.grid(home);
        // products joins names with ';' and a trailing ';', which split drops, so "A;B;" becomes
        // [A, B] and indexOf gives the grid position, here 0 for A.
        List<String> products = List.of(MachineChoiceTest.products(grid).split(";"));
        int at = products.indexOf(product);
        // The GridView has no child views until populated, and getChildAt(at) would return null
        // without this step.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(at), at, at);
        host.waitFor(() -> host.follow() instanceof MainActivity);
        return (MainActivity) host.current;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.machine_list);
    }

    /** The rows the list's adapter gives: type, serial, reg no, fuel, run hours and odometer, '|'-joined. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder s = new StringBuilder();
            for (int id : new int[]{R.id.mac_id, R.id.mac_ser, R.id.mac_reg_no, R.id.mac_fuel, R.id.mac_run_hrs, R.id.mac_tot_odo}) {
                s.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
            rows.add(s.toString());
        }
        return rows;
    }

    MainActivity openLoaded(String user, String pass, String type, String make, String product) {
        // openMachines returns as soon as MainActivity is in front; the list's adapter comes
        // later, hence the extra wait.
        MainActivity main = openMachines(host, user, pass, type, make, product);
        host.waitFor(() -> list(main).getAdapter() != null);
        return main;
    }

    /** OEM login → home → Concrete Pump → OEM_Screen → the state's, dealer's and customer's rows: MainActivity. */
    MainActivity openAsOem(String state, String dealer, String customer) {
        OEM_Screen oem = OemTest.openOem(host, 1);
        // State, dealer and customer are tapped in that order, and each level's row only appears
        // after the previous tap, so the wait for "name=" comes before each tap.
        for (String row : new String[]{state, dealer, customer}) {
            host.waitFor(() -> OemTest.rows(oem).contains(row + "="));
            OemTest.tapRow(oem, row);
        }
        host.waitFor(() -> host.follow() instanceof MainActivity);
        return (MainActivity) host.current;
    }

    static int iconOf(View row) {
        // Reads the resource id the ignition drawable was created from, so a test can compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.ignition)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheCustomersMachinesOfTheProduct() {
        MainActivity main = openLoaded("skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        assertEquals(List.of("SP 1800|SCP2001|MH12AB2001|48 %|3120.0 hrs.|15420.00 Km|",
                "SP 1400|SCP2002|MH12AB2002|12 %|5210.2 hrs.|28810.00 Km|"), rows(list(main)));
        // Under 25 % fuel is drawn in below50; ignition follows the machine's state.
        shadowOf(list(main)).populateItems();
        View inactive = list(main).getChildAt(1);
        assertEquals(main.getColor(R.color.below50), ((TextView) inactive.findViewById(R.id.mac_fuel)).getCurrentTextColor());
        assertEquals(R.drawable.power_green, iconOf(list(main).getChildAt(0)));
        assertEquals(R.drawable.power_red, iconOf(inactive));
        assertEquals("Home", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void searchFiltersOnTypeSerialOrRegNoAndAnEmptyQueryRestoresAll() {
        MainActivity main = openLoaded("skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        SearchView search = main.findViewById(R.id.search_details);
        // The lower-case "sp 14" matches the type "SP 1400", so the filter ignores case; only that
        // row is left.
        search.setQuery("sp 14", false);
        host.waitFor(() -> rows(list(main)).size() == 1);
        assertTrue(rows(list(main)).get(0).startsWith("SP 1400|SCP2002|"));
        // "ab2001" is found only in the reg no MH12AB2001, which shows the filter covers reg
        // numbers as well as types.
        search.setQuery("ab2001", false);
        host.waitFor(() -> rows(list(main)).size() == 1 && rows(list(main)).get(0).contains("SCP2001"));
        search.setQuery("", false);
        // This is checked without waiting, so clearing the query restores both rows at once.
        assertEquals(2, rows(list(main)).size());
    }

    @Test
    public void dealerListsTheMachinesItSells() {
        MainActivity main = openLoaded("dealer_west", "west@123", "Dealer", "schwing", "Concrete Pump");
        // A dealer sees the same two machines as the customer, in the same order.
        assertEquals(2, rows(list(main)).size());
        assertTrue(rows(list(main)).get(1).startsWith("SP 1400|SCP2002|"));
    }

    @Test
    public void oemListsTheMachinesOfTheCodeItWasGivenAndRefreshesFromItsToolbar() {
        MainActivity main = openAsOem("Tamil Nadu", "Southern Machinery", "Deccan Readymix");
        host.waitFor(() -> list(main).getAdapter() != null);
        assertEquals(List.of("SP 1800|SCP2003|TN09EF2003|55 %|1420.3 hrs.|9870.00 Km|"), rows(list(main)));
        // Reaching the list through OEM_Screen leaves the chosen customer's code in the "oem"
        // preferences.
        assertEquals("C002", AppHost.context().getSharedPreferences("oem", Context.MODE_PRIVATE).getString("code", ""));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the activity starts, so the refresh item is waited
        // for before it is invoked.
        host.waitFor(() -> toolbar.getMenu().findItem(R.id.action_refresh) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // The refresh shows a dialog at once; the test waits for it to close, then runs 500 ms
        // more before checking that the row is unchanged.
        Dialog refreshing = ShadowDialog.getLatestDialog();
        assertTrue(refreshing.isShowing());
        host.waitFor(() -> !refreshing.isShowing());
        host.run(Duration.ofMillis(500));
        assertEquals(List.of("SP 1800|SCP2003|TN09EF2003|55 %|1420.3 hrs.|9870.00 Km|"), rows(list(main)));
    }

    @Test
    public void aCodeWithNoMachinesOfTheProductSaysSo() {
        // OEM_Screen lists no customer without machines of the product: MainActivity is started as it would start it.
        SplashScreenTest.saveLogin("oem_acme", "oem@123", "OEM");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        // The extras pdt_code and code are the ones the list reads; C003 has no machines of P002.
        MainActivity main = (MainActivity) host.start(new Intent(AppHost.context(), MainActivity.class).putExtra("pdt_code", "P002").putExtra("code", "C003"));
        host.waitFor(() -> "No Data at server!".equals(ShadowToast.getTextOfLatestToast()));
        // With no data, the toast is the only result, and the adapter is never set.
        assertNull(list(main).getAdapter());
    }

    @Test
    public void drawerOpensNotificationSettingsAndHome() {
        MainActivity main = openLoaded("skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        RecyclerView options = main.findViewById(R.id.optionList);
        // The drawer header shows the login name and the customer's name.
        assertEquals("skyline", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Skyline Infra Projects", ((TextView) main.findViewById(R.id.CustomerName)).getText().toString());

        option(options, 1, "Notification Settings").performClick();
        // The 300 ms lets the fragment transaction commit before the title and the container are
        // checked.
        host.run(Duration.ofMillis(300));
        assertEquals("Notification Settings", toolbar.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);

        option(options, 0, "Home").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Home", toolbar.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Going back to Home builds a new HomeFragment, which loads the list again, so the test
        // waits for both rows.
        host.waitFor(() -> list(main).getAdapter() != null && rows(list(main)).size() == 2);
    }

    static View option(RecyclerView options, int position, String title) {
        // A RecyclerView makes view holders only after measure and layout: 600 px exactly in width
        // and up to 1000 px in height. Without this, findViewHolderForAdapterPosition returns
        // null.
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 600, options.getMeasuredHeight());
        View item = options.findViewHolderForAdapterPosition(position).itemView;
        // The title check makes sure the position really is the expected drawer option before the
        // caller clicks it.
        assertEquals(title, ((TextView) item.findViewById(R.id.optionTitle)).getText().toString());
        return item;
    }

    @Test
    public void darkSwitchRestartsTheListInNightMode() {
        MainActivity main = openLoaded("skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        // The rows are kept so that the recreated night-mode list can be compared with them.
        List<String> machines = rows(list(main));
        ((SwitchCompat) main.findViewById(R.id.darkSwitch)).setChecked(true);
        // Checking the switch restarts the screen, so the test waits for a different activity to
        // come to the front.
        host.waitFor(() -> host.follow() != main);
        // The chosen mode is saved as "1" in app_mode, and the new activity shows the switch as
        // checked.
        assertEquals("1", SplashScreenTest.prefs().getString("app_mode", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((SwitchCompat) host.current.findViewById(R.id.darkSwitch)).isChecked());
        MainActivity night = (MainActivity) host.current;
        host.waitFor(() -> list(night).getAdapter() != null);
        assertEquals(machines, rows(list(night)));
    }

    @Test
    public void signOutClearsTheCredentialsAndOpensLogin() {
        MainActivity main = openLoaded("skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        // Tapping sign-out only asks for confirmation; the credentials change after the positive
        // button is pressed.
        main.findViewById(R.id.logOut_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.follow() instanceof LoginActivity);
        // The cred entry is overwritten with "na;na", not removed, since a removed entry would
        // read as the default "".
        assertEquals("na;na", SplashScreenTest.prefs().getString("cred", ""));
    }
}
