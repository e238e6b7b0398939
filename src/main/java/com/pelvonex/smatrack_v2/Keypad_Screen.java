package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keypad opened by StartBP's big button: the operator types the production quantity (Cu.m) and
 * starts batching, which posts a "start" request to the start_batching service StartBP polls.
 */
public class Keypad_Screen extends AppCompatActivity {
    Context con;
    Toolbar toolbar;
    TextView qty_text;
    Button start;
    MyApplication application;
    String qty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypad_screen);
        con = this;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Start Batching");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        qty_text = findViewById(R.id.qty_text);
        start = findViewById(R.id.key_start);

        // Every digit key and the point key append their own label to the quantity.
        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((Button) v).getText().toString();
                // Only one point is allowed; a leading point is accepted, because ".5" parses as
                // 0.5.
                if (key.equals(".") && qty.contains(".")) {
                    return;
                }
                // The length is not limited, so the quantity grows with every key press.
                qty = qty + key;
                qty_text.setText(qty);
            }
        };
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
                R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_dot};
        for (int id : keys) {
            findViewById(id).setOnClickListener(keyListener);
        }
        findViewById(R.id.key_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qty = "";
                qty_text.setText(qty);
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float value;
                try {
                    // An empty quantity or a lone "." throws, and is then treated as 0 and
                    // rejected below.
                    value = Float.parseFloat(qty);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                // Zero quantities such as "0" or "0.0" are rejected as well as unparsable ones.
                if (value <= 0) {
                    Toast.makeText(con, "Enter Quantity!", Toast.LENGTH_SHORT).show();
                    return;
                }
                application = ((MyApplication) getApplicationContext());
                if (application.networkStatus) {
                    // The typed text is sent, not the parsed value: "05" goes out as "05".
                    machine_model(qty);
                } else {
                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts {"prod":"P001","json_type":"start","prod_qty":qty} to start_batching. A json_sts of
     * "1" closes the keypad and returns to StartBP; "0" shows the server's error_msg.
     */
    public void machine_model(String quantity) {
        String[] output = new String[3];
        output[0] = "https://tracking-api.example/RestServiceImpl.svc/start_batching";
        output[1] = "POST";
        // qty can only hold digits and at most one point, so inserting it unescaped keeps the JSON
        // valid; the product is always "P001".
        output[2] = "{\"prod\":\"P001\",\"json_type\":\"start\",\"prod_qty\":\"" + quantity + "\"}";

        new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    // A null reply and an empty reply both show the same message.
                    if (response == null || response.equals("")) {
                        Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.getString("json_sts").equals("1")) {
                        Toast.makeText(con, "Batching Started!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(con, object.optString("error_msg", "Not Started!"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(output);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
