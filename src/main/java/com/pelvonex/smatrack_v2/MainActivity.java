/*
 * Main screen after login. It reads the saved session from preferences, sets up the toolbar, a
 * drawer with Home and Notification Settings, and brand colours, then shows the home fragment. OEM
 * logins act for a customer passed in the launching intent, get no drawer, and use an up arrow
 * that acts as back. onResume wires two flows. The dark-mode switch saves the choice, applies the
 * night mode and restarts this activity. Sign-out resets the messaging token, clears local data,
 * unsubscribes from notification topics and opens LoginActivity. Any exception thrown in onCreate
 * closes the screen.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvonex.smatrack_v2.ui.home.HomeFragment;
import com.pelvonex.smatrack_v2.ui.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    LinearLayout logOut_lay,theme_layout;
    TextView uname_text,cust_name;
    View headerView;
    Context con;
    ImageView logoView;
    ProgressDialog pd;
    Toolbar toolbar;
    DrawerLayout drawer;
    SwitchCompat darkSwitch;
    RecyclerView optionList;
    NavigationView navigationView;
    /**
     * mode is the stored app_mode; lastTag is the title of the fragment last opened by
     * openFragment; cust_code is the customer whose data is shown; code and prod come from intent
     * extras.
     */
    String mode = "",lastTag = "",cust_code = "",code = "",prod;
    /**
     * appMode is written by the dark switch just before CheckedNightMode reads it.
     */
    String login_type = "",appMode = "dark";
    meetingAdapter adapter1;
    /**
     * JSON request body built in onCreate and sent by machine_model when method is 3.
     */
    String outward_string = "";
    ArrayList<optionsObject> optionsObjectArrayList = new ArrayList<>();
    /**
     * Raw session string. Its default "na" has no semicolons, so reading index 5 throws, and the
     * catch in onCreate finishes the activity.
     */
    String basics = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            con = this;
            SharedPreferences sp = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            // Semicolon-separated session in which index 0 is the customer code, 1 the user name,
            // 3 the customer name and 5 the login type. With fewer than six fields, the split
            // below throws.
            basics = sp.getString("Key", "na");
            // Brand key that chooses the colour scheme below and is sent as make in the request
            // body.
            String make = sp.getString("app", "na");
            login_type = basics.split(";")[5];
            Intent j = getIntent();
            prod=j.getStringExtra("pdt_code");
            code = j.getStringExtra("code");
            pd = new ProgressDialog(con);
            pd.setMessage("Fetching Data..");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            // OEM users act for the customer in the "code" extra; all other users use their own
            // code from the session.
            if(login_type.equals("OEM")) cust_code = code;
            else cust_code = basics.split(";")[0];
            // Saves the effective customer code under "code" in the "oem" preferences; the product
            // extra is saved next under "prod".
            SharedPreferences sp1 = getSharedPreferences("oem", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp1.edit();
            spe.putString("code",cust_code);
            spe.apply();
            SharedPreferences sharedPreferences1 = getSharedPreferences("app_basic_1", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
            editor1.putString("prod",prod);
            editor1.apply();
            // The layout must be set before any findViewById call below.
            setContentView(R.layout.activity_main);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Home");
            toolbar.setNavigationIcon(R.drawable.menu_24);
            // Views are found on every creation, including recreation after a configuration
            // change, since drawer is unset on each new instance.
            if (drawer == null) {
                drawer = findViewById(R.id.drawer_layout);
                navigationView = drawer.findViewById(R.id.nav_view);
                headerView = navigationView.getHeaderView(0);
                logOut_lay = findViewById(R.id.logOut_lay);
                theme_layout = findViewById(R.id.theme_layout);
                theme_layout.setVisibility(View.GONE);
                uname_text = headerView.findViewById(R.id.user_name);
                cust_name = headerView.findViewById(R.id.CustomerName);
                logoView = headerView.findViewById(R.id.imageView);
                darkSwitch = findViewById(R.id.darkSwitch);
                optionList = findViewById(R.id.optionList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(con, RecyclerView.VERTICAL, false);
                optionList.setLayoutManager(linearLayoutManager);
                // List index doubles as the case number in clickElement, so this order must match
                // cases 0 and 1 there.
                String[] optionTitle = {"Home","Notification Settings"};
                int[] optionImage = {R.drawable.ic_home_black_24dp,R.drawable.ic_settings_black_24dp};
                optionsObject optionsObject = new optionsObject();
                optionsObject.optionsTitle = optionTitle[0];
                optionsObject.optionsImage = optionImage[0];
                optionsObjectArrayList.add(optionsObject);
                optionsObject = new optionsObject();
                optionsObject.optionsTitle = optionTitle[1];
                optionsObject.optionsImage = optionImage[1];
                optionsObjectArrayList.add(optionsObject);
                // OEM users get no drawer: the navigation view is hidden, the menu icon is
                // removed, and the toolbar becomes the action bar with an up arrow.
                if (login_type.equals("OEM")) {
                    navigationView.setVisibility(View.GONE);
                    toolbar.setNavigationIcon(null);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
                // Only clickElement with a Monthly_fuel argument acts. Its position picks the
                // fragment and the option title serves as the tag.
                adapter1 = new meetingAdapter(con,optionsObjectArrayList,"optionList", new listItemClick() {
                    @Override
                    public void string_object_list(int myPosition, String objectString) { }
                    @Override
                    public void clickElement(int position, Monthly_fuel object) {
                        switch(position){
                            case 0:
                                openFragment(new HomeFragment(), optionsObjectArrayList.get(0).getOptionsTitle());
                                toolbar.setTitle("Home");
                                break;
                            case 1:
                                openFragment(new SettingsFragment(), optionsObjectArrayList.get(1).getOptionsTitle());
                                toolbar.setTitle("Notification Settings");
                                break;
                        }
                        drawer.closeDrawer(Gravity.LEFT);
                    }
                    @Override
                    public void clickElement(int position, machineData machineData){}
                });
                optionList.setAdapter(adapter1);
                sp = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                // Stored theme choice, defaulting to "0", which unchecks the switch below.
                mode = sp.getString("app_mode", "0");
            }else{
                Toast.makeText(this, "Check Here!", Toast.LENGTH_SHORT).show();
            }
            // Only non-OEM users get a navigation click that opens the drawer, since the OEM
            // toolbar has no navigation icon.
            if (!login_type.equals("OEM"))
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(Gravity.START);
                }
            });
            // A known make colours the status bar, toolbar and drawer header alike; any other
            // value leaves the layout defaults.
            switch (make){
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    headerView.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    headerView.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;

            }
            // cust_code, make and the user name (session index 1) are inserted as JSON string
            // values next to the fixed json_type and device fields.
            outward_string = "{" +
                    "\"json_type\":" +"\"product list\"," +
                    "\"cust_code\":" +"\""+cust_code+"\","+
                    "\"make\":" + "\""+make+"\","+
                    "\"username\":" + "\""+basics.split(";")[1]+"\"," +
                    "\"device\":" + "\"mobile\""+
                    "}";
            // "0" unchecks the switch, while "" or "1" checks it. Any other value keeps the layout
            // default. The listener is attached later in onResume, so setting the state here does
            // not trigger a restart.
            if(mode.equals("0")) darkSwitch.setChecked(false);
            else if(mode.equals("") || mode.equals("1")) darkSwitch.setChecked(true);
            uname_text.setText(basics.split(";")[1]);
            cust_name.setText(basics.split(";")[3]);
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            // Shows Home on launch; because lastTag records the title, picking Home again in the
            // drawer does nothing. On recreation the fragment manager brings back the fragment
            // shown before.
            if (savedInstanceState == null)
                openFragment(new HomeFragment(),optionsObjectArrayList.get(0).getOptionsTitle());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    /**
     * Builds the request parameters as url, method and body and runs them on Asynch_GET. Only
     * method 3 fills url and body; any other value leaves them null. The response callback is
     * empty, so only an exception is reported, as a toast.
     */
    public void machine_model(int method) {
        // request parameters: url, http method, body
        String[] params = new String[3];
        switch (method){
            case 3:
                params[0] = "https://iot-api.fleetcloud.example/SAP_api.svc/IIOT_login_credentials";
                params[2] = outward_string;
                break;
        }
        // POST is used for every method value.
        params[1] = "POST";
        Asynch_GET asysnc = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void exceptioncall(Exception ex) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void responsecall(String res) {}
        }, false);
        asysnc.execute(params);
    }

    /**
     * Replaces the container content only when the tag differs from the last one opened. Otherwise
     * the fragment passed in is dropped, so tapping the entry already showing rebuilds nothing.
     */
    public void openFragment(Fragment fragment,String tag){
        if(!lastTag.equals(tag)){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
            lastTag = tag;}
    }
    /**
     * Both listeners are set again on every resume, and each set call replaces the previous
     * listener on that view.
     */
    public void onResume(){
        super.onResume();
        try {
            // A toggle stores "1" or "0" under app_mode and sets appMode. CheckedNightMode then
            // applies it and restarts the activity, and the new instance reads the saved mode in
            // onCreate.
            darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if(isChecked){
                            SharedPreferences sp = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spe = sp.edit();
                            spe.putString("app_mode","1");
                            spe.apply();
                            appMode = "dark";
                        }else{
                            SharedPreferences sp5 = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spe5 = sp5.edit();
                            spe5.putString("app_mode", "0");
                            spe5.apply();
                            appMode = "light";
                        }
                        Toast.makeText(MainActivity.this, "Processing!", Toast.LENGTH_SHORT).show();
                        new CheckedNightMode().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            logOut_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialAlertDialogBuilder(MainActivity.this, R.style.DoubleButtonTheme)
                            .setTitle("ALERT!!")
                            .setMessage("Sure to SIGN OUT?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Sign-out deletes the messaging token and then requests a
                                    // token again. Only when that succeeds does it clear the local
                                    // database, unsubscribe topics, reset saved credentials and
                                    // open login. A failure at either token step shows a toast and
                                    // leaves the user on this screen.
                                    FirebaseMessaging.getInstance().deleteToken()
                                            .addOnCompleteListener(task -> {
                                                if (!task.isSuccessful()) {
                                                    Toast.makeText(con, "Error At Token", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // This replaces pd with a new dialog, and
                                                    // unsubs_notify dismisses it as soon as it starts.
                                                    pd = new ProgressDialog(con);
                                                    pd.setMessage("Signing out...");
                                                    pd.setCancelable(false);
                                                    pd.show();
                                                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                                                        @Override
                                                        public void onSuccess(String s) {
                                                            database db = new database(MainActivity.this);
                                                            db.delete();
                                                            try {
                                                                // The returned flag is ignored here.
                                                                unsubs_notify(cust_code);
                                                            } catch (Exception e) {
                                                                throw new RuntimeException(e);
                                                            }
                                                            SharedPreferences sp1 = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor spe = sp1.edit();
                                                            // Overwrites the saved credentials under "cred" with
                                                            // "na;na".
                                                            spe.putString("cred", "na;na");
                                                            spe.apply();
                                                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                            startActivity(intent);
                                                            // Finishing removes this screen, so pressing back on
                                                            // the login screen does not return here.
                                                            finish();
                                                        }
                                                    }).addOnFailureListener(ex -> {
                                                        pd.dismiss();
                                                        Toast.makeText(con, "Error At Token", Toast.LENGTH_SHORT).show();
                                                    });
                                                }
                                            });
                                }
                            })
                            .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    pd.dismiss();
                                }
                            })
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three topic unsubscribes: "gen_notify", plus "mac_notify" and "subs_notify" with the
     * customer code appended, so code "C12" gives "mac_notifyC12". Each completion writes to the
     * "fcm" preferences under the topic's base name, true on failure and false on success. These
     * listeners run on the main thread, so when called from the main thread, as in sign-out, this
     * returns before any of them and yields false.
     */
    public boolean unsubs_notify(String code){
        SharedPreferences sh = getSharedPreferences("fcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sh.edit();
        // Shared by the three listeners; whichever one finishes last sets the final value.
        AtomicBoolean unsub = new AtomicBoolean(false);
        try{
            // Closes the sign-out progress dialog before the unsubscribe calls are made.
            pd.dismiss();
            FirebaseMessaging.getInstance().unsubscribeFromTopic("gen_notify")
                    .addOnCompleteListener(task4 -> {
                        if (!task4.isSuccessful()) {
                            unsub.set(true);
                            spe.putBoolean("gen_notify", true);
                            spe.apply();
                            Toast.makeText(this, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            unsub.set(false);
                            spe.putBoolean("gen_notify", false);
                            spe.apply();
                        }});
            FirebaseMessaging.getInstance().unsubscribeFromTopic("mac_notify"+code)
                    .addOnCompleteListener(task4 -> {
                        if (!task4.isSuccessful()) {
                            unsub.set(true);
                            spe.putBoolean("mac_notify", true);
                            spe.apply();
                            Toast.makeText(this, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            unsub.set(false);
                            spe.putBoolean("mac_notify", false);
                            spe.apply();
                        }});
            FirebaseMessaging.getInstance().unsubscribeFromTopic("subs_notify"+code)
                    .addOnCompleteListener(task4 -> {
                        if (!task4.isSuccessful()) {
                            unsub.set(true);
                            spe.putBoolean("subs_notify", true);
                            spe.apply();
                            Toast.makeText(this, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            unsub.set(false);
                            spe.putBoolean("subs_notify", false);
                            spe.apply();
                        }});
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return unsub.get();
    }

    /**
     * Uses the shared main menu but hides its download and site items on this screen.
     */
    @Override        public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.downloadReport).setVisible(false);
        menu.findItem(R.id.get_site).setVisible(false);
        return true;
    }
    /**
     * Opens the drawer when up navigation reaches this method.
     */
    public boolean onSupportNavigateUp() {
        drawer.openDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item is handled as a back press; OEM users see it as the up arrow.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
                return true;
            } catch (Exception e) { e.printStackTrace(); }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Colours the status bar with a colour resource. Translucent status has to be cleared and
     * system-bar drawing enabled for setStatusBarColor to show.
     */
    public void ChangeColors(int clr) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(con, clr));
    }
    /**
     * Applies the chosen night mode, then after 100 ms starts a fresh MainActivity and finishes
     * this one, so the screen rebuilds with the new theme and reads the saved app_mode.
     */
    private class CheckedNightMode extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (appMode.equals("dark")) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A Handler made without a looper uses the calling thread's looper; onPostExecute
                // runs on the main thread, so the restart runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        // The product and the OEM's customer come with this screen's extras.
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
