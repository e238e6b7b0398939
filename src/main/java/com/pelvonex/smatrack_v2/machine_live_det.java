/*
 * Hosts a tabbed machine-details screen. The "perf" intent extra decides which tabs are added, and
 * the "app" preference picks the status bar, toolbar and tab colours. A pageAdapter built from the
 * tab count and that extra supplies the pages. Tab selection and pager swipes are linked both
 * ways.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class machine_live_det extends AppCompatActivity {
    String whichOEM="";
    String performance_enabled="0";
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_live_det);
        try {
            SharedPreferences sh = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                // whichOEM falls back to "na", which matches no case in the switch below, so the
                // theme's default colours stay.
                whichOEM = sh.getString("app", "na");
            String value = sh.getString("Key", "na;na");

            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Machine Details");
            setSupportActionBar(toolbar);

            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // "0" gives one Live tab, "1" gives Live and Pumping, and "2" gives Dashboard and
            // Live. Any other value adds no tabs, and a missing extra makes equals throw, which
            // the inner catch logs, also leaving no tabs.
            performance_enabled = getIntent().getStringExtra("perf");
            try {
                if (performance_enabled.equals("0")) {
                    tabLayout.addTab(tabLayout.newTab().setText("Live"));
                } else if (performance_enabled.equals("1")) {
                    tabLayout.addTab(tabLayout.newTab().setText("Live"));
                    tabLayout.addTab(tabLayout.newTab().setText("Pumping"));
                }else if (performance_enabled.equals("2")) {
                    tabLayout.addTab(tabLayout.newTab().setText("Dashboard"));
                    tabLayout.addTab(tabLayout.newTab().setText("Live"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            switch (whichOEM) {
                case "xcmg" :
                    ChangeColors(R.color.exc_graph_1);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                case "schwing" :
                    ChangeColors(R.color.ssipl);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "others" :
                    ChangeColors(R.color.colorPrimary);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            // Built after the tabs are added because it takes the current tab count, which is 0 in
            // the no-tab cases above.
            final pageAdapter adapter = new pageAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount(), performance_enabled);
            viewPager.setAdapter(adapter);
            // Swipes select the matching tab, and the listener below moves the pager when a tab is
            // tapped, so both stay on the same position.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }



    // change the status bar color
    public void ChangeColors(int color) {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
