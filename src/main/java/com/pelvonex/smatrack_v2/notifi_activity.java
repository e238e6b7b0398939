/*
 * Shows the alert list for one machine, fetched from a server. onCreate reads the OEM key from the
 * "app_basics" preferences and uses it to tint the status bar and toolbar. It then reads the
 * intent extras, sets up the toolbar, builds the progress dialog, and calls machine_model(1) when
 * the application's network flag is set. The request callback dismisses that dialog and parses the
 * JSON reply. It fills sl_no and type when both came in empty, and turns each "data" entry into a
 * notify shown through the inner notifyAdapter. The refresh menu item reruns the same request.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class notifi_activity extends AppCompatActivity {
    notifyAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    ListView listView;
    TextView closeScreen,title;
    /**
     * Extras default to "" here but are overwritten in onCreate by getStringExtra; the later
     * equals calls assume those extras were sent.
     */
    String mac="",prod="",sl_no="",type="",exitString="",whichOEM="";
    ProgressDialog pd;
    /**
     * Holds a color resource id, not a resolved color; it stays 0 when whichOEM matches no case.
     */
    int titleColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.notification_view);
            listView = (ListView) findViewById(R.id.list);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLay);

            SharedPreferences sharedPreferences = getSharedPreferences("app_basics", MODE_PRIVATE);
            whichOEM = sharedPreferences.getString("app","na");


            toolbar = (Toolbar) findViewById(R.id.toolbar);
            closeScreen = (TextView) toolbar.findViewById(R.id.closeScreen);
            title = (TextView) toolbar.findViewById(R.id.title);

            // Any other value, such as the "na" default, matches no case and leaves the theme's
            // own status bar and toolbar colors.
            switch (whichOEM) {
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor=R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                case "schwing":
                    titleColor=R.color.ssipl;
                    ChangeColors(R.color.ssipl);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor=R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            mac = getIntent().getStringExtra("mac");
            prod = getIntent().getStringExtra("prod");
            sl_no = getIntent().getStringExtra("sl_no");
            type = getIntent().getStringExtra("type");
            exitString = getIntent().getStringExtra("exitString");

            // Either value empty keeps the plain toolbar with closeScreen visible. Otherwise the
            // title shows the type and an up arrow replaces closeScreen. For example, sl_no="" and
            // type="Engine" takes this first branch.
            if(sl_no.equals("") || type.equals("")) {
                setSupportActionBar(toolbar);
            }else {
                closeScreen.setVisibility(View.GONE);
                title.setText("Alerts  - "+type);
                setSupportActionBar(toolbar);
                try {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                } catch (Exception d) {
                    Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
                    d.printStackTrace();
                }
            }

            // The dialog is built before any request because both callbacks in machine_model call
            // pd.dismiss(). It is not cancelable, so only a response or an exception closes it.
            pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.ss_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);


            // networkStatus is a flag kept on the application object; when it is false no request
            // is made and the list stays empty.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                pd.show();
                machine_model(1);
            } else {
                Toast.makeText(notifi_activity.this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

        }catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The listener is set again on every resume and replaces the previous one. If onCreate
            // stopped before closeScreen was found, the resulting exception is caught below.
            closeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only nos == 1 has a handler; any other value sends the request and ignores the reply.
     */
    public void machine_model(final int nos) {
        new Asynch_GET(notifi_activity.this, new AsynchCallback() {
            @Override
            public void responsecall(String json) {
                try {
                    if (nos == 1) {
                        try {
                            List<notify> notify_list = new ArrayList<>();
                            // The dialog is dismissed before parsing, so it closes whether the
                            // reply is null, an error or a list.
                            pd.dismiss();
                            if (json == null) {
                                Toast.makeText(notifi_activity.this, "Error!", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject json_result = new JSONObject(json);
                                // json_sts "1" means success; any other value shows the server's
                                // error_msg instead.
                                if (json_result.getString("json_sts").equals("1")) {

                                    // Both values must be empty here, unlike the either-empty test
                                    // in onCreate. With sl_no="" and type="Engine" the server's
                                    // values are not used and the title keeps its text.
                                    if(sl_no.equals("") && type.equals("")) {
                                        sl_no = json_result.getString("sl");
                                        type = json_result.getString("type");
                                        title.setText("Alerts  - "+type);
                                    }

                                    JSONArray jsonArray = json_result.getJSONArray("data");
                                    if (jsonArray.length()>0) {
                                        for (int i=0;i<jsonArray.length();i++){
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            notify data = new notify();

                                            // Each entry needs Msg and Time; a missing key throws
                                            // and is caught below, leaving the list unchanged. For
                                            // example, {"Msg":"Low oil","Time":"12:05"} becomes
                                            // "Alert : Low oil" and "Date : 12:05".
                                            data.msg = "Alert : "+jsonObject.getString("Msg");
                                            data.time = "Date : "+jsonObject.getString("Time");

                                            notify_list.add(data);

                                        }

                                        // A new adapter replaces the old one on each successful
                                        // non-empty reply. An empty reply leaves the previous
                                        // adapter in place.
                                        adapter = new notifyAdapter(notifi_activity.this, R.layout.notifi_activity, notify_list);
                                        listView.setAdapter(adapter);
                                    }else {
                                        // An indefinite snackbar stays until its DISMISS action is
                                        // tapped; the empty listener is enough, because tapping
                                        // the action closes the snackbar.
                                        Snackbar.make(coordinatorLayout, "No Notifications!", Snackbar.LENGTH_INDEFINITE)
                                                .setAction("DISMISS", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                }).show();
                                    }

                                } else {
                                    Toast.makeText(notifi_activity.this, json_result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception d)
                {
                    d.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Covers failures reported by Asynch_GET itself, where no JSON reaches
                // responsecall.
                pd.dismiss();
                Toast.makeText(notifi_activity.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false
        ).execute("https://tracking-api.example/RestServiceImpl.svc/"+prod+"_notify", "POST", exitString
        );
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow, shown only when both sl_no and type were passed, behaves like the back
        // button.
        onBackPressed();
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared main menu is reused, so the report and site items are hidden here and the
        // others are left as they are, including the refresh item handled below.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem menuItem = menu.findItem(R.id.downloadReport);
        menuItem.setVisible(false);

        MenuItem site = menu.findItem(R.id.get_site);
        site.setVisible(false);

        return true;
    }

    public void ChangeColors(int color)
    {
        // Clearing the translucent flag and adding the system-bar-background flag lets
        // setStatusBarColor take effect. The argument is a color resource id resolved through
        // ContextCompat.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(notifi_activity.this,color));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // The refresh path reuses machine_model but does not show pd first, so no spinner
            // appears during a refresh.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(notifi_activity.this, "Check Network!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds notify items to rows holding an alert text and a date text. It keeps its own reference
     * to the list, and getCount reads its size from that list.
     */
    public class notifyAdapter extends ArrayAdapter implements Filterable {
        private LayoutInflater inflater;
        private final List<notify> macList;
        private int resource;
        private boolean stat = false;


        public notifyAdapter(Context context, int resource, List<notify> macList) {
            super(context, resource, macList);
            this.macList = macList;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /*
        view holder class
     */
        class ViewHolder {
            private TextView msg,time;
        }


        @Override
        public int getCount() {
            return macList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //noinspection UnusedAssignment
            ViewHolder holder = null;
            if (convertView == null) {
                stat = true;
                // A new row is inflated only when no recycled view is offered; its two TextViews
                // are cached in a ViewHolder stored as the view's tag.
                convertView = notifi_activity.this.getLayoutInflater().inflate(resource, parent, false);
                holder = new ViewHolder();

                holder.msg = (TextView) convertView.findViewById(R.id.alert);
                holder.time = (TextView) convertView.findViewById(R.id.dateVal);
                convertView.setTag(holder);
            } else {
                stat = false;
                // A recycled row reuses its cached ViewHolder, so findViewById runs once per
                // inflated row.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.time.setText(macList.get(position).getTime());
            holder.msg.setText(macList.get(position).getMsg());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

    }
}
