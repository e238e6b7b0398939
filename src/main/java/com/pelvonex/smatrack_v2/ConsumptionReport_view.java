/*
 * Shows a material consumption report (material, set weight, actual weight, difference in kg and
 * in percent) for one machine, in daily, monthly or yearly mode as chosen by the "rptFor" intent
 * extra, with the rows passed in as a JSON array string. onCreate builds a list header for the
 * mode, wraps each JSON object's text in ConsumptionRpt and hands the list to MyListAdapter, which
 * parses each row again when drawing it. A button in the header checks write-storage permission,
 * tracked in the stat flag that onRequestPermissionsResult also sets, then offers two exports. One
 * stitches every list row into a single JPEG; the other writes an A4 PDF with iText, whose page
 * events draw the header and footer, and then opens it in a PDF viewer. Both exports build their
 * file names and PDF header text from the header TextViews, so onCreate must have filled those
 * first.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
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
 * State here is shared by onCreate, both export paths and the inner classes; the header TextViews
 * serve as both display and data source for file names and PDF header text.
 */
public class ConsumptionReport_view extends AppCompatActivity {
    /**
     * Parsed rows from the "jsondata" extra. The list reads them through information_list, but
     * createPdf reads cell text straight from this array.
     */
    JSONArray jsonArray;
    /**
     * One ConsumptionRpt per JSON object, each holding that object's JSON text; this is the list
     * given to the adapter.
     */
    List<ConsumptionRpt> information_list = new ArrayList<>();
    /**
     * The adapter constructor points this field at the list it receives, so getView reads
     * information_list through it.
     */
    List<ConsumptionRpt> datalist = new ArrayList<>();
    LayoutInflater layoutinflater;
    /**
     * Which of fromdate/todate, month or yearly get assigned depends on rptFor; month and yearly
     * reuse the view whose id is fromdate.
     */
    TextView mach_id, fromdate, todate, month, machtp, yearly;
    /**
     * Header button that opens the export choice; it is hidden while the JPEG is captured so it
     * does not appear in the image.
     */
    ImageView screenshot;
    /**
     * Report mode from the intent, compared against "date", "month" and "year" here and in both
     * exports.
     */
    String rptFor = "";
    MyListAdapter adapter;
    ListView listView;
    File pdfFile;
    String pdfname;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;
    /**
     * Becomes true once write permission is known to be granted, either from the click handler's
     * check or from the permission callback, and is not set back to false anywhere in this class.
     */
    boolean stat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so CatchExHandler receives
        // uncaught exceptions from any thread, not only this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.activity_machine_run_hrs_report);
        listView = findViewById(R.id.list);
        layoutinflater = getLayoutInflater();
        // The footer and header are inflated against the list so they get its layout params, but
        // they are not attached (false); addFooterView and addHeaderView attach them below.
        ViewGroup footer_list_view = (ViewGroup) layoutinflater.inflate(R.layout.copyright_footer, listView, false);
        TextView footer = footer_list_view.findViewById(R.id.copyrit);
        footer.setText("Copyright @ Acme Mixers");
        // The caller must supply this extra, because equals is called on it directly in every
        // branch.
        rptFor = getIntent().getStringExtra("rptFor");
        ViewGroup header = (ViewGroup) layoutinflater.inflate(R.layout.consumption_report_head1, listView, false);
        TextView reportname = header.findViewById(R.id.reportname);
        // Daily mode: the header shows machine id, type and a from and a to date, all taken as
        // text from the intent.
        if(rptFor.equals("date")){
            mach_id = header.findViewById(R.id.mach_id);
            fromdate = header.findViewById(R.id.fromdate);
            todate = header.findViewById(R.id.todate);
            machtp = header.findViewById(R.id.machtp);
            screenshot = header.findViewById(R.id.screenshot);
            TextView h1 = header.findViewById(R.id.h1);
            TextView h2 = header.findViewById(R.id.h2);
            TextView h3 = header.findViewById(R.id.h3);
            TextView h4 = header.findViewById(R.id.h4);
            TextView h5 = header.findViewById(R.id.h5);
            h1.setText("Material");
            h2.setText("Set Wt");
            h3.setText("Actual Wt");
            h4.setText("Diff in Kgs");
            h5.setText("Diff in %");
            reportname.setText("Consumption Report - Daily");
            try {
                // Parsing comes first, so if the JSON is malformed the header text lines after it
                // in this try are skipped as well.
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));
                mach_id.setText(getIntent().getStringExtra("machid"));
                fromdate.setText(getIntent().getStringExtra("frominfo"));
                todate.setText(getIntent().getStringExtra("toinfo"));
                machtp.setText(getIntent().getStringExtra("machtp"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(rptFor.equals("month")){
            try {
                TextView c1r3 = header.findViewById(R.id.c1r3);
                TextView c2r3 = header.findViewById(R.id.c2r3);
                c1r3.setText("Month:");
                c2r3.setText("");
                mach_id = header.findViewById(R.id.mach_id);
                month = header.findViewById(R.id.fromdate);
                machtp = header.findViewById(R.id.machtp);
                screenshot = header.findViewById(R.id.screenshot);
                TextView h1 = header.findViewById(R.id.h1);
                TextView h2 = header.findViewById(R.id.h2);
                TextView h3 = header.findViewById(R.id.h3);
                TextView h4 = header.findViewById(R.id.h4);
                TextView h5 = header.findViewById(R.id.h5);
                h1.setText("Material");
                h2.setText("Set Wt");
                h3.setText("Actual Wt");
                h4.setText("Diff in Kgs");
                h5.setText("Diff in %");
                reportname.setText("Consumption Report - Monthly");
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));
                mach_id.setText(getIntent().getStringExtra("machid"));
                machtp.setText(getIntent().getStringExtra("machtp"));
                month.setText(getIntent().getStringExtra("monthinfo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (rptFor.equals("year")) {
            TextView c1r3 = header.findViewById(R.id.c1r3);
            TextView c2r3 = header.findViewById(R.id.c2r3);
            c1r3.setText("Year:");
            c2r3.setText("");
            mach_id = header.findViewById(R.id.mach_id);
            yearly = header.findViewById(R.id.fromdate);
            machtp = header.findViewById(R.id.machtp);
            screenshot = header.findViewById(R.id.screenshot);
            TextView h1 = header.findViewById(R.id.h1);
            TextView h2 = header.findViewById(R.id.h2);
            TextView h3 = header.findViewById(R.id.h3);
            TextView h4 = header.findViewById(R.id.h4);
            TextView h5 = header.findViewById(R.id.h5);
            h1.setText("Material");
            h2.setText("Set Wt");
            h3.setText("Actual Wt");
            h4.setText("Diff in Kgs");
            h5.setText("Diff in %");
            reportname.setText("Consumption Report - Yearly");
            try {
                jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));
                mach_id.setText(getIntent().getStringExtra("machid"));
                machtp.setText(getIntent().getStringExtra("machtp"));
                // The year text is read from "monthinfo", the same key the monthly branch uses.
                yearly.setText(getIntent().getStringExtra("monthinfo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each element is stored as its own JSON text rather than as parsed fields;
        // MyListAdapter.getView parses it again for every row it draws.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                ConsumptionRpt info = new ConsumptionRpt(jObj.toString());
                information_list.add(info);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Adding header and footer before setAdapter makes the list wrap the adapter, so
        // listView.getAdapter() later counts header and footer as positions, which lets the image
        // export include them.
        listView.addFooterView(footer_list_view);
        listView.addHeaderView(header);
        adapter = new MyListAdapter(this,
                R.layout.consumption_report, information_list);
        listView.setAdapter(adapter);

        // Each tap checks the permission again. When it is missing, a request starts, and because
        // stat is still false the toast asks for permission; the callback then sets stat and asks
        // the user to tap again.
        screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Activity.checkSelfPermission requires API 23 or later.
                    int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        stat = true;
                    } else {
                        requestPermission();
                    }
                    if (stat) {
                        // The dialog offers two exports: the positive button saves a JPEG, the
                        // neutral button a PDF.
                        new MaterialAlertDialogBuilder(ConsumptionReport_view.this, R.style.DoubleButtonTheme)
                                .setTitle("ALERT!")
                                .setMessage("Choose Format")
                                .setPositiveButton("Save As Image", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        screenShot(listView);
                                        // Setting the adapter again makes the list drop and
                                        // rebuild its row views after the capture has measured and
                                        // laid out rows on its own.
                                        listView.setAdapter(adapter);
                                    }
                                })
                                .setNeutralButton("Save As PDF", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        createPdf();
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(ConsumptionReport_view.this, "Storage Permission Needed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The outcome arrives asynchronously in onRequestPermissionsResult with
     * REQUEST_WRITE_PERMISSION.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    /**
     * Only a grant for this request code changes stat. A denial, or an empty result array as the
     * platform returns when the request is interrupted, leaves stat unchanged and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    stat = true;
                    Toast toast = Toast.makeText(ConsumptionReport_view.this, "Click Again!", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
        }
    }

    /**
     * Renders the whole list, including rows scrolled off screen, to one bitmap and writes it as a
     * JPEG into a Reports folder under the public Downloads directory, replacing any file with the
     * same name. Example, daily mode with id M1, type "Mixer A" and dates D1 and D2:
     * M1_Mixer_A_D1_D2_Consumption_Report.jpg.
     */
    public void screenShot(ListView view) {
        try {
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // GONE is set before capture so the button is left out of the header image; the
            // success path and both inner error paths make it visible again.
            screenshot.setVisibility(View.GONE);
            Bitmap b = getWholeListViewItemsToBitmap(view);
            String toSaveString = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            // mkdirs also creates missing parent folders; its boolean result is not checked, and a
            // folder that could not be made shows up as the FileNotFoundException below.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = null;
            if (rptFor.equals("date")) {
                // Spaces in the machine type become underscores, and each part is trimmed before
                // being joined with underscores.
                file = new File(myDir, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_" + todate.getText().toString().trim() + "_Consumption_Report.jpg");
            } else if (rptFor.equals("month")) {
                file = new File(myDir, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + month.getText().toString().trim() + "_Consumption_Report.jpg");
            } else if (rptFor.equals("year")) {
                file = new File(myDir, mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + yearly.getText().toString().trim() + "_Consumption_Report.jpg");
            }
            // A report with the same name is deleted first, so each save replaces the previous
            // one.
            if (file.exists())
                file.delete();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting, so this gives the largest file for a
                // given image.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                screenshot.setVisibility(View.VISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            }
            // This toast shows only when the write above succeeded.
            Toast.makeText(ConsumptionReport_view.this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            screenshot.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Toast.makeText(ConsumptionReport_view.this, "Error!", Toast.LENGTH_SHORT).show();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String sStackTrace = sw.toString();
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            String recipient = "app.errors@reports.example";
            email.setType("plain/text");
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Error Report");
            email.putExtra(android.content.Intent.EXTRA_TEXT, sStackTrace);
            email.setPackage("com.google.android.gm");
            startActivity(email);
        }
    }

    /**
     * Writes the same rows as an A4 PDF into the Reports folder, named like the JPEG but ending in
     * .pdf, then hands it to previewPdf. Cell text comes from jsonArray, not from the on-screen
     * rows.
     */
    private void createPdf() {
        FileOutputStream fOut = null;
        try {
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            if (rptFor.equals("date")) {
                pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + fromdate.getText().toString().trim() + "_" + todate.getText().toString().trim() + "_Consumption_Report.pdf";
            } else if (rptFor.equals("month")) {
                pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + month.getText().toString().trim() + "_Consumption_Report.pdf";
            } else if (rptFor.equals("year")) {
                pdfname = mach_id.getText().toString().trim() + "_" + machtp.getText().toString().replace(" ", "_").trim() + "_" + yearly.getText().toString().trim() + "_Consumption_Report.pdf";
            }
            // The file is kept in a field because previewPdf builds the viewer URI from it.
            pdfFile = new File(myDir, pdfname);
            if (pdfFile.exists()) pdfFile.delete();
            fOut = new FileOutputStream(pdfFile);
            // The margins are left 30, right 30, top 120 and bottom 50 points. On an
            // 842-point-high A4 page the table starts at y 722, below the logo and text that
            // onStartPage draws between y 740 and 825.
            Document document = new Document(PageSize.A4, 30, 30, 120, 50);
            PdfWriter pdfwrite = PdfWriter.getInstance(document, fOut);
            // The page event is registered before document.open so that the first page's
            // onStartPage fires as well.
            HeaderAndFooterPdfPageEventHelper event = new HeaderAndFooterPdfPageEventHelper();
            pdfwrite.setPageEvent(event);
            document.open();

            // Five equal relative widths give each column 20%. At 100 percent the table spans the
            // space between the margins, 595 - 60 = 535 points, so each column is 107 points wide.
            PdfPTable table = new PdfPTable(new float[]{1, 1, 1, 1, 1});
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setFixedHeight(20);
            table.setTotalWidth(PageSize.A4.getWidth());
            table.setWidthPercentage(100);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            Font hdr = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
            // The header row repeats the list's column titles in 12-point bold Times. Each cell is
            // fixed at 20 points high, so a row does not grow to fit longer text.
            Paragraph subhead1 = new Paragraph("Material", hdr);

            PdfPCell cell21 = new PdfPCell(subhead1);
            cell21.setColspan(1);
            cell21.setFixedHeight(20);
            cell21.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell21.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell21);

            Paragraph subhead2 = new Paragraph("Set Weight", hdr);
            PdfPCell cell22 = new PdfPCell(subhead2);
            cell22.setColspan(1);
            cell22.setFixedHeight(20);
            cell22.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell22.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell22);

            Paragraph subhead3 = new Paragraph("Actual Weight", hdr);
            PdfPCell cell23 = new PdfPCell(subhead3);
            cell23.setColspan(1);
            cell23.setFixedHeight(20);
            cell23.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell23.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell23);

            Paragraph subhead4 = new Paragraph("Diff in Kgs", hdr);
            PdfPCell cell24 = new PdfPCell(subhead4);
            cell24.setColspan(1);
            cell24.setFixedHeight(20);
            cell24.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell24.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell24);

            Paragraph subhead5 = new Paragraph("Diff in %", hdr);
            PdfPCell cell25 = new PdfPCell(subhead5);
            cell25.setColspan(1);
            cell25.setFixedHeight(20);
            cell25.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell25.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell25);

            // completeRow only pads an unfinished row with default cells; after exactly five cells
            // the row is already full, so nothing is added here.
            table.completeRow();

            // The material name is centred and the four numeric columns are right-aligned; values
            // are written exactly as their JSON strings, without formatting.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    // JSONObject.getString converts a numeric value to its string form and throws
                    // JSONException when the key is missing.
                    Paragraph item1 = new Paragraph(jObj.getString("name"));
                    PdfPCell cell31 = new PdfPCell(item1);
                    cell31.setColspan(1);
                    cell31.setFixedHeight(20);
                    cell31.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell31.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell31);

                    Paragraph item2 = new Paragraph(jObj.getString("tot_tar"));
                    PdfPCell cell32 = new PdfPCell(item2);
                    cell32.setColspan(1);
                    cell32.setFixedHeight(20);
                    cell32.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell32.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell32);

                    Paragraph item3 = new Paragraph(jObj.getString("tot_act"));
                    PdfPCell cell33 = new PdfPCell(item3);
                    cell33.setColspan(1);
                    cell33.setFixedHeight(20);
                    cell33.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell33.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell33);

                    Paragraph item4 = new Paragraph(jObj.getString("diff"));
                    PdfPCell cell34 = new PdfPCell(item4);
                    cell34.setColspan(1);
                    cell34.setFixedHeight(20);
                    cell34.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell34.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell34);

