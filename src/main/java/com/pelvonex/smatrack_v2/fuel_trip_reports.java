/*
 * Shows one machine's fuel or ON-OFF report as a two-column list of dates and values, and saves it
 * on request as a JPEG or a PDF in the public Downloads folder. onCreate reads the report kind,
 * the header texts and the JSON rows from the launching Intent, fills a header view, and stores
 * each row's JSON text for MyListAdapter to parse again when drawing. Tapping the header's
 * screenshot image checks storage permission, then offers image or PDF. Both save paths build
 * their file names and headers from the header TextViews, so those must be filled before anything
 * is saved. The PDF path writes the table with iText, stamps a header and footer on every page
 * through an inner page-event class, then opens a PDF viewer.
 */
package com.pelvonex.smatrack_v2;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fuel_trip_reports extends AppCompatActivity {

    /**
     * Header TextViews filled in onCreate and read again by createPdf, screenShot and the PDF page
     * events to build file names and header text.
     */
    TextView mach_id, c1r3, c2r3, fromdate, todate, machtp;

    /**
     * rpt selects the report kind ("fuel" or "onoff") and rptFor the period ("date", "month" or
     * "year"); onCreate, createPdf, screenShot and the page header all branch on them.
     */
    String rpt = "", rptFor = "";

    /**
     * Rows parsed from the "jsondata" extra; createPdf walks this array, while the on-screen list
     * uses information_list.
     */
    JSONArray jsonArray;

    MyListAdapter adapter;

    ListView listView;

    ImageView screenshot;

    LayoutInflater layoutinflater;

    /**
     * Set by createPdf and read by previewPdf, so a preview only makes sense after createPdf has
     * assigned it.
     */
    File pdfFile;

    /**
     * Becomes true once storage permission is seen as granted, either on a click or in the
     * permission callback; the shown code never sets it back to false.
     */
    boolean stat=false;

    /**
     * Replaced in the MyListAdapter constructor by the list passed in, so getView reads the same
     * list that onCreate filled.
     */
    List<Reportcls> datalist = new ArrayList<Reportcls>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_machine_run_hrs_report);

        listView = findViewById(R.id.list);

        rpt = getIntent().getStringExtra("rpt");
        rptFor = getIntent().getStringExtra("rptFor");

        layoutinflater = getLayoutInflater();

        ViewGroup footer = (ViewGroup) layoutinflater.inflate(R.layout.copyright_footer, listView, false);

        ((TextView) footer.findViewById(R.id.copyrit)).setText("Copyright @ Example Works");

        ViewGroup header;

        header = (ViewGroup) layoutinflater.inflate(R.layout.header_2column, listView, false);

        TextView reportname = (TextView) header.findViewById(R.id.reportname);
        mach_id = (TextView) header.findViewById(R.id.mach_id);
        fromdate = (TextView) header.findViewById(R.id.fromdate);
        c1r3 = (TextView) header.findViewById(R.id.c1r3);
        c2r3 = (TextView) header.findViewById(R.id.c2r3);
        todate = (TextView) header.findViewById(R.id.todate);
        machtp= (TextView) header.findViewById(R.id.machtp);
        screenshot = (ImageView) header.findViewById(R.id.screenshot);

        TextView h1, h2;

        h1 = (TextView) header.findViewById(R.id.h1);
        h2 = (TextView) header.findViewById(R.id.h2);

        if (rpt.trim().equals("fuel")) {
            if (rptFor.equals("date")) {
                reportname.setText("Fuel Report - Daily");

                h2.setText("Values");
                // Daily reports take the start and end texts from "frominfo" and "toinfo".
                mach_id.setText(getIntent().getStringExtra("machid"));
                fromdate.setText(getIntent().getStringExtra("frominfo"));
                todate.setText(getIntent().getStringExtra("toinfo"));
                machtp.setText(getIntent().getStringExtra("machtp"));
            } else {
                // Monthly and yearly reports relabel the third header row and hide the "to"
                // column, but the "to" text is still set below and the PDF header still prints it.
                if (rptFor.equals("month")) {
                    reportname.setText("Fuel Report - Monthly");

                    h2.setText("Value");
                    c1r3.setText("Month :");

                    todate.setVisibility(View.GONE);
                    c2r3.setVisibility(View.GONE);
                } else if (rptFor.equals("year")) {
                    reportname.setText("Fuel Report - Yearly");

                    h2.setText("Value");
                    c1r3.setText("Year :");

                    todate.setVisibility(View.GONE);
                    c2r3.setVisibility(View.GONE);
                }

                mach_id.setText(getIntent().getStringExtra("machid"));
                // Month and year reports take their period text from "monthinfo" instead of
                // "frominfo".
                fromdate.setText(getIntent().getStringExtra("monthinfo"));
                todate.setText(getIntent().getStringExtra("toinfo"));
                machtp.setText(getIntent().getStringExtra("machtp"));
            }
        } else if (rpt.trim().equals("onoff")) {
            if (rptFor.equals("date")) {
                reportname.setText("ON-OFF Report");

                h2.setText("Values");
                mach_id.setText(getIntent().getStringExtra("machid"));
                fromdate.setText(getIntent().getStringExtra("frominfo"));
                todate.setText(getIntent().getStringExtra("toinfo"));
                machtp.setText(getIntent().getStringExtra("machtp"));
            }
        }

        h1.setText("Date");

        try {
            // ON-OFF data comes wrapped in an object under "data"
            if(rpt.trim().equals("onoff")){
                // ON-OFF data arrives as an object with a "data" array; fuel data is a bare array.
                // If parsing fails, jsonArray is left empty so createPdf writes a table with no rows.
                jsonArray = (new JSONObject(getIntent().getStringExtra("jsondata"))).getJSONArray("data");
            }else{
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject;
                jsonObject = jsonArray.getJSONObject(i);

                // Each row is kept as its JSON text, and the adapter parses it again for every row
                // it draws.
                information_list.add(new Reportcls(jsonObject.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
        }

        // Header and footer are added before setAdapter, so the ListView wraps the adapter;
        // getWholeListViewItemsToBitmap then gets the header first, the rows, and the footer last
        // from getAdapter.
        listView.addFooterView(footer);
        listView.addHeaderView(header);
        adapter = new MyListAdapter(this, R.layout.report_2column, information_list);
        listView.setAdapter(adapter);

        screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On a first click without permission, requestPermission returns at once and
                    // stat is still false, so the toast shows; the user must tap again after
                    // granting.
                    if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        stat = true;
                    } else {
                        requestPermission();
                    }

                    if (stat) {

                        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(fuel_trip_reports.this, R.style.DoubleButtonTheme);
                        materialAlertDialogBuilder.setTitle("ALERT!");
                        materialAlertDialogBuilder.setMessage("Choose Format");
                        materialAlertDialogBuilder.setPositiveButton("Save As Image", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Captures the whole list, header and footer included, into one
                                // JPEG.
                                screenShot(listView);
                            }
                        });

                        materialAlertDialogBuilder.setNeutralButton("Save As PDF", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                createPdf();
                            }
                        });

                        materialAlertDialogBuilder.show();
                    } else {
                        Toast.makeText(fuel_trip_reports.this, "Storage Permission Needed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array, as when the request is cancelled, or a denial leaves stat
        // unchanged.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stat = true;
            // The dialog is not opened from here; the user has to tap the screenshot image again.
            Toast.makeText(this, "Click Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rows stored by onCreate as JSON strings and shown by MyListAdapter.
     */
    List<Reportcls> information_list = new ArrayList<Reportcls>();

    /**
     * Writes the report as a PDF table with a bold "Date"/"Value" header row and one row per
     * jsonArray element, then calls previewPdf on the finished file.
     */
    private void createPdf() {
        try {
            // Reports go into a fixed subfolder of the public Downloads directory, created with
            // any missing parents.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!file.exists()) {
                file.mkdirs();
            }

            String filenamee = "";

            if (rpt.trim().equals("fuel")) {
                // Example: machine id "M12", type "Dump Truck", from text "D1" gives
                // "M12_Dump_Truck_D1_Fuel_Report.pdf"; spaces in the type become underscores
                // before trim runs, including any at the ends.
                filenamee = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_Fuel_Report.pdf";
            } else if (rpt.trim().equals("onoff")) {
                filenamee = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_ON-OFF_Report.pdf";
            }

            pdfFile = new File(file, filenamee);

            // An earlier report with the same name is removed, so each save replaces it.
            if (pdfFile.exists())
                pdfFile.delete();

            FileOutputStream outputStream = new FileOutputStream(pdfFile);

            // On an A4 page (595 by 842 points) the 120-point top margin starts the table at y
            // 722, below the header text the page events draw at y 740 to 800; the 50-point bottom
            // margin keeps rows above the footer at y 25 to 30.
            Document document = new Document(PageSize.A4, 30, 30, 120, 50); // left, right, top, bottom border margins

            PdfWriter writer = PdfWriter.getInstance(document, outputStream);
            // Registered before open so each page, the first included, gets the header and footer.
            writer.setPageEvent(new fuel_trip_reports.HeaderAndFooterPdfPageEventHelper());

            document.open();

            // 2 is the number of columns in the PDF
            PdfPTable table = new PdfPTable(new float[]{1, 1});
            // Default-cell settings apply only to cells added as plain text; every cell here is a
            // PdfPCell with its own alignment and height.
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setFixedHeight(20);
            table.setTotalWidth(PageSize.A4.getWidth());
            // With the width not locked, the 100 percent setting makes the table span the 535
            // points between the 30-point side margins.
            table.setWidthPercentage(100);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Used only for the two column titles; data cells use iText's default font.
            com.itextpdf.text.Font normal = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

            PdfPCell clm1 = new PdfPCell(new Paragraph("Date", normal));
            clm1.setColspan(1);
            clm1.setFixedHeight(20);
            clm1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            clm1.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(clm1);

            PdfPCell clm2 = new PdfPCell(new Paragraph("Value", normal));
            clm2.setColspan(1);
            clm2.setFixedHeight(20);
            clm2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            clm2.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(clm2);

            // Ends the title row so each later pair of cells starts a new row.
            table.completeRow();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;

                try {
                    // getJSONObject or a missing "date" or "value" key throws JSONException,
                    // caught per element so the loop goes on to the next one.
                    jsonObject = jsonArray.getJSONObject(i);

                    PdfPCell _clm1 = new PdfPCell(new Paragraph(jsonObject.getString("date")));
                    _clm1.setColspan(1);
                    _clm1.setFixedHeight(20);
                    _clm1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    _clm1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(_clm1);

                    PdfPCell _clm2 = new PdfPCell(new Paragraph(jsonObject.getString("value")));
                    _clm2.setColspan(1);
                    _clm2.setFixedHeight(20);
                    _clm2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    _clm2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(_clm2);

                    table.completeRow();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The table is added once and iText splits it over as many pages as it needs; no
            // header rows are set, so the column titles appear only on the first page.
            document.add(table);

            document.close();

            // Called after close so the viewer opens a complete file.
            previewPdf();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException | DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens pdfFile in an installed PDF viewer; on API levels below 24 the method does nothing.
     */
    private void previewPdf() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // allows handing a file:// Uri to the PDF viewer
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    // Called by reflection with a null target because the method is static and not
                    // part of the public SDK.
                    m.invoke(null);

                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    // Probes with a type-only Intent so a missing viewer shows a toast instead of
                    // startActivity failing.
                    if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, not static, because it reads the activity's resources, header TextViews and report
     * fields when drawing each page.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            try {
                //add header image
                try {
                    // The drawable is decoded and re-encoded as PNG bytes because iText's
                    // Image.getInstance takes raw image bytes, not an Android Bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    img.scaleToFit(100, 100); // scale image to fixed height - width
                    // PDF coordinates start at the bottom-left, so (460, 780) places the logo near
                    // the top right of the 842-point-high page; scaleToFit keeps the aspect ratio
                    // inside a 100 by 100 box.
                    img.setAbsolutePosition(460, 780); // position of image
                    img.setAlignment(Image.ALIGN_LEFT);

                    document.add(img); // add image to document header
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // page border
                Rectangle rect = new Rectangle(577, 825, 18, 15);
                // Sides 1, 2, 4 and 8 are iText's TOP, BOTTOM, LEFT and RIGHT, so all four edges
                // of the rectangle from (18, 15) to (577, 825) are drawn.
                rect.enableBorderSide(1);
                rect.enableBorderSide(2);
                rect.enableBorderSide(4);
                rect.enableBorderSide(8);
                rect.setBorderColor(BaseColor.BLACK);
                rect.setBorderWidth(1);

                document.add(rect);

                Font font2 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font font3 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                Font font4 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);

                // x 303 is the centre used for both centred header lines; the title goes at y 800
                // and the report name at y 780.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Example Works Co.", font3), 303, 800, 0);

                // Labels start at x 32 and their values at x 103, in two lines at y 760 and 740.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Machine Type : ", font2), 32, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Machine ID     : ", font2), 32, 740, 0);

                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(machtp.getText().toString().trim(), font4), 103, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(mach_id.getText().toString().trim(), font4), 103, 740, 0);

                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("From : ", font2), 432, 760, 0);
                // The leading spaces in "  To : " and its x of 439 against 432 line its colon up
                // with the one in "From : ".
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("  To : ", font2), 439, 740, 0);

                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(fromdate.getText().toString().trim(), font4), 465, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(todate.getText().toString().trim(), font4), 465, 740, 0);


                // Repeats onCreate's choice of title; an ON-OFF report gets a title only for the
                // "date" period.
                if (rpt.trim().equals("fuel")) {
                    if (rptFor.equals("date")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Fuel Report - Daily", font2), 303, 780, 0);

                    } else if (rptFor.equals("month")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Fuel Report - Monthly", font2), 303, 780, 0);

                    } else if (rptFor.equals("year")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Fuel Report - Yearly", font2), 303, 780, 0);
                    }
                } else if (rpt.trim().equals("onoff")) {
                    if (rptFor.equals("date")) {
                        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("ON - OFF Report", font2), 303, 780, 0);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            try {
                //add footer image
                try {
                    // Same PNG re-encoding as the header logo, using a second drawable placed at
                    // (35, 25) in the bottom-left corner.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    img.scaleToFit(100, 100); // scale image to fixed height - width
                    img.setAbsolutePosition(35, 25); // position of image
                    img.setAlignment(Image.ALIGN_LEFT);

                    document.add(img); // add image to document footer
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //add footer page number and date
                Font ffont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                // getPageNumber gives the page being finished, so each page shows its own number
                // centred at x 303.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Page " + document.getPageNumber(), ffont), 303, 30, 0);

                // The time is read again for every page, so pages of one file can show slightly
                // different seconds.
                String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Date : " + formattedDate, ffont), 500, 30, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Turns each stored row JSON into one list row with the date in the first column and the value
     * in the second.
     */
    public class MyListAdapter extends ArrayAdapter<Reportcls> {

        Context context;

        int resource;

        public MyListAdapter(Context context, int resource, List<Reportcls> datalist) {

            super(context, resource, datalist);

            this.context = context;

            this.resource = resource;

            // Assigns the outer activity's field, so datalist and the adapter's backing list are
            // the same object.
            fuel_trip_reports.this.datalist = datalist;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);

            // A new row view is inflated on every call and convertView is not reused; the capture
            // code passes null for it anyway.
            View view = layoutInflater.inflate(resource, null, false);

            TextView c1tv = (TextView) view.findViewById(R.id.c1);
            TextView c2tv = (TextView) view.findViewById(R.id.c2);

                JSONObject jsonObject;

                try {

                    // position counts data rows only; the ListView's wrapping adapter has already
                    // taken the header offset out.
                    Reportcls clds = datalist.get(position);

                    jsonObject = new JSONObject(clds.getInfo());

                    // A row missing "date" or "value" throws, and the row keeps whatever text the
                    // layout shows by default.
                    c1tv.setText(jsonObject.getString("date"));
                    c2tv.setText(jsonObject.getString("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            return view;
        }
    }

    /**
     * Holds one report row as JSON text; getInfo returns that text unchanged.
     */
    public static class Reportcls {

        String name;

        public Reportcls(String name) {

            this.name = name;

        }

        public String getInfo() {

            return name;

        }
    }

    /**
     * Renders every list entry into one bitmap and saves it as a JPEG named like the PDF, in the
     * same folder.
     */
    public void screenShot(ListView listView) {
        try {
            getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);

            // Hides the screenshot icon so it is not drawn into the captured header; it is shown
            // again after a successful or failed write.
            screenshot.setVisibility(View.GONE);

            Bitmap bitmap = getWholeListViewItemsToBitmap(listView);
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File folder1 = new File(sd.getAbsolutePath() + "/SSIPL/Reports");
            if (!folder1.exists()) {
                folder1.mkdirs();
            }

            File imagePath = null;

            if(rpt.equals("fuel")){
            imagePath = new File(folder1, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_Fuel_Report.jpg");
            }else if (rpt.trim().equals("onoff")) {
            imagePath = new File(folder1, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_ON-OFF_Report.jpg");
            }
            if (imagePath.exists())
                imagePath.delete();

            FileOutputStream fos;

            try {
                fos = new FileOutputStream(imagePath);
                // Quality 100 is JPEG's highest setting; flush and close finish the file before
                // the success toast.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            }

            // This toast is shown only when the write above succeeded.
            Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();

            screenshot.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // For failures outside the file write, the stack trace is captured as text and sent
            // with a send Intent addressed to a fixed package.
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();

            StringWriter errors = new StringWriter();

            e.printStackTrace(new PrintWriter(errors));

            String stackTrace = errors.toString();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"errors@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Error Report");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stackTrace);
            emailIntent.setPackage("com.google.android.gm");
            startActivity(emailIntent);
        }
    }

    /**
     * Lays out every adapter entry at the list's width, snapshots each one, and stacks the
     * snapshots top to bottom into one tall bitmap.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemscount; i++) {
            // Passing null forces a fresh view per position, so rows scrolled off screen are still
            // captured.
            View childView = adapter.getView(i, null, listView);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            // The drawing cache is copied because the view may reuse or free it; the copy is owned
            // here and recycled after drawing.
            bmps.add(childView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false));
            allitemsheight += childView.getMeasuredHeight();
        }
        // Height is the sum of all entries; for example a 300-pixel header, ten 60-pixel rows and
        // a 40-pixel footer give 940 pixels.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight,
                Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        try {
            // Draw Background, white when the list has none
            Drawable lBackground = listView.getBackground();
            if (lBackground != null) {
                lBackground.draw(bigcanvas);
            } else {
                bigcanvas.drawColor(-1);
            }
            // Draws the on-screen list first; the stacked snapshots below are painted over it from
            // the top.
            listView.draw(bigcanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            // Each snapshot starts where the previous one ended; with the example above, rows
            // start at y 300, 360, 420 and so on, and the footer at 900.
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is a copy of the child view's drawing cache, so it is recycled
            // straight after drawing without touching the view's own cache.
            bmp.recycle();
        }
        return bigbitmap;
    }
}
