/*
 * Shows a list of production batches received as JSON from the launching screen and turns user
 * actions into report requests. Tapping a row posts a single-batch query and, when json_sts is
 * anything other than 0, opens BatchReport with the raw response. The download menu item posts a
 * date-range query and renders the reply into a PDF with iText, saves it under the public
 * Downloads folder and hands it to a PDF viewer. The request body travels through the
 * outward_string field, which the click and menu handlers fill before calling server_call.
 * pdfFile1 carries the written file from createPdf to previewPdf.
 */
package com.pelvonex.smatrack_v2;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads all of its inputs from intent extras: machineid, machinetp, st, et, pdt, mac, whichTheme,
 * titleColor and jsondata. titleColor is treated as a color resource id, because it goes through
 * getColor and ContextCompat.getColor, and it defaults to 0 when the extra is absent.
 */
public class batch_report_list extends AppCompatActivity {

    /**
     * Activity context kept for toasts and intents created inside anonymous callbacks, where this
     * would refer to the callback object instead.
     */
    Context con;
    LinearLayout listTitleLayout;
    ListView list;
    /**
     * pdt picks the endpoint suffix and the prod field of each request, and mac is sent as the mac
     * field. st and et are the report range sent as st_date and end_date. They are also part of
     * the PDF file name, and onCreateOptionsMenu uses them to decide whether downloading is
     * offered.
     */
    String machineid,machinetyp,st,et,pdt ="",mac="";
    /**
     * Rows shown in the list, filled once in onCreate from the data array. onItemClick indexes it
     * by the tapped position, so its order must match what the adapter displays.
     */
    List<BatchJSON> batchinfo = new ArrayList<>();
    /**
     * Request body shared between the handlers and server_call. Each handler overwrites it just
     * before calling server_call, which places it in the request array.
     */
    String outward_string ="";
    /**
     * Shown only for the row-tap request. Both callbacks of server_call dismiss it, so it does not
     * stay up after a reply or a failure. It is not cancelable, so the user cannot close it while
     * waiting.
     */
    ProgressDialog progressDialog;
    String whichTheme = "";
    int titleColor = 0;
    /**
     * Becomes true once the write-storage permission is known to be granted, either by the menu
     * check or in onRequestPermissionsResult. Nothing resets it to false.
     */
    boolean stat = false;

    /**
     * MyListAdapter's constructor assigns the list it was given to this field. After onCreate it
     * therefore refers to the same list object as batchinfo, and getView reads its rows from here.
     */
    List<BatchJSON> datalist = new ArrayList<>();

    /**
     * Output file of the last createPdf run, read by previewPdf to build the viewer URI.
     */
    File pdfFile1;

