/*
 * Builds a report from a JSON string in two forms, a PDF and an .xls workbook, and writes it to a
 * reports folder under the public Downloads directory. The report can then be opened or passed to
 * a send chooser. The constructor stores the JSON, title and machine fields and prepares one
 * non-cancelable progress dialog. createPdf and createExcel each show that dialog, walk the "data"
 * array with one table or sheet per entry, and dismiss it on success or failure. Each create call
 * keeps its file name in pdfFileName or csvFile, so preview and send only work after the matching
 * create call. A nested page-event helper draws the header and footer of every PDF page.
 */
package com.pelvonex.smatrack_v2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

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
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one report: the JSON, title and machine fields are fixed at construction and
 * shared by both output formats.
 */
public class AllReports {

    Context con;
    ProgressDialog pd;
    /**
     * Set by createPdf from machine serial, type, title and first date. previewPdf and the "pdf"
     * branch of sendEmailWithAttachment read it back, so they see only the name from the latest
     * createPdf call.
     */
    public String pdfFileName;
    /**
     * Holds the .xls name chosen in createExcel, whatever the field name says. previewExcel and
     * the "excel" branch of sendEmailWithAttachment read it.
     */
    public String csvFile;
    public String reportTitle;
    public String mac_sl,mac_type;
    /**
     * Parsed as a JSON object whose "data" array has one entry per table or sheet. Each entry has
     * "column_names" and "rowData", and for the workbook also "sheet_title".
     */
    public String incJson;

    public AllReports(Context context, String rptTitle, String inJson, String mc_sl, String mc_type) {
        con = context;
        reportTitle = rptTitle;
        incJson = inJson;
        mac_sl = mc_sl;
        mac_type = mc_type;

        // One dialog is reused by both create methods. Cancel is turned off, so it only closes
        // through their dismiss calls.
        pd = new ProgressDialog(con);
        pd.setMessage("Fetching Data..");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }


    /**
     * Draws fixed-position content on each PDF page. Coordinates are in points from the
     * bottom-left of an A4 page, which is about 842 points tall. That puts the 780 to 825 range
     * inside the 120-point top margin set in createPdf.
     */
    class HeaderAndFooterPdfPageEventHelper extends PdfPageEventHelper {

        /**
         * Expected to be "month", "year" or "day". Any other value leaves the title and date area
         * of the header blank.
         */
        String rptChoice;
        String rptDate1,rptDate2;

        HeaderAndFooterPdfPageEventHelper(String choice,String date1,String date2){

            rptChoice = choice;
            rptDate1 = date1;
            rptDate2 = date2;
        }

            // On header
        public void onStartPage(PdfWriter writer, Document document) {

                // Any exception here is printed and swallowed, so a failing header does not stop
                // the PDF from being written.
                try {
                    try {
                        // The drawable is decoded and re-encoded to PNG bytes on every page
                        // because iText's Image is built from raw image data, not an Android
                        // Bitmap.
                        Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.logo);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image myImg = Image.getInstance(stream.toByteArray());
                        myImg.scaleToFit(100, 100);
                        // Puts the logo at the top right, inside the bordered frame drawn below.
                        myImg.setAbsolutePosition(460, 780);
                        myImg.setAlignment(0);
                        document.add(myImg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Frame from (18,15) to (577,825). Sides 1, 2, 4 and 8 are iText's top,
                    // bottom, left and right, so all four borders are drawn.
                    Rectangle rect = new Rectangle(577, 825, 18, 15);
                    rect.enableBorderSide(1);
                    rect.enableBorderSide(2);
                    rect.enableBorderSide(4);
                    rect.enableBorderSide(8);
                    rect.setBorderColor(BaseColor.BLACK);
                    rect.setBorderWidth(1);
                    document.add(rect);

                    Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD,
                            BaseColor.BLACK);
                    Font bigTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD,
                            BaseColor.BLACK);
                    Font regularFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL,
                            BaseColor.BLACK);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase("Acme Industrial Corp.", bigTitleFont),
                            303, 800, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("Machine Type : ", titleFont),
                            32, 760, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("Machine ID     : ", titleFont),
                            32, 740, 0);


