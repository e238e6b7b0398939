/*
 * Shows one batch's report from JSON passed in the launching Intent, and saves it either as a JPEG
 * snapshot of the screen or as an A4 PDF in a Reports folder under the public Downloads directory.
 * onCreate fills the TextViews and copies the same values into selectedContacts, which createPdf
 * later reads by slot index. The save button checks storage permission and records the result in
 * the shared stat flag, then offers a dialog whose two choices call screenShot or createPdf.
 * createPdf builds the document with iText, using an inner page-event helper for the header and
 * footer of each page, and then passes the file to previewPdf to open in an external viewer.
 */
package com.pelvonex.smatrack_v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All report data is loaded once in onCreate. The save paths later read the stored TextViews and
 * selectedContacts without parsing the JSON again.
 */
public class BatchReport extends AppCompatActivity {
    /**
     * Batch header fields, each filled from the JSON key of the same name.
     */
    TextView b_date, b_no, vol,  b_st, b_ed, op_id;
    /**
     * Per-slot material columns 1 to 8. The m_ texts become the PDF Description row, t_ the Target
     * row and a_ the Actual row.
     */
    TextView m_1, m_2, m_3, m_4, m_5, m_6, m_7, m_8;
    TextView a_1, a_2, a_3, a_4, a_5, a_6, a_7, a_8;
    TextView t_1, t_2, t_3, t_4, t_5, t_6, t_7, t_8;
    /**
     * Only tot_tar and tot_act reach the PDF, through slots 33 and 34. The _m variants are shown
     * on screen only.
     */
    TextView tot_act, tot_tar, tot_tar_m, tot_act_m;
    TextView recp_na, dest, cust_na;
    /**
     * Values from Intent extras. machinetyp also starts both saved file names, with spaces
     * replaced by underscores.
     */
    String machineid = "" , machinetyp = "", whichTheme = "";
    /**
     * llScroll is drawn as the top part of the JPEG. material_1 to material_8 are the row
     * containers whose visibility onCreate decides.
     */
    LinearLayout llScroll, material_1, material_2, material_3, material_4, material_5, material_6, material_7, material_8;
    /**
     * Its single child is rendered at full size below llScroll in the JPEG, so rows scrolled out
     * of view are captured too.
     */
    ScrollView scroll_1;
    /**
     * Holds a color resource id, not a color value. ChangeColors resolves it through
     * ContextCompat.
     */
    int titleColor = 0;
    /**
     * Assigned by createPdf just before it calls previewPdf, which opens whatever this field
     * points to.
     */
    File pdfFile;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 123;
    // Report values by slot: 1-8 batch header, 9-32 material/target/actual triples, 33-34 totals
    String[] selectedContacts = new String[70];
    /**
     * Set to true when write permission is seen as granted, either at click time or in the
     * permission callback. Nothing in this class sets it back to false.
     */
    boolean stat = false;
    /**
     * The save button. It is hidden while the JPEG is drawn so that it does not appear in the
     * image.
     */
    ImageView screenshot;

