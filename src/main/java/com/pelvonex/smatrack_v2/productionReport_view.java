/*
 * Shows one machine's production report, daily, monthly or yearly as chosen by the rptFor extra,
 * from a JSON array passed in the launching Intent, and exports it as a JPEG or a PDF. onCreate
 * parses the array once into information_list, sums the quantity column into total_prod, and fills
 * a ListView whose header and footers hold the machine details and the rounded total. Once storage
 * permission is held, the header's screenshot view offers both exports: screenShot stacks every
 * list view into one bitmap via getWholeListViewItemsToBitmap, while createPdf rebuilds the table
 * from jsonArray with iText and hands the file to previewPdf. The header TextViews, rptFor and
 * total_prod are shared state that both exports and the PDF page-event helper read back, so
 * onCreate must have set them before any export runs.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Activity launched with the extras rptFor, jsondata, machid and machtp, plus either frominfo and
 * toinfo or monthinfo; onCreate is the only place that reads them.
 */
public class productionReport_view extends AppCompatActivity {
    ListView listView;

    LayoutInflater layoutinflater;

    ImageView screenshot;
    /**
     * Header TextViews filled in onCreate; which ones get set depends on rptFor (fromdate and
     * todate for daily, month for monthly, yearly for yearly), and the file names and PDF page
     * header read back only the ones that belong to the current report type.
     */
    TextView mach_id,fromdate,todate,machtp, month,yearly;
    /**
     * Running sum of the quantity column over all rows, built once in onCreate; it is shown
     * rounded in the list footer, in the PDF total row and in every PDF page header.
     */
    float total_prod=0;
    /**
     * Used for the monthly and yearly lists; adapter1 below is the daily one, and both are kept so
     * the image export can set the matching adapter again.
     */
    MyListAdapter adapter;
    MyListAdapterdaily adapter1;
    String rptFor="";

