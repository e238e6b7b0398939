/*
 * Shows a three-column report for one machine and can export it as a JPEG or a PDF in the public
 * Downloads folder. The report covers on/off hours, kilometres run, engine run hours with
 * production, or a trip listing, over a month, a year or a date range. onCreate reads the period
 * (rptFor), the report kind (rpt) and a JSON array of rows from the launching Intent. It fills the
 * header view, wraps each row in a ConsumptionRpt and hands the list to MyListAdapter; for monthly
 * and yearly engine-hours reports it also sums each row's "tot" into total_prod, which the list
 * footer, the PDF table and the PDF page header all reuse. The header's export button leads, once
 * storage permission is granted, to screenShot, which stacks every list row into one bitmap, or to
 * createPdf, which rebuilds the table from jsonArray, has HeaderAndFooterPdfPageEventHelper
 * decorate each page and then calls previewPdf.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate and read later by the export methods and inner classes. The same
 * if/else chains on rptFor and whichReport recur in onCreate, screenShot, createPdf, MyListAdapter
 * and the page helper, so a new report kind or period needs matching branches in each of them.
 */
public class MachineRunHrs_report extends AppCompatActivity {

    /**
     * Rows parsed from the "jsondata" extra. createPdf iterates this array again rather than
     * information_list, so the screen and the PDF both come from the same parsed data.
     */
    JSONArray jsonArray;
    /**
     * Start and end date views, bound only when rptFor is "date"; every later reader touches them
     * only inside a "date" branch.
     */
    TextView st,et;
    TextView mach_id;
    TextView machtp;
    /**
     * Bound only for monthly reports, while year is bound only for yearly ones; both end up
     * pointing at the same header view R.id.fromdate.
     */
    TextView month;
    TextView year;
    MyListAdapter adapter;
    /**
     * Export button inside the header view; screenShot sets it GONE while the capture is built and
     * makes it VISIBLE again after the write attempt.
     */
    ImageView screenshot;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise this storage
     * request.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;
    /**
     * Sum of the "tot" values, filled only for monthly and yearly reports whose kind is neither
     * onoffHrs nor tripodo; in every other case it stays 0.
     */
    float total_prod=0;
    ListView listView;
    LayoutInflater layoutinflater;

    /**
     * rptFor comes from the "rptFor" extra and is one of "month", "year" or "date"; whichReport
     * comes from "rpt" and is compared with "onoffHrs", "tripodo" and "triprun", any other value
     * selecting the engine-hours report for month/year and the trip report for date.
     */
    String rptFor="",whichReport="";
    /**
     * One ConsumptionRpt per JSON row, holding that row's JSON text; MyListAdapter receives this
     * list and stores the same reference in datalist.
     */
    List<ConsumptionRpt> information_list = new ArrayList<>();

    /**
     * Becomes true once storage permission is known to be granted, either through the check in the
     * click handler or through onRequestPermissionsResult; nothing sets it back to false.
     */
    boolean stat=false;
    /**
     * Overwritten by MyListAdapter's constructor with the list it was given; getView reads its
     * rows from here.
     */
    List<ConsumptionRpt> datalist=new ArrayList<>();


