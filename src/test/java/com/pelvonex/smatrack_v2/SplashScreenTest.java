/*
 * Robolectric tests of where the splash screen leads on start: to login when nothing is saved,
 * home after a repeated login with saved credentials, back to login with a toast on an expired
 * subscription or a wrong password, and a refresh icon when there is no network. Each test seeds
 * the app_basics preferences before launch, because the splash reads them when it starts. It then
 * advances the clock with host.run so the splash's delayed step runs, and uses host.follow to
 * reach the activity it started.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * Both the tests and the app read these private preferences, so the values written here are
     * the ones the launched splash sees.
     */
    static SharedPreferences prefs() {
        return AppHost.context().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
    }

    /** Saved credentials as a login leaves them: cred and Key (whose last part is the login type). */
    static void saveLogin(String user, String pass, String type) {
        // For saveLogin("skyline", "sky@123", "Customer") this writes cred
        // "skyline;sky@123;Customer" and Key ";skyline;;;;Customer", so only the user and the
        // trailing type are filled. commit writes synchronously, so the values are stored before
        // the test launches anything.
        prefs().edit().putString("cred", user + ";" + pass + ";" + type).putString("Key", ";" + user + ";;;;" + type).commit();
    }

    @Test
    public void cleanAppOpensLoginAfterTheDelay() {
        host.launch();
        assertTrue(host.current instanceof SplashScreen);
        // 2100 ms of clock is enough for the splash's delayed step to have run, so follow sees the
        // next activity.
        host.run(Duration.ofMillis(2100));
        assertTrue(host.follow() instanceof LoginActivity);
    }

    @Test
    public void savedCredentialsLogInAgainAndOpenHome() {
        saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        // The repeated login answers asynchronously, so the test polls until home is current
        // instead of asserting straight away.
        host.waitFor(() -> host.follow() instanceof machine_choice);
        // After the login reply, Key holds six filled fields instead of the saved
        // ";skyline;;;;Customer".
        assertEquals("C001;skyline;P001;Skyline Infra Projects;U101;Customer", prefs().getString("Key", ""));
        assertEquals("schwing", prefs().getString("app", ""));
    }

    @Test
    public void expiredSubscriptionClearsCredentialsAndOpensLogin() {
        saveLogin("coastal", "coast@123", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof LoginActivity);
        assertEquals("Subscription Expired!", ShadowToast.getTextOfLatestToast());
        // An expired subscription overwrites the saved cred with "na;na" as well as showing the
        // toast.
        assertEquals("na;na", prefs().getString("cred", ""));
    }

    @Test
    public void wrongSavedPasswordOpensLogin() {
        saveLogin("skyline", "old-password", "Customer");
        host.launch();
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof LoginActivity);
        assertEquals("Wrong Credentials!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsTheRefreshIcon() {
        saveLogin("skyline", "sky@123", "Customer");
        ConnectivityManager cm = (ConnectivityManager) AppHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The check happens at launch, so no clock is
        // advanced before the views are read.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = (SplashScreen) host.launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.refresh_icon).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.pb).getVisibility());
    }
}
