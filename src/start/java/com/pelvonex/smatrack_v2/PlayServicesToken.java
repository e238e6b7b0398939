package com.pelvonex.smatrack_v2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.UUID;

/**
 * A plain stand-in, in the host, for the token service of Google Play services, which no machine
 * here has: FirebaseMessaging gets and deletes its token through it as on a device that has them.
 * Robolectric applies it to every run (robolectric.properties).
 */
@Implements(FirebaseMessaging.class)
public class PlayServicesToken {
    private static String token;

    @Implementation
    protected Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    @Implementation
    protected Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    @Resetter
    public static void reset() {
        token = null;
    }
}
