/*
 * Shows a daily over-speed report whose rows arrive in the launching Intent as a JSON array
 * string, with the header fields arriving as separate string extras. The rows are listed in a
 * ListView between an inflated header and footer. onCreate parses the rows into jsonArray and also
 * stores each row's JSON text in information_list, which MyListAdapter parses again for every row
 * it draws. The header's screenshot button needs the write-storage permission. After that it
 * offers export as a JPEG of every list row (screenShot with getWholeListViewItemsToBitmap) or as
 * an A4 PDF table (createPdf, then previewPdf), both saved under Downloads/SSIPL/Reports.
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

import androidx.appcompat.app.AlertDialog;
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
 * Export state shared across callbacks: stat gates the export dialog, pdfFile links createPdf to
 * previewPdf, and the header TextViews supply the text for file names and PDF page headers.
 */
public class machine_over_speed_view extends AppCompatActivity {
    ListView listView;
    JSONArray jsonArray;
    MyListAdapter adapter;
    TextView mach_id,machtp,fromdate,todate;
    LayoutInflater layoutinflater;
    ImageView screenshot;
    /**
     * Speed threshold from the "speed" extra. It appears in the list column title, the PDF column
     * title and both export file names.
     */
    String sped="";
    /**
     * Assigned by createPdf before previewPdf reads it, so previewPdf is only meaningful after a
     * createPdf run.
     */
    File pdfFile;
    /**
     * Request code that onRequestPermissionsResult checks, so results of other permission requests
     * are ignored.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;
    /**
     * Once set to true, nothing in this class sets it back to false for the life of the activity,
     * so later taps go straight to the format dialog.
     */
    boolean stat = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_run_hrs_report);
        listView=findViewById(R.id.list);
        layoutinflater = getLayoutInflater();
        // Inflated with listView as parent only to get fitting layout params (attachToRoot is
        // false). The view joins the list later through addFooterView.
        ViewGroup footer = (ViewGroup) layoutinflater.inflate(R.layout.copyright_footer, listView, false);
        TextView textView = footer.findViewById(R.id.copyrit);
        textView.setText("Copyright @ Northwind Machinery");
        setTitle("Machine Over Speed Report");
        // Read before the header titles are set, because the third column title embeds this
        // threshold.
        sped=getIntent().getStringExtra("speed");

        ViewGroup viewGroup = (ViewGroup) layoutinflater.inflate(R.layout.production_report_header1, listView, false);
        TextView text=viewGroup.findViewById(R.id.reportname);
        mach_id=viewGroup.findViewById(R.id.mach_id);
        fromdate=viewGroup.findViewById(R.id.fromdate);
        todate=viewGroup.findViewById(R.id.todate);
        machtp=viewGroup.findViewById(R.id.machtp);
        // Export button that lives inside the list header. screenShot hides it during capture so
        // it does not appear in the image.
        screenshot=viewGroup.findViewById(R.id.screenshot);
        TextView h1=viewGroup.findViewById(R.id.h1);
        TextView h2=viewGroup.findViewById(R.id.h2);
        TextView h3=viewGroup.findViewById(R.id.h3);
        TextView h4=viewGroup.findViewById(R.id.h4);

        text.setText("Machine Over Speed Report - Daily");
        h1.setText("Date");
        h2.setText("Odo");
        h3.setText("Average (>"+sped+" Km)");
        h4.setText("Nos");

        mach_id.setText(getIntent().getStringExtra("machid"));
        fromdate.setText(getIntent().getStringExtra("frominfo"));
        todate.setText(getIntent().getStringExtra("toinfo"));
        machtp.setText(getIntent().getStringExtra("machtp"));

        try {
            // Each element is kept twice: jsonArray is used by createPdf, and its text is wrapped
            // in Reportcls for the adapter. If a getJSONObject call throws, the loop stops, and
            // only the rows added before it are listed.
            jsonArray = new JSONArray(getIntent().getStringExtra("jsondata"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                information_list.add(new Reportcls(jsonObject.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Header and footer go in before setAdapter. ListView then wraps the adapter, so its
        // getAdapter().getCount() counts these two views as well as the rows.
        listView.addFooterView(footer);
        listView.addHeaderView(viewGroup);
        // The adapter's constructor also points datalist at information_list, so both names refer
        // to the same rows.
        adapter = new machine_over_speed_view.MyListAdapter(machine_over_speed_view.this, R.layout.production_report, information_list);
        listView.setAdapter(adapter);

        screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // On the first tap without the permission, the request is asynchronous and
                    // stat is still false, so the toast below shows. onRequestPermissionsResult
                    // then sets stat and asks the user to tap again.
                    int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        stat = true;
                    } else {
                        requestPermission();
                    }
                    if (stat) {
                        // The positive button saves the image and the neutral button builds the
                        // PDF. Dismissing the dialog exports nothing.
                        AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(machine_over_speed_view.this, R.style.DoubleButtonTheme)
                                .setTitle("ALERT!")
                                .setMessage("Choose Format")
                                .setPositiveButton("Save As Image", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        screenShot(listView);
                                    }
                                })
                                .setNeutralButton("Save As PDF", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        createPdf();
                                    }
                                });
                        alertDialogBuilder.show();

                    } else {
                        Toast.makeText(machine_over_speed_view.this, "Storage Permission Needed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0 is read.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            stat = true;
            Toast.makeText(machine_over_speed_view.this, "Click Again!", Toast.LENGTH_SHORT).show();
        }
    }
    private void createPdf() {
        try {
            // Same folder as screenShot. mkdirs creates any missing parent folders in one call.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Spaces are replaced only in the machine type, and trim runs after the replace, so a
            // trailing space becomes an underscore. Example: ID "M7", type "Big Loader", speed
            // "40", from "F", to "T" gives "M7_Big_Loader_40_F_T_Mach_Speed_Report.pdf".
            String filename = mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+sped.trim()+"_"+fromdate.getText().toString().trim()+"_"+todate.getText().toString().trim()+"_Mach_Speed_Report.pdf";
            pdfFile = new File(dir, filename);
            // Removing an earlier file with the same name makes a repeat export replace it.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            OutputStream out = new FileOutputStream(pdfFile);
            // A4 is 595 by 842 points. A top margin of 120 keeps the table below y 722, under the
            // header text that onStartPage draws at y 740 to 800. A bottom margin of 50 keeps it
            // above the footer drawn near y 25 to 30.
            Document document = new Document(PageSize.A4, 30, 30, 120, 50);
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // The page event is attached before document.open, so the first page also gets its
            // header and footer.
            writer.setPageEvent(new machine_over_speed_view.HeaderAndFooterPdfPageEventHelper());
            document.open();
            // Four equal relative widths give each column a quarter of the table width.
            PdfPTable table = new PdfPTable(new float[]{1,1,1,1});
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setFixedHeight(20);
            table.setTotalWidth(PageSize.A4.getWidth());
            // The percentage is of the area inside the margins, 595 minus 60, which is 535 points.
            table.setWidthPercentage(100);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

            // Title cells repeat the list's column titles, including the speed threshold, in the
            // same order as the row cells below.
            PdfPCell cell = new PdfPCell(new Paragraph("Date",f1));
            cell.setColspan(1);
            cell.setFixedHeight(20);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            PdfPCell cell1 = new PdfPCell(new Paragraph("Odo",f1));
            cell1.setColspan(1);
            cell1.setFixedHeight(20);
            cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell1);

            PdfPCell cell4 = new PdfPCell(new Paragraph("Average (>"+sped+" Km)",f1));
            cell4.setColspan(1);
            cell4.setFixedHeight(20);
            cell4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell4.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell4);

            PdfPCell cell5 = new PdfPCell(new Paragraph("Nos",f1));
            cell5.setColspan(1);
            cell5.setFixedHeight(20);
            cell5.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell5.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell5);

            // Ends the title row. completeRow would pad a short row with default cells, but all
            // four cells are present here.
            table.completeRow();

            // Reads jsonArray directly instead of the adapter, so the PDF has the same rows that
            // were parsed in onCreate. getString also returns numeric JSON values as text.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);

                    PdfPCell cell6 = new PdfPCell(new Paragraph(object.getString("date")));
                    cell6.setColspan(1);
                    cell6.setFixedHeight(20);
                    cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell6);

                    PdfPCell cell7 = new PdfPCell(new Paragraph(object.getString("odo")));
                    cell7.setColspan(1);
                    cell7.setFixedHeight(20);
                    cell7.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell7);

                    PdfPCell cell8 = new PdfPCell(new Paragraph(object.getString("avg")));
                    cell8.setColspan(1);
                    cell8.setFixedHeight(20);
                    cell8.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell8.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell8);

                    PdfPCell cell9 = new PdfPCell(new Paragraph(object.getString("nos")));
                    cell9.setColspan(1);
                    cell9.setFixedHeight(20);
                    cell9.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell9.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell9);

                    table.completeRow();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            document.add(table);
            // The document is closed before previewPdf so the viewer receives a finished file.
            document.close();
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
        try{
            // On API levels below 24 nothing is opened, and the PDF just remains in the Reports
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Allow a file:// URI to be handed to the external PDF viewer
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);

                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    // Checking for at least one activity that handles application/pdf means
                    // startActivity runs only when a viewer exists. Otherwise the user sees a
                    // toast.
                    List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        Intent intent = new Intent();
                        intent .setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(pdfFile);
                        intent .setDataAndType(uri, "application/pdf");
                        startActivity(intent );
                    } else {
                        Toast.makeText(this, "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the same page furniture on every PDF page. Coordinates are in points from the
     * bottom-left corner of the A4 page.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {
        public void onStartPage(PdfWriter writer, Document document) {
            try {
                try {
                    // The drawable is decoded and re-encoded as PNG bytes on every page, because
                    // Image.getInstance takes encoded image bytes rather than an Android Bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image png = Image.getInstance(stream.toByteArray());
                    // scaleToFit keeps the aspect ratio within a 100 by 100 box. The lower-left
                    // corner is then pinned at (460, 780), toward the top right.
                    png.scaleToFit(100, 100);
                    png.setAbsolutePosition(460, 780);
                    png.setAlignment(Element.ALIGN_LEFT);
                    document.add(png);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The border spans x 18 to 577 and y 15 to 825, which leaves 18 points at each
                // side of the 595-wide page. Sides 1, 2, 4 and 8 are iText's TOP, BOTTOM, LEFT and
                // RIGHT flags, so all four edges are drawn.
                Rectangle rectangle1 = new Rectangle(577, 825, 18, 15);
                rectangle1.enableBorderSide(1);
                rectangle1.enableBorderSide(2);
                rectangle1.enableBorderSide(4);
                rectangle1.enableBorderSide(8);
                rectangle1.setBorderColor(BaseColor.BLACK);
                rectangle1.setBorderWidth(1);
                document.add(rectangle1);
                Font headerfont1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font headerfont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                Font headerfont3 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Northwind Machinery Co.", headerfont2), 303, 800, 0);
                // Labels start at x 32 and their values at x 103, on two lines at y 760 and 740.
                // The right-hand dates follow the same pattern with labels near x 432 to 439 and
                // values at 465.
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase("Machine Type : ", headerfont1),32,760,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase("Machine ID     : ", headerfont1),32,740,0);
                // Values come from the header TextViews, so the PDF shows whatever the Intent
                // extras put there.
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase(machtp.getText().toString().trim(), headerfont3),103,760,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase(mach_id.getText().toString().trim(), headerfont3),103,740,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase("From : ", headerfont1),432,760,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase("  To : ", headerfont1),439,740,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase(fromdate.getText().toString().trim(), headerfont3),465,760,0);
                ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT,new Phrase(todate.getText().toString().trim(), headerfont3),465,740,0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Machine Over Speed Report - Daily",headerfont1), 303, 780, 0);

            }
            catch (Exception ignored){
                ignored.printStackTrace();
            }
        }

        public void onEndPage(PdfWriter writer, Document document) {
            try{
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image png = Image.getInstance(stream.toByteArray());
                    png.scaleToFit(100 , 100);
                    // The second logo is pinned at (35, 25) in the bottom margin, left of the
                    // centred page number.
                    png.setAbsolutePosition(35, 25);
                    png.setAlignment(Element.ALIGN_LEFT);
                    document.add(png);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font footerfont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                // getPageNumber gives the number of the page now ending, centred at x 303.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Page "+document.getPageNumber(), footerfont), 303, 30, 0);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // The time is read again on every page when the page ends, so pages written in
                // different seconds can show different times.
                String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Date : "+currentDate, footerfont), 500, 30, 0);
            }
            catch (Exception ignored){
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Renders every adapter position off-screen. Because of the header and footer, that count
     * includes both of them. Each view is measured at the list's width with unspecified height, so
     * it takes its natural height. The sum of those heights sets the height of one tall bitmap,
     * and the row images are stacked into it.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {
            // convertView is null, and MyListAdapter inflates a fresh row anyway, so on-screen
            // rows are not reused or disturbed.
            View childView = adapter.getView(i, null, listView);
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            // The drawing cache is copied, so each stored bitmap keeps its own pixels after the
            // view's cache changes.
            bmps.add(childView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false));
            allitemsheight += childView.getMeasuredHeight();
        }
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);
        try {
            Drawable lBackground = listView.getBackground();
            if (lBackground != null) {
                lBackground.draw(bigcanvas);
            } else {
                // -1 is the int form of opaque white in ARGB, used when the list has no background
                // drawable.
                bigcanvas.drawColor(-1);
            }
            // The visible list is painted first, and the stacked row images then cover it starting
            // at y 0.
            listView.draw(bigcanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            // Rows are stacked by their own heights. Heights of 60, 40 and 40 draw at y 0, 60 and
            // 100 and fill 140 pixels.
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is a copy of a view's drawing cache made only for this capture, so
            // it is recycled straight after it is drawn. Reading one after this point would fail.
            bmp.recycle();
        }
        return bigbitmap;
    }

    public void screenShot(ListView listView) {
        try {
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // Hidden before capture so the header row image is taken without the button. Both
            // inner error paths and the success path show it again.
            screenshot.setVisibility(View.GONE);
            Bitmap icon = getWholeListViewItemsToBitmap(listView);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Same naming rule as the PDF, with the suffix "_Over_Speed_Report.jpg".
            File file = new File(dir, mach_id.getText().toString().trim()+"_"+machtp.getText().toString().replace(" ","_").trim()+"_"+sped.trim()+"_"+fromdate.getText().toString().trim()+"_"+todate.getText().toString().trim()+"_Over_Speed_Report.jpg");
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);

                // Quality 100 is JPEG's highest setting. The stream is flushed and closed only
                // when compress and flush do not throw.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(machine_over_speed_view.this, "Error!", Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(machine_over_speed_view.this, "Error!", Toast.LENGTH_SHORT).show();
                screenshot.setVisibility(View.VISIBLE);
                return;
            }
            Toast.makeText(machine_over_speed_view.this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            screenshot.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(machine_over_speed_view.this, "Error!", Toast.LENGTH_SHORT).show();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"error-reports@example.com"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "App Error Report");
            intent.putExtra(Intent.EXTRA_TEXT, exceptionAsString);
            intent.setPackage("com.google.android.gm");
            startActivity(intent);
        }
    }

    /**
     * Holds one report row as its raw JSON text. getInfo returns that text unchanged for the
     * adapter to parse.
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
     * Field initializers run when the activity object is constructed, so both lists exist before
     * onCreate fills information_list.
     */
    List<machine_over_speed_view.Reportcls> information_list = new ArrayList<>();
    List<machine_over_speed_view.Reportcls> datalist = new ArrayList<>();

    public class MyListAdapter extends ArrayAdapter<machine_over_speed_view.Reportcls> {
        Context context;
        int resource;
        public MyListAdapter(Context context, int resource, List<machine_over_speed_view.Reportcls> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            datalist = items;
        }
        /**
         * A new row is inflated on every call, whether or not convertView is given, so each
         * returned view is independent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, null, false);
            TextView reportname = convertView.findViewById(R.id.m);
            TextView odo = convertView.findViewById(R.id.sw);
            TextView avg = convertView.findViewById(R.id.aw);
            TextView nos = convertView.findViewById(R.id.dk);
            try {
                // Position counts data rows only, because ListView's header wrapper subtracts the
                // header before it calls this adapter.
                machine_over_speed_view.Reportcls reportcls = datalist.get(position);
                JSONObject jsonObject = new JSONObject(reportcls.getInfo());
                // The four TextViews receive date, odo, avg and nos in that order, matching the
                // column titles. If parsing fails, the row keeps its layout's default text.
                reportname.setText(jsonObject.getString("date"));
                odo.setText(jsonObject.getString("odo"));
                avg.setText(jsonObject.getString("avg"));
                nos.setText(jsonObject.getString("nos"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
