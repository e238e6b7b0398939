/*
 * Checks the login screen against the back end's answers. Before each test the notification
 * permission is granted and the app is launched with no saved login, so the splash hands over to
 * LoginActivity. submit fills both fields, checks the login-type radio button and presses submit,
 * then each test waits for the toast or screen that follows and, where a login succeeds or fails,
 * reads what was saved in the app's preferences.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppHost host = new AppHost();
    LoginActivity login;

    @Before
    public void openLogin() {
        // The user has allowed notifications, which the login asks for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.launch();
        host.run(Duration.ofMillis(2100));
        // With no saved login the splash opens the login screen; the cast fails if it opened
        // anything else.
        login = (LoginActivity) host.follow();
    }

    /**
     * type is the id of the radio button to check; radioButton1 is the one used for skyline, a
     * Customer.
     */
    void submit(String user, String pass, int type) {
        ((EditText) login.findViewById(R.id.uname)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        ((RadioButton) login.findViewById(type)).setChecked(true);
        login.findViewById(R.id.submit).performClick();
    }

    @Test
    public void loginSavesTheUserAndOpensHome() {
        submit("skyline", "sky@123", R.id.radioButton1);
        host.waitFor(() -> host.follow() instanceof machine_choice);
        SharedPreferences prefs = SplashScreenTest.prefs();
        // A successful login stores the server's user record, the make, the typed credentials with
        // their type, and the access flags.
        assertEquals("C001;skyline;p001;Skyline Infra Projects;U101;Customer", prefs.getString("Key", ""));
        assertEquals("schwing", prefs.getString("app", ""));
        assertEquals("skyline;sky@123;Customer", prefs.getString("cred", ""));
        assertEquals("1;1;0;1;0", prefs.getString("config_access", ""));
        assertEquals("1", prefs.getString("config", ""));
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        login.onBackPressed();
        // Back alone does not close the screen; it waits for the dialog's answer.
        assertFalse(login.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the queued finish time to run before it is checked.
        host.run(Duration.ofMillis(50));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        submit("", "x", R.id.radioButton1);
        assertEquals("Enter User ID", ((TextInputLayout) login.findViewById(R.id.uname_input)).getError().toString());
        submit("skyline", "", R.id.radioButton1);
        assertEquals("Enter Password", ((TextInputLayout) login.findViewById(R.id.pass_input)).getError().toString());
        host.run(Duration.ofMillis(200));
        // Empty fields show their errors and the login screen stays in front.
        assertTrue(host.follow() instanceof LoginActivity);
    }

    @Test
    public void serverStatusesShowTheirMessages() {
        // Each case holds a user, a password and the toast the server's answer should produce.
        String[][] cases = {
                {"nobody", "x", "Invalid User"},
                {"skyline", "wrong", "Wrong Credentials!"},
                {"coastal", "coast@123", "Subscription Expired!"},
                {"skyline_site", "site@123", "App under maintenance!"},
                {"deccan_guest", "guest@123", "User Access Not Defined. Contact Your Primary Login!"},
        };
        for (String[] c : cases) {
            // Cleared so the wait matches this case's toast and not the one before it.
            ShadowToast.reset();
            submit(c[0], c[1], R.id.radioButton1);
            host.waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After only failed logins the saved credentials read "na;na".
        assertEquals("na;na", SplashScreenTest.prefs().getString("cred", ""));
    }

    @Test
    public void wrongLoginTypeIsRefused() {
        ShadowToast.reset();
        // radioButton2 asks for a different type than the skyline account has.
        submit("skyline", "sky@123", R.id.radioButton2);
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Wrong Login Type"));
        assertTrue(host.follow() instanceof LoginActivity);
    }

    @Test
    public void oldAppVersionIsAskedToUpdate() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        // Copies the back end's data with the minimum version code raised from 58 to 59, so the
        // app's own version falls below it.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json")).replace("\"min_ver_code\": \"58\"", "\"min_ver_code\": \"59\""));
        System.setProperty("stub.data", data.toString());
        try {
            // Reset so the back end reloads its data from the file named by stub.data.
            StubServer.reset();
            submit("skyline", "sky@123", R.id.radioButton1);
            host.waitFor(() -> "Please Update App!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("stub.data");
            StubServer.reset();
            new File(data.toString()).delete();
        }
    }
}
