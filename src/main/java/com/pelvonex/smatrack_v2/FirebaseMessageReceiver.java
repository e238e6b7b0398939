/*
 * Receives Firebase Cloud Messaging data messages and turns them into system notifications on
 * channel CHANNEL_ID, each with a randomly chosen numeric id. A message is handled only when its
 * data has a "user" field. If its "filter" is "y", it is shown only when one of the "|"-separated
 * users matches the stored key part, and it is also saved to the local database. Otherwise it is
 * shown without being saved. The picture comes from the "img" URL when "img_sts" is "y", and from
 * a bundled logo otherwise.
 */
package com.pelvonex.smatrack_v2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    /**
     * The same CHANNEL_ID is used both to create the channel and in every notification builder.
     */
    private static final String CHANNEL_ID = "ss0001", CHANNEL_NAME = "schwing stetter";
    database db;

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only logged in this class.
        Log.e("NEW_TOKEN", token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
            SharedPreferences pref = getSharedPreferences("app_basics", MODE_PRIVATE);
            // Messages with an empty data map are ignored.
            if (remoteMessage.getData().size() > 0) {
                db = new database(this);
                if (remoteMessage.getData().containsKey("user")) {
                    // For example, a "user" value of "u1|U2" yields two names, each compared with
                    // the stored key ignoring case.
                    String[] str = remoteMessage.getData().get("user").split("\\|");
                    String Local_key = pref.getString("Key", "na;na");
                    // The stored key must have at least five ";"-separated parts to match a user;
                    // with a shorter key, such as the "na;na" default, no user matches.
                    String[] keyParts = Local_key.split(";");
                    Local_key = keyParts.length > 4 ? keyParts[4].toLowerCase(Locale.ROOT) : null;
                    // "filter" is lowercased before the comparison, so "Y" also filters.
                    if (remoteMessage.getData().get("filter").toLowerCase(Locale.ROOT).equals("y")) {
                        for (String user : str) {
                            if (user.toLowerCase(Locale.ROOT).equals(Local_key)) {
                                String title = remoteMessage.getData().get("title") + "\n" + remoteMessage.getData().get("body");
                                String mac_id = remoteMessage.getData().get("mac");
                                // The count is taken before inserting; deleteTopRow runs only when
                                // the insert succeeds and the table already held more than 30
                                // rows.
                                int c=db.getCount();
                                boolean state = db.datInsert(title, mac_id);
                                if ( state==true && c>30) {
                                    db.deleteTopRow();
                                }
                                // The image is downloaded on the thread running onMessageReceived.
                                // An IOException from the URL ends handling of this message
                                // through the catch below, before any notification is shown.
                                Bitmap bm = (remoteMessage.getData().get("img_sts").toLowerCase(Locale.ROOT).equals("y")) ? BitmapFactory.decodeStream(new URL(remoteMessage.getData().get("img")).openConnection().getInputStream()) : BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                                showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), bm, remoteMessage.getData().get("img_sts"), remoteMessage, "y");
                                // Stops at the first matching user, so one message gives at most
                                // one stored row and one notification.
                                break;
                            }
                        }
                    } else {
                        // Unfiltered messages skip the user check and are never stored in the
                        // database.
                        Bitmap bm = (remoteMessage.getData().get("img_sts").toLowerCase(Locale.ROOT).equals("y")) ? BitmapFactory.decodeStream(new URL(remoteMessage.getData().get("img")).openConnection().getInputStream()) : BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), bm, remoteMessage.getData().get("img_sts"), remoteMessage, "y");
                    }
                }

                db.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showNotification(String title, String message, Bitmap bm, String image, RemoteMessage remoteMessage, String icon_flag) {
        try {
            createNotificationChannel();
            // Tapping the notification opens notification_view. FLAG_ONE_SHOT lets the intent fire
            // once, and FLAG_IMMUTABLE stops the receiver from changing it.
            Intent snoozeIntent = new Intent(this, notification_view.class);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, snoozeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.smt_logo);
            Notification notification;
            // The picture style is used only when image is exactly lowercase "y" and the bitmap
            // decoded; otherwise the message text is shown in expanded form.
            if (image.equals("y") && bm != null) {
                notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.smt_logo)

                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(logo)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bm).bigLargeIcon(logo))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.smt_logo)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(logo)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .build();
            }
            if (notificationManager != null) {
                // A random id makes each message a separate notification unless two draws collide.
                notificationManager.notify(createRandomCode(7), notification);
            }
        } catch (Exception e){
            // Any failure is rethrown unchecked, so it escapes onMessageReceived, whose catch
            // handles only IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Channels exist only from Android O onward, so older devices skip this. Creating a channel
     * whose id already exists does not add a second one, which lets this run before every
     * notification.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
    /**
     * Draws codeLength random decimal digits and parses them as an int, so "0012345" gives 12345.
     * Seven digits give an id from 0 to 9999999; codeLength must stay at 9 or below for the result
     * to fit in an int.
     */
    public int createRandomCode(int codeLength) {
        char[] chars = "1234567890".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < codeLength; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String output = sb.toString();
        return Integer.parseInt(output);
    }
}
