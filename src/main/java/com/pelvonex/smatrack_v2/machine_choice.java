/*
 * Shows a dashboard screen for the signed-in customer: a machine grid fragment,
 * active/inactive/total asset counts and a bottom bar that switches between three machine makes.
 * onCreate reads the semicolon-separated login record from the "app_basics" preferences, sets
 * theme colours and the fragment for the stored make, then asks the server for counts through
 * machine_model. Bottom-bar taps rebuild the count request and repeat that path, while the
 * customer picker, theme switch and logout are wired in onResume and the menu callbacks. A theme
 * change or user switch writes restart=1 and relaunches the activity, and the next onCreate
 * applies the stored night mode and clears the flag. Play store update checks, the logout sequence
 * and Firebase topic unsubscription also live here.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate from preferences and the launching intent, and are then read by
 * the listeners, menu callbacks and network callbacks, so those callbacks depend on onCreate
 * having finished.
 */
public class machine_choice extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    BottomNavigationView bottomNavigation;
    TextView active, inactive, total,secret_door;
    TextView cust_name, uname_text;
    ProgressDialog pd;
    LinearLayout logOut_lay, confi;
    /**
     * lastTag holds the make whose fragment was last committed, so openFragment can skip a repeat;
     * outward_string is the JSON body for the asset-count request and is rebuilt whenever the make
     * changes.
     */
    String lastTag = "",
            outward_string = "", cust_code = "",
            user_name = "", appMode = "light", user_id = "",
            received_code = "", login_type = "",gridFilter="",
            mode = "0", app = "", who = "";
    Context con;
    /**
     * Filled from the customer-name response (request 100) and read again when a picker row is
     * tapped, so the picker's list and this list must stay in the same order.
     */
    ArrayList<serverObjects> customerList = new ArrayList<>();
    ImageView logoView;
    View headerView;
    SwitchCompat darkSwitch;
    /**
     * configa is the stored "config" preference; the configurator menu entry is shown and enabled
     * only when it equals "1".
     */
    String transferCustCode = "", defaultStatus = "1" , configa;
    private AppUpdateManager appUpdateManager;
    AlertDialog spinnerDialog;
    /**
     * count comes from the intent's "key" extra and decides whether the customer code is taken
     * from the stored login record or from the "code" extra.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123; int count= 0;
    private InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setDefaultUncaughtExceptionHandler is static, so CatchExHandler becomes the default for
        // every thread of the process that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        // app_mode "1" means dark and "0" or empty means light; any other value leaves both the
        // night mode and the switch untouched.
        mode = getSharedPreferences("app_basics", Context.MODE_PRIVATE).getString("app_mode", "0");
        // Night mode is applied only on a restart, and before super.onCreate so the first
        // inflation already uses the chosen theme; the flag is cleared right away so an ordinary
        // launch does not repeat it.
        if (getSharedPreferences("app_basics", Context.MODE_PRIVATE).getString("restart", "0").equals("1")) {
            if (mode.equals("0")|| mode.equals("")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            else if(mode.equals("1")){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            // received_code is still empty at this point because the intent extra is read later in
            // onCreate.
            SharedPreferences.Editor restart_editor = getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
            restart_editor.putString("restart", "0");
            restart_editor.putString("code", received_code);
            restart_editor.apply();
        }

        // The listener toasts any install state other than DOWNLOADED and INSTALLED; after
        // INSTALLED it unregisters itself.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED){
                removeInstallStateUpdateListener();
            } else {
                Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
            }
        };
        // The night-mode and update-manager setup above runs before super.onCreate, while the view
        // work below needs the content view set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_choice_drawer);
        con = machine_choice.this;
        try {
            bottomNavigation = findViewById(R.id.bottom_navigation);
            SharedPreferences sharedPreferences = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            // The "Key" record is six semicolon-separated fields in the order customer code, user
            // name, product code, customer name, user id, login type, as written by the request
            // 101 handler.
            app = sharedPreferences.getString("Key", "na;na");
            String make = sharedPreferences.getString("app", "na");
            who = sharedPreferences.getString("who", "na");
            // With the default "na;na" only two fields exist, so index 5 throws, and the catch at
            // the end of onCreate skips all remaining setup.
            login_type = app.split(";")[5];
            configa = sharedPreferences.getString("config", "na");
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(app.split(";")[3]);
            toolbar.setNavigationIcon(R.drawable.menu_24);
            setSupportActionBar(toolbar);
            drawer = findViewById(R.id.drawer_layout);
            navigationView = drawer.findViewById(R.id.nav_view);
            logOut_lay = findViewById(R.id.logOut_lay);
            headerView = navigationView.getHeaderView(0);
            uname_text = headerView.findViewById(R.id.user_name);
            cust_name = headerView.findViewById(R.id.CustomerName);
            logoView = headerView.findViewById(R.id.imageView);
            darkSwitch = findViewById(R.id.darkSwitch);
            confi = findViewById(R.id.confi);
            secret_door = findViewById(R.id.secret_door);
            logoView.setImageResource(R.drawable.logo);

            // OEM logins get no drawer: the navigation view is hidden and the toolbar shows a
            // home-as-up arrow, which onOptionsItemSelected turns into the exit dialog.
            if(login_type.equals("OEM")){
                navigationView.setVisibility(View.GONE);
                toolbar.setNavigationIcon(null);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                navigationView.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.drawable.menu_24);
            }

            // The switch is set here, before onResume attaches its listener, so setting it does
            // not trigger a theme restart.
            if (mode.equals("0") || mode.equals("")) {
                appMode = "light";
                darkSwitch.setChecked(false);
            }
            else if(mode.equals("1")) {
                appMode = "dark";
                darkSwitch.setChecked(true);
            }

            uname_text.setText("User : " + app.split(";")[1]);
            cust_name.setText(app.split(";")[3]);

            active = findViewById(R.id.active);
            inactive = findViewById(R.id.inactive);
            total = findViewById(R.id.total);

            Intent intent = getIntent();
            // A nonzero "key" extra makes the "code" extra the customer code; for example key=1
            // with code="C07" queries counts for C07 instead of field 0 of the login record.
            received_code = intent.getStringExtra("code");
            count = intent.getIntExtra("key",0);
            if(count == 0){
                cust_code = app.split(";")[0];
            } else {
                cust_code = received_code;
            }
            user_name = app.split(";")[1];
            user_id = app.split(";")[4];

            // Checking update.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                checkUpdate();
            } else {
                Toast.makeText(this, "Could Not Check Update due to no Internet!", Toast.LENGTH_SHORT).show();
            }

            // The make is stored as the "whichAlert" extra before openFragment runs, because
            // openFragment compares it with lastTag to decide whether to commit.
            getIntent().putExtra("whichAlert", make);
            // Built from the stored make, customer code, user id and login type; the bottom-bar
            // listener rebuilds the same body with its own make.
            outward_string = "{\"json_type\":\"get asset count\",\"make\":\"" + make + "\",\"cust_code\":\"" + cust_code + "\",\"user_id\":\"" + user_id + "\",\"appn\":\"mobile\",\"login_type\":\""+login_type+"\"}";

            // setSelectedItemId runs before the listener is attached, so it does not fire the
            // listener, and each case applies the colours itself; an unknown make changes no
            // colours and selects no item.
            switch (make) {
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    bottomNavigation.setSelectedItemId(R.id.ssipl);
                    headerView.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;

                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    headerView.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    bottomNavigation.setSelectedItemId(R.id.xcmg);
                    break;

                case "others":
                    ChangeColors(R.color.colorPrimary);
                    headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bottomNavigation.setSelectedItemId(R.id.oth);
                    break;
            }

            // On first launch lastTag is empty, so this always commits the grid fragment unless
            // the stored make is itself empty.
            openFragment(machineGrid.newInstance(gridFilter));
            // Attached only after the initial selection so that selection does not send a second
            // count request.
            bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

            // Request 2 posts outward_string and fills the three count views when the response
            // arrives.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(2);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A flexible update that is available sends the user to the store listing, and one already
     * downloaded shows the install snackbar instead.
     */
    private void checkUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)

            ) {
                startUpdateFlow(appUpdateInfo);
            } else if(appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){
                popupSnackBarForCompleteUpdate();
            }
        });
    }
    /**
     * The store listing is opened by an ACTION_VIEW intent with a market URI; any exception from
     * the launch is printed and ignored.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            Intent appStoreIntent = null;
            try {
                appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvonex.smatrack_v2"));
            } catch (ActivityNotFoundException activityNotFoundException) {
                appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvonex.smatrack_v2"));
            }
            startActivity(appStoreIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The snackbar stays until acted on; its Install action calls completeUpdate, which applies a
     * downloaded update and restarts the app.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content).getRootView(),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Called from onStop and from the listener itself once the install state reaches INSTALLED.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeInstallStateUpdateListener();
    }

    /**
     * Results for request code 123: cancel and success only toast, while any other result code
     * toasts a failure and runs checkUpdate again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE){
            if(resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(getApplicationContext(), "Update canceled by user!", Toast.LENGTH_LONG).show();
            } else if(resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed!", Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }

    /**
     * After confirmation the FCM token is deleted and then fetched again; only when both steps
     * succeed are the local database, topic subscriptions and stored credentials cleared and the
     * login screen opened. Either failure dismisses the progress dialog and leaves the session in
     * place.
     */
    private void logout() {
        new MaterialAlertDialogBuilder(con, R.style.DoubleButtonTheme)
                .setTitle("ALERT!!")
                .setMessage("Sure to SIGN OUT?")
                .setPositiveButton("YES", (dialog, which) -> {
                    pd = new ProgressDialog(con);
                    pd.setMessage("Signing out...");
                    pd.setCancelable(false);
                    pd.show();
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            pd.dismiss();
                            Toast.makeText(con, "Error At Token", Toast.LENGTH_SHORT).show();
                        } else {
                            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> {
                                // Local data is removed before the credentials are reset, so the
                                // login screen starts without the previous customer's rows.
                                new database(machine_choice.this).delete();
                                try {
                                    // Exceptions from unsubscribing are rethrown unchecked rather
                                    // than swallowed, so the steps below do not run if it throws.
                                    unsubs_notify(cust_code);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                // "cred" set to "na;na" is the signed-out value written here.
                                SharedPreferences.Editor editor = getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
                                editor.putString("cred", "na;na");
                                editor.apply();
                                Intent i = new Intent(machine_choice.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }).addOnFailureListener(ex -> {
                                pd.dismiss();
                                Toast.makeText(con, "Error At Token", Toast.LENGTH_SHORT).show();
                            });
                        }
                    });
                }).setNeutralButton("NO", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Unsubscribes from three FCM topics: the shared "gen_notify" and two per-customer topics
     * named by suffixing the code, so "C01" gives "mac_notifyC01" and "subs_notifyC01". Each
     * completion writes a flag to the "fcm" preferences, true when the unsubscribe failed and
     * false when it succeeded.
     */
    public boolean unsubs_notify(String cust_name) {
        SharedPreferences.Editor editor = getSharedPreferences("fcm", Context.MODE_PRIVATE).edit();
        // success is shared by the three callbacks, and each callback overwrites it.
        AtomicBoolean success = new AtomicBoolean(false);
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("gen_notify")
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            success.set(true);
                            editor.putBoolean("gen_notify", true);
                            editor.apply();
                            Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            success.set(false);
                            editor.putBoolean("gen_notify", false);
                            editor.apply();
                        }
                    });


            FirebaseMessaging.getInstance().unsubscribeFromTopic("mac_notify" + cust_name)
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            success.set(true);
                            editor.putBoolean("mac_notify", true);
                            editor.apply();
                            Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            success.set(false);
                            editor.putBoolean("mac_notify", false);
                            editor.apply();
                        }
                    });


            FirebaseMessaging.getInstance().unsubscribeFromTopic("subs_notify" + cust_name)
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            success.set(true);
                            editor.putBoolean("subs_notify", true);
                            editor.apply();
                            Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                        } else {
                            success.set(false);
                            editor.putBoolean("subs_notify", false);
                            editor.apply();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success.get();
    }

    /**
     * Listeners are attached on each resume instead of in onCreate, so a listener set here sees
     * the state onCreate left behind.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only a record whose "who" preference is "monster" reacts: the tap fetches the
            // customer list (request 100), which then opens the searchable picker.
            secret_door.setOnClickListener(view -> {
                if(who.equals("monster")){
                    Toast.makeText(con, "Choose the Login!", Toast.LENGTH_SHORT).show();
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(100);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Each toggle saves app_mode ("1" dark, "0" light) and then runs CheckedNightMode,
            // which sets restart=1 and relaunches this activity so onCreate applies the mode.
            darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            SharedPreferences.Editor editor = getSharedPreferences("app_basics", MODE_PRIVATE).edit();
                            editor.putString("app_mode", "1");
                            editor.apply();
                            appMode = "dark";

                        } else {
                            SharedPreferences.Editor editor = getSharedPreferences("app_basics", MODE_PRIVATE).edit();
                            editor.putString("app_mode", "0");
                            editor.apply();
                            appMode = "light";
                        }
                        Toast.makeText(con, "Processing!", Toast.LENGTH_SHORT).show();
                        new CheckedNightMode().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            logOut_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logout();
                }
            });
        } catch (Exception e) {
            Toast.makeText(con, "Error at onResume.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a dialog with a search box over a list of "name - code" strings, one per entry of
     * param in the same order.
     */
    public void spinnerDialog(ArrayList<serverObjects> param) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(con, R.style.RoundShapeTheme);
        View vixw = LayoutInflater.from(con).inflate(R.layout.spinner_with_search, null);
        builder.setView(vixw);
        spinnerDialog = builder.create();

        TextInputEditText searchText = vixw.findViewById(R.id.search_text);
        ListView listView = vixw.findViewById(R.id.list_view);

        // paramList keeps the full unfiltered order, which is what lets a tapped row be mapped
        // back to a position in customerList.
        ArrayList<String> paramList = new ArrayList<>();

        for (int i = 0; i < param.size(); i++) {
            paramList.add(param.get(i).name + " - " + param.get(i).code);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(con, android.R.layout.simple_list_item_1, paramList);
        listView.setAdapter(arrayAdapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter filter narrows the visible rows but leaves paramList itself
                // unchanged.
                arrayAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Below codes are for Action.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The filtered row text is found again in paramList to get the original index; for
            // example, after filtering to "Beta - C02", indexOf gives 1 and customerList[1].code
            // is used. Two identical "name - code" entries both resolve to the first.
            transferCustCode = customerList.get(paramList.indexOf(arrayAdapter.getItem(i))).code;

            if (((MyApplication) getApplicationContext()).networkStatus) {
                // Request 101 fetches the chosen customer's login details and restarts the screen
                // as that user.
                machine_model(101);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
            spinnerDialog.dismiss();
        });

        spinnerDialog.show();
    }

    /**
     * Unsubscribes the same three topics as unsubs_notify; each successful completion increments
     * holder and writes false for that topic, while a failure only toasts.
     */
    public int clearNotify(String cust_name) {
        AtomicInteger holder = new AtomicInteger(0);
        try {
            SharedPreferences.Editor editor = getSharedPreferences("fcm", Context.MODE_PRIVATE).edit();
            FirebaseMessaging.getInstance().unsubscribeFromTopic("gen_notify").addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                } else {
                    holder.getAndIncrement();
                    editor.putBoolean("gen_notify", false);
                    editor.apply();
                }
            });


            FirebaseMessaging.getInstance().unsubscribeFromTopic("mac_notify" + cust_name).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                } else {
                    holder.getAndIncrement();
                    editor.putBoolean("mac_notify", false);
                    editor.apply();
                }
            });

            FirebaseMessaging.getInstance().unsubscribeFromTopic("subs_notify" + cust_name).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(con, "Error While Unsubscribing", Toast.LENGTH_SHORT).show();
                } else {
                    holder.getAndIncrement();
                    editor.putBoolean("subs_notify", false);
                    editor.apply();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder.get();
    }

    /**
     * i selects the request: 100 posts for the customer list, 101 for the login details of
     * transferCustCode, and any other value posts outward_string to the product endpoint. params
     * carries the endpoint, the HTTP method and the JSON body.
     */
    public void machine_model(int i) {
        String[] params = new String[3];
        if (i == 100) {
            params[0] = "https://fleet-api.example/RestServiceImpl.svc/machine_name_list";
            params[1] = "POST";
            params[2] = "{\"json_type\":\"get customer name\"}";
        } else if (i == 101) {
            params[0] = "https://fleet-api.example/RestServiceImpl.svc/machine_name_list";
            params[1] = "POST";
            params[2] = "{\"json_type\":\"get login details\",\"cust_code\":\""+ transferCustCode +"\"}";
        } else {
            params[0] = "https://fleet-api.example/RestServiceImpl.svc/product_details";
            params[1] = "POST";
            params[2] = outward_string;
        }
        // The response handler uses i again; only 2, 100 and 101 are handled, and any other code
        // sends the request but ignores the reply.
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    // A missing count key throws JSONException, which the catch below prints,
                    // leaving any views already set with their new values.
                    if(i == 2){
                        active.setText(resp.getString("act_count"));
                        inactive.setText(resp.getString("inact_count"));
                        total.setText(resp.getString("tot_count"));
                    } else if(i == 100){
                        // The list is cleared before refilling, so repeated taps on the hidden
                        // door do not duplicate entries.
                        JSONArray array = resp.getJSONArray("data");
                        customerList.clear();
                        for(int x = 0; x < array.length(); x++){
                            serverObjects clx = new serverObjects();
                            clx.code = array.getJSONObject(x).getString("code");
                            clx.name = array.getJSONObject(x).getString("name");
                            customerList.add(clx);
                        }
                        spinnerDialog(customerList);
                    } else if(i == 101){
                        // Each of these keys is required; a missing one throws before anything is
                        // saved, so the current session stays as it was.
                        String cust_name = resp.getString("cust_name");
                        String cust_code = resp.getString("cust_code");
                        String who = resp.getString("who");
                        String prod_code = resp.getString("prod_code").toLowerCase();
                        String make = resp.getString("make").toLowerCase();
                        String user_id = resp.getString("user_id");
                        String user_name = resp.getString("user_name");
                        String password = resp.getString("password");

                        SharedPreferences.Editor editor = getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
                        // Rewrites the login record in the same six-field order onCreate reads,
                        // with the server's "who" as field 5, so the restarted screen uses the new
                        // customer's login type.
                        editor.putString("Key", cust_code + ";" + user_name + ";" + prod_code + ";" + cust_name + ";" + user_id + ";" + who);
                        editor.putString("app", make);
                        editor.putString("cred", user_name + ";" + password);
                        // restart=1 makes the next onCreate apply the saved night mode and then
                        // clear the flag.
                        editor.putString("restart", "1");
                        editor.apply();
                        Toast.makeText(con, "Changing User..!", Toast.LENGTH_SHORT).show();

                        // The relaunch runs 100 ms later, after the preference writes and the
                        // toast have been queued.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(machine_choice.this, machine_choice.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(params);
    }

    /**
     * OEM logins, whose navigation view is hidden at setup, also get the logout menu; the config
     * menu is always inflated and its visibility is set in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(login_type.equals("OEM")) getMenuInflater().inflate(R.menu.logout_screen, menu);
        getMenuInflater().inflate(R.menu.config_screen, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem mnu1 = menu.findItem(R.id.config_submit);
        // configa defaults to "na" when the preference is absent, which hides the item.
        if (configa.equals("1"))
            mnu1.setVisible(true);
        else
            mnu1.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The logout item and the config item are consumed here; the home arrow is consumed only for
     * OEM logins, and every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            logout();
            return true;
        }

        // For OEM logins the home arrow opens the exit dialog instead of the drawer.
        if (item.getItemId() == android.R.id.home && login_type.equals("OEM")) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.config_submit) {

            if (configa.equals("1"))
                startActivity(new Intent(this, configurator_screen.class));
            else
                Toast.makeText(this, "Configurator is not available", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up navigation that is not consumed earlier opens the drawer from the start edge.
     */
    @Override
    public boolean onSupportNavigateUp() {
        drawer.openDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Commits the fragment only when the "whichAlert" extra differs from lastTag, then records it,
     * so tapping the selected make again, e.g. "xcmg" twice, replaces the fragment once.
     */
    public void openFragment(Fragment fragment) {
        if (!lastTag.equals(getIntent().getStringExtra("whichAlert"))) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            lastTag = getIntent().getStringExtra("whichAlert");
        }
    }

    /**
     * Must run after toolbar and bottomNavigation are found, since both are recoloured here.
     */
    public void ChangeColors(int colorPrimaryDark) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour set below takes effect only when the window draws the system bar
        // backgrounds and the translucent flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(con, colorPrimaryDark));
        toolbar.setBackgroundColor(getResources().getColor(colorPrimaryDark));
        bottomNavigation.setBackgroundColor(getResources().getColor(colorPrimaryDark));
    }

    /**
     * Each item sets colours, stores the make in "whichAlert" and in the "app" preference, swaps
     * the grid if the make changed, rebuilds outward_string and refreshes the counts with request
     * 2.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            SharedPreferences.Editor editor = getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
            switch (item.getItemId()) {
                case R.id.ssipl:
                    ChangeColors(R.color.ssipl);
                    headerView.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    getIntent().putExtra("whichAlert", "schwing");
                    openFragment(machineGrid.newInstance(gridFilter));
                    editor.putString("app", "schwing");
                    editor.apply();
                    outward_string = "{\"json_type\":\"get asset count\",\"make\":\"schwing\",\"cust_code\":\"" + cust_code + "\",\"user_id\":\"" + user_id + "\",\"appn\":\"mobile\",\"login_type\":\""+login_type+"\"}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                case R.id.xcmg:
                    ChangeColors(R.color.exc_graph_1);
                    headerView.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    getIntent().putExtra("whichAlert", "xcmg");
                    openFragment(machineGrid.newInstance(gridFilter));
                    editor.putString("app", "xcmg");
                    editor.apply();
                    outward_string = "{\"json_type\":\"get asset count\",\"make\":\"xcmg\",\"cust_code\":\"" + cust_code + "\",\"user_id\":\"" + user_id + "\",\"appn\":\"mobile\",\"login_type\":\""+login_type+"\"}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                case R.id.oth:
                    ChangeColors(R.color.colorPrimary);
                    headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    getIntent().putExtra("whichAlert", "others");
                    openFragment(machineGrid.newInstance(gridFilter));
                    editor.putString("app", "others");
                    editor.apply();
                    outward_string = "{\"json_type\":\"get asset count\",\"make\":\"others\",\"cust_code\":\"" + cust_code + "\",\"user_id\":\"" + user_id + "\",\"appn\":\"mobile\",\"login_type\":\""+login_type+"\"}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
            }
            // Any item id not matched above is treated like the third case, so the bar always ends
            // with a valid make and returns true.
            ChangeColors(R.color.colorPrimary);
            headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            getIntent().putExtra("whichAlert", "others");
            openFragment(machineGrid.newInstance(gridFilter));
            editor.putString("app", "others");
            editor.apply();
            outward_string = "{\"json_type\":\"get asset count\",\"make\":\"others\",\"cust_code\":\"" + cust_code + "\",\"user_id\":\"" + user_id + "\",\"appn\":\"mobile\",\"login_type\":\""+login_type+"\"}";
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(2);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * Every back press asks first; YES runs the default back handling and then finishAffinity,
     * which also finishes the activities below this one in the task.
     */
    @Override
    public void onBackPressed() {
        try {

            new MaterialAlertDialogBuilder(this, R.style.DoubleButtonTheme)
                    .setTitle("ALERT!!")
                    .setMessage("Sure to EXIT App?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            machine_choice.super.onBackPressed();
                            finishAffinity();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();


        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    // Asynchronous Task for Changing Night Mode and Restarting the app
    private class CheckedNightMode extends AsyncTask<Void, Void, Void> {

        /**
         * Only sets restart=1; the relaunch waits for onPostExecute on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                SharedPreferences.Editor restart_editor = getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
                restart_editor.putString("restart", "1");
                restart_editor.apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The Handler is created inside onPostExecute, so it uses the main thread's looper; the
         * new instance starts 100 ms later and this one finishes.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(machine_choice.this, machine_choice.class);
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