    /**
     * Binds all views first, then parses the JSON. The click listener and the row visibility rules
     * run only after every key has been read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_report);

        b_date = findViewById(R.id.date);
        b_no = findViewById(R.id.batch_no);
        vol = findViewById(R.id.volume);
        b_st = findViewById(R.id.start_time);
        b_ed = findViewById(R.id.end_time);
        op_id = findViewById(R.id.operator);
        screenshot = findViewById(R.id.screenshot);
        scroll_1 = findViewById(R.id.scroll_1);
        llScroll = findViewById(R.id.llScroll);
        m_1 = findViewById(R.id.p1);
        m_2 = findViewById(R.id.p2);
        m_3 = findViewById(R.id.p3);
        m_4 = findViewById(R.id.p4);
        m_5 = findViewById(R.id.p5);
        m_6 = findViewById(R.id.p6);
        m_7 = findViewById(R.id.p7);
        m_8 = findViewById(R.id.p8);
        a_1 = findViewById(R.id.a1);
        a_2 = findViewById(R.id.a2);
        a_3 = findViewById(R.id.a3);
        a_4 = findViewById(R.id.a4);
        a_5 = findViewById(R.id.a5);
        a_6 = findViewById(R.id.a6);
        a_7 = findViewById(R.id.a7);
        a_8 = findViewById(R.id.a8);
        t_1 = findViewById(R.id.t1);
        t_2 = findViewById(R.id.t2);
        t_3 = findViewById(R.id.t3);
        t_4 = findViewById(R.id.t4);
        t_5 = findViewById(R.id.t5);
        t_6 = findViewById(R.id.t6);
        t_7 = findViewById(R.id.t7);
        t_8 = findViewById(R.id.t8);
        tot_act = findViewById(R.id.tot_act);
        tot_tar = findViewById(R.id.tot_tar);
        tot_tar_m = findViewById(R.id.tot_tar2);
        tot_act_m = findViewById(R.id.tot_act2);
        recp_na = findViewById(R.id.recipe);
        dest = findViewById(R.id.dest);
        material_1 = findViewById(R.id.material_1);
        material_2 = findViewById(R.id.material_2);
        material_3 = findViewById(R.id.material_3);
        material_4 = findViewById(R.id.material_4);
        material_5 = findViewById(R.id.material_5);
        material_6 = findViewById(R.id.material_6);
        material_7 = findViewById(R.id.material_7);
        material_8 = findViewById(R.id.material_8);

        // Each getString throws JSONException for a missing key, which jumps to the catch at the
        // end. Fields after that key stay unset, later selectedContacts slots stay null, no click
        // listener is attached and no material row is made visible.
        try {
            machineid = getIntent().getStringExtra("machineid");
            machinetyp = getIntent().getStringExtra("machinetp");
            whichTheme = getIntent().getStringExtra("whichTheme");
            // The default 0 is used when the extra is absent, and ChangeColors is then asked to
            // resolve resource id 0.
            titleColor = getIntent().getIntExtra("titleColor", 0);
            ChangeColors(titleColor);

            // Expects an object with a "data" array. Only element 0 is read, and any further
            // elements are ignored.
            String data = getIntent().getStringExtra("jsondata");
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject c = jsonArray.getJSONObject(0);
            b_date.setText(c.getString("b_date"));
            b_no.setText( c.getString("b_no"));
            vol.setText(c.getString("vol"));
            b_st.setText( c.getString("b_st"));
            b_ed.setText( c.getString("b_ed"));
            op_id.setText( c.getString("op_id"));
            m_1.setText( c.getString("m_1"));
            m_2.setText( c.getString("m_2"));
            m_3.setText( c.getString("m_3"));
            m_4.setText( c.getString("m_4"));
            m_5.setText( c.getString("m_5"));
            m_6.setText( c.getString("m_6"));
            m_7.setText( c.getString("m_7"));
            m_8.setText( c.getString("m_8"));
            a_1.setText( c.getString("a_1"));
            a_2.setText( c.getString("a_2"));
            a_3.setText( c.getString("a_3"));
            a_4.setText( c.getString("a_4"));
            a_5.setText( c.getString("a_5"));
            a_6.setText( c.getString("a_6"));
            a_7.setText( c.getString("a_7"));
            a_8.setText( c.getString("a_8"));
            t_1.setText( c.getString("t_1"));
            t_2.setText( c.getString("t_2"));
            t_3.setText( c.getString("t_3"));
            t_4.setText( c.getString("t_4"));
            t_5.setText( c.getString("t_5"));
            t_6.setText( c.getString("t_6"));
            t_7.setText( c.getString("t_7"));
            t_8.setText( c.getString("t_8"));
            tot_act.setText( c.getString("tot_act"));
            tot_tar.setText( c.getString("tot_tar"));
            tot_tar_m.setText( c.getString("tot_tar_m"));
            tot_act_m.setText( c.getString("tot_act_m"));
            recp_na.setText( c.getString("recp_na"));
            dest.setText( c.getString("dest"));

            // Slots follow the report order. Material k takes 9+3(k-1) for its name, the next slot
            // for its target and the one after for its actual value. For example, m_3, t_3 and a_3
            // land in 15, 16 and 17, so createPdf can step through each row by 3.
            selectedContacts[1] = c.getString("b_no");
            selectedContacts[2] = c.getString("b_date");
            selectedContacts[3] = c.getString("b_st");
            selectedContacts[4] = c.getString("b_ed");
            selectedContacts[5] = c.getString("op_id");
            selectedContacts[6] = c.getString("dest");
            selectedContacts[7] = c.getString("recp_na");
            selectedContacts[8] = c.getString("vol");
            selectedContacts[9] = c.getString("m_1");
            selectedContacts[10] = c.getString("t_1");
            selectedContacts[11] = c.getString("a_1");
            selectedContacts[12] = c.getString("m_2");
            selectedContacts[13] = c.getString("t_2");
            selectedContacts[14] = c.getString("a_2");
            selectedContacts[15] = c.getString("m_3");
            selectedContacts[16] = c.getString("t_3");
            selectedContacts[17] = c.getString("a_3");
            selectedContacts[18] = c.getString("m_4");
            selectedContacts[19] = c.getString("t_4");
            selectedContacts[20] = c.getString("a_4");
            selectedContacts[21] = c.getString("m_5");
            selectedContacts[22] = c.getString("t_5");
            selectedContacts[23] = c.getString("a_5");
            selectedContacts[24] = c.getString("m_6");
            selectedContacts[25] = c.getString("t_6");
            selectedContacts[26] = c.getString("a_6");
            selectedContacts[27] = c.getString("m_7");
            selectedContacts[28] = c.getString("t_7");
            selectedContacts[29] = c.getString("a_7");
            selectedContacts[30] = c.getString("m_8");
            selectedContacts[31] = c.getString("t_8");
            selectedContacts[32] = c.getString("a_8");
            selectedContacts[33] = c.getString("tot_tar");
            selectedContacts[34] = c.getString("tot_act");

            // Opens the save dialog only when write permission is known to be granted. Otherwise
            // the user is asked and must tap again.
            screenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // On a miss, requestPermission starts an asynchronous request, and this
                        // same click continues with whatever stat already held. The first tap
                        // without permission therefore ends in the toast below.
                        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            stat =  true;
                        } else {
                            requestPermission();
                        }

                        if (stat) {
                            // Picks one of two dialog styles by the whichTheme key. Any other key
                            // leaves theme at 0.
                            int theme = 0;
                            if (whichTheme.equals("xcmg"))
                                theme = R.style.xcmgDialogTheme;
                            else if (whichTheme.equals("schwing"))
                                theme = R.style.schDialogTheme;
                            // Positive button saves the JPEG and neutral button saves the PDF. The
                            // dialog has no negative button, so it is dismissed by tapping outside
                            // or going back.
                            new MaterialAlertDialogBuilder(BatchReport.this, theme)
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

                        } else {
                            // Shown whenever stat is still false, including the first tap that
                            // triggered the permission request.
                            Toast.makeText(BatchReport.this, "Storage Permission Needed!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any failure in the handler, such as an unmatched theme comparison, is
                        // only logged, and no dialog appears.
                        e.printStackTrace();
                    }
                }
            });

            // A material row is shown when its name is non-blank or its actual or target value is
            // non-zero. Both values are parsed as floats from the text just set above. A blank or
            // non-numeric value counts as zero. Rows that fail this test keep the visibility given in the
            // layout.
            if((!m_1.getText().toString().trim().isEmpty()) || (parseValue(a_1.getText().toString().trim())!=0) || (parseValue(t_1.getText().toString().trim())!=0)) {
                material_1.setVisibility(View.VISIBLE);
            }
            if((!m_2.getText().toString().trim().isEmpty()) || (parseValue(a_2.getText().toString().trim())!=0) || (parseValue(t_2.getText().toString().trim())!=0)) {
                material_2.setVisibility(View.VISIBLE);
            }
            if((!m_3.getText().toString().trim().isEmpty()) || (parseValue(a_3.getText().toString().trim())!=0) || (parseValue(t_3.getText().toString().trim())!=0)) {
                material_3.setVisibility(View.VISIBLE);
            }
            if((!m_4.getText().toString().trim().isEmpty()) || (parseValue(a_4.getText().toString().trim())!=0) || (parseValue(t_4.getText().toString().trim())!=0)) {
                material_4.setVisibility(View.VISIBLE);
            }
            if((!m_5.getText().toString().trim().isEmpty()) || (parseValue(a_5.getText().toString().trim())!=0) || (parseValue(t_5.getText().toString().trim())!=0)) {
                material_5.setVisibility(View.VISIBLE);
            }
            if((!m_6.getText().toString().trim().isEmpty()) || (parseValue(a_6.getText().toString().trim())!=0) || (parseValue(t_6.getText().toString().trim())!=0)) {
                material_6.setVisibility(View.VISIBLE);
            }
            if((!m_7.getText().toString().trim().isEmpty()) || (parseValue(a_7.getText().toString().trim())!=0) || (parseValue(t_7.getText().toString().trim())!=0)) {
                material_7.setVisibility(View.VISIBLE);
            }
            if((!m_8.getText().toString().trim().isEmpty()) || (parseValue(a_8.getText().toString().trim())!=0) || (parseValue(t_8.getText().toString().trim())!=0)) {
                material_8.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the visibility checks treat text as a number. For example, "12.5" gives 12.5, while ""
     * or "abc" throw NumberFormatException and give 0. "NaN" parses to NaN, which differs from 0
     * and so counts as non-zero.
     */
    private float parseValue(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Recolors the status bar with the given color resource id.
     */
    public void ChangeColors(int titleColor){
        Window window = this.getWindow();
        // Clearing the translucent flag and adding the system-bar-background flag are both needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, titleColor));
    }

    /**
     * Asynchronous request. The answer arrives in onRequestPermissionsResult with
     * REQUEST_WRITE_PERMISSION as its code.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only one permission is requested. A denial
        // leaves stat unchanged and shows nothing, and a grant asks the user to tap the button
        // again because the original click has already finished.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stat = true;
            Toast.makeText(this, "Click Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a tall bitmap from llScroll on top and scroll_1's full content below, then writes it
     * as a JPEG named from the machine type, batch number and start time.
     */
    public void screenShot(){
        try{
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // Hidden before any drawing so it is absent from the image. Both the success path and
            // the error path make it visible again.
            screenshot.setVisibility(View.GONE);
            // Sized from llScroll's first child but filled by drawing llScroll itself. If drawing
            // throws, the error is logged and the blank bitmap is still used.
            Bitmap bitmap = Bitmap.createBitmap(llScroll.getChildAt(0).getWidth(), llScroll.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap);
                Drawable bgDrawable =llScroll.getBackground();
                // Paints the background first so transparent areas do not stay empty, and falls
                // back to white when there is no background.
                if (bgDrawable!=null)
                    bgDrawable.draw(canvas);
                else
                    canvas.drawColor(Color.WHITE);
                llScroll.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Arguments are passed as height then width, matching getBitmapFromView's order. For
            // example, a 1080x400 llScroll bitmap and a 1080x2000 scroll child give a 1080x2400
            // image with the scroll content starting at y=400.
            Bitmap bmp1 =  getBitmapFromView(scroll_1, scroll_1.getChildAt(0).getHeight(), scroll_1.getChildAt(0).getWidth(), bitmap);
            String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            // mkdirs creates any missing parent folders in one call.
            File folder1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Reports");
            if (!folder1.exists()) {
                folder1.mkdirs();
            }
            // For example, machine type "Batch Plant", batch "12" and start "0930" give
            // "Batch_Plant_12_0930_Batch_Report.jpg". The same batch and start time therefore map
            // to the same file.
            File file = new File(folder1, machinetyp.replace(" ", "_") + "_" + b_no.getText().toString().trim() +  "_" + b_st.getText().toString().trim() + "_Batch_Report.jpg");
            // Deleting first replaces an earlier save of the same batch instead of writing into
            // the old file.
            if(file.exists())
                file.delete();

            try {
                FileOutputStream fout1 = new FileOutputStream(file);
                // JPEG at quality 100. Any transparent pixels in the bitmap are not kept, since
                // JPEG has no alpha channel.
                bmp1.compress(Bitmap.CompressFormat.JPEG, 100, fout1);
                fout1.flush();
                fout1.close();
            }catch (FileNotFoundException e){
                e.printStackTrace();
                // Rethrown so that the outer catch restores the button and shows "Error!" instead
                // of the success toast.
                throw e;
            }catch (Exception e){
                e.printStackTrace();
                throw e;
            }
            // This message is shown only after the file has been written.
            Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            screenshot.setVisibility(View.VISIBLE);
        }catch (Exception e){
            // Any failure in the whole method, including creating the bitmap or folder, ends here
            // with the button restored.
            screenshot.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders view into a width by height bitmap, then returns bmp stacked above it. The result is
     * as wide as width and as tall as both heights together.
     */
    private Bitmap getBitmapFromView(View view, int height, int width, Bitmap bmp) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            // View.draw paints the whole view tree at its laid-out size. This is why the full
            // scroll child is captured, not just the part visible on screen.
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stack the given bitmap on top of the rendered view
        Bitmap bmOverlay = Bitmap.createBitmap(width, bmp.getHeight() + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, bmp.getHeight(), null);
        return bmOverlay;
    }

    /**
     * Writes an A4 PDF with an info table of batch details and a 10-column material table, then
     * opens it with previewPdf.
     */
    private void createPdf() {
        Document doc;
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/SSIPL/Reports");
            if (!folder.exists())
                folder.mkdirs();
            // Uses slot 2, the batch date, where the JPEG name uses the start time. The same batch
            // therefore gets differently suffixed image and PDF names.
            String fname = machinetyp.replace(" ", "_") + "_" + b_no.getText().toString().trim() + "_" + selectedContacts[2].trim() + "_Batch_Report.pdf";
            pdfFile = new File(folder, fname);
            // Deleting first replaces an earlier PDF of the same batch.
            if(pdfFile.exists())
                pdfFile.delete();
            FileOutputStream output = new FileOutputStream(pdfFile);
            // Margins are left 30, right 30, top 60 and bottom 50 points. The top and bottom
            // margins keep body content clear of the header text near y 780 to 800 and the footer
            // near y 25 to 30 drawn by the page events.
            doc = new Document(PageSize.A4, 30,30, 60, 50);
            // The writer and page event must be attached before open. Otherwise onStartPage would
            // not fire for the first page.
            PdfWriter writer = PdfWriter.getInstance(doc, output);
            writer.setPageEvent(new HeaderAndFooterPdfPageEventHelper());
            doc.open();

            // Corners at x 18 to 577 and y 15 to 825 on the 595x842 point A4 page, with all four
            // border sides on. It is added once, so it is drawn only on the page that is current
            // at this point.
            Rectangle rect = new Rectangle(577, 825, 18, 15);
            rect.enableBorderSide(1);
            rect.enableBorderSide(2);
            rect.enableBorderSide(4);
            rect.enableBorderSide(8);
            rect.setBorderColor(BaseColor.BLACK);
            rect.setBorderWidth(1);
            doc.add(rect);

            // Ten equal columns: a row label, eight material slots and a total. Every slot is
            // printed, even when the screen hides that material row.
            PdfPTable table = new PdfPTable(new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1,1});
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setFixedHeight(20);
            table.setTotalWidth(PageSize.A4.getWidth());
            table.setWidthPercentage(100);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);
            Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
            Font normal8 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

            PdfPCell Ap1 = new PdfPCell(new Paragraph("Description", bold));
            Ap1.setColspan(1);
            Ap1.setFixedHeight(20);
            Ap1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ap1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(Ap1);
            // i takes the values 9, 12, 15, 18, 21, 24, 27 and 30, which gives the eight material
            // names. Cells use 8 point text so that names fit the narrow columns.
            for(int i = 9; i < 31; i=i+3){
                PdfPCell Ap = new PdfPCell(new Paragraph(selectedContacts[i].trim(), normal8));
                Ap.setColspan(1);
                Ap.setFixedHeight(20);
                Ap.setVerticalAlignment(Element.ALIGN_MIDDLE);
                Ap.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(Ap);
            }
            PdfPCell Ap2 = new PdfPCell(new Paragraph("TOTAL", bold));
            Ap2.setColspan(1);
            Ap2.setFixedHeight(20);
            Ap2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ap2.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(Ap2);
            table.completeRow();

            PdfPCell Bp1 = new PdfPCell(new Paragraph("Target", bold));
            Bp1.setColspan(1);
            Bp1.setFixedHeight(20);
            Bp1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(Bp1);
            // Visits slots 10, 13 and so on up to 31, giving the eight target values. These are
            // printed as received, with no parsing or summing.
            for(int i = 10; i < 32; i=i+3){
                PdfPCell Bp = new PdfPCell(new Paragraph(selectedContacts[i].trim(), normal8));
                Bp.setColspan(1);
                Bp.setFixedHeight(20);
                Bp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                Bp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(Bp);
            }
            // The total comes from slot 33 as given in the JSON, not summed from the cells, and
            // uses the 9 point font.
            PdfPCell Bp2 = new PdfPCell(new Phrase(selectedContacts[33].trim(), normal));
            Bp2.setColspan(1);
            Bp2.setFixedHeight(20);
            Bp2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(Bp2);
            table.completeRow();

            PdfPCell Cp1 = new PdfPCell(new Paragraph("Actual", bold));
            Cp1.setColspan(1);
            Cp1.setFixedHeight(20);
            Cp1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(Cp1);
            // Visits slots 11, 14 and so on up to 32, giving the eight actual values.
            for(int i = 11; i < 33; i=i+3){
                PdfPCell Cp = new PdfPCell(new Paragraph(selectedContacts[i].trim(), normal8));
                Cp.setColspan(1);
                Cp.setFixedHeight(20);
                Cp.setVerticalAlignment(Element.ALIGN_MIDDLE);
                Cp.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(Cp);
            }
            // Actual total from slot 34, right-aligned to line up with the Target total above it.
            PdfPCell Cp2 = new PdfPCell(new Phrase(selectedContacts[34].trim(), normal));
            Cp2.setColspan(1);
            Cp2.setFixedHeight(20);
            Cp2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(Cp2);
            table.completeRow();

            // Eight equal columns form four label and value pairs per row, and every cell is
            // borderless.
            PdfPTable table1 = new PdfPTable(new float[]{1, 1, 1, 1, 1, 1, 1, 1});
            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table1.getDefaultCell().setFixedHeight(20);
            table1.setTotalWidth(PageSize.A4.getWidth());
            table1.setWidthPercentage(100);
            table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Row 1: machine type, recipe name (slot 7), batch number (slot 1) and batch date
            // (slot 2).
            PdfPCell Ep1 = new PdfPCell(new Paragraph("Machine Type  :", bold));
            Ep1.setBorderWidth(0);
            Ep1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep1);
            PdfPCell Ep2 = new PdfPCell(new Paragraph(machinetyp.trim(), normal));
            Ep2.setBorderWidth(0);
            Ep2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep2.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep2);
            PdfPCell Ep3 = new PdfPCell(new Paragraph("Recipe Name   :", bold));
            Ep3.setBorderWidth(0);
            Ep3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep3.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep3);
            PdfPCell Ep4 = new PdfPCell(new Paragraph(selectedContacts[7].trim(), normal));
            Ep4.setBorderWidth(0);
            Ep4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep4.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep4);
            PdfPCell Ep5 = new PdfPCell(new Paragraph("Batch No.         :", bold));
            Ep5.setBorderWidth(0);
            Ep5.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep5.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep5);
            PdfPCell Ep6 = new PdfPCell(new Paragraph(selectedContacts[1].trim(), normal));
            Ep6.setBorderWidth(0);
            Ep6.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep6.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep6);
            PdfPCell Ep7 = new PdfPCell(new Paragraph("Batch Date       :", bold));
            Ep7.setBorderWidth(0);
            Ep7.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep7.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep7);
            PdfPCell Ep8 = new PdfPCell(new Paragraph(selectedContacts[2].trim(), normal));
            Ep8.setBorderWidth(0);
            Ep8.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Ep8.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Ep8);
            table1.completeRow();

            // Row 2: machine ID, destination (slot 6), production quantity (slot 8, from vol) and
            // start time (slot 3).
            PdfPCell Dp1 = new PdfPCell(new Paragraph("Machine ID      :", bold));
            Dp1.setBorderWidth(0);
            Dp1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Dp1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Dp1);
            PdfPCell Dp2 = new PdfPCell(new Paragraph(machineid.trim(), normal));
            Dp2.setBorderWidth(0);
            Dp2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Dp2.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Dp2);
            table.completeRow();
            PdfPCell Cp3 = new PdfPCell(new Paragraph("Destination      :", bold));
            Cp3.setBorderWidth(0);
            Cp3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp3.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp3);
            PdfPCell Cp4 = new PdfPCell(new Paragraph(selectedContacts[6].trim(), normal));
            Cp4.setBorderWidth(0);
            Cp4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp4.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp4);
            PdfPCell Cp5 = new PdfPCell(new Paragraph("Prod Qty          :", bold));
            Cp5.setBorderWidth(0);
            Cp5.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp5.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp5);
            PdfPCell Cp6 = new PdfPCell(new Paragraph(selectedContacts[8].trim(), normal));
            Cp6.setBorderWidth(0);
            Cp6.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp6.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp6);
            PdfPCell Cp7 = new PdfPCell(new Paragraph("Start Time       :", bold));
            Cp7.setBorderWidth(0);
            Cp7.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp7.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp7);
            PdfPCell Cp8 = new PdfPCell(new Paragraph(selectedContacts[3].trim(), normal));
            Cp8.setBorderWidth(0);
            Cp8.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Cp8.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Cp8);
            table1.completeRow();

            // Row 3 has only operator ID and end time. The four blank cells between them keep End
            // Time in the last pair, under Batch Date and Start Time.
            PdfPCell Bp3 = new PdfPCell(new Paragraph("Operator ID     :", bold));
            Bp3.setBorderWidth(0);
            Bp3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp3.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp3);
            PdfPCell Bp4 = new PdfPCell(new Paragraph(selectedContacts[5].trim(), normal));
            Bp4.setBorderWidth(0);
            Bp4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp4.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp4);
            PdfPCell Bp5 = new PdfPCell(new Paragraph("", bold));
            Bp5.setBorderWidth(0);
            Bp5.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp5.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp5);
            PdfPCell Bp6 = new PdfPCell(new Paragraph(" ", normal));
            Bp6.setBorderWidth(0);
            Bp6.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp6.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp6);
            PdfPCell Bp7 = new PdfPCell(new Paragraph(""));
            Bp7.setBorderWidth(0);
            Bp7.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp7.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp7);
            PdfPCell Bp8 = new PdfPCell(new Paragraph(""));
            Bp8.setBorderWidth(0);
            Bp8.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp8.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp8);
            PdfPCell Bp9 = new PdfPCell(new Paragraph("End Time         :", bold));
            Bp9.setBorderWidth(0);
            Bp9.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp9.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp9);
            PdfPCell Bp10 = new PdfPCell(new Paragraph(selectedContacts[4].trim(), normal));
            Bp10.setBorderWidth(0);
            Bp10.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Bp10.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(Bp10);
            table1.completeRow();

            // The info table comes first and then the material table, each preceded by an
            // empty-line paragraph for spacing.
            doc.add(new Paragraph("\n"));
            doc.add(table1);
            doc.add(new Paragraph("\n"));
            doc.add(table);
            // Closing finishes and writes the PDF. previewPdf runs only after this, so the viewer
            // receives a complete file.
            doc.close();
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
            // The whole body runs only on Android N (API 24) and above. On older releases the
            // method returns without opening anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Allow a file:// URI to be handed to the PDF viewer
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                    // The test Intent carries only the MIME type. It checks whether any activity
                    // handles PDFs before the real Intent is sent.
                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // A plain file URI pointing at the Downloads copy. Passing it to another
                        // app relies on the StrictMode change made above.
                        Uri uri = Uri.fromFile(pdfFile);
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    } else {
                        // Shown when no installed activity matches the PDF type. The file itself
                        // has already been saved at this point.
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
     * Inner, not static, so that it can call the activity's getResources to load the logos. iText
     * calls it as each page starts and ends.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {
        @Override
        public void onStartPage(PdfWriter writer, Document document) {
            try {
                Bitmap bmp = null;
                try {
                    // Android Bitmaps cannot go to iText directly, so the logo is encoded to PNG
                    // bytes and Image.getInstance reads those bytes.
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image logo = Image.getInstance(stream.toByteArray());
                    // Scaled to fit a 100x100 point box, keeping its aspect ratio, with its
                    // lower-left corner at (460, 780) near the top right.
                    logo.scaleToFit(100, 100);
                    logo.setAbsolutePosition(460, 780);
                    logo.setAlignment(Image.ALIGN_LEFT);
                    document.add(logo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException from the logo is logged and the text is still drawn. Any other
                // exception skips the rest of the header for that page.
                Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                Font bold2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
                // Two centered title lines at y 800 and 780. x 303 is close to the middle of the
                // 595-point page width.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("SCHWING Stetter India Pvt. Ltd.", bold2), 303f, 800f, 0);
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Batch Report - Number Wise", bold), 303f, 780f, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            try {
                Bitmap bmp = null;
                try {
                    // A second logo resource at the lower left, at (35, 25), scaled to the same
                    // 100x100 box.
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image logo = Image.getInstance(stream.toByteArray());
                    logo.scaleToFit(100, 100);
                    logo.setAbsolutePosition(35, 25);
                    logo.setAlignment(Image.ALIGN_LEFT);
                    document.add(logo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Font bold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.BLACK);
                // The Document's current page number when the page ends, printed as "Page n" at
                // the bottom center.
                String pageNumber = String.valueOf(document.getPageNumber());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Page " + pageNumber, bold), 303f, 30f, 0);
                // Day-month-year followed by 24-hour time, taken when each page ends, so pages can
                // differ by the seconds spent writing them.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String Datetime = sdf.format(Calendar.getInstance().getTime());
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Date : " + Datetime, bold), 500f, 30f, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