                    // Values start at x=103, to the right of the labels drawn at x=32.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(mac_type, regularFont),
                            103, 760, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(mac_sl, regularFont),
                            103, 740, 0);

                // The title is centred at x=303, and the date label and its value sit at x=466 and
                // x=505.
                if(rptChoice.equals("month")){

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase(reportTitle+" - Monthly", titleFont),
                            303, 780, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("Month : ", titleFont),
                            466, 760, 0);

                    // Only the first two dash-separated parts are shown, so "a-b-c" prints as
                    // "a-b". A value without a dash makes index 1 throw, and the outer catch then
                    // skips the rest of this header.
                    String arr_monthYear[] = rptDate1.split("-");

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(arr_monthYear[0]+"-"+arr_monthYear[1] , regularFont),
                            505, 760, 0);
                }else if(rptChoice.equals("year")) {

                    // The yearly variant shows rptDate1 unchanged.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase(reportTitle + " - Yearly", titleFont),
                            303, 780, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("Year : ", titleFont),
                            466, 760, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(rptDate1, regularFont),
                            505, 760, 0);
                }else if(rptChoice.equals("day")){

                    // The "day" choice shows a range, with rptDate1 on the From line and rptDate2
                    // on the To line.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase(reportTitle+" - Custom", titleFont),
                            303, 780, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("From : ", titleFont),
                            466, 760, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase("To   : ", titleFont),
                            466, 740, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(rptDate1, regularFont),
                            505, 760, 0);

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_LEFT,
                            new Phrase(rptDate2, regularFont),
                            505, 740, 0);

                }


                }catch (Exception e){
                    e.printStackTrace();
                }

        }

            // On Footer
            public void onEndPage(PdfWriter writer, Document document) {

                try {

                    try {
                        // A second drawable is placed at the bottom left, inside the 50-point
                        // bottom margin.
                        Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(),
                                R.drawable.logo1);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image myImg = Image.getInstance(stream.toByteArray());
                        myImg.scaleToFit(100, 100);
                        myImg.setAbsolutePosition(35, 25);
                        myImg.setAlignment(0);
                        document.add(myImg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD,
                            BaseColor.BLACK);

                    // getPageNumber gives the number of the page now being finished.
                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase(String.format("Page " + document.getPageNumber()), titleFont),
                            303, 30, 0);

                    // The time is taken as each page ends, so pages of a long report can show
                    // slightly different times.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();

                    ColumnText.showTextAligned(writer.getDirectContent(),
                            Element.ALIGN_CENTER,
                            new Phrase("Date : "+dateFormat.format(cal.getTime()), titleFont),
                            500, 30, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

        }


    /**
     * btnChoice 1 previews the result, 2 sends it, and any other value only writes the file.
     * radbtnChoice picks the header variant and, for "year", the trimming of first-column cells.
     */
    @SuppressWarnings("deprecation")
    void createPdf(final int btnChoice,final String radbtnChoice,final String rptDate1,final String rptDate2){

        try {
            pd.show();

            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream below throws into the outer catch.
            File dir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports");
            if(!dir.exists()){
                dir.mkdirs();
            }

            // The same machine, title and first date give the same name, so an earlier report for
            // them is deleted and replaced.
            pdfFileName =mac_sl+"_"+mac_type+"_"+reportTitle+"_"+ rptDate1 +".pdf";
            File file = new File(dir, pdfFileName);

            if(file.exists()){
                file.delete();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            // Margins are left 30, right 30, top 120 and bottom 50. The top and bottom leave room
            // for the header and footer that the page event draws.
            Document document = new Document(PageSize.A4,30,30,120,50);

            PdfWriter writer = PdfWriter.getInstance(document, fOut);

            // calling event here
            HeaderAndFooterPdfPageEventHelper event = new HeaderAndFooterPdfPageEventHelper(radbtnChoice,rptDate1,rptDate2);
            // The event has to be registered before open() so that the first page also gets its
            // header.
            writer.setPageEvent(event);

            document.open();

            JSONObject obj = new JSONObject(incJson);
            JSONArray mainArray = obj.getJSONArray("data");
            for(int z=0;z<mainArray.length();z++) {
               JSONObject mainObject = mainArray.getJSONObject(z);

                // Only the first object in column_names is read. Its values become the header
                // texts, and its key count sets the number of columns and of Dat_ cells read per
                // row.
                JSONObject colObject = mainObject.getJSONArray("column_names").getJSONObject(0);
                int noOfColumns = colObject.length();
                String colNames[] = new String[noOfColumns];
                float columnWidth[] =  new float[noOfColumns];

                Iterator<String> iterator = colObject.keys();
                int counter = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    colNames[counter] = colObject.getString(key);
                    // Every column gets relative width 1, so all columns share the table width
                    // equally.
                    columnWidth[counter] = 1;
                    counter++;
                }

                // An empty column object gives zero columns, which PdfPTable does not accept; the
                // resulting exception abandons the PDF and the dialog is dismissed.
                PdfPTable table = new PdfPTable(columnWidth);

                // align the table
                if(z>0){
                    // Tables after the first are separated from the one before by 10 points.
                    table.setSpacingBefore(10);
                }
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.setTotalWidth(PageSize.A4.getWidth());
                table.setWidthPercentage(100);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                Font font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);

                // iterating columns
                for (int i = 0; i < colNames.length; i++) {
                    PdfPCell cell = new PdfPCell(new Paragraph(colNames[i], font));
                    cell.setColspan(1);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                }
                // inform table that the header row is completed and remaining rows are body rows
                table.completeRow();

                JSONArray rowArray = mainObject.getJSONArray("rowData");
                // iterating rows
                for (int j = 0; j < rowArray.length(); j++) {
                    JSONObject rowObject = rowArray.getJSONObject(j);
                    for (int k = 0; k < noOfColumns; k++) {

                        // Each row must have the keys Dat_0 up to one less than the column count.
                        // A missing key throws and abandons the whole PDF in the outer catch.
                        String cellVal = rowObject.getString("Dat_"+k);
                        // For yearly reports the first cell keeps only the part before its first
                        // dash, so "a-b" becomes "a". Cells without a dash are left as they are.
                        if(radbtnChoice.equals("year")){
                            if(k==0 && cellVal.contains("-")){
                                String arr_yr[] = cellVal.split("-");
                                cellVal = arr_yr[0];
                            }
                        }

                        PdfPCell cell = new PdfPCell(new Paragraph(cellVal));

                        cell.setColspan(1);
                        // Body rows are fixed at 20 points high, so a cell does not grow to fit
                        // long text.
                        cell.setFixedHeight(20);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.addCell(cell);

                    }

                }
                // Fills an unfinished last row with default cells, because iText does not render
                // incomplete rows.
                table.completeRow();
                document.add(table);
            }
            // Closing writes the document into fOut. Preview and send run only after this point.
            document.close();

            pd.dismiss();
            Toast.makeText(con, "Report Created Successfully!", Toast.LENGTH_SHORT).show();

            if(btnChoice ==1){
                String rptPdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports" ;
                previewPdf(rptPdfPath);
            }else if(btnChoice ==2){
                String rptPdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports" ;
                    sendEmailWithAttachment(rptPdfPath,"pdf",reportTitle);
                 }
        }catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    /**
     * Acts only on API 24 and above. On older versions it does nothing.
     */
    private void previewPdf(String rptPdfPath) {

        try{
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);

                    PackageManager pm = con.getPackageManager();
                    Intent pdfintent = new Intent(Intent.ACTION_VIEW);
                    pdfintent.setType("application/pdf");
                    // Checks that some activity handles PDFs before starting one. If none is
                    // found, it shows a hint instead of letting startActivity throw.
                    List list = pm.queryIntentActivities(pdfintent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(rptPdfPath,pdfFileName));
                        intent.setDataAndType(uri, "application/pdf");
                        con.startActivity(intent);
                    }else{
                        Toast.makeText(con, "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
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
     * filetype "pdf" attaches pdfFileName and "excel" attaches csvFile. Any other value sends only
     * the subject and text. Files are shared through a FileProvider content URI, not a file path.
     */
    public void sendEmailWithAttachment(String rptPdfPath,String filetype, String subject){

        try{
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject+" - "+mac_type+" - "+mac_sl);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attachment for reports.");

            if(filetype.equals("pdf")){
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(con, "com.pelvonex.smatrack_v2.provider", new File(rptPdfPath,pdfFileName)));
            }else if(filetype.equals("excel")){
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(con, "com.pelvonex.smatrack_v2.provider", new File(rptPdfPath,csvFile)));
            }

            // The chooser lets the user pick which app sends the message.
            con.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));

        }catch (Exception e){
            e.printStackTrace();
        }
    }


   /**
    * Writes one sheet per data entry, with the header in row 0 and data from row 1. btnChoice
    * works as in createPdf, and rptDate1 only feeds the file name.
    */
   void createExcel(final int btnChoice, String rptDate1){
        try{

            pd.show();
            // The existing file is not deleted here. Workbook.createWorkbook writes a new workbook
            // into it.
            csvFile = mac_sl+"_"+mac_type+"_"+reportTitle+"_"+rptDate1+".xls";
            File dir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports");
            boolean success;
            if(!dir.exists()){
                success = dir.mkdirs();
            }

            File file = new File(dir, csvFile);

            // Create a WorkbookSettings instance
            WorkbookSettings workbookSettings = new WorkbookSettings();
            workbookSettings.setLocale(new Locale("en", "EN"));

            // dir is this file's parent, so this repeats the directory check above. createNewFile
            // then makes sure the file exists.
            if(!file.getParentFile().exists()){
                success =  file.getParentFile().mkdirs();
            }
            if(!file.exists()){
                success =  file.createNewFile();
            }

            // Create a Workbook using the File and WorkbookSettings instance
            WritableWorkbook workbook = Workbook.createWorkbook(file,workbookSettings);

            // A JSON error stops filling the sheets and is passed on, so the report is not
            // finished, shown or sent.
            try {
                JSONObject obj = new JSONObject(incJson);
                JSONArray mainArr = obj.getJSONArray("data");
                for(int i=0;i<mainArr.length();i++){
                    JSONObject mainObj = mainArr.getJSONObject(i);
                    // Each entry's sheet_title names the sheet, and the index i keeps the sheets
                    // in data order.
                    WritableSheet sheet = workbook.createSheet(mainObj.getString("sheet_title"), i);

                    JSONObject colObject = mainObj.getJSONArray("column_names").getJSONObject(0);
                    int noOfColumns = colObject.length();
                    String colNames;

                    Iterator<String> iterator = colObject.keys();

                    int counter = 0;

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        colNames = colObject.getString(key);
                        // Header texts go in row 0, one column per key, in the order the keys are
                        // iterated.
                        Label label = new Label(counter,0,colNames);
                        sheet.addCell(label);
                        counter++;
                    }

                    JSONArray rowArray = mainObj.getJSONArray("rowData");
                    for(int j=0;j<rowArray.length();j++){
                        JSONObject rowObj = rowArray.getJSONObject(j);
                        // Data row j goes to sheet row j+1, below the header. Cells are read from
                        // Dat_0 up to one less than the header key count.
                        for(int k=0;k<noOfColumns;k++){
                            String cellVal = rowObj.getString("Dat_"+k);
                            Label label = new Label(k,j+1,cellVal);
                            sheet.addCell(label);
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                throw e;
            }


            // The sheets reach the file only on write(). close() comes after it to finish the
            // workbook.
            workbook.write();
            workbook.close();

            pd.dismiss();


            Toast.makeText(con, "Report Created Successfully!", Toast.LENGTH_SHORT).show();

            // A notification is posted after each finished workbook, before any preview or send.
            addNotification();

            if(btnChoice ==1){
                String rptPdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports" ;
                previewExcel(rptPdfPath);
            }else if(btnChoice ==2){
                String rptPdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ACME/Reports" ;
                sendEmailWithAttachment(rptPdfPath,"excel",reportTitle);
            }

        }catch (Exception e){
            // Any failure, including one passed on from the JSON block, only dismisses the dialog
            // and logs the error.
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Passes a FileProvider content URI and grants read permission so the viewing app can open the
     * file. If no app handles the type, startActivity throws and the error is only logged.
     */
    private void previewExcel(String rptPdfPath) {
        try{
            Uri uri = FileProvider.getUriForFile(con, "com.pelvonex.smatrack_v2.provider", new File(rptPdfPath,csvFile));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,"application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            con.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts with the fixed id 0, so each new notification replaces the previous one. Auto-cancel
     * removes it when it is tapped.
     */
    private void addNotification() {
       try{
           NotificationCompat.Builder builder =
                   new NotificationCompat.Builder(con)
                           .setSmallIcon(R.drawable.smt_logo)
                           .setContentTitle("Notifications Example")
                           .setContentText("This is a notification message")
                           .setAutoCancel(true)
                           .setPriority(NotificationCompat.PRIORITY_DEFAULT);

           PendingIntent pIntent= PendingIntent.getActivity(con, 0,null, PendingIntent.FLAG_UPDATE_CURRENT);

           builder.setContentIntent(pIntent);

           NotificationManager nm = (NotificationManager)
                   con.getSystemService(Context.NOTIFICATION_SERVICE);

           nm.notify(0, builder.build());
       }catch (Exception e){
           e.printStackTrace();
       }
    }
}
