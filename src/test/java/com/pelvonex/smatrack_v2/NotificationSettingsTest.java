/*
 * Robolectric tests of the notification settings screen, reached from the Concrete Pump list's
 * drawer. Each switch subscribes to or unsubscribes from a topic, shows a progress dialog during
 * the request, and keeps its state in the "fcm" shared preferences. A failed request leaves the
 * stored states as they were. A further preference opens the system's app settings.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.SwitchPreference;

import com.pelvonex.smatrack_v2.ui.settings.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home → Concrete Pump → drawer → Notification Settings. */
    SettingsFragment openSettings() {
        MainActivity main = MachineListTest.openMachines(host, "skyline", "sky@123", "Customer", "schwing", "Concrete Pump");
        // The drawer option at index 1 must read "Notification Settings". 300 ms lets the settings
        // fragment replace the container's content.
        MachineListTest.option(main.findViewById(R.id.optionList), 1, "Notification Settings").performClick();
        host.run(Duration.ofMillis(300));
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void switchesSubscribeAndUnsubscribeTheirTopics() {
        // subs_notify was subscribed before: its switch shows on, and turning it off unsubscribes.
        AppHost.context().getSharedPreferences("fcm", Context.MODE_PRIVATE).edit().putBoolean("subs_notify", true).commit();
        SettingsFragment settings = openSettings();
        SwitchPreference gen = settings.findPreference("gen_notify");
        SwitchPreference mac = settings.findPreference("mac_notify");
        SwitchPreference subs = settings.findPreference("subs_notify");
        // Each switch shows the state stored under its key in "fcm", defaulting to off.
        assertTrue(!gen.isChecked() && !mac.isChecked() && subs.isChecked());

        gen.performClick();
        // The first click shows a ProgressDialog titled "Subscribe". The two later clicks reuse
        // the same dialog, and its title follows the last action, an unsubscribe.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals("Subscribe", shadowOf(waiting).getTitle().toString());
        mac.performClick();
        subs.performClick();
        assertEquals("Unsubscribe", shadowOf(waiting).getTitle().toString());
        // The switches flip as soon as they are clicked, before any reply arrives.
        assertTrue(gen.isChecked() && mac.isChecked() && !subs.isChecked());
        // With no Google server here each topic task fails, and the code's failure branch keeps
        // the earlier states.
        host.run(Duration.ofSeconds(1));
        SharedPreferences fcm = AppHost.context().getSharedPreferences("fcm", Context.MODE_PRIVATE);
        assertTrue(!fcm.getBoolean("gen_notify", true) && !fcm.getBoolean("mac_notify", true) && fcm.getBoolean("subs_notify", false));
        // The latest toast comes from the unsubscribe failure, which ran last, and the dialog is
        // dismissed.
        assertEquals("Error While Unsubscribing", ShadowToast.getTextOfLatestToast());
        assertTrue(!waiting.isShowing());
    }

    @Test
    public void autoStartOpensTheSystemsAppSettings() {
        SettingsFragment settings = openSettings();
        settings.findPreference("autostart_pref").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The auto-start preference starts the system screen for managing applications.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, started.getAction());
    }
}
