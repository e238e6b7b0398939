/*
 * Sends a typed user id to the login service as a forgot-password request and acts on its reply.
 * onCreate finds the views, prefills the id and prepares a modal progress dialog. The click
 * listener, set in onResume, checks the network and the field, then builds the request body into
 * otpString. machine_model reads otpString, so the body must be built before each call. Both
 * callbacks dismiss the dialog. Success carries the server's ids and mail to updatePassword;
 * otherwise the server's message is shown.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the mail id of a user who forgot the password and, when there is one, opens
 * updatePassword for that user. Started from LoginActivity with the typed user name in "username".
 */
public class forgotpassword_screen extends AppCompatActivity {

    TextInputEditText uname;
    TextInputLayout uname_input;
    MaterialButton submit;

    /**
     * Not cancelable and not dismissed by outside touches, so the screen stays blocked until a
     * callback dismisses it.
     */
    ProgressDialog pd;

    Context con;

    /**
     * userid is the trimmed id of the last submit; otpString is the JSON body that machine_model
     * posts.
     */
    String userid = "", otpString = "";

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.forgotpassword_screen);

        try {
            con = this;
            uname = (TextInputEditText) findViewById(R.id.uname);
            uname_input = (TextInputLayout) findViewById(R.id.uname_input);
            submit = (MaterialButton) findViewById(R.id.submit);

            String nam = getIntent().getStringExtra("username");
            // Without a "username" extra the field starts empty.
            if (nam != null) {
                uname.setText(nam);
            }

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
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean chkinternet = ((MyApplication) getApplicationContext()).networkStatus;
                    if (chkinternet) {
                        userid = uname.getText().toString().trim();
                        // An id of only spaces trims to "" and is refused here, with the error
                        // shown on the field's layout.
                        if (userid.equals("")) {
                            uname_input.setError("Enter User ID");
                            Toast.makeText(con, "Enter User ID", Toast.LENGTH_SHORT).show();
                        } else {
                            // Clears an error left from an earlier empty submit.
                            uname_input.setError(null);
                            pd.show();
                            JSONObject jsonsubmit = new JSONObject();
                            try {
                                jsonsubmit.put("json_type", "forgot password");
                                jsonsubmit.put("uname", userid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Example body for id "u1": {"json_type":"forgot
                            // password","uname":"u1"}.
                            otpString = jsonsubmit.toString();
                            machine_model(1);
                        }
                    } else
                        Toast.makeText(con, "Check internet connectivity", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Err at Resume : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void machine_model(final int mode) {

        String[] done = new String[3];
        done[0] = "https://config-api.example/SLM_Calib.svc/master_login_creation";
        done[1] = "POST";
        done[2] = otpString;

        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String inwardstring) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON; such a reply is only logged.
                    pd.dismiss();
                    JSONObject sub_jsonObject = new JSONObject(inwardstring);
                    // On "1", error_msg holds the mail address and is passed on as whichMail, with
                    // why = "forgot" and the server's cust_code and user_id.
                    if (sub_jsonObject.getString("json_sts").equals("1")) {
                        Intent ii = new Intent(con, updatePassword.class);
                        ii.putExtra("uname", userid);
                        ii.putExtra("why", "forgot");
                        ii.putExtra("whichMail", sub_jsonObject.getString("error_msg"));
                        ii.putExtra("cust_code", sub_jsonObject.getString("cust_code"));
                        ii.putExtra("user_id", sub_jsonObject.getString("user_id"));
                        startActivity(ii);
                    } else {
                        // Matching ignores case, so "Mail ID Not Available" also gets the fixed
                        // text; any other message is shown as the server sent it.
                        if (sub_jsonObject.getString("error_msg").toLowerCase().equals("mail id not available"))
                            Toast.makeText(con, "Mail ID not available\n Contact ACME!", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(con, sub_jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception pull) {
                    pull.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // On a transport failure the dialog closes and a short toast is shown; nothing
                // else changes.
                pd.dismiss();
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(done);
    }
}