    /**
     * Setup happens in one try block. If the jsondata extra is malformed, or a row lacks Batch_ID
     * or Batch_Date, the exception is only printed and the adapter is never attached, so the list
     * stays empty. Rows parsed before the failure remain in batchinfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_report_list);
        try {
            con = this;
            // Created here but shown only in the tap handler, just before server_call(1).
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching Data..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // 0 is the fallback when the extra is absent. ChangeColors and both setBackgroundColor
            // calls resolve this value as a color resource.
            titleColor = getIntent().getIntExtra("titleColor",0);
            ChangeColors(titleColor);
            listTitleLayout = (LinearLayout) findViewById(R.id.listTitleLayout);
            list = (ListView) findViewById(R.id.list);
            machineid = getIntent().getStringExtra("machineid");
            machinetyp = getIntent().getStringExtra("machinetp");
            st = getIntent().getStringExtra("st");
            et = getIntent().getStringExtra("et");
            pdt = getIntent().getStringExtra("pdt");
            mac = getIntent().getStringExtra("mac");
            whichTheme = getIntent().getStringExtra("whichTheme");
            // The title joins type and id, e.g. machinetp Mixer and machineid M1 give "Mixer -
            // M1".
            toolbar.setTitle(machinetyp + " - " + machineid);
            toolbar.setBackgroundColor(getResources().getColor(titleColor));
            setSupportActionBar(toolbar);

            // setSupportActionBar has already run, so getSupportActionBar returns the
            // toolbar-backed bar. The nested try means a failure here only shows a toast, and the
            // list below still loads.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }catch (Exception e){
                Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            listTitleLayout.setBackgroundColor(getResources().getColor(titleColor));
            JSONObject objval = new JSONObject(getIntent().getStringExtra("jsondata"));
            JSONArray jsonarry = objval.getJSONArray("data");
            // Each element of data contributes its Batch_ID and Batch_Date strings. getString
            // throws JSONException on a missing key, which aborts the loop and skips attaching the
            // adapter.
            for (int i=0;i<jsonarry.length();i++)
            {
                JSONObject obj =  jsonarry.getJSONObject(i);
                BatchJSON info = new BatchJSON();
                info.batch_no = obj.getString("Batch_ID");
                info.batch_date = obj.getString("Batch_Date");
                batchinfo.add(info);
            }
            // The adapter is built over batchinfo itself, so the rows appear in the JSON order.
            MyListAdapter adapter = new MyListAdapter(this, R.layout.batch_no_list, batchinfo);
            list.setAdapter(adapter);
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The click listener is installed on every resume and replaces the previous one. It captures
     * the tapped row's batch number and date, builds a single batch data request, and starts
     * server_call(1) only when the application's networkStatus flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // Values are spliced into the JSON text as they are. For example, pdt P, mac
                    // X, batch 7 and date D give {"json_type": "single batch
                    // data","prod":"P","mac":"X","r_id":"r01","batch_no":"7","batch_date":"D"}.
                    outward_string = "{\"json_type\": \"single batch data\",\"prod\":\"" + pdt + "\",\"mac\":\"" + mac + "\",\"r_id\":\"r01\",\"batch_no\":\"" + batchinfo.get(position).batch_no + "\",\"batch_date\":\"" + batchinfo.get(position).batch_date + "\"}";
                    if(((MyApplication) getApplicationContext()).networkStatus)
                    {
                        progressDialog.show();
                        server_call(1);
                    }
                    else
                    {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 ties this request to the case handled in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},1);
    }

    /**
     * Only sets the flag and does not start the download. The user is asked to pick the menu item
     * again, and that second click finds stat true. A denial or an empty result changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    stat = true;
                    Toast.makeText(this, "Click Again!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * nos selects what happens with a successful reply: 1 opens BatchReport, 2 writes the PDF, and
     * any other value does nothing after the status check. The endpoint is pdt followed by
     * _reports, the method is POST, and the body is the current outward_string.
     */
    public void server_call(final int nos) {
        String a[] = new String[4];
        a[0] = "https://tracker-api.example/RestServiceImpl.svc/"+pdt+"_reports";
        a[1] = "POST";
        a[2] = outward_string;

        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String output) {
                try {
                    // Dismissed before parsing, so a malformed reply still clears the dialog; the
                    // parse error is caught below and only printed.
                    progressDialog.dismiss();
                    JSONObject data = new JSONObject(output);
                    // A json_sts of 0, after trimming, is the only failure signal checked, and any
                    // other value counts as success. A missing json_sts or error_msg key throws,
                    // and the catch below swallows it.
                    if(data.getString("json_sts").trim().equals("0"))
                    {
                        Toast.makeText(con, data.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(nos == 1) {
                            Intent i = new Intent(con, BatchReport.class);
                            // The raw response string is forwarded as the jsondata extra, together
                            // with the display extras this screen received.
                            i.putExtra("jsondata", output);
                            i.putExtra("machineid", machineid);
                            i.putExtra("machinetp", machinetyp);
                            i.putExtra("titleColor", titleColor);
                            i.putExtra("whichTheme", whichTheme);
                            startActivity(i);
                        }
                        else if(nos == 2)
                        {
                            createPdf(output);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Any failure reported by Asynch_GET lands here. It only shows a generic toast and
            // makes no retry.
            @Override
            public void exceptioncall(Exception e) {
                progressDialog.dismiss();
                Toast.makeText(con, "Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(a);
    }

    /**
     * Clearing the translucent-status flag and adding the draws-system-bar-backgrounds flag are
     * what let setStatusBarColor take effect. The colour is resolved from the titleColor resource
     * id.
     */
    public void ChangeColors(final int titleColor) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, titleColor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The refresh and get_site entries of the shared main menu are hidden on this screen.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.get_site).setVisible(false);
        // The download entry stays visible when either st or et is non-empty. It is hidden only
        // when both are empty strings.
        if(st.equals("") && et.equals(""))
        {
            menu.findItem(R.id.downloadReport).setVisible(false);
        }
        return true;
    }

    /**
     * The download flow confirms the storage permission, builds a batch data request covering st
     * to et, and calls server_call(2) if the network flag is set. When the permission is not yet
     * granted, the request dialog is raised and this same click ends with the Storage Permission
     * Needed toast. That happens because stat is still false at the check, unless an earlier grant
     * already set it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.downloadReport) {
            try {
                if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    stat = true;
                } else {
                    requestPermission();
                }
                if(stat){
                    // Unlike the row request, this one shows no progress dialog.
                    outward_string = "{\"json_type\": \"batch data\",\"prod\":\"" + pdt + "\",\"mac\":\"" + mac + "\",\"r_id\":\"r01\",\"st_date\":\"" + st + "\",\"end_date\":\"" + et + "\"}";
                    if(((MyApplication) getApplicationContext()).networkStatus)
                    {
                        server_call(2);
                    }
                    else
                    {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(this, "Storage Permission Needed!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Consumes the click even when nothing was sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back key and closes this screen.
        onBackPressed();
        return true;
    }

    /**
     * Holder for one list row; onCreate fills its fields from Batch_ID and Batch_Date.
     */
    public static class BatchJSON
    {
        String batch_no, batch_date;
    }


    /**
     * Row adapter over BatchJSON. It is an inner, non-static class so that it can write the
     * activity's datalist field.
     */
    public class MyListAdapter extends ArrayAdapter<BatchJSON> {
        int resource;
        Context context;

        public MyListAdapter(Context context, int resource, List<BatchJSON> items) {
            super(context, resource, items);
            this.context = context;
            this.resource=resource;
            datalist = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a fresh row from resource and fills the batch number and date
            // text views from datalist at position.
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, null,false);
            TextView no = (TextView) convertView.findViewById(R.id.batch_lst_no);
            TextView date = (TextView) convertView.findViewById(R.id.batch_lst_date);

            no.setText(datalist.get(position).batch_no);
            date.setText(datalist.get(position).batch_date);

            return convertView;
        }
    }

    /**
     * Handles each element of the reply's data array in turn. It adds an eight-column table of
     * label/value pairs, a blank line, a ten-column table of Description, Target and Actual rows,
     * then a double blank line. The document is closed and previewPdf is called only if the loop
     * finishes. A missing data array, or a failure to open the output file, ends the method
     * through the catches below with nothing shown.
     */
    private void createPdf(String msg) {

        try {
            // Files go to a Reports folder inside a subfolder of the public Downloads directory.
            // mkdirs creates any missing levels, and its result is not checked.
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ExampleCo/Reports");
            if (!path.exists()) {
                path.mkdirs();
            }

            // The name is built from machine id, type and the range; e.g. M1, Mixer, s and e give
            // M1_Mixer_s_e_Batch_Report.pdf. An existing file with this name is deleted first, so
            // each run replaces it.
            String filename = machineid+"_"+machinetyp+"_"+st+"_"+et+"_Batch_Report.pdf";
            pdfFile1 = new File(path, filename);
            if (pdfFile1.exists()) {
                pdfFile1.delete();
            }

            FileOutputStream fOut = new FileOutputStream(pdfFile1);


            // A4 is 595 by 842 points. Margins of 30 left and right, 100 top and 120 bottom keep
            // body content between y 120 and y 742. That leaves it clear of the header text from y
            // 740 upward and the footer at y 25 to 30.
            Document document = new Document(PageSize.A4, 30,30,100,120);

            PdfWriter writer = PdfWriter.getInstance(document, fOut);

            // The page event is registered before document.open, so the first page also receives
            // its header.
            HeaderAndFooterPdfPageEventHelper event = new HeaderAndFooterPdfPageEventHelper();
            writer.setPageEvent(event);

            document.open();

            // w is bold 9 pt for labels, w1 is normal 9 pt for values and totals, and w2 is normal
            // 8 pt for the per-column cells.
            Font w = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);
            Font w1 = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
            Font w2 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

            JSONObject jsondata = new JSONObject(msg);
            JSONArray jsonarry = jsondata.getJSONArray("data");
            for (int i=0;i<jsonarry.length();i++)
            {
                // a missing field skips the rest of this batch
                try {
                    JSONObject dataobj = jsonarry.getJSONObject(i);
                    // Eight equal columns hold four label/value pairs per row, and completeRow
                    // closes each row after its eighth cell. Row one is type, recipe, batch number
                    // and date. Row two is machine id, destination, quantity and start time. Row
                    // three is operator, two empty pairs and end time.
                    PdfPTable table4 = new PdfPTable(new float[] {1, 1, 1, 1, 1, 1, 1, 1});
                    table4.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    table4.getDefaultCell().setFixedHeight(20);
                    // Because the width is not locked, the 100 percent setting decides the table's
                    // width between the margins when it is added.
                    table4.setTotalWidth(PageSize.A4.getWidth());
                    table4.setWidthPercentage(100);
                    table4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                    Paragraph p1 = new Paragraph("Machine Type  :",w);
                    PdfPCell c1 = new PdfPCell(p1);
                    c1.setBorderWidth(0);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c1.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c1);

                    Paragraph p2 = new Paragraph(machinetyp, w1);
                    PdfPCell c2 = new PdfPCell(p2);
                    c2.setBorderWidth(0);
                    c2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c2.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c2);

                    Paragraph p3 = new Paragraph("Recipe Name   :",w);
                    PdfPCell c3 = new PdfPCell(p3);
                    c3.setBorderWidth(0);
                    c3.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c3.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c3);

                    Paragraph p4 = new Paragraph(dataobj.getString("recp_na").trim(), w1);
                    PdfPCell c4 = new PdfPCell(p4);
                    c4.setBorderWidth(0);
                    c4.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c4.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c4);

                    Paragraph p5 = new Paragraph("Batch No.         :",w);
                    PdfPCell c5 = new PdfPCell(p5);
                    c5.setBorderWidth(0);
                    c5.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c5.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c5);

                    Paragraph p6 = new Paragraph(dataobj.getString("b_no").trim(), w1);
                    PdfPCell c6 = new PdfPCell(p6);
                    c6.setBorderWidth(0);
                    c6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c6.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c6);

