/*
 * Drives push notifications end to end under Robolectric. A user with a saved login reaches home
 * first. Each test then feeds data messages through the Firebase broadcast processor, runs the
 * messaging service that the processor starts, and checks the resulting system notifications and
 * the list that a tapped notification opens. receive handles one message and blocks until the
 * service stops itself, so tests can call it back to back. notifications and shown read the shadow
 * NotificationManager, and tap follows a notification's content intent into notification_view.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public AppHost host = new AppHost();
    /**
     * Counts the messages handed to the service in this test, so each startCommand call gets its
     * own start id.
     */
    int sent;

    /** The app runs as a user who logged in before (the splash also starts Firebase). */
    @Before
    public void openHome() {
        SplashScreenTest.saveLogin("skyline", "sky@123", "Customer");
        host.launch();
        // Lets 2.1 seconds of scheduled work run so the splash screen can move on before the wait
        // below.
        host.run(Duration.ofMillis(2100));
        host.waitFor(() -> host.follow() instanceof machine_choice);
    }

    /**
     * A data message as FCM hands it over: the Firebase library's broadcast processor gets it and
     * starts the messaging service the manifest declares, which the host then runs.
     */
    void receive(String user, String filter, String title, String body, String mac, String imgSts, String img) {
        // The message's fields go in as flat string extras. The from and google.message_id extras
        // let the intent pass as an FCM delivery, and a random id keeps each message distinct.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("from", "123456789012")
                .putExtra("google.message_id", UUID.randomUUID().toString())
                .putExtra("user", user).putExtra("filter", filter).putExtra("title", title).putExtra("body", body)
                .putExtra("mac", mac).putExtra("img_sts", imgSts).putExtra("img", img);
        // The processor only hands the intent on. The service start it causes is recorded by the
        // shadow application, not run, which is why the service is built and started by hand
        // below.
        new FcmBroadcastProcessor(AppHost.context()).process(message);
        Intent[] started = new Intent[1];
        // Polls until the started-service intent appears. The one-element array lets the lambda
        // hand that intent out of the wait.
        host.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        ServiceController<FirebaseMessageReceiver> service = Robolectric.buildService(FirebaseMessageReceiver.class, started[0]);
        // ++sent gives start id 1 to the first message of a test, 2 to the next, and so on.
        service.create().startCommand(0, ++sent);
        // Waits until the service calls stopSelf, so the notification and the stored row exist
        // before the test reads them.
        host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Matches only on the EXTRA_TITLE string and returns the first match in posting order. With no
     * match it returns null, so tap on an unknown title fails with a NullPointerException.
     */
    static Notification shown(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    /** Taps the notification with this title; returns the texts of the list it opens. */
    String tap(String title) throws Exception {
        shown(title).contentIntent.send();
        host.waitFor(() -> host.follow() instanceof notification_view);
        ListView list = host.current.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's alert text is the title and body joined by a newline, followed by ';'. An
            // empty list gives an empty string.
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.alert)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void pushMessagesAreStoredNotifiedAndListedNewestFirst() throws Exception {
        // The user list u100|U101 is pipe-separated and the filter is on. The message is stored,
        // as the later list shows, so the logged-in user is matched in that list.
        receive("u100|U101", "y", "Low Fuel", "SCP2001 fuel below 15%", "SCP2001", "n", "");
        receive("U101", "y", "Service Due", "SCP2002 service in 20 hours", "SCP2002", "y", "https://api.example/images/service.png");
        assertEquals(2, notifications().size());
        assertEquals("SCP2001 fuel below 15%", shown("Low Fuel").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The second message has img_sts y and an image URL, so its notification carries a big
        // picture, while the first shows its body as big text.
        assertNotNull(shown("Service Due").extras.getParcelable(Notification.EXTRA_PICTURE));
        // Tapping either notification opens the whole stored list, with the newest message first.
        assertEquals("Service Due\nSCP2002 service in 20 hours;Low Fuel\nSCP2001 fuel below 15%;", tap("Low Fuel"));
    }

    @Test
    public void onlyMessagesFilteredToThisUserAreStored() throws Exception {
        // A filtered message whose user list does not name this user posts nothing.
        receive("u102|u103", "y", "Not Mine", "for others", "SCP2003", "n", "");
        assertTrue(notifications().isEmpty());
        // With the filter off, the message is shown to everyone but is not kept in the list, so
        // the list it opens is empty.
        receive("", "n", "Everyone", "general notice", "", "n", "");
        assertEquals(1, notifications().size());
        assertEquals("", tap("Everyone"));
    }

    @Test
    public void storeKeepsTheNewest31Messages() throws Exception {
        for (int i = 1; i <= 33; i++) {
            receive("U101", "y", "Alert " + i, "body", "SCP2001", "n", "");
        }
        String rows = tap("Alert 33");
        // 33 messages go in and 31 rows come out. The two oldest, Alert 1 and Alert 2, are
        // dropped, so the list runs from Alert 33 down to Alert 3.
        assertEquals(31, rows.split(";").length);
        assertTrue(rows.startsWith("Alert 33\nbody;"));
        assertTrue(rows.endsWith("Alert 3\nbody;"));
    }
}
