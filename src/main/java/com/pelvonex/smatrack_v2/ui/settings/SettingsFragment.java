/*
 * Builds a settings screen whose three notification switches mirror Firebase Cloud Messaging topic
 * subscriptions, plus an entry that opens a manufacturer's auto-start or background-start screen.
 * onCreate restores each switch from the private "fcm" preferences file through getPreference,
 * then attaches change listeners that call subs_unsubs_notify. That method shows the shared
 * spinner dialog and starts an asynchronous subscribe or unsubscribe. Its completion callback
 * writes the resulting subscription state back to "fcm" and onto the matching switch.
 */
package com.pelvonex.smatrack_v2.ui.settings;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvonex.smatrack_v2.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsFragment extends PreferenceFragmentCompat {

    Preference autostart_pref;
    SwitchPreference gen_notify,mac_notify,subs_notify;
    /**
     * Spinner shared by every subscribe and unsubscribe call; it is created once in onCreate and
     * closed only by the completion callbacks.
     */
    ProgressDialog pd;



    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // PreferenceFragmentCompat calls onCreatePreferences from within its onCreate, so the
        // findPreference lookups below only work after this call.
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be invoked, which is where the refresh item gets
        // hidden.
        setHasOptionsMenu(true);
        try {
            SharedPreferences appsharedPreferences = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            // The text before the first ';' becomes the topic suffix; with the default "na;na" the
            // suffix is "na".
            String savedPayload = appsharedPreferences.getString("Key", "na;na");
            pd = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss the spinner while a topic request is
            // pending.
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setIcon(R.drawable.smt_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            autostart_pref=findPreference("autostart_pref");
            gen_notify=findPreference("gen_notify");
            // getPreference returns false for keys never written, so on first launch all three
            // switches start unchecked.
            gen_notify.setChecked(getPreference("gen_notify"));
            mac_notify=findPreference("mac_notify");
            mac_notify.setChecked(getPreference("mac_notify"));
            subs_notify=findPreference("subs_notify");
            subs_notify.setChecked(getPreference("subs_notify"));
            // Opens the vendor-specific auto-start manager, or the app list as a fallback
            autostart_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    try {
                        Intent intent = new Intent();
                        String manufacturer = android.os.Build.MANUFACTURER;
                        // MANUFACTURER is compared case-insensitively, so "Xiaomi" and "XIAOMI"
                        // both select this screen.
                        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        }else if("asus".equalsIgnoreCase(manufacturer)){
                            intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")).setData(Uri.parse("mobilemanager://function/entry/AutoStart"));
                        }else if("iqoo".equalsIgnoreCase(manufacturer)){
                            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
                        }
                        else {
                            // Any other manufacturer gets a new intent for the system app list,
                            // replacing the empty one built above.
                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // If the chosen vendor activity is not installed, startActivity throws and
                        // the catch below only logs it.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false reports the click as unhandled, which leaves the
                    // preference's default click handling in place.
                    return false;
                }
            });
            gen_notify.setOnPreferenceChangeListener((preference, newValue) -> {
                // Inside a change listener isChecked still holds the old value, so a checked
                // switch means the user is turning it off and the topic is unsubscribed.
                if (gen_notify.isChecked()) {
                    // subs_unsubs_notify returns before the Firebase task finishes; a false result
                    // puts the switch back to its old state here.
                    if (!subs_unsubs_notify("Unsubscribe", "", "gen_notify")) {
                        gen_notify.setChecked(true);
                    }
                } else {
                    if (!subs_unsubs_notify("Subscribe", "", "gen_notify")) {
                        gen_notify.setChecked(false);
                    }
                }
                // Returning true lets the switch take the new value at once; the completion
                // callback in subs_unsubs_notify later sets it to the real outcome.
                return true;
            });
            mac_notify.setOnPreferenceChangeListener((preference, newValue) -> {
                if (mac_notify.isChecked()) {
                    // The topic suffix is the lowercased prefix of the saved "Key" value, so with
                    // "AB12;x" the topic becomes "mac_notifyab12".
                    if (!subs_unsubs_notify("Unsubscribe", savedPayload.split(";")[0].toLowerCase(Locale.ROOT),
                            "mac_notify")) {
                        mac_notify.setChecked(true);
                    }
                } else {
                    if (!subs_unsubs_notify("Subscribe", savedPayload.split(";")[0].toLowerCase(Locale.ROOT),
                            "mac_notify")) {
                        mac_notify.setChecked(false);
                    }
                }
                return true;
            });
            // Uses the same suffix rule as mac_notify, with "subs_notify" as the topic base.
            subs_notify.setOnPreferenceChangeListener((preference, newValue) -> {
                if (subs_notify.isChecked()) {
                    if (!subs_unsubs_notify("Unsubscribe", savedPayload.split(";")[0].toLowerCase(Locale.ROOT),
                            "subs_notify")) {
                        subs_notify.setChecked(true);
                    }
                } else {
                    if (!subs_unsubs_notify("Subscribe", savedPayload.split(";")[0].toLowerCase(Locale.ROOT),
                            "subs_notify")) {
                        subs_notify.setChecked(false);
                    }
                }
                return true;
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the success flag as it stands on return, while the callbacks registered here update
     * that flag, "fcm" and the switch once the task completes. The topic argument also serves as
     * both the "fcm" key and the preference key.
     */
    public boolean subs_unsubs_notify(String action, String mac, String topic){
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("fcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedPreferences.edit();
        Context appContext = getActivity().getApplicationContext();
        // An AtomicBoolean is used because the completion lambdas cannot reassign a captured local
        // variable.
        AtomicBoolean success= new AtomicBoolean(false);
        try {

            pd.setTitle(action);
            pd.show();
            // The FCM topic name is the preference key followed by the key prefix
            if(action.toLowerCase(Locale.ROOT).equals("unsubscribe")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic + mac)
                        .addOnCompleteListener(task -> {
                            pd.dismiss();
                            if (!task.isSuccessful()) {
                                // In the unsubscribe branch the flag records "still subscribed",
                                // so a failed unsubscribe stores true and keeps the switch on.
                                success.set(true);
                                editor.putBoolean(topic, true);
                                editor.apply();
                                // The application context is used because the fragment may be
                                // detached before the task completes.
                                Toast.makeText(appContext,"Error While Unsubscribing",Toast.LENGTH_SHORT).show();
                            }else {
                                success.set(false);
                                editor.putBoolean(topic, false);
                                editor.apply();
                                Toast.makeText(appContext,"Notifications Unsubscribed!",Toast.LENGTH_SHORT).show();
                            }
                            // findPreference can return null if the screen no longer holds the
                            // preference when the callback runs, which is why the result is
                            // checked.
                            SwitchPreference sw = findPreference(topic);
                            if (sw != null) sw.setChecked(success.get());
                        });
            }else {
                FirebaseMessaging.getInstance().subscribeToTopic(topic + mac)
                        .addOnCompleteListener(task -> {
                            // Dismissed before the result is handled, so the spinner closes on
                            // both success and failure.
                            pd.dismiss();
                            if (!task.isSuccessful()) {
                                // In the subscribe branch the flag records "now subscribed", so a
                                // failure stores false and turns the switch off.
                                success.set(false);
                                editor.putBoolean(topic, false);
                                editor.apply();
                                Toast.makeText(appContext,"Error While Subscribing",Toast.LENGTH_SHORT).show();
                            }else {
                                success.set(true);
                                editor.putBoolean(topic, true);
                                editor.apply();
                                Toast.makeText(appContext,"Notifications Subscribed!",Toast.LENGTH_SHORT).show();
                            }
                            SwitchPreference sw = findPreference(topic);
                            if (sw != null) sw.setChecked(success.get());
                        });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // When the call returns, the asynchronous task has normally not finished yet, so this
        // reports the flag's state at that moment.
        return success.get();
    }

    public boolean getPreference(String pref){
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("fcm", Context.MODE_PRIVATE);
        // Reads the same "fcm" file that subs_unsubs_notify writes, with false for a key that was
        // never stored.
        return sharedPreferences.getBoolean(pref, false);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the switches and the auto-start entry that onCreate looks up by key.
        addPreferencesFromResource(R.xml.pref);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the activity's refresh action while this screen is shown; the item must already
        // exist in the inflated menu.
        menu.findItem(R.id.action_refresh).setVisible(false);
    }
}
