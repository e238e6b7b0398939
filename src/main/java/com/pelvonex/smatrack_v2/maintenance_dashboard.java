/*
 * Hosts the maintenance alert tabs of one machine. onCreate copies the machine and theme extras
 * and colours the status bar, toolbar and bottom navigation for the OEM named in "whichTheme". It
 * then opens a generated_maint fragment for the first tab. Each bottom-navigation selection writes
 * the chosen alert type into this activity's own intent as "whichAlert" and replaces the container
 * with a fresh generated_maint. The tab's type therefore travels in the intent, not in fragment
 * arguments. Back closes the activity directly.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class maintenance_dashboard extends AppCompatActivity {
    Context con;

    BottomNavigationView bottomNavigation;

    String whichOEM = "", mach_model = "",mac="",prod="", mach_slno = "", whichApp = "", whichAlert = "";

    int titleColor;

    /**
     * Every branch, including the fallback for an unlisted item id, returns true so the tapped
     * item is shown as selected.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.nav_gen:

                    // The extra is written before the fragment is created, so the host intent
                    // already carries the new type when the fragment is attached.
                    getIntent().putExtra("whichAlert","generated");
                    openFragment(generated_maint.newInstance());

                    return true;


                case R.id.nav_upc:

                    getIntent().putExtra("whichAlert","upcoming");
                    openFragment(generated_maint.newInstance());

                    return true;

                case R.id.nav_per:

                    getIntent().putExtra("whichAlert","periodic");
                    openFragment(generated_maint.newInstance());

                    return true;

                case R.id.nav_com:

                    getIntent().putExtra("whichAlert","completed");
                    openFragment(generated_maint.newInstance());

                    return true;
            }
            // Item ids outside the four tabs fall back to the generated tab.
            getIntent().putExtra("whichAlert","generated");
            openFragment(generated_maint.newInstance());

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_dashboard);

        con = this;
        try {

            bottomNavigation = findViewById(R.id.bottom_navigation);

            mach_slno = getIntent().getStringExtra("sl_no");

            whichApp = getIntent().getStringExtra("whichApp");

            whichAlert = getIntent().getStringExtra("whichAlert");

            mach_model = getIntent().getStringExtra("mac_type");

            whichOEM = getIntent().getStringExtra("whichTheme");
            mac = getIntent().getStringExtra("mac");
            prod = getIntent().getStringExtra("prod");

            //Tool Bar
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

             /*to get alert titleColor based on Oem*/
            switch (whichOEM) {
                case "xcmg":

                    //To change the Status Bar Colors
                    ChangeColors(R.color.exc_graph_1);

                    titleColor = R.color.exc_graph_1;

                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    bottomNavigation.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;

                case "schwing":

                    //To change the Status Bar Colors
                    ChangeColors(R.color.ssipl);

                    titleColor = R.color.ssipl;

                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    bottomNavigation.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;

                case "others":

                    //To change the Status Bar Colors
                    ChangeColors(R.color.colorPrimary);

                    titleColor = R.color.colorPrimary;

                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;

            }

            // The first fragment below is opened directly rather than through a selection, so the
            // intent keeps whatever whichAlert it was launched with.
            bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

            openFragment(generated_maint.newInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Calls finish() rather than the default, so back leaves the dashboard at once instead of
        // popping each fragment that openFragment added to the back stack.
        finish();

    }

    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    // Every tab switch adds a back stack entry; these go away with the activity,
                    // since onBackPressed finishes it.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
    }

    //To change the Status Bar Colors
    public void ChangeColors(int colors) {
        // The translucent flag is cleared and system bar drawing enabled first, because
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent; colors is a colour resource id resolved here.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, colors));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
