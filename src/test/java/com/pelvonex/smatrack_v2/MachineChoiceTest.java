/*
 * Checks the home screen, machine_choice, reached from a saved login. openHome waits until home is
 * in front, and openLoadedHome further waits for a non-zero total and a grid adapter, so counts
 * and tiles are read only once they are loaded. products reads the product names straight from
 * CustomAdapter's machineList in grid order. The tests cover the counts, switching the make,
 * opening a product, night mode, log out, and the monster account that switches to a picked
 * customer, checking the app's saved preferences after each.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MachineChoiceTest {
    @Rule
    public AppHost host = new AppHost();

    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    machine_choice openHome(String user, String pass, String type) {
        SplashScreenTest.saveLogin(user, pass, type);
        host.launch();
        // Runs past the splash's two-second wait before following to home.
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
        return (machine_choice) host.current;
    }

    machine_choice openLoadedHome(String user, String pass, String type) {
        machine_choice home = openHome(user, pass, type);
        // The total starts at "0", so waiting for another value shows the counts have loaded.
        host.waitFor(() -> !"0".equals(text(home, R.id.total)) && grid(home).getAdapter() != null);
        return home;
    }

    static String text(machine_choice home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static GridView grid(machine_choice home) {
        return home.findViewById(R.id.gridview);
    }

    static String products(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names come from the adapter's own list, so no item views are needed.
            names.append(((CustomAdapter) grid.getAdapter()).machineList.get(i).getProduct()).append(';');
        }
        return names.toString();
    }

    @Test
    public void homeShowsCountsAndProductsOfTheMake() {
        machine_choice home = openLoadedHome("skyline", "sky@123", "Customer");
        // 2 active plus 1 inactive gives the total of 3.
        assertEquals("2", text(home, R.id.active));
        assertEquals("1", text(home, R.id.inactive));
        assertEquals("3", text(home, R.id.total));
        assertEquals("Batching Plant;Concrete Pump;", products(grid(home)));
    }

    @Test
    public void bottomBarSwitchesTheMake() {
        machine_choice home = openLoadedHome("skyline", "sky@123", "Customer");
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.xcmg);
        // The wait covers the total, the grid and its products together, since they may arrive at
        // different times.
        host.waitFor(() -> "1".equals(text(home, R.id.total)) && grid(home).getAdapter() != null
                && products(grid(home)).equals("Excavator;"));
        assertEquals("0", text(home, R.id.inactive));
        // The chosen make is saved as "app".
        assertEquals("xcmg", SplashScreenTest.prefs().getString("app", ""));
    }

    @Test
    public void dealerSeesItsMachines() {
        machine_choice home = openLoadedHome("dealer_west", "west@123", "Dealer");
        assertEquals("3", text(home, R.id.total));
    }

    @Test
    public void tappingAProductOpensItsMachines() {
        machine_choice home = openLoadedHome("skyline", "sky@123", "Customer");
        GridView grid = grid(home);
        shadowOf(grid).populateItems();
        // Position 1 is Concrete Pump, whose product code P002 is passed on in the intent.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The started intent is read directly, without following into the new screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("P002", started.getStringExtra("pdt_code"));
    }

    @Test
    public void darkSwitchRestartsInNightMode() {
        machine_choice home = openLoadedHome("skyline", "sky@123", "Customer");
        // The day text color is kept to compare with the screen after the restart.
        int dayText = ((TextView) home.findViewById(R.id.secret_door)).getCurrentTextColor();
        ((SwitchCompat) home.findViewById(R.id.darkSwitch)).setChecked(true);
        // Checking the switch recreates home, so the wait is for a different instance to be in
        // front.
        host.waitFor(() -> host.follow() != home);
        assertNotEquals(dayText, ((TextView) host.current.findViewById(R.id.secret_door)).getCurrentTextColor());
        assertEquals("1", SplashScreenTest.prefs().getString("app_mode", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The new screen keeps the switch on and the mode saved as "1".
        assertTrue(((SwitchCompat) host.current.findViewById(R.id.darkSwitch)).isChecked());
    }

    @Test
    public void logOutClearsTheCredentialsAndOpensLogin() {
        machine_choice home = openLoadedHome("skyline", "sky@123", "Customer");
        home.findViewById(R.id.logOut_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.follow() instanceof LoginActivity);
        assertEquals("na;na", SplashScreenTest.prefs().getString("cred", ""));
    }

    @Test
    public void monsterSwitchesToAPickedCustomer() {
        // The "who" preference set to monster is written before launch, along with the saved login
        // below.
        SplashScreenTest.prefs().edit().putString("who", "monster").commit();
        machine_choice home = openHome("monster", "mon@123", "monster");
        // Tapping secret_door opens the dialog listing customers to switch to.
        home.findViewById(R.id.secret_door).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        // Items read as name, then " - ", then the customer code.
        assertEquals("Deccan Readymix - C002", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        host.waitFor(() -> host.follow() != home);
        // The picked customer's record and credentials replace the monster's in the preferences.
        assertEquals("C002;deccan;p002;Deccan Readymix;U102;Customer", SplashScreenTest.prefs().getString("Key", ""));
        assertEquals("deccan;dec@123", SplashScreenTest.prefs().getString("cred", ""));
    }

    @Test
    public void aSwitchToAnExpiredCustomerLeavesTheMonsterWhereItWas() {
        SplashScreenTest.prefs().edit().putString("who", "monster").commit();
        machine_choice home = openHome("monster", "mon@123", "monster");
        String key = SplashScreenTest.prefs().getString("Key", "");
        home.findViewById(R.id.secret_door).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // C003 is Coastal Builders, whose own login is refused with "Subscription Expired!".
        assertEquals("Coastal Builders - C003", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        // The last dialog now is the loading dialog shown for the switch.
        Dialog loading = ShadowDialog.getLatestDialog();
        host.waitFor(() -> !loading.isShowing());
        // Extra time lets any late screen change appear before checking that none happened.
        host.run(Duration.ofMillis(500));
        // Home stays in front and the saved Key is unchanged.
        assertSame(home, host.follow());
        assertEquals(key, SplashScreenTest.prefs().getString("Key", ""));
    }
}
