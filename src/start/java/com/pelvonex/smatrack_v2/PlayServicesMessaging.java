package com.pelvonex.smatrack_v2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.UUID;

/**
 * A plain stand-in, in the host, for the messaging part of Google Play services, which no machine
 * here has. FirebaseMessaging gets and deletes its token through it as on a device that has them;
 * topic (un)subscriptions need Google's server, which can't be reached here, so they fail at once.
 * Robolectric applies it to every run (robolectric.properties).
 */
@Implements(FirebaseMessaging.class)
public class PlayServicesMessaging {
    /**
     * The token is static so it lasts across instances within one test; reset() clears it between
     * tests.
     */
    private static String token;

    @Implementation
    protected Task<String> getToken() {
        if (token == null) {
            // It is made once on first request and returned unchanged until deleteToken().
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    @Implementation
    protected Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        // The failure comes back as a completed task, so callers see it through their failure
        // listeners.
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    @Implementation
    protected Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    @Resetter
    public static void reset() {
        token = null;
    }
}
