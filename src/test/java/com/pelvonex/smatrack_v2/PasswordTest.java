/*
 * Covers the forgot-password and password-update flows that start from the login screen. openLogin
 * runs the splash with notification permission already granted and keeps the resulting
 * LoginActivity. logIn fills the form with the radioButton1 role and submits it, and openForgot
 * carries the typed user id to forgotpassword_screen. setPasswords fills and submits whichever
 * update screen is in front. text and error read a TextView's text and a TextInputLayout's error.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public AppHost host = new AppHost();
    /**
     * Must be reassigned whenever the flow returns to a new login screen, since logIn always acts
     * on this field.
     */
    LoginActivity login;

    @Before
    public void openLogin() {
        // The user has allowed notifications, which the login asks for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.launch();
        host.run(Duration.ofMillis(2100));
        // The cast fails the test if the splash goes anywhere other than the login screen.
        login = (LoginActivity) host.follow();
    }

    void logIn(String user, String pass) {
        ((EditText) login.findViewById(R.id.uname)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        login.findViewById(R.id.radioButton1).performClick();
        login.findViewById(R.id.submit).performClick();
    }

    forgotpassword_screen openForgot(String typed) {
        ((EditText) login.findViewById(R.id.uname)).setText(typed);
        // The id typed on the login screen is carried over to the forgot-password form, as the
        // first test checks.
        login.findViewById(R.id.forgotPassword).performClick();
        return (forgotpassword_screen) host.follow();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(View screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        // A null error becomes an empty string, so a test can assert "" to mean that no error is
        // shown.
        return error == null ? "" : error.toString();
    }

    void setPasswords(String password, String confirm) {
        ((EditText) host.current.findViewById(R.id.new_pass)).setText(password);
        ((EditText) host.current.findViewById(R.id.confirm_pass)).setText(confirm);
        // Acts on host.current, so it works on whichever update screen is in front.
        host.current.findViewById(R.id.submit).performClick();
    }

    @Test
    public void forgotPasswordOpensTheUpdateWithTheUsersMail() {
        forgotpassword_screen forgot = openForgot("skyline_ops");
        assertEquals("skyline_ops", text(forgot.getWindow().getDecorView(), R.id.uname));
        forgot.findViewById(R.id.submit).performClick();
        host.waitFor(() -> host.follow() instanceof updatePassword);
        View screen = host.current.getWindow().getDecorView();
        assertEquals("User ID : skyline_ops", text(screen, R.id.userName));
        assertEquals("Mail ID : ops@skyline.example", text(screen, R.id.mailId));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mailId).getVisibility());
        // The update screen receives the reason it was opened and the user's id as intent extras.
        assertEquals("forgot", host.current.getIntent().getStringExtra("why"));
        assertEquals("U104", host.current.getIntent().getStringExtra("user_id"));
    }

    @Test
    public void forgotPasswordShowsTheErrors() {
        forgotpassword_screen forgot = openForgot("");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("Enter User ID", error(forgot.getWindow().getDecorView(), R.id.uname_input));

        // Each case pairs a typed id with the toast it should raise: an unknown user, and a user
        // with no mail address on file.
        String[][] cases = {
                {"nobody", "Invalid User"},
                {"deccan", "Mail ID not available\n Contact ACME!"},
        };
        for (String[] c : cases) {
            // Resets for each case, so the wait cannot match the toast from the previous case.
            ShadowToast.reset();
            ((EditText) forgot.findViewById(R.id.uname)).setText(c[0]);
            forgot.findViewById(R.id.submit).performClick();
            host.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither failure moves away from the forgot-password screen.
        assertTrue(host.follow() instanceof forgotpassword_screen);
    }

    @Test
    public void expiredPasswordIsUpdatedAndTheNewOneLogsIn() {
        logIn("skyline_ops", "ops@123");
        host.waitFor(() -> host.follow() instanceof updatePassword);
        assertEquals("Password expired! Please Update", ShadowToast.getTextOfLatestToast());
        assertEquals("User ID : skyline_ops", text(host.current.getWindow().getDecorView(), R.id.userName));
        // Opened because the password expired, the update screen hides the mail row that the
        // forgot flow shows.
        assertEquals(View.GONE, host.current.findViewById(R.id.mailId).getVisibility());

        setPasswords("fresh@123", "fresh@123");
        host.waitFor(() -> host.follow() instanceof LoginActivity);
        login = (LoginActivity) host.current;
        logIn("skyline_ops", "ops@123");
        // Once the update is saved, the old password is refused.
        host.waitFor(() -> "Wrong Credentials!".equals(ShadowToast.getTextOfLatestToast()));
        logIn("skyline_ops", "fresh@123");
        host.waitFor(() -> host.follow() instanceof machine_choice);
        // A successful login saves the user, password and role joined by ';' under the cred key.
        assertEquals("skyline_ops;fresh@123;Customer", SplashScreenTest.prefs().getString("cred", ""));
    }

    @Test
    public void emptyOrMismatchedPasswordsChangeNothing() {
        logIn("deccan_new", "new@123");
        host.waitFor(() -> host.follow() instanceof updatePassword);
        assertEquals("New Login Created. Please Update Password!", ShadowToast.getTextOfLatestToast());
        updatePassword update = (updatePassword) host.current;
        View screen = update.getWindow().getDecorView();

        setPasswords("", "");
        assertEquals("Enter New Password", error(screen, R.id.new_pass_input));
        setPasswords("fresh@123", "");
        assertEquals("Confirm Password", error(screen, R.id.confirm_pass_input));
        // On a mismatch, the new-password error is cleared and only the confirm field is flagged.
        setPasswords("fresh@123", "fresh@124");
        assertEquals("", error(screen, R.id.new_pass_input));
        assertEquals("Passwords do not match", error(screen, R.id.confirm_pass_input));
        // Runs 300 ms of scheduled work to show that none of the rejected submits leaves the
        // update screen.
        host.run(Duration.ofMillis(300));
        assertTrue(host.follow() == update);

        // Back on the login screen, the old password still asks for an update.
        update.onBackPressed();
        assertTrue(update.isFinishing());
        // Resets so the wait below sees a toast from this login, not the one shown before the
        // update screen opened.
        ShadowToast.reset();
        logIn("deccan_new", "new@123");
        host.waitFor(() -> "New Login Created. Please Update Password!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
