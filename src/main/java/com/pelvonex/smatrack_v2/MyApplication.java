package com.pelvonex.smatrack_v2;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * The application class. networkStatus, read by the screens before each request, stays true while
 * the device has a connection.
 */
public class MyApplication extends Application {
    public boolean networkStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        networkStatus = info != null && info.isConnected();
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                networkStatus = true;
            }

            @Override
            public void onLost(Network network) {
                networkStatus = false;
            }
        });
    }
}
