/*
 * Runs the login screen. The user picks one of three account types, enters an ID and password, and
 * the submit handler checks notification permission, creates two folders under Downloads, checks
 * the application's networkStatus flag and builds a JSON login body. machine_model posts that body
 * through Asynch_GET, and its callback branches on the reply's json_sts field. On "1" it
 * subscribes to messaging topics, writes the session into the "app_basics" preferences and opens
 * machine_choice; other codes show a message and may open updatePassword or the store page. Fields
 * such as outward_string, loginType and why carry state from the click handlers into that
 * callback, so they must be set before machine_model runs.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextInputEditText uname, pass;
    TextInputLayout uname_input,pass_input;
    MaterialButton submit;

    ProgressDialog pd;

    TextView forgotPassword;

    /**
     * These strings are filled in from the click handlers and the login reply. assbly, test, disp,
     * his and mac_ch are set only when the reply's config is "1"; otherwise they keep earlier
     * values, or null on the first login, which string concatenation writes into config_access as
     * the text null.
     */
    String userid, nam, password, test,
            assbly, disp, his, mac_ch,why, user_id;

    Context con;

    /**
     * Matched in onRequestPermissionsResult. requestPermission passes the literal 1, so its result
     * takes the same branch.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Becomes true once notification permission is known to be granted and is never set back to
     * false. Later submits therefore skip the permission request.
     */
    boolean stat;

    private AppUpdateManager appUpdateManager;

    // POST:
    String outward_string = "", otpString = "";

    RadioGroup radioGroup;
    RadioButton radio_customer,radio_dealer,radio_OEM;
    int selectedId;
    /**
     * Filled from the checked radio button on each submit and stored under "loginType" on success.
     */
    String loginType;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // Installed for every thread of the process before the layout is inflated.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.activity_login);

        // If any lookup here throws, the later fields stay null. The listener setup in onResume
        // would then throw, and its own catch shows the "Err at Resume" toast.
        try {
            con = this;
            why = "";
            stat = false;
            uname = (TextInputEditText) findViewById(R.id.uname);
            pass = (TextInputEditText) findViewById(R.id.pass);

            submit = (MaterialButton) findViewById(R.id.submit);
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

            uname_input = (TextInputLayout) findViewById(R.id.uname_input);
            pass_input = (TextInputLayout) findViewById(R.id.pass_input);
            forgotPassword = (TextView) findViewById(R.id.forgotPassword);

            radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            radio_customer = (RadioButton)findViewById(R.id.radioButton1);
            radio_dealer = (RadioButton)findViewById(R.id.radioButton2);
            radio_OEM= (RadioButton)findViewById(R.id.radioButton3);

            // The one shared dialog. It is shown on submit and dismissed by the callback branches,
            // by exceptioncall and by setNotify. Because it cannot be cancelled, it stays up until
            // one of those runs.
            pd = new ProgressDialog(this);
            pd.setMessage("Fetching Data..");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
             radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });
            // Listeners are set in onResume, so they are attached again each time the activity
            // resumes, replacing the previous ones.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                    if(radioGroup.getCheckedRadioButtonId()==-1)
                    {
                        // no radio buttons are checked
                        Toast.makeText(LoginActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // one of the radio buttons is checked

                        selectedId=radioGroup.getCheckedRadioButtonId();
                        // Maps the checked id to a type name, for example radioButton2 to
                        // "Dealer". An id matching none of the three leaves loginType as "".
                        loginType="";
                        if(selectedId==R.id.radioButton1){
                            loginType="Customer";}
                        else if(selectedId==R.id.radioButton2){
                            loginType="Dealer";}
                        else if(selectedId==R.id.radioButton3){
                            loginType="OEM";}

                        // Stored credentials are reset before every attempt that has a type
                        // chosen, so a failed attempt never leaves earlier ones in place.
                        signout_activity();

                        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that,
                        // stat is set at once. The request is asynchronous, so this click ends
                        // with the "Permission Required" toast. The result handler then sets stat
                        // and asks the user to click again.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (ContextCompat.checkSelfPermission(con, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(LoginActivity.this, new
                                        String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
                            } else {
                                stat = true;
                            }
                        } else {
                            stat = true;
                        }
                        if (stat) {
                            try {
                                // Both folders are created under the public Downloads directory.
                                // Only a thrown exception shows the toast; mkdirs returning false
                                // shows nothing.
                                File direct = new File(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports");
                                if (!direct.exists()) {
                                    direct.mkdirs();
                                }

                                File direct_back = new File(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS) + "/ACME/Logs");
                                if (!direct_back.exists()) {
                                    direct_back.mkdirs();
                                }
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, "Directory Not Created!", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                            Boolean chkinternet = ((MyApplication) getApplicationContext()).networkStatus;
                            if (chkinternet) {

                                // Both values are trimmed, so input of only spaces counts as
                                // empty. Only the first empty field is reported on each click.
                                userid = uname.getText().toString().trim();
                                password = pass.getText().toString().trim();

                                if (userid.trim().equals("")) {
                                    uname_input.setError("Enter User ID");
                                    Toast.makeText(LoginActivity.this, "Enter User ID", Toast.LENGTH_SHORT).show();
                                } else if (password.trim().equals("")) {
                                    pass_input.setError("Enter Password");
                                    Toast.makeText(LoginActivity.this, "Enter Password", Toast.LENGTH_SHORT).show();
                                } else {
                                    pd.show();
                                    // Body keys sent to the login endpoint. ver_code comes from a
                                    // string resource, not from the package manager.
                                    JSONObject jsonsubmit = new JSONObject();

                                    try {
                                        jsonsubmit.put("uname", userid);
                                        jsonsubmit.put("upass", password);
                                        jsonsubmit.put("appn", "mobile");
                                        jsonsubmit.put("login_type",loginType);
                                        jsonsubmit.put("ver_code",getResources().getString(R.string.versionCode));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // machine_model(3) reads outward_string, so it must be
                                    // assigned first.
                                    outward_string = jsonsubmit.toString();

                                    machine_model(3);
                                }
                            } else
                                Toast.makeText(LoginActivity.this, "Check internet connectivity", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, " Notification Permission Required!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Passes the trimmed user ID, or "" if the field is blank, to the reset screen. The
            // handler also sets why to "forgot", which mode 1 forwards to updatePassword.
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    why = "forgot";
                    if(!(uname.getText().toString().trim().equals("")))
                        nam = uname.getText().toString().trim();
                    else
                        nam = "";

                    Intent ii = new Intent(LoginActivity.this,forgotpassword_screen.class);
                    ii.putExtra("username",nam);
                    startActivity(ii);
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Err at Resume : "+e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Chooses the endpoint and body by mode: 3 posts the login JSON in outward_string, and 1 posts
     * otpString. The array holds the URL, the method and the body at indexes 0, 1 and 2; any other
     * mode leaves indexes 0 and 2 null. The reply is handled in the callback according to the same
     * mode.
     */
    public void machine_model(final int mode) {

        String[] done = new String[3];
        if (mode == 3) {
            done[0] = "https://api.example/RestServiceImpl.svc/monster_login";
            done[2] = outward_string;
        } else if (mode == 1) {
            done[0] = "https://config-api.example/SLM_Calib.svc/master_login_creation";
            done[2] = otpString;
        }
        done[1] = "POST";

        // The result arrives in responsecall, or in exceptioncall if the request fails. Either
        // path dismisses the dialog.
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String inwardstring) {
                try {
                    JSONObject sub_jsonObject;
                    switch (mode) {
                        case 1:pd.dismiss();
                            sub_jsonObject = new JSONObject(inwardstring);
                            // On success, updatePassword receives error_msg as whichMail, together
                            // with the customer code and user ID from the reply.
                            if (sub_jsonObject.getString("json_sts").equals("1")) {
                                Intent ii = new Intent(con, updatePassword.class);
                                ii.putExtra("uname", uname.getText().toString());

                                ii.putExtra("why", why);
                                ii.putExtra("whichMail", sub_jsonObject.getString("error_msg"));
                                ii.putExtra("cust_code", sub_jsonObject.getString("cust_code"));
                                ii.putExtra("user_id", sub_jsonObject.getString("user_id"));

                                startActivity(ii);
                            } else {
                                // The comparison is made on lowercased text, so "Mail ID Not
                                // Available" also matches. Any other message is shown as sent.
                                if (sub_jsonObject.getString("error_msg").toLowerCase().equals("mail id not available"))
                                    Toast.makeText(con, "Mail ID not available\n Contact ACME!", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(con,  sub_jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                            }
                            break;

                        case 3:
                            try {
                                pd.dismiss();

                                sub_jsonObject = new JSONObject(inwardstring);

                                // getString throws JSONException for any missing key. The inner
                                // catch then swallows it after the dialog was already dismissed,
                                // so the user sees no message.
                                if (sub_jsonObject.getString("json_sts").equals("1")) {

                                    String custName = sub_jsonObject.getString("cust_name");
                                    String custCode = sub_jsonObject.getString("cust_code");
                                    String who = sub_jsonObject.getString("who");
                                    // prodCode and make are lowercased. custCode keeps its case in
                                    // Key and is lowercased only for the topic names.
                                    String prodCode = sub_jsonObject.getString("prod_code").toLowerCase();
                                    String make = sub_jsonObject.getString("make").toLowerCase();
                                     user_id = sub_jsonObject.getString("user_id");

                                    if (sub_jsonObject.getString("config").equals("1")) {
                                        JSONObject jsonObject = sub_jsonObject.getJSONObject("config_access");

                                         assbly = jsonObject.optString("assbly");
                                         test = jsonObject.optString("test");
                                         disp = jsonObject.optString("disp");
                                         his = jsonObject.optString("his");
                                         mac_ch = jsonObject.optString("mac_ch");
                                    }

                                    // setNotify starts topic subscriptions in the background and
                                    // dismisses the dialog. Login goes on whether or not they
                                    // succeed.
                                    setNotify(custCode.toLowerCase(Locale.ROOT));

                                    SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);
                                    SharedPreferences.Editor edik = sp.edit();

                                    // Key joins six fields with ';'. For example, custCode "C1",
                                    // user "u", prod "p", name "N", user_id "7" and who "W" give
                                    // "C1;u;p;N;7;W". The same string is put into the intent
                                    // below, so readers split on ';', and a value that contains
                                    // ';' would shift later fields.
                                    edik.putString("Key", custCode + ";" + uname.getText().toString() + ";" + prodCode + ";" + custName + ";" + user_id+";" + who);
                                    edik.putString("app", make);
                                    edik.putString("config_access", assbly + ";" + test + ";" + disp + ";" + his + ";" + mac_ch);

                                    edik.putString("loginType", loginType);
                                    // cred holds three fields, user;password;who, while
                                    // signout_activity writes the two-field "na;na".
                                    edik.putString("cred", uname.getText().toString().trim() + ";" + pass.getText().toString().trim() + ";" + who);
                                    edik.putString("who",sub_jsonObject.getString("who"));
                                    edik.putString("config",sub_jsonObject.getString("config"));
                                    edik.putString("user_id",user_id);

                                    // apply writes to disk in the background, but the new values
                                    // are visible in memory at once to readers of "app_basics" in
                                    // this process, including the next activity.
                                    edik.apply();

                                    Intent ii = new Intent(con, machine_choice.class);
                                    ii.putExtra("Key", (custCode + ";" + uname.getText().toString() + ";" + prodCode + ";" + custName + ";" + user_id+";" + who));
                                    ii.putExtra("app", make);
                                    ii.putExtra("login_type",who);

                                    startActivity(ii);
                                    // Removes the login screen from the back stack, so Back from
                                    // machine_choice does not return here.
                                    finish();

                                } else {
                                    pd.dismiss();
                                    // Resets the stored credentials again after any rejected
                                    // login.
                                    signout_activity();

                                    // Maps each status code to a message. For example, "2" sets
                                    // why to "update" and shows the expiry toast, and the block
                                    // below then opens updatePassword. Codes not listed fall
                                    // through to the generic contact message.
                                    if (sub_jsonObject.getString("json_sts").equals("0"))
                                        Toast.makeText(con, sub_jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                    else if (sub_jsonObject.getString("json_sts").equals("2")) {
                                        why = "update";
                                        Toast.makeText(con, "Password expired! Please Update", Toast.LENGTH_SHORT).show();
                                    } else if (sub_jsonObject.getString("json_sts").equals("3"))
                                        Toast.makeText(con, "Wrong Credentials!", Toast.LENGTH_SHORT).show();
                                    else if (sub_jsonObject.getString("json_sts").equals("4"))
                                        Toast.makeText(con, "Subscription Expired!", Toast.LENGTH_SHORT).show();
                                    else if (sub_jsonObject.getString("json_sts").equals("5")) {
                                        why = "update";
                                        Toast.makeText(con, "New Login Created. Please Update Password!", Toast.LENGTH_SHORT).show();
                                    }else if (sub_jsonObject.getString("json_sts").equals("6")) {
                                        Toast.makeText(con, "Please Update App!", Toast.LENGTH_SHORT).show();
                                        // Only opens the store page when an update is reported; a
                                        // toast is shown in every case.
                                        checkUpdate();
                                    }else if (sub_jsonObject.getString("json_sts").equals("7"))
                                        Toast.makeText(con, "App under maintenance!", Toast.LENGTH_SHORT).show();
                                    else if (sub_jsonObject.getString("json_sts").equals("9")) {
                                        Toast.makeText(con, "User Access Not Defined. Contact Your Primary Login!", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(con, "Please Contact ACME Pvt. Ltd.!", Toast.LENGTH_SHORT).show();
                                    }

                                    // Codes 2 and 5 have both set why to "update" above, so the
                                    // extra sent is always "update" here.
                                    if (sub_jsonObject.getString("json_sts").equals("2") || sub_jsonObject.getString("json_sts").equals("5")) {
                                        Intent ii = new Intent(LoginActivity.this, updatePassword.class);
                                        ii.putExtra("uname", uname.getText().toString());
                                        ii.putExtra("why", why);
                                        ii.putExtra("cust_code", sub_jsonObject.getString("cust_code"));
                                        ii.putExtra("user_id", sub_jsonObject.getString("user_id"));
                                        startActivity(ii);
                                    }
                                }
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception pull) {
                    pull.printStackTrace();
                }
            }

            // Dismissing here keeps the non-cancellable dialog from blocking the screen after a
            // failed request.
            @Override
            public void exceptioncall(Exception e) {
                pd.dismiss();
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(done);
    }

    /**
     * Requests the storage write permission with request code 1, the same code as the notification
     * request.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /*-----------------------after give permission popup-----------------------------*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. grantResults is empty when the dialog is dismissed
        // without a choice, which takes the else branch. Setting stat lets the next submit go on
        // without asking again.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    stat = true;
                    Toast.makeText(this, "Click Again!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Notification Not Enabled Again!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Overwrites cred with "na;na" and calls delete on a new database object. Any exception is
     * printed and ignored, so the login flow goes on.
     */
    public void signout_activity() {

        try {
            SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);
            SharedPreferences.Editor edik = sp.edit();

            edik.putString("cred", "na" + ";" + "na");
            edik.apply();

            new database(this).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to three topics: the shared "gen_notify" and two per-customer topics. For
     * custCode "ab12" these are "mac_notifyab12" and "subs_notifyab12". Each success sets a flag
     * in the "fcm" preferences. The three callbacks share one editor, so each apply commits
     * whatever flags are pending at that moment. A failure shows a toast and leaves that flag
     * unset.
     */
    public void setNotify(String custCode) {

        try {
            // The dialog is dismissed here before the subscriptions complete, since login does not
            // wait for them.
            pd.dismiss();

            SharedPreferences fcm = getSharedPreferences("fcm", MODE_PRIVATE);
            SharedPreferences.Editor edit = fcm.edit();

            FirebaseMessaging.getInstance().subscribeToTopic("gen_notify").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@androidx.annotation.NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        Toast.makeText(con, "Error While Subscribing", Toast.LENGTH_SHORT).show();
                    } else {
                        edit.putBoolean("gen_notify", true);
                        edit.apply();
                    }
                }
            });

            FirebaseMessaging.getInstance().subscribeToTopic("mac_notify" + custCode).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@androidx.annotation.NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        Toast.makeText(con, "Error While Subscribing", Toast.LENGTH_SHORT).show();
                    } else {
                        edit.putBoolean("mac_notify", true);
                        edit.apply();
                    }
                }
            });

            FirebaseMessaging.getInstance().subscribeToTopic("subs_notify" + custCode).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@androidx.annotation.NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        Toast.makeText(con, "Error While Subscribing", Toast.LENGTH_SHORT).show();
                    } else {
                        edit.putBoolean("subs_notify", true);
                        edit.apply();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the store reports an update is available and the flexible update type is
     * allowed. It then opens the store listing for this package. No listener is attached for
     * failure, so an error while fetching update info does nothing.
     */
    private void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability
                    .UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                // Open the store page for the update.
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.pelvonex.smatrack_v2"));
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.pelvonex.smatrack_v2"));
                }
                startActivity(intent);

            }
        });
    }

    /**
     * Asks for confirmation before leaving. YES runs the default back handling and then
     * finishAffinity, which finishes this activity and those below it in the task. NO closes the
     * dialog and leaves the screen as it is.
     */
    @Override
    public void onBackPressed() {
        try {
            new MaterialAlertDialogBuilder(this,R.style.DoubleButtonTheme)
                    .setTitle("ALERT!!")
                    .setMessage("Sure to EXIT App?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LoginActivity.super.onBackPressed();
                            finishAffinity();
                        }
                    })
                    .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
