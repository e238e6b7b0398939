/*
 * Asks for a new password twice, checks the two entries, and posts an "update password" JSON with
 * the user's uname, user_id and cust_code. onCreate reads the extras, binds the views and builds
 * the progress dialog. onResume wires the submit button. A valid submit builds outward_string and
 * then calls machine_model, which posts that string. The dialog is shown before the request and
 * dismissed in both callbacks. A reply with status "1" sends the user back to LoginActivity.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the user in "uname". Started from LoginActivity ("why" = "update", after
 * an expired or newly created login) and from forgotpassword_screen ("why" = "forgot", with the
 * user's mail id in "whichMail"). On success it returns to LoginActivity.
 */
public class updatePassword extends AppCompatActivity {

    TextInputEditText new_pass, confirm_pass;
    TextInputLayout new_pass_input, confirm_pass_input;
    MaterialButton submit;
    TextView userName, mailId;

    ProgressDialog pd;

    Context con;

    /**
     * Every field starts as "", and extra() keeps that for missing extras, so the equals checks in
     * onCreate never meet null. outward_string is filled by the click handler just before
     * machine_model reads it.
     */
    String uname = "", why = "", cust_code = "", user_id = "", whichMail = "", outward_string = "";

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.update_password);

        // Any exception while binding is only printed, which would leave later views and the
        // dialog null.
        try {
            con = this;
            uname = extra("uname");
            why = extra("why");
            cust_code = extra("cust_code");
            user_id = extra("user_id");
            whichMail = extra("whichMail");

            new_pass = (TextInputEditText) findViewById(R.id.new_pass);
            confirm_pass = (TextInputEditText) findViewById(R.id.confirm_pass);
            new_pass_input = (TextInputLayout) findViewById(R.id.new_pass_input);
            confirm_pass_input = (TextInputLayout) findViewById(R.id.confirm_pass_input);
            submit = (MaterialButton) findViewById(R.id.submit);
            userName = (TextView) findViewById(R.id.userName);
            mailId = (TextView) findViewById(R.id.mailId);

            userName.setText("User ID : " + uname);
            // The mail line appears only in the forgot flow, and only when a mail id was passed.
            if (why.equals("forgot") && !whichMail.equals("")) {
                mailId.setText("Mail ID : " + whichMail);
                mailId.setVisibility(View.VISIBLE);
            }

            pd = new ProgressDialog(this);
            pd.setMessage("Fetching Data..");
            // Cannot be cancelled by back or an outside tap, so it stays up until a callback
            // dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an absent extra into "" instead of null.
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set on each resume, and each time it replaces the previous listener.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at each tap, so the network state at submit time decides, not the state
                    // when the screen opened.
                    Boolean chkinternet = ((MyApplication) getApplicationContext()).networkStatus;
                    if (chkinternet) {
                        // Both entries are trimmed, so a spaces-only entry counts as empty, and
                        // outer spaces are never part of the sent password.
                        String password = new_pass.getText().toString().trim();
                        String confirm = confirm_pass.getText().toString().trim();
                        // Old errors are cleared first, so only the first failed check shows.
                        new_pass_input.setError(null);
                        confirm_pass_input.setError(null);

                        // Checks run in order: empty new, empty confirm, mismatch. For example,
                        // "abc" and "abd" pass the first two and stop at the third.
                        if (password.equals("")) {
                            new_pass_input.setError("Enter New Password");
                            Toast.makeText(con, "Enter New Password", Toast.LENGTH_SHORT).show();
                        } else if (confirm.equals("")) {
                            confirm_pass_input.setError("Confirm Password");
                            Toast.makeText(con, "Confirm Password", Toast.LENGTH_SHORT).show();
                        } else if (!password.equals(confirm)) {
                            confirm_pass_input.setError("Passwords do not match");
                            Toast.makeText(con, "Passwords do not match!", Toast.LENGTH_SHORT).show();
                        } else {
                            pd.show();
                            JSONObject jsonsubmit = new JSONObject();
                            try {
                                jsonsubmit.put("json_type", "update password");
                                jsonsubmit.put("uname", uname);
                                jsonsubmit.put("user_id", user_id);
                                jsonsubmit.put("cust_code", cust_code);
                                jsonsubmit.put("upass", password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            outward_string = jsonsubmit.toString();
                            // The mode argument is passed but machine_model does not use it; the
                            // request body comes from outward_string.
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

        // Passed to execute as its three arguments: the URL, the HTTP method and the body.
        String[] done = new String[3];
        done[0] = "https://config-api.example/SLM_Calib.svc/update_password";
        done[1] = "POST";
        done[2] = outward_string;

        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String inwardstring) {
                try {
                    // Dismissed before parsing, so a reply that fails to parse still takes the
                    // dialog down.
                    pd.dismiss();
                    JSONObject sub_jsonObject = new JSONObject(inwardstring);
                    if (sub_jsonObject.getString("json_sts").equals("1")) {
                        Toast.makeText(con, "Password Updated! Please Login", Toast.LENGTH_SHORT).show();
                        Intent ii = new Intent(con, LoginActivity.class);
                        // If LoginActivity is already in the back stack, CLEAR_TOP finishes the
                        // activities above it, and finish() ends this one as well.
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(ii);
                        finish();
                    } else {
                        // Any status other than "1" shows the server's message, and the typed
                        // passwords stay in place for another try.
                        Toast.makeText(con, sub_jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception pull) {
                    pull.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // On a failed request the dialog goes away and the entries remain, so submit can
                // simply be tapped again.
                pd.dismiss();
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(done);
    }
}
