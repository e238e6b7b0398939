/*
 * Decides at launch whether to send the user to login or to log them in again automatically.
 * onCreate applies the stored night mode, loads the saved "cred" pair and requests a messaging
 * token. onResume then either opens LoginActivity after a delay when no credentials are stored, or
 * posts them as JSON through machine_model. machine_model's callback stores the returned account
 * fields as the semicolon-joined "Key" and opens machine_choice, or shows an error and clears the
 * credentials. State lives in the "app_basics" preferences and in fields shared between these
 * callbacks.
 */
package com.pelvonex.smatrack_v2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds before either route runs, so the splash layout stays visible for two
     * seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Shared by onResume, its click listeners and machine_model's callback: outString carries the
     * JSON body built before each machine_model call, and checkup holds the first part of the
     * stored "cred".
     */
    String user_name, password, cust_name, cust_title, whichApp, login_type, app_mode = "", outString = "", checkup = "";
    ImageView refresh_screen;
    ProgressBar pbProcessing;
    TextView err_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // Night mode is set before super.onCreate so the chosen theme applies when the
            // activity is created; "0" or empty gives light, "1" gives dark, and any other value
            // keeps the current default.
            app_mode = getSharedPreferences("app_basics", MODE_PRIVATE).getString("app_mode", "0");
            if (app_mode.equals("0") || app_mode.equals("")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (app_mode.equals("1")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
            setContentView(R.layout.activity_splash_screen);

            // "cred" is stored as "name;password"; the default "na;na" yields "na" for both, which
            // is the same value clear_db writes back.
            user_name = getSharedPreferences("app_basics", MODE_PRIVATE).getString("cred", "na;na").split(";")[0];
            password = getSharedPreferences("app_basics", MODE_PRIVATE).getString("cred", "na;na").split(";")[1];
            refresh_screen = findViewById(R.id.refresh_icon);
            pbProcessing = findViewById(R.id.pb);
            // The refresh icon starts hidden and is shown only when offline or after a failed
            // request.
            refresh_screen.setVisibility(View.INVISIBLE);

            err_text = findViewById(R.id.err_text);

            FirebaseApp.initializeApp(this);
            // Requests the messaging token asynchronously; only a failure is reported, as a toast.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                String fcmToken = task.getResult();
                            } else {
                                Toast.makeText(SplashScreen.this, "Failed to get FCM token", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Any "cred" whose first part is "na", including a missing entry, counts as logged
            // out.
            checkup = getSharedPreferences("app_basics", MODE_PRIVATE).getString("cred", "na").split(";")[0];
            if (checkup.equals("na")) {
                // Logged out: after the delay, reset the credentials and open the login screen,
                // finishing this activity so Back does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            clear_db();
                            Intent homeIntent = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(homeIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, SPLASH_TIME_OUT);
            } else {

                // Connectivity is checked once here; when offline the screen just shows the
                // refresh icon and waits for a tap.
                if (isInternetAvailable()) {
                    pbProcessing.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // login_type is the sixth ';' field of "Key", the "who" value
                                // machine_model stores; for example "C7;u1;P2;Title;15;user" gives
                                // "user". With the default "na;na" the index is out of range, and
                                // the catch below opens LoginActivity instead.
                                login_type = getSharedPreferences("app_basics", MODE_PRIVATE).getString("Key", "na;na").split(";")[5];
                                JSONObject maindata = new JSONObject();
                                try {
                                    maindata.put("uname", user_name);
                                    maindata.put("upass", password);
                                    maindata.put("appn", "mobile");
                                    maindata.put("login_type", login_type);
                                    maindata.put("ver_code", getResources().getString(R.string.versionCode));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                outString = maindata.toString();
                                machine_model(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while building the request, including a short "Key",
                                // falls back to the login screen; this activity is not finished
                                // here.
                                Intent homeIntent = new Intent(SplashScreen.this, LoginActivity.class);
                                startActivity(homeIntent);
                            }
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    pbProcessing.setVisibility(View.INVISIBLE);
                    refresh_screen.setVisibility(View.VISIBLE);
                }
                // Registered only when credentials exist; a tap rechecks connectivity and repeats
                // the same request.
                refresh_screen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isInternetAvailable()) {
                            pbProcessing.setVisibility(View.VISIBLE);
                            refresh_screen.setVisibility(View.INVISIBLE);
                            // checkup is reread on every onResume, so a listener set earlier still
                            // routes to login if the credentials have since been cleared.
                            if (checkup.equals("na")) {
                                Intent homeIntent = new Intent(SplashScreen.this, LoginActivity.class);
                                clear_db();
                                startActivity(homeIntent);
                                finish();
                            } else {
                                String[] key_parts = getSharedPreferences("app_basics", MODE_PRIVATE).getString("Key", "na;na").split(";");
                                // Unlike the delayed path, a short "Key" is tolerated here:
                                // login_type keeps its previous value, and if that is still null,
                                // JSONObject.put drops "login_type" from the body.
                                if (key_parts.length > 5) {
                                    login_type = key_parts[5];
                                }
                                JSONObject maindata = new JSONObject();
                                try {
                                    maindata.put("uname", user_name);
                                    maindata.put("upass", password);
                                    maindata.put("appn", "mobile");
                                    maindata.put("login_type", login_type);
                                    maindata.put("ver_code", getResources().getString(R.string.versionCode));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                outString = maindata.toString();
                                machine_model(1);
                            }
                        } else {
                            Toast.makeText(SplashScreen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                err_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compared lower-cased and trimmed so it matches the "Please Update App!"
                        // text that machine_model sets for status "6".
                        if (err_text.getText().toString().toLowerCase(Locale.ROOT).trim().equals("please update app!")) {
                            Intent i;
                            try {
                                // Opens the store app's listing; if nothing handles the market:
                                // scheme, the web page is opened instead.
                                i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + "com.pelvonex.smatrack_v2"));
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.pelvonex.smatrack_v2"));
                                startActivity(i);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts outString to the login endpoint through Asynch_GET and routes on the reply; passval
     * holds the URL, method and body in that order. Every caller shown passes nos as 1, and for
     * any other value a reply is ignored unless "who" is "monster".
     */
    public void machine_model(int nos) {
        String[] passval = {"https://api.fleetportal.example/RestServiceImpl.svc/monster_login", "POST", outString};
        Asynch_GET async_ob = new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String jsonResponseObj) {
                try {
                    // When the stored "who" is "monster", the reply is taken as a success without
                    // reading "json_sts".
                    if (getSharedPreferences("app_basics", MODE_PRIVATE).getString("who", "na").equals("monster")){
                        JSONObject json_obj = new JSONObject(jsonResponseObj);
                        cust_title = json_obj.getString("cust_name");
                        cust_name = json_obj.getString("cust_code");
                        whichApp = json_obj.getString("prod_code");
                        login_type = json_obj.getString("who");
                        String user_id = json_obj.getString("user_id");
                        String first_part = json_obj.getString("make").toLowerCase();

                        SharedPreferences.Editor editor = getSharedPreferences("app_basics", MODE_PRIVATE).edit();
                        // The Key order is cust_code;user name;prod_code;cust_name;user_id;who, so
                        // the fields named cust_name and cust_title hold the code and the name
                        // respectively; onResume reads index 5 back as login_type.
                        editor.putString("Key", cust_name + ";" + user_name + ";" + whichApp + ";" + cust_title + ";" + user_id + ";" + login_type);
                        editor.putString("app", first_part);
                        editor.apply();
                        // Hands the same Key and the lower-cased "make" to machine_choice as
                        // extras, and finishes so Back does not return to the splash screen.
                        Intent homeIntent = new Intent(SplashScreen.this, machine_choice.class);
                        homeIntent.putExtra("Key", cust_name + ";" + user_name + ";" + whichApp + ";" + cust_title + ";" + user_id + ";" + login_type);
                        homeIntent.putExtra("app", first_part);
                        startActivity(homeIntent);
                        finish();

                    }else {
                        if (nos == 1) {
                            JSONObject json_obj = new JSONObject(jsonResponseObj);
                            // Status "1" is the normal success path and stores and forwards the
                            // same fields as above.
                            if (json_obj.getString("json_sts").equals("1")) {
                                cust_title = json_obj.getString("cust_name");
                                cust_name = json_obj.getString("cust_code");
                                whichApp = json_obj.getString("prod_code");
                                login_type = json_obj.getString("who");
                                String user_id = json_obj.getString("user_id");
                                String first_part = json_obj.getString("make").toLowerCase();

                                SharedPreferences.Editor editor = getSharedPreferences("app_basics", MODE_PRIVATE).edit();
                                editor.putString("Key", cust_name + ";" + user_name + ";" + whichApp + ";" + cust_title + ";" + user_id + ";" + login_type);
                                editor.putString("app", first_part);
                                editor.apply();
                                Intent homeIntent = new Intent(SplashScreen.this, machine_choice.class);
                                homeIntent.putExtra("Key", cust_name + ";" + user_name + ";" + whichApp + ";" + cust_title + ";" + user_id + ";" + login_type);
                                homeIntent.putExtra("app", first_part);
                                startActivity(homeIntent);
                                finish();
                            } else if (json_obj.getString("json_sts").equals("0")) {
                                Toast.makeText(SplashScreen.this, json_obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                err_text.setText(json_obj.getString("error_msg"));
                            } else {
                                if (json_obj.getString("json_sts").equals("2")) {
                                    Toast.makeText(SplashScreen.this, "Password expired! Please Update", Toast.LENGTH_SHORT).show();
                                } else if (json_obj.getString("json_sts").equals("3")) {
                                    Toast.makeText(SplashScreen.this, "Wrong Credentials!", Toast.LENGTH_SHORT).show();
                                } else if (json_obj.getString("json_sts").equals("4")) {
                                    Toast.makeText(SplashScreen.this, "Subscription Expired!", Toast.LENGTH_SHORT).show();
                                } else if (json_obj.getString("json_sts").equals("5")) {
                                    Toast.makeText(SplashScreen.this, "New Login Created. Please Update Password!", Toast.LENGTH_SHORT).show();
                                } else if (json_obj.getString("json_sts").equals("6")) {
                                    // Returns before the credential reset below, so the user stays
                                    // here and tapping err_text opens the store.
                                    Toast.makeText(SplashScreen.this, "Please Update App!", Toast.LENGTH_SHORT).show();
                                    err_text.setText("Please Update App!");
                                    return;
                                } else if (json_obj.getString("json_sts").equals("7")) {
                                    Toast.makeText(SplashScreen.this, "App under maintenance!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SplashScreen.this, "Please Contact Acme Machinery Ltd.!", Toast.LENGTH_SHORT).show();
                                }
                                // Statuses 2, 3, 4, 5 and 7, and any unknown status, reach this
                                // point: the stored credentials are cleared and the user goes to
                                // login.
                                try {
                                    clear_db();
                                    Intent homeIntent = new Intent(SplashScreen.this, LoginActivity.class);
                                    startActivity(homeIntent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing field throws here; showing the refresh icon
                    // lets the same request body be sent again.
                    e.printStackTrace();
                    refresh_screen.setVisibility(View.VISIBLE);
                }
            }

            // On request failure, stop the progress indicator and offer the refresh icon.
            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(SplashScreen.this, "Async Exception", Toast.LENGTH_SHORT).show();
                pbProcessing.setVisibility(View.INVISIBLE);
                refresh_screen.setVisibility(View.VISIBLE);
            }
        }, false);
        async_ob.execute(passval);
    }

    /**
     * Returns false when there is no active network, otherwise whether that network is connected.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Resets only "cred" to "na;na", which onResume treats as logged out; "Key" and "app" are left
     * in place.
     */
    public void clear_db() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences("app_basics", MODE_PRIVATE).edit();
            editor.putString("cred", "na" + ";" + "na");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