                    Paragraph p7 = new Paragraph("Batch Date       :",w);
                    PdfPCell c7 = new PdfPCell(p7);
                    c7.setBorderWidth(0);
                    c7.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c7.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c7);

                    Paragraph p8 = new Paragraph(dataobj.getString("b_date").trim(), w1);
                    PdfPCell c8 = new PdfPCell(p8);
                    c8.setBorderWidth(0);
                    c8.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c8.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c8);
                    table4.completeRow();

                    Paragraph p9 = new Paragraph("Machine ID      :",w);
                    PdfPCell c9 = new PdfPCell(p9);
                    c9.setBorderWidth(0);
                    c9.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c9.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c9);

                    Paragraph p10 = new Paragraph(machineid, w1);
                    PdfPCell c10 = new PdfPCell(p10);
                    c10.setBorderWidth(0);
                    c10.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c10.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c10);

                    Paragraph p11 = new Paragraph("Destination      :",w);
                    PdfPCell c11 = new PdfPCell(p11);
                    c11.setBorderWidth(0);
                    c11.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c11.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c11);

                    Paragraph p12 = new Paragraph(dataobj.getString("dest").trim(), w1);
                    PdfPCell c12 = new PdfPCell(p12);
                    c12.setBorderWidth(0);
                    c12.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c12.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c12);

                    Paragraph p13 = new Paragraph("Prod Qty          :",w);
                    PdfPCell c13 = new PdfPCell(p13);
                    c13.setBorderWidth(0);
                    c13.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c13.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c13);

                    Paragraph p14 = new Paragraph(dataobj.getString("vol").trim(), w1);
                    PdfPCell c14 = new PdfPCell(p14);
                    c14.setBorderWidth(0);
                    c14.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c14.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c14);

                    Paragraph p15 = new Paragraph("Start Time       :",w);
                    PdfPCell c15 = new PdfPCell(p15);
                    c15.setBorderWidth(0);
                    c15.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c15.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c15);

                    Paragraph p16 = new Paragraph(dataobj.getString("b_st").trim(), w1);
                    PdfPCell c16 = new PdfPCell(p16);
                    c16.setBorderWidth(0);
                    c16.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c16.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c16);
                    table4.completeRow();

                    Paragraph p17 = new Paragraph("Operator ID     :",w);
                    PdfPCell c17 = new PdfPCell(p17);
                    c17.setBorderWidth(0);
                    c17.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c17.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c17);

                    Paragraph p18 = new Paragraph(dataobj.getString("op_id").trim(), w1);
                    PdfPCell c18 = new PdfPCell(p18);
                    c18.setBorderWidth(0);
                    c18.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c18.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c18);

                    // Cells 19 to 22 are blanks that pad the third row. They make End Time land in
                    // the last pair, in the same columns as Batch Date and Start Time above.
                    Paragraph p19 = new Paragraph("",w);
                    PdfPCell c19 = new PdfPCell(p19);
                    c19.setBorderWidth(0);
                    c19.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c19.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c19);

                    Paragraph p20 = new Paragraph(" ", w1);
                    PdfPCell c20 = new PdfPCell(p20);
                    c20.setBorderWidth(0);
                    c20.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c20.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c20);

                    Paragraph p21 = new Paragraph("");
                    PdfPCell c21 = new PdfPCell(p21);
                    c21.setBorderWidth(0);
                    c21.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c21.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c21);

                    Paragraph p22 = new Paragraph("");
                    PdfPCell c22 = new PdfPCell(p22);
                    c22.setBorderWidth(0);
                    c22.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c22.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c22);

                    Paragraph p23 = new Paragraph("End Time         :",w);
                    PdfPCell c23 = new PdfPCell(p23);
                    c23.setBorderWidth(0);
                    c23.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c23.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c23);

                    Paragraph p24 = new Paragraph(dataobj.getString("b_ed").trim(), w1);
                    PdfPCell c24 = new PdfPCell(p24);
                    c24.setBorderWidth(0);
                    c24.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c24.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table4.addCell(c24);
                    table4.completeRow();

                    // The header table is added before the value table is built. A missing key in
                    // the value section therefore still leaves this header in the PDF.
                    document.add(table4);

                    document.add(new Paragraph("\n"));

                    // Ten columns hold a row label, eight per-column values and a total. Each row
                    // gets exactly ten cells, so completeRow has nothing to pad.
                    PdfPTable table = new PdfPTable(new float[] {1,1, 1, 1, 1, 1, 1,1,1,1});
                    table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.getDefaultCell().setFixedHeight(20);
                    table.setTotalWidth(PageSize.A4.getWidth());
                    table.setWidthPercentage(100);
                    table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                    // Because of this inner catch, a missing m_, t_, a_, tot_tar or tot_act key
                    // drops the whole value table and the spacing after it. The loop then moves on
                    // to the next batch.
                    try
                    {
                        Paragraph p = new Paragraph("Description", w);
                        PdfPCell cd = new PdfPCell(p);
                        cd.setColspan(1);
                        cd.setFixedHeight(20);
                        cd.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cd.setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.addCell(cd);

                        // ii runs from 1 to 8 and reads keys m_1 to m_8 as the column headings.
                        for(int ii=1;ii<9;ii++) {
                            PdfPCell cm = new PdfPCell(new Paragraph(dataobj.getString("m_"+ii).trim(), w2));
                            cm.setColspan(1);
                            cm.setFixedHeight(20);
                            cm.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cm.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table.addCell(cm);
                        }

                        Paragraph pt = new Paragraph("TOTAL", w);
                        PdfPCell ct = new PdfPCell(pt);
                        ct.setColspan(1);
                        ct.setFixedHeight(20);
                        ct.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        ct.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.addCell(ct);

                        table.completeRow();

                        Paragraph ptar = new Paragraph("Target", w);
                        PdfPCell ctar = new PdfPCell(ptar);
                        ctar.setColspan(1);
                        ctar.setFixedHeight(20);
                        ctar.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        ctar.setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.addCell(ctar);

                        // Target values t_1 to t_8 are right-aligned under their m_ headings, with
                        // tot_tar under TOTAL.
                        for(int iii=1;iii<9;iii++) {
                            PdfPCell cv = new PdfPCell(new Paragraph(dataobj.getString("t_"+iii).trim(), w2));
                            cv.setColspan(1);
                            cv.setFixedHeight(20);
                            cv.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cv.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table.addCell(cv);
                        }

                        PdfPCell ctt = new PdfPCell(new Phrase(dataobj.getString("tot_tar").trim(), w1));
                        ctt.setColspan(1);
                        ctt.setFixedHeight(20);
                        ctt.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        ctt.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        table.addCell(ctt);

                        table.completeRow();

                        Paragraph pact = new Paragraph("Actual", w);
                        PdfPCell cact = new PdfPCell(pact);
                        cact.setColspan(1);
                        cact.setFixedHeight(20);
                        cact.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cact.setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.addCell(cact);

                        // Actual values a_1 to a_8 follow the same layout and end with tot_act.
                        for(int iiii=1;iiii<9;iiii++) {
                            PdfPCell ca = new PdfPCell(new Paragraph(dataobj.getString("a_" + iiii).trim(), w2));
                            ca.setColspan(1);
                            ca.setFixedHeight(20);
                            ca.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            ca.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table.addCell(ca);
                        }

                        PdfPCell cta = new PdfPCell(new Phrase(dataobj.getString("tot_act").trim(), w1));
                        cta.setColspan(1);
                        cta.setFixedHeight(20);
                        cta.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cta.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        table.addCell(cta);

                        table.completeRow();
                        // The table is added only after all three rows are filled, so a failure
                        // part-way through adds none of it.
                        document.add(table);

                        document.add(new Paragraph("\n\n"));

                    }
                    catch(JSONException e){
                        e.printStackTrace();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Closing the document finishes the last page, and onEndPage runs for it. The file is
            // complete only after this point, which is why previewPdf comes after it.
            document.close();
            previewPdf();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the fixed page decorations. onStartPage puts a logo, a border and the title lines at
     * the top of each page, and onEndPage puts a second logo, the page number and a timestamp at
     * the bottom. Coordinates are absolute points on the A4 page, measured from the bottom-left
     * corner.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            try
            {

                // The drawable is decoded and re-encoded as PNG bytes at quality 100, because the
                // iText Image is built here from encoded bytes. This happens again for every page.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                try
                {
                    Image img = Image.getInstance(stream.toByteArray());
                    // The image is scaled to fit a 100 by 100 box with its aspect ratio kept, and
                    // its lower-left corner is placed at (460, 780), near the top right.
                    img.scaleToFit(100,100);
                    img.setAbsolutePosition(460, 780);
                    img.setAlignment(Image.LEFT);
                    document.add(img);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // Corners (577, 825) and (18, 15) frame nearly the whole 595 by 842 page. Flags 1,
                // 2, 4 and 8 are iText's top, bottom, left and right sides, so all four edges are
                // stroked 1 point wide.
                Rectangle r2 = new Rectangle(577,825,18,15);
                r2.enableBorderSide(1);
                r2.enableBorderSide(2);
                r2.enableBorderSide(4);
                r2.enableBorderSide(8);
                r2.setBorderColor(BaseColor.BLACK);
                r2.setBorderWidth(1);
                document.add(r2);

                Font footer = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD, BaseColor.BLACK);
                Font header = new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD, BaseColor.BLACK);

                // The title lines are centred on x 303 at y 800 and y 780, and the machine id is
                // left-aligned at (32, 740). A null machineid would throw at trim and be caught;
                // since that line comes last, only it would be lost.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Example Industries Inc.", header), 303, 800, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Batch Report - Number Wise", footer), 303, 780, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Machine ID : " + machineid.trim(), footer), 32, 740, 0);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            try {
                // The footer uses a different drawable, passed through the same PNG conversion and
                // placed at (35, 25) at the bottom left.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                try
                {
                    Image img = Image.getInstance(stream.toByteArray());
                    img.scaleToFit(100,100);
                    img.setAbsolutePosition(35, 25);
                    img.setAlignment(Image.LEFT);
                    document.add(img);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                Font header = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD, BaseColor.BLACK);

                // getPageNumber gives the page being finished, so the first page reads Page 1. The
                // label is centred at (303, 30). The timestamp at (500, 30) uses day-month-year
                // with 24-hour time and is taken as each page ends.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Page " + document.getPageNumber(), header), 303, 30, 0);
                String sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Date : " + sdf, header), 500, 30, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the written file in an external viewer on API level 24 (N) or newer. On older versions
     * this method opens nothing.
     */
    private void previewPdf() {
        try {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.N) {

                try {
                    // allows handing a file:// URI to the viewer app
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    // The method is looked up by name through reflection and invoked as a static
                    // call, hence the null receiver. Any failure lands in the catch below and
                    // skips opening the viewer.
                    m.invoke(null);

                    PackageManager pm = getPackageManager();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("application/pdf");
                    int data;
                    // The probe intent carries only the PDF type and no data, and
                    // MATCH_DEFAULT_ONLY limits the results to activities that accept the default
                    // category. An empty result shows the toast instead of launching anything.
                    List list = pm.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    data = list.size();
                    if (data > 0) {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(pdfFile1);
                        intent1.setDataAndType(uri, "application/pdf");
                        startActivity(intent1);
                    } else {
                        Toast.makeText(this, "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
