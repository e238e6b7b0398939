/*
 * Shows notifications already stored on the device rather than fetched from a server. onCreate
 * loads the list from database.getNotifyList() and binds it through an inner notifyAdapter that
 * shows only each message. It applies the same OEM-based status bar and toolbar colors from the
 * "app_basics" preferences and installs the toolbar as the action bar without an up arrow.
 * closeScreen, wired in onResume, leaves the screen through onBackPressed.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class notification_view extends AppCompatActivity {
    notifyAdapter adapter;
    ListView listView;
    TextView closeScreen;
    CoordinatorLayout coordinatorLayout;
    int titleColor;
    /**
     * Starts empty and is replaced by the database list in onCreate, so the adapter always wraps
     * the loaded list.
     */
    List<notify> notifi_list = new ArrayList<>();
    String whichOEM="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set outside the try, so a missing layout resource is not caught here.
        setContentView(R.layout.notification_view);

        try {
            listView = (ListView) findViewById(R.id.list);
            SharedPreferences sharedPreferences = getSharedPreferences("app_basics", MODE_PRIVATE);

            /*
            * all present notifications will coming from database
            * */

            database db = new database(notification_view.this);
            // The list is read once per onCreate; entries stored later are not shown until the
            // activity is created again.
            notifi_list = db.getNotifyList();

            adapter = new notifyAdapter(notification_view.this, R.layout.common_notify_activity, notifi_list);
            listView.setAdapter(adapter);


            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLay);

            whichOEM = sharedPreferences.getString("app","na");

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            closeScreen = (TextView) toolbar.findViewById(R.id.closeScreen);
            // An unmatched key such as the "na" default leaves the theme colors and titleColor 0.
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
            // Set without setDisplayHomeAsUpEnabled, so closeScreen is the only on-screen way out
            // besides back.
            setSupportActionBar(toolbar);
        }catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // super.onResume() sits inside the try, so an exception while wiring closeScreen shows
            // the "Error!" toast instead of failing.
            super.onResume();
            closeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }catch (Exception e)
        {
            Toast.makeText(notification_view.this, "Error!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }




    /**
     * Clearing the translucent flag and adding the system-bar-background flag lets the status bar
     * take the resolved color resource.
     */
    public void ChangeColors(int color)
    {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(notification_view.this,color));
    }

    /**
     * Shows only each notify message in the common_notify_activity rows; the time field is not
     * bound.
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
            private TextView msg;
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
                // Inflates a row only when nothing is recycled, caching its alert TextView in the
                // tag for reuse.
                convertView = notification_view.this.getLayoutInflater().inflate(resource, parent, false);
                holder = new ViewHolder();

                holder.msg = (TextView) convertView.findViewById(R.id.alert);
                convertView.setTag(holder);
            } else {
                stat = false;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.msg.setText(macList.get(position).getMsg());


            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

    }

}