    /**
     * One ConsumptionRpt per JSON row; the adapters' constructors point datalist or datalist2 at
     * this same list, and their getView reads rows through those fields.
     */
    List<ConsumptionRpt> information_list = new ArrayList<>();
    List<ConsumptionRpt> datalist = new ArrayList<>();
    List<ConsumptionRpt> datalist2 = new ArrayList<>();
    /**
     * Kept after onCreate because createPdf walks the raw JSON rows again instead of reading the
     * list.
     */
    JSONArray jsonArray;
    /**
     * Set by createPdf and read by previewPdf, so previewPdf is only called after a PDF has been
     * written.
     */
    File pdfFile;
    /**
     * Becomes true when storage permission is seen as granted, either during a click or in
     * onRequestPermissionsResult; nothing in this class sets it back to false.
     */
    boolean stat=false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CatchExHandler as the process-wide handler for any thread that has no handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.activity_machine_run_hrs_report);

        listView=(ListView)findViewById(R.id.list);
        layoutinflater = getLayoutInflater();
        // Inflated with the list as parent but not attached, so it gets list layout params; every
        // branch adds it as the last footer.
        ViewGroup vgfooter =(ViewGroup)layoutinflater.inflate(R.layout.copyright_footer, listView, false);
        TextView tfooter=vgfooter.findViewById(R.id.copyrit);
        tfooter.setText("Copyright @ Northwind Machinery");
        // Picks the branch: only "date", "month" and "year" are handled, and the same value later
        // picks the export file name, the PDF table layout and the PDF page header.
        rptFor = getIntent().getStringExtra("rptFor");
        if(rptFor.equals("date")) {
            // The daily report uses its own four-column header layout, which has separate from and
            // to date fields.
            ViewGroup vgheader = (ViewGroup) layoutinflater.inflate(R.layout.production_report_header1, listView, false);
            TextView text=vgheader.findViewById(R.id.reportname);
            text.setText("Production Report - Daily");

            mach_id=vgheader.findViewById(R.id.mach_id);
            fromdate=vgheader.findViewById(R.id.fromdate);
            todate=vgheader.findViewById(R.id.todate);
            machtp=vgheader.findViewById(R.id.machtp);
            screenshot=vgheader.findViewById(R.id.screenshot);
            TextView h1=vgheader.findViewById(R.id.h1);
            TextView h2=vgheader.findViewById(R.id.h2);
            TextView h3=vgheader.findViewById(R.id.h3);
            TextView h4=vgheader.findViewById(R.id.h4);
            h1.setText("Batch No");
            h2.setText("Batch Date");
            h3.setText("Recipe ID");
            h4.setText("Prod Qty");

            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                // These setters sit inside the try after the JSONArray is built, so if jsondata
                // does not parse, they are skipped: the header keeps its layout text, the list
                // stays empty and the total shows 0.0.
                mach_id.setText( getIntent().getStringExtra("machid"));
                fromdate.setText( getIntent().getStringExtra("frominfo"));
                todate.setText( getIntent().getStringExtra("toinfo"));
                machtp.setText( getIntent().getStringExtra("machtp"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The row is stored as JSON text, and the adapter parses it again each time
                    // getView builds the row.
                    information_list.add(new ConsumptionRpt(jsonObject.toString()));
                    // Daily rows carry the quantity in "tot_act"; monthly and yearly rows use
                    // "prod". A value that does not parse as a number is left out of the total,
                    // and its row is still listed.
                    try {
                        total_prod=total_prod+Float.parseFloat(jsonObject.getString("tot_act"). trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewGroup vg2 =(ViewGroup)layoutinflater.inflate(R.layout.footer_4totalproduction, listView, false);
            TextView tprod=vg2.findViewById(R.id.total);
            // Rounds to two decimals through a long: a total of 3.14159 gives round(314.159) =
            // 314, then 314 / 100.0 = 3.14; a total of 10.5 shows as 10.5, not 10.50.
            tprod.setText(""+Math.round(total_prod*100.0)/100.0);
            listView.addFooterView(vg2);

            listView.addFooterView(vgfooter);
            // The header and footers are added before setAdapter, so the list wraps adapter1 in a
            // header/footer adapter, and list positions count the header first.
            listView.addHeaderView(vgheader);
            // Daily rows use the four-column row layout bound by MyListAdapterdaily.
            adapter1 = new MyListAdapterdaily(this, R.layout.production_report, information_list);
            listView.setAdapter(adapter1);
        } else if (rptFor.equals("month")) {
            // Monthly and yearly share the three-column header; its third info row is relabelled
            // with an empty value, and the view with the fromdate id is reused to show the month.
            ViewGroup vgheader = (ViewGroup) layoutinflater.inflate(R.layout.reportheader_3column, listView, false);
            TextView text=vgheader.findViewById(R.id.reportname);
            text.setText("Production Report - Monthly");
            TextView r3c1=vgheader.findViewById(R.id.c1r3);
            r3c1.setText("Month:");
            TextView r3c2=vgheader.findViewById(R.id.c2r3);
            r3c2.setText("");

            mach_id=vgheader.findViewById(R.id.mach_id);
            month=vgheader.findViewById(R.id.fromdate);
            machtp=vgheader.findViewById(R.id.machtp);
            screenshot=vgheader.findViewById(R.id.screenshot);
            TextView h1=vgheader.findViewById(R.id.h1);
            TextView h2=vgheader.findViewById(R.id.h2);
            TextView h3=vgheader.findViewById(R.id.h3);
            h1.setText("Date");
            h2.setText("No of Batch");
            h3.setText("Prod Qty");

            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                mach_id.setText( getIntent().getStringExtra("machid"));
                machtp.setText( getIntent().getStringExtra("machtp"));
                // The month text comes from the monthinfo extra; it also becomes part of both
                // export file names.
                month.setText( getIntent().getStringExtra("monthinfo"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    information_list.add(new ConsumptionRpt(jsonObject.toString()));
                    total_prod=total_prod+Float.parseFloat(jsonObject.getString("prod"). trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewGroup vg2 =(ViewGroup)layoutinflater.inflate(R.layout.footer_totalproduction, listView, false);
            TextView tprod=vg2.findViewById(R.id.total);
            tprod.setText(""+Math.round(total_prod*100.0)/100.0);
            listView.addFooterView(vg2);

            listView.addFooterView(vgfooter);
            listView.addHeaderView(vgheader);
            // Monthly rows carry the date, no_of_batch and prod keys, which is the same set
            // MyListAdapter binds into the three-column row.
            adapter = new MyListAdapter(this, R.layout.report_3column, information_list);
            listView.setAdapter(adapter);
        } else if (rptFor.equals("year")) {
            ViewGroup vgheader = (ViewGroup) layoutinflater.inflate(R.layout.reportheader_3column, listView, false);
            TextView text=vgheader.findViewById(R.id.reportname);
            text.setText("Production Report - Yearly");
            TextView r3c1=vgheader.findViewById(R.id.c1r3);
            // Same header layout as the monthly branch, with the third info row labelled for the
            // year instead.
            r3c1.setText("Year:");
            TextView r3c2=vgheader.findViewById(R.id.c2r3);
            r3c2.setText("");

            mach_id=vgheader.findViewById(R.id.mach_id);
            yearly=vgheader.findViewById(R.id.fromdate);
            machtp=vgheader.findViewById(R.id.machtp);
            screenshot=vgheader.findViewById(R.id.screenshot);
            TextView h1=vgheader.findViewById(R.id.h1);
            TextView h2=vgheader.findViewById(R.id.h2);
            TextView h3=vgheader.findViewById(R.id.h3);
            h1.setText("Month");
            h2.setText("No of Batches");
            h3.setText("Prod Qty");

            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));

                mach_id.setText( getIntent().getStringExtra("machid"));
                machtp.setText( getIntent().getStringExtra("machtp"));
                // The yearly branch reads the same monthinfo extra as the monthly one and shows it
                // as the year.
                yearly.setText( getIntent().getStringExtra("monthinfo"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    information_list.add(new ConsumptionRpt(jsonObject.toString()));
                    total_prod=total_prod+Float.parseFloat(jsonObject.getString("prod"). trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewGroup vg2 =(ViewGroup)layoutinflater.inflate(R.layout.footer_totalproduction, listView, false);
            TextView tprod=vg2.findViewById(R.id.total);
            tprod.setText(""+Math.round(total_prod*100.0)/100.0);
            listView.addFooterView(vg2);

            listView.addFooterView(vgfooter);
            listView.addHeaderView(vgheader);
            // Yearly rows use the same adapter type and row layout as monthly, since they carry
            // the same keys.
            adapter = new MyListAdapter(this, R.layout.report_3column, information_list);
            listView.setAdapter(adapter);
        }
        // The header's screenshot view is the only export trigger; the dialog it opens leads to
        // either screenShot or createPdf.
        screenshot.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try {
                    // If permission is missing, this click opens the system request and still ends
                    // with the toast below, because stat only turns true later in
                    // onRequestPermissionsResult.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        stat=true;
                    } else {
                        // Permission is not granted, request it from the user
                        requestPermission();
                    }
                    if(stat) {
                        // The positive button saves the list as an image and the neutral button
                        // saves the PDF; the dialog has no negative button.
                        new MaterialAlertDialogBuilder(productionReport_view.this, R.style.DoubleButtonTheme)
                                .setTitle("ALERT!")
                                .setMessage("Choose Format")
                                .setPositiveButton("Save As Image", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // screenShot measures and lays out each adapter view
                                        // outside the list, including the header and footer views
                                        // the list itself shows; setting the matching adapter
                                        // again makes the list rebuild and lay out its rows
                                        // afresh.
                                        screenShot(listView);
                                        if(rptFor.equals("date")){
                                            listView.setAdapter(adapter1);
                                        } else if (rptFor.equals("month")) {
                                            listView.setAdapter(adapter);
                                        } else if (rptFor.equals("year")) {
                                            listView.setAdapter(adapter);
                                        }
                                    }
                                })
                                .setNeutralButton("Save As PDF", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The PDF is rebuilt from jsonArray and total_prod, not
                                        // from the views on screen, so it covers every row
                                        // regardless of scrolling.
                                        createPdf();
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(productionReport_view.this,"Storage Permission Needed!",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestPermission() {
        // The result arrives asynchronously in onRequestPermissionsResult under
        // REQUEST_WRITE_PERMISSION.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only one permission is requested; the user has
        // to tap again since the click that asked for it has already finished.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stat=true;
            Toast.makeText(this,"Click Again!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the whole report, header and footers included, as one JPEG in the reports folder. The
     * icon is hidden for the capture and shown again afterwards, and any error along the way ends
     * in a toast.
     */
    public void screenShot(ListView listView){
        try {
            getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
            // Hiding the screenshot view first keeps the icon out of the captured header, since
            // the capture renders that same header view.
            screenshot.setVisibility(View.GONE);
            File file;
            // Each view is rendered at the list's current width, so the image is as wide as the
            // list on screen.
            Bitmap bitmap=getWholeListViewItemsToBitmap(listView);

            // A Reports folder under the public Downloads directory; mkdirs also creates any
            // missing parent folder.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/NWMC/Reports");
            if (!file.exists()) {
                file.mkdirs();
            }
            File imagePath=null;
            if(rptFor.equals("date")) {
                 // The name joins machine id, machine type with spaces turned into underscores,
                 // and the period; for id M1, type "Batch Plant" and month Jan the monthly name is
                 // M1_Batch_Plant_Jan_Production_Report.jpg.
                 imagePath = new File(file,  mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+fromdate.getText().toString().trim()+"_"+todate.getText().toString().trim()+ "_Production_Report"+".jpg");
            }else if(rptFor.equals("month")){
                imagePath = new File(file, mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+month.getText().toString().trim()+ "_Production_Report"+".jpg");
            } else if (rptFor.equals("year")) {
                imagePath = new File(file, mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+yearly.getText().toString().trim()+ "_Production_Report"+".jpg");
            }

            // An existing file with the same name is deleted first, so a new export for the same
            // machine and period replaces the earlier one.
            if (imagePath.exists()) {
                imagePath.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                // Quality 100 is the highest JPEG setting, which keeps the small table text
                // readable.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this,"Error!",Toast.LENGTH_SHORT).show();
                // Each inner failure shows the icon again and returns before the success toast.
                screenshot.setVisibility(View.VISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,"Error!",Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            }

            Toast.makeText(this,"Report Saved Successfully!",Toast.LENGTH_SHORT).show();
            screenshot.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            // On any other failure the stack trace text becomes the body of a send intent with a
            // fixed recipient and subject, pinned to one mail app package by setPackage.
            Toast.makeText(this,"Error!",Toast.LENGTH_SHORT).show();
            StringWriter stringWriter=new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            String string=stringWriter.toString();
            Intent intent1 = new Intent(Intent.ACTION_SEND);
            intent1.setType("plain/text");
            intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{"error.reports@mail.example"});
            intent1.putExtra(Intent.EXTRA_SUBJECT,"App Error Report");
            intent1.putExtra(Intent.EXTRA_TEXT,string);
            intent1.setPackage("com.google.android.gm");
            startActivity(intent1);
        }
    }

    /**
     * Writes the report as an A4 PDF into the same folder as the image export and then opens it
     * through previewPdf. The table comes from jsonArray, with a total row from total_prod, while
     * every page's header and footer are drawn by HeaderAndFooterPdfPageEventHelper.
     */
    private void createPdf() {
        try {

            File file = new File(  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/NWMC/Reports");
            if (!file.exists()) {
                file.mkdirs();
            }
            String filename="";
            if(rptFor.equals("date")) {
                // Same naming scheme as the image, with a .pdf extension, so both formats of one
                // report sit side by side.
                filename=mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+fromdate.getText().toString().trim()+"_"+todate.getText().toString().trim()+"_Production_Report.pdf";
            } else if (rptFor.equals("month")) {
                filename=mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+month.getText().toString().trim()+"_Production_Report.pdf";
            } else if (rptFor.equals("year")) {
                filename=mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+yearly.getText().toString().trim()+"_Production_Report.pdf";
            }
            // creating a new pdf file
            pdfFile=new File(file,filename);
            // Deleting first makes each export replace the earlier PDF for the same machine and
            // period.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }

            FileOutputStream fOut = new FileOutputStream(pdfFile);

            // Document object with specified size
            Document document = null;

            //table for showing data in pdf document

            PdfPTable datatable = null;
            if(rptFor.equals("date")) {
                // Margins are left, right, top and bottom in points; the top margin of 140 starts
                // the table at y = 842 − 140 = 702, below the lowest daily header line drawn at y
                // 720.
                document = new Document(PageSize.A4, 30, 30, 140, 50);

                PdfWriter writer = PdfWriter.getInstance(document,fOut);

                // The event helper is registered before open, so the first page's onStartPage
                // already draws the header.
                writer.setPageEvent(new HeaderAndFooterPdfPageEventHelper());

                document.open();
                // Four equal weights give four columns of the same width.
                datatable = new PdfPTable(new float[]{1, 1, 1, 1});

                datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.getDefaultCell().setFixedHeight(20);
                datatable.setTotalWidth(PageSize.A4.getWidth());
                // Since the width is not locked, the table is laid out at 100% of the space
                // between the margins, 595 − 30 − 30 = 535 points.
                datatable.setWidthPercentage(100);
                datatable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

                PdfPCell cell = new PdfPCell(new Paragraph("Batch ID",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Batch Date",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Recipe ID",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Prod Qty(Cu.m)",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                // completeRow closes the header row of four cells, so the data rows start on a
                // fresh row.
                datatable.completeRow();


                for(int i=0;i<jsonArray.length();i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each JSON row adds four cells, batch number, batch date, recipe and
                        // quantity, and completeRow then ends the row.
                        cell = new PdfPCell(new Paragraph(jsonObject.getString("b_no")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("b_date")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("recp_na")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        // The cell shows the raw tot_act text and is right-aligned, while the
                        // total row uses the parsed sum.
                        cell = new PdfPCell(new Paragraph(jsonObject.getString("tot_act")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        datatable.addCell(cell);

                        datatable.completeRow();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                    // Two borderless blank cells fill columns one and two, so the label and the
                    // value of the total row fall under the last two columns.
                    for(int i=0;i<2;i++){
                        cell = new PdfPCell(new Paragraph(""));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setBorderWidth(0);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);
                    }
                    cell = new PdfPCell(new Paragraph("Total Prod Qty",bold));
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    datatable.addCell(cell);
                    // Same two-decimal rounding as the list footer: a total of 3.14159 prints as
                    // 3.14.
                    cell = new PdfPCell(new Paragraph(""+Math.round(total_prod*100.0)/100.0));
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    datatable.addCell(cell);




                // The whole table is added in one call; iText splits it across pages, and each new
                // page fires the header and footer events again.
                document.add(datatable);
                // Closing the document finishes the PDF so that previewPdf can open the file.
                document.close();
            }
            else if (rptFor.equals("month")) {
                // Top margin 120 starts the table at y = 842 − 120 = 722, just below the lowest
                // monthly header line at y 740; the daily layout needs 140 because its header has
                // a third line.
                document = new Document(PageSize.A4, 30, 30, 120, 50);

                PdfWriter writer = PdfWriter.getInstance(document,fOut);

                writer.setPageEvent(new HeaderAndFooterPdfPageEventHelper());

                document.open();
                // Three equal columns: date, batch count and quantity.
                datatable = new PdfPTable(new float[]{1, 1, 1});

                datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.getDefaultCell().setFixedHeight(20);
                datatable.setTotalWidth(PageSize.A4.getWidth());
                datatable.setWidthPercentage(100);
                datatable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

                PdfPCell cell = new PdfPCell(new Paragraph("Date",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("No. of Batch",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Production Qty (Cu.m)",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                datatable.completeRow();


                for(int i=0;i<jsonArray.length();i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Monthly rows add three cells, with only the quantity right-aligned.
                        cell = new PdfPCell(new Paragraph(jsonObject.getString("date")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("no_of_batch")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("prod")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        datatable.addCell(cell);

                        datatable.completeRow();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                    // One borderless blank cell, then the label and the value, fill the three
                    // columns of the total row.
                    cell = new PdfPCell(new Paragraph(""));
                    cell.setColspan(1);
                    cell.setFixedHeight(20);
                    cell.setBorderWidth(0);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Total Prod Qty",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                datatable.addCell(cell);
                cell = new PdfPCell(new Paragraph(""+Math.round(total_prod*100.0)/100.0));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                datatable.addCell(cell);

                document.add(datatable);
                document.close();
            } else if (rptFor.equals("year")) {
                // Same page setup as the monthly report, since its header also has two lines of
                // text on the right.
                document = new Document(PageSize.A4, 30, 30, 120, 50);

                PdfWriter writer = PdfWriter.getInstance(document,fOut);

                writer.setPageEvent(new HeaderAndFooterPdfPageEventHelper());

                document.open();
                datatable = new PdfPTable(new float[]{1, 1, 1});

                datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.getDefaultCell().setFixedHeight(20);
                datatable.setTotalWidth(PageSize.A4.getWidth());
                datatable.setWidthPercentage(100);
                datatable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

                PdfPCell cell = new PdfPCell(new Paragraph("Month",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("No. of Batch",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Production Qty (Cu.m)",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                datatable.completeRow();


                for(int i=0;i<jsonArray.length();i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Yearly rows are read with the same "date" key as monthly ones, even
                        // though the column is headed Month.
                        cell = new PdfPCell(new Paragraph(jsonObject.getString("date")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("no_of_batch")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        datatable.addCell(cell);

                        cell = new PdfPCell(new Paragraph(jsonObject.getString("prod")));
                        cell.setColspan(1);
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        datatable.addCell(cell);

                        datatable.completeRow();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // One blank cell keeps the total label and value under the last two of the three
                // columns.
                cell = new PdfPCell(new Paragraph(""));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setBorderWidth(0);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                datatable.addCell(cell);

                cell = new PdfPCell(new Paragraph("Total Prod Qty",bold));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                datatable.addCell(cell);
                cell = new PdfPCell(new Paragraph(""+Math.round(total_prod*100.0)/100.0));
                cell.setColspan(1);
                cell.setFixedHeight(20);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                datatable.addCell(cell);

                document.add(datatable);
                document.close();
            }
            // Reached only if no exception left the branch above; a failure is caught below and no
            // viewer is opened.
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
     * Opens pdfFile in an external PDF viewer, or shows a toast when no viewer app is installed.
     */
    private void previewPdf() {
        try {
            // Below API 24 this method does nothing, so the PDF is still written but never opened.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // allow handing a file:// URI to the PDF viewer
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    // The method is static, so invoke takes null as its target; it is looked up by
                    // reflection because it is not part of the public SDK.
                    m.invoke(null);

                    PackageManager pm = this.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("application/pdf");
                    // Asks whether any app can view application/pdf before starting one, so the
                    // toast below takes the place of a failed startActivity.
                    List<ResolveInfo> list =
                            pm.queryIntentActivities(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    if (list.size() > 0) {
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(pdfFile);
                        in.setDataAndType(uri, "application/pdf");
                        startActivity(in);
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
     * iText page events that draw a fixed header at the start of each page and a footer at its
     * end, in absolute points from the page's bottom-left corner. The inner class reads the
     * activity's rptFor, header TextViews and total_prod.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            try {
                // The logo is decoded and encoded as PNG again on every page start, since
                // Image.getInstance takes encoded image bytes rather than a Bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(productionReport_view.this.getResources(),R.drawable.logo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image img = null;
                try {
                    img = Image.getInstance(stream.toByteArray());
                    img.scaleToFit(100, 100);
                    // x 460, y 780 places the logo near the top right of the 595 × 842 point A4
                    // page.
                    img.setAbsolutePosition(460, 780);
                    img.setAlignment(Image.LEFT);
                    document.add(img);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A page frame reaching from x 18 to 577 and from y 15 to 825, about 17 points
                // inside each page edge.
                Rectangle rect= new Rectangle(577, 825, 18, 15);// you can resize rectangle
                // Side flags 1, 2, 4 and 8 are iText's TOP, BOTTOM, LEFT and RIGHT, so all four
                // borders are drawn.
                rect.enableBorderSide(1);
                rect.enableBorderSide(2);
                rect.enableBorderSide(4);
                rect.enableBorderSide(8);
                rect.setBorderColor(BaseColor.BLACK);
                rect.setBorderWidth(1);
                document.add(rect);


                Font small_bold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font ssipl = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                Font nm=new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);

                // Centered text uses x = 303, close to the middle of the 595-point page width.
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_CENTER, new Phrase("Northwind Machinery Co.",ssipl),
                        303, 800, 0);
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_LEFT, new Phrase("Machine Type : ",small_bold),
                        32, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_LEFT, new Phrase("Machine ID     : ",small_bold),
                        32, 740, 0);
                // Values start at x 103, to the right of the labels at x 32, and keep to the same
                // lines, y 760 and 740.
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_LEFT, new Phrase(machtp.getText().toString().trim(),nm),
                        100+3, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_LEFT, new Phrase(mach_id.getText().toString().trim(),nm),
                        100+3, 740, 0);

                // The title and the right-hand block depend on the report type, in the same three
                // cases as onCreate.
                if(rptFor.equals("date")) {
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER, new Phrase("Production Report - Daily",small_bold),
                            303, 780, 0);
                    // The labels start at 432, 439 and 390, so labels of different lengths end
                    // about where the value column starts at 465.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("From : ",small_bold),
                            365+67, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("  To : ",small_bold),
                            365+74, 740, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("Total Prod Qty : ",small_bold),
                            365+25, 720, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(fromdate.getText().toString().trim(),nm),
                            365+100, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(todate.getText().toString().trim(),nm),
                            365+100, 740, 0);
                    // total_prod is complete before the PDF is written, so every page shows the
                    // whole report total, not a page subtotal.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(Math.round(total_prod*100.0)/100.0+" Cu.m",nm),
                            365+100, 720, 0);
                } else if (rptFor.equals("month")) {
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER, new Phrase("Production Report - Monthly",small_bold),
                            303, 780, 0);
                    // The monthly block has two lines, month and total, with values starting at x
                    // 505.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("Month : ",small_bold),
                            466, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("Total Prod Qty : ",small_bold),
                            430, 740, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(month.getText().toString().trim(),nm),
                            505, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(Math.round(total_prod*100.0)/100.0+" Cu.m",nm),
                            505, 740, 0);
                } else if (rptFor.equals("year")) {
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER, new Phrase("Production Report - Yearly",small_bold),
                            303, 780, 0);
                    // The Year label starts at 474, to the right of Month's 466, because it is the
                    // shorter word.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("Year : ",small_bold),
                            474, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase("Total Prod Qty : ",small_bold),
                            430, 740, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(yearly.getText().toString().trim(),nm),
                            505, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT, new Phrase(Math.round(total_prod*100.0)/100.0+" Cu.m",nm),
                            505, 740, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws a second logo at the bottom left, the page number in the middle and the time of
         * writing at the right, all around y 30.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            try {
                Bitmap bitmap = BitmapFactory.decodeResource(productionReport_view.this.getResources(),R.drawable.logo1);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image img = null;
                try {
                    img = Image.getInstance(stream.toByteArray());
                    img.scaleToFit(100, 100);
                    // The footer logo sits at x 35, y 25, inside the page frame and below the
                    // 50-point bottom margin.
                    img.setAbsolutePosition(35, 25);
                    img.setAlignment(Image.LEFT);
                    document.add(img);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font small_bold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                // getPageNumber is read while the page is ending, so each page shows its own
                // number, starting from 1.
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_CENTER, new Phrase("Page " + document.getPageNumber(),small_bold),
                        303, 30, 0);
                String pattern = "dd-MM-yyyy HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

                // The time is taken when each page ends, so the pages of a long report can differ
                // by a few seconds.
                String date = simpleDateFormat.format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_CENTER, new Phrase("Date : " + date,small_bold),
                        500, 30, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
    /**
     * Renders every view the list adapter provides into one tall bitmap, top to bottom, whether or
     * not it is on screen. The caller owns the returned bitmap.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        // With headers and footers added, the list returns its wrapping adapter, so the count and
        // views include the header, the data rows and both footers in list order.
        ListAdapter adapter = listView.getAdapter();
        int itemsCount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemsCount; i++) {
            View childView = adapter.getView(i, null, listView);
            // Each view is measured at the list's exact width with no height limit, so a row with
            // wrapped text gets its full height.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            // Dropping and rebuilding the cache makes the bitmap match the layout done just above.
            childView.destroyDrawingCache();
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }
        // The height is the sum of all measured heights: a 300 px header, four 60 px rows and two
        // 80 px footers give 300 + 240 + 160 = 700 px, at the list's measured width.
        Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);

        Canvas bigCanvas = new Canvas(bigBitmap);
        Drawable lBackground=null;
        try {
            lBackground = listView.getBackground();
            if (lBackground != null) {
                // The list's background, or white when it has none, fills the canvas first, so
                // areas that no view covers do not stay transparent in the JPEG.
                lBackground.draw(bigCanvas);
            } else {
                bigCanvas.drawColor(Color.WHITE);
            }
        // The list as it is drawn at the moment is painted next; the stacked view bitmaps drawn
        // below then cover it from the top.
        listView.draw(bigCanvas);
        } catch (Exception e) {
          e.printStackTrace();
        }
        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            // Each view bitmap is drawn at the running height, so bitmaps of 300 and 60 px land at
            // y 0 and y 300.
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();

            // Each view bitmap's pixels are released once they have been copied onto the big
            // canvas.
            bmp.recycle();
        }
        return bigBitmap;

    }

    /**
     * Holds one report row as the JSON text of its object; the adapters parse it back whenever
     * they bind a row.
     */
    public static class ConsumptionRpt{
        String name;

        public  ConsumptionRpt(String name){
            this.name = name;
        }

        public String getInfo(){
            return name;
        }
    }


    /**
     * Binds daily rows into the four-column row layout: b_no, b_date, recp_na and tot_act go into
     * the m, sw, aw and dk views.
     */
    public class MyListAdapterdaily extends ArrayAdapter<ConsumptionRpt>{
        Context context;
        int resource;

        public MyListAdapterdaily(@NonNull Context context, int resource, List<ConsumptionRpt> datalist) {
            super(context, resource,datalist);
            this.context = context;
            this.resource = resource;
            // Points the activity's datalist at the list given to this adapter, which in onCreate
            // is information_list, and getView reads rows through that field.
            productionReport_view.this.datalist = datalist;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layout = LayoutInflater.from(context);
            // convertView is ignored and a new row is inflated on every call, which also suits
            // getWholeListViewItemsToBitmap passing null.
            View view = layout.inflate(resource, null, false);
            TextView m = view.findViewById(R.id.m);
            TextView sw = view.findViewById(R.id.sw);
            TextView aw = view.findViewById(R.id.aw);
            TextView dk = view.findViewById(R.id.dk);
            try {
                ConsumptionRpt consumptionRpt = datalist.get(position);

                // If the text does not parse or a key is missing, the views not yet filled keep
                // their layout text, and the row is still returned.
                JSONObject jsonObject = new JSONObject(consumptionRpt.getInfo());
                m.setText(jsonObject.getString("b_no"));
                sw.setText(jsonObject.getString("b_date"));
                aw.setText(jsonObject.getString("recp_na"));
                dk.setText(jsonObject.getString("tot_act"));
            } catch(JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Binds monthly and yearly rows into the three-column row layout: date, no_of_batch and prod
     * go into the m, sw and aw views.
     */
    public class MyListAdapter extends ArrayAdapter<ConsumptionRpt>{
        Context context;
        int resource;

        public MyListAdapter(@NonNull Context context, int resource, List<ConsumptionRpt> datalist2) {
            super(context, resource,datalist2);
            this.context = context;
            this.resource = resource;
            // Same rebinding as the daily adapter, onto datalist2 this time; in onCreate both
            // receive information_list.
            productionReport_view.this.datalist2 = datalist2;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layout = LayoutInflater.from(context);
            View view = layout.inflate(resource, null, false);
            TextView m = view.findViewById(R.id.m);
            TextView sw = view.findViewById(R.id.sw);
            TextView aw = view.findViewById(R.id.aw);
            try {
                // position counts only data rows here, because the wrapping header/footer adapter
                // already subtracts the header when it asks this adapter for a row.
                ConsumptionRpt consumptionRpt = datalist2.get(position);

                JSONObject jsonObject = new JSONObject(consumptionRpt.getInfo());
                m.setText(jsonObject.getString("date"));
                sw.setText(jsonObject.getString("no_of_batch"));
                aw.setText(jsonObject.getString("prod"));
            } catch(JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