    /**
     * Builds the screen from the Intent extras. Header labels and the period fields depend on
     * rptFor and whichReport, the rows go into information_list, and the engine-hours kinds for
     * month and year get an extra total footer. A JSONException on the array or on a row is logged
     * and stops parsing, so only rows read before it are shown.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_run_hrs_report);

        listView = findViewById(R.id.list);
        layoutinflater = this.getLayoutInflater();
        // Inflated with the list as parent but not attached (false), so the list's layout params
        // apply while ListView can still add it as a footer later.
        ViewGroup footerView = (ViewGroup) layoutinflater.inflate(R.layout.copyright_footer , listView,false);
        TextView cp = footerView.findViewById(R.id.copyrit);
        cp.setText("Copyright @ Acme Mixers");

        // Header with the report title, column titles, machine fields and the export button. The
        // local is named ViewGroup, shadowing the type, so the ViewGroup.findViewById calls below
        // act on this instance.
        ViewGroup ViewGroup = (ViewGroup) layoutinflater.inflate(R.layout.reportheader_3column , listView,false);
        
        TextView tName=ViewGroup.findViewById(R.id.reportname);
        // Both strings are dereferenced by equals right below, so the launching Intent has to
        // supply "rptFor" and "rpt".
        rptFor=getIntent().getStringExtra("rptFor");
        whichReport=getIntent().getStringExtra("rpt");
        
        // Month period: column titles per kind, a "Month:" label with an empty second label, and
        // the period text from the "monthinfo" extra shown through month.
        if (rptFor.equals("month")) {
            TextView h1 = ViewGroup.findViewById(R.id.h1);
            TextView h2 = ViewGroup.findViewById(R.id.h2);
            TextView h3 = ViewGroup.findViewById(R.id.h3);

            if (whichReport.equals("onoffHrs")){
                tName.setText("ON OFF Hrs. - Monthly");
                h1.setText("Date");
                h2.setText("OFF Hrs.");
                h3.setText("ON Hrs.");
            }else if (whichReport.equals("tripodo")){
                h1.setText("Date");
                h2.setText("Kms Run");
                h3.setText("ON Hrs.");
                tName.setText("Kms Run Report - Monthly");
            }else {
                h1.setText("Date");
                h2.setText("Engine run hrs(Hrs:Mins)");
                h3.setText("Prod Qty");
                tName.setText("Machine Run Hours Report - Monthly");
            }

            // c1r3 and c2r3 label the period fields; with a single period the second label is set
            // empty.
            TextView f = ViewGroup.findViewById(R.id.c1r3);
            f.setText("Month:");
            f = ViewGroup.findViewById(R.id.c2r3);
            f.setText("");

            mach_id = ViewGroup.findViewById(R.id.mach_id);
            month = ViewGroup.findViewById(R.id.fromdate);
            machtp = ViewGroup.findViewById(R.id.machtp);
            screenshot = ViewGroup.findViewById(R.id.screenshot);

            try {
                // If jsondata is not a JSON array this throws, and the text fields set below are
                // skipped along with the rows.
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                mach_id.setText(getIntent().getStringExtra("machid"));
                machtp.setText(getIntent().getStringExtra("machtp"));
                month.setText(getIntent().getStringExtra("monthinfo"));

                // tripodo and onoffHrs carry no production figure, so their rows are only
                // collected and no total footer is added.
                if (whichReport.equals("tripodo") || whichReport.equals("onoffHrs")) {
                    JSONObject jsonObject;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // The row is stored as JSON text and parsed again in getView each time it
                        // is shown.
                        information_list.add(new ConsumptionRpt(jsonObject.toString()));

                    }
                }else {
                    JSONObject jsonObject;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        information_list.add(new ConsumptionRpt(jsonObject.toString()));
                        // A missing "tot" key throws JSONException and ends the loop. A value that
                        // is not a number is logged and left out of the total.
                        try {
                            // Example: rows with tot "12.5", " 7.25 " and "abc" give 12.5 + 7.25 =
                            // 19.75, with the third only logged.
                            total_prod += Float.parseFloat(jsonObject.getString("tot").trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                    ViewGroup Sbrinfofooter = (ViewGroup) layoutinflater.inflate(R.layout.footer_totalproduction, listView, false);
                    TextView tt = Sbrinfofooter.findViewById(R.id.total);
                    tt.setText(total_prod+"");

                    listView.addFooterView(Sbrinfofooter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(rptFor.equals("year")) {
            TextView h1 = ViewGroup.findViewById(R.id.h1);
            TextView h2 = ViewGroup.findViewById(R.id.h2);
            TextView h3 = ViewGroup.findViewById(R.id.h3);
            if (whichReport.equals("onoffHrs")){
                tName.setText("ON OFF Hrs. - Yearly");
                h1.setText("Date");
                h2.setText("OFF Hrs.");
                h3.setText("ON Hrs.");
            }else if (whichReport.equals("tripodo")){
                tName.setText("Kms Run Report - Yearly");
                h1.setText("Year");
                h2.setText("Kms Run");
                h3.setText("ON Hrs.");
            }else {
                tName.setText("Machine Run Hours Report - Yearly");
                h1.setText("Year");
                h2.setText("Engine run hrs(Hrs:Mins)");
                h3.setText("Prod Qty");
            }

            TextView f = ViewGroup.findViewById(R.id.c1r3);
            f.setText("Year:");
            f = ViewGroup.findViewById(R.id.c2r3);
            f.setText("");

            mach_id = ViewGroup.findViewById(R.id.mach_id);
            year = ViewGroup.findViewById(R.id.fromdate);
            machtp = ViewGroup.findViewById(R.id.machtp);
            screenshot = ViewGroup.findViewById(R.id.screenshot);

            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                mach_id.setText(getIntent().getStringExtra("machid"));
                machtp.setText(getIntent().getStringExtra("machtp"));
                year.setText(getIntent().getStringExtra("monthinfo"));

                if (whichReport.equals("tripodo") || whichReport.equals("onoffHrs")) {
                    JSONObject jsonObject;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        information_list.add(new ConsumptionRpt(jsonObject.toString()));

                    }
                }else {
                    JSONObject jsonObject;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        information_list.add(new ConsumptionRpt(jsonObject.toString()));
                        try {
                            // Same accumulation as the monthly branch; total_prod starts at 0 for
                            // each activity instance, so it covers only this array.
                            total_prod += Float.parseFloat(jsonObject.getString("tot").trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    ViewGroup Sbrinfofooter = (ViewGroup) layoutinflater.inflate(R.layout.footer_totalproduction, listView, false);
                    TextView tt = Sbrinfofooter.findViewById(R.id.total);
                    tt.setText(total_prod+"");

                    listView.addFooterView(Sbrinfofooter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(rptFor.equals("date")) {
            TextView h1 = ViewGroup.findViewById(R.id.h1);
            TextView h2 = ViewGroup.findViewById(R.id.h2);
            TextView h3 = ViewGroup.findViewById(R.id.h3);

            if (whichReport.equals("onoffHrs")){
                h1.setText("Date");
                h2.setText("OFF Hrs.");
                h3.setText("ON Hrs.");
                tName.setText("ON OFF Hrs. - Daily");
            }else if (whichReport.equals("tripodo") ||whichReport.equals("triprun") ){
                h1.setText("Date");
                h2.setText("Kms Run");
                h3.setText("ON Hrs.");
                tName.setText("Kms Run Report - Daily");
            }else {
                h1.setText("Date");
                h2.setText("Value");
                h3.setText("Time");
                tName.setText("Trip Run Report");
            }

            // From and To labels; their texts come from the "frominfo" and "toinfo" extras.
            TextView f = ViewGroup.findViewById(R.id.c1r3);
            f.setText("From:");
            f = ViewGroup.findViewById(R.id.c2r3);
            f.setText("To:");

            mach_id = ViewGroup.findViewById(R.id.mach_id);
            st = ViewGroup.findViewById(R.id.fromdate);
            et = ViewGroup.findViewById(R.id.todate);
            machtp = ViewGroup.findViewById(R.id.machtp);
            screenshot = ViewGroup.findViewById(R.id.screenshot);

            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                mach_id.setText(getIntent().getStringExtra("machid"));
                machtp.setText(getIntent().getStringExtra("machtp"));
                st.setText(getIntent().getStringExtra("frominfo"));
                et.setText(getIntent().getStringExtra("toinfo"));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    information_list.add(new ConsumptionRpt(jsonObject.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Header and footers are attached before setAdapter. ListView then wraps the adapter so
        // that getAdapter counts the header and footer views as positions too, which
        // getWholeListViewItemsToBitmap depends on to include them in the image.
        listView.addFooterView(footerView);
        listView.addHeaderView(ViewGroup);


        // The row layout report_3column provides the three TextViews m, sw and aw that getView
        // fills.
        adapter = new MachineRunHrs_report.MyListAdapter(this, R.layout.report_3column, information_list);
        listView.setAdapter(adapter);

        // The permission is checked on every click. When it is missing, the click only starts the
        // request and shows the "Storage Permission Needed!" toast, because stat is still false;
        // the result callback then asks the user to click again.
        screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        stat=true;
                    } else {
                        requestPermission();
                    }

                    // The positive button saves a JPEG through screenShot and the neutral button
                    // builds a PDF through createPdf; no negative button is set.
                    if (stat) {
                        new MaterialAlertDialogBuilder(MachineRunHrs_report.this,R.style.DoubleButtonTheme)
                                .setTitle("ALERT!")
                                .setMessage("Choose Format")
                                .setPositiveButton("Save As Image", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        screenShot();
                                    }
                                })
                                .setNeutralButton("Save As PDF", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        createPdf();
                                    }
                                })
                                .show();
                    }else {
                        Toast.makeText(MachineRunHrs_report.this,"Storage Permission Needed!",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception ee){
                    ee.printStackTrace();
                }

            }
        });

    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE. The answer arrives later in onRequestPermissionsResult, so
     * the click that triggered the request does not export anything.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    /**
     * Only the first result is read, since only one permission is requested. A grant sets stat and
     * asks for another click; a denial or an empty result leaves stat unchanged and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                stat=true;
                Toast.makeText(this,"Click Again!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the whole list, including rows scrolled off screen, as one JPEG in a Reports folder
     * under the public Downloads directory. The name joins machine ID, machine type with spaces
     * turned into underscores, the period text and a suffix per report kind; an older file with
     * the same name is deleted first.
     */
    public void screenShot() {
        try {
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // Set to GONE before capturing, since the header is measured and laid out again during
            // the capture and is then drawn without the button.
            screenshot.setVisibility(View.GONE);
            Bitmap bitmap = getWholeListViewItemsToBitmap(listView);
            // Created together with missing parent folders; mkdirs's result is not checked, so a
            // failure to create it shows up as the FileNotFoundException below.
            File exploreFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AcmeMixers/Reports");
            if (!exploreFile.exists())
                exploreFile.mkdirs();

            File file = null;

            // Example: ID "M12", type "Mixer Unit " and month text "MAR" give
            // M12_Mixer_Unit__MAR_Machine_RunHrs_Report.jpg; replace runs before trim, so the
            // trailing space also becomes an underscore.
            if (rptFor.equals("month")) {
                if (whichReport.equals("onoffHrs")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Mac_OnOffHrs_Report.jpg");
                }else if (whichReport.equals("tripodo")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Kms_Run_Report.jpg");
                }else{
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Machine_RunHrs_Report.jpg");
                }
            } else if (rptFor.equals("year")) {
                if (whichReport.equals("onoffHrs")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Mac_OnOffHrs_Report.jpg");
                }else if (whichReport.equals("tripodo")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Kms_Run_Report.jpg");
                }else{
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Machine_RunHrs_Report.jpg");
                }
            }else if (rptFor.equals("date")){
                if (whichReport.equals("onoffHrs")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+ "_Mac_OnOffHrs_Report.jpg");
                }else if (whichReport.equals("tripodo")){
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+"_Kms_Run_Report.jpg");
                }else{
                    file = new File(exploreFile, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+"_Trip_Report.jpg");
                }
            }
            // If rptFor matched none of the three periods, file is still null here and the outer
            // catch shows "Error!".
            if (file.exists()) file.delete();
            try {
                // A failed write is logged by the catches below and shows "Error!" instead of the
                // success toast.
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; the JPEG has no alpha, so the
                // background painted during the capture fills any gaps.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }

            screenshot.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assigned in createPdf and read by previewPdf, which therefore has to run after createPdf has
     * set it.
     */
    File pdfFile;

    /**
     * Writes an A4 PDF under the same name scheme as screenShot with a .pdf suffix, then opens it.
     * The table is rebuilt from jsonArray rather than from the list views, with a header row and
     * one row per JSON object, and the page header and footer come from
     * HeaderAndFooterPdfPageEventHelper. File, number and document errors are logged without a
     * toast.
     */
    private void createPdf() {

        try {
            File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AcmeMixers/Reports");
            if (!docsFolder.exists()) {
                docsFolder.mkdirs();
            }

            String pdfname = "";
            if (rptFor.equals("month")) {
                if (whichReport.equals("onoffHrs")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Mac_OnOffHrs_Report.pdf";
                }
                else if(whichReport.equals("tripodo")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Kms_Run_Report.pdf";
                }
                else {
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + month.getText().toString().trim() + "_Machine_RunHrs_Report.pdf";
                }
            } else if (rptFor.equals("year")) {
                if (whichReport.equals("onoffHrs")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Mac_OnOffHrs_Report.pdf";
                }
                else if(whichReport.equals("tripodo")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Kms_Run_Report.pdf";
                }
                else {
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + year.getText().toString().trim() + "_Machine_RunHrs_Report.pdf";
                }
            } else if (rptFor.equals("date")) {
                if (whichReport.equals("onoffHrs")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+ "_Mac_OnOffHrs_Report.pdf";
                }
                else if(whichReport.equals("tripodo")){
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+"_Kms_Run_Report.pdf";
                }
                else {
                    pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ","_").trim() + "_" + st.getText().toString().trim() + "_"+et.getText().toString()+"_Trip_Report.pdf";
                }
            }

            pdfFile = new File(docsFolder, pdfname);
            if (pdfFile.exists()) pdfFile.delete();
            OutputStream output = new FileOutputStream(pdfFile);

            // Margins are left 30, right 30, top 120 and bottom 50 points. On the 842-point A4
            // height the table starts at 842 - 120 = 722, below the header text that ends at y
            // 740, and it stops above the footer line at y 30.
            Document document = new Document(PageSize.A4, 30f, 30f, 120f,50f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, output);
            // Registered before open so that the events for the first page are not missed.
            pdfWriter.setPageEvent(new MachineRunHrs_report.HeaderAndFooterPdfPageEventHelper());

            document.open();

            // Three equal relative widths, so each column gets a third of the table width.
            float p[] = new float[]{1,1,1};

            PdfPTable tbl = new PdfPTable(p);
            tbl.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl.getDefaultCell().setFixedHeight(20);
            // Because setWidthPercentage(100) follows and the width is not locked, the table spans
            // the width inside the margins, 595 - 60 = 535 points, about 178 points per column.
            float width = PageSize.A4.getWidth();
            tbl.setTotalWidth(width);
            tbl.setWidthPercentage(100);
            tbl.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            PdfPCell header;

            Font hd = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

            // First column title: "Date" for the date and month periods, "Year" for the year
            // period, onoffHrs included.
            if (rptFor.equals("date") || rptFor.equals("month"))
                header = new PdfPCell((new Paragraph("Date", hd)));
            else
                header = new PdfPCell((new Paragraph("Year", hd)));

            header.setColspan(1);
            header.setFixedHeight(20);
            header.setVerticalAlignment(Element.ALIGN_MIDDLE);
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl.addCell(header);

            // For the date period the fallback title is "Time", matching the "time" key read into
            // that column below; the Kms Run titles here use the default font rather than hd.
            if (rptFor.equals("date")){

                if (whichReport.equals("onoffHrs")){
                    header = new PdfPCell((new Paragraph("OFF Hrs.", hd)));
                }else if (whichReport.equals("tripodo") || whichReport.equals("triprun") ){
                    header = new PdfPCell((new Paragraph("Kms Run")));
                }else {
                    header = new PdfPCell((new Paragraph("Time", hd)));
                }

            }else{

                if (whichReport.equals("onoffHrs")){
                    header = new PdfPCell((new Paragraph("OFF Hrs.", hd)));
                }else if (whichReport.equals("tripodo")) {
                    header = new PdfPCell((new Paragraph("Kms Run")));
                }else {
                    header = new PdfPCell((new Paragraph("Engine run hrs (Hrs:Mins)", hd)));
                }
            }
            header.setColspan(1);
            header.setFixedHeight(20);
            header.setVerticalAlignment(Element.ALIGN_MIDDLE);
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl.addCell(header);

            // Third column title, chosen by the same branches; the fallback titles "Value (Km)"
            // and "Concrete Produced (Cu.m)" pair with the "value" and "tot" keys read below.
            if (rptFor.equals("date")) {
                if (whichReport.equals("onoffHrs")) {
                    header = new PdfPCell((new Paragraph("ON Hrs.", hd)));
                } else if (whichReport.equals("tripodo") ||whichReport.equals("triprun") ) {
                    header = new PdfPCell((new Paragraph("ON Hrs.")));
                }else {
                    header = new PdfPCell((new Paragraph("Value (Km)", hd)));
                }
            }else {

                if (whichReport.equals("onoffHrs")) {
                    header = new PdfPCell((new Paragraph("ON Hrs.", hd)));
                } else if (whichReport.equals("tripodo")) {
                    header = new PdfPCell((new Paragraph("ON Hrs.")));
                }else {
                    header = new PdfPCell((new Paragraph("Concrete Produced (Cu.m)", hd)));
                }
            }
            header.setColspan(1);
            header.setFixedHeight(20);
            header.setVerticalAlignment(Element.ALIGN_MIDDLE);
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl.addCell(header);

            // Pads an unfinished row with default cells; after three header cells the row is
            // already full, so nothing is added.
            tbl.completeRow();

            // Each object maps JSON keys to the three columns through the same period and kind
            // branches used for the titles above.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                PdfPCell cell;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    cell = new PdfPCell((new Paragraph(jsonObject.getString("date"))));
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl.addCell(cell);
                    // In the date report tripodo and triprun read "value" before "time". Other
                    // kinds fall through to "time" then "value".
                    if (rptFor.equals("date")) {
                        if (whichReport.equals("tripodo") || whichReport.equals("triprun")){
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("value")));
                        }else{
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("time")));
                        }
                    } else {
                        // For month and year, onoffHrs reads time then value, tripodo reads value
                        // then time, and the engine-hours report reads m_t then tot.
                        if (whichReport.equals("onoffHrs")){
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("time")));
                        }else if (whichReport.equals("tripodo")){
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("value")));
                        }else{
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("m_t")));
                        }
                    }
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl.addCell(cell);
                    if (rptFor.equals("date")){
                        if (whichReport.equals("tripodo") || whichReport.equals("triprun")){
                            cell = new PdfPCell((new Paragraph(jsonObject.getString("time"))));
                        }else {
                            cell = new PdfPCell((new Paragraph(jsonObject.getString("value"))));
                        }
                    }else{
                        if (whichReport.equals("onoffHrs")){
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("value")));
                        }else if (whichReport.equals("tripodo")){
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("time")));
                        }else {
                            cell = new PdfPCell(new Paragraph(jsonObject.getString("tot")));
                        }
                    }
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl.addCell(cell);
                    tbl.completeRow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only monthly and yearly engine-hours reports get a total row: a borderless blank
            // cell, a bold "Total Prod Qty" label and the rounded sum.
            if (!rptFor.equals("date") && !whichReport.equals("onoffHrs") && !whichReport.equals("tripodo")) {
                PdfPCell blank = new PdfPCell((new Paragraph("")));
                blank.setColspan(1);
                blank.setFixedHeight((int) 20);
                blank.setBorderWidth(0);
                blank.setVerticalAlignment(Element.ALIGN_MIDDLE);
                blank.setHorizontalAlignment(Element.ALIGN_CENTER);
                tbl.addCell(blank);


                Font tHead = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                blank = new PdfPCell((new Paragraph("Total Prod Qty", tHead)));
                blank.setColspan(1);
                blank.setFixedHeight(20);
                blank.setVerticalAlignment(Element.ALIGN_MIDDLE);
                blank.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tbl.addCell(blank);


                // Rounds to two decimals: 19.756 becomes 1975.6, rounds to 1976, then 19.76. The
                // double prints with at least one decimal place, so a sum of 20 shows as 20.0.
                double tt = total_prod * 100.0;
                tt = Math.round(tt);
                tt = tt / 100;
                blank = new PdfPCell((new Paragraph(tt + "")));
                blank.setColspan(1);
                blank.setFixedHeight(20);
                blank.setVerticalAlignment(Element.ALIGN_MIDDLE);
                blank.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tbl.addCell(blank);
            }

            // The table is added as one element; iText breaks it across pages as needed, and each
            // new page fires the header and footer events.
            document.add(tbl);
            document.close();

            // Called only after close, once the file is complete on disk.
            previewPdf();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens pdfFile in an external PDF viewer on API 24 and later, and does nothing below that
     * level. If no installed app handles application/pdf, a toast asks the user to get a viewer
     * instead.
     */
    private void previewPdf() {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The StrictMode method is looked up by reflection; a failed lookup or call ends
                // in the catch below, and no viewer is opened.
                try {
                    // lets the file:// URI of the PDF be handed to another app
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);

                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    // A type-only intent first checks that some activity can show PDFs before the
                    // real intent carrying the file URI is sent.
                    if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                        startActivity(intent);
                    } else {
                        Toast.makeText(MachineRunHrs_report.this, "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one report row as JSON text; getInfo returns it unchanged, and MyListAdapter parses it
     * again on every getView.
     */
    public static class ConsumptionRpt {
        String name;
        public ConsumptionRpt(String name) {
            this.name = name;
        }
        public String getInfo() {
            return name;
        }
    }

    /**
     * Inner (non-static) class, so it reads the activity's rptFor and whichReport to decide which
     * JSON key goes into each column.
     */
    public class MyListAdapter extends ArrayAdapter<MachineRunHrs_report.ConsumptionRpt> {
        Context context;
        int resource;

        public MyListAdapter(Context context, int resource, List<MachineRunHrs_report.ConsumptionRpt> datalist1) {
            super(context, resource, datalist1);
            this.context = context;
            this.resource = resource;
            // Assigns the activity's datalist field, so getView reads the same list that the
            // superclass holds.
            datalist= datalist1;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            // Inflated with a null parent, so layout params from the row's root element are not
            // applied.
            View view = layoutinflater.inflate(resource, null, false);

            TextView mText = view.findViewById(R.id.m);
            TextView swText = view.findViewById(R.id.sw);
            TextView awText = view.findViewById(R.id.aw);

            try {
                MachineRunHrs_report.ConsumptionRpt obj = datalist.get(position);
                JSONObject jsonObject = new JSONObject(obj.getInfo());
                // In the date period every kind except onoffHrs shows value then time, so triprun
                // and the trip report share the tripodo column order.
                if(rptFor.equals("date")) {

                    if (whichReport.equals("onoffHrs")){
                        mText.setText(jsonObject.getString("date"));
                        swText.setText(jsonObject.getString("time"));
                        awText.setText(jsonObject.getString("value"));
                    }else{
                        mText.setText(jsonObject.getString("date"));
                        swText.setText(jsonObject.getString("value"));
                        awText.setText(jsonObject.getString("time"));
                    }
                }
                else {
                    if (whichReport.equals("onoffHrs")){
                        mText.setText(jsonObject.getString("date"));
                        swText.setText(jsonObject.getString("time"));
                        awText.setText(jsonObject.getString("value"));
                    }else if (whichReport.equals("tripodo")){
                        mText.setText(jsonObject.getString("date"));
                        swText.setText(jsonObject.getString("value"));
                        awText.setText(jsonObject.getString("time"));
                    }else {
                        mText.setText(jsonObject.getString("date"));
                        swText.setText(jsonObject.getString("m_t"));
                        awText.setText(jsonObject.getString("tot"));

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;

        }

    }

    /**
     * Renders every adapter position, header and footer views included, at the list's width and
     * stacks them into one tall ARGB_8888 bitmap. Example: a 300 px header, ten 60 px rows and two
     * 40 px footers give 980 px of height. The bitmap takes width × height × 4 bytes, so memory
     * grows with the row count. listView.getWidth() is used, so the list must already be laid out.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {

        ListAdapter adapter= listView.getAdapter();
        int itemscount= adapter.getCount();
        int allitemsheight=0;
        List<Bitmap> bmps=new ArrayList<>();

        for (int i = 0; i < itemscount; i++) {
            View childView = adapter.getView(i, null, listView);
            // Width exact to the list and height unspecified, so each view takes its natural
            // height even when it is off screen.
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.destroyDrawingCache();
            // The drawing cache is rebuilt after measure and layout, so the cached bitmap matches
            // the size just computed.
            childView.buildDrawingCache();
            // Each cached bitmap is recycled after it is drawn below, so any cache left from an
            // earlier export is dropped above before a new one is built.
            bmps.add(childView.getDrawingCache());
            allitemsheight+=childView.getMeasuredHeight();
        }

        // The count includes the header and footers added in onCreate, so the height comes from
        // those views even when the report has no rows.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        // Paints the list background, or white when there is none, then the on-screen list; the
        // stacked views drawn next cover it wherever they reach.
        try {
            Drawable lBackground = listView.getBackground();
            if (lBackground != null) {
                lBackground.draw(bigcanvas);
            } else {
                bigcanvas.drawColor(Color.WHITE);
            }
            listView.draw(bigcanvas);
        }catch (Exception ee){
            ee.printStackTrace();
        }

        Paint paint = new Paint();
        int iHeight = 0;

        // iHeight is the running top edge: 0, 300, 360, 420 and so on for the example above; each
        // cached bitmap is recycled once it has been copied.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight+=bmp.getHeight();
            bmp.recycle();
        }

        return bigbitmap;
    }

    /**
     * Draws a fixed page header in onStartPage and a footer in onEndPage at absolute A4
     * coordinates, with the origin at the bottom left of a 595 × 842 point page, reading the
     * activity's text views and total_prod.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            try {
                try {
                    // Converts the Android bitmap to PNG bytes, the form Image.getInstance
                    // accepts; this is repeated for every page.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image imgicon = Image.getInstance(stream.toByteArray());
                    imgicon.scaleToFit(100, 100);
                    // Scaled to fit within 100 × 100 points with its lower-left corner at (460,
                    // 780), placing it in the top-right area above the table.
                    imgicon.setAbsolutePosition(460, 780);
                    imgicon.setAlignment(Element.ALIGN_LEFT);
                    document.add(imgicon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A rectangle from (18, 15) to (577, 825) with all four sides stroked draws a
                // frame 17 to 18 points in from each page edge.
                Rectangle logobrdr = new Rectangle(577, 825, 18, 15);
                logobrdr.enableBorderSide(Rectangle.LEFT);
                logobrdr.enableBorderSide(Rectangle.RIGHT);
                logobrdr.enableBorderSide(Rectangle.TOP);
                logobrdr.enableBorderSide(Rectangle.BOTTOM);
                logobrdr.setBorderColor(BaseColor.BLACK);
                logobrdr.setBorderWidth(1);
                document.add(logobrdr);

                Font f = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font h = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);

                // Centred at x 303, near the middle of the 595-point width.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Acme Mixers Co.", h), 303, 800, 0);

                // Labels sit at x 32 and trimmed values at x 103, on the rows y 760 and y 740.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Machine Type : ", f), 32, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Machine ID     : ", f), 32, 740, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(machtp.getText().toString().trim(), f1), 103, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(mach_id.getText().toString().trim(), f1), 103, 740, 0);

                // Monthly and yearly onoffHrs reports get no title or period line here, only the
                // common lines above.
                if (rptFor.equals("month")) {

                    if (!whichReport.equals("onoffHrs")) {
                        if (whichReport.equals("tripodo")){
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Kms Run Report - Monthly", f), 303, 780, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Month : ", f), 466, 760, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(month.getText().toString().trim(), f1), 505, 760, 0);
                        }else{
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Machine Run Hours Report - Monthly", f), 303, 780, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Month : ", f), 466, 760, 0);
                            // The label at x 430 and the value at x 505 share row 740 with the
                            // machine ID on the left.
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Total Prod Qty : ", f), 430, 740, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(month.getText().toString().trim(), f1), 505, 760, 0);
                            // Same two-decimal rounding as the total row: Math.round(19.756 *
                            // 100.0) gives 1976, and dividing by 100d gives 19.76, shown as "19.76
                            // Cu.m".
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase((Math.round(total_prod * 100.0) / 100d) + " Cu.m", f1), 505, 740, 0);
                        }

                    }
                } else if (rptFor.equals("year")) {
                    if (!whichReport.equals("onoffHrs")) {
                        if (whichReport.equals("tripodo")){
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Kms Run Report - Yearly", f), 303, 780, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Year : ", f), 466, 760, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(year.getText().toString().trim(), f1), 505, 760, 0);
                        }else {
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Machine Run Hours Report - Yearly", f), 303, 780, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Year : ", f), 466, 760, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Total Prod Qty : ", f), 430, 740, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(year.getText().toString().trim(), f1), 505, 760, 0);
                            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase((Math.round(total_prod * 100.0) / 100d) + " Cu.m", f1), 505, 740, 0);
                        }
                    }
                } else if (rptFor.equals("date")) {

                    if (whichReport.equals("onoffHrs")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Mac ON-OFF Hrs. Report", f), 303, 780, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("From : ", f), 466, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("To   : ", f), 466, 740, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(st.getText().toString(), f1), 505, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(et.getText().toString(), f1), 505, 740, 0);
                    } else if(whichReport.equals("tripodo")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Kms Run Report - Daily", f), 303, 780, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("From : ", f), 466, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("To   : ", f), 466, 740, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(st.getText().toString(), f1), 505, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(et.getText().toString(), f1), 505, 740, 0);
                    }else {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Trip Run Report", f), 303, 780, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("From : ", f), 466, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("To   : ", f), 466, 740, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(st.getText().toString(), f1), 505, 760, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(et.getText().toString(), f1), 505, 740, 0);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        /**
         * Draws a second logo near the bottom left, the page number centred at x 303 and the
         * current time at x 500, all on y 30 inside the 50-point bottom margin.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            try {

                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image imgicon = Image.getInstance(stream.toByteArray());
                    imgicon.scaleToFit(100, 100);
                    imgicon.setAbsolutePosition(35, 25);
                    imgicon.setAlignment(Element.ALIGN_LEFT);
                    document.add(imgicon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font f = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);

                // getPageNumber returns the page being finished, so the first page shows "Page 1".
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_CENTER,new Phrase("Page "+document.getPageNumber(),f), 303, 30, 0);
                // Each page stamps the time when it is finished, so the pages of a long PDF can
                // differ by a second or more.
                String timeStamp	=	new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_CENTER,new Phrase("Date : "+timeStamp,f), 500, 30, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
