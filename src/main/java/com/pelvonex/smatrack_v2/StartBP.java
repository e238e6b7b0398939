/*
 * Shows the current batching status for one product and refreshes it from a remote start_batching
 * service. machine_model builds a POST request and hands it to Asynch_GET. Its callback parses the
 * reply into the recipe, quantity and batch counters, the status line and the alarm list that
 * CustomAdapter draws. The start, start_flag and start_ready strings from that reply are shared
 * with the click handler and the blink loop, which read them to pick text colours. A 500 ms blink
 * loop runs until onDestroy, while a much slower refresh Runnable is posted in onResume and
 * removed in onPause. The Bluetooth helpers pair with pairedDevice and connect to it once the
 * enable-Bluetooth request returns OK or location permission is already held.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartBP extends AppCompatActivity {
    String machineid, machinetyp;
    String deviceAddress;

    /**
     * Request code for the enable-Bluetooth screen; onActivityResult matches on this value.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice pairedDevice;
    /**
     * Request code sent with the fine-location permission request in checkLocationPermission.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 123;

    ListView listView;
    RelativeLayout relativeLayout;
    ListView list;
    ImageView blinkview;
    /**
     * Standard Serial Port Profile UUID, used to open an RFCOMM socket to the paired device.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    Context con;

    Toolbar toolbar;
    String pdt = "";
    String mac = "";
    String exitString = "";

    TextView blinkingTextView;
    TextView recipe_id;
    TextView prod_qty_id;
    TextView tot_batch_id;
    TextView remaining_id;
    /**
     * Label whose colour signals state: olive while batching is in progress or after the panel is
     * tapped in a matching state, white when the last refresh found no batch running.
     */
    TextView auto_start;
    String st;
    String et;
    TextView index;

    MyApplication application;

    List<BatchJSON> batchinfo = new ArrayList<BatchJSON>();

    public static class BatchJSON {
        String batch_no;
        String batch_date;
    }

    View view_id;
    /**
     * Status flags copied as "0"/"1" strings from each refresh reply. They stay empty until the
     * first successful refresh, so neither the click handler nor the blink loop matches any of its
     * cases before then.
     */
    String start = "";
    String start_flag = "";
    String start_ready = "";

    int clickCount = 0;

    /**
     * Row model for the alarm list; the refresh callback fills only desc and time, so the other
     * fields keep their empty defaults.
     */
    class display_items2 {
        public String title = "";
        public String display_value = "";
        public String ID = "";
        public String allow_click = "";
        public String desc = "";
        public String time = "";
        public String trk = "";

        public String getDisplay_value() {
            return display_value;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getID() {
            return ID;
        }

        public String getAllow_click() {
            return allow_click;
        }

        public String getTrk() {
            return trk;
        }
    }

    boolean stat = false;

    /**
     * mHandler runs the periodic refresh held in mRunnable, handler runs the blink loop, and
     * isVisible holds which half of the blink cycle comes next.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private Handler handler;
    private boolean isVisible = true;

    private Handler handler2 = new Handler();
    private Runnable hideImageRunnable = new Runnable() {
        @Override
        public void run() {
            blinkview.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_batching);
        // Any failure while wiring the views is only logged, so the screen stays open even if it
        // is only partly set up.
        try {
            con = this;

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Start Batching");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            // getSupportActionBar can return null; the catch turns that into a toast instead of
            // aborting the rest of setup.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {

                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            blinkingTextView = findViewById(R.id.alarm_id);
            listView = findViewById(R.id.listview_id);
            recipe_id = findViewById(R.id.recipe_id);
            prod_qty_id = findViewById(R.id.prod_qty_id);
            tot_batch_id = findViewById(R.id.tot_batch_id);
            remaining_id = findViewById(R.id.remaining_id);
            relativeLayout = findViewById(R.id.click_layout);
            auto_start = findViewById(R.id.auto_start);
            blinkview = findViewById(R.id.blinkid);
            index = findViewById(R.id.index);
            view_id = findViewById(R.id.view_id);
            // The handler must exist before startBlinking runs, because startBlinking posts to it
            // straight away.
            handler = new Handler();
            startBlinking();

            application = ((MyApplication) getApplicationContext());
            // One refresh on creation. networkStatus is read from the application object, so an
            // offline start shows only a toast and the fields stay empty until a later refresh.
            if (application.networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

            // Defined here but first posted in onResume. Each run refreshes and then re-posts
            // itself 1,000,000 ms (about 16.7 minutes) later, so the chain continues until onPause
            // removes it.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (application.networkStatus) {
                        machine_model(1);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                    mHandler.postDelayed(this, 1000000);
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                startBluetoothProcess();
            } else {
                Toast.makeText(this, "Bluetooth is required for this app", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Opens an RFCOMM socket to pairedDevice and connects it. connect() blocks the calling thread
     * until it succeeds or throws an IOException, which is reported as a toast. Without
     * BLUETOOTH_CONNECT the method returns silently. The socket is held only in a local variable.
     */
    private void establishBluetoothConnection() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            BluetoothSocket socket = pairedDevice.createRfcommSocketToServiceRecord(MY_UUID);
            socket.connect();
            Toast.makeText(this, "Bluetooth connection established", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to establish Bluetooth connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts bonding with pairedDevice and connects straight away when createBond reports that
     * bonding has begun. createBond returns false on an immediate error, which gives the failure
     * toast. Without BLUETOOTH_CONNECT the method returns without any message.
     */
    private void startBluetoothProcess() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (pairedDevice.createBond()) {
                Toast.makeText(this, "Device pairing initiated", Toast.LENGTH_SHORT).show();
                establishBluetoothConnection();
            } else {
                Toast.makeText(this, "Device pairing failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine location first; only when that is already granted does it go straight on to
     * the Bluetooth process.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Location permission not granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            // Location permission already granted, continue with your process
            startBluetoothProcess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With this long delay, the first automatic refresh after a resume comes 1,000,000 ms
            // later; the immediate refresh happens only in onCreate. onPause removes the pending
            // run, so each pause and resume restarts the wait.
            mHandler.postDelayed(mRunnable, 1000000);

            // The listener is set again on every resume and replaces the previous one. Every tap
            // opens Keypad_Screen, and the flag pair then decides the colour. A (start,
            // start_flag) pair of ("1","0"), ("0","0") or ("0","1") turns auto_start olive. A pair
            // of ("1","1"), or the empty values before the first refresh, leaves it unchanged.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(StartBP.this, Keypad_Screen.class);
                    startActivity(i);
                    if (start.equals("1") && start_flag.equals("0")) {
                        auto_start.setTextColor(getResources().getColor(R.color.olive));

                    } else {

                        if (start.equals("0") && start_flag.equals("0")) {
                            auto_start.setTextColor(getResources().getColor(R.color.olive));
                            // In the idle ("0","0") case it only warns when offline; when online,
                            // nothing is sent from here.
                            application = ((MyApplication) getApplicationContext());
                            if (application.networkStatus) {
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (start.equals("0") && start_flag.equals("1")) {
                                auto_start.setTextColor(getResources().getColor(R.color.olive));
                            }
                        }
                    }
                }
            });

            // Shows blinkview while the finger is down and hides it on release. Returning false
            // leaves the event unconsumed, so the click listener above still fires.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            blinkview.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            blinkview.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //stop handler when activity not visible
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removing every callback with a null token ends the blink loop, which would otherwise
        // keep re-posting itself every 500 ms.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each tick flips isVisible, so a full black-then-red cycle of the alarm text takes 1000 ms.
     * When start_flag is "1", prod_qty_id alternates between black and green in step with it. When
     * start_flag is anything else, prod_qty_id is set to black on the red half and then stays
     * black.
     */
    private void startBlinking() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Alternate the text colours on each tick
                if (isVisible) {
                    blinkingTextView.setTextColor(Color.BLACK);
                    if (start_flag.equals("1")) {
                        prod_qty_id.setTextColor(Color.BLACK);
                    }
                } else {
                    blinkingTextView.setTextColor(Color.RED);
                    if (start_flag.equals("1")) {
                        prod_qty_id.setTextColor(Color.rgb(83, 198, 55));
                    } else {
                        prod_qty_id.setTextColor(Color.BLACK);
                    }
                }
                isVisible = !isVisible;

                // Repeat the blinking after 500 milliseconds
                handler.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * nos picks the request: 1 refreshes the status, 2 starts a batch and 3 resets the batch. All
     * three POST to the same endpoint with the same fixed product code and differ only in
     * json_type. output holds the URL, the method and the JSON body, in that order, for
     * Asynch_GET.
     */
    public void machine_model(int nos) {

        String[] output = new String[3];

        if (nos == 1) {
            output[0] = "https://tracking-api.example/RestServiceImpl.svc/start_batching";
            output[1] = "POST";
            output[2] = "{\"prod\":\"P001\",\"json_type\":\"refresh\"}";
        } else if (nos == 2) {
            output[0] = "https://tracking-api.example/RestServiceImpl.svc/start_batching";
            output[1] = "POST";
            output[2] = "{\"prod\":\"P001\",\"json_type\":\"start\"}";
        } else if (nos == 3) {
            output[0] = "https://tracking-api.example/RestServiceImpl.svc/start_batching";
            output[1] = "POST";
            output[2] = "{\"prod\":\"P001\",\"json_type\":\"reset batch\"}";
        }

        // The callback branches on the same nos it was created with, so each request's reply is
        // handled by the branch for that request.
        AsynchCallback callback = new AsynchCallback() {
            @Override
            public void responsecall(String aVoid) {
                try {
                    if (nos == 1) {
                        // A null reply means the request produced nothing and gives a toast, while
                        // an empty string is silently ignored.
                        if (aVoid == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!aVoid.equals("")) {
                                // The reply is parsed only when it contains "[", which the
                                // expected object does because of its data array; anything else
                                // shows No Data. A parse error or missing key jumps to the catch
                                // below, and any fields already updated keep their new values.
                                if (aVoid.contains("[")) {
                                    JSONObject object = new JSONObject(aVoid);

                                    String recipe = object.getString("recipe");
                                    String totbatch = object.getString("tot_batch");
                                    String prodqty = object.getString("prod_qty");
                                    String remaining = object.getString("remaining");
                                    start = object.getString("start");
                                    start_flag = object.getString("start_flag");
                                    start_ready = object.getString("start_ready");

                                    // In-progress takes priority over readiness. For example,
                                    // start "0", start_flag "1" and start_ready "1" still show
                                    // Batching In Progress!.
                                    if (start.equals("1") || start_flag.equals("1")) {
                                        index.setText("Batching In Progress!");
                                        auto_start.setTextColor(getResources().getColor(R.color.olive));
                                    } else {

                                        if (start_ready.equals("1")) {
                                            index.setText("Ready to Batch!");
                                            auto_start.setTextColor(getResources().getColor(R.color.white));
                                        } else {
                                            index.setText("System Not Ready!");
                                            auto_start.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }

                                    // The device's Wi-Fi IPv4 address goes on a line under the
                                    // status text set just above.
                                    WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    String ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                                    index.setText(index.getText() + "\n" + ipAddress);

                                    // When no batches remain, a reset-batch request (nos 3) is
                                    // sent at once, while the rest of this reply is still
                                    // displayed. The reply to that reset is only checked for null.
                                    if (remaining.equals("0")) {
                                        application = ((MyApplication) getApplicationContext());
                                        if (application.networkStatus) {
                                            machine_model(3);
                                        } else {
                                            Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    recipe_id.setText(recipe);
                                    prod_qty_id.setText(prodqty + " Cu.m");
                                    tot_batch_id.setText(totbatch);
                                    remaining_id.setText(remaining);

                                    // A new adapter is built on each refresh and replaces the
                                    // whole list; an empty data array clears the list.
                                    List<display_items2> items = new ArrayList<>();
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject obj1 = jsonArray.getJSONObject(j);
                                        display_items2 item = new display_items2();
                                        item.desc = obj1.getString("desc");
                                        item.time = obj1.getString("timing");
                                        items.add(item);
                                    }
                                    CustomAdapter adapter = new CustomAdapter(con, items);
                                    listView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(con, "No Data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (nos == 2) {
                        // Start and reset replies are only checked: null gives a toast, and any
                        // other content is ignored.
                        if (aVoid == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!aVoid.equals("")) {

                            }
                        }
                    } else if (nos == 3) {
                        if (aVoid == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!aVoid.equals("")) {

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        };

        new Asynch_GET(this, callback, false).execute(output);
    }

    /**
     * Binds each alarm's desc and time into an alarm_list row. Recycled rows are reused through a
     * ViewHolder stored as the view's tag, so findViewById runs only when a row is first inflated.
     * Resource id 0 is passed to super because getView inflates the rows itself.
     */
    public class CustomAdapter extends ArrayAdapter<display_items2> {

        private LayoutInflater inflater;

        public CustomAdapter(Context context, List<display_items2> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.alarm_list,
                        parent, false);
                holder = new ViewHolder();
                holder.textViewDescription = convertView.findViewById(R.id.title_val);
                holder.textViewTime = convertView.findViewById(R.id.displayVal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            display_items2 item = getItem(position);
            if (item != null) {
                holder.textViewDescription.setText(item.desc);
                holder.textViewTime.setText(item.time);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textViewDescription;
            TextView textViewTime;
        }
    }

    /**
     * Colours the status bar with the colour resource colorid. The translucent flag has to be
     * cleared and the system-bar-backgrounds flag set, or setStatusBarColor has no visible effect.
     */
    public void ChangeColors(int colorid) {
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, colorid));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
