/*
 * Shows a machine's live fuel state and builds fuel reports for a chosen period. onCreate reads
 * the machine identifiers from the launching Intent and themes the window and toolbar from a
 * stored OEM key. It then calls machine_model(1), whose reply fills the wave gauge and the rate
 * and refill texts. onResume links the dashboard tiles to three detail screens and links the save
 * button to a permission check and screenShot. The toolbar's reports item opens subDialog; its
 * submit button builds a request body into outward_string and calls machine_model(2), whose raw
 * reply in finalJson feeds AllReports for download or share.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONObject;

/**
 * Most state lives in fields so the anonymous listeners and the request callback can read and
 * update it after onCreate and subDialog have returned.
 */
public class fuel_dashboard extends AppCompatActivity {

    WaveLoadingView waveLoadingView;
    /**
     * Text values copied from the first element of the live reply's data array. fuel_percent must
     * parse as a float; if it does not, the catch skips every gauge update that follows the parse.
     */
    String fuel_percent="",fuel_ltrs="";
    String consumption_rate="",refill_time="",mach_type="",mac_sl="";
    String ststus="";
    String consumption_rate_day="";
    /**
     * Non-cancelable spinner shown at the start of onCreate. It is dismissed by the no-network
     * branch, by responsecall or by exceptioncall.
     */
    ProgressDialog pd;
    /**
     * Raw body of the last report reply. It is cleared before each report request and handed as it
     * is to AllReports by the download and share buttons.
     */
    String finalJson="";
    MaterialTextView conrate,conrate_day,refil,machid,machtp,percent;
    Context con;
    String app_mode="";
    /**
     * Request code sent with every storage permission request made by requestStoragePermission.
     */
    static final private int PERMISSION_STORAGE = 0;
    ImageButton save_chart;
    LinearLayout cons_rate_lay,cons_rate_lay_day,refil_lay,fuel_percent_lay;
    TextView dateValTitle;
    MaterialCardView modeCard,chartCard;
    private AlertDialog dialog;
    /**
     * Assigned only in subDialog, and made visible by machine_model(2)'s reply, so a report
     * request needs a report dialog to have been built first. Every change of period or date hides
     * it again until the next reply arrives.
     */
    LinearLayout viewLayout;
    public AllReports allReports;
    String whichOEM="";
    /**
     * Holds a color resource id, not a color value. It is set in onCreate and resolved with
     * getColor each time subDialog tints a view.
     */
    int titleColor=0;
    /**
     * Report period as yyyy-MM-dd text, set by submit and reused by download and share. The yearly
     * choice sets only start_date, so end_date keeps whatever an earlier choice left in it.
     */
    String start_date="",end_date="";
    /**
     * outward_string is the report request body built by submit and read by machine_model(2).
     * jsonTag picks day-by-day or month-by-month data.
     */
    String outward_string="",jsonTag="";
    String prod="",mac="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_dashboard);
        try {

            con=this;
            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog goes up before the rest of setup, so the screen stays blocked until the
            // live request finishes or is skipped.
            pd.show();
            // These four extras are forwarded unchanged to each detail screen. prod also names the
            // endpoint, and prod and mac go into every request body.
            mac_sl=getIntent().getStringExtra("sl_no");
            mach_type=getIntent().getStringExtra("mac_type");
            prod=getIntent().getStringExtra("prod_code");
            mac=getIntent().getStringExtra("which_machine");
            Toolbar toolbar=findViewById(R.id.toolbar);
            toolbar.setTitle("Fuel Dashboard");
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }catch (Exception e){
                Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // The same preferences file supplies the OEM key here and app_mode below. A missing
            // OEM key reads as "na", which ends up in the default branch.
            SharedPreferences sharedPreferences=getSharedPreferences("app_basics",MODE_PRIVATE);
            whichOEM=sharedPreferences.getString("app","na");
            //Set theme colors
            switch(whichOEM){
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    titleColor=R.color.ssipl;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor=R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                // default sits just before the "others" case with no break, so any unrecognised
                // key, including "na", falls through to colorPrimary.
                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor=R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            machtp=(MaterialTextView)findViewById(R.id.machtp);
            machid=(MaterialTextView)findViewById(R.id.machid);
            conrate=(MaterialTextView)findViewById(R.id.conrate);
            conrate_day=(MaterialTextView)findViewById(R.id.conrate_day);
            refil=(MaterialTextView)findViewById(R.id.refil);
            waveLoadingView = (WaveLoadingView)findViewById(R.id.waveLoadingView);
            dateValTitle=(TextView)findViewById(R.id.dateValTitle);
            save_chart=(ImageButton)findViewById(R.id.save_chart);
            cons_rate_lay=(LinearLayout)findViewById(R.id.cons_rate_lay);
            cons_rate_lay_day=(LinearLayout)findViewById(R.id.cons_rate_lay_day);
            refil_lay=(LinearLayout)findViewById(R.id.refil_lay);
            chartCard=(MaterialCardView) findViewById(R.id.chartCard);
            modeCard=(MaterialCardView) findViewById(R.id.modeCard);
            fuel_percent_lay=(LinearLayout)findViewById(R.id.fuel_percent_lay);
            percent=(MaterialTextView)findViewById(R.id.percent);
            // app_mode later picks the light or dark month picker in subDialog; it reads "0" when
            // unset.
            SharedPreferences pref= getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            app_mode=pref.getString("app_mode","0");

            // Today's date is shown as yyyy-MM-dd and later becomes part of the saved chart's file
            // name.
            CharSequence s  = android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            dateValTitle.setText(s);
            machid.setText(mac_sl);
            machtp.setText(mach_type);
            waveLoadingView.setWaveColor(Color.rgb(104, 245, 61));
            waveLoadingView.setWaveColor(Color.rgb(240, 199, 45));
            // Without network the progress dialog shown above is dismissed here, because it is
            // non-cancelable and no reply handler will close it.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);
            }else {
                pd.dismiss();
                Toast.makeText(fuel_dashboard.this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Tints the status bar with the given color resource. The translucent flag is cleared and the
     * system-bar-background flag is added first, because setStatusBarColor takes effect only when
     * the window draws its own system bar background.
     */
    public void ChangeColors(int colorId){
        //-----------------For Status bar color-------------------------------------------------//
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this,colorId));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume. Each setOnClickListener call replaces the view's
        // previous listener, so repeated resumes still leave one handler per view.
        try {
            
            // This listener and the refill and trend listeners below each open a detail screen.
            // Each passes the same four identifiers plus a whichGraph value naming the chart to
            // show.
            cons_rate_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fuel_dashboard.this, fuel_dashboard_p2_cons.class);
                    intent.putExtra("sl_no", mac_sl);
                    intent.putExtra("mac_type", mach_type);
                    intent.putExtra("whichGraph", "cons");
                    intent.putExtra("prod", prod);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                }
            });
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writing into the public Downloads folder needs WRITE_EXTERNAL_STORAGE.
                    // screenShot runs only in the granted branch; otherwise the request flow
                    // starts.
                    int permission = ContextCompat.checkSelfPermission(fuel_dashboard.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // We have permission to save the image
                        screenShot();
                    } else {
                        // We do not have the permission..
                        requestStoragePermission(waveLoadingView);
                    }

                }
            });
            //refill report
            refil_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fuel_dashboard.this, fuel_dashboard_p2_refil.class);
                    intent.putExtra("sl_no", mac_sl);
                    intent.putExtra("mac_type", mach_type);
                    intent.putExtra("whichGraph", "cons_refil");
                    intent.putExtra("prod", prod);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                }
            });
            //Trend Report
            fuel_percent_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fuel_dashboard.this, fuel_theft_chart.class);
                    intent.putExtra("sl_no", mac_sl);
                    intent.putExtra("mac_type", mach_type);
                    intent.putExtra("whichGraph", "Fuel Trend");
                    intent.putExtra("prod", prod);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for write access in one of two ways. When the platform says a rationale should be
     * shown, an indefinite Snackbar anchored to the given view explains why and requests only once
     * OK is tapped. Otherwise a toast appears and the request is made at once. con is this
     * activity, so the casts hold.
     */
    protected void requestStoragePermission(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(view, "Write permission is required to save image to gallery",
                    Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            ActivityCompat.requestPermissions((Activity) con,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_STORAGE);
                        }
                    }).show();

        } else {
            Toast.makeText(con,
                    "Permission Required!", Toast.LENGTH_SHORT)
                    .show();
            // Request the permission.
            ActivityCompat.requestPermissions((Activity) con,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);
        }
    }
    /**
     * Saves an image of the dashboard. chartCard is drawn into a bitmap, getBitmapFromView stacks
     * modeCard under it, and the result is written to Downloads under a per-machine, per-day name.
     * Any failure, including a rethrown write error, lands in the outer catch, which restores the
     * save button and shows an error toast.
     */
    public  void screenShot(){
        try {
            getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
            save_chart.setVisibility(View.GONE);
            // Sized from chartCard's current layout; an unlaid card gives a zero size, which makes
            // createBitmap throw into the outer catch. The background, or white when there is
            // none, is drawn first so the card draws over an opaque base.
            Bitmap b=Bitmap.createBitmap(chartCard.getWidth(),
                    chartCard.getHeight(), Bitmap.Config.ARGB_8888);
            try{
                Canvas c = new Canvas(b);
                Drawable bgDrawable =chartCard.getBackground();
                if (bgDrawable!=null) {
                    bgDrawable.draw(c);
                }else{
                    c.drawColor(Color.WHITE);
                }
                chartCard.draw(c);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Arguments go as height then width, matching getBitmapFromView's parameter order. The
            // result takes modeCard's width, so the chart part is cropped or padded to that width.
            Bitmap logo1 =getBitmapFromView(modeCard,modeCard.getHeight(),modeCard.getWidth(),b);


            // Public Downloads folder plus a fixed sub-path. mkdirs creates any missing parent
            // folders; its result is not checked, so a failure surfaces when the stream opens.
            File directory = new File((Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)+"/AcmeCo/Charts"));
            if (!directory.exists())
            {
                directory.mkdirs();
            }

            // Example: serial S1 and type T give S1_T_ followed by the header date and
            // _FuelDashboard.png. An existing file with that name is deleted first, so a second
            // save on the same day replaces the first.
            File f = new File(directory, mac_sl+"_"+mach_type+"_"+dateValTitle.getText().toString()+"_FuelDashboard.png");
            if(f.exists()){
                f.delete();
            }
            try
            {
                FileOutputStream fos=new FileOutputStream(f);


                // The image is compressed at quality 100. flush and close run only on success,
                // because an exception jumps to the catches, which rethrow it.
                logo1.compress(Bitmap.CompressFormat.JPEG,100,fos);
                fos.flush();
                fos.close();
            }
            catch (FileNotFoundException e)
            {

                e.printStackTrace();
                throw e;
            }
            catch (Exception e1)
            {

                e1.printStackTrace();
                throw e1;
            }
            // The success toast is shown only when writing succeeds; write exceptions are passed
            // on to the outer catch.
            Toast toast=Toast.makeText(this,
                    "Report Saved Successfully!", Toast.LENGTH_SHORT);
            toast.show();
            save_chart.setVisibility(View.VISIBLE);
        }catch (Exception e){
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(fuel_dashboard.this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Renders view into its own width by height bitmap, then builds a canvas as wide as the view
     * and as tall as bgBitmap plus the view plus 10 pixels. bgBitmap goes at the top, a 10-pixel
     * divider is drawn along its bottom edge, and the view's bitmap goes directly below. Example:
     * a chart 600 high and a mode card 200 high give an 810-pixel result with the card starting at
     * y 600.
     */
    private Bitmap getBitmapFromView(View view,int height,int width,Bitmap bgBitmap) {
        //Define a bitmap with the given size
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try{
            Canvas c = new Canvas(returnedBitmap);
            Drawable bgDrawable =view.getBackground();
            if (bgDrawable!=null) {
                bgDrawable.draw(c);
            }else{
                c.drawColor(Color.WHITE);
            }
            view.draw(c);
        }catch (Exception e){
            e.printStackTrace();
        }

        Bitmap result = Bitmap.createBitmap(width,bgBitmap.getHeight()+height+10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bgBitmap, 0,0, null);
        Paint p=new Paint();
        //set The Color of divider
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.mainBg));
        //Set The Thickness
        p.setStrokeWidth(10);
        // The stroke is centred on y equal to the chart height, so the lower half of the divider
        // is covered when the card bitmap is drawn at that same y.
        canvas.drawLine(0,bgBitmap.getHeight(), width,bgBitmap.getHeight(),p);
        canvas.drawBitmap(returnedBitmap, 0, bgBitmap.getHeight(), null);
        return result;
    }
    //For Back Button

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
    //Live data (1) or report data (2)
    public void machine_model(int type
    ){
        // Posts to the product's fuel endpoint and handles the reply in the callback. type 1
        // builds a live body for today and fills the gauge. type 2 sends the body that submit left
        // in outward_string and keeps the raw reply. A reply whose json_sts is "0" only toasts its
        // error_msg. Any other type value sends a null body and ignores the reply.
        String urlString="https://fleet-api.example/RestServiceImpl.svc/"+prod+"_fuel";
        Asynch_GET get_report = new Asynch_GET(this, new AsynchCallback()  {
            @Override
            public void responsecall(String result) {
                try{
                    // The progress dialog is dismissed before parsing, so a malformed response
                    // still releases the screen. The exceptioncall path below dismisses it too.
                    pd.dismiss();


                    JSONObject object=new JSONObject(result);
                    if(object.getString("json_sts").equals("0")){
                        Toast.makeText(con,object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }else{
                        //pass the data
                        if(type==1){
                            // Only the first element of data is read. An empty array throws, and
                            // the catch leaves the dashboard as it was apart from the dismissed
                            // progress dialog.
                            JSONObject data=object.getJSONArray("data").getJSONObject(0);
                            fuel_percent = data.getString("fuel_p");
                            fuel_ltrs=data.getString("fuel_l");
                            consumption_rate_day=data.getString("d_rate");
                            consumption_rate = data.getString("m_rate");
                            refill_time=data.getString("refill_time");
                            ststus = data.getString("ignition");

                            //Dashboard Data Pass
                            conrate.setText(consumption_rate + " Ltrs/Hrs");
                            conrate_day.setText(consumption_rate_day + " Ltrs/Hrs");
                            refil.setText(refill_time + " Hrs");
                            // The gauge fills to 90 percent of the reported figure, so 80 becomes
                            // 72, while both titles and the percent text show the unscaled value.
                            float perc = Float.parseFloat(fuel_percent);
                            waveLoadingView.setProgressValue((int) (0.9 * perc));
                            waveLoadingView.setCenterTitle(fuel_ltrs + " Ltrs.");
                            waveLoadingView.setBottomTitle(perc + "%");
                            percent.setText(fuel_ltrs+" Ltrs. "+"("+perc+"%)");
                            // Color bands: up to 25 is red, above 25 up to 35 is orange, above 35
                            // is yellow. For example, 30 falls in the orange band.
                            if (perc<=25.0) {
                                waveLoadingView.setWaveColor(Color.rgb(255, 0, 0));
                            }
                            else if (perc<=35.0){
                                waveLoadingView.setWaveColor(Color.rgb(255, 128, 0));
                            }else {
                                waveLoadingView.setWaveColor(Color.rgb(238, 190, 17));
                            }
                            // Ignition "0" gives a slower, lower wave (2000 ms, amplitude 30); any
                            // other value gives a faster, higher one (1000 ms, amplitude 60).
                            if (ststus.equals("0")) {
                                waveLoadingView.setAnimDuration(2000);
                                waveLoadingView.setAmplitudeRatio(30);
                            } else {
                                waveLoadingView.setAnimDuration(1000);
                                waveLoadingView.setAmplitudeRatio(60);
                            }
                        }else if(type==2){
                            // Report replies are kept as raw text. viewLayout, which belongs to
                            // the open report dialog, appears so download and share can use
                            // finalJson.
                            finalJson=result;
                            viewLayout.setVisibility(View.VISIBLE);
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception e) {
                // A failed request also releases the progress dialog, so the screen is not left
                // blocked by it.
                pd.dismiss();
                Toast.makeText(fuel_dashboard.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false);
        // This local variable hides the field of the same name, which is why the report branch
        // reads this.outward_string explicitly.
        String outward_string=null;
        if(type==1){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("json_type", "fuel live maintenance");
                jsonObject.put("prod", prod);
                jsonObject.put("mac", mac);
                jsonObject.put("st_date",  android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                outward_string = jsonObject.toString().trim();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(type==2){
            outward_string=this.outward_string;
        }
        // Arguments are URL, method and body. The reply comes back through the callback above, not
        // as a return value.
        get_report.execute(urlString,"POST",outward_string);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reports, menu);
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reports item opens the period dialog; every other item goes to the superclass.
        if (item.getItemId()==R.id.reports) {
            subDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //Date Dialog boxes
    public void subDialog(){
        // Builds and shows the report dialog each time the menu item is chosen. A fresh layout is
        // inflated per call and viewLayout is repointed to it, so machine_model(2)'s reply acts on
        // the newest dialog. Submit turns the chosen period into start_date, end_date and jsonTag
        // and requests the data; download and share then pass finalJson to AllReports.
        try {
            MaterialAlertDialogBuilder dialogBuilder=new MaterialAlertDialogBuilder(con,
                    R.style.RoundShapeTheme);
            View textEntryView = getLayoutInflater().inflate(R.layout.rep_choice_layout, null);
            dialogBuilder.setView(textEntryView);
            final TextView st_date=textEntryView.findViewById(R.id.st_date);
            final TextView et_date=textEntryView.findViewById(R.id.et_date);
            TextView st_date_view=textEntryView.findViewById(R.id.st_date_view);
            TextView et_date_view=textEntryView.findViewById(R.id.et_date_view);
            st_date_view.setBackgroundColor(getResources().getColor(titleColor));
            et_date_view.setBackgroundColor(getResources().getColor(titleColor));
            final LinearLayout date_layout=textEntryView.findViewById(R.id.datelayout);
            final LinearLayout month_layout=textEntryView.findViewById(R.id.monthlayout);
            final LinearLayout year_layout=textEntryView.findViewById(R.id.yearlayout);
            viewLayout=textEntryView.findViewById(R.id.viewLayout);
            RadioGroup downloadGroup=textEntryView.findViewById(R.id.downloadGroup);
            TextView dialogTitle=textEntryView.findViewById(R.id.dialogTitle);
            dialogTitle.setText("Fuel Report");
            dialogTitle.setBackgroundColor(getResources().getColor(titleColor));

            //download and share
            MaterialButton downloadReport=textEntryView.findViewById(R.id.downloadReport),
                    shareReport=textEntryView.findViewById(R.id.shareReport);
            downloadReport.setBackgroundColor(getResources().getColor(titleColor));
            shareReport.setBackgroundColor(getResources().getColor(titleColor));
            final RadioGroup radioGroup=(RadioGroup)textEntryView.findViewById(R.id.radioGroup);
            // monthly is checked before the change listener is attached, so this first choice does
            // not run the listener, and month_layout has to be shown here directly.
            radioGroup.check(R.id.monthly);
            month_layout.setVisibility(View.VISIBLE);
            final TextView monthChoice=(TextView)textEntryView.findViewById(R.id.monthChoice),
                    yearChoice=(TextView)textEntryView.findViewById(R.id.yearChoice);

            //month Choice
            monthChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        // app_mode "0" or empty gives a light holo picker and "1" a dark one; any
                        // other value opens no picker.
                        if(app_mode.equals("0")||app_mode.equals("")){
                            DatePickerDialog datePickerDialog=new DatePickerDialog(
                                    con,DatePickerDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                    viewLayout.setVisibility(View.GONE);
                                    // monthOfYear counts from zero, hence the +1. Choosing a new
                                    // month hides the download row because finalJson belongs to
                                    // the old choice.
                                    monthChoice.setText(year+"-"+(monthOfYear+1));
                                }
                            }, year, month, day)  {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    // The platform's internal "day" spinner is looked up by name
                                    // and hidden, so only month and year can be changed. The day
                                    // argument still sets the starting date.
                                    int daySpinnerId = getResources().getIdentifier("day", "id", "android");
                                    getDatePicker().findViewById(daySpinnerId).setVisibility(View.GONE);
                                }
                            };
                            datePickerDialog.show();
                            // The buttons are tinted after show because the dialog's buttons exist
                            // only once it has been shown.
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                        }else  if(app_mode.equals("1")){
                            DatePickerDialog datePickerDialog=new DatePickerDialog(
                                    con,DatePickerDialog.THEME_HOLO_DARK,new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                    viewLayout.setVisibility(View.GONE);
                                    monthChoice.setText(year+"-"+(monthOfYear+1));
                                }
                            }, year, month, day)  {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    int daySpinnerId = getResources().getIdentifier("day", "id", "android");
                                    getDatePicker().findViewById(daySpinnerId).setVisibility(View.GONE);
                                }
                            };
                            datePickerDialog.show();
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //Year Choice
            yearChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int mYear = Calendar.getInstance().get(Calendar.YEAR);
                        final Dialog d = new Dialog(con);
                        d.setTitle("Year Picker");
                        d.setContentView(R.layout.yeardialog);
                        Button b1 = (Button) d.findViewById(R.id.button1);
                        Button b2 = (Button) d.findViewById(R.id.button2);
                        ((LinearLayout)d.findViewById(R.id.yearDialog_title_lay)).setBackgroundColor(getResources().getColor(titleColor));
                        b1.setBackgroundColor(getResources().getColor(titleColor));
                        b2.setBackgroundColor(getResources().getColor(titleColor));
                        final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                        // The picker spans 50 years either side of the current year Y, from Y-50
                        // to Y+50. Wrap is off so the wheel stops at the ends, and blocking
                        // descendant focus keeps the number text from taking keyboard input.
                        nopicker.setMaxValue(mYear + 50);
                        nopicker.setMinValue(mYear - 50);
                        nopicker.setWrapSelectorWheel(false);
                        nopicker.setValue(mYear);
                        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewLayout.setVisibility(View.GONE);
                                // b1 confirms the year and b2 only closes the dialog. Confirming
                                // hides the download row, since finalJson no longer matches the
                                // choice.
                                yearChoice.setText(Integer.toString(nopicker.getValue()).trim());
                                d.dismiss();
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        d.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Switching the period type hides the download row and resets the fields of the newly
            // shown layout to "Choose".
            RadioGroup.OnCheckedChangeListener radioButtonListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    viewLayout.setVisibility(View.GONE);
                    if(radioGroup.getCheckedRadioButtonId()==R.id.custom)
                    {
                        month_layout.setVisibility(View.GONE);
                        year_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.VISIBLE);
                        st_date.setText("Choose");
                        et_date.setText("Choose");
                    }else if(radioGroup.getCheckedRadioButtonId()==R.id.monthly)
                    {
                        month_layout.setVisibility(View.VISIBLE);
                        year_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        monthChoice.setText("Choose");
                    }else if(radioGroup.getCheckedRadioButtonId()==R.id.yearly)
                    {
                        year_layout.setVisibility(View.VISIBLE);
                        month_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        yearChoice.setText("Choose");
                    }
                }
            };
            radioGroup.setOnCheckedChangeListener(radioButtonListener);

            MaterialButton submit=(MaterialButton)textEntryView.findViewById(R.id.submitDialog),
                    cancel=(MaterialButton) textEntryView.findViewById(R.id.cancelDialog);
            submit.setBackgroundColor(getResources().getColor(titleColor));
            // The picker theme follows the OEM key. For any other key it stays 0, which lets
            // DatePickerDialog use the context's default picker theme.
            int theme=0;
            if(whichOEM.equals("xcmg")){
                theme=R.style.xcmgDateTheme;
            }else  if(whichOEM.equals("schwing")){
                theme=R.style.schDateTheme;
            }
            final int finalTheme = theme;
            //start date
            st_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Calendar now = Calendar.getInstance();
                        // One-element arrays let the anonymous listener write values back, because
                        // captured locals must be effectively final.
                        final int year[] = {now.get(Calendar.YEAR)};
                        final int month[] = {now.get(Calendar.MONTH)};
                        final int day[] = {now.get(Calendar.DAY_OF_MONTH)};
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                con, finalTheme, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year1, int monthOfYear1, int dayOfMonth1) {
                                viewLayout.setVisibility(View.GONE);
                                year[0] = year1;
                                month[0] = monthOfYear1 +1;
                                day[0] = dayOfMonth1;
                                String days= "" + day[0];
                                String months= "" + month[0];
                                // Single digits are padded, so day 7 of month 3 ends in -03-07 and
                                // the text reads yyyy-MM-dd. Picking a new start clears the end
                                // date, so an end picked against an older start is not kept.
                                if (days.trim().length() == 1) {
                                    days = "0" + days;
                                }
                                if (months.trim().length() == 1) {
                                    months = "0" + months;
                                }
                                st_date.setText(year[0] + "-" + months + "-" + days);
                                et_date.setText("Choose");

                            }
                        }, year[0], month[0], day[0]);
                        datePickerDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //end date
            et_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLayout.setVisibility(View.GONE);
                        // An end date can be picked only once a start exists, because the picker's
                        // bounds are computed from the start text.
                        if(!st_date.getText().toString().equals("Choose")){
                            final Calendar now = Calendar.getInstance();
                            final int year[] = {now.get(Calendar.YEAR)};
                            final int month[] = {now.get(Calendar.MONTH)};
                            final int day[] = {now.get(Calendar.DAY_OF_MONTH)};
                            DatePickerDialog    datePickerDialog = new DatePickerDialog(
                                    con, finalTheme, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year1, int monthOfYear1, int dayOfMonth1) {
                                    year[0] = year1;
                                    month[0] = monthOfYear1 + 1;
                                    day[0] = dayOfMonth1;
                                    String days = "" + day[0];
                                    String months = "" + month[0];
                                    if (days.trim().length() == 1) {
                                        days = "0" + days;
                                    }
                                    if (months.trim().length() == 1) {
                                        months = "0" + months;
                                    }
                                    et_date.setText(year[0] + "-" + months + "-" + days);

                                }
                            }, year[0], month[0], day[0]);
                            Calendar cal1 = Calendar.getInstance();
                            // The bounds come from the start text split on "-": the earliest end
                            // is the day after the start, and the latest is 30 days after it.
                            // Calendar is lenient by default, so day 31 plus one rolls into the
                            // next month. For example, a start on the 10th allows ends from the
                            // 11th up to 30 days after the 10th.
                            cal1.set(Integer.valueOf(st_date.getText().toString().split("-")[0]), Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1, Integer.valueOf(st_date.getText().toString().split("-")[2])+1);
                            datePickerDialog.getDatePicker().setMinDate(cal1.getTimeInMillis());
                            Calendar cal2 = Calendar.getInstance();
                            cal2.set(Integer.valueOf(st_date.getText().toString().split("-")[0]), Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1, Integer.valueOf(st_date.getText().toString().split("-")[2]));
                            cal2.add(Calendar.DATE, 30);
                            datePickerDialog.getDatePicker().setMaxDate(cal2.getTimeInMillis());
                            datePickerDialog.show();
                        }else {
                            Toast.makeText(con, "Choose Start Date!", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //submit report
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewLayout.setVisibility(View.GONE);
                    if(radioGroup.getCheckedRadioButtonId()==R.id.monthly){
                        // monthChoice holds "yyyy-M" from the month picker, e.g. "2024-3". While
                        // it still reads "Choose", nothing is sent.
                        if(monthChoice.getText().toString().trim().equals("Choose")){
                            Toast.makeText(con, "Choose A Month!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int month=Integer.parseInt(monthChoice.getText().toString().split("-")[1]);
                        int year=Integer.parseInt(monthChoice.getText().toString().split("-")[0]);
                        // The range runs from day 1 to one day before the first of the next month.
                        // Month 2 of a leap year therefore yields the 1st to the 29th, both
                        // formatted yyyy-MM-dd.
                        java.util.Calendar calendar = new GregorianCalendar();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);  // 1st day of month
                        java.util.Date firstDate = calendar.getTime();
                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.DATE, -1);
                        java.util.Date lastDate = calendar.getTime();
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        start_date=format1.format(firstDate);
                        end_date=format1.format(lastDate);
                        // Monthly and custom ranges request day-by-day rows. Yearly requests
                        // month-by-month rows with a start ending in -01-01.
                        jsonTag="fuel daywise report";
                    }else if(radioGroup.getCheckedRadioButtonId()==R.id.yearly){
                        start_date=yearChoice.getText().toString()+"-01-01";
                        jsonTag="fuel monthwise report";
                    }else if(radioGroup.getCheckedRadioButtonId()==R.id.custom){
                        start_date=st_date.getText().toString();
                        end_date=et_date.getText().toString();
                        jsonTag="fuel daywise report";
                    }
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        // finalJson is cleared before sending, so a failed request cannot leave
                        // the previous period's data behind for download or share.
                        finalJson="";
                        outward_string="{\"json_type\":\""+jsonTag+"\",\"prod\":\""+prod+"\",\"mac\":\""+mac+"\",\"st_date\":\""+start_date+"\",\"end_date\":\""+end_date+"\"}";
                        machine_model(2);
                    }else {
                        Toast.makeText(fuel_dashboard.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            //Download Excel or Pdf report
            downloadReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new AllReports is made on each tap from the current finalJson, with 1 as
                    // the first argument here. Excel receives only start_date; PDF also receives
                    // the period kind and the end date, which is empty for yearly.
                    allReports=new AllReports(con,"Fuel Report",finalJson,mac_sl,mach_type);
                    if(downloadGroup.getCheckedRadioButtonId()==R.id.excel){
                        allReports.createExcel(1,start_date);
                    } else if(downloadGroup.getCheckedRadioButtonId()==R.id.pdf){
                        if(radioGroup.getCheckedRadioButtonId()==R.id.monthly){
                            allReports.createPdf(1,"month",start_date,end_date);

                        }else if(radioGroup.getCheckedRadioButtonId()==R.id.yearly){
                            allReports.createPdf(1,"year",start_date,"");
                        } else if(radioGroup.getCheckedRadioButtonId()==R.id.custom){
                            allReports.createPdf(1,"day",start_date,end_date);
                        }
                    }

                }
            });

            //Share Excel or Pdf report
            shareReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same branching as download, but with 2 as the first argument to each report
                    // call.
                    allReports=new AllReports(con,"Fuel Report",finalJson,mac_sl,mach_type);
                    if(downloadGroup.getCheckedRadioButtonId()==R.id.excel){
                        allReports.createExcel(2,start_date);
                    } else if(downloadGroup.getCheckedRadioButtonId()==R.id.pdf){
                        if(radioGroup.getCheckedRadioButtonId()==R.id.monthly){
                            allReports.createPdf(2,"month",start_date,end_date);

                        }else if(radioGroup.getCheckedRadioButtonId()==R.id.yearly){
                            allReports.createPdf(2,"year",start_date,"");
                        } else if(radioGroup.getCheckedRadioButtonId()==R.id.custom){
                            allReports.createPdf(2,"day",start_date,end_date);
                        }
                    }
                }
            });
            // The dialog is created after all listeners are set. cancel dismisses through the
            // dialog field, which this call reassigns each time subDialog runs.
            dialog = dialogBuilder.create();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
