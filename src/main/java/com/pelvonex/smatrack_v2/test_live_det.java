/*
 * Sets up a titled, coloured toolbar and status bar, then hosts the test fragment. The title comes
 * from the "check" extra and the subtitle from "sl_no". The colours come from the "app" value
 * saved in the "app_basics" preferences. The fragment is added only on first creation, and the
 * toolbar's up arrow goes back.
 */
package com.pelvonex.smatrack_v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * Hosts test_live_frag for one machine. The fragment reads its extras (sl_no, mac_type, mac, prod,
 * imei, inst, check, mc_sl, and v and h for check "1") from this activity's intent, and adds its
 * options menu to this activity's toolbar.
 */
public class test_live_det extends AppCompatActivity {
    Toolbar toolbar;
    String whichOEM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so it applies to every thread that has no
        // handler of its own, and it is set again on each creation.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.test_live_det);
        toolbar = findViewById(R.id.toolbar);

        // "1" is a machine under test, "2" a dispatched one.
        if ("2".equals(getIntent().getStringExtra("check"))) {
            toolbar.setTitle("Dispatch");
        } else {
            toolbar.setTitle("Testing");
        }
        toolbar.setSubtitle(getIntent().getStringExtra("sl_no"));
        setSupportActionBar(toolbar);
        try {
            // If no action bar was set, getSupportActionBar() returns null and the resulting
            // exception is caught, so the screen still opens and only a toast shows.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);
        // A missing "app" value reads as "na", which falls to the default branch and leaves the
        // theme's own colours.
        whichOEM = sp.getString("app", "na");
        switch (whichOEM) {
            case "others": {
                ChangeColors(R.color.colorPrimary);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;
            }
            case "xcmg": {
                ChangeColors(R.color.exc_graph_1);
                toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                break;
            }
            case "schwing": {
                ChangeColors(R.color.ssipl);
                toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                break;
            }
            default: {
                break;
            }
        }

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // replace, not add, so the container never holds more than the one fragment this
            // transaction puts there.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new test_live_frag())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow behaves exactly like the back key; every other item goes to the superclass
        // and the fragment.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Takes a colour resource id. Clearing the translucent-status flag and asking to draw system
     * bar backgrounds is what lets setStatusBarColor take effect.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(test_live_det.this, color));
    }
}