                    Paragraph item5 = new Paragraph(jObj.getString("per"));
                    PdfPCell cell35 = new PdfPCell(item5);
                    cell35.setColspan(1);
                    cell35.setFixedHeight(20);
                    cell35.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell35.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell35);

                    table.completeRow();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The table is added in one step after all rows are built; iText splits it across
            // pages as needed, and each new page fires onStartPage and onEndPage.
            document.add(table);
            document.close();
            // Preview runs only after close, so the viewer gets a finished file.
            previewPdf();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    private void previewPdf() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // Lets the file:// URI of the PDF be handed to an external viewer
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    // The probe intent carries only a MIME type, to learn whether any viewer is
                    // installed; without this check startActivity would throw
                    // ActivityNotFoundException when none exists.
                    List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        Intent objIntent = new Intent();
                        objIntent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(pdfFile);
                        objIntent.setDataAndType(uri, "application/pdf");
                        startActivity(objIntent);
                    } else {
                        Toast toast = Toast.makeText(this, "Download a PDF Viewer to see the generated PDF",
                                Toast.LENGTH_SHORT);
                        toast.show();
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
     * Draws every adapter position, header and footer included, into one bitmap as tall as all
     * rows stacked. Each row is created fresh with getView(i, null, ...) and laid out off screen.
     * Example: a 300 px header, three 60 px rows and a 40 px footer give a 520 px bitmap, with
     * rows drawn at y 0, 300, 360, 420 and 480.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemscount; i++) {
            View childView = adapter.getView(i, null, listView);
            // EXACTLY forces each row to the list's width, while UNSPECIFIED with 0 lets the row
            // choose its own full height.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            // Destroying and then rebuilding the cache makes getDrawingCache return a bitmap of
            // this fresh layout rather than of anything cached before.
            childView.destroyDrawingCache();
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 520 image needs about 2.2 MB.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);
        try {
            // The background, or white when there is none, is painted first because JPEG has no
            // alpha channel and Android writes transparent pixels as black.
            Drawable lBackground = listView.getBackground();
            if (lBackground != null) {
                lBackground.draw(bigcanvas);
            } else {
                bigcanvas.drawColor(Color.WHITE);
            }
            // The visible list is drawn at the top; the stacked row bitmaps drawn afterwards cover
            // that area.
            listView.draw(bigcanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Paint paint = new Paint();
        int iHeight = 0;
        // Each row is drawn at the sum of the heights before it. recycle frees the row's pixels
        // once drawn, so those bitmaps must not be used again.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }
        return bigbitmap;
    }

    /**
     * Draws fixed page furniture at absolute positions in points measured from the bottom-left of
     * a 595 by 842 A4 page, separate from the table's flow. It reads the activity's header
     * TextViews on each page, so the PDF header matches what the screen shows.
     */
    class HeaderAndFooterPdfPageEventHelper extends com.itextpdf.text.pdf.PdfPageEventHelper {
        @Override
        public void onStartPage(PdfWriter writer, com.itextpdf.text.Document document) {
            try {
                try {
                    // The logo is decoded and encoded again as PNG on every page, because iText's
                    // Image.getInstance takes encoded bytes, not an Android Bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image myImg = Image.getInstance(stream.toByteArray());
                    // scaleToFit keeps the aspect ratio within 100 by 100 points, and the absolute
                    // position puts the image's lower-left corner at (460, 780), near the top
                    // right.
                    myImg.scaleToFit(100, 100);
                    myImg.setAbsolutePosition(460, 780);
                    myImg.setAlignment(Image.LEFT);
                    document.add(myImg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // iText normalises these corners to (18, 15)–(577, 825). Border flags 1, 2, 4 and
                // 8 are top, bottom, left and right, giving a 1-point frame 18 points in from each
                // side, 17 from the top and 15 from the bottom.
                Rectangle rect = new Rectangle(577, 825, 18, 15);
                rect.enableBorderSide(1);
                rect.enableBorderSide(2);
                rect.enableBorderSide(4);
                rect.enableBorderSide(8);
                rect.setBorderColor(BaseColor.BLACK);
                rect.setBorderWidth(1);
                document.add(rect);

                Font infoFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font hdr = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                Font body = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);

                // Titles are centred at x 303, near the page's middle of 297.5, on lines y 800 and
                // 780.
                String line1 = "Acme Mixers Pvt. Ltd.";
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                        new Phrase(line1, hdr), 303, 800, 0);
                // Labels start at x 32 and their values at x 103, on lines y 760 and 740.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                        new Phrase("Machine Type : ", infoFont), 32, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                        new Phrase("Machine ID     : ", infoFont), 32, 740, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                        new Phrase(machtp.getText().toString().trim(), body), 103, 760, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                        new Phrase(mach_id.getText().toString().trim(), body), 103, 740, 0);

                // The right-hand block depends on the mode: daily shows From and To on two lines,
                // while monthly and yearly show one line, with values starting at x 485.
                if(rptFor.equals("date")){
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                            new Phrase("Consumption Report - Daily", infoFont), 303, 780, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase("From : ", infoFont), 452, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase("  To : ", infoFont), 459, 740, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase(fromdate.getText().toString().trim(), body), 485, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase(todate.getText().toString().trim(), body), 485, 740, 0);
                }
                else if(rptFor.equals("month")){
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                            new Phrase("Consumption Report - Monthly", infoFont), 303, 780, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase("Month : ", infoFont), 446, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase(month.getText().toString().trim(), body), 485, 760, 0);
                }
                else if(rptFor.equals("year")){
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                            new Phrase("Consumption Report - Yearly", infoFont), 303, 780, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase("Year : ", infoFont), 448, 760, 0);
                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                            new Phrase(yearly.getText().toString().trim(), body), 485, 760, 0);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Adds a footer logo with its lower-left corner at (35, 25), the page number centred at x
         * 303, and the time that page was written centred at x 500, all on y 30.
         */
        @Override
        public void onEndPage(PdfWriter writer, com.itextpdf.text.Document document) {
            try {
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image myImg = Image.getInstance(stream.toByteArray());
                    myImg.scaleToFit(100, 100);
                    myImg.setAbsolutePosition(35, 25);
                    myImg.setAlignment(Image.LEFT);
                    document.add(myImg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font hdr = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                        new Phrase("Page " + document.getPageNumber(), hdr), 303, 30, 0);
                // The pattern gives day-month-year with 24-hour time. It is read again for each
                // page, so pages of one document can show different seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                String strDate = sdf.format(calendar.getTime());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                        new Phrase("Date : "+strDate, hdr), 500, 30, 0);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Each getView call inflates a new row from resource and fills its five TextViews from the
     * stored JSON.
     */
    public class MyListAdapter extends ArrayAdapter<ConsumptionRpt> {
        Context context;
        int resource;

        public MyListAdapter(Context context, int resource, List<ConsumptionRpt> datalist) {
            super(context, resource, datalist);
            this.context = context;
            this.resource = resource;
            // The activity's datalist field is pointed at the list given here, and getView reads
            // it from there; in this activity that list is information_list.
            ConsumptionReport_view.this.datalist = datalist;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View layout = LayoutInflater.from(context).inflate(resource, null, false);
            TextView m = layout.findViewById(R.id.m);
            TextView s = layout.findViewById(R.id.sw);
            TextView a = layout.findViewById(R.id.aw);
            TextView dk = layout.findViewById(R.id.dk);
            TextView d = layout.findViewById(R.id.d);
            try {
                // When the list has a header, it passes positions that already exclude the header,
                // so index 0 here is the first data row.
                ConsumptionReport_view.ConsumptionRpt student_info_obj = datalist.get(position);
                // A missing key throws at that field, so the fields after it in the row keep the
                // text from the layout.
                JSONObject earnings_deductions = new JSONObject(student_info_obj.getInfo());
                m.setText(earnings_deductions.getString("name"));
                s.setText(earnings_deductions.getString("tot_tar"));
                a.setText(earnings_deductions.getString("tot_act"));
                dk.setText(earnings_deductions.getString("diff"));
                d.setText(earnings_deductions.getString("per"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return layout;
        }
    }

    /**
     * Holds one report row's raw JSON object text, returned unchanged by getInfo. It is static, so
     * it can be created without an activity instance.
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
}
